package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.ServerRule;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.standin.AccountApi;
import com.oblarel.standin.StandInServer;
import com.oblarel.standin.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineSettingsActivityTest {

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Nickname, then the bound phone (SMS stype 3), then logging out, all from the settings page. */
    @Test
    public void changesNicknameAndPhoneThenLogsOut() {
        StandInServer server = ServerRule.server();
        AccountApi account = AccountApi.of(server);
        String oldPhone = "13500050006";
        String newPhone = "13500050007";
        // The user is added to the server store before logIn so the login can succeed. The same
        // Store.User reference is compared later with assertSame.
        Store.User user = server.store.addUser(oldPhone, "set12345", "设置用户");
        ServerRule.logIn(oldPhone, "set12345");
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        ActivityController<MineSettingsActivity> controller = Robolectric.buildActivity(MineSettingsActivity.class).setup();
        MineSettingsActivity settings = controller.get();

        settings.findViewById(R.id.ll_minesettings_nick).performClick();
        SettingsNickActivity nick = Robolectric.buildActivity(SettingsNickActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ((TextView) nick.findViewById(R.id.et_nick)).setText("新昵称");
        nick.findViewById(R.id.btn_nick_save).performClick();
        // The nick screen finishes only after the save is done, so the test polls until it is
        // finishing before reading nickName.
        ServerRule.await(nick::isFinishing);
        assertEquals("新昵称", user.nickName);

        settings.findViewById(R.id.ll_minesettings_phone).performClick();
        ChangePhoneActivity changePhone = Robolectric.buildActivity(ChangePhoneActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        changePhone.findViewById(R.id.btn_changephone_change).performClick();
        SubmitMobileActivity submit = Robolectric.buildActivity(SubmitMobileActivity.class,
                shadowOf(changePhone).getNextStartedActivity()).setup().get();
        // The old phone is shown masked, keeping the first three and last four digits: 13500050006
        // becomes 135****0006.
        assertEquals("135****0006", text(submit, R.id.tv_submit_mobile_old));
        ((TextView) submit.findViewById(R.id.et_submitmobile_phone)).setText(newPhone);
        submit.findViewById(R.id.tv_submitmobile_code).performClick();
        // the cookie page answers, then the SMS goes out 10 s of the looper's clock later
        ServerRule.await(() -> {
            // Each poll advances the looper clock by one second, so the 10 s delay passes within
            // about ten polls while the server is checked for a code.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return account.smsCode(newPhone) != null;
        });
        ((TextView) submit.findViewById(R.id.et_submitmobile_code)).setText(account.smsCode(newPhone));
        submit.findViewById(R.id.btn_submitmobile_ok).performClick();
        ServerRule.await(submit::isFinishing);
        // The same user object must now sit under the new phone, and nothing may remain under the
        // old one.
        assertSame(user, server.store.usersByPhone.get(newPhone));
        assertNull(server.store.usersByPhone.get(oldPhone));

        // Pausing and resuming makes the settings page refresh, so the nickname and masked phone
        // read below are the new ones.
        controller.pause().resume();
        assertEquals("新昵称", text(settings, R.id.tv_minesettings_nick));
        assertEquals("135****0007", text(settings, R.id.tv_minesettings_phone));

        List<String> events = new ArrayList<>();
        // The subscriber is registered before the logout click so the event is collected, and it
        // is unregistered right after.
        Observable<String> bus = RxBus.get().register("log_state", String.class);
        bus.subscribe(events::add);
        settings.findViewById(R.id.btn_minesettings_logout).performClick();
        // Logout asks for confirmation, and the ok button is in the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pub_dialog_ok).performClick();
        RxBus.get().unregister("log_state", bus);
        assertFalse(prefs.getBoolean("loginstate", false));
        assertNull(prefs.getString("access_token", null));
        assertEquals("[has_logout]", events.toString());
    }
}
