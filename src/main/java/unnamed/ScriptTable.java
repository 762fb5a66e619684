package unnamed;

/** One round's turn plan as the server sent it, and the effect sprites of the skills it names. */
public final class ScriptTable {
	public byte round;
	public byte stepCount;
	public ScriptStep[] steps;
	/** Parallel to steps, read by BattleStepper's batching. */
	public short[] actorIds;
	public byte[] stepKinds;
	public int skillCount;
	public short[] skillIds;
	public NumberLabel[] numberLabels;
	public IconSprite[] iconSprites;

	/**
	 * byte round, byte stepCount, the steps (ScriptStep.read), byte skillCount, skillCount x
	 * (short id, short power, byte amount).
	 */
	static ScriptTable read(Packet p) {
		ScriptTable t = new ScriptTable();
		t.round = p.readByte();
		t.stepCount = p.readByte();
		t.steps = new ScriptStep[t.stepCount];
		t.actorIds = new short[t.stepCount];
		t.stepKinds = new byte[t.stepCount];
		for (int i = 0; i < t.stepCount; i++) {
			t.steps[i] = ScriptStep.read(p);
			t.actorIds[i] = t.steps[i].actorId;
			t.stepKinds[i] = t.steps[i].kind;
		}
		t.skillCount = p.readByte();
		t.skillIds = new short[t.skillCount];
		t.numberLabels = new NumberLabel[t.skillCount];
		t.iconSprites = new IconSprite[t.skillCount];
		for (int i = 0; i < t.skillCount; i++) {
			short id = p.readShort();
			int power = p.readShort();
			byte amount = p.readByte();
			t.skillIds[i] = id;
			t.numberLabels[i] = new NumberLabel(true, (byte) 6, String.valueOf(id));
			t.iconSprites[i] = new IconSprite(true, (byte) 7, new StringBuffer(String.valueOf(id)).append(Suffixes.values[0]).toString());
			StatLookup.getInstance().put(id, power, amount);
		}
		return t;
	}
}
