/*
 * Drives the square-border, photo-frame and shape-mask editors end to end under Robolectric: each
 * test opens an editor from the home screen through the media picker, runs tool screens, hands
 * their results back as the system would, and checks pixels of the bitmap the editor saves.
 * Activities are started by hand from each recorded start intent and collected in opened, so close
 * can tear them down and put back the ad settings a test changed. Colours are compared per channel
 * with a tolerance.
 */
package com.torteren.album.ifive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.album.ifive.activity.FrameActivity;
import com.torteren.album.ifive.activity.FramePhotoActivity;
import com.torteren.album.ifive.activity.MaskActivity;
import com.torteren.album.ifive.activity.MaskShapeActivity;
import com.torteren.album.ifive.activity.PickerMediaActivity;
import com.torteren.album.ifive.activity.PsBlurActivity;
import com.torteren.album.ifive.activity.PsFilterActivity;
import com.torteren.album.ifive.activity.PsSaveActivity;
import com.torteren.album.ifive.activity.PsStickerActivity;
import com.torteren.album.ifive.activity.PsTxtActivity;
import com.torteren.album.ifive.activity.SpaceActivity;
import com.torteren.album.ifive.activity.SpaceCanvasActivity;
import com.torteren.album.ifive.activity.SpaceRatioActivity;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.adapter.BaseCheckPositionAdapter;
import com.torteren.album.ifive.entity.MediaModel;
import com.torteren.album.ifive.entity.ParamsModel;
import com.torteren.album.ifive.util.ThisUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** 方形留白, 照片边框 and 图形遮罩 from the home screen, with their canvas, ratio, frame and shape screens. */
public class BorderFrameMaskTest extends AppTestBase {
    /**
     * Colours the saved picture shows at its outer edge for the first and the fourth frame in the
     * list.
     */
    private static final int FRAME1 = Color.rgb(235, 59, 59), FRAME4 = Color.rgb(235, 185, 59);
    /**
     * Every controller this test started, in start order, for teardown.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Static ad settings as they stood when this test instance was created, put back in close.
     */
    private final boolean adDisable = AdConfig.adDisable, onlyOneVideo = AdActivity.onlyOneVideo;
    private final int vacation = AdConfig.vacation;

    @After
    public void close() {
        AdConfig.adDisable = adDisable;
        AdConfig.vacation = vacation;
        AdActivity.onlyOneVideo = onlyOneVideo;
        AdActivity.curVideoClass = null;
        // Reverse order destroys each screen before the one that started it.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    @Test
    public void squareBorderPutsThePictureOnASquareCanvasWithTheSliderBorderAndSavesIt() throws Exception {
        SpaceActivity space = open(R.id.home_space, writePicture("space", Color.BLUE, 200, 100), SpaceActivity.class);
        // Tools from position 1 must open these screens in order; four of them start with Ps, so
        // the returned edit colour is the fourth step's, rgb(0, 240, 90).
        int edit = tools(space, R.id.recycler_space, 1, PsFilterActivity.class, SpaceCanvasActivity.class,
                PsBlurActivity.class, PsTxtActivity.class, PsStickerActivity.class, SpaceRatioActivity.class);
        ((SeekBar) space.findViewById(R.id.sb_position)).setProgress(40);
        Bitmap saved = save(space);
        // Checks the saved picture is square, white at the corner and up to just before a tenth of
        // its width, and the edited picture just past that and in the middle; the 2- and 3-pixel
        // offsets keep samples off the edge itself.
        int w = saved.getWidth(), pad = w / 10;
        assertEquals(w, saved.getHeight());
        assertColor(Color.WHITE, saved, 2, 2);
        assertColor(Color.WHITE, saved, pad - 2, w / 2);
        assertColor(edit, saved, pad + 3, w / 2);
        assertColor(edit, saved, w / 2, w / 2);
    }

    @Test
    public void canvasTakesThePickedMaskColourAndABlurredBackgroundThatCanBeRepickedAndRemoved() throws Exception {
        SpaceActivity space = open(R.id.home_space, writePicture("canvas", Color.BLUE, 200, 100), SpaceActivity.class);
        SpaceCanvasActivity canvas = tool(space, R.id.recycler_space, 2, SpaceCanvasActivity.class);
        View picker = canvas.findViewById(R.id.color_picker);
        long t = SystemClock.uptimeMillis();
        // A touch at x = 0 clamps the slider to its left end, where the test expects red to be
        // picked.
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 5, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 5, 0));
        // With no background yet the test goes straight to the picker; the second click below is
        // expected to open a menu instead.
        canvas.findViewById(R.id.qib_picture).performClick();
        pick(canvas, writePicture("bg1", Color.GREEN, 60, 60));
        ImageView bg = canvas.findViewById(R.id.iv_bg);
        waitFor(() -> bg.getVisibility() == View.VISIBLE);
        canvas.findViewById(R.id.qib_picture).performClick();
        // Menu items are found by their visible text.
        menu("重选画布背景");
        String yellow = writePicture("bg2", Color.YELLOW, 60, 60);
        pick(canvas, yellow);
        // Polled, since the new background appears only after later looper work.
        waitFor(() -> bitmap(bg).getPixel(30, 30) == Color.YELLOW);
        ParamsModel model = confirm(space, canvas);
        assertEquals(Color.RED, model.getMaskColor());
        assertEquals(yellow, model.getBg());
        waitFor(() -> space.findViewById(R.id.iv_bg).getVisibility() == View.VISIBLE);
        // With a background the corner must show this orange rather than the plain red mask
        // colour.
        assertColor(Color.rgb(255, 178, 0), save(space), 2, 2);

        canvas = tool(space, R.id.recycler_space, 2, SpaceCanvasActivity.class);
        canvas.findViewById(R.id.qib_picture).performClick();
        menu("移除当前背景");
        // Removing the background clears its path, and the corner falls back to the red mask
        // colour.
        assertNull(confirm(space, canvas).getBg());
        assertColor(Color.RED, save(space), 2, 2);
    }

    @Test
    public void ratioReshapesTheCanvasAndRecomputesThePadding() throws Exception {
        SpaceActivity space = open(R.id.home_space, writePicture("ratio", Color.BLUE, 200, 100), SpaceActivity.class);
        ((SeekBar) space.findViewById(R.id.sb_position)).setProgress(40);
        SpaceRatioActivity ratio = tool(space, R.id.recycler_space, 6, SpaceRatioActivity.class);
        View box = ratio.findViewById(R.id.fl_picture), image = ratio.findViewById(R.id.image);
        // Each row is a radio button id and the aspect width and height it should give the picture
        // box.
        int[][] shapes = {{R.id.rb_ratio2, 4, 3}, {R.id.rb_ratio1, 1, 1}, {R.id.rb_ratio3, 4, 5}};
        for (int[] s : shapes) {
            ratio.findViewById(s[0]).performClick();
            settle();
            assertEquals((float) s[1] / s[2], (float) box.getWidth() / box.getHeight(), 0.02f);
            // Padding is expected as 60 per 600 pixels of the box's shorter side, cut to an int: a
            // 480-pixel side gives 48, equal on top and left.
            assertEquals((int) (Math.min(box.getWidth(), box.getHeight()) / 600f * 60), image.getPaddingTop());
            assertEquals(image.getPaddingTop(), image.getPaddingLeft());
        }
        ParamsModel model = confirm(space, ratio);
        // The last choice, 4:5, is the one returned.
        assertEquals("4:5", model.getRatio());
        Bitmap saved = save(space);
        // The saved picture uses the model's vertical padding: white just outside it at
        // mid-height, the blue picture just inside.
        int pad = model.getPaddingV(), y = saved.getHeight() / 2;
        assertEquals(0.8f, (float) saved.getWidth() / saved.getHeight(), 0.02f);
        assertColor(Color.WHITE, saved, pad - 2, y);
        assertColor(Color.BLUE, saved, pad + 3, y);
    }

    @Test
    public void photoFramePutsTheChosenFrameAndPaddingAroundThePicture() throws Exception {
        FrameActivity frame = open(R.id.home_frame, writePicture("frame", Color.BLUE, 200, 100), FrameActivity.class);
        int edit = tools(frame, R.id.recycler_frame, 1, PsFilterActivity.class, SpaceCanvasActivity.class,
                PsBlurActivity.class, PsTxtActivity.class, PsStickerActivity.class);
        FramePhotoActivity photo = tool(frame, R.id.recycler_frame, 0, FramePhotoActivity.class);
        ((SeekBar) photo.findViewById(R.id.sb_position)).setProgress(40);
        // Selects the first frame with the slider at 40.
        tap(photo.findViewById(R.id.recycler_frame_photo), 0);
        ParamsModel model = confirm(frame, photo);
        // Horizontal padding must be twice the vertical, within 1 pixel.
        assertEquals(2 * model.getPaddingV(), model.getPaddingH(), 1);
        View box = frame.findViewById(R.id.fl_picture);
        // The saved bitmap is sampled at the box's screen position, so the box's left edge and
        // padding mark where frame and picture meet.
        int x = box.getLeft(), y = box.getTop() + box.getHeight() / 2, pad = box.getPaddingLeft();
        assertEquals(model.getPaddingH(), pad);
        Bitmap saved = save(frame);
        assertColor(FRAME1, saved, x + 2, y);
        // Just inside the padding there must be frame rather than picture.
        assertNotColor(edit, saved, x + pad - 3, y);
        assertColor(edit, saved, x + pad + 3, y);
        assertColor(edit, saved, x + box.getWidth() / 2, y);
    }

    @Test
    public void adGatedFrameWaitsForTheVideoAndRemovingTheFrameRemovesItFromTheEditor() throws Exception {
        FrameActivity frame = open(R.id.home_frame, writePicture("gate", Color.BLUE, 200, 100), FrameActivity.class);
        FramePhotoActivity photo = tool(frame, R.id.recycler_frame, 0, FramePhotoActivity.class);
        RecyclerView frames = photo.findViewById(R.id.recycler_frame_photo);
        BaseCheckPositionAdapter<?, ?> adapter = (BaseCheckPositionAdapter<?, ?>) frames.getAdapter();
        // With these settings the fourth frame (position 3) asks before it is applied, while the
        // third applies at once.
        AdConfig.adDisable = false;
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        AdActivity.onlyOneVideo = true;
        tap(frames, 2);
        assertEquals(2, adapter.getBaseCheckPosition());
        tap(frames, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining leaves the selection at position 2.
        settle();
        assertEquals(2, adapter.getBaseCheckPosition());
        tap(frames, 3);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting changes the selection only after further looper work, so it is polled.
        waitFor(() -> adapter.getBaseCheckPosition() == 3);
        confirm(frame, photo);
        View box = frame.findViewById(R.id.fl_picture);
        int x = box.getLeft() + 2, y = box.getTop() + box.getHeight() / 2;
        assertColor(FRAME4, save(frame), x, y);

        photo = tool(frame, R.id.recycler_frame, 0, FramePhotoActivity.class);
        // Tapping the selected frame again deselects it, giving framePosition -1 and hiding the
        // frame view.
        tap(photo.findViewById(R.id.recycler_frame_photo), 3);
        assertEquals(-1, confirm(frame, photo).getFramePosition());
        assertEquals(View.GONE, frame.findViewById(R.id.frame).getVisibility());
        // No tools ran in this test, so once the frame is gone the edge shows the original blue
        // picture.
        assertColor(Color.BLUE, save(frame), x, y);
    }

    @Test
    public void shapeMaskClipsThePictureToTheChosenShapeUntilItIsTappedAgain() throws Exception {
        MaskActivity mask = open(R.id.home_mask, writePicture("mask", Color.BLUE, 200, 100), MaskActivity.class);
        int edit = tools(mask, R.id.recycler_mask, 1, PsFilterActivity.class, SpaceCanvasActivity.class,
                PsBlurActivity.class, PsTxtActivity.class, PsStickerActivity.class);
        MaskShapeActivity shape = tool(mask, R.id.recycler_mask, 0, MaskShapeActivity.class);
        tap(shape.findViewById(R.id.recycler_mask_shape), 0);
        assertEquals(0, confirm(mask, shape).getMaskPosition());
        View image = mask.findViewById(R.id.image_update);
        int l = image.getLeft(), t = image.getTop(), w = image.getWidth(), h = image.getHeight();
        Bitmap saved = save(mask);
        // The centre and a point a fifth across stay the edited picture; the top-left corner,
        // outside the shape, is white.
        assertColor(edit, saved, l + w / 2, t + h / 2);
        assertColor(edit, saved, l + w / 5, t + h / 2);
        assertColor(Color.WHITE, saved, l + 3, t + 3);

        shape = tool(mask, R.id.recycler_mask, 0, MaskShapeActivity.class);
        RecyclerView shapes = shape.findViewById(R.id.recycler_mask_shape);
        // The shape screen reopens with the current shape selected, so tapping it again clears the
        // mask.
        assertEquals(0, ((BaseCheckPositionAdapter<?, ?>) shapes.getAdapter()).getBaseCheckPosition());
        tap(shapes, 0);
        assertEquals(-1, confirm(mask, shape).getMaskPosition());
        // With no mask the corner shows the picture.
        assertColor(edit, save(mask), l + 3, t + 3);
    }

    /** From the home entry through the picker into the editor, once the picture is shown. */
    private <T extends Activity> T open(int entry, String picture, Class<T> editor) {
        // Each screen goes through start so close can destroy it.
        MainActivity main = start(Robolectric.buildActivity(MainActivity.class));
        // The entry views appear only after the main screen's setup work, so they are polled.
        waitFor(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        // Waits until the click has started the picker, which pick then takes from the recorded
        // starts.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        pick(main, picture);
        T screen = start(main, editor);
        ImageView shown = screen.findViewById(R.id.image_update);
        // The editor is returned only once it shows the picked picture.
        waitFor(() -> shown.getDrawable() != null);
        settle();
        return screen;
    }

    private void pick(Activity from, String path) {
        PickerMediaActivity picker = start(from, PickerMediaActivity.class);
        RecyclerView list = picker.findViewById(R.id.list1);
        // An array, since the lambda can only capture an effectively final local.
        int[] at = {-1};
        // The list fills after later background work, so the lookup repeats until the path
        // appears; the last matching index wins.
        waitFor(() -> {
            List<?> data = ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
            for (int i = 0; i < data.size(); i++) if (((MediaModel) data.get(i)).getPath().equals(path)) at[0] = i;
            return at[0] >= 0;
        });
        tap(list, at[0]);
        picker.findViewById(R.id.top_bar_right_image).performClick();
        // Passing the picker's own start intent lets Robolectric match the request code the caller
        // used.
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps each tool from position first on; the picture tools hand an edit back into the history, then undo/redo walk it. */
    private int tools(Activity editor, int listId, int first, Class<?>... screens) {
        ImageView shown = editor.findViewById(R.id.image_update);
        List<Bitmap> steps = new ArrayList<>();
        // steps is the expected history, starting with the picture as opened.
        steps.add(bitmap(shown));
        for (int i = 0; i < screens.length; i++) {
            tap(editor.findViewById(listId), first + i);
            Intent started = shadowOf(editor).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Only screens whose class name starts with Ps hand a new picture back; the others are
            // just checked to have started.
            if (!screens[i].getSimpleName().startsWith("Ps")) continue;
            // The tool must receive the picture currently shown.
            assertTrue(ThisUtils.pictureBitmap.sameAs(steps.get(steps.size() - 1)));
            ThisUtils.pictureBitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
            // Green grows by 60 per step: the first edit is rgb(0, 60, 90), the fourth rgb(0, 240,
            // 90); a fifth would pass 300 as green.
            ThisUtils.pictureBitmap.eraseColor(Color.rgb(0, 60 * steps.size(), 90));
            // A null result intent is enough; the next line checks that the editor shows the new
            // ThisUtils.pictureBitmap.
            shadowOf(editor).receiveResult(started, Activity.RESULT_OK, null);
            steps.add(ThisUtils.pictureBitmap);
            assertSame(ThisUtils.pictureBitmap, bitmap(shown));
        }
        // Walks back to the first entry with qib_redo and forward to the last with qib_undo; each
        // button must be disabled at its end of the history.
        View back = editor.findViewById(R.id.qib_redo), forward = editor.findViewById(R.id.qib_undo);
        for (int i = 1; i < steps.size(); i++) back.performClick();
        assertSame(steps.get(0), bitmap(shown));
        assertFalse(back.isEnabled());
        for (int i = 1; i < steps.size(); i++) forward.performClick();
        assertFalse(forward.isEnabled());
        assertSame(steps.get(steps.size() - 1), bitmap(shown));
        settle();
        // The colour of the last edit, which the saved picture must show.
        return steps.get(steps.size() - 1).getPixel(0, 0);
    }

    private <T extends Activity> T tool(Activity editor, int listId, int position, Class<T> screen) {
        tap(editor.findViewById(listId), position);
        return start(editor, screen);
    }

    /** ✓ on a canvas/ratio/frame/shape screen; its code-1 result goes back to the editor as a device would carry it. */
    private static ParamsModel confirm(Activity editor, Activity tool) {
        // Clicks the tool's confirm button.
        tool.findViewById(R.id.top_bar_right_image).performClick();
        settle();
        assertTrue(tool.isFinishing());
        // RESULT_FIRST_USER is result code 1.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(tool).getResultCode());
        // The result travels through a Parcel so the editor gets copies, as across processes, not
        // the tool's own objects.
        Intent data = copy(shadowOf(tool).getResultIntent());
        shadowOf(editor).receiveResult(tool.getIntent(), Activity.RESULT_FIRST_USER, data);
        settle();
        // The settings come back as a Parcelable under the key Model.
        return data.getParcelableExtra("Model");
    }

    private static Bitmap save(Activity editor) {
        editor.findViewById(R.id.top_bar_right_image).performClick();
        // Saving must open PsSaveActivity; the bitmap is read from ThisUtils.saveBitmap, where the
        // test expects the editor to have put it.
        assertEquals(PsSaveActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        return ThisUtils.saveBitmap;
    }

    private static void menu(String item) {
        ViewGroup root = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Collects every view whose text contains the item; if none matches, the next line throws.
        root.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        settle();
    }

    private <T extends Activity> T start(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is parcelled, so the new screen sees its extras as it would after a real
        // start.
        return start(Robolectric.buildActivity(type, copy(intent)));
    }

    private <T extends Activity> T start(ActivityController<T> controller) {
        opened.add(controller);
        // setup creates, starts and resumes the activity and makes it visible.
        return controller.setup().get();
    }

    private static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds to the start before reading back what was written.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private static void tap(RecyclerView list, int position) {
        // Scrolling first and letting layout run makes a view holder exist for the position;
        // without it the lookup returns null.
        list.scrollToPosition(position);
        settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    private static void settle() {
        // Advances the main looper by 100 ms of simulated time, running whatever is due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Bitmap bitmap(ImageView view) {
        // Assumes the view shows a BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static boolean near(int a, int b) {
        // Each of red, green and blue must differ by under 16; alpha is ignored. Example: ffeb3b3b
        // and ffe0403b differ by 11, 5 and 0, so they match.
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    private static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int c = bitmap.getPixel(x, y);
        assertTrue(String.format("%08x at %d,%d, expected %08x", c, x, y, expected), near(expected, c));
    }

    private static void assertNotColor(int colour, Bitmap bitmap, int x, int y) {
        assertFalse(String.format("%08x at %d,%d", colour, x, y), near(colour, bitmap.getPixel(x, y)));
    }
}
