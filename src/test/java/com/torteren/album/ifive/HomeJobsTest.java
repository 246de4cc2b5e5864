/*
 * Exercises the home tab under Robolectric: the media picker's minimum and maximum, the screen and
 * extras each entry opens, user albums, the local gallery, the works list with its preview and
 * player, the editor tools and the auto-scrolling long picture. Pictures get increasing modified
 * times starting from base, so lists sorted newest first show them in reverse creation order. pick
 * stores the for-result request in the request field, and answer and the recreation case use it to
 * route the picker's result back. tap, tapRow, confirm and newAlbum drain the main looper after
 * clicking, so later lookups see the effects.
 */
package com.torteren.album.ifive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torteren.album.ifive.activity.*;
import com.torteren.album.ifive.entity.FolderModel;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.entity.PictureModel;
import com.torteren.album.ifive.entity.RecordModel;
import com.torteren.album.ifive.entity.RefreshWorkEvent;
import com.torteren.album.ifive.fragment.HomeFragment;
import com.torteren.album.ifive.util.ThisUtils;
import com.torteren.album.ifive.view.PickerMediaContract;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cc.shinichi.library.ImagePreviewActivity;

/** Home tab entries, the media picker, user albums, local gallery, works and the long picture viewer. */
public class HomeJobsTest extends AppTestBase {
    /**
     * One hour ahead of now, so the test pictures sort before any other media in newest-first
     * lists.
     */
    private final long base = System.currentTimeMillis() + 3_600_000L;
    /**
     * Increments per picture, giving unique names and timestamps one second apart.
     */
    private int count;
    private MainActivity main;
    /**
     * Set by pick and read by answer and by the recreated-screen case.
     */
    private ShadowActivity.IntentForResult request;

    @Test
    public void pickerReturnsPicksUnderContractKeyAndRefusesFewerThanMin() throws Exception {
        String a = picture(Color.RED), b = picture(Color.GREEN), c = picture(Color.BLUE);
        tap(home(), R.id.home_splicing_h);
        // Row 0 alone is below this entry's minimum of two, so confirming is refused with a dialog
        // and the picker stays open.
        PickerMediaActivity picker = pick(main, 0);
        // c was written last, so it comes first.
        assertEquals(Arrays.asList(c, b, a), paths(list(picker).getAdapter()).subList(0, 3));
        assertFalse(picker.isFinishing());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "请至少选择2个"));

        // Adds row 2 (a) to the already ticked row 0 (c).
        tapRow(list(picker), 2);
        confirm(picker);
        answer(main, picker);
        assertEquals(PickerMediaParameter.RESULT_OK, shadowOf(picker).getResultCode());
        ArrayList<MediaModel> picks = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("PickerMediaOptions");
        // The picks come back under the "PickerMediaOptions" key, and the same list is forwarded
        // as "Picture".
        assertEquals(Arrays.asList(c, a), paths(picks));
        Intent splicing = started(SplicingActivity.class);
        assertEquals(SplicingActivity.typeH, splicing.getIntExtra("Type", 0));
        assertEquals(picks, splicing.getParcelableArrayListExtra("Picture"));
    }

    @Test
    public void pickerKeepsTheMaximum() throws Exception {
        picture(Color.RED);
        picture(Color.GREEN);
        picture(Color.BLUE);
        PickerMediaActivity two = picker(new PickerMediaParameter().max(2));
        // Ticking three rows with a maximum of 2 keeps only two and shows the limit dialog.
        for (int row : new int[]{0, 1, 2}) tapRow(list(two), row);
        assertEquals(2, checks(two).size());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "最多选择2个"));
        tapRow(list(two), 0);
        tapRow(list(two), 2);
        // After unticking row 0, row 2 can be ticked, leaving rows 1 and 2.
        assertEquals(paths(list(two).getAdapter()).subList(1, 3), paths(checks(two)));

        // With default parameters, a second tap moves the single pick from row 0 to row 1 and
        // unchecks row 0's box.
        PickerMediaActivity one = picker(new PickerMediaParameter());
        tapRow(list(one), 0);
        tapRow(list(one), 1);
        assertEquals(paths(list(one).getAdapter()).subList(1, 2), paths(checks(one)));
        waitFor(() -> !((CheckBox) list(one).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cb_item)).isChecked());
    }

    @Test
    public void everyHomeEntryOpensItsScreenWithItsInput() throws Exception {
        String a = picture(Color.RED), b = picture(Color.GREEN);
        View home = home();
        Object[][] single = {{R.id.home_ps, PsActivity.class}, {R.id.home_frame, FrameActivity.class},
                {R.id.home_mask, MaskActivity.class}, {R.id.home_space, SpaceActivity.class},
                {R.id.home_mosaic, PsMosaicActivity.class}, {R.id.home_long, LongPhotoActivity.class}};
        for (Object[] entry : single) {
            tap(home, (int) entry[0]);
            // Row 1 is a, because b is newer and takes row 0.
            pick(main, 1);
            Intent intent = started((Class<?>) entry[1]);
            // LongPhotoActivity reads the path under "path"; the other screens read it under
            // "Picture".
            assertEquals(a, intent.getStringExtra(entry[1] == LongPhotoActivity.class ? "path" : "Picture"));
        }
        Object[][] many = {{R.id.home_splicing_v, SplicingActivity.class}, {R.id.home_pin, PinActivity.class}};
        for (Object[] entry : many) {
            tap(home, (int) entry[0]);
            pick(main, 0, 1);
            Intent intent = started((Class<?>) entry[1]);
            // Uses typeV as the default, so an intent without "Type" also passes.
            assertEquals(SplicingActivity.typeV, intent.getIntExtra("Type", SplicingActivity.typeV));
            assertEquals(Arrays.asList(b, a), paths(intent.getParcelableArrayListExtra("Picture")));
        }
        // These entries start their screen directly, without a picker.
        Object[][] direct = {{R.id.home_camera, CameraActivity.class}, {R.id.home_form, FormActivity.class},
                {R.id.home_record, MyRecordActivity.class}, {R.id.home_local, PicLocalActivity.class}};
        for (Object[] entry : direct) {
            tap(home, (int) entry[0]);
            started((Class<?>) entry[1]);
        }
        tap(home, R.id.home_ps);
        PickerMediaActivity picker = pick(main);
        // A picker closed without confirming must not start any screen.
        picker.finish();
        answer(main, picker);
        assertNull(shadowOf(main).getNextStartedActivity());

        // A pick answered after the main screen was recreated still opens its entry's screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tap(home(), R.id.home_mask);
        picker = pick(main);
        tapRow(list(picker), 1);
        confirm(picker);
        // Recreating the main screen before the result arrives; the result is then delivered to
        // the new instance with the saved request code.
        controller.recreate();
        main = controller.get();
        shadowOf(main).callOnActivityResult(request.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        assertEquals(a, started(MaskActivity.class).getStringExtra("Picture"));
    }

    @Test
    public void albumAddsPickedPicturesAndHomeShowsCountAndCover() throws Exception {
        String a = picture(Color.RED), b = picture(Color.GREEN);
        View home = home();
        RecyclerView folders = home.findViewById(R.id.home_folders);
        newAlbum(home, "旅行");
        // A new album starts with a photo count of 0.
        assertEquals("照片数：0", rowText(folders, R.id.title2));

        tapRow(folders, 0);
        ShadowActivity.IntentForResult open = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("旅行", open.intent.getStringExtra("title"));
        PicActivity album = Robolectric.buildActivity(PicActivity.class, open.intent).setup().get();
        album.findViewById(R.id.top_bar_right_image).performClick();
        // The album's add button opens the picker; rows 0 and 1 are b and a, and they are saved in
        // that order.
        pick(album, 0, 1);
        List<PictureModel> rows = LitePal.where("folderName=?", "旅行").find(PictureModel.class);
        assertEquals(Arrays.asList(b, a), Arrays.asList(rows.get(0).getPicPath(), rows.get(1).getPicPath()));
        assertEquals(2, list(album).getAdapter().getItemCount());
        assertEquals(View.GONE, album.findViewById(R.id.empty_view).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // The album's OK result goes back to the home screen, which then shows the new count and a
        // red cover.
        shadowOf(main).receiveResult(open.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        waitFor(() -> "照片数：2".equals(rowText(folders, R.id.title2)));
        ImageView cover = folders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable && centre(cover) == Color.RED);
    }

    @Test
    public void newAlbumNeedsAFreshName() {
        View home = home();
        // A blank name and a repeated name are each refused, leaving one folder row and one list
        // item.
        newAlbum(home, " ");
        newAlbum(home, "家人");
        newAlbum(home, "家人");
        assertEquals(1, LitePal.where("folderName=?", "家人").find(FolderModel.class).size());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.home_folders)).getAdapter().getItemCount());
    }

    @Test
    public void localGalleryShowsEveryPictureAndPreviewsTheTappedOne() throws Exception {
        String a = picture(Color.RED), b = picture(Color.GREEN), c = picture(Color.BLUE);
        tap(home(), R.id.home_local);
        PicLocalActivity gallery = next(main, PicLocalActivity.class);
        // Uses >= because the gallery may also list pictures that this test did not write.
        waitFor(() -> list(gallery).getAdapter().getItemCount() >= 3);
        assertEquals(Arrays.asList(c, b, a), paths(list(gallery).getAdapter()).subList(0, 3));
        assertEquals(View.GONE, gallery.findViewById(R.id.empty_view).getVisibility());
        tapRow(list(gallery), 1);
        assertEquals(Color.GREEN, previewCentre(gallery, b));
    }

    @Test
    public void worksListNewestFirstAndOpenPreviewOrPlayer() throws Exception {
        View home = home();
        // With no records, the empty view shows and the works screen shows "暂无作品".
        assertEquals(View.VISIBLE, home.findViewById(R.id.empty).getVisibility());
        tap(home, R.id.home_record);
        MyRecordActivity empty = next(main, MyRecordActivity.class);
        assertNotNull(find(list(empty), TextView.class, "暂无作品"));

        String video = new File(folder(Environment.DIRECTORY_MOVIES), "home.mp4").getAbsolutePath();
        Files.write(new File(video).toPath(), new byte[64]);
        // Records are saved a, b, c, and both lists show them newest first; type 1 rows open the
        // image preview and type 2 rows open SimplePlayer.
        String a = record(picture(Color.RED), 1), b = record(video, 2), c = record(picture(Color.BLUE), 1);
        EventBus.getDefault().post(new RefreshWorkEvent());
        idle();
        RecyclerView panel = home.findViewById(R.id.list1);
        waitFor(() -> panel.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList(c, b, a), paths(panel.getAdapter()));
        assertEquals(View.GONE, home.findViewById(R.id.empty).getVisibility());
        tapRow(panel, 0);
        assertEquals(Color.BLUE, previewCentre(main, c));
        tapRow(panel, 1);
        assertEquals(b, next(main, SimplePlayer.class).getIntent().getStringExtra("rawId"));

        tap(home, R.id.home_record);
        MyRecordActivity mine = next(main, MyRecordActivity.class);
        assertEquals(Arrays.asList(c, b, a), paths(list(mine).getAdapter()));
        tapRow(list(mine), 2);
        assertEquals(Color.RED, previewCentre(mine, a));
        tapRow(list(mine), 1);
        SimplePlayer player = next(mine, SimplePlayer.class);
        // The player's VideoView is loaded with the record's path and has been started.
        VideoView view = find(player.findViewById(R.id.video_player), VideoView.class, null);
        assertEquals(b, shadowOf(view).getVideoPath());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void worksToolsOpenTheEditorsWithThePickedPicture() throws Exception {
        picture(Color.RED);
        String b = picture(Color.GREEN);
        View home = home();
        Object[][] tools = {{R.id.filter, PsFilterActivity.class}, {R.id.sticker, PsStickerActivity.class},
                {R.id.clip, PsCropActivity.class}};
        for (Object[] tool : tools) {
            tap(home, (int) tool[0]);
            // Row 0 is b, the newest picture.
            pick(main, 0);
            Intent intent = started((Class<?>) tool[1]);
            assertEquals(b, intent.getStringExtra("Picture"));
            // Cleared before each editor is built, so the wait below sees this editor's load and
            // not the previous one's.
            ThisUtils.pictureBitmap = null;
            Robolectric.buildActivity((Class<? extends Activity>) tool[1], intent).setup();
            waitFor(() -> ThisUtils.pictureBitmap != null);
            assertEquals(Color.GREEN, ThisUtils.pictureBitmap.getPixel(5, 5));
        }
        // The joint tool opens the jigsaw screen without a picker.
        tap(home, R.id.joint);
        started(JigsawModelActivity.class);
    }

    @Test
    public void longPictureScrollsOnItsOwn() throws Exception {
        String tall = writePicture("home_tall", Color.MAGENTA, 40, 400);
        // base + 100 s is newer than the count-based pictures, so this picture is row 0.
        new File(tall).setLastModified(base + 100_000);
        tap(home(), R.id.home_long);
        pick(main, 0);
        // Pauses the shadow choreographer so frame-driven scrolling moves forward only as the
        // looper clock is advanced below.
        ShadowChoreographer.setPaused(true);
        LongPhotoActivity viewer = next(main, LongPhotoActivity.class);
        RecyclerView strip = viewer.findViewById(R.id.my_recycler_view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int[] scrolled = {0};
        strip.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled[0] += dy;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int first = scrolled[0];
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Scrolling must have started within two seconds and still be going during the next two,
        // with no touch input.
        assertTrue(first > 0 && scrolled[0] > first);
        assertEquals(Color.MAGENTA, centre((ImageView) strip.getChildAt(0)));
    }

    private View home() {
        // Built only once per test; each call still waits for HomeFragment's view to exist.
        if (main == null) main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> homeFragment() != null && homeFragment().getView() != null);
        return homeFragment().getView();
    }

    private HomeFragment homeFragment() {
        // Returns the first HomeFragment among the main screen's fragments, or null before it is
        // attached.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        return null;
    }

    private String picture(int color) throws Exception {
        // 40 by 60 pictures named home_0, home_1 and so on, each one second newer than the one
        // before.
        String path = writePicture("home_" + count, color, 40, 60);
        new File(path).setLastModified(base + 1000L * count++);
        return path;
    }

    /**
     * Saves a works row and returns the path so tests can compare it with list contents.
     */
    private static String record(String path, int type) {
        RecordModel record = new RecordModel();
        record.setImg(path);
        record.setType(type);
        record.save();
        return path;
    }

    private void newAlbum(View home, String name) {
        tap(home, R.id.home_add_folder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class, null).setText(name);
        find(dialog.getWindow().getDecorView(), TextView.class, "确定").performClick();
        // Dismissed here so later ShadowDialog.getLatestDialog() calls do not pick up this dialog.
        dialog.dismiss();
        idle();
    }

    /**
     * Starts the picker on its own through the contract's intent, without a host waiting for the
     * result.
     */
    private static PickerMediaActivity picker(PickerMediaParameter parameter) {
        Intent intent = new PickerMediaContract().createIntent(RuntimeEnvironment.getApplication(), parameter);
        return Robolectric.buildActivity(PickerMediaActivity.class, intent).setup().get();
    }

    /** Answers the picker that host started: taps the rows, confirms, hands the result back. */
    private PickerMediaActivity pick(Activity host, int... rows) {
        // Taking the start from both the for-result queue and the plain queue means a later
        // started() sees the entry's own screen and not the picker.
        request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PickerMediaActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, request.intent).setup().get();
        for (int row : rows) tapRow(list(picker), row);
        // Confirms only when rows were tapped, and answers only if the picker finished, so a
        // refused confirm leaves the host without a result.
        if (rows.length > 0) confirm(picker);
        if (picker.isFinishing()) answer(host, picker);
        return picker;
    }

    private void answer(Activity host, Activity picker) {
        shadowOf(host).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    private static void confirm(PickerMediaActivity picker) {
        picker.findViewById(R.id.top_bar_right_image).performClick();
        idle();
    }

    private static ArrayList<MediaModel> checks(PickerMediaActivity picker) {
        return ((com.torteren.album.ifive.adapter.PickerMediaAdapter) list(picker).getAdapter()).getCheckModels();
    }

    private Intent started(Class<?> type) {
        // Consumes the next intent started by main; the assertion message is the expected class
        // name.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the preview the activity started and returns its picture's centre pixel. */
    private static int previewCentre(Activity from, String path) {
        // Checks that the preview got the expected path under "image", then reads the centre of
        // its first ImageView.
        ImagePreviewActivity preview = next(from, ImagePreviewActivity.class);
        assertEquals(path, preview.getIntent().getStringExtra("image"));
        return centre(find(preview.getWindow().getDecorView(), ImageView.class, null));
    }

    private static int centre(ImageView view) {
        android.graphics.Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list1);
    }

    private static List<String> paths(Object data) {
        // Accepts an adapter or a plain list; each item must be a MediaModel (its path) or a
        // RecordModel (its img).
        List<?> items = data instanceof BaseQuickAdapter ? ((BaseQuickAdapter<?, ?>) data).getData() : (List<?>) data;
        List<String> paths = new ArrayList<>();
        for (Object o : items) paths.add(o instanceof MediaModel ? ((MediaModel) o).getPath() : ((RecordModel) o).getImg());
        return paths;
    }

    private static String rowText(RecyclerView list, int id) {
        // Reads row 0 only and returns null while it is not laid out, which the waitFor equality
        // checks allow.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    private static void tapRow(RecyclerView list, int position) {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        // Depth-first search in pre-order; a non-null text requires the type to be a TextView, and
        // a null text matches the first view of that type.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
