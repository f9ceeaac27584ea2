/*
 * Connects LoginActivity and LoginModel without adding logic of its own. Calls from the view go to
 * the model, and the model's results come back through this class to the view.
 */
package com.daltavan.cgwhole.login;

import android.content.Context;

public class LoginPresenter implements ILoginPresenter{

    private ILoginView loginView;
    private ILoginModel loginModel;

    /**
     * The model gets this presenter as its callback target, so model results always return through
     * this instance.
     */
    public LoginPresenter(ILoginView loginView){
        this.loginView = loginView;
        loginModel = new LoginModel(this);
    }

    @Override
    public void loginToServer(String phoneNumber, String password) {
        loginModel.login(phoneNumber,password);
    }

    @Override
    public void loginSuccess() {
        loginView.loginSuccess();
    }

    @Override
    public void loginFailed(String msg) {
        loginView.loginFailed(msg);
    }

    @Override
    public void loadUserHead(String phoneNumber) {
        loginModel.loadUserHead(phoneNumber);
    }

    @Override
    public void saveData(Context context, String phoneNumber) {
        loginModel.saveData(context,phoneNumber);
    }

    @Override
    public void showUserHead(String head_url) {
        loginView.showUserHead(head_url);
    }
}
