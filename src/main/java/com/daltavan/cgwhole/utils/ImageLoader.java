package com.daltavan.cgwhole.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

/**
 * Loads http URLs and local file paths into ImageViews through Glide. An empty path leaves the
 * view as it is.
 */
public class ImageLoader {

    public void display(ImageView view, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(path).into(view);
    }

    /**
     * Same as display, with the picture cropped to a circle.
     */
    public void displayCircle(final ImageView view, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Glide.with(view.getContext().getApplicationContext()).load(path).asBitmap().centerCrop()
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(view.getResources(), resource);
                        drawable.setCircular(true);
                        view.setImageDrawable(drawable);
                    }
                });
    }
}
