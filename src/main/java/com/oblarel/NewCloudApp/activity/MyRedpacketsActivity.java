/*
 * Shows the user's red-packet balance and daily withdraw allowance, and takes them through
 * claiming, opening and sharing red packets with a chain of authorized HTTP calls and dialogs.
 * Startup runs getRedPacketMessage to load the balance and set the withdraw button; it then calls
 * redPackSwitch, and when the switch returns 0, showRed decides whether the getRedPacket button is
 * visible. Tapping that button acts on the shared int state: 0 claims a packet (the new-user flow
 * through Config.newPeople, otherwise getRedPacketData), 1 opens the claim dialog and 3 shows the
 * today dialog. Server callbacks change state, redPacketType, bodyInfo, shareRedPacketBody and
 * shareRedPacketNum, and later dialogs read them, so the order in which replies arrive decides
 * what a tap does.
 */
package com.oblarel.NewCloudApp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.RedPacketRecordAdapter;
import com.oblarel.NewCloudApp.beans.AllRedPacket;
import com.oblarel.NewCloudApp.beans.CheckRedPacket;
import com.oblarel.NewCloudApp.beans.RedPacketCodes;
import com.oblarel.NewCloudApp.myInterface.ShareState;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.CommenDialog;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DialogUtil;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.MsgDialog;
import com.oblarel.NewCloudApp.tools.SPUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class MyRedpacketsActivity extends BaseActivity {
    private static final String TAG = "zc";
    /**
     * Opened in initView before the first request; besides the token type used by every request,
     * getRedpack reads the stored mobile number from it.
     */
    private SharedPreferences shared = null;

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binder; the binder gives five
     * of these views an onViewClicked listener, but the listeners on getRedPacket and withDraw are
     * later replaced.
     */
    @Bind(R.id.ibtn_back)
    ImageButton ibtnBack;
    @Bind(R.id.redPacketRecords)
    TextView redPacketRecords;
    @Bind(R.id.moneyLeft)
    TextView moneyLeft;
    @Bind(R.id.message)
    TextView message;
    @Bind(R.id.redPacketReads)
    TextView redPacketReads;
    @Bind(R.id.withDraw)
    Button withDraw;
    @Bind(R.id.getRedPacket)
    TextView getRedPacket;

    private RedPacketRecordAdapter adapter;

    /**
     * Raw JSON text of the last Config.SignRedPacket reply, sent back unchanged as the PUT body in
     * openPutRedPacketData.
     */
    private String bodyInfo;
    private List<RedPacketCodes.DataBean.RedPacketsBean> list;
    /**
     * Packet parsed from getRedPacketData's data object, later replaced by openPutRedPacketData's
     * reply; openRedPacket shows its amount.
     */
    private CheckRedPacket.DataBean redPackMessage;
    /**
     * New-user packet from the Config.newPeople GET; putRedpack passes its amount to
     * openNewUserRedPacket, so it must be set before postRedpack starts the POST and PUT chain.
     */
    private CheckRedPacket.DataBean redPackMessageNew;

    /**
     * Set by getRedPacketData (1 or 2), getAllRedPacketMessage (0, 1 or 3), openPutRedPacketData
     * (3) and openShareRedPacketData (2); only the getRedPacket click handler in initView reads
     * it.
     */
    private int state = 0;//0:请求红包 1:打开签到红包 2:无操作 3:显示分享红包提示
    private static final int NEWUSER = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_redpackets);
        // Binding must follow setContentView because the finder looks the views up in the inflated
        // layout, and initView below already uses getRedPacket.
        ButterKnife.bind(this);
        initView();
    }

    public void initView() {
        // Must be assigned before getRedPacketMessage below, which reads the token type from it.
        shared = getSharedPreferences("lemonacc", Context.MODE_PRIVATE);
        Log.e(TAG, "initView: " + shared.getString("usersn", ""));

        // Starts the chain getRedPacketMessage, then redPackSwitch, then showRed, which fills in
        // the balance and decides whether getRedPacket is shown.
        getRedPacketMessage();

        // RxView.clicks installs its own click listener on getRedPacket, replacing the
        // onViewClicked listener from the binder. throttleFirst lets the first tap through and
        // drops the others inside one second: taps at 0.0 s and 0.6 s fire once, and a third tap
        // at 1.2 s fires again.
        RxView.clicks(getRedPacket).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Log.e(TAG, state + "值");
                // The checks are separate ifs, but none of the handlers changes state before
                // returning, so at most one runs per tap; state 2 and any value outside 0 to 3 do
                // nothing.
                if (state == 0) {
                    getRedpack();
                }
                if (state == 1) {
                    openRedPacket();
                }
                if (state == 2) {
                }
                if (state == 3) { //当天已经点击打开红包
                    toDayHasSigned();
                }
            }
        });
    }

    /**
     * Chooses between the sign-in flow and the new-user flow. A phone already in the stored "user"
     * list goes straight to getRedPacketData. Otherwise a GET to Config.newPeople decides: code
     * 1000 with a data object leads to postRedpack, and any other code starts the sign-in flow and
     * records the phone so that the next tap skips the check.
     */
    public void getRedpack() {
        // A missing mobile gives null; forSearch finds no match for null, so the new-user check
        // runs, and the null guard below keeps null out of the stored list.
        String phone = shared.getString("mobile", null);
        if (forSearch(phone)) {
            getRedPacketData();
            Log.e(TAG, "getRedpack: 不是新人逻辑");
        } else {
            String url = Config.newPeople;
            // The Authorization header is the stored token_type, a space, and the token from
            // Methods.refreshToken; each request in this class builds it the same way.
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
            StringRequest request = new StringRequest(url);
            request.addHeader("Authorization", token);
            // Every request here uses what=0 on the CallServer instance, so the callbacks cannot
            // tell the requests apart by what; each request passes its own listener instead.
            CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    Log.e(TAG, response.get());
                    try {
                        JSONObject jsonObject = new JSONObject(response.get());
                        int code = (int) jsonObject.get("code");
                        if (code == 1000) {
                            Log.e(TAG, "该用户是新人");
                            JSONObject object = jsonObject.getJSONObject("data");
                            if (object != null) {
                                // Gson maps the data object onto CheckRedPacket.DataBean; only a
                                // non-null bean starts the POST and PUT sequence.
                                redPackMessageNew = new Gson().fromJson(object.toString(), CheckRedPacket.DataBean.class);
                                if (redPackMessageNew != null) {
                                    postRedpack();
                                }
                            }
                        } else {
                            // Any code other than 1000 counts as not new: the sign-in flow starts
                            // here and the phone is remembered below.
                            Log.e(TAG, "该用户不是新人");
                            getRedPacketData();
                            // forSearch already ran searchSP, which stores an empty list under
                            // "user" when none is found; the phone is appended and the whole list
                            // is written back.
                            ArrayList<String> user = (ArrayList<String>) SPUtil.get(MyRedpacketsActivity.this).getAsObject("user");
                            if (phone != null) {
                                user.add(phone);
                            }
                            SPUtil.get(MyRedpacketsActivity.this).put("user", user);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                }

                @Override
                public void onFinish(int what) {
                    super.onFinish(what);
                }
            });
        }
    }

    //读取已记录的非新人手机号，没有时存入空列表
    public List<String> searchSP() {
        // An empty stored list is also replaced by a fresh empty one, so after this call "user"
        // holds a list even on first use; the list returned is the one read or the one just
        // stored.
        ArrayList<String> user = (ArrayList<String>) SPUtil.get(this).getAsObject("user");
        if (user == null || user.size() == 0) {
            ArrayList<String> userB = new ArrayList<>();
            SPUtil.get(this).put("user", userB);
            user = userB;
        }
        return user;
    }

    //该手机号是否已记录
    public boolean forSearch(String phone) {
        // A linear scan that calls searchSP again on each check and each index, and returns true
        // at the first stored entry equal to phone. With a stored list ["a","b"] and phone "b",
        // index 0 misses and index 1 returns true; the stored entry calls equals, so a null phone
        // never matches.
        boolean flag = false;
        for (int i = 0; i < searchSP().size(); i++) {
            if (searchSP().get(i).equals(phone)) {
                flag = true;
                return flag;
            }
        }
        return flag;
    }

    //提交新人红包请求
    public void postRedpack() {
        // POSTs to the same Config.newPeople URL with no body. The reply's code is read but not
        // compared, so any JSON reply that has a code field moves on to putRedpack; a reply that
        // is not JSON or lacks code stops the chain in the catch.
        String url = Config.newPeople;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.POST);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    putRedpack();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    //接受新人红包
    public void putRedpack() {
        // Third call on Config.newPeople, this time a PUT. As in postRedpack, any JSON reply with
        // a code field continues, here to openNewUserRedPacket with the amount saved from the
        // first GET.
        String url = Config.newPeople;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    openNewUserRedPacket(redPackMessageNew.getAmount());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    //请求红包数据
    public void getRedPacketData() {
        // GETs Config.SignRedPacket and keeps the raw body in bodyInfo before parsing it, so
        // openPutRedPacketData later sends back exactly what arrived. Code 1000 with a data object
        // sets state 1 and opens the claim dialog at once; code 2000 sets state 2; other codes
        // leave state as it was.
        String url = Config.SignRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                bodyInfo = response.get();
                Log.e("zc: ", "getRedPacketData:" + bodyInfo);

                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        // A missing or non-object data field throws JSONException, which the catch
                        // below logs, leaving state unchanged.
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null) {
                            redPackMessage = new Gson().fromJson(object.toString(), CheckRedPacket.DataBean.class);
                            if (redPackMessage == null) {
                                Log.e(TAG, "该用户已经领取了签到红包");
                            } else {
                                state = 1;
                                openRedPacket();
                                Log.e("zc ", "该用户还未领取签到红包");
                            }
                        }
                    }
                    if (code == 2000) {
                        Log.e(TAG, "该用户已经领取了签到红包");
                        state = 2;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            // onFinish runs after either callback, so getAllRedPacketMessage runs even when this
            // request fails, and its reply can overwrite the state just set above.
            @Override
            public void onFinish(int what) {
                super.onFinish(what);
                getAllRedPacketMessage();
            }
        });
    }

    //获取红包信息
    public void getRedPacketMessage() {
        // Loads the balance and the withdraw counters from Config.RedPacketRecords, shows them,
        // then calls redPackSwitch, so the visibility of getRedPacket is refreshed each time the
        // balance is. It runs at startup, after a sign-in or share packet is opened, when a
        // new-user packet is shown, and on every activity result.
        String url = Config.RedPacketRecords;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "getRedPacketMessage:" + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        // Declared final because the withdraw listener below captures it and
                        // passes it to WithDrawActivity.
                        final double totolAmount = object.getDouble("totolAmount");
                        int todayMaxTime = object.getInt("withdrawTimesDaliy");
                        int todayHas = object.getInt("todayWithdrawTimes");
                        // The pattern ######0.00 keeps at least one integer digit and exactly two
                        // decimals, so 12.5 shows as 12.50 and 0.3 as 0.30.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        moneyLeft.setText("" + df.format(totolAmount));

                        // When the daily count is used up, the button is greyed out and loses its
                        // listener whatever the balance; with a limit of 3 and 3 used, even a
                        // balance of 50 cannot be withdrawn. A used count above the limit gives a
                        // negative difference and falls into the balance check below.
                        if (todayMaxTime - todayHas == 0) {
                            // Setting the listener here, to null or to the withdraw handler,
                            // replaces the onViewClicked listener the binder put on withDraw.
                            withDraw.setBackground(ContextCompat.getDrawable(MyRedpacketsActivity.this, R.drawable.long_btn_unclick));
                            withDraw.setOnClickListener(null);
                        } else {
                            // Withdrawal turns on only at a balance of 10 or more. A balance below
                            // 10 greys the button out and removes its listener.
                            // For example, with a daily limit of 3 and 1 used, the message reads
                            // "还可提现2次".
                            if (totolAmount >= 10) {
                                withDraw.setBackground(ContextCompat.getDrawable(MyRedpacketsActivity.this, R.drawable.bg_top));
                                withDraw.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent it = new Intent(MyRedpacketsActivity.this, WithDrawActivity.class);
                                        it.putExtra("totolAmount", totolAmount);
                                        // Request code 1 is the value onActivityResult checks
                                        // before showing the withdraw success dialog.
                                        startActivityForResult(it, 1);
                                    }
                                });
                            } else {
                                withDraw.setBackground(ContextCompat.getDrawable(MyRedpacketsActivity.this, R.drawable.long_btn_unclick));
                                withDraw.setOnClickListener(null);
                            }
                        }
                        message.setText("金额超过10元可提现，今天还可提现" + (todayMaxTime - todayHas) + "次");
                    }
                    // Runs for any reply that parses as JSON, including codes other than 1000, so
                    // the switch check happens even when the balance did not load.
                    redPackSwitch();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    /**
     * The binder wires five ids here, but getRedPacket and withDraw reach the default branch and
     * do nothing; their clicks are handled by the RxView subscription in initView and by the
     * listener getRedPacketMessage installs.
     */
    @OnClick({R.id.ibtn_back, R.id.redPacketRecords, R.id.getRedPacket, R.id.redPacketReads, R.id.withDraw})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_back:
                // When no MainActivity exists, back starts one without finishing this activity;
                // otherwise this activity simply finishes.
                if (!BaseApplication.hasMainActivity) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
                break;
            case R.id.redPacketRecords:
                Intent redPacket = new Intent(this, MyRedpacketRecords.class);
                redPacket.putExtra("data", "data");
                startActivity(redPacket);
                break;
            case R.id.redPacketReads:
                // The dialog's only handled control is R.id.sure, which just dismisses it.
                CommenDialog dialogUtil = new CommenDialog(this, R.layout.dialog_my_redpacket);
                final Dialog dialog = dialogUtil.getDialog();
                dialog.show();
                dialogUtil.getView(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Packet type from the last openPutRedPacketData reply, 0 until then; openRedPacket and
     * openNewUserRedPacket skip wiring the getShare button while it is 1020.
     */
    private int redPacketType = 0;

    //领取签到红包提示框
    private void openRedPacket() {
        // A two-step dialog. The first dialog's open button sends the claim PUT and replaces
        // itself with a second dialog that shows the amount and offers two share buttons; the
        // close buttons just dismiss. Each tap on open builds a new second dialog with new
        // subscriptions.
        DialogUtil util = new DialogUtil(this, R.layout.dialog_redpacket_first, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        dialog.show();
        util.getOpen().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The PUT is sent before the second dialog is built, but its reply is handled
                // later, so the amount and the redPacketType check below use values from before
                // this claim.
                openPutRedPacketData();
                dialog.dismiss();
                DialogUtil utilSecond = new DialogUtil(MyRedpacketsActivity.this, R.layout.dialog_redpacket_second, DialogUtil.REDPACKETSECONE);
                final Dialog dialogSecond = utilSecond.getDialog();
                dialogSecond.show();
                TextView num = utilSecond.getRedPacketNum();
                // A null redPackMessage, as when getRedPacketData's reply held no packet, leaves
                // the amount text as the layout defines it.
                if (redPackMessage != null) {
                    num.setText("" + redPackMessage.getAmount());
                }
                // Taps at 0 s, 1 s and 2.5 s open the share sheet at 0 s and 2.5 s only.
                RxView.clicks(utilSecond.getShow()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                                "http://m.redpacket-share.example/WXShare/Packet.aspx",
                                "仅限财务会计！第一次有大红包哦！100%可领取！",
                                "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                                    @Override
                                    public void getShareState(int state, SHARE_MEDIA share_media) {
                                        // ShareState 1 with WEIXIN_CIRCLE requests a share packet
                                        // and shows shareSuccessDialog, and 1 on any other
                                        // platform shows showFriendSuccessDialog. States 2 and 3
                                        // both show showCancelErrorDialog; each handled state
                                        // closes the second dialog first, and any other value
                                        // leaves it open.
                                        switch (state) {
                                            case 1:
                                                if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                    dialogSecond.dismiss();
                                                    // setOneShareRedPacketData is sent before
                                                    // shareSuccessDialog appears; that dialog's open
                                                    // button needs the reply, which fills
                                                    // shareRedPacketBody and shareRedPacketNum, to have
                                                    // arrived first.
                                                    setOneShareRedPacketData();
                                                    shareSuccessDialog();
                                                } else {
                                                    dialogSecond.dismiss();
                                                    showFriendSuccessDialog();
                                                }
                                                break;
                                            case 2:
                                                dialogSecond.dismiss();
                                                showCancelErrorDialog();
                                                break;
                                            case 3:
                                                dialogSecond.dismiss();
                                                showCancelErrorDialog();
                                                break;
                                        }
                                    }
                                });
                    }
                });
                // redPacketType is read now, before the PUT above has been answered, so on the
                // first claim in this activity it is still 0 and the button gets wired.
                if (redPacketType != 1020) {
                    RxView.clicks(utilSecond.getShare()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                        @Override
                        public void call(Void aVoid) {
                            // shareFriends is called with MsgDialog.WX_CRICLE, and a success here
                            // requests the share packet without checking share_media.
                            MsgDialog.shareFriends(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                                    "http://m.redpacket-share.example/WXShare/Packet.aspx",
                                    "仅限财务会计！第一次有大红包哦！100%可领取！",
                                    "我在使用青禾账本，每天还有现金红包领，快来一起吧！", MsgDialog.WX_CRICLE, new ShareState() {
                                        @Override
                                        public void getShareState(int state, SHARE_MEDIA share_media) {
                                            switch (state) {
                                                case 1:
                                                    // Here the success dialog is shown before the share
                                                    // packet request is sent, the reverse of the order
                                                    // in the handler above; tapping open still needs
                                                    // that reply to have arrived.
                                                    shareSuccessDialog();
                                                    setOneShareRedPacketData();
                                                    dialogSecond.dismiss();
                                                    break;
                                                case 2:
                                                    shareCancelErrorDialog();
                                                    dialogSecond.dismiss();
                                                    break;
                                                case 3:
                                                    shareCancelErrorDialog();
                                                    dialogSecond.dismiss();
                                                    break;
                                            }
                                        }
                                    });
                        }
                    });
                }
                utilSecond.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSecond.dismiss();
                    }
                });
            }
        });
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Retry dialog after a failed or cancelled share. Only ShareState 1 acts and closes it: a
     * WEIXIN_CIRCLE success requests the share packet, and another platform opens
     * showFriendSuccessDialog. A second failure leaves this dialog open for another try, and it is
     * shown only after its listeners are set.
     */
    public void showCancelErrorDialog() {
        DialogUtil util = new DialogUtil(this, R.layout.dialog_redpacket_show_error_cancel, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                        "http://m.redpacket-share.example/WXShare/Packet.aspx",
                        "仅限财务会计！第一次有大红包哦！100%可领取！",
                        "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA share_media) {
                                if (state == 1) {
                                    if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                        setOneShareRedPacketData();
                                        shareSuccessDialog();
                                    } else {
                                        showFriendSuccessDialog();
                                    }
                                    dialog.dismiss();
                                }
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * PUTs bodyInfo, the raw SignRedPacket reply, to Config.OpenRedPacket, so getRedPacketData
     * must have answered first. On code 1000 the reply replaces redPackMessage: type 1010 records
     * the type, sets state 3 and reloads the balance, 1020 only records the type, and other types
     * change nothing.
     */
    public void openPutRedPacketData() {
        String url = Config.OpenRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        request.setDefineRequestBodyForJson(bodyInfo);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null) {
                            redPackMessage = new Gson().fromJson(object.toString(), CheckRedPacket.DataBean.class);
                            if (redPackMessage != null) {
                                switch (redPackMessage.getPacketType()) {
                                    case 1010:  //签到
                                        redPacketType = 1010;
                                        state = 3;
                                        getRedPacketMessage();
                                        break;
                                    case 1020: //分享
                                        redPacketType = 1020;
                                        break;
                                }
                                if (redPackMessage.getPacketType() == 1010) {
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    /**
     * Shown after a share to a platform other than WEIXIN_CIRCLE. Its open button starts another
     * share, and unlike showCancelErrorDialog it closes on every result: a circle success requests
     * the share packet, another success opens a new copy of this dialog, and any other state opens
     * showCancelErrorDialog.
     */
    public void showFriendSuccessDialog() {
        DialogUtil util = new DialogUtil(this, R.layout.dialog_redpacket_show_friend_success, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                        "http://m.redpacket-share.example/WXShare/Packet.aspx",
                        "仅限财务会计！第一次有大红包哦！100%可领取！",
                        "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA share_media) {
                                if (state == 1) {
                                    if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                        setOneShareRedPacketData();
                                        shareSuccessDialog();
                                    } else {
                                        showFriendSuccessDialog();
                                    }
                                } else {
                                    showCancelErrorDialog();
                                }
                                dialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * Dialog for state 3, reached from the getRedPacket tap and from getAllRedPacketMessage. Its
     * open button shares and routes the result the same way as showFriendSuccessDialog, then
     * dismisses this dialog whatever the result.
     */
    public void toDayHasSigned() {
        DialogUtil util = new DialogUtil(this, R.layout.dialog_get_today_redpacket, DialogUtil.GETTODAYREDPACKET, 0.9, 0.9);
        final Dialog getDialog = util.getDialog();
        RxView.clicks(util.getOpen()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                        "http://m.redpacket-share.example/WXShare/Packet.aspx",
                        "仅限财务会计！第一次有大红包哦！100%可领取！",
                        "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA share_media) {
                                if (state == 1) {
                                    if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                        setOneShareRedPacketData();
                                        shareSuccessDialog();
                                    } else {
                                        showFriendSuccessDialog();
                                    }
                                } else {
                                    showCancelErrorDialog();
                                }
                                getDialog.dismiss();
                            }
                        });
            }
        });
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog.dismiss();
            }
        });
        getDialog.show();
    }

    /**
     * Failure dialog for the circle-only share button. Its retry goes through the general share
     * sheet and closes on any result; only ShareState 1 leads on, to the share packet request or
     * showFriendSuccessDialog.
     */
    public void shareCancelErrorDialog() {
        DialogUtil util = new DialogUtil(this, R.layout.dialog_redpacket_share_error_cancel, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                        "http://m.redpacket-share.example/WXShare/Packet.aspx",
                        "仅限财务会计！第一次有大红包哦！100%可领取！",
                        "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                            @Override
                            public void getShareState(int state, SHARE_MEDIA share_media) {
                                if (state == 1) {
                                    if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                        setOneShareRedPacketData();
                                        shareSuccessDialog();
                                    } else {
                                        showFriendSuccessDialog();
                                    }
                                }
                                dialog.dismiss();
                            }
                        });
            }
        });
        dialog.show();
    }

    /**
     * The open button first PUTs shareRedPacketBody to open the share packet, then shows the
     * amount dialog from shareRedPacketNum; both come from an earlier setOneShareRedPacketData
     * reply. While shareRedPacketNum is still 0, openShareSuccessRedPacket shows nothing.
     */
    public void shareSuccessDialog() {
        DialogUtil util = new DialogUtil(this, R.layout.dialog_redpacket_share_success, DialogUtil.REDPACKET);
        final Dialog dialog = util.getDialog();
        util.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RxView.clicks(util.getOpen()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openShareRedPacketData();
                openShareSuccessRedPacket();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Raw reply and amount of the last setOneShareRedPacketData call. The body is stored even for
     * codes other than 1000, but the amount only changes on code 1000 with a data object, so an
     * earlier amount can remain.
     */
    private String shareRedPacketBody;
    private double shareRedPacketNum;

    /**
     * GETs Config.SetOneShareRedPacket to create a share packet. The local redPackMessage below
     * shadows the field, so the sign-in packet kept in the field is left untouched.
     */
    public void setOneShareRedPacketData() {
        String url = Config.SetOneShareRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                shareRedPacketBody = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    Log.e(TAG, "生成分享红包: " + response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null) {
                            CheckRedPacket.DataBean redPackMessage = new Gson().fromJson(object.toString(), CheckRedPacket.DataBean.class);
                            if (redPackMessage != null) {
                                // Only this line updates shareRedPacketNum, which
                                // openShareSuccessRedPacket reads to decide whether to show
                                // anything.
                                shareRedPacketNum = redPackMessage.getAmount();
                                Log.e("zc ", "生成的：" + shareRedPacketNum);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Full-screen amount dialog for an opened share packet, skipped entirely while
     * shareRedPacketNum is 0. Sharing from it ends in one of two final dialogs:
     * dialog_redpacket_final for ShareState 1, and dialog_redpacket_final_fail for any other
     * state.
     */
    public void openShareSuccessRedPacket() {
        if (shareRedPacketNum != 0) {
            final CommenDialog util = new CommenDialog(this, R.layout.dialog_redpacket_re_share_success);
            final Dialog dialog = util.getDialog();
            final Window window = dialog.getWindow();
            // The content view is set on the window directly, and then the window is sized to the
            // display times 1.0, so a 1080 by 1920 display gives a width of 1080 and a height of
            // 1920.
            window.setContentView(R.layout.dialog_redpacket_re_share_success);
            WindowManager m = this.getWindowManager();
            Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
            WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
            p.height = (int) (d.getHeight() * 1.0);   //高度设置为屏幕高度
            p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕宽度
            window.setAttributes(p);
            TextView view = (TextView) util.getView(R.id.redPacketCount);
            // Plain double concatenation, without the two-decimal format used elsewhere: 1.5 shows
            // as 1.5 and 2.0 as 2.0.
            view.setText(shareRedPacketNum + "");
            util.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            RxView.clicks(util.getView(R.id.show)).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                            "http://m.redpacket-share.example/WXShare/Packet.aspx",
                            "仅限财务会计！第一次有大红包哦！100%可领取！",
                            "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                                @Override
                                public void getShareState(int state, SHARE_MEDIA share_media) {
                                    // Either result dismisses this dialog first and opens a new
                                    // full-screen dialog whose only listener is its close button.
                                    if (state == 1) {
                                        dialog.dismiss();
                                        final CommenDialog dialog1 = new CommenDialog(MyRedpacketsActivity.this, R.layout.dialog_redpacket_final);
                                        final Dialog one = dialog1.getDialog();
                                        one.show();
                                        Window window = one.getWindow();
                                        window.setContentView(R.layout.dialog_redpacket_final);
                                        WindowManager m = MyRedpacketsActivity.this.getWindowManager();
                                        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                                        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                                        p.height = (int) (d.getHeight() * 1.0);   //高度设置为屏幕高度
                                        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕宽度
                                        window.setAttributes(p);
                                        dialog1.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                one.dismiss();
                                            }
                                        });
                                    } else {
                                        dialog.dismiss();
                                        final CommenDialog dialog1 = new CommenDialog(MyRedpacketsActivity.this, R.layout.dialog_redpacket_final_fail);
                                        final Dialog one = dialog1.getDialog();
                                        one.show();
                                        Window window = one.getWindow();
                                        window.setContentView(R.layout.dialog_redpacket_final_fail);
                                        WindowManager m = MyRedpacketsActivity.this.getWindowManager();
                                        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
                                        WindowManager.LayoutParams p = window.getAttributes();  //获取对话框当前的参数值
                                        p.height = (int) (d.getHeight() * 1.0);   //高度设置为屏幕高度
                                        p.width = (int) (d.getWidth() * 1.0);    //宽度设置为屏幕宽度
                                        window.setAttributes(p);
                                        dialog1.getView(R.id.closeRedPacket).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                one.dismiss();
                                            }
                                        });
                                    }
                                }
                            });
                }
            });
            dialog.show();
        }
    }

    /**
     * The parameter shadows the shareRedPacketNum field, so the field is not changed, and an
     * amount of exactly 0 shows nothing. Otherwise it shows the same second-dialog layout as
     * openRedPacket with the amount to two decimals (5 shows as 5.00) and wires the same share
     * handling.
     */
    public void openNewUserRedPacket(double shareRedPacketNum) {
        if (shareRedPacketNum != 0) {
            DialogUtil utilSecond = new DialogUtil(this, R.layout.dialog_redpacket_second, DialogUtil.REDPACKETSECONE);
            final Dialog dialogSecond = utilSecond.getDialog();
            TextView num = utilSecond.getRedPacketNum();
            DecimalFormat df = new DecimalFormat("######0.00");
            num.setText("" + df.format(shareRedPacketNum));
            utilSecond.getCloseRedPacket().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogSecond.dismiss();
                }
            });

            // Reloading the balance here also re-runs redPackSwitch and showRed, which can change
            // getRedPacket's visibility while this dialog is open.
            getRedPacketMessage();
            dialogSecond.show();

            RxView.clicks(utilSecond.getShow()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                @Override
                public void call(Void aVoid) {
                    MsgDialog.share(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                            "http://m.redpacket-share.example/WXShare/Packet.aspx",
                            "仅限财务会计！第一次有大红包哦！100%可领取！",
                            "我在使用青禾账本，每天还有现金红包领，快来一起吧！", new ShareState() {
                                @Override
                                public void getShareState(int state, SHARE_MEDIA share_media) {
                                    switch (state) {
                                        case 1:
                                            if (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                dialogSecond.dismiss();
                                                setOneShareRedPacketData();
                                                shareSuccessDialog();
                                            } else {
                                                dialogSecond.dismiss();
                                                showFriendSuccessDialog();
                                            }
                                            break;
                                        case 2:
                                            dialogSecond.dismiss();
                                            showCancelErrorDialog();
                                            break;
                                        case 3:
                                            dialogSecond.dismiss();
                                            showCancelErrorDialog();
                                            break;
                                    }
                                }
                            });
                }
            });

            // Only openPutRedPacketData sets redPacketType, so the circle button is wired unless a
            // sign-in claim earlier in this activity returned type 1020.
            if (redPacketType != 1020) {
                RxView.clicks(utilSecond.getShare()).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        MsgDialog.shareFriends(MyRedpacketsActivity.this, "http://static.redpacket-share.example/src/dist/img/common/redpackettip.png",
                                "http://m.redpacket-share.example/WXShare/Packet.aspx",
                                "仅限财务会计！第一次有大红包哦！100%可领取！",
                                "我在使用青禾账本，每天还有现金红包领，快来一起吧！", MsgDialog.WX_CRICLE, new ShareState() {
                                    @Override
                                    public void getShareState(int state, SHARE_MEDIA share_media) {
                                        switch (state) {
                                            case 1:
                                                shareSuccessDialog();
                                                setOneShareRedPacketData();
                                                dialogSecond.dismiss();
                                                break;
                                            case 2:
                                                shareCancelErrorDialog();
                                                dialogSecond.dismiss();
                                                break;
                                            case 3:
                                                shareCancelErrorDialog();
                                                dialogSecond.dismiss();
                                                break;
                                        }
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * PUTs the stored setOneShareRedPacketData reply to Config.OpenShareRedPacket. A 1020 reply
     * ends the flow: state 2 makes later taps do nothing, the button is hidden and the balance
     * reloaded; a 1010 reply only logs.
     */
    public void openShareRedPacketData() {
        String url = Config.OpenShareRedPacket;
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url, RequestMethod.PUT);
        request.addHeader("Authorization", token);
        request.setDefineRequestBodyForJson(shareRedPacketBody);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, ":::::::::::::::::" + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        if (object != null) {
                            CheckRedPacket.DataBean redPackMessage = new Gson().fromJson(object.toString(), CheckRedPacket.DataBean.class);
                            if (redPackMessage != null) {
                                switch (redPackMessage.getPacketType()) {
                                    case 1010:  //签到
                                        Log.e("zc: ", "拆开了一个签到红包");
                                        break;
                                    case 1020:  //分享
                                        state = 2;
                                        Log.e("zc: ", "拆开了一个签到红包");
                                        getRedPacket.setVisibility(View.INVISIBLE);
                                        getRedPacketMessage();
                                        break;
                                }
                                if (redPackMessage.getPacketType() == 1010) {
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    /**
     * Only code 1000 with data 0 lets showRed decide the button; any other data value or code
     * hides getRedPacket, and a failed request leaves it as it was.
     */
    public void redPackSwitch() {
        String url = Config.redpackSwitch();
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "redPackSwitch: " + response.get());
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        int data = (int) jsonObject.get("data");
                        if (data == 0) {
                            showRed();
                        } else {
                            getRedPacket.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        getRedPacket.setVisibility(View.INVISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }

            @Override
            public void onFinish(int what) {
                super.onFinish(what);
            }
        });
    }

    //红包显示和隐藏
    public void showRed() {
        // Asks Config.AllRedPacketMessage for today's packets, with today's date formatted as
        // yyyy-MM-dd from the device clock and default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String date = sDateFormat.format(new Date());
        String url = Config.AllRedPacketMessage(date);
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "showRed:" + response.get());
                try {
                    boolean isShared = false;
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONArray object = jsonObject.getJSONArray("data");
                        if (object != null) {
                            List<AllRedPacket.DataBean> redPackMessage = new Gson().fromJson(object.toString(), new TypeToken<List<AllRedPacket.DataBean>>() {
                            }.getType());
                            if (redPackMessage != null) {
                                // The loop stops at the first 1020 entry with a nonzero receive
                                // status, and the check after it hides the button only in that
                                // case. Entries [1010, 1020 with status 0] leave it visible, [1020
                                // with status 1] hides it, and an empty list leaves it visible.
                                for (int i = 0; i < redPackMessage.size(); i++) {
                                    if (redPackMessage.get(i).getPacketType() == 1020) {  //分享
                                        if (redPackMessage.get(i).getReceiveStatus() != 0) {  //已经领取
                                            isShared = true;
                                            break;
                                        } else {  //没有领取
                                            isShared = false;
                                            getRedPacket.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    Log.e("onSucceed: ", isShared + "");
                                }
                                if (isShared) {
                                    getRedPacket.setVisibility(View.INVISIBLE);
                                } else {
                                    getRedPacket.setVisibility(View.VISIBLE);
                                }
                            } else {
                                Log.e(TAG, "redpacket为空");
                                getRedPacket.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Log.e(TAG, "object为空");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    //查询当天红包状态
    public void getAllRedPacketMessage() {
        // Sets state from today's packets after each getRedPacketData reply. 1020 entries take
        // precedence: each one sets state 3 and shows the today dialog when not received, or sets
        // state 0 and hides the button when received, so with several entries the last one
        // decides. Only when there is no 1020 entry are 1010 entries checked; an empty list leaves
        // state unchanged.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        final String date = sDateFormat.format(new Date());
        String url = Config.AllRedPacketMessage(date);
        String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e(TAG, "getAllRedPacketMessage:" + response.get());
                try {
                    boolean is1020 = false;
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = (int) jsonObject.get("code");
                    if (code == 1000) {
                        JSONArray object = jsonObject.getJSONArray("data");
                        if (object != null) {
                            List<AllRedPacket.DataBean> redPackMessage = new Gson().fromJson(object.toString(), new TypeToken<List<AllRedPacket.DataBean>>() {
                            }.getType());
                            if (redPackMessage != null) {
                                for (int i = 0; i < redPackMessage.size(); i++) {
                                    if (redPackMessage.get(i).getPacketType() == 1020) {  //分享
                                        if (redPackMessage.get(i).getReceiveStatus() == 0) {  //没有领取
                                            state = 3;
                                            // toDayHasSigned is called once per matching entry, so
                                            // two unreceived 1020 entries open two dialogs.
                                            toDayHasSigned();
                                        } else {  //已经领取
                                            state = 0;
                                            getRedPacket.setVisibility(View.INVISIBLE);
                                        }
                                        is1020 = true;
                                    }
                                }
                                // A 1010 entry not yet received sets state 1, so the next tap
                                // opens the claim dialog; a received one sets state 3 and shows
                                // the today dialog at once.
                                if (!is1020) {
                                    for (int i = 0; i < redPackMessage.size(); i++) {
                                        if (redPackMessage.get(i).getPacketType() == 1010) {  //签到
                                            if (redPackMessage.get(i).getReceiveStatus() == 0) {  //没有领取
                                                Log.e(TAG, "onSucceed: 签到红包未领取");
                                                state = 1;
                                            } else {  //已经领取
                                                Log.e(TAG, "onSucceed: 签到红包已经领取");
                                                state = 3;
                                                toDayHasSigned();
                                            }
                                        }
                                    }
                                }
                            } else {
                                Log.e(TAG, "redpacket为空");
                            }
                        } else {
                            Log.e(TAG, "object为空");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    /**
     * Reloads the balance for every result, whatever the request; the success dialog appears only
     * for request 1, the withdraw launch, when that activity returns result code 1010.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getRedPacketMessage();
        if (requestCode == 1) {
            if (resultCode == 1010) {
                final CommenDialog util = new CommenDialog(this, R.layout.dialog_withdraw_success);
                util.getDialog().show();
                util.getView(R.id.sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        util.getDialog().dismiss();
                    }
                });
            }
        }
    }

    /**
     * After the default back handling, a MainActivity is started when none exists, the same check
     * that ibtn_back makes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!BaseApplication.hasMainActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
