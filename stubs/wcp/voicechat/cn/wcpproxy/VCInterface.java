// A plain stand-in for the WCP client library's VCInterface, not the real one.
package wcp.voicechat.cn.wcpproxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One TCP connection to the game server. Packets are JSON texts, one per line, UTF-8, both ways.
 * The link reply {"id":99,"result":0} (not 0 when the connect fails) is made here, not by the
 * server; it is the first packet the listener gets for a connection. A link that ends without
 * dicConnectSvr or a new connect (closed by the server, a failed read or write) is reported once
 * as {"id":99,"result":1}. Packets reach the listener
 * with result 0 on the connection's reader thread; sends go out on a writer thread of their own.
 */
public class VCInterface {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int CONNECT_TIMEOUT = 10000;

    private VCCallbackInterface mCallback;
    private Socket mSocket;
    private ExecutorService mWriter;

    public void openClient(VCCallbackInterface callback, int mode) {
        mCallback = callback;
    }

    /**
     * Blocks until connected or failed.
     */
    public void connectSvr(String ip, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
        } catch (Exception e) {
            close(socket);
            mCallback.onRecvData(0, "{\"id\":99,\"result\":1}");
            return;
        }
        synchronized (this) {
            // One client, one connection: a new connect replaces the old one.
            close(mSocket);
            if (mWriter != null) {
                mWriter.shutdown();
            }
            mSocket = socket;
            mWriter = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread writer = new Thread(r, "wcp-writer");
                    writer.setDaemon(true);
                    return writer;
                }
            });
        }
        startReader(socket);
    }

    private void startReader(final Socket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                mCallback.onRecvData(0, "{\"id\":99,\"result\":0}");
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
                    String line;
                    while ((line = in.readLine()) != null) {
                        if (line.length() > 0) {
                            mCallback.onRecvData(0, line);
                        }
                    }
                } catch (IOException e) {
                    // closed by dicConnectSvr, a new connect, a failed write or the server
                }
                close(socket);
                if (lost(socket)) {
                    mCallback.onRecvData(0, "{\"id\":99,\"result\":1}");
                }
            }
        }, "wcp-reader");
        reader.setDaemon(true);
        reader.start();
    }

    public synchronized void sendRequest(String json) {
        if (mSocket == null) {
            return;
        }
        final Socket socket = mSocket;
        final byte[] packet = (json + "\n").getBytes(UTF_8);
        mWriter.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    OutputStream out = socket.getOutputStream();
                    out.write(packet);
                    out.flush();
                } catch (IOException e) {
                    close(socket);
                }
            }
        });
    }

    public synchronized void dicConnectSvr() {
        close(mSocket);
        mSocket = null;
        if (mWriter != null) {
            mWriter.shutdown();
            mWriter = null;
        }
    }

    /** True when socket was still the link, which then ends: not after dicConnectSvr or a new connect. */
    private synchronized boolean lost(Socket socket) {
        if (mSocket != socket) {
            return false;
        }
        dicConnectSvr();
        return true;
    }

    private static void close(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
