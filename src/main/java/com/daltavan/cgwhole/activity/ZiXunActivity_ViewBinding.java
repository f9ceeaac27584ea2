/*
 * Runs the TouSuActivity binding first, then looks up the location and submit views, stores them
 * in ZiXunActivity's fields and sends clicks on the submit view to target.submit through a
 * debouncing listener. unbind first calls the parent's unbind, then clears both fields and removes
 * the listener.
 */
package com.daltavan.cgwhole.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.daltavan.cgwhole.R;

public class ZiXunActivity_ViewBinding<T extends ZiXunActivity> extends TouSuActivity_ViewBinding<T> {
  private View submitButtonView;
  
  @UiThread
  public ZiXunActivity_ViewBinding(final T target, View source) {
    super(target, source);
    
    target.locationView = Utils.findRequiredViewAsType(source, R.id.location, "field 'locationView'", TextView.class);
    // One lookup serves both the field and the click handler, and the error text names both in
    // case the view is missing.
    View view = Utils.findRequiredView(source, R.id.submit, "field 'submitView' and method 'submit'");
    target.submitView = Utils.castView(view, R.id.submit, "field 'submitView'", TextView.class);
    // The view is kept so that unbind can remove its click listener later.
    submitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
  
  }
  
  @Override
  public void unbind() {
    // Read before super.unbind, in case the parent clears its target reference.
    T target = this.target;
    
    super.unbind();
    
    target.locationView = null;
    target.submitView = null;
    
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  
  }
}
