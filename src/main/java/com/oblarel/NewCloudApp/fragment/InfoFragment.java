/*
 * Hosts five child pages in a ViewPager, three InfoVpFragment pages followed by two
 * InfoProdFragment pages, with a row of tab TextViews that follow the current page and also switch
 * it. The page list is built once per fragment instance and reused when the view is recreated. An
 * auto-switch message is posted to the handler of page index 3 two seconds after that page is
 * selected or the fragment resumes on it. It is removed when another page is selected or when the
 * fragment pauses on that page. A search button opens DetailActivity with the news search URL.
 */
package com.oblarel.NewCloudApp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblarel.NewCloudApp.accountant.R;
import com.oblarel.NewCloudApp.activity.DetailActivity;
import com.oblarel.NewCloudApp.adapter.PubFrgPagerAdapter;
import com.oblarel.NewCloudApp.tools.Config;
import com.oblarel.NewCloudApp.tools.Methods;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {

    private String TAG = "InfoFragment";
    private TextView[] tv_tab;
    private ViewPager vp;
    private LinearLayout ll_tab;
    private ImageButton ibtn_search;
    private View view;
    private List<Fragment> infoVpFrgs;
    /**
     * Index of the last selected page, starting at 0; onPause and onResume use it to decide
     * whether to touch the handler.
     */
    private int mPosition = 0;
    private InfoProdFragment infoProdFragment1;
    /**
     * The message code posted to and removed from infoProdFragment1's handler.
     */
    private final int AUTOSWITCH = 1;

    public InfoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_info, container, false);
        vp = (ViewPager) view.findViewById(R.id.vp_info);
        ll_tab = (LinearLayout) view.findViewById(R.id.ll_info_tab);
        ibtn_search = (ImageButton) view.findViewById(R.id.ibtn_info_search);

        Methods.setStatusBarHeight(getActivity(), view.findViewById(R.id.status_bar));

        // The list is built only once, so when the view is recreated the same child fragment
        // instances are handed to a new adapter.
        if (infoVpFrgs == null) {
            infoVpFrgs = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                InfoVpFragment fragment = InfoVpFragment.getInstance(i);
                infoVpFrgs.add(fragment);
            }
            infoProdFragment1 = InfoProdFragment.getInstance(1);
            infoVpFrgs.add(infoProdFragment1);
            InfoProdFragment infoProdFragment2 = InfoProdFragment.getInstance(2);
            infoVpFrgs.add(infoProdFragment2);
        }

        initTitle();

        PubFrgPagerAdapter adapter = new PubFrgPagerAdapter(getChildFragmentManager(),
                infoVpFrgs);
        // With five pages, a limit of four keeps every page alive from any position; from page 0
        // it covers pages 1 to 4.
        vp.setOffscreenPageLimit(4);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
                // Index 3 is infoProdFragment1, because it was the fourth page added.
                if (position == 3) {
                    infoProdFragment1.mHandler.sendEmptyMessageDelayed(AUTOSWITCH, 2000);
                } else {
                    infoProdFragment1.mHandler.removeMessages(AUTOSWITCH);
                }
                // First resets every tab to size 16 and colorText, then marks the selected tab
                // with size 19 and colorMain.
                for (int i = 0; i < infoVpFrgs.size(); i++) {
                    tv_tab[i].setTextSize(16);
                    tv_tab[i].setTextColor(getResources().getColor(R.color.colorText));
                }
                tv_tab[position].setTextSize(19);
                tv_tab[position].setTextColor(getResources().getColor(R.color.colorMain));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ibtn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                intent.putExtra("url", Config.NewsSearchUrl);
                startActivity(intent);
            }
        });

        return view;
    }

    private void initTitle() {
        // The layout's tab row must have at least as many children as there are pages, and each
        // must be a TextView. The index stored as the tag tells the shared click handler which
        // page to open.
        tv_tab = new TextView[infoVpFrgs.size()];
        for (int i = 0; i < infoVpFrgs.size(); i++) {
            tv_tab[i] = (TextView) ll_tab.getChildAt(i);
            tv_tab[i].setTag(i);
            tv_tab[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changing the page fires onPageSelected, which restyles the tabs and updates
                    // mPosition.
                    vp.setCurrentItem((int) view.getTag());
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPosition == 3) {
            infoProdFragment1.mHandler.removeMessages(AUTOSWITCH);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPosition == 3) {
            infoProdFragment1.mHandler.sendEmptyMessageDelayed(AUTOSWITCH, 2000);
        }
    }

    /**
     * Does nothing until onCreateView has set vp.
     */
    public void selectPage(int position) {
        if (vp != null) {
            vp.setCurrentItem(position);
        }
    }
}
