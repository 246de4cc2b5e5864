/*
 * Base for activities: onCreate sets the subclass's layout, binds ButterKnife views, fills
 * mActivity and mContext, then calls init, so init can use bound views and both fields. It also
 * offers one loading dialog and short tip dialogs that may be requested from any thread, since
 * both go through runOnUiThread. Back presses, activity results and permission grants are routed
 * to hooks that subclasses override.
 */
package com.torteren.album.ifive.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.torteren.album.ifive.util.MyPermissionsUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected Activity mActivity;
    protected Context mContext;
    private QMUITipDialog mLoading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        // Binding must follow setContentView, since the views exist only once the layout is
        // inflated.
        ButterKnife.bind(this);
        mActivity = this;
        mContext = this;
        init();
    }

    protected abstract int getContentViewId();

    protected abstract void init();

    public void showLoading(String msg) {
        loading(msg, true);
    }

    // 不可取消的加载框
    public void showLoadingC(String msg) {
        loading(msg, false);
    }

    private void loading(String msg, boolean cancelable) {
        runOnUiThread(() -> {
            // Keeps at most one loading dialog: any earlier one is dismissed first, and no new one
            // is shown once the activity is finishing.
            dismissLoading();
            if (isFinishing()) return;
            mLoading = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg).create(cancelable);
            mLoading.show();
        });
    }

    public void hideLoading() {
        runOnUiThread(this::dismissLoading);
    }

    private void dismissLoading() {
        // Dismiss is skipped after destroy, but the reference is cleared either way.
        if (mLoading != null && !isDestroyed()) mLoading.dismiss();
        mLoading = null;
    }

    public void showNormalTip(View anchor, String msg) {
        tip(anchor, QMUITipDialog.Builder.ICON_TYPE_INFO, msg);
    }

    public void showSuccessTip(View anchor, String msg) {
        tip(anchor, QMUITipDialog.Builder.ICON_TYPE_SUCCESS, msg);
    }

    public void showErrorTip(View anchor, String msg) {
        tip(anchor, QMUITipDialog.Builder.ICON_TYPE_FAIL, msg);
    }

    private void tip(View anchor, int iconType, String msg) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            QMUITipDialog dialog = new QMUITipDialog.Builder(this).setIconType(iconType).setTipWord(msg).create();
            dialog.show();
            // Each tip closes itself after 1500 ms through the anchor view's queue, unless the
            // activity is destroyed by then.
            anchor.postDelayed(() -> {
                if (!isDestroyed()) dialog.dismiss();
            }, 1500);
        });
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        doOnBackPressed();
    }

    protected void doOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 从系统权限设置页返回
        if (requestCode == MyPermissionsUtils.REQUEST_SETTING) turnSystemPermissionBack();
        doOnActivityResult(requestCode, resultCode, data);
    }

    protected void doOnActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    protected void requestPermission(String... permissions) {
        // Passes permissionSuc as the callback, so subclasses override that hook to act on the
        // grant.
        MyPermissionsUtils.requestPermissionsTurn(this, this::permissionSuc, permissions);
    }

    protected void permissionSuc() {
    }

    protected void turnSystemPermissionBack() {
    }
}
