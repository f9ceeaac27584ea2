// Stand-in for the Slidr library: swipe the screen to the right to finish the activity.
package com.r0adkll.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;

/**
 * Moves the content frame's views into a SlideLayout, which reads touches in both its intercept
 * and touch hooks. A rightward drag past the touch slop that outruns vertical motion slides the
 * layout. Release beyond a third of the width finishes the activity without animation; otherwise
 * the layout snaps back.
 */
public final class Slidr {

    private Slidr() {
    }

    /** Moves the activity's content into a layout that follows a rightward swipe and finishes the activity when it is released far enough. */
    public static SlidrInterface attach(Activity activity, SlidrConfig config) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        SlideLayout layout = new SlideLayout(activity, config);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            layout.addView(child, child.getLayoutParams());
        }
        content.addView(layout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private static class SlideLayout extends FrameLayout implements SlidrInterface {
        private final Activity activity;
        private final SlidrConfig config;
        private final int touchSlop;
        private boolean locked;
        private boolean tracking;
        private boolean dragging;
        private float downX;
        private float downY;

        SlideLayout(Activity activity, SlidrConfig config) {
            super(activity);
            this.activity = activity;
            this.config = config;
            touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        }

        @Override
        public void lock() {
            locked = true;
            tracking = false;
            dragging = false;
            setTranslationX(0);
        }

        @Override
        public void unlock() {
            locked = false;
        }

        private int width() {
            return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        }

        /** Follows the gesture; returns whether it has become a swipe-back drag. */
        private boolean track(MotionEvent ev) {
            if (locked) {
                return false;
            }
            float dx = ev.getRawX() - downX;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getRawX();
                    downY = ev.getRawY();
                    dragging = false;
                    tracking = !config.isEdgeOnly() || ev.getX() <= config.getEdgeSize() * width();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getRawY() - downY)) {
                        dragging = true;
                    }
                    if (dragging) {
                        setTranslationX(Math.max(0, dx));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasDragging = dragging;
                    tracking = false;
                    dragging = false;
                    // Only the distance moved decides here, whereas the library also finishes on a
                    // fast fling.
                    if (wasDragging && ev.getActionMasked() == MotionEvent.ACTION_UP && dx > width() / 3f) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    } else {
                        setTranslationX(0);
                    }
                    return wasDragging;
                default:
                    break;
            }
            return dragging;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return track(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            // A down that no child took reaches here: keep the gesture if it may become a swipe.
            boolean drag = track(ev);
            return drag || tracking;
        }
    }
}
