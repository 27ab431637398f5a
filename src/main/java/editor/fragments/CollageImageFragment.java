/*
 * Builds a collage page with up to six touch-editable image frames, where the "tab" argument gives
 * the number of frames, and paints the page background from the shared EditorState. onCreateView
 * connects each frame's ImageView, its preset layout params and its own StickerTouchListener,
 * using fields inherited from GalleryFragment. When an activity result comes back with RESULT_OK
 * and a request code from 1 to 6, onActivityResult clears that frame's hasSavedMatrix flag.
 * Tapping the background container deselects the sticker and hides MainCollageWorkActivity's
 * static sticker card.
 */
package editor.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.activities.MainCollageWorkActivity;

import app.attrs.EditorState;
import app.attrs.StickerTouchListener;

public class CollageImageFragment extends GalleryFragment {

    /**
     * touchHandlerN serves frame N and is created in onCreateView only when tab is at least N;
     * otherwise it stays null.
     */
    private StickerTouchListener touchHandler6;
    private StickerTouchListener touchHandler5;
    private StickerTouchListener touchHandler4;
    private StickerTouchListener touchHandler3;
    private StickerTouchListener touchHandler2;
    private StickerTouchListener touchHandler1;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code N is matched to the handler of frame N, the same number passed as that
        // listener's first constructor argument. Only a RESULT_OK result resets the flag, and the
        // superclass is called for every result.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    this.touchHandler1.hasSavedMatrix = false;
                    break;
                case 2:
                    this.touchHandler2.hasSavedMatrix = false;
                    break;
                case 3:
                    this.touchHandler3.hasSavedMatrix = false;
                    break;
                case 4:
                    this.touchHandler4.hasSavedMatrix = false;
                    break;
                case 5:
                    this.touchHandler5.hasSavedMatrix = false;
                    break;
                case 6:
                    this.touchHandler6.hasSavedMatrix = false;
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, the page falls back to single1_fragment_layout with a single frame.
        int layoutId = args.getInt("layout", R.layout.single1_fragment_layout);
        // tab is the number of frames to wire. For example, tab 3 sets up frames 1 to 3, and any
        // value of 1 or less sets up only frame 1.
        int tab = args.getInt("tab", 1);
        View v = inflater.inflate(layoutId, container, false);
        ImageView imageView1 = v.findViewById(R.id.image_division2_firstframe_1);
        this.imageView1 = imageView1;
        RelativeLayout.LayoutParams layoutParams = this.layoutParams1;
        // Frame 1 keeps its layout params from the XML when layoutParams1 is null, whereas frames
        // 2 to 6 always have their stored params applied.
        if (layoutParams != null) {
            imageView1.setLayoutParams(layoutParams);
        }
        // Each frame gets its own new ScaleListener, so scale gestures on one frame do not share a
        // listener object with another frame.
        this.touchHandler1 = new StickerTouchListener(1, this, new ScaleListener(), this.imageView1, this);
        this.imageView1.setOnTouchListener(this.touchHandler1);
        if (tab > 1) {
            ImageView imageView2 = v.findViewById(R.id.image_division2_firstframe_2);
            this.imageView2 = imageView2;
            imageView2.setLayoutParams(this.layoutParams2);
            this.touchHandler2 = new StickerTouchListener(2, this, new ScaleListener(), this.imageView2, this);
            this.imageView2.setOnTouchListener(this.touchHandler2);
        }
        if (tab > 2) {
            ImageView imageView3 = v.findViewById(R.id.image_division2_firstframe_3);
            this.imageView3 = imageView3;
            imageView3.setLayoutParams(this.layoutParams3);
            this.touchHandler3 = new StickerTouchListener(3, this, new ScaleListener(), this.imageView3, this);
            this.imageView3.setOnTouchListener(this.touchHandler3);
        }
        if (tab > 3) {
            ImageView imageView4 = v.findViewById(R.id.image_division2_firstframe_4);
            this.imageView4 = imageView4;
            imageView4.setLayoutParams(this.layoutParams4);
            this.touchHandler4 = new StickerTouchListener(4, this, new ScaleListener(), this.imageView4, this);
            this.imageView4.setOnTouchListener(this.touchHandler4);
        }
        if (tab > 4) {
            ImageView imageView5 = v.findViewById(R.id.image_division2_firstframe_5);
            this.imageView5 = imageView5;
            imageView5.setLayoutParams(this.layoutParams5);
            this.touchHandler5 = new StickerTouchListener(5, this, new ScaleListener(), this.imageView5, this);
            this.imageView5.setOnTouchListener(this.touchHandler5);
        }
        if (tab > 5) {
            ImageView imageView6 = v.findViewById(R.id.image_division2_firstframe_6);
            this.imageView6 = imageView6;
            imageView6.setLayoutParams(this.layoutParams6);
            this.touchHandler6 = new StickerTouchListener(6, this, new ScaleListener(), this.imageView6, this);
            this.imageView6.setOnTouchListener(this.touchHandler6);
        }
        this.container = v.findViewById(R.id.linny);
        this.container.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainCollageWorkActivity.deselectSticker();
                // The exit animation runs only when the card is visible, so tapping again while it
                // is hidden does not replay it.
                if (MainCollageWorkActivity.stickersCard.getVisibility() == View.VISIBLE) {
                    MainCollageWorkActivity.stickersCard.startAnimation(AnimationUtils.loadAnimation(CollageImageFragment.this.getActivity(), R.anim.exit_anim_my));
                    MainCollageWorkActivity.stickersCard.setVisibility(View.INVISIBLE);
                }
            }
        });
        // A backgroundType of 0 selects a solid colour taken from EditorState.backgroundColor. Any
        // other value uses the stored drawable.
        if (EditorState.backgroundType == 0) {
            this.container.setBackgroundColor(EditorState.backgroundColor);
        } else {
            this.container.setBackgroundDrawable(EditorState.backgroundDrawable);
        }
        // Forces a redraw so the background chosen above appears straight away.
        this.container.invalidate();
        return v;
    }

    public void onDestroy() {
        super.onDestroy();
        // Asks the runtime for a garbage collection after the fragment stops or is destroyed; the
        // JVM treats this only as a hint.
        System.gc();
    }

    public void onStop() {
        super.onStop();
        System.gc();
    }
}
