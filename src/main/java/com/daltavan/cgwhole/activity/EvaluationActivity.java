/*
 * Tabbed screen that shows one EvaluationFragment per entry in Constants.tabNames, with a
 * scrolling indicator above a ViewPager that IndicatorViewPager keeps in step. onCreate styles the
 * indicator, sets the pager's off-screen limit to the tab count, and then attaches MyAdapter,
 * which builds both the tab labels and the page fragments. The right-hand title button opens
 * RankingActivity with a slide animation, while the back button or a swipe leaves the screen.
 */
package com.daltavan.cgwhole.activity;

import android.content.Intent;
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
import com.daltavan.cgwhole.fragment.EvaluationFragment;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.Constants;

public class EvaluationActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.right)
    View rightView;
    @BindView(R.id.moretab_viewPager)
    ViewPager viewPager;
    @BindView(R.id.moretab_indicator)
    ScrollIndicatorView scrollIndicatorView;
    private IndicatorViewPager indicatorViewPager;
    /**
     * Kept as a field because MyAdapter.getViewForTab inflates tab views with it.
     */
    private LayoutInflater inflate;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        titleView.setText("民意测评");
        rightView.setVisibility(View.VISIBLE);

        scrollIndicatorView.setBackgroundColor(Color.WHITE);

        int selectTextColor = Color.parseColor("#0095F1");
        int unSelectTextColor = Color.parseColor("#454544");
        // Tab text uses the first colour when its tab is selected and the second colour when it is
        // not.
        scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectTextColor, unSelectTextColor));

        // An off-screen limit equal to the tab count keeps every page's fragment alive once it has
        // been created, so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(Constants.tabNames.length);

        indicatorViewPager = new IndicatorViewPager(scrollIndicatorView, viewPager);

        // Must be assigned before setAdapter, because the adapter may call getViewForTab, which
        // uses this inflater.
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

    @OnClick(R.id.right)
    public void ranking() {
        startActivity(new Intent(this, RankingActivity.class));
        // Called right after startActivity so that the transition applies to this launch.
        new ActivityAnimator().PullRightPushLeft(this);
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
            // A given convertView is reused, and only a null one is inflated; the cast below
            // requires the root of evaluation_top to be a TextView.
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.evaluation_top, container, false);
            }
            TextView textView = (TextView) convertView;
            // The modulo keeps the index inside the array. Because getCount equals the array
            // length, it maps each position to itself: for example, position 2 gives tabNames[2].
            String tabName = Constants.tabNames[position % Constants.tabNames.length];
            textView.setText(tabName);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A new fragment is created on each call, and its "index" argument tells it which tab
            // it belongs to; for example, the third tab gets index 2.
            EvaluationFragment fragment = new EvaluationFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all
            // pages instead of keeping the existing ones.
            return PagerAdapter.POSITION_NONE;
        }
    }
}
