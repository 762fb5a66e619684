package unnamed;

/**
 * The detail reply: kind 4 an open task (description, rewards, accept), kind 1 a task ready to
 * submit, kind 0 a message about the task, other kinds show the summary.
 */
public final class TaskDetail {
    public byte kind;
    public String message;
    public final TaskInfo task = new TaskInfo();
}
