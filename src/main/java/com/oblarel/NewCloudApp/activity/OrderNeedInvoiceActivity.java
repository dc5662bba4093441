/*
 * Lets the user choose one of two invoice types and enter a title, tax number and email, then
 * saves them to the "lemonacc" SharedPreferences once they pass validation. onCreate fills the
 * fields from those preferences and wires up the buttons. onClick switches the type, and the
 * invoicetype field it sets decides which checks the save handler runs and which keys it writes. A
 * valid save returns RESULT_OK to the caller and closes the screen, while the return button closes
 * it without writing anything.
 */
package com.oblarel.NewCloudApp.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.oblarel.NewCloudApp.accountant.BaseActivity;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.tools.CommonUtils;

public class OrderNeedInvoiceActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_invoice_type1; 
	private ImageView iv_invoice_type2;
	/**
	 * 1 is the type that needs a tax number and 2 is the type that hides that row; onCreate
	 * redraws the selector icons only when the stored value is 2.
	 */
	private int invoicetype = 1;
	private EditText et_invoice_title;
	private EditText et_invoice_code;
	private EditText et_invoice_email;
	private RelativeLayout rl_invoice_code;
	private ImageButton ibtn_return;
	private Button btn_save;
	private SharedPreferences shared;
	private String invoicetitle;
	private String invoicecode;
	private String invoiceemail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_need_invoice);
		
		iv_invoice_type1 = (ImageView) findViewById(R.id.iv_oni_invoicetype1);
		iv_invoice_type2 = (ImageView) findViewById(R.id.iv_oni_invoicetype2);
		et_invoice_title = (EditText) findViewById(R.id.et_order_detail_invoice_title);
		et_invoice_code = (EditText) findViewById(R.id.et_order_detail_invoice_code);
		et_invoice_email = (EditText) findViewById(R.id.et_order_detail_invoice_email);
		rl_invoice_code = (RelativeLayout) findViewById(R.id.rl_order_detail_invoice_code);
		
		ibtn_return = (ImageButton) findViewById(R.id.ibtn_oni_return);
		btn_save = (Button) findViewById(R.id.btn_oni_save);

		shared = getSharedPreferences("lemonacc",MODE_PRIVATE);
		
		// A missing key falls back to 1, the same as the field's initializer.
		invoicetype = shared.getInt("invoicetype", 1);
		
		et_invoice_title.setText(shared.getString("invoicetitle", ""));
		et_invoice_code.setText(shared.getString("invoicecode", ""));
		et_invoice_email.setText(shared.getString("invoiceemail", ""));
		
		// Only type 2 needs the images swapped and the tax-number row hidden here; type 1 leaves
		// the views as the layout sets them.
		if(invoicetype == 2){
			iv_invoice_type1.setImageResource(R.drawable.order_detail_invoicetype_unselected);
			iv_invoice_type2.setImageResource(R.drawable.order_detail_invoicetype_selected);			
			rl_invoice_code.setVisibility(View.GONE);
		}
		
		iv_invoice_type1.setOnClickListener(this);
		iv_invoice_type2.setOnClickListener(this);
		
		ibtn_return.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_save.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Hides the soft keyboard before any validation dialog can appear.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); 
				
				invoicetitle = et_invoice_title.getText().toString().trim();
				
				// Checks run in this order: title, tax number, email present, email format,
				// tax-number format. The first failure passes a message to
				// CommonUtils.singleDialog and returns, so nothing is saved.
				if(invoicetitle.length()<=0){
					CommonUtils.singleDialog(OrderNeedInvoiceActivity.this, "请填写发票抬头");
					return ;
				}
				
				// The tax number is read only for type 1; under type 2, invoicecode keeps any
				// earlier value but is neither checked nor saved.
				if(invoicetype==1){
					invoicecode = et_invoice_code.getText().toString().trim();
					if(invoicecode.length()<=0){
						CommonUtils.singleDialog(OrderNeedInvoiceActivity.this, "请填写纳税识别号");
						return ;
					}			
				}
				
				invoiceemail = et_invoice_email.getText().toString().trim();
				
				if(invoiceemail.length()<=0){
					CommonUtils.singleDialog(OrderNeedInvoiceActivity.this, "请填写邮箱号");
					return ;
				}
				
				if(!CommonUtils.isEmail(invoiceemail)){
					CommonUtils.singleDialog(OrderNeedInvoiceActivity.this, "邮箱号不合法");		
					return ;
				}
				
				// Accepts either 15 characters (six digits, then nine digits or uppercase letters,
				// e.g. "123456ABCDEFGHI") or 18 characters (two letters or digits, six digits,
				// then ten letters or digits); lowercase letters are allowed only in the
				// 18-character form.
				String taxRegex = "^((\\d{6}[0-9A-Z]{9})|([0-9A-Za-z]{2}\\d{6}[0-9A-Za-z]{10}))$";  
				
				// This format check runs after the email checks, so an empty email is reported
				// before a malformed tax number.
				if(invoicetype==1){
					if( !invoicecode.matches(taxRegex) ){
						CommonUtils.singleDialog(OrderNeedInvoiceActivity.this, "纳税识别号格式不正确");		
						return ;				
					}
				}
													
				SharedPreferences.Editor edit = shared.edit();
				edit.putInt("invoicetype", invoicetype);
				edit.putString("invoicetitle", invoicetitle);
				// Under type 2 the stored tax number is left untouched, so switching back to type
				// 1 in onClick can restore it.
				if(invoicetype==1){
					edit.putString("invoicecode", invoicecode);
				}
				edit.putString("invoiceemail", invoiceemail);
				// commit() writes synchronously, so the values are persisted before the caller
				// receives RESULT_OK.
				edit.commit();

				setResult(RESULT_OK);
				finish();
						
			}
		});
	}

	@Override
	public void onClick(View v) {
		
		// Only the two type selectors use this listener; the return and save buttons have their
		// own anonymous listeners.
		switch(v.getId()){
			case R.id.iv_oni_invoicetype1:	
				invoicetype=1;
				iv_invoice_type1.setImageResource(R.drawable.order_detail_invoicetype_selected);
				iv_invoice_type2.setImageResource(R.drawable.order_detail_invoicetype_unselected);
				rl_invoice_code.setVisibility(View.VISIBLE);
				// Reloads the last saved tax number, replacing whatever was typed before switching
				// away.
				et_invoice_code.setText(shared.getString("invoicecode", ""));
			break;
			case R.id.iv_oni_invoicetype2:
				invoicetype=2;
				iv_invoice_type1.setImageResource(R.drawable.order_detail_invoicetype_unselected);
				iv_invoice_type2.setImageResource(R.drawable.order_detail_invoicetype_selected);
				// Hiding the row keeps its text, but the save handler ignores it for type 2.
				rl_invoice_code.setVisibility(View.GONE);
			break;
		}
		
	}

}
