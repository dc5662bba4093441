/*
 * Binds a flat list of Product entries to a ListView in which entries with prodId -1 are group
 * titles and all others are products under the title above them. getItemViewType sorts entries
 * into these two kinds. getView shares the isFirstContent flag across calls: a title row sets it,
 * and the next product row bound hides its divider line and clears the flag. Which row loses its
 * divider therefore depends on the order in which rows are bound.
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
import com.oblarel.NewCloudApp.beans.Product;
import com.oblarel.NewCloudApp.tools.FileUtils;

import java.util.List;

public class ProdLvAdapter extends BaseAdapter {

	// 标题商品和内容商品
	private static final int TITLE = 0;
	private static final int CONTENT = 1;
	
	private Context context;

	// 存储 商品标题和商品 信息的集合
	private List<Product> list = null;
	
	/**
	 * Shared across getView calls; it starts true, so a product bound before any title also hides
	 * its divider.
	 */
	private boolean isFirstContent = true;//是否是一组产品的第一个

	public ProdLvAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getItemViewType(int position) {//显示类型，prodId为-1的是标题
		// Any prodId other than -1 counts as a product, so 0 and other negative ids still show as
		// products.
		if(list.get(position).getProdId() != -1){
			return CONTENT;
		}else{
			return TITLE;
		}
	}

	@Override
	public int getViewTypeCount() {//显示类型
		return 2;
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
		View itemView = null;//视图容器引用
		// int position,:每一项的下标
		// View convertView:每一项的视图，可复用以提高ListView效率
		Product product = list.get(position);
		int type = getItemViewType(position);
		switch (type) {
		case TITLE:
			ViewHolder1 holder1;
			if (convertView == null) {
				// 获得标题项的视图
				itemView = LayoutInflater.from(context).inflate(
						R.layout.item_lv_prod_title,parent,false);
				holder1 = new ViewHolder1(itemView);
				itemView.setTag(holder1);
			} else {
				itemView = convertView;
				holder1 = (ViewHolder1) itemView.getTag();
			}
			holder1.tv_title.setText(product.getProdName());
			isFirstContent = true;
			break;
		case CONTENT:
			ViewHolder2 holder2;
			if (convertView == null) {
				// 获得内容项的视图
				itemView = LayoutInflater.from(context).inflate(
						R.layout.item_lv_prod_content, parent, false);
				holder2 = new ViewHolder2(itemView);
			
				// getView方法多维护一个布局装载部件的对象.
				itemView.setTag(holder2);
			} else {
				itemView = convertView;
				holder2 = (ViewHolder2) itemView.getTag();
			}
			if(isFirstContent){
				// Nothing in this adapter sets the divider back to visible, so a recycled content
				// view keeps the visibility it last had.
				holder2.v.setVisibility(View.GONE);
				isFirstContent = false;
			}

			holder2.tv_name.setText(product.getProdName());
			holder2.tv_price.setText("¥"+product.getPrice());
			// The small-picture URL goes to FileUtils.loadImage along with this row's ImageView,
			// the same loader the news rows use.
			FileUtils.loadImage(context, product.getSmallPic(), holder2.imageView);
			break;
		}
		
		return itemView;
	}

	class ViewHolder1{
		private TextView tv_title;
		
		public ViewHolder1(View itemView){
			tv_title = (TextView) itemView.findViewById(R.id.tv_pro_title);
		}
	}
	
	class ViewHolder2 {
		private ImageView imageView;
		private TextView tv_name, tv_price;
		//内容项之间的分隔线
		private View v;
		public ViewHolder2(View itemView){
			imageView = (ImageView) itemView.findViewById(R.id.iv_pro);
			tv_name = (TextView) itemView.findViewById(R.id.tv_pro_name);
			tv_price = (TextView) itemView.findViewById(R.id.tv_pro_price);
			v = itemView.findViewById(R.id.v_innerline);
		}
	}
}
