/*
 * The application object. It keeps the application Context for the helpers that are called
 * without one (DataUtils' profile fields, Urls) and holds the shared image loader.
 */
package com.daltavan.cgwhole;

import android.app.Application;
import android.content.Context;

import com.daltavan.cgwhole.utils.ImageLoader;

public class DataApplication extends Application {

    private static Context context;

    public static ImageLoader imageLoader;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        imageLoader = new ImageLoader();
    }

    public static Context getContext() {
        return context;
    }
}
