// Replacement for the PuzzleView square collage view (not served here): pictures centre-cropped into the layout's areas.
package com.xiaopo.flying.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SquarePuzzleView extends View {
    public static class Piece {
        final float[] area;
        Bitmap bitmap;
        float degrees;
        boolean flipX, flipY;

        Piece(float[] area) {
            this.area = area;
        }
    }

    private final List<Piece> pieces = new ArrayList<>();
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PuzzleLayout puzzleLayout;
    private Piece handlingPiece;
    private int lineSize = 4;
    private float pieceRadian;
    private boolean needDrawLine, needDrawOuterLine, touchEnable = true;

    public SquarePuzzleView(Context context) {
        this(context, null);
    }

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lines default to transparent: the gaps they open show the view's background colour.
        linePaint.setColor(Color.TRANSPARENT);
        linePaint.setStyle(Paint.Style.STROKE);
        selectPaint.setStyle(Paint.Style.STROKE);
        selectPaint.setColor(Color.rgb(0xFF, 0xEC, 0x44));
        selectPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth(), h = getMeasuredHeight();
        int s = h == 0 ? w : w == 0 ? h : Math.min(w, h);
        setMeasuredDimension(s, s);
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        pieces.clear();
        handlingPiece = null;
        for (float[] a : layout.areas) pieces.add(new Piece(a));
        invalidate();
    }

    public void addPieces(List<Bitmap> bitmaps) {
        for (int i = 0; i < bitmaps.size() && i < pieces.size(); i++) pieces.get(i).bitmap = bitmaps.get(i);
        invalidate();
    }

    public Piece getHandlingPiece() {
        return handlingPiece;
    }

    public void clearHandling() {
        handlingPiece = null;
        invalidate();
    }

    /**
     * The path argument is ignored in this stub, while PuzzleView keeps it with the piece it
     * replaces.
     */
    public void replace(Bitmap bitmap, String path) {
        handlingPiece.bitmap = bitmap;
        handlingPiece.degrees = 0;
        handlingPiece.flipX = handlingPiece.flipY = false;
        invalidate();
    }

    public void rotate(float degrees) {
        handlingPiece.degrees = (handlingPiece.degrees + degrees) % 360;
        invalidate();
    }

    public void flipHorizontally() {
        handlingPiece.flipX = !handlingPiece.flipX;
        invalidate();
    }

    public void flipVertically() {
        handlingPiece.flipY = !handlingPiece.flipY;
        invalidate();
    }

    public int getLineSize() {
        return lineSize;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
        invalidate();
    }

    public boolean isNeedDrawLine() {
        return needDrawLine;
    }

    public void setNeedDrawLine(boolean needDrawLine) {
        this.needDrawLine = needDrawLine;
        invalidate();
    }

    public boolean isNeedDrawOuterLine() {
        return needDrawOuterLine;
    }

    public void setNeedDrawOuterLine(boolean needDrawOuterLine) {
        this.needDrawOuterLine = needDrawOuterLine;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float pieceRadian) {
        this.pieceRadian = pieceRadian;
        invalidate();
    }

    public void setLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    public void setTouchEnable(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    /**
     * Touch here only selects the piece a tap ends on; PuzzleView also lets pieces be dragged and
     * zoomed and the lines between them be moved.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = event.getX() / getWidth(), y = event.getY() / getHeight();
            for (Piece p : pieces) {
                if (contains(p.area, x, y)) handlingPiece = p;
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        piecePaint.setPathEffect(pieceRadian > 0 ? new CornerPathEffect(pieceRadian) : null);
        for (Piece p : pieces) {
            Path path = path(inset(p.area, w, h));
            if (p.bitmap != null) {
                RectF b = new RectF(), r = new RectF(0, 0, p.bitmap.getWidth(), p.bitmap.getHeight());
                path.computeBounds(b, true);
                Matrix m = new Matrix();
                m.setRotate(p.degrees);
                m.mapRect(r);
                float s = Math.max(b.width() / r.width(), b.height() / r.height());
                m.setTranslate(-p.bitmap.getWidth() / 2f, -p.bitmap.getHeight() / 2f);
                m.postRotate(p.degrees);
                m.postScale(p.flipX ? -s : s, p.flipY ? -s : s);
                m.postTranslate(b.centerX(), b.centerY());
                BitmapShader shader = new BitmapShader(p.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                shader.setLocalMatrix(m);
                piecePaint.setShader(shader);
                canvas.drawPath(path, piecePaint);
            }
            if (p == handlingPiece) canvas.drawPath(path, selectPaint);
        }
        for (Piece p : pieces) {
            float[] a = p.area;
            for (int i = 0, n = a.length / 2; i < n; i++) {
                int j = (i + 1) % n;
                boolean outer = onBorder(a, i, j);
                if (lineSize <= 0 || !(outer ? needDrawOuterLine : needDrawLine)) continue;
                linePaint.setStrokeWidth(outer ? lineSize * 2 : lineSize);
                canvas.drawLine(a[2 * i] * w, a[2 * i + 1] * h, a[2 * j] * w, a[2 * j + 1] * h, linePaint);
            }
        }
    }

    private static boolean onBorder(float[] a, int i, int j) {
        for (int k = 0; k < 2; k++) {
            float u = a[2 * i + k], v = a[2 * j + k];
            if (u == v && (u == 0 || u == 1)) return true;
        }
        return false;
    }

    private static boolean contains(float[] a, float x, float y) {
        int pos = 0, neg = 0;
        for (int i = 0, n = a.length / 2; i < n; i++) {
            int j = (i + 1) % n;
            float c = (a[2 * j] - a[2 * i]) * (y - a[2 * i + 1]) - (a[2 * j + 1] - a[2 * i + 1]) * (x - a[2 * i]);
            if (c > 0) pos++;
            else if (c < 0) neg++;
        }
        return pos == 0 || neg == 0;
    }

    /** The area in pixels, each edge moved inwards by the line it carries (half of it for inner lines). */
    private float[] inset(float[] a, int w, int h) {
        int n = a.length / 2;
        float[] p = new float[a.length], off = new float[4 * n], out = new float[a.length];
        float area = 0;
        for (int i = 0; i < n; i++) {
            p[2 * i] = a[2 * i] * w;
            p[2 * i + 1] = a[2 * i + 1] * h;
        }
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            area += p[2 * i] * p[2 * j + 1] - p[2 * j] * p[2 * i + 1];
        }
        for (int i = 0; i < n; i++) {
            int j = (i + 1) % n;
            float dx = p[2 * j] - p[2 * i], dy = p[2 * j + 1] - p[2 * i + 1], len = (float) Math.hypot(dx, dy);
            float d = onBorder(a, i, j) ? (needDrawOuterLine ? lineSize : 0) : (needDrawLine ? lineSize / 2f : 0);
            d *= Math.signum(area) / len;
            off[4 * i] = p[2 * i] - dy * d;
            off[4 * i + 1] = p[2 * i + 1] + dx * d;
            off[4 * i + 2] = dx;
            off[4 * i + 3] = dy;
        }
        for (int i = 0; i < n; i++) {
            int k = 4 * ((i + n - 1) % n), m = 4 * i;
            float cross = off[k + 2] * off[m + 3] - off[k + 3] * off[m + 2];
            float t = (off[m] - off[k]) * off[m + 3] - (off[m + 1] - off[k + 1]) * off[m + 2];
            boolean straight = Math.abs(cross) < 1e-6f;
            out[2 * i] = straight ? off[m] : off[k] + off[k + 2] * t / cross;
            out[2 * i + 1] = straight ? off[m + 1] : off[k + 1] + off[k + 3] * t / cross;
        }
        return out;
    }

    private static Path path(float[] p) {
        Path path = new Path();
        path.moveTo(p[0], p[1]);
        for (int i = 2; i < p.length; i += 2) path.lineTo(p[i], p[i + 1]);
        path.close();
        return path;
    }
}
