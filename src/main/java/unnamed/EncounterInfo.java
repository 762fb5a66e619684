package unnamed;

/** An encounter page: marked-up text whose link names the map to travel to, and whether travel is open. */
public final class EncounterInfo {
    public String text;
    public byte travelFlag;

    public final String getText() {
        return text;
    }
}
