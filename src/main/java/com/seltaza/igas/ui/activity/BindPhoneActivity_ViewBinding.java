/*
 * Connects BindPhoneActivity's fields and handler methods to its layout with ButterKnife helpers.
 * Each view is looked up by id, cast and stored in the activity, and its focus, text or click
 * events are forwarded to the matching activity method. The listeners and views are kept in fields
 * so that unbind can detach them from the same objects. After one unbind the activity fields are
 * null, and a second unbind throws.
 */
package com.seltaza.igas.ui.activity;

import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltaza.igas.R;
import com.seltaza.igas.ui.base.MyBasePage_ViewBinding;

public class BindPhoneActivity_ViewBinding extends MyBasePage_ViewBinding {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private BindPhoneActivity target;

  /**
   * The views and text watchers are kept only so unbind can remove the exact listener instances it
   * added.
   */
  private View phoneEtView;
  private TextWatcher phoneEtTextWatcher;
  private View verifyCodeEtView;
  private TextWatcher verifyCodeEtTextWatcher;
  private View sendVerifyCodeView;
  private View bindBtnView;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Uses the window's decor view as the search root, so ids resolve anywhere in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is absent, naming the field and
    // methods that need it.
    view = Utils.findRequiredView(source, R.id.userphone_et, "field 'phoneEt', method 'onBuserPhoneEtFocusChange', and method 'onPhoneTextChanged'");
    target.phoneEt = Utils.castView(view, R.id.userphone_et, "field 'phoneEt'", EditText.class);
    phoneEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onBuserPhoneEtFocusChange(p1);
      }
    });
    // Only onTextChanged forwards to the activity; the before and after callbacks are left empty.
    phoneEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPhoneTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(phoneEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.verifycode_et, "field 'verifyCodeEt', method 'onBverifyCodeEtFocusChange', and method 'onAuthcodeTextChanged'");
    target.verifyCodeEt = Utils.castView(view, R.id.verifycode_et, "field 'verifyCodeEt'", EditText.class);
    verifyCodeEtView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onBverifyCodeEtFocusChange(p1);
      }
    });
    verifyCodeEtTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAuthcodeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(verifyCodeEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.changepwd_send_verifycode_tv, "field 'sendVerifyCodeTv' and method 'sendAuthClick'");
    target.sendVerifyCodeTv = Utils.castView(view, R.id.changepwd_send_verifycode_tv, "field 'sendVerifyCodeTv'", TextView.class);
    sendVerifyCodeView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAuthClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind_btn, "field 'bindBtn' and method 'onBindClick'");
    target.bindBtn = Utils.castView(view, R.id.bind_btn, "field 'bindBtn'", TextView.class);
    bindBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBindClick(p0);
      }
    });
    // The underline views get no listeners, so no view reference is kept for unbind.
    target.bUserphoneLineView = Utils.findRequiredView(source, R.id.b_userphone_line, "field 'bUserphoneLineView'");
    target.bVerifyCodeLineView = Utils.findRequiredView(source, R.id.b_verifycode_line, "field 'bVerifyCodeLineView'");
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.verifyCodeEt = null;
    target.sendVerifyCodeTv = null;
    target.bindBtn = null;
    target.bUserphoneLineView = null;
    target.bVerifyCodeLineView = null;

    // Text watchers can only be removed by instance, which is why they were stored in fields.
    phoneEtView.setOnFocusChangeListener(null);
    ((TextView) phoneEtView).removeTextChangedListener(phoneEtTextWatcher);
    phoneEtTextWatcher = null;
    phoneEtView = null;
    verifyCodeEtView.setOnFocusChangeListener(null);
    ((TextView) verifyCodeEtView).removeTextChangedListener(verifyCodeEtTextWatcher);
    verifyCodeEtTextWatcher = null;
    verifyCodeEtView = null;
    sendVerifyCodeView.setOnClickListener(null);
    sendVerifyCodeView = null;
    bindBtnView.setOnClickListener(null);
    bindBtnView = null;

    // The base class clears its own bindings after this class's bindings are cleared.
    super.unbind();
  }
}
