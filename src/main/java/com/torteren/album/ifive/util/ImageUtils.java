/*
 * Bitmap helpers: bounded decoding from a path, a fast box-blur approximation of Gaussian blur,
 * overlaying, view capture, rotation and proportional scaling. Saving writes JPEG or PNG under a
 * timestamped name and then announces the file to the media library. Save methods return the path,
 * or null on failure.
 */
package com.torteren.album.ifive.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.torteren.album.ifive.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * 解码时的最大像素数，超出则按 2 的倍数采样
     */
    private static final int MAX_PIXELS = 4096 * 2048;

    /**
     * 读取图片，失败返回 null
     */
    public static Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This first pass decodes only the bounds into outWidth and outHeight and allocates no
        // pixels.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size until the pixel count fits, with a long product so huge sizes
        // cannot overflow; an 8000 × 6000 photo, 48 M pixels, needs sample size 4 and decodes at
        // 2000 × 1500, 3 M pixels.
        while ((long) options.outWidth * options.outHeight / options.inSampleSize / options.inSampleSize > MAX_PIXELS) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 背景用的强模糊
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        // The radius is a twentieth of the longer side, for example 100 for a 2000-pixel-wide
        // image.
        return blur(bitmap, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 20);
    }

    /**
     * 三次盒式模糊（近似高斯），半径较大时先缩小再模糊，结果与原图同尺寸
     */
    public static Bitmap blur(Bitmap bitmap, int radius) {
        // A radius below 1 returns the same bitmap, not a copy.
        if (radius < 1) return bitmap;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The downscale factor is a quarter of the radius, so the small image is blurred at a
        // radius of about 4: radius 100 gives scale 25, a 2000 × 1500 image becomes 80 × 60, and r
        // is 4.
        int scale = Math.max(1, radius / 4);
        int sw = Math.max(1, w / scale), sh = Math.max(1, h / scale), r = Math.max(1, radius / scale);
        int[] pixels = new int[sw * sh], temp = new int[sw * sh];
        Bitmap.createScaledBitmap(bitmap, sw, sh, true).getPixels(pixels, 0, sw, 0, 0, sw, sh);
        // Three rounds of horizontal then vertical box blur; each boxBlur call transposes its
        // output, so after two calls pixels is back in sw-by-sh row order.
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, temp, sw, sh, r);
            boxBlur(temp, pixels, sh, sw, r);
        }
        // Scales the blurred small image back to the original size, and the filtered upscale
        // smooths it further.
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(pixels, sw, sh, Bitmap.Config.ARGB_8888), w, h, true);
    }

    /**
     * 水平方向滑动窗口均值，结果转置写入 out（再调用一次即完成垂直方向）
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        // The window spans 2r+1 pixels; past either end of the row it repeats the first or last
        // pixel.
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w, a = 0, red = 0, g = 0, b = 0;
            // Fills the sums for x = 0, clamping indices below 0 to the first pixel.
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                // >>> keeps alpha unsigned; a signed shift would make it negative for opaque
                // pixels.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                // Writes transposed, so pixel (x, y) lands at x*h+y; integer division truncates
                // each channel.
                out[x * h + y] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | b / div;
                // Slides the window one step, adding the pixel that enters on the right and
                // removing the one that leaves on the left, both clamped to the row.
                int add = in[row + Math.min(x + r + 1, w - 1)], del = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (del >>> 24);
                red += ((add >> 16) & 0xff) - ((del >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((del >> 8) & 0xff);
                b += (add & 0xff) - (del & 0xff);
            }
        }
    }

    /**
     * 把 overlay 拉伸到背景大小后叠加在背景上
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap overlay) {
        // Works on a mutable ARGB_8888 copy, so the background passed in is not drawn on.
        Bitmap result = background.copy(Bitmap.Config.ARGB_8888, true);
        // A null source rect draws the whole overlay stretched over the full result, and the
        // filter flag smooths the scaling.
        new Canvas(result).drawBitmap(overlay, null, new Rect(0, 0, result.getWidth(), result.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * 视图截图，未绘制处保持透明
     */
    public static Bitmap getViewBitmap(View view) {
        // At least 1 × 1 because createBitmap rejects zero sizes, as for a view that is not laid
        // out yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output grows to hold the rotated bounds; 90 degrees, for example, swaps width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 等比缩放到指定高度
     */
    public static Bitmap widthToScale(Bitmap bitmap, int height) {
        // For example, 400 × 300 scaled to height 150 gives width 200; the width is never below 1.
        int width = Math.max(1, Math.round((float) bitmap.getWidth() * height / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * 等比缩放到指定宽度
     */
    public static Bitmap heightToScale(Bitmap bitmap, int width) {
        // For example, 400 × 300 scaled to width 200 gives height 150; the height is never below
        // 1.
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * JPEG at quality 100 with a .jpg suffix.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        return save(context, bitmap, App.getContext().getImgPath(), Bitmap.CompressFormat.JPEG, ".jpg");
    }

    public static String saveBitmapPNG(Context context, Bitmap bitmap) {
        return saveBitmapPNG(context, bitmap, App.getContext().getImgPath());
    }

    public static String saveBitmapPNG(Context context, Bitmap bitmap, String dir) {
        return save(context, bitmap, dir, Bitmap.CompressFormat.PNG, ".png");
    }

    /**
     * 保存到 dir 并通知媒体库，返回文件路径，失败返回 null
     */
    private static String save(Context context, Bitmap bitmap, String dir, Bitmap.CompressFormat format, String suffix) {
        // The name is IMG_ plus the current time to the millisecond, plus the suffix.
        File file = new File(dir, "IMG_" + getTimeStamp() + suffix);
        try (FileOutputStream out = new FileOutputStream(FileUtils.createFile(file.getAbsolutePath()))) {
            // Quality 100; PNG is lossless and ignores this value.
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The media library is told only after try-with-resources has closed the stream.
        MediaUtils.refreshSystemMedia(context, file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    public static String getTimeStamp() {
        // A fixed locale keeps the name from following the device's locale settings.
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date());
    }
}
