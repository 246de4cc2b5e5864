package com.torteren.album.ifive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.ConfigServer;

/**
 * Shared start-up for the app's tests: the config stand-in server, a media store over the device's
 * storage (the host has no media scanner), pictures written to storage, main-looper waits, screenshots.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ConfigServer server;

    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Started once per JVM and shared by all test classes. Port 0 lets the system pick a free
        // port.
        if (server == null) {
            server = ConfigServer.start(0, Paths.get("stubs/config-server/config.json"));
        }
        // Set for every class so the property always names the running server.
        System.setProperty("ApiConfig.baseUrl", server.baseUrl());
    }

    @Before
    public void registerMediaStore() {
        // Registered before each test because every test gets a fresh application.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Writes a solid-colour picture into the device's Pictures folder and returns its path. */
    protected static String writePicture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // name has no extension. A repeated name overwrites the earlier file.
        File file = new File(folder(Environment.DIRECTORY_PICTURES), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the pixels read back exactly as written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    protected static File folder(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        dir.mkdirs();
        return dir;
    }

    /** Lists the files of the Pictures, Music or Movies folder, newest first, as MediaStore rows. */
    public static class MediaStoreStandIn extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String path = uri.toString();
            // The media type comes from the URI path: audio reads Music, video reads Movies,
            // anything else reads Pictures.
            String type = path.contains("/audio/") ? Environment.DIRECTORY_MUSIC
                    : path.contains("/video/") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
            // Only plain files are listed, not subfolders. The selection and sort arguments are
            // ignored.
            List<File> files = new ArrayList<>(Arrays.asList(folder(type).listFiles(File::isFile)));
            // Newest modification first, mirroring the DATE_ADDED DESC order that MediaUtils asks
            // for.
            files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Every other column gets 15000. MediaUtils reads it as a duration and shows
                    // "00:15".
                    row[i] = projection[i].equals(MediaStore.MediaColumns.DATA) ? f.getAbsolutePath()
                            : projection[i].equals(MediaStore.MediaColumns.DISPLAY_NAME) ? f.getName() : 15000;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Runs the main looper (and lets worker threads finish) until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s. Each pass idles the main looper 10 ms and sleeps 10 ms of real
        // time, so worker threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A start made through the application context is recorded on the application, not the
        // activity.
        if (intent == null) intent = shadowOf(from.getApplication()).getNextStartedActivity();
        org.junit.Assert.assertNotNull("nothing started from " + from, intent);
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup drives the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        return controller.get();
    }

    /** Writes a PNG of what the activity shows when -Dshots=<dir> is given (the README's start). */
    protected static void shot(Activity activity, String name) throws Exception {
        shot(activity.getWindow(), name);
    }

    protected static void shot(Window window, String name) throws Exception {
        String dir = System.getProperty("shots");
        if (dir == null) return;
        View root = window.getDecorView();
        // At least 1x1, because createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        new File(dir).mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Resets app-wide state an earlier test leaves behind: the ad switches as a fresh process has them, its
     *  pages stay subscribed to the EventBus, and ButterKnife's click guard stays shut when a test ends before
     *  the main looper reopens it. */
    @Before
    public void freshAppState() throws Exception {
        com.torteren.album.ifive.ad.AdConfig.adDisable = false;
        com.torteren.album.ifive.ad.AdConfig.vacation = com.torteren.album.ifive.ad.AdConfig.VACATION_WORKING;
        com.torteren.album.ifive.ad.AdActivity.onlyOneVideo = true;
        // Clearing the default instance makes the next getDefault build a new bus with no
        // subscribers from earlier tests.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        // Reopens the shared click debounce so the first click of this test is delivered.
        clicks.setBoolean(null, true);
    }
}
