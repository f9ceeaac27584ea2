/*
 * The Builder collects the texts, the negative listener and the request code. build() hands the
 * Builder itself to the dialog, which reads its fields only inside show(). Setters called after
 * build() therefore still change the next show(), and each show() creates a new AlertDialog. When
 * the user returns from the settings screen, the activity's onActivityResult gets the builder's
 * request code.
 */
package com.daltavan.cgwhole.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Explains why a refused permission is needed; its positive button opens this app's page in the
 * system settings, started for a result with the request code given to the builder.
 */
public class AppSettingsDialog {

    /**
     * This is the live Builder, not a copy of its values.
     */
    private final Builder builder;

    private AppSettingsDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final Activity activity = builder.activity;
        // The dialog is attached to the builder's activity. The negative listener is passed
        // straight through, so a null listener just dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(builder.title)
                .setMessage(builder.rationale)
                .setPositiveButton(builder.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The URI "package:<this app's package name>" picks this app in the
                        // application-details settings screen.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // This is started from the activity, not the dialog. The result comes back
                        // to that activity with this code.
                        activity.startActivityForResult(intent, builder.requestCode);
                    }
                })
                .setNegativeButton(builder.negativeButton, builder.negativeListener)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private final String rationale;
        private String title;
        private String positiveButton;
        private String negativeButton;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * If it is never set, it stays 0 and the result arrives with request code 0.
         */
        private int requestCode;

        /**
         * The activity is required because it is the dialog's context and the one that starts the
         * settings screen. The rationale becomes the dialog's message.
         */
        public Builder(Activity activity, String rationale) {
            this.activity = activity;
            this.rationale = rationale;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positiveButton = text;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButton = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
