/*
 * Receives the WeChat response delivered to this activity and lets the parent class process it
 * first. It then turns the result into a success or failure call on the shared WXPayManager, which
 * forwards it to whatever listener is registered, and closes itself.
 */
package com.oblarel.NewCloudApp.accountant.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXPayEntryActivity extends WXCallbackActivity {
    private String TAG = "WXPayEntryActivity";

    @Override
    public void onResp(BaseResp resp) {
        super.onResp(resp);
        // Only a response of type 5 with errCode 0 reports success. Any other type, or any nonzero
        // code, reports failure.
        if (resp.getType() == 5) {
            if (resp.errCode == 0) {
                WXPayManager.getInstance().succeed();
            } else {
                WXPayManager.getInstance().failed();
            }
        } else {
            WXPayManager.getInstance().failed();
        }
        // Runs on every path, so the activity closes after each response.
        finish();
    }

}
