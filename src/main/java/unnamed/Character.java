package unnamed;

/**
 * A player character as the character screen shows it: name, level, experience, the attribute
 * values of the stat panel, six skills, learned ids, worn equipment and two extra slots.
 * Attribute indexes: 0, 1 experience percent and its two decimals, 2 strength, 3 intelligence,
 * 4 vitality, 5 agility, 6, 7 two further values, 8, 9 attack min and max, 10 attack style,
 * 11 MP, 12 HP, 13 speed, 14 defence, 15 accuracy, 16 evasion, 17 critical, 18 current HP,
 * 19 HP maximum, 20 current MP, 21 MP maximum, 22 level.
 */
public final class Character {
    public static final int ATTRIBUTE_COUNT = 23;
    /** Attributes 2..21 arrive from the server; 0, 1 and 22 are worked out here. */
    private static final int FIRST_SENT = 2;
    private static final int LAST_SENT = 21;
    public static final int SKILL_COUNT = 6;

    public String name = "";
    public byte level;
    public int experience;
    public int nextExperience;
    public int skillPoints;
    public int grade;
    public int rating;
    public String factionName = "";
    public byte faction;
    /** 1 while the character is down: the HP and MP bars show empty. */
    public byte statusFlag;

    private byte propertyIndex;
    private final int[] attributes = new int[ATTRIBUTE_COUNT];
    private byte[] learnedIds = new byte[0];
    private final CharacterSkill[] skills = new CharacterSkill[SKILL_COUNT];
    private final GameConfig equipment;
    private final ExtraSlots extraSlots = new ExtraSlots();

    /** The own character: its equipment is the one GameConfig.getInstance() holds. */
    public Character() {
        this(GameConfig.getInstance());
    }

    /** Another player's character, read from its record. */
    public Character(Packet packet) {
        this(new GameConfig());
        read(packet);
    }

    private Character(GameConfig equipment) {
        this.equipment = equipment;
        for (int i = 0; i < SKILL_COUNT; ++i) {
            skills[i] = new CharacterSkill();
        }
    }

    public final void read(Packet packet) {
        name = packet.readString();
        level = packet.readByte();
        experience = packet.readInt();
        nextExperience = packet.readInt();
        skillPoints = packet.readShort();
        grade = packet.readShort();
        rating = packet.readInt();
        factionName = packet.readString();
        faction = packet.readByte();
        statusFlag = packet.readByte();
        propertyIndex = packet.readByte();
        for (int i = FIRST_SENT; i <= LAST_SENT; ++i) {
            attributes[i] = packet.readInt();
        }
        learnedIds = new byte[packet.readByte()];
        for (int i = 0; i < learnedIds.length; ++i) {
            learnedIds[i] = packet.readByte();
        }
        for (int i = 0; i < SKILL_COUNT; ++i) {
            CharacterSkill skill = new CharacterSkill();
            skill.id = packet.readShort();
            skill.kind = packet.readByte();
            skill.level = packet.readByte();
            skill.maxLevel = packet.readByte();
            skill.cooldown = packet.readInt();
            skill.requiredLevel = packet.readShort();
            skill.upgradable = packet.readByte();
            skill.effectText = packet.readString();
            skill.nextEffectText = packet.readString();
            skills[i] = skill;
        }
        equipment.lookId = packet.readShort();
        equipment.lookColor = packet.readInt();
        for (byte type = 0; type <= 12; ++type) {
            equipment.unequip(type);
        }
        int worn = packet.readByte();
        for (int i = 0; i < worn; ++i) {
            byte type = packet.readByte();
            equipment.equip(type, (byte) 1, InventoryItem.read(packet));
        }
        extraSlots.remove((short) 0);
        extraSlots.remove((short) 1);
        int extras = packet.readByte();
        for (int i = 0; i < extras; ++i) {
            short position = packet.readShort();
            extraSlots.set(position, InventoryItem.read(packet));
        }
        equipment.setEffects(new EffectList(packet));
        refresh();
    }

    /** Works out the values that follow from the others: experience percent and level. */
    public final void refresh() {
        if (nextExperience > 0) {
            long hundredths = (long) experience * 10000L / nextExperience;
            attributes[0] = (int) (hundredths / 100);
            attributes[1] = (int) (hundredths % 100);
        } else {
            attributes[0] = 0;
            attributes[1] = 0;
        }
        attributes[22] = level;
    }

    /** Takes the level from the stats that came with another player's record. */
    public final void applyStats(PlayerStats stats) {
        if (stats != null && stats.getLevel() > 0) {
            level = (byte) stats.getLevel();
        }
        refresh();
    }

    public final int[] getAttributes() {
        return attributes;
    }

    public final byte[] getLearnedIds() {
        return learnedIds;
    }

    private boolean hasLearned(byte id) {
        for (int i = 0; i < learnedIds.length; ++i) {
            if (learnedIds[i] == id) {
                return true;
            }
        }
        return false;
    }

    public final CharacterSkill[] getSkillList() {
        return skills;
    }

    public final CharacterSkill getSkill(byte slot) {
        return slot >= 0 && slot < SKILL_COUNT ? skills[slot] : null;
    }

    public final void setSkillLevel(byte slot, byte level) {
        CharacterSkill skill = getSkill(slot);
        if (skill != null) {
            skill.level = level;
            if (skill.level >= skill.maxLevel) {
                skill.upgradable = 0;
            }
        }
    }

    public final GameConfig getEquipment() {
        return equipment;
    }

    public final ExtraSlots getExtraSlots() {
        return extraSlots;
    }

    public final byte getPropertyIndex() {
        return propertyIndex;
    }

    public final void setPropertyIndex(byte index) {
        propertyIndex = index;
    }

    /** The off-hand slot is free to use unless a two-handed weapon (type 2) is worn. */
    public final boolean canEquipExtra() {
        return equipment.getItem((byte) 2) == null;
    }

    /**
     * Whether the item fits grid slot index (column * 6 + row): its equip type must be the
     * slot's, the slot must be open (slots 1, 7, 8, 9 once ids 11, 12, 9, 10 are learned; 11
     * never), and the item's level must not pass the character's.
     */
    public final boolean canEquipAt(byte index, InventoryItem item) {
        if (item == null || item.info == null) {
            return false;
        }
        if (item.info.getLevel() > level) {
            return false;
        }
        byte type = item.info.getSlot();
        switch (index) {
            case 0:
                return type == 5;
            case 1:
                return type == 11 && hasLearned((byte) 11);
            case 2:
                return type == 4;
            case 3:
                return type == 6;
            case 4:
                return type == 1 || type == 2;
            case 5:
                return type == 8;
            case 6:
                return type == 7;
            case 7:
                return type == 12 && hasLearned((byte) 12);
            case 8:
                return (type == 9 || type == 10) && hasLearned((byte) 9);
            case 9:
                return (type == 9 || type == 10) && hasLearned((byte) 10);
            case 10:
                return type == 3 && canEquipExtra();
            default:
                return false;
        }
    }
}
