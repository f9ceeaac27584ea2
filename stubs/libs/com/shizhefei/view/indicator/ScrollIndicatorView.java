// Stand-in for the ViewPagerIndicator library's ScrollIndicatorView: a horizontally scrolling strip of tabs.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class ScrollIndicatorView extends HorizontalScrollView {

    public interface OnTransitionListener {
        /** selectPercent is 1 for the selected tab, 0 for the others, and in between while paging. */
        void onTransition(View tab, int position, float selectPercent);
    }

    /** The tab views, filled by IndicatorViewPager.setAdapter. */
    final LinearLayout tabs;
    private OnTransitionListener onTransitionListener;

    public ScrollIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        onTransitionListener = listener;
    }

    /** Marks the tabs for a pager at position, moved offset (0..1) towards the next page. */
    void select(int position, float offset) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            float percent = i == position ? 1 - offset : i == position + 1 ? offset : 0;
            View tab = tabs.getChildAt(i);
            tab.setSelected(percent > 0.5f);
            if (onTransitionListener != null) {
                onTransitionListener.onTransition(tab, i, percent);
            }
        }
    }

    /** Scrolls the strip so that the tab at position is centred where possible. */
    void showTab(int position) {
        View tab = tabs.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
    }
}
