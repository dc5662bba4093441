/*
 * Shows the user's message notifications in a list and lets them mark messages as read or delete
 * them on the server. getData derives a numeric user id from the device MAC and fetches the list
 * with an authorized request. On success it builds the adapter over the shared list and wires the
 * read and delete buttons. The edit, select-all and cancel buttons toggle per-item
 * isEdit/isChecked flags on that list, and getPosition, called back by the adapter on each
 * checkbox change, rebuilds editList from the checked items. readSelect sends the chosen serial
 * numbers with PUT or DELETE and leaves edit mode on success, and finish reports a change count to
 * the caller through getListData.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.MsgNotificationLvAdapter;
import com.oblarel.NewCloudApp.beans.MsgNotifications;
import com.oblarel.NewCloudApp.myInterface.GetList;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.GsonUtil;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SPUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.ArrayList;
import java.util.List;

public class MsgNotificationActivity extends BaseActivity implements MsgNotificationLvAdapter.ShoppingCarIface {
    /**
     * True while the list shows selection boxes; set by the edit button, cleared by cancel and by
     * a successful readSelect.
     */
    private boolean isEdit = false;
    private boolean isSelectAll = false;
    private String token;
    /**
     * Hex digit alphabet where each character's index equals its value; getData uses it to read
     * the MAC as a number.
     */
    private static final String C_CODES_STRING = "0123456789abcdef";
    private String appUserId;
    private List<MsgNotifications> list;
    private MsgNotificationLvAdapter adapter;
    private ListView lv_msg;
    private SharedPreferences shared;
    private TextView loadCurrent;
    private RelativeLayout proBarLine;
    private RelativeLayout noMessage;
    private TextView edit;
    private TextView cancel;
    private TextView seletAll;
    private RelativeLayout bottom;
    /**
     * Items currently checked. It is created fresh each time edit mode starts and rebuilt by
     * getPosition, and the read and delete buttons act on it.
     */
    private List<MsgNotifications> editList;
    private int pos;
    /**
     * Set once editList is found to hold an item with flag 0 (unread); getPosition resets it
     * before recounting a non-empty selection.
     */
    boolean isExitNoRead = false;
    private TextView readS;
    private TextView deleteS;
    /**
     * Number of items that readSelect moved from flag 0 to flag 1; added to the adapter's count
     * when the result is reported on finish.
     */
    private int readNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notification);
        ArrayList<String> stringList = (ArrayList<String>) SPUtil.get(this).getAsObject("listData");
        if (stringList != null && stringList.size() != 0) {

        }
        lv_msg = (ListView) findViewById(R.id.lv_msg_notification);
        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
        loadCurrent = (TextView) findViewById(R.id.loadCurrent);
        proBarLine = (RelativeLayout) findViewById(R.id.proBarLine);
        noMessage = (RelativeLayout) findViewById(R.id.noMessage);

        bottom = (RelativeLayout) findViewById(R.id.bottom);
        edit = (TextView) findViewById(R.id.edit);
        cancel = (TextView) findViewById(R.id.cancel);
        seletAll = (TextView) findViewById(R.id.seletAll);
        readS = (TextView) findViewById(R.id.readS);
        deleteS = (TextView) findViewById(R.id.deleteS);
        findViewById(R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The views are found first because getData's callbacks use them; adapter stays null until
        // the request succeeds.
        getData();

        edit.setOnClickListener(new View.OnClickListener() {//编辑按钮操作
            @Override
            public void onClick(View v) {
                // Entering edit mode marks every item isEdit so the adapter shows selection state.
                // The cancel and select-all listeners are attached here and replace any left from
                // an earlier edit session.
                if (!isEdit) {
                    editList = new ArrayList<>();
                    seletAll.setText("全选");
                    // The delete label starts in shopText colour because nothing is selected yet.
                    deleteS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.shopText));
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).getAnnouncement().setIsEdit(true);

                    }
                    isEdit = true;//标记状态为编辑状态
                    adapter.notifyDataSetChanged();
                    edit.setVisibility(View.GONE);
                    seletAll.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.VISIBLE);
                    bottom.setVisibility(View.VISIBLE);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Cancel clears both flags on every item, so leaving edit mode also
                            // drops all selections.
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).getAnnouncement().setIsEdit(false);
                                list.get(i).getAnnouncement().setIsChecked(false);
                            }

                            adapter.notifyDataSetChanged();
                            cancel.setVisibility(View.GONE);
                            findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
                            edit.setVisibility(View.VISIBLE);
                            seletAll.setVisibility(View.GONE);
                            readS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                            readS.setText("全部已读");
                            edit.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                            seletAll.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                            isEdit = false;
                            isSelectAll = false;
                            bottom.setVisibility(View.GONE);


                        }
                    });
                    // The back button is hidden during edit mode; cancel or a successful
                    // readSelect shows it again.
                    findViewById(R.id.ibtn_back).setVisibility(View.GONE);
                    seletAll.setOnClickListener(new View.OnClickListener() {//全选按钮操作
                        @Override
                        public void onClick(View v) {
                            if (!isSelectAll) {//如果不是全选状态，就全选
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).getAnnouncement().setIsEdit(true);
                                    list.get(i).getAnnouncement().setIsChecked(true);
                                }
                                readS.setText("全部已读");
                                adapter.notifyDataSetChanged();
                                deleteS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                                seletAll.setText("全不选");
                                isSelectAll = true;
                                // editList is rebuilt to hold every item, and is records whether
                                // any item is unread so the read label is coloured active only
                                // when there is something to mark; e.g. flags [1,0,1] give is =
                                // true and colorText.
                                editList.clear();
                                boolean is = false;
                                for (int j = 0; j < list.size(); j++) {
                                    editList.add(list.get(j));
                                    if (list.get(j).getFlag() == 0) {
                                        is = true;
                                    }
                                }
                                if (is) {
                                    readS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));

                                } else {
                                    readS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.shopText));
                                }

                            } else {
                                isSelectAll = false;//非全选状态
                                readS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                                for (int i = 0; i < list.size(); i++) {
                                    list.get(i).getAnnouncement().setIsChecked(false);
                                }
                                readS.setText("全部已读");
                                adapter.notifyDataSetChanged();
                                deleteS.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.shopText));
                                seletAll.setText("全选");
                                seletAll.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                                editList.clear();
                            }
                            Log.e("zc", "onClick: " + editList.size());

                        }
                    });
                }


            }
        });

        // Only a touch-driven scroll notifies the adapter through onScroll; other scroll states
        // are ignored.
        lv_msg.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        adapter.onScroll();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void getData() {
        String mac = Methods.getMac();
        if (mac != null && mac.length() > 0) {
            // the MAC address read as a hexadecimal number
            char[] tmp2 = mac.replaceAll(":", "").toCharArray();
            long sum = 0L;
            int len = tmp2.length;
            // Walks from the last digit, adding value × 16^(distance from the right); e.g. "0a:1f"
            // becomes "0a1f", giving 0·4096 + 10·256 + 1·16 + 15 = 2591. Only lowercase 0-9a-f map
            // to values, since indexOf gives -1 for any other character. Twelve hex digits fit in
            // 48 bits, so the double from Math.pow and the long sum hold the value exactly.
            for (int i = len - 1; i >= 0; i--) {
                sum += C_CODES_STRING.indexOf(tmp2[i]) * Math.pow(16, len - i - 1);
            }
            appUserId = String.valueOf(sum);
        } else {
            // With no MAC, appUserId stays null, and the string concatenation below appends the
            // text "null" to the URL.
            appUserId = null;
        }

        String url = Config.MsgListUrl + appUserId;
        // The Authorization header is the stored token type, a space, and then the token returned
        // by Methods.refreshToken.
        token = shared.getString("token_type", null) + " " + Methods.refreshToken(MsgNotificationActivity.this);
        StringRequest request = new StringRequest(url);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);

                // list is replaced on each successful load. The adapter below is given this same
                // list object, so later flag changes and removals show after notifyDataSetChanged.
                list = JsonUtils.parseMsgNotification(response.get());
                if (list != null && list.size() > 0) {
                    noMessage.setVisibility(View.GONE);
                    proBarLine.setVisibility(View.GONE);
                    lv_msg.setVisibility(View.VISIBLE);
                    edit.setVisibility(View.VISIBLE);
                    adapter = new MsgNotificationLvAdapter(MsgNotificationActivity.this, list);
                    adapter.setListener(MsgNotificationActivity.this);
                    lv_msg.setAdapter(adapter);
                    ArrayList<String> stringList = new ArrayList<>();
                    stringList.add("abc");
                    stringList.add("bca");
                    SPUtil.get(MsgNotificationActivity.this).put("listData", stringList);

                    readS.setOnClickListener(new View.OnClickListener() {//修改已读
                        @Override
                        public void onClick(View v) {
                            if (editList == null || editList.size() == 0) {//如果没有选择，就默认是全选状态
                                if (list.size() == 0) {
                                    readSelect(list, RequestMethod.PUT);
                                } else {
                                    readSelect(list, RequestMethod.PUT);
                                }

                            } else {//如果选择了，就判断是否选择存在未读消息，如果有未读消息，返回true
                                for (int i = 0; i < editList.size(); i++) {
                                    if (editList.get(i).getFlag() == 0) {
                                        isExitNoRead = true;
                                    }
                                }
                                // The read request is sent only when the selection holds at least
                                // one unread item.
                                if (isExitNoRead) {
                                    readSelect(editList, RequestMethod.PUT);
                                }
                            }

                        }
                    });

                    deleteS.setOnClickListener(new View.OnClickListener() {//删除消息
                        @Override
                        public void onClick(View v) {
                            // Delete needs a non-empty selection; with none, the tap does nothing.
                            if (editList == null || editList.size() == 0) {

                            } else {
                                readSelect(editList, RequestMethod.DELETE);
                            }
                        }
                    });
                } else {
                    lv_msg.setVisibility(View.GONE);
                    noMessage.setVisibility(View.VISIBLE);
                    proBarLine.setVisibility(View.GONE);
                    edit.setVisibility(View.GONE);
                }
                for (int i = 0; list != null && i < list.size(); i++) {

                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // The loading text reads "network error, tap to reload", and the progress area
                // becomes a retry button that calls getData again.
                loadCurrent.setText("网络错误，点击重新加载");
                proBarLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });

                lv_msg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Asks the adapter for its count through the GetList callback and sets result code 1 with
     * "changNum" = that count plus readNum; e.g. 2 from the adapter and readNum 3 give 5. No
     * result is set while adapter is null, that is, before any successful load.
     */
    public void getListData() {
        if (adapter != null) {
            adapter.sendData(new GetList() {
                @Override
                public void getData(int num) {
                    Intent it = new Intent();
                    it.putExtra("changNum", num + readNum);
                    setResult(1, it);
                }
            });

        }

    }

    /**
     * Collects the serial numbers of listMsg, sets flag 1 on each matching entry of list while
     * counting the formerly unread ones into readNum, then sends the serials with the given
     * method. The flags change before any reply, for both PUT and DELETE. A null or empty listMsg
     * sends nothing.
     */
    public void readSelect(final List<MsgNotifications> listMsg, final RequestMethod method) {
        if (listMsg != null && listMsg.size() != 0) {
            final int[] ancmSns = new int[listMsg.size()];//传入消息序号组
            for (int i = 0; i < listMsg.size(); i++) {
                ancmSns[i] = listMsg.get(i).getAnnouncement().getAncmSn();
                for (int j = 0; j < list.size(); j++) {
                    if (listMsg.get(i).getAnnouncement().getAncmSn() == list.get(j).getAnnouncement().getAncmSn()) {
                        if (list.get(j).getFlag() == 0) readNum++;
                        list.get(j).setFlag(1);
                    }
                }
            }
            String putUrl = Config.MsgDeleteOrRead;
            StringRequest request = new StringRequest(putUrl, method);
            SharedPreferences shared = getSharedPreferences("lemonacc", MODE_PRIVATE);
            String token = shared.getString("token_type", null) + " " + Methods.refreshToken(this);
            request.addHeader("Authorization", token);
            // Gson writes the int array as a JSON array, so serials 3 and 7 give the body
            // {AncmSns:[3,7]}.
            request.setDefineRequestBodyForJson("{AncmSns:" + GsonUtil.GsonString(ancmSns) + "}");
            Log.e("zc", "readSelect: {AncmSns:" + GsonUtil.GsonString(ancmSns) + "}");
            // Request id 1 separates this call from the list load, which uses 0.
            CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    super.onSucceed(what, response);
                    if (method == RequestMethod.DELETE) {
                        // On DELETE, removes every list entry whose serial appears in listMsg. The
                        // i-- after remove makes the loop recheck index i, which now holds the
                        // next element, and break moves on once a match is found; e.g. serials
                        // [5,6,7] with {6} deleted removes index 1, then checks 7 at index 1.
                        for (int i = 0; i < list.size(); i++) {
                            for (int j = 0; j < listMsg.size(); j++) {
                                if (list.get(i).getAnnouncement().getAncmSn() == listMsg.get(j).getAnnouncement().getAncmSn()) {
                                    list.remove(i);
                                    i--;
                                    break;
                                }
                            }
                        }
                    }
                    // After either method, leaves edit mode as cancel does, and also resets the
                    // edit label to "编辑" (edit).
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).getAnnouncement().setIsEdit(false);
                        list.get(i).getAnnouncement().setIsChecked(false);
                    }
                    cancel.setVisibility(View.GONE);
                    findViewById(R.id.ibtn_back).setVisibility(View.VISIBLE);
                    seletAll.setVisibility(View.GONE);
                    edit.setVisibility(View.VISIBLE);
                    edit.setText("编辑");
                    edit.setTextColor(ContextCompat.getColor(MsgNotificationActivity.this, R.color.colorText));
                    isEdit = false;
                    isSelectAll = false;
                    bottom.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    Log.e("zc", "onSucceed: " + response.get());
                }

                // On failure, the flags already set above and the edit mode stay as they are.
                @Override
                public void onFailed(int what, Response<String> response) {
                    super.onFailed(what, response);
                }
            });

        }
    }

    @Override
    public void finish() {
        // getListData runs before super.finish so that a result set by its callback goes out with
        // this finish.
        getListData();
        super.finish();
    }

    /**
     * This screen does nothing with add events from the adapter.
     */
    @Override
    public void getAdd(final int position, boolean isAdd) {

    }

    @Override
    public void getPosition(final int position, boolean isChecked) {
        // Called by the adapter when the checkbox at position changes; unchecking any item drops
        // the select-all state.
        if (!isChecked) {
            seletAll.setTextColor(ContextCompat.getColor(this, R.color.colorText));
            isSelectAll = false;
        }
        list.get(position).getAnnouncement().setIsChecked(isChecked);
        if (editList == null || editList.size() == 0) {

        } else {
            // editList is rebuilt from every checked item so it mirrors the checkboxes;
            // isExitNoRead is reset so the loop below recomputes it.
            editList.clear();
            isExitNoRead = false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAnnouncement().isChecked()) {

                editList.add(list.get(i));
            }

        }

        Log.e("zc", "getPosition: " + editList.size());

        adapter.notifyDataSetChanged();
        // With none checked, the read label shows "全部阅读" and delete is dimmed. With all checked it
        // shows "全部已读", and with some it shows "已读". Read is coloured active only if a selected
        // item is unread; e.g. 2 of 3 checked, both flag 1, gives "已读" in shopText.
        if (editList == null || editList.size() == 0) {
            readS.setText("全部阅读");
            readS.setTextColor(ContextCompat.getColor(this, R.color.colorText));
            deleteS.setTextColor(ContextCompat.getColor(this, R.color.shopText));
        } else {
            deleteS.setTextColor(ContextCompat.getColor(this, R.color.colorText));
            if (editList.size() == list.size()) {
                readS.setText("全部已读");
                seletAll.setTextColor(ContextCompat.getColor(this, R.color.shopText));
            } else {
                readS.setText("已读");
            }
            for (int i = 0; i < editList.size(); i++) {
                if (editList.get(i).getFlag() == 0) {
                    isExitNoRead = true;
                }
            }
            if (isExitNoRead) {
                readS.setTextColor(ContextCompat.getColor(this, R.color.colorText));
            } else {
                readS.setTextColor(ContextCompat.getColor(this, R.color.shopText));
            }
        }

    }
}
