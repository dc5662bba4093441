package com.zhy.magicviewpager.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stand-in for MagicViewPager: pages fade towards MIN_ALPHA as they move off centre, then the
 * wrapped transformer is applied.
 */
public class AlphaPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_ALPHA = 0.5f;

    private final ViewPager.PageTransformer next;

    public AlphaPageTransformer(ViewPager.PageTransformer next) {
        this.next = next;
    }

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(MIN_ALPHA + (1 - MIN_ALPHA) * (1 - offset));
        if (next != null) {
            next.transformPage(page, position);
        }
    }
}
