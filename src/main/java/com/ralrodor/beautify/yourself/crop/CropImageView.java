/*
 * Lets the user pick a crop rectangle on a picture. setImage must come first: it stores the bitmap
 * and aspect and centres a starting rectangle. The rectangle lives in crop, in picture pixels.
 * toView maps the picture into the view and toPicture maps back; both are rebuilt when the size
 * changes and before each draw. Touches are mapped to picture pixels and either move the rectangle
 * or, through findCorner and resize, drag one corner. getCropRect returns the result for the
 * caller.
 */
package com.ralrodor.beautify.yourself.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the picture fitted in the view with a crop rectangle over it. A finger inside the
 * rectangle moves it; a finger on a corner resizes it while the opposite corner stays, keeping
 * aspectX:aspectY when both are above 0. The rectangle never leaves the picture.
 */
public class CropImageView extends View {

    /**
     * dragging holds NONE, a corner index 0 to 3 from findCorner, or MOVE, which sits past the
     * corners.
     */
    private static final int NONE = -1, MOVE = 4;

    private Bitmap bitmap;
    private int aspectX, aspectY;
    /** The crop rectangle, in the picture's pixels. */
    private final RectF crop = new RectF();
    /**
     * Picture pixels to view pixels; toPicture is its inverse and turns touches and on-screen
     * sizes into picture pixels.
     */
    private final Matrix toView = new Matrix();
    private final Matrix toPicture = new Matrix();
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Corner dots are drawn at half this radius, touches reach 1.5 times it, and a side is at
     * least twice it, all measured on screen.
     */
    private final float cornerRadius;
    private int dragging = NONE;
    /**
     * The previous touch point in picture pixels, used to find how far a move goes.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels; at density 2 this is 24 px.
        cornerRadius = 12 * getResources().getDisplayMetrics().density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        cornerPaint.setColor(0xFFCA4662);
    }

    /** Shows the picture with a centred rectangle covering most of it, of the aspect if given. */
    public void setImage(Bitmap bitmap, int aspectX, int aspectY) {
        this.bitmap = bitmap;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        // Example: a 1000x500 picture with aspect 1:1 gives 800x400; 800 > 400, so the width
        // becomes 400 and crop is (300, 50, 700, 450).
        float width = bitmap.getWidth() * 0.8f, height = bitmap.getHeight() * 0.8f;
        if (hasAspect()) {
            // Cross-multiplying compares width/height with aspectX/aspectY without dividing; the
            // side that is too long shrinks, so the rectangle stays inside the 80% box.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        crop.set((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                (bitmap.getWidth() + width) / 2, (bitmap.getHeight() + height) / 2);
        invalidate();
    }

    /** The rectangle in the picture's pixels, at least one pixel each way. */
    public Rect getCropRect() {
        Rect rect = new Rect();
        crop.round(rect);
        // Rounding to whole pixels is clipped back to the picture.
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A thin rectangle that rounds to zero width or height still gets one pixel.
        rect.right = Math.max(rect.right, rect.left + 1);
        rect.bottom = Math.max(rect.bottom, rect.top + 1);
        return rect;
    }

    private boolean hasAspect() {
        return aspectX > 0 && aspectY > 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** Fits the picture in the view, centred. */
    private void updateMatrix() {
        // Before layout the size is 0, which would give a scale of 0 and a matrix that cannot be
        // inverted.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Example: a 1080x1920 view and a 2000x1000 picture give scale 0.54, a 1080x540 picture,
        // and a top offset of (1920 - 540) / 2 = 690.
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        toView.setScale(scale, scale);
        toView.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
        toView.invert(toPicture);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        // setImage does not rebuild the matrices, so they are rebuilt here for a picture set after
        // layout.
        updateMatrix();
        canvas.drawBitmap(bitmap, toView, null);
        RectF picture = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF box = new RectF();
        toView.mapRect(picture);
        toView.mapRect(box, crop);
        canvas.drawRect(picture.left, picture.top, picture.right, box.top, shadePaint);
        canvas.drawRect(picture.left, box.bottom, picture.right, picture.bottom, shadePaint);
        // The side bands span only the box's height, so they do not shade the top and bottom bands
        // twice.
        canvas.drawRect(picture.left, box.top, box.left, box.bottom, shadePaint);
        canvas.drawRect(box.right, box.top, picture.right, box.bottom, shadePaint);
        canvas.drawRect(box, borderPaint);
        for (float x : new float[]{box.left, box.right}) {
            for (float y : new float[]{box.top, box.bottom}) {
                canvas.drawCircle(x, y, cornerRadius / 2, cornerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] p = {event.getX(), event.getY()};
        // From here on every coordinate is in picture pixels, like crop.
        toPicture.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = findCorner(p[0], p[1]);
                // A corner wins over the inside, so a touch near a corner resizes rather than
                // moves.
                if (dragging == NONE && crop.contains(p[0], p[1])) {
                    dragging = MOVE;
                }
                lastX = p[0];
                lastY = p[1];
                // Returning false for a touch outside the rectangle passes the touch on, and this
                // view gets no more events of that gesture.
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == MOVE) {
                    // The step is clamped so the rectangle stops at the edge; with crop.left at
                    // 10, a step of -30 becomes -10.
                    float dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, p[0] - lastX));
                    float dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, p[1] - lastY));
                    crop.offset(dx, dy);
                } else if (dragging != NONE) {
                    resize(dragging, p[0], p[1]);
                }
                // The last point follows the finger even when the step was clamped.
                lastX = p[0];
                lastY = p[1];
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
        }
        return false;
    }

    /** The corner under the picture point (0 left-top, 1 right-top, 2 left-bottom, 3 right-bottom), or NONE. */
    private int findCorner(float x, float y) {
        // 1.5 corner radii on screen in picture pixels; with a radius of 24 px and scale 0.54,
        // this is about 67.
        float reach = toPicture.mapRadius(cornerRadius * 1.5f);
        for (int i = 0; i < 4; i++) {
            // Even i is a left corner and i below 2 is a top one, matching the numbering; when
            // corners overlap, the lower index wins.
            float cx = i % 2 == 0 ? crop.left : crop.right, cy = i < 2 ? crop.top : crop.bottom;
            if (Math.hypot(x - cx, y - cy) <= reach) {
                return i;
            }
        }
        return NONE;
    }

    /** Moves the corner towards (x, y) inside the picture; the opposite corner stays put. */
    private void resize(int corner, float x, float y) {
        boolean left = corner % 2 == 0, top = corner < 2;
        float fixedX = left ? crop.right : crop.left, fixedY = top ? crop.bottom : crop.top;
        // The space from the fixed corner to the picture edge on the dragged side; with the right
        // edge fixed at 700 and the left corner dragged, it is 700.
        float roomX = left ? fixedX : bitmap.getWidth() - fixedX, roomY = top ? fixedY : bitmap.getHeight() - fixedY;
        float minSide = toPicture.mapRadius(2 * cornerRadius);
        // The distance is clamped between minSide (or the room, if smaller) and the room. With
        // abs, a finger that crosses past the fixed corner still grows the rectangle on its own
        // side. Example: room 700, minSide 89; a finger 10 px away gives 89 and one 750 px away
        // gives 700.
        float width = Math.min(roomX, Math.max(Math.min(minSide, roomX), Math.abs(x - fixedX)));
        float height = Math.min(roomY, Math.max(Math.min(minSide, roomY), Math.abs(y - fixedY)));
        if (hasAspect()) {
            // The aspect only shrinks a side, so the room limits still hold.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        crop.set(left ? fixedX - width : fixedX, top ? fixedY - height : fixedY,
                left ? fixedX : fixedX + width, top ? fixedY : fixedY + height);
    }
}
