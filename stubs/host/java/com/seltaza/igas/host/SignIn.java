package com.seltaza.igas.host;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elvevia.igas.App;
import com.elvevia.igas.pojo.UserRelatedInfoPojo;
import com.seltaza.igas.app.AppConfigs;
import com.seltaza.igas.entity.WXUserInfo;
import com.seltaza.igas.utils.SharePUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the sign-in services (WeChat and the account log-in are not rebuilt): leaves the
 * app signed in as the backend's user of that phone number, as a finished sign-in does: the bound
 * account saved, and the user's info (user id and meters), fetched from the backend, handed to App.
 */
public class SignIn {

    /** The user a WeChat sign-in hands to BindPhoneActivity. */
    public static WXUserInfo wechatUser() {
        return new WXUserInfo("oX1", "小王", "1", "浙江", "杭州", "中国", "http://img/1.png", "un1");
    }

    public static void as(Backend backend, Context context, String mobile) throws Exception {
        JSONObject user = backend.user(mobile);
        SharePUtils.saveData(context, "account_no", user.getString("accountNo"));
        SharePUtils.saveData(context, "userid", user.getString("userId"));
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConfigs.getBaseUrl() + "user/relatedInfo").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("mobile=" + mobile).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject reply = JSON.parseObject(new String(Backend.readAll(conn.getInputStream()), StandardCharsets.UTF_8));
        App.getInstance().setUserRelatedInfo(reply.getObject("result", UserRelatedInfoPojo.class));
    }
}
