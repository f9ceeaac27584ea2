/*
 * Screen-side callbacks the presenter uses to report login results and the avatar.
 */
package com.daltavan.cgwhole.login;

public interface ILoginView {
    void loginSuccess();

    void loginFailed(String msg);

    void showUserHead(String head_url);
}
