/*
 * Binds a list of TopNews items to ListView rows, using one of four layouts chosen from each
 * item's display type. getItemViewType maps dispType to a row type. getViewTypeCount reports four
 * types, so the ListView only hands getView a recycled view made for the same type, and the cast
 * of that view's holder tag matches. getView inflates or reuses a row, fills its title, read count
 * and top badge, and passes the picture URLs to FileUtils.loadImage. The list is held by
 * reference, so changes to it show up the next time rows are bound.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.TopNews;
import com.oblarel.NewCloudApp.tools.FileUtils;
import com.oblarel.NewCloudApp.tools.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewsLvAdapter extends BaseAdapter {
	/**
	 * The four row types run from 0 to 3 because ListView requires every value from
	 * getItemViewType to be at least 0 and below getViewTypeCount.
	 */
	private static final int TYPE_SINGLEPIC = 0;// 1个头版
	private static final int TYPE_THREEPIC = 1;// 3个头版
	private static final int TYPE_BIGPIC = 2;// 特大头版
	private static final int TYPE_TEXT = 3;// 纯文字头版

	private Context context;
	/**
	 * May be null; getCount then reports zero rows, while getItem and getView index the list
	 * directly.
	 */
	private List<TopNews> list = null;

	private String TAG = "NewsLvAdapter";

	public NewsLvAdapter(Context context, List<TopNews> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position) {// 图片类型
		// Starts at the single-picture type, so any dispType other than 1001 to 1004 is drawn as a
		// single-picture row; for example, 1005 gives 0.
		int typeResult = 0;
		int type = list.get(position).getDispType();
		switch (type) {
		case 1001:// 单图
			typeResult = TYPE_SINGLEPIC;
			break;
		case 1002:// 三图
			typeResult = TYPE_THREEPIC;
			break;
		case 1003:// 大图
			typeResult = TYPE_BIGPIC;
			break;
		case 1004:// 无图
			typeResult = TYPE_TEXT;
			break;
		}
		return typeResult;
	}

	@Override
	public int getViewTypeCount() {// 显示类型
		// Must equal the number of row types, four; a smaller value would let getItemViewType
		// return out-of-range types.
		return 4;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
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
		// If anything below throws before a row is set, the catch falls back to the recycled view
		// or an empty view, so the method never returns null.
		View itemView = null;
		int type = getItemViewType(position);
		try {
			TopNews topNews = list.get(position);
			String title = topNews.getTitle();
			// Comparing against Boolean.TRUE makes a null flag count as not on top.
			Boolean isTop = Boolean.TRUE.equals(topNews.isTop());
			Logger.i("istop",isTop+"");
			// If both read counters are numbers, they are added before the empty string turns the
			// sum into text; for example, 100 and 23 show as 123.
			String read = topNews.getStartReadTimes()
					+ topNews.getRealReadTimes() + "";
			String picOne = topNews.getPicOne();
			switch (type) {
			case TYPE_SINGLEPIC:
				ViewHolder1 holder1;
				// A null convertView means no row of this type can be reused, so a new one is
				// inflated and its holder is stored as the tag. Otherwise the holder saved earlier
				// is read back from the tag, which avoids repeating the findViewById calls.
				if (convertView == null) {
					itemView = LayoutInflater.from(context).inflate(
							R.layout.item_lv_news_singlepic, parent, false);
					holder1 = new ViewHolder1(itemView);
					itemView.setTag(holder1);
				} else {
					itemView = convertView;
					holder1 = (ViewHolder1) itemView.getTag();
				}
				holder1.tv_singlepic_title.setText(title);
				// Both branches set the visibility because a recycled row may still carry the
				// badge state of the item it showed before.
				if(isTop){
					holder1.tv_singlepic_top.setVisibility(View.VISIBLE);
				}else{
					holder1.tv_singlepic_top.setVisibility(View.GONE);	
				}
				holder1.tv_singlepic_read.setText(read);
				FileUtils.loadImage(context, picOne, holder1.iv_singlepic);
				break;
			case TYPE_THREEPIC:
				ViewHolder2 holder2;
				if (convertView == null) {
					itemView = LayoutInflater.from(context).inflate(
							R.layout.item_lv_news_threepic, parent, false);
					holder2 = new ViewHolder2(itemView);
					itemView.setTag(holder2);
				} else {
					itemView = convertView;
					holder2 = (ViewHolder2) itemView.getTag();
				}
				holder2.tv_threepic_title.setText(title);
				if(isTop){
					holder2.tv_threepic_top.setVisibility(View.VISIBLE);
				}else{
					holder2.tv_threepic_top.setVisibility(View.GONE);	
				}
				holder2.tv_threepic_read.setText(read);
				// The three-picture row loads each of its three URLs into its own ImageView; the
				// other picture layouts use only picOne.
				String picTwo = topNews.getPicTwo();
				String picThree = topNews.getPicThree();
				FileUtils.loadImage(context, picOne, holder2.iv_threepic1);
				FileUtils.loadImage(context, picTwo, holder2.iv_threepic2);
				FileUtils.loadImage(context, picThree, holder2.iv_threepic3);
				break;
			case TYPE_BIGPIC:
				ViewHolder3 holder3;
				if (convertView == null) {
					itemView = LayoutInflater.from(context).inflate(
							R.layout.item_lv_news_bigpic, parent, false);
					holder3 = new ViewHolder3(itemView);
					itemView.setTag(holder3);
				} else {
					itemView = convertView;
					holder3 = (ViewHolder3) itemView.getTag();
				}
				holder3.tv_bigpic_title.setText(title);
				if(isTop){
					holder3.tv_bigpic_top.setVisibility(View.VISIBLE);
				}else{
					holder3.tv_bigpic_top.setVisibility(View.GONE);	
				}
				holder3.tv_bigpic_read.setText(read);
				FileUtils.loadImage(context, picOne, holder3.iv_bigpic);
				break;
			// Text rows set no image, and their holder looks up only the title, top badge and
			// read-count views.
			case TYPE_TEXT:
				ViewHolder4 holder4;
				if (convertView == null) {
					itemView = LayoutInflater.from(context).inflate(
							R.layout.item_lv_news_threepic, parent, false);
					holder4 = new ViewHolder4(itemView);
					itemView.setTag(holder4);
				} else {
					itemView = convertView;
					holder4 = (ViewHolder4) itemView.getTag();
				}
				holder4.tv_text_title.setText(title);
				if(isTop){
					holder4.tv_text_top.setVisibility(View.VISIBLE);
				}else{
					holder4.tv_text_top.setVisibility(View.GONE);	
				}
				holder4.tv_text_read.setText(read);
				break;
			}
		} catch (Exception e) {
			// Logs the failure; a row that was already assigned before the exception is returned
			// as it stands, partly filled.
			Logger.e(TAG, "", e);
			if (itemView == null) {
				itemView = convertView != null ? convertView : new View(context);
			}
		}
		return itemView;
	}

	/**
	 * 转换date为时间
	 * 
	 * @param msTime
	 * @return
	 */
	private String getShowTime(long msTime) {
		// Picks a label from the gap between now and msTime. A different calendar year gives the
		// full date, a gap over a day gives month, day and time, over an hour gives whole hours,
		// and over a minute gives whole minutes. Anything else keeps the default, including a
		// msTime later than now within the same year.
		long currentTime = System.currentTimeMillis();
		Date msTimeDate = new java.util.Date(msTime);
		Date currentTimeDate = new java.util.Date(currentTime);

		long framtime = currentTime - msTime;

		SimpleDateFormat sdf;

		String result = "刚刚";
		if (msTimeDate.getYear() != currentTimeDate.getYear()) {
			sdf = new SimpleDateFormat("yyyy-MM-dd");
			result = sdf.format(msTimeDate);
		} else if (framtime > 24 * 60 * 60 * 1000) {
			sdf = new SimpleDateFormat("MM-dd HH:mm");
			result = sdf.format(msTimeDate);
		} else if (framtime > 60 * 60 * 1000) {
			// Integer division truncates; for example, a gap of 5,400,000 ms (90 minutes) gives 1
			// hour.
			int hourFrame = (int) (framtime / (60 * 60 * 1000));
			result = hourFrame + "小时前";
		} else if (framtime > 60 * 1000) {
			int minuteFrame = (int) (framtime / (60 * 1000));
			result = minuteFrame + "分钟前";
		}

		return result;
	}

	/**
	 * Each holder caches the child views of one inflated row, and the row view keeps its holder in
	 * its tag.
	 */
	class ViewHolder1 {
		private ImageView iv_singlepic;
		private TextView tv_singlepic_title;
		private TextView tv_singlepic_read;
		private TextView tv_singlepic_top;

		public ViewHolder1(View itemView) {
			iv_singlepic = (ImageView) itemView
					.findViewById(R.id.iv_news_picone);
			tv_singlepic_title = (TextView) itemView
					.findViewById(R.id.tv_news_title);
			tv_singlepic_top = (TextView) itemView.findViewById(R.id.tv_news_top);
			tv_singlepic_read = (TextView) itemView
					.findViewById(R.id.tv_news_read);
		}
	}

	class ViewHolder2 {
		private ImageView iv_threepic1;
		private ImageView iv_threepic2;
		private ImageView iv_threepic3;
		private TextView tv_threepic_title;
		private TextView tv_threepic_read;
		private TextView tv_threepic_top;

		public ViewHolder2(View itemView) {
			iv_threepic1 = (ImageView) itemView
					.findViewById(R.id.iv_news_picone);
			iv_threepic2 = (ImageView) itemView
					.findViewById(R.id.iv_news_pictwo);
			iv_threepic3 = (ImageView) itemView
					.findViewById(R.id.iv_news_picthree);
			tv_threepic_title = (TextView) itemView
					.findViewById(R.id.tv_news_title);
			tv_threepic_top = (TextView) itemView.findViewById(R.id.tv_news_top);
			tv_threepic_read = (TextView) itemView
					.findViewById(R.id.tv_news_read);
		}
	}

	class ViewHolder3 {
		private ImageView iv_bigpic;
		private TextView tv_bigpic_title;
		private TextView tv_bigpic_read;
		private TextView tv_bigpic_top;

		public ViewHolder3(View itemView) {
			iv_bigpic = (ImageView) itemView.findViewById(R.id.iv_news_picone);
			tv_bigpic_title = (TextView) itemView
					.findViewById(R.id.tv_news_title);
			tv_bigpic_top = (TextView) itemView.findViewById(R.id.tv_news_top);
			tv_bigpic_read = (TextView) itemView.findViewById(R.id.tv_news_read);
		}
	}

	class ViewHolder4 {
		private TextView tv_text_title;
		private TextView tv_text_read;
		private TextView tv_text_top;

		public ViewHolder4(View itemView) {
			tv_text_title = (TextView) itemView
					.findViewById(R.id.tv_news_title);
			tv_text_top = (TextView) itemView.findViewById(R.id.tv_news_top);
			tv_text_read = (TextView) itemView.findViewById(R.id.tv_news_read);
		}
	}
}
