/*
 * Drives NetFailActivity's refresh button through three setups in turn: no active network, a
 * network but nobody signed in, and a signed-in user. For each setup it checks which screen the
 * refresh starts, if any, and whether the activity finishes. A second test builds three other
 * activities and checks what each shows on creation: the agreement WebView's loaded asset and that
 * asset's text, a list header, and a set content view. The refresh helper builds a fresh activity
 * for every case, so each assertion reads only the intents that one instance started.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ListView;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetFailActivityTest {

    /**
     * Builds a new NetFailActivity with the given URL as its "url" extra, runs it through setup
     * (create, start, resume) and clicks the refresh view. The instance is returned so the caller
     * can read its finishing state and the intent it started.
     */
    private static NetFailActivity refresh(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetFailActivity.class).putExtra("url", url);
        NetFailActivity a = Robolectric.buildActivity(NetFailActivity.class, intent).setup().get();
        a.findViewById(R.id.tv_refresh).performClick();
        return a;
    }

    /** Job 9: refresh offline stays, logged out goes to login, with a URL opens it. */
    @Test
    public void refreshFollowsNetworkLoginAndUrl() {
        ServerRule.server();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network is kept here so the second case can restore it after the
        // offline case clears it.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, the refresh is expected neither to finish the screen nor to
        // start anything.
        shadowOf(cm).setActiveNetworkInfo(null);
        NetFailActivity offline = refresh(Config.ComputerUrl);
        assertFalse(offline.isFinishing());
        assertNull(shadowOf(offline).getNextStartedActivity());

        // The network is back but nobody is signed in yet, so the refresh finishes and hands over
        // to LoginActivity.
        shadowOf(cm).setActiveNetworkInfo(online);
        NetFailActivity loggedOut = refresh(Config.ComputerUrl);
        assertTrue(loggedOut.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        // Once signed in, the same URL is passed on to DetailActivity under the same "url" key.
        ServerRule.logIn("13800138000", "abc123456");
        NetFailActivity retry = refresh(Config.ComputerUrl);
        Intent detail = shadowOf(retry).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(Config.ComputerUrl, detail.getStringExtra("url"));
        assertTrue(retry.isFinishing());
    }

    /** Job 9: the user agreement page shows the bundled HTML; the two screens nothing starts open from the manifest. */
    @Test
    public void agreementAndManifestOnlyScreensShow() throws Exception {
        ServerRule.server();
        AboutUserAgreementActivity agreement = Robolectric.buildActivity(AboutUserAgreementActivity.class).setup().get();
        WebView web = (WebView) agreement.findViewById(R.id.wv_about_useragreement);
        // The page loads from the app's assets folder. The block below opens the same asset to
        // confirm it exists and holds the agreement heading.
        assertEquals("file:///android_asset/UserAgreement.html", shadowOf(web).getLastLoadedUrl());
        try (InputStream html = agreement.getAssets().open("UserAgreement.html")) {
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("用户协议"));
        }

        // These two screens are only built and inspected. One list header and a non-null content
        // view show that creation succeeded without any starting intent.
        InfoSearchActivity search = Robolectric.buildActivity(InfoSearchActivity.class).setup().get();
        assertEquals(1, ((ListView) search.findViewById(R.id.lv_info_search_top)).getHeaderViewsCount());
        InofcorTaxActivity tax = Robolectric.buildActivity(InofcorTaxActivity.class).setup().get();
        assertTrue(shadowOf(tax).getContentView() != null);
    }
}
