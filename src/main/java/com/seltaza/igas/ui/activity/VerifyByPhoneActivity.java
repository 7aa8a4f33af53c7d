/*
 * Verifies a phone number with an SMS code before moving on to the password change screen. Any
 * edit to either field rechecks the two buttons. The send-code button needs a valid phone number
 * and no running countdown. The next button needs a valid phone number and at least four code
 * characters. Tapping send disables the button and requests a code; on success a 60-second
 * AuthCodeTimer keeps the button locked and shows the seconds left, and on failure the button is
 * enabled again. Tapping next checks the code with the server and, on success, opens
 * ChangePwdActivity with the number in the "mobileNo" extra.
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
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.StringUtils;
import com.seltaza.igas.utils.ToastUtil;
import com.seltaza.igas.utils.UIUtils;

public class VerifyByPhoneActivity extends MyBasePage {

    @BindView(R.id.userphone_et)
    EditText phoneEt;
    @BindView(R.id.verifycode_et)
    EditText verifyCodeEt;
    @BindView(R.id.changepwd_send_verifycode_tv)
    TextView sendVerifyCodeTv;
    @BindView(R.id.next_btn)
    TextView nextBtn;
    @BindView(R.id.v_phone_line)
    View vPhoneLineView;
    @BindView(R.id.v_verifycode_line)
    View vVerifyCodeLineView;
    /**
     * Set to false while the countdown runs, so that phone edits cannot re-enable the send button
     * early; onFinish sets it back to true.
     */
    private boolean isTimeFinished = true;
    /**
     * Passed unchanged as the last argument of the sendAuthCode request.
     */
    private String checkFlag = "2";
    /**
     * Created on the first successful send and reused for later sends; onDestroy cancels and
     * releases it.
     */
    AuthCodeTimer authCodeTimer;

    @Override
    protected void getTagName() {
        TAG = VerifyByPhoneActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected String navTitle() {
        return getResources().getString(R.string.title_forgot_pwd);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_verify_byphone;
    }

    @Override
    public void initView() {
        super.initView();
    }

    @OnTextChanged(R.id.userphone_et)
    void onPhoneTextChanged(CharSequence s, int start, int before, int count) {
        // Both conditions must hold: a valid number typed during the countdown leaves the button
        // disabled, because isTimeFinished is false.
        setSendAuthcodeTvStatus(StringUtils.istelphonenum(s.toString()) && isTimeFinished);
        checkLoginable();
    }

    /**
     * Enabled state and colour always change together: the theme colour when clickable, light
     * white when not.
     */
    private void setSendAuthcodeTvStatus(boolean isClickable) {
        sendVerifyCodeTv.setEnabled(isClickable);
        int colorId;
        if (isClickable) {
            colorId = R.color.app_color_theme;
        } else {
            colorId = R.color.text_lightwhite;
        }
        int color = ContextCompat.getColor(this, colorId);
        sendVerifyCodeTv.setTextColor(color);
    }

    @OnTextChanged(R.id.verifycode_et)
    void onAuthcodeTextChanged(CharSequence s, int start, int before, int count) {
        checkLoginable();
    }

    /**
     * Reads both fields directly instead of the changed text, so an edit in either field applies
     * the whole rule; for example, a valid number with code "123" keeps next disabled, and "1234"
     * enables it.
     */
    private void checkLoginable() {
        boolean b = StringUtils.istelphonenum(phoneEt.getText().toString())
                && verifyCodeEt.getText().toString().length() >= 4;
        nextBtn.setEnabled(b);
    }

    @OnClick(R.id.changepwd_send_verifycode_tv)
    void sendAuthClick(View v) {
        // Disabled before the request starts, so repeated taps cannot send several codes while one
        // is pending.
        v.setEnabled(false);
        setSendAuthcodeTvStatus(false);
        sendAuthCode();
    }

    private void sendAuthCode() {
        String userphone = phoneEt.getText().toString().trim();
        // Checked after trimming, so a phone field holding only spaces also stops here with a
        // toast.
        if (TextUtils.isEmpty(userphone)) {
            ToastUtil.showShort(this, "请先输入手机号");
            return;
        }
        APIHelper.getInstance().sendAuthCode(new ReqHandler<Result<String, Object>>() {
            @Override
            public void onStart() {
                showLoadingDialog(getResources().getString(R.string.loading_tip));
            }

            @Override
            public void onSuccess(Result<String, Object> data) {
                // The countdown starts only after the server accepts the request; onTick keeps the
                // button disabled until it ends.
                startTimer();
            }

            @Override
            public void onFail(Result<String, Object> data) {
                ToastUtil.showShort(VerifyByPhoneActivity.this, data.getMessage());
                // No countdown was started, so the user can retry straight away.
                setSendAuthcodeTvStatus(true);
            }

            @Override
            public void onDone() {
                closeLoadingDialog();
            }
        }, userphone, checkFlag);
    }

    private void startTimer() {
        if (authCodeTimer == null) {
            // 60 000 ms in total, with one tick per second.
            authCodeTimer = new AuthCodeTimer(60 * 1000, 1000);
        }
        // Set before start so that text changes during the countdown see it as running.
        isTimeFinished = false;
        authCodeTimer.start();
    }

    class AuthCodeTimer extends CountDownTimer {
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            isTimeFinished = true;
            // setSendAuthcodeTvStatus already enables the view and restores its colour; the label
            // goes back to the send-code string.
            setSendAuthcodeTvStatus(true);
            sendVerifyCodeTv.setEnabled(true);
            sendVerifyCodeTv.setText(R.string.send_auth_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setSendAuthcodeTvStatus(false);
            // Seconds are cut down by integer division, so 59 400 ms left shows as 59.
            sendVerifyCodeTv.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * Nulling the field means a later startTimer would build a new timer.
     */
    private void cancelTimer() {
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
            authCodeTimer = null;
        }
    }

    @OnClick(R.id.next_btn)
    void onNextClick(View v) {
        checkMsm();
    }

    /**
     * Only the phone number is checked for emptiness here; the trimmed code is sent as it is.
     */
    private void checkMsm() {
        final String phoneStr = phoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showShort(this, "请先输入手机号");
            return;
        }

        String verifyCodeStr = verifyCodeEt.getText().toString().trim();

        // Sends the phone number, the code and the merchant code from AppConfigs. The loading
        // dialog opens in onStart and closes in onDone, whether the check passes or fails.
        APIHelper.getInstance().epayPaymentCheckSms(new ReqHandler<Result<String, Object>>() {
            @Override
            public void onStart() {
                showLoadingDialog(getResources().getString(R.string.loading_tip));
            }

            @Override
            public void onSuccess(Result<String, Object> data) {
                Intent intent = new Intent(VerifyByPhoneActivity.this, ChangePwdActivity.class);
                // phoneStr is captured by the callback and read after checkMsm has already
                // returned.
                intent.putExtra("mobileNo",phoneStr);
                toActivity(intent);

            }

            @Override
            public void onFail(Result<String, Object> data) {
                ToastUtil.showShort(VerifyByPhoneActivity.this, data.getMessage());
            }

            @Override
            public void onDone() {
                closeLoadingDialog();
            }
        }, phoneStr,verifyCodeStr, AppConfigs.MERCHANT_CODE);
    }

    @Override
    protected void onDestroy() {
        // Cancelled before the page is torn down, so no further ticks touch its views.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * The underline below the phone field takes the theme colour while the field has focus and
     * turns grey when focus leaves.
     */
    @OnFocusChange(R.id.userphone_et)
    void onVuserPhoneEtFocusChange(boolean focus) {
        if (focus){
            vPhoneLineView.setBackgroundColor(getResources().getColor(R.color.app_color_theme));
        }else {
            vPhoneLineView.setBackgroundColor(getResources().getColor(R.color.divider_line_gray));
        }
    }

    @OnFocusChange(R.id.verifycode_et)
    void onVerifyCodeEtFocusChange(boolean focus) {
        // Same underline rule as the phone field, applied to the code field.
        if (focus){
            vVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.app_color_theme));
        }else {
            vVerifyCodeLineView.setBackgroundColor(getResources().getColor(R.color.divider_line_gray));
        }
    }
}
