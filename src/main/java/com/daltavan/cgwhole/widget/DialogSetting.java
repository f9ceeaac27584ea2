/*
 * A dialog with Cancel and Confirm buttons that cannot be dismissed by an outside tap or the back
 * key. Confirm posts the string "goSetting" on the default EventBus, and either button closes it,
 * so the user must pick one of the two.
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

public class DialogSetting extends Dialog implements View.OnClickListener {

    private Context context;

    public DialogSetting(Context context) {
        super(context, R.style.DialogNoInputMode);
        this.context = context;
        setCanceledOnTouchOutside(false);
        // With cancelling disabled as well, the two buttons are the only way out of the dialog.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = DensityUtil.getScreenWidth(context);
        int width = screenWidth - DensityUtil.dip2px(context, 30);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_setting, null);
        setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            // A plain String event, so the subscriber has to distinguish it by value from other
            // strings posted, like "logout".
            EventBus.getDefault().post("goSetting");
        }
        dismiss();
    }
}
