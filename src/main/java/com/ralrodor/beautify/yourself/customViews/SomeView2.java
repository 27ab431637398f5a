package com.ralrodor.beautify.yourself.customViews;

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

import com.ralrodor.beautify.yourself.activities.HandCropActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline traced by finger over HandCropActivity.workBitmap. The view is laid out at the
 * size of the image view that workBitmap was fitted to, so its points are also pixels of
 * workBitmap. Each stroke adds to one outline; undo takes back the last stroke, redo puts it back
 * and reset clears the outline. The undo, redo and reset buttons of HandCropActivity are dimmed
 * to match.
 */
public class SomeView2 extends View {

    /** The traced outline, in view (and workBitmap) pixels. */
    public static List<Point> points = new ArrayList<>();
    /** The full-size copy that HandCropActivity rotates; it outlives the screen. */
    public static Bitmap rotatedBitmap;

    // Number of points at the end of each stroke, and the strokes taken back by undo
    private final ArrayList<Integer> strokeEnds = new ArrayList<>();
    private final ArrayList<List<Point>> undoneStrokes = new ArrayList<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean tracing;

    public SomeView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(5f);
        linePaint.setColor(Color.WHITE);
        linePaint.setShadowLayer(3f, 0f, 0f, Color.BLACK);
        dotPaint.setColor(Color.RED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (HandCropActivity.workBitmap != null && !HandCropActivity.workBitmap.isRecycled()) {
            canvas.drawBitmap(HandCropActivity.workBitmap, 0f, 0f, null);
        }
        if (points.isEmpty()) return;
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        // While the finger is down the outline stays open; otherwise it shows the closed region.
        if (!tracing) path.close();
        canvas.drawPath(path, linePaint);
        canvas.drawCircle(points.get(0).x, points.get(0).y, 8f, dotPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Point point = new Point((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracing = true;
                undoneStrokes.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracing = false;
                strokeEnds.add(points.size());
                updateButtons();
                break;
            default:
                return true;
        }
        invalidate();
        return true;
    }

    /** Takes back the last stroke. */
    public void undo() {
        if (strokeEnds.isEmpty()) return;
        strokeEnds.remove(strokeEnds.size() - 1);
        int start = strokeEnds.isEmpty() ? 0 : strokeEnds.get(strokeEnds.size() - 1);
        List<Point> stroke = new ArrayList<>(points.subList(start, points.size()));
        points.subList(start, points.size()).clear();
        undoneStrokes.add(stroke);
        updateButtons();
        invalidate();
    }

    /** Puts back the stroke last taken back by undo. */
    public void redo() {
        if (undoneStrokes.isEmpty()) return;
        points.addAll(undoneStrokes.remove(undoneStrokes.size() - 1));
        strokeEnds.add(points.size());
        updateButtons();
        invalidate();
    }

    /** Clears the outline and its history. */
    public void reset() {
        points.clear();
        strokeEnds.clear();
        undoneStrokes.clear();
        tracing = false;
        updateButtons();
        invalidate();
    }

    private void updateButtons() {
        setEnabled(HandCropActivity.undoButton, !strokeEnds.isEmpty());
        setEnabled(HandCropActivity.resetButton, !points.isEmpty());
        setEnabled(HandCropActivity.redoButton, !undoneStrokes.isEmpty());
    }

    private static void setEnabled(ImageButton button, boolean enabled) {
        if (button == null) return;
        button.setAlpha(enabled ? 0.9f : 0.2f);
        button.setClickable(enabled);
    }
}
