package editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Follows two-finger gestures on a view: from the second finger down to the first finger up it
 * reports the focus (the fingers' midpoint), the vector between the fingers and the scale, all
 * measured against the gesture's start, to its Listener. A listener that returns true from
 * onGestureChange makes the current fingers the new start.
 */
public class ScaleDetector {

    /**
     * Receives one two-finger gesture: onGestureStart once, then onGestureChange for each move.
     */
    public abstract static class Listener {
        public abstract boolean onGestureStart(View view, ScaleDetector detector);

        public abstract boolean onGestureChange(View view, ScaleDetector detector);
    }

    private final Listener listener;
    private final Vector2 vector = new Vector2();
    private float focusX;
    private float focusY;
    private float startSpan;
    private float scaleFactor = 1.0f;
    private boolean inProgress;

    public ScaleDetector(Listener listener) {
        this.listener = listener;
    }

    /**
     * Feeds one touch event; true while a two-finger gesture is going on. The same event may be
     * fed twice: it then gives the same values again.
     */
    public boolean onTouchEvent(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    read(event);
                    startSpan = vector.length();
                    scaleFactor = 1.0f;
                    inProgress = listener.onGestureStart(view, this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    read(event);
                    scaleFactor = startSpan > 0 ? vector.length() / startSpan : 1.0f;
                    if (listener.onGestureChange(view, this)) {
                        startSpan = vector.length();
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                inProgress = false;
                break;
        }
        return inProgress;
    }

    private void read(MotionEvent event) {
        focusX = (event.getX(0) + event.getX(1)) / 2;
        focusY = (event.getY(0) + event.getY(1)) / 2;
        vector.set(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public Vector2 getVector() {
        return vector;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }
}
