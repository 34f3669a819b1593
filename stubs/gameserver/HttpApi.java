// A plain stand-in for the game's server, not the real one.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP side: the user, client and pay APIs (a form POST with op_type, answered by the JSON
 * envelope), uploads, the files it serves back, help pages, voice pack and video bytes, the
 * WeChat sns calls and the avatar pictures.
 */
class HttpApi implements HttpHandler {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String JSON = "application/json; charset=utf-8";
    /** A 1x1 PNG, served for every picture. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    /** The newest client version it knows (the app's own) and the oldest one still let in. */
    private static final int LATEST_VERSION = 16;
    private static final int OLDEST_VERSION = 14;
    private static final int ERR = -1;
    private static final int NO_DATA = -102;

    private final GameServer mServer;
    private final Store mStore;

    HttpApi(GameServer server, Store store) {
        mServer = server;
        mStore = store;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/user_api/") || path.startsWith("/client_api/") || path.startsWith("/pay_api/")) {
                send(ex, JSON, api(form(new String(body, UTF_8))).toString().getBytes(UTF_8));
            } else if (path.startsWith("/file_api/")) {
                send(ex, JSON, upload(query, ex.getRequestHeaders().getFirst("Content-Type"), body).toString().getBytes(UTF_8));
            } else if (path.startsWith("/files/")) {
                byte[] file;
                synchronized (mStore) {
                    file = mStore.files.get(path.substring("/files/".length()));
                }
                if (file == null) {
                    notFound(ex);
                } else {
                    send(ex, "application/octet-stream", file);
                }
            } else if (path.startsWith("/help/")) {
                send(ex, "text/html; charset=utf-8", page(path.substring("/help/".length())).getBytes(UTF_8));
            } else if (path.startsWith("/voice_t1/") || path.startsWith("/vedio/") || path.startsWith("/apk/")) {
                // Plain bytes standing for the narration, the guide video and the update package.
                send(ex, "application/octet-stream", ("lrcq " + path + "\n").getBytes(UTF_8));
            } else if (path.equals("/sns/oauth2/access_token")) {
                send(ex, JSON, wxToken(query).toString().getBytes(UTF_8));
            } else if (path.equals("/sns/userinfo")) {
                send(ex, JSON, wxUser(query).toString().getBytes(UTF_8));
            } else if (path.startsWith("/qq/figure/") || path.startsWith("/wx/head/") || path.startsWith("/img/")) {
                send(ex, "image/png", PNG);
            } else {
                notFound(ex);
            }
        } catch (JSONException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private JSONObject api(Map<String, String> form) throws JSONException {
        int op = num(form, "op_type");
        int uid = num(form, "user_id");
        JSONObject out = new JSONObject();
        out.put("op_type", op);
        out.put("user_id", uid);
        out.put("task_id", str(form, "task_id"));
        out.put("token", "");
        out.put("is_finish", 0);
        int result;
        synchronized (mStore) {
            result = op(op, mStore.user(uid), form, out);
        }
        out.put("result", result);
        return out;
    }

    /** Fills out's data for one request; answers its result code. */
    private int op(int op, Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        switch (op) {
            case 104001: return thirdLogin(form, out);
            case 104002: return verifyCode(form);
            case 104004: return register(form, out);
            case 104005: return login(form, out);
            case 104006: return findPwd(form);
            case 100003: {
                // For the version the user's WCP login sent: 101 must update, 102 may update.
                int cv = u == null ? LATEST_VERSION : u.clientVersion;
                String apk = "/apk/lrcq_" + LATEST_VERSION + ".apk";
                out.put("data", obj("max_ver", LATEST_VERSION, "down_url", url(apk), "app_md5", Store.md5("lrcq " + apk + "\n"),
                        "update_desc", "版本" + LATEST_VERSION + "：修复了一些问题"));
                return cv < OLDEST_VERSION ? 101 : cv < LATEST_VERSION ? 102 : 0;
            }
            case 100004: {
                JSONArray banners = new JSONArray();
                banners.put(obj("banner_id", 1, "file_url", url("/img/banner/1.png"), "jump_type", 1, "jump_url", url("/help/tutorial.html")));
                banners.put(obj("banner_id", 2, "file_url", url("/img/banner/2.png"), "jump_type", 0, "jump_url", ""));
                out.put("data", banners);
                return 0;
            }
            case 100005: {
                // The token names the current pack: a client that holds it has nothing new.
                String token = "voice-" + num(form, "theme_id") + "-1";
                out.put("data", new JSONObject());
                if (token.equals(str(form, "token"))) {
                    return NO_DATA;
                }
                out.put("token", token);
                return 0;
            }
            case 105001: {
                JSONArray packs = new JSONArray();
                for (int[] p : Store.PACKS) {
                    packs.put(pack(p));
                }
                out.put("data", packs);
                return 0;
            }
        }
        if (u == null) {
            return ERR;
        }
        switch (op) {
            case 101001: return friends(u, form, out);
            case 101002: {
                Store.User t = mStore.user(num(form, "from_user_id"));
                if (t == null) {
                    return NO_DATA;
                }
                out.put("data", detail(t, u));
                return 0;
            }
            case 101003: return friendOperate(u, form);
            case 101007: return backpack(u, form, out);
            case 101008: return tasks(u, form, out);
            case 101009: {
                String nick = str(form, "nick_name");
                if (nick.isEmpty()) {
                    return ERR;
                }
                u.nick = nick;
                return 0;
            }
            case 101010:
                u.avatar = str(form, "avatar");
                return 0;
            case 101011: return signIn(u, out);
            case 101012: return claimTask(u, form);
            case 101014: {
                List<JSONObject> list = new ArrayList<>();
                for (int i = u.messages.size() - 1; i >= 0; i--) {
                    list.add(obj("content", u.messages.get(i)[0], "insert_dt", u.messages.get(i)[1]));
                }
                return page(list, form, out);
            }
            case 101015: {
                Object[] g = Store.goods(num(form, "item_id"));
                if (g == null) {
                    return NO_DATA;
                }
                int n = Math.max(1, num(form, "item_num"));
                int cost = (Integer) g[3] * n;
                if (u.diamonds < cost) {
                    return 104001;
                }
                u.diamonds -= cost;
                u.give((Integer) g[0], n);
                return 0;
            }
            case 101016: return NO_DATA;
            case 101017: return vip(u, out);
            case 101018:
                if (u.vipLevel == 0) {
                    return 104006;
                }
                if (u.vipGiftDay.equals(Store.today())) {
                    return 104003;
                }
                u.vipGiftDay = Store.today();
                for (int[] item : Store.VIP_GIFT) {
                    u.give(item[0], vipGiftNum(item, u.vipLevel));
                }
                return 0;
            case 101021:
                out.put("data", obj("user_id", u.id, "nick_name", u.nick, "invite_code", u.id));
                return 0;
            case 101022: return bindInvite(u, form);
            case 101024: {
                if (num(form, "fliter_type") != Store.NEW_BAG) {
                    return NO_DATA;
                }
                out.put("data", u.newBagWithdrawn ? new JSONArray() : new JSONArray().put(newBag()));
                return 0;
            }
            case 101025:
                if (num(form, "coin_id") != Store.NEW_BAG) {
                    return NO_DATA;
                }
                if (u.newBagTaken) {
                    return 104003;
                }
                u.newBagTaken = true;
                giveAll(u, Store.NEW_BAG_ITEMS);
                return 0;
            case 101026:
                out.put("data", obj("pack_buy_one", obj("state", 0, "is_op", 0),
                        "pack_new_reg", obj("state", u.newBagTaken ? 1 : 0, "is_op", 1),
                        "pack_buy_three", obj("state", 0, "is_op", 0)));
                return 0;
            case 101027: return roomOperate(u, form);
            case 101029: {
                Store.User t = mStore.user(num(form, "keywords"));
                if (t == null) {
                    return NO_DATA;
                }
                out.put("data", new JSONArray().put(userBase(t, u)));
                return 0;
            }
            case 101030: return frames(u, form, out);
            case 101031: return photoOperate(u, form);
            case 101032: {
                Store.User t = mStore.user(num(form, "from_user_id"));
                if (t == null) {
                    return NO_DATA;
                }
                List<JSONObject> list = new ArrayList<>();
                for (Map.Entry<Integer, String> p : t.photos.entrySet()) {
                    list.add(obj("photo_id", p.getKey(), "file_name", p.getValue(), "file_url_s", url("/files/" + p.getValue())));
                }
                return page(list, form, out);
            }
            case 101034: {
                Object[] done = Store.progress(u, str(form, "task_key"));
                JSONObject data = obj("is_finish", done == null ? 0 : 1);
                if (done != null) {
                    data.put("msg_data", taskMsg(done));
                }
                out.put("data", data);
                return 0;
            }
            case 101037: {
                int level = num(form, "game_level");
                if (level < 2 || level > u.gameLevel) {
                    return ERR;
                }
                if (!u.levelGifts.add(level)) {
                    return 104003;
                }
                u.give(20001, level);
                return 0;
            }
            case 102002: {
                Store.Room r = mStore.rooms.get(num(form, "keywords"));
                if (r == null) {
                    return NO_DATA;
                }
                out.put("data", new JSONArray().put(room(r)));
                return 0;
            }
            case 102003: return replay(form, out);
            case 102004: {
                Store.User t = mStore.user(num(form, "from_user_id"));
                if (t == null) {
                    return NO_DATA;
                }
                List<JSONObject> list = new ArrayList<>(t.records);
                Collections.reverse(list);
                return page(list, form, out);
            }
            case 102005: return rank(u, form, out);
            case 105002:
                out.put("data", obj("coin_value", u.diamonds));
                return 0;
            case 105003: return order(u, form, out);
            case 105004: {
                int[] order = mStore.orders.get(str(form, "m_order_id"));
                if (order == null || order[0] != u.id) {
                    return NO_DATA;
                }
                // Only an order that the pay provider has marked paid (GameServer.markPaid) is
                // credited, once.
                if (order[3] == 0) {
                    return ERR;
                }
                if (order[2] == 0) {
                    order[2] = 1;
                    u.diamonds += pack(order[1])[1];
                }
                out.put("data", new JSONObject());
                return 0;
            }
            case 105005: {
                List<JSONObject> list = new ArrayList<>();
                for (Map.Entry<String, int[]> o : mStore.orders.entrySet()) {
                    if (o.getValue()[0] == u.id && o.getValue()[2] == 1) {
                        int[] p = pack(o.getValue()[1]);
                        list.add(obj("m_order_id", o.getKey(), "coin_id", p[0], "coin_value", p[1], "rmb_value", p[2]));
                    }
                }
                return page(list, form, out);
            }
        }
        return ERR;
    }

    // region login

    private int verifyCode(Map<String, String> form) {
        String phone = str(form, "account_num");
        if (!phone.matches("1\\d{10}")) {
            return 102006;
        }
        long now = System.currentTimeMillis();
        long[] code = mStore.codes.get(phone);
        if (code != null && now - code[1] < 60 * 1000) {
            return 102001;
        }
        mStore.codes.put(phone, new long[]{100000 + mStore.random.nextInt(900000), now});
        return 0;
    }

    /** Uses up the code issued to phone; answers 0 or the code's error. */
    private int useCode(String phone, int smsCode) {
        long[] code = mStore.codes.get(phone);
        if (code == null || code[0] != smsCode) {
            return 102002;
        }
        if (System.currentTimeMillis() - code[1] > 10 * 60 * 1000) {
            return 102007;
        }
        mStore.codes.remove(phone);
        return 0;
    }

    private int register(Map<String, String> form, JSONObject out) throws JSONException {
        String phone = str(form, "account_num");
        if (mStore.byAccount(0, phone) != null) {
            return 102008;
        }
        int result = useCode(phone, num(form, "sms_code"));
        if (result != 0) {
            return result;
        }
        Store.User u = mStore.create(0, phone, str(form, "user_pwd"), str(form, "nick_name"), num(form, "gender"));
        out.put("data", session(u));
        return 0;
    }

    private int login(Map<String, String> form, JSONObject out) throws JSONException {
        Store.User u = mStore.byAccount(0, str(form, "account_num"));
        if (u == null) {
            return 102003;
        }
        if (!u.pwd.equals(str(form, "user_pwd"))) {
            return 102005;
        }
        out.put("data", session(u));
        return 0;
    }

    private int findPwd(Map<String, String> form) {
        String phone = str(form, "account_num");
        Store.User u = mStore.byAccount(0, phone);
        if (u == null) {
            return 102003;
        }
        int result = useCode(phone, num(form, "sms_code"));
        if (result == 0) {
            u.pwd = str(form, "user_pwd");
        }
        return result;
    }

    private int thirdLogin(Map<String, String> form, JSONObject out) throws JSONException {
        int origin = num(form, "user_origin");
        String openId = str(form, "account_num");
        if (openId.isEmpty() || (origin != 1 && origin != 2)) {
            return ERR;
        }
        Store.User u = mStore.byAccount(origin, openId);
        if (u == null) {
            u = mStore.create(origin, openId, str(form, "user_pwd"), str(form, "nick_name"), num(form, "gender"));
        }
        out.put("data", session(u));
        return 0;
    }

    /** UserInfo: a new check key for the WCP login, and the WCP address. */
    private JSONObject session(Store.User u) throws JSONException {
        u.checkKey = Long.toHexString(mStore.random.nextLong() & Long.MAX_VALUE);
        return obj("user_id", u.id, "account_num", u.account, "check_key", u.checkKey,
                "ip", "127.0.0.1", "port", mServer.wcpPort());
    }

    /**
     * Unlike WeChat's endpoint, appid, secret and grant_type are not checked, and a code can be
     * used more than once; a code is accepted only if it has a dash after its first character, and
     * the text before the last dash is taken as the openid.
     */
    private JSONObject wxToken(Map<String, String> query) throws JSONException {
        String code = str(query, "code");
        int dash = code.lastIndexOf('-');
        if (dash <= 0) {
            return obj("errcode", 40029, "errmsg", "invalid code");
        }
        String openId = code.substring(0, dash);
        return obj("access_token", "at-" + code, "expires_in", 7200, "refresh_token", "rt-" + code,
                "openid", openId, "scope", "snsapi_userinfo");
    }

    /**
     * WeChat's reply also carries province, city, country, privilege and unionid, which this one
     * leaves out. It fixes sex at 1 and only checks that the token is one wxToken made for this
     * openid.
     */
    private JSONObject wxUser(Map<String, String> query) throws JSONException {
        String openId = str(query, "openid");
        if (openId.isEmpty() || !str(query, "access_token").startsWith("at-" + openId + "-")) {
            return obj("errcode", 40003, "errmsg", "invalid openid");
        }
        return obj("openid", openId, "nickname", "微信用户" + openId.substring(0, Math.min(4, openId.length())),
                "sex", 1, "headimgurl", url("/wx/head/" + openId));
    }

    // endregion

    // region users, friends, ranks

    private JSONObject userBase(Store.User t, Store.User viewer) throws JSONException {
        return obj("user_id", t.id, "nick_name", t.nick, "gender", t.gender, "is_avatar", t.avatar.isEmpty() ? 0 : 1,
                "city", "", "avatar", t.avatar, "avatar_token", "", "is_friend", viewer.friends.contains(t.id) ? 1 : 0,
                "token", "");
    }

    private JSONObject detail(Store.User t, Store.User viewer) throws JSONException {
        Map<Integer, int[]> roles = new LinkedHashMap<>();
        int wins = 0;
        for (JSONObject r : t.records) {
            int[] role = roles.get(r.optInt("role_id"));
            if (role == null) {
                role = new int[2];
                roles.put(r.optInt("role_id"), role);
            }
            role[0]++;
            if (r.optInt("res_state") == 1) {
                role[1]++;
                wins++;
            }
        }
        JSONArray roleResult = new JSONArray();
        for (Map.Entry<Integer, int[]> role : roles.entrySet()) {
            roleResult.put(obj("role_id", role.getKey(), "total_num", role.getValue()[0], "win_num", role.getValue()[1]));
        }
        int total = t.records.size();
        return obj("user_info", userBase(t, viewer),
                "decorate", obj("dec_avatar", t.frame),
                "role_result", roleResult,
                "game_stat", obj("total_num", total, "win_num", wins, "fail_num", total - wins,
                        "win_chance", total == 0 ? 0 : Math.round(wins * 1000.0 / total) / 10.0),
                "user_level", obj("charm_val", t.charm, "vip_level", t.vipLevel, "vip_val", t.vipVal,
                        "game_level", t.gameLevel, "game_val", t.gameVal, "next_game_val", t.gameLevel * 100,
                        "rich_val", t.rich));
    }

    private int friends(Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        Collection<Integer> ids = num(form, "filter_type") == 2 ? u.requests : u.friends;
        List<JSONObject> list = new ArrayList<>();
        for (int id : ids) {
            Store.User f = mStore.user(id);
            list.add(obj("user_id", f.id, "nick_name", f.nick, "gender", f.gender, "avatar", f.avatar,
                    "game_level", f.gameLevel, "insert_dt", f.insertDt, "decorate", obj("dec_avatar", f.frame)));
        }
        return page(list, form, out);
    }

    /** type 1 asks from_user_id to be friends, 2 agrees to their asking, 3 refuses, 5 ends the friendship. */
    private int friendOperate(Store.User u, Map<String, String> form) {
        Store.User other = mStore.user(num(form, "from_user_id"));
        if (other == null || other == u) {
            return NO_DATA;
        }
        switch (num(form, "type")) {
            case 1:
                if (u.friends.contains(other.id) || other.requests.contains(u.id)) {
                    return 103008;
                }
                other.requests.add(u.id);
                return 0;
            case 2:
                if (!u.requests.remove(Integer.valueOf(other.id))) {
                    return NO_DATA;
                }
                u.friends.add(other.id);
                other.friends.add(u.id);
                return 0;
            case 3:
                return u.requests.remove(Integer.valueOf(other.id)) ? 0 : NO_DATA;
            case 5:
                u.friends.remove(other.id);
                other.friends.remove(u.id);
                return 0;
        }
        return ERR;
    }

    private int bindInvite(Store.User u, Map<String, String> form) {
        Store.User inviter = mStore.user(num(form, "invite_code"));
        if (inviter == null) {
            return NO_DATA;
        }
        if (inviter == u) {
            return 104008;
        }
        if (u.boundInviter != 0) {
            return 104007;
        }
        u.boundInviter = inviter.id;
        return 0;
    }

    /** operate_type 1 reports, 2 likes (charm +1); once per pair and kind, one every 3 s. */
    private int roomOperate(Store.User u, Map<String, String> form) {
        Store.User to = mStore.user(num(form, "to_user_id"));
        if (to == null) {
            return NO_DATA;
        }
        int type = num(form, "operate_type");
        long now = System.currentTimeMillis();
        if (now - u.lastOperate < 3000) {
            return 104010;
        }
        if (!u.operated.add(to.id + ":" + type)) {
            return 104011;
        }
        u.lastOperate = now;
        if (type == 2) {
            to.charm++;
        }
        return 0;
    }

    private int rank(final Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        final int type = num(form, "rank_type");
        List<Store.User> all = new ArrayList<>(mStore.users.values());
        Collections.sort(all, new Comparator<Store.User>() {
            @Override
            public int compare(Store.User a, Store.User b) {
                return rankValue(b, type) - rankValue(a, type);
            }
        });
        int n = num(form, "rank_num");
        JSONArray list = new JSONArray();
        for (int i = 0; i < all.size() && i < n; i++) {
            list.put(rankRow(all.get(i), type, i + 1));
        }
        out.put("data", list);
        out.put("udata", rankRow(u, type, all.indexOf(u) + 1));
        return 0;
    }

    /** As the app's rank pages: 1 ability (level), 2 wins as a wolf, 3 charm, 4 wealth, 7 kicks. */
    private static int rankValue(Store.User u, int type) {
        switch (type) {
            case 2: return wolfWins(u);
            case 3: return u.charm;
            case 4: return u.rich;
            case 7: return u.kicks;
            default: return u.gameLevel * 100000 + u.gameVal;
        }
    }

    private static int wins(Store.User u) {
        int wins = 0;
        for (JSONObject r : u.records) {
            if (r.optInt("res_state") == 1) {
                wins++;
            }
        }
        return wins;
    }

    /** Games won with role 2, the wolf. */
    private static int wolfWins(Store.User u) {
        int wins = 0;
        for (JSONObject r : u.records) {
            if (r.optInt("res_state") == 1 && r.optInt("role_id") == 2) {
                wins++;
            }
        }
        return wins;
    }

    private JSONObject rankRow(Store.User t, int type, int place) throws JSONException {
        return obj("user_id", t.id, "win_num", wins(t), "nick_name", t.nick, "gender", t.gender, "avatar", t.avatar,
                "avatar_token", "", "value", type == 1 ? t.gameLevel : rankValue(t, type), "rank_num", String.valueOf(place),
                "is_avatar", t.avatar.isEmpty() ? 0 : 1, "charm_val", t.charm, "vip_level", t.vipLevel,
                "game_level", t.gameLevel, "game_val", t.gameVal, "next_level_val", t.gameLevel * 100,
                "decorate", obj("dec_avatar", t.frame));
    }

    private int replay(Map<String, String> form, JSONObject out) throws JSONException {
        String gameId = str(form, "game_id");
        JSONArray gml = new JSONArray();
        JSONArray process = new JSONArray();
        for (Store.User t : mStore.users.values()) {
            for (JSONObject r : t.records) {
                if (gameId.equals(r.optString("game_id"))) {
                    gml.put(obj("user_id", t.id, "role_id", r.optInt("role_id"), "member_pos", r.optInt("member_pos")));
                    if (r.has("game_process")) {
                        process = r.getJSONArray("game_process");
                    }
                }
            }
        }
        if (gml.length() == 0) {
            return NO_DATA;
        }
        out.put("data", obj("game_process", process, "gml", gml));
        return 0;
    }

    // endregion

    // region goods, tasks, photos, pay

    private int backpack(Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        int type = num(form, "item_type");
        List<JSONObject> list = new ArrayList<>();
        for (Object[] g : Store.GOODS) {
            if ((Integer) g[1] == type) {
                int id = (Integer) g[0];
                list.add(obj("item_id", id, "item_type", type, "item_name", g[2], "coin_value", g[3],
                        "item_icon", "", "icon_token", "", "item_desc", g[2], "item_detaile", g[2],
                        "charm_value", g[4], "rich_value", g[5], "item_num", u.count(id),
                        "item_icon_url", url("/img/goods/" + id + ".png"), "item_icon_url_bw", url("/img/goods/" + id + "_bw.png"),
                        "item_icon_url_dh", url("/img/goods/" + id + "_dh.png"),
                        "is_use", u.activeProps.contains(id) ? 1 : 0, "item_end_dt", ""));
            }
        }
        return page(list, form, out);
    }

    private int frames(Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (Object[] f : Store.FRAMES) {
            int id = (Integer) f[0];
            long[] owned = u.frames.get(id);
            JSONArray terms = new JSONArray();
            for (Object[] t : Store.FRAME_TERMS) {
                terms.put(obj("item_num", owned != null && owned[0] == (Integer) t[0] ? 1 : 0, "ex_type", t[0],
                        "coin_val", id == 301001 ? 0 : t[2], "ex_name", t[1]));
            }
            String end = owned == null ? "" : owned[1] == 0 ? "永久" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(owned[1]));
            list.add(obj("item_id", id, "item_name", f[1], "is_use", u.frame == id ? 1 : 0, "item_end_dt", end, "item", terms));
        }
        return page(list, form, out);
    }

    private int tasks(Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        JSONArray list = new JSONArray();
        if (num(form, "task_type") == 1) {
            boolean signedToday = u.lastSignDay.equals(Store.today());
            int done = signedToday ? u.signDays : u.signDays % Store.SIGN_IN.length;
            int today = signedToday ? u.signDays - 1 : done;
            for (int i = 0; i < Store.SIGN_IN.length; i++) {
                list.put(obj("task_id", i + 1, "task_type", 1, "task_title", "第" + (i + 1) + "天", "remark", "",
                        "is_finish", i < done ? 1 : 0, "is_today", i == today ? 1 : 0, "complete_num", i < done ? 1 : 0,
                        "total_num", 1, "item", new JSONArray().put(obj("item_id", Store.SIGN_IN[i][0], "item_num", Store.SIGN_IN[i][1]))));
            }
        } else {
            u.rollTasks();
            for (Object[] t : Store.TASKS) {
                int id = (Integer) t[0];
                int total = (Integer) t[3];
                Integer done = u.taskDone.get(id);
                int count = done == null ? 0 : Math.min(done, total);
                // 0 not done yet, 2 done and waiting to be claimed, 1 claimed.
                int state = u.taskClaimed.contains(id) ? 1 : count >= total ? 2 : 0;
                list.put(obj("task_id", id, "task_type", 2, "task_title", t[2], "remark", "奖励" + t[5] + "个" + Store.goods((Integer) t[4])[2],
                        "is_finish", state, "is_today", 1, "complete_num", count, "total_num", total,
                        "item", new JSONArray().put(obj("item_id", t[4], "item_num", t[5]))));
            }
        }
        out.put("data", list);
        return 0;
    }

    private int signIn(Store.User u, JSONObject out) throws JSONException {
        if (u.lastSignDay.equals(Store.today())) {
            return 104003;
        }
        if (u.signDays >= Store.SIGN_IN.length) {
            u.signDays = 0;
        }
        int[] reward = Store.SIGN_IN[u.signDays];
        u.signDays++;
        u.lastSignDay = Store.today();
        u.give(reward[0], reward[1]);
        out.put("data", obj("task_num", u.signDays));
        return 0;
    }

    private int claimTask(Store.User u, Map<String, String> form) {
        Object[] t = Store.task(num(form, "everyday_task_id"));
        if (t == null) {
            return NO_DATA;
        }
        u.rollTasks();
        int id = (Integer) t[0];
        if (u.taskClaimed.contains(id)) {
            return 104003;
        }
        Integer done = u.taskDone.get(id);
        if (done == null || done < (Integer) t[3]) {
            return 104009;
        }
        u.taskClaimed.add(id);
        u.give((Integer) t[4], (Integer) t[5]);
        return 0;
    }

    static JSONObject taskMsg(Object[] t) throws JSONException {
        // item_mode 2: the reward is the item shown by item_id (1 would be diamonds).
        return obj("task_id", t[0], "task_title", t[2], "item_mode", 2, "item_id", t[4], "item_num", t[5]);
    }

    private int vip(Store.User u, JSONObject out) throws JSONException {
        JSONArray levels = new JSONArray();
        for (int level = 0; level <= 5; level++) {
            JSONArray items = new JSONArray();
            for (int[] item : Store.VIP_GIFT) {
                items.put(obj("item_id", item[0], "item_num", vipGiftNum(item, level)));
            }
            levels.put(obj("task_title", "VIP" + level, "cur_val", String.valueOf(u.vipVal),
                    "remark", new JSONArray().put("VIP" + level + "专属标识").put("经验加成" + level * 10 + "%"),
                    "item", items));
        }
        out.put("is_finish", u.vipGiftDay.equals(Store.today()) ? 1 : 0);
        out.put("data", levels);
        return 0;
    }

    /** A VIP gift grows with the level: VIP 0 and 1 get the base amount. */
    private static int vipGiftNum(int[] item, int level) {
        return item[1] * Math.max(1, level);
    }

    private JSONObject newBag() throws JSONException {
        JSONArray items = new JSONArray();
        for (int[] item : Store.NEW_BAG_ITEMS) {
            Object[] g = Store.goods(item[0]);
            items.put(obj("coin_id", Store.NEW_BAG, "item_type", g[1], "item_id", item[0], "item_num", item[1],
                    "item_name", g[2], "item_pic", url("/img/goods/" + item[0] + ".png")));
        }
        return obj("coin_id", Store.NEW_BAG, "cfg_type", Store.NEW_BAG, "coin_name", "新手礼包", "icon_token", "",
                "coin_desc", "新玩家专享", "rmb_value", 0, "order_id", 1, "insert_dt", Store.now(), "item", items);
    }

    private static void giveAll(Store.User u, int[][] items) {
        for (int[] item : items) {
            u.give(item[0], item[1]);
        }
    }

    /** type 1 adds a photo, 2 replaces photo_id's file, 3 deletes photo_id. */
    private int photoOperate(Store.User u, Map<String, String> form) {
        int photoId = num(form, "photo_id");
        switch (num(form, "type")) {
            case 1:
                if (u.photos.size() >= Store.MAX_PHOTOS) {
                    return ERR;
                }
                u.photos.put(mStore.nextPhoto++, str(form, "file_name"));
                return 0;
            case 2:
                if (!u.photos.containsKey(photoId)) {
                    return NO_DATA;
                }
                u.photos.put(photoId, str(form, "file_name"));
                return 0;
            case 3:
                return u.photos.remove(photoId) != null ? 0 : NO_DATA;
        }
        return ERR;
    }

    private static int[] pack(int coinId) {
        for (int[] p : Store.PACKS) {
            if (p[0] == coinId) {
                return p;
            }
        }
        return null;
    }

    private static JSONObject pack(int[] p) throws JSONException {
        return obj("coin_id", p[0], "coin_value", p[1], "coin_name", p[1] + "钻石", "coin_icon", "", "icon_token", "",
                "coin_desc", "", "rmb_value", p[2], "order_num", p[0], "insert_dt", Store.now());
    }

    private int order(Store.User u, Map<String, String> form, JSONObject out) throws JSONException {
        int coinId = num(form, "coin_id");
        if (pack(coinId) == null) {
            return NO_DATA;
        }
        String orderId = "M" + (mStore.nextOrder++);
        mStore.orders.put(orderId, new int[]{u.id, coinId, 0, 0});
        out.put("data", obj("m_order_id", orderId, "notify_url", url("/pay_api/notify")));
        out.put("wx_result", obj("mch_id", "1000000001", "nonce_str", Long.toHexString(mStore.random.nextLong() & Long.MAX_VALUE),
                "prepay_id", "wx" + orderId));
        return 0;
    }

    // endregion

    private JSONObject upload(Map<String, String> query, String contentType, byte[] body) throws JSONException {
        int op = num(query, "op_type");
        int uid = num(query, "user_id");
        JSONObject out = obj("op_type", op, "user_id", uid, "task_id", str(query, "task_id"));
        byte[] file = part(body, contentType, "file_input");
        synchronized (mStore) {
            if (file == null || mStore.user(uid) == null || (op != 103002 && op != 103004 && op != 103006)) {
                out.put("result", ERR);
                return out;
            }
            String name = "u" + uid + "_" + (mStore.nextFile++) + ".jpg";
            mStore.files.put(name, file);
            if (op == 103002) {
                // The app takes the saved avatar's file name from the query's second-last value.
                out.put("avatar", url("/files/" + name) + "?user_id=" + uid + "&name=" + name + "&t=" + System.currentTimeMillis());
            } else if (op == 103004) {
                // A chat picture or voice clip: the address the friend fetches it from.
                out.put("file_name", url("/files/" + name));
            } else {
                out.put("file_name", name);
            }
        }
        out.put("result", 0);
        return out;
    }

    private static String page(String name) {
        Map<String, String> titles = new HashMap<>();
        titles.put("service.html", "服务条款");
        titles.put("privacy.html", "隐私政策");
        titles.put("tutorial.html", "新手教程");
        titles.put("share.php", "一起来玩狼人杀");
        titles.put("invite.php", "邀请好友");
        titles.put("gamerecord.php", "游戏战绩");
        String title = titles.containsKey(name) ? titles.get(name) : name;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
    }

    /** The rows from limit_begin, at most limit_num of them (all when 0); -102 when none. */
    private static int page(List<JSONObject> all, Map<String, String> form, JSONObject out) throws JSONException {
        int begin = Math.max(0, num(form, "limit_begin"));
        int n = num(form, "limit_num");
        int end = n <= 0 ? all.size() : Math.min(all.size(), begin + n);
        if (begin >= end) {
            return NO_DATA;
        }
        out.put("data", new JSONArray(all.subList(begin, end)));
        return 0;
    }

    /** A room as every reply that carries one reads it (GameRoomInfo, HallRoomInfo, locate). */
    static JSONObject room(Store.Room r) throws JSONException {
        return obj("rid", r.id, "room_id", r.id, "rn", r.name, "room_name", r.name, "rt", r.type, "room_type", r.type,
                "rpwd", r.pwd, "room_pwd", r.pwd, "max_mem", r.maxMem, "max_member", r.maxMem, "max_num", r.maxMem,
                "spt", r.spt, "speak_time", r.spt, "rl", r.roles, "role_list", r.roles, "gm", r.gameMode,
                "game_mode", r.gameMode, "game_state", r.gameState, "game_id", r.gameId, "area_id", 200,
                "owner_uid", r.owner, "user_id", r.owner, "cur_mem", r.members.size(), "insert_dt", r.insertDt);
    }

    private String url(String path) {
        return mServer.getBaseUrl() + path;
    }

    static JSONObject obj(Object... keysAndValues) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static String str(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value;
    }

    private static int num(Map<String, String> form, String key) {
        try {
            return Integer.parseInt(str(form, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return form;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The bytes of the multipart part named field, or null. */
    private static byte[] part(byte[] body, String contentType, String field) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(UTF_8);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF_8), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                return null;
            }
            String head = new String(body, headStart, headEnd - headStart, UTF_8);
            if (head.contains("name=\"" + field + "\"")) {
                int from = headEnd + 4;
                int to = next - 2;
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void notFound(HttpExchange ex) throws IOException {
        ex.sendResponseHeaders(404, -1);
    }
}
