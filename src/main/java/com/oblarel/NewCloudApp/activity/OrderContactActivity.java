/*
 * Edits the delivery contact (receiver name, phone, address) stored in the lemonacc preferences
 * file. The fields open filled with the stored values, and saving writes them back only after
 * every field passes validation. Leaving by the back button or the back key opens MainActivity
 * when BaseApplication.hasMainActivity is false.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.PhoneNoUtil;

public class OrderContactActivity extends BaseActivity {

	private EditText et_name, et_phone, et_address;
	private ImageButton ibtn_back;
	private TextView tv_save;
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_contact);

		et_name = (EditText) findViewById(R.id.et_order_contact_name);
		et_phone = (EditText) findViewById(R.id.et_order_contact_phone);
		et_address = (EditText) findViewById(R.id.et_order_contact_address);
		ibtn_back = (ImageButton) findViewById(R.id.ibtn_order_contact_back);
		tv_save = (TextView) findViewById(R.id.tv_order_contact_save);

		// Reads default to an empty string, so on first use all three fields start blank;
		// "contactAddress" differs in case from the other two keys and must be spelled the same at
		// save time.
		shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
		et_name.setText(shared.getString("contactname", ""));
		et_phone.setText(shared.getString("contactphone", ""));
		et_address.setText(shared.getString("contactAddress", ""));

		ibtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no main activity, the back button starts MainActivity without finishing
				// this screen; otherwise it only finishes.
				if (!BaseApplication.hasMainActivity) {
					Intent intent = new Intent(OrderContactActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}

			}
		});

		tv_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = et_name.getText().toString().trim();
				String phone = et_phone.getText().toString().trim();
				String address = et_address.getText().toString().trim();
				// Checks run in order name, phone, address, phone format, all on trimmed text, and
				// only the first failure is shown; e.g. a blank name and a blank phone report only
				// the missing receiver.
				if (name.length() == 0) {
					CommonUtils.singleDialog(OrderContactActivity.this, "请填写收货人");
				} else if (phone.length() == 0) {
					CommonUtils.singleDialog(OrderContactActivity.this, "请填写联系电话");
				} else if (address.length() == 0) {
					CommonUtils.singleDialog(OrderContactActivity.this, "请填写详细地址");
				} else if (!PhoneNoUtil.isPhoneLegal(phone)){
					CommonUtils.singleDialog(OrderContactActivity.this, "手机号格式不正确");
				}else {
					SharedPreferences.Editor editor = shared.edit();
					editor.putString("contactname", name);
					editor.putString("contactphone", phone);
					editor.putString("contactAddress", address);
					// commit writes synchronously before the result is set and the screen closes,
					// so the caller sees the new values when it handles RESULT_OK.
					editor.commit();
					setResult(RESULT_OK);
					finish();
				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this activity first; MainActivity is then started only if
		// the flag shows none exists.
		super.onBackPressed();
		if (!BaseApplication.hasMainActivity) {
			Intent intent = new Intent(OrderContactActivity.this, MainActivity.class);
			startActivity(intent);
		}

	}
}
