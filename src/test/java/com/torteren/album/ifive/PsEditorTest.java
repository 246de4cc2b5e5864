/*
 * Robolectric tests that drive the picture editor end to end, each starting from a small PNG
 * generated into the pictures folder. Each test opens the hub PsActivity with that file's path,
 * either directly or through the home tab and the media picker. It then opens a tool by tapping
 * the hub's tool list, feeds it touches, seek-bar stops and dialog buttons, confirms, and checks
 * ThisUtils.pictureBitmap, ThisUtils.saveBitmap or the written files pixel by pixel through
 * near(). The field toolIntent links tool() to confirm(), so each confirm() must follow the tool()
 * call that opened the same tool. resetAds restores the ad statics after every test.
 */
package com.torteren.album.ifive;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.graphics.Color.BLACK;
import static android.graphics.Color.BLUE;
import static android.graphics.Color.GREEN;
import static android.graphics.Color.RED;
import static android.graphics.Color.WHITE;
import static android.graphics.Color.YELLOW;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.torteren.album.ifive.activity.*;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.adapter.TypefaceAdapter;
import com.torteren.album.ifive.entity.RecordModel;
import com.torteren.album.ifive.util.ImageUtils;
import com.torteren.album.ifive.util.ThisUtils;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.core.filter.utils.MagicFilterType;
import com.zero.magicshow.core.widget.MagicImageView;
import com.zero.magicshow.stickers.Sticker;
import com.zero.magicshow.stickers.StickerView;
import com.zero.magicshow.stickers.TextSticker;

import org.junit.After;
import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;

/** The picture editor: the hub PsActivity, its eleven tools, the save screen and the standalone editors. */
public class PsEditorTest extends AppTestBase {
    /**
     * Start intent of the tool most recently opened by tool(); confirm() replays it as the request
     * whose result the hub receives, so confirming a tool opened earlier would report against the
     * wrong request.
     */
    private Intent toolIntent;

    /**
     * Runs after every test, passed or failed, so the holiday mode set by the filter and sticker
     * tests and any video state cannot leak into later tests.
     */
    @After
    public void resetAds() {
        AdConfig.vacation = AdConfig.VACATION_WORKING;
        AdActivity.onlyOneVideo = true;
        AdActivity.curVideoClass = null;
    }

    /**
     * The quad picture has red at top left, green at top right, blue at bottom left and yellow at
     * bottom right; one rotate click gives a quarter turn that brings the top-right green to top
     * left.
     */
    @Test
    public void hubFromHomeKeepsHistoryComparesAndSavesTheShownEntry() throws Exception {
        String path = quad("hub");
        PsActivity ps = (PsActivity) fromHome(main(), R.id.home_ps);
        // quad dates its file a minute ahead, so the picker's first item is this picture and its
        // path reaches the hub unchanged.
        assertEquals(path, ps.getIntent().getStringExtra("Picture"));
        ImageView shown = ps.findViewById(R.id.image_update), original = ps.findViewById(R.id.image_original);
        waitFor(() -> shown.getDrawable() != null);
        View back = ps.findViewById(R.id.qib_redo), forward = ps.findViewById(R.id.qib_undo);
        // A freshly loaded picture has no history, so neither history button is enabled; note that
        // back is the view named qib_redo and forward the one named qib_undo.
        assertFalse(back.isEnabled() || forward.isEnabled());

        PsRotateActivity rotate = (PsRotateActivity) tool(ps, 1);
        rotate.findViewById(R.id.qib_rotate).performClick();
        confirm(ps, rotate);
        corners(bitmap(shown), GREEN, YELLOW, RED, BLUE);
        assertTrue(back.isEnabled() && !forward.isEnabled());
        // Stepping back restores the loaded picture's corners, and stepping forward reapplies the
        // rotated one.
        back.performClick();
        corners(bitmap(shown), RED, GREEN, BLUE, YELLOW);
        assertTrue(!back.isEnabled() && forward.isEnabled());
        forward.performClick();
        corners(bitmap(shown), GREEN, YELLOW, RED, BLUE);

        View compare = ps.findViewById(R.id.qib_contrast);
        // While compare is held down, the untouched original is shown in place of the edited
        // picture, and it still has the loaded corners.
        touch(compare, ACTION_DOWN, 5, 5);
        assertTrue(original.getVisibility() == View.VISIBLE && shown.getVisibility() == View.GONE);
        corners(bitmap(original), RED, GREEN, BLUE, YELLOW);
        touch(compare, ACTION_UP, 5, 5);
        assertTrue(original.getVisibility() == View.GONE && shown.getVisibility() == View.VISIBLE);

        // An edit made after stepping back replaces the later entries.
        back.performClick();
        // History here is original, rotated, with the pointer on the original; the mirror edit
        // drops the rotated entry, so a single back and a single forward reach each end.
        PsRotateActivity mirror = (PsRotateActivity) tool(ps, 1);
        mirror.findViewById(R.id.qib_filp_h).performClick();
        confirm(ps, mirror);
        back.performClick();
        assertFalse(back.isEnabled());
        forward.performClick();
        assertFalse(forward.isEnabled());
        corners(bitmap(shown), GREEN, RED, YELLOW, BLUE);

        // After stepping back, the save screen must receive the shown entry, the original, not the
        // newest edit; RESULT_OK from it finishes the hub.
        back.performClick();
        ps.findViewById(R.id.top_bar_right_image).performClick();
        Intent save = shadowOf(ps).getNextStartedActivity();
        assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
        corners(ThisUtils.saveBitmap, RED, GREEN, BLUE, YELLOW);
        shadowOf(ps).receiveResult(save, RESULT_OK, null);
        assertTrue(ps.isFinishing());
    }

    @Test
    public void cropKeepsTheChosenRatioOrTheFreeWindow() throws Exception {
        PsActivity ps = hub(quad("crop"));
        PsCropActivity crop = (PsCropActivity) tool(ps, 0);
        crop.findViewById(R.id.rb_crop3).performClick();
        Bitmap out = confirm(ps, crop);
        assertEquals(100, out.getHeight());
        // A tolerance of 0.02 on the ratio allows widths from about 131 to 135 pixels.
        assertEquals(4 / 3f, out.getWidth() / 100f, 0.02f);
        corners(out, RED, GREEN, BLUE, YELLOW);

        // Switching to crop2 and then crop1 must leave the window at 4:3; dragging its top-left
        // corner to the view centre shrinks it into the yellow bottom-right quadrant, about 67 by
        // 50 pixels.
        PsCropActivity free = (PsCropActivity) tool(ps, 0);
        free.findViewById(R.id.rb_crop2).performClick();
        free.findViewById(R.id.rb_crop1).performClick();
        View view = free.findViewById(R.id.crop_image);
        drag(view, 1, 1, view.getWidth() / 2f, view.getHeight() / 2f);
        out = confirm(ps, free);
        assertEquals(50, out.getHeight(), 1);
        assertEquals(4 / 3f, out.getWidth() / (float) out.getHeight(), 0.05f);
        corners(out, YELLOW, YELLOW, YELLOW, YELLOW);
    }

    @Test
    public void rotateTurnsMirrorsAndResets() throws Exception {
        PsActivity ps = hub(quad("rotate"));
        PsRotateActivity rotate = (PsRotateActivity) tool(ps, 1);
        ImageView view = rotate.findViewById(R.id.image_rotate);
        rotate.findViewById(R.id.qib_rotate).performClick();
        assertEquals(100, bitmap(view).getWidth());
        corners(bitmap(view), GREEN, YELLOW, RED, BLUE);
        rotate.findViewById(R.id.qib_reset).performClick();
        corners(bitmap(view), RED, GREEN, BLUE, YELLOW);
        rotate.findViewById(R.id.qib_filp_h).performClick();
        corners(bitmap(view), GREEN, RED, YELLOW, BLUE);
        rotate.findViewById(R.id.qib_filp_v).performClick();
        corners(confirm(ps, rotate), YELLOW, BLUE, GREEN, RED);
    }

    @Test
    public void filtersApplyFreeOnesAtOnceAndLockedOnesAfterTheAd() throws Exception {
        // Holiday mode makes a locked filter ask before applying; a free filter applies without
        // any dialog.
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        PsActivity ps = hub(writePicture("filter", 0xFFC86432, 60, 40));
        PsFilterActivity filter = (PsFilterActivity) tool(ps, 2);
        RecyclerView list = filter.findViewById(R.id.recycler_filter);
        MagicImageView image = filter.findViewById(R.id.magic_image);
        // The list shows every entry of Constants.FILTER_TYPES in order, so INKWELL's index there
        // is its list position.
        int inkwell = Arrays.asList(Constants.FILTER_TYPES).indexOf(MagicFilterType.INKWELL);
        assertEquals(Constants.FILTER_TYPES.length, list.getAdapter().getItemCount());
        click(list, inkwell, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Declining the dialog keeps the image unfiltered, while the free filter at position 2,
        // SUNRISE, applies at once.
        ask.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertSame(MagicFilterType.NONE, image.getFilterType());
        click(list, 2, 0);
        assertSame(MagicFilterType.SUNRISE, image.getFilterType());
        click(list, inkwell, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Accepting applies INKWELL only after the ad step, so the test polls instead of asserting
        // straight away; the result must then be grey, with equal red, green and blue at the
        // centre.
        waitFor(() -> image.getFilterType() == MagicFilterType.INKWELL);
        int c = px(confirm(ps, filter), .5f, .5f);
        assertTrue(Integer.toHexString(c), Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
    }

    @Test
    public void lightOverlayIsMergedAtTheChosenTransparency() throws Exception {
        // On black, the merged overlay keeps its own colour scaled by its total opacity, which
        // makes the expected value easy to compute.
        PsActivity ps = hub(writePicture("light", BLACK, 200, 100));
        PsLightActivity light = (PsLightActivity) tool(ps, 3);
        click(light.findViewById(R.id.recycler_light), 0, 0);
        seek(light, R.id.sb_light, 50);
        Bitmap out = confirm(ps, light);
        // gsda01: a circle of 0xEB3B3B at alpha 130, drawn at 255 - 2 * 50.
        float a = 130 / 255f * 155 / 255f;
        // Worked: a is about 0.51 × 0.608 = 0.31, so 0xEB (235) gives 73 and 0x3B (59) gives 18,
        // checked within 6 per channel; the corner lies outside the circle and stays pure black.
        near(Color.rgb(Math.round(0xEB * a), Math.round(0x3B * a), Math.round(0x3B * a)), px(out, .5f, .5f), 6);
        near(BLACK, px(out, 0, 0), 0);
    }

    @Test
    public void textIsMergedInTheChosenFontColourAndOpacity() throws Exception {
        PsActivity ps = hub(writePicture("txt", WHITE, 600, 300));
        PsTxtActivity txt = (PsTxtActivity) tool(ps, 4);
        RecyclerView fonts = txt.findViewById(R.id.recycler_typeface);
        // The font list holds one entry more than the files in the typeface assets folder and
        // fills asynchronously, so its count is polled.
        int count = 1 + txt.getAssets().list("typeface").length;
        waitFor(() -> fonts.getAdapter().getItemCount() == count);
        txt.findViewById(R.id.qib_add).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // Confirming an empty input keeps the dialog open and shows a toast; confirming with "WWW"
        // closes it and adds the text sticker.
        input.findViewById(com.zero.magicshow.R.id.magic_txt_sure).performClick();
        assertTrue(input.isShowing());
        assertEquals("请输入文字！", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(com.zero.magicshow.R.id.magic_txt_input)).setText("WWW");
        input.findViewById(com.zero.magicshow.R.id.magic_txt_sure).performClick();
        assertFalse(input.isShowing());
        click(fonts, 2, 0);
        StickerView layer = txt.findViewById(R.id.sticker);
        // The font chosen at list position 2 must be the current text sticker's typeface.
        assertSame(((TypefaceAdapter) fonts.getAdapter()).getItem(2), ((TextSticker) layer.getCurrentSticker()).getTypeface());
        txt.findViewById(R.id.rb_txt2).performClick();
        settle();
        View palette = txt.findViewById(R.id.color_picker);
        // A tap at the palette's left edge picks the text colour, which the later check expects to
        // be red.
        touch(palette, ACTION_DOWN, 0, 5);
        touch(palette, ACTION_UP, 0, 5);
        txt.findViewById(R.id.rb_txt3).performClick();
        seek(txt, R.id.sb_alpha, 0);
        Bitmap out = confirm(ps, txt);
        // The scan keeps the pixel with the lowest green channel. For red text at opacity 55 of
        // 255 over white, green and blue become 255 − 55 = 200 while red stays 255.
        int darkest = WHITE;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                if (Color.green(out.getPixel(x, y)) < Color.green(darkest)) darkest = out.getPixel(x, y);
            }
        }
        // Red text at alpha 55 over white.
        near(Color.rgb(255, 200, 200), darkest, 4);
    }

    @Test
    public void stickersArePlacedAndMergedLockedOnesAfterTheAd() throws Exception {
        // Holiday mode again locks some stickers behind the ad dialog.
        AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
        PsActivity ps = hub(writePicture("sticker", WHITE, 200, 100));
        PsStickerActivity sticker = (PsStickerActivity) tool(ps, 5);
        View panel = sticker.findViewById(R.id.fl_sticker);
        RecyclerView grid = sticker.findViewById(R.id.recycler_sticker);
        StickerView layer = sticker.findViewById(R.id.sticker);
        // Choosing sticker type 0 opens the sticker panel, which holds 20 stickers.
        click(sticker.findViewById(R.id.recycler_sticker_type), 0, 0);
        settle();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(20, grid.getAdapter().getItemCount());
        click(grid, 0, 0);
        float x = layer.getWidth() / 2f, y = layer.getHeight() / 2f;
        // The free sticker at position 0 is placed at once and then dragged left by a third of the
        // layer width, clearing the centre for the next one.
        drag(layer, x, y, x - layer.getWidth() / 3f, y);
        Sticker free = layer.getCurrentSticker();
        // The locked sticker at position 5 leaves the current sticker unchanged until the dialog's
        // positive button and the ad step add a new one.
        click(grid, 5, 0);
        assertSame(free, layer.getCurrentSticker());
        ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> layer.getCurrentSticker() != free);
        // Back with the panel open closes only the panel; the activity stays open.
        sticker.onBackPressed();
        settle();
        assertTrue(panel.getVisibility() != View.VISIBLE && !sticker.isFinishing());
        Bitmap out = confirm(ps, sticker);
        // The centre shows the second sticker and the point a third of the width to its left shows
        // the dragged first one, each within 3 per channel.
        near(0xFF933BEB, px(out, .5f, .5f), 3);
        near(0xFFEB3B3B, px(out, .5f - 1 / 3f, .5f), 3);
    }

    @Test
    public void mosaicStrokesPixelateAtTheChosenSizeWithUndoAndClear() throws Exception {
        // Every column of this 200-wide gradient has its own grey, so an untouched row changes
        // colour 199 times.
        PsActivity ps = hub(picture("mosaic", 200, 300, (x, y) -> Color.rgb(x, x, x)));
        PsMosaicActivity mosaic = (PsMosaicActivity) tool(ps, 6);
        View view = mosaic.findViewById(R.id.mosaic);
        // Size 30 on the seek bar sets the block size. The strokes run along rows one fifth and
        // four fifths down; clear removes the first stroke and undo removes the last one.
        seek(mosaic, R.id.sb_size, 30);
        float w = view.getWidth(), top = view.getHeight() / 5f, bottom = top * 4;
        drag(view, 0, top, w, top);
        mosaic.findViewById(R.id.qib_clear).performClick();
        drag(view, 0, bottom, w, bottom);
        drag(view, 0, top, w, top);
        mosaic.findViewById(R.id.qib_undo).performClick();
        Bitmap out = confirm(ps, mosaic);
        // Row 60 of 300 lies on the cleared and undone top stroke, so it must stay untouched; row
        // 240 lies on the kept bottom stroke.
        assertEquals(199, changes(out, 60));
        // Blocks of 40 view pixels: as many steps along a row as blocks fit in it, less one.
        assertEquals(Math.round(w / 40) - 1, changes(out, 240), 1);
    }

    @Test
    public void graffitiDrawsInTheChosenColourAndWidthErasesAndClears() throws Exception {
        PsActivity ps = hub(writePicture("graffiti", WHITE, 200, 100));
        PsGraffitiActivity graffiti = (PsGraffitiActivity) tool(ps, 7);
        View palette = graffiti.findViewById(R.id.color_picker), layer = graffiti.findViewById(R.id.graffiti);
        // A tap at the palette's left edge picks the brush colour, which the checks expect to be
        // red.
        touch(palette, ACTION_DOWN, 0, 5);
        touch(palette, ACTION_UP, 0, 5);
        seek(graffiti, R.id.sb_size, 25);
        // The picture is 100 rows tall, so s turns view offsets into bitmap rows. The first
        // stroke, at a quarter height, is cleared; the middle stroke stays; the eraser
        // (rb_graffiti2) then wipes a vertical line down the centre.
        float w = layer.getWidth(), h = layer.getHeight(), s = 100 / h;
        drag(layer, 0, h / 4, w, h / 4);
        graffiti.findViewById(R.id.qib_clear).performClick();
        drag(layer, 0, h / 2, w, h / 2);
        graffiti.findViewById(R.id.rb_graffiti2).performClick();
        drag(layer, w / 2, 0, w / 2, h);
        Bitmap out = confirm(ps, graffiti);
        // A brush 30 view pixels wide across the middle, erased down the centre.
        near(RED, out.getPixel(50, Math.round((h / 2 + 11) * s)), 3);
        near(WHITE, out.getPixel(50, Math.round((h / 2 + 19) * s)), 3);
        near(WHITE, px(out, .5f, .5f), 3);
        // The quarter point would sit on the cleared first stroke, so it must stay white.
        near(WHITE, px(out, .25f, .25f), 3);
    }

    @Test
    public void everyAdjustmentChangesThePictureAndConfirmKeepsIt() throws Exception {
        // Two flat colours, one per half, let each adjustment's effect be read at the quarter and
        // three-quarter points.
        PsActivity ps = hub(picture("adjust", 200, 100, (x, y) -> x < 100 ? 0xFF966450 : 0xFF506E96));
        PsAdjustActivity adjust = (PsAdjustActivity) tool(ps, 8);
        View image = adjust.findViewById(R.id.magic_image), bar = adjust.findViewById(R.id.two_line_seek_bar);
        Bitmap shown = ImageUtils.getViewBitmap(image);
        for (int id : new int[]{R.id.rb_adjust_brightness, R.id.rb_adjust_contrast, R.id.rb_adjust_exposure,
                R.id.rb_adjust_hue, R.id.rb_adjust_saturation, R.id.rb_adjust_sharpening}) {
            adjust.findViewById(id).performClick();
            // The touch lands 40% along the bar's track, which is taken to start half the bar's
            // height in from each end. Each of the six adjustments must change the displayed image
            // from the previous step.
            float x = bar.getHeight() / 2f + .4f * (bar.getWidth() - bar.getHeight());
            touch(bar, ACTION_DOWN, x, 1);
            touch(bar, ACTION_UP, x, 1);
            Bitmap now = ImageUtils.getViewBitmap(image);
            assertFalse(now.sameAs(shown));
            shown = now;
        }
        Bitmap out = confirm(ps, adjust);
        // Confirming must hand back what the view last showed, within 2 per channel at both
        // halves.
        near(px(shown, .25f, .5f), px(out, .25f, .5f), 2);
        near(px(shown, .75f, .5f), px(out, .75f, .5f), 2);
    }

    @Test
    public void blurSoftensTheEdgeByTheChosenAmount() throws Exception {
        PsActivity ps = hub(picture("blur", 200, 100, (x, y) -> x < 100 ? BLACK : WHITE));
        PsBlurActivity blur = (PsBlurActivity) tool(ps, 9);
        // Maximum blur on a black/white edge: pixel 98 must turn grey, while pixels 25 away from
        // the edge on either side keep their exact colours.
        seek(blur, R.id.sb_size, 100);
        Bitmap out = confirm(ps, blur);
        int edge = Color.red(out.getPixel(98, 50));
        assertTrue("edge " + edge, edge > 40 && edge < 215);
        near(BLACK, out.getPixel(75, 50), 0);
        near(WHITE, out.getPixel(125, 50), 0);
    }

    @Test
    public void vignetteDarkensTheEdgesAtTheChosenSize() throws Exception {
        PsActivity ps = hub(writePicture("vignette", WHITE, 200, 100));
        PsVignetteActivity vignette = (PsVignetteActivity) tool(ps, 10);
        // The vignette overlay shows asynchronously; at the default size it is nearly transparent
        // near the top edge, with alpha below 30.
        waitFor(() -> vignette.findViewById(R.id.iv_vignette).getVisibility() == View.VISIBLE);
        assertTrue(Color.alpha(px(ImageUtils.getViewBitmap(vignette.findViewById(R.id.fl_vignette)), .5f, .02f)) < 30);
        // At full size the centre stays white within 2, while the top edge and the corner fall
        // below 80 in red.
        seek(vignette, R.id.sb_size, 100);
        settle();
        Bitmap out = confirm(ps, vignette);
        near(WHITE, px(out, .5f, .5f), 2);
        assertTrue(Color.red(px(out, .5f, .02f)) < 80 && Color.red(px(out, 0, 0)) < 80);
    }

    @Test
    public void shareSendsTheWrittenPngAndSaveStoresItAsAWork() throws Exception {
        PsActivity ps = hub(quad("save"));
        ps.findViewById(R.id.top_bar_right_image).performClick();
        PsSaveActivity share = next(ps, PsSaveActivity.class);
        share.findViewById(R.id.qtv_share).performClick();
        waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, and its stream URI comes from the app's file
        // provider.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torteren.album.ifive.fileprovider", uri.getAuthority());
        // Removing the "/root" prefix from the URI path leaves the file's own path, so the shared
        // PNG can be decoded and compared directly; sharing must add no record.
        corners(BitmapFactory.decodeFile(uri.getPath().substring("/root".length())), RED, GREEN, BLUE, YELLOW);
        assertTrue(LitePal.order("id desc").find(RecordModel.class).isEmpty());

        ps.findViewById(R.id.top_bar_right_image).performClick();
        Intent second = shadowOf(ps).getNextStartedActivity();
        // A fresh save screen is built from the second start intent, because the one used to share
        // has already been consumed.
        PsSaveActivity save = Robolectric.buildActivity(PsSaveActivity.class, second).setup().get();
        save.findViewById(R.id.qtv_save).performClick();
        waitFor(save::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving stores one RecordModel of type 1 whose image is a .png in the app's image folder,
        // and the works list shows it first.
        List<RecordModel> rows = LitePal.order("id desc").find(RecordModel.class);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getType());
        File file = new File(rows.get(0).getImg());
        assertTrue(file.getName().endsWith(".png"));
        assertEquals(App.getContext().getImgPath(), file.getParent());
        corners(BitmapFactory.decodeFile(file.getPath()), RED, GREEN, BLUE, YELLOW);
        MyRecordActivity works = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        assertEquals(file.getPath(), works.mModels.get(0).getImg());
        // Handing the save screen's own result code back to the hub finishes the hub.
        shadowOf(ps).receiveResult(second, shadowOf(save).getResultCode(), null);
        assertTrue(ps.isFinishing());
    }

    @Test
    public void standaloneEditorsOpenThePictureAndEndInTheSaveScreen() throws Exception {
        // quad writes the newest picture, which every picker run below selects.
        quad("alone");
        MainActivity main = main();
        // The works panel's filter, sticker and crop tools, and home's mosaic entry.
        for (int entry : new int[]{R.id.filter, R.id.sticker, R.id.clip, R.id.home_mosaic}) {
            // Both statics are cleared first, so the later waits and checks can only see what this
            // editor produced.
            ThisUtils.pictureBitmap = ThisUtils.saveBitmap = null;
            Activity editor = fromHome(main, entry);
            waitFor(() -> ThisUtils.pictureBitmap != null);
            settle();
            // With no edit made, the save screen must receive the unchanged picture, and RESULT_OK
            // from it must finish the editor.
            editor.findViewById(R.id.top_bar_right_image).performClick();
            waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
            Intent save = shadowOf(editor).getNextStartedActivity();
            assertEquals(PsSaveActivity.class.getName(), save.getComponent().getClassName());
            corners(ThisUtils.saveBitmap, RED, GREEN, BLUE, YELLOW);
            shadowOf(editor).receiveResult(save, RESULT_OK, null);
            assertTrue(editor.isFinishing());
        }
        // A chosen filter keeps the saving dialog up until the save screen opens, once.
        ThisUtils.pictureBitmap = null;
        Activity filter = fromHome(main, R.id.filter);
        waitFor(() -> ThisUtils.pictureBitmap != null);
        click(filter.findViewById(R.id.recycler_filter), 2, 0);
        filter.findViewById(R.id.top_bar_right_image).performClick();
        Dialog saving = ShadowDialog.getLatestDialog();
        // A real 300 ms pause and then running the queued main-thread work show that the saving
        // dialog is still up; once the save screen starts, the dialog is gone and exactly one
        // start was recorded.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(saving.isShowing());
        waitFor(() -> shadowOf(filter).peekNextStartedActivity() != null);
        assertFalse(saving.isShowing());
        assertEquals(PsSaveActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void editorsIgnoreToolsAndSaveUntilThePictureLoadsAndACancelledCompareEnds() throws Exception {
        // The path names a file that is never written, so no editor ever gets a picture to load.
        Intent gone = new Intent().putExtra("Picture", new File(folder(Environment.DIRECTORY_PICTURES), "gone.png").getPath());
        // Each row holds the editor class, its tool list id and the position tapped in that list.
        Object[][] hubs = {{PsActivity.class, R.id.recycler_ps, 0}, {MaskActivity.class, R.id.recycler_mask, 0},
                {SpaceActivity.class, R.id.recycler_space, 1}, {FrameActivity.class, R.id.recycler_frame, 0}};
        for (Object[] hub : hubs) {
            Activity editor = build(new Intent(gone).setClass(App.getContext(), (Class<?>) hub[0]));
            click(editor.findViewById((int) hub[1]), (int) hub[2], R.id.qib_item);
            // Only PsActivity has its ✓ tapped here; either way, no activity may start.
            if (editor instanceof PsActivity) editor.findViewById(R.id.top_bar_right_image).performClick();
            assertEquals(null, shadowOf(editor).getNextStartedActivity());
            View compare = editor.findViewById(R.id.qib_contrast);
            touch(compare, ACTION_DOWN, 5, 5);
            // A cancel after the press must end the compare just as a release would, with the
            // edited view shown again.
            touch(compare, MotionEvent.ACTION_CANCEL, 5, 5);
            assertEquals(View.GONE, editor.findViewById(R.id.image_original).getVisibility());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.image_update).getVisibility());
        }
        // Standalone filter and mosaic save nothing, not even a picture an earlier screen left behind.
        for (Class<?> type : Arrays.asList(PsFilterActivity.class, PsMosaicActivity.class)) {
            // A leftover 4x4 picture stands in for what an earlier screen might leave; it must
            // still not become saveBitmap.
            ThisUtils.pictureBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            ThisUtils.saveBitmap = null;
            Activity editor = build(new Intent(gone).setClass(App.getContext(), type));
            editor.findViewById(R.id.top_bar_right_image).performClick();
            settle();
            assertEquals(null, ThisUtils.saveBitmap);
        }
    }

    @Test
    public void editorsCloseWithoutAPictureAndUntouchedToolsReturnNothing() throws Exception {
        // With the statics cleared and no "Picture" extra, every listed screen must finish during
        // setup.
        ThisUtils.pictureBitmap = ThisUtils.saveBitmap = null;
        for (Class<? extends Activity> type : Arrays.asList(PsActivity.class, PsCropActivity.class, PsRotateActivity.class,
                PsFilterActivity.class, PsLightActivity.class, PsTxtActivity.class, PsStickerActivity.class,
                PsMosaicActivity.class, PsGraffitiActivity.class, PsAdjustActivity.class, PsBlurActivity.class,
                PsVignetteActivity.class, PsSaveActivity.class)) {
            assertTrue(type.getSimpleName(), Robolectric.buildActivity(type).setup().get().isFinishing());
        }
        PsActivity ps = hub(writePicture("plain", Color.GRAY, 40, 20));
        // Hub positions 2 to 8, filter through adjust, confirmed without any edit, must finish
        // with RESULT_CANCELED.
        for (int position = 2; position <= 8; position++) {
            Activity tool = tool(ps, position);
            tool.findViewById(R.id.top_bar_right_image).performClick();
            waitFor(tool::isFinishing);
            assertEquals(tool.getClass().getSimpleName(), RESULT_CANCELED, shadowOf(tool).getResultCode());
        }
    }

    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home ps entry and the works panel's clip entry can be found, since the
        // tests tap them.
        waitFor(() -> main.findViewById(R.id.home_ps) != null && main.findViewById(R.id.clip) != null);
        return main;
    }

    /** Taps an entry of the home tab, picks the newest picture and opens what the entry opens with it. */
    private static Activity fromHome(MainActivity main, int entry) {
        // The entry starts the picker; the picker is built from that start intent and its first
        // item is chosen.
        main.findViewById(entry).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent pick = shadowOf(main).getNextStartedActivity();
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, pick).setup().get();
        click(picker.findViewById(R.id.list1), 0, 0);
        picker.findViewById(R.id.top_bar_right_image).performClick();
        // The picker's result goes back to the home screen, which then starts the editor that
        // build() launches.
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        return build(shadowOf(main).getNextStartedActivity());
    }

    private static PsActivity hub(String path) {
        // Opens the hub directly with the path and waits until the picture is drawn.
        PsActivity ps = Robolectric.buildActivity(PsActivity.class, new Intent().putExtra("Picture", path)).setup().get();
        ImageView shown = ps.findViewById(R.id.image_update);
        waitFor(() -> shown.getDrawable() != null);
        return ps;
    }

    /** Opens a tool from the hub's tool bar. */
    private Activity tool(PsActivity ps, int position) {
        // Each tool button is the qib_item child of a list row, not the row itself.
        click(ps.findViewById(R.id.recycler_ps), position, R.id.qib_item);
        toolIntent = shadowOf(ps).getNextStartedActivity();
        return build(toolIntent);
    }

    /** Taps the tool's ✓, hands its result back to the hub and returns the picture it returned. */
    private Bitmap confirm(PsActivity ps, Activity tool) {
        // The tool must finish with RESULT_OK. The hub gets the result with no data intent and
        // reads the picture from ThisUtils.pictureBitmap, the value returned here.
        tool.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(tool::isFinishing);
        assertEquals(RESULT_OK, shadowOf(tool).getResultCode());
        shadowOf(ps).receiveResult(toolIntent, RESULT_OK, null);
        return ThisUtils.pictureBitmap;
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) {
        try {
            // The class named in the intent's component is launched; a missing class fails the
            // test as an AssertionError.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs work that setup posted, such as image loading or list binding, before the
            // activity is handed back.
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void click(RecyclerView list, int position, int childId) {
        // Scrolling makes the row bind; the wait then ensures a holder exists at that position
        // before it is used.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? item : item.findViewById(childId)).performClick();
    }

    private static void settle() {
        // Runs main-looper tasks due within the next 300 ms of simulated time, including delayed
        // posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static void seek(Activity activity, int id, int progress) {
        SeekBar bar = activity.findViewById(id);
        // setProgress alone does not report a stopped drag, so the listener's stop-tracking
        // callback is called directly, as a finished user drag would.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; recycle returns the event to the shared
        // pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // Two moves, through the midpoint and then the end, give the views a path with a middle
        // point.
        touch(view, ACTION_DOWN, x1, y1);
        touch(view, ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2);
        touch(view, ACTION_MOVE, x2, y2);
        touch(view, ACTION_UP, x2, y2);
    }

    private static String quad(String name) throws Exception {
        // 200x100 quadrants split at x 100 and y 50: red, green, blue and yellow in reading order.
        return picture(name, 200, 100, (x, y) -> y < 50 ? (x < 100 ? RED : GREEN) : (x < 100 ? BLUE : YELLOW));
    }

    private static String picture(String name, int w, int h, IntBinaryOperator colour) throws Exception {
        // Pixels are set one by one from the colour function; PNG is lossless and ignores the
        // quality value.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) bitmap.setPixel(x, y, colour.applyAsInt(x, y));
        }
        File file = new File(folder(Environment.DIRECTORY_PICTURES), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The date a minute ahead makes this file newer than files written earlier in the run.
        file.setLastModified(System.currentTimeMillis() + 60_000);
        return file.getAbsolutePath();
    }

    private static Bitmap bitmap(ImageView view) {
        // Works only when the view holds a BitmapDrawable; any other drawable throws
        // ClassCastException.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int px(Bitmap b, float fx, float fy) {
        // Fractions map 0..1 onto the first..last pixel; for example 0.5 across 200 pixels gives
        // round(99.5) = 100.
        return b.getPixel(Math.round(fx * (b.getWidth() - 1)), Math.round(fy * (b.getHeight() - 1)));
    }

    /** Top left, top right, bottom left, bottom right. */
    private static void corners(Bitmap b, int... colours) {
        // Even i samples 10% across and odd i 90%; i below 2 samples 10% down. On 200x100 that is
        // x 20 or 179 and y 10 or 89.
        for (int i = 0; i < 4; i++) near(colours[i], px(b, i % 2 == 0 ? .1f : .9f, i < 2 ? .1f : .9f), 2);
    }

    private static void near(int expected, int actual, int tolerance) {
        // Shifts 0, 8, 16 and 24 pick blue, green, red and alpha, each compared within the
        // tolerance; the message is the actual colour in hex.
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(actual), expected >>> shift & 255, actual >>> shift & 255, tolerance);
        }
    }

    /** How often the colour changes along a row. */
    private static int changes(Bitmap b, int y) {
        int n = 0;
        // Compares each pixel with its right neighbour, so a row of width w yields at most w − 1.
        for (int x = 0; x + 1 < b.getWidth(); x++) if (b.getPixel(x, y) != b.getPixel(x + 1, y)) n++;
        return n;
    }
}
