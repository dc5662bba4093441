/*
 * Shows the list returned by the collection endpoint and filters it by the keyword typed in the
 * search box. loadData fetches the full list with an Authorization header and stores that header
 * in token. selectData reuses that header for keyword queries, so loadData has to run first, and
 * the first onResume makes sure it does. Both requests replace the list field and the adapter, and
 * they switch between three views: the list body, the empty-state view and the progress/retry
 * line. Every edit in the search box triggers selectData, and the cancel button returns to the
 * unfiltered list.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.BaseApplication;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.CollectLvAdapter;
import com.oblarel.NewCloudApp.beans.Collects;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Methods;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.List;

public class MyCollectActivity extends BaseActivity {

    private ListView lv_mycollect;
    private EditText et_search;
    private ImageButton ibtn_back;
    /**
     * Holds the last parsed response; each successful loadData or selectData replaces it
     * wholesale.
     */
    private List<Collects> list;
    private CollectLvAdapter adapter;
    /**
     * Authorization header value that loadData builds as token type, a space, then the refreshed
     * token; selectData sends it unchanged.
     */
    private String token;
    private LinearLayout ll_search;
    private String TAG="MyCollectActivity";
    private RelativeLayout ll_mycollect;
    private TextView tv_cancle;
    private RelativeLayout noMessage;
    private LinearLayout body;
    private RelativeLayout proBarLine;
    /**
     * Query suffix appended to both requests, asking for page 1 with a count of 4000, so the list
     * is requested as a single page.
     */
    private String pageCount = "page=1&count=4000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);


        lv_mycollect = (ListView) findViewById(R.id.lv_mycollect);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        ll_search = (LinearLayout) findViewById(R.id.ll_collect_search);
        et_search = (EditText) findViewById(R.id.et_collect_search);
        ll_mycollect = (RelativeLayout) findViewById(R.id.ll_mycollect);
        proBarLine = (RelativeLayout) findViewById(R.id.proBarLine);
        body = (LinearLayout) findViewById(R.id.body);
        noMessage = (RelativeLayout) findViewById(R.id.noMessage);
        tv_cancle = (TextView) findViewById(R.id.tv_collect_search_cancle);

        // When no MainActivity exists, the back button starts one instead of finishing, so there
        // is a main screen to go to; otherwise this screen simply closes.
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!BaseApplication.hasMainActivity){
                    Intent intent = new Intent(MyCollectActivity.this, MainActivity.class);
                    MyCollectActivity.this.startActivity(intent);
                }else {
                    MyCollectActivity.this.finish();

                }
            }
        });
        loadCurrent = (TextView) findViewById(R.id.loadCurrent);
        // Only the start of a finger-driven scroll is passed to the adapter; flings and the idle
        // state are ignored, and onScroll does nothing.
        lv_mycollect.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_TOUCH_SCROLL:
                        adapter.onScroll();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }


        });

        //监听搜索框
        et_search.addTextChangedListener(textWatcher);
        // The keyboard's search key only hides the keyboard and consumes the action by returning
        // true, because textWatcher has already run the query on each edit. Other actions return
        // false, so default handling still applies.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(MyCollectActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                        flag = true;
                        break;
                }
                return flag;
            }
        });
        // Cancel reloads the full list, hides the keyboard and clears the box. Clearing the box
        // fires textWatcher, which runs selectData with an empty keyword and shows this button
        // again, so hiding the button has to come last.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(MyCollectActivity.this.getWindow().getDecorView().getWindowToken(), 0);
                et_search.setText("");
                tv_cancle.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume always loads the full list, which also sets token for later searches.
        // On later resumes, if the box holds non-blank text the search is repeated: for example, "
        // abc " is trimmed to "abc" and sent. If the box is blank, the full list is reloaded.
        if (isFirst) {
            loadData();
            isFirst = false;
        } else {

            if (et_search.getText().toString().trim() != null && !et_search.getText().toString().trim().equals("")){
                selectData();
            }else {
                loadData();
            }


        }
    }

    private void loadData(){
        // Each call reads token_type from the lemonacc preferences and asks Methods.refreshToken
        // for the token, so the header is rebuilt from scratch every time.
        SharedPreferences shared=getSharedPreferences("lemonacc",MODE_PRIVATE);
        String token_type=shared.getString("token_type",null);
        token=token_type+" "+Methods.refreshToken(MyCollectActivity.this);

        StringRequest request=new StringRequest(Config.MyCollectionUrl+pageCount);
        request.addHeader("Authorization",token);
        CallServer.getInstance().request(0, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                list= JsonUtils.parseCollects(response.get());
                Log.e(TAG, "onSucceed: "+response.get() );
                // A null list from parseCollects is treated like an empty one. The body hides, the
                // empty-state view shows on a white background, and the list view keeps whatever
                // adapter it had before.
                if (list!=null&&list.size()!=0){

                    body.setVisibility(View.VISIBLE);
                    noMessage.setVisibility(View.GONE);
                    proBarLine.setVisibility(View.GONE);
                    ll_mycollect.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                    adapter=new CollectLvAdapter(MyCollectActivity.this,list);
                    lv_mycollect.setAdapter(adapter);
                }else {
                    body.setVisibility(View.GONE);
                    noMessage.setVisibility(View.VISIBLE);
                    proBarLine.setVisibility(View.GONE);
                    ll_mycollect.setBackgroundColor(getResources().getColor(R.color.white));
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
                // The progress line stays visible and becomes a retry control: its text switches
                // to a network-error prompt, and tapping it calls loadData again. Each failure
                // installs a new listener that replaces the previous one.
                loadCurrent.setText("网络错误，点击重新加载");
                proBarLine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });
            }
        });

    }
    /**
     * Queries the same endpoint filtered by the trimmed search text. For example, "a b " is sent
     * as keyWords=a%20b followed by & and the page suffix. It is called from onResume and, through
     * textWatcher, on every edit, and it depends on token having been set by an earlier loadData.
     */
    public void selectData() {
        Log.e(TAG, "selectData: -------------------"+et_search.getText().toString().trim() );
        // The keyword is encoded before it is added to the URL, and the base URL must already end with
        // "?" or "&" for this to form a valid query.
        StringRequest collectRequest = new StringRequest(Config.MyCollectionUrl + "keyWords=" + Uri.encode(et_search.getText().toString().trim())+ "&"+pageCount);
        collectRequest.addHeader("Authorization", token);
        CallServer.getInstance().request(0, collectRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                Log.e("zc", "-------------------------" + response.get());
                list = JsonUtils.parseCollects(response.get());
                // A new adapter is set before the emptiness check, so an empty result still
                // replaces the list contents. Visibility changes only when there are results, so
                // after an empty search the body, empty-state and progress views stay as the
                // previous request left them.
                adapter = new CollectLvAdapter(MyCollectActivity.this, list);
                lv_mycollect.setAdapter(adapter);
                if (list != null && list.size() != 0) {

                    body.setVisibility(View.VISIBLE);
                    noMessage.setVisibility(View.GONE);
                    proBarLine.setVisibility(View.GONE);
                    ll_mycollect.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                    adapter=new CollectLvAdapter(MyCollectActivity.this,list);
                    lv_mycollect.setAdapter(adapter);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    private TextView loadCurrent;
    /**
     * True until the first onResume, which then does the unfiltered load instead of a search.
     */
    private boolean isFirst = true;

    /**
     * Drives the live search. Any change to the box, including a programmatic setText, shows the
     * cancel button before the change and sends a new selectData request after it, so there is one
     * request per edit.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            tv_cancle.setVisibility(View.VISIBLE);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            selectData();
        }
    };

    @Override
    public void onBackPressed() {
        // super finishes this screen; if no MainActivity exists, one is then started, the same as
        // the back button's handling.
        super.onBackPressed();
        if(!BaseApplication.hasMainActivity){
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }
}
