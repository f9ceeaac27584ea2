/*
 * Shows the ranking screen as a tab strip over a ViewPager, with one RankingFragment per entry in
 * Constants.tabNames. onCreate styles the strip, links it to the pager through IndicatorViewPager
 * and installs MyAdapter. The adapter inflates a text tab for each name and builds each page with
 * its position as an argument. The back control closes the screen through the base class's
 * swipe-back.
 */
package com.daltavan.cgwhole.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.fragment.RankingFragment;
import com.daltavan.cgwhole.utils.Constants;

public class RankingActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.shadow)
    View shadowView;
    @BindView(R.id.moretab_indicator)
    ScrollIndicatorView scrollIndicatorView;
    @BindView(R.id.moretab_viewPager)
    ViewPager viewPager;

    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        titleView.setText("排行榜");
        shadowView.setBackgroundResource(R.drawable.shadow_blue);
        scrollIndicatorView.setBackgroundColor(getResources().getColor(R.color.colorTitle));

        int unSelectTextColor = Color.parseColor("#005C8B");
        // Selected tab text is white and unselected text uses the parsed color. The transition
        // listener moves between the two as the pager scrolls.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(Color.WHITE, unSelectTextColor));
        // Keeps every tab's page alive off screen so switching tabs does not rebuild fragments;
        // the limit grows with the number of tab names.
        viewPager.setOffscreenPageLimit(Constants.tabNames.length);
        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);
        // Must be set before the adapter is installed, because the adapter's getViewForTab uses it
        // to inflate tabs.
        inflate = LayoutInflater.from(getApplicationContext());
        indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
    }

    @Override
    protected boolean canSwipeBack() {
        return true;
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return Constants.tabNames.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses a recycled tab view when one is given. The root of the evaluation_top layout
            // must be a TextView, as the cast below requires.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.evaluation_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // For positions below getCount the modulo leaves the index unchanged; for example,
            // position 2 of 4 tabs stays 2.
            String tabName = Constants.tabNames[position % Constants.tabNames.length];
            textView.setText(tabName);
            return textView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Builds a new fragment on each call and tells it which ranking to show through an
            // index argument equal to the page position.
            RankingFragment rankingFrg = new RankingFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(RankingFragment.INTENT_INT_INDEX, position);
            rankingFrg.setArguments(bundle);
            return rankingFrg;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the data set is
            // refreshed, so pages are recreated rather than reused.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
