/*
 * A dialog for editing the server IP and port kept by DataUtils. It is prefilled with the stored
 * values, and Confirm writes both back only when the port text parses as an integer.
 */
package com.daltavan.cgwhole.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.DensityUtil;

public class DialogIP extends Dialog implements View.OnClickListener {

    private Context context;
    private EditText ipView;
    private EditText portView;

    public DialogIP(Context context) {
        super(context, R.style.DialogNoInputMode);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenWidth = DensityUtil.getScreenWidth(context);
        int width = screenWidth - DensityUtil.dip2px(context, 30);
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_ip, null);
        setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        layout.findViewById(R.id.cancel).setOnClickListener(this);
        layout.findViewById(R.id.confirm).setOnClickListener(this);

        ipView = layout.findViewById(R.id.ip);
        portView = layout.findViewById(R.id.port);

        // The fields are filled in onCreate, so every newly created dialog shows the currently
        // stored address.
        String ip = DataUtils.getIp(getContext());
        int port = DataUtils.getPort(getContext());

        ipView.setText(ip);
        portView.setText(String.valueOf(port));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm) {
            try {
                // Integer.valueOf throws on empty or non-numeric text, for example "80a". The
                // catch then shows an illegal-port toast and keeps the dialog open. Because the
                // port is parsed before anything is saved, a bad port leaves both stored values
                // unchanged.
                int port = Integer.valueOf(portView.getText().toString().trim());
                DataUtils.setPort(getContext(), port);
                // The IP string is saved as typed after trimming, with no format check.
                String ip = ipView.getText().toString().trim();
                DataUtils.setIp(getContext(), ip);
                dismiss();
            } catch (Exception e) {
                Toast.makeText(getContext(), "非法端口号", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }
}
