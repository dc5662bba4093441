package com.oblarel.NewCloudApp.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of a ViewPager, one per fragment of the given list, in list order (InfoFragment's name for
 * FragmentViewPagerAdapter).
 */
public class PubFrgPagerAdapter extends FragmentViewPagerAdapter {

    /**
     * Adds nothing of its own; all behaviour, including a null list giving no pages, is
     * FragmentViewPagerAdapter's.
     */
    public PubFrgPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
