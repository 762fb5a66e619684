package unnamed;

/**
 * The promotion texts: the summary (1366) and the detail (1368), marked-up text whose lines
 * break at "/m", followed by its links.
 */
public final class ActivityNotice extends NetHandler {
    public static final int SUMMARY = 1366;
    public static final int DETAIL = 1368;

    private static ActivityNotice instance;

    public volatile boolean summaryReady;
    public String summary;
    public volatile boolean detailReady;
    public String detail;

    public static ActivityNotice getInstance() {
        if (instance == null) {
            instance = new ActivityNotice();
        }
        return instance;
    }

    public final void requestSummary() {
        send(new Packet(SUMMARY));
    }

    public final void requestDetail() {
        send(new Packet(DETAIL));
    }

    /** Summary: a string. Detail: a string, byte n, then n links (TextLink). */
    public void onReply(Packet p) {
        if (p.getCommand() == SUMMARY) {
            summary = p.readString();
            summaryReady = true;
        } else if (p.getCommand() == DETAIL) {
            StringBuffer text = new StringBuffer(p.readString());
            byte n = p.readByte();
            for (int i = 0; i < n; ++i) {
                TextLink link = new TextLink(p);
                if (link.type == 1) {
                    text.append("/m").append(link.toMarkup()).append('>');
                }
            }
            detail = text.toString();
            detailReady = true;
        }
    }
}
