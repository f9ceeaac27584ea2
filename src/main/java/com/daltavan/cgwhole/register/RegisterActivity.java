/*
 * Sign-up screen: phone number, password and an SMS code requested with type 1. submit() checks
 * the input in FindPwdActivity's order and posts it to the register endpoint. On reply code 1 the
 * returned user is stored as after a login, and MainActivity opens in a fresh task asking the
 * user to complete the profile; the server's message is always toasted.
 */
package com.daltavan.cgwhole.register;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.activity.BaseActivity;
import com.daltavan.cgwhole.activity.MainActivity;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.RegUtils;
import com.daltavan.cgwhole.utils.Urls;
import com.daltavan.cgwhole.widget.CodeInputView;

import okhttp3.Call;
import okhttp3.Response;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.phone)
    EditText phoneView;
    @BindView(R.id.password)
    EditText pwdView;
    /**
     * Supplies the typed code through getText and is checked through isValid before submitting;
     * its countdown starts after a successful code request and is cancelled in onDestroy.
     */
    @BindView(R.id.code)
    CodeInputView codeInputView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        titleView.setText("注册");

        codeInputView.setCodeClickListener(new CodeInputView.CodeClickListener() {
            @Override
            public void onCodeClicked() {
                // Trimmed so that a number typed with stray spaces still matches the 11-digit
                // pattern in RegUtils.
                String phoneNumber = phoneView.getText().toString().trim();
                if (RegUtils.isMobileNO(phoneNumber)) {
                    // Passes 1 as the request type; the countdown starts only when the server
                    // answers with code 1.
                    requestCode(phoneNumber, 1);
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
        // Final because the success callback stores it after the request returns.
        final String phoneNumber = phoneView.getText().toString().trim();
        // Trimmed before both the length check and sending, so surrounding spaces neither count
        // toward the length nor reach the server.
        String password = pwdView.getText().toString().trim();
        String code = codeInputView.getText();

        // The checks run in this order and stop at the first failure, showing one toast; an empty
        // phone, for example, reports only that, even if the password is also missing.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!RegUtils.isMobileNO(phoneNumber)) {
            Toast.makeText(this, "非法手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, "密码不能低于6位", Toast.LENGTH_SHORT).show();
        } else if (codeInputView.isValid()) {
            OkGo.post(Urls.REGISTER()).tag(TAG)
                    .params("phone", phoneNumber)
                    .params("password", password)
                    .params("verification_code", code)
                    .execute(new JSONCallBack() {
                        @Override
                        protected void onSuccess(int code, JSONObject obj, String msg) {
                            // Only code 1 counts as a successful sign-up; any other code just
                            // shows the server's msg.
                            if (code == 1) {
                                // The user is saved before MainActivity starts, so the login flag
                                // and the profile values are already in the preferences when it
                                // opens.
                                saveData(phoneNumber, obj.getJSONObject("data"));
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                // CLEAR_TASK only works together with NEW_TASK; the pair drops the
                                // whole back stack, so Back from MainActivity cannot return to
                                // this screen.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                // MainActivity then offers to complete the new user's profile.
                                intent.putExtra("show_setting_dialog", true);
                                startActivity(intent);
                                finish();
                                new ActivityAnimator().PullRightPushLeft(RegisterActivity.this);
                            }
                            // Uses the application Context because this activity may already be
                            // finishing when the toast shows.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Stores the new user the way LoginModel.saveData stores a logged-in one.
     */
    private void saveData(String phoneNumber, JSONObject data) {
        // Each setter applies its own edit, so these are eleven separate writes; apply updates
        // memory at once, so every value is readable immediately.
        DataUtils.setPhoneNumber(this, phoneNumber);
        DataUtils.setLogin(this);
        // getString yields null for a missing key, and putting null removes the preference, so its
        // getter then returns an empty string.
        DataUtils.setUserId(this, data.getString("user_id"));
        DataUtils.setNickName(this, data.getString("nickname"));
        DataUtils.setHeadUrl(this, data.getString("head_url"));
        // These profile setters take no Context and write through the application Context instead.
        DataUtils.setName(data.getString("name"));
        DataUtils.setEmail(data.getString("email"));
        DataUtils.setAddress(data.getString("address"));
        DataUtils.setCompanyName(data.getString("company"));
        DataUtils.setCompanyId(data.getString("company_id"));
        // getBooleanValue gives false when the key is missing, so the account is then treated as
        // not a company account.
        DataUtils.setIsCompany(data.getBooleanValue("is_company"));
    }

    /**
     * @param phoneNumber 手机号
     * @param getType     获取类型
     */
    private void requestCode(String phoneNumber, int getType) {
        // Sends the phone and the request type; the tag lets this request be cancelled together
        // with the screen's other requests.
        OkGo.post(Urls.URL_MSG_CODE()).tag(TAG)
                .params("phone", phoneNumber)
                .params("type", getType)
                .execute(new JSONCallBack() {
                    @Override
                    protected void onSuccess(int code, JSONObject obj, String msg) {
                        // The countdown starts only after the server accepts the request; on any
                        // other code the server's msg is shown instead.
                        if (code == 1) {
                            codeInputView.startCount();
                        } else {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Unlike submit's handler, this one does not call super, so the failure is
                        // not logged; only a fixed message is shown.
                        Toast.makeText(getApplicationContext(), "请求验证码失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the code countdown so that it does not keep running for a destroyed screen.
        codeInputView.cancelCountTimer();
    }
}
