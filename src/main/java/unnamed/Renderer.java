package unnamed;

/**
 * Drives an actor's motion and keeps its pixel position. Mode 0 patrols: after motionDelay idle
 * frames the actor walks motionRange pixels toward its side, then turns. Mode 1 chases the
 * target. Mode 2 waits for a cast (state 5) to end.
 */
public final class Renderer {
    private final Actor view;
    private final MobileActor actor;
    private final Timer timer;
    private int x, y;
    private int speed = 2, delay = 20, range = 48, start, end;
    private byte side;
    private byte mode;
    private byte direction = 1;
    private int idle;
    /** Pixels left in the current walk. */
    private int remaining;

    public Renderer(Actor view, MobileActor actor, Timer timer) {
        this.view = view;
        this.actor = actor;
        this.timer = timer;
    }

    /** start and end, when end > start, bound the patrol to those tile columns. */
    public final void configure(int speed, int delay, int range, int start, int end) {
        this.speed = speed;
        this.delay = delay;
        this.range = range;
        this.start = start;
        this.end = end;
    }

    /** 0 walks right first, 1 left. */
    public final void setSide(byte side) {
        this.side = side;
    }

    public final void reset() {
        mode = 0;
        idle = 0;
        remaining = 0;
    }

    public final void update() {
        timer.flush();
        switch (mode) {
            case 0:
                if (actor.getState() == -1 && delay >= 0) {
                    idle++;
                    if (idle >= delay) {
                        idle = 0;
                        walk(side == 0 ? (byte) 2 : (byte) 0, range);
                    }
                }
                break;
            case 1: {
                Actor target = GameContext.getInstance().findActor(actor.getTargetId());
                if (target == null || !target.isActive()) {
                    cancel();
                    break;
                }
                int dx = target.getWorldX() - actor.getWorldX();
                int dy = target.getWorldY() - actor.getWorldY();
                int reach = (actor.getWidth() + target.getWidth()) / 2;
                if (Math.abs(dx) <= reach && Math.abs(dy) <= 8) {
                    if (actor.getState() >= 0 && actor.getState() <= 3) {
                        remaining = 0;
                        actor.setState((byte) -1);
                    }
                    // in reach: the attack timer's end makes the actor react (SoundPlayer.trigger)
                    if (actor.getState() == -1 && !actor.isAttackingFlag()) {
                        actor.startAttack();
                    }
                } else if (actor.getState() == -1 || remaining <= 0) {
                    // a cast that has ended no longer holds a chaser (HeroActor.handleKey blocks it)
                    if (actor.getState() != 5) {
                        actor.blocked = false;
                    }
                    byte dir = Math.abs(dx) > reach ? (dx > 0 ? (byte) 2 : (byte) 0) : (dy > 0 ? (byte) 1 : (byte) 3);
                    walk(dir, speed);
                }
                break;
            }
            case 2:
                if (actor.getState() != 5) {
                    mode = (byte) (actor.getTargetId() >= 0 ? 1 : 0);
                }
                break;
        }
    }

    /** Starts a walk of distance pixels in direction dir (0 left, 1 down, 2 right, 3 up). */
    public final void walk(byte dir, int distance) {
        direction = dir;
        remaining = distance;
        actor.setState(dir);
    }

    /** Moves by the given pixels along the current state if the tile ahead is passable. */
    public final void step(int pixels) {
        byte s = actor.getState();
        if (s < 0 || s > 3) {
            return;
        }
        direction = s;
        if (!actor.canMoveBy((byte) pixels) || !insidePatrol(s, pixels)) {
            remaining = 0;
            side = (byte) (side == 0 ? 1 : 0);
            actor.setState((byte) -1);
            return;
        }
        switch (s) {
            case 0: x -= pixels; break;
            case 1: y += pixels; break;
            case 2: x += pixels; break;
            case 3: y -= pixels; break;
        }
        actor.setWorldX((short) x);
        actor.setWorldY((short) y);
        remaining -= pixels;
        if (remaining <= 0) {
            remaining = 0;
            if (mode == 0) {
                side = (byte) (side == 0 ? 1 : 0);
            }
            actor.setState((byte) -1);
        }
    }

    private boolean insidePatrol(byte s, int pixels) {
        if (mode != 0 || end <= start) {
            return true;
        }
        int tx = (s == 0 ? x - pixels : (s == 2 ? x + pixels : x)) >> 4;
        return tx >= start && tx <= end;
    }

    public final byte getDirection() {
        return direction;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte mode) {
        this.mode = mode;
    }

    /** Stops a walk or chase; a cast runs on. */
    public final void cancel() {
        mode = 0;
        remaining = 0;
        idle = 0;
        byte s = actor.getState();
        if (s >= 0 && s <= 3) {
            actor.setState((byte) -1);
        }
    }

    /** Hit by an actor it already fights: the current walk stops. */
    public final void showHurt() {
        remaining = 0;
        byte s = actor.getState();
        if (s >= 0 && s <= 3) {
            actor.setState((byte) -1);
        }
    }

    /** Hit by a new attacker: chase the target to fight back. */
    public final void showAlert() {
        mode = 1;
        idle = 0;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(short x) {
        this.x = x;
    }

    public final void setY(short y) {
        this.y = y;
    }
}
