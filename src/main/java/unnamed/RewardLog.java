package unnamed;

import java.util.Vector;

/** The reward events of this session, newest last; each is also posted as a notice. */
public final class RewardLog {
    private static RewardLog instance;
    private final Vector events = new Vector();

    public static RewardLog getInstance() {
        if (instance == null) {
            instance = new RewardLog();
        }
        return instance;
    }

    public final void add(RewardEvent event) {
        events.addElement(event);
        Notifier.getInstance().post(event.text);
    }

    public final int size() {
        return events.size();
    }

    public final RewardEvent get(int i) {
        return (RewardEvent) events.elementAt(i);
    }
}
