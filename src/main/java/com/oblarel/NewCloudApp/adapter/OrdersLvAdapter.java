/*
 * Binds Orders records to ListView rows, showing details of each order's first item. A row shows
 * the received date, product name, price, a start or end date that depends on the product type, a
 * thumbnail, and a mask for one product kind. Thumbnails come first from an LRU cache of bitmaps,
 * then from the SD card, then from the network through NUtils.get. The network callback fills the
 * row only if an ImageView still carries the requested URL as its tag, and then stores the bitmap
 * in the cache and on the SD card.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.Orders;
import com.oblarel.NewCloudApp.tools.BitmapUtils;
import com.oblarel.NewCloudApp.tools.NUtils;
import com.oblarel.NewCloudApp.tools.SDCardHelper;

import java.util.List;

public class OrdersLvAdapter extends BaseAdapter {
	private Context context;

	// 存储 商品订单 信息的集合
	private List<Orders> list = null;

	/**
	 * Keyed by the file name that SDCardHelper.getFileName derives from an image URL; the values
	 * are Bitmaps read from disk or the network.
	 */
	private LruCache<String, Object> lruCache;
	
	public OrdersLvAdapter(Context context, List<Orders> list) {
		this.context = context;
		this.list = list;
		// The cache limit is one tenth of the heap in bytes; sizeOf counts each bitmap by its
		// byte count.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 10);
		lruCache = BitmapUtils.newCache(maxMemory);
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
		ViewHolder holder;//视图容器引用
		// int position,:每一项的下标
		// View convertView:每一项的视图，可复用以提高ListView效率

		String time =  list.get(position).getOrder().getReceivedDate().trim().substring(0, 10);
		// Every order is expected to have at least one item; only item 0 is shown.
		String name = list.get(position).getOrderDesItems().get(0).getProdNameDesc();
		double price = list.get(position).getOrderDesItems().get(0).getTotalPrice();
		int prodType = list.get(position).getOrderDesItems().get(0).getProdType();
		if (convertView == null) {
			holder = new ViewHolder();
			// 获得每一个Item项的视图
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_lv_orders,parent,false);
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_orders);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_orders_time);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_orders_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_orders_price);
			holder.tv_endtime = (TextView) convertView.findViewById(R.id.tv_orders_endtime);
			holder.tv_starttime = (TextView) convertView.findViewById(R.id.tv_orders_starttime);
			holder.iv_mask = (ImageView) convertView.findViewById(R.id.iv_mask);
			// getView方法多维护一个布局装载部件的对象.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = list.get(position).getOrderDesItems().get(0).getSmallPic();
		holder.tv_time.setText(time);
		holder.tv_title.setText(name);
		holder.tv_price.setText("¥" + price);
		String endTime = null;
		holder.tv_starttime.setText(null);
		// Type 2010 shows a start date, type 2020 shows neither date, and every other type shows
		// the disk end date when one is set.
		if(prodType == 2010){
			String startTime = list.get(position).getOrderDesItems().get(0).getStartedTime();
			if(startTime != null && startTime.length() > 9){
				// Characters 5 and 6 become the month and everything from index 8 becomes the day,
				// so a year-month-day string turns into month 月 day 日开课.
				holder.tv_starttime.setText(startTime.trim().substring(5, 7) +"月" + startTime.trim().substring(8) + "日开课");
			}
				
		}else if(prodType != 2020){
			if(list.get(position).getOrderDesItems().get(0).getDiskEndTime() != null && !list.get(position).getOrderDesItems().get(0).getDiskEndTime().toString().equals("")){
				endTime = "截止到" + list.get(position).getOrderDesItems().get(0).getDiskEndTime().trim().substring(0, 10);
			}
		}
		// Passing null clears the end-date text left by a recycled row; the start-time text is
		// cleared the same way above.
		holder.tv_endtime.setText(endTime);
		
		// 从路径加载图片
		holder.imageView.setTag(url);
		if (url == null) {
			holder.imageView.setImageResource(R.drawable.logo);
		} else {
			Bitmap bitmap = (Bitmap) lruCache.get(SDCardHelper
					.getFileName(url));
			if (bitmap != null) {
				holder.imageView.setImageBitmap(bitmap);
			} else {
				bitmap = SDCardHelper.loadImgFromSDCard(1, url);
				if (bitmap != null) {
					holder.imageView.setImageBitmap(bitmap);
				} else {
					// 设置给ImageView设置一个tag，内容就是加载素材的路径
					holder.imageView.setTag(url);
					NUtils.get(1, url, new NUtils.CallBitmap() {
						@Override
						public void responseBitmap(int flag, String url,
								Bitmap bitmap) {
							// Searches the parent ListView for a view still tagged with this URL,
							// instead of using the ImageView captured here.
							ImageView resultView = (ImageView) parent
									.findViewWithTag(url);
							if (resultView != null) {
								resultView.setImageBitmap(bitmap);
								lruCache.put(SDCardHelper.getFileName(url), bitmap);
								// 保存到SD卡
								SDCardHelper.saveFileToSDCard(bitmap, url);
							}
						}
					});
				}
			}
		}
		
		// The mask is shown for kind 1010 and hidden otherwise, so a recycled row does not keep it.
		if("1010".equals(list.get(position).getOrderDesItems().get(0).getProdKind())){
			holder.iv_mask.setVisibility(View.VISIBLE);
		} else {
			holder.iv_mask.setVisibility(View.GONE);
		}
		return convertView;
	}

	// 再写一个内部类，专门容纳ListView当中的部件
	private static class ViewHolder {
		ImageView imageView,iv_mask;
		TextView tv_starttime,tv_endtime,tv_price, tv_title,tv_time;
	}
}
