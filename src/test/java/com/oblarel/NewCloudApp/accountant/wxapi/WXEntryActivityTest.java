/*
 * Checks the WeChat callback screens. It confirms that the manifest exports an activity named
 * package + ".wxapi.WXEntryActivity". A share response sent to WXEntryActivity must close it
 * without touching the pay listener. The same share response sent to WXPayEntryActivity must be
 * reported as a failure. Responses reach the screens as Intent extras built by answer(), and the
 * listener registered on the WXPayManager singleton records each outcome as a string in a list.
 */
package com.oblarel.NewCloudApp.accountant.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** WeChat starts "<package>.wxapi.WXEntryActivity"; a share answer there closes it, and only a pay answer pays. */
    @Test
    public void theShareCallbackScreenClosesAndOnlyAPayAnswerCountsAsPaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Flag 0 asks for no extra info; only the exported flag is read, since WeChat opens this
        // screen from another app.
        assertTrue(app.getPackageManager().getActivityInfo(
                new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi.WXEntryActivity"), 0).exported);
        List<String> results = new ArrayList<>();
        // The listener is registered before either screen starts, so every outcome from both
        // screens lands in results in call order.
        WXPayManager.getInstance().setWXPayStateListener(new WXPayManager.WXPayStateListener() {
            @Override
            public void onSucceed() {
                results.add("paid");
            }

            @Override
            public void onFailed() {
                results.add("failed");
            }
        });
        SendMessageToWX.Resp shared = new SendMessageToWX.Resp();
        shared.errCode = BaseResp.ErrCode.ERR_OK;
        Activity entry = Robolectric.buildActivity(WXEntryActivity.class, answer(app, WXEntryActivity.class, shared)).setup().get();
        assertTrue(entry.isFinishing());
        // An empty list shows the share answer reached neither onSucceed nor onFailed.
        assertEquals(0, results.size());

        Robolectric.buildActivity(WXPayEntryActivity.class, answer(app, WXPayEntryActivity.class, shared)).setup();
        // Even with errCode ERR_OK, a share response arriving at the pay screen ends in exactly
        // one onFailed call.
        assertEquals("[failed]", results.toString());
    }

    /**
     * Writes resp into a Bundle with the SDK's toBundle and attaches it as extras, the form in
     * which the entry screens receive their answer.
     */
    private static Intent answer(Context app, Class<?> screen, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return new Intent(app, screen).putExtras(bundle);
    }
}
