/*
 * Drives the camera and photo-movie screens end to end under Robolectric, starting from the home
 * screen. Each test opens a screen through main(), clicks through it with helpers such as
 * chooseSize, chooseFilter, pick and chooseTemplate, and then checks the saved photo, the exported
 * movie bytes and the LitePal RecordModel rows. The AdConfig and AdActivity statics that
 * chooseTemplate overwrites are captured in field initialisers and put back by reset after each
 * test. mainController is built once per test and reused, so later steps can pause and resume the
 * same home screen.
 */
package com.torteren.album.ifive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.album.ifive.activity.CameraActivity;
import com.torteren.album.ifive.activity.FormActivity;
import com.torteren.album.ifive.activity.MakeAlbumActivity;
import com.torteren.album.ifive.activity.PickerMediaActivity;
import com.torteren.album.ifive.activity.PsActivity;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.adapter.BaseCheckPositionAdapter;
import com.torteren.album.ifive.adapter.PickerMediaAdapter;
import com.torteren.album.ifive.adapter.RecordAdapter;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.entity.RecordModel;
import com.torteren.album.ifive.entity.RefreshWorkEvent;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraAlbumTest extends AppTestBase {
    /**
     * Adapter position handed to chooseFilter, computed as the INKWELL enum ordinal minus one; the
     * grey-pixel checks rely on that row being the inkwell filter.
     */
    private static final int INKWELL = MagicFilterType.INKWELL.ordinal() - 1;
    /**
     * Field initialisers run for each test instance before its test body, so these hold the global
     * values from before any chooseTemplate call.
     */
    private final boolean adDisable = AdConfig.adDisable;
    private final int vacation = AdConfig.vacation;
    private ActivityController<MainActivity> mainController;
    /**
     * Counts only while a test has this instance registered on the default EventBus.
     */
    private int refreshEvents;

    @After
    public void reset() {
        // Restores the captured globals so one test's ad settings cannot change the next test's
        // flow.
        AdConfig.adDisable = adDisable;
        AdConfig.vacation = vacation;
        // Put back to true unconditionally rather than to a captured value.
        AdActivity.onlyOneVideo = true;
    }

    @Subscribe
    public void onRefresh(RefreshWorkEvent event) {
        // Invoked by EventBus on each posted RefreshWorkEvent once this object is registered.
        refreshEvents++;
    }

    @Test
    public void cameraTakesFilteredPhotoInChosenRatioAfterCountdownAndOpensEditor() throws Exception {
        CameraActivity camera = openCamera();
        chooseSize(camera, "3:4");
        chooseFilter(camera, INKWELL);
        // Turns the countdown on, so the shutter click below starts a countdown instead of saving
        // at once.
        camera.findViewById(R.id.qib_count_down).performClick();
        // Registered only now, so only refresh events from saving this photo are counted.
        EventBus.getDefault().register(this);
        camera.findViewById(R.id.qib_take_photo).performClick();
        // The countdown shows "3" and the camera is still open right after the shutter click.
        assertEquals("3", ((TextView) camera.findViewById(R.id.count_down)).getText().toString());
        assertFalse(camera.isFinishing());
        shot(camera, "camera");

        Bitmap photo = photo(camera);
        // 720 by 960 is the chosen 3:4 ratio.
        assertEquals(720, photo.getWidth());
        assertEquals(960, photo.getHeight());
        // The 0 to 255 range accepts any brightness, so this only checks that the channels agree
        // within 8, meaning the filter removed the colour.
        assertGrey(photo.getPixel(100, 100), 0, 255);
        // Saving the photo posts exactly one refresh event.
        assertEquals(1, refreshEvents);
    }

    @Test
    public void cameraRemembersRatioFilterAndCameraAndPicksFromAlbum() throws Exception {
        CameraActivity camera = openCamera();
        chooseSize(camera, "1:1");
        View flash = camera.findViewById(R.id.qib_flash);
        flash.performClick();
        assertTrue(flash.isSelected());
        // Switching cameras clears the flash selection.
        camera.findViewById(R.id.qib_switch).performClick();
        assertFalse(flash.isSelected());
        chooseFilter(camera, INKWELL);
        // With the filter panel open, back closes the panel and leaves the camera running.
        camera.onBackPressed();
        assertEquals(View.GONE, camera.findViewById(R.id.cl_filter).getVisibility());
        assertFalse(camera.isFinishing());

        String picture = writePicture("album", Color.RED, 60, 40);
        camera.findViewById(R.id.qib_album).performClick();
        // Picking from the album finishes the camera and passes the picked path to PsActivity
        // under "Picture".
        pick(camera, picture);
        assertTrue(camera.isFinishing());
        assertEquals(picture, next(camera, PsActivity.class).getIntent().getStringExtra("Picture"));

        // A fresh camera must come back with the ratio, filter and camera chosen before.
        camera = openCamera();
        camera.findViewById(R.id.qib_flash).performClick();
        assertFalse("front camera has no flash", camera.findViewById(R.id.qib_flash).isSelected());
        // The check on the original filter stays hidden because the remembered filter is inkwell.
        assertEquals(View.GONE, camera.findViewById(R.id.qiv2_filter_original_check).getVisibility());
        camera.findViewById(R.id.qib_take_photo).performClick();
        Bitmap photo = photo(camera);
        // Equal sides show that the remembered ratio is 1:1.
        assertEquals(photo.getWidth(), photo.getHeight());
        assertGrey(photo.getPixel(100, 100), 0, 255);
    }

    @Test
    public void templateOpensPickerThenMovieStartingWithTemplate() throws Exception {
        String red = writePicture("red", Color.RED, 300, 200);
        FormActivity form = openFromHome(R.id.home_form, FormActivity.class);
        MakeAlbumActivity album = chooseTemplate(form, red);

        RecyclerView pics = album.findViewById(R.id.pic_list);
        // Two rows: the template and the one picked picture.
        waitFor(() -> pics.getAdapter().getItemCount() == 2);
        RecyclerView turns = album.findViewById(R.id.recycler_turn);
        assertEquals("分屏进入 is playing and shown", 3, ((BaseCheckPositionAdapter<?, ?>) turns.getAdapter()).getBaseCheckPosition());

        // Advances the main looper clock by 1.5 s so the looping preview has drawn frames.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
        View view = album.findViewById(R.id.gl_texture);
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(frame));
        Bitmap template = BitmapFactory.decodeFile(new File(album.getFilesDir(), "template/template5.png").getPath());
        // Maps template point (20, 20) into the drawn frame with templateX/templateY, and the
        // pixel must match the template file exactly.
        assertEquals(template.getPixel(20, 20), frame.getPixel(templateX(frame, 20), templateY(frame, 20)));
        shot(album, "movie");

        // Leaving the screen with back stops the looping preview.
        ActivityController<MakeAlbumActivity> again = Robolectric.buildActivity(MakeAlbumActivity.class, album.getIntent()).setup();
        // Waits for playback to start before leaving, so the final assertion shows that back
        // stopped it.
        waitFor(() -> again.get().getMPhotoMoviePlayer().isPlaying());
        again.get().onBackPressed();
        again.pause().stop().destroy();
        assertFalse(again.get().getMPhotoMoviePlayer().isPlaying());
    }

    @Test
    public void photoMovieExportsChosenTransitionFilterMusicAndPicturesIntoWorks() throws Exception {
        String red = writePicture("red", Color.RED, 300, 200), green = writePicture("green", Color.GREEN, 300, 200);
        byte[] song = writeSong();
        FormActivity form = openFromHome(R.id.home_form, FormActivity.class);
        MakeAlbumActivity album = chooseTemplate(form, red, green);

        // Picks the first transition, the second filter and the first song, each from the panel
        // its button opens.
        album.findViewById(R.id.qib_turn).performClick();
        clickItem(album.findViewById(R.id.recycler_turn), 0);
        album.findViewById(R.id.qib_filter).performClick();
        clickItem(album.findViewById(R.id.recycler_filter), 1);
        album.findViewById(R.id.qib_music).performClick();
        clickItem(album.findViewById(R.id.recycler_music), 0);
        String blue = writePicture("blue", Color.BLUE, 300, 200);
        // Adds blue through the picker, so the list holds the template, red, green and blue.
        album.findViewById(R.id.qib_add).performClick();
        pick(album, blue);
        RecyclerView pics = album.findViewById(R.id.pic_list);
        waitFor(() -> pics.getAdapter().getItemCount() == 4);
        // Tapping row 2 (green) and confirming the dialog removes it, which leaves the three
        // pictures named in the frame-count message.
        clickItem(pics, 2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        byte[] movie = export(album);
        List<Bitmap> frames = frames(movie);
        assertEquals("template, red, blue: 9 s at 30 fps", 273, frames.size());
        // Frame 12 falls inside the opening transition, frame 31 shows the template, and frame 272
        // is the last frame.
        Bitmap inTransition = frames.get(12), template = frames.get(31), last = frames.get(272);
        int left = inTransition.getPixel(inTransition.getWidth() / 10, inTransition.getHeight() / 2 - 2);
        // During the right-to-left transition the left tenth of the frame, near mid-height, is
        // still nearly black (channel sum under 40).
        assertTrue("从右往左: the left is still empty", Color.red(left) + Color.green(left) + Color.blue(left) < 40);
        assertGrey(template.getPixel(templateX(template, 20), templateY(template, 20)), 90, 150);
        assertGrey(last.getPixel(last.getWidth() / 2, last.getHeight() / 2), 0, 60);
        // The song's bytes must form the file's tail, so the music is appended after the frames.
        assertArrayEquals(song, Arrays.copyOfRange(movie, movie.length - song.length, movie.length));

        RecordModel row = LitePal.order("id desc").find(RecordModel.class).get(0);
        assertEquals(2, row.getType());
        // Pausing and resuming the home screen makes its works list reload, and the new row must
        // come first.
        mainController.pause().resume();
        RecyclerView works = main().findViewById(R.id.home_works).findViewById(R.id.list1);
        assertEquals(row.getImg(), ((RecordAdapter) works.getAdapter()).getItem(0).getImg());
    }

    @Test
    public void deselectedMusicIsLeftOutAndAlbumWithoutPicturesIsNotExported() throws Exception {
        String red = writePicture("red", Color.RED, 300, 200);
        byte[] song = writeSong();
        FormActivity form = openFromHome(R.id.home_form, FormActivity.class);
        MakeAlbumActivity album = chooseTemplate(form, red);
        RecyclerView music = album.findViewById(R.id.recycler_music);
        album.findViewById(R.id.qib_music).performClick();
        clickItem(music, 0);
        // A second tap on the same song deselects it.
        clickItem(music, 0);
        byte[] movie = export(album);
        assertEquals(182, frames(movie).size());
        // ISO-8859-1 maps each byte to exactly one char, so contains() works as a byte-sequence
        // search.
        assertFalse(new String(movie, "ISO-8859-1").contains(new String(song, "ISO-8859-1")));

        album = chooseTemplate(form, red);
        RecyclerView pics = album.findViewById(R.id.pic_list);
        // Deletes row 0 twice with confirmation, which removes the template and red and leaves no
        // pictures.
        for (int n = 2; n > 0; n--) {
            clickItem(pics, 0);
            clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        }
        album.findViewById(R.id.sure).performClick();
        assertFalse(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "未选择图片").isEmpty());
        assertFalse(album.isFinishing());
        // Only the movie exported earlier in this test exists, so the empty album saved nothing.
        assertEquals(1, LitePal.order("id desc").find(RecordModel.class).size());
    }

    private MainActivity main() {
        // Built lazily; the main() call inside the lambda is safe because mainController is
        // already set by then.
        if (mainController == null) {
            mainController = Robolectric.buildActivity(MainActivity.class).setup();
            waitFor(() -> main().findViewById(R.id.home_camera) != null);
        }
        return mainController.get();
    }

    /**
     * Clicks a home entry, waits until an activity start is queued, and returns what next gives
     * for that type.
     */
    private <T extends Activity> T openFromHome(int entry, Class<T> type) {
        main().findViewById(entry).performClick();
        waitFor(() -> shadowOf(main()).peekNextStartedActivity() != null);
        return next(main(), type);
    }

    /** Opens the camera; the first time it asks for the camera permission, which is granted. */
    private CameraActivity openCamera() {
        CameraActivity camera = openFromHome(R.id.home_camera, CameraActivity.class);
        // The permission dialog appears only when the permission has not been granted yet, for
        // example on the first open in a test.
        if (camera.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            waitFor(() -> shadowOf(camera).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
            shadowOf(camera.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // int[1] holds a single 0, which equals PERMISSION_GRANTED.
            camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
            // Takes one started intent off the queue so the later next(camera, PsActivity.class)
            // does not see it.
            shadowOf(camera).getNextStartedActivity();
        }
        ViewGroup preview = camera.findViewById(R.id.fl_camera);
        // The camera preview is ready once fl_camera holds exactly one child.
        waitFor(() -> preview.getChildCount() == 1);
        return camera;
    }

    private static void chooseSize(CameraActivity camera, String ratio) {
        camera.findViewById(R.id.qib_size).performClick();
        // The size button opens a popup window, and the ratio is chosen by its label there.
        clickText(shadowOf(camera.getApplication()).getLatestPopupWindow().getContentView(), ratio);
    }

    private static void chooseFilter(CameraActivity camera, int position) {
        camera.findViewById(R.id.qib_filter).performClick();
        clickItem(camera.findViewById(R.id.recycler_camera_filter), position);
    }

    private Bitmap photo(CameraActivity camera) {
        // Saving a photo finishes the camera, so finishing marks the moment the file is ready.
        waitFor(camera::isFinishing);
        String path = next(camera, PsActivity.class).getIntent().getStringExtra("Picture");
        assertTrue(path.endsWith(".jpg"));
        return BitmapFactory.decodeFile(path);
    }

    /** 电子相册 → template row 2, column 2 → ad prompt → watch (no ad) → picker → the movie screen. */
    private MakeAlbumActivity chooseTemplate(FormActivity form, String... pictures) {
        // Turns ads on with the holiday setting so the template tap shows the prompt whose
        // positive button is clicked below.
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        AdActivity.onlyOneVideo = true;
        RecyclerView grid = form.findViewById(R.id.list1);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        // The template grid has exactly two rows, and img2 in the second row is the template used
        // in every movie test.
        assertEquals(2, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        pick(form, pictures);
        MakeAlbumActivity album = next(form, MakeAlbumActivity.class);
        // This is the same template5.png that the first movie test reads from the files directory.
        assertTrue(album.getIntent().getStringExtra("path").endsWith("template5.png"));
        return album;
    }

    /** Runs the picker `from` opened: ticks the given pictures, confirms, hands the result back. */
    private static void pick(Activity from, String... paths) {
        // Takes the intent that from started, builds the picker from it, and later answers from
        // with the picker's result.
        Intent intent = shadowOf(from).getNextStartedActivity();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.list1);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (String path : paths) {
            // Finds each picture's row through a MediaModel that carries only its path, with the
            // other fields blank or zero.
            int i = ((PickerMediaAdapter) list.getAdapter()).getItemPosition(new MediaModel(path, "", 0, ""));
            clickItem(list, i);
        }
        picker.findViewById(R.id.top_bar_right_image).performClick();
        // Feeds the picker's result code and intent back to from, as Android would when the picker
        // finishes.
        shadowOf(from).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private byte[] export(MakeAlbumActivity album) throws Exception {
        // Export finishes the screen, and the newest RecordModel then points at the written file.
        album.findViewById(R.id.sure).performClick();
        waitFor(album::isFinishing);
        RecordModel row = LitePal.order("id desc").find(RecordModel.class).get(0);
        return Files.readAllBytes(new File(row.getImg()).toPath());
    }

    private static byte[] writeSong() throws Exception {
        // Seed 7 makes the 3000 bytes the same on every run; the file goes into the music folder
        // as song.mp3.
        byte[] song = new byte[3000];
        new java.util.Random(7).nextBytes(song);
        try (FileOutputStream out = new FileOutputStream(new File(folder(Environment.DIRECTORY_MUSIC), "song.mp3"))) {
            out.write(song);
        }
        return song;
    }

    /** The stand-in recorder's movie: JPEG frames one after another. */
    private static List<Bitmap> frames(byte[] movie) {
        List<Bitmap> frames = new ArrayList<>();
        // i starts at 2 so the first frame's start marker (FF D8) is skipped.
        for (int start = 0, i = 2; i < movie.length - 1; i++) {
            if ((movie[i] & 0xFF) == 0xFF && (movie[i + 1] & 0xFF) == 0xD9) {
                frames.add(BitmapFactory.decodeByteArray(movie, start, i + 2 - start));
                start = i + 2;
                // Stops when the bytes after a frame are not another FF D8 start, so trailing data
                // such as the appended song is never decoded.
                if (start + 1 >= movie.length || (movie[start] & 0xFF) != 0xFF || (movie[start + 1] & 0xFF) != 0xD8) break;
            }
        }
        return frames;
    }

    /** Where a point of the 320×480 template lands when the movie fits it into the frame. */
    private static int templateX(Bitmap frame, int x) {
        float s = Math.min(frame.getWidth() / 320f, frame.getHeight() / 480f);
        return Math.round((frame.getWidth() - 320 * s) / 2 + x * s);
    }

    /**
     * Same fit on the vertical axis; for the 640 by 480 frame, s = 1 and the offset is (480 - 480)
     * / 2 = 0, so y = 20 stays 20.
     */
    private static int templateY(Bitmap frame, int y) {
        float s = Math.min(frame.getWidth() / 320f, frame.getHeight() / 480f);
        return Math.round((frame.getHeight() - 480 * s) / 2 + y * s);
    }

    private static void assertGrey(int c, int min, int max) {
        // Grey means red, green and blue each within 8 of the next, with red inside [min, max];
        // the failure message is the colour in hex.
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8
                && Color.red(c) >= min && Color.red(c) <= max);
    }

    private static void clickItem(RecyclerView list, int position) {
        // Scrolls first so the row is laid out and has a view holder to click.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText also matches substrings regardless of case, so only exact matches are
        // kept; every match is cast to TextView.
        found.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        return found;
    }

    /** Clicks the clickable view holding the text. */
    private static void clickText(View root, String text) {
        View v = find(root, text).get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }
}
