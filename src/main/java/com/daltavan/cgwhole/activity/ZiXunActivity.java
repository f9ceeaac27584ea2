/*
 * Reuses the TouSuActivity submission screen for consultations. It switches off location and
 * points the saved-data file and the picture and text keys at consultation-specific values before
 * the parent's onCreate. It then relabels the title, hint and submit view and hides the location
 * view. getPostRequest builds a multipart post with the trimmed content and the user id, or
 * returns null when nothing was entered.
 */
package com.daltavan.cgwhole.activity;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.Urls;

public class ZiXunActivity extends TouSuActivity {
    @BindView(R.id.location)
    TextView locationView;
    @BindView(R.id.submit)
    TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These assignments come before super.onCreate, so anything the parent reads during its
        // own creation already sees the consultation values.
        isNeedLocation = false;

        dataPath = Environment.getExternalStorageDirectory().toString() + "/zixun.dat";
        key_pic = "zixun_pic";
        key_text = "zixun_content";

        super.onCreate(savedInstanceState);

        // Done after super.onCreate, once the parent has set up the screen and its views.
        titleView.setText("咨询建议");
        editTextView.setHint("请写下您的意见建议");
        submitView.setText("提交");

        locationView.setVisibility(View.GONE);
    }

    /**
     * Overridden only so that this class's submit view gets the click binding; the work is done by
     * the parent's submit.
     */
    @Override
    @OnClick(R.id.submit)
    public void submit() {
        super.submit();
    }

    @Override
    protected PostRequest getPostRequest() {
        String content = editTextView.getText().toString().trim();
        // Content made only of spaces is trimmed to empty, so it is rejected with a toast and null
        // is returned instead of a request.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(ZiXunActivity.this, "请输入要咨询的内容", Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return OkGo.post(Urls.ZIXUN())
                    .params("content", content)
                    .isMultipart(true)
                    .params("user_id", DataUtils.getUserId(this))
                    ;
        }
    }
}
