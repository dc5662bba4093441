/*
 * Edits the user's nickname, stored as "nickname" in the private "lemonacc" preferences: the field
 * is prefilled from there, and the save button is enabled only while the trimmed text is
 * non-empty. Saving a changed name POSTs it with an Authorization header built from the stored
 * token type and Methods.refreshToken. Only a JSON reply whose "succeed" is true updates the
 * stored nickname, returns RESULT_OK with changeState "Success" and closes the screen; otherwise
 * the reply's "msg" is shown. Both the return button and the back key start MainActivity when
 * BaseApplication.hasMainActivity is false.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.ToastUtils;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 用户设置名称的Activity
 */
public class SettingsNickActivity extends BaseActivity {

	private EditText et_nick;
	/**
	 * Nickname as loaded at creation; the save handler compares the input against it to decide
	 * whether a request is needed.
	 */
	private String nick;
	private ImageButton ibtn_return;
	private Button btn_save;
	/**   sharepreference对象  **/
	private SharedPreferences shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_nick);

		et_nick = (EditText) findViewById(R.id.et_nick);
		ibtn_return = (ImageButton) findViewById(R.id.ibtn_nick_return);
		btn_save = (Button) findViewById(R.id.btn_nick_save);
		shared = getSharedPreferences("lemonacc", MODE_PRIVATE);

		//获得内存数据，判断昵称是否已经存在
		nick = shared.getString("nickname", null);
		// A stored name that is blank leaves the field empty.
		if(nick != null && nick.trim().length() != 0)
			et_nick.setText(nick);

		//返回上一个页面
		ibtn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// When no MainActivity exists one is started, and this activity is not finished in
				// that case.
				if (!BaseApplication.hasMainActivity) {
					Intent intent = new Intent(SettingsNickActivity.this,
							MainActivity.class);
					startActivity(intent);
				} else {
					finish();
				}
			}
		});

		//文字变化监听
		RxTextView.textChanges(et_nick).debounce(10, TimeUnit.MILLISECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.map(charSequence -> null)
				.subscribe(s -> {
					if (et_nick.getText().toString().trim().equals("") && et_nick.getText().toString().trim() != null) {
						btn_save.setClickable(false);
						btn_save.setBackground(ContextCompat.getDrawable(SettingsNickActivity.this, R.drawable.long_btn_unclick));
					} else {
						btn_save.setClickable(true);
						btn_save.setBackground(ContextCompat.getDrawable(SettingsNickActivity.this, R.drawable.long_btn));
					}
				});

		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final String nickname = et_nick.getText().toString().trim();
				//请求服务器,判断用户修改的昵称是否与原昵称不同
				if(!nickname.equals(nick)){
					String type = shared.getString("token_type", null);
					String token = Methods.refreshToken(SettingsNickActivity.this);
					token = type + " " + token;
					StringRequest req = new StringRequest(Config.ChangeNickNameUrl, RequestMethod.POST);
					req.add("nick",nickname);
					req.addHeader("Authorization",token);
					// 1 is the request id passed back as what in the listener callbacks.
					CallServer.getInstance().request(1, req, new SimpleResponseListener<String>() {
						@Override
						public void onSucceed(int what, Response<String> response) {
							super.onSucceed(what, response);
							try {
								JSONObject object = new JSONObject(response.get());
								if(object.optBoolean("succeed")){
									SharedPreferences.Editor edit = shared.edit();
									edit.putString("nickname", nickname);
									// commit writes synchronously, so the new name is stored
									// before the screen closes.
									edit.commit();
									Intent it = new Intent();
									it.putExtra("changeState", "Success");
									setResult(RESULT_OK, it);
                                    ToastUtils.makeText(SettingsNickActivity.this, R.drawable.msg_change_success);
									//强制隐藏虚拟键盘
									InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.hideSoftInputFromWindow(et_nick.getWindowToken(), 0);
									finish();
								}else{
									showShortToast(object.optString("msg"));
								}
							} catch (JSONException e) {
								// A malformed reply only prints the stack trace; the screen stays
								// open and nothing is stored.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(int what, Response<String> response) {
							// Failure does nothing beyond the superclass here, so this screen
							// shows no message and stays open.
							super.onFailed(what, response);
						}
					});

				}else{
					finish();
				}
			}
		});
	}

	/**
	 * 手机返回键监听事件
	 */
	@Override
	public void onBackPressed() {
		// super finishes this activity first; MainActivity is then started only when none exists.
		super.onBackPressed();
		if (!BaseApplication.hasMainActivity) {
			Intent intent = new Intent(SettingsNickActivity.this,
					MainActivity.class);
			startActivity(intent);
		}
	}
}
