package unnamed;

/**
 * One step of a battle plan: who acts, how (kind 1 skill or attack, 2 defend, 3 item, other
 * wait), with which skill, on whom, and the outcome on each target.
 */
public final class ScriptStep {
	public short actorId;
	public byte kind;
	public short skillId;
	/** Kind 3: 1 when the item worked. */
	public byte variant;
	public byte targetCount;
	public short[] targets;
	/** Hp each target loses (negative heals). */
	public int[] amounts;
	/** Per target: 0 hit, 1 miss, 2 critical. */
	public byte[] outcomes;
	/** -1 waiting, 0 playing, 1 done. */
	public byte status = -1;

	/** short actorId, byte kind, short skillId, byte variant, byte targetCount, targetCount x (short id, int amount, byte outcome). */
	static ScriptStep read(Packet p) {
		ScriptStep s = new ScriptStep();
		s.actorId = p.readShort();
		s.kind = p.readByte();
		s.skillId = p.readShort();
		s.variant = p.readByte();
		s.targetCount = p.readByte();
		s.targets = new short[s.targetCount];
		s.amounts = new int[s.targetCount];
		s.outcomes = new byte[s.targetCount];
		for (int i = 0; i < s.targetCount; i++) {
			s.targets[i] = p.readShort();
			s.amounts[i] = p.readInt();
			s.outcomes[i] = p.readByte();
		}
		return s;
	}
}
