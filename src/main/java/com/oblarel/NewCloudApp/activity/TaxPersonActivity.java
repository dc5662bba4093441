/*
 * Menu screen for a personal tax category. It shows three subcategory names taken from the first
 * three children of the TaxQuery extra, plus the name of a second TaxQuery extra, and opens a
 * detail screen when a row is tapped. The three child rows open TaxPersonItemActivity, which reads
 * its extra as an AddedTax. The fourth row passes the whole second TaxQuery on to
 * TaxQueryItemActivity. Both extras must be present and the first must have at least three
 * children, because initView indexes children 0 to 2 without checks.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.TaxQuery;
import com.oblarel.NewCloudApp.tools.Constants;
import com.oblarel.NewCloudApp.tools.Logger;

public class TaxPersonActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "TaxPersonActivity ";
    private RecyclerView mRecyclerView;
    private TextView tvTaxTitle;
    private ImageButton ibtnBack;
    private TaxQuery taxQuery;
    /**
     * Category shown on the fourth row; it is passed on whole rather than split into children.
     */
    private TaxQuery taxOther;
    private TextView tvPaidCategory;
    private TextView tvRewardCategory;
    private TextView tvObtainCategory;
    private TextView tvOtherCategory;
    /**
     * Shared by all row taps; each click builds a fresh Intent and overwrites this field before
     * starting it.
     */
    private Intent intent;
    private RelativeLayout rlPaid;
    private RelativeLayout rlReward;
    private RelativeLayout rlObtain;
    private RelativeLayout rlOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tax_person);
        initIntent();
        initView();
    }

    private void initIntent() {
        taxQuery = (TaxQuery) getIntent().getSerializableExtra(Constants.taxQueryItem);
        taxOther = (TaxQuery) getIntent().getSerializableExtra(Constants.taxOtherItem);
    }

    private void initView() {
        tvTaxTitle = (TextView) findViewById(R.id.tv_tax_title);
        tvTaxTitle.setText(taxQuery.shuizhong);
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_back);
        tvPaidCategory = (TextView) findViewById(R.id.tv_paid_category);
        tvRewardCategory = (TextView) findViewById(R.id.tv_reward_category);
        tvObtainCategory = (TextView) findViewById(R.id.tv_obtain_category);
        tvOtherCategory = (TextView) findViewById(R.id.tv_other_category);
        rlPaid = (RelativeLayout) findViewById(R.id.rl_paid);
        rlReward = (RelativeLayout) findViewById(R.id.rl_reward);
        rlObtain = (RelativeLayout) findViewById(R.id.rl_obtain);
        rlOther = (RelativeLayout) findViewById(R.id.rl_other);
        ibtnBack.setOnClickListener(this);
        rlOther.setOnClickListener(this);
        rlObtain.setOnClickListener(this);
        rlReward.setOnClickListener(this);
        rlPaid.setOnClickListener(this);
        // Rows map to children as paid 0, obtain 1 and reward 2, and onClick uses the same
        // indexes, so a change in one place has to be matched in the other.
        tvPaidCategory.setText(taxQuery.children.get(0).shuimu);
        tvObtainCategory.setText(taxQuery.children.get(1).shuimu);
        tvRewardCategory.setText(taxQuery.children.get(2).shuimu);
        tvOtherCategory.setText(taxOther.shuizhong);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.rl_paid:
                Logger.i(TAG, "rl_paid");
                intent = new Intent(TaxPersonActivity.this, TaxPersonItemActivity.class);
                intent.putExtra(Constants.taxQueryItem, taxQuery.children.get(0));
                startActivity(intent);
                break;
            case R.id.rl_obtain:
                Logger.i(TAG, "rl_obtain");
                intent = new Intent(TaxPersonActivity.this, TaxPersonItemActivity.class);
                intent.putExtra(Constants.taxQueryItem, taxQuery.children.get(1));
                startActivity(intent);
                break;
            case R.id.rl_reward:
                Logger.i(TAG, "rl_reward");
                intent = new Intent(TaxPersonActivity.this, TaxPersonItemActivity.class);
                intent.putExtra(Constants.taxQueryItem, taxQuery.children.get(2));
                startActivity(intent);
                break;
            case R.id.rl_other:
                // Uses the same extra key as the other rows, but the target is a different
                // activity, and it receives a TaxQuery instead of a single child.
                intent = new Intent(TaxPersonActivity.this, TaxQueryItemActivity.class);
                intent.putExtra(Constants.taxQueryItem, taxOther);
                startActivity(intent);
                break;
        }
    }
}
