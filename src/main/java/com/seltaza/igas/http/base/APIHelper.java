/*
 * Builds a string parameter map for each backend call and sends it through one private post
 * method, which turns the JSON reply into a Result and drives the caller's ReqHandler. Each public
 * method names a relative path and the type that the reply's result field is converted to. post
 * calls onStart and then posts the request. On the reply it calls onSuccess when responseCode
 * equals HttpUtil.SUCCESS_CODE and onFail otherwise; a network exception also ends in onFail, and
 * onDone follows in every case. One shared instance is reached through getInstance.
 */
package com.seltaza.igas.http.base;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.elvevia.igas.utils.net.HttpUtil;
import com.seltaza.igas.app.MyApplication;
import com.seltaza.igas.entity.LoginResp;
import com.seltaza.igas.entity.NewsBean;
import com.seltaza.igas.entity.OrderBean;
import com.seltaza.igas.entity.QueryTranstionResp;
import com.seltaza.igas.utils.SharePUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The backend calls of the seltaza pages, posted through HttpUtil.
 */
public class APIHelper {

    /**
     * Created once when the class loads; the helper has no other fields, so sharing it across
     * pages carries no state from one call to the next.
     */
    private static final APIHelper INSTANCE = new APIHelper();

    public static APIHelper getInstance() {
        return INSTANCE;
    }

    /**
     * The bound account's transactions in the date range, filtered by type, status, user number
     * and name ("" for any), one page.
     */
    public void queryUserTranstion(ReqHandler<Result<QueryTranstionResp, Object>> handler, String typeCode,
                                   String startDate, String endDate, String statusStr, String userNo,
                                   String userName, int pageNo, int pageNum) {
        Map<String, String> params = new HashMap<>();
        // The account number is read from what the app saved under account_no each time this is
        // called, so a value saved after an earlier query is used by the next one.
        params.put("accountNo", SharePUtils.getData(MyApplication.getInstance(), "account_no"));
        params.put("typeCode", typeCode);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("statusStr", statusStr);
        params.put("userNo", userNo);
        params.put("userName", userName);
        // Paging numbers go in as decimal text because every parameter value is a String; for
        // example, pageNo 2 is sent as "2".
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageNum", String.valueOf(pageNum));
        post("trans/queryUserTranstion", params, QueryTranstionResp.class, handler);
    }

    /** One transaction. */
    public void queryTranstionDetail(ReqHandler<Result<OrderBean, Object>> handler, String transId, String busiCode) {
        Map<String, String> params = new HashMap<>();
        params.put("transId", transId);
        params.put("busiCode", busiCode);
        post("trans/detail", params, OrderBean.class, handler);
    }

    /** The news of one menu. */
    public void queryNews(ReqHandler<Result<List<NewsBean>, Object>> handler, String menuId) {
        Map<String, String> params = new HashMap<>();
        params.put("menuId", menuId);
        // The anonymous TypeReference subclass keeps List<NewsBean> past erasure, so fastjson
        // builds NewsBean elements instead of generic JSON objects.
        post("news/list", params, new TypeReference<List<NewsBean>>() {}.getType(), handler);
    }

    /** Sends an SMS code to the phone for the purpose checkFlag gives ("0" binding, "2" password). */
    public void sendAuthCode(ReqHandler<Result<String, Object>> handler, String mobile, String checkFlag) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("checkFlag", checkFlag);
        post("sms/sendAuthCode", params, String.class, handler);
    }

    /** Binds the phone, confirmed by its SMS code, to the WeChat user; answers the account. */
    public void bindMobile(ReqHandler<Result<LoginResp, Object>> handler, String merchantCode, String mobile, String authCode,
                           String openid, String nickname, String sex, String province, String city, String country,
                           String headimgurl, String unionid, String loginType) {
        Map<String, String> params = new HashMap<>();
        params.put("merchantCode", merchantCode);
        params.put("mobile", mobile);
        params.put("authCode", authCode);
        params.put("openid", openid);
        params.put("nickname", nickname);
        params.put("sex", sex);
        params.put("province", province);
        params.put("city", city);
        params.put("country", country);
        params.put("headimgurl", headimgurl);
        params.put("unionid", unionid);
        params.put("loginType", loginType);
        post("user/bindMobile", params, LoginResp.class, handler);
    }

    /** Checks the SMS code sent to the phone for a new password. */
    public void epayPaymentCheckSms(ReqHandler<Result<String, Object>> handler, String mobile, String authCode, String merchantCode) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("authCode", authCode);
        params.put("merchantCode", merchantCode);
        post("sms/checkAuthCode", params, String.class, handler);
    }

    /** Sets a new password for the phone whose code was checked. */
    public void setPassword(ReqHandler<Result<String, Object>> handler, String mobile, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", password);
        post("user/setPassword", params, String.class, handler);
    }

    /**
     * Every call goes through here. The Type tells fastjson what to build from the result field,
     * and the handler receives exactly one of onSuccess or onFail, followed by onDone.
     */
    private <T> void post(String path, Map<String, String> params, final Type type, final ReqHandler<Result<T, Object>> handler) {
        // Runs on the caller's thread before the request is handed to HttpUtil, so pages can show
        // a loading dialog first.
        handler.onStart();
        HttpUtil.post(path, params, new HttpUtil.HttpJSONCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The constant is the receiver, so a reply without a responseCode compares
                    // unequal and takes the failure branch instead of throwing.
                    if (HttpUtil.SUCCESS_CODE.equals(response.getString("responseCode"))) {
                        T result = response.getObject("result", type);
                        // The reply's message is passed on success too, alongside the converted
                        // result.
                        handler.onSuccess(new Result<T, Object>(result, response.getString("message")));
                    } else {
                        // Failure handlers get only the message; the result is null.
                        handler.onFail(new Result<T, Object>(null, response.getString("message")));
                    }
                } finally {
                    // Placed in finally so onDone runs even if onSuccess or onFail throws, which
                    // keeps loading dialogs from staying open.
                    handler.onDone();
                }
            }

            @Override
            public void onException(Exception exception) {
                try {
                    // The exception itself is not passed on; the page sees only this fixed
                    // network-failure message.
                    handler.onFail(new Result<T, Object>(null, "网络连接失败，请检查您的网络"));
                } finally {
                    handler.onDone();
                }
            }
        });
    }
}
