package unnamed;

/**
 * The reward requests and their replies: the task list's mode 1 request (1312), the info text
 * (1360), the reward list (1362) and a claim (1364). Each reply sets its fields, then its flag.
 */
public final class RewardHandler extends NetHandler {
    public static final int RESULT = 1312;
    public static final int INFO = 1360;
    public static final int LIST = 1362;
    public static final int CLAIM = 1364;

    private static RewardHandler instance;

    public volatile boolean resultReady;
    public byte resultCode;
    public String resultText;
    public volatile boolean infoReady;
    public String infoText;
    public volatile boolean rewardListReady;
    public byte rewardListStatus;
    public LoanGroup rewardList;
    public String rewardListError;
    public volatile boolean claimReady;
    public String claimText;

    public static RewardHandler getInstance() {
        if (instance == null) {
            instance = new RewardHandler();
        }
        return instance;
    }

    public void onReply(Packet p) {
        switch (p.getCommand()) {
            case RESULT:
                resultCode = p.readByte();
                resultText = p.readString();
                resultReady = true;
                break;
            case INFO:
                infoText = p.readString();
                infoReady = true;
                break;
            case LIST:
                rewardListStatus = p.readByte();
                if (rewardListStatus == 0) {
                    rewardList = new LoanGroup(p);
                } else {
                    rewardListError = p.readString();
                }
                rewardListReady = true;
                break;
            case CLAIM: {
                // The text, then what the claim paid: the money and the item, if any.
                StringBuffer text = new StringBuffer(p.readString());
                ItemReward reward = ItemReward.read(p);
                if (!reward.isEmpty()) {
                    text.append(reward.describe());
                }
                claimText = text.toString();
                claimReady = true;
                break;
            }
            default:
                break;
        }
    }
}
