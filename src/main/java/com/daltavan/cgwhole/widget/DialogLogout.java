/*
 * A logout confirmation dialog with Cancel and Confirm buttons. Confirm broadcasts the plain
 * string "logout" on the default EventBus, and both buttons close the dialog, so whoever acts on
 * logout must subscribe to String events.
 */
package com.daltavan.cgwhole.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DensityUtil;

import org.greenrobot.eventbus.EventBus;

public class DialogLogout extends Dialog implements View.OnClickListener {

    private Context context;

    public DialogLogout(Context context) {
        super(context, R.style.DialogNoInputMode);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = DensityUtil.getScreenWidth(context);
        int width = screenWidth - DensityUtil.dip2px(context, 30);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
        setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // The event is a bare String, so the subscriber must compare its value to tell it from
            // other string events such as "goSetting".
            EventBus.getDefault().post("logout");
        }
        // The dialog is dismissed for every click, so Cancel needs no branch of its own.
        dismiss();
    }
}
