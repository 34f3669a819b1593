// A plain stand-in for the WCP client library's VCCallbackInterface, not the real one.
package wcp.voicechat.cn.wcpproxy;

/**
 * Passes what the client receives on to the listener set here.
 */
public class VCCallbackInterface {

    private volatile VCListener mListener;

    public void setCallbackListener(VCListener listener) {
        mListener = listener;
    }

    void onRecvData(int result, String data) {
        VCListener listener = mListener;
        if (listener != null) {
            listener.onRecvData(result, data);
        }
    }
}
