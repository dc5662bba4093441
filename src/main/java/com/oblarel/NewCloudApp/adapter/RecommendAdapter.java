/*
 * Backs a news list in which each TopNews row is drawn with one of four layouts: single picture,
 * three pictures, big picture or text only. The layout comes from a type fixed at construction, or
 * else from the row's display code. getView builds or reuses a holder for that layout, then fills
 * the title, a relative time from getShowTime and a read count. Pictures are looked up in three
 * steps: the shared lruCache keyed by SDCardHelper.getFileName, then the SD card, then NUtils.get.
 * A download callback finds its target ImageView by tag within the parent, so the image is shown,
 * cached and saved only if that view still carries the URL tag.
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
import com.oblarel.NewCloudApp.beans.TopNews;
import com.oblarel.NewCloudApp.tools.BitmapUtils;
import com.oblarel.NewCloudApp.tools.NUtils;
import com.oblarel.NewCloudApp.tools.SDCardHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {

	public  static final int TYPE_THREEPIC=1; //三图新闻
	public  static final int  TYPE_BIGPIC=2;   //大图新闻
	public  static final int  TYPE_TEXT=3;    // 纯新闻,文字
	public  static final int  TYPE_SINGLEPIC=4;  //单图新闻

	/**
	 * Zero means "not fixed"; each row then uses its own display type.
	 */
	private int type=0;

	private Context context;
	private List<TopNews> list = null;
	/**
	 * Shared by every row; keys are SDCardHelper.getFileName(url) and values are Bitmaps, and
	 * entries are added only after a network download lands in a view that is still tagged for it.
	 */
	private LruCache<String,Object> lruCache;


	/**
	 * Leaves type at 0, so every row picks its layout from its own display code.
	 */
	public RecommendAdapter(Context context,List<TopNews> list) {
		this.context = context;
		this.list = list;
		// The budget is a tenth of the heap limit. With a 256 MB max heap that is about 25.6 MB,
		// measured in bitmap bytes.
		long maxMemory = Runtime.getRuntime().maxMemory();
		int cacheSize = (int) (maxMemory / 10);
		lruCache = BitmapUtils.newCache(cacheSize);
	}

	/**
	 * A non-zero type forces every row into that one layout, whatever its display code says.
	 */
	public RecommendAdapter(Context context,List<TopNews> list,int type) {
		this.context = context;
		this.list = list;
		long maxMemory = Runtime.getRuntime().maxMemory();
		int cacheSize = (int) (maxMemory / 10);
		lruCache = BitmapUtils.newCache(cacheSize);
		this.type=type;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		switch (list.get(position).getDispType()) {
			case  1001:
				type=TYPE_SINGLEPIC;
				break;
			case 1002:
				type=TYPE_THREEPIC;
				break;
			case 1003:
				type=TYPE_BIGPIC;
				break;
			case 1004:
				type=TYPE_TEXT;
				break;
			default:
				type=TYPE_TEXT;
				break;
		}
		return type;


	}

	/**
	 * The returned types run from 1 to 4 and must lie below this count, so 5 is reported even
	 * though 0 never occurs.
	 */
	@Override
	public int getViewTypeCount() {
		return 5;
	}


	/**
	 * A null list counts as empty, so the list shows no rows instead of failing.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if(list != null) {
			count = list.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position itself is the id, so ids shift when rows are inserted or removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A fixed type from the constructor wins; only 0 falls through to the per-row mapping.
		int type=this.type;
		if(type==0) {
			type = getItemViewType(position);
		}
		TopNews topNews = list.get(position);
		String title = topNews.getTitle();
		String edittime = topNews.getEditDate();
		long loadtime=topNews.getLoadTime();  //loadtime 有效时优先使用,否则解析 edittime (yyyy-MM-dd HH:mm:ss)
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time =null;
		// Both 0 and -1 mean no load time; if parsing edittime then fails, the exception is
		// printed and time stays null, leaving the time field blank.
		if (loadtime!=0L&&loadtime!=-1L) {
			time=getShowTime(loadtime);
		}else {
			try {
				time=getShowTime(sdf.parse(edittime).getTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// Evaluated left to right, so the two counts are added before the empty string turns the
		// result into text; with numeric getters, 100 and 5 give "105", not "1005".
		String read=topNews.getStartReadTimes()+topNews.getRealReadTimes()+"";
		final String imageUrl1=topNews.getPicOne();
		final String imageUrl2=topNews.getPicTwo();
		final String imageUrl3=topNews.getPicThree();
		ViewHolder1 holder1=null;
		ViewHolder2 holder2=null;
		ViewHolder3 holder3=null;
		ViewHolder4 holder4=null;
		// A fresh row inflates the layout for its type and stores its holder under a key specific
		// to that type; all four holders are created, but only the one matching type is filled.
		if(convertView == null) {
			holder1=new ViewHolder1();
			holder2=new ViewHolder2();
			holder3=new ViewHolder3();
			holder4=new ViewHolder4();
				switch (type){
					case TYPE_SINGLEPIC:
						convertView= LayoutInflater.from(context).inflate(R.layout.item_lv_recommend_singlepic,parent,false);
						holder1.iv_singlepic=(ImageView)convertView.findViewById(R.id.iv_news_picone);
						holder1.tv_singlepic_title=(TextView)convertView.findViewById(R.id.tv_news_title);
						holder1.tv_singlepic_time=(TextView)convertView.findViewById(R.id.tv_news_top);
						holder1.tv_singlepic_read=(TextView)convertView.findViewById(R.id.tv_news_read);
						convertView.setTag(R.id.tag_singlepic,holder1);
						break;
					case TYPE_THREEPIC:
						convertView=LayoutInflater.from(context).inflate(R.layout.item_lv_news_threepic,parent,false);
						holder2.iv_threepic1=(ImageView)convertView.findViewById(R.id.iv_news_picone);
						holder2.iv_threepic2=(ImageView)convertView.findViewById(R.id.iv_news_pictwo);
						holder2.iv_threepic3=(ImageView)convertView.findViewById(R.id.iv_news_picthree);
						holder2.tv_threepic_title=(TextView)convertView.findViewById(R.id.tv_news_title);
						holder2.tv_threepic_time=(TextView)convertView.findViewById(R.id.tv_news_top);
						holder2.tv_threepic_read=(TextView)convertView.findViewById(R.id.tv_news_read);
						convertView.setTag(R.id.tag_threepic,holder2);
						break;
					case TYPE_BIGPIC:
						convertView=LayoutInflater.from(context).inflate(R.layout.item_lv_news_bigpic,parent,false);
						holder3.iv_bigpic=(ImageView)convertView.findViewById(R.id.iv_news_picone);
						holder3.tv_bigpic_title=(TextView)convertView.findViewById(R.id.tv_news_title);
						holder3.tv_bigpic_time=(TextView)convertView.findViewById(R.id.tv_news_top);
						holder3.tv_bigpic_read=(TextView)convertView.findViewById(R.id.tv_news_read);
						convertView.setTag(R.id.tag_bigpic,holder3);
						break;
					case TYPE_TEXT:
						convertView=LayoutInflater.from(context).inflate(R.layout.item_lv_news_text,parent,false);
						holder4.tv_text_title=(TextView)convertView.findViewById(R.id.tv_news_title);
						holder4.tv_text_time=(TextView)convertView.findViewById(R.id.tv_news_top);
						holder4.tv_text_read=(TextView)convertView.findViewById(R.id.tv_news_read);
						convertView.setTag(R.id.tag_text,holder4);
						break;
					default:break;
			}
		} else {
			// A recycled row fetches the holder stored under this type's key; the other holders
			// stay null and the switch below touches only the matching one.
			switch (type){
				case TYPE_SINGLEPIC:
					holder1=(ViewHolder1)convertView.getTag(R.id.tag_singlepic);
					break;
				case TYPE_THREEPIC:
					holder2=(ViewHolder2)convertView.getTag(R.id.tag_threepic);
					break;
				case TYPE_BIGPIC:
					holder3=(ViewHolder3)convertView.getTag(R.id.tag_bigpic);
					break;
				case TYPE_TEXT:
					holder4=(ViewHolder4)convertView.getTag(R.id.tag_text);
					break;
				default:break;
			}
		}
		switch (type){
			case TYPE_SINGLEPIC: {
				holder1.tv_singlepic_title.setText(title);
				holder1.tv_singlepic_time.setText(time);
				holder1.tv_singlepic_read.setText(read);
				// Clearing the tag first keeps a recycled view from still matching an older row's
				// URL when that row's late download arrives.
				holder1.iv_singlepic.setTag(null);
				// Memory is checked first; an SD-card hit is shown but not put into lruCache, so
				// this row reads the card again the next time it is bound.
				Bitmap bitmap1=(Bitmap) lruCache.get(SDCardHelper.getFileName(imageUrl1));
				if (bitmap1!=null){
					holder1.iv_singlepic.setImageBitmap(bitmap1);
				}else {
					bitmap1= SDCardHelper.loadImgFromSDCard(1,imageUrl1);
					if (bitmap1!=null){
						holder1.iv_singlepic.setImageBitmap(bitmap1);
					}else {
						// Tagging the view with its URL is what lets the callback find it; if the
						// view has since been rebound to another URL, findViewWithTag returns null
						// and the bitmap is neither shown, cached nor saved.
						holder1.iv_singlepic.setTag(imageUrl1);
						NUtils.get(1,imageUrl1,new NUtils.CallBitmap() {
							@Override
							public void responseBitmap(int id, String url, Bitmap bitmap) {
								ImageView image=(ImageView)parent.findViewWithTag(url);
								if (image != null){
									image.setImageBitmap(bitmap);
									//往储存图片的列表中添加图片
									lruCache.put(SDCardHelper.getFileName(url),bitmap);
									//保存图片到sdcard
									SDCardHelper.saveFileToSDCard(bitmap,url);
								}
							}
						});
					}
				}
				break;
			}
			case TYPE_THREEPIC: {
				holder2.tv_threepic_title.setText(title);
				holder2.tv_threepic_time.setText(time);
				holder2.tv_threepic_read.setText(read);
				// All three tags are reset before any of them may be set again, so none of them
				// keeps a URL from the previous row.
				holder2.iv_threepic1.setTag(null);
				holder2.iv_threepic2.setTag(null);
				holder2.iv_threepic3.setTag(null);
				//1,图片是否在lruCache中
				Bitmap bitmap1=(Bitmap) lruCache.get(SDCardHelper.getFileName(imageUrl1));
				if (bitmap1!=null){
					holder2.iv_threepic1.setImageBitmap(bitmap1);
				}else {
					//2,图片是否在sd卡中
					bitmap1= SDCardHelper.loadImgFromSDCard(1,imageUrl1);
					if (bitmap1!=null){
						holder2.iv_threepic1.setImageBitmap(bitmap1);
					}else {
						holder2.iv_threepic1.setTag(imageUrl1);
						NUtils.get(1,imageUrl1,new NUtils.CallBitmap() {
							@Override
							public void responseBitmap(int id, String url, Bitmap bitmap) {
								ImageView image=(ImageView)parent.findViewWithTag(url);
								if (image != null){
									image.setImageBitmap(bitmap);
									//往储存图片的列表中添加图片
									lruCache.put(SDCardHelper.getFileName(url),bitmap);
									//保存图片到sdcard
									SDCardHelper.saveFileToSDCard(bitmap,url);
								}
							}
						});
					}
				}
				Bitmap bitmap2=(Bitmap) lruCache.get(SDCardHelper.getFileName(imageUrl2));
				if (bitmap2!=null){
					holder2.iv_threepic2.setImageBitmap(bitmap2);
				}else {
					//2,图片是否在sd卡中
					bitmap2= SDCardHelper.loadImgFromSDCard(1,imageUrl2);
					if (bitmap2!=null){
						holder2.iv_threepic2.setImageBitmap(bitmap2);
					}else {
						// The "2" suffix keeps this tag distinct from the first slot's tag when
						// both pictures share a URL, and the callback appends the same suffix to
						// find this view.
						holder2.iv_threepic2.setTag(imageUrl2+"2");
						NUtils.get(1,imageUrl2,new NUtils.CallBitmap() {
							@Override
							public void responseBitmap(int id, String url, Bitmap bitmap) {
								ImageView image=(ImageView)parent.findViewWithTag(url+"2");
								if (image != null){
									image.setImageBitmap(bitmap);
									//往储存图片的列表中添加图片
									lruCache.put(SDCardHelper.getFileName(url),bitmap);
									//保存图片到sdcard
									SDCardHelper.saveFileToSDCard(bitmap,url);
								}
							}
						});
					}
				}
				Bitmap bitmap3=(Bitmap) lruCache.get(SDCardHelper.getFileName(imageUrl3));
				if (bitmap3!=null){
					holder2.iv_threepic3.setImageBitmap(bitmap3);
				}else {
					//2,图片是否在sd卡中
					bitmap3= SDCardHelper.loadImgFromSDCard(1,imageUrl3);
					if (bitmap3!=null){
						holder2.iv_threepic3.setImageBitmap(bitmap3);
					}else {
						holder2.iv_threepic3.setTag(imageUrl3);
						NUtils.get(1,imageUrl3,new NUtils.CallBitmap() {
							@Override
							public void responseBitmap(int id, String url, Bitmap bitmap) {
								ImageView image=(ImageView)parent.findViewWithTag(url);
								if (image != null){
									image.setImageBitmap(bitmap);
									//往储存图片的列表中添加图片
									lruCache.put(SDCardHelper.getFileName(url),bitmap);
									//保存图片到sdcard
									SDCardHelper.saveFileToSDCard(bitmap,url);
								}
							}
						});
					}
				}
				break;
			}
			case TYPE_BIGPIC: {
				holder3.tv_bigpic_title.setText(title);
				holder3.tv_bigpic_time.setText(time);
				holder3.tv_bigpic_read.setText(read);
				holder3.iv_bigpic.setTag(null);
				//1,图片是否在lruCache中
				Bitmap bitmap_bigpic=(Bitmap) lruCache.get(SDCardHelper.getFileName(imageUrl1));
				if (bitmap_bigpic!=null){
					holder3.iv_bigpic.setImageBitmap(bitmap_bigpic);
				}else {
					//2,图片是否在sd卡中
					bitmap_bigpic= SDCardHelper.loadImgFromSDCard(1,imageUrl1);
					if (bitmap_bigpic!=null){
						holder3.iv_bigpic.setImageBitmap(bitmap_bigpic);
					}else {
						holder3.iv_bigpic.setTag(imageUrl1);
						NUtils.get(1,imageUrl1,new NUtils.CallBitmap() {
							@Override
							public void responseBitmap(int id, String url, Bitmap bitmap) {
								ImageView image=(ImageView)parent.findViewWithTag(url);
								if (image != null){
									image.setImageBitmap(bitmap);
									//往储存图片的列表中添加图片
									lruCache.put(SDCardHelper.getFileName(url),bitmap);
									//保存图片到sdcard
									SDCardHelper.saveFileToSDCard(bitmap,url);
								}
							}
						});
					}
				}
				break;
			}
			// Text rows load no images.
			case TYPE_TEXT:	
				holder4.tv_text_title.setText(title);
				holder4.tv_text_time.setText(time);
				holder4.tv_text_read.setText(read);
				break;
			default:break;
		}
		return convertView;
	}

	/**
	 * Child views of the three-picture layout, found once at inflation so that later binds skip
	 * findViewById.
	 */
	private static class ViewHolder2 {
		ImageView iv_threepic1,iv_threepic2,iv_threepic3;
		TextView tv_threepic_title,tv_threepic_time,tv_threepic_read;
	}
	private static class ViewHolder3 {
		ImageView iv_bigpic;
		TextView  tv_bigpic_title,tv_bigpic_time,tv_bigpic_read;
	}
	private static class ViewHolder4 {
		TextView  tv_text_title,tv_text_time,tv_text_read;
	}

	private static class ViewHolder1 {
		ImageView iv_singlepic;
		TextView  tv_singlepic_title,tv_singlepic_time,tv_singlepic_read;
	}

	/**
	 * Turns epoch millis into a label. A different calendar year gives yyyy-MM-dd; otherwise more
	 * than 24 hours ago gives MM-dd HH:mm. More than an hour gives whole hours, e.g. 9,000,000 ms
	 * is 2.5 h and shows as 2小时前. More than a minute gives whole minutes, and anything shorter
	 * gives 刚刚. The checks are strict, so exactly 3,600,000 ms falls to the minute branch and
	 * reads 60分钟前.
	 */
	private String getShowTime(long itimes){
		long times=System.currentTimeMillis();
		String uT;
		Date itimeDate=new Date(itimes);
		Date nowDate=new Date(times);
		long diffT=times-itimes;
		int sT;
		// Years are compared in the default time zone; a future time in the same year has a
		// negative diffT and reads 刚刚.
		if(itimeDate.getYear()!=nowDate.getYear()){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			uT=formatter.format(itimeDate);
		}else{
			if(diffT>1000*3600*24){
				SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm");
				uT=formatter.format(itimeDate);
			}else {
				if(diffT>1000*60*60){
					sT=(int) (diffT/(1000*60*60));
					uT=sT+"小时前";
				}else{
					if(diffT>1000*60){
						sT=(int)(diffT/(1000*60));
						uT=sT+"分钟前";
					}else{
						uT="刚刚";
					}
				}
			}

		}
		return uT;
	}

}
