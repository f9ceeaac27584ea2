/*
 * Screen where a signed-in user changes their password. submit() trims the old and new values,
 * rejects either one being empty with a toast, and otherwise posts both to the change-password
 * endpoint. A reply code of 1 sends the user to LoginActivity in a fresh task and wipes what
 * DataUtils stores. The server's message is shown as a toast for every reply.
 */
package com.daltavan.cgwhole.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.login.LoginActivity;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import okhttp3.Call;
import okhttp3.Response;

public class EditPwdActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.old)
    EditText oldView;
    @BindView(R.id.password)
    EditText pwdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_pwd);
        ButterKnife.bind(this);
        titleView.setText("修改密码");
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    @OnClick(R.id.submit)
    public void submit() {
        // Both values are trimmed, so input of only spaces counts as empty and is rejected below,
        // and surrounding spaces are never sent.
        String oldPwd = oldView.getText().toString().trim();
        String newPwd = pwdView.getText().toString().trim();

        if (TextUtils.isEmpty(oldPwd)) {
            Toast.makeText(EditPwdActivity.this, "请输入原始密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(newPwd)) {
            Toast.makeText(EditPwdActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
        } else {
            post(Urls.URL_CHANGE_PWD())
                    .params("old_pswd", oldPwd)
                    .params("new_pswd", newPwd)
                    .execute(new JSONCallBack() {
                        @Override
                        protected void onSuccess(int code, JSONObject obj, String msg) {
                            // Only code 1 is treated as success; any other code leaves the user on
                            // this screen and just shows the server's message.
                            if (code == 1) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                // NEW_TASK together with CLEAR_TASK removes this screen and every
                                // other activity in the task, so pressing back cannot return to
                                // pages opened before the change.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                // Runs after the login screen has been started, and clears what
                                // DataUtils keeps for the app.
                                DataUtils.clear(getApplicationContext());
                            }
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // The base callback's error handling runs first, and then the
                            // exception's message is toasted.
                            super.onError(call, response, e);
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

}
