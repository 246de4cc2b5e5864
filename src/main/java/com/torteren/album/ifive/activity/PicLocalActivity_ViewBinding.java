/*
 * Binds PicLocalActivity's top bar, grid, placeholder image and banner container to views found by
 * id, and nulls them on unbind. Without an explicit root, the window's decor view is searched. A
 * missing id or a view of the wrong type throws with the field's name in the message. unbind works
 * once and throws on any later call.
 */
package com.torteren.album.ifive.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.album.ifive.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class PicLocalActivity_ViewBinding implements Unbinder {
  private PicLocalActivity target;

  @UiThread
  public PicLocalActivity_ViewBinding(PicLocalActivity target) {
    // The decor view covers the whole window, so it contains every view in the activity's content
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicLocalActivity_ViewBinding(PicLocalActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicLocalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so a repeated unbind is caught by the check above instead of nulling
    // the fields again.
    this.target = null;

    target.topBar = null;
    target.list1 = null;
    target.empty_view = null;
    target.bannerView = null;
  }
}
