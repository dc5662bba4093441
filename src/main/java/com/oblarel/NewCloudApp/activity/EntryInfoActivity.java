/*
 * Shows entry information for one of three accounting standards in a vertical list. onCreate
 * builds the views, then loads a JSON asset into three BookData sets and gives the first set to
 * the adapter. Tapping the standard label opens a drop-down popup, and its three items report back
 * through the same onClick. Choosing a different item swaps the adapter data and the heading text.
 * pupPosition records which set is on screen so the popup can highlight it the next time it opens.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.EntryInfoAdapter;
import com.oblarel.NewCloudApp.beans.BookData;
import com.oblarel.NewCloudApp.tools.CommonUtils;
import com.oblarel.NewCloudApp.tools.JsonUtils;
import com.oblarel.NewCloudApp.tools.Logger;

import java.util.ArrayList;

/**分录信息
 */
public class EntryInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvChangeCri;
    private TextView tvCri;
    private LinearLayout llSearch;
    private ImageButton ibtnBack;
    private RecyclerView mRecyclerView;
    private EntryInfoAdapter entryInfoAdapter;

    private PopupWindow popupMenu;
    private TextView tvPeanutCri;
    private TextView tvFirmCri;
    private TextView tvPnpCri;

    /**
     * Index of the data set on screen: 0 is peanutInfo, 1 is firmInfo and 2 is pnpInfo. It starts
     * at 0 to match the set that initData first gives the adapter.
     */
    private int pupPosition=0;
    private BookData peanutInfo;
    private BookData firmInfo;
    private BookData pnpInfo;

    private String TAG = "EntryInfoActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entry_info);
        // initView must run first, because initData hands its first set to entryInfoAdapter, which
        // only initView creates.
        initView();
        initData();
    }

    private void initView(){
        tvChangeCri = (TextView)findViewById(R.id.tv_change_cri);
        tvCri = (TextView)findViewById(R.id.tv_cri);
        llSearch = (LinearLayout)findViewById(R.id.ll_search);
        ibtnBack  =(ImageButton)findViewById(R.id.ibtn_back);

        mRecyclerView =(RecyclerView)findViewById(R.id.rlw_content);

        ibtnBack.setOnClickListener(this);
        llSearch.setOnClickListener(this);
        tvChangeCri.setOnClickListener(this);

        LinearLayoutManager mLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        entryInfoAdapter = new EntryInfoAdapter(this);

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(entryInfoAdapter);
    }


    /**
     * Takes the asset's entries by position, so the list must hold at least three of them; with
     * fewer, get throws.
     */
    private void initData(){
        String json = CommonUtils.readAssetsJson(this, "BookData");
        ArrayList<BookData> bookDataList = JsonUtils.jsonToArrayList(json, BookData.class);
        peanutInfo = bookDataList.get(0);
        firmInfo = bookDataList.get(1);
        pnpInfo = bookDataList.get(2);
        entryInfoAdapter.setData(peanutInfo);
        // The log walks the first entry's nested lists down to a single value, so each of those
        // lists must also be non-empty.
        Logger.i(TAG,"bookDataList:size  "+bookDataList.size()+"  "+bookDataList.get(0).children.get(0).child.get(0).detail.get(0).dai.get(0).d);

    }

    @Override
    public void onClick(View v) {
        // The popup items share this listener, so ids from both the activity layout and the popup
        // layout arrive here.
        switch (v.getId()){
            case R.id.ibtn_back :
                finish();
                break;
            case R.id.ll_search:
                Intent intent = new   Intent(this, SearchTaxActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_change_cri:
                 showPop(tvChangeCri);
                break;
            case R.id.tv_peanut_cri:
                // Each popup item dismisses first, which runs the dismiss listener that restores
                // full window brightness. The adapter is reloaded only when the choice differs
                // from pupPosition, so picking the current set changes nothing.
                popupMenu.dismiss();
                if(pupPosition!=0){
                    tvCri.setText("小企业会计准则");
                    entryInfoAdapter.setData(peanutInfo);
                    pupPosition=0;
                }
                break;
            case R.id.tv_firm_cri:
                popupMenu.dismiss();
                if(pupPosition!=1){
                    tvCri.setText("企业会计准则");
                    entryInfoAdapter.setData(firmInfo);
                    pupPosition=1;
                }
                break;
            case R.id.tv_pnp_cri:
                popupMenu.dismiss();
                if(pupPosition!=2){
                    tvCri.setText("民非会计制度");
                    entryInfoAdapter.setData(pnpInfo);
                    pupPosition=2;
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds a fresh PopupWindow on every call and replaces popupMenu and the three item fields,
     * so onClick always dismisses the popup shown most recently.
     */
    private void showPop(View view){
        try {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_cri,null);
            popupMenu = new PopupWindow(contentView,
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

            // Dims the window to 0.8 alpha while the popup is open; the dismiss listener below
            // sets it back to 1.0.
            CommonUtils.setBackgroundAlpha(this , 0.8f);
            popupMenu.setTouchable(true);
            tvPeanutCri = (TextView)contentView.findViewById(R.id.tv_peanut_cri);
            tvFirmCri = (TextView)contentView.findViewById(R.id.tv_firm_cri);
            tvPnpCri = (TextView)contentView.findViewById(R.id.tv_pnp_cri);

            tvPeanutCri.setOnClickListener(this);
            tvFirmCri.setOnClickListener(this);
            tvPnpCri.setOnClickListener(this);

            // Colours only the item that matches the current set. The other items keep the
            // layout's colour because the content view is newly inflated.
            switch (pupPosition){
                case 0:
                    tvPeanutCri.setTextColor(getResources().getColor(R.color.colorMain ));
                    break;
                case 1:
                    tvFirmCri.setTextColor(getResources().getColor(R.color.colorMain ));
                    break;
                case 2:
                    tvPnpCri.setTextColor(getResources().getColor(R.color.colorMain ));
                    break;
                default:
                    break;
            }

            popupMenu.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });


            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            popupMenu.setBackgroundDrawable(new BitmapDrawable());

            popupMenu.showAsDropDown(view);
            // This drawable is set after the popup is shown, so it replaces the empty one once the
            // popup is on screen.
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupmenu_bg));

            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    CommonUtils.setBackgroundAlpha(EntryInfoActivity.this,1.0f);
                }
            });
        } catch (Exception e) {
            // Any exception while building or showing the popup is logged rather than thrown.
            Logger.e(TAG, "" ,e);
        }
    }
}
