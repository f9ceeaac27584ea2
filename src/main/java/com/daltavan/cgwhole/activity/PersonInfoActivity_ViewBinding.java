/*
 * Wires PersonInfoActivity's view fields and click handlers to the inflated layout, and undoes
 * that wiring. The constructor looks up each required id under source and casts it to the field
 * type, failing if the view is missing. It attaches DebouncingOnClickListener instances that
 * forward clicks to back, selectCompany, submit and setHeadImage. The clickable views are kept in
 * fields so unbind can detach their listeners and drop every reference; unbind may run only once.
 */
package com.daltavan.cgwhole.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltavan.cgwhole.R;

public class PersonInfoActivity_ViewBinding<T extends PersonInfoActivity> implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  protected T target;

  /**
   * Holds the back view only so unbind can remove its listener; the three fields below do the same
   * for company_input, submit and set_img.
   */
  private View backButtonView;

  private View companyInputButtonView;

  private View submitButtonView;

  private View setImgButtonView;

  @UiThread
  public PersonInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back, "field 'backView' and method 'back'");
    target.backView = Utils.castView(view, R.id.back, "field 'backView'", TextView.class);
    backButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap on back calls back once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.headView = Utils.findRequiredViewAsType(source, R.id.head, "field 'headView'", ImageView.class);
    target.nicknameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameView'", EditText.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", EditText.class);
    target.emailView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailView'", EditText.class);
    target.addressView = Utils.findRequiredViewAsType(source, R.id.address, "field 'addressView'", EditText.class);
    target.companyLayoutView = Utils.findRequiredView(source, R.id.company_layout, "field 'companyLayoutView'");
    // company_input is both a bound field and a click target, so the same view is cast and also
    // given a listener.
    view = Utils.findRequiredView(source, R.id.company_input, "field 'companyInputView' and method 'selectCompany'");
    target.companyInputView = Utils.castView(view, R.id.company_input, "field 'companyInputView'", TextView.class);
    companyInputButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectCompany();
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "field 'submitView' and method 'submit'");
    target.submitView = Utils.castView(view, R.id.submit, "field 'submitView'", TextView.class);
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // set_img has no field, only a click handler, hence findRequiredView without a cast.
    view = Utils.findRequiredView(source, R.id.set_img, "method 'setHeadImage'");
    setImgButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setHeadImage();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind call throws here instead of failing later on null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backView = null;
    target.titleView = null;
    target.headView = null;
    target.nicknameView = null;
    target.nameView = null;
    target.emailView = null;
    target.addressView = null;
    target.companyLayoutView = null;
    target.companyInputView = null;
    target.submitView = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the activity.
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    companyInputButtonView.setOnClickListener(null);
    companyInputButtonView = null;
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
    setImgButtonView.setOnClickListener(null);
    setImgButtonView = null;

    this.target = null;
  }
}
