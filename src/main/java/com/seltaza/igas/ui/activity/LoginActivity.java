package com.seltaza.igas.ui.activity;

import com.seltaza.igas.R;
import com.seltaza.igas.ui.base.MyBasePage;
import com.seltaza.igas.utils.UIUtils;

/**
 * The sign-in page, finished by BindPhoneActivity once the phone is bound. Signing in itself goes
 * through the sign-in services, which are not part of this code.
 */
public class LoginActivity extends MyBasePage {

    @Override
    protected void getTagName() {
        TAG = LoginActivity.class.getSimpleName();
    }

    @Override
    protected void leftBtnClicked() {
        UIUtils.finishPage(this);
    }

    @Override
    protected Integer layoutRes() {
        return R.layout.activity_login;
    }

    @Override
    protected String navTitle() {
        return getString(R.string.title_login);
    }
}
