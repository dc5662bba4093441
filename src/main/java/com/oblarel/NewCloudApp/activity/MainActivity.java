package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.CheckVersion;
import com.oblarel.NewCloudApp.fragment.HomeFragment;
import com.oblarel.NewCloudApp.fragment.InfoFragment;
import com.oblarel.NewCloudApp.fragment.MineFragment;
import com.oblarel.NewCloudApp.fragment.ToolsFragment;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.DialogUtil;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import rx.Observable;

/**
 * The main screen: a bottom bar of four tabs (1 home, 2 tools, 3 info, 4 mine, the numbering of
 * OthersActivity) over a fragment container, and the side drawer that HomeFragment fills.
 * Extras: "main_page" as an int (page number) or a String ("info_page" = info tab, "Tool" = tools
 * tab), "info_page" (the info tab's sub page) and "loadsp" (back from OthersActivity: home tab).
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final int HOME = 1;
    private static final int TOOLS = 2;
    private static final int INFO = 3;
    private static final int MINE = 4;

    /** Login-state events ("has_login", "has_logout", "has_register") from RxBus "log_state". */
    public Observable<String> logState;

    // side drawer, filled by HomeFragment
    public ListView lv_menu;
    public TextView tv_nav_as_name;
    public TextView tv_nav_as_status;
    public TextView tv_nav_as_maker;
    public LinearLayout ll_status;
    public LinearLayout ll_maker;

    /**
     * Static and counted, because an old instance's onDestroy can run after a new instance's
     * onCreate.
     */
    private static int instances = 0;

    private DrawerLayout drawerLayout;
    private ImageView[] ivTabs;
    private TextView[] tvTabs;
    private final int[] tabIcons = {R.drawable.tab_home, R.drawable.tab_tools, R.drawable.tab_info, R.drawable.tab_mine};
    private final int[] tabIconsSelected = {R.drawable.tab_home_selected, R.drawable.tab_tools_selected,
            R.drawable.tab_info_selected, R.drawable.tab_mine_selected};
    private final String[] tags = {"home", "tools", "info", "mine"};
    private Fragment[] fragments;
    private HomeFragment homeFragment;
    private InfoFragment infoFragment;
    private FragmentManager fragmentManager;
    private int page = 0;
    /** Sub page of the info tab still to be shown once its view exists, or -1. */
    private int pendingInfoPage = -1;
    private int colortext;
    private int colorselected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // HomeFragment subscribes to it when its view is created.
        logState = RxBus.get().register("log_state", String.class);
        instances++;
        BaseApplication.hasMainActivity = true;
        setContentView(R.layout.activity_main);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_main);
        lv_menu = (ListView) findViewById(R.id.lv_menu);
        tv_nav_as_name = (TextView) findViewById(R.id.tv_nav_as_name);
        tv_nav_as_status = (TextView) findViewById(R.id.tv_nav_as_status);
        tv_nav_as_maker = (TextView) findViewById(R.id.tv_nav_as_maker);
        ll_status = (LinearLayout) findViewById(R.id.ll_status);
        ll_maker = (LinearLayout) findViewById(R.id.ll_maker);

        int[] llIds = {R.id.ll_tab_home, R.id.ll_tab_tools, R.id.ll_tab_info, R.id.ll_tab_mine};
        int[] ivIds = {R.id.iv_tab_home, R.id.iv_tab_tools, R.id.iv_tab_info, R.id.iv_tab_mine};
        int[] tvIds = {R.id.tv_tab_home, R.id.tv_tab_tools, R.id.tv_tab_info, R.id.tv_tab_mine};
        ivTabs = new ImageView[4];
        tvTabs = new TextView[4];
        for (int i = 0; i < 4; i++) {
            View tab = findViewById(llIds[i]);
            // The tag is the page number 1..4 that onClick reads.
            tab.setTag(i + 1);
            tab.setOnClickListener(this);
            ivTabs[i] = (ImageView) findViewById(ivIds[i]);
            tvTabs[i] = (TextView) findViewById(tvIds[i]);
        }

        colortext = getResources().getColor(R.color.colorText);
        colorselected = getResources().getColor(R.color.colorMain);

        // After a re-creation the fragment manager has brought the fragments back; reuse them.
        fragmentManager = getSupportFragmentManager();
        fragments = new Fragment[4];
        for (int i = 0; i < 4; i++) {
            // These tags must be the ones showFragment adds the fragments with, or a re-created
            // activity makes duplicates.
            fragments[i] = fragmentManager.findFragmentByTag(tags[i]);
        }
        if (fragments[0] == null) fragments[0] = new HomeFragment();
        if (fragments[1] == null) fragments[1] = new ToolsFragment();
        if (fragments[2] == null) fragments[2] = new InfoFragment();
        if (fragments[3] == null) fragments[3] = new MineFragment();
        // These casts rely on the slot order: home at 0, info at 2.
        homeFragment = (HomeFragment) fragments[0];
        infoFragment = (InfoFragment) fragments[2];

        // Runs before checkVersion, so the home tab is already added when the response arrives if
        // it was opened.
        handleExtras(getIntent());
        checkVersion();
    }

    /**
     * At start: the update prompt when the server offers a newer version (code 1000); then the
     * register prompt, once, to a signed-out user. registerDialog shows only while no other prompt
     * is open (Constants.showDialog, which the update prompt clears). Both prompts lead on to the
     * home tab's ad, so they show only once the home tab has been opened.
     */
    private void checkVersion() {
        StringRequest sr = new StringRequest(Config.CheckVersion + CommonUtils.getAppVersionName());
        CallServer.getInstance().request(0, sr, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The update prompt shows only if the home tab has been opened.
                if (response.responseCode() == 200 && homeFragment.isAdded()) {
                    CheckVersion checkVersion = GsonUtil.GsonToBean(response.get(), CheckVersion.class);
                    if (checkVersion.code == 1000) {
                        DialogUtil.remindUpdateVersionDialog(MainActivity.this, checkVersion, homeFragment);
                    }
                }
            }

            @Override
            public void onFinish(int what) {
                // onFinish runs after onSucceed and also after a failure, so the register prompt
                // comes after any update prompt.
                if (homeFragment.isAdded() && !SpUtils.getBoolen("loginstate", false) && !SpUtils.getBoolen(Constants.hasShowRegister, false)) {
                    DialogUtil.registerDialog(MainActivity.this, homeFragment);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls see the new extras.
        setIntent(intent);
        handleExtras(intent);
    }

    /** Picks the tab (and the info sub page) that the starting intent asks for; home by default. */
    private void handleExtras(Intent intent) {
        int p = HOME;
        int sub = 0;
        // get() because main_page is either an int or a String.
        Object mainPage = intent.getExtras() == null ? null : intent.getExtras().get("main_page");
        if (mainPage instanceof Integer) {
            p = (Integer) mainPage;
        } else if ("info_page".equals(mainPage)) {
            p = INFO;
            sub = intent.getIntExtra("info_page", 0);
        } else if ("Tool".equals(mainPage)) {
            p = TOOLS;
        } else if (intent.getBooleanExtra("loadsp", false) || page == 0) {
            p = HOME;
        } else {
            return;
        }
        // An int outside 1..4, e.g. 7, falls back to home.
        if (p < HOME || p > MINE) p = HOME;
        selectPage(p, sub);
    }

    @Override
    public void onClick(View v) {
        int p = (Integer) v.getTag();
        // Tapping the current tab does nothing.
        if (p != page) selectPage(p, 0);
    }

    /**
     * Shows tab page (1 home, 2 tools, 3 info, 4 mine); for the info tab subPage is its page
     * (0 头条, 1 会计, 2 税务, 3 courses, 4 books).
     */
    public void selectPage(int page, int subPage) {
        if (page < HOME || page > MINE) return;
        if (page == MINE) {
            Methods.setImmersive(this);
        } else {
            Methods.setStatusBar(this);
        }
        for (int i = 0; i < 4; i++) {
            // Pages are numbered from 1, the arrays from 0.
            boolean selected = i == page - 1;
            ivTabs[i].setBackgroundResource(selected ? tabIconsSelected[i] : tabIcons[i]);
            tvTabs[i].setTextColor(selected ? colorselected : colortext);
        }
        showFragment(page - 1);
        this.page = page;
        if (page == INFO) {
            // Kept until applied: now if the info view exists, else in onResumeFragments.
            pendingInfoPage = subPage;
            applyInfoPage();
        }
    }

    /** Fragments are added once, then shown or hidden, so each keeps its state. */
    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment f = fragments[i];
            if (i == index) {
                if (f.isAdded()) transaction.show(f);
                else transaction.add(R.id.fl_main_container, f, tags[i]);
            } else if (f.isAdded()) {
                transaction.hide(f);
            }
        }
        // Does not throw when a tab is switched after the state was saved (e.g. from onNewIntent);
        // the change may then be lost on re-creation.
        transaction.commitAllowingStateLoss();
        // Runs the transaction now, so isAdded is already true when selectPage returns.
        fragmentManager.executePendingTransactions();
    }

    /** InfoFragment ignores selectPage until its view exists, so the sub page may wait. */
    private void applyInfoPage() {
        if (pendingInfoPage >= 0 && infoFragment.getView() != null) {
            infoFragment.selectPage(pendingInfoPage);
            pendingInfoPage = -1;
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Applies a sub page that was waiting for the info fragment's view.
        applyInfoPage();
    }

    /** Opens the side drawer, or closes it when it is open. */
    public void switchDrawer() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /** HomeFragment asks for the camera through this activity; the answer goes back to it. */
    @Override
    protected void onPermissionResult(int requestCode, String permission, Boolean granted) {
        super.onPermissionResult(requestCode, permission, granted);
        // The answer is dropped if the home tab was never added.
        if (homeFragment.isAdded()) {
            homeFragment.afterRequestPermission(requestCode, permission, granted);
        }
    }

    @Override
    protected void onDestroy() {
        // Completes this instance's Observable, ending HomeFragment's subscription to it.
        RxBus.get().unregister("log_state", logState);
        instances--;
        // A newer instance may already be running (CLEAR_TOP re-creates the activity).
        if (instances <= 0) {
            instances = 0;
            BaseApplication.hasMainActivity = false;
        }
        super.onDestroy();
    }
}
