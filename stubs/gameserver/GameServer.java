// A plain stand-in for the game's server, not the real one.
package gameserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's server on this machine: HTTP (user, client, file and pay APIs, help pages, voice pack,
 * video, the WeChat sns calls, pictures) under getBaseUrl(), and the WCP socket whose address the
 * login hands out. Started by the tests and the start command, which point the app at it with the
 * system property lrcq.server = getBaseUrl() and AppConfig.serverName = SERVER_TEST. All threads
 * are daemons; state lives in memory until stop().
 */
public class GameServer {

    private final Store mStore = new Store();
    private final WcpApi mWcp = new WcpApi(mStore);
    private HttpServer mHttp;
    private ExecutorService mExecutor;

    public synchronized void start() throws IOException {
        mWcp.start();
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", new HttpApi(this, mStore));
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "http-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        mHttp.setExecutor(mExecutor);
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                mHttp.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public synchronized void stop() {
        if (mHttp != null) {
            mHttp.stop(0);
            mExecutor.shutdownNow();
            mHttp = null;
        }
        mWcp.stop();
    }

    /** http://127.0.0.1:PORT, the value for lrcq.server. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    int wcpPort() {
        return mWcp.port();
    }

    /** Sends a packet (one JSON object) to a logged-in user; false when they are not online. */
    public boolean push(int uid, String json) {
        return mWcp.push(uid, json);
    }

    /** Closes the user's WCP socket from the server's side, as an outage does. */
    public void dropLink(int uid) {
        mWcp.dropLink(uid);
    }

    public boolean isOnline(int uid) {
        return mWcp.isOnline(uid);
    }

    /** The last verify code issued to phone and not used yet; 0 when none. */
    public int lastVerifyCode(String phone) {
        synchronized (mStore) {
            long[] code = mStore.codes.get(phone);
            return code == null ? 0 : (int) code[0];
        }
    }

    /** A phone account, as registration makes it; answers its user id. */
    public int createAccount(String phone, String password) {
        synchronized (mStore) {
            return mStore.create(0, phone, Store.md5(password), null, 1).id;
        }
    }

    public void setDiamonds(int uid, int diamonds) {
        synchronized (mStore) {
            mStore.user(uid).diamonds = diamonds;
        }
    }

    /** The new-player bag is no longer on offer to the user: its list (101024) answers empty. */
    public void withdrawNewBag(int uid) {
        synchronized (mStore) {
            mStore.user(uid).newBagWithdrawn = true;
        }
    }

    /**
     * Marks the user's newest order paid, as the pay provider's notice would: a charge (105004)
     * credits only such an order. The pay stand-ins never pay; only tests call this.
     */
    public void markPaid(int uid) {
        synchronized (mStore) {
            int[] newest = null;
            for (int[] order : mStore.orders.values()) {
                if (order[0] == uid) {
                    newest = order;
                }
            }
            newest[3] = 1;
        }
    }

    /**
     * A finished game in the user's records (no game is played here): a JSON object with the
     * record keys game_id, role_id, res_state (1 won), death_state, insert_dt, role_list,
     * game_mode, game_level, max_num, and member_pos and game_process (the game's steps: game_pro,
     * opt, user_id, to_user_id, result) for the replay.
     */
    public void addGameRecord(int uid, String recordJson) {
        synchronized (mStore) {
            try {
                mStore.user(uid).records.add(new JSONObject(recordJson));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    /** The game level and VIP level that games played and charges would have raised. */
    public void setLevels(int uid, int gameLevel, int vipLevel) {
        synchronized (mStore) {
            mStore.user(uid).gameLevel = gameLevel;
            mStore.user(uid).vipLevel = vipLevel;
        }
    }

    /** Two users become friends, as an accepted request makes them. */
    public void makeFriends(int uid, int otherUid) {
        synchronized (mStore) {
            mStore.user(uid).friends.add(otherUid);
            mStore.user(otherUid).friends.add(uid);
        }
    }

    /**
     * Another player's room: maxMem seats, type 1 (standard), password pwd ("" none), with uid as
     * owner in seat 1; playing marks its game as running. Answers the room id.
     */
    public int openRoom(int uid, int maxMem, String pwd, boolean playing) {
        synchronized (mStore) {
            Store.Room r = new Store.Room();
            r.id = mStore.nextRoom++;
            r.owner = uid;
            r.name = String.valueOf(uid);
            r.type = 1;
            r.pwd = pwd;
            r.maxMem = maxMem;
            r.spt = 30;
            r.gameMode = 2;
            r.roles = "2,3";
            r.gameState = playing ? 1 : 0;
            r.members.put(uid, new Store.Member(uid, 1));
            mStore.rooms.put(r.id, r);
            mStore.user(uid).roomId = r.id;
            return r.id;
        }
    }

    /** The packets kept for a user who was offline when they came (handed out by 111). */
    public List<String> offlineMessages(int uid) {
        synchronized (mStore) {
            return new ArrayList<>(mStore.user(uid).offline);
        }
    }
}
