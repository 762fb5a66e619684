/*
 * Applies a skill to a target by branching on its ID, and builds the display text for an effect
 * ID. applySkill turns each skill ID into calls to EffectSender and BuffSender, queued entries and
 * Hit objects on the target's monster list, and changes to the target's flags. Several cases first
 * trade flags set by earlier skills for queued entries before setting their own, so the order of
 * calls on one target matters. describeEffect picks a template by effect ID and fills its "[x]",
 * "[y]" and "[z]" placeholders from an int array using replaceFirst. The only field is the shared
 * instance.
 */
package unnamed;

public final class SkillEffectHandler {
	/**
	 * Created on the first getInstance call and then returned by every later call; the class keeps
	 * no other state.
	 */
	private static SkillEffectHandler instance;
	public static SkillEffectHandler getInstance() {
		if(instance==null) {
			instance=new SkillEffectHandler();
		}
		return instance;
	}

	/**
	 * Passes the same removeType to both clear calls on the target's monster list; case 2310 is
	 * the only caller and chooses 1 or 0.
	 */
	private static void resetStatus(MobileActor mobileActor, byte removeType) {
		mobileActor.getMonsterList().clearEffects(removeType);
		mobileActor.getMonsterList().clearBuffs(removeType);

	}
	/**
	 * An ID with no case does nothing. Every sender call forwards charIndex unchanged, and most
	 * forward length as the duration. The repeated blocks that test a flag, add an effect, set a
	 * level and remove the flag use the ID of the skill that sets that flag: flag 1 becomes 2305,
	 * flag 2 becomes 2306, flag 8 becomes 2308 and flag 16 becomes 2309. Flag 128 becomes 29696,
	 * and no case here sets flag 128.
	 */
	public final void applySkill(short skillID, int length, int strength, byte skillLevel, MobileActor affected, MobileActor actor, byte charIndex) {
		switch(skillID) {
		// Clears flags 16 and 8 as the later cases do, then sets flag 32; no other case sets flag
		// 32. Effect 1 uses the send overload that also takes the actor, and buff 6 is sent at
		// level 0.
		case 1:
			if(affected.hasFlag((short) 16)) {
				affected.getMonsterList().addEffect((short) 2309);
				affected.getMonsterList().setLevel((byte) 5);
				affected.removeFlag((short) 16);
			}
			if(affected.hasFlag((short) 8)) {
				affected.getMonsterList().addEffect((short) 2308);
				affected.getMonsterList().setLevel((byte) 4);
				affected.removeFlag((short) 8);
			}
			affected.addFlag((short) 32);
			EffectSender.send(affected, actor, (short) 1, length, strength, 0, true, (byte) 0, 0, charIndex);
			BuffSender.send(affected, (short) 6, length, true, 0, (byte) 0, charIndex);
			break;
		// Each of these IDs is forwarded as its own effect, with length, strength and skillLevel
		// unchanged, a fourth argument of 0 and no actor.
		case 266:
		case 269:
		case 514:
		case 516:
		case 517:
		case 520:
		case 521:
		case 522:
		case 775:
		case 777:
		case 778:
		case 779:
		case 780:
		case 781:
		case 782:
		case 783:
		case 792:
		case 1032:
		case 1034:
		case 1039:
		case 2053:
		case 2054:
		case 2317:
		case 4098:
		case 29451:
			EffectSender.send(affected, skillID, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		// Sent exactly as the group above.
		case 518:
		case 519:
			EffectSender.send(affected, skillID, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		case 523:
			if(affected.hasFlag((short) 16)) {
				affected.getMonsterList().addEffect((short) 2309);
				affected.getMonsterList().setLevel((byte) 5);
				affected.removeFlag((short) 16);
			}
			if(affected.hasFlag((short) 8)) {
				affected.getMonsterList().addEffect((short) 2308);
				affected.getMonsterList().setLevel((byte) 4);
				affected.removeFlag((short) 8);
			}
			// Because && binds tighter than ||, the flag test reads ((!1 && !2) || !4). With flag
			// 4 unset it passes whatever 1 and 2 are; with flag 4 set it needs both 1 and 2 unset.
			// The 29696 check means that while that status is present a repeated 523 sends
			// nothing. The three effects carry a fixed strength of 50 and 29696 as the last int.
			if((!affected.hasFlag((short) 1)&&!affected.hasFlag((short) 2)||!affected.hasFlag((short) 4))&&!affected.getMonsterList().hasStatus(29696)) {
				BuffSender.send(affected, (short) 8, length, true, 0, skillLevel, charIndex);
				EffectSender.send(affected, (short) 1036, length, 50, 0, false, skillLevel, 29696, charIndex);
				EffectSender.send(affected, (short) 1037, length, 50, 0, false, skillLevel, 29696, charIndex);
				EffectSender.send(affected, (short) 1039, length, 50, 0, false, skillLevel, 29696, charIndex);
			}
			break;
		case 524: {
			if(affected.hasFlag((short) 16)) {
				affected.getMonsterList().addEffect((short) 2309);
				affected.getMonsterList().setLevel((byte) 5);
				affected.removeFlag((short) 16);
			}
			if(affected.hasFlag((short) 8)) {
				affected.getMonsterList().addEffect((short) 2308);
				affected.getMonsterList().setLevel((byte) 4);
				affected.removeFlag((short) 8);
			}
			// shorten the duration by the target's resistance
			int duration=length-MathUtil.percentOf(length, affected.getStats().getDurationResist());
			// The reduced duration goes to both buff 7 and effect 524, so the two stay the same
			// length; the raw length is not used after this.
			BuffSender.send(affected, (short) 7, duration, true, 0, skillLevel, charIndex);
			EffectSender.send(affected, actor, (short) 524, duration, strength, 0, true, skillLevel, 0, charIndex);
			break;
		}
		// Fans out to effects 769, 770, 771, 772 and 777 with identical arguments; 773 itself is
		// never sent.
		case 773:
			EffectSender.send(affected, (short) 769, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, (short) 770, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, (short) 771, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, (short) 772, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, (short) 777, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		case 1025:
		case 1026:
		case 1027:
		case 1028:
		case 1030:
		case 1031:
			// Same forwarding as the plain group, but through the overload that also carries the
			// actor.
			EffectSender.send(affected, actor, skillID, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		// Sends 1026, 1025, 1027, 1028 and 1031 in that order with the actor; 1029 and 1030 are
		// not sent.
		case 1029:
			EffectSender.send(affected, actor, (short) 1026, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, actor, (short) 1025, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, actor, (short) 1027, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, actor, (short) 1028, length, strength, 0, false, skillLevel, 0, charIndex);
			EffectSender.send(affected, actor, (short) 1031, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		case 2305:
			// flag 256 blocks these status effects
			if(!affected.hasFlag((short) 256)) {
				if(affected.hasFlag((short) 8)) {
					affected.getMonsterList().addEffect((short) 2308);
					affected.getMonsterList().setLevel((byte) 4);
					affected.removeFlag((short) 8);
				}
				if(affected.hasFlag((short) 16)) {
					affected.getMonsterList().addEffect((short) 2309);
					affected.getMonsterList().setLevel((byte) 5);
					affected.removeFlag((short) 16);
				}
				if(affected.hasFlag((short) 128)) {
					affected.getMonsterList().addEffect((short) 29696);
					affected.getMonsterList().setLevel((byte) 8);
					affected.removeFlag((short) 128);
				}
				// Flag 1 is set only when neither 2 nor 4 is present. Since 2306 clears flag 1 and
				// 2307 clears flags 1 and 2, a later 2306 or 2307 replaces this status, but 2305
				// never replaces theirs. The four effects carry strength 0 and the skill's own ID
				// 2305 as the last int.
				if(!affected.hasFlag((short) 2)&&!affected.hasFlag((short) 4)) {
					affected.addFlag((short) 1);
					BuffSender.send(affected, (short) 1, length, true, 0, skillLevel, charIndex);
					EffectSender.send(affected, (short) 4609, length, 0, 0, false, skillLevel, 2305, charIndex);
					EffectSender.send(affected, (short) 4610, length, 0, 0, false, skillLevel, 2305, charIndex);
					EffectSender.send(affected, (short) 4611, length, 0, 0, false, skillLevel, 2305, charIndex);
					EffectSender.send(affected, (short) 4612, length, 0, 0, false, skillLevel, 2305, charIndex);
				}
			}
			break;
		case 2306:
			if(!affected.hasFlag((short) 256)) {
				if(affected.hasFlag((short) 8)) {
					affected.getMonsterList().addEffect((short) 2308);
					affected.getMonsterList().setLevel((byte) 4);
					affected.removeFlag((short) 8);
				}
				if(affected.hasFlag((short) 16)) {
					affected.getMonsterList().addEffect((short) 2309);
					affected.getMonsterList().setLevel((byte) 5);
					affected.removeFlag((short) 16);
				}
				if(affected.hasFlag((short) 128)) {
					affected.getMonsterList().addEffect((short) 29696);
					affected.getMonsterList().setLevel((byte) 8);
					affected.removeFlag((short) 128);
				}
				// Unlike 2305, this case clears flag 1 itself before setting flag 2. Only flag 4
				// blocks it, and it sends 4613 in addition to the shared 4609–4612 set.
				if(affected.hasFlag((short) 1)) {
					affected.getMonsterList().addEffect((short) 2305);
					affected.getMonsterList().setLevel((byte) 1);
					affected.removeFlag((short) 1);
				}
				if(!affected.hasFlag((short) 4)) {
					affected.addFlag((short) 2);
					BuffSender.send(affected, (short) 2, length, true, 0, skillLevel, charIndex);
					EffectSender.send(affected, (short) 4613, length, 0, 0, false, skillLevel, 2306, charIndex);
					EffectSender.send(affected, (short) 4609, length, 0, 0, false, skillLevel, 2306, charIndex);
					EffectSender.send(affected, (short) 4610, length, 0, 0, false, skillLevel, 2306, charIndex);
					EffectSender.send(affected, (short) 4611, length, 0, 0, false, skillLevel, 2306, charIndex);
					EffectSender.send(affected, (short) 4612, length, 0, 0, false, skillLevel, 2306, charIndex);
				}
			}
			break;
		case 2307:
			if(!affected.hasFlag((short) 256)) {
				if(affected.hasFlag((short) 8)) {
					affected.getMonsterList().addEffect((short) 2308);
					affected.getMonsterList().setLevel((byte) 4);
					affected.removeFlag((short) 8);
				}
				if(affected.hasFlag((short) 16)) {
					affected.getMonsterList().addEffect((short) 2309);
					affected.getMonsterList().setLevel((byte) 5);
					affected.removeFlag((short) 16);
				}
				if(affected.hasFlag((short) 128)) {
					affected.getMonsterList().addEffect((short) 29696);
					affected.getMonsterList().setLevel((byte) 8);
					affected.removeFlag((short) 128);
				}
				if(affected.hasFlag((short) 1)) {
					affected.getMonsterList().addEffect((short) 2305);
					affected.getMonsterList().setLevel((byte) 1);
					affected.removeFlag((short) 1);
				}
				if(affected.hasFlag((short) 2)) {
					affected.getMonsterList().addEffect((short) 2306);
					affected.getMonsterList().setLevel((byte) 2);
					affected.removeFlag((short) 2);
				}
				// Flag 4 is set only when Metrics.nextInt(100) is at least the target's stun
				// chance, so a higher stat makes it less likely to land: with a chance of 30, a
				// draw of 29 skips and a draw of 30 applies.
				int chance=affected.getStats().getStunChance();
				if(Metrics.nextInt(100)>=chance) {
					affected.addFlag((short) 4);
					BuffSender.send(affected, (short) 3, length, true, 0, skillLevel, charIndex);
					// Effect 775 always goes out with strength 50 and level 0, whatever skillLevel is.
					EffectSender.send(affected, (short) 775, length, 50, 0, false, (byte) 0, 2307, charIndex);
					EffectSender.send(affected, (short) 4609, length, 0, 0, false, skillLevel, 2307, charIndex);
					EffectSender.send(affected, (short) 4610, length, 0, 0, false, skillLevel, 2307, charIndex);
					EffectSender.send(affected, (short) 4611, length, 0, 0, false, skillLevel, 2307, charIndex);
					EffectSender.send(affected, (short) 4612, length, 0, 0, false, skillLevel, 2307, charIndex);
				}
			}
			break;
		// Clears flag 16 but not flag 8, so a second 2308 on a burning target goes to the roll
		// again instead of converting its own flag.
		case 2308:
			if(!affected.hasFlag((short) 256)) {
				if(affected.hasFlag((short) 16)) {
					affected.getMonsterList().addEffect((short) 2309);
					affected.getMonsterList().setLevel((byte) 5);
					affected.removeFlag((short) 16);
				}
				// Requires none of flags 1, 2 and 4. The roll then compares against the burn
				// chance in the same way as 2307: a draw below the chance leaves the target
				// unchanged.
				if(!affected.hasFlag((short) 1)&&!affected.hasFlag((short) 2)&&!affected.hasFlag((short) 4)) {
					int chance=affected.getStats().getBurnChance();
					if(Metrics.nextInt(100)>=chance) {
						affected.addFlag((short) 8);
						BuffSender.send(affected, (short) 4, length, true, 0, skillLevel, charIndex);
						EffectSender.send(affected, (short) 4609, length, 0, 0, false, skillLevel, 2308, charIndex);
						EffectSender.send(affected, (short) 4610, length, 0, 0, false, skillLevel, 2308, charIndex);
						EffectSender.send(affected, (short) 4611, length, 0, 0, false, skillLevel, 2308, charIndex);
						EffectSender.send(affected, (short) 4612, length, 0, 0, false, skillLevel, 2308, charIndex);
					}
				}
			}
			break;
		case 2309:
			if(!affected.hasFlag((short) 256)) {
				if(affected.hasFlag((short) 8)) {
					affected.getMonsterList().addEffect((short) 2308);
					affected.getMonsterList().setLevel((byte) 4);
					affected.removeFlag((short) 8);
				}
				// Mirrors 2308 with the flags swapped and the freeze chance. On success only 4612
				// is sent, at level 0 with last int 0, and it goes out before the buff, unlike the
				// other status cases.
				if(!affected.hasFlag((short) 1)&&!affected.hasFlag((short) 2)&&!affected.hasFlag((short) 4)) {
					int chance=affected.getStats().getFreezeChance();
					if(Metrics.nextInt(100)>=chance) {
						affected.addFlag((short) 16);
						EffectSender.send(affected, (short) 4612, length, 0, 0, false, (byte) 0, 0, charIndex);
						BuffSender.send(affected, (short) 5, length, true, 0, skillLevel, charIndex);
					}
				}
			}
			break;
		case 2310:
			// Chooses 1 when one side has type 3 and the other type 0, in either order, or when
			// charIndex is 0; otherwise 0. Example: actor type 3, target type 0 gives 1. Both type
			// 0 with charIndex 2 gives 0.
			if(actor.getType()==3&&affected.getType()==0||actor.getType()==0&&affected.getType()==3||charIndex==0) {
				resetStatus(affected, (byte) 1);
			} else {
				resetStatus(affected, (byte) 0);
			}
			break;
		case 2311: {
			// A type 0 hit is built from the target's attack power reduced by strength and queued on
			// the target's own list.
			Hit hit = new Hit(affected, (byte) 0, false ,MathUtil.percentOf(affected.getStats().getAttackPower(), strength));
			affected.getMonsterList().addHit(hit);
			break;
		}
		case 2312: {
			int defense=affected.getStats().getDefensePower();
			// Only a positive defense is reduced by strength. Zero or negative values pass through
			// unchanged.
			if(defense>0) {
				defense=MathUtil.percentOf(defense, strength);
			}
			// Same pattern as 2311 but with hit type 1 and the defense value in place of attack
			// power.
			Hit skillHit = new Hit(affected, (byte) 1, false,defense);
			affected.getMonsterList().addHit(skillHit);
			break;
		}
		case 2316:
			// strength is scaled by the target's level. The boolean argument is true only when length
			// exceeds 1000.
			EffectSender.send(affected, skillID, length,  MathUtil.scale(strength, affected.getStats().getLevel()), 0, length>1000, skillLevel, 0, charIndex);
			break;
		case 2326:
			// Every status case from 2305 to 2309 checks flag 256 first, so once this runs those
			// skills send nothing to this target. No case here removes flag 256.
			affected.addFlag((short) 256);
			EffectSender.send(affected, (short) 2326, length, 0, 0, false, skillLevel, 2326, charIndex);
			break;
		case 4097:
			EffectSender.send(affected, (short) 4097, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		// 4871, 4873, 29449 and 29450 differ from plain forwarding only in the fourth argument,
		// which takes the target's poison, bleed, reduce or special rate instead of 0.
		case 4871:
			EffectSender.send(affected, skillID, length, strength, affected.getStats().getPoisonRate(), false, skillLevel, 0, charIndex);
			break;
		case 4873:
			EffectSender.send(affected, skillID, length, strength, affected.getStats().getBleedRate(), false, skillLevel, 0, charIndex);
			break;
		// 29440 and the group below are forwarded exactly like the plain group above; 4097 is the
		// same with the ID written out.
		case 29440:
			EffectSender.send(affected, skillID, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		case 29441:
		case 29442:
		case 29447:
		case 29448:
			EffectSender.send(affected, skillID, length, strength, 0, false, skillLevel, 0, charIndex);
			break;
		case 29449:
			EffectSender.send(affected, skillID, length, strength, affected.getStats().getReduceRate(), false, skillLevel, 0, charIndex);
			break;
		case 29450:
			EffectSender.send(affected, skillID, length, strength, affected.getStats().getSpecialRate(), false, skillLevel, 0, charIndex);
			break;
		}
	}

	/**
	 * args must be non-null, since its length is read before any case runs. The template comes
	 * from one case, and the placeholders are filled after the switch, so a case only has to
	 * append text or adjust x, y or z.
	 */
	public static String describeEffect(short effectId, int[] args) {
		StringBuffer ss = new StringBuffer();
		// Missing parameters default to 0 and entries past the third are ignored, so an empty args
		// gives x = y = z = 0.
		int x = 0, y = 0, z = 0;
		if (args.length > 0) {
			x = args[0];
		}
		if (args.length > 1) {
			y = args[1];
		}
		if (args.length > 2) {
			z = args[2];
		}
		switch (effectId) {
		case 257:
			ss.append(Colors.effectText257);
			break;
		case 258:
			ss.append(Colors.effectText258);
			break;
		case 259:
			ss.append(Colors.effectText259);
			break;
		case 260:
			ss.append(Colors.effectText260);
			break;
		case 261:
			ss.append(Colors.effectText261);
			break;
		case 262:
			ss.append(Colors.effectText262);
			break;
		case 263:
			ss.append(Colors.effectText263);
			// Only 263 and 265 divide z by 1000 before substitution, with integer truncation: z =
			// 2500 prints as 2 and z = 999 as 0.
			z /= 1000;
			break;
		case 264:
			ss.append(Colors.effectText264);
			break;
		case 265:
			ss.append(Colors.effectText265);
			z /= 1000;
			break;
		case 266:
			ss.append(Colors.effectText266);
			break;
		case 267:
			ss.append(Colors.effectText267);
			break;
		case 268:
			ss.append(Colors.effectText268);
			break;
		case 269:
			ss.append(Colors.effectText269);
			break;
		case 270:
			ss.append(Colors.effectText270);
			break;
		case 271:
			ss.append(Colors.effectText271);
			break;
		case 272:
			ss.append(Colors.effectText272);
			break;
		case 274:
			// Cases 274 and 793 to 797 append a literal template instead of a Colors field, but
			// still use the "[x]" placeholder, so they are filled the same way.
			ss.append("\u5bf9BOSS\u4f24\u5bb3\u589e\u52a0[x]%");
			break;
		case 275:
			ss.append(Colors.effectText275);

			break;

		case 513:
			ss.append(Colors.effectText513);
			break;
		case 514:
			ss.append(Colors.effectText514);
			break;
		case 515:
			ss.append(Colors.effectText515);
			break;
		case 516:
			ss.append(Colors.effectText516);
			break;
		case 517:
			ss.append(Colors.effectText517);
			break;
		case 518:
			ss.append(Colors.effectText518);
			break;
		case 519:
			ss.append(Colors.effectText519);
			break;
		case 520:
			ss.append(Colors.effectText520);
			break;
		case 521:
			ss.append(Colors.effectText521);
			break;
		case 522:
			ss.append(Colors.effectText522);
			break;
		case 523:
			ss.append(Colors.effectText523);
			break;
		case 524:
			ss.append(Colors.effectText524);
			break;
		case 769:
			ss.append(Colors.effectText769);
			break;
		case 770:
			ss.append(Colors.effectText770);
			break;
		case 771:
			ss.append(Colors.effectText771);
			break;
		case 772:
			ss.append(Colors.effectText772);
			break;
		case 773:
			ss.append(Colors.effectText773);
			break;
		case 774:
			ss.append(Colors.effectText774);
			break;
		case 775:
			ss.append(Colors.effectText775);
			break;
		case 776:
			ss.append(Colors.effectText776);
			break;
		case 777:
			ss.append(Colors.effectText777);
			break;
		case 778:
			ss.append(Colors.effectText778);
			break;
		case 779:
			ss.append(Colors.effectText779);
			break;
		case 780:
			ss.append(Colors.effectText780);
			break;
		case 781:
			ss.append(Colors.effectText781);
			break;
		case 782:
			ss.append(Colors.effectText782);
			break;
		case 783:
			ss.append(Colors.effectText783);
			break;
		case 784:
			ss.append(Colors.effectText784);
			break;
		case 785:
			ss.append(Colors.effectText785);
			break;
		case 786:
			ss.append(Colors.effectText786);
			break;
		case 787:
			ss.append(Colors.effectText787);
			break;
		case 788:
			ss.append(Colors.effectText788);
			break;
		case 789:
			ss.append(Colors.effectText789);
			break;
		case 790:
			ss.append(Colors.effectText790);
			break;
		case 791:
			ss.append(Colors.effectText791);
			break;
		case 792:
			ss.append(Colors.effectText792);
			break;
		case 793:
			ss.append("压碎减少[x]%");
			break;
		case 794:
			ss.append("致命减少[x]%");
			break;
		case 795:
			ss.append("BOSS伤害减免[x]%");
			break;
		case 796:
			ss.append("致命伤害减少[x]%");
			break;
		case 797:
			ss.append("吸血抵抗+[x]");
			break;


		case 1025:
			ss.append(Colors.effectText1025);
			break;
		case 1026:
			ss.append(Colors.effectText1026);
			break;
		case 1027:
			ss.append(Colors.effectText1027);
			break;
		case 1028:
			ss.append(Colors.effectText1028);
			break;
		case 1029:
			ss.append(Colors.effectText1029);
			break;
		case 1030:
			ss.append(Colors.effectText1030);
			break;
		case 1031:
			ss.append(Colors.effectText1031);
			break;
		case 1032:
			ss.append(Colors.effectText1032);
			break;
		case 1033:
			ss.append(Colors.effectText1033);
			break;
		case 1034:
			ss.append(Colors.effectText1034);
			break;
		case 1035:
			ss.append(Colors.effectText1035);
			break;
		case 1036:
			ss.append(Colors.effectText1036);
			break;
		case 1037:
			ss.append(Colors.effectText1037);
			break;
		case 1038:
			ss.append(Colors.effectText1038);
			break;
		case 1281:
			ss.append(Colors.effectText1281);
			break;
		case 1282:
			ss.append(Colors.effectText1282);
			break;
		case 1283:
			ss.append(Colors.effectText1283);
			break;
		case 1284:
			ss.append(Colors.effectText1284);
			break;
		case 1285:
			ss.append(Colors.effectText1285);
			break;
		case 1286:
			ss.append(Colors.effectText1286);
			break;
		case 1287:
			ss.append(Colors.effectText1287);
			break;
		case 1288:
			ss.append(Colors.effectText1288);
			break;
		case 1537:
			ss.append(Colors.effectText1537);
			break;
		case 1538:
			ss.append(Colors.effectText1538);
			break;
		case 1539:
			ss.append(Colors.effectText1539);
			break;
		case 1540:
			ss.append(Colors.effectText1540);
			break;
		case 1541:
			ss.append(Colors.effectText1541);
			break;
		case 1793:
			ss.append(Colors.effectText1793);
			break;
		case 1794:
			ss.append(Colors.effectText1794);
			break;
		case 1795:
			ss.append(Colors.effectText1795);
			break;
		case 1796:
			ss.append(Colors.effectText1796);
			break;
		case 1797:
			ss.append(Colors.effectText1797);
			break;
		case 1798:
			ss.append(Colors.effectText1798);
			String statusName = null;
			// This reads args[1] directly, so this case needs args to hold at least two entries.
			// Only codes 1 to 10 and 20 have a name.
			switch (args[1]) {
			case 1:
				statusName = Colors.statusName1;
				break;
			case 2:
				statusName = Colors.statusName2;
				break;
			case 3:
				statusName = Colors.statusName3;
				break;
			case 4:
				statusName = Colors.statusName4;
				break;
			case 5:
				statusName = Colors.statusName5;
				break;
			case 6:
				statusName = Colors.statusName6;
				break;
			case 7:
				statusName = Colors.statusName7;
				break;
			case 8:
				statusName = Colors.statusName8;
				break;
			case 9:
				statusName = Colors.statusName9;
				break;
			case 10:
				statusName = Colors.statusName10;
				break;
			case 20:
				statusName = Colors.statusName20;
				break;
			}
			ss.append(statusName);
			break;
		case 1799:
			// y is args[1], or 0 when args has fewer than two entries. It is cast to short, looked
			// up in ItemTable, and the matching entry of its names array is formatted into the
			// template.
			int index = ItemTable.getInstance().indexOf((short)y);
			ss.append(MathUtil.format(Colors.effectText1799, ItemTable.getInstance().names[index], 0));
			break;
		case 1800:
			ss.append(Colors.effectText1800);
			break;
		case 2049:
			ss.append(Colors.effectText2049);
			break;
		case 2050:
			ss.append(Colors.effectText2050);
			break;
		case 2051:
			ss.append(Colors.effectText2051);
			break;
		case 4870:
			ss.append(Colors.effectText4870);
			break;
		case 4871:
			ss.append(Colors.effectText4871);
			break;
		case 4872:
			ss.append(Colors.effectText4872);
			break;
		case 4873:
			ss.append(Colors.effectText4873);
			break;
		}
		String ret = ss.toString();

		// When at least two args are given and x is not below y, the first "-" and the first "[y]"
		// are removed before substitution. Example: "[x]-[y]" with {5, 5} gives "5", while {3, 8}
		// keeps both and gives "3-8".
		if (args.length > 1 && x >= y) {
			ret = replaceFirst(ret, "-", "");
			ret = replaceFirst(ret, "[y]", "");
		}
		// Each placeholder is replaced once, so a second "[x]" stays as written. An effectId with no
		// case leaves the text empty and the result is "".
		ret = replaceFirst(ret, "[x]", String.valueOf(x));
		ret = replaceFirst(ret, "[y]", String.valueOf(y));
		ret = replaceFirst(ret, "[z]", String.valueOf(z));
		return ret;
	}

	/**
	 * replace the first occurrence of a target in a string
	 *
	 * @param source string whose part needs to be replaced
	 * @param target target string
	 * @param rep    replacement word
	 * @return String as result
	 */
	private static String replaceFirst(String source, String target, String rep) {
		// Returns source unchanged when target is absent. Otherwise it joins the text before the
		// match, rep, and the text after the match. Example: ("a[x]b[x]", "[x]", "7") gives
		// "a7b[x]".
		int index = source.indexOf(target);
		if (index == -1) {
			return source;
		}
		String s1 = source.substring(0, index);
		String s2 = source.substring(index + target.length(), source.length());
		StringBuffer sb = new StringBuffer(s1);
		sb.append(rep);
		sb.append(s2);
		return sb.toString();
	}
}
