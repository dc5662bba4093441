/*
 * Lets the user withdraw part of a balance to an Alipay account. onCreate reads the total passed
 * in the intent, rounds it down to a multiple of 10 capped at 50, shows that amount and opens the
 * keyboard. The withdraw button hides the keyboard, requires a non-empty account, and shows a
 * confirmation dialog whose "sure" button calls withdDrawData. That method sends a PUT with the
 * account as JSON and an Authorization header built from stored preferences, then on success
 * returns result code 1010 and closes the screen, or on failure shows a toast and stays open.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class WithDrawActivity extends BaseActivity {

    @Bind(R.id.ibtn_back)
    ImageButton ibtnBack;
    @Bind(R.id.amount)
    TextView amount;
    @Bind(R.id.alipayCount)
    EditText alipayCount;
    @Bind(R.id.withDraw)
    TextView withDraw;

    /**
     * number holds the raw total from the intent (0.0 when absent); num holds the amount that is
     * shown and confirmed.
     */
    private double number;
    private SharedPreferences shared;
    private int num;
    private static final String TAG = "zc-withDrawActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw);
        ButterKnife.bind(this);
        number = getIntent().getDoubleExtra("totolAmount", 0.0);
        // The int cast applies to number / 10 before multiplying back: 37.5 gives 3.75, then 3,
        // then 30; 87 gives 80, which the cap below lowers to 50.
        num = (int) (number / 10) * 10;
        if (num > 50) {
            num = 50;
        }
        // The "token" values used by withdDrawData are read from this file.
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        amount.setText("可提现金额" + num + "元");
        // Opens the keyboard on entry so the account field can be typed into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @OnClick({R.id.ibtn_back, R.id.withDraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.withDraw:

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(alipayCount.getWindowToken(), 0);

                // Continues only when the trimmed account text is non-empty; otherwise a toast
                // asks for the account and no dialog appears.
                if (alipayCount.getText().toString().trim() != null && !alipayCount.getText().toString().trim().equals("")) {
                    CommenDialog util = new CommenDialog(WithDrawActivity.this, R.layout.dialog_withdraw_confirm);
                    final Dialog dialog = util.getDialog();
                    TextView title = (TextView) util.getView(com.wang.avi.R.id.title);
                    TextView phone = (TextView) util.getView(R.id.phone);
                    String phoneEditText = alipayCount.getText().toString().trim();
                    if (phoneEditText != null) {
                        phone.setText(phoneEditText);
                    }
                    // Title shows the withdrawal amount, never more than 50.
                    if (num > 50) {
                        title.setText("您将提现 50 元到支付宝账号");
                    } else {
                        title.setText("您将提现 " + num + " 元到支付宝账号");
                    }

                    // Only "sure" triggers the request; "cancel" just dismisses, leaving the
                    // screen as it was.
                    dialog.show();
                    util.getView(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    util.getView(R.id.sure).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            withdDrawData();
                        }
                    });
                } else {
                    Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    /**
     * The header is "<token_type> <token>", the second part coming from Methods.refreshToken; if
     * no token_type is stored, the default null is concatenated as the text "null".
     */
    public void withdDrawData() {
        String url = Config.withDraw;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        // The body holds only the trimmed account as AccountId, e.g. {"AccountId":"abc"}; the
        // withdrawal amount is not sent.
        String s = "{\n\t\"AccountId\":\"" + alipayCount.getText().toString().trim() + "\"\n}";
        Log.e(TAG, "withdDrawData: " + s);
        request.setDefineRequestBodyForJson(s);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "onSucceed: " + response.get());
                // Result code 1010 with an Intent whose action is "success" tells the calling
                // screen the withdrawal went through, and finish returns control to it.
                Intent it = new Intent("success");
                setResult(1010, it);
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                Log.e(TAG, "onFailed: " + response.get());
                // The screen stays open after a failure, so the user can retry with the same
                // account.
                Toast.makeText(WithDrawActivity.this, "提现失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

}
