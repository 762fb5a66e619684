/*
 * Holds constant values shared across the screens: one link colour and many Chinese display
 * strings for menus, prompts, results, item tooltips and skill effects, grouped by the screen each
 * group comment names. Texts with {0}, {1} and so on carry numbered slots, while the effect texts
 * use [x], [y] and [z] for an effect's arguments, and effectText1799 mixes both kinds. Several
 * texts repeat the same words under different names; each is its own constant, so editing one
 * leaves its twins unchanged.
 */
package unnamed;

/**
 * Despite the class name, linkColor is the one colour here and all other fields are Strings. Every
 * field is a compile-time constant, which Java copies into each class that reads it, so an edited
 * text shows up on a screen only once that screen's class is compiled again.
 */
public final class Colors {

    // TextLink: colour of a link's target line
    public static final int linkColor = 0x66CCFF;

    // ActionScreen: command menus (modes 0, 1, 5) and their second menus
    public static final String LABEL_0 = "联系";
    public static final String LABEL_1 = "查看资料";
    /**
     * Same words as LABEL_ADD_FRIEND and optionAddFriend.
     */
    public static final String LABEL_2 = "加为好友";
    public static final String LABEL_3 = "交易";
    public static final String LABEL_4 = "更多";
    public static final String LABEL_5 = "移动分组";
    public static final String LABEL_6 = "删除";
    public static final String LABEL_5_0 = "解除关系";
    /**
     * Same words as LABEL_BLACKLIST and optionBlacklist.
     */
    public static final String ALT_0 = "加入黑名单";
    public static final String ALT_1 = "赠送";
    /**
     * BACK_0 and BACK_1 repeat optionSendMessage and optionPet word for word.
     */
    public static final String BACK_0 = "发消息";
    public static final String BACK_1 = "查看宠物";
    public static final String HELP_2 = "训练";

    // ActionScreen: titles, prompts and results
    public static final String TITLE_FORMAT = "在线人数:{0}";
    /**
     * Three slots in order: {0} leads, {1} follows the cost label 费用 and {2} the bonus label 加成;
     * TITLE_FORMAT above has a single slot after its colon.
     */
    public static final String DIALOG_FORMAT = "{0} 费用:{1} 加成:{2}";
    public static final String NONE_TEXT = "无";
    /**
     * One slot each; the rest of the sentence is fixed.
     */
    public static final String MSG_DELETED_FORMAT = "已将{0}删除";
    public static final String MSG_DROP_FORMAT = "已将{0}移出";
    public static final String MSG_CANNOT_DROP = "当前分组不能移动";
    public static final String MSG_CANNOT_OWN = "不能对自己进行此操作";
    /**
     * Both prompt formats take one slot, placed mid-sentence before the question ending 吗?.
     */
    public static final String MSG_DELETE_PROMPT_FORMAT = "确定删除{0}吗?";
    public static final String MSG_CANNOT_END_RELATION = "不能与该成员解除关系";
    public static final String MSG_END_RELATION_PROMPT_FORMAT = "确定与{0}解除关系吗?";

    // ActionScreen: pet stats text (mode 4) and list headers (modes 2, 3)
    public static final String STAT_LABEL_0 = "名字: ";
    /**
     * Each STAT_LABEL and the condition, total and current labels end in a colon and a space, so a
     * value appended directly reads apart from the label; the reached and not-reached words have
     * neither.
     */
    public static final String STAT_LABEL_1 = "防御: ";
    public static final String STAT_LABEL_2 = "等级: ";
    public static final String LABEL_NOT_REACHED = "未达成";
    public static final String LABEL_CONDITION = "条件: ";
    public static final String LABEL_REACHED = "已达成";
    public static final String LABEL_TOTAL = "总数: ";
    public static final String LABEL_CURRENT = "当前: ";

    // GridScreen: slot and link menu labels, indexed by action code
    public static final String LABEL_SPEAK = "发言";
    /**
     * GridScreen labels stay separate from the other screens' labels even where the words match,
     * as LABEL_TRADE does LABEL_3, optionTrade and tradeOption.
     */
    public static final String LABEL_INFO = "查看信息";
    public static final String LABEL_PRIVATE_CHAT = "私聊";
    public static final String LABEL_OPEN = "查看";
    public static final String LABEL_ADD_FRIEND = "加为好友";
    public static final String LABEL_INVITE = "邀请";
    public static final String LABEL_CLEAR_MESSAGES = "清空消息";
    public static final String LABEL_TRADE = "交易";
    /**
     * LABEL_RESERVED, LABEL_SPARE and LABEL_SPARE_ALT hold identical text, so on screen they read
     * the same.
     */
    public static final String LABEL_RESERVED = "暂未开放";
    public static final String LABEL_OPTIONS = "设置";
    public static final String LABEL_WRITE_MAIL = "写邮件";
    public static final String LABEL_REPLY = "回复";
    public static final String LABEL_DISABLED = "不可用";
    public static final String LABEL_FOLLOW = "跟随";
    public static final String LABEL_BROWSE = "浏览";
    public static final String LABEL_CHANNEL_SETTINGS = "频道设置";
    public static final String LABEL_BLOCK_SETTINGS = "屏蔽设置";
    public static final String LABEL_INBOX = "收件箱";
    public static final String LABEL_TEAM_SETTINGS = "队伍设置";
    public static final String LABEL_MORE = "更多";
    public static final String LABEL_DETAILS = "详细资料";
    public static final String LABEL_SUMMARY = "概况";
    public static final String LABEL_MEMBER_LIST = "成员列表";
    public static final String LABEL_LEAVE_CHANNEL = "退出频道";
    public static final String LABEL_MANAGE = "管理";
    public static final String LABEL_REMOVE_MEMBER = "请离队伍";
    public static final String LABEL_BLACKLIST = "加入黑名单";
    /**
     * Same one-character text as NONE_TEXT.
     */
    public static final String LABEL_NONE = "无";
    public static final String LABEL_SPARE = "暂未开放";
    public static final String LABEL_SPARE_ALT = "暂未开放";
    public static final String LABEL_COMPOSE = "写消息";

    // GridScreen: messages and title
    public static final String MSG_SELF_CHAT = "不能和自己私聊";
    public static final String MSG_SELF_OPEN = "这是你自己";
    public static final String MSG_SELF_ADD = "不能添加自己";
    /**
     * NOTICE_ numbers skip 3 and 6: only 1, 2, 4, 5 and 7 have texts.
     */
    public static final String NOTICE_1 = "队伍已解散";
    public static final String NOTICE_2 = "你已离开队伍";
    public static final String NOTICE_4 = "对方拒绝了你的邀请";
    public static final String NOTICE_5 = "对方已下线";
    public static final String NOTICE_7 = "发言过于频繁,请稍后再试";
    public static final String MSG_RESULT_FALLBACK = "操作失败";
    /**
     * Neither header piece carries spacing or punctuation of its own.
     */
    public static final String HEADER_SEPARATOR = "消息";
    public static final String HEADER_SUFFIX = "频道";

    // ItemMenuScreen: player menu and its sub-menus
    public static final String optionViewProfile = "查看资料";
    public static final String optionContact = "联系";
    public static final String optionAddFriend = "加为好友";
    public static final String optionTrade = "交易";
    public static final String optionActions = "互动";
    public static final String optionMore = "更多";
    public static final String optionSendMessage = "发消息";
    public static final String optionPet = "查看宠物";
    public static final String optionBlacklist = "加入黑名单";
    /**
     * optionRemoveFriend adds 好友 to the bare 删除 of LABEL_6, so the two texts are not
     * interchangeable.
     */
    public static final String optionRemoveFriend = "删除好友";
    public static final String optionGift = "赠送";
    public static final String optionFollow = "跟随";
    public static final String optionOwnerAction = "收为徒弟";
    public static final String optionCommonAction = "切磋";
    public static final String optionOutsiderAction = "拜为师父";
    public static final String optionPartyAction = "邀请入队";

    // ItemListScreen
    public static final String noResultText = "没有找到相关信息";
    /**
     * Four slots with no separator between {0} and {1}, so the two values passed there print
     * joined; {2} precedes the view word 查看 and {3} the back word 返回.
     */
    public static final String listKeyHintFormat = "{0}{1}选择 {2}查看 {3}返回";

    // BattleScreen: rankings
    public static final String sendMessageOption = "发消息";
    public static final String viewProfileOption = "查看资料";
    public static final String tradeOption = "交易";
    /**
     * rankPrefix and every valueLabel open with a space and close with a colon, so each can follow
     * a name directly and be followed by its number; unranked has no leading space.
     */
    public static final String rankPrefix = " 排名:";
    public static final String unranked = "未上榜";
    public static final String valueLabelZero = " 等级:";
    public static final String valueLabelOne = " 金钱:";
    public static final String valueLabelTwo = " 声望:";
    public static final String valueLabelThree = " 战绩:";
    public static final String valueLabelFour = " 积分:";
    public static final String valueLabelFive = " 数值:";

    // BattleStepper: captions of turn steps
    public static final String attackText = "攻击";
    /**
     * defendText has the same words as STAT_LABEL_1 and primaryValueLabel, without their colons.
     */
    public static final String defendText = "防御";
    public static final String itemText = "使用物品";
    /**
     * itemMissText is itemText with 失败 ('failed') appended.
     */
    public static final String itemMissText = "使用物品失败";
    public static final String waitText = "等待";

    // BattleMenuState and TradeState: loading text, task results and dialog titles
    public static final String loadingLead = "正在";
    /**
     * The four loading pieces, joined in order, equal loadingFormat with its slots left out:
     * 正在读取数据,请稍候. In loadingFormat the slots {0} to {3} sit before, between and after those
     * pieces.
     */
    public static final String loadingMiddle = "读取";
    public static final String loadingJoin = "数据";
    public static final String loadingTail = ",请稍候";
    public static final String loadingFormat = "{0}正在{1}读取{2}数据{3},请稍候";
    /**
     * The resultCode texts are numbered One to Three; no text for any other code is kept here.
     */
    public static final String resultCodeOneText = "今日次数已用完";
    public static final String resultCodeTwoText = "等级不足";
    public static final String resultCodeThreeText = "背包已满";
    /**
     * acceptedFormat and completedFormat take one slot after the colon; completedFormat begins
     * with the same words as submitTitle.
     */
    public static final String acceptedFormat = "接受任务:{0}";
    public static final String completedFormat = "完成任务:{0}";
    public static final String detailTitle = "任务描述";
    public static final String rewardTitle = "任务奖励";
    public static final String submitTitle = "完成任务";

    // EncounterState
    public static final String confirmOption = "前往";
    /**
     * optionPrefix is a single middle-dot character.
     */
    public static final String optionPrefix = "·";

    // ItemDetailScreen: shop pages
    public static final String shopHeader = "商城";
    /**
     * confirmFormat has one slot; costPrompt, nameLabel, descriptionLabel and costLabel end in a
     * colon with no space after.
     */
    public static final String confirmFormat = "确定购买{0}吗?";
    public static final String costPrompt = "需要花费:";
    public static final String nameLabel = "名称:";
    public static final String descriptionLabel = "说明:";
    public static final String costLabel = "价格:";
    public static final String emptyText = "暂无商品";

    // ItemDetailView
    public static final String firstLabel = "发布者:";
    public static final String secondLabel = "接受者:";
    public static final String detailLabel = "物品:";
    public static final String statusLabel = "状态:";
    public static final String rangeDetailLabel = "等级范围:";
    /**
     * rangeDetailLabel, a low level, rangeSeparator, a high level and rangeSuffix, put in that
     * order, read for 10 and 20: 等级范围:10-20级.
     */
    public static final String rangeSeparator = "-";
    public static final String rangeSuffix = "级";
    /**
     * Same text as descriptionLabel and lootFooterLabel.
     */
    public static final String footerLabel = "说明:";

    // EquipForgeScreen: item menu options
    public static final String discardOption = "丢弃";
    public static final String itemMenuOption = "操作";
    public static final String identifyOption = "鉴定";
    public static final String useOption = "使用";
    public static final String equipOption = "装备";
    public static final String activateOption = "激活";
    public static final String repairOption = "修理";
    /**
     * Of repair, refine, star and extra, only star and extra have a matching confirm text here
     * (starConfirmText, extraConfirmText); repair has repairConfirmFormat.
     */
    public static final String refineOption = "精炼";
    public static final String starOption = "升星";
    public static final String extraOption = "附加";
    public static final String materialOption = "改造";
    public static final String lootOption = "开启";

    // EquipForgeScreen: prompts and results
    public static final String keyHintFormat = "{0}确定 {1}返回 {2}菜单";
    /**
     * Three slots, one before each of the confirm, back and menu words.
     */
    public static final String discardConfirmFormat = "确定丢弃{0}吗?";
    public static final String discardDoneText = "丢弃成功";
    public static final String reloadDoneText = "背包已刷新";
    /**
     * identifyResult texts run 1 to 3 and attachResult texts 3 to 6; no attachResult 1 or 2 is
     * kept.
     */
    public static final String identifyResult1Text = "鉴定失败";
    public static final String identifyResult2Text = "缺少鉴定所需的物品";
    public static final String identifyResult3Text = "该物品无需鉴定";
    public static final String equipDoneFormat = "已装备{0}";
    public static final String attachResult3Text = "等级不足,无法装备";
    public static final String attachResult4Text = "该物品不能这样装备";
    public static final String attachResult5Text = "装备栏已满";
    public static final String attachResult6Text = "战斗中无法更换装备";
    public static final String useDoneFormat = "使用了{0}";
    public static final String useConfirmText = "确定使用";
    public static final String starConfirmText = "确定为这件装备升星吗?";
    public static final String extraConfirmText = "确定为这件装备附加属性吗?";
    /**
     * The slots appear out of order: {1} is printed first, then {0}, so with sword as {0} and kit
     * as {1} the text reads 确定用kit修理sword吗?.
     */
    public static final String repairConfirmFormat = "确定用{1}修理{0}吗?";
    /**
     * materialConfirmPrefix and materialConfirmMiddle are fragments without slots; what goes
     * between and after them is not in these constants.
     */
    public static final String materialConfirmPrefix = "确定将";
    public static final String materialConfirmMiddle = "用于";
    public static final String lootHintText = "确定键使用 返回键取消";
    /**
     * Same text as nameLabel.
     */
    public static final String lootTitleLabel = "名称:";
    public static final String lootFooterLabel = "说明:";
    /**
     * lootConfirmFormat is useConfirmText followed by {0} and the question ending 吗?.
     */
    public static final String lootConfirmFormat = "确定使用{0}吗?";

    // ItemInfo: tooltip lines
    public static final String rangeLabel = "范围:";
    public static final String soldText = "已出售";
    public static final String unsoldText = "未出售";
    public static final String equipText = "可装备";
    public static final String markedText = "(已标记)";
    public static final String qualityLabel = "品质:";
    public static final String specialKindText = "任务物品";
    public static final String primaryValueLabel = "防御:";
    public static final String secondaryValueLabel = "速度:";
    public static final String damageLabel = "物理伤害:";
    public static final String altDamageLabel = "魔法伤害:";
    /**
     * Seven weapon-kind names whose suffixes step by ten from 110 to 170.
     */
    public static final String subKindName110 = "剑";
    public static final String subKindName120 = "刀";
    public static final String subKindName130 = "斧";
    public static final String subKindName140 = "枪";
    public static final String subKindName150 = "弓";
    public static final String subKindName160 = "杖";
    public static final String subKindName170 = "匕首";
    /**
     * gradeSeparator has a space on each side of its hyphen.
     */
    public static final String gradeSeparator = " - ";
    /**
     * The gradeAbove names step down by ten from 30 to -20, then gradeLowest: seven words, from
     * best to worst.
     */
    public static final String gradeAbove30 = "完美";
    public static final String gradeAbove20 = "优秀";
    public static final String gradeAbove10 = "精良";
    public static final String gradeAbove0 = "普通";
    public static final String gradeAboveMinus10 = "粗糙";
    public static final String gradeAboveMinus20 = "破损";
    public static final String gradeLowest = "残破";
    public static final String boundText = "已绑定";
    public static final String linkLabel = "魔链:";
    public static final String textLabel = "备注:";
    public static final String tagsLabel = "标签:";
    public static final String noDetailsText = "暂无详细信息";
    public static final String slotLabel = "位置:";
    public static final String durabilityLabel = "耐久:";
    /**
     * requirementPrefix opens a parenthesis that it does not close.
     */
    public static final String requirementPrefix = "职业需求(";
    public static final String damageRequirementLabel = "需要力量:";
    public static final String defenseRequirementLabel = "需要体质:";

    // EffectEntry: set effect lines, numbered "(2件)..."
    public static final String effectsHeader = "套装效果:";
    /**
     * Holds only the closing part after each number; the opening parenthesis and the count are not
     * in this constant, and for 2 the whole reads (2件).
     */
    public static final String effectIndexSeparator = "件)";

    // SkillEffectHandler: effect texts; [x] [y] [z] are the effect's arguments
    public static final String effectText257 = "攻击力+[x]-[y]";
    /**
     * Texts with [x]-[y], such as 257 and 259, show a range from [x] to [y]; those with [x]% show
     * the argument as a percentage.
     */
    public static final String effectText258 = "攻击力+[x]%";
    public static final String effectText259 = "法术攻击+[x]-[y]";
    public static final String effectText260 = "法术攻击+[x]%";
    public static final String effectText261 = "攻击速度+[x]";
    public static final String effectText262 = "施法速度+[x]";
    /**
     * All three slots in order: chance in percent, extra damage, then seconds.
     */
    public static final String effectText263 = "[x]%几率造成[y]点额外伤害,持续[z]秒";
    public static final String effectText264 = "命中后[x]%几率追加[y]点伤害";
    public static final String effectText265 = "[x]%几率使目标流血,每秒[y]点,持续[z]秒";
    public static final String effectText266 = "[x]%几率使目标防御降低[y]%";
    public static final String effectText267 = "无视目标[x]点防御";
    public static final String effectText268 = "无视目标[x]%防御";
    public static final String effectText269 = "[x]%几率使目标攻击降低[y]%";
    public static final String effectText270 = "对人形怪物伤害增加[x]%";
    public static final String effectText271 = "对野兽伤害增加[x]%";
    public static final String effectText272 = "对亡灵伤害增加[x]%";
    /**
     * The run jumps from 272 to 275; 273 and 274 have no text here.
     */
    public static final String effectText275 = "对精英怪物伤害增加[x]%";
    public static final String effectText513 = "命中+[x]";
    public static final String effectText514 = "[x]%几率使目标眩晕";
    public static final String effectText515 = "命中率+[x]%";
    public static final String effectText516 = "[x]%几率使目标减速";
    public static final String effectText517 = "[x]%几率使目标沉默";
    public static final String effectText518 = "[x]%几率使目标混乱";
    public static final String effectText519 = "[x]%几率使目标定身";
    public static final String effectText520 = "致命一击几率+[x]%";
    public static final String effectText521 = "压碎性打击几率+[x]%";
    public static final String effectText522 = "中毒几率+[x]%";
    /**
     * 523 and 524 state [x] in milliseconds, while 263 and 265 count [z] in seconds.
     */
    public static final String effectText523 = "冰冻减速时间+[x]毫秒";
    public static final String effectText524 = "中毒持续时间+[x]毫秒";
    public static final String effectText769 = "火焰抗性+[x]%";
    public static final String effectText770 = "冰霜抗性+[x]%";
    public static final String effectText771 = "闪电抗性+[x]%";
    public static final String effectText772 = "毒素抗性+[x]%";
    public static final String effectText773 = "所有抗性+[x]%";
    public static final String effectText774 = "防御力+[x]";
    public static final String effectText775 = "防御力+[x]%";
    public static final String effectText776 = "闪避+[x]";
    public static final String effectText777 = "魔法抗性+[x]%";
    public static final String effectText778 = "格挡几率+[x]%";
    public static final String effectText779 = "闪避几率+[x]%";
    public static final String effectText780 = "受到的物理伤害减少[x]%";
    public static final String effectText781 = "受到的法术伤害减少[x]%";
    public static final String effectText782 = "反弹[x]%所受伤害";
    public static final String effectText783 = "减速抗性+[x]%";
    public static final String effectText784 = "眩晕抗性+[x]%";
    public static final String effectText785 = "沉默抗性+[x]%";
    public static final String effectText786 = "混乱抗性+[x]%";
    public static final String effectText787 = "定身抗性+[x]%";
    public static final String effectText788 = "受到的伤害减少[x]点";
    public static final String effectText789 = "受到的法术伤害减少[x]点";
    public static final String effectText790 = "中毒时间减少[x]%";
    public static final String effectText791 = "冰冻时间减少[x]%";
    public static final String effectText792 = "[x]%几率免疫控制效果";
    public static final String effectText1025 = "力量+[x]";
    public static final String effectText1026 = "智力+[x]";
    public static final String effectText1027 = "敏捷+[x]";
    public static final String effectText1028 = "体质+[x]";
    public static final String effectText1029 = "所有属性+[x]";
    public static final String effectText1030 = "精神+[x]";
    public static final String effectText1031 = "耐力+[x]";
    public static final String effectText1032 = "生命上限+[x]";
    public static final String effectText1033 = "生命上限+[x]%";
    public static final String effectText1034 = "法力上限+[x]";
    public static final String effectText1035 = "法力上限+[x]%";
    public static final String effectText1036 = "移动速度+[x]%";
    public static final String effectText1037 = "所有技能等级+[x]";
    public static final String effectText1038 = "[x]%几率无视目标闪避";
    public static final String effectText1281 = "[x]%伤害转化为生命";
    public static final String effectText1282 = "[x]%伤害转化为法力";
    public static final String effectText1283 = "每秒恢复生命[x]点";
    public static final String effectText1284 = "每秒恢复法力[x]点";
    public static final String effectText1285 = "击杀目标后恢复生命[x]点";
    public static final String effectText1286 = "击杀目标后恢复法力[x]点";
    public static final String effectText1287 = "药品恢复效果+[x]%";
    public static final String effectText1288 = "生命恢复速度+[x]%";
    public static final String effectText1537 = "获得经验+[x]%";
    public static final String effectText1538 = "获得金钱+[x]%";
    public static final String effectText1539 = "物品掉落率+[x]%";
    public static final String effectText1540 = "负重+[x]";
    public static final String effectText1541 = "耐久消耗减少[x]%";
    public static final String effectText1793 = "攻击时[x]%几率造成双倍伤害";
    public static final String effectText1794 = "被击中时[x]%几率反击";
    public static final String effectText1795 = "攻击时[x]%几率恢复[y]点生命";
    public static final String effectText1796 = "被击中时[x]%几率恢复[y]点法力";
    public static final String effectText1797 = "攻击时[x]%几率使目标燃烧";
    /**
     * effectText1798 stops right after 使目标 ('makes the target') with no status word; the
     * statusName constants below list the words for it.
     */
    public static final String effectText1798 = "攻击时[x]%几率使目标";
    /**
     * effectText1799 has both an [x] slot and a {0} slot, so filling it needs both kinds of
     * substitution.
     */
    public static final String effectText1799 = "击败目标时[x]%几率获得{0}";
    public static final String effectText1800 = "死亡时[x]%几率原地复活";
    public static final String effectText2049 = "受到的伤害增加[x]%";
    public static final String effectText2050 = "移动速度降低[x]%";
    public static final String effectText2051 = "命中降低[x]";
    /**
     * The last four texts jump from 2051 to 4870.
     */
    public static final String effectText4870 = "技能伤害+[x]%";
    public static final String effectText4871 = "[x]%几率使目标受到的伤害增加[y]%";
    public static final String effectText4872 = "技能冷却时间减少[x]%";
    public static final String effectText4873 = "[x]%几率使目标无法使用技能";

    // SkillEffectHandler: status names for effect 1798
    public static final String statusName1 = "眩晕";
    /**
     * Status numbers run 1 to 10 and then 20; 11 to 19 have no name.
     */
    public static final String statusName2 = "冰冻";
    public static final String statusName3 = "中毒";
    public static final String statusName4 = "减速";
    public static final String statusName5 = "沉默";
    public static final String statusName6 = "混乱";
    public static final String statusName7 = "定身";
    public static final String statusName8 = "昏睡";
    public static final String statusName9 = "燃烧";
    public static final String statusName10 = "流血";
    public static final String statusName20 = "虚弱";

    // SkillScreen: menus, tabs and help texts (the tabs and help texts also GuildPage's)
    public static final String removeOption = "卸下";
    /**
     * learnOption's text means upgrade, not learn; equipExtraOption's text means replace.
     */
    public static final String equipExtraOption = "更换";
    public static final String learnOption = "升级";
    public static final String renameOption = "修改名字";
    public static final String statsTab = "属性";
    public static final String equipTab = "装备";
    public static final String skillTab = "技能";
    /**
     * The first four stat help texts each start with a stat name and a colon, the fifth and sixth
     * with HP and MP.
     */
    public static final String firstStatHelp = "力量:提高物理攻击力";
    public static final String secondStatHelp = "智力:提高法术攻击力和法力上限";
    public static final String thirdStatHelp = "体质:提高生命上限";
    public static final String fourthStatHelp = "敏捷:提高命中和闪避";
    public static final String fifthStatHelp = "生命值:降到0时角色死亡";
    public static final String sixthStatHelp = "法力值:施放技能时消耗";
    public static final String hpThresholdHelp = "生命值低于该百分比时自动使用补血药品";
    public static final String mpThresholdHelp = "法力值低于该百分比时自动使用补蓝药品";

    // SkillScreen: equip and unequip results
    public static final String requestFailed = "请求失败";
    /**
     * There is no equipErrorOne; requestFailed and extraEquipErrorOne hold the same words.
     */
    public static final String equipErrorTwo = "等级不足";
    public static final String equipErrorThree = "职业不符";
    public static final String equipErrorFour = "该物品不能装备";
    public static final String equipErrorFive = "装备位置不正确";
    public static final String equipErrorSix = "物品不存在";
    public static final String equipErrorSeven = "力量不足";
    public static final String equipErrorEight = "体质不足";
    public static final String equipErrorNine = "物品已损坏";
    public static final String equipErrorTen = "战斗中不能更换装备";
    public static final String equipErrorEleven = "物品未鉴定";
    public static final String extraEquipErrorOne = "请求失败";
    public static final String extraEquipErrorTwo = "附加栏已满";
    public static final String extraEquipErrorThree = "等级不足";
    public static final String extraEquipErrorFour = "该物品不能放入附加栏";
    public static final String extraEquipErrorFive = "物品不存在";
    public static final String extraEquipErrorSix = "战斗中无法操作";
    /**
     * unequipErrorTwo and extraUnequipErrorTwo differ only in the verb after the comma: 卸下 versus
     * 取下.
     */
    public static final String unequipErrorTwo = "背包已满,无法卸下";
    public static final String unequipErrorThree = "战斗中无法卸下";
    public static final String extraUnequipErrorTwo = "背包已满,无法取下";
    public static final String cannotEquipHere = "这里不能使用附加栏";
    public static final String emptySlot = "空";

    // SkillScreen: rename form
    public static final String renamePrompt = "确定要修改角色名字吗?";
    /**
     * The fee of 10 is written into the text, not a slot.
     */
    public static final String renamePromptTail = "修改名字需要花费10";
    public static final String nameFieldLabel = "新名字";
    /**
     * By the rule stated here, four Chinese characters make 8 bytes, the most allowed, and two
     * make 4.
     */
    public static final String nameLengthRule = "名字长度为3到8个字节,一个汉字占2个字节";
    public static final String renameNote = "修改后原名字将不再保留";
    public static final String alertTitle = "提示";
    public static final String nameHasSpaces = "名字不能包含空格";
    public static final String nameEmpty = "名字不能为空";

    // SkillScreen: property chooser; the first two characters of each label are dropped when
    // it is announced
    public static final String firstProperty = "1.攻击型";
    /**
     * Each label's first two characters are its number and dot, and those are what gets dropped,
     * so 1.攻击型 is announced as 攻击型; a two-digit number such as 10. would leave its dot in the
     * announced name.
     */
    public static final String secondProperty = "2.防御型";
    public static final String thirdProperty = "3.均衡型";
    public static final String propertyTitle = "选择属性";
    public static final String propertyChosenFormat = "你选择了{0}";

    // SkillScreen and GuildPage: bonus lines, each followed by a percentage
    public static final String firstBonusLabel = "致命一击:";
    /**
     * Twelve labels, first to twelfth, each ending in a colon with no space.
     */
    public static final String secondBonusLabel = "闪避几率:";
    public static final String thirdBonusLabel = "火焰抗性:";
    public static final String fourthBonusLabel = "冰霜抗性:";
    public static final String fifthBonusLabel = "闪电抗性:";
    public static final String sixthBonusLabel = "毒素抗性:";
    public static final String seventhBonusLabel = "魔法抗性:";
    public static final String eighthBonusLabel = "伤害减免:";
    public static final String ninthBonusLabel = "法术减免:";
    public static final String tenthBonusLabel = "伤害反弹:";
    public static final String eleventhBonusLabel = "经验加成:";
    public static final String twelfthBonusLabel = "金钱加成:";
    public static final String statsFooter = "(按返回键关闭)";

    // SkillScreen: skill details
    public static final String cooldownLabel = "冷却时间:";
    /**
     * levelPrefix, a level and levelSuffix put together read, for 5, 当前等级:5级.
     */
    public static final String levelPrefix = "当前等级:";
    public static final String levelSuffix = "级";
    public static final String nextLevelLabel = "下一等级";
    /**
     * requiredLevelLabel ends in a colon; nextLevelLabel does not.
     */
    public static final String requiredLevelLabel = "需要人物等级:";

    // GuildPage: allocation results
    public static final String pointsAllocatedText = "属性点分配成功";
    /**
     * The two allocation results differ only in 成功 versus 失败.
     */
    public static final String pointsNotAllocatedText = "属性点分配失败";
    public static final String allocateConfirmText = "确定分配属性点吗?";

    // GuildPage: damage summary rows; poisonDamageFormat takes the poison damage per second and its seconds
    public static final String baseAttackLabel = "基础攻击:";
    /**
     * elementDamageLabel alone has no colon; the element labels after it are one character each
     * followed by a colon.
     */
    public static final String elementDamageLabel = "元素伤害";
    public static final String darkLabel = "暗:";
    public static final String fireLabel = "火:";
    public static final String iceLabel = "冰:";
    public static final String lightningLabel = "电:";
    public static final String poisonLabel = "毒:";
    /**
     * With 12 and 3 it reads 每秒12点,持续3秒.
     */
    public static final String poisonDamageFormat = "每秒{0}点,持续{1}秒";

    // GuildPage: report rows (its other rows use the SkillScreen bonus labels)
    public static final String blockLabel = "格挡:";
    /**
     * dodgeLabel is shorter than secondBonusLabel, which adds 几率 ('chance') to the same word.
     */
    public static final String dodgeLabel = "闪避:";
    public static final String hpRegenLabel = "生命回复:";
    public static final String mpRegenLabel = "法力回复:";
    public static final String lifeStealLabel = "生命吸取:";

    /**
     * The only constructor is private, so no instance is made and every member is read through the
     * class.
     */
    private Colors() {
    }
}
