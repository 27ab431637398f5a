/*
 * Keeps stickers in a list drawn in order, each placed by its own Matrix, and tracks one selected
 * sticker that gestures and corner icons act on. onTouchEvent picks a mode on ACTION_DOWN (icon,
 * drag or none), may switch to a two-finger pinch, and rebuilds the matrix from a snapshot on
 * every move. On ACTION_UP, finishGesture decides which listener call fires. onDraw and findIcon
 * both work from the selected sticker's corner points, so what is drawn and what is hit stay in
 * step.
 */
package com.ralrodor.beautify.yourself.stickerView_New;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import sticker.Sticker;

/**
 * Lays stickers over the photo. A finger on a sticker selects it and drags it, two fingers scale
 * and rotate it, and the selected sticker shows a border with four corner icons: delete (top
 * left), flip (top right), duplicate (bottom left) and scale-rotate (bottom right, dragged).
 * Touches that miss every sticker are left to the views below.
 */
public class StickerView extends View {

    /** Told what the user did to a sticker; each call names the sticker concerned. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);

        void onStickerDuplicated(Sticker sticker);
    }

    // corner icons, in the order of Sticker.getCorners()
    private static final int ICON_DELETE = 0, ICON_FLIP = 1, ICON_DUPLICATE = 2, ICON_ZOOM = 3;
    /**
     * Indexed by icon, like ICON_WORDS: onDraw paints circle i in ICON_COLORS[i] with the label
     * ICON_WORDS[i].
     */
    private static final int[] ICON_COLORS = {0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};
    private static final String[] ICON_WORDS = {"X", "F", "+", "Z"};
    /**
     * Gesture modes: DRAG moves the sticker, ICON waits for release over the tapped icon, ZOOM
     * follows the zoom icon, and PINCH follows two fingers. NONE ignores moves.
     */
    private static final int NONE = 0, DRAG = 1, ICON = 2, ZOOM = 3, PINCH = 4;

    /**
     * Later stickers are drawn on top, and findSticker scans backwards so a touch picks the one on
     * top.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /**
     * The selected sticker, or null; replaceSticker, the icons and every gesture act on it.
     */
    private Sticker handlingSticker;
    private boolean handlesVisible = true;
    private OnStickerOperationListener listener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 12dp in pixels, e.g. 36 at density 3. It is also the smallest finger distance transform uses
     * and half the duplicate offset.
     */
    private final float iconRadius;
    /**
     * Moves shorter than this from the down point do not count, so a shaky tap stays a click.
     */
    private final int touchSlop;

    private int mode = NONE;
    /**
     * The icon hit on ACTION_DOWN; that icon acts only if the finger also lifts over it.
     */
    private int touchedIcon = -1;
    private boolean moved;
    private float downX, downY;
    /** The point a scale-rotate gesture turns about, with its start distance and angle. */
    private float pivotX, pivotY, startDistance, startAngle;
    /**
     * The matrix when the gesture began. Every move rebuilds from it, so the steps of each event
     * do not pile up rounding errors.
     */
    private final Matrix downMatrix = new Matrix();
    /**
     * The last single tap, used to tell a double tap.
     */
    private long lastClickTime;
    private Sticker lastClickSticker;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextSize(12 * density);
        wordPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the sticker in the middle, half as big as the view's shorter side, and selects it. The
     * listener hears onStickerAdded before this returns.
     */
    public void addSticker(Sticker sticker) {
        // Example: a 1080x1920 view and a 200x100 sticker give 540 / 200 = 2.7, so the sticker
        // becomes 540x270 and is moved to (270, 825).
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        // Before layout the view's size is 0, which gives a scale of 0; the sticker then keeps its
        // own size.
        if (scale <= 0) {
            scale = 1;
        }
        Matrix matrix = sticker.getMatrix();
        // setScale replaces any earlier transform of the sticker.
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        handlingSticker = sticker;
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
        invalidate();
    }

    /**
     * Puts the sticker in the selected one's place: same centre, rotation, flip and size (its
     * longer side fitted into the old box), with the same type and tab.
     */
    public void replaceSticker(Sticker sticker) {
        int index = stickers.indexOf(handlingSticker);
        // With no selection (null is not in the list) nothing changes; the listener hears nothing
        // in either case.
        if (index < 0) {
            return;
        }
        Sticker old = handlingSticker;
        // Example: an old 200x100 and a new 100x100 give min(2, 1) = 1, and the pre-translate of
        // (50, 0) centres the new sticker in the old box.
        float scale = Math.min((float) old.getWidth() / sticker.getWidth(), (float) old.getHeight() / sticker.getHeight());
        Matrix matrix = sticker.getMatrix();
        // The pre-operations apply in the sticker's own space before the old matrix, so the old
        // rotation and flip carry over.
        matrix.set(old.getMatrix());
        matrix.preTranslate((old.getWidth() - sticker.getWidth() * scale) / 2, (old.getHeight() - sticker.getHeight() * scale) / 2);
        matrix.preScale(scale, scale);
        sticker.setType(old.getType());
        sticker.setTabPosition(old.getTabPosition());
        stickers.set(index, sticker);
        handlingSticker = sticker;
        invalidate();
    }

    /** Shows or hides the selected sticker's border and corner icons; a touch on a sticker shows them again. */
    public void setHandlesVisible(boolean visible) {
        handlesVisible = visible;
        invalidate();
    }

    /** Leaves no sticker selected. */
    public void clearSelection() {
        handlingSticker = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.concat(sticker.getMatrix());
            sticker.draw(canvas);
            canvas.restore();
        }
        if (!handlesVisible || handlingSticker == null) {
            return;
        }
        float[] c = handlingSticker.getCorners();
        // Corners come as x,y pairs in icon order (top left, top right, bottom left, bottom
        // right), so these four lines are the edges, not the diagonals.
        canvas.drawLine(c[0], c[1], c[2], c[3], borderPaint);
        canvas.drawLine(c[0], c[1], c[4], c[5], borderPaint);
        canvas.drawLine(c[2], c[3], c[6], c[7], borderPaint);
        canvas.drawLine(c[4], c[5], c[6], c[7], borderPaint);
        for (int i = 0; i < 4; i++) {
            iconPaint.setColor(ICON_COLORS[i]);
            canvas.drawCircle(c[2 * i], c[2 * i + 1], iconRadius, iconPaint);
            // Moving the baseline down by a third of the text size roughly centres the label in
            // the circle.
            canvas.drawText(ICON_WORDS[i], c[2 * i], c[2 * i + 1] + wordPaint.getTextSize() / 3, wordPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downX = x;
                downY = y;
                // Icons are tested before stickers, so an icon that lies over another sticker
                // wins.
                touchedIcon = findIcon(x, y);
                if (touchedIcon >= 0) {
                    mode = touchedIcon == ICON_ZOOM ? ZOOM : ICON;
                    // findIcon returned an index, so a sticker is selected here. For the zoom icon
                    // the sticker turns about its centre, measured to the finger; for the other
                    // icons this only takes the snapshot.
                    float[] center = handlingSticker.getCenter();
                    startGesture(center[0], center[1], x, y);
                    return true;
                }
                Sticker touched = findSticker(x, y);
                if (touched == null) {
                    mode = NONE;
                    // Returning false means this view gets no more events of this gesture; the
                    // current selection is kept.
                    return false;
                }
                handlingSticker = touched;
                handlesVisible = true;
                downMatrix.set(touched.getMatrix());
                mode = DRAG;
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger turns a drag or an icon press into a pinch, but only for a
                // gesture that started on a sticker or an icon; a third finger is ignored.
                if (mode != NONE && handlingSticker != null && event.getPointerCount() == 2) {
                    mode = PINCH;
                    moved = true;
                    startGesture(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8 px, a 5 px wobble leaves moved false and the sticker
                // still; past the slop the sticker jumps to the full offset from the down point.
                if (Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                }
                if (mode == DRAG && moved) {
                    handlingSticker.getMatrix().set(downMatrix);
                    handlingSticker.getMatrix().postTranslate(x - downX, y - downY);
                } else if (mode == ZOOM) {
                    transform(pivotX, pivotY, x, y, 0, 0);
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float x0 = event.getX(0), y0 = event.getY(0), x1 = event.getX(1), y1 = event.getY(1);
                    // Scales and turns about the starting midpoint, then shifts by how far the
                    // midpoint has moved.
                    transform(x0, y0, x1, y1, (x0 + x1) / 2 - pivotX, (y0 + y1) / 2 - pivotY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the pinch; with mode NONE, the finger left
                // behind neither drags nor counts as a tap.
                if (mode == PINCH) {
                    mode = NONE;
                    if (listener != null) {
                        listener.onStickerZoomFinished(handlingSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishGesture(x, y, event.getEventTime());
                mode = NONE;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture fires no listener call.
                mode = NONE;
                return true;
        }
        return false;
    }

    /**
     * Starts a scale-rotate gesture measured between two points: the sticker's centre and the
     * finger on the zoom icon, or two fingers. The sticker turns about the points' midpoint for
     * two fingers and about its centre for the icon.
     */
    private void startGesture(float ax, float ay, float bx, float by) {
        downMatrix.set(handlingSticker.getMatrix());
        pivotX = mode == PINCH ? (ax + bx) / 2 : ax;
        pivotY = mode == PINCH ? (ay + by) / 2 : ay;
        startDistance = (float) Math.hypot(bx - ax, by - ay);
        startAngle = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
    }

    /** Scales and turns the sticker by how the two points have moved since the start, then shifts it. */
    private void transform(float ax, float ay, float bx, float by, float dx, float dy) {
        // Clamping to iconRadius keeps the scale above zero when the points meet. Example: a start
        // of 100 px at 0° and a current 150 px at 90° give a scale of 1.5 and a 90° turn.
        float distance = Math.max(iconRadius, (float) Math.hypot(bx - ax, by - ay));
        float angle = (float) Math.toDegrees(Math.atan2(by - ay, bx - ax));
        Matrix matrix = handlingSticker.getMatrix();
        matrix.set(downMatrix);
        // A zero start distance (the finger on the centre) allows rotation only and avoids
        // dividing by zero.
        if (startDistance > 0) {
            matrix.postScale(distance / startDistance, distance / startDistance, pivotX, pivotY);
        }
        matrix.postRotate(angle - startAngle, pivotX, pivotY);
        matrix.postTranslate(dx, dy);
    }

    private void finishGesture(float x, float y, long time) {
        if (handlingSticker == null) {
            return;
        }
        Sticker sticker = handlingSticker;
        if (mode == ZOOM) {
            if (listener != null) {
                listener.onStickerZoomFinished(sticker);
            }
        } else if (mode == ICON && findIcon(x, y) == touchedIcon) {
            if (touchedIcon == ICON_DELETE) {
                stickers.remove(sticker);
                handlingSticker = null;
                if (listener != null) {
                    listener.onStickerDeleted(sticker);
                }
            } else if (touchedIcon == ICON_FLIP) {
                // Mirrors horizontally about the sticker's own centre, so it flips in place.
                sticker.getMatrix().preScale(-1, 1, sticker.getWidth() / 2f, sticker.getHeight() / 2f);
                if (listener != null) {
                    listener.onStickerFlipped(sticker);
                }
            } else if (touchedIcon == ICON_DUPLICATE) {
                Sticker copy = sticker.copy();
                // The copy is offset by two icon radii on both axes, e.g. 24dp, so both stickers
                // show; the copy becomes the selected one.
                copy.getMatrix().postTranslate(2 * iconRadius, 2 * iconRadius);
                stickers.add(copy);
                handlingSticker = copy;
                if (listener != null) {
                    listener.onStickerDuplicated(copy);
                }
            }
        } else if (mode == DRAG) {
            if (moved) {
                if (listener != null) {
                    listener.onStickerDragFinished(sticker);
                }
            } else if (sticker == lastClickSticker && time - lastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                lastClickSticker = null;
                if (listener != null) {
                    listener.onStickerDoubleTapped(sticker);
                }
            } else {
                lastClickSticker = sticker;
                lastClickTime = time;
                if (listener != null) {
                    listener.onStickerClicked(sticker);
                }
            }
        }
    }

    /** The corner icon of the selected sticker under (x, y), or -1. */
    private int findIcon(float x, float y) {
        if (!handlesVisible || handlingSticker == null) {
            return -1;
        }
        float[] c = handlingSticker.getCorners();
        for (int i = 0; i < 4; i++) {
            // The hit area is 1.5 times the drawn radius; on a small sticker the corners can
            // overlap, and the lowest index wins.
            if (Math.hypot(x - c[2 * i], y - c[2 * i + 1]) <= iconRadius * 1.5f) {
                return i;
            }
        }
        return -1;
    }

    /** The top-most sticker under (x, y), or null. */
    private Sticker findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }
}
