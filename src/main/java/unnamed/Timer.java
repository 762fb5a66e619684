package unnamed;

/** The moves an actor has made and not yet reported; flush() reports them one a frame. */
public final class Timer {
    private final MobileActor owner;
    private final byte[] queue = new byte[8];
    private int count;

    public Timer(MobileActor owner) {
        this.owner = owner;
    }

    /** Queues a move; the oldest is dropped when the queue is full. */
    public final void push(byte dir) {
        if (count == queue.length) {
            System.arraycopy(queue, 1, queue, 0, count - 1);
            count--;
        }
        queue[count++] = dir;
    }

    public final int size() {
        return count;
    }

    /** Sends the oldest queued move of a stage unit; without a connection the queue is dropped. */
    public final void flush() {
        if (count == 0) {
            return;
        }
        if (!Game.getConnection().isReady()) {
            count = 0;
            return;
        }
        byte dir = queue[0];
        System.arraycopy(queue, 1, queue, 0, count - 1);
        count--;
        if (owner instanceof HeroActor) {
            ((HeroActor) owner).sendMove(dir);
        }
    }
}
