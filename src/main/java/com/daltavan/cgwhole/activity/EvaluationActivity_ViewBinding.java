/*
 * Binds EvaluationActivity's views from a source view. The constructor looks up each required view
 * by id, stores it on the target, and wires debounced click listeners: the right button calls
 * ranking() and the back button calls back(). unbind() reverses this by nulling the fields and
 * detaching the listeners, and it can succeed only once.
 */
package com.daltavan.cgwhole.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.daltavan.cgwhole.R;

public class EvaluationActivity_ViewBinding<T extends EvaluationActivity> implements Unbinder {
  /**
   * Set to null by unbind(); a second unbind() then finds it null and throws.
   */
  protected T target;

  private View rightButtonView;

  private View backButtonView;

  @UiThread
  public EvaluationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.right, "field 'rightView' and method 'ranking'");
    target.rightView = view;
    // Kept so that unbind() can detach this listener later.
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ranking();
      }
    });
    target.scrollIndicatorView = Utils.findRequiredViewAsType(source, R.id.moretab_indicator, "field 'scrollIndicatorView'", ScrollIndicatorView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.moretab_viewPager, "field 'viewPager'", ViewPager.class);
    // The back view is not stored on the target; only its click listener is wired.
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleView = null;
    target.rightView = null;
    target.scrollIndicatorView = null;
    target.viewPager = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;

    this.target = null;
  }
}
