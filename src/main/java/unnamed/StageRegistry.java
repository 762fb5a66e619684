package unnamed;

import java.util.Vector;

/** The stages accepted tasks lead to, by stage id and index. */
public final class StageRegistry {
    private static StageRegistry instance;
    private final Vector stages = new Vector();

    public static StageRegistry getInstance() {
        if (instance == null) {
            instance = new StageRegistry();
        }
        return instance;
    }

    public final synchronized void add(StageInfo stage) {
        StageInfo old = find(stage.stageId, stage.stageIndex);
        if (old != null) {
            stages.removeElement(old);
        }
        stages.addElement(stage);
    }

    private StageInfo find(byte stageId, int stageIndex) {
        for (int i = 0; i < stages.size(); ++i) {
            StageInfo s = (StageInfo) stages.elementAt(i);
            if (s.stageId == stageId && s.stageIndex == stageIndex) {
                return s;
            }
        }
        return null;
    }

    /** The stage, or a plain one (entry point 0, style 0) when no task registered it. */
    public final synchronized StageInfo getStage(byte stageId, int stageIndex) {
        StageInfo s = find(stageId, stageIndex);
        if (s == null) {
            s = new StageInfo();
            s.stageId = stageId;
            s.stageIndex = stageIndex;
        }
        return s;
    }

    /** Drops the stages of a finished task. */
    public final synchronized void remove(int taskId) {
        for (int i = stages.size() - 1; i >= 0; --i) {
            if (((StageInfo) stages.elementAt(i)).taskId == taskId) {
                stages.removeElementAt(i);
            }
        }
    }
}
