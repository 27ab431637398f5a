package com.ralrodor.beautify.yourself.hand_crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.ralrodor.beautify.yourself.activities.CroppingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The face tracer of CroppingActivity: it shows the picture and the outline a finger draws over
 * it. It lies over the image view at the same size, so a touch point is also a pixel of
 * CroppingActivity.originalBitmap. The points are static so that FaceBrightnessActivity still
 * reads the outline after CroppingActivity has finished.
 */
public class SomeView extends View {
    public static List<Point> points = new ArrayList<>();
    /**
     * The picture this view draws, copied from CroppingActivity.originalBitmap when it first
     * shows; CroppingActivity recycles it when it is destroyed.
     */
    public static Bitmap bitmap;
    // Where each finished stroke starts in points, oldest first; undo takes off the last one.
    private final List<Integer> strokeStarts = new ArrayList<>();
    // Strokes taken off by undo, the latest last, for redo.
    private final List<List<Point>> undoneStrokes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null && CroppingActivity.originalBitmap != null) {
            bitmap = CroppingActivity.originalBitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0)
                path.moveTo(points.get(i).x, points.get(i).y);
            else
                path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                strokeStarts.add(points.size());
                // A new stroke ends what redo could bring back.
                undoneStrokes.clear();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                return false;
        }
        points.add(new Point((int) event.getX(), (int) event.getY()));
        updateButtons();
        invalidate();
        return true;
    }

    public void undo() {
        if (strokeStarts.isEmpty())
            return;
        List<Point> stroke = points.subList(strokeStarts.remove(strokeStarts.size() - 1), points.size());
        undoneStrokes.add(new ArrayList<>(stroke));
        stroke.clear();
        updateButtons();
        invalidate();
    }

    public void redo() {
        if (undoneStrokes.isEmpty())
            return;
        strokeStarts.add(points.size());
        points.addAll(undoneStrokes.remove(undoneStrokes.size() - 1));
        updateButtons();
        invalidate();
    }

    public void reset() {
        points.clear();
        strokeStarts.clear();
        undoneStrokes.clear();
        updateButtons();
        invalidate();
    }

    // Undo and reset work while there is a stroke, redo while undo has taken one off; the
    // others are dimmed and do not take taps, as CroppingActivity starts them.
    private void updateButtons() {
        enable(CroppingActivity.undoButton, !strokeStarts.isEmpty());
        enable(CroppingActivity.resetButton, !strokeStarts.isEmpty());
        enable(CroppingActivity.redoButton, !undoneStrokes.isEmpty());
    }

    private static void enable(ImageButton button, boolean enabled) {
        button.setAlpha(enabled ? 1.0f : 0.2f);
        button.setClickable(enabled);
    }
}
