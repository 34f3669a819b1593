/*
 * Holds only static final constants for the room game: integer codes and media file names, with no
 * methods and no state. The ints form separate scales: operation codes in 100–105, 151–157,
 * 201–209 and 271–277; progress values 1–12, where the EVEN_ names take odd values and the DUR_
 * names even ones; and state values 0–6 and 10–28. GameLogManager uses GAME_PRO_DUR_ONE as the
 * threshold before it turns a progress value into a daytime label index with gamePro / 2 - 1. The
 * remaining fields are .mp3 and .mp4 file names, given either singly or as arrays whose entries
 * are mostly numbered from 01.
 */
package com.pribedor.lrcq.core.manager.room;

/**
 * The int and single String fields are compile-time constants, so Java inlines them into the
 * classes that use them. Changing a value therefore requires rebuilding those classes as well.
 */
public class GameConstant {
    //阶段
    public static final int GAME_OPT_SET_SEQ = 271;
    /**
     * Together with GAME_OPT_SET_SEQ these take 271 to 277, one apart and clear of the 100s and
     * 200s used by the other opt codes, so all opt constants stay distinct and can share one
     * switch. GAME_OPT_HANDE_BADGE (272) and GAME_OPT_HANDLE_BADGE (205) are separate codes
     * despite their near-identical names.
     */
    public static final int GAME_OPT_HANDE_BADGE = 272;
    public static final int GAME_OPT_VOTE_BADGE = 273;
    public static final int GAME_OPT_ADMIT_WOLF = 274;
    public static final int GAME_OPT_ADMIT_CHIEF_BADGE = 275;
    public static final int GAME_OPT_ADMIT_CHIEF_TEAR = 276;
    public static final int GAME_OPT_ADMIT_SHOOT = 277;

    //游戏进程
    public static final int GAME_OPT_GUARD_KEEP = 102;
    /**
     * The 200s codes are listed out of order. With GAME_OPT_WOLF_SINCE and GAME_OPT_TEAR_BADGE
     * below, they fill 201–209 with no gaps and no repeats.
     */
    public static final int GAME_OPT_KILL_SPEAK = 208;
    public static final int GAME_OPT_HANDLE_BADGE = 205;
    public static final int GAME_OPT_HUNTER_SHOOT = 207;
    public static final int GAME_OPT_CHIEF_SAY = 202;
    public static final int GAME_OPT_CHIEF_VOTE = 204;
    public static final int GAME_OPT_CHIEF_OUT = 203;
    public static final int GAME_OPT_CHIEF_IN = 201;
    /**
     * These lines and GAME_OPT_GUARD_KEEP above fill 101–105 with one code each.
     */
    public static final int GAME_OPT_WITCH_DRUG = 105;
    public static final int GAME_OPT_WITCH_SAVE = 104;
    public static final int GAME_OPT_WOLF_KILL = 103;
    public static final int GAME_OPT_PROPHET_CHECK = 101;
    public static final int GAME_OPT_SUBMIT_DEATH_SHOW = 157;
    public static final int GAME_OPT_SUBMIT_EXILE_VOTE = 156;
    public static final int GAME_OPT_SUBMIT_EXILE_SPEAK_ONE = 155;
    public static final int GAME_OPT_SUBMIT_CHIEF_VOTE = 154;
    public static final int GAME_OPT_SUBMIT_CHIEF_ONE = 153;
    public static final int GAME_OPT_SUBMIT_KILL_ONE = 152;
    /**
     * The GAME_OPT_SUBMIT_ codes run 151–157 upward from this line, listed in reverse.
     * GAME_OPT_SUBMIT_SINCE_SHOW below is 100, outside that run and just under
     * GAME_OPT_PROPHET_CHECK (101).
     */
    public static final int GAME_OPT_SUBMIT_PHASE_ONE = 151;
    public static final int GAME_OPT_SUBMIT_SINCE_SHOW = 100;
    public static final int GAME_OPT_WOLF_SINCE = 209;
    public static final int GAME_OPT_TEAR_BADGE = 206;

    /**
     * GAME_PRO_DUR_n equals 2n (ONE is 2, SIX is 12), though the lines are listed out of order.
     * Through gamePro / 2 - 1 in GameLogManager they map to label indexes 0–5; for example,
     * GAME_PRO_DUR_THREE gives 6 / 2 - 1 = 2.
     */
    public static final int GAME_PRO_DUR_FIVE = 10;
    public static final int GAME_PRO_DUR_FOUR = 8;
    public static final int GAME_PRO_DUR_THREE = 6;
    public static final int GAME_PRO_DUR_TWO = 4;
    public static final int GAME_PRO_DUR_SIX = 12;
    public static final int GAME_PRO_DUR_ONE = 2;

    /**
     * GAME_PRO_EVEN_n equals 2n - 1, so each sits one below GAME_PRO_DUR_n and the two groups
     * interleave as 1, 2, 3 … 12. Integer division gives each odd value the same label index as
     * the DUR value just below it; for example, 7 / 2 - 1 = 2, the same as DUR_THREE.
     */
    public static final int GAME_PRO_EVEN_THREE = 5;
    public static final int GAME_PRO_EVEN_SIX = 11;
    public static final int GAME_PRO_EVEN_FOUR = 7;
    public static final int GAME_PRO_EVEN_FIVE = 9;
    public static final int GAME_PRO_EVEN_ONE = 1;
    public static final int GAME_PRO_EVEN_TWO = 3;

    /**
     * The DUR states fill 10–28 with each value used once, but they are listed by name rather than
     * by value. The lowest is GAME_STATE_DUR_CHIEF_IN (10) and the highest is
     * GAME_STATE_DUR_BADGE_SKILL (28).
     */
    public static final int GAME_STATE_DUR_BADGE_SKILL = 28;
    public static final int GAME_STATE_DUR_BADGE_SPEAK_ONE = 21;
    public static final int GAME_STATE_DUR_BADGE_SPEAK_TWO = 24;
    public static final int GAME_STATE_DUR_BADGE_VOTE_ONE = 22;
    public static final int GAME_STATE_DUR_BADGE_VOTE_RESULT_ONE = 23;
    public static final int GAME_STATE_DUR_BADGE_VOTE_RESULT_TWO = 26;
    public static final int GAME_STATE_DUR_BADGE_VOTE_TWO = 25;
    public static final int GAME_STATE_DUR_BAGEE_LAST_WORD = 27;
    public static final int GAME_STATE_DUR_CHIEF_IN = 10;
    public static final int GAME_STATE_DUR_CHIEF_SAY_ONE = 11;
    public static final int GAME_STATE_DUR_CHIEF_SAY_TWO = 14;
    /**
     * At 20, this sits between GAME_STATE_DUR_KILL_SKILL (19) and GAME_STATE_DUR_BADGE_SPEAK_ONE
     * (21) in value order.
     */
    public static final int GAME_STATE_DUR_CHIEF_SET = 20;
    public static final int GAME_STATE_DUR_CHIEF_VOTE_ONE = 12;
    public static final int GAME_STATE_DUR_CHIEF_VOTE_RESULT_ONE = 13;
    public static final int GAME_STATE_DUR_CHIEF_VOTE_RESULT_TWO = 16;
    public static final int GAME_STATE_DUR_CHIEF_VOTE_TWO = 15;
    public static final int GAME_STATE_DUR_DEATH_RESULT_SHOW = 17;
    public static final int GAME_STATE_DUR_KILL_LAST_WORD = 18;
    public static final int GAME_STATE_DUR_KILL_SKILL = 19;

    //夜晚阶段
    public static final int GAME_STATE_EVEN_PROPHETCHECK = 2;    //预言家验人
    /**
     * The night states take 2–6, below the 10–28 DUR range, which leaves 7–9 unused by any state
     * constant here.
     */
    public static final int GAME_STATE_EVEN_GUARDKEEP = 3;		//守卫守人
    public static final int GAME_STATE_EVEN_WOLFKILL = 4;		//狼刀
    public static final int GAME_STATE_EVEN_SITCHSAVE = 5;		//女巫用药
    /**
     * This shares its trailing comment with the line above, but the values differ: 6 here versus
     * 5.
     */
    public static final int GAME_STATE_EVEN_SITCHDRUG = 6;		//女巫用药

    /**
     * This 0–2 scale overlaps the night states: GAME_STATE_GAME_OVER and
     * GAME_STATE_EVEN_PROPHETCHECK are both 2. An int compared against both groups cannot tell
     * them apart; they differ only by where the int is read from.
     */
    public static final int GAME_STATE_GAME_PRE = 0;			//游戏准备
    public static final int GAME_STATE_GAME_START = 1;			//游戏开始
    public static final int GAME_STATE_GAME_OVER = 2;			//游戏结束

    /**
     * This is a bare file name with no directory part, and the audio arrays that follow hold names
     * of the same form. GAME_AUDIO_SEER_NIGHT_NO_WITCH equals GAME_AUDIO_SEER_NIGHT without
     * seer05.mp3.
     */
    public static final String NIGHT_ENTER = "night_enter.mp3";//入夜录音
    /**
     * 村民的夜晚音频
     */
    public static final String[] GAME_AUDIO_VILLAGER_NIGHT = new String[]{"villager01.mp3",
            "villager02.mp3", "villager03.mp3", "villager04.mp3",
            "villager05.mp3"};
    /**
     * 狼人的夜晚音频
     */
    public static final String[] GAME_AUDIO_WOLF_NIGHT = new String[]{"wolf01.mp3",
            "wolf02.mp3", "wolf03.mp3", "wolf04.mp3", "wolf05.mp3",
            "wolf06.mp3", "wolf07.mp3"};
    /**
     * 猎人的夜晚音频
     */
    public static final String[] GAME_AUDIO_HUNTER_NIGHT = new String[]{"hunter01.mp3",
            "hunter02.mp3", "hunter03.mp3", "hunter04.mp3"};
    /**
     * 女巫的夜晚音频
     */
    public static final String[] GAME_AUDIO_WITCH_NIGHT = new String[]{"witch01.mp3",
            "witch02.mp3", "witch03.mp3", "witch04.mp3", "witch05.mp3",
            "witch06.mp3", "witch07.mp3", "witch08.mp3", "witch09.mp3"};
    /**
     * 守卫的夜晚音频
     */
    public static final String[] GAME_AUDIO_SAVIOR_NIGHT = new String[]{
            "savior01.mp3", "savior02.mp3", "savior03.mp3", "savior04.mp3",
            "savior05.mp3", "savior06.mp3"};
    /**
     * 预言家的夜晚音频
     */
    public static final String[] GAME_AUDIO_SEER_NIGHT = new String[]{"seer01.mp3",
            "seer02.mp3", "seer03.mp3", "seer04.mp3", "seer05.mp3",
            "seer06.mp3"};

    /**
     * 预言家的夜晚音频 没有解药
     */
    public static final String[] GAME_AUDIO_SEER_NIGHT_NO_WITCH = new String[]{"seer01.mp3",
            "seer02.mp3", "seer03.mp3", "seer04.mp3", "seer06.mp3"};
    /**
     * 猎人杀人后的音频
     */
    public static final String[] GAME_AUDIO_HUNTER_KILL = new String[]{
            "hunter_kill01.mp3", "hunter_kill02.mp3", "hunter_kill03.mp3",
            "hunter_kill04.mp3", "hunter_kill05.mp3", "hunter_kill06.mp3",
            "hunter_kill07.mp3", "hunter_kill08.mp3", "hunter_kill09.mp3",
            "hunter_kill10.mp3", "hunter_kill11.mp3", "hunter_kill12.mp3",};
    /**
     * 发言顺序的音频
     */
    public static final String[] GAME_AUDIO_SPEAKER = new String[]{
            "speak01.mp3", "speak02.mp3", "speak03.mp3", "speak04.mp3",
            "speak05.mp3", "speak06.mp3", "speak07.mp3", "speak08.mp3",
            "speak09.mp3", "speak10.mp3", "speak11.mp3", "speak12.mp3"};

    /**
     * 警长被选上后的音频
     */
    public static final String[] GAME_AUDIO_POLICE_SELECTED = new String[]{
            "police_selected01.mp3", "police_selected02.mp3",
            "police_selected03.mp3", "police_selected04.mp3",
            "police_selected05.mp3", "police_selected06.mp3",
            "police_selected07.mp3", "police_selected08.mp3",
            "police_selected09.mp3", "police_selected10.mp3",
            "police_selected11.mp3", "police_selected12.mp3"};

    /**
     * 出现死亡后，死者遗言的音频
     */
    public static final String[] GAME_AUDIO_DEATH_LAST_WORDS = new String[]{
            "death_last_words01.mp3", "death_last_words02.mp3",
            "death_last_words03.mp3", "death_last_words04.mp3",
            "death_last_words05.mp3", "death_last_words06.mp3",
            "death_last_words07.mp3", "death_last_words08.mp3",
            "death_last_words09.mp3", "death_last_words10.mp3",
            "death_last_words11.mp3", "death_last_words12.mp3"};
    /**
     * 出现死亡后，死者不说遗言的音频
     */
    public static final String[] GAME_AUDIO_DEATH_NO_WORDS = new String[]{
            "death_no_words01.mp3", "death_no_words02.mp3",
            "death_no_words03.mp3", "death_no_words04.mp3",
            "death_no_words05.mp3", "death_no_words06.mp3",
            "death_no_words07.mp3", "death_no_words08.mp3",
            "death_no_words09.mp3", "death_no_words10.mp3",
            "death_no_words11.mp3", "death_no_words12.mp3"};
    /**
     * 警长被选上后，处理警徽流程的音频
     */
    public static final String[] GAME_AUDIO_POLICE_REPLACE = new String[]{
            "police_replace01.mp3", "police_replace02.mp3",
            "police_replace03.mp3", "police_replace04.mp3",
            "police_replace05.mp3", "police_replace06.mp3",
            "police_replace07.mp3", "police_replace08.mp3",
            "police_replace09.mp3", "police_replace10.mp3",
            "police_replace11.mp3", "police_replace12.mp3"};
    /**
     * 警长被选上后，开始设置警长顺序音频
     */
    public static final String GAME_AUDIO_POLICE_SET_ORDER = "police_set_order.mp3";
    /**
     * 警长被选上后，警徽流处理完毕，警长移交警徽
     */
    public static final String GAME_AUDIO_POLICE_MOVE_HINT = "police_move_hint.mp3";
    /**
     * 警长被选上后，警徽流处理完毕，移交警徽音频
     */
    public static final String GAME_AUDIO_POLICE_MOVE_ACTION = "police_move_action.mp3";
    /**
     * 警长被选上后，处理警徽流程，警长撕警徽
     */
    public static final String GAME_AUDIO_POLICE_TEAR = "police_tear.mp3";
    /**
     * 选举开始音频
     */
    public static final String GAME_AUDIO_ELECTION_START = "election_start.mp3";
    /**
     * 选举弃票后音频
     */
    public static final String GAME_AUDIO_ELECTION_RESULT_ABANDON = "election_result_abandon.mp3";
    /**
     * 投票死亡选择后流程开始音频
     */
    public static final String GAME_AUDIO_VOTE_START = "vote_start.mp3";
    /**
     * 无人死亡音频
     */
    public static final String EXILE_NO_DEATH = "exile_result_no_death.mp3";
    /**
     * 票数相等,无人死亡音频
     */
    public static final String GAME_AUDIO_VOTE_RESULT_SAME = "vote_result_same.mp3";
    /**
     * 猎人行动音频
     */
    public static final String GAME_AUDIO_HUNTER_ACTION = "hunter_action.mp3";
    /**
     * 夜晚死亡音频
     */
    public static final String GAME_AUDIO_NIGHT_DEATH = "night_death.mp3";
    /**
     * 平安夜
     */
    public static final String GAME_AUDIO_NIGHT_SAFE = "night_safe.mp3";
    /**
     * 狼人自爆提示
     */
    public static final String GAME_AUDIO_WOLF_SELF_KILL_HINT = "wolf_self_kill_hint.mp3";
    /**
     * 狼人自爆
     */
    public static final String GAME_AUDIO_WOLF_SELF_KILL_ALERT = "wolf_self_kill_alert.mp3";
    /**
     * 多官抢警
     */
    public static final String GAME_AUDIO_ROB_ROLE = "rob_role.mp3";
    /**
     * 选举的背景音频
     */
    public static final String GAME_AUDIO_ELECTION_BG = "election_bg.mp3";
    /**
     * 确认身份的音频
     */
    public static final String GAME_AUDIO_CONFIRM_IDENTITY = "confirm_identity.mp3";
    /**
     * 获胜者,0善良阵营 ,1狼队 2屠边
     */
    public static final String[] GAME_AUDIO_WINNER = new String[]{"winner_person.mp3", "winner_wolf.mp3", "winner_third.mp3"};


    /**
     * *********************************** 视频目录 ***************************************
     */

    /**
     * 导航视频
     */
    public static final String GAME_VIDEO_NEW_GUIDER = "study_02.mp4";
}
