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
 * Drags, pinches and rotates one sticker by rewriting its image matrix. Each touch-down also
 * selects it and hides the sticker panel.
 */
public class StickerTouchListener implements View.OnTouchListener {
    private final ImageView imageView;
    private final Matrix currentMatrix;
    private final Matrix savedMatrix;
    private final int cellNumber;
    public boolean hasSavedMatrix = false;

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
    public StickerTouchListener(final int cellNumber, GalleryFragment fragment, GalleryFragment.ScaleListener scaleListener, final ImageView imageView, final ImageActionListener handler) {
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
        // Every event reaches the scale handler first. The tap detector is consulted only while no
        // scale gesture is in progress.
        ImageView view = (ImageView) v;
        gestureHandler.onTouchEvent(view, event);
        boolean result = gestureHandler.isInProgress();
        if (!result) {
            result = this.gestureDetector.onTouchEvent(event);
        }
         // Masking drops the pointer index, so secondary downs and ups match the pointer cases.
         // ACTION_UP and ACTION_CANCEL change nothing here, but the matrix below is still
         // reapplied.
         switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Only on the first touch, currentMatrix is seeded from the view's matrix and
                // MATRIX scale type is set. Without this, the first drag would start from an
                // identity transform.
                if (!hasSavedMatrix) {
                    currentMatrix.set(imageView.getImageMatrix());      // Start from the view's current matrix
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);  // Set ImageView to use the matrix for scaling
                    hasSavedMatrix = true;                               // Mark as saved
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
                this.touchMode = 1;
                this.touchCoords = null;
                break;

            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    // Handle single touch drag
                    this.currentMatrix.set(this.savedMatrix);
                    this.currentMatrix.postTranslate(event.getX() - this.startTouch.x, event.getY() - this.startTouch.y);
                } else if (this.touchMode == 2 && event.getPointerCount() == 2) {
                    // Handle multi-touch zoom and rotate
                    float currentDistance = computeSpacing(event);
                    this.currentMatrix.set(this.savedMatrix);

                    // If the distance is significant enough, apply zoom
                    if (currentDistance > 10f) {
                        float scale = currentDistance / this.startDistance;

                        this.currentMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);

                    }

                    // If the user has rotated two fingers, apply rotation
                    if (this.touchCoords != null) {
                        // atan2 angles lie in (-180, 180], so crossing that edge jumps, e.g. 170
                        // to -170 gives -340, which draws the same as +20.
                        float rotation = computeRotation(event) - this.startRotation;
                        // The pivot is the view centre, not the fingers. Integer division
                        // truncates, e.g. a width of 301 gives 150.
                        this.currentMatrix.postRotate(rotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Two-finger touch start for zoom and rotation
                this.startDistance = computeSpacing(event);  // Compute distance between two fingers
                // The pinch starts from the matrix left by any drag so far.
                savedMatrix.set(this.currentMatrix);  // Save the current matrix
                computeMidpoint(this.midPoint, event);  // Compute the scaling pivot
                this.touchMode = 2;  // Mode is now multi-touch
                this.touchCoords = new float[4];  // For rotation tracking
                this.touchCoords[0] = event.getX(0);
                this.touchCoords[1] = event.getX(1);
                this.touchCoords[2] = event.getY(0);
                this.touchCoords[3] = event.getY(1);
                this.startRotation = computeRotation(event);  // Initialize rotation angle
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Reset touch mode when a finger is lifted
                this.touchMode = 0;
                this.touchCoords = null;  // Reset coordinates
                break;
        }
        // The matrix is applied to the touched view v, while the seed matrix came from imageView.
        view.setImageMatrix(this.currentMatrix);
        view.invalidate();
        return result || gestureHandler.onTouchEvent(view, event);
    }

    // Compute spacing (distance) between two touch points
    public float computeSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }


}
