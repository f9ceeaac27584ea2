/*
 * Login screen. It checks the phone and password locally before handing them to LoginPresenter,
 * and it receives the result through the ILoginView callbacks. Once the phone field holds exactly
 * 11 characters it asks for that user's avatar; any other length resets the default image. On
 * success it stores the user data first, then starts MainActivity in a fresh task and closes
 * itself. Other buttons open password recovery, registration or the server address dialog.
 */
package com.daltavan.cgwhole.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.R;
import com.daltavan.cgwhole.activity.BaseActivity;
import com.daltavan.cgwhole.activity.FindPwdActivity;
import com.daltavan.cgwhole.activity.MainActivity;
import com.daltavan.cgwhole.register.RegisterActivity;
import com.daltavan.cgwhole.utils.ActivityAnimator;
import com.daltavan.cgwhole.utils.RegUtils;
import com.daltavan.cgwhole.widget.DialogIP;

public class LoginActivity extends BaseActivity implements ILoginView{

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.phone)
    EditText phoneView;
    @BindView(R.id.password)
    EditText pwdView;
    @BindView(R.id.head)
    ImageView headView;

    private ILoginPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        titleView.setText("登录");

        phoneView.addTextChangedListener(new PhoneChangedListener());

        // The presenter builds its own LoginModel, so this one line wires the whole
        // view-presenter-model chain.
        presenter = new LoginPresenter(this);
    }

    @OnClick(R.id.back)
    public void back(){
        swipeBack();
    }

    @OnClick(R.id.ipSettings_view)
    public void ipSet(){
        new DialogIP(this).show();
    }

    @OnClick(R.id.login_view)
    public void doLogin(){
        // Both values are trimmed, so a password made only of spaces counts as empty.
        String phone = phoneView.getText().toString().trim();
        String password = pwdView.getText().toString().trim();

        // Checks run in order: empty phone, then an invalid phone by RegUtils, then an empty
        // password. Only the first failure is shown, and the server is called only when all three
        // pass.
        if(TextUtils.isEmpty(phone))
            Toast.makeText(this,"请输入手机号",Toast.LENGTH_SHORT).show();
        else if(!RegUtils.isMobileNO(phone))
            Toast.makeText(this,"非法手机号",Toast.LENGTH_SHORT).show();
        else if(TextUtils.isEmpty(password))
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
        else
            presenter.loginToServer(phone,password);
    }

    @OnClick(R.id.find_view)
    public void findPwd(){
        startActivity(new Intent(this,FindPwdActivity.class));
        new ActivityAnimator().PullRightPushLeft(this);
    }

    @Override
    public void loginSuccess() {
        // Saves the user from the login reply held by the model before MainActivity, which reads
        // it, starts; the phone field is read again here rather than taken from the request.
        presenter.saveData(this,phoneView.getText().toString().trim());
        Intent intent = new Intent(getApplicationContext(),MainActivity.class);
        // CLEAR_TASK with NEW_TASK drops every earlier activity, so Back from MainActivity cannot
        // return to this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
        new ActivityAnimator().PullRightPushLeft(this);

    }

    @Override
    public void loginFailed(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showUserHead(String head_url) {
        DataApplication.imageLoader.displayCircle(headView,head_url);
    }

    @OnClick(R.id.go_reg)
    public void goRegister(){
        startActivity(new Intent(this,RegisterActivity.class));
        new ActivityAnimator().PullRightPushLeft(this);
    }

    class PhoneChangedListener implements TextWatcher{

        @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable editable) {
            // Counts raw characters, so 11 characters with spaces around them still start a
            // lookup, this time with the trimmed text. An avatar only appears when the server
            // replies with code 1.
            if(editable.length() == 11)
                presenter.loadUserHead(phoneView.getText().toString().trim());
            else
                headView.setImageResource(R.drawable.origan_default);
        }
    }
}
