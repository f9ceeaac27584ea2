/*
 * Adds one query to DrawerLayout. isDrawerVisible counts a drawer that is partly slid in or still
 * moving, not only one that is fully open.
 */
package com.daltavan.cgwhole.widget;

import android.content.Context;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;

/**
 * DrawerLayout that tells whether any of its drawers is showing, even partly.
 */
public class MyDrawerLayout extends DrawerLayout {

    public MyDrawerLayout(Context context) {
        super(context);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Checks both edges. START and END follow the layout direction, so in right-to-left layouts
     * they are the right and left drawers.
     */
    public boolean hasVisibleDrawer() {
        return isDrawerVisible(GravityCompat.START) || isDrawerVisible(GravityCompat.END);
    }
}
