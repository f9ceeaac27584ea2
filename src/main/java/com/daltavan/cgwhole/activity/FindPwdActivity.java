/*
 * Password reset screen driven by a phone number and an SMS code. When the code view reports a
 * click, the phone number is validated and requestCode is called with type 2; a reply code of 1
 * starts the CodeInputView countdown. submit() checks phone, password and code in a fixed order
 * and shows the first failure as a toast. Only after all checks pass does it post the phone, the
 * new password and the code to the find-password endpoint. On reply code 1 the screen closes and
 * DataUtils is cleared, and the server's message is always toasted.
 */
package com.daltavan.cgwhole.activity;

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
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.RegUtils;
import com.daltavan.cgwhole.utils.Urls;
import com.daltavan.cgwhole.widget.CodeInputView;

import okhttp3.Call;
import okhttp3.Response;

public class FindPwdActivity extends BaseActivity {


    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.phone)
    EditText phoneView;
    @BindView(R.id.password)
    EditText pwdView;
    @BindView(R.id.code)
    CodeInputView codeInputView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);

        titleView.setText("找回密码");

        codeInputView.setCodeClickListener(new CodeInputView.CodeClickListener() {
            @Override
            public void onCodeClicked() {
                // The phone number is read at the moment of the click, so the number currently
                // typed is the one used.
                String phoneNumber = phoneView.getText().toString().trim();
                if (RegUtils.isMobileNO(phoneNumber)) {
                    // No request is sent for an invalid number, so the countdown never starts in
                    // that case.
                    requestCode(phoneNumber, 2);
                } else {
                    Toast.makeText(getApplicationContext(), "非法手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }

    @OnClick(R.id.submit)
    public void submit() {
        String phoneNumber = phoneView.getText().toString().trim();
        String password = pwdView.getText().toString().trim();
        // Unlike the phone number and password, the code text is not trimmed.
        String code = codeInputView.getText();


        // Checks stop at the first failure, in this order: empty phone, malformed phone, empty
        // password, password shorter than 6 characters, then codeInputView.isValid(). For example,
        // a valid phone with the password "12345" shows the length toast and nothing is sent.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(FindPwdActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegUtils.isMobileNO(phoneNumber)) {
            Toast.makeText(FindPwdActivity.this, "非法手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(FindPwdActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(FindPwdActivity.this, "密码不能低于6位", Toast.LENGTH_SHORT).show();
        } else if (codeInputView.isValid()) {
            post(Urls.URL_FIND_PWD())
                    .params("phone", phoneNumber)
                    .params("password", password)
                    .params("verification_code", code)
                    .execute(new JSONCallBack() {
                        @Override
                        protected void onSuccess(int code, JSONObject obj, String msg) {
                            // Only code 1 closes the screen; any other code keeps the input so the
                            // user can try again.
                            if (code == 1) {
                                finish();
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

    /**
     * @param phoneNumber 手机号
     * @param getType     获取类型
     */
    private void requestCode(String phoneNumber, int getType) {
        OkGo.post(Urls.URL_MSG_CODE())
                .params("phone", phoneNumber)
                .params("type", getType)
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        // The countdown starts only after the server accepts the request; a
                        // refused request leaves the countdown stopped and shows the server's
                        // reason instead.
                        if (code == 1) {
                            codeInputView.startCount();
                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Unlike submit's error handler, this one does not call the base handler,
                        // and it shows a fixed message in place of the exception text.
                        Toast.makeText(getApplicationContext(), "请求验证码失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
