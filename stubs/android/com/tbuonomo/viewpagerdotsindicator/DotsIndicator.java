package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the DotsIndicator view of the viewpagerdotsindicator library (whose published
 * builds need androidx). It shows one dot per page of the ViewPager it is given, the current
 * page's dot larger and dark, the others small and grey, and follows the pager's page changes.
 */
public class DotsIndicator extends LinearLayout {

    private ViewPager viewPager;

    public DotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    refreshDots();
                }
            });
        }
        refreshDots();
    }

    private void refreshDots() {
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float density = getResources().getDisplayMetrics().density;
        removeAllViews();
        for (int i = 0; i < count; i++) {
            boolean current = i == viewPager.getCurrentItem();
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(current ? Color.DKGRAY : Color.LTGRAY);
            int size = (int) ((current ? 12 : 8) * density);
            View view = new View(getContext());
            view.setBackground(dot);
            view.setSelected(current);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            addView(view, params);
        }
    }
}
