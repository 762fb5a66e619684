/*
 * Parses the server's replies to the task commands into public fields that other code polls, and
 * sends the submit and encounter requests. onReply branches on the reply's command number; each
 * branch fills its data fields first and sets its volatile ready flag last, so a poller that sees
 * the flag finds the data complete. The task list is shared state guarded by this object's lock,
 * which the synchronized getters also take. An accept that leads to an encounter page registers
 * its stage with StageRegistry, and a successful submit drops the task from the list and gives any
 * reward item to the bag.
 */
package unnamed;

import java.util.Vector;

/**
 * The task requests and their replies: the list (4), a task's detail (6), accept (8), submit (10)
 * and an encounter page (12). Each reply sets its fields, then its ready flag.
 */
public final class TaskHandler extends NetHandler {
    public static final int LIST = 4;
    public static final int DETAIL = 6;
    public static final int ACCEPT = 8;
    public static final int SUBMIT = 10;
    public static final int ENCOUNTER = 12;

    private static TaskHandler instance;
    /**
     * Rows of the last list reply; read and written only while holding this object's lock.
     */
    private final Vector tasks = new Vector();

    /**
     * Each ready flag is written after its fields; whoever polls it decides when to clear it.
     */
    public volatile boolean taskListReady;
    public volatile boolean detailReady;
    public TaskDetail detail;
    public volatile boolean acceptReady;
    public AcceptResult acceptResult;
    /** What follows an accepted task: 0 nothing, 1 an encounter page, 2 a follow-up screen. */
    public byte followUpType;
    public String followUpText;
    public byte followUpStageId;
    public int followUpStageIndex;
    public volatile boolean submitReady;
    public byte submitCode;
    public final SubmitError submitError = new SubmitError();
    public volatile boolean encounterReady;
    public EncounterInfo encounterInfo;

    public static TaskHandler getInstance() {
        if (instance == null) {
            instance = new TaskHandler();
        }
        return instance;
    }

    public final synchronized int getTaskCount() {
        return tasks.size();
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside
     * 0..getTaskCount()-1.
     */
    public final synchronized TaskEntry getTask(int index) {
        return (TaskEntry) tasks.elementAt(index);
    }

    /**
     * Linear scan; returns the first row with the id, or null when none has it.
     */
    public final synchronized TaskEntry findTask(int id) {
        for (int i = 0; i < tasks.size(); ++i) {
            TaskEntry t = (TaskEntry) tasks.elementAt(i);
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    /** itemId is the chosen reward's item id, -1 for none. */
    public final void requestSubmit(short x, short y, int taskId, short itemId) {
        // Wire order: x, y as shorts, the task id as an int, then the reward item id as a short.
        Packet p = new Packet(SUBMIT);
        p.writeShort(x);
        p.writeShort(y);
        p.writeInt(taskId);
        p.writeShort(itemId);
        send(p);
    }

    public final void requestEncounter(byte stageId, int stageIndex) {
        Packet p = new Packet(ENCOUNTER);
        p.writeByte(stageId);
        p.writeInt(stageIndex);
        send(p);
    }

    public void onReply(Packet p) {
        switch (p.getCommand()) {
            case LIST: {
                // Rows are parsed outside the lock and copied in afterwards, so the lock is held
                // only for the swap and readers see either the old list or the whole new one; a
                // count of 0 or less leaves the list empty.
                Vector rows = new Vector();
                short n = p.readShort();
                for (int i = 0; i < n; ++i) {
                    TaskEntry t = new TaskEntry();
                    t.id = p.readInt();
                    t.name = p.readString();
                    t.status = p.readByte();
                    t.category = p.readByte();
                    rows.addElement(t);
                }
                synchronized (this) {
                    tasks.removeAllElements();
                    for (int i = 0; i < rows.size(); ++i) {
                        tasks.addElement(rows.elementAt(i));
                    }
                }
                taskListReady = true;
                break;
            }
            case DETAIL: {
                TaskDetail d = new TaskDetail();
                d.kind = p.readByte();
                d.message = p.readString();
                TaskInfo t = d.task;
                t.id = p.readInt();
                t.name = p.readString();
                t.summary = p.readString();
                t.description = p.readString();
                t.rewardText = p.readString();
                t.rewardCount = p.readByte();
                t.rewards = new InventoryItem[t.rewardCount];
                for (int i = 0; i < t.rewardCount; ++i) {
                    t.rewards[i] = InventoryItem.read(p);
                }
                // The new detail object replaces the old one whole, so a reader never gets a mix
                // of two replies.
                detail = d;
                detailReady = true;
                break;
            }
            case ACCEPT: {
                AcceptResult r = new AcceptResult();
                r.code = p.readByte();
                // Code 0 carries the accepted task's data; any other code carries only an error
                // text.
                if (r.code == 0) {
                    r.status = p.readByte();
                    r.hasEvent = p.readByte();
                    if (r.hasEvent == 1) {
                        r.eventData = p.readString();
                    }
                    followUpType = p.readByte();
                    followUpText = p.readString();
                    // Only type 1 carries a stage record; for other types followUpStageId and
                    // followUpStageIndex keep the values of an earlier reply.
                    if (followUpType == 1) {
                        StageInfo s = new StageInfo();
                        s.taskId = p.readInt();
                        s.stageId = p.readByte();
                        s.stageIndex = p.readInt();
                        s.entryPoint = p.readShort();
                        s.pageStyle = p.readByte();
                        // StageRegistry.add replaces any entry with the same stage id and index,
                        // so accepting a second task for that stage keeps one entry.
                        StageRegistry.getInstance().add(s);
                        followUpStageId = s.stageId;
                        followUpStageIndex = s.stageIndex;
                    }
                } else {
                    r.errorText = p.readString();
                }
                acceptResult = r;
                acceptReady = true;
                break;
            }
            case SUBMIT: {
                byte code = p.readByte();
                if (code == 0) {
                    // The task id is read even when no row matches, keeping the packet position
                    // right for the reward flag that follows.
                    TaskEntry done = findTask(p.readInt());
                    if (done != null) {
                        synchronized (this) {
                            tasks.removeElement(done);
                        }
                    }
                    // then the reward item given, if any, which the bag takes
                    if (p.readByte() == 1) {
                        Dispatcher.getInventory().add(InventoryItem.read(p));
                    }
                } else {
                    // On failure the reply holds two texts; SubmitError shows alternateText for
                    // code 6 and text otherwise.
                    submitError.text = p.readString();
                    submitError.alternateText = p.readString();
                }
                submitCode = code;
                submitReady = true;
                break;
            }
            case ENCOUNTER: {
                EncounterInfo e = new EncounterInfo();
                e.text = p.readString();
                e.travelFlag = p.readByte();
                encounterInfo = e;
                encounterReady = true;
                break;
            }
            // Unknown commands are ignored and set no flag.
            default:
                break;
        }
    }
}
