/*
 * Robolectric tests of the splicing, long picture, scrolling video and jigsaw collage flows, each
 * starting on the main screen that openHome builds. Test pictures are written with chosen colours,
 * sizes and modification times, so the picker lists them in a known order. pick then taps picker
 * cells and hands the picker's result back to the screen that asked for it. Flows are walked by
 * tapping views and waiting on conditions. Results are checked by decoding saved files, by
 * querying RecordModel rows by type through LitePal, and by reading pixels that render and at draw
 * from views.
 */
package com.torteren.album.ifive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.album.ifive.activity.JigsawActivity;
import com.torteren.album.ifive.activity.JigsawModelActivity;
import com.torteren.album.ifive.activity.LuActivity;
import com.torteren.album.ifive.activity.PickerMediaActivity;
import com.torteren.album.ifive.activity.PinActivity;
import com.torteren.album.ifive.activity.PsSaveActivity;
import com.torteren.album.ifive.activity.SplicingActivity;
import com.torteren.album.ifive.entity.PickerMediaParameter;
import com.torteren.album.ifive.entity.RecordModel;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;
import com.xiaopo.flying.puzzle.layout.straight.NumberStraightLayout;

import org.junit.Before;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class SplicingPinJigsawTest extends AppTestBase {
    /**
     * Colour that jigsaw waits to see gone from both pieces, and that a thicker frame and rounded
     * corners are expected to show.
     */
    private static final int CYAN = Color.rgb(0x00, 0xFF, 0xFF);
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void openHome() {
        // Granted before the main screen is built, so any check of this permission during setup
        // already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Waits until the jigsaw entry can be found, since the jigsaw helper taps it.
        waitFor(() -> main.findViewById(R.id.joint) != null);
    }

    @Test
    public void splicingJoinsThePicturesAtACommonHeightOrWidthIntoAJpgWithARecord() throws Exception {
        // Red 200x100 is written newest, so it is picker cell 0, and blue 100x200 is cell 1.
        pictures(Color.RED, 200, 100, Color.BLUE, 100, 200);
        // Horizontal splice of cells 0 then 1 at a common height of 100. Red stays 200x100 and
        // blue 100x200 scales to 50x100, which gives 250x100 with the seam at x 200.
        Bitmap h = splice(R.id.home_splicing_h, R.id.ll_splicing_h, R.id.save_h, 0, 1);
        assertEquals(250, h.getWidth());
        assertEquals(100, h.getHeight());
        // JPEG compression shifts colours, so near allows a small difference per channel.
        near(Color.RED, h.getPixel(90, 50));
        near(Color.BLUE, h.getPixel(230, 50));
        // Vertical order is blue then red at a common width of 100. Blue stays 100x200 and red
        // 200x100 becomes 100x50, so red starts at y 200.
        Bitmap v = splice(R.id.home_splicing_v, R.id.ll_splicing_v, R.id.save_v, 1, 0);
        assertEquals(100, v.getWidth());
        assertEquals(250, v.getHeight());
        near(Color.BLUE, v.getPixel(50, 180));
        near(Color.RED, v.getPixel(50, 225));
        // Each save adds one type 1 record.
        assertEquals(2, records(1).size());
    }

    @Test
    public void splicingShowsUndecodablePicturesAsErrorsSkipsThemAndFailsWhenNoneDecodes() throws Exception {
        pictures(Color.RED, 200, 100);
        // The broken files are 5 and 6 seconds older than the good picture, so they become cells 1
        // and 2.
        broken("a", 5000);
        broken("b", 6000);
        // Cells 1 (broken) and 0: only red decodes, so the result keeps its own 200x100 size.
        Bitmap h = splice(R.id.home_splicing_h, R.id.ll_splicing_h, R.id.save_h, 1, 0);
        assertEquals(200, h.getWidth());
        assertEquals(100, h.getHeight());
        // Vertical splicing and the long picture screen are each given only the two broken cells.
        for (int entry : new int[]{R.id.home_splicing_v, R.id.home_pin}) {
            Class<? extends Activity> screen = entry == R.id.home_pin ? PinActivity.class : SplicingActivity.class;
            Activity a = fromHome(entry, screen, 1, 2);
            // Both broken pictures still get a preview row, since the wait needs two children.
            waitFor(() -> ((LinearLayout) a.findViewById(R.id.ll_splicing_v)).getChildCount() == 2);
            a.findViewById(entry == R.id.home_pin ? R.id.top_bar_right_image : R.id.save_v).performClick();
            // The save tap shows a dialog. Once a newer one replaces it, the first must be closed
            // and the screen must stay open because nothing could be saved.
            Dialog saving = ShadowDialog.getLatestDialog();
            waitFor(() -> ShadowDialog.getLatestDialog() != saving);
            assertFalse(saving.isShowing());
            assertFalse(a.isFinishing());
        }
        // Only the horizontal splice produced a type 1 record.
        assertEquals(1, records(1).size());
    }

    @Test
    public void longPictureStitchesThePicturesIntoOnePngVerticallyOrHorizontally() {
        pictures(Color.RED, 200, 100, Color.BLUE, 100, 200);
        // Vertical stitch at width 200: red stays 200x100 and blue 100x200 becomes 200x400, giving
        // 200x500 with blue from y 100.
        Bitmap v = BitmapFactory.decodeFile(pin(false).getStringExtra("path"));
        assertEquals(200, v.getWidth());
        assertEquals(500, v.getHeight());
        // Exact colour checks hold here because the output is PNG, unlike the JPEG splices.
        assertEquals(Color.RED, v.getPixel(100, 50));
        assertEquals(Color.BLUE, v.getPixel(100, 300));
        String path = pin(true).getStringExtra("path");
        assertTrue(path.startsWith(App.getContext().getImgPath()) && path.endsWith(".png"));
        Bitmap h = BitmapFactory.decodeFile(path);
        // Horizontal at height 100: 200 + 50 = 250 wide, so x 225 lies in blue.
        assertEquals(250, h.getWidth());
        assertEquals(100, h.getHeight());
        assertEquals(Color.BLUE, h.getPixel(225, 50));
    }

    @Test
    public void scrollingVideoRecordsWhileTheLongPictureScrollsAndSavesAVideoWork() {
        pictures(Color.RED, 200, 100, Color.BLUE, 100, 200);
        // Consent is given, so recording starts.
        LuActivity lu = lu(Activity.RESULT_OK);
        NotificationManager notes = lu.getSystemService(NotificationManager.class);
        // The first notification posted must carry the service start text.
        assertEquals(lu.getString(R.string.service_start),
                shadowOf(notes).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        RecyclerView list = lu.findViewById(R.id.mRecyclerView);
        // Recording runs while the list scrolls, so the offset must grow before saving.
        waitFor(() -> list.computeVerticalScrollOffset() > 0);
        lu.findViewById(R.id.save).performClick();
        // Saving closes the screen and removes the notification.
        assertTrue(lu.isFinishing());
        assertEquals(0, shadowOf(notes).size());
        // The type 2 record may arrive later, so the test waits for it. Its img field holds the
        // video path.
        waitFor(() -> !records(2).isEmpty());
        File video = new File(records(2).get(0).getImg());
        assertEquals(App.getContext().getVideoPath(), video.getParent());
        assertTrue(video.length() > 0);

        // Cycling the main screen through pause and resume before counting lets the works list
        // pick up the new record.
        mainController.pause().resume();
        RecyclerView works = main.findViewById(R.id.list1);
        assertEquals(1, works.getAdapter().getItemCount());
    }

    @Test
    public void refusingScreenCaptureRecordsNothing() {
        pictures(Color.RED, 200, 100, Color.BLUE, 100, 200);
        // Cancelling delivers a null data intent, as lu does for anything but RESULT_OK.
        LuActivity lu = lu(Activity.RESULT_CANCELED);
        lu.findViewById(R.id.save).performClick();
        // Runs all pending main-loop work, so any delayed save has happened before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(records(2).isEmpty());
        // The video folder must exist, since list() gives null otherwise, and it must stay empty.
        assertEquals(0, new File(App.getContext().getVideoPath()).list().length);
    }

    @Test
    public void jigsawTemplateAsksForExactlyItsPieceCountThenShowsThePicturesInPickedOrder() throws Exception {
        // A large red and a tiny blue picture. The two-row template fills the top and bottom
        // halves in picked order, whatever the sizes.
        pictures(Color.RED, 800, 800, Color.BLUE, 40, 40);
        SquarePuzzleView v = jigsaw().findViewById(R.id.puzzle_view);
        assertEquals(Color.RED, at(v, .5f, .25f));
        assertEquals(Color.BLUE, at(v, .5f, .75f));
    }

    @Test
    public void jigsawKeepsTheChosenTemplateWhenItsScreenIsRecreatedDuringThePick() {
        pictures(Color.RED, 800, 800, Color.BLUE, 40, 40);
        // The template screen is built directly here rather than from the main screen.
        ActivityController<JigsawModelActivity> controller = Robolectric.buildActivity(JigsawModelActivity.class).setup();
        RecyclerView grid = controller.get().findViewById(R.id.recycler_jigsaw);
        waitFor(() -> grid.getAdapter() != null);
        templateElevenThenNext(controller.get(), grid);
        ShadowActivity.IntentForResult ask = shadowOf(controller.get()).getNextStartedActivityForResult();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, ask.intent).setup().get();
        RecyclerView pictures = picker.findViewById(R.id.list1);
        waitFor(() -> pictures.getChildCount() > 1);
        pictures.getChildAt(0).performClick();
        pictures.getChildAt(1).performClick();
        picker.findViewById(R.id.top_bar_right_image).performClick();
        // Recreating after the picker answers but before the result arrives checks that the chosen
        // template outlives the old instance.
        controller.recreate();
        // The result goes to the recreated instance under the request code of the original one.
        shadowOf(controller.get()).callOnActivityResult(ask.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        // Expects type 1, two pieces and the theme of layout 6 from PuzzleUtils, the same grid
        // position that was tapped.
        assertEquals(1, open.getIntExtra("Type", -1));
        assertEquals(2, open.getIntExtra("PieceSize", -1));
        assertEquals(((NumberStraightLayout) PuzzleUtils.getAllPuzzleLayouts().get(6)).getTheme(), open.getIntExtra("ThemeId", -1));
    }

    @Test
    public void jigsawToolsChangeTheSelectedPieceAndFrameThenSaveThroughTheSaveScreen() throws Exception {
        Bitmap quad = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW};
        // Quadrants of 50: i % 2 gives the column and i / 2 the row, so red is top left, green top
        // right, blue bottom left and yellow bottom right.
        for (int i = 0; i < 4; i++) {
            paint.setColor(colors[i]);
            new Canvas(quad).drawRect(i % 2 * 50, i / 2 * 50, i % 2 * 50 + 50, i / 2 * 50 + 50, paint);
        }
        File file = new File(folder(Environment.DIRECTORY_PICTURES), "quad.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            quad.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Dated 10 seconds ahead, so it is newer than the pictures written next. It becomes cell
        // 0, magenta cell 1 and white cell 2.
        file.setLastModified(System.currentTimeMillis() + 10000);
        pictures(Color.MAGENTA, 50, 50, Color.WHITE, 50, 50);
        JigsawActivity j = jigsaw();
        SquarePuzzleView v = j.findViewById(R.id.puzzle_view);
        int w = v.getWidth();
        // The top piece shows the quad picture, and its red quadrant sits at the sample point.
        assertEquals(Color.RED, at(v, .25f, .125f));
        // A press in the top piece with no movement (x stays w/2) selects it, which the tools
        // below need.
        touch(v, w / 2f, w / 4f, w / 2f);
        // Each tool tap moves a different quadrant of the same picture to the sample point: green,
        // then yellow, then green again.
        j.findViewById(R.id.qtv_puzzle3).performClick();
        assertEquals(Color.GREEN, at(v, .25f, .125f));
        j.findViewById(R.id.qtv_puzzle4).performClick();
        assertEquals(Color.YELLOW, at(v, .25f, .125f));
        j.findViewById(R.id.qtv_puzzle2).performClick();
        assertEquals(Color.GREEN, at(v, .25f, .125f));
        // Tool 1 opens the picker to replace the selected piece. Cell 2 is the white picture, and
        // the swap shows up asynchronously.
        j.findViewById(R.id.qtv_puzzle1).performClick();
        pick(j, 2);
        waitFor(() -> at(v, .25f, .125f) == Color.WHITE);

        j.findViewById(R.id.qtv_puzzle5).performClick();
        // With tool 5 active, the ruler drag from x 300 to 220 sets the line size to 14.
        touch(j.findViewById(R.id.degree_seek_bar), 300, 10, 220);
        assertEquals(14, v.getLineSize());
        // The thicker frame shows cyan at x 3 on the left edge. At (18, 18) the corner is still
        // square, so it stays white.
        assertEquals(CYAN, render(v).getPixel(3, w / 4));
        assertEquals(Color.WHITE, render(v).getPixel(18, 18));
        j.findViewById(R.id.qtv_puzzle6).performClick();
        // With tool 6 active, the drag from 300 to 60 gives a radius of 30. This rounds the corner
        // enough that (18, 18) falls outside the piece.
        touch(j.findViewById(R.id.degree_seek_bar), 300, 10, 60);
        assertEquals(30f, v.getPieceRadian(), 0);
        assertEquals(CYAN, render(v).getPixel(18, 18));
        j.findViewById(R.id.qtv_puzzle7).performClick();
        View palette = j.findViewById(R.id.color_picker);
        waitFor(() -> palette.getWidth() > 0);
        // A tap at the left end of the palette, once it is laid out, turns the frame red.
        touch(palette, 0, 10, 0);
        int side = v.getWidth();
        assertEquals(Color.RED, render(v).getPixel(3, side / 4));

        // The top bar action opens the save screen. Its result is handed back by hand, after which
        // the collage screen finishes.
        j.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(() -> shadowOf(j).peekNextStartedActivity() != null);
        PsSaveActivity save = next(j, PsSaveActivity.class);
        save.findViewById(R.id.qtv_save).performClick();
        waitFor(save::isFinishing);
        shadowOf(j).receiveResult(save.getIntent(), shadowOf(save).getResultCode(), null);
        assertTrue(j.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(records(1).get(0).getImg());
        // The saved image keeps the view's width and content: the white replacement on top,
        // magenta below and the red frame at the left edge.
        assertEquals(side, saved.getWidth());
        assertEquals(Color.WHITE, saved.getPixel(side / 2, side / 4));
        assertEquals(Color.MAGENTA, saved.getPixel(side / 2, side * 3 / 4));
        assertEquals(Color.RED, saved.getPixel(3, side / 4));
    }

    @Test
    public void jigsawToolsNeedASelectedPieceAndTheRulerKeepsEachTabsOwnValue() throws Exception {
        pictures(Color.RED, 50, 50, Color.BLUE, 50, 50);
        JigsawActivity j = jigsaw();
        SquarePuzzleView v = j.findViewById(R.id.puzzle_view);
        // With no piece selected, none of the first four tools opens anything or changes the
        // picture.
        for (int id : new int[]{R.id.qtv_puzzle1, R.id.qtv_puzzle2, R.id.qtv_puzzle3, R.id.qtv_puzzle4}) {
            j.findViewById(id).performClick();
        }
        assertNull(shadowOf(j).peekNextStartedActivity());
        assertEquals(Color.RED, at(v, .5f, .25f));
        View ruler = j.findViewById(R.id.degree_seek_bar);
        j.findViewById(R.id.qtv_puzzle5).performClick();
        // On the line tab, 300 to 220 gives 14, as in the previous test.
        touch(ruler, 300, 10, 220);
        j.findViewById(R.id.qtv_puzzle6).performClick();
        // On the radius tab, 300 to 260 gives 5 and leaves the line size alone.
        touch(ruler, 300, 10, 260);
        assertEquals(14, v.getLineSize());
        assertEquals(5f, v.getPieceRadian(), 0);
        j.findViewById(R.id.qtv_puzzle5).performClick();
        // Back on the line tab, a drag to 292 sets 15 while the radius keeps 5, so each tab holds
        // its own value.
        touch(ruler, 300, 10, 292);
        assertEquals(15, v.getLineSize());
        assertEquals(5f, v.getPieceRadian(), 0);
    }

    /** Main → works panel 拼图 → template "11" (two rows, after the six slant ones) → picker (first two) → collage. */
    private JigsawActivity jigsaw() {
        main.findViewById(R.id.joint).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        JigsawModelActivity m = next(main, JigsawModelActivity.class);
        RecyclerView grid = m.findViewById(R.id.recycler_jigsaw);
        waitFor(() -> grid.getAdapter() != null);
        // Next with no template chosen must not start anything.
        m.findViewById(R.id.top_bar_right_text).performClick();
        assertNull(shadowOf(m).peekNextStartedActivity());
        templateElevenThenNext(m, grid);
        PickerMediaParameter asked = shadowOf(m).peekNextStartedActivity().getParcelableExtra("PickerMediaOptions");
        // The picker is asked for exactly two pictures, the template's piece count.
        assertEquals(2, asked.getMin());
        assertEquals(2, asked.getMax());
        pick(m, 0, 1);
        assertTrue(m.isFinishing());
        JigsawActivity j = next(m, JigsawActivity.class);
        SquarePuzzleView v = j.findViewById(R.id.puzzle_view);
        // Waits for a laid-out view whose halves both show something other than cyan.
        waitFor(() -> v.getWidth() > 0 && at(v, .5f, .25f) != CYAN && at(v, .5f, .75f) != CYAN);
        return j;
    }

    /** Selects template "11" in the jigsaw template grid and taps 下一步. */
    private static void templateElevenThenNext(JigsawModelActivity m, RecyclerView grid) {
        // Position 6 may be off screen, so it is scrolled in and its holder awaited before the
        // tap.
        grid.scrollToPosition(6);
        waitFor(() -> grid.findViewHolderForAdapterPosition(6) != null);
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        m.findViewById(R.id.top_bar_right_text).performClick();
    }

    /** Taps a home entry, picks the given picker cells in order and builds the screen the entry opens. */
    private <T extends Activity> T fromHome(int entry, Class<T> screen, int... cells) {
        main.findViewById(entry).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        pick(main, cells);
        return next(main, screen);
    }

    /**
     * Runs one splicing flow and returns the newest type 1 record's image, which must be a JPEG.
     * preview and save are the ids for the chosen direction.
     */
    private Bitmap splice(int entry, int preview, int save, int... cells) {
        SplicingActivity s = fromHome(entry, SplicingActivity.class, cells);
        // Waits for one preview child per picked cell before saving.
        waitFor(() -> ((LinearLayout) s.findViewById(preview)).getChildCount() == cells.length);
        s.findViewById(save).performClick();
        waitFor(s::isFinishing);
        RecordModel record = records(1).get(0);
        assertTrue(record.getImg().endsWith(".jpg"));
        return BitmapFactory.decodeFile(record.getImg());
    }

    /** Home 长图合成 → picker (first two) → PinActivity → 下一步; returns the intent it started. */
    private Intent pin(boolean horizontal) {
        PinActivity pin = fromHome(R.id.home_pin, PinActivity.class, 0, 1);
        // Without this tap, the stitch is vertical.
        if (horizontal) pin.findViewById(R.id.rb_splicing_h).performClick();
        pin.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(pin::isFinishing);
        // The started intent targets LuActivity and carries the stitched file in its path extra.
        Intent lu = shadowOf(pin).getNextStartedActivity();
        assertEquals(LuActivity.class.getName(), lu.getComponent().getClassName());
        return lu;
    }

    /** Opens the scrolling video screen on a long picture and answers its screen-capture request. */
    private LuActivity lu(int consent) {
        // With the choreographer paused, Robolectric delivers frame callbacks as the clock
        // advances instead of at once.
        ShadowChoreographer.setPaused(true);
        LuActivity lu = Robolectric.buildActivity(LuActivity.class, pin(false)).setup().get();
        // Answers the capture request the screen started during setup. Only consent carries a data
        // intent.
        Intent data = consent == Activity.RESULT_OK ? new Intent() : null;
        shadowOf(lu).receiveResult(shadowOf(lu).getNextStartedActivityForResult().intent, consent, data);
        return lu;
    }

    /**
     * Opens the picker the given screen started, taps the cells in order and confirms. It then
     * delivers the picker's result back to that screen by hand.
     */
    private static void pick(Activity from, int... cells) {
        PickerMediaActivity picker = next(from, PickerMediaActivity.class);
        RecyclerView grid = picker.findViewById(R.id.list1);
        // Waits until the highest requested cell is laid out so getChildAt finds it. An empty
        // cells array throws here from getAsInt.
        waitFor(() -> grid.getChildCount() > Arrays.stream(cells).max().getAsInt());
        for (int cell : cells) grid.getChildAt(cell).performClick();
        picker.findViewById(R.id.top_bar_right_image).performClick();
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Writes (colour, width, height) pictures that the picker lists in the given order. */
    private static void pictures(int... spec) {
        long now = System.currentTimeMillis();
        // Reads triples of colour, width and height. A length that is not a multiple of three
        // throws on the partial triple.
        for (int i = 0; i < spec.length; i += 3) {
            try {
                String path = writePicture("p" + i, spec[i], spec[i + 1], spec[i + 2]);
                // Triple i is dated i seconds before now. For example, the second triple (i 3) is
                // 3 seconds older than the first.
                new File(path).setLastModified(now - i * 1000L);
            } catch (Exception e) {
                // Wrapped so that callers need not declare the checked exception.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Writes plain text under a .png name so it cannot decode, dated age milliseconds in the past
     * to set its place in the picker.
     */
    private static void broken(String name, long age) throws Exception {
        File file = new File(folder(Environment.DIRECTORY_PICTURES), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("no picture".getBytes());
        }
        file.setLastModified(System.currentTimeMillis() - age);
    }

    /**
     * Records of one type, highest id first, so get(0) is the one saved last.
     */
    private static List<RecordModel> records(int type) {
        return LitePal.where("type = ?", String.valueOf(type)).order("id desc").find(RecordModel.class);
    }

    /**
     * Draws the view into a new bitmap of its current size. createBitmap throws if that size is
     * zero.
     */
    private static Bitmap render(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Samples at fractions of the width and height, truncated. For example, 0.5 of a 401 wide view
     * is x 200.
     */
    private static int at(View v, float fx, float fy) {
        return render(v).getPixel((int) (v.getWidth() * fx), (int) (v.getHeight() * fy));
    }

    /** Presses at (x, y), moves to (toX, y) and lifts. */
    private static void touch(View v, float x, float y, float toX) {
        // All three events share one timestamp, used as both down time and event time.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Compares the blue, green and red channels (shifts 0, 8 and 16) separately, each within less
     * than 24. Alpha is not checked.
     */
    private static void near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 24);
        }
    }
}
