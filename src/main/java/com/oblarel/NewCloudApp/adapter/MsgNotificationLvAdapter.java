/*
 * Binds a list of MsgNotifications to swipeable list rows and handles each row's actions. getView
 * fills a row from the item's announcement, shows the flag indicator when the flag is 0, and wires
 * three targets: the row body, the swipe-revealed delete area and the checkbox. A row body click
 * either reports a selection change through ShoppingCarIface when the announcement is in edit
 * mode, or calls getData, which opens a detail screen and sends a PUT for the item. The delete
 * area calls delete, which sends a DELETE and drops the item on success. changeNum counts flag-0
 * items acted on and is handed out by sendData, while sets tracks open swipe rows so that opening
 * one closes those already open.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.activity.MsgNotificationDetailActivity;
import com.oblarel.NewCloudApp.beans.MsgNotifications;
import com.oblarel.NewCloudApp.myInterface.GetList;
import com.oblarel.NewCloudApp.tools.CallServer;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.DateUtil;
import com.oblarel.NewCloudApp.tools.Methods;
import com.oblarel.NewCloudApp.tools.SwipeListLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.SimpleResponseListener;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MsgNotificationLvAdapter extends BaseAdapter {
    private Context context;
    private List<MsgNotifications> list=null;
    /**
     * Swipe rows currently open; MyOnSlipStatusListener adds and removes entries, and onScroll
     * empties it.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    /**
     * Incremented when a flag-0 row's delete area is clicked and when a read request for a flag-0
     * row succeeds; it never decreases and is read out by sendData.
     */
    private int changeNum;
    public ShoppingCarIface shoppingCarIface;
    /**
     * Overwritten from the device MAC by delete and getData before each request; null when no MAC
     * is returned.
     */
    private String appUserId;
    /**
     * Hex digit table: a character's index in this string is its value, used to read the MAC as a
     * base-16 number.
     */
    private static final String C_CODES_STRING = "0123456789abcdef";

    public MsgNotificationLvAdapter(Context context,List<MsgNotifications> list){
        this.context = context;
        this.list = list;
    }
    @Override
    public int getCount() {
        int cnt =0;
        if(list!=null){
            cnt = list.size();
        }
        return cnt;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if(convertView!=null){
            view = convertView;
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_lv_msgnotification,parent,false);
        }
        // The holder stored in the view tag lets a recycled row skip the findViewById lookups; a
        // freshly inflated view has no tag yet, so one is built and stored.
        ViewHolder holder = (ViewHolder) view.getTag();
        if(holder == null) {
            holder = new ViewHolder();
            holder.imageView =(ImageView) view.findViewById(R.id.iv_msgnotify_flag);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_msgnotify_title);
            holder.tv_content = (TextView) view.findViewById(R.id.tv_msgnotify_content);
            holder.tv_time = (TextView)view.findViewById(R.id.tv_msgnotify_time);
            holder.ll = (LinearLayout)view.findViewById(R.id.iv_ll);
            holder.delete = (RelativeLayout)view.findViewById(R.id.delete);
            holder.sllCollect = (SwipeListLayout) view.findViewById(R.id.sll_collect);
            holder.check = (CheckBox)view.findViewById(R.id.check);
            view.setTag(holder);
        }

        // Flag 0 shows the indicator image; INVISIBLE rather than GONE keeps the image's space in
        // the layout either way.
        if (list.get(position).getFlag()==0){
            holder.imageView.setVisibility(View.VISIBLE);
        }else{
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        String title = list.get(position).getAnnouncement().getTitle();
        holder.tv_title.setText(title);
        String content = list.get(position).getAnnouncement().getBody();
        holder.tv_content.setText(content);
        String time = list.get(position).getAnnouncement().getModifiedDate();
        holder.tv_time.setText(DateUtil.changeDateTwo(time));
        // Listeners are set again on every bind because a recycled view may have shown another
        // position; each one captures this call's position. In edit mode the click reports the
        // opposite of the current checked state so the host can toggle the item; otherwise the
        // item is opened.
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).getAnnouncement().isEdit()){
                    if (list.get(position).getAnnouncement().isChecked()){
                        shoppingCarIface.getPosition(position,false);
                    }else{
                        shoppingCarIface.getPosition(position,true);
                    }
                }else{
                    getData(position);
                }
            }
        });
        // changeNum is incremented before the DELETE is sent, so a flag-0 item is counted even if
        // the request later fails.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(list.get(position).getFlag()==0){
                    changeNum++;
                }
                delete(position);
            }
        });
        final ViewHolder finalHolder = holder;
        // The checkbox already holds its new state when onClick runs, so that state goes straight
        // to the callback; shoppingCarIface must be set through setListener before any checkbox or
        // edit-mode click.
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(finalHolder.check.isChecked()){//选中
                    shoppingCarIface.getPosition(position,true);
                }else{//取消
                    shoppingCarIface.getPosition(position,false);
                }
            }
        });
        // Visibility and checked state are reset on every bind so a recycled row does not keep the
        // previous item's checkbox.
        if(list.get(position).getAnnouncement().isEdit()){
            holder.check.setVisibility(View.VISIBLE);
        }else{
            holder.check.setVisibility(View.GONE);
        }
        if(list.get(position).getAnnouncement().isChecked()){
            holder.check.setChecked(true);
        }else{
            holder.check.setChecked(false);
        }
        // Each bind installs a new listener tied to this row's swipe layout so its open and close
        // events reach sets.
        holder.sllCollect.setOnSwipeStatusListener(new MyOnSlipStatusListener(holder.sllCollect));
        return view;
    }
    class ViewHolder{
        RelativeLayout delete;
        ImageView imageView;
        SwipeListLayout sllCollect;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        LinearLayout ll;
        CheckBox check;
    }
    public void setListener(ShoppingCarIface shoppingCarIface){
        this.shoppingCarIface = shoppingCarIface;
    }
    /**
     * Selection callback: getPosition receives the row position and the requested checked state.
     */
    public interface ShoppingCarIface{
        void getPosition(int position,boolean check);
        void getAdd(int position,boolean check);
    }
    /**
     * Removes by index and redraws the list; the index must be valid for the list as it is now.
     */
    public void deleteData(int position){
        list.remove(position);
        notifyDataSetChanged();
    }
    public void delete(final int position){

        // MAC to number: colons are stripped and the hex digits summed right to left with weights
        // 16^0, 16^1 and so on. For "00:00:00:00:01:0a" the digits "00000000010a" give 10·1 + 0·16
        // + 1·256 = 266, so appUserId becomes "266". Math.pow yields a double, and the compound +=
        // narrows each sum back to long.
        String macAddress = Methods.getMac();
        long mmd = 0;
        if(macAddress!=null && macAddress.length()>0) {
            String mac = macAddress.replaceAll(":", "");
            char[] ca = mac.toCharArray();
            int i, k = ca.length;
            for (i = k - 1; i >= 0; i--) {
                mmd += C_CODES_STRING.indexOf(ca[i]) * Math.pow(16, k - i - 1);
            }
            appUserId = String.valueOf(mmd);
        }else
            appUserId = null;
        SharedPreferences shared = context.getSharedPreferences("lemonacc",Context.MODE_PRIVATE);
        String token_type=shared.getString("token_type",null);
        String token=Methods.refreshToken(context);//获取token

        // The Authorization value is the stored token type, a space, then the token from
        // Methods.refreshToken.
        String url= token_type+" "+token;

        String usersn = shared.getString("usersn", null);
        // The item object itself is kept so the success callback can find it again even if rows
        // before it were removed while the request was in flight.
        final MsgNotifications item = list.get(position);
        String request_url=Config.MsgDeleteUrl(appUserId,item.getAnnouncement().getAncmSn(),usersn);
        StringRequest mStringRequest = new StringRequest(request_url, RequestMethod.DELETE);
        mStringRequest.addHeader("Authorization",url);
        mStringRequest.add("AppUserId",appUserId);
        mStringRequest.add("AncmSn", item.getAnnouncement().getAncmSn());
        mStringRequest.add("UserSn",usersn);
        CallServer.getInstance().request(0, mStringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // indexOf finds the item's current index; if it is no longer in the list the
                // callback does nothing.
                int index = list.indexOf(item);
                if (index >= 0) {
                    deleteData(index);
                }


            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }
    public void getData(final int position){
        // Same MAC-to-number conversion as in delete.
        String macAddress = Methods.getMac();
        long mmd = 0;
        if(macAddress!=null && macAddress.length()>0) {
            String mac = macAddress.replaceAll(":", "");
            char[] ca = mac.toCharArray();
            int i, k = ca.length;
            for (i = k - 1; i >= 0; i--) {
                mmd += C_CODES_STRING.indexOf(ca[i]) * Math.pow(16, k - i - 1);
            }
            appUserId = String.valueOf(mmd);
        }else
            appUserId = null;
        String url = list.get(position).getAnnouncement().getLink();
        // A non-empty link is opened in DetailActivity; otherwise the body, creation date and
        // title are passed to MsgNotificationDetailActivity.
        if(url!=null&&url.length()>0){
            Intent intent = new Intent(context,DetailActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("titlestyle",1);
            intent.putExtra("title","消息详情");
            context.startActivity(intent);
        }else{
            Intent intent = new Intent(context,MsgNotificationDetailActivity.class);
            String text = list.get(position).getAnnouncement().getBody();
            intent.putExtra("content",text);
            intent.putExtra("time",list.get(position).getAnnouncement().getCreatedDate());
            intent.putExtra("title",list.get(position).getAnnouncement().getTitle());
            context.startActivity(intent);
        }
        // The PUT is sent after the screen is started, so the detail opens whether or not the
        // request succeeds.
        String request_url=Config.MsgReadUrl;
        StringRequest mStringRequest = new StringRequest(request_url,RequestMethod.PUT);
        SharedPreferences shared = context.getSharedPreferences("lemonacc",Context.MODE_PRIVATE);
        String token_type=shared.getString("token_type",null);
        String token=Methods.refreshToken(context);//获取token
        String request_url1=token_type+" "+token;
        mStringRequest.addHeader("Authorization",request_url1);
        mStringRequest.add("AppUserId",appUserId);
        mStringRequest.add("AncmSn", list.get(position).getAnnouncement().getAncmSn());
        // Request code 1 here and 0 in delete are the what values the server helper passes back to
        // the listener.
        CallServer.getInstance().request(1, mStringRequest, new SimpleResponseListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                super.onSucceed(what, response);
                // Only a first successful read of a flag-0 item is counted; once the flag is 1
                // later reads add nothing.
                if(list.get(position).getFlag()==0)
                    changeNum++;
                list.get(position).setFlag(1);
                // The list slot is replaced by a new MsgNotifications carrying flag 1 and the same
                // announcement and type, then the list is redrawn so the indicator hides.
                MsgNotifications model = new MsgNotifications();
                model.setFlag(1);
                model.setAnnouncement(list.get(position).getAnnouncement());
                model.setAncmType(list.get(position).getAncmType());
                list.set(position,model);
                notifyDataSetChanged();

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                super.onFailed(what, response);
            }
        });
    }
    /**
     * Hands the accumulated changeNum to the caller's GetList.
     */
    public void sendData(GetList getList){
        getList.getData(changeNum);
    }
    /**
     * Closes every swipe row in sets, with animation, when the list scrolls.
     */
    public void onScroll(){
        if(sets.size()>0){
            for (SwipeListLayout s : sets) {
                s.setStatus(SwipeListLayout.Status.Close, true);
                sets.remove(s);
            }
        }
    }
    /**
     * Keeps sets in step with one swipe row: when it opens, rows already in sets are closed and
     * removed and this one is added; any other status removes it.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener{
        private SwipeListLayout slipListLayout;
        public MyOnSlipStatusListener(SwipeListLayout slipListLayout){
            this.slipListLayout = slipListLayout;
        }
        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);
            } else {
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {

        }
    }
}
