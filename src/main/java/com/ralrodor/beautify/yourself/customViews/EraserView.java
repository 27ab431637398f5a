package com.ralrodor.beautify.yourself.customViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.ralrodor.beautify.yourself.activities.SareeModernSelectedActivity;

import java.util.ArrayList;

/**
 * The try-on photo, centred in a canvas, with finger strokes that erase it. The erase offset is
 * the stroke width: at 0 the view lets touches through (to the MultiTouchListener of its
 * parent), above 0 a drag erases. The erase point sits the x and y offsets away from the finger,
 * so the finger does not hide it, and the blur radius softens the stroke's edge. Strokes can be
 * undone and redone; after each change SareeModernSelectedActivity's undo and redo buttons are
 * dimmed to match.
 */
public class EraserView extends View {

    /** The only mode: drags erase. */
    public static final int MODE_ERASE = 0;

    private final Bitmap original;
    private Bitmap edited;
    private final int left, top;
    private int mode = MODE_ERASE;
    private int eraseOffset, blurRadius, offsetX, offsetY;
    private final ArrayList<Stroke> strokes = new ArrayList<>();
    private final ArrayList<Stroke> undone = new ArrayList<>();
    private Stroke current;
    private float pointerX = -1, pointerY = -1;
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static class Stroke {
        final Path path = new Path();
        final float width, blur;

        Stroke(float width, float blur) {
            this.width = width;
            this.blur = blur;
        }
    }

    /**
     * Shows bitmap (pixelWidth x pixelHeight) centred in a canvas of canvasWidth x canvasHeight.
     */
    public EraserView(Context context, Bitmap bitmap, int pixelWidth, int pixelHeight, int canvasWidth, int canvasHeight) {
        super(context);
        original = bitmap;
        edited = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        edited.setHasAlpha(true);
        left = (canvasWidth - pixelWidth) / 2;
        top = (canvasHeight - pixelHeight) / 2;
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3f);
        pointerPaint.setColor(Color.RED);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** The stroke width in pixels; 0 stops erasing. */
    public void setEraseOffset(int offset) {
        eraseOffset = offset;
        invalidate();
    }

    public void setBlurRadius(int radius) {
        blurRadius = radius;
    }

    /** The horizontal distance between the finger and the erase point. */
    public void setOffsetX(int space) {
        offsetX = space;
        invalidate();
    }

    /** The vertical distance between the finger and the erase point (above the finger). */
    public void setOffsetY(int space) {
        offsetY = space;
        invalidate();
    }

    public boolean canUndo() {
        return !strokes.isEmpty();
    }

    public boolean canRedo() {
        return !undone.isEmpty();
    }

    public void undo() {
        if (strokes.isEmpty()) return;
        undone.add(strokes.remove(strokes.size() - 1));
        edited = original.copy(Bitmap.Config.ARGB_8888, true);
        edited.setHasAlpha(true);
        for (Stroke stroke : strokes) erase(stroke);
        invalidate();
    }

    public void redo() {
        if (undone.isEmpty()) return;
        Stroke stroke = undone.remove(undone.size() - 1);
        strokes.add(stroke);
        erase(stroke);
        invalidate();
    }

    private void erase(Stroke stroke) {
        new Canvas(edited).drawPath(stroke.path, strokePaint(stroke));
    }

    private static Paint strokePaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(stroke.width);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        if (stroke.blur > 0) paint.setMaskFilter(new BlurMaskFilter(stroke.blur, BlurMaskFilter.Blur.NORMAL));
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (current == null) {
            canvas.drawBitmap(edited, left, top, null);
        } else {
            // The stroke under the finger erases a layer only; it joins the bitmap when the
            // finger lifts.
            int layer = canvas.saveLayer(null, null);
            canvas.drawBitmap(edited, left, top, null);
            canvas.translate(left, top);
            canvas.drawPath(current.path, strokePaint(current));
            canvas.restoreToCount(layer);
        }
        if (pointerX >= 0 && eraseOffset > 0) {
            canvas.drawCircle(pointerX, pointerY, eraseOffset / 2f, pointerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != MODE_ERASE || eraseOffset <= 0) return false;
        float x = event.getX() - offsetX;
        float y = event.getY() - offsetY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new Stroke(eraseOffset, blurRadius);
                current.path.moveTo(x - left, y - top);
                // A dot where the finger lands is erased too.
                current.path.lineTo(x - left + 0.1f, y - top);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) current.path.lineTo(x - left, y - top);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    strokes.add(current);
                    undone.clear();
                    erase(current);
                    current = null;
                    SareeModernSelectedActivity.updateUndoButton();
                    SareeModernSelectedActivity.updateRedoButton();
                }
                pointerX = pointerY = -1;
                invalidate();
                return true;
            default:
                return true;
        }
        pointerX = x;
        pointerY = y;
        invalidate();
        return true;
    }
}
