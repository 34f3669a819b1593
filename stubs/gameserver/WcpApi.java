// A plain stand-in for the game's server, not the real one.
package gameserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WCP side: a TCP server, one JSON packet per line, UTF-8, both ways. It answers the
 * heartbeat, the login (with the check key handed out by the HTTP login) and each request the app
 * sends, and pushes what those imply to the other users concerned. The game's own flow (902 to
 * 924) is not played here; GameServer.push sends such packets.
 */
class WcpApi {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final Store mStore;
    private final Map<Integer, Session> mOnline = new HashMap<>();
    private final List<Session> mSessions = new ArrayList<>();
    private ServerSocket mServerSocket;

    WcpApi(Store store) {
        mStore = store;
    }

    void start() throws IOException {
        mServerSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Session session = new Session(mServerSocket.accept());
                        synchronized (mStore) {
                            mSessions.add(session);
                        }
                        daemon(session, "wcp-session");
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "wcp-accept");
    }

    int port() {
        return mServerSocket.getLocalPort();
    }

    void stop() {
        close(mServerSocket);
        synchronized (mStore) {
            for (Session session : new ArrayList<>(mSessions)) {
                close(session.mSocket);
            }
        }
    }

    boolean isOnline(int uid) {
        synchronized (mStore) {
            return mOnline.containsKey(uid);
        }
    }

    void dropLink(int uid) {
        synchronized (mStore) {
            Session session = mOnline.get(uid);
            if (session != null) {
                close(session.mSocket);
            }
        }
    }

    /** Sends one packet to the user's connection; false when the user is not logged in. */
    boolean push(int uid, String packet) {
        synchronized (mStore) {
            Session session = mOnline.get(uid);
            if (session == null) {
                return false;
            }
            noteGame(uid, packet);
            session.send(packet);
            return true;
        }
    }

    /**
     * The room of the user keeps what the game's flow tells its members: 902 starts the game
     * with its roles, 921 moves its phase, 922 offers roles for sale, 920 ends it.
     */
    private void noteGame(int uid, String packet) {
        Store.Room r = mStore.rooms.get(mStore.user(uid).roomId);
        if (r == null) {
            return;
        }
        try {
            JSONObject p = new JSONObject(packet);
            JSONObject d = p.optJSONObject("d");
            int id = p.optInt("id");
            if (id == 902) {
                r.gameId = d.optString("game_id");
                r.gameState = 1;
                r.curState = 1;
                r.roleOf.clear();
                JSONArray rl = d.getJSONArray("rl");
                for (int i = 0; i < rl.length(); i++) {
                    r.roleOf.put(rl.getJSONObject(i).optInt("uid"), rl.getJSONObject(i).optInt("role"));
                }
            } else if (id == 921 && d.optInt("game_pro") >= 1) {
                r.gameState = d.optInt("game_pro");
                r.curState = d.optInt("cur_state");
            } else if (id == 922) {
                JSONArray rl = d.getJSONArray("rl");
                for (int i = 0; i < rl.length(); i++) {
                    r.rolePrices.put(rl.getJSONObject(i).optInt("role"), rl.getJSONObject(i).optInt("price"));
                }
            } else if (id == 920) {
                r.gameId = "";
                r.gameState = 0;
                r.curState = 0;
                r.roleOf.clear();
                for (Store.Member m : r.members.values()) {
                    m.state = 100;
                }
            }
        } catch (JSONException e) {
            // not a game packet
        }
    }

    private class Session implements Runnable {
        final Socket mSocket;
        OutputStream mOut;
        int mUid;

        Session(Socket socket) {
            mSocket = socket;
        }

        @Override
        public void run() {
            try {
                mOut = mSocket.getOutputStream();
                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().isEmpty()) {
                        continue;
                    }
                    synchronized (mStore) {
                        try {
                            handle(this, new JSONObject(line));
                        } catch (JSONException e) {
                            // not a packet: dropped
                        }
                    }
                }
            } catch (IOException e) {
                // the client went away
            }
            close(mSocket);
            synchronized (mStore) {
                mSessions.remove(this);
                logout(this);
            }
        }

        void send(String packet) {
            try {
                mOut.write((packet + "\n").getBytes(UTF_8));
                mOut.flush();
            } catch (IOException e) {
                close(mSocket);
            }
        }
    }

    private void handle(Session s, JSONObject p) throws JSONException {
        int id = p.optInt("id");
        JSONObject d = p.optJSONObject("d");
        if (d == null) {
            d = new JSONObject();
        }
        if (id == 101) {
            reply(s, 102, 0, null);
            return;
        }
        if (id == 103) {
            login(s, p.optInt("uid"), d.optString("ak"), d.optInt("cv"));
            return;
        }
        Store.User u = mStore.user(s.mUid);
        if (u == null) {
            return;
        }
        switch (id) {
            case 105:
                reply(s, 106, 0, null);
                logout(s);
                break;
            case 107: sendMsg(s, u, d); break;
            case 109: locate(s, d); break;
            case 111: {
                JSONArray msgs = new JSONArray();
                for (String msg : u.offline) {
                    msgs.put(msg);
                }
                u.offline.clear();
                s.send(packet(112, 0, null).put("d", msgs).toString());
                break;
            }
            case 501: createRoom(s, u, d); break;
            case 503: joinRoom(s, u, d); break;
            case 505: members(s, d); break;
            case 507: changePos(s, u, d); break;
            case 509:
                leaveRoom(u, 0, false);
                reply(s, 510, 0, null);
                break;
            case 513: kick(s, u, d); break;
            case 515:
                reply(s, 516, 0, null);
                toRoom(u.roomId, packet(706, 0, HttpApi.obj("auid", u.id, "time", d.optInt("time"))), 0);
                break;
            case 517:
                reply(s, 518, 0, null);
                toRoom(u.roomId, packet(707, 0, HttpApi.obj("uid", u.id)), 0);
                break;
            case 519:
                reply(s, 520, 0, null);
                toRoom(u.roomId, packet(708, 0, HttpApi.obj("gid", d.optInt("gid"), "from_uid", u.id, "touid", d.optInt("touid"))), 0);
                break;
            case 521:
                reply(s, 522, u.roomId == 0 ? -1 : 0, null);
                toRoom(u.roomId, packet(710, 0, HttpApi.obj("rid", u.roomId, "from_uid", u.id, "c", d.optString("c"),
                        "from_name", d.optString("from_name"))), 0);
                break;
            case 525: {
                Store.Room r = mStore.rooms.get(d.optInt("rid"));
                reply(s, 526, r == null ? -102 : 0, r == null ? null : HttpApi.room(r));
                break;
            }
            case 529: insertMic(s, u); break;
            case 531:
                reply(s, 532, 0, null);
                toRoom(u.roomId, packet(712, 0, null).put("uid", u.id), u.id);
                break;
            case 533:
                // opt 0 forbids inserting into this user's talk, 1 allows it again.
                u.forbidInsertMic = p.optInt("opt") == 0;
                reply(s, 534, 0, null);
                break;
            case 801: ready(s, u, d); break;
            case 805: gameOpt(s, u, d); break;
            case 807: {
                Store.Room r = mStore.rooms.get(u.roomId);
                reply(s, 808, r == null ? -1 : 0, HttpApi.obj("game_id", r == null ? "" : r.gameId,
                        "game_pro", r == null ? 0 : r.gameState, "cur_state", r == null ? 0 : r.curState));
                break;
            }
            case 809: fastJoin(s, d); break;
            case 923: robRole(s, u, p); break;
            case 1003: sendGift(s, u, p.optInt("recv_uid"), d); break;
            case 1013: useProp(s, u, d); break;
            case 1019: dress(s, u, d); break;
            default:
                // 803 and the rest belong to the game's flow, which is not played here.
                break;
        }
    }

    // region connection

    private void login(Session s, int uid, String key, int clientVersion) throws JSONException {
        Store.User u = mStore.user(uid);
        if (u == null || u.checkKey == null) {
            reply(s, 104, 2, null);
            return;
        }
        if (!u.checkKey.equals(key)) {
            // An older key: the account has logged in elsewhere since (kicked off).
            reply(s, 104, 1, null);
            return;
        }
        if (s.mUid != uid) {
            logout(s);
        }
        Session old = mOnline.get(uid);
        if (old != null && old != s) {
            old.mUid = 0;
            close(old.mSocket);
        }
        s.mUid = uid;
        u.clientVersion = clientVersion;
        mOnline.put(uid, s);
        s.send(packet(104, 0, null).put("room_id", u.roomId).toString());
        if (u.roomId != 0) {
            toRoom(u.roomId, packet(709, 0, HttpApi.obj("uid", uid, "reason", 200)), uid);
        }
    }

    /** The user's connection ended or logged out: offline, and out of a room that is not playing. */
    private void logout(Session s) {
        if (s.mUid == 0) {
            return;
        }
        Store.User u = mStore.user(s.mUid);
        if (mOnline.get(s.mUid) == s) {
            mOnline.remove(s.mUid);
        }
        s.mUid = 0;
        if (u.roomId == 0) {
            return;
        }
        try {
            Store.Room r = mStore.rooms.get(u.roomId);
            toRoom(u.roomId, packet(709, 0, HttpApi.obj("uid", u.id, "reason", 201)), u.id);
            if (r.gameState == 0) {
                remove(r, u);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // endregion

    // region friends

    /** Passes a message (chat, invitation, friend request) on as a 301 push, or keeps it for 111. */
    private void sendMsg(Session s, Store.User u, JSONObject d) throws JSONException {
        String sc = d.optString("sc");
        JSONObject msg = new JSONObject(sc);
        String msgId = msg.optString("msg_id");
        int revUid = d.optInt("rev_uid");
        Store.User rev = mStore.user(revUid);
        if (rev == null && revUid != Store.SYSTEM_USER) {
            s.send(packet(108, -1, HttpApi.obj("msgid", msgId)).toString());
            return;
        }
        s.send(packet(108, 0, HttpApi.obj("msgid", msgId)).toString());
        if (rev != null) {
            String push = packet(301, 0, HttpApi.obj("sc", sc)).put("uid", u.id).toString();
            if (!push(revUid, push)) {
                rev.offline.add(push);
            }
        }
    }

    /** Where a friend is: their room (result 0), no room (room_name ""), or offline (result 1). */
    private void locate(Session s, JSONObject d) throws JSONException {
        Store.User t = mStore.user(d.optInt("touid"));
        if (t == null || !mOnline.containsKey(t.id)) {
            reply(s, 110, 1, HttpApi.obj("rid", 0, "room_name", ""));
        } else if (t.roomId == 0) {
            reply(s, 110, 0, HttpApi.obj("rid", 0, "room_name", ""));
        } else {
            reply(s, 110, 0, HttpApi.room(mStore.rooms.get(t.roomId)));
        }
    }

    // endregion

    // region rooms

    private void createRoom(Session s, Store.User u, JSONObject d) throws JSONException {
        int maxMem = d.optInt("max_mem");
        if (maxMem <= 0) {
            reply(s, 502, -1, null);
            return;
        }
        Store.Room r = new Store.Room();
        r.id = mStore.nextRoom++;
        r.owner = u.id;
        r.name = d.optString("rn");
        r.type = d.optInt("rt");
        r.pwd = d.optString("rpwd");
        r.maxMem = maxMem;
        r.spt = d.optInt("spt");
        r.gameMode = d.optInt("gm");
        r.roles = d.optString("rl");
        mStore.rooms.put(r.id, r);
        reply(s, 502, 0, HttpApi.room(r));
    }

    /** Joins the room in the first free seat (or looking on when all are taken). */
    private void joinRoom(Session s, Store.User u, JSONObject d) throws JSONException {
        Store.Room r = mStore.rooms.get(d.optInt("rid"));
        if (r == null) {
            reply(s, 504, -102, null);
            return;
        }
        if (!r.pwd.isEmpty() && !r.pwd.equals(d.optString("rpwd"))) {
            reply(s, 504, -1, null);
            return;
        }
        if (u.roomId != r.id) {
            leaveRoom(u, 0, false);
            Store.Member m = new Store.Member(u.id, r.freeSeat());
            r.members.put(u.id, m);
            u.roomId = r.id;
            toRoom(r.id, packet(702, 0, HttpApi.obj("uid", u.id, "pos", m.pos)), u.id);
        }
        reply(s, 504, 0, HttpApi.room(r));
    }

    /** guest 0: the seated members; guest 1: those looking on. */
    private void members(Session s, JSONObject d) throws JSONException {
        int guest = d.optInt("guest");
        Store.Room r = mStore.rooms.get(d.optInt("rid"));
        JSONArray ml = new JSONArray();
        if (r != null) {
            for (Store.Member m : r.members.values()) {
                if ((m.pos > r.maxMem) == (guest == 1)) {
                    ml.put(HttpApi.obj("uid", m.uid, "pos", m.pos, "state", m.state, "online", mOnline.containsKey(m.uid) ? 1 : 0,
                            "keep_uid", 0, "save", 0, "drug", 0, "pc_state", 0, "role", r.roleOf.containsKey(m.uid) ? r.roleOf.get(m.uid) : 0,
                            "police", 0));
                }
            }
        }
        s.send(packet(506, r == null ? -102 : 0, HttpApi.obj("ml", ml)).put("guest", guest).toString());
    }

    private void changePos(Session s, Store.User u, JSONObject d) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        if (r == null) {
            reply(s, 508, -1, null);
            return;
        }
        int pos = Math.min(d.optInt("pos"), r.maxMem + 1);
        Store.Member m = r.members.get(u.id);
        Store.Member holder = r.seatHolder(pos);
        if (pos <= 0 || (pos <= r.maxMem && holder != null && holder != m)) {
            reply(s, 508, -1, null);
            return;
        }
        if (m.pos != pos) {
            m.pos = pos;
            m.state = 100;
        }
        reply(s, 508, 0, null);
        toRoom(r.id, packet(702, 0, HttpApi.obj("uid", u.id, "pos", pos)), 0);
    }

    /**
     * Takes the user out of their room; the others hear 703 (and the user too when kicked). An
     * emptied room closes; an owner who leaves hands the room to the next member.
     */
    private void leaveRoom(Store.User u, int reason, boolean tellUser) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        if (r == null) {
            u.roomId = 0;
            return;
        }
        toRoom(r.id, packet(703, 0, HttpApi.obj("uid", u.id, "reason", reason)), tellUser ? 0 : u.id);
        remove(r, u);
    }

    private void remove(Store.Room r, Store.User u) {
        r.members.remove(u.id);
        u.roomId = 0;
        if (r.members.isEmpty()) {
            mStore.rooms.remove(r.id);
        } else if (r.owner == u.id) {
            r.owner = r.members.keySet().iterator().next();
        }
    }

    /** Before a game anyone may kick another member, for Store.KICK_PRICE diamonds. */
    private void kick(Session s, Store.User u, JSONObject d) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        Store.User target = mStore.user(d.optInt("touid"));
        if (r == null || target == null || target == u || !r.members.containsKey(target.id) || r.gameState != 0) {
            reply(s, 514, -1, null);
            return;
        }
        if (u.diamonds < Store.KICK_PRICE) {
            reply(s, 514, 104001, null);
            return;
        }
        u.diamonds -= Store.KICK_PRICE;
        u.kicks++;
        leaveRoom(target, d.optInt("reason"), true);
        reply(s, 514, 0, null);
    }

    /** 1 when not in a room, 2 when another member forbids inserting, else 0 and 711 to the others. */
    private void insertMic(Session s, Store.User u) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        if (r == null) {
            reply(s, 530, 1, null);
            return;
        }
        for (int uid : r.members.keySet()) {
            if (uid != u.id && mStore.user(uid).forbidInsertMic) {
                reply(s, 530, 2, null);
                return;
            }
        }
        reply(s, 530, 0, null);
        toRoom(r.id, packet(711, 0, null).put("uid", u.id), u.id);
    }

    private void ready(Session s, Store.User u, JSONObject d) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        Store.Member m = r == null ? null : r.members.get(u.id);
        int opt = d.optInt("opt");
        if (m == null || m.pos > r.maxMem || r.gameState != 0) {
            reply(s, 802, -1, HttpApi.obj("opt", opt));
            return;
        }
        m.state = opt == 1 ? 101 : 100;
        reply(s, 802, 0, HttpApi.obj("opt", opt));
        toRoom(r.id, packet(901, 0, HttpApi.obj("uid", u.id, "opt", opt)), 0);
    }

    /**
     * A player's game action, answered by 806 (a seer's check with the target's camp as reason,
     * 2 a wolf, 1 good). A withdrawal from the election reaches the room as 907, the sheriff's
     * speaking order as 909; a wolf's kill vote reaches the wolves, and the badge, the hunter's
     * shot and a self-destruct the room, as 911.
     */
    private void gameOpt(Session s, Store.User u, JSONObject d) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        int opt = d.optInt("opt");
        int to = d.optInt("touid");
        JSONObject info = HttpApi.obj("game_id", d.optString("game_id"), "game_pro", d.optInt("game_pro"),
                "cur_state", d.optInt("cur_state"), "opt", opt, "uid", u.id, "touid", to, "reason", 0);
        if (r == null || r.gameState == 0) {
            reply(s, 806, -1, info);
            return;
        }
        if (opt == 101) {
            info.put("reason", Integer.valueOf(2).equals(r.roleOf.get(to)) ? 2 : 1);
        }
        reply(s, 806, 0, info);
        if (opt == 203) {
            toRoom(r.id, packet(907, 0, HttpApi.obj("uid", u.id)), 0);
        } else if (opt == 271) {
            toRoom(r.id, packet(909, 0, info.put("ml", d.optJSONArray("ml"))), 0);
        } else if (opt == 103) {
            for (int uid : r.members.keySet()) {
                if (Integer.valueOf(2).equals(r.roleOf.get(uid))) {
                    push(uid, packet(911, 0, info).toString());
                }
            }
        } else if (opt == 205 || opt == 206 || opt == 207 || opt == 209) {
            toRoom(r.id, packet(911, 0, info), 0);
        }
    }

    /** A bid for a role at the price the last 922 named: -101 when the diamonds fall short. */
    private void robRole(Session s, Store.User u, JSONObject p) throws JSONException {
        Store.Room r = mStore.rooms.get(u.roomId);
        Integer price = r == null ? null : r.rolePrices.get(p.optInt("roid"));
        if (price == null) {
            reply(s, 924, -1, null);
        } else if (u.diamonds < price) {
            reply(s, 924, -101, null);
        } else {
            u.diamonds -= price;
            reply(s, 924, 0, null);
        }
    }

    /** A waiting room of type rt and qt seats without a password and with a free seat. */
    private void fastJoin(Session s, JSONObject d) throws JSONException {
        int type = d.optInt("rt");
        for (Store.Room r : mStore.rooms.values()) {
            if (r.type == type && r.maxMem == d.optInt("qt") && r.pwd.isEmpty() && r.gameState == 0 && r.freeSeat() <= r.maxMem) {
                reply(s, 810, 0, HttpApi.room(r));
                return;
            }
        }
        reply(s, 810, -102, null);
    }

    // endregion

    // region goods

    /** A gift from the backpack, else bought with diamonds; the receiver gains its charm. */
    private void sendGift(Session s, Store.User u, int recvUid, JSONObject d) throws JSONException {
        int giftId = d.optInt("gift_id");
        JSONObject back = HttpApi.obj("gift_id", giftId, "recv_uid", recvUid);
        Object[] g = Store.goods(giftId);
        Store.User to = mStore.user(recvUid);
        if (g == null || (Integer) g[1] != 20000) {
            reply(s, 1004, -102, back);
            return;
        }
        if (to == null) {
            reply(s, 1004, -1, back);
            return;
        }
        int n = Math.max(1, d.optInt("gift_count"));
        if (u.count(giftId) >= n) {
            u.give(giftId, -n);
        } else if (u.diamonds >= (Integer) g[3] * n) {
            u.diamonds -= (Integer) g[3] * n;
        } else {
            reply(s, 1004, 104001, back);
            return;
        }
        to.charm += (Integer) g[4] * n;
        u.rich += (Integer) g[5] * n;
        reply(s, 1004, 0, back);
        Object[] done = Store.progress(u, "send_gift");
        if (done != null) {
            JSONObject sc = HttpApi.taskMsg(done).put("msg_type", 301);
            s.send(packet(301, 0, HttpApi.obj("sc", sc.toString())).toString());
        }
    }

    /**
     * A prop from the backpack, else bought with diamonds: 10007 resets charm to 0, 10008 to 10011
     * stay in use (one exp and one charm kind at a time), 10002 and 10003 open a rename or avatar
     * change that the app then makes over HTTP.
     */
    private void useProp(Session s, Store.User u, JSONObject d) throws JSONException {
        int propId = d.optInt("prop_id");
        Object[] g = Store.goods(propId);
        if (g == null || (Integer) g[1] != 10000) {
            reply(s, 1014, -102, null);
            return;
        }
        if (propId >= 10008 && propId <= 10011) {
            int kind = propId <= 10009 ? 10008 : 10010;
            if (u.activeProps.contains(kind) || u.activeProps.contains(kind + 1)) {
                reply(s, 1014, -104, null);
                return;
            }
        }
        int n = Math.max(1, d.optInt("prop_count"));
        if (u.count(propId) >= n) {
            u.give(propId, -n);
        } else if (u.diamonds >= (Integer) g[3] * n) {
            u.diamonds -= (Integer) g[3] * n;
        } else {
            reply(s, 1014, 104001, null);
            return;
        }
        if (propId == 10007) {
            u.charm = 0;
        } else if (propId >= 10008 && propId <= 10011) {
            u.activeProps.add(propId);
        }
        reply(s, 1014, 0, null);
    }

    /** op_type 1 buys the frame for item_type months (0 forever), 0 wears an owned one. */
    private void dress(Session s, Store.User u, JSONObject d) throws JSONException {
        int itemId = d.optInt("item_id");
        if (Store.frame(itemId) == null) {
            reply(s, 1020, -102, null);
            return;
        }
        long[] owned = u.frames.get(itemId);
        if (d.optInt("op_type") == 1) {
            Object[] term = Store.term(d.optInt("item_type"));
            if (term == null) {
                reply(s, 1020, -1, null);
                return;
            }
            int price = (Integer) term[2];
            if (u.diamonds < price) {
                reply(s, 1020, -101, null);
                return;
            }
            u.diamonds -= price;
            int months = (Integer) term[0];
            u.frames.put(itemId, new long[]{months, months == 0 ? 0 : System.currentTimeMillis() + months * 30L * 24 * 3600 * 1000});
        } else {
            if (owned == null) {
                reply(s, 1020, -102, null);
                return;
            }
            if (owned[1] != 0 && owned[1] < System.currentTimeMillis()) {
                reply(s, 1020, -103, null);
                return;
            }
            u.frame = itemId;
        }
        reply(s, 1020, 0, null);
    }

    // endregion

    /** Sends packet to every member of the room but one (0: to all). */
    private void toRoom(int roomId, JSONObject packet, int exceptUid) {
        Store.Room r = mStore.rooms.get(roomId);
        if (r == null) {
            return;
        }
        String text = packet.toString();
        for (int uid : r.members.keySet()) {
            if (uid != exceptUid) {
                push(uid, text);
            }
        }
    }

    private static JSONObject packet(int id, int result, JSONObject d) throws JSONException {
        JSONObject p = new JSONObject();
        p.put("id", id);
        p.put("result", result);
        if (d != null) {
            p.put("d", d);
        }
        return p;
    }

    private static void reply(Session s, int id, int result, JSONObject d) throws JSONException {
        s.send(packet(id, result, d).toString());
    }

    static void daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        thread.start();
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
