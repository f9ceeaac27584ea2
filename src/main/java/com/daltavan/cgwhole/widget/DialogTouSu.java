/*
 * A blocking notice dialog shown after a complaint case is submitted, with fixed acknowledgment
 * text. The back key and outside taps are disabled. Its Confirm button is relabelled and, when
 * tapped, dismisses the dialog and then calls the optional OnFinishListener, while Cancel only
 * dismisses.
 */
package com.daltavan.cgwhole.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DensityUtil;

public class DialogTouSu extends Dialog implements View.OnClickListener {

    private Context context;
    private OnFinishListener listener;

    public DialogTouSu(Context context, OnFinishListener listener) {
        super(context, R.style.DialogNoInputMode);
        this.context = context;
        this.listener = listener;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = DensityUtil.getScreenWidth(context);
        int width = screenWidth - DensityUtil.dip2px(context, 30);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_tousu, null);
        setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        TextView confirmView = layout.findViewById(R.id.confirm);
        confirmView.setOnClickListener(this);
        // The layout's confirm label is replaced in code, so the label in the layout XML is never
        // shown here.
        confirmView.setText("知道了");

        TextView contentView = layout.findViewById(R.id.content);
        contentView.setText("尊敬的用户,您提供的案件我中心已受理.感谢您支持并参与城市管理工作.我中心会及时将案件处置结果反馈给您!敬请耐心等待!");
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback, so a listener that finishes the host screen
        // does not leave the dialog showing. The listener is null-checked because callers may pass
        // null.
        dismiss();
        if (v.getId() == R.id.confirm) {
            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    public interface OnFinishListener {
        void onFinished();
    }
}
