/*
 * Lets the user enter a new password twice and, once the entries are non-empty and match, posts it
 * with the phone number from the launching Intent's mobileNo extra. A failed check shows a toast
 * and sends nothing. A loading dialog is shown from onStart and closed from onDone. Success toasts
 * and closes the page, while failure shows the server's message and leaves the page open.
 */
package com.seltaza.igas.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.seltaza.igas.R;
import com.seltaza.igas.http.base.APIHelper;
import com.seltaza.igas.http.base.ReqHandler;
import com.seltaza.igas.http.base.Result;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.StringUtils;
import com.seltaza.igas.utils.ToastUtil;
import com.seltaza.igas.utils.UIUtils;

/**
 * Sets a new password for the phone "mobileNo" whose SMS code was checked, then closes.
 */
public class ChangePwdActivity extends MyBasePage {

    @Override
    protected void getTagName() {
        TAG = ChangePwdActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected String navTitle() {
        return getString(R.string.title_change_pwd);
    }

    @Override
    public void initView() {
        final EditText newPwdEt = (EditText) findViewById(R.id.new_pwd_et);
        final EditText confirmPwdEt = (EditText) findViewById(R.id.confirm_pwd_et);
        findViewById(R.id.change_pwd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entries are compared exactly as typed, with no trimming, so "abc " and "abc"
                // count as different.
                String pwd = newPwdEt.getText().toString();
                if (StringUtils.isEmpty(pwd)) {
                    ToastUtil.showShort(ChangePwdActivity.this, getString(R.string.input_new_pwd));
                } else if (!pwd.equals(confirmPwdEt.getText().toString())) {
                    ToastUtil.showShort(ChangePwdActivity.this, getString(R.string.pwd_not_same));
                } else {
                    setPassword(pwd);
                }
            }
        });
    }

    /**
     * The phone number is read from the Intent when the request is made; if the page was started
     * without mobileNo, getStringExtra returns null and null is sent.
     */
    private void setPassword(String pwd) {
        APIHelper.getInstance().setPassword(new ReqHandler<Result<String, Object>>() {
            @Override
            public void onStart() {
                showLoadingDialog(getString(R.string.loading_tip));
            }

            @Override
            public void onSuccess(Result<String, Object> result) {
                ToastUtil.showShort(ChangePwdActivity.this, getString(R.string.pwd_changed));
                UIUtils.finishPage(ChangePwdActivity.this);
            }

            @Override
            public void onFail(Result<String, Object> result) {
                // The page stays open so the user can try again.
                ToastUtil.showShort(ChangePwdActivity.this, result.getMessage());
            }

            @Override
            public void onDone() {
                closeLoadingDialog();
            }
        }, getIntent().getStringExtra("mobileNo"), pwd);
    }
}
