/*
 * Computes value-added tax from a tax-inclusive amount. The user types the amount and picks a rate
 * from a bottom wheel picker. Text changes update addTaxValue, picker confirmations update
 * addTaxRate, and both paths then call calculate, which reads the two fields to show the pre-tax
 * amount and the tax. setCardData fills the picker labels in onCreate, and their order must match
 * the index-to-rate switch in showPicker. The share button sends a fixed link, image and text
 * through ShareDialog.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.CustomListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.CardBean;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.ShareDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class AddedTaxCalActivity extends BaseActivity implements View.OnClickListener {
    private EditText etSaitValue;
    private TextView tvAddedTaxRate;
    private TextView tvHint;
    private TextView tvExcSaitValue;
    private TextView tvAddedTaxValue;
    private ImageButton ibtnBack;
    private ImageButton ibtnShare;
    private ImageView ivAddedTax;
    private String TAG = "AddedTaxCalActivity";
    private OptionsPickerView pvCustomOptions;
    /**
     * Filled once by setCardData with five labels. A label's position is the index that the switch
     * in showPicker maps to a rate, so both lists must keep the same order.
     */
    private ArrayList<CardBean> cardItem = new ArrayList<>();
    /**
     * Starts at 0.03, the rate of the first label, so results before any pick use 3%.
     */
    float addTaxRate = 0.03f;
    /**
     * Holds the last parsed amount and starts at zero, so calculate shows 0.00 for both results
     * until the user types.
     */
    private Float addTaxValue = 0.00f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_added_tax_cal);
        initView();
        setCardData();
    }

    /**
     * 初始化view ,同时设置监听事件
     */
    private void initView() {
        etSaitValue = (EditText) findViewById(R.id.et_sait_value);
        tvAddedTaxRate = (TextView) findViewById(R.id.tv_added_tax_rate);
        tvHint = (TextView) findViewById(R.id.tv_hint);
        tvExcSaitValue = (TextView) findViewById(R.id.tv_exc_sait_value);
        tvAddedTaxValue = (TextView) findViewById(R.id.tv_added_tax_value);
        ivAddedTax = (ImageView) findViewById(R.id.iv_added_tax);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        ibtnShare = (ImageButton) findViewById(R.id.ibtn_share);

        ibtnBack.setOnClickListener(this);
        ibtnShare.setOnClickListener(this);
        ivAddedTax.setOnClickListener(this);
        etSaitValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows only while the field is empty and hides as soon as any text
                // exists.
                tvHint.setVisibility(TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
                Logger.i(TAG, "afterTextChanged" + s.toString());
                String strAddTaxValue = s.toString().trim();
                // An empty field counts as 0. Float.valueOf throws NumberFormatException for text
                // that is not a number, such as a lone ".", which also counts as 0.
                try {
                    addTaxValue = TextUtils.isEmpty(strAddTaxValue) ? 0.00f : Float.valueOf(strAddTaxValue);
                } catch (NumberFormatException e) {
                    addTaxValue = 0.00f;
                }
                // Recomputes on every edit, using the current rate, so the results follow each
                // keystroke.
                calculate();
            }
        });
    }

    /**
     * 底部弹出器
     */
    private void showPicker() {
        CommonUtils.closeSoftInput(this, etSaitValue);

        // setCardData runs in onCreate, so this returns early only if the list is cleared or never
        // filled. The keyboard is closed even then.
        if (cardItem == null || cardItem.size() == 0) {
            return;
        }
        // A new picker is built on each tap and replaces the previous reference that the custom
        // buttons use.
        pvCustomOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the selected index into cardItem, and the chosen label is copied to
                // the rate field.
                tvAddedTaxRate.setText(cardItem.get(options1).getPickerViewText());
                Logger.i(TAG, "onOptionsSelect:options1" + options1);
                // Index 0..4 maps to 3%, 6%, 11%, 13% and 17%. Any other index gives a rate of 0,
                // so the pre-tax amount equals the input and the tax is 0.00.
                switch (options1) {
                    case 0:
                        addTaxRate = 0.03f;
                        break;
                    case 1:
                        addTaxRate = 0.06f;
                        break;
                    case 2:
                        addTaxRate = 0.11f;
                        break;
                    case 3:
                        addTaxRate = 0.13f;
                        break;
                    case 4:
                        addTaxRate = 0.17f;
                        break;
                    default:
                        addTaxRate = 0.00f;
                        break;
                }
                calculate();
            }
        })

                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        //自定义布局中的控件初始化及事件处理
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData sends the wheel's current position to the
                                // OnOptionsSelectListener above, which applies the rate. Cancel
                                // dismisses without it and keeps the previous rate.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                    }
                })
                .setSubmitColor(getResources().getColor(R.color.colorMain))

                .setCancelColor(getResources().getColor(R.color.colorText))
                .setTitleBgColor(getResources().getColor(R.color.white))

                .setDividerColor(getResources().getColor(R.color.lightGreen))
                .setLineSpacingMultiplier(2.0f)
                .setDividerType(WheelView.DividerType.FILL)
                .build();

        // Supplies the labels that the picker shows, through each bean's getPickerViewText.
        pvCustomOptions.setPicker(cardItem);
        pvCustomOptions.show();
    }

    private void setCardData() {
        cardItem.add(new CardBean(0, "3%"));
        cardItem.add(new CardBean(1, "6%"));
        cardItem.add(new CardBean(2, "11%"));
        cardItem.add(new CardBean(3, "13%"));
        cardItem.add(new CardBean(4, "17%"));
    }

    private void calculate() {
        // Both values are rounded to two decimals. For example, 1000 at 17%: 1000 / 1.17 =
        // 854.7009 shows "854.70", and 854.7009 × 0.17 = 145.299 shows "145.30".
        DecimalFormat df = new DecimalFormat("0.00");
        tvExcSaitValue.setText(df.format(addTaxValue / (addTaxRate + 1)));
        // The tax is computed from the unrounded pre-tax quotient, not from the two-decimal text
        // shown above it.
        tvAddedTaxValue.setText(df.format((addTaxValue / (addTaxRate + 1)) * addTaxRate));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike the about screens, back here only finishes and never checks for MainActivity.
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ibtn_share:
                CommonUtils.closeSoftInput(this, etSaitValue);
                // The share callback ignores the reported state, so the result of a share does not
                // change this screen.
                ShareDialog.shareUrlWithScreenByUrl(this, Config.SHARE_ADDEDTAX_URL, "http://static.example/Image/Tool/tool-icon-added-valuetax.png", "太棒了，这个【增值税计算器】超好用，快来试试吧！", "超方便！下载星帆簿记APP，还有更多实用财务工具，让你工作更轻松！", new ShareState() {
                    @Override
                    public void getShareState(int state, SHARE_MEDIA share_media) {
                    }
                });
                break;
            // The rate image opens the picker; the rate text itself has no listener here.
            case R.id.iv_added_tax:
                showPicker();
                break;
        }
    }
}
