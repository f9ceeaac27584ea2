/*
 * Data side of the login flow: the server login call, the avatar lookup, and storing the logged-in
 * user.
 */
package com.daltavan.cgwhole.login;

import android.content.Context;

public interface ILoginModel {

    void login(String phoneNumber,String password);

    void loadUserHead(String phoneNumber);

    void saveData(Context context,String phoneNumber);
}
