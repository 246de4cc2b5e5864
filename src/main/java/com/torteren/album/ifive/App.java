/*
 * Application subclass that sets up libraries once per process and then acts as a context any code
 * can reach for building storage paths. attachBaseContext installs MultiDex before onCreate runs.
 * onCreate then stores the instance in a static field and initialises the permission, swipe-back,
 * HTTP, database and analytics libraries. Each path getter builds a directory string, asks
 * FileUtils to create that folder, and returns the path whether or not creation succeeded.
 */
package com.torteren.album.ifive;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import androidx.multidex.MultiDex;

import com.hjq.permissions.XXPermissions;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.util.FileUtils;
import com.torteren.album.ifive.util.RxHttpManager;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;

import org.litepal.LitePal;

public class App extends Application {

    /**
     * Set in onCreate, so getContext returns null for any caller that runs before the Application
     * has been created.
     */
    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.context = this;

        // Declares scoped-storage support to the permission library before any permission request
        // is made.
        XXPermissions.setScopedStorage(true);
        //滑动返回
        QMUISwipeBackActivityManager.init(this);


        //网络
        RxHttpManager.init(this);

        //数据库
        LitePal.initialize(this);

        // Only pre-initialises analytics here, using the key from AdConfig and the channel read
        // from string resources.
        UMConfigure.preInit(this, AdConfig.UmengId, getString(R.string.channel));
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can be loaded by the time
        // libraries are initialised.
        MultiDex.install(this);
    }

    /**
     * 获取缓存目录
     */
    public String getCachePath() {
        // The external cache is null when shared storage is unavailable; in that case, or when the
        // directory is missing, the internal cache directory is used instead.
        File file = getExternalCacheDir();
        if (file == null || !file.exists()) {
            return getCacheDir().getAbsolutePath();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取缓存Temp目录
     */
    public String getCacheTempPath() {
        // Example: with a cache root of <cache> this returns <cache>/temp and creates that folder
        // if needed.
        String dataPath = getCachePath() + "/temp";
        FileUtils.createFolder(dataPath);
        return dataPath;
    }


    /**
     * 数据库目录
     */
    public String getDatabasePath() {
        String dataPath = getCachePath() + "/databases";
        System.out.println(FileUtils.createFolder(dataPath));
        return dataPath;
    }

    /**
     * 图片路径
     *
     * @return 图片目录
     */
    public String getImgPath() {
        // Resolves to the shared Pictures directory plus the app name from resources, e.g.
        // Pictures/<app name>; the movie, music and download getters below follow the same
        // pattern.
        String absolutePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(absolutePath));

        return absolutePath;
    }

    /**
     * 视频路径
     *
     * @return 视频目录
     */
    public String getVideoPath() {
        String absolutePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(absolutePath));

        return absolutePath;
    }
    /**
     * 音频路径
     *
     * @return 音频目录
     */
    public String getAudioPath() {
        String absolutePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)
                .getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(absolutePath));

        return absolutePath;
    }
    /**
     * 下载路径
     *
     * @return 下载目录
     */
    public String getDownloadPath() {
        String absolutePath = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileUtils.createFolder(absolutePath));

        return absolutePath;
    }
}
