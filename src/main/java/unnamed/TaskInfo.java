package unnamed;

/** A task as its detail reply describes it, with the rewards to show or choose from. */
public final class TaskInfo {
    public int id;
    public String name;
    public String summary;
    public String description;
    public String rewardText;
    public int rewardCount;
    public InventoryItem[] rewards = new InventoryItem[0];

    public final boolean hasRewards() {
        return rewardCount > 0 || rewardText.length() > 0;
    }

    public final String getRewardText() {
        return rewardText;
    }
}
