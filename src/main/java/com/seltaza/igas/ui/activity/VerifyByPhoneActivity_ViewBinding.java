/*
 * Connects VerifyByPhoneActivity's fields and handlers to views in its layout, and later undoes
 * those links. The constructor finds each view by id under the source view and casts it into the
 * matching field. It then attaches focus listeners, text watchers and debounced click listeners
 * that forward directly to the activity's handler methods. The views that carry listeners, and the
 * two watchers, are kept in fields so that unbind can detach exactly those listeners. unbind
 * clears the activity's fields, removes the listeners, drops its own references, and then calls
 * the parent binding.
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

public class VerifyByPhoneActivity_ViewBinding extends MyBasePage_ViewBinding {
  private VerifyByPhoneActivity target;

  private View view7f0902b0;
  private TextWatcher view7f0902b0TextWatcher;
  private View view7f0902b3;
  private TextWatcher view7f0902b3TextWatcher;
  private View view7f0900f7;
  private View view7f09015a;

  @UiThread
  public VerifyByPhoneActivity_ViewBinding(VerifyByPhoneActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VerifyByPhoneActivity_ViewBinding(final VerifyByPhoneActivity target, View source) {
    // The parent binding runs first, so its views are bound before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    // The message lists every member that depends on this view, for the error raised when the view
    // is missing.
    view = Utils.findRequiredView(source, R.id.userphone_et, "field 'phoneEt', method 'onVuserPhoneEtFocusChange', and method 'onPhoneTextChanged'");
    target.phoneEt = Utils.castView(view, R.id.userphone_et, "field 'phoneEt'", EditText.class);
    view7f0902b0 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onVuserPhoneEtFocusChange(p1);
      }
    });
    // Kept in a field because removeTextChangedListener needs the same instance that was added.
    view7f0902b0TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged forwards to the activity; the before and after callbacks do nothing.
        target.onPhoneTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0902b0TextWatcher);
    view = Utils.findRequiredView(source, R.id.verifycode_et, "field 'verifyCodeEt', method 'onVerifyCodeEtFocusChange', and method 'onAuthcodeTextChanged'");
    target.verifyCodeEt = Utils.castView(view, R.id.verifycode_et, "field 'verifyCodeEt'", EditText.class);
    view7f0902b3 = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onVerifyCodeEtFocusChange(p1);
      }
    });
    view7f0902b3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAuthcodeTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f0902b3TextWatcher);
    view = Utils.findRequiredView(source, R.id.changepwd_send_verifycode_tv, "field 'sendVerifyCodeTv' and method 'sendAuthClick'");
    target.sendVerifyCodeTv = Utils.castView(view, R.id.changepwd_send_verifycode_tv, "field 'sendVerifyCodeTv'", TextView.class);
    view7f0900f7 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not call sendAuthClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAuthClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_btn, "field 'nextBtn' and method 'onNextClick'");
    target.nextBtn = Utils.castView(view, R.id.next_btn, "field 'nextBtn'", TextView.class);
    view7f09015a = view;
    // The next button uses the same debounced forwarding, here to onNextClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextClick(p0);
      }
    });
    // The two line views have no listeners, so no reference to them is stored for unbind.
    target.vPhoneLineView = Utils.findRequiredView(source, R.id.v_phone_line, "field 'vPhoneLineView'");
    target.vVerifyCodeLineView = Utils.findRequiredView(source, R.id.v_verifycode_line, "field 'vVerifyCodeLineView'");
  }

  @Override
  public void unbind() {
    VerifyByPhoneActivity target = this.target;
    // A second unbind fails at once, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields means the activity no longer holds any of its bound views.
    target.phoneEt = null;
    target.verifyCodeEt = null;
    target.sendVerifyCodeTv = null;
    target.nextBtn = null;
    target.vPhoneLineView = null;
    target.vVerifyCodeLineView = null;

    // Listeners are removed so that the views stop calling into the activity after unbinding.
    view7f0902b0.setOnFocusChangeListener(null);
    ((TextView) view7f0902b0).removeTextChangedListener(view7f0902b0TextWatcher);
    view7f0902b0TextWatcher = null;
    view7f0902b0 = null;
    view7f0902b3.setOnFocusChangeListener(null);
    ((TextView) view7f0902b3).removeTextChangedListener(view7f0902b3TextWatcher);
    view7f0902b3TextWatcher = null;
    view7f0902b3 = null;
    view7f0900f7.setOnClickListener(null);
    view7f0900f7 = null;
    view7f09015a.setOnClickListener(null);
    view7f09015a = null;

    // The parent is unbound last, the reverse of the constructor, where it was bound first.
    super.unbind();
  }
}
