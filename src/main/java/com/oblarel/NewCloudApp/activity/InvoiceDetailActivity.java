/*
 * Shows one invoice that arrives as JSON in the launching intent. onCreate inflates a header and a
 * footer view and parses the "invoicejson" extra with Gson into an Invoice. show() then fills the
 * header with the total and invoice info, and the footer with buyer, seller, invoice code, number
 * and issue date. It attaches both views around the line-item adapter. When the "invoiceisadd"
 * extra is true, an extra button finishes with result code 1, so the caller can tell it apart from
 * the back button, which finishes without setting a result.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.InvoiceDetailLvAdapter;
import com.oblarel.NewCloudApp.beans.Invoice;

import java.util.ArrayList;
import java.util.List;

/**
 * Description 发票的详细信息
 */

public class InvoiceDetailActivity extends BaseActivity {
    private ListView lv;
    private InvoiceDetailLvAdapter adapter;

    private View headerView;
    private View footView;

    private TextView tv_total;
    private TextView tv_gmf; //购买方
    private TextView tvInvoice;
    private TextView tv_xsf; //销售方
    private TextView tv_fpdm; //发票代码
    private TextView tv_fphm; //发票号码
    private TextView tv_kprq; //开票日期
    private ImageButton ibtn_back; //返回键
    private ImageView ivInvalid;

    private Button btn_again;

    private List<Invoice.DlistEntity> list;

    private SharedPreferences shared;

    private Invoice invoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_detail);
        lv = (ListView) findViewById(R.id.lv_invoicedetail);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent so they can be handed to the ListView as header and footer; the
        // total, invoice info and party text views are looked up on these views rather than on the
        // activity layout.
        headerView = (LinearLayout) inflater.inflate(R.layout.header_invicedetail, null);
        footView = (LinearLayout) inflater.inflate(R.layout.foot_invoicedetail, null);

        tv_total = (TextView) headerView.findViewById(R.id.tv_invoicedetail_total);
        tv_gmf = (TextView) footView.findViewById(R.id.tv_invoicedetail_gmf);
        tvInvoice = (TextView) headerView.findViewById(R.id.tv_invoice);
        tv_xsf = (TextView) footView.findViewById(R.id.tv_invoicedetail_xsf);
        tv_fpdm = (TextView) footView.findViewById(R.id.tv_invoicedetail_fpdm);
        tv_fphm = (TextView) footView.findViewById(R.id.tv_invoicedetail_fphm);
        tv_kprq = (TextView) footView.findViewById(R.id.tv_invoicedetail_kprq);
        ibtn_back = (ImageButton) findViewById(R.id.ibtn_invoicedetail_back);
        btn_again = (Button) findViewById(R.id.btn_invoicedetail_scanagin);
        ivInvalid = (ImageView) findViewById(R.id.iv_invalid);

        shared = getSharedPreferences("lemonacc", MODE_PRIVATE);

        Boolean isAdd = this.getIntent().getBooleanExtra("invoiceisadd", false);
        String json = this.getIntent().getStringExtra("invoicejson");

        invoice = new Invoice();
        Gson gson = new Gson();
        // The empty Invoice made above is replaced by the parsed object, so every field shown
        // later comes from the JSON extra.
        invoice = gson.fromJson(json, Invoice.class);

        show();

        // Only when the caller marks the invoice as added is the button made visible and enabled
        // here; otherwise it keeps the state the layout gives it.
        if (isAdd) {
            btn_again.setVisibility(View.VISIBLE);
            btn_again.setEnabled(true);
        }

        btn_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 is the signal the caller receives for this button; leaving by the
                // back button keeps the default result.
                setResult(1);
                finish();
            }
        });

        ibtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void show() {
        tv_total.setText(invoice.getTotallShow());
        tv_gmf.setText(invoice.getGoumaimingcheng());
        tv_xsf.setText(invoice.getXiaoshoufangmingcheng());
        tv_fpdm.setText(invoice.getFpdm());
        tv_fphm.setText(invoice.getFphm());
        tv_kprq.setText(invoice.getKprq());
        tvInvoice.setText(invoice.getFapiaoxinxi());
        // A voidMark of 0 hides the void stamp image, and any other value, such as 1, shows it.
        ivInvalid.setVisibility(invoice.getVoidMark() == 0? View.INVISIBLE: View.VISIBLE);
        list = new ArrayList<>();

        // The adapter gets the invoice's own item list, so its rows are exactly the getDlist
        // entries.
        list = invoice.getDlist();
        // Header and footer are added before setAdapter, which keeps the item rows between them
        // and matches the order older platform versions require.
        lv.addHeaderView(headerView);
        lv.addFooterView(footView);
        adapter = new InvoiceDetailLvAdapter(InvoiceDetailActivity.this, list);
        lv.setAdapter(adapter);
    }
}
