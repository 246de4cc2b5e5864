/*
 * Connects Tab2Frament to its layout. The constructor finds the list and the empty image by id and
 * assigns them to the fragment's fields. It then sends clicks on the clip, joint, filter and
 * sticker views to onClick. The four clickable views are kept so that unbind can remove their
 * listeners. unbind also clears the fragment's fields, and it may be called only once.
 */
package com.torteren.album.ifive.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torteren.album.ifive.R;

public class Tab2Frament_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private Tab2Frament target;

  private View clipView;

  private View jointView;

  private View filterView;

  private View stickerView;

  @UiThread
  public Tab2Frament_ViewBinding(final Tab2Frament target, View source) {
    this.target = target;

    View view;
    // The required lookups throw if an id is missing, with a message naming the field, so the
    // layout must contain both ids.
    target.list1 = Utils.findRequiredViewAsType(source, R.id.list1, "field 'list1'", RecyclerView.class);
    target.iv_empty = Utils.findRequiredViewAsType(source, R.id.empty, "field 'iv_empty'", ImageView.class);
    // These four views are click targets only, with no fragment field, so they are found without a
    // cast and kept here just for unbind.
    view = Utils.findRequiredView(source, R.id.clip, "method 'onClick'");
    clipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.joint, "method 'onClick'");
    jointView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.filter, "method 'onClick'");
    filterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sticker, "method 'onClick'");
    stickerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    Tab2Frament target = this.target;
    // Calling unbind again throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list1 = null;
    target.iv_empty = null;

    // Removing each listener drops the anonymous class that holds the fragment, so the views no
    // longer keep it alive.
    clipView.setOnClickListener(null);
    clipView = null;
    jointView.setOnClickListener(null);
    jointView = null;
    filterView.setOnClickListener(null);
    filterView = null;
    stickerView.setOnClickListener(null);
    stickerView = null;
  }
}
