/*
 * Shows a screen with a back button that closes it and a link that opens MyOrdersActivity. Both
 * views share the single onClick below, which dispatches on the view id.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;

public class PaymentActivity extends BaseActivity implements OnClickListener{

	private ImageButton ibtBack;
	private TextView checkOrders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment);
		
		ibtBack = (ImageButton) findViewById(R.id.ibt_back);
		checkOrders = (TextView) findViewById(R.id.tv_check_orders);
		
		ibtBack.setOnClickListener(this);
		checkOrders.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		
		case R.id.ibt_back:
			finish();
		break;
		case R.id.tv_check_orders:
			// Unlike the back case, this does not call finish(), so the order list opens on top of
			// this screen.
			Intent intent = new Intent(this, MyOrdersActivity.class);
			startActivity(intent);
		break;
		default:
		
		break;
		
		}
		
	}
	
	
	
}
