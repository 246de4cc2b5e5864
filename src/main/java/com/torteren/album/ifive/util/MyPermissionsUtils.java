/*
 * Requests runtime permissions through XXPermissions and calls the listener only once every
 * requested permission is granted. When a permission is denied permanently, it shows a toast and
 * opens this app's page in the system settings, started for a result with REQUEST_SETTING.
 */
package com.torteren.album.ifive.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class MyPermissionsUtils {
    /**
     * 跳转系统权限设置页的请求码，返回时由 BaseActivity 处理
     */
    public static final int REQUEST_SETTING = 1025;

    /**
     * 全部授予后回调；被永久拒绝时跳转到应用设置页
     */
    public static void requestPermissionsTurn(Activity activity, HavePermissionListener listener, String... permissions) {
        XXPermissions.with(activity).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant does nothing; the listener waits until all are granted.
                if (all) listener.havePermission();
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
                // An ordinary denial is silent, so the caller gets no callback in that case.
                if (never) {
                    Toast.makeText(activity, "权限被拒绝，请在设置中开启", Toast.LENGTH_SHORT).show();
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_SETTING);
                }
            }
        });
    }

    public interface HavePermissionListener {
        void havePermission();
    }
}
