package unnamed;

/** The account's records on the servers, as the login reply lists them: a count, then each record. */
public final class RecordGroup {
    public AccountRecord[] records;

    public RecordGroup(Packet packet) {
        this.records = new AccountRecord[packet.readByte()];
        for (int i = 0; i < this.records.length; ++i) {
            this.records[i] = new AccountRecord(this, packet);
        }
    }
}
