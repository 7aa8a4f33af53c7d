/*
 * Wires the page up in onCreate in a fixed order and tears it down in onDestroy. The alive flag is
 * true between those two calls, so callbacks can check whether the page is still usable. One
 * loading dialog is created on first use and reused after that.
 */
package com.seltaza.igas.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvevia.igas.view.dialog.CustomProgressDialog;
import com.qmuiteam.qmui.widget.QMUITopBar;
import com.seltaza.igas.R;

/**
 * Base of the seltaza pages: the layout from layoutRes(), its views bound by ButterKnife, the top
 * bar with navTitle() and a back button calling leftBtnClicked(), then initView().
 */
public abstract class MyBasePage extends FragmentActivity {

    protected String TAG;

    @BindView(R.id.topbar)
    protected QMUITopBar mTopBar;

    private Unbinder unbinder;
    private CustomProgressDialog loadingDialog;
    private boolean alive;

    protected abstract void getTagName();

    protected abstract void leftBtnClicked();

    protected abstract Integer layoutRes();

    protected String navTitle() {
        return "";
    }

    public void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getTagName returns nothing, so anything it does, such as setting TAG, happens before the
        // layout is set.
        getTagName();
        setContentView(layoutRes());
        // Binding must follow setContentView because it looks views up in the content just set.
        // mTopBar is null until this call, so the top bar calls below depend on this order.
        unbinder = ButterKnife.bind(this);
        alive = true;
        mTopBar.setTitle(navTitle());
        mTopBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBtnClicked();
            }
        });
        initView();
    }

    /** False once the page is being destroyed. */
    public boolean isAlive() {
        return alive;
    }

    public void showLoadingDialog(String message) {
        // The dialog is built on the first call only, so later calls update and reshow the same
        // dialog instead of stacking new ones.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, new CustomProgressDialog(this, R.style.Dialog));
        }
        loadingDialog.setMessage(message, loadingDialog);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void toActivity(Intent intent) {
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Cleared first, so anything checking isAlive during teardown sees the page as gone.
        alive = false;
        closeLoadingDialog();
        // Unbinding nulls mTopBar. The unbinder is set in onCreate, so this line relies on
        // onCreate having run.
        unbinder.unbind();
        super.onDestroy();
    }
}
