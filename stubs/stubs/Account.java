// A plain stand-in for the game's server, for running and testing the client on this machine.
package stubs;

import java.util.ArrayList;
import java.util.List;

/** The in-memory state of the one account the stand-in serves. Requests read and change it. */
public final class Account {
    /** The account's character on one server: the login reply lists these. */
    public static final class Record {
        public final int code;
        public String title;
        public int level;

        public Record(int code, String title, int level) {
            this.code = code;
            this.title = title;
            this.level = level;
        }
    }

    public String characterName = "青云客";
    public int level = 12;
    public final List<String> serverNames = new ArrayList<>();
    /** Servers that refuse entry (under maintenance), by index. */
    public final List<Integer> closedServers = new ArrayList<>();
    public final List<String> notices = new ArrayList<>();
    public final List<Record> records = new ArrayList<>();
    /** The server the character entered, -1 before entering. */
    public int currentServer = -1;
    public final WorldState world = new WorldState();

    public Account() {
        serverNames.add("一区 青龙");
        serverNames.add("二区 白虎");
        serverNames.add("三区 朱雀");
        closedServers.add(2);
        notices.add("欢迎来到测试服务器。");
        notices.add("每日凌晨四点维护一小时，请提前下线。");
        records.add(new Record(0, characterName, level));
    }

    public Record record(int server) {
        for (Record r : records) {
            if (r.code == server) {
                return r;
            }
        }
        return null;
    }
}
