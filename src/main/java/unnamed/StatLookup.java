package unnamed;

import java.util.Hashtable;

/** Power and effect length of each skill a battle plan names, as the plan's reply gives them. */
public final class StatLookup {
	private static StatLookup instance;

	private final Hashtable powers = new Hashtable();
	private final Hashtable amounts = new Hashtable();

	public static StatLookup getInstance() {
		if (instance == null) {
			instance = new StatLookup();
		}
		return instance;
	}

	public final void put(int skillId, int power, byte amount) {
		powers.put(new Integer(skillId), new Integer(power));
		amounts.put(new Integer(skillId), new Byte(amount));
	}

	/** 0 for a skill no plan has named. */
	public final int powerOf(int skillId) {
		Integer v = (Integer) powers.get(new Integer(skillId));
		return v == null ? 0 : v.intValue();
	}

	/** Frames the skill's effect plays; 8 for a skill no plan has named. */
	public final byte amountOf(int skillId) {
		Byte v = (Byte) amounts.get(new Integer(skillId));
		return v == null ? 8 : v.byteValue();
	}
}
