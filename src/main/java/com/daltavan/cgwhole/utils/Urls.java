/*
 * The server's request URLs. Each one is built from the stored ip and port on every call, so a
 * change made in DialogIP takes effect at once.
 */
package com.daltavan.cgwhole.utils;

import android.content.Context;

import com.daltavan.cgwhole.DataApplication;

public class Urls {

    /**
     * Reads the ip and port fresh on every call, so each request uses the values stored at that
     * moment.
     */
    private static String url(String name) {
        // DataApplication's Context is null until its onCreate has run, so no URL can be built
        // before then.
        Context context = DataApplication.getContext();
        // The result is the http scheme, the stored host, a colon, the port, the fixed path
        // /zhcg/app/ and then the name; the host and port defaults come from DataUtils.getIp and
        // getPort.
        return "http://" + DataUtils.getIp(context) + ":" + DataUtils.getPort(context) + "/zhcg/app/" + name;
    }

    /**
     * Each endpoint is a method rather than a constant, so the address is rebuilt on each call;
     * the name it appends is the method's name in lower case.
     */
    public static String LOGIN() { return url("login"); }

    /**
     * RegisterActivity posts phone, password and verification_code here.
     */
    public static String REGISTER() { return url("register"); }

    public static String GETUSERHEAD() { return url("getuserhead"); }

    public static String URL_PERSON_INFO() { return url("url_person_info"); }

    public static String NOTE() { return url("note"); }

    public static String CHECK_UPDATE() { return url("check_update"); }

    public static String TOUSU() { return url("tousu"); }

    public static String ZIXUN() { return url("zixun"); }

    public static String TOUSU_RECORD() { return url("tousu_record"); }

    public static String ZIXUN_RECORD() { return url("zixun_record"); }

    public static String TOUSU_DETAIL() { return url("tousu_detail"); }

    public static String DIAOCHA_AREA() { return url("diaocha_area"); }

    public static String DIAOCHA_ITEMS() { return url("diaocha_items"); }

    public static String DIAOCHA_AREA_STATE() { return url("diaocha_area_state"); }

    public static String DIAOCHA_SUBMIT() { return url("diaocha_submit"); }

    public static String DIAOCHA_RECORD() { return url("diaocha_record"); }

    public static String EVALUATION() { return url("evaluation"); }

    public static String EVALUATION_SUBMIT() { return url("evaluation_submit"); }

    public static String RANKING() { return url("ranking"); }

    public static String ORGANIZATION() { return url("organization"); }

    public static String URL_COMPANY() { return url("url_company"); }

    public static String SETTING_SUBMIT() { return url("setting_submit"); }

    public static String UPLOADHEAD() { return url("uploadhead"); }

    public static String URL_CHANGE_PWD() { return url("url_change_pwd"); }

    public static String URL_FIND_PWD() { return url("url_find_pwd"); }

    /**
     * RegisterActivity posts a phone number and a request type here to get an SMS code.
     */
    public static String URL_MSG_CODE() { return url("url_msg_code"); }
}
