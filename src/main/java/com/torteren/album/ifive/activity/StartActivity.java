/*
 * Entry screen that places the privacy dialog in front of the launcher. PrivacyDialog.showPrivacy
 * reports whether it displayed the dialog. If it did, accepting opens LauncherActivity and
 * declining only closes this screen. If it did not, LauncherActivity opens straight away.
 */
package com.torteren.album.ifive.activity;

import android.content.Intent;

import com.torteren.album.ifive.R;
import com.torteren.album.ifive.base.BaseActivity;
import com.torteren.album.ifive.view.PrivacyDialog;

public class StartActivity extends BaseActivity {
    @Override
    protected void init() {
        boolean showPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(mActivity, LauncherActivity.class));
                // Finishing removes this screen from the back stack, so Back from the launcher
                // does not return here.
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        });
        if (!showPrivacy) {
            startActivity(new Intent(StartActivity.this, LauncherActivity.class));
            finish();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_start;
    }
}
