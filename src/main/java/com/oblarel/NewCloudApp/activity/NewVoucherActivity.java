/*
 * Builds the voucher-entry screen: a ListView of voucher lines framed by a header (flag, date,
 * number) and a footer (attachment, note, debit and credit totals, post button), each inflated
 * from its own layout. The list starts with two lines, the first marked as a debit. The same list
 * object is handed to the adapter, so lines added later are read by any adapter built from it.
 * Tapping the last line appends an empty line and rebuilds the adapter.
 */
package com.oblarel.NewCloudApp.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.NewVoucherLvAdapter;
import com.oblarel.NewCloudApp.beans.VoucherLineData;
import com.oblarel.NewCloudApp.tools.Logger;

import java.util.ArrayList;
import java.util.List;

public class NewVoucherActivity extends BaseActivity {
    private ImageButton ibtn_back, ibtn_more;
    private Button btn_save, btn_saveandadd, btn_post;
    private ListView lv;
    /**
     * Backing list of voucher lines, shared by the adapter and the click handler; a line's index
     * is its row position minus one because of the header.
     */
    private List<VoucherLineData> voucherLineDatas;
    private LinearLayout ll_flag, ll_date;
    private EditText et_num, et_note, et_attachment;
    private TextView tv_flag, tv_debtor, tv_credit;
    /**
     * Inflated with no parent and attached to the ListView later, so their child views must be
     * looked up on these views, not through findViewById on the activity.
     */
    private View headerView, footerView;
    private NewVoucherLvAdapter adapter;

    /**
     * Tells lint that this method assumes API level 23 or higher.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_voucher);

        // 初始化控件
        lv = (ListView) findViewById(R.id.lv_voucher);
        LayoutInflater inflater = LayoutInflater.from(this);
        headerView = inflater.inflate(R.layout.header_newvoucher, null);
        footerView = inflater.inflate(R.layout.footer_newvoucher, null);

        ibtn_back = (ImageButton) findViewById(R.id.ibtn_back);
        // 返回上一层
        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // 更多功能菜单
        ibtn_more = (ImageButton) findViewById(R.id.ibtn_more);

        // 保存
        btn_save = (Button) findViewById(R.id.btn_voucher_save);
        // 保存并新增
        btn_saveandadd = (Button) findViewById(R.id.btn_voucher_saveandadd);
        // 软标记
        ll_flag = (LinearLayout) headerView.findViewById(R.id.ll_voucher_flag);
        ll_flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // 日期
        ll_date = (LinearLayout) headerView.findViewById(R.id.ll_voucher_date);
        // 编号
        et_num = (EditText) headerView.findViewById(R.id.et_voucher_num);
        // 软标记
        tv_flag = (TextView) headerView.findViewById(R.id.tv_voucher_flag);

        // 附件
        et_attachment = (EditText) footerView.findViewById(R.id.et_voucher_attachment);
        // 备注
        et_note = (EditText) footerView.findViewById(R.id.et_voucher_note);
        // 总借方
        tv_debtor = (TextView) footerView.findViewById(R.id.tv_voucher_debtor);
        // 总贷方
        tv_credit = (TextView) footerView.findViewById(R.id.tv_voucher_credit);
        // 过账
        btn_post = (Button) footerView.findViewById(R.id.btn_voucher_post);


        // Two starting lines: the first is set as a debit, the second keeps the VoucherLineData
        // default.
        voucherLineDatas = new ArrayList<>();
        VoucherLineData voucherLineData1 = new VoucherLineData();
        voucherLineData1.setDEBIT(true);
        VoucherLineData voucherLineData2 = new VoucherLineData();
        voucherLineDatas.add(voucherLineData1);
        voucherLineDatas.add(voucherLineData2);
        Logger.e("nmmdata", "====" + voucherLineDatas.size());
        // The adapter receives voucherLineDatas itself, so the adapter and the click handler below
        // read and grow the same list.
        adapter = new NewVoucherLvAdapter(this, voucherLineDatas);
        lv.setAdapter(adapter);
        // Header and footer take row positions 0 and size()+1, which the item click handler relies
        // on.
        lv.addHeaderView(headerView);
        lv.addFooterView(footerView);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Because of the header offset, the last data row is at position
                // voucherLineDatas.size(). The new adapter is set on the list so the added line
                // is shown.
                if (position == voucherLineDatas.size()) {
                    //添加adapter中数据源的内容
                    VoucherLineData voucherLineData = new VoucherLineData();
                    voucherLineDatas.add(voucherLineData);
                    // 重新设置adapter数据源
                    adapter = new NewVoucherLvAdapter(NewVoucherActivity.this, voucherLineDatas);
                    lv.setAdapter(adapter);
                }
            }
        });

    }
}
