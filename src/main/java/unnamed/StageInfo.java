package unnamed;

/** One stage a task leads to: the map entry point travel arrives at and its page style. */
public final class StageInfo {
    public int taskId;
    public byte stageId;
    public int stageIndex;
    public short entryPoint;
    public byte pageStyle;
}
