package com.seltaza.igas.host;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.seltaza.igas.utils.SharePUtils;

/**
 * Stand-in for the sign-in services (WeChat and the account log-in are not rebuilt): takes the
 * user of that phone number from the backend replacement and leaves the app signed in as that
 * user, as a finished sign-in does.
 */
public class SignIn {

    public static JSONObject as(Backend backend, Context context, String mobile) {
        for (Object o : backend.data.getJSONArray("users")) {
            JSONObject user = (JSONObject) o;
            if (mobile.equals(user.getString("mobile"))) {
                SharePUtils.saveData(context, "account_no", user.getString("accountNo"));
                SharePUtils.saveData(context, "userid", user.getString("userId"));
                return user;
            }
        }
        throw new IllegalArgumentException("no user " + mobile);
    }
}
