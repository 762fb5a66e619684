/*
 * Parses one item record from a packet and renders it as tooltip markup. read consumes the fields
 * in a fixed order, and whether later sections are present depends on earlier flags and on kind,
 * so changing the order breaks every later field. buildTooltip joins lines with "/m", colors them
 * through MarkupText, and pulls player stats from GameContext to mark unmet requirements in red.
 * The accessors expose the parsed values plus a few derived ones, such as weight, display name and
 * the bonuses found in the stat block.
 */
package unnamed;

public final class ItemInfo {
    // --- Fields ---
    private short id;
    private String name;
    private String altName;
    private String description;
    private int cost;
    private boolean stackable;
    private boolean equippable;
    private boolean consumable;
    private boolean locked;
    private boolean sellable;
    private boolean marked;
    private boolean hidden;

    /**
     * Initial stack size; InventoryItem.read copies it into the item's own count.
     */
    private byte count;
    private byte slot;
    private byte category;
    /**
     * range, damage and defense are read as ints; buildTooltip shows range as a value and treats
     * damage and defense as requirements compared with the player's stats.
     */
    private int range;
    private int damage;
    private int defense;
    private byte rarity;
    private int kind;
    private int subKind;

    /**
     * 1 means the detail block, with its stat block, text, link, level and kind-specific data, was
     * present in the packet.
     */
    private byte hasExtra;
    private StatBlock statBlock;

    private byte hasText;
    private String text;

    private LinkInfo linkInfo;
    private byte level;
    private ExtraInfo extras;
    private String note;
    private byte quality;
    private boolean bound;
    private boolean unique;
    private byte tier;
    /**
     * A nonzero value means a second stat block follows the first and enables the second section
     * of the tooltip.
     */
    private byte hasSecond;
    private String secondNote;
    private StatBlock secondBlock;

    /**
     * Set in read to the packet's icon or, when the path is empty, to a default sprite.
     */
    protected IconSprite icon;
    /** 1 used at once, 2 or 3 used after a question. */
    private byte useType;
    private byte refineFlag;
    private int recastTimes;
    /** 1 main gear, 2 sub gear, 0 neither. */
    private byte gear;
    private Enhancement enhancement;

    public static ItemInfo read(Packet packet) {
        ItemInfo info = new ItemInfo();

        info.id = packet.readShort();
        info.name = packet.readString();
        info.altName = packet.readString();
        info.altName.startsWith("\u5dc5\u5cf0");
        info.description = packet.readString();
        info.cost = packet.readInt();

        // Bits 0 through 8 each set one flag: 1 stackable, 2 equippable, 4 consumable, 8 hidden,
        // 0x10 bound, 0x20 unique, 0x40 locked, 0x80 sellable, 0x100 marked; higher bits are
        // ignored.
        int flags = packet.readInt();
        info.stackable = (flags & 1) != 0;
        info.equippable = (flags & 2) != 0;
        info.consumable = (flags & 4) != 0;
        info.hidden = (flags & 8) != 0;
        info.bound = (flags & 0x10) != 0;
        info.unique = (flags & 0x20) != 0;
        info.locked = (flags & 0x40) != 0;
        info.sellable = (flags & 0x80) != 0;
        info.marked = (flags & 0x100) != 0;

        info.count = packet.readByte();
        info.slot = packet.readByte();
        info.category = packet.readByte();
        info.range = packet.readInt();
        info.damage = packet.readInt();
        info.defense = packet.readInt();
        info.rarity = packet.readByte();
        info.kind = packet.readInt();
        info.subKind = packet.readInt();

        String imgPath = packet.readString();
        StringBuffer buf = new StringBuffer();
        buf.append(imgPath);
        // The icon path is the image path plus the first entry of Suffixes.values.
        buf.append(Suffixes.values[0]);
        String iconPath = buf.toString();

        if (!imgPath.equals("")) {
            info.icon = new IconSprite(true, (byte) 10, iconPath, Gfx.itemIconSet);
        } else {
            info.icon = new IconSprite("10_ted_itemnone", Gfx.itemIconSet);
        }

        // hasSecond and secondNote are read before hasExtra, so they are present whether or not
        // the detail block follows.
        info.hasSecond = packet.readByte();
        info.secondNote = packet.readString();

        info.hasExtra = packet.readByte();
        if (info.hasExtra == 1) {
            info.statBlock = StatBlock.read(packet);
            // The second block is in the packet only when hasSecond is nonzero.
            if (info.hasSecond != 0) {
                info.secondBlock = StatBlock.read(packet);
            }
            info.hasText = packet.readByte();
            if (info.hasText == 1) {
                info.text = packet.readString();
            }
            byte linkFlag = packet.readByte();
            if (linkFlag == 1) {
                info.linkInfo = new LinkInfo(packet);
            }
            info.level = packet.readByte();

            // Kind 100 or 200 to 299 reads an ExtraInfo; other kinds read a note and a quality
            // instead, and kind 1000 reads one more string, which is discarded, before its tier.
            boolean isWeapon = (info.kind == 100);
            boolean isCharm = (info.kind >= 200 && info.kind < 300);
            if (isWeapon || isCharm) {
                info.extras = ExtraInfo.read(packet, isWeapon, isCharm);
            } else {
                info.note = packet.readString();
                info.quality = packet.readByte();
                if (info.kind == 1000) {
                    packet.readString();
                    info.tier = packet.readByte();
                }
            }
        } else {
            // Without the detail block, statBlock, secondBlock, text, linkInfo, extras, note and
            // level keep their defaults.
            info.statBlock = null;
        }
        // These trailing fields are read for every item, after whichever branch ran.
        info.useType = packet.readByte();
        info.refineFlag = packet.readByte();
        info.recastTimes = packet.readInt();
        info.gear = packet.readByte();
        // The enhancement is present only when this flag byte is 1.
        if (packet.readByte() == 1) {
            info.enhancement = Enhancement.read(packet);
        }

        return info;
    }

    // --- Accessors ---

    public final byte getCount() { return count; }
    public final byte getUseType() { return useType; }
    public final byte getRefineFlag() { return refineFlag; }
    public final int getRecastTimes() { return recastTimes; }
    public final boolean isMainGear() { return gear == 1; }
    public final boolean isSubGear() { return gear == 2; }
    public final Enhancement getEnhancement() { return enhancement; }
    /**
     * An item is discardable only when it is neither bound nor locked.
     */
    public final boolean isDiscardable() { return !bound && !locked; }
    /**
     * Both durability getters return 0 for items without extras.
     */
    public final int getDurability() { return extras == null ? 0 : extras.durability; }
    public final int getMaxDurability() { return extras == null ? 0 : extras.maxDurability; }
    public final short getId() { return id; }
    public final void setId(short id) { this.id = id; }

    public final boolean isHybrid() {
        // The same test read uses to decide whether ExtraInfo follows: kind 100, or 200 to 299.
        return kind == 100 || (kind >= 200 && kind < 300);
    }

    public final boolean isSpecial() {
        return kind == 400;
    }

    public final byte getRarity() { return rarity; }
    public final void setRarity(byte r) { rarity = r; }
    public final int getRarityColor() {
        // Rarity indexes the seven-entry palette, so a value outside 0 to 6 throws
        // ArrayIndexOutOfBoundsException.
        return InventoryItem.palette[rarity];
    }

    public final byte getLevel() { return level; }
    public final int getKind() { return kind; }
    public final boolean isHidden() { return hidden; }
    /**
     * Returns the same hidden flag as isHidden; Inventory.add uses it to decide whether to merge.
     */
    public final boolean isConcealed() { return hidden; }
    public final String getDescription() { return description; }
    public final String getName() { return name; }
    public final int getCost() { return cost; }

    public final StringBuffer describe() {
        // A tooltip with no effect list, skill id -1 and the unsold wording.
        return buildTooltip(null, (byte)-1, false);
    }

    public final int getSubKind() { return subKind; }

    public final void restoreDurability() {
        if (extras != null) {
            extras.durability = extras.maxDurability;
        }
    }

    public final int getDefense() { return defense; }

    public final boolean hasAltName() {
        // Unlike getDisplayName, this ignores hasExtra.
        return altName.length() > 0;
    }

    public final String getDisplayName() {
        // The alternate name replaces the name only for items that have the detail block.
        if (hasExtra == 1 && altName.length() > 0) {
            return altName;
        }
        return name;
    }

    public final boolean isStackable() { return stackable; }
    public final boolean isEquippable() { return equippable; }
    public final byte getHasExtra() { return hasExtra; }
    public final boolean hasLevel() { return level > 0; }
    public final int getWeight() {
        // Integer division applies: cost 300 gives 100, or 25 without the detail block; cost 10
        // gives 3, then 0; a negative result is clamped to 0.
        int w = cost / 3;
        if (hasExtra == 0) w /= 4;
        return w < 0 ? 0 : w;
    }

    public final byte getSlot() { return slot; }
    public final void setIcon(IconSprite icon) { this.icon = icon; }
    public final StatBlock getStatBlock() { return statBlock; }
    public final ExtraInfo getExtras() { return extras; }
    public final byte getQuality() { return quality; }

    /**
     * getAttackBonus and getDefenseBonus both use the first stat entry with id 2051, taking
     * argument 2 and argument 0 respectively; with no such entry, or no stat block, they return 0.
     */
    public final int getAttackBonus() {
        if (statBlock != null) {
            for (int i = 0; i < statBlock.size(); i++) {
                if (statBlock.getIds()[i] == 2051) {
                    return statBlock.getArgs()[i][2];
                }
            }
            return 0;
        }
        return 0;
    }

    public final int getDefenseBonus() {
        if (statBlock != null) {
            for (int i = 0; i < statBlock.size(); i++) {
                if (statBlock.getIds()[i] == 2051) {
                    return statBlock.getArgs()[i][0];
                }
            }
            return 0;
        }
        return 0;
    }

    public final boolean isUnique() { return unique; }
    public final byte getTier() { return tier; }
    public final LinkInfo getLinkInfo() { return linkInfo; }
    public final byte getCategory() { return category; }
    public final String getNote() { return note; }
    public final int getExtraCount() { return extras == null ? 0 : extras.entryCount(); }

    public final boolean hasHighlight() {
        // True when any stat entry has id 2049; buildTooltip shows those entries in red.
        if (statBlock != null) {
            for (int i = 0; i < statBlock.size(); i++) {
                if (statBlock.getIds()[i] == 2049) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final StringBuffer buildTooltip(EffectList effects, byte skillId, boolean isSold) {
        StringBuffer sb = new StringBuffer();
        // Colors are converted to hex strings once; 16777215 and 10079487 are 0xFFFFFF and
        // 0x99CCFF, the palette's white and light blue.
        String rarityColorStr = MarkupText.toHexColor(getRarityColor());
        String colorWhite = MarkupText.toHexColor(16777215);
        String colorGrayBlue = MarkupText.toHexColor(10079487);
        boolean isWeapon = (kind == 100);
        boolean isCharm = (kind >= 200 && kind < 300);

        // With an alternate name, the tooltip shows it above the name and puts range on the name's
        // line after a space; otherwise range gets its own line.
        if (altName.length() > 0 && hasExtra == 1) {
            sb.append(MarkupText.colored(rarityColorStr, altName));
            sb.append("/m").append(MarkupText.colored(rarityColorStr, name));
            if (range > 0) {
                sb.append(" ");
                sb.append(MarkupText.colored(colorWhite, Colors.rangeLabel))
                   .append(MarkupText.coloredValue(colorGrayBlue, range));
            }
        } else {
            sb.append(MarkupText.colored(rarityColorStr, name));
            if (range > 0) {
                sb.append("/m");
                sb.append(MarkupText.colored(colorWhite, Colors.rangeLabel))
                   .append(MarkupText.coloredValue(colorGrayBlue, range));
            }
        }

        if (equippable) {
            sb.append("/m");
            // Locked or sellable equippable items show the sold or unsold wording chosen by
            // isSold; other equippable items show the equip wording.
            if (locked || sellable) {
                sb.append(isSold ? Colors.soldText : Colors.unsoldText);
            } else {
                sb.append(Colors.equipText);
            }
        }

        if (marked) {
            // Appended without "/m", so the marked text stays on the same line as the text before
            // it.
            sb.append(MarkupText.coloredRgb(0x18C20A, Colors.markedText));
        }

        if (quality > 0) {
            sb.append("/m");
            sb.append(Colors.qualityLabel).append(quality);
        }

        if (kind == 1000) {
            sb.append("/m");
            sb.append(Colors.specialKindText);
        }

        if (hasExtra == 1) {
            // Charm branch: the primary value when positive, the secondary value when nonzero
            // (negative values show too), durability only when a maximum exists, then
            // requirements.
            if (isCharm) {
                if (extras != null) {
                    if (extras.primaryValue > 0) {
                        sb.append("/m").append(MarkupText.colored(colorWhite, Colors.primaryValueLabel))
                          .append(MarkupText.coloredValue(colorGrayBlue, extras.primaryValue));
                    }
                    if (extras.secondaryValue != 0) {
                        sb.append(" ").append(MarkupText.colored(colorWhite, Colors.secondaryValueLabel))
                          .append(MarkupText.colored(colorGrayBlue, new StringBuffer(String.valueOf(extras.secondaryValue)).toString()));
                    }
                    if (extras.maxDurability > 0) {
                        sb.append("/m");
                        appendDurability(sb, colorWhite, colorGrayBlue);
                    }
                }
                appendRequirements(sb, colorWhite, colorGrayBlue);
            } else if (isWeapon) {
                // Weapon branch: damage type 0 picks the normal label and any other type the
                // alternate one, followed by the min-max damage, durability, requirements and a
                // type-and-grade line.
                sb.append("/m").append(MarkupText.colored(colorWhite, extras.damageType == 0 ? Colors.damageLabel : Colors.altDamageLabel))
                  .append(MarkupText.colored(colorGrayBlue, new StringBuffer(String.valueOf(extras.minDamage)).append("-").append(extras.maxDamage).toString()));

                sb.append("/m");
                appendDurability(sb, colorWhite, colorGrayBlue);
                appendRequirements(sb, colorWhite, colorGrayBlue);

                // Subkinds 110 to 170 in steps of 10 have names. Any other subkind has an empty
                // typeName.
                sb.append("/m");
                String typeName;
                switch (subKind) {
                    case 110: typeName = Colors.subKindName110; break;
                    case 120: typeName = Colors.subKindName120; break;
                    case 130: typeName = Colors.subKindName130; break;
                    case 140: typeName = Colors.subKindName140; break;
                    case 150: typeName = Colors.subKindName150; break;
                    case 160: typeName = Colors.subKindName160; break;
                    case 170: typeName = Colors.subKindName170; break;
                    default:  typeName = ""; break;
                }

                short enhance = extras.enhance;
                String grade;
                // Grade thresholds are inclusive lower bounds: enhance 15 gives gradeAbove10, -15
                // gives gradeAboveMinus20, and -25 gives gradeLowest.
                if (enhance >= 30) {
                    grade = Colors.gradeAbove30;
                } else if (enhance >= 20) {
                    grade = Colors.gradeAbove20;
                } else if (enhance >= 10) {
                    grade = Colors.gradeAbove10;
                } else if (enhance >= 0) {
                    grade = Colors.gradeAbove0;
                } else if (enhance >= -10) {
                    grade = Colors.gradeAboveMinus10;
                } else if (enhance >= -20) {
                    grade = Colors.gradeAboveMinus20;
                } else {
                    grade = Colors.gradeLowest;
                }

                sb.append(MarkupText.colored(colorWhite,
                    new StringBuffer(String.valueOf(typeName)).append(Colors.gradeSeparator).append(grade).toString()));
            } else {
                // Other kinds with the detail block show only requirements here.
                appendRequirements(sb, colorWhite, colorGrayBlue);
            }

            if (bound) {
                sb.append("/m").append(Colors.boundText);
            }

            if (statBlock != null) {
                for (int i = 0; i < statBlock.size(); i++) {
                    String effectStr = SkillEffectHandler.describeEffect(statBlock.getIds()[i], statBlock.getArgs()[i]);
                    // Empty descriptions are skipped, so they add no blank line.
                    if (effectStr.length() > 0) {
                        if (statBlock.getIds()[i] == 2049) {
                            sb.append("/m").append(MarkupText.coloredRgb(0xFF0000, effectStr));
                        } else {
                            sb.append("/m").append(MarkupText.colored(colorGrayBlue, effectStr));
                        }
                    }
                }
            }

            if (linkInfo != null) {
                sb.append("/m");
                sb.append(Colors.linkLabel);
                StringBuffer linkText = new StringBuffer();
                linkText.append(linkInfo.base).append('+').append(linkInfo.bonus);
                sb.append(MarkupText.coloredRgb(0xFFBB02, linkText.toString()));
            }

            if (hasText == 1) {
                sb.append("/m");
                sb.append(Colors.textLabel);
                sb.append(MarkupText.coloredRgb(0xFFBB02, text));
            }

            if (extras != null) {
                for (byte i = 0; i < extras.tagCount; i++) {
                    // Tags form one line: the label before the first tag and commas between the
                    // rest, each tag colored by the palette entry its color index selects.
                    if (i == 0) {
                        sb.append("/m");
                        sb.append(Colors.tagsLabel);
                    } else {
                        sb.append(",");
                    }
                    sb.append(MarkupText.coloredRgb(InventoryItem.palette[extras.tagColors[i]], extras.tagNames[i]));
                }
            }

            if (hasSecond != 0) {
                if (secondNote != null && secondNote.length() > 0) {
                    sb.append("/m").append(MarkupText.colored(rarityColorStr, secondNote));
                }
                // A caller-supplied effect list replaces the second block's own description, and
                // the list renders only the groups matching skillId.
                if (effects != null) {
                    effects.appendEffects(sb, skillId);
                } else if (secondBlock != null) {
                    sb.append(secondBlock.describe());
                }
            }

            if (note != null && note.length() > 0) {
                sb.append("/m");
                sb.append(note);
            }
        } else {
            // Items without the detail block show only the no-details text here.
            sb.append("/m").append(Colors.noDetailsText);
        }

        // Hidden items append their slot number whether or not the detail block is present.
        if (hidden) {
            sb.append("/m");
            sb.append(Colors.slotLabel);
            sb.append(slot);
        }

        return sb;
    }

    private void appendDurability(StringBuffer sb, String labelColor, String valueColor) {
        // Integer division sets the threshold: with a maximum of 100, durability 32 shows red and
        // 33 shows normally. The red form colors the label and values in one span.
        if (extras.durability < extras.maxDurability / 3) {
            // Below a third of the maximum - show in red
            StringBuffer durabilityText = new StringBuffer();
            durabilityText.append(Colors.durabilityLabel).append(extras.durability);
            durabilityText.append('/').append(extras.maxDurability);
            sb.append(MarkupText.coloredRgb(0xFF0000, durabilityText.toString()));
        } else {
            sb.append(MarkupText.colored(labelColor, Colors.durabilityLabel))
              .append(MarkupText.colored(valueColor,
                  new StringBuffer(String.valueOf(extras.durability)).append("/").append(extras.maxDurability).toString()));
        }
    }

    private void appendRequirements(StringBuffer sb, String labelColor, String valueColor) {
        GameState state;
        // Player stats come from the session's game state while SkillScreen is active, and from
        // the hero's game state otherwise.
        if (SkillScreen.screenActive) {
            state = GameContext.getInstance().getSession().getGameState();
        } else {
            state = GameContext.getInstance().getHero().getGameState();
        }

        if (extras != null && extras.requiredClass > 0) {
            // A class requirement shows in the normal label color when the player's class matches,
            // and in red otherwise.
            if (state.classId == extras.requiredClass) {
                // Requirement met - normal color
                sb.append("/m").append(MarkupText.colored(labelColor,
                    new StringBuffer(String.valueOf(Colors.requirementPrefix)).append(GameState.className(extras.requiredClass)).append(")").toString()));
            } else {
                // Requirement not met - red
                sb.append("/m").append(MarkupText.coloredRgb(0xFF0000,
                    new StringBuffer(String.valueOf(Colors.requirementPrefix)).append(GameState.className(extras.requiredClass)).append(")").toString()));
            }
        }

        if (damage > 0) {
            // The damage field is the threshold compared with damageStat; meeting it shows label
            // and value in their own colors, and missing it shows both in red.
            if (state.damageStat >= damage) {
                sb.append("/m");
                sb.append(MarkupText.colored(labelColor, Colors.damageRequirementLabel))
                  .append(MarkupText.coloredValue(valueColor, damage));
            } else {
                sb.append("/m");
                sb.append(MarkupText.coloredRgb(0xFF0000,
                    new StringBuffer(String.valueOf(Colors.damageRequirementLabel)).append(damage).toString()));
            }
        }

        if (defense > 0) {
            // The defense requirement continues the damage line after a space rather than starting
            // a new line.
            if (state.defenseStat >= defense) {
                sb.append(" ");
                sb.append(MarkupText.colored(labelColor, Colors.defenseRequirementLabel))
                  .append(MarkupText.coloredValue(valueColor, defense));
            } else {
                sb.append(" ");
                sb.append(MarkupText.coloredRgb(0xFF0000,
                    new StringBuffer(String.valueOf(Colors.defenseRequirementLabel)).append(defense).toString()));
            }
        }
    }
}
