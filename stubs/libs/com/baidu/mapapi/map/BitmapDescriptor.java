// Stand-in for the Baidu map SDK's marker image: the drawable resource it stands for, loaded when first drawn.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class BitmapDescriptor {

    private final int resId;
    private Drawable drawable;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Drawable drawable(Context context) {
        if (drawable == null) {
            drawable = context.getResources().getDrawable(resId);
        }
        return drawable;
    }
}
