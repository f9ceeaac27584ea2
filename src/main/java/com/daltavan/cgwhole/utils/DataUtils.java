/*
 * The app's stored settings and login data, kept in the SharedPreferences file "data". The
 * accessors without a Context use the application's Context. clear() drops the login and the user's
 * profile but keeps the server address and the drafts.
 */
package com.daltavan.cgwhole.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.daltavan.cgwhole.DataApplication;
import com.daltavan.cgwhole.domain.PicItem;

import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    /**
     * Keys that clear() removes on logout; "ip", "port" and the picture-list keys are absent, so
     * they survive. A new per-user key must be added here, or it outlives the login.
     */
    private static final String[] USER_KEYS = {"login", "user_id", "nickname", "head_url", "phone",
            "name", "email", "address", "company", "company_id", "is_company"};

    private static SharedPreferences sp(Context context) {
        // Every accessor reads the same private file "data"; Android hands back one shared
        // instance per file name, so repeated calls are cheap.
        return context.getSharedPreferences("data", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, never null.
        return sp(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background; a null
        // value removes the key.
        sp(context).edit().putString(key, value).apply();
    }

    public static String getUserId(Context context) {
        return getString(context, "user_id");
    }

    public static void setUserId(Context context, String userId) {
        setString(context, "user_id", userId);
    }

    public static String getNickName(Context context) {
        return getString(context, "nickname");
    }

    public static void setNickName(Context context, String nickName) {
        setString(context, "nickname", nickName);
    }

    public static String getHeadUrl(Context context) {
        return getString(context, "head_url");
    }

    public static void setHeadUrl(Context context, String headUrl) {
        setString(context, "head_url", headUrl);
    }

    public static String getPhoneNumber(Context context) {
        return getString(context, "phone");
    }

    public static void setPhoneNumber(Context context, String phone) {
        setString(context, "phone", phone);
    }

    public static boolean isLogin(Context context) {
        // False until setLogin runs, and false again after clear().
        return sp(context).getBoolean("login", false);
    }

    public static void setLogin(Context context) {
        sp(context).edit().putBoolean("login", true).apply();
    }

    public static void clear(Context context) {
        // All removals go into one editor, so they are applied together in a single commit.
        SharedPreferences.Editor editor = sp(context).edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static String getIp(Context context) {
        // Without a stored value the loopback host is returned, so requests go to the device
        // itself until an address is set.
        return sp(context).getString("ip", "127.0.0.1");
    }

    public static void setIp(Context context, String ip) {
        setString(context, "ip", ip);
    }

    public static int getPort(Context context) {
        // Defaults to 8080; it is stored with putInt, so it must be read with getInt.
        return sp(context).getInt("port", 8080);
    }

    public static void setPort(Context context, int port) {
        sp(context).edit().putInt("port", port).apply();
    }

    /**
     * The saved picture list under key, or an empty list; the list may be changed by the caller.
     */
    public static List<PicItem> getPics(Context context, String key) {
        // null as the default tells a list that was never saved apart from a saved one.
        String json = sp(context).getString(key, null);
        List<PicItem> pics = json == null ? null : JSON.parseArray(json, PicItem.class);
        // A missing list becomes a new empty ArrayList, so callers can add to the result without a
        // null check.
        return pics == null ? new ArrayList<PicItem>() : pics;
    }

    public static void savePics(Context context, String key, List<PicItem> pics) {
        // Serialised as a JSON array of path and pic, the form that getPics parses back.
        setString(context, key, JSON.toJSONString(pics));
    }

    public static String getName() {
        // Uses DataApplication's Context, which is set in its onCreate; calling these methods
        // before that gives a null Context.
        return getString(DataApplication.getContext(), "name");
    }

    public static void setName(String name) {
        setString(DataApplication.getContext(), "name", name);
    }

    public static String getEmail() {
        return getString(DataApplication.getContext(), "email");
    }

    public static void setEmail(String email) {
        setString(DataApplication.getContext(), "email", email);
    }

    public static String getAddress() {
        return getString(DataApplication.getContext(), "address");
    }

    public static void setAddress(String address) {
        setString(DataApplication.getContext(), "address", address);
    }

    public static String getCompanyName() {
        return getString(DataApplication.getContext(), "company");
    }

    public static void setCompanyName(String companyName) {
        setString(DataApplication.getContext(), "company", companyName);
    }

    public static String getCompanyId() {
        return getString(DataApplication.getContext(), "company_id");
    }

    public static void setCompanyId(String companyId) {
        setString(DataApplication.getContext(), "company_id", companyId);
    }

    public static boolean isCompany() {
        // Reads false when the flag was never stored.
        return sp(DataApplication.getContext()).getBoolean("is_company", false);
    }

    public static void setIsCompany(boolean isCompany) {
        sp(DataApplication.getContext()).edit().putBoolean("is_company", isCompany).apply();
    }
}
