/*
 * Lists saved favourites of two kinds: news items (colType 1001) and everything else, each with
 * its own layout and holder class kept under a separate view tag key. A row's image is looked up
 * by file name in an in-memory LRU cache, then on the SD card, then downloaded. The download
 * callback finds its ImageView by URL tag and stores the bitmap in both the cache and the card.
 * Swiping a row open closes the rows recorded in a shared set, which onScroll also empties.
 * Tapping the delete area sends a DELETE request and drops the item on success, and tapping the
 * row opens a detail page chosen by type.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.beans.Collects;
import com.oblarel.NewCloudApp.tools.BitmapUtils;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.NUtils;
import com.oblarel.NewCloudApp.tools.SDCardHelper;
import com.oblarel.NewCloudApp.tools.SpUtils;
import com.oblarel.NewCloudApp.tools.SwipeListLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectLvAdapter extends BaseAdapter {
    /**
     * These are the values returned by getItemViewType, so they must stay within 0 to
     * getViewTypeCount() - 1.
     */
    private static final int NEWS = 0;
    private static final int PROD = 1;

    /**
     * Holder for news rows, stored on the row view under R.id.tag_title.
     */
    private static class ViewHolder1 {
        ImageView imageView;
        TextView tv_title;
        RelativeLayout rlDelect;
        RelativeLayout rlNewsItem;
        SwipeListLayout sllCollect;
    }

    /**
     * Holder for product rows, stored under R.id.tag_content.
     */
    private static class ViewHolder2 {
        ImageView imageView;
        TextView tv_name;
        TextView tv_price;
        RelativeLayout rlDelect;
        RelativeLayout rlProdItem;
        SwipeListLayout sllCollect;
    }

    private Context context;
    private List<Collects> list = null;

    /**
     * Rows reported open by their swipe listeners, shared by every row's listener and by onScroll.
     */
    private Set<SwipeListLayout> sets = new HashSet<>();
    /**
     * Keys are file names derived from image URLs by SDCardHelper.getFileName, and values are
     * bitmaps.
     */
    private LruCache<String, Object> lruCache;
    private String TAG = "CollectLvAdapter";


    public CollectLvAdapter(Context context, List<Collects> list) {
        this.context = context;
        this.list = list;

        // LruCache counts bitmap bytes through sizeOf, so the cache holds up to a tenth of the heap.
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 10);
        lruCache = BitmapUtils.newCache(maxSize);  //图片缓存
    }

    @Override
    public int getItemViewType(int position) {
        // Only colType 1001 selects the news layout. Every other colType, course and book
        // favourites included, uses the product layout.
        int result;
        if (list.get(position).getColType() == 1001) {
            result = NEWS;
        } else {
            result = PROD;
        }
        return result;
    }


    @Override
    public int getViewTypeCount() {
        // ListView hands back a convertView only of the same type. So a recycled view always
        // carries the holder tag for that type.
        return 2;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list yields zero rows rather than failing.
        if (list != null) {
            count = list.size();
        }
        return count;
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        int type = getItemViewType(position);

        final Collects collects = list.get(position);
        String name = collects.getTitle();

        // Only the holder matching the type gets filled or fetched; the other one is not used for
        // this row.
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        if (convertView == null) {
            holder1 = new ViewHolder1();
            holder2 = new ViewHolder2();
            switch (type) {
                case NEWS:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_collect_news, parent, false);
                    holder1.imageView = convertView.findViewById(R.id.iv_collect_news);
                    holder1.tv_title = convertView.findViewById(R.id.tv_collect_news_name);
                    holder1.sllCollect = convertView.findViewById(R.id.sll_collect);
                    holder1.rlDelect = (RelativeLayout) convertView.findViewById(R.id.rl_news_delete);
                    holder1.rlNewsItem = convertView.findViewById(R.id.rl_news_item);
                    convertView.setTag(R.id.tag_title, holder1);
                    break;
                case PROD:
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_collect_prod, parent, false);
                    holder2.imageView = convertView.findViewById(R.id.iv_collect_prod);
                    holder2.tv_name = (TextView) convertView.findViewById(R.id.tv_collect_prod_name);
                    holder2.tv_price = (TextView) convertView.findViewById(R.id.tv_collect_prod_price);
                    holder2.sllCollect = convertView.findViewById(R.id.sll_collect);
                    holder2.rlDelect = (RelativeLayout) convertView.findViewById(R.id.rl_prod_delete);
                    holder2.rlProdItem = (RelativeLayout) convertView.findViewById(R.id.rl_prod_item);
                    convertView.setTag(R.id.tag_content, holder2);
                    break;
            }
        } else {
            switch (type) {
                case NEWS:
                    holder1 = (ViewHolder1) convertView.getTag(R.id.tag_title);
                    break;
                case PROD:
                    holder2 = (ViewHolder2) convertView.getTag(R.id.tag_content);
                    break;
            }
        }

        // The URL doubles as the ImageView's tag. The download callback looks the view up through
        // parent.findViewWithTag(url), so a row rebound to another URL no longer matches.
        final String url = collects.getPic();
        switch (type) {
            case NEWS:
                //一个控件上设置多个事件,且互不影响
                holder1.sllCollect.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder1.sllCollect));
                holder1.rlDelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleFavor(position, collects);
                    }
                });
                holder1.rlNewsItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(position, collects);
                    }
                });

                holder1.tv_title.setText(name);

                // The tag is set before the null check, so a row without a picture carries a null
                // tag and no pending download can match it.
                holder1.imageView.setTag(url);
                if (url == null) {
                    //没有图片
                    holder1.imageView.setImageResource(R.drawable.logo);
                    return convertView;
                }

                //有图片
                Bitmap bitmap = (Bitmap) lruCache.get(SDCardHelper.getFileName(url));
                // On a cache hit the row is done and neither the card nor the network is touched.
                if (bitmap != null) {
                    holder1.imageView.setImageBitmap(bitmap);
                    return convertView;
                }

                //读取sd卡图片
                bitmap = SDCardHelper.loadImgFromSDCard(1, url);
                // A bitmap read from the card is displayed without being put into lruCache.
                if (bitmap != null) {
                    holder1.imageView.setImageBitmap(bitmap);
                } else {
                    //下载网络图片
                    holder1.imageView.setTag(url);
                    // Request id 1 is passed through. The callback's url parameter shadows the
                    // outer one and is used for the tag lookup and cache key.
                    NUtils.get(1, url, new NUtils.CallBitmap() {
                        @Override
                        public void responseBitmap(int what, String url, final Bitmap bitmap) {
                            // A null result means no view in the list currently shows this URL. In
                            // that case the bitmap is neither displayed, cached nor written to the
                            // card.
                            ImageView image = (ImageView) parent.findViewWithTag(url);
                            if (image != null) {
                                image.setImageBitmap(bitmap);
                                lruCache.put(SDCardHelper.getFileName(url), bitmap);
                                SDCardHelper.saveFileToSDCard(bitmap, url);
                            }
                        }
                    });
                }
                break;
            case PROD:
                // Same sequence as the news branch: listeners, texts, then cache, card and network
                // lookup for the picture.
                Bitmap bitmap2 = null;
                //一个控件上设置多个事件,且互不影响
                holder2.sllCollect.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder2.sllCollect));
                holder2.rlDelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancleFavor(position, collects);
                    }
                });
                holder2.rlProdItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(position, collects);
                    }
                });

                holder2.tv_name.setText(name);
                Log.e(TAG, "collects.getPrice():" + collects.getPrice());
                // The price is shown exactly as getPrice returns it, after a yuan sign.
                holder2.tv_price.setText("¥" + collects.getPrice());

                holder2.imageView.setTag(url);
                if (url == null) {
                    //没有图片
                    holder2.imageView.setImageResource(R.drawable.logo);
                    return convertView;
                }

                //有图片
                bitmap2 = (Bitmap) lruCache.get(SDCardHelper.getFileName(url));
                if (bitmap2 != null) {
                    holder2.imageView.setImageBitmap(bitmap2);
                    return convertView;
                }

                bitmap2 = SDCardHelper.loadImgFromSDCard(1, url);//读取sd卡图片
                if (bitmap2 != null) {
                    holder2.imageView.setImageBitmap(bitmap2);
                } else {
                    //下载网络图片
                    holder2.imageView.setTag(url);
                    NUtils.get(1, url, new NUtils.CallBitmap() {
                        @Override
                        public void responseBitmap(int what, String url, final Bitmap bitmap) {
                            ImageView image = (ImageView) parent.findViewWithTag(url);
                            if (image != null) {
                                image.setImageBitmap(bitmap);
                                lruCache.put(SDCardHelper.getFileName(url), bitmap);
                                SDCardHelper.saveFileToSDCard(bitmap, url);
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
        return convertView;
    }


    /**
     * One instance per bind, holding the row's layout so that row can be added to or removed from
     * the shared set.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // When a row opens, every tracked row is closed with animation and dropped, then the
            // new row is recorded. Any other status removes the row from the set if present.
            if (status == SwipeListLayout.Status.Open) {
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout)) {
                    sets.remove(slipListLayout);
                }
            }
        }

        @Override
        public void onStartOpenAnimation() {

        }

        @Override
        public void onStartCloseAnimation() {

        }
    }

    /**
     * The target is chosen first by colType, then by prodType: 1001 is news with an empty title,
     * prodType 2010 is a course, and anything else is a book. The item id is appended to the
     * matching base URL, so a course with itemId 42 opens Config.CourseDetailUrl + "42". Every
     * case uses titlestyle 2.
     */
    private void openDetail(int position, Collects collects) {
        Intent intent = new Intent(context, DetailActivity.class);
        if (list.get(position).getColType() == 1001) {
            intent.putExtra("url", Config.NewsDetailUrl + collects.getItemId());
            intent.putExtra("titlestyle", 2);
            intent.putExtra("title", "");
        } else if (list.get(position).getProdType() == 2010) {
            //课程
            intent.putExtra("url", Config.CourseDetailUrl + collects.getItemId());
            intent.putExtra("titlestyle", 2);
            intent.putExtra("title", "课程详情");
        } else {
            intent.putExtra("url", Config.BookDetailUrl + collects.getItemId());
            intent.putExtra("titlestyle", 2);
            intent.putExtra("title", "书籍详情");
        }
        context.startActivity(intent);

    }

    /**
     * Closes and forgets every row recorded as open, for use when the list scrolls.
     */
    public void onScroll() {
        if (sets.size() > 0) {
            for (SwipeListLayout s : sets) {
                s.setStatus(SwipeListLayout.Status.Close, true);
                sets.remove(s);
            }
        }
    }

    /**
     * For colType 1001 and itemId 7, the request is DELETE on Config.CollectUrl +
     * "?colType=1001&itemID=7".
     */
    private void cancleFavor(final int position, final Collects collects) {
        StringRequest request = new StringRequest(Config.CollectUrl + "?colType=" + collects.getColType() + "&itemID=" + collects.getItemId(), RequestMethod.DELETE);
        // The header value is the stored token type, a space, then the token returned by
        // Methods.refreshToken.
        String token = SpUtils.getString("token_type", null) + " " + Methods.refreshToken(context);
        request.addHeader("Authorization", token);
        CallServer.getInstance().request(1, request, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                try {
                    JSONObject jsonObject = new JSONObject(response.get());
                    int code = jsonObject.optInt("code");
                    // Only code 1000 removes the item. Any other code, an unparsable body or a
                    // failed request leaves the list unchanged.
                    if (code == 1000) {
                        // The row is removed by its item, so earlier changes to the list before
                        // the reply do not affect which row goes.
                        list.remove(collects);
                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }

}
