package unnamed;

/** One row of the task list. */
public final class TaskEntry {
    public int id;
    public String name;
    /** Index into TaskText.statusNames: 0 open, 1 accepted, 2 ready to submit, 3 done, 4 shows the category. */
    public byte status;
    public byte category;
}
