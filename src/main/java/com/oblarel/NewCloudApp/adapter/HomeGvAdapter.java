/*
 * Supplies the cells of the home grid, either from a module array or from twelve built-in entries.
 * images and names are parallel arrays indexed by position that serve as defaults and fallbacks.
 * Module titles replace the names, and module icons are loaded through FileUtils.loadIcon with the
 * matching built-in image. Views are recycled through a ViewHolder kept in the view's tag.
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
import com.oblarel.NewCloudApp.beans.SaveHomeModule;
import com.oblarel.NewCloudApp.tools.FileUtils;

public class HomeGvAdapter extends BaseAdapter {

    private String TAG = "HomeGvAdapter";
    private Context context;
    private SaveHomeModule[] modules = null;
    /**
     * Built-in icons, where index i belongs with names[i].
     */
    private int[] images = {
            R.drawable.home_gv_add_voucher, R.drawable.home_gv_sel_voucher,
            R.drawable.home_gv_voucher_attachment, R.drawable.home_gv_settle_acc,
            R.drawable.home_gv_as_amount, R.drawable.home_gv_itemized_acc,
            R.drawable.home_gv_cash_deposit, R.drawable.home_gv_balance_sheet,
            R.drawable.home_gv_profit_statement, R.drawable.home_gv_cash_flow_statement,
            R.drawable.home_gv_computer, R.drawable.home_gv_more
    };

    private String[] names = {
            "新增凭证", "查看凭证", "凭证附件", "期末结账",
            "科目余额表", "明细账", "出纳", "资产负债表",
            "利润表", "现金流量表", "电脑专业版", "更多"
    };

    /**
     * Passed unchanged to every FileUtils.loadIcon call.
     */
    private long deadTime;

    public HomeGvAdapter(Context context,SaveHomeModule[] modules,long deadTime) {
        this.context = context;
        this.modules = modules;
        this.deadTime = deadTime;
    }

    @Override
    public int getCount() {
        // A null array shows the 12 defaults; a non-null array sets the count, and modules past 12
        // have no default image or name of their own.
        return modules == null ? images.length : modules.length;
    }

    @Override
    public Object getItem(int position) {
        // Indexes modules directly, so it relies on a non-null array.
        return modules[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new view gets its holder stored as its tag, and a recycled view reuses that holder, so
        // findViewById runs once per inflated view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_home, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An empty array yields a count of zero, so in practice the default branch runs when
        // modules is null.
        if (modules != null&&modules.length!=0) {
            SaveHomeModule module = modules[position];
            String title = module.getModuleTitle();
            // A null or empty title falls back to the default name for the position, or to an
            // empty string past the twelve defaults, e.g. at position 14.
            viewHolder.textView.setText(title==null||title.length()==0?(position<names.length?names[position]:""):title);
            String url = module.getUrl();
            // Without a url the image is not set, so a recycled view keeps the previous icon.
            // The default image at this position, or the last one past the defaults, is handed to
            // loadIcon alongside deadTime.
            if(url!=null&&url.length()!=0){
                url = module.getBaseUrl()+url;
                FileUtils.loadIcon(context,url,viewHolder.imageView,images[Math.min(position,images.length-1)],deadTime);
            }
        } else {
            viewHolder.textView.setText(names[position]);
            viewHolder.imageView.setImageResource(images[position]);
        }
        return convertView;
    }

    /**
     * Holds the icon and label views of one grid cell.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(View view){
            imageView = (ImageView) view.findViewById(R.id.iv_gv_home);
            textView = (TextView) view.findViewById(R.id.tv_gv_home);
        }
    }
}
