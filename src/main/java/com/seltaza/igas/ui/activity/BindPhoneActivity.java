/*
 * Lets a user tie a mobile number to the login profile passed in the launching Intent. The phone
 * and code fields turn the send-code and bind buttons on or off as their text changes. A
 * successful send-code request starts a 60-second countdown that keeps the send button off until
 * it ends. The bind request posts the number, the code, every profile field and the login type. On
 * success the returned account number and user id go to shared preferences, the main page opens,
 * and both the login page and this page close.
 */
package com.seltaza.igas.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnFocusChange;
import butterknife.OnTextChanged;

import com.seltaza.igas.R;
import com.seltaza.igas.app.AppConfigs;
import com.seltaza.igas.app.MyApplication;
import com.seltaza.igas.entity.LoginResp;
import com.seltaza.igas.entity.WXUserInfo;
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.LogUtil;
import com.seltaza.igas.utils.SharePUtils;
import com.seltaza.igas.utils.StringUtils;
import com.seltaza.igas.utils.ToastUtil;
import com.seltaza.igas.utils.UIUtils;

public class BindPhoneActivity extends MyBasePage {

    @BindView(R.id.userphone_et)
    EditText phoneEt;//手机号
    @BindView(R.id.verifycode_et)
    EditText verifyCodeEt; // 验证码
    @BindView(R.id.changepwd_send_verifycode_tv)
    TextView sendVerifyCodeTv;
    @BindView(R.id.bind_btn)
    TextView bindBtn;//绑定
    @BindView(R.id.b_userphone_line)
    View bUserphoneLineView; //账户线
    @BindView(R.id.b_verifycode_line)
    View bVerifyCodeLineView;//验证码线

    /**
     * Created lazily by startTimer; onDestroy cancels and clears it so no tick touches views after
     * the page is gone.
     */
    AuthCodeTimer authCodeTimer;
    /**
     * Passed as the last argument of every sendAuthCode request.
     */
    private String checkFlag = "0";//发送短信的checkFlag
    /**
     * Read from the Intent in initView; bindMobile reads every profile field it sends from this
     * object.
     */
    private WXUserInfo wxUserInfo;//用户信息
    /**
     * Read from the Intent in initView and forwarded unchanged as the last argument of bindMobile.
     */
    private String loginType;//登录类型

    /**
     * Set false by startTimer and back to true by AuthCodeTimer.onFinish, so editing the phone
     * during a countdown cannot re-enable the send button.
     */
    private boolean isTimeFinished = true;//标识定时器是否结束，用来确定是否能点击获取验证码

    @Override
    protected void getTagName() {
        TAG = BindPhoneActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected String navTitle() {
        return getResources().getString(R.string.title_bindphone);
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        // Both extras are read once here, before any button can be pressed, so later requests use
        // these values.
        wxUserInfo = intent.getParcelableExtra("wxUserInfo");
        loginType = intent.getStringExtra("loginType");
        if (!StringUtils.isEmpty(loginType)){
            checkFlag = "0";
        }
    }


    @OnTextChanged(value = R.id.userphone_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onPhoneTextChanged(CharSequence s, int start, int before, int count) {
        // The send button is enabled only when the number passes istelphonenum and no countdown is
        // running; for example, a valid number typed with 30 seconds left keeps it disabled.
        setSendAuthcodeTvStatus(StringUtils.istelphonenum(s.toString()) && isTimeFinished);
        checkSureable();
    }

    @OnTextChanged(value = R.id.verifycode_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onAuthcodeTextChanged(CharSequence s, int start, int before, int count) {
        checkSureable();
    }

    private void checkSureable() {
        // Bind needs a valid phone and a code of at least 4 characters; for example, a 3-character
        // code keeps the button disabled.
        boolean isEnabled = StringUtils.istelphonenum(phoneEt.getText().toString()) && verifyCodeEt.getText().toString().length() >= 4;
        bindBtn.setEnabled(isEnabled);
    }

    @OnClick(R.id.changepwd_send_verifycode_tv)
    void sendAuthClick(View v) {
        // Disabled at once so another tap cannot send a second request while this one runs; onFail
        // turns it back on, and onSuccess hands control to the countdown.
        v.setEnabled(false);
        setSendAuthcodeTvStatus(false);
        sendAuthCode();
    }

    /**
     * 获取验证码
     */
    private void sendAuthCode() {
        String mobile = phoneEt.getText().toString().trim();
        // Blank or whitespace-only input stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(this, "请先输入手机号");
            return;
        }
        // onStart shows the loading dialog and onDone closes it.
        APIHelper.getInstance().sendAuthCode(new ReqHandler<Result<String, Object>>() {
            @Override
            public void onStart() {
                showLoadingDialog(getResources().getString(R.string.loading_tip));
            }

            @Override
            public void onSuccess(Result<String, Object> result) {
                startTimer();
            }

            @Override
            public void onFail(Result<String, Object> hResp) {
                ToastUtil.showShort(BindPhoneActivity.this, hResp.getMessage());
                setSendAuthcodeTvStatus(true);
            }

            @Override
            public void onDone() {
                closeLoadingDialog();
            }
        }, mobile, checkFlag);
    }

    /**
     * Keeps the enabled state and the text colour in step: the theme colour when clickable, light
     * white when not.
     */
    private void setSendAuthcodeTvStatus(boolean isEnalbed) {
        sendVerifyCodeTv.setEnabled(isEnalbed);
        int color = ContextCompat.getColor(this, isEnalbed ? R.color.app_color_theme : R.color.text_lightwhite);
        sendVerifyCodeTv.setTextColor(color);
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // One timer is reused across sends, so a new one is built only after cancelTimer has
        // cleared it.
        if (null == authCodeTimer) {
            // 60000 ms in total with a tick every 1000 ms.
            authCodeTimer = new AuthCodeTimer(60000, 1000);
        }
        isTimeFinished = false;
        authCodeTimer.start();
    }

    private void cancelTimer() {
        if (null != authCodeTimer) {
            authCodeTimer.cancel();
            // Cleared so that a later startTimer builds a fresh timer.
            authCodeTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the base teardown so its callbacks stop before the views
        // are released.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * 倒计时
     */
    class AuthCodeTimer extends CountDownTimer {

        public AuthCodeTimer(long millisInFuture,
                             long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The flag is reset first, so phone edits after this point can enable sending again.
            isTimeFinished = true;
            setSendAuthcodeTvStatus(true);
            sendVerifyCodeTv.setEnabled(true);
            sendVerifyCodeTv.setText(R.string.send_auth_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setSendAuthcodeTvStatus(false);
            // Integer division by 1000 floors the remaining time; for example, 45600 ms shows 45.
            sendVerifyCodeTv.setText("剩余" + (millisUntilFinished / 1000) + "秒");

        }
    }

    /**
     * Colours the underline with the theme colour while the phone field has focus, and grey
     * otherwise.
     */
    @OnFocusChange(R.id.userphone_et)
    void onBuserPhoneEtFocusChange(boolean focus) {
        if (focus) {
            this.bUserphoneLineView.setBackgroundColor(getResources().getColor(R.color.app_color_theme));
        } else {
            this.bUserphoneLineView.setBackgroundColor(getResources().getColor(R.color.divider_line_gray));
        }
    }

    /**
     * Colours the underline of the code field the same way as the phone field.
     */
    @OnFocusChange(R.id.verifycode_et)
    void onBverifyCodeEtFocusChange(boolean focus) {
        if (focus) {
            this.bVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.app_color_theme));
        } else {
            this.bVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.divider_line_gray));
        }
    }

    @OnClick(R.id.bind_btn)
    void onBindClick(View v) {
        bindMobile();
    }

    /**
     * 绑定手机
     */
    private void bindMobile() {
        String mobile = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(this, "请先输入手机号");
            return;
        }
        // The verification code is sent as the bind request's password argument.
        String password = verifyCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(this, "请先输入验证码");
            return;
        }
        APIHelper.getInstance().bindMobile(new ReqHandler<Result<LoginResp, Object>>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.loading_tip));
            }

            @Override
            public void onSuccess(Result<LoginResp, Object> result) {
                LogUtil.d("aaaa", "============bindMobile():" + String.valueOf(result.getResult()));
                LoginResp resp = result.getResult();
                String accountNo = resp.getAccountNo();
                String userid = resp.getUserId();
                //绑定成功保存账户信息
                SharePUtils.saveData(BindPhoneActivity.this, "account_no", null != accountNo ? accountNo : "");
                SharePUtils.saveData(BindPhoneActivity.this, "userid", null != userid ? userid : "");
                toActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                // Closes the login page through the application's page registry, keyed by simple
                // class name, so Back does not return to it.
                MyApplication.getInstance().finishAct(LoginActivity.class.getSimpleName());
                UIUtils.finishPage(BindPhoneActivity.this);
            }

            @Override
            public void onFail(Result<LoginResp, Object> result) {
                ToastUtil.showShort(BindPhoneActivity.this, result.getMessage());
            }

            @Override
            public void onDone() {
                closeLoadingDialog();
            }
        }, AppConfigs.MERCHANT_CODE, mobile, password, wxUserInfo.getOpenid(), wxUserInfo.getNickname(),
                wxUserInfo.getSex(), wxUserInfo.getProvince(), wxUserInfo.getCity(), wxUserInfo.getCountry(),
                wxUserInfo.getHeadimgurl(), wxUserInfo.getUnionid(), loginType);
    }

}
