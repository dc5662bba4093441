/*
 * Checks that the Robolectric application comes up as BaseApplication with its download queue set.
 * It then sends a password-grant login through CallServer to the server ServerRule runs. The
 * listener stores the response in an AtomicReference, and ServerRule.await polls until it is set,
 * so the assertions only read an answer that has arrived.
 */
package com.oblarel.NewCloudApp.accountant;

import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    /** onCreate runs every initialiser; the configured NoHttp then carries the app's requests. */
    @Test
    public void applicationStartsAndItsNetworkStackReachesTheServer() {
        // Calling server() first means the server is running before any request is built against
        // Config.LoginUrl.
        ServerRule.server();
        // The same instance must come back from both sources, so BaseApplication kept the object
        // Robolectric created rather than a second one.
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getApplication());
        assertNotNull(BaseApplication.mDownloadQueue);

        StringRequest request = new StringRequest(Config.LoginUrl, RequestMethod.POST);
        request.add("grant_type", "password");
        request.add("username", "13800138000");
        request.add("password", "abc123456");
        AtomicReference<Response<String>> answer = new AtomicReference<>();
        // Only onSucceed is overridden, so a failed request leaves the reference null and can
        // never satisfy the wait below.
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                answer.set(response);
            }
        });
        ServerRule.await(() -> answer.get() != null);
        assertEquals(200, answer.get().responseCode());
        // The body is not parsed; it only has to contain an "access_token" key.
        assertTrue(answer.get().get().contains("\"access_token\""));
    }
}
