// A plain stand-in for the WCP client library's VCListener, not the real one.
package wcp.voicechat.cn.wcpproxy;

/**
 * Gets every packet of the connection: result 0 and the packet's JSON text.
 */
public interface VCListener {
    void onRecvData(int result, String data);
}
