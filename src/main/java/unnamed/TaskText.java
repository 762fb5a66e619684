package unnamed;

/** Names shown after a task in the list: its status, or for status 4 its category. */
public final class TaskText {
    public static final String[] statusNames = { "可接", "进行中", "可完成", "已完成", "活动" };
    public static final String[] categoryNames = { "主线", "支线", "日常", "活动" };
}
