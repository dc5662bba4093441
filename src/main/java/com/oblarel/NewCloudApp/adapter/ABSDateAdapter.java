/*
 * Binds year rows for a month picker. Each row shows the year with a 年 suffix and twelve month
 * cells taken from the row layout's children, ordered December first. bindData resets every cell,
 * darkens the cells whose month entry is used, then marks selected and checked entries with their
 * own backgrounds. Taps on used cells go to a DateSelectIface set through setListener, along with
 * the list index and month. The shared isOne flag tells that listener whether this is the first
 * accepted tap since the adapter was built.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.ABSFinalDate;
import com.oblarel.NewCloudApp.beans.ABSResetDate;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

/**
 *
 * 年份和月份的适配器
 *
 */
public class ABSDateAdapter extends SingleAdapter<ABSFinalDate> {
    /**
     * Receives tap reports. The click handlers call it without a null check, so it must be set
     * before any used cell is tapped.
     */
    public DateSelectIface shoppingCarIface;
    /**
     * Used for every color and drawable lookup in bindData.
     */
    private Context context;
    /**
     * True until the first tap on a used cell in any row. Each handler passes the current value
     * and then clears it, and nothing in this class sets it back, so the listener sees true at
     * most once per adapter instance.
     */
    private boolean isOne = true;

    public ABSDateAdapter(Context context, List<ABSFinalDate> data, int layoutResId) {
        super(context, data, layoutResId);
        this.context = context;
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    public void setListener(DateSelectIface shoppingCarIface) {
        this.shoppingCarIface = shoppingCarIface;
    }

    /**
     * Styles one year row in passes whose order matters: reset all twelve cells, darken used
     * months, apply the selected and checked backgrounds, then attach click handlers.
     * item.getDates() must hold at least twelve entries, and the layout at least twelve TextView
     * children, or binding fails with an exception.
     */
    @Override
    protected void bindData(ViewHolder holder, final ABSFinalDate item, final int position) {

        TextView year = (TextView) holder.getView(R.id.year);
        RelativeLayout layout = (RelativeLayout) holder.getView(R.id.layout);
        // The year value is joined as it is, with no padding or formatting, before the 年 suffix.
        year.setText(item.getYear() + "年");

        // Child k (0-based) stands for month 12 − k: child 0 is December and child 11 is January.
        // That is why the switches below send month m to textView(13 − m).
        TextView textView1 = (TextView) layout.getChildAt(0);
        TextView textView2 = (TextView) layout.getChildAt(1);
        TextView textView3 = (TextView) layout.getChildAt(2);
        TextView textView4 = (TextView) layout.getChildAt(3);
        TextView textView5 = (TextView) layout.getChildAt(4);
        TextView textView6 = (TextView) layout.getChildAt(5);
        TextView textView7 = (TextView) layout.getChildAt(6);
        TextView textView8 = (TextView) layout.getChildAt(7);
        TextView textView9 = (TextView) layout.getChildAt(8);
        TextView textView10 = (TextView) layout.getChildAt(9);
        TextView textView11 = (TextView) layout.getChildAt(10);
        TextView textView12 = (TextView) layout.getChildAt(11);

        // Every cell starts grey (textNull). The later passes only add color and backgrounds, so
        // without this reset a cell would keep whatever styling these views had from any earlier
        // bind.
        textView1.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView2.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView3.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView4.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView5.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView6.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView7.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView8.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView9.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView10.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView11.setTextColor(ContextCompat.getColor(context, R.color.textNull));
        textView12.setTextColor(ContextCompat.getColor(context, R.color.textNull));

        // bg_dialog_change is the unselected background. The select and check passes replace it
        // only on the cells they match.
        textView1.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView2.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView3.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView4.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView5.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView6.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView7.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView8.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView9.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView10.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView11.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));
        textView12.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_dialog_change));

      /*想要变色，首先要判断数据是否是可使用的
      是：文字变深色
      否：文字不变色*/
        for (int i = 0; i < 12; i++) {
            // The month comes from the entry, not from i, so the coloring works whatever order the
            // entries are stored in.
            int pos = item.getDates().get(i).getMonth();

            // Example: a used entry for month 3 darkens textView10 (13 − 3), and an unused one
            // leaves that cell grey. A month outside 1–12 matches no case and changes nothing.
            switch (pos) {
                case 1:
                    if (item.getDates().get(i).isUsed()) {
                        textView12.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 2:
                    if (item.getDates().get(i).isUsed()) {
                        textView11.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 3:
                    if (item.getDates().get(i).isUsed()) {
                        textView10.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 4:
                    if (item.getDates().get(i).isUsed()) {
                        textView9.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 5:
                    if (item.getDates().get(i).isUsed()) {
                        textView8.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 6:
                    if (item.getDates().get(i).isUsed()) {
                        textView7.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 7:
                    if (item.getDates().get(i).isUsed()) {
                        textView6.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 8:
                    if (item.getDates().get(i).isUsed()) {
                        textView5.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 9:
                    if (item.getDates().get(i).isUsed()) {
                        textView4.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 10:
                    if (item.getDates().get(i).isUsed()) {
                        textView3.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 11:
                    if (item.getDates().get(i).isUsed()) {
                        textView2.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
                case 12:
                    if (item.getDates().get(i).isUsed()) {
                        textView1.setTextColor(ContextCompat.getColor(context, R.color.colorText));
                    }
                    break;
            }

            //还需要根据点击将某一个月的背景设为选中状态
            for (int j = 0; j < item.getDates().size(); j++) {
                // isSelect and isCheck are tested separately, so one entry can go through both
                // branches.
                if (item.getDates().get(j).isSelect()) {
                    int which = item.getDates().get(j).getMonth();
                    // Runs on every pass of the outer loop, so one bind logs each selected month
                    // twelve times.
                    Log.e("zc", "which: " + which);
                    switch (which) {
                        case 1:
                            // Example: a selected entry with month 1 gives textView12, the last
                            // child, the date_select_bg background and white text.
                            textView12.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView12.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 2:
                            textView11.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView11.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 3:
                            textView10.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView10.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 4:
                            textView9.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView9.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 5:
                            textView8.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView8.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 6:
                            textView7.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView7.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 7:
                            textView6.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView6.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 8:
                            textView5.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView5.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 9:
                            textView4.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView4.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 10:
                            textView3.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView3.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 11:
                            textView2.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView2.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        case 12:
                            textView1.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                            textView1.setTextColor(ContextCompat.getColor(context, R.color.white));
                            break;
                        default:
                            break;
                    }
                }

                // This runs after the selected branch for the same entry. An entry that is both
                // selected and checked therefore ends with date_select_check_bg and keeps its
                // white text. Being checked alone changes only the background.
                if (item.getDates().get(j).isCheck()) {
                    int who = item.getDates().get(j).getMonth();
                    // Logged as often as the selected months above, once per outer pass.
                    Log.e("zc", "who: " + who);
                    switch (who) {
                        case 1:
                            textView12.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 2:
                            textView11.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 3:
                            textView10.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 4:
                            textView9.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 5:
                            textView8.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 6:
                            textView7.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 7:
                            textView6.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 8:
                            textView5.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 9:
                            textView4.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 10:
                            textView3.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 11:
                            textView2.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        case 12:
                            textView1.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_check_bg));
                            break;
                        default:
                            break;
                    }
                }
            }

            // Each outer iteration installs the same twelve handlers again, and the last one
            // stays. Unlike the styling passes, the handlers find the entry by list index:
            // textView1 reads entry 0 and reports month 12, and textView12 reads entry 11 and
            // reports month 1. They agree with the colors only when the entries are stored
            // December first.
            textView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a cell whose entry is not used does nothing, and isOne stays as it
                    // is.
                    if (item.getDates().get(0).isUsed()) {
                        textView1.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        // Reports the row position, the entry index (0) and the month (12). Across
                        // all handlers month = 12 − index, so textView3 sends index 2 and month
                        // 10. Only the view is restyled here; no entry flag changes, so the next
                        // bind styles the cell from isSelect and isCheck alone.
                        shoppingCarIface.getPosition(position, 0, 12, isOne);
                        // Cleared after the call, not before, so the first accepted tap itself
                        // reports true.
                        isOne = false;
                    }
                }
            });

            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(1).isUsed()) {
                        textView2.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 1, 11, isOne);
                        isOne = false;
                    }
                }
            });

            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(2).isUsed()) {
                        textView3.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 2, 10, isOne);
                        isOne = false;
                    }
                }
            });

            textView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(3).isUsed()) {
                        textView4.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 3, 9, isOne);
                        isOne = false;
                    }
                }
            });

            textView5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(4).isUsed()) {
                        textView5.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 4, 8, isOne);
                        isOne = false;
                    }
                }
            });

            textView6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(5).isUsed()) {
                        textView6.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 5, 7, isOne);
                        isOne = false;
                    }
                }
            });

            textView7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(6).isUsed()) {
                        textView7.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 6, 6, isOne);
                        isOne = false;
                    }
                }
            });

            textView8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(7).isUsed()) {
                        textView8.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 7, 5, isOne);
                        isOne = false;
                    }
                }
            });

            textView9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(8).isUsed()) {
                        textView9.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 8, 4, isOne);
                        isOne = false;
                    }
                }
            });

            textView10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(9).isUsed()) {
                        textView10.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 9, 3, isOne);
                        isOne = false;
                    }
                }
            });

            textView11.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(10).isUsed()) {
                        textView11.setBackground(ContextCompat.getDrawable(context, R.drawable.date_select_bg));
                        shoppingCarIface.getPosition(position, 10, 2, isOne);
                        isOne = false;
                    }
                }
            });

            // This handler only reports the tap; unlike the other eleven it leaves the cell's
            // background unchanged.
            textView12.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getDates().get(11).isUsed()) {
                        shoppingCarIface.getPosition(position, 11, 1, isOne);
                        isOne = false;
                    }
                }
            });
        }

    }


    /**
     * Callback for taps on used month cells. position is the row position passed to bindData, and
     * num is the tapped entry's index in getDates(). month is the month that cell stands for,
     * always 12 − num. isOne is true only for the first accepted tap since the adapter was
     * created.
     */
    public interface DateSelectIface {
        void getPosition(int position, int num, int month, boolean isOne);
    }
}
