// A plain stand-in for the game's server, not the real one.
package gameserver;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

/**
 * The server's whole state, in memory, built by the requests themselves. Callers hold its lock.
 */
class Store {

    static final int START_DIAMONDS = 100;
    static final int KICK_PRICE = 10;
    static final int MAX_PHOTOS = 5;
    static final int SYSTEM_USER = 1001;

    /** Props (10000), gifts (20000), dresses (30000): id, type, name, price, charm, rich. */
    static final Object[][] GOODS = {
            {10002, 10000, "改名卡", 20, 0, 0},
            {10003, 10000, "头像卡", 20, 0, 0},
            {10007, 10000, "魅力清零卡", 50, 0, 0},
            {10008, 10000, "双倍经验卡", 30, 0, 0},
            {10009, 10000, "三倍经验卡", 50, 0, 0},
            {10010, 10000, "双倍魅力卡", 30, 0, 0},
            {10011, 10000, "三倍魅力卡", 50, 0, 0},
            {10015, 10000, "身份卡", 10, 0, 0},
            {20001, 20000, "鲜花", 1, 1, 1},
            {20003, 20000, "鸡蛋", 1, -1, 1},
            {20005, 20000, "炸弹", 5, -5, 5},
            {20006, 20000, "导弹", 10, -10, 10},
            {20007, 20000, "点赞", 1, 1, 1},
            {20008, 20000, "么么哒", 5, 5, 5},
            {20009, 20000, "红唇", 5, 5, 5},
            {20010, 20000, "爱心", 10, 10, 10},
            {20011, 20000, "板砖", 2, -2, 2},
            {20012, 20000, "酷", 5, 5, 5},
            {30001, 30000, "狼人面具", 50, 0, 0},
            {30002, 30000, "女巫斗篷", 80, 0, 0},
    };
    /** Avatar frames (301000); 301001 is the default look, owned by everyone. */
    static final Object[][] FRAMES = {
            {301001, "默认"}, {301002, "兔耳朵"}, {301003, "海星头像框"}, {301004, "金刚狼"},
            {301005, "小草"}, {301006, "爱心翅膀"}, {301007, "小黄人"},
    };
    /** Frame durations: ex_type (months, 0 forever), name, price. */
    static final Object[][] FRAME_TERMS = {{1, "1个月", 30}, {3, "3个月", 80}, {0, "永久", 200}};
    /** Sign-in rewards by day of the 7-day cycle: item id, count. */
    static final int[][] SIGN_IN = {{20001, 5}, {20003, 5}, {20005, 3}, {20006, 1}, {20007, 5}, {20008, 3}, {10015, 1}};
    /** Daily tasks: id, key, title, total, reward item, count. */
    static final Object[][] TASKS = {
            {101, "share_game", "分享游戏", 1, 20001, 3},
            {102, "send_gift", "赠送一次礼物", 1, 20003, 3},
            {103, "play_game", "完成一局游戏", 1, 20007, 3},
    };
    /** Diamond packs: coin id, diamonds, yuan. */
    static final int[][] PACKS = {{1, 60, 6}, {2, 300, 30}, {3, 680, 68}, {4, 1280, 128}};
    /** The first-registration gift bag: coin id 201, its items. */
    static final int NEW_BAG = 201;
    static final int[][] NEW_BAG_ITEMS = {{10002, 1}, {20001, 10}, {10008, 1}};
    static final int[][] VIP_GIFT = {{20001, 5}, {20010, 1}};

    static class User {
        int id;
        String account;
        String pwd;
        int origin;
        String nick;
        int gender;
        String avatar = "";
        String checkKey;
        /** The client version its last WCP login sent ("cv"). */
        int clientVersion;
        int diamonds = START_DIAMONDS;
        int gameLevel = 1;
        int gameVal;
        int charm;
        int rich;
        int vipLevel;
        int vipVal;
        /** Members this user kicked out of rooms (rank type 7). */
        int kicks;
        int frame = 301001;
        Map<Integer, Integer> goods = new HashMap<>();
        Set<Integer> activeProps = new HashSet<>();
        /** Frame id -> [ex_type, end time ms or 0 forever]. */
        Map<Integer, long[]> frames = new HashMap<>();
        Set<Integer> friends = new HashSet<>();
        /** Ids of users who asked to be friends, in order. */
        List<Integer> requests = new ArrayList<>();
        int signDays;
        String lastSignDay = "";
        String taskDay = "";
        Map<Integer, Integer> taskDone = new HashMap<>();
        Set<Integer> taskClaimed = new HashSet<>();
        String vipGiftDay = "";
        boolean newBagTaken;
        boolean newBagWithdrawn;
        Set<Integer> levelGifts = new HashSet<>();
        int boundInviter;
        /** Photo id -> file name. */
        Map<Integer, String> photos = new LinkedHashMap<>();
        List<String[]> messages = new ArrayList<>();
        List<JSONObject> records = new ArrayList<>();
        List<String> offline = new ArrayList<>();
        Set<String> operated = new HashSet<>();
        long lastOperate;
        int roomId;
        boolean forbidInsertMic;
        String insertDt = now();

        int count(int itemId) {
            Integer n = goods.get(itemId);
            return n == null ? 0 : n;
        }

        void give(int itemId, int n) {
            goods.put(itemId, count(itemId) + n);
        }

        /** Daily task progress restarts each day. */
        void rollTasks() {
            if (!taskDay.equals(today())) {
                taskDay = today();
                taskDone.clear();
                taskClaimed.clear();
            }
        }
    }

    static class Member {
        int uid;
        int pos;
        int state = 100;

        Member(int uid, int pos) {
            this.uid = uid;
            this.pos = pos;
        }
    }

    static class Room {
        int id;
        int owner;
        String name;
        int type;
        String pwd;
        int maxMem;
        int spt;
        int gameMode;
        String roles;
        String gameId = "";
        /** The game's progress (game_pro), 0 while no game runs. */
        int gameState;
        int curState;
        /** Of the running game: user id -> role, and the role -> price of the last role auction. */
        Map<Integer, Integer> roleOf = new HashMap<>();
        Map<Integer, Integer> rolePrices = new HashMap<>();
        String insertDt = now();
        Map<Integer, Member> members = new LinkedHashMap<>();

        Member seatHolder(int pos) {
            for (Member m : members.values()) {
                if (m.pos == pos) {
                    return m;
                }
            }
            return null;
        }

        /** The first free seat, or maxMem + 1 (looking on) when all are taken. */
        int freeSeat() {
            for (int pos = 1; pos <= maxMem; pos++) {
                if (seatHolder(pos) == null) {
                    return pos;
                }
            }
            return maxMem + 1;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> accounts = new HashMap<>();
    /** Phone -> [code, issued at ms]. */
    final Map<String, long[]> codes = new HashMap<>();
    final Map<Integer, Room> rooms = new LinkedHashMap<>();
    /** m_order_id -> [user id, coin id, credited 0/1, paid 0/1 (set by markPaid)]. */
    final Map<String, int[]> orders = new LinkedHashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Random random = new Random();
    int nextUser = 100001;
    int nextRoom = 10001;
    int nextPhoto = 1;
    int nextOrder = 1;
    int nextFile = 1;

    User user(int id) {
        return users.get(id);
    }

    /** origin 0 phone, 1 QQ, 2 WeChat; the account is the phone or the open id. */
    User create(int origin, String account, String pwd, String nick, int gender) {
        User u = new User();
        u.id = nextUser++;
        u.origin = origin;
        u.account = account;
        u.pwd = pwd;
        u.nick = nick == null || nick.isEmpty() ? "玩家" + u.id : nick;
        u.gender = gender == 2 ? 2 : 1;
        u.frames.put(301001, new long[]{0, 0});
        u.messages.add(new String[]{"欢迎来到狼人杀，祝你游戏愉快！", now()});
        users.put(u.id, u);
        accounts.put(origin + ":" + account, u.id);
        return u;
    }

    User byAccount(int origin, String account) {
        Integer id = accounts.get(origin + ":" + account);
        return id == null ? null : users.get(id);
    }

    /**
     * Counts one more done for the daily task with this key; answers the task's row when this
     * just finished it, else null.
     */
    static Object[] progress(User u, String key) {
        u.rollTasks();
        for (Object[] t : TASKS) {
            if (t[1].equals(key)) {
                int id = (Integer) t[0];
                Integer done = u.taskDone.get(id);
                int now = done == null ? 1 : done + 1;
                u.taskDone.put(id, now);
                return now == (Integer) t[3] ? t : null;
            }
        }
        return null;
    }

    static Object[] goods(int itemId) {
        for (Object[] g : GOODS) {
            if ((Integer) g[0] == itemId) {
                return g;
            }
        }
        return null;
    }

    static Object[] frame(int itemId) {
        for (Object[] f : FRAMES) {
            if ((Integer) f[0] == itemId) {
                return f;
            }
        }
        return null;
    }

    static Object[] term(int exType) {
        for (Object[] t : FRAME_TERMS) {
            if ((Integer) t[0] == exType) {
                return t;
            }
        }
        return null;
    }

    static Object[] task(int id) {
        for (Object[] t : TASKS) {
            if ((Integer) t[0] == id) {
                return t;
            }
        }
        return null;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
