/*
 * Middle layer of the login flow: it passes view requests to the model and sends model results
 * back to the view.
 */
package com.daltavan.cgwhole.login;

import android.content.Context;

public interface ILoginPresenter {
    void loginToServer(String phoneNumber,String password);

    void loginSuccess();

    void loginFailed(String msg);

    void loadUserHead(String phoneNumber);

    void saveData(Context context,String phoneNumber);

    void showUserHead(String head_url);
}
