/*
 * Static helpers for an Android app: screen size from a lazily cached DisplayMetrics, modal
 * dialogs that dim the host activity's window while shown and restore it on dismiss, app version
 * and debug-flag lookups, soft keyboard control, asset JSON reading, keyword highlighting, and
 * routing of push action strings. dispatchPushAction maps known action names to fixed activity
 * Intents and sends any other string to handleWeb. handleWeb treats that string as a URL and
 * either attaches it to the DetailActivity Intent or swaps in a LoginActivity Intent, based on the
 * "loginstate" preference. handleWebTitle applies the same URL patterns to pick a page title. The
 * only shared state is the cached DisplayMetrics, which setDisplayMetrics may replace at any time.
 */
package com.oblarel.NewCloudApp.tools;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.AboutUsActivity;
import com.oblarel.NewCloudApp.activity.AboutUserAgreementActivity;
import com.oblarel.NewCloudApp.activity.AsNewActivity;
import com.oblarel.NewCloudApp.activity.BaseDataActivity;
import com.oblarel.NewCloudApp.activity.ChangePhoneActivity;
import com.oblarel.NewCloudApp.activity.ChangePwActivity;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.InvoiceActivity;
import com.oblarel.NewCloudApp.activity.InvoiceEditActivity;
import com.oblarel.NewCloudApp.activity.InvoiceScanActivity;
import com.oblarel.NewCloudApp.activity.LoginActivity;
import com.oblarel.NewCloudApp.activity.MainActivity;
import com.oblarel.NewCloudApp.activity.MineSettingsActivity;
import com.oblarel.NewCloudApp.activity.MoreActivity;
import com.oblarel.NewCloudApp.activity.MsgNotificationActivity;
import com.oblarel.NewCloudApp.activity.MyCollectActivity;
import com.oblarel.NewCloudApp.activity.MyOrdersActivity;
import com.oblarel.NewCloudApp.activity.MyRedpacketsActivity;
import com.oblarel.NewCloudApp.activity.OrderContactActivity;
import com.oblarel.NewCloudApp.activity.SettingsNickActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 动作集合
 */
public class CommonUtils {

    /**
     * Log tag passed to Logger by the version lookups and readAssetsJson.
     */
    private static String TAG = "CommonUtils";
    /**
     * Null until the first screen-size getter runs or setDisplayMetrics is called; once non-null,
     * the getters return fields of this stored object and never query Resources again.
     */
    private static DisplayMetrics displayMetrics = null;

    /**
     * Fills the cache from the application's resources on first use, then returns the height in
     * pixels from whatever metrics object is stored.
     */
    public static int getScreenHeight() {
        if (displayMetrics == null) {
            setDisplayMetrics(BaseApplication.getApplication().getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    public static int getScreenWidth() {
        if (displayMetrics == null) {
            setDisplayMetrics(BaseApplication.getApplication().getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    /**
     * Replaces the shared cache used by both getters; passing null makes the next getter reload
     * from application resources.
     */
    public static void setDisplayMetrics(DisplayMetrics displayMetrics) {
        CommonUtils.displayMetrics = displayMetrics;
    }

    public static boolean isEmail(String strEmail) {
        String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        return (TextUtils.isEmpty(strPattern)) ? false : strEmail.matches(strPattern);
    }

    /**
     * 只有一个确定按钮的dialog
     */
    public static void singleDialog(final Activity activity, final String msg) {
        // The view is inflated with no parent because the AlertDialog hosts it through setView.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ScreenDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_ok, null);
        //设置弹出框背景
        setBackgroundAlpha(activity, 0.7f);
        // The alpha set just before this applies to the activity's whole window, so everything
        // behind the dialog is shown at 70% opacity until the dismiss listener resets it.
        TextView tv = (TextView) view.findViewById(R.id.tv_pub_dialog_title);
        tv.setText(msg);
        builder.setView(view);
        final AlertDialog accStandardDialog = builder.create();

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_pub_dialog_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the OnDismissListener registered below, which is what brings
                // the activity's alpha back to 1.
                accStandardDialog.dismiss();
            }
        });
        accStandardDialog.show();
        //设置还原弹出框背景
        accStandardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            // Registered after show(); it fires on every dismissal path (button, back key, or
            // outside touch where the style allows), so the alpha is restored however the dialog
            // closes.
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(activity, 1);
            }
        });
    }

    /**
     * Same single-button layout as the one-argument overload, but the button label can be replaced
     * and the callback runs on click.
     */
    public static void singleDialog(final Activity activity, final String msg, String okStr, final CallBackforOk callBackforOk) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ScreenDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_ok, null);

        //设置弹出框背景
        setBackgroundAlpha(activity, 0.7f);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_pub_dialog_title);
        tv_title.setText(msg);
        builder.setView(view);
        final AlertDialog accStandardDialog = builder.create();

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_pub_dialog_ok);
        // A null or blank label keeps the layout's own text; for example "  " trims to length 0
        // and is ignored.
        if (okStr != null && okStr.trim().length() > 0)
            tv_ok.setText(okStr);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, and only for this button; closing by back key
                // or outside touch skips it.
                callBackforOk.oktodo();
                accStandardDialog.dismiss();
            }
        });
        accStandardDialog.show();
        //设置还原弹出框背景
        accStandardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(activity, 1);
            }
        });
    }

    /**
     * Uses a layout with separate title and content views; its button only dismisses and runs no
     * callback.
     */
    public static void singleDialog(final Activity activity, final String title, String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ScreenDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_nocancle, null);

        //设置弹出框背景
        setBackgroundAlpha(activity, 0.7f);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_pub_dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_pub_dialog_content);
        tv_title.setText(title);
        tv_content.setText(content);
        builder.setView(view);
        final AlertDialog accStandardDialog = builder.create();

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_pub_dialog_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accStandardDialog.dismiss();
            }
        });
        accStandardDialog.show();
        //设置还原弹出框背景
        accStandardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(activity, 1);
            }
        });
    }

    /**
     * Two-button confirmation with only a title view: OK runs the callback then dismisses, cancel
     * just dismisses.
     */
    public static void standardDialog(final Activity activity, final String msg, final String okStr, final CallBackforOk callBackforOk) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ScreenDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pub_dialog_nocontent, null);
        //设置弹出框背景
        setBackgroundAlpha(activity, 0.7f);
        TextView tv = (TextView) view.findViewById(R.id.tv_pub_dialog_title);
        tv.setText(msg);
        builder.setView(view);
        final AlertDialog accStandardDialog = builder.create();

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_pub_dialog_ok);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_pub_dialog_cancle);
        if (okStr != null && okStr.trim().length() > 0)
            tv_ok.setText(okStr);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback finishes before the dialog closes, so work done here still sees the
                // dimmed activity.
                callBackforOk.oktodo();
                accStandardDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes without calling back; the dismiss listener still restores the
                // alpha.
                accStandardDialog.dismiss();
            }
        });
        accStandardDialog.show();
        //设置还原弹出框背景
        accStandardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(activity, 1);
            }
        });
    }

    /**
     * Invoked only from an OK button click in the dialogs that take one, never from cancel or
     * other dismissals.
     */
    public interface CallBackforOk {
        void oktodo();
    }

    /**
     * Same behaviour as the four-argument standardDialog, but the pub_dialog layout also fills a
     * content view under the title.
     */
    public static void standardDialog(final Activity activity, final String title, final String content, final String okStr, final CallBackforOk callBackforOk) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.ScreenDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.pub_dialog, null);
        //设置弹出框背景
        setBackgroundAlpha(activity, 0.7f);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_pub_dialog_title);
        TextView tv_content = (TextView) view.findViewById(R.id.tv_pub_dialog_content);
        tv_title.setText(title);
        tv_content.setText(content);
        builder.setView(view);
        final AlertDialog accStandardDialog = builder.create();

        TextView tv_ok = (TextView) view.findViewById(R.id.tv_pub_dialog_ok);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_pub_dialog_cancle);
        if (okStr != null && okStr.trim().length() > 0)
            tv_ok.setText(okStr);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBackforOk.oktodo();
                accStandardDialog.dismiss();
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accStandardDialog.dismiss();
            }
        });
        accStandardDialog.show();
        // As in the other dialogs, this listener undoes the 0.7 dim applied before the dialog was
        // built.
        accStandardDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setBackgroundAlpha(activity, 1);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 0.0-1.0（0.0表示全透明，1表示不透明）
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Edits the window's own attribute object and writes it back; the change takes effect
        // through setAttributes, and it fades the whole window, not only the background.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 判断is debug
     */
    public static boolean isDebug() {
        // Starts false so any exception while reading ApplicationInfo reports a non-debuggable
        // build.
        boolean result = false;
        try {
            ApplicationInfo info = BaseApplication.getApplication().getApplicationInfo();
            // FLAG_DEBUGGABLE mirrors the manifest's android:debuggable, which build tools set for
            // debug builds.
            result = ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取app版本名称
     *
     * @return 如2.3，或2.3.2
     */
    public static String getAppVersionName() {
        // Returns "" when the name is null or empty, or when the lookup throws (the error is
        // logged).
        String versionName = "";
        try {
            PackageManager pm = BaseApplication.getApplication().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(BaseApplication.getApplication().getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        return versionName;
    }

    /**
     * 获取apk 的versionCode
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup throws NameNotFoundException, after logging it.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "", e);
        }
        return versionCode;
    }

    /**
     * 根据不通的Type分发不同的事件
     */
    public static void dispatchPushAction(Context context, String action) {

        // Stays null for recognised actions with no target (AccountSetSelect, InvoiceDetail,
        // OrderPay, FeedBack), which leads to the early return below with nothing started.
        Intent intent = null;
        // A null or empty action, or a null context, does nothing at all.
        if (!TextUtils.isEmpty(action) && context != null) {
            // Trimming lets " AboutUs " match its case, and the trimmed string is also what
            // handleWeb receives as the URL.
            action = action.trim();
            switch (action) {
                case "AccountSetEdit":
                    intent = new Intent(context, AsNewActivity.class);
                    break;

                case "AccountSetSelect":
                    break;

                case "EntryQuery":
                    intent = new Intent(context, InvoiceEditActivity.class);
                    break;
                case "AddressEditor":
                    intent = new Intent(context, OrderContactActivity.class);
                    break;
                case "InvoiceDetail":
                    break;
                case "OrderPay":
                    break;

                case "SettingUp":
                    intent = new Intent(context, MineSettingsActivity.class);
                    break;
                case "ChangeNickName":
                    intent = new Intent(context, SettingsNickActivity.class);
                    break;
                case "ChangePhone":
                    intent = new Intent(context, ChangePhoneActivity.class);
                    break;
                case "ChangePassword":
                    intent = new Intent(context, ChangePwActivity.class);
                    break;
                case "FeedBack":
                    break;

                case "MessageList":
                    intent = new Intent(context, MsgNotificationActivity.class);
                    break;

                case "CollectionList":
                    intent = new Intent(context, MyCollectActivity.class);
                    break;
                case "OrderList":
                    intent = new Intent(context, MyOrdersActivity.class);
                    break;
                case "RedPacket":
                    intent = new Intent(context, MyRedpacketsActivity.class);
                    break;
                case "AboutUs":
                    intent = new Intent(context, AboutUsActivity.class);
                    break;
                case "UserAgreement":
                    intent = new Intent(context, AboutUserAgreementActivity.class);
                    break;

                /**
                 * 首页
                 */
                case "HomePage":
                    /**
                     * 跳转到首页
                     */
                    intent = new Intent(context, MainActivity.class);
                    // "main_page" is an int here and for Profile but a String for DriedFood and
                    // Tool; a Bundle getter of one type returns its default for the other, so the
                    // receiver has to read both types.
                    intent.putExtra("main_page", 1);
                    break;
                case "HomeMore":
                    /**
                     * 跳转更多
                     */
                    intent = new Intent(context, MoreActivity.class);

                    break;

                //工具
                case "DriedFood":
                    intent = new Intent(context, MainActivity.class);
                    // Two extras: the String page key and an int index stored under the key
                    // "info_page".
                    intent.putExtra("main_page", "info_page");
                    intent.putExtra("info_page", 0);
                    break;
                case "Tool":

                    intent = new Intent(context, MainActivity.class);
                    // Only the String form of "main_page" is set here, with no index extra.
                    intent.putExtra("main_page", "Tool");
                    break;


                case "InvoiceList":
                    /**
                     * 发票
                     */
                    intent = new Intent(context, InvoiceActivity.class);
                    break;
                case "ScanCode":
                    /**
                     * 扫描识别发票
                     */
                    intent = new Intent(context, InvoiceScanActivity.class);
                    break;

                case "BasicData":
                    /**
                     * 基础数据
                     */
                    intent = new Intent(context, BaseDataActivity.class);
                    break;


                //我的
                case "Profile":
                    /**
                     * 我的
                     */
                    intent = new Intent(context, MainActivity.class);
                    // Same extra key as HomePage with the int value 4.
                    intent.putExtra("main_page", 4);
                    break;

                // Any action not listed above, typically a full URL, falls through to this web
                // handling.
                default:
                    //公共webview跳转
                    intent = new Intent(context, DetailActivity.class);
                    // handleWeb may return a login Intent instead; an action matching no URL
                    // pattern still opens DetailActivity with no extras.
                    intent = handleWeb(intent, context, action);
                    break;


            }
            // Covers both the actions with no target and a null result from handleWeb.
            if (
                    intent == null) {
                return;
            }
            // NEW_TASK is needed because the context may not be an Activity (for example a push
            // receiver); CLEAR_TOP removes activities above an existing instance of the target.
            // setFlags replaces any flags set earlier.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        }
    }

    /**
     * 公共webview
     */
    private static Intent handleWeb(Intent intent, Context context, String action) {

        // Branches are plain substring tests checked in order, so the first pattern found wins;
        // news pages get titlestyle 1 and an empty title.
        if (action.contains("/news/newsDetail.html")) {
            intent.putExtra("titlestyle", 1);
            intent.putExtra("url", action);
            intent.putExtra("title", "");

        } else if (action.contains("/news/newsDetail.html")) {
            intent.putExtra("titlestyle", 1);
            intent.putExtra("url", action);
            intent.putExtra("title", "书籍详情");

        } else if (action.contains("/commodity/courseDetail.html")) {
            // Course detail pages get titlestyle 1 and a fixed Chinese title.
            intent.putExtra("titlestyle", 1);
            intent.putExtra("url", action);
            intent.putExtra("title", "课程详情");

        } else if (
                action.contains("/voucher")
                        || action.contains("/VoucherList")//凭证列表
                        || action.contains("/Start?to=/FileCenter")//文件
                        || action.contains("/Start?to=/checkout&refresh")
                        || action.contains("/TrialBalance")//试算平衡表
                        || action.contains("/SubsidiaryLedger")//明细分类账
                        || action.contains("/Cashier")
                        || action.contains("/Start?to=/BalanceSheet&refresh")
                        || action.contains("/Start?to=/IncomeSheet&refresh")//利润表
                        || action.contains("/Start?to=/CashFlowSheet&refresh")//现金流量表
                        || action.contains("/StaticTemplate/PCProfessional.html")
                        || action.contains("/Start?to=/AccountSet")//企业账套
                        || action.contains("/Start?to=/Settings")//系统设置
                        || action.contains("/BackUp/Index")//数据备份
                ) {
            //是否已登录
            boolean isLogin = SpUtils.getBoolen("loginstate", false);
            // The preference defaults to false, so a missing value counts as logged out. Matching
            // is case-sensitive and exact, so ".../Start?to=/BalanceSheet&refresh" enters this
            // branch while ".../Start?to=/BalanceSheet" matches nothing and opens DetailActivity
            // with no extras.
            if (isLogin) {
                intent.putExtra("url", action);
            } else {
                // The login Intent replaces the DetailActivity one and carries no extras, so the
                // requested URL is not attached to it.
                intent = new Intent(context, LoginActivity.class);
            }

        }
        // The returned Intent may be the caller's DetailActivity Intent (with or without extras)
        // or the new LoginActivity Intent.
        return intent;
    }

    /**
     * 隐藏键盘
     */
    public static void closeSoftInput(Context context, View view) {
        // The view's window token tells the input method which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示键盘
     */
    public static void showSoftInput(Context context, View v) {
        //打开输入法
        InputMethodManager imm = (InputMethodManager) context.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example through
        // closeSoftInput.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);//强制显示
    }

    /**
     * 读取assets下json文件
     */
    public static String readAssetsJson(Context context, String assetsName) {
        // ".json" is appended, so readAssetsJson(ctx, "city") opens assets/city.json; a missing
        // file raises IOException, which is logged and turned into "".
        String result = "";
        try {
            InputStream is = null;
            is = context.getAssets().open(assetsName + ".json");

            // The buffer is sized from available() and filled with a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Bytes are decoded as UTF-8 regardless of platform default charset.
            result = new String(buffer, "utf-8");
        } catch (IOException e) {
            Logger.i(TAG, "", e);
            return "";
        }
        return result;
    }

    /**
     * 关键字内容高亮
     */
    public static SpannableString getTextHighLight(String text, String keyword) {
        // Spans are added directly to the SpannableString, so the returned object carries every
        // highlight.
        SpannableString s = new SpannableString(text);
        // keyword is matched as literal text, so characters like '.' or '(' match themselves.
        // Every match is coloured with colorMain.
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(s);
        // For text "abcabc" and keyword "bc", find() yields [1,3) then [4,6), and each range gets
        // its own span.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // The colour is resolved from application resources per match; EXCLUSIVE_EXCLUSIVE
            // keeps a span from growing over text later inserted at its edges.
            s.setSpan(new ForegroundColorSpan(BaseApplication.getApplication().getResources().getColor(R.color.colorMain)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }

    /**
     * Applies the same ordered URL patterns as handleWeb to choose a title. A logged-out user on
     * an accounting URL triggers LoginActivity from the given context and gets null, so callers
     * must check for null before using the result.
     */
    public static String handleWebTitle(Context context, String action) {

        // Unmatched URLs and logged-in accounting URLs both return this empty title.
        String title = "";

        if (action.contains("/news/newsDetail.html")) {
            title = "";

        } else if (action.contains("/news/newsDetail.html")) {
            title = "书籍详情";

        } else if (action.contains("/commodity/courseDetail.html")) {
            title = "课程详情";
        } else if (
                action.contains("/voucher")
                        || action.contains("/VoucherList")//凭证列表
                        || action.contains("/Start?to=/FileCenter")//文件
                        || action.contains("/Start?to=/checkout&refresh")
                        || action.contains("/TrialBalance")//试算平衡表
                        || action.contains("/SubsidiaryLedger")//明细分类账
                        || action.contains("/Cashier")
                        || action.contains("/Start?to=/BalanceSheet&refresh")
                        || action.contains("/Start?to=/IncomeSheet&refresh")//利润表
                        || action.contains("/Start?to=/CashFlowSheet&refresh")//现金流量表
                        || action.contains("/StaticTemplate/PCProfessional.html")
                        || action.contains("/Start?to=/AccountSet")//企业账套
                        || action.contains("/Start?to=/Settings")//系统设置
                        || action.contains("/BackUp/Index")//数据备份
                ) {
            //是否已登录
            boolean isLogin = SpUtils.getBoolen("loginstate", false);
            // Logged in: the title is left as "" and the caller continues with the page.
            if (isLogin) {

            } else {
                // Started with the given context and no flags.
                Intent intent = new Intent(context, LoginActivity.class);
                context.startActivity(intent);
                return null;
            }

        }

        return title;
    }
}
