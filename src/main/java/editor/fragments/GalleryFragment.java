/*
 * Shows up to six image slots, each drawn from shared static EditorState bitmaps, with a per-slot
 * ImageFlags flag choosing between the effect bitmap and the plain photo. onCreate builds
 * margin-inset layout params for all six slots and touch helpers for slots 1 to 4, and
 * onActivityCreated then fills every slot whose view is non-null. changeImage confirms with a
 * dialog and starts DeletedImageActivity with the slot number as request code. onActivityResult
 * uses that code to clear the slot's effect flag and show its cellNPhoto, while restoreImage
 * switches a slot back to its effect bitmap.
 */
package editor.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.multi_imagepicker.DeletedImageActivity;

import alertdialog.CustomAlertDialog;
import alertdialog.DialogAnimation;
import alertdialog.DialogClickListener;
import alertdialog.IconVisibility;
import app.attrs.EditorState;
import editor.ImageActionListener;
import app.attrs.ImageFlags;
import app.attrs.ImageTouchListener;
import editor.ScaleDetector;
import editor.Vector2;

/**
 * Six image slots numbered 1 to 6; slot n uses imageViewN and layoutParamsN, and its
 * ImageFlags.colorEffectN picks which EditorState bitmap it shows.
 */
public class GalleryFragment extends Fragment implements GestureDetector.OnGestureListener, ImageActionListener {
    public ImageView imageView1;
    public ImageView imageView2;
    public ImageView imageView3;
    public ImageView imageView4;
    public ImageView imageView5;
    public ImageView imageView6;
    public LinearLayout container;
    public ImageTouchListener touchHelper1;
    public ImageTouchListener touchHelper2;
    public ImageTouchListener touchHelper3;
    public ImageTouchListener touchHelper4;
    public RelativeLayout.LayoutParams layoutParams1;
    public RelativeLayout.LayoutParams layoutParams2;
    public RelativeLayout.LayoutParams layoutParams3;
    public RelativeLayout.LayoutParams layoutParams4;
    public RelativeLayout.LayoutParams layoutParams5;
    public RelativeLayout.LayoutParams layoutParams6;
    /**
     * One-based slot chosen in changeImage; kept in a field because the dialog's OK listener runs
     * later and reads it from here.
     */
    public int selectedIndex=1;
    public EditorState.FrameCount frameCount = EditorState.FrameCount.SINGLEFRAMES;

    /**
     * Nothing changes until the user taps OK; CANCEL does nothing and the dialog is not
     * cancelable, so the user must choose one of the two buttons.
     */
    @Override
    public void changeImage(int index) {
        selectedIndex = index;
        new CustomAlertDialog.Builder(getActivity())
                .setTitle("Gallery!")
                .setMessage("Are You Sure want to Change Image ?")
                .setPositiveButtonText("OK")
                .setNegativeButtonText("CANCEL")
                .setAnimation(DialogAnimation.POP)
                .setCancelable(false)
                .setIcon(R.drawable.ic_gallery_my, IconVisibility.Visible)
                .onPositiveClicked(new DialogClickListener() {
                    @Override
                    public void onClick() {
                        // The request code is the slot number, which onActivityResult switches on,
                        // while the "from" extra is zero-based. For example, slot 3 sends from=2
                        // with request code 3.
                        Intent i = new Intent(getActivity(), DeletedImageActivity.class);
                        i.putExtra("from", selectedIndex-1);
                        startActivityForResult(i,selectedIndex);
                    }
                })
                .onNegativeClicked(new DialogClickListener() {
                    @Override
                    public void onClick() {

                    }
                })
                .build();

    }
    /**
     * Setting the flag to true also makes a later onActivityCreated show the effect bitmap for
     * this slot. An index outside 1 to 6 changes nothing, and the slot's view is used without a
     * null check.
     */
    public void restoreImage(int index){

        switch (index){
            case 1:
                ImageFlags.colorEffect1 = true;
                imageView1.setImageBitmap(EditorState.cell1Effect);
                imageView1.invalidate();
                break;
            case 2:
                ImageFlags.colorEffect2 = true;
                imageView2.setImageBitmap(EditorState.cell2Effect);
                imageView2.invalidate();
                break;
            case 3:
                ImageFlags.colorEffect3 = true;
                imageView3.setImageBitmap(EditorState.cell3Effect);
                imageView3.invalidate();
                break;
            case 4:
                ImageFlags.colorEffect4 = true;
                imageView4.setImageBitmap(EditorState.cell4Effect);
                imageView4.invalidate();
                break;
            case 5:
                ImageFlags.colorEffect5 = true;
                imageView5.setImageBitmap(EditorState.cell5Effect);
                imageView5.invalidate();
                break;
            case 6:
                ImageFlags.colorEffect6 = true;
                imageView6.setImageBitmap(EditorState.cell6Effect);
                imageView6.invalidate();
                break;
        }

    }
    /**
     * Reapplies the EditorState.cellMargin to every slot that has a view. The layout params
     * are created in onCreate, so call this only after onCreate.
     */
    public void applyMargins()
    {
        if(imageView1 != null){
            // The existing params object is changed in place; requestLayout schedules a new layout
            // pass so the changed margin is picked up.
            layoutParams1.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
            imageView1.requestLayout();
        }
        if(imageView2 != null){
            layoutParams2.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
            imageView2.requestLayout();
        }
        if(imageView3 != null){
            layoutParams3.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
            imageView3.requestLayout();
        }
        if(imageView4 != null){
            layoutParams4.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
            imageView4.requestLayout();
        }
        if(imageView5 != null){
            layoutParams5.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
            imageView5.requestLayout();
        }
        if(imageView6 != null){
            layoutParams6.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
            imageView6.requestLayout();
        }

    }

    /**
     * Turns ScaleDetector callbacks into scale, rotation and translation measured from where the
     * gesture began. Each touch helper gets its own instance, so gesture baselines are not shared
     * between slots.
     */
    public class ScaleListener extends ScaleDetector.Listener {

        /**
         * Detector vector captured at gesture start; rotation is the angle from it to the current
         * vector.
         */
        private Vector2 lastVector = new Vector2();

        /**
         * Focus point at gesture start; translation is measured from it and it is also used as the
         * transform's pivot.
         */
        private float startX;
        private float startY;

        boolean rotateEnabled = true;
        boolean translateEnabled = true;
        boolean scaleEnabled = true;

        /**
         * Scale bounds copied into every Transform built in onGestureChange.
         */
        float minScale = 0.1f;
        float maxScale = 10.0f;


        @Override
        public boolean onGestureStart(View view, ScaleDetector detector) {
            // Records the baseline that onGestureChange subtracts from, so it must run at the
            // start of each gesture for the deltas to describe that gesture.
            startX = detector.getFocusX();
            startY = detector.getFocusY();
            lastVector.set(detector.getVector());
            return true;
        }

        @Override
        public boolean onGestureChange(View view, ScaleDetector detector) {



            // Disabled components get neutral values: scale 1, rotation 0, translation 0.
            // lastVector and startX/startY are not updated here, so rotation and translation are
            // totals since the gesture began, not per-event steps. For example, a start focus of
            // (100, 200) and a current focus of (130, 180) give translateX 30 and translateY -20,
            // with the pivot still at (100, 200).
            Transform transform = new Transform();
            transform.scale = scaleEnabled ? detector.getScaleFactor() : 1.0f;
            transform.rotation = rotateEnabled ? Vector2.angleBetween(lastVector, detector.getVector()) : 0.0f;
            transform.translateX = translateEnabled ? detector.getFocusX() - startX : 0.0f;
            transform.translateY = translateEnabled ? detector.getFocusY() - startY : 0.0f;
            transform.focusX = startX;
            transform.focusY = startY;
            transform.minScaleLimit = minScale;
            transform.maxScaleLimit = maxScale;

            return false;
        }

    }


    /**
     * For each slot with a non-null view, a set effect flag wins, and its effect bitmap is set
     * without a null check. Otherwise the photo is shown if present, and if neither applies the
     * view keeps its current drawable. CENTER_CROP is applied in every case.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        if(imageView1!=null) {
            if(ImageFlags.colorEffect1 == true){
                imageView1.setImageBitmap(EditorState.cell1Effect);
            }
            else if(EditorState.cell1Photo != null)
                imageView1.setImageBitmap(EditorState.cell1Photo);
            imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView1.invalidate();
        }
        if(imageView2!=null) {
            if(ImageFlags.colorEffect2 == true){
                imageView2.setImageBitmap(EditorState.cell2Effect);
            }
            else if(EditorState.cell2Photo != null)
                imageView2.setImageBitmap(EditorState.cell2Photo);
            imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView2.invalidate();
        }
        if(imageView3!=null) {
            if(ImageFlags.colorEffect3 == true){
                imageView3.setImageBitmap(EditorState.cell3Effect);
            }
           else if(EditorState.cell3Photo != null)
                imageView3.setImageBitmap(EditorState.cell3Photo);
            imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView3.invalidate();
        }
        if(imageView4!=null) {
            if(ImageFlags.colorEffect4 == true){
                imageView4.setImageBitmap(EditorState.cell4Effect);
            }
            else if(EditorState.cell4Photo != null)
                imageView4.setImageBitmap(EditorState.cell4Photo);
            imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView4.invalidate();
        }
        if(imageView5!=null) {
            if(ImageFlags.colorEffect5 == true){
                imageView5.setImageBitmap(EditorState.cell5Effect);
            }
            else if(EditorState.cell5Photo != null)
                imageView5.setImageBitmap(EditorState.cell5Photo);
            imageView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView5.invalidate();
        }
        if(imageView6!=null) {
            if(ImageFlags.colorEffect6 == true){
                imageView6.setImageBitmap(EditorState.cell6Effect);
            }
           else if(EditorState.cell6Photo != null)
                imageView6.setImageBitmap(EditorState.cell6Photo);
            imageView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView6.invalidate();
        }




    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        super.onActivityResult(requestCode, resultCode, data);
         // Only RESULT_OK acts, and the request code is the slot number sent by changeImage. The
         // slot's effect flag is cleared even when cellNPhoto is null, in which case the view
         // keeps its old bitmap. Because the flag is cleared, later onActivityCreated calls also
         // show the photo. Any other result code leaves every slot as it was.
         if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                case 1:
                    ImageFlags.colorEffect1 = false;
                         if(EditorState.cell1Photo != null) {
                             imageView1.setImageBitmap(EditorState.cell1Photo);
                             imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                         }
                        imageView1.invalidate();
                    break;
                case 2:
                    ImageFlags.colorEffect2 = false;
                    if(EditorState.cell2Photo != null) {
                        imageView2.setImageBitmap(EditorState.cell2Photo);
                        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    imageView2.invalidate();
                    break;
                case 3:
                    ImageFlags.colorEffect3 = false;
                    if(EditorState.cell3Photo != null) {
                        imageView3.setImageBitmap(EditorState.cell3Photo);
                        imageView3.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    imageView3.invalidate();
                    break;
                case 4:
                    ImageFlags.colorEffect4 = false;
                    if(EditorState.cell4Photo != null) {
                        imageView4.setImageBitmap(EditorState.cell4Photo);
                        imageView4.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    imageView4.invalidate();
                    break;
                case 5:
                    ImageFlags.colorEffect5 = false;
                    if(EditorState.cell5Photo != null) {
                        imageView5.setImageBitmap(EditorState.cell5Photo);
                        imageView5.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    imageView5.invalidate();
                    break;
                case 6:
                    ImageFlags.colorEffect6 = false;
                    if(EditorState.cell6Photo != null) {
                        imageView6.setImageBitmap(EditorState.cell6Photo);
                        imageView6.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView6.invalidate();
                    }
                    break;
            }
                // Only a request to the VM, made after bitmaps have been swapped so the replaced
                // ones can be collected sooner.
                System.gc();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only slots 1 to 4 get a touch helper. Each helper receives the view field as it stands
        // when onCreate runs, the slot number, and this fragment as both its gesture listener and
        // its image action listener.
        touchHelper1 = new ImageTouchListener(1, this, new ScaleListener(), imageView1,this);
        touchHelper2 = new ImageTouchListener(2, this, new ScaleListener(), imageView2,this);
        touchHelper3 = new ImageTouchListener(3, this, new ScaleListener(), imageView3,this);
        touchHelper4 = new ImageTouchListener(4, this, new ScaleListener(), imageView4,this);

        // Each slot fills its parent, inset by cellMargin pixels on every side. For example, a
        // cellMargin of 8 makes the view 16 pixels narrower and 16 pixels shorter than its parent.
        layoutParams1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
        layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams2.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
        layoutParams3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams3.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
        layoutParams4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams4.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
        layoutParams5 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams5.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);
        layoutParams6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams6.setMargins(EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin,EditorState.cellMargin);

    }

    /**
     * None of the OnGestureListener callbacks here take any action; the ones that return a boolean
     * return false, reporting the event as not consumed.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    public void onMatrixChanged(int id, Matrix matrix) {

    }


    /**
     * Value holder for one gesture step. scale is a multiplier where 1 means unchanged, rotation
     * comes from Vector2.angleBetween, and translation is in the detector's focus coordinates. The
     * limits default to 0.1 and 10 through ScaleListener.
     */
    private class Transform {
        float translateX;
        float translateY;
        float scale;
        float rotation;

        float focusX;
        float focusY;

        float minScaleLimit;
        float maxScaleLimit;
    }




}
