/*
 * Shows a "more" screen with three grids of modules, then sends each tapped module to a web detail
 * screen or shows a dialog instead. getData reads a JSON list of saved modules from shared
 * preferences, and setAdapter splits it by title into three lists, one per grid. Each list is
 * paired with a fixed icon and label array. getAcc fetches the user's account sets over HTTP and
 * stores the first set's name. onItemClick launches a module only after three checks: the user is
 * logged in, an account-set name is stored and the account-set list has loaded. getData must run
 * before getAcc because it assigns the preferences object that getAcc and onItemClick read.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.MoreGvAdapter;
import com.oblarel.NewCloudApp.beans.AccountSet;
import com.oblarel.NewCloudApp.beans.HomeModules;
import com.oblarel.NewCloudApp.beans.SaveHomeModule;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * desc 更多页面
 */
public class MoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private Context mContext;
    private ImageButton ibtn_return;
    private GridView gv_chargeacc, gv_audit, gv_settings;
    private MoreGvAdapter gvadapter1, gvadapter2, gvadapter3;
    /**
     * Assigned in getData and read by onItemClick and getAcc, so it is null until getData has run.
     */
    private SharedPreferences shared;
    /**
     * Reused for each screen launched from a tile, so it holds only the most recent one.
     */
    private Intent intent;
    //存放新增模块数据
    private List<HomeModules> listHomeModule = null;
    /**
     * These hold the saved modules whose title is 记账, 查账 or 设置. They stay null when no saved
     * module data exists.
     */
    private List<SaveHomeModule> list1 = null;
    private List<SaveHomeModule> list2 = null;
    private List<SaveHomeModule> list3 = null;
    /**
     * Filled by the getAcc callback. onItemClick reads only element 0, both for its permission and
     * cashier checks.
     */
    private List<AccountSet> listAccountSet = null;
    /**
     * Set to true on every getAcc call.
     */
    private boolean changeState = false;     //是否更改激活状态


    /**
     * Shown when the module with home order 7 is tapped and the first account set's cashJournal is
     * "0".
     */
    private final String DIALOG_CASH = "未启用出纳模块";

    /**
     * Shown when the module with home order 4 is tapped and the first account set's permission is
     * 10003 or 10006.
     */
    private final String DIALOG_QMJZ = "您没有期末结账的权限";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        mContext = this;
        listHomeModule = new ArrayList<>();
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_more_return);
        gv_chargeacc = (GridView) findViewById(R.id.gv_more_chargeacc);
        gv_audit = (GridView) findViewById(R.id.gv_more_audit);
        gv_settings = (GridView) findViewById(R.id.gv_more_settings);

        // This call comes first because getData assigns shared, which getAcc reads to build its
        // Authorization header.
        setAdapter(getData());

        getAcc();

        //监听
        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no MainActivity is flagged, it is started rather than finishing, so this
                // activity stays on the stack.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(MoreActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * 获取存储的数据
     */
    private List<SaveHomeModule> getData() {
        List<SaveHomeModule> listSaveHome = null;
        // The preferences object is kept in the field and reused for login, account-set name and
        // token lookups.
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        String content = shared.getString("homeModule", null);
        if (content != null) {
            Gson gson = new Gson();
            // The whole stored string is parsed as one list. When the key is missing, the method
            // returns null.
            listSaveHome = gson.fromJson(content, new TypeToken<List<SaveHomeModule>>() {
            }.getType());
        }
        return listSaveHome;
    }

    /**
     * 数据处理
     *
     * @param listSaveHome
     */
    private void setAdapter(List<SaveHomeModule> listSaveHome) {
        // On null or empty input the three lists keep their previous values, which is null on the
        // first call, and the adapters receive those.
        if (listSaveHome != null && listSaveHome.size() != 0) {
            list1 = new ArrayList<>();
            list2 = new ArrayList<>();
            list3 = new ArrayList<>();
            // Titles other than the three matched below are dropped. For example, an entry titled
            // 查账 ends up in list2 and its grid.
            for (SaveHomeModule saveHomeModule : listSaveHome) {
                String cell = saveHomeModule.getTitle();
                if (cell.equals("记账")) {
                    list1.add(saveHomeModule);
                } else if (cell.equals("查账")) {
                    list2.add(saveHomeModule);
                } else if (cell.equals("设置")) {
                    list3.add(saveHomeModule);
                }
            }
        }

        // One timestamp, defaulting to 0, is shared by all three adapters.
        long changeTime = SpUtils.getLong("iconChangeTime", 0l);
        gvadapter1 = new MoreGvAdapter(mContext, imgdate, namedate, list1, changeTime);
        gv_chargeacc.setAdapter(gvadapter1);
        gvadapter2 = new MoreGvAdapter(mContext, imgdate2, namedate2, list2, changeTime);
        gv_audit.setAdapter(gvadapter2);
        gvadapter3 = new MoreGvAdapter(mContext, imgdate3, namedate3, list3, changeTime);
        gv_settings.setAdapter(gvadapter3);

        gv_chargeacc.setOnItemClickListener(this);
        gv_audit.setOnItemClickListener(this);
        gv_settings.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The checks run in order: login, then a stored account-set name, then the loaded
        // account-set list. Each failed check stops the launch.
        if (!shared.getBoolean("loginstate", false)) {//判断是否登录，true：已登录
            intent = new Intent(mContext, LoginActivity.class);//未登录,进入登录页
            intent.putExtra("page", 1);
            // Request code 1 is matched in onActivityResult, which refetches the account sets when
            // this screen returns.
            startActivityForResult(intent, 1);
        } else {
            //判断有无账套名
            String asName = shared.getString("asname", null);
            if (asName == null || asName.length() <= 0) {
                intent = new Intent(mContext, AsNewActivity.class);
                startActivityForResult(intent, 1);
            } else {
                //有账套名
                if (listAccountSet == null || listAccountSet.size() == 0) {
                    // The list is still empty while getAcc is pending or after it failed. The
                    // dialog offers a retry instead of opening the module.
                    noContentDialog(MoreActivity.this, "正在获取账套");
                } else {
                    String url = null;
                    // One listener serves all three grids. The view id picks the grid, and the
                    // position i indexes that grid's own list.
                    switch (adapterView.getId()) { // 用于区分是哪个grid
                        case R.id.gv_more_chargeacc:
                            // For example, with permission 10006 a tap on home order 4 shows
                            // DIALOG_QMJZ. Order 7 is blocked only by the cashJournal flag.
                            if (list1.get(i).getHomeOrder() == 7 && "0".equals(listAccountSet.get(0).getCashJournal())) {
                                CommonUtils.singleDialog(MoreActivity.this, DIALOG_CASH);
                            } else if (list1.get(i).getHomeOrder() == 4 && (listAccountSet.get(0).getPermission() == 10003 ||
                                    listAccountSet.get(0).getPermission() == 10006)) {
                                CommonUtils.singleDialog(MoreActivity.this, DIALOG_QMJZ);
                            } else {
                                intent = new Intent(mContext, DetailActivity.class);
                                // For a module that is not rewritten, its URL is relative and is
                                // prefixed with Config.HomeHeaderUrl. For a rewritten module, the
                                // stored URL is used as is, and "access_token=" plus a refreshed
                                // token is appended with no separator added.
                                if (!list1.get(i).isRewrite()) {
                                    url = Config.HomeHeaderUrl + list1.get(i).getModuleUrl();
                                    intent.putExtra("url", url);
                                } else {
                                    url = list1.get(i).getModuleUrl() + "access_token=" + Methods.refreshToken(this);
                                    intent.putExtra("url", url);
                                }
                                startActivity(intent);
                            }
                            break;
                        case R.id.gv_more_audit:
                            // Home order 5 opens AccountBalanceSheetActivity. Every other audit
                            // module opens DetailActivity, and both receive the prefixed URL.
                            intent = new Intent(mContext, list2.get(i).getHomeOrder() == 5 ? AccountBalanceSheetActivity.class : DetailActivity.class);
                            url = Config.HomeHeaderUrl + list2.get(i).getModuleUrl();
                            intent.putExtra("url", url);
                            startActivity(intent);
                            break;
                        case R.id.gv_more_settings:
                            intent = new Intent(mContext, DetailActivity.class);
                            url = Config.HomeHeaderUrl + list3.get(i).getModuleUrl();
                            intent.putExtra("url", url);
                            startActivity(intent);
                            break;
                    }

                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the login and the new-account-set screens are started with request code 1; the
        // account set is refetched when login returns 1 or the new account set returns RESULT_OK.
        if (requestCode == 1 && (resultCode == 1 || resultCode == RESULT_OK)) {
            getAcc();
        }
    }

    /**
     * 获取账套
     */
    private void getAcc() {
        changeState = true;
        String post = shared.getString("token_type", null);
        String token = Methods.refreshToken(mContext);
        // The header value is the stored token type, a space, then the refreshed token.
        String toke = post + " " + token;
        StringRequest stringRequest = new StringRequest(Config.AccountSetUrl);
        stringRequest.addHeader("Authorization", toke);
        // The request is asynchronous with what code 0. listAccountSet only changes when onSucceed
        // runs.
        CallServer.getInstance().request(0, stringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                String res = response.get();
                listAccountSet = JsonUtils.parseAccountSet(res);
                // The first set's name becomes the "asname" that onItemClick checks. commit writes
                // it synchronously before the callback returns.
                if (listAccountSet != null && listAccountSet.size() != 0) {
                    SharedPreferences.Editor editor = shared.edit();
                    editor.putString("asname", listAccountSet.get(0).getAsName());
                    editor.commit();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    /**
     * 无内容提示
     *
     * @param activity
     * @param title
     */
    public void noContentDialog(final Activity activity, String title) {
        // Builds a two-button dialog from a layout. The title text is the only part that varies
        // between calls.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ScreenDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_nocontent, null);
        // The window is dimmed to 0.7 alpha here. The dismiss listener below restores it to 1.
        CommonUtils.setBackgroundAlpha(activity, 0.7f);
        TextView tv = view.findViewById(R.id.tv_pub_dialog_title);
        tv.setText(title);
        builder.setView(view);
        final AlertDialog accStandardDialog = builder.create();

        TextView tv_ok = view.findViewById(R.id.tv_pub_dialog_ok);
        TextView tv_cancle = view.findViewById(R.id.tv_pub_dialog_cancle);

        // The confirm button is relabeled as a retry. It calls getAcc and then dismisses the
        // dialog.
        tv_ok.setText("再次获取");
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAcc();
                accStandardDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                accStandardDialog.dismiss();
            }
        });

        accStandardDialog.show();
        // The listener is attached after show. It still runs on dismissal, because both buttons
        // dismiss the dialog afterwards.
        accStandardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                CommonUtils.setBackgroundAlpha(activity, 1f);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The parent call handles the back press first. MainActivity is then started only when
        // none is flagged, matching the return button.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(MoreActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    //图片
    private int[] imgdate = {R.drawable.home_gv_add_voucher, R.drawable.more_voucher_template, R.drawable.home_gv_sel_voucher,
            R.drawable.home_gv_voucher_attachment, R.drawable.home_gv_cash_deposit, R.drawable.home_gv_settle_acc
    };
    //文字
    private String[] namedate = {"新增凭证", "凭证模板", "查看凭证", "凭证附件", "期末结账", "出纳"
    };
    /**
     * Paired by index with namedate2, giving six icon and label pairs for the audit grid.
     */
    private int[] imgdate2 = {R.drawable.home_gv_as_amount, R.drawable.home_gv_itemized_acc, R.drawable.home_gv_balance_sheet, R.drawable.home_gv_profit_statement, R.drawable.home_gv_cash_flow_statement
            , R.drawable.more_profit_quarterly};
    private String[] namedate2 = {"科目余额表", "明细账", "资产负债表", "利润表", "现金流量表", "利润表季报"
    };
    /**
     * Paired by index with namedate3, giving four icon and label pairs for the settings grid.
     */
    private int[] imgdate3 = {R.drawable.more_subject, R.drawable.more_begin_period, R.drawable.more_currency, R.drawable.more_assist_acc};
    private String[] namedate3 = {"科目", "期初", "币别", "辅助核算"
    };
}
