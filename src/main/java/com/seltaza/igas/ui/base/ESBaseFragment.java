/*
 * Gives tab fragments a common lifecycle. onCreateView inflates the subclass layout, binds views
 * with ButterKnife, then calls initView and initData in that order. onDestroyView closes any
 * loading dialog before releasing the bindings. The class also offers a loading dialog created on
 * first use, an empty-list tip view and an activity launch whose result comes back to the
 * fragment.
 */
package com.seltaza.igas.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.elvevia.igas.view.dialog.CustomProgressDialog;
import com.seltaza.igas.R;

/**
 * Base of the seltaza tab pages: the layout from setLayoutResourceID(), bound by ButterKnife, then
 * initView() and initData().
 */
public abstract class ESBaseFragment extends Fragment {

    private Unbinder unbinder;
    private CustomProgressDialog loadingDialog;

    protected abstract int setLayoutResourceID();

    public abstract void initView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(setLayoutResourceID(), container, false);
        // Binding comes before initView so the subclass's bound fields are already set when it
        // uses them.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Closed first so a dialog left open by an unfinished request does not outlive the view.
        closeLoadingDialog();
        unbinder.unbind();
        super.onDestroyView();
    }

    public void showLoadingDialog(String message) {
        // Created on first use and then reused, so later calls only change the message and show
        // the dialog again.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(getActivity(), new CustomProgressDialog(getActivity(), R.style.Dialog));
        }
        loadingDialog.setMessage(message, loadingDialog);
        loadingDialog.show();
    }

    public void closeLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** A centred grey tip shown where a list has no rows. */
    public View getEmptyView(String tip) {
        TextView empty = new TextView(getActivity());
        empty.setText(tip);
        empty.setGravity(Gravity.CENTER);
        empty.setTextColor(getResources().getColor(R.color.text_lightgray));
        return empty;
    }

    public void toActivity(Intent intent, int requestCode) {
        // The fragment's own startActivityForResult routes the reply to this fragment's
        // onActivityResult.
        startActivityForResult(intent, requestCode);
    }
}
