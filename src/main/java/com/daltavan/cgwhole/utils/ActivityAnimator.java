package com.daltavan.cgwhole.utils;

import android.app.Activity;

import com.daltavan.cgwhole.R;

/**
 * Slide transitions, called right after startActivity or finish.
 */
public class ActivityAnimator {

    /**
     * The new screen comes in from the right and pushes the old one out to the left.
     */
    public void PullRightPushLeft(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * The previous screen comes back from the left and pushes the closing one out to the right.
     */
    public void PullLeftPushRight(Activity activity) {
        activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
