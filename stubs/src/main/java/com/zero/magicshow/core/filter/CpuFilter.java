// Replacement for the magicshow library: the filters and adjustments, computed on the CPU over the pixels.
package com.zero.magicshow.core.filter;

import android.graphics.Bitmap;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

public final class CpuFilter {
    // One row per filter after NONE, in hundredths: saturation, contrast, brightness, red, green and blue gain.
    private static final short[] LOOKS = {
            /* FAIRYTALE */ 110, 90, 5, 105, 97, 110, /* SUNRISE */ 120, 105, 3, 115, 100, 85,
            /* SUNSET */ 125, 110, -3, 120, 90, 80, /* WHITECAT */ 80, 95, 10, 100, 102, 108,
            /* BLACKCAT */ 90, 130, -8, 100, 100, 105, /* SKINWHITEN */ 95, 95, 12, 103, 102, 102,
            /* HEALTHY */ 115, 105, 2, 110, 100, 92, /* SWEETS */ 105, 95, 6, 112, 96, 104,
            /* ROMANCE */ 100, 100, 4, 110, 92, 100, /* SAKURA */ 90, 90, 10, 110, 95, 105,
            /* WARM */ 110, 100, 0, 112, 102, 85, /* ANTIQUE */ 50, 95, 0, 110, 100, 80,
            /* NOSTALGIA */ 40, 90, 2, 112, 102, 78, /* CALM */ 70, 90, 0, 95, 100, 108,
            /* LATTE */ 60, 90, 4, 108, 100, 88, /* TENDER */ 80, 85, 8, 105, 102, 98,
            /* COOL */ 100, 105, 0, 88, 100, 115, /* EMERALD */ 110, 105, 0, 85, 112, 98,
            /* EVERGREEN */ 90, 110, -2, 90, 108, 92, /* CRAYON */ 160, 120, 2, 100, 100, 100,
            /* SKETCH */ 0, 180, 15, 100, 100, 100, /* AMARO */ 110, 110, 6, 102, 102, 108,
            /* BRANNAN */ 80, 135, 0, 108, 102, 90, /* BROOKLYN */ 90, 90, 5, 98, 106, 100,
            /* EARLYBIRD */ 70, 105, 3, 115, 100, 82, /* FREUD */ 30, 115, 0, 100, 98, 105,
            /* HEFE */ 130, 120, -2, 108, 100, 90, /* HUDSON */ 100, 110, 4, 92, 100, 115,
            /* INKWELL */ 0, 110, 0, 100, 100, 100, /* KEVIN */ 110, 105, 0, 110, 102, 90,
            /* N1977 */ 85, 90, 6, 112, 98, 100, /* NASHVILLE */ 90, 95, 6, 108, 98, 106,
            /* PIXAR */ 140, 110, 4, 100, 104, 108, /* RISE */ 105, 95, 8, 108, 104, 92,
            /* SIERRA */ 85, 90, 3, 104, 100, 94, /* SUTRO */ 60, 120, -6, 102, 95, 102,
            /* TOASTER2 */ 110, 125, 0, 118, 96, 85, /* VALENCIA */ 100, 105, 3, 108, 100, 92,
            /* WALDEN */ 90, 100, 8, 100, 104, 88, /* XPROII */ 130, 140, -2, 105, 102, 88};
    private static final float[] LUM = {0.213f, 0.715f, 0.072f};

    /** adjust: brightness, contrast, exposure, hue, saturation, sharpen; read for the IMAGE_ADJUST group only. */
    public static Bitmap apply(Bitmap src, MagicFilterType type, float[] adjust) {
        int w = src.getWidth(), h = src.getHeight();
        int[] px = new int[w * h];
        src.getPixels(px, 0, w, 0, 0, w, h);
        return apply(px, w, h, type, adjust);
    }

    public static Bitmap apply(int[] px, int w, int h, MagicFilterType type, float[] adjust) {
        int i = type.ordinal() - 1;
        float[] m;
        if (i < 0) {
            m = diag(1, 1, 1, 0);
        } else if (i < LOOKS.length / 6) {
            i *= 6;
            m = then(then(sat(LOOKS[i] / 100f), contrast(LOOKS[i + 1] / 100f, LOOKS[i + 2] / 100f)),
                    diag(LOOKS[i + 3] / 100f, LOOKS[i + 4] / 100f, LOOKS[i + 5] / 100f, 0));
        } else {
            float e = (float) Math.pow(2, adjust[2]);
            m = then(then(then(diag(e, e, e, 0), contrast(adjust[1], adjust[0])), sat(adjust[4])), hue(adjust[3]));
            if (adjust[5] != 0) px = sharpen(px, w, h, adjust[5] > 0 ? adjust[5] : adjust[5] / 4);
        }
        int[] out = new int[w * h];
        for (int p = 0; p < out.length; p++) {
            int c = px[p], o = c & 0xff000000;
            float r = c >> 16 & 255, g = c >> 8 & 255, b = c & 255;
            for (int k = 0; k < 3; k++) {
                int v = Math.round(m[k * 4] * r + m[k * 4 + 1] * g + m[k * 4 + 2] * b + m[k * 4 + 3]);
                o |= (v < 0 ? 0 : Math.min(v, 255)) << (16 - 8 * k);
            }
            out[p] = o;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    // Unsharp mask over the four neighbours: f > 0 sharpens, f = -1 averages (blurs).
    private static int[] sharpen(int[] px, int w, int h, float f) {
        int[] out = new int[px.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int p = y * w + x, o = px[p] & 0xff000000;
                int l = px[p - (x > 0 ? 1 : 0)], r = px[p + (x < w - 1 ? 1 : 0)];
                int u = px[p - (y > 0 ? w : 0)], d = px[p + (y < h - 1 ? w : 0)];
                for (int s = 0; s <= 16; s += 8) {
                    int c = px[p] >> s & 255;
                    float avg = ((l >> s & 255) + (r >> s & 255) + (u >> s & 255) + (d >> s & 255)) / 4f;
                    int v = Math.round(c + f * (c - avg));
                    o |= (v < 0 ? 0 : Math.min(v, 255)) << s;
                }
                out[p] = o;
            }
        }
        return out;
    }

    // 3x4 colour matrices: one row per channel, [red, green, blue, offset].
    private static float[] diag(float r, float g, float b, float offset) {
        return new float[]{r, 0, 0, offset, 0, g, 0, offset, 0, 0, b, offset};
    }

    private static float[] contrast(float k, float brightness) {
        return diag(k, k, k, 128 * (1 - k) + brightness * 255);
    }

    private static float[] sat(float s) {
        float[] m = new float[12];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) m[r * 4 + c] = (1 - s) * LUM[c] + (r == c ? s : 0);
        }
        return m;
    }

    // Rotation about the grey axis (the hueRotate matrix of SVG feColorMatrix).
    private static float[] hue(float degrees) {
        float c = (float) Math.cos(Math.toRadians(degrees)), s = (float) Math.sin(Math.toRadians(degrees));
        return new float[]{
                .213f + c * .787f - s * .213f, .715f - c * .715f - s * .715f, .072f - c * .072f + s * .928f, 0,
                .213f - c * .213f + s * .143f, .715f + c * .285f + s * .140f, .072f - c * .072f - s * .283f, 0,
                .213f - c * .213f - s * .787f, .715f - c * .715f + s * .715f, .072f + c * .928f + s * .072f, 0};
    }

    // The matrix applying a, then b.
    private static float[] then(float[] a, float[] b) {
        float[] m = new float[12];
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 4; c++) {
                float v = c == 3 ? b[r * 4 + 3] : 0;
                for (int k = 0; k < 3; k++) v += b[r * 4 + k] * a[k * 4 + c];
                m[r * 4 + c] = v;
            }
        }
        return m;
    }
}
