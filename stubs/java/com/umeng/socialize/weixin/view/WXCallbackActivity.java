package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen. WeChat starts it with a response
 * written by BaseResp.toBundle (extra "_wxapi_command_type" picks the response class: pay, auth or
 * share); the response is passed to onResp, then the screen closes. An intent without such a
 * response just closes the screen.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    private void handle(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras != null && extras.containsKey("_wxapi_command_type")) {
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type")) {
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp(extras);
                    break;
                case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                    resp = new SendMessageToWX.Resp(extras);
                    break;
                default:
                    resp = null;
            }
            if (resp != null) {
                onResp(resp);
            }
        }
        if (!isFinishing()) {
            finish();
        }
    }

    public void onResp(BaseResp resp) {
    }
}
