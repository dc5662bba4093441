/*
 * Binds AccountSet records to the rows of a popup list, showing each set's name, start year and
 * month, a marker, and a text label for its accounting-standard code.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.AccountSet;

import java.util.List;

public class PopupLvAdapter extends BaseAdapter {
	private Context context;
	private List<AccountSet> list;
	private String TAG = "PopupLvAdapter";

	public PopupLvAdapter(Context context, List<AccountSet> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		int size = 0;
		if (list != null) {
			size = list.size();
		}
		return size;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating without a parent means the root layout parameters of item_lv_popup are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_popup, null);
			holder = new ViewHolder();
			holder.tv_as_name = (TextView) convertView.findViewById(R.id.tv_as_name);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tvStart = (TextView) convertView.findViewById(R.id.tv_start);
			holder.tv_as_msg = (TextView) convertView.findViewById(R.id.tv_as_msg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountSet as = list.get(position);
		// The marker shows on every row whose asId equals that of item 0, so the first entry is
		// always marked and others only if they share its id. INVISIBLE keeps the hidden marker's
		// space in the layout.
		holder.tvState.setVisibility(list.get(0).getAsId() == as.getAsId() ? View.VISIBLE : View.INVISIBLE);
		holder.tv_as_name.setText(as.getAsName());
		holder.tvStart.setText(as.getAsStartYear() + "年"+as.getAsStartMonth()+"月");
		
		String asMsg = "";
		// Codes 1, 2 and 3 pick one of three standard names; any other code leaves the label
		// empty.
		switch (Integer.valueOf(as.getAccountingStandard())) {
		case 1:
			asMsg = "小企业会计准则";
			break;
		case 2:
			asMsg = "企业会计准则";
			break;
		case 3:
			asMsg = "民间非营利组织会计制度";
			break;
		
		default:
			break;
		}
		
		holder.tv_as_msg.setText(asMsg);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_as_name;
		TextView tvState;
		TextView tvStart;
		TextView tv_as_msg;
	}
}
