/*
 * Reference screen with two entries, each opening TaxItemActivity for one rate table, and a back
 * button that finishes. onCreate fills the entry descriptions from string resources, and onClick
 * maps each entry to the code passed as the "tax_item" extra.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;

/**
 * Tax burden reference: the two rate tables of TaxItemActivity ("tax_item" 10 = added tax,
 * 11 = income tax).
 */
public class TaxInfoActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_info);
        ((TextView) findViewById(R.id.tv_taxinfo_added)).setText(R.string.added_tax_rate_des);
        ((TextView) findViewById(R.id.tv_taxinfo_inofcor)).setText(R.string.inofcor_tax_rate_des);
        // All three views share this activity as their listener, so onClick tells them apart by
        // view id.
        findViewById(R.id.ibtn_taxinfo_return).setOnClickListener(this);
        findViewById(R.id.ll_taxinfo_added).setOnClickListener(this);
        findViewById(R.id.ll_taxinfo_inofcor).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_taxinfo_return:
                finish();
                break;
            case R.id.ll_taxinfo_added:
                openTable(10);
                break;
            case R.id.ll_taxinfo_inofcor:
                openTable(11);
                break;
        }
    }

    /**
     * Starts a new TaxItemActivity each time, carrying only the int "tax_item" extra; nothing is
     * returned to this screen.
     */
    private void openTable(int taxItem) {
        Intent intent = new Intent(this, TaxItemActivity.class);
        intent.putExtra("tax_item", taxItem);
        startActivity(intent);
    }
}
