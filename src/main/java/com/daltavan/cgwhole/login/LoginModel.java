/*
 * Runs the login requests over OkGo and reports back to the presenter. login keeps the successful
 * reply in obj before calling loginSuccess, and saveData later copies the user fields from that
 * reply into DataUtils. So saveData only works after a successful login on the same instance.
 */
package com.daltavan.cgwhole.login;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.daltavan.cgwhole.utils.DataUtils;
import com.daltavan.cgwhole.utils.JSONCallBack;
import com.daltavan.cgwhole.utils.Urls;

import okhttp3.Call;
import okhttp3.Response;

public class LoginModel implements ILoginModel{

    private ILoginPresenter presenter;
    /**
     * Last successful login reply; it stays null until login succeeds.
     */
    private JSONObject obj;
    public LoginModel(ILoginPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    public void login(String phoneNumber, String password) {
        OkGo.post(Urls.LOGIN())
                .params("phone",phoneNumber)
                .params("password",password)
                .execute(new JSONCallBack() {
                    @Override protected void onSuccess(int code, JSONObject obj,String msg) {
                        if(code == 1){
                            // Stored before the callback, since the view's loginSuccess leads
                            // straight into saveData, which reads this field.
                            LoginModel.this.obj = obj;
                            presenter.loginSuccess();
                        }else
                            presenter.loginFailed(msg);
                    }

                    @Override public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A null response means no HTTP reply came back at all, so a fixed "cannot
                        // connect" message replaces the exception text.
                        if(response == null)
                            presenter.loginFailed("无法连接到服务器");
                        else
                            presenter.loginFailed(e.getMessage());
                    }
                });
    }

    @Override
    public void loadUserHead(String phoneNumber) {
        OkGo.post(Urls.GETUSERHEAD())
                .params("phone",phoneNumber)
                .execute(new JSONCallBack() {
                    @Override protected void onSuccess(int code, JSONObject obj, String msg) {
                        // Only a successful reply shows a head image; a non-1 code does nothing,
                        // and failed requests get only JSONCallBack's default handling.
                        if(code == 1){
                            String head_url = obj.getJSONObject("data").getString("head_url");
                            presenter.showUserHead(head_url);
                        }
                    }
                });
    }

    @Override
    public void saveData(Context context, String phoneNumber) {
        DataUtils.setPhoneNumber(context,phoneNumber);
        DataUtils.setLogin(context);
        // Every field comes from the "data" object of the stored reply; if obj is still null, this
        // line throws a NullPointerException.
        DataUtils.setUserId(context,obj.getJSONObject("data").getString("user_id"));
        DataUtils.setNickName(context,obj.getJSONObject("data").getString("nickname"));
        DataUtils.setHeadUrl(context,obj.getJSONObject("data").getString("head_url"));
        DataUtils.setName(obj.getJSONObject("data").getString("name"));
        DataUtils.setEmail(obj.getJSONObject("data").getString("email"));
        DataUtils.setAddress(obj.getJSONObject("data").getString("address"));
        DataUtils.setCompanyName(obj.getJSONObject("data").getString("company"));
        DataUtils.setCompanyId(obj.getJSONObject("data").getString("company_id"));
        DataUtils.setIsCompany(obj.getJSONObject("data").getBooleanValue("is_company"));
    }


}
