package app.attrs;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.activities.MainCollageWorkActivity;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import editor.ImageActionListener;
import editor.ScaleDetector;
import editor.fragments.GalleryFragment;

/**
 * Drags, pinches and rotates one collage cell and hands the matrix to the fragment instead of
 * setting it on the view. currentMatrix starts as identity and is never seeded from the view.
 */
public class ImageTouchListener implements View.OnTouchListener {
    private final ImageView imageView;
    private final Matrix currentMatrix;
    private final Matrix savedMatrix;
    private final int cellNumber;

    private final GalleryFragment fragment;
    private final GestureDetector gestureDetector;
    private final ScaleDetector gestureHandler;
    private float startRotation = 0;
    private PointF startTouch = new PointF();
    private PointF midPoint = new PointF();
    private float startDistance = 1f;
    private float[] touchCoords = null;
    private int touchMode = 0;

    // Pivot point for pinch scaling, derived from the two touch points
    public void computeMidpoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    // Calculate rotation angle between two touch points.
    public float computeRotation(MotionEvent event) {
        double deltaX = event.getX(0) - event.getX(1);
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), deltaX));
    }

    /**
     * fragment also serves as the gesture listener. A double tap reports cellNumber to handler.
     */
    public ImageTouchListener(final int cellNumber, GalleryFragment fragment, GalleryFragment.ScaleListener scaleListener, final ImageView imageView, final ImageActionListener handler) {
        this.gestureHandler = new ScaleDetector(scaleListener);
        this.imageView = imageView;
        this.currentMatrix = new Matrix();
        this.cellNumber = cellNumber;
        this.savedMatrix = new Matrix();
        this.fragment = fragment;
        this.gestureDetector = new GestureDetector(fragment);

        this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                handler.changeImage(cellNumber);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        // The scale handler is only queried here. It receives the event at the return, and only
        // when result is false, since || short-circuits.
        boolean result = gestureHandler.isInProgress();
        if (!result) {
            result = this.gestureDetector.onTouchEvent(event);
        }
        // Masking drops the pointer index, so secondary downs and ups match the pointer cases.
        // ACTION_UP and ACTION_CANCEL change nothing here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Ignore touches on transparent pixels of shaped cells
                if (cellNumber > 1) {
                    try {
                        imageView.buildDrawingCache();
                        if (imageView.getDrawingCache().getPixel((int) event.getX(), (int) event.getY()) == 0) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StickerView stickerView = MainCollageWorkActivity.stickerView;
                if (stickerView != null) {
                    stickerView.setHandlesVisible(false);
                    MainCollageWorkActivity.stickerView.clearSelection();
                    if (MainCollageWorkActivity.stickersCard.getVisibility() == View.VISIBLE) {
                        MainCollageWorkActivity.stickersCard.startAnimation(AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.exit_anim_my));
                        MainCollageWorkActivity.stickersCard.setVisibility(View.INVISIBLE);
                    }
                }
                MainCollageWorkActivity.selectedCell = cellNumber;

                // Each move rebuilds from this snapshot, so transforms do not accumulate between
                // events.
                this.savedMatrix.set(this.currentMatrix);
                this.startTouch.set(event.getX(), event.getY());
                this.touchMode = 1;  // Enter single-touch drag mode
                this.touchCoords = null;  // Reset touch coordinates
                break;

            case MotionEvent.ACTION_MOVE:
                // Handle movement based on mode (drag, zoom, or rotate)
                if (this.touchMode == 1) {
                    // Single touch movement: Pan the image
                    this.currentMatrix.set(this.savedMatrix);
                    // The offset is the total movement since touch-down, e.g. down at (100,100)
                    // and move at (130,90) translate by (30,-10).
                    this.currentMatrix.postTranslate(event.getX() - this.startTouch.x, event.getY() - this.startTouch.y);
                } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                    // Multi-touch movement: Handle zoom and rotation
                    float currentDistance = computeSpacing(event);
                    this.currentMatrix.set(this.savedMatrix);

                    // If the distance is significant enough, apply zoom
                    if (currentDistance > 10f) {
                        float scale = currentDistance / this.startDistance;

                        this.currentMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }

                    // If the user has rotated two fingers, apply rotation
                    if (this.touchCoords != null) {
                        // atan2 angles lie in (-180, 180], so 170 to -170 gives -340, which draws
                        // the same as +20.
                        float rotation = computeRotation(event) - this.startRotation;
                        // The pivot is the view centre, not the fingers. Integer division
                        // truncates, e.g. a height of 301 gives 150.
                        this.currentMatrix.postRotate(rotation, view.getMeasuredWidth() / 2, view.getMeasuredHeight() / 2);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Second touch point detected, start multi-touch for zoom and rotation
                this.startDistance = computeSpacing(event);  // Record initial distance between two fingers
                // The pinch starts from the matrix left by any drag so far.
                this.savedMatrix.set(this.currentMatrix);
                computeMidpoint(this.midPoint, event);  // Calculate the scaling pivot
                this.touchMode = 2;  // Switch to multi-touch mode
                this.touchCoords = new float[4];  // Initialize touch coordinates
                this.touchCoords[0] = event.getX(0);
                this.touchCoords[1] = event.getX(1);
                this.touchCoords[2] = event.getY(0);
                this.touchCoords[3] = event.getY(1);
                this.startRotation = computeRotation(event);  // Record initial rotation angle
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // One of the fingers is lifted, reset multi-touch mode
                this.touchMode = 0;
                this.touchCoords = null;  // Reset touch coordinates
                break;
        }
        // Hand the updated matrix to the fragment
        fragment.onMatrixChanged(cellNumber, this.currentMatrix);
        return result || gestureHandler.onTouchEvent(view, event);
    }

    // Compute spacing (distance) between two touch points
    public float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }


}
