package unnamed;

/** Boot step 2: reads the skill table (/data/skills.txt). */
public final class SkillTableLoader {
    private SkillTableLoader() {
    }

    public static void init() {
        ItemData.rows();
    }
}
