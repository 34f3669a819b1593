package com.pribedor.lrcq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Another player beside the app's user: an account on the stand-in server (AppTestCase.server),
 * logged in by phone over HTTP (104005) for the WCP check key, then over its own WCP link (103),
 * whose packets a thread of its own reads.
 */
public class OtherPlayer {

    public final int uid;
    private final String mPhone;
    private Socket mSocket;
    private final BlockingQueue<JSONObject> mGot = new LinkedBlockingQueue<>();

    /** Makes the account; logIn() brings it online. */
    public OtherPlayer(String phone) {
        mPhone = phone;
        uid = AppTestCase.server.createAccount(phone, "secret1");
    }

    /** Logs in over HTTP and WCP, as the app does. */
    public OtherPlayer logIn() throws Exception {
        JSONObject data = post(104005, "account_num", mPhone, "user_pwd", md5("secret1")).getJSONObject("data");
        mSocket = new Socket("127.0.0.1", data.getInt("port"));
        final BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        mGot.add(new JSONObject(line));
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        send(103, new JSONObject().put("ak", data.getString("check_key")));
        assertEquals(0, await(104).getInt("result"));
        return this;
    }

    public void send(int id, JSONObject d) throws Exception {
        JSONObject p = new JSONObject().put("id", id).put("uid", uid).put("d", d);
        mSocket.getOutputStream().write((p + "\n").getBytes(StandardCharsets.UTF_8));
        mSocket.getOutputStream().flush();
    }

    /** The next packet of this id that came, skipping others; the app runs meanwhile. */
    public JSONObject await(int id) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject p = mGot.poll(20, TimeUnit.MILLISECONDS);
            if (p != null && p.getInt("id") == id) {
                return p;
            }
        }
        throw new AssertionError("player " + uid + " got no " + id);
    }

    /** Creates a room and sits down in it; answers its id. */
    public int openRoom(String name, int maxMem) throws Exception {
        send(501, new JSONObject().put("rn", name).put("rt", 1).put("rpwd", "").put("max_mem", maxMem)
                .put("spt", 60).put("gm", 1).put("rl", ""));
        int rid = await(502).getJSONObject("d").getInt("rid");
        send(503, new JSONObject().put("rid", rid).put("rpwd", ""));
        assertEquals(0, await(504).getInt("result"));
        return rid;
    }

    /** A message to user to (107), as FriendManager sends it. */
    public void sendMessage(int to, JSONObject sc) throws Exception {
        send(107, new JSONObject().put("rev_uid", to).put("sc", sc.toString()));
    }

    /** The sc of the next message (301) that came. */
    public JSONObject awaitMessage() throws Exception {
        return new JSONObject(await(301).getJSONObject("d").getString("sc"));
    }

    /** A form post to the client (or user) API as this player. */
    public JSONObject post(int op, Object... params) throws Exception {
        return postAs(uid, op, params);
    }

    /** A form post to the client (or user) API as user uid, as the app's requesters make it. */
    public static JSONObject postAs(int uid, int op, Object... params) throws Exception {
        StringBuilder form = new StringBuilder("op_type=" + op + "&user_id=" + uid);
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
        }
        String path = op >= 104000 ? "/user_api/" : "/client_api/";
        HttpURLConnection http = (HttpURLConnection) new URL(AppTestCase.server.getBaseUrl() + path).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        http.getOutputStream().close();
        BufferedReader in = new BufferedReader(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder text = new StringBuilder();
        String line;
        while ((line = in.readLine()) != null) {
            text.append(line);
        }
        in.close();
        return new JSONObject(text.toString());
    }

    public void close() {
        try {
            mSocket.close();
        } catch (Exception e) {
            // closed
        }
    }

    private static String md5(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }
}
