/*
 * Reads one record from a Packet in a fixed order: an int code, a string title, then a byte level.
 */
package unnamed;

public final class AccountRecord {
	public int code;
	public String title;
	public byte level;
	private RecordGroup owner;

	public AccountRecord(RecordGroup group, Packet src) {
		this.owner = group;
		this.code = src.readInt();
		this.title = src.readString();
		this.level = src.readByte();
	}
}
