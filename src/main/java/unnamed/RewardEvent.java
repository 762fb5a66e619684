package unnamed;

/** A reward the server granted with an accepted task, as its text. */
public final class RewardEvent {
    public final String text;
    public final long time;

    private RewardEvent(String text) {
        this.text = text;
        this.time = System.currentTimeMillis();
    }

    public static RewardEvent fromData(String data) {
        return new RewardEvent(data == null ? "" : data);
    }
}
