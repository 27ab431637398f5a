/*
 * Shows an image, loaded from the file path passed in the launching Intent, inside a frame sized
 * to its aspect ratio, and lets the user lay color effects, bitmap stickers and text stickers over
 * it before saving the composed frame. Color effects run in AsyncTasks: one builds thumbnails at
 * startup and one applies the tapped effect to the base bitmap. Stickers and text come back from
 * picker activities through onActivityResult, and StickerView callbacks track the focused sticker
 * to drive a thumbnail panel. Bitmaps move between screens through static EditorState fields.
 * Saving captures the frame on the UI thread, then trims, stores and shares it in the background.
 */
package com.ralrodor.beautify.yourself.activities;

import app.attrs.EditorState;
import app.attrs.ParcelableRecord;
import app.attrs.SareeImages;
import androidx.appcompat.app.AppCompatActivity;
import alertdialog.DialogAnimation;
import alertdialog.DialogClickListener;
import alertdialog.IconVisibility;
import alertdialog.CustomAlertDialog;
import effects.ColorEffects;
import navigation.OnSelectedItemChangeListener;
import app.picker.StickerAdapter;
import sticker.BitmapSticker;
import sticker.Sticker;
import sticker.TextSticker;
import storage.ImageSaver;
import views.EditableView;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.bottom_view_files.BottomNavigation;
import com.ralrodor.beautify.yourself.loading.LoadingDialog;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import java.util.ArrayList;

/**
 * StickerAdapter calls back into this activity: onStickerSelected for taps in the sticker
 * thumbnail strip and onColorEffectSelected for taps in the effect strip.
 */
public class ImageCropActivity extends AppCompatActivity implements StickerAdapter.StickerListener, StickerAdapter.ColorEffectListener {

    /**
     * Path read from the "final_crop_image" extra; it is decoded into currentBitmap and also
     * forwarded to the face selection screen.
     */
    private String imagePath;

    /**
     * Base bitmap for color effects until the face selection screen reports an edit, after which
     * EditorState.originalBitmap is used instead.
     */
    private Bitmap currentBitmap;
    private ImageView original_img_view_placeholder;
    private ImageButton saveButton;
    private RelativeLayout finalLayout;
    private RelativeLayout captureLayout;
    private ImageView selectedImageView;
    private RecyclerView effectsRecycler;
    private CardView effectsCard;
    /**
     * Effect thumbnails in tap order: index i holds effect number i + 1 applied to defaultBitmap,
     * so index 0 is effect 1 and index 29 is effect 30.
     */
    private ArrayList<Bitmap> effectBitmaps = new ArrayList<>();
    private Bitmap defaultBitmap;
    private RecyclerView stickerRecycler;
    /**
     * Last sticker the user touched, dragged, zoomed, flipped or added; onStickerSelected replaces
     * it and duplicates copy its type and tab position.
     */
    private Sticker focusedSticker;
    private CardView stickerCard;
    /**
     * The two request codes tell onActivityResult which picker returned: stickers or text.
     */
    private final int STICKER_REQUEST_CODE = 10;
    private final int TEXT_REQUEST_CODE = 2020;
    private Animation exitAnim, enterAnim;
    /**
     * Sticker tab whose thumbnails are loaded in stickerRecycler; -1 means none. showStickerPanel
     * compares against it to rebuild the adapter only when the tab changes.
     */
    private int selectedTabPos = -1;
    private Animation bounceAnim;
    private StickerAdapter colorEffectAdapter;
    private StickerView stickerView;
    private static EditableView activeEditor;
    /**
     * Set by the onStickerAdded callback; onActivityResult tags it with a type and tab position
     * right after calling addSticker.
     */
    private Sticker activeSticker;
    private LoadingDialog effectProgressDialog;
    private LoadingDialog saveProgressDialog;
    private LoadingDialog loadProgressDialog;
    /**
     * Becomes true in onRestart once face selection has edited the image, switching the effect
     * base to EditorState.originalBitmap.
     */
    private boolean useEditedBitmap = false;

    /**
     * Runs only from the bounce animation's end callback, so the save starts after the button
     * animation finishes.
     */
    private void saveImage() {
        new SaveImageTask().execute();
    }


    /**
     * Publishes a snapshot of the image view in EditorState.previewBitmap (captureView deselects
     * stickers first) and passes the file path; any edit made there comes back through EditorState
     * and is picked up in onRestart.
     */
    private void openFaceSelection() {
        selectedImageView.setDrawingCacheEnabled(true);
        EditorState.previewBitmap = selectedImageView.getDrawingCache();
        EditorState.previewBitmap = captureView(selectedImageView);
        Intent faceSelIntent = new Intent(ImageCropActivity.this, CroppingActivity.class);
        faceSelIntent.putExtra("face_sel_image", imagePath);
        startActivity(faceSelIntent);
    }


    /**
     * The picked sticker's resource id and tab position come back in onActivityResult under
     * STICKER_REQUEST_CODE.
     */
    private void openStickers() {
        startActivityForResult(new Intent(ImageCropActivity.this, MyStickersActivity.class), STICKER_REQUEST_CODE);
    }


    private void openText() {
        startActivityForResult(new Intent(ImageCropActivity.this, MyTextActivity.class), TEXT_REQUEST_CODE);
    }

    /**
     * onPreExecute shows the loading dialog on the UI thread, doInBackground fills effectBitmaps
     * with 30 thumbnails, and onPostExecute dismisses the dialog and attaches the adapter.
     */
    public class EffectThumbnailTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            colorEffectAdapter = new StickerAdapter(ImageCropActivity.this, effectBitmaps, EditorState.EffectTab.COLOR_EFFECTS);
            // Effects 1 through 30 are appended in order, so list position equals effect number
            // minus one, which ApplyEffectTask relies on.
            for (int effect = 1; effect < 31; effect++) {
                effectBitmaps.add(ColorEffects.apply(effect, defaultBitmap));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadProgressDialog.dismissLoading();
            effectsCard.startAnimation(enterAnim);
            // The adapter is attached only after the list is complete, so the strip never shows a
            // partly built list.
            effectsRecycler.setAdapter(colorEffectAdapter);
        }

        @Override
        protected void onPreExecute() {
            loadProgressDialog.showLoading();
        }
    }

    /**
     * Applies one color effect off the UI thread and shows the result, with the effect dialog
     * visible meanwhile.
     */
    public class ApplyEffectTask extends AsyncTask<Bitmap, Bitmap, Bitmap> {

        int effectIndex;
        Bitmap sourceBitmap;

        ApplyEffectTask(int effectIndex, Bitmap sourceBitmap) {
            // Converts the tapped adapter position to the effect number used for the thumbnails:
            // position 0 becomes effect 1, position 29 becomes effect 30.
            this.effectIndex = effectIndex + 1;
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... bitmaps) {
            // The source is always the base bitmap chosen by onColorEffectSelected, not the image
            // currently shown, so picking a second effect replaces the first instead of stacking
            // on it.
            return ColorEffects.apply(effectIndex, sourceBitmap);
        }

        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
            effectProgressDialog.dismissLoading();
            // The result is only displayed; it is not stored in a field, and saving reads it back
            // by capturing the layout.
            selectedImageView.setImageBitmap(resultBitmap);
        }

        @Override
        protected void onPreExecute() {
            effectProgressDialog.showLoading();
        }
    }

    /**
     * Back-press confirmation: OK finishes the activity, CANCEL does nothing, and
     * setCancelable(false) means the dialog closes only through one of the two buttons.
     */
    private void showExitDialog() {
        new CustomAlertDialog.Builder(ImageCropActivity.this)
                .setTitle("Exit?")
                .setMessage("Are You Sure want to Exit from this Screen ?")
                .setPositiveButtonText("OK")
                .setNegativeButtonText("CANCEL")
                .setAnimation(DialogAnimation.POP)
                .setCancelable(false)
                .setIcon(R.drawable.ic_preview_info_my, IconVisibility.Visible)
                .onPositiveClicked(new DialogClickListener() {
                    @Override
                    public void onClick() {
                        finish();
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
     * Drives the sticker thumbnail panel for a touched sticker: image stickers show it, closing
     * the effects panel first, and text stickers hide it.
     */
    private void showStickerPanel(Sticker sticker) {
        if (sticker.getType().equals("image")) {
            //image type is stickers
            if (selectedTabPos != sticker.getTabPosition()) {
                //user changed the sticker so switch
                if (effectsCard.getVisibility() == View.VISIBLE) {
                    effectsCard.startAnimation(exitAnim);
                    effectsCard.setVisibility(View.INVISIBLE);
                }
                // A different tab means different thumbnails, so the adapter is rebuilt from the
                // resource ids for that tab.
                stickerRecycler.setAdapter(new StickerAdapter(ImageCropActivity.this, SareeImages.getStickerIds(sticker.getTabPosition()), EditorState.EffectTab.STICKERS));
                stickerCard.startAnimation(enterAnim);
                stickerCard.setVisibility(View.VISIBLE);
                // Recorded so that touching another sticker from the same tab takes the cheaper
                // else branch.
                selectedTabPos = sticker.getTabPosition();
            } else {
                //just change the visibility
                if (effectsCard.getVisibility() == View.VISIBLE) {
                    effectsCard.startAnimation(exitAnim);
                    effectsCard.setVisibility(View.INVISIBLE);
                }

                // The enter animation plays only when the panel is hidden, so repeated touches on
                // stickers from the same tab do not replay it.
                if (stickerCard.getVisibility() == View.INVISIBLE) {
                    stickerCard.startAnimation(enterAnim);
                    stickerCard.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // not an image sticker, so hide the sticker panel
            if (stickerCard.getVisibility() == View.VISIBLE) {
                stickerCard.startAnimation(exitAnim);
                stickerCard.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Saving is split by thread: the view capture happens in onPreExecute on the UI thread, while
     * trimming, writing and bitmap recycling happen in doInBackground.
     */
    public class SaveImageTask extends AsyncTask<String, String, Uri> {
        private Bitmap cropSourceBitmap;
        private Bitmap outputBitmap;
        private long timestamp;

        @Override
        protected void onPreExecute() {
            try {
                saveProgressDialog.showLoading();
                captureLayout.invalidate();
                selectedImageView.invalidate();
                // Drawing the layout into a bitmap has to happen on the UI thread, which is why
                // the capture is done here and not in doInBackground; captureView also hides
                // sticker handles so they are not saved.
                cropSourceBitmap = captureView(captureLayout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        @Override
        protected Uri doInBackground(String...strings) {
            //trim the exra transparency in the image
             outputBitmap = trimTransparentBorders(cropSourceBitmap);

             // The same timestamp is kept in a field because onPostExecute reuses it for the saved
             // item's name.
             timestamp = System.currentTimeMillis();
             Uri savedImgUri = ImageSaver.saveImage(getApplicationContext(), outputBitmap, timestamp, getString(R.string.beauty_edit));
             //cleaning resources
            if (cropSourceBitmap != null) {
                // Both bitmaps are recycled once the image has been written, because only the
                // returned Uri is needed afterwards.
                cropSourceBitmap.recycle();
                cropSourceBitmap = null;
            }
            if (outputBitmap != null) {
                outputBitmap.recycle();
                outputBitmap = null;
            }
           return savedImgUri;
        }

        @Override
        protected void onPostExecute(Uri savedImgUri) {
            try {
                saveProgressDialog.dismissLoading();
                // With a null Uri the dialog is dismissed and nothing else happens: no record is
                // built and no share screen opens.
                if (savedImgUri != null) {
                    ParcelableRecord mediaItem = new ParcelableRecord();
                    mediaItem.setUri(savedImgUri.toString());
                    mediaItem.setName(timestamp + ".jpg");
                    // The record's id is the numeric id parsed from the saved content Uri.
                    mediaItem.setId(ContentUris.parseId(savedImgUri));
                    // open the share screen for the saved image
                    BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(() -> shareMedia(mediaItem), 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Hands the saved record to the share screen as the "media_object" parcelable, with
         * "isFromCreations" set to false.
         */
        private void shareMedia(ParcelableRecord mediaItem) {
            try {
                Intent go_to_share = new Intent(getApplicationContext(), MyShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("media_object", mediaItem);
                go_to_share.putExtras(bundle);
                go_to_share.putExtra("isFromCreations", false);
                startActivity(go_to_share);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }




    //trims the transparent borders around the image
    private Bitmap trimTransparentBorders(Bitmap sourceBmp) {
        // Bounds start inverted: the minimums at the full size and the maximums at -1, so the
        // first visible pixel sets all four and an image with no visible pixels leaves them
        // crossed.
        int smallX = sourceBmp.getWidth();
        int smallY = sourceBmp.getHeight();
        int largeX = -1, largeY = -1;
        for (int j = 0; j < sourceBmp.getHeight(); j++) {
            for (int i = 0; i < sourceBmp.getWidth(); i++) {
                // any pixel with some alpha belongs to the content
                if (((sourceBmp.getPixel(i, j) >> 24) & 0xff) > 0) {
                    if (i < smallX) {
                        smallX = i;
                    }
                    if (i > largeX) {
                        largeX = i;
                    }
                    if (j < smallY) {
                        smallY = j;
                    }
                    if (j > largeY) {
                        largeY = j;
                    }
                }
            }
        }
        // Crossed bounds mean no pixel had any alpha, as with a fully transparent 4x3 bitmap where
        // smallX stays 4 and largeX stays -1, so null is returned.
        if (largeX<smallX || largeY<smallY){
            return null;
        }
        // Both ends are inclusive, hence the +1: in a 4x3 bitmap with visible pixels only at (1,1)
        // and (2,1), the crop starts at (1,1) and is 2 wide and 1 high.
        return Bitmap.createBitmap(sourceBmp, smallX, smallY, (largeX-smallX)+ 1,(largeY-smallY)+ 1);
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap of its current size, after clearing sticker
     * selection so handles and borders are not drawn.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        deselectAllStickers();
        if (view != null) {
            try {
                // A view that has not been laid out has zero width or height, which makes
                // createBitmap throw; the exception is logged and null is returned.
                bitmap = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);

                Canvas c = new Canvas(bitmap);
                view.draw(c);
            } catch (Exception ex) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + ex.getMessage());
            }
        }
        System.gc();
        return bitmap;
    }

    /**
     * Clears editing state on the legacy editor and on the sticker view; used before every
     * capture.
     */
    private void deselectAllStickers() {
        if (activeEditor != null) {
            activeEditor.setInEdit(false);
        }
        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();
        }
    }

    @Override
    public void onColorEffectSelected(int index) {
        // After a face selection edit the effects are based on the edited bitmap; before that they
        // use the bitmap decoded from imagePath.
        Bitmap currentActiveBitmap = useEditedBitmap ? EditorState.originalBitmap : currentBitmap;
        new ApplyEffectTask(index, currentActiveBitmap).execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the canvas and the panels as
        // they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == STICKER_REQUEST_CODE && data != null) {
                Bundle extras = data.getExtras();
                // Both extras default to -1, and no sticker is added when no resource id came
                // back.
                int selStickerResId = extras.getInt("sticker", -1);
                int selTabPos = extras.getInt("seltd_tab_pos", -1);
                selectedTabPos = selTabPos;
                if (selStickerResId != -1) {
                    BitmapSticker icSticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), selStickerResId));
                    stickerView.addSticker(icSticker);
                    // activeSticker must be the sticker just added, as set by onStickerAdded; the
                    // "image" type and tab position are what showStickerPanel and
                    // onStickerSelected read later.
                    activeSticker.setType("image");//this means its a image type sticker
                    activeSticker.setTabPosition( selTabPos);
                    focusedSticker = icSticker;
                    // The thumbnail panel opens on the tab the sticker came from, so the user can
                    // swap it for another image from that tab right away.
                    stickerRecycler.setAdapter(new StickerAdapter(ImageCropActivity.this, SareeImages.getStickerIds(selTabPos), EditorState.EffectTab.STICKERS));
                    stickerCard.startAnimation(enterAnim);
                    stickerCard.setVisibility(View.VISIBLE);
                }

            } else if (requestCode == TEXT_REQUEST_CODE) {
                TextSticker txtSticker = new TextSticker(this);
                // Text styling is read from the static preview view kept by MyTextActivity, so
                // that view still has to be set when this result arrives.
                SpannableString spanTxt = new SpannableString(MyTextActivity.previewText.getText().toString());

                for (int i = 0; i < MyTextActivity.previewText.length(); i++) {
                    // Each character gets its own color from SareeImages.textColors by index, so
                    // that list needs at least one entry per character of the text.
                    ForegroundColorSpan fcs = new ForegroundColorSpan(SareeImages.textColors.get(i));
                    spanTxt.setSpan(fcs, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                txtSticker.setText(spanTxt);
                txtSticker.setTypeface(MyTextActivity.previewText.getTypeface());
                txtSticker.setShadowLayer(MyTextActivity.previewText.getShadowRadius(), MyTextActivity.previewText.getShadowDx(), MyTextActivity.previewText.getShadowDy(), MyTextActivity.previewText.getShadowColor());
                // Copying the paint's shader keeps any gradient fill from the preview on the
                // sticker.
                txtSticker.setShader(MyTextActivity.previewText.getPaint().getShader());
                txtSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                txtSticker.resizeText();
                stickerView.setHandlesVisible(true);
                stickerView.addSticker(txtSticker);
                // Text stickers get tab position -1, which makes onStickerSelected ignore
                // thumbnail taps while a text sticker is focused.
                activeSticker.setType( "text");//this means its a text type sticker
                activeSticker.setTabPosition( -1 );
                focusedSticker = txtSticker;

                // Text stickers have no thumbnail set, so an open sticker panel is closed.
                if (stickerCard.getVisibility() == View.VISIBLE) {
                    stickerCard.startAnimation(exitAnim);
                    stickerCard.setVisibility(View.INVISIBLE);
                }
            }
        }
    }


    @Override
    public void onBackPressed() {

        // Back closes the effects panel first, then the sticker panel, and asks to exit only when
        // neither panel is showing.
        if (effectsCard.getVisibility() == View.VISIBLE) {
            effectsCard.startAnimation(exitAnim);
            effectsCard.setVisibility(View.INVISIBLE);
        } else if (stickerCard.getVisibility() == View.VISIBLE) {
            stickerCard.startAnimation(exitAnim);
            stickerCard.setVisibility(View.INVISIBLE);
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_crop);

        // Three separate dialogs, one each for effect application, saving and thumbnail loading;
        // loadProgressDialog has to exist before the thumbnail task starts below.
        effectProgressDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Applying Color Effect...")
                .setAnimationSpeed(2);

        saveProgressDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Saving Image...")
                .setAnimationSpeed(2);
        loadProgressDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Loading Image...")
                .setAnimationSpeed(2);
        saveButton = findViewById(R.id.img_save_btn);
        ImageButton originalBtn = findViewById(R.id.img_btn_original);

        BottomNavigation bottomNavigation = findViewById(R.id.bottom_navi_layout);
        // Tells the bottom bar which item starts as the default.
        bottomNavigation.setDefaultItem(1);
        finalLayout = findViewById(R.id.final_rel_layout);
        captureLayout = findViewById(R.id.capture_rel_layout);
        effectsCard = findViewById(R.id.effects_beauty_card);
        stickerCard = findViewById(R.id.seltd_stckr_card);
        selectedImageView = findViewById(R.id.sel_img_view);
        original_img_view_placeholder = findViewById(R.id.original_img_view);
        stickerView = findViewById(R.id.stickr_view_beauty);
        // Sample image used only to render the effect thumbnails, not the user's photo.
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_img_effect);
        effectsRecycler = findViewById(R.id.effects_recycle);
        stickerRecycler = findViewById(R.id.seltd_sticker_recycle);
        effectsRecycler.setLayoutManager(new LinearLayoutManager(ImageCropActivity.this, LinearLayoutManager.HORIZONTAL, false));

        stickerRecycler.setLayoutManager(new LinearLayoutManager(ImageCropActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // execute() calls onPreExecute at once, so loadProgressDialog must already be built;
        // onPostExecute is posted to the UI thread and cannot run before onCreate returns, so
        // enterAnim set below is ready by then.
        new EffectThumbnailTask().execute();

        exitAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_anim_my);

        enterAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_anim_my);

        bounceAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        // The launching Intent must carry extras with "final_crop_image", or getExtras() returns
        // null here.
        imagePath = getIntent().getExtras().getString("final_crop_image");
        currentBitmap = BitmapFactory.decodeFile(imagePath);
        // The decoded image is also stored as EditorState.resultBitmap, which the placeholder
        // shows when the original is revealed.
        EditorState.resultBitmap = currentBitmap;

        // The frame size is only known after layout, so sizing waits for the first global layout
        // pass.
        finalLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int maxWidth = finalLayout.getWidth();
                int maxHeight = finalLayout.getHeight();

                // The listener is removed right away so the frame is sized only once and setting
                // new layout params does not trigger it again.
                finalLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int selectedBitmapWidth = currentBitmap.getWidth();
                int selectedBitmapHeight = currentBitmap.getHeight();
                int cropBitmapWidth, cropBitmapHeight;
                // Landscape fills the width: a 2000x1000 image in a 1080x1500 frame gets 1080 wide
                // and 1080*1000/2000 = 540 high.
                if (selectedBitmapWidth > selectedBitmapHeight) {
                    cropBitmapWidth = maxWidth;
                    cropBitmapHeight = (cropBitmapWidth * selectedBitmapHeight) / selectedBitmapWidth;
                } else if (selectedBitmapWidth < selectedBitmapHeight) {
                    cropBitmapHeight = maxHeight;
                    cropBitmapWidth = (selectedBitmapWidth * cropBitmapHeight) / selectedBitmapHeight;
                    if (cropBitmapWidth > maxWidth) {
                        cropBitmapWidth = maxWidth;
                        cropBitmapHeight = (selectedBitmapHeight * cropBitmapWidth) / selectedBitmapWidth;
                    }
                } else {
                    // A square image takes the smaller frame side for both sides, so a 1080x1500
                    // frame gives 1080x1080.
                    cropBitmapHeight = Math.min(maxHeight, maxWidth);
                    cropBitmapWidth = cropBitmapHeight;
                }

                // The resized frame is centered in its parent, and both image views get their
                // bitmaps only once the size is set.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cropBitmapWidth, cropBitmapHeight);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                finalLayout.setLayoutParams(layoutParams);
                selectedImageView.setImageBitmap(currentBitmap);
                original_img_view_placeholder.setImageBitmap(EditorState.resultBitmap);
                finalLayout.invalidate();
                captureLayout.invalidate();
            }
        });


        // The click only starts the bounce animation; saving runs from that animation's end
        // callback.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveButton.startAnimation(bounceAnim);
            }
        });

        // Tapping the frame outside a sticker deselects everything and closes the sticker panel.
        finalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activeEditor != null) {
                    activeEditor.setInEdit(false);
                }
                if (stickerView != null) {
                    stickerView.setHandlesVisible(false);
                    stickerView.clearSelection();
                    // if sticker panel is visible then hide
                    if (stickerCard.getVisibility() == View.VISIBLE) {
                        stickerCard.startAnimation(exitAnim);
                        stickerCard.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });


        // Every tab first closes whichever panel is open; color effects toggles its own panel, and
        // the other tabs launch their screen.
        bottomNavigation.setOnSelectedItemChangeListener(new OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChanged(int itemId) {
                switch (itemId) {
                    // A second tap on the color effects tab closes its panel, and a tap while the
                    // sticker panel is open swaps the two panels.
                    case R.id.tab_color_effects:
                        // color effects is activated...here we handle the user clicks
                        if (effectsCard.getVisibility() == View.VISIBLE) {
                            effectsCard.startAnimation(exitAnim);
                            effectsCard.setVisibility(View.INVISIBLE);
                        } else if (stickerCard.getVisibility() == View.VISIBLE) {
                            stickerCard.startAnimation(exitAnim);
                            stickerCard.setVisibility(View.INVISIBLE);
                            effectsCard.startAnimation(enterAnim);
                            effectsCard.setVisibility(View.VISIBLE);
                        } else {
                            effectsCard.startAnimation(enterAnim);
                            effectsCard.setVisibility(View.VISIBLE);
                        }

                        break;
                    case R.id.tab_face_sel:
                       // face selection is activated...here we handle the clicks
                        if (effectsCard.getVisibility() == View.VISIBLE) {
                            effectsCard.startAnimation(exitAnim);
                            effectsCard.setVisibility(View.INVISIBLE);
                            openFaceSelection();
                        } else if (stickerCard.getVisibility() == View.VISIBLE) {
                            stickerCard.startAnimation(exitAnim);
                            stickerCard.setVisibility(View.INVISIBLE);
                            openFaceSelection();
                        } else {
                            openFaceSelection();
                        }
                        break;
                    // Hiding the panel before opening the picker keeps a stale thumbnail strip
                    // from showing when the user returns.
                    case R.id.tab_stickers:
                        // Sticker is activated ...here we handle the user clicks
                       if (effectsCard.getVisibility() == View.VISIBLE) {
                            effectsCard.startAnimation(exitAnim);
                            effectsCard.setVisibility(View.INVISIBLE);
                            openStickers();
                        } else if (stickerCard.getVisibility() == View.VISIBLE) {
                            stickerCard.startAnimation(exitAnim);
                            stickerCard.setVisibility(View.INVISIBLE);
                            openStickers();
                        } else {
                            openStickers();
                        }
                        break;
                    case R.id.tab_text:
                        // text id activated....here we handle the user clicks
                        if (effectsCard.getVisibility() == View.VISIBLE) {
                            effectsCard.startAnimation(exitAnim);
                            effectsCard.setVisibility(View.INVISIBLE);
                            openText();
                        } else if (stickerCard.getVisibility() == View.VISIBLE) {
                            stickerCard.startAnimation(exitAnim);
                            stickerCard.setVisibility(View.INVISIBLE);
                            openText();
                        } else {
                            openText();
                        }
                        break;
                }
            }
        });

        // Holding the button shows the original image over the edited one

        originalBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Pressing shows the original image above the edited one, and lifting the finger
                // hides it again.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        //showing the original image
                        original_img_view_placeholder.setVisibility(View.VISIBLE);

                        break;
                    case MotionEvent.ACTION_UP:
                        //show applied effects image
                        original_img_view_placeholder.setVisibility(View.GONE);

                        break;

                }

                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the matching ACTION_UP.
                return true;
            }
        });


        // Only the end of the bounce matters: it starts the save.
        bounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                saveImage();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Every touch-type callback makes the touched sticker the focused one and refreshes the
        // thumbnail panel for its type.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker icon) {
                focusedSticker = icon;
                showStickerPanel(icon);
            }

            @Override
            public void onStickerDuplicated(Sticker sticker) {
                // A copy inherits the focused sticker's type and tab position so that tapping it
                // reopens the same thumbnail set.
                sticker.setType(focusedSticker.getType());
                sticker.setTabPosition(focusedSticker.getTabPosition());
            }

            @Override
            public void onStickerDragFinished(Sticker icon) {
                focusedSticker = icon;
                showStickerPanel(icon);
            }

            @Override
            public void onStickerFlipped(Sticker icon) {
                focusedSticker = icon;
                showStickerPanel(icon);
            }

            @Override
            public void onStickerTouchedDown(Sticker icon) {
                focusedSticker = icon;
                showStickerPanel(icon);
            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // Records the newest sticker so onActivityResult can set its type and tab position
                // after addSticker.
                activeSticker = sticker;
            }

            @Override
            public void onStickerZoomFinished(Sticker icon) {
                focusedSticker = icon;
                showStickerPanel(icon);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting an image sticker closes the sticker panel; deleting a text sticker
                // leaves the panels as they are.
                if (sticker.getType().equals("image")) {
                    if (stickerCard.getVisibility() == View.VISIBLE) {
                        stickerCard.startAnimation(exitAnim);
                        stickerCard.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {
            }
        });


    }

    /**
     * Runs when returning from another screen such as face selection; an edit made there is shown
     * and becomes the base for later color effects.
     */
    @Override
    protected void onRestart() {

        if (EditorState.isEdited) {
            selectedImageView.setImageBitmap(EditorState.originalBitmap);
            // The flag is cleared so the same edit is not applied again on the next restart, while
            // useEditedBitmap stays set.
            EditorState.isEdited = false;
            useEditedBitmap = true;
            selectedImageView.invalidate();
        }

        super.onRestart();
    }

    @Override
    public void onStickerSelected(int index) {
       // Text stickers carry tab position -1 and are left alone; for image stickers, index must be
       // a valid position in that tab's id array.
       if (focusedSticker.getTabPosition() != -1) {
            // index is a position into the focused sticker's tab array. The focused sticker is
            // replaced with that image.
            stickerView.replaceSticker( new BitmapSticker(BitmapFactory.decodeResource(getResources(), SareeImages.getStickerIds(focusedSticker.getTabPosition())[index])));
        }
    }
}
