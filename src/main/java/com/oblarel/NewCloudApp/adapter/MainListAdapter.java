/*
 * Binds comment-list items to rows of the inherited SingleAdapter, setting title, edit date,
 * picture and read count. Each field is set only when present, so a recycled row keeps its earlier
 * value for any missing one.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.wang.avi.R;
import com.oblarel.NewCloudApp.beans.CommentList;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

public class MainListAdapter extends SingleAdapter<CommentList.DataBean>{
    public MainListAdapter(Context context, List<CommentList.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindData(ViewHolder holder, CommentList.DataBean who, int position) {
        TextView title = (TextView) holder.getView(R.id.title);//标题
        TextView time = (TextView) holder.getView(R.id.time);//时间
        ImageView img = (ImageView) holder.getView(com.oblarel.NewCloudApp.accountant.R.id.img);
        TextView read = (TextView) holder.getView(com.oblarel.NewCloudApp.accountant.R.id.read);//阅读数量

        if(who.getTitle()!=null){
            title.setText(who.getTitle());
        }
        if(who.getEditDate()!=null){
            time.setText(who.getEditDate());
        }
        if(who.getPicShare()!=null){
            setImageBitmap(img,who.getPicShare());
        }
        // The shown count adds the starting count to the real one, e.g. 100 and 5 give "105". With
        // no real reads the view is left untouched.
        if(who.getRealReadTimes()!=0){
            read.setText(""+(who.getStartReadTimes()+who.getRealReadTimes()));
        }
    }
}
