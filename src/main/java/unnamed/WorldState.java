package unnamed;

/**
 * The turn-based battle: its units, the two sides, the turn plan and the result. The server
 * builds each round's plan; BattleScene plays it through BattleStepper, which hands control back
 * with setMode(2) after either endRound() (both sides still stand: the next round is asked for) or
 * resultCode OVER (one side has fallen).
 */
public final class WorldState extends NetHandler {
	public static final int BATTLE_START = 900;
	public static final int NEXT_ROUND = 901;
	/** resultCode once one side has fallen. */
	public static final int OVER = 4133;
	/** Modes: waiting for the server, playing a plan, plan played (control handed back). */
	public static final byte WAITING = 0, PLAYING = 1, PLAYED = 2;

	private static WorldState instance;

	public static WorldState getInstance() {
		if (instance == null) {
			instance = new WorldState();
		}
		return instance;
	}

	public Unit[] units = new Unit[0];
	/** Indexes into units of the player's side (unit ids below 50, on the left) and the other. */
	public byte[] firstSide = new byte[0];
	public byte[] secondSide = new byte[0];
	public ScriptTable turnPlan;
	public int resultCode;
	public byte mode;
	public int targetId;
	/** The server's last answer: 0 done, else refused with text. */
	public byte code;
	public String text = "";
	/** Set last by onReply: a plan (and, for a start, the units) has arrived. */
	public volatile boolean ready;
	/** The command whose reply is awaited; a late reply to an earlier request is dropped. */
	private int expected;
	private Unit[] nextUnits;
	private byte[] nextFirst, nextSecond;
	private ScriptTable nextPlan;

	/** Requests a battle against targetId from the server and opens the battle screen. */
	public final void start(int targetId) {
		this.targetId = targetId;
		units = new Unit[0];
		firstSide = new byte[0];
		secondSide = new byte[0];
		turnPlan = null;
		resultCode = 0;
		code = 0;
		text = "";
		ready = false;
		mode = WAITING;
		BattleStepper.reset();
		expected = BATTLE_START;
		Packet p = new Packet(BATTLE_START);
		p.writeInt(targetId);
		send(p);
		ScreenManager.getInstance().openScreen(new BattleScene());
	}

	public final void setMode(byte mode) {
		this.mode = mode;
	}

	public final Unit getUnit(int id) {
		for (int i = 0; i < units.length; i++) {
			if (units[i].id == id) {
				return units[i];
			}
		}
		return null;
	}

	/** Before each batch: every unit back in its place, idle, and none acting. */
	public final void prepareRound() {
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			u.acting = false;
			u.drawX = u.posX;
			u.drawY = u.posY;
			if (u.hp > 0 && u.animator.getAnimation() != 0) {
				u.animator.play((byte) 0, u.animator.getFacing());
			}
		}
	}

	/** The round is played and both sides still stand: asks for the next round's plan. */
	public final void endRound() {
		ready = false;
		expected = NEXT_ROUND;
		Packet p = new Packet(NEXT_ROUND);
		p.writeInt(targetId);
		p.writeByte(turnPlan == null ? 0 : turnPlan.round);
		send(p);
	}

	/** True when some unit of the side (firstSide or secondSide) can still fight. */
	public final boolean stands(byte[] side) {
		for (int i = 0; i < side.length; i++) {
			Unit u = units[side[i]];
			if (u.hp > 0 && u.flags != 64 && u.flags != 128) {
				return true;
			}
		}
		return false;
	}

	/** Called by the battle screen on the frame it sees ready: takes what the reply brought. */
	public final void takeReply() {
		ready = false;
		if (code != 0) {
			return;
		}
		if (nextUnits != null) {
			units = nextUnits;
			firstSide = nextFirst;
			secondSide = nextSecond;
			nextUnits = null;
		}
		turnPlan = nextPlan;
	}

	/**
	 * 900: byte code, String text; code 0: byte unitCount, unitCount x (short id, byte side 0/1,
	 * byte unitType, byte bodyType, short modelId, byte palette, String name, int hp, int maxHp),
	 * then round 1's plan. 901: byte code, String text; code 0: the plan (ScriptTable.read).
	 */
	public void onReply(Packet p) {
		if (p.getCommand() != expected) {
			return;
		}
		expected = 0;
		byte c = p.readByte();
		text = p.readString();
		if (c == 0) {
			if (p.getCommand() == BATTLE_START) {
				readUnits(p);
			}
			nextPlan = ScriptTable.read(p);
		}
		code = c;
		ready = true;
	}

	private void readUnits(Packet p) {
		int n = p.readByte();
		Unit[] all = new Unit[n];
		byte[] side = new byte[n];
		int firstCount = 0;
		for (int i = 0; i < n; i++) {
			short id = p.readShort();
			side[i] = p.readByte();
			byte unitType = p.readByte();
			byte bodyType = p.readByte();
			short modelId = p.readShort();
			byte palette = p.readByte();
			UnitClass model = new UnitClass(modelId, 24, 36, 1, 1, new byte[][] { { 0 } });
			model.profile.bodyType = bodyType;
			Unit u = new Unit(model);
			u.id = id;
			u.unitType = unitType;
			u.name = p.readString();
			u.hp = p.readInt();
			u.setMaxHp(p.readInt());
			u.width = 24;
			u.height = 36;
			u.animator = SkillTrack.create(model, palette);
			all[i] = u;
			if (side[i] == 0) {
				firstCount++;
			}
		}
		byte[] first = new byte[firstCount];
		byte[] second = new byte[n - firstCount];
		int a = 0;
		int b = 0;
		for (int i = 0; i < n; i++) {
			Unit u = all[i];
			int k = side[i] == 0 ? a : b;
			// Rows at y 145, 205 and 265; further units one column further out.
			u.posY = (short) (145 + 60 * (k % 3));
			if (side[i] == 0) {
				u.posX = (short) (90 - 30 * (k / 3));
				first[a++] = (byte) i;
			} else {
				u.posX = (short) (270 + 30 * (k / 3));
				second[b++] = (byte) i;
				u.animator.play((byte) 0, (byte) 1);
			}
			u.anchorX = u.posX;
			u.anchorY = u.posY - u.height / 2;
			u.drawX = u.posX;
			u.drawY = u.posY;
		}
		nextFirst = first;
		nextSecond = second;
		nextUnits = all;
	}
}
