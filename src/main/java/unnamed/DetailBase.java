package unnamed;

/** A two-party record shown as labelled lines: who is on each side, what and the state it is in. */
public abstract class DetailBase {
    public String firstName = "";
    public byte firstType;
    public String secondName = "";
    public byte secondType;
    public int detailColor = 0xffffff;
    public String detailText = "";
    public String footerText = "";
    /** 0 open, 1 done, 2 failed. */
    public byte status;

    public String getStatusText() {
        switch (status) {
            case 0:
                return "进行中";
            case 1:
                return "已完成";
            default:
                return "已失败";
        }
    }
}
