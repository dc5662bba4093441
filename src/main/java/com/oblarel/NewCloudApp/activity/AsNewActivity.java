/*
 * Form that creates a new record on the server from a user-entered name, a start year and month,
 * an accounting-standard choice and two on/off flags, all kept in activity fields that the view
 * listeners update. Saving checks the name, posts those fields with an authorization header, and
 * on HTTP 200 reads the new id from the reply's Obj object. It passes that id to changeAccBook,
 * which sends a PUT with it and then finishes with RESULT_OK. Leaving the screen starts
 * MainActivity when BaseApplication.hasMainActivity is false.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SwitchView;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AsNewActivity extends BaseActivity {
    private Context mContext;
    private String TAG = AsNewActivity.class.getSimpleName();
    private ImageButton ibtn_return;
    private EditText et_name, et_companyname, et_texpayerid;
    private RelativeLayout rl_startyearmouth, rl_accstandard;
    private TextView tv_startyearmouth, tv_accstandard;
    private SwitchView sw_cashmodule, sw_auditmodule;
    private Button btn_save;
    private InputMethodManager imm1;

    /**
     * Null until the user confirms a date in the picker; after that it is passed back to the
     * picker so reopening it shows the last choice.
     */
    private Calendar selectDate;
    private ProgressDialog waitingDialog;
    /**
     * Start period sent on save. month is 1-based (1 to 12), set in onCreate to the current month
     * and replaced by each picker selection.
     */
    private int year, month;
    /**
     * Labels shown by the standard picker. The save handler turns the displayed text back into a
     * code by comparing it against these same strings, so changing an entry here means changing
     * the comparisons in the save handler too.
     */
    private ArrayList<String> accstandard = null;

    /**
     * Values sent to the server. accountingStandard is computed from the displayed label only at
     * save time; cashJournal and checkNeeded are 1 or 0 and follow the two switches through their
     * listeners.
     */
    private int accountingStandard, cashJournal, checkNeeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_as_new);
        mContext = this;
        ibtn_return = (ImageButton) findViewById(R.id.ibtn_as_new_return);
        et_name = (EditText) findViewById(R.id.et_as_new_name);
        et_companyname = (EditText) findViewById(R.id.et_as_new_companyname);
        et_texpayerid = (EditText) findViewById(R.id.et_as_new_texpayerid);
        rl_startyearmouth = (RelativeLayout) findViewById(R.id.rl_as_new_startyearmouth);
        rl_accstandard = (RelativeLayout) findViewById(R.id.rl_as_new_accstandard);
        tv_startyearmouth = (TextView) findViewById(R.id.tv_as_new_startyearmouth);
        tv_accstandard = (TextView) findViewById(R.id.tv_as_new_accstandard);
        sw_cashmodule = (SwitchView) findViewById(R.id.sw_as_new_cashmodule);
        sw_cashmodule.isCheck();

        sw_auditmodule = (SwitchView) findViewById(R.id.sw_as_new_auditmodule);
        sw_auditmodule.isCheck();
        btn_save = (Button) findViewById(R.id.btn_as_new_save);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the calendar month: March reads as 2 and
        // is stored as 3.
        month = calendar.get(Calendar.MONTH) + 1;
        // The defaults shown here are the current year and month and the first standard label,
        // which is what save sends if the user changes nothing.
        tv_startyearmouth.setText(year + "年" + month + "月");
        tv_accstandard.setText("小企业会计准则");
        imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        rl_startyearmouth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the soft keyboard before the wheel picker opens.
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
                TimePickerView pvTime = new TimePickerView.Builder(mContext, new TimePickerView.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // A fresh Calendar is built for each selection, and year and month are
                        // extracted the same way as in onCreate, so the label and the values sent
                        // on save stay in step.
                        selectDate = Calendar.getInstance();
                        selectDate.setTime(date);
                        year = selectDate.get(Calendar.YEAR);
                        month = selectDate.get(Calendar.MONTH) + 1;
                        tv_startyearmouth.setText(year + "年" + month + "月");
                    }
                })
                        .setType(new boolean[]{true, true, false, false, false, false})
                        .isCenterLabel(false)
                        .setSubmitColor(getResources().getColor(R.color.colorMain))
                        .setCancelColor(getResources().getColor(R.color.colorText))
                        .setTitleBgColor(getResources().getColor(R.color.white))
                        .setDividerColor(getResources().getColor(R.color.lightGreen))
                        .setLineSpacingMultiplier(2.0f)
                        .build();
                // Opens at the last chosen date, or at today when nothing has been picked yet.
                pvTime.setDate(selectDate == null
                        ? Calendar.getInstance()
                        : selectDate);
                pvTime.show(); //弹出时间选择器
            }
        });

        // accountingStandard starts at 0, but the save handler always overwrites it with 1, 2 or 3
        // before sending. Both switch values default to 1.
        accountingStandard = 0;
        cashJournal = 1;
        checkNeeded = 1;
        accstandard = new ArrayList<>();
        accstandard.add("小企业会计准则");
        accstandard.add("企业会计准则");
        accstandard.add("民间非营利组织会计制度");

        rl_accstandard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
                OptionsPickerView pvOptions = new OptionsPickerView.Builder(mContext, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes accstandard. Only the displayed text changes here; the
                        // numeric code is derived from that text at save time.
                        String tx = accstandard.get(options1);
                        tv_accstandard.setText(tx);
                    }
                })
                        .setSubmitColor(getResources().getColor(R.color.colorMain))
                        .setCancelColor(getResources().getColor(R.color.colorText))
                        .setTitleBgColor(getResources().getColor(R.color.white))
                        .setDividerColor(getResources().getColor(R.color.lightGreen))
                        .setLineSpacingMultiplier(2.0f)
                        .setDividerType(WheelView.DividerType.WRAP)
                        .build();
                pvOptions.setPicker(accstandard);
                pvOptions.show();
            }
        });

        sw_cashmodule.setOnCheckedChangeListener(
                new SwitchView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        imm1.hideSoftInputFromWindow(sw_cashmodule.getWindowToken(), 0);
                        // 1 when on, 0 when off; sent as CashJournal.
                        if (isChecked) {
                            cashJournal = 1;
                        } else {
                            cashJournal = 0;
                        }
                    }
                });

        sw_auditmodule.setOnCheckedChangeListener(
                new SwitchView.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {
                        imm1.hideSoftInputFromWindow(sw_cashmodule.getWindowToken(), 0);
                        if (isChecked) {
                            // 1 when on, 0 when off; sent as CheckNeeded.
                            checkNeeded = 1;
                        } else {
                            checkNeeded = 0;
                        }
                    }
                });

        ibtn_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the app has no MainActivity, this starts one instead of finishing.
                // Otherwise it just closes this screen.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(AsNewActivity.this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = et_name.getText().toString();
                String accstandard = tv_accstandard.getText().toString();
                // Maps the shown label to the code sent to the server: the first label gives 1,
                // the second gives 2, and anything else gives 3. For example, choosing index 2 in
                // the picker shows the third label and yields 3.
                if (accstandard.equals("小企业会计准则")) {
                    accountingStandard = 1;
                } else if (accstandard.equals("企业会计准则")) {
                    accountingStandard = 2;
                } else {
                    accountingStandard = 3;
                }

                // A name shorter than five characters gets a toast and no request is sent. For
                // example, a four-character name stops here.
                if (name.length()<5) {
                    ToastUtils.makeText(AsNewActivity.this, R.drawable.acc_name_toast);
                } else {
                    Methods.refreshToken(mContext);
                    SharedPreferences shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
                    String tokenType = shared.getString("token_type", null);
                    // The header value is token_type from the lemonacc preferences, a space, and
                    // the token returned by Methods.refreshToken.
                    String token = tokenType + " " + Methods.refreshToken(mContext);

                    StringRequest request = new StringRequest(Config.ASNewUrl, RequestMethod.POST);
                    // AsId is fixed at -1 in this request; the new id is read back from the reply.
                    request.add("AsId", -1);
                    request.add("AsName", name);
                    request.add("AccountingStandard", accountingStandard);
                    request.add("AsStartYear", year);
                    request.add("AsStartMonth", month);
                    request.add("CashJournal", cashJournal);
                    request.add("CheckNeeded",checkNeeded);
                    request.addHeader("Authorization", token);

                    // Request id 5 is handed to CallServer. The listener callbacks drive the
                    // progress dialog and the follow-up call.
                    CallServer
                            .getInstance()
                            .request(5,
                                    request,
                                    new SimpleResponseListener<String>() {
                                        @Override
                                        public void onStart(int what) {
                                            super.onStart(what);
                                            // The dialog is created in onStart and dismissed in
                                            // onFinish, so onFinish relies on onStart having run.
                                            // The user cannot cancel it while the request is in
                                            // flight.
                                            waitingDialog = new ProgressDialog(mContext);
                                            waitingDialog.setMessage("创建中...");
                                            waitingDialog.setIndeterminate(true);
                                            waitingDialog.setCancelable(false);
                                            waitingDialog.show();
                                        }

                                        @Override
                                        public void onFinish(int what) {
                                            super.onFinish(what);
                                            waitingDialog.dismiss();
                                        }

                                        @Override
                                        public void onSucceed(int what, Response<String> response) {
                                            super.onSucceed(what, response);
                                            // Only HTTP 200 continues. Any other status is shown
                                            // as a bare number in a toast, and the screen stays
                                            // open.
                                            int returnCode = response.getHeaders().getResponseCode();
                                            switch (returnCode) {
                                                case 200:
                                                    try {
                                                        JSONObject jsonObject1 = new JSONObject(response.get());
                                                        JSONObject jsonObj = jsonObject1.getJSONObject("Obj");
                                                        // optInt yields 0 when Obj has no AsId, and that 0
                                                        // is then passed to changeAccBook.
                                                        int accId = jsonObj.optInt("AsId");
                                                        changeAccBook(accId);
                                                    } catch (JSONException e) {

                                                    }

                                                    break;
                                                default:
                                                    Toast.makeText(mContext, returnCode+"", Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                        @Override
                                        public void onFailed(int what, Response<String> response) {
                                            super.onFailed(what, response);
                                        }
                                    });
                }
            }
        });
    }

    /**
     * Sends a PUT with the new id as asId, using Methods.getToken for the Authorization header. It
     * sets RESULT_OK and finishes whether the call succeeds or fails, so the calling screen
     * receives RESULT_OK in either case.
     */
    private void changeAccBook(int accId) {
        final String token = Methods.getToken(AsNewActivity.this);
        StringRequest request = new StringRequest(Config.ASChangeUrl, RequestMethod.PUT);
        request.addHeader("Authorization",token);
        request.add("asId", accId);

        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity first. MainActivity is then started only if
        // the app has none.
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
