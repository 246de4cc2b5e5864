// Replacement for XXPermissions (not served here): checks and requests runtime permissions and all-files access.
package com.hjq.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    // The app states it handles scoped storage; the requests below do not depend on it.
    public static void setScopedStorage(boolean scoped) {
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    // Granted at once when nothing is missing; otherwise a headless fragment asks and reports back.
    public void request(OnPermissionCallback callback) {
        if (isGranted(context, permissions)) {
            callback.onGranted(permissions, true);
            return;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    public static boolean isGranted(Context context, String... permissions) {
        return isGranted(context, Arrays.asList(permissions));
    }

    public static boolean isGranted(Context context, List<String> permissions) {
        for (String p : permissions) {
            if (allFiles(p) ? !allFilesGranted() : !runtimeGranted(context, p)) return false;
        }
        return true;
    }

    private static boolean allFiles(String permission) {
        return Permission.MANAGE_EXTERNAL_STORAGE.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    // Same as Environment.isExternalStorageManager(), which reads the primary storage the same way.
    private static boolean allFilesGranted() {
        return Environment.isExternalStorageManager(Environment.getExternalStorageDirectory());
    }

    // The runtime permissions behind a name: below Android 11 all-files access means the storage permissions.
    private static List<String> runtime(String permission) {
        if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) return Collections.singletonList(permission);
        return Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static boolean runtimeGranted(Context context, String permission) {
        for (String p : runtime(permission)) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    public static class PermissionFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system after the request's owner was gone: nobody to answer.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            List<String> ask = new ArrayList<>();
            for (String p : permissions) {
                if (allFiles(p)) continue;
                for (String r : runtime(p)) {
                    if (!ask.contains(r) && !runtimeGranted(requireContext(), r)) ask.add(r);
                }
            }
            if (ask.isEmpty()) askAllFiles();
            else requestPermissions(ask.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            askAllFiles();
        }

        private void askAllFiles() {
            for (String p : permissions) {
                if (allFiles(p) && !allFilesGranted()) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                            Uri.parse("package:" + requireContext().getPackageName())), 2);
                    return;
                }
            }
            finishRequest();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            finishRequest();
        }

        private void finishRequest() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String p : permissions) {
                if (isGranted(requireContext(), p)) {
                    granted.add(p);
                    continue;
                }
                denied.add(p);
                if (allFiles(p)) continue;
                for (String r : runtime(p)) {
                    if (!runtimeGranted(requireContext(), r)) never |= !shouldShowRequestPermissionRationale(r);
                }
            }
            if (denied.isEmpty()) {
                callback.onGranted(granted, true);
                return;
            }
            if (!granted.isEmpty()) callback.onGranted(granted, false);
            callback.onDenied(denied, never);
        }
    }
}
