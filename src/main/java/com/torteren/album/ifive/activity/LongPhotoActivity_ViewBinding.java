/*
 * Binds LongPhotoActivity's top bar, banner container and recycler view to its fields by id, and
 * sets them back to null on unbind. The one-argument constructor searches the window's decor view.
 */
package com.torteren.album.ifive.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torteren.album.ifive.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LongPhotoActivity_ViewBinding implements Unbinder {
  private LongPhotoActivity target;

  @UiThread
  public LongPhotoActivity_ViewBinding(LongPhotoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LongPhotoActivity_ViewBinding(LongPhotoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view has a different
    // type.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
    target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", FrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.my_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LongPhotoActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.bannerView = null;
    target.mRecyclerView = null;
  }
}
