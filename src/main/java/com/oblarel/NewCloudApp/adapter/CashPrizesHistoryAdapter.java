/*
 * Fills a redemption history row from the item's product and from the record returned by
 * getParize. The row shows the picture, name, price, consignee and phone. For prizes needing
 * express delivery it also shows the address block. Each text or image is set only when its source
 * value is present, so a missing value leaves that view untouched.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.beans.CashPrizesHistory;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

public class CashPrizesHistoryAdapter extends SingleAdapter<CashPrizesHistory.DataBeanX.DataBean> {

    public CashPrizesHistoryAdapter(Context context, List<CashPrizesHistory.DataBeanX.DataBean> data, int layoutId) {
        super(context, data, layoutId);
    }

    @Override
    protected void bindData(ViewHolder holder, CashPrizesHistory.DataBeanX.DataBean item, int position) {
        ImageView imageView = (ImageView) holder.getView(R.id.prizeImg);
        TextView title = (TextView) holder.getView(R.id.prizeTitle);
        TextView prizeCost = (TextView) holder.getView(R.id.prizeCost);
        TextView consignee = (TextView) holder.getView(R.id.consignee);
        TextView phone = (TextView) holder.getView(R.id.phone);
        TextView address = (TextView) holder.getView(R.id.address);
        LinearLayout trueOrVir = (LinearLayout) holder.getView(R.id.trueOrVir);
        // The big picture is preferred and the small one used as fallback. When both are null, no
        // image call is made.
        if (item.getProduct().getBigPic() != null) {
            setImageBitmap(imageView, item.getProduct().getBigPic());
        } else if (item.getProduct().getSmallPic() != null) {
            setImageBitmap(imageView, item.getProduct().getSmallPic());
        }
        if (item.getProduct().getProdName() != null) {
            title.setText(item.getProduct().getProdName());
        }
        // A price of 0 is treated as absent and leaves the cost text as it is.
        if (item.getProduct().getPrice() != 0) {
            prizeCost.setText(item.getProduct().getPrice() + "金币");
        }
        if (item.getParize().getContact() != null) {
            consignee.setText("收货人：" + item.getParize().getContact());
        }
        if (item.getParize().getContactPhone() != null) {
            phone.setText(item.getParize().getContactPhone());
        }
        // With expressNeeded equal to 1, the address block is made visible and filled only when an
        // address exists. Any other value hides the block.
        if (item.getProduct().getExpressNeeded() == 1) {
            if (item.getParize().getContactAddress() != null) {
                trueOrVir.setVisibility(View.VISIBLE);
                address.setText(item.getParize().getContactAddress());
            }
        } else {
            trueOrVir.setVisibility(View.GONE);
        }


    }
}
