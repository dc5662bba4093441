package com.oblarel.NewCloudApp;

import com.oblarel.NewCloudApp.accountant.BaseApplication;

/**
 * The application as every test runs it (robolectric.properties): the stand-in server is started
 * first, so Config reads its address whichever test loads Config first.
 */
public class TestApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // Started before super.onCreate so that Config, read during start-up, already sees the
        // server's address.
        ServerRule.server();
        super.onCreate();
    }
}
