// A plain stand-in for the WeChat open SDK's SendAuth, not the real one.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        public String code;
        public String state;
        public String url;
        public String lang;
        public String country;

        @Override
        public int getType() {
            return TYPE;
        }

        /**
         * Writes and reads only this stub's own wxstub_ keys, which only the stub's handleIntent
         * understands; the SDK uses other bundle keys.
         */
        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("wxstub_code", code);
            bundle.putString("wxstub_state", state);
            bundle.putString("wxstub_url", url);
            bundle.putString("wxstub_lang", lang);
            bundle.putString("wxstub_country", country);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString("wxstub_code");
            state = bundle.getString("wxstub_state");
            url = bundle.getString("wxstub_url");
            lang = bundle.getString("wxstub_lang");
            country = bundle.getString("wxstub_country");
        }
    }
}
