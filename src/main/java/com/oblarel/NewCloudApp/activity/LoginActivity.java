/*
 * Runs the sign-in screen, which logs in with a phone number and password or through QQ or WeChat.
 * Both paths send form-encoded token requests to Config.LoginUrl through CallServer and end in
 * saveToken. saveToken writes the returned tokens to the "lemonacc" preferences, posts "log_state"
 * on RxBus and finishes the activity. The shared isClicking flag blocks new actions while a login
 * is in flight. The phone and password fields are written to preferences in onPause and restored
 * in onResume.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.RxJava.RxBus;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.ClearEditText;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Logger;
import com.oblarel.NewCloudApp.tools.NetWorkUtils;
import com.oblarel.NewCloudApp.tools.SweetAlertDialog;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

	private String TAG = "LoginActivity";

	/**
	 * Request codes for startActivityForResult; REQ_THIRDPARTY is also reused as the NoHttp "what"
	 * of the client-credentials request.
	 */
	private final int REQ_THIRDPARTY = 1;
	private final int REQ_REGISTER = 2;

	/**
	 * Result codes that onActivityResult expects back from the registration screen under
	 * REQ_REGISTER.
	 */
	private final int RES_THIRDPARTY = 3;
	private final int RES_REGISTER = 4;

	private String phone;
	private String password;
	/**
	 * Taken from the "page" intent extra (default 0); saveToken either returns it as the result
	 * code 1 or stores it in preferences.
	 */
	private int page;

	private ImageButton ibtn_show_pw;
	private ClearEditText cet_phone;
	private ClearEditText cet_pw;
	private TextView tv_register;
	private ImageButton ibtn_close;
	private Button btn_register;
	private Button btn_forget_pw;
	private Button btn_login;

	private LinearLayout ll_wechat;
	private LinearLayout ll_qq;
	private LinearLayout ll_changepwd_error;


	/**
	 * True while the password is masked, so the next tap reveals it; each tap flips it.
	 */
	private Boolean showPassword = true;
	private SharedPreferences shared;
	/**
	 * Set when a login starts and cleared when it ends; every click handler returns early while it
	 * is true, so only one login runs at a time.
	 */
	private boolean isClicking = false;

	private UMShareAPI mShareAPI;

	/**
	 * Filled by saveToken from the token JSON; expires_in is in seconds and is turned into
	 * milliseconds before it is stored.
	 */
	private String access_token = null;
	private String token_type = null;
	private long expires_in = 0;
	private String refresh_token = null;
	/**
	 * Null for password login, "QQ" or "WX" for third-party login; saveToken uses it to choose
	 * which analytics sign-in call to make.
	 */
	private String provider = null;

	private String nick;
	/**
	 * Holds "bearer " plus the client-credentials access token, sent as the Authorization header
	 * of the account check and passed on to the bind screen.
	 */
	private String token;
	private String uid;
	private String openid;
	private String appid;
	private SweetAlertDialog waitingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(TAG, "onCreate===============" + System.currentTimeMillis());
		setContentView(R.layout.activity_login);

		// The same preferences file holds the saved login state, the tokens and the remembered
		// form fields.
		shared = getSharedPreferences("lemonacc", MODE_PRIVATE);

		ibtn_show_pw = (ImageButton) findViewById(R.id.ibtn_login_show_pw);
		cet_phone = (ClearEditText) findViewById(R.id.cet_login_phone);
		cet_pw = (ClearEditText) findViewById(R.id.cet_login_pw);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_login_register);

		ibtn_close = (ImageButton) findViewById(R.id.ibtn_login_close);
		btn_forget_pw = (Button) findViewById(R.id.btn_login_forget_pw);

		btn_register = (Button) findViewById(R.id.btn_login_register);

		ll_wechat = (LinearLayout) findViewById(R.id.ll_login_wechat);
		ll_qq = (LinearLayout) findViewById(R.id.ll_login_qq);

		//密码错误信息提示
		ll_changepwd_error = (LinearLayout) findViewById(R.id.ll_changepwd_error);

		page = getIntent().getIntExtra("page", 0);


		ibtn_show_pw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (showPassword) {
					showPassword = !showPassword;
					ibtn_show_pw.setImageResource(R.drawable.login_pw_visible);
					cet_pw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Puts the caret back at the end of the text after the transformation change.
					cet_pw.setSelection(cet_pw.getText().toString().length());
				} else {
					showPassword = !showPassword;
					ibtn_show_pw.setImageResource(R.drawable.login_pw_hide);
					cet_pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
					cet_pw.setSelection(cet_pw.getText().toString().length());
				}
			}
		});

		//登录
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClicking) {
					return;
				}
				isClicking = true;
				// Cleared so that saveToken records a plain phone sign-in even if an earlier
				// third-party attempt set a provider.
				provider = null;

				ll_changepwd_error.setVisibility(View.INVISIBLE);
				if (!NetWorkUtils.isNetworkConnected(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this, "网络故障,请稍后尝试", Toast.LENGTH_SHORT).show();
					isClicking = false;
					return;
				}
				phone = cet_phone.getText().toString();
				password = cet_pw.getText().toString();
				// Empty input returns without any message; the text watcher normally keeps the
				// button disabled in that case anyway.
				if (phone.length() == 0 || password.length() == 0) {
					isClicking = false;
					return;
				}
				String loginUrl = Config.LoginUrl;
				final StringRequest request = new StringRequest(loginUrl, RequestMethod.POST);
				Logger.i(TAG, "loginUrl:" + loginUrl);
				request.add("username", phone);
				request.add("password", password);
				request.add("grant_type", "password");
				request.add("client_id", "YOUR_CLIENT_ID");
				request.add("client_secret", "YOUR_CLIENT_SECRET");
				// NoHttp calls onStart first, then onSucceed or onFailed, then onFinish; the
				// dialog opened in onStart is therefore always closed and isClicking cleared in
				// onFinish.
				CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
					@Override
					public void onStart(int what) {
						super.onStart(what);
						waitingDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
						waitingDialog.setTitleText("登录中...");
						waitingDialog.setCancelable(false);
						waitingDialog.show();
					}
					@Override
					public void onFinish(int what) {
						super.onFinish(what);
						waitingDialog.dismiss();
						isClicking = false;
					}
					@Override
					public void onSucceed(int what, Response<String> response) {
						super.onSucceed(what, response);
						// Status 200 saves the tokens and closes the screen. A body exactly equal
						// to {"error":"invalid_grant"} shows the wrong-password row. Any other
						// body gives a generic toast.
						if (response.getHeaders().getResponseCode() == 200) {
							String json = response.get();
							saveToken(json);
							ll_changepwd_error.setVisibility(View.INVISIBLE);
						}else if(response.get().equals("{\"error\":\"invalid_grant\"}")){
							// 用户名或密码错误
							ll_changepwd_error.setVisibility(View.VISIBLE);
						} else {
							Toast.makeText(LoginActivity.this,"请求服务器失败",Toast.LENGTH_SHORT).show();
						}
					}
					@Override
					public void onFailed(int what, Response<String> response) {
						super.onFailed(what, response);
						Toast.makeText(LoginActivity.this,"网络故障,请稍后尝试",Toast.LENGTH_SHORT).show();
					}
				});

			}
		});

		//立即注册
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClicking) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
				startActivityForResult(intent, REQ_REGISTER);
			}
		});

		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClicking) {
					return;
				}
				Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
				startActivityForResult(intent, REQ_REGISTER);
			}
		});

		//关闭
		ibtn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isClicking) {
					return;
				}
					// Without a MainActivity in the task it starts one and stays open; otherwise
					// it finishes with no exit animation.
					boolean isHas=BaseApplication.hasMainActivity;
					if (!isHas) {
						Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						startActivity(intent);
					} else {
						finish();
						overridePendingTransition(0, 0);
					}

			}
		});

		//跳转忘记密码
		btn_forget_pw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClicking){
					return;
				}
				Intent intent = new Intent(LoginActivity.this, ForgetPwActivity.class);
				startActivity(intent);
			}
		});

		//初始化友盟第三方登录
		mShareAPI = UMShareAPI.get(LoginActivity.this);

		//第三方QQ登录
		ll_qq.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClicking){
					return;
				}
				// Provider is set before the network check, so a later saveToken reports this
				// platform.
				provider = "QQ";
				if (!NetWorkUtils.isNetworkConnected(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this, "网络故障,请稍后尝试！", Toast.LENGTH_SHORT).show();
					return;
				}
				appid = "1030";
				// isClicking is raised only after the network check passes, so an offline tap
				// needs no reset.
				isClicking = true;
				mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, authListener);
			}
		});



		//第三方微信登录
		ll_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClicking){
					return;
				}
				provider ="WX";
				if (!NetWorkUtils.isNetworkConnected(LoginActivity.this)) {
					Toast.makeText(LoginActivity.this, "网络故障,请稍后尝试", Toast.LENGTH_SHORT).show();
					return;
				}
				appid = "1020";
				// WeChat login goes ahead only when the app is installed; QQ is not checked this
				// way.
				if (mShareAPI.isInstall(LoginActivity.this,SHARE_MEDIA.WEIXIN)) {
					isClicking = true;
					mShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
				} else {
					Toast.makeText(LoginActivity.this, "您尚未安装微信！", Toast.LENGTH_SHORT).show();
				}

			}
		});

		//添加监听
		cet_phone.addTextChangedListener(textWatcher);
		// Both fields share one watcher, so editing either one recomputes the login button state.
		cet_pw.addTextChangedListener(textWatcher);

	}

	//qq与微信第三方登录逻辑
	UMAuthListener authListener = new UMAuthListener() {
		//授权开始的回调
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		//授权成功的回调
		//值可以通过platform来区分具体是哪个平台的
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			//自己获取登录之后的昵称ID等
			uid = data.get("uid");
			// Keys read from the platform profile map; a missing key leaves the field null, and
			// uid is later sent as openUserSn.
			nick = data.get("name");
			openid = data.get("openid");

			//获取客户端授权令牌
			String url = Config.LoginUrl;
			// Third-party login is a three-step chain: get a client-credentials token, ask
			// ApiLoginUrl whether this uid and appid map to an account, then either exchange the
			// returned AuthCode for user tokens or open the bind screen. isClicking stays true
			// until the chain ends.
			StringRequest request = new StringRequest(url, RequestMethod.POST);
			request.add("grant_type", "client_credentials");
			request.add("client_id", "YOUR_CLIENT_ID");
			request.add("client_secret", "YOUR_CLIENT_SECRET");
			CallServer.getInstance().request(REQ_THIRDPARTY, request, new SimpleResponseListener<String>() {
				@Override
				public void onSucceed(int what, Response<String> response) {
					super.onSucceed(what, response);
					String json = response.get();
					try {
						JSONObject jsonObject = new JSONObject(json);
						String access_token = jsonObject.optString("access_token");
						// If the JSON cannot be parsed, token keeps whatever value it already had.
						token = "bearer " + access_token;
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String checkUrl = Config.ApiLoginUrl;
					// Built without a method argument, unlike the POST requests; appid and
					// openUserSn are added as parameters.
					StringRequest request = new StringRequest(checkUrl);
					request.addHeader("Authorization", token);
					request.add("appid", appid);
					request.add("openUserSn", uid);
					CallServer.getInstance().request(2, request, new SimpleResponseListener<String>() {
						@Override
						public void onSucceed(int what, Response<String> response) {
							super.onSucceed(what, response);
							String str = null;
							JSONObject object = null;
							try {
								object = new JSONObject(response.get());
								// A parse failure leaves str null, and a missing key gives an
								// empty string; both lead to the bind screen.
								str = object.optString("AuthCode").trim();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							//第三方有对应的帐号自动登录
							if (str != null && str.length() != 0) {
								// A non-empty AuthCode means an account is already linked; it is
								// exchanged through the authorization_code grant with an empty
								// redirect_uri.
								String normalLoginUrl = Config.LoginUrl;
								StringRequest request = new StringRequest(normalLoginUrl, RequestMethod.POST);
								request.add("code", str);
								request.add("grant_type", "authorization_code");
								request.add("client_id", "YOUR_CLIENT_ID");
								request.add("client_secret", "YOUR_CLIENT_SECRET");
								request.add("redirect_uri", "");
								// Only a 200 response saves the tokens; any other status ends
								// silently, with isClicking cleared in onFinish.
								CallServer.getInstance().request(RES_THIRDPARTY, request, new SimpleResponseListener<String>() {
									@Override
									public void onSucceed(int what, Response<String> response) {
										super.onSucceed(what, response);
										if (response.getHeaders().getResponseCode() == 200) {
											String json = response.get();
											saveToken(json);
										}
									}

									@Override
									public void onFailed(int what, Response<String> response) {
										super.onFailed(what, response);
										Toast.makeText(LoginActivity.this,"网络故障,请稍后尝试",Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFinish(int what) {
										super.onFinish(what);
										isClicking = false;
									}
								});
							} else {
								// No linked account: the bind screen receives the client token and
								// profile data, and a RESULT_OK from it under REQ_THIRDPARTY
								// completes the login in onActivityResult.
								Intent intent = new Intent(LoginActivity.this, LoginBindActivity.class);
								intent.putExtra("token", token);
								intent.putExtra("uid", uid);
								intent.putExtra("nick", nick);
								intent.putExtra("appid",appid);
								intent.putExtra("openid",openid);
								intent.putExtra("provider",provider);
								startActivityForResult(intent,REQ_THIRDPARTY);
								isClicking = false;
							}
						}

						@Override
						public void onFailed(int what, Response<String> response) {
							super.onFailed(what, response);
							// Shows the raw response body prefixed with "onFailed".
							String str = response.get();
							showLongToast("onFailed" + str);
							isClicking = false;
						}
					});
				}

				@Override
				public void onFailed(int what, Response<String> response) {
					super.onFailed(what, response);
					String str = response.get();
					showShortToast("onFailed" + str);
					isClicking = false;
				}
			});
		}

		//授权失败的回调
		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			// Authorization failure or cancel ends the attempt, so isClicking is cleared here
			// because no request was sent.
			isClicking = false;
			Toast.makeText(mContext, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		//授权取消的回调
		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			isClicking = false;
			Toast.makeText(mContext, "取消了", Toast.LENGTH_LONG).show();
		}
	};

	//保存TOKEN
	private void saveToken(String json) {
		// Taken before parsing so both expiry times are measured from the moment the response
		// arrived.
		long curTime = System.currentTimeMillis();
		JSONObject jo = null;
		try {
			jo = new JSONObject(json);
			access_token = jo.optString("access_token");
			// getString throws when token_type is missing; the catch then leaves expires_in and
			// refresh_token at their earlier values, and loginstate is still written as true.
			token_type = jo.getString("token_type");
			expires_in = jo.optLong("expires_in");
			refresh_token = jo.optString("refresh_token");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SharedPreferences.Editor editor = shared.edit();
		editor.putBoolean("loginstate", true);
		editor.putString("token_type", token_type);
		editor.putString("access_token", access_token);
		editor.putString("refresh_token", refresh_token);
		// Expiry in epoch milliseconds; for example expires_in 7200 adds 7,200,000 ms to curTime.
		editor.putLong("expires", curTime + expires_in * 1000L);
		// 刷新令牌有效期30天
		editor.putLong("refresh_expires", curTime + 2592000000L);
		// For third-party logins phone holds whatever onResume or onPause last loaded from the
		// form.
		editor.putString("mobile", phone);
		// page 1 returns result code 1 to the caller; any other value is stored under "page"
		// instead.
		if (page == 1) {
			setResult(1);
		} else {
			editor.putInt("page", page);
		}
		// commit writes synchronously, so the login state is on disk before other screens react to
		// the RxBus event.
		editor.commit();

		//友盟统计
		if (provider == null){
			MobclickAgent.onProfileSignIn(phone);
		}else{
			MobclickAgent.onProfileSignIn(provider,phone);
		}

		//登录状态改变
		RxBus.get().post("log_state", "has_login");

		// Called last, after the tokens are stored and the event is posted.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.e(TAG, "onResume===============" + System.currentTimeMillis());
		// Restores the values saved in onPause; setText also fires the text watcher, so the login
		// button state matches the restored text.
		phone = shared.getString("phone", null);
		password = shared.getString("password", null);
		cet_phone.setText(phone);
		cet_pw.setText(password);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.e(TAG, "onPause===============" + System.currentTimeMillis());
		// Whatever is in the form is saved on every pause, including an empty string when a field
		// is blank.
		phone = cet_phone.getText().toString();
		password = cet_pw.getText().toString();

		SharedPreferences.Editor editor = shared.edit();
		editor.putString("phone", phone);
		editor.putString("password", password);
		editor.commit();
	}


	//用来接收返回的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The bind screen reported success, so this screen acts as if it had logged in itself.
		if(requestCode==REQ_THIRDPARTY&&resultCode==RESULT_OK){
			Logger.i(TAG, "HAS_LOGIN");
			RxBus.get().post("log_state", "has_login");
			finish();
		}

		if(requestCode==REQ_REGISTER){
			// From the registration flow, result code 3 is treated as logged in and 4 as
			// registered; other codes leave this screen open.
			if(resultCode==RES_THIRDPARTY){
				Logger.i(TAG, "HAS_LOGIN");
				RxBus.get().post("log_state","has_login");
				finish();
			} else if(resultCode==RES_REGISTER){
				Logger.i(TAG, "HAS_REGISTER");
				RxBus.get().post("log_state","has_register");
				finish();
			}
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.e(TAG, "onDestroy===============" + System.currentTimeMillis());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed finishes this screen; MainActivity is then started only if none is
		// running.
		boolean isHas=BaseApplication.hasMainActivity;
		if (!isHas) {
			Intent intent = new Intent(LoginActivity.this, MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 添加监听
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any edit hides the wrong-password row shown after an invalid_grant response.
			if (ll_changepwd_error.getVisibility() == View.VISIBLE) {
				ll_changepwd_error.setVisibility(View.INVISIBLE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The button is enabled, with the active background, only when both fields hold at
			// least one character.
			if (cet_phone.getText().length() > 0 && cet_pw.getText().length() > 0) {
				btn_login.setBackgroundResource(R.drawable.long_btn);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundResource(R.drawable.long_btn_unclick);
				btn_login.setEnabled(false);
			}
		}
	};

}
