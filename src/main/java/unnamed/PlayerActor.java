package unnamed;

import javax.microedition.lcdui.Graphics;

/** A player character on the stage: the own one (GameSession) or another player. */
public class PlayerActor extends MobileActor {
    private int id;
    private boolean ready;
    private boolean controllable = true;
    private final Profile profile = new Profile();
    private GameState gameState = new GameState();
    private int maxHp = 100;
    private int maxEnergy = 50;

    public PlayerActor() {
        timer = new Timer(this);
        renderer = new Renderer(this, this, timer);
        renderer.configure(2, -1, 0, 0, 0);
        soundPlayer = new SoundPlayer(this);
        monsterList = new MonsterList(this);
        stats = new PlayerStats();
        stats.attackPower = 12;
        width = 24;
        height = 32;
        setMoveDelay((byte) 1);
        setHitCount(maxHp);
        setEnergy(maxEnergy);
    }

    public final byte getType() {
        return 0;
    }

    /** The role id the server knows this player by. */
    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    /** Set once the player's data has arrived. */
    public final boolean isReady() {
        return ready;
    }

    public final void setReady(boolean ready) {
        this.ready = ready;
    }

    /** True while the player steers; false hands attacks to auto fire. */
    public final boolean isControllable() {
        return controllable;
    }

    public final void setControllable(boolean controllable) {
        this.controllable = controllable;
    }

    public final Profile getProfile() {
        return profile;
    }

    /** Class and requirement stats. */
    public final GameState getGameState() {
        return gameState;
    }

    public final void setStats(PlayerStats stats) {
        this.stats = stats;
    }

    public final int getMaxHp() {
        return maxHp;
    }

    public final void setMaxHp(int maxHp) {
        this.maxHp = maxHp;
    }

    public final int getMaxEnergy() {
        return maxEnergy;
    }

    public final void setMaxEnergy(int maxEnergy) {
        this.maxEnergy = maxEnergy;
    }

    /** Places the player on tile (tx, ty) with the given model, standing. */
    public final void place(int tx, int ty, UnitClass model) {
        worldX = (short) (tx << 4);
        worldY = (short) (ty << 4);
        renderer.setX(worldX);
        renderer.setY(worldY);
        renderer.reset();
        SkillTrack track = SkillTrack.create(model, 1);
        setSprite(track);
        tileMap = track.getTileMap();
        width = tileMap.getWidth();
        height = tileMap.getHeight();
        state = -1;
        setActive(true);
        setPaused(true);
    }

    /** Moves one tile in dir (0 left, 1 down, 2 right, 3 up). */
    public final void walk(byte dir) {
        updateStatus();
        if (canAct && state != 5) {
            renderer.walk(dir, 16);
        }
    }

    /**
     * Key 8 attacks the target, or the nearest enemy in reach when there is none; key 99 uses
     * the skill of the selected shortcut slot on it.
     */
    public void handleKey(int key) {
        if (key == 99 && !isAttackingFlag() && !isDead()) {
            useSelected();
            return;
        }
        if (key != 8 || isAttackingFlag() || isDead()) {
            return;
        }
        GameContext context = GameContext.getInstance();
        if (!context.isEnemy(getTargetId())) {
            setTargetId(context.findNearestEnemy(this, 48));
        }
        Actor target = context.findActor(getTargetId());
        if (target == null) {
            return;
        }
        facing = (byte) (target.getWorldX() < worldX ? 1 : 0);
        ItemUse.attack(this, 0, facing);
        setAttacking(true);
        startAttack();
        // the strike's power sets how long the attack lasts
        applyDamageHigh((short) stats.getPower());
        // the unit fights back
        target.setTargetId(getOwnerId());
        target.getRenderer().setMode((byte) 1);
    }

    private void useSelected() {
        ItemSlot slot = soundPlayer.getSelected();
        if (slot == null) {
            return;
        }
        GameContext context = GameContext.getInstance();
        if (!context.isEnemy(getTargetId())) {
            setTargetId(context.findNearestEnemy(this, 48));
        }
        Actor target = context.findActor(getTargetId());
        if (target != null) {
            facing = (byte) (target.getWorldX() < worldX ? 1 : 0);
        }
        if (!ItemUse.use(slot.item, this, 0, facing)) {
            return;
        }
        if (slot.cooldown == 0) {
            slot.cooldown = slot.item.cooldown;
        }
        slot.use();
        setAttacking(true);
        startAttack();
        // the strike's power sets how long the attack lasts
        applyDamageHigh((short) stats.getPower());
    }

    public void update() {
        if (!isActive()) {
            return;
        }
        soundPlayer.update();
        updateStatus();
        if (state >= 0 && state <= 3 && canAct) {
            renderer.step(stats.getMoveSpeed());
            if (sprite.anim != 1 || ((SkillTrack) sprite).getFacing() != facing) {
                ((SkillTrack) sprite).play((byte) 1, facing);
            }
        } else if (state == -1 && sprite.anim != 0 && !attacking) {
            ((SkillTrack) sprite).play((byte) 0, facing);
        }
        sprite.nextFrame();
        if (attacking && sprite.isFinished()) {
            attacking = false;
        }
        updateAttackTimer();
        monsterList.update();
        monsterList.tick();
        if (checkDead() && monsterList.getCountdown() == 0) {
            monsterList.clear();
            setHitCount(maxHp);
            setDead(false);
        }
    }

    public void drawBody(Graphics g) {
        if (sprite != null && isActive()) {
            ((SkillTrack) sprite).draw(g, screenX, screenY);
        }
    }

    public void drawOverlay(Graphics g) {
        String name = profile.name;
        if (name.length() > 0) {
            g.setColor(0xFFFFFF);
            g.drawString(name, screenX, screenY - height - 18, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    public void drawHpBar(Graphics g) {
        int len = HeroActor.barWidths[0];
        int sx = screenX - len / 2;
        int sy = screenY - height - 11;
        int hp = getHitCount();
        g.setColor(0x202020);
        g.fillRect(sx, sy, len, 5);
        g.setColor(0x00FF00);
        g.fillRect(sx + 1, sy + 1, maxHp > 0 ? (len - 2) * hp / maxHp : 0, 3);
        if (monsterList.getCount() > 0) {
            monsterList.drawIcons(g, screenX, screenY);
        }
    }

    /** Money: gold, coupons and credits (the last drawn in three base-100 parts). */
    public int gold, coupons, credits;

    public final int getGold() {
        return gold;
    }

    public final int getCoupons() {
        return coupons;
    }

    public final int getCredits() {
        return credits;
    }

    public final PlayerStats getPlayerStats() {
        return stats;
    }

    /** The player's record (name, job, level, points): its GameState. */
    public final GameState getData() {
        return getGameState();
    }
}
