/*
 * ButterKnife binder for FeedbackActivity. It assigns the top bar and both text fields by id and
 * routes btnSubmit clicks through a debounced listener to onViewClick; unbind clears those fields
 * and removes the listener.
 */
package com.torteren.album.ifive.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.album.ifive.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  /**
   * The submit button has no field in the activity; it is kept here only so unbind can remove its
   * listener.
   */
  private View submitButton;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    target.etContent = Utils.findRequiredViewAsType(source, R.id.etContent, "field 'etContent'", EditText.class);
    target.etphonenum = Utils.findRequiredViewAsType(source, R.id.etphonenum, "field 'etphonenum'", EditText.class);
    // Throws if btnSubmit is absent from the layout.
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'onViewClick'");
    submitButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // Unbind works only once: a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.etContent = null;
    target.etphonenum = null;

    submitButton.setOnClickListener(null);
    submitButton = null;
  }
}
