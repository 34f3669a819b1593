/*
 * Tests the app's HTTP requester through UserDetailRequester against an in-process JDK HttpServer
 * on a free loopback port. It checks what the form post contains, how the reply envelope and its
 * data are parsed, and which thread the listener runs on. Each test sets mReply, and getUrl is
 * overridden to aim at the local server. The handler records the request's content type and
 * decoded form. The listener records its arguments and thread in fields that awaitCallback polls
 * while idling the main looper.
 */
package com.pribedor.lrcq.core.http.requester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.entity.UserDetailInfo;
import com.pribedor.lrcq.core.http.requester.user.UserDetailRequester;
import com.pribedor.lrcq.core.manager.user.UserInfoManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpRequesterTest {

    private HttpServer mServer;
    private String mReply;
    /**
     * These two fields are written on the server's handler thread and read on the test thread,
     * hence volatile.
     */
    private volatile String mContentType;
    private volatile Map<String, String> mForm;

    /** What the listener received, and on which thread. */
    private boolean mCalled;
    private BaseResult mBaseResult;
    private UserDetailInfo mData;
    private Thread mCallbackThread;

    @Before
    public void setUp() throws IOException {
        // Port 0 takes any free port, and backlog 0 takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/client_api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                mContentType = exchange.getRequestHeaders().getFirst("Content-Type");
                mForm = parseForm(readAll(exchange.getRequestBody()));
                byte[] body = mReply.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream os = exchange.getResponseBody();
                os.write(body);
                os.close();
            }
        });
        mServer.start();
        // The current user's id, 42, is what the requester sends as user_id.
        AppApplication.getInstance().getManager(UserInfoManager.class).getCurrentUserInfo().setUserId(42);
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void successParsesEnvelopeAndDataOnMainThread() throws Exception {
        mReply = "{\"op_type\":101002,\"user_id\":42,\"task_id\":\"101002\",\"result\":0,"
                + "\"data\":{\"user_info\":{\"user_id\":7,\"nick_name\":\"狼人\"}}}";
        final UserDetailRequester requester = requester("http://127.0.0.1:" + mServer.getAddress().getPort() + "/client_api/");
        // formUserId is posted as from_user_id.
        requester.formUserId = 7;
        // Started off the main thread: the reply must still reach the listener on it.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                requester.doPost();
            }
        });
        starter.start();
        // join only waits for doPost to return. The reply comes later through the main looper,
        // which awaitCallback idles.
        starter.join();
        awaitCallback();

        // startsWith lets a charset suffix on the header pass.
        assertTrue(mContentType.startsWith("application/x-www-form-urlencoded"));
        assertEquals("101002", mForm.get("op_type"));
        // task_id carries the same value as op_type.
        assertEquals("101002", mForm.get("task_id"));
        assertEquals("42", mForm.get("user_id"));
        assertEquals("7", mForm.get("from_user_id"));

        assertSame(Looper.getMainLooper().getThread(), mCallbackThread);
        assertNotNull(mBaseResult);
        assertEquals(0, mBaseResult.getResult());
        assertEquals(7, mData.getUserBase().getUserId());
        assertEquals("狼人", mData.getUserBase().getNickname());
    }

    @Test
    public void serverErrorCodeIsCarriedWithoutData() throws Exception {
        // The reply has an error result and no data key. The listener still gets the BaseResult,
        // but with null data.
        mReply = "{\"op_type\":101002,\"user_id\":42,\"task_id\":\"101002\",\"result\":-102}";
        requester("http://127.0.0.1:" + mServer.getAddress().getPort() + "/client_api/").doPost();
        awaitCallback();

        assertNotNull(mBaseResult);
        assertEquals(-102, mBaseResult.getResult());
        assertNull(mData);
    }

    @Test
    public void networkFailureGivesNullBaseResult() throws Exception {
        int closedPort;
        // A socket is bound to port 0 and then closed, which leaves a port nothing listens on, so
        // the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closedPort = socket.getLocalPort();
        socket.close();
        // No retries and a 100 ms timeout make the failure arrive quickly. The client is static,
        // so finally sets it back to 5 retries and 1500 ms for other tests.
        HttpRequester.asyncHttpClient.setMaxRetriesAndTimeout(0, 100);
        try {
            requester("http://127.0.0.1:" + closedPort + "/client_api/").doPost();
            awaitCallback();
        } finally {
            HttpRequester.asyncHttpClient.setMaxRetriesAndTimeout(5, 1500);
        }

        assertTrue(mCalled);
        // A network failure reaches the listener with a null BaseResult, unlike a server error,
        // which carries one.
        assertNull(mBaseResult);
        assertNull(mData);
    }

    private UserDetailRequester requester(final String url) {
        return new UserDetailRequester(new OnResultListener<UserDetailInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserDetailInfo data) {
                // Fails the test if onResult runs more than once for one request.
                assertFalse("listener called twice", mCalled);
                mCalled = true;
                mBaseResult = baseResult;
                mData = data;
                mCallbackThread = Thread.currentThread();
            }
        }) {
            @Override
            protected String getUrl() {
                return url;
            }
        };
    }

    private void awaitCallback() throws InterruptedException {
        // Polls for up to 15 s, idling the main looper each round so that posted callbacks run,
        // with 20 ms sleeps between rounds.
        long end = System.currentTimeMillis() + 15000;
        while (!mCalled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("listener not called", mCalled);
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Splits on & and then on the first =, URL-decoding both halves. A pair with no = or an empty
     * name is dropped, and a repeated name keeps its last value.
     */
    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
