package unnamed;

/** The accept reply: code 0 accepted (status is the task's new status), else errorText. */
public final class AcceptResult {
    public byte code;
    public byte status;
    public byte hasEvent;
    public String eventData;
    public String errorText;
}
