/*
 * Binds each prize row with its image, name and price in coins, plus a redeem button whose
 * background and click behaviour depend on whether the price exceeds the coin balance given at
 * construction. An affordable row's button opens the shipping address edit screen. The prize's
 * picture, price, name, express flag and product id are passed to that screen as extras.
 */
package com.oblarel.NewCloudApp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.ShippingAddressEditActivity;
import com.oblarel.NewCloudApp.beans.CashPrizesModel;
import com.oblarel.NewCloudApp.tools.SingleAdapter;

import java.util.List;

public class CashPrizesAdapter extends SingleAdapter<CashPrizesModel.DataBeanX.DataBean> {
    private Context context;
    /**
     * Stays 0 when the three-argument constructor is used, so any prize with a positive price is
     * shown as not redeemable.
     */
    private double coinNum;

    public CashPrizesAdapter(Context context, List<CashPrizesModel.DataBeanX.DataBean> data, int layoutId) {
        super(context, data, layoutId);
        this.context = context;
    }

    public CashPrizesAdapter(Context context, List<CashPrizesModel.DataBeanX.DataBean> data, int layoutId, double coinNum) {
        super(context, data, layoutId);
        this.context = context;
        this.coinNum = coinNum;
    }

    @Override
    protected void bindData(ViewHolder holder, final CashPrizesModel.DataBeanX.DataBean item, int position) {
        ImageView prizeImg = (ImageView) holder.getView(R.id.prizeImg);
        TextView prizeTitle = (TextView) holder.getView(R.id.prizeTitle);
        TextView prizeCost = (TextView) holder.getView(R.id.prizeCost);
        TextView cash = (TextView) holder.getView(R.id.cash);
        setImageBitmap(prizeImg, item.getSmallPic());
        prizeCost.setText(item.getPrice() + "金币");
        prizeTitle.setText(item.getProdName());
        // On the first bind of a given button view, its layout background is saved under the
        // R.id.cash tag key. Later binds can then restore it after the other branch has swapped in
        // the light drawable.
        if (cash.getTag(R.id.cash) == null) {
            cash.setTag(R.id.cash, cash.getBackground());
        }
        // The test is strictly greater-than. Price 500 with 300 coins gets the light background
        // and no listener, while price 300 with 300 coins is redeemable.
        if (item.getPrice() > coinNum) {
            cash.setBackground(ContextCompat.getDrawable(context,R.drawable.btn_bg_light));
            cash.setOnClickListener(null);
        } else {
            cash.setBackground((Drawable) cash.getTag(R.id.cash));
            // The listener is cleared in the other branch, so a recycled row does not keep
            // an earlier item's click handler.
            cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, ShippingAddressEditActivity.class);
                    it.putExtra("imgUrl", item.getSmallPic());
                    it.putExtra("price", item.getPrice());
                    it.putExtra("name", item.getProdName());
                    // The express-needed flag travels under the key "type".
                    it.putExtra("type", item.getExpressNeeded());
                    it.putExtra("proId", item.getProdId());
                    context.startActivity(it);
                }
            });
        }
    }
}
