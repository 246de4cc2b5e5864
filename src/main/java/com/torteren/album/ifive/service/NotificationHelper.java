/*
 * A singleton created on first use that, on Android O and later, registers one default-importance
 * system channel when it is created. After that it hands out notification builders for that
 * channel, preset with the app icon and the app name as title.
 */
package com.torteren.album.ifive.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.torteren.album.ifive.App;
import com.torteren.album.ifive.R;

public class NotificationHelper {
    private static final String CHANNEL_SYSTEM = "system";
    private static NotificationHelper sInstance;

    public static NotificationHelper getInstance() {
        if (sInstance == null) sInstance = new NotificationHelper();
        return sInstance;
    }

    private NotificationHelper() {
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            App.getContext().getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL_SYSTEM, "系统通知", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationCompat.Builder createSystem() {
        return new NotificationCompat.Builder(App.getContext(), CHANNEL_SYSTEM)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(App.getContext().getString(R.string.app_name));
    }
}
