/*
 * Binds PicActivity's four annotated view fields to views found by id in the activity's layout,
 * and clears them again on unbind. The one-argument constructor searches the window's decor view.
 * Each lookup throws an exception naming the field if the id is missing or the view has another
 * type. unbind may run only once, and a second call throws.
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

public class PicActivity_ViewBinding implements Unbinder {
  private PicActivity target;

  @UiThread
  public PicActivity_ViewBinding(PicActivity target) {
    // The decor view is the root of the whole window, so any id in the content layout can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PicActivity_ViewBinding(PicActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    target.empty_view = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'empty_view'", ImageView.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind call fail the null check
    // above.
    this.target = null;

    target.topBar = null;
    target.list1 = null;
    target.empty_view = null;
    target.bannerView = null;
  }
}
