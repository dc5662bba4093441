/*
 * Shows one accounting voucher in a ListView. The voucher comes in through the constructor, is
 * stored in the arguments as JSON, and is parsed back from there in onCreateView. init then builds
 * a header with the group name, number and date, and a footer with the preparer, attachment count
 * and credit and debit totals. It attaches both to the list and fills the list with the voucher
 * lines as regrouped by reorganizationData. ButterKnife binds listView before init runs and
 * unbinds it in onDestroyView.
 */
package com.oblarel.NewCloudApp.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.adapter.FCVAdapter;
import com.oblarel.NewCloudApp.beans.CheckVoucherModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CheckVFragment extends Fragment {
    private static final String TAG = "zc-CheckVFragment";
    @Bind(R.id.listView)
    ListView listView;
    /**
     * The voucher on screen; onCreateView replaces it with the copy parsed from the arguments, and
     * that copy is what init reads.
     */
    CheckVoucherModel.VouchersBean data;
    private View view = null;
    private View headView;
    private View footerView = null;
    private FCVAdapter adapter = null;
    private TextView ji = null;
    private TextView time;
    private TextView credit_num;
    private TextView debitNum;
    private TextView people;
    private TextView pageNum;
    private TextView find;

    public CheckVFragment() {
    }

    /**
     * The voucher also goes into the arguments as JSON, which a fragment that the system recreates
     * with the no-arg constructor gets back.
     */
    public CheckVFragment(CheckVoucherModel.VouchersBean data) {
        this.data = data;
        Bundle args = new Bundle();
        args.putString("data", new Gson().toJson(data));
        setArguments(args);
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_check_voucher, container, false);
        // Binding has to come before init, which calls addHeaderView and setAdapter on listView.
        ButterKnife.bind(this, view);
        // The voucher is always read from the arguments, so the JSON copy is used even when the
        // one-arg constructor set the field.
        data = new Gson().fromJson(getArguments().getString("data"), CheckVoucherModel.VouchersBean.class);
        init(view);
        return view;
    }

    public void init(View view) {
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.headview_check_voucher, null);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_checkfragment, null);
        ji = (TextView) headView.findViewById(R.id.ji);
        time = (TextView) headView.findViewById(R.id.time);
        debitNum = (TextView) footerView.findViewById(R.id.debitNum);
        credit_num = (TextView) footerView.findViewById(R.id.credit_num);
        people = (TextView) footerView.findViewById(R.id.people);
        pageNum = (TextView) footerView.findViewById(R.id.pageNum);
        find = (TextView) footerView.findViewById(R.id.find);
        people.setText("制单人：" + data.getPREPARED_BY());
        pageNum.setText(data.getATTACHMENTS() + "张");
        // df rounds to two decimals with '.' as the separator, so Double.parseDouble can read its
        // output whatever the default locale is. format then adds grouping and at least two
        // fraction digits; for example 1234.5 becomes "1234.50", then 1234.5, then "1,234.50".
        DecimalFormat df = new DecimalFormat("######0.00", new DecimalFormatSymbols(Locale.US));
        NumberFormat format = NumberFormat.getInstance(Locale.CHINA);
        // 设置保留的小数位为三位，自动四舍五入
        format.setMaximumFractionDigits(3);
        format.setMinimumFractionDigits(2);//不够两位补为0
        // Both totals add up the CREDIT and DEBIT of every voucher line.
        double creditCount = 0;
        double debitCount = 0;
        for (int i = 0; i < data.getVoucherline().size(); i++) {
            creditCount += data.getVoucherline().get(i).getCREDIT();
            debitCount += data.getVoucherline().get(i).getDEBIT();
        }
        credit_num.setText(format.format(Double.parseDouble(df.format(creditCount))));
        debitNum.setText(format.format(Double.parseDouble(df.format(debitCount))));

        // The header and footer are added whether or not there are lines, so the preparer,
        // attachments and totals show even on an empty voucher.
        listView.addHeaderView(headView);
        listView.addFooterView(footerView);
        if (data.getVoucherline() != null && data.getVoucherline().size() != 0) {
            ji.setText(data.getVG_NAME() + "-" + data.getV_NUM());
            // Keeps V_DATE without its last seven characters, so V_DATE must have at least seven
            // characters or substring throws.
            time.setText(data.getV_DATE().substring(0, data.getV_DATE().length() - 7));
            adapter = new FCVAdapter(getActivity(), reorganizationData(data.getVoucherline()), R.layout.item_check_voucher);
            listView.setAdapter(adapter);
        }
    }

    // Groups lines by description and marks the first and last row of each group for rounded backgrounds.
    public List<CheckVoucherModel.VouchersBean.VoucherlineBean> reorganizationData(List<CheckVoucherModel.VouchersBean.VoucherlineBean> data) {
        List<CheckVoucherModel.VouchersBean.VoucherlineBean> newData = new ArrayList<>();
        List<String> list = new ArrayList<>();
        // Collects each line's description in list order, so that distinct ones can be picked out
        // next.
        for (int i = 0; i < data.size(); i++) {
            list.add(data.get(i).getDESCRIPTION());
        }
        Set<String> set = new HashSet<>();
        List<String> newList = new ArrayList<>();
        // set.add returns false for a repeat, so newList keeps each description once, in order of
        // first appearance.
        for (String cd : list) {
            if (set.add(cd)) {
                newList.add(cd);
            }
        }
        Log.e(TAG, "" + newList + data.size());
        for (int i = 0; i < newList.size(); i++) {
            for (int j = 0; j < data.size(); j++) {
                Log.e(TAG, newList.get(i) + "---" + data.get(j).getDESCRIPTION());
                if (newList.get(i).equals(data.get(j).getDESCRIPTION())) {
                    newData.add(data.get(j));
                }
            }
        }
        List<Integer> number = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            int num = 0;
            for (int j = 0; j < newData.size(); j++) {
                if (newData.get(j).getDESCRIPTION().equals(newList.get(i))) {
                    num++;
                }
            }
            number.add(num);
        }

        // abc holds one group per distinct description, each keeping the lines' original relative
        // order; for descriptions A, B, A the groups are [line1, line3] and [line2].
        List<List<CheckVoucherModel.VouchersBean.VoucherlineBean>> abc = new ArrayList<>();
        for (int i = 0; i < newList.size(); i++) {
            List<CheckVoucherModel.VouchersBean.VoucherlineBean> model = new ArrayList<>();
            for (int j = 0; j < data.size(); j++) {
                if (newList.get(i).equals(data.get(j).getDESCRIPTION())) {
                    model.add(data.get(j));
                }
            }
            abc.add(model);
        }
        // A group of one gets both the up and the down corner on its single line. In a longer
        // group the first line gets up in bg_one, the last gets down in bg_three and the middle
        // ones get normal in bg_three. The beans are changed in place, so the objects in the
        // caller's list carry these values too.
        for (int i = 0; i < abc.size(); i++) {
            if (abc.get(i).size() == 1) {
                abc.get(i).get(0).setBg_one(R.drawable.shape_corner_up);
                abc.get(i).get(0).setBg_three(R.drawable.shape_corner_down);
            } else {
                abc.get(i).get(0).setBg_one(R.drawable.shape_corner_up);
                abc.get(i).get(abc.get(i).size() - 1).setBg_three(R.drawable.shape_corner_down);
                for (int j = 1; j < abc.get(i).size() - 1; j++) {
                    abc.get(i).get(j).setBg_three(R.drawable.shape_corner_normal);
                }
            }
        }
        // Flattening the groups gives the adapter order; in the A, B, A example that is line1,
        // line3, line2.
        List<CheckVoucherModel.VouchersBean.VoucherlineBean> finalData = new ArrayList<>();
        for (int i = 0; i < abc.size(); i++) {
            for (int j = 0; j < abc.get(i).size(); j++) {
                finalData.add(abc.get(i).get(j));
            }
        }
        for (int i = 0; i < finalData.size(); i++) {
            Log.e(TAG, "finalData: " + finalData.get(i).getBg_one());
        }
        return finalData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding, which sets listView back to null, since the view it points to is
        // being torn down.
        ButterKnife.unbind(this);
    }
}
