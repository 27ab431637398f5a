/*
 * Runs the collage editor screen: it reads the frame count and layout position from the launching
 * intent, puts a CollageImageFragment into the fragment_layout container, and surrounds it with
 * bottom-navigation cards for background color, border size, background patterns, frame layouts,
 * overlays, color effects, stickers and text. Picker callbacks write the user's choices into
 * static fields of EditorState, ImageFlags and ZoomableRelativeLayout and then ask currentFragment
 * to redraw, so loadFragment must have set currentFragment before any picker can fire. Layout
 * positions in the lock arrays stay locked unless their number appears in a comma-separated string
 * kept in SharedPreferences, and picking a locked one opens a rewarded-ad dialog. Saving draws
 * mainLayout into a bitmap, stores it through ImageSaver, then shows an interstitial ad before
 * opening the share screen.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.EditorState;
import effects.ColorEffects;
import app.attrs.ImageFlags;
import app.attrs.ParcelableRecord;
import app.attrs.SareeImages;
import app.attrs.VersionUtils;
import app.picker.EffectPickerAdapter;

import network.NetworkUtils;

import androidx.appcompat.app.AppCompatActivity;

import navigation.OnSelectedItemChangeListener;

import com.ralrodor.beautify.yourself.ColorPickerSeekBar;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ZoomableRelativeLayout;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.bottom_view_files.BottomNavigation;
import com.ralrodor.beautify.yourself.collageSize.DiscreteSeekBar;
import com.ralrodor.beautify.yourself.loading.LoadingDialog;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import editor.fragments.CollageImageFragment;
import editor.fragments.GalleryFragment;

import alertdialog.CustomAlertDialog;
import alertdialog.DialogAnimation;
import alertdialog.DialogClickListener;
import alertdialog.IconVisibility;

import sticker.BitmapSticker;
import sticker.Sticker;
import sticker.TextSticker;

import storage.ImageSaver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements all five EffectPickerAdapter callbacks, so any picker adapter built with this
 * activity as its context can report effect, background, overlay, sticker-variant and frame clicks
 * back here.
 */
public class MainCollageWorkActivity extends AppCompatActivity implements EffectPickerAdapter.EffectListener, EffectPickerAdapter.BackgroundListener, EffectPickerAdapter.OverlayListener, EffectPickerAdapter.SelectedStickerListener, EffectPickerAdapter.FrameListener {
    /**
     * Static, so the value outlives this activity; in the shown code only resetCollageState writes
     * it, setting it back to 1.0.
     */
    public static float zoomScale = 1.0f;
    /**
     * Photo slot that color effects target: 0 means no gallery cell is chosen, and 1 to 6 pick the
     * cellNPhoto/cellNEffect pair in applyColorEffect. It is public and static so it can be set
     * from outside this class, and onCreate resets it to 0.
     */
    public static int selectedCell = 0;
    /**
     * Static so the static deselectSticker can reach the sticker layer without an activity
     * instance; it is assigned in onCreate from colz_sticker_view.
     */
    public static StickerView stickerView;
    /**
     * Gate for the color seek bar: onColorChanged repaints the background only after
     * onStartTrackingTouch has set this, so colors the bar reports before the first touch leave
     * backgroundColor alone. resetCollageState clears it again.
     */
    public static boolean colorTouched = false;
    public static CardView stickersCard;
        /**
         * Request codes passed to startActivityForResult by openMyText and openMyStickers;
         * onActivityResult compares against them to tell the text result from the sticker result,
         * so the two values must differ.
         */
        private final int requestTextCode = 8010;
        private final int requestStickerCode = 8020;
        /**
         * Filled off the UI thread by createEffectPreviews and handed to the effects adapter;
         * index p holds the preview for effect p + 1, which is why onEffectSelected adds one.
         */
        private final ArrayList<Bitmap> effectPreviews = new ArrayList<>();
    /**
     * Frame count read from the "no_of_frames" extra; it picks the layout table and tag prefix in
     * loadFragment and the lock array and preference key used for lockedItems.
     */
    EditorState.FrameCount framesType;


    /**
     * Created in the first global layout pass; showLoadingDialog fills it with the load_video view
     * when a rewarded ad is requested before one has loaded.
     */
    Dialog exitDialog;
    String pendingName;
    /**
     * Adapter of the frames card; it lists the thumbnails of layoutIds as they were when onCreate
     * built it.
     */
    CollageAdapter framesAdapter;
    /**
     * Cleared when the user accepts the rewarded unlock in onRewardedUnlockClick.
     */
    boolean videoPending;
    private RelativeLayout mainLayout;
    private Bitmap colorEffectBitmap;
    private Animation bounceAnimation, enterAnimation, exitAnimation;
    private GalleryFragment currentFragment;
    /**
     * pendingAction records which top button started the shared bounce animation, and the
     * animation listener acts on it when the bounce ends; selectedEffectIndex and
     * selectedLayoutIndex are the effect number and layout position most recently chosen.
     */
    private int selectedEffectIndex, selectedLayoutIndex,pendingAction;
    private RecyclerView colorEffectsView, stickersRecycler;
    private EffectPickerAdapter effectsAdapter;
    /**
     * One spinner per long task, each with its own label, built once in onCreate and reused on
     * every run.
     */
    private LoadingDialog effectLoadingDialog, collageLoadingDialog, saveLoadingDialog, imagesLoadingDialog;
    private ImageView effectImage;
    private Dialog videoDialog;
    /**
     * Bottom panels; views are hidden with INVISIBLE rather than GONE, so every visibility test in
     * this class compares against VISIBLE or INVISIBLE.
     */
    private CardView framesCard, effectsCard, borderCard, bgCard, colorCard, sizeCard;
    /**
     * Icons of the background picker; entry 0 is the "no background" choice, so icon i for i of 1
     * or more is tiled from backgroundImages[i - 1]. Example: tapping position 3 shows bg_icon3
     * and tiles backgroundImages[2].
     */
    private final int[] backgroundIcons = new int[]{
            R.drawable.no_back_gnd,
            R.drawable.bg_icon1,
            R.drawable.bg_icon2,
            R.drawable.bg_icon3,
            R.drawable.bg_icon4,
            R.drawable.bg_icon5,
            R.drawable.bg_icon6,
            R.drawable.bg_icon7,
            R.drawable.bg_icon8,
            R.drawable.bg_icon9,
            R.drawable.bg_icon10,
            R.drawable.bg_icon11,
            R.drawable.bg_icon12,
            R.drawable.bg_icon13,
            R.drawable.bg_icon14,
            R.drawable.bg_icon15,
            R.drawable.bg_icon16,
            R.drawable.bg_icon17,
            R.drawable.bg_icon18,
            R.drawable.bg_icon19,
            R.drawable.bg_icon20,
            R.drawable.bg_icon21,
            R.drawable.bg_icon22,
            R.drawable.bg_icon23,
            R.drawable.bg_icon24,
            R.drawable.bg_icon25,
            R.drawable.bg_icon26,
            R.drawable.bg_icon27,
            R.drawable.bg_icon28,
            R.drawable.bg_icon29,
            R.drawable.bg_icon30,
    };
    /**
     * Tiled background images, one shorter than backgroundIcons because the "no background" icon
     * has no image; onBackgroundSelected indexes it with position - 1.
     */
    private final int[] backgroundImages = new int[]{
            R.drawable.bg_icon1,
            R.drawable.bg_icon2,
            R.drawable.bg_icon3,
            R.drawable.bg_icon4,
            R.drawable.bg_icon5,
            R.drawable.bg_icon6,
            R.drawable.bg_icon7,
            R.drawable.bg_icon8,
            R.drawable.bg_icon9,
            R.drawable.bg_icon10,
            R.drawable.bg_icon11,
            R.drawable.bg_icon12,
            R.drawable.bg_icon13,
            R.drawable.bg_icon14,
            R.drawable.bg_icon15,
            R.drawable.bg_icon16,
            R.drawable.bg_icon17,
            R.drawable.bg_icon18,
            R.drawable.bg_icon19,
            R.drawable.bg_icon20,
            R.drawable.bg_icon21,
            R.drawable.bg_icon22,
            R.drawable.bg_icon23,
            R.drawable.bg_icon24,
            R.drawable.bg_icon25,
            R.drawable.bg_icon26,
            R.drawable.bg_icon27,
            R.drawable.bg_icon28,
            R.drawable.bg_29,
            R.drawable.bg_30,
    };
    /**
     * Icons of the overlay picker; entry 0 is the "none" choice and icon i for i of 1 or more maps
     * to effectImageIds[i - 1] in onOverlaySelected.
     */
    private final int[] overlayIcons = new int[]{
            R.drawable.no_border,
            R.drawable.overlay_icon1,
            R.drawable.overlay_icon2,
            R.drawable.overlay_icon3,
            R.drawable.overlay_icon4,
            R.drawable.overlay_icon5,
            R.drawable.overlay_icon6,
            R.drawable.overlay_icon7,
            R.drawable.overlay_icon8,
            R.drawable.overlay_icon9,
            R.drawable.overlay_icon10,
            R.drawable.overlay_icon11,
            R.drawable.overlay_icon12,
            R.drawable.overlay_icon13,
            R.drawable.overlay_icon14,
            R.drawable.overlay_icon15,
            R.drawable.overlay_icon16,
            R.drawable.overlay_icon17,
            R.drawable.overlay_icon18,
            R.drawable.overlay_icon19,
            R.drawable.overlay_icon20,
            R.drawable.overlay_icon21,
            R.drawable.overlay_icon22,
            R.drawable.overlay_icon23,
            R.drawable.overlay_icon24,
            R.drawable.overlay_icon25,
            R.drawable.overlay_icon26,
            R.drawable.overlay_icon27,
            R.drawable.overlay_icon28,
            R.drawable.overlay_icon29,
            R.drawable.overlay_icon30
    };
    /**
     * Overlay images drawn into effectImage above the collage; onOverlaySelected stores the chosen
     * id in EditorState.overlayResId.
     */
    private final int[] effectImageIds = new int[]{
            R.drawable.image1,
            R.drawable.image2,
            R.drawable.image3,
            R.drawable.image4,
            R.drawable.image5,
            R.drawable.image6,
            R.drawable.image7,
            R.drawable.image8,
            R.drawable.image9,
            R.drawable.image10,
            R.drawable.image11,
            R.drawable.image12,
            R.drawable.image13,
            R.drawable.image14,
            R.drawable.image15,
            R.drawable.image16,
            R.drawable.image17,
            R.drawable.image18,
            R.drawable.image19,
            R.drawable.image20,
            R.drawable.image21,
            R.drawable.image22,
            R.drawable.image23,
            R.drawable.image24,
            R.drawable.image25,
            R.drawable.image26,
            R.drawable.image27,
            R.drawable.image28,
            R.drawable.image29,
            R.drawable.image30,
    };
    /**
     * Fragment layouts for one-photo collages, indexed by selectedLayoutIndex in loadFragment;
     * each of the six layout tables holds 12 entries, so the index must stay within 0 to 11.
     */
    private final int[] singleLayouts = new int[]{
            R.layout.single1_fragment_layout,
            R.layout.single2_fragment_layout,
            R.layout.single3_fragment_layout,
            R.layout.single4_fragment_layout,
            R.layout.single5_fragment_layout,
            R.layout.single6_fragment_layout,
            R.layout.single7_fragment_layout,
            R.layout.single8_fragment_layout,
            R.layout.single9_fragment_layout,
            R.layout.single10_fragment_layout,
            R.layout.single11_fragment_layout,
            R.layout.single12_fragment_layout,
    };
    /**
     * Two-photo layouts, used by loadFragment when framesType is TWOFRAMES.
     */
    private final int[] twoFrameLayouts = new int[]{
            R.layout.first_fragment_layout,
            R.layout.second_fragment_layout,
            R.layout.third_fragment_layout,
            R.layout.fouth_fragment_layout,
            R.layout.fifth_fragment_layout,
            R.layout.sixth_fragment_layout,
            R.layout.seventh_fragment_layout,
            R.layout.eight_fragment_layout,
            R.layout.ninth_fragment_layout,
            R.layout.tenth_fragment_layout,
            R.layout.eleventh_fragment_layout,
            R.layout.twelveth_fragment_layout,
    };
    /**
     * Three-photo layouts, used by loadFragment when framesType is THREEFRAMES.
     */
    private final int[] threeFrameLayouts = new int[]{
            R.layout.triple1_fragment_layout,
            R.layout.triple2_fragment_layout,
            R.layout.triple3_fragment_layout,
            R.layout.triple4_fragment_layout,
            R.layout.triple5_fragment_layout,
            R.layout.triple6_fragment_layout,
            R.layout.triple7_fragment_layout,
            R.layout.triple8_fragment_layout,
            R.layout.triple9_fragment_layout,
            R.layout.triple10_fragment_layout,
            R.layout.triple11_fragment_layout,
            R.layout.triple12_fragment_layout,
    };
    /**
     * Four-photo layouts, used by loadFragment when framesType is FOURFRAMES.
     */
    private final int[] fourFrameLayouts = new int[]{
            R.layout.four1_fragment_layout,
            R.layout.four2_fragment_layout,
            R.layout.four3_fragment_layout,
            R.layout.four4_fragment_layout,
            R.layout.four5_fragment_layout,
            R.layout.four6_fragament_layout,
            R.layout.four7_fragment_layout,
            R.layout.four8_fragment_layout,
            R.layout.four9_fragment_layout,
            R.layout.four10_fragment_layout,
            R.layout.four11_fragment_layout,
            R.layout.four12_fragment_layout

    };
    /**
     * Five-photo layouts, used by loadFragment when framesType is FIVEFRAMES.
     */
    private final int[] fiveFrameLayouts = new int[]{
            R.layout.five1_fragment_layout,
            R.layout.five2_fragment_layout,
            R.layout.five3_fragment_layout,
            R.layout.five4_fragment_layout,
            R.layout.five5_fragment_layout,
            R.layout.five6_fragment_layout,
            R.layout.five7_fragment_layout,
            R.layout.five8_fragment_layout,
            R.layout.five9_fragment_layout,
            R.layout.five10_fragment_layout,
            R.layout.five11_fragment_layout,
            R.layout.five12_fragment_layout,
    };
    /**
     * Six-photo layouts, used by loadFragment when framesType is SIXFRAMES.
     */
    private final int[] sixFrameLayouts = new int[]{
            R.layout.sixth1_fragment_layout,
            R.layout.sixth2_fragment_layout,
            R.layout.sixth3_fragment_layout,
            R.layout.sixth4_fragment_layout,
            R.layout.sixth5_fragment_layout,
            R.layout.sixth6_fragment_layout,
            R.layout.sixth7_fragment_layout,
            R.layout.sixth8_fragment_layout,
            R.layout.sixth9_fragment_layout,
            R.layout.sixth10_fragment_layout,
            R.layout.sixth11_fragment_layout,
            R.layout.sixth12_fragment_layout,
    };
    /**
     * Values stored in pendingAction; being final with constant initializers lets them serve as
     * case labels in the bounce listener, and they only need to differ from each other and from
     * the starting value 0.
     */
    private final int idExit = 701, idSaving = 703;
    /**
     * Thumbnail table passed to CollageAdapter; loadFragment replaces it with the table for
     * framesType, and since loadFragment(false) runs before the adapter is built in onCreate, the
     * adapter receives the matching table.
     */
    private int[] layoutIds = SareeImages.singleFrames;
    /**
     * Sticker tab whose variants stickersRecycler currently lists, -1 before any image sticker is
     * chosen; updateStickerVisibility rebuilds the variant adapter only when a touched sticker's
     * tab differs from it.
     */
    private int selectedStickerTab = -1;
    /**
     * selectedSticker is the sticker the user last touched or added, read by onStickerSelected and
     * onStickerDuplicated; addedSticker is the last one reported by onStickerAdded, which
     * onActivityResult tags with a type and tab.
     */
    private Sticker selectedSticker, addedSticker;

    /**
     * Adapter positions (0-based) of frame layouts that are still locked for the current frame
     * count; CollageAdapter shows a lock icon and routes clicks to showUnlockDialog for these
     * positions.
     */
    private final ArrayList<Integer> lockedItems = new ArrayList<>();

    /**
     * Positions that start locked for each frame count. Example: with single frames, layouts 5, 6,
     * 8 and 11 are locked until their numbers are stored under the "single" preference key.
     */
    private final Integer[] singleLockIds = new Integer[]{5, 6, 8, 11};
    private final Integer[] twoLockIds = new Integer[]{4, 7, 8, 10};
    private final Integer[] threeLockIds = new Integer[]{4, 6, 10, 11};
    private final Integer[] fourLockIds = new Integer[]{5, 7, 8, 11};
    private final Integer[] fiveLockIds = new Integer[]{5, 7, 9, 11};
    private final Integer[] sixLockIds = new Integer[]{4, 5, 10, 11};

    /**
     * File "collagerewarded" holds one comma-separated string of unlocked positions per frame
     * count, under the keys "single", "double", "triple", "fourth", "fifth" and "sixth".
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Scratch values for the lock scan: the stored string, and that string split on commas.
     */
    private List<String> unlockedList;
    private String unlockedKeys;

    /**
     * Set when a lock id is found in the unlocked list, meaning that position is no longer locked;
     * the scan resets it after each id so the next id starts from false.
     */
    private boolean foundLocked;
    /**
     * Position of the frame thumbnail clicked last, recorded before the lock check.
     */
    int clickedPosition;

    /**
     * Applies the selected color effect in the background to the bitmap slot chosen by selectedCell
     * 1 to 6 and writes the result to the matching output slot in EditorState. With selectedCell 0
     * no bitmap is processed and only a hint toast is shown.
     */
    private void applyColorEffect(final ImageView imageView) {

        // The effect runs on a worker thread; onPreExecute shows the spinner on the UI thread
        // before doInBackground starts, and onPostExecute hides it afterwards, so the spinner
        // covers the whole computation.
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {

                // selectedEffectIndex is read here on the worker thread; onEffectSelected sets it
                // just before starting this task.
                switch (MainCollageWorkActivity.selectedCell) {
                    case 0:
                        // A Toast has to be shown from the UI thread, so this case posts it with
                        // runOnUiThread instead of calling it from doInBackground.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Please Select the Gallery Image to Apply Color Effects", Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                    case 1:
                        // Each case writes the filtered result into cellNEffect and leaves
                        // cellNPhoto untouched, so picking another effect always starts from the
                        // original photo and effects do not stack.
                        EditorState.cell1Effect = ColorEffects.apply(selectedEffectIndex, EditorState.cell1Photo);
                        break;
                    case 2:
                        EditorState.cell2Effect = ColorEffects.apply(selectedEffectIndex, EditorState.cell2Photo);
                        break;
                    case 3:
                        EditorState.cell3Effect = ColorEffects.apply(selectedEffectIndex, EditorState.cell3Photo);
                        break;
                    case 4:
                        EditorState.cell4Effect = ColorEffects.apply(selectedEffectIndex, EditorState.cell4Photo);
                        break;
                    case 5:
                        EditorState.cell5Effect = ColorEffects.apply(selectedEffectIndex, EditorState.cell5Photo);
                        break;
                    case 6:
                        EditorState.cell6Effect = ColorEffects.apply(selectedEffectIndex, EditorState.cell6Photo);
                        break;
                }
                // The return value is not used; results travel through the EditorState fields
                // written above.
                return null;

            }

            @Override
            protected void onPreExecute() {
                effectLoadingDialog.showLoading();
            }

            @Override
            protected void onPostExecute(String string) {

                // Raises the flag for the slot that was processed and has the current fragment
                // redraw it. selectedCell 0 skips this.
                switch (selectedCell) {
                    case 1:
                        ImageFlags.colorEffect1 = true;
                        currentFragment.restoreImage(selectedCell);
                        break;
                    case 2:
                        ImageFlags.colorEffect2 = true;
                        currentFragment.restoreImage(selectedCell);
                        break;
                    case 3:
                        ImageFlags.colorEffect3 = true;
                        currentFragment.restoreImage(selectedCell);
                        break;
                    case 4:
                        ImageFlags.colorEffect4 = true;
                        currentFragment.restoreImage(selectedCell);
                        break;
                    case 5:
                        ImageFlags.colorEffect5 = true;
                        currentFragment.restoreImage(selectedCell);
                        break;
                    case 6:
                        ImageFlags.colorEffect6 = true;
                        currentFragment.restoreImage(selectedCell);
                        break;
                }

                // Clears any color filter on the tapped thumbnail; getDrawable returns null when
                // the view has no image, and the resulting exception is caught so the spinner is
                // still dismissed below.
                try {
                    imageView.getDrawable().clearColorFilter();
                    imageView.invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached for every slot value, including 0, so the spinner never stays up after
                // the hint toast.
                effectLoadingDialog.dismissLoading();

            }
        }.execute();

    }

    /**
     * Shows the collage spinner for a fixed pause, then swaps in a new fragment for
     * selectedLayoutIndex; callers set selectedLayoutIndex before calling, as onFrameSelected and
     * the frame thumbnail click do.
     */
    final void startCollageLoad() {

        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... params) {

                try {
                    // 1 * 1000 = 1000 ms spent on the worker thread, so the UI thread stays free
                    // to animate the spinner during the pause.
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                collageLoadingDialog.showLoading();
            }

            @Override
            protected void onPostExecute(String string) {

                // Fragment transactions belong on the main thread.
                loadFragment(true);
                // Dismissed only after loadFragment has queued the new fragment, so the spinner
                // covers the swap.
                collageLoadingDialog.dismissLoading();

            }
        }.execute();

    }

    /**
     * Chooses which panel follows a sticker touch. An image sticker closes every other card and
     * shows the variants card, rebuilding its list only when the sticker comes from a different
     * tab than selectedStickerTab; any other type, such as text, only hides the variants card.
     */
    private void updateStickerVisibility(Sticker sticker){

        if (sticker.getType().equals("image")) {

            if (selectedStickerTab != sticker.getTabPosition()) {

                if (bgCard.getVisibility() == View.VISIBLE){
                    hideView(bgCard);
                }

                if (colorCard.getVisibility() == View.VISIBLE){
                    hideView(colorCard);
                }

                if (sizeCard.getVisibility() == View.VISIBLE){
                    hideView(sizeCard);
                }

                if (framesCard.getVisibility() == View.VISIBLE){
                    hideView(framesCard);
                }

                if (borderCard.getVisibility() == View.VISIBLE){
                    hideView(borderCard);
                }

                if (effectsCard.getVisibility() == View.VISIBLE){
                    hideView(effectsCard);
                }

                // SareeImages.getStickerIds gives the variant drawables of that tab; picks in this
                // list come back through onStickerSelected.
                EffectPickerAdapter pickerAdapter = new EffectPickerAdapter(MainCollageWorkActivity.this, SareeImages.getStickerIds(sticker.getTabPosition()), EditorState.ItemCategory.SELECTED_STICKERS);
                stickersRecycler.setAdapter(pickerAdapter);
                showView(stickersCard);
                // Remembering the tab lets the next touch of a sticker from the same tab keep the
                // current adapter.
                selectedStickerTab = sticker.getTabPosition();

            } else {

                if (bgCard.getVisibility() == View.VISIBLE){
                    hideView(bgCard);
                }

                if (colorCard.getVisibility() == View.VISIBLE){
                    hideView(colorCard);
                }

                if (sizeCard.getVisibility() == View.VISIBLE){
                    hideView(sizeCard);
                }

                if (framesCard.getVisibility() == View.VISIBLE){
                    hideView(framesCard);
                }

                if (borderCard.getVisibility() == View.VISIBLE){
                    hideView(borderCard);
                }

                if (effectsCard.getVisibility() == View.VISIBLE){
                    hideView(effectsCard);
                }

                // Same tab as before: the list is already right, so the card is only shown again
                // when it was hidden.
                if (stickersCard.getVisibility() == View.INVISIBLE) {
                    showView(stickersCard);
                }
            }


        } else {
            // Text stickers have no variants, so an open variants card is closed.
            if (stickersCard.getVisibility() == View.VISIBLE) {
                hideView(stickersCard);
            }
        }

    }

    /**
     * Puts the static editor values back to their defaults when the user confirms leaving, so the
     * next collage opens with them.
     */
    private void resetCollageState() {

        // Resets all values as per default values.
        EditorState.overlayResId = 0;
        EditorState.cellMargin = 10;
        ZoomableRelativeLayout.cornerRadius = 15;
        EditorState.backgroundColor = -1;
        colorTouched = false;
        // Type 0 is the solid-color mode, the same value onBackgroundSelected sets for the "no
        // background" entry.
        EditorState.backgroundType = 0;
        zoomScale = 1.0f;
    }

    @Override
    public void onEffectSelected(int position, ImageView effectImage) {

        // Adapter position p shows the preview that createEffectPreviews built with effect p + 1.
        // The +1 keeps the applied effect equal to the thumbnail, so position 0 applies effect 1.
        selectedEffectIndex = position + 1;
        applyColorEffect(effectImage);

    }

    /**
     * Swaps the current sticker for variant position of the selected sticker's tab. Text stickers
     * carry tab -1 and are skipped, and selectedSticker must already be set by a touch, a
     * duplication source or onActivityResult.
     */
    @Override
    public void onStickerSelected(int position) {

        if (selectedSticker.getTabPosition() != -1) {
            // Decodes the variant resource at full size on the UI thread before handing it to the
            // sticker view.
            stickerView.replaceSticker(new BitmapSticker(BitmapFactory.decodeResource(getResources(), SareeImages.getStickerIds(selectedSticker.getTabPosition())[position])));
        }
    }

    @Override
    public void onBackgroundSelected(int position) {

        // Position 0 is the "no background" icon, so it falls back to the solid color from the
        // color bar. backgroundType is set to 0 here and to 1 for a pattern.
        if (position == 0) {
            EditorState.backgroundType = 0;
            currentFragment.container.setBackgroundColor(EditorState.backgroundColor);
        } else {
            EditorState.backgroundType = 1;
            // Offset by one because the icon list has the extra "no background" entry at 0.
            // Example: position 5 tiles backgroundImages[4], bg_icon5.
            int bgRes = backgroundImages[position - 1];

            Bitmap backgroundBitmap = BitmapFactory.decodeResource(getResources(), bgRes);
            BitmapDrawable backgroundDrawable = new BitmapDrawable(backgroundBitmap);
            // REPEAT on both axes tiles the pattern across the container instead of stretching one
            // copy.
            backgroundDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            // Kept in EditorState together with backgroundType 1, so the pattern stays recorded
            // beside the solid color.
            EditorState.backgroundDrawable = backgroundDrawable;
            currentFragment.container.setBackgroundDrawable(backgroundDrawable);

        }
        // Forces a redraw in both branches so the change shows at once.
        currentFragment.container.invalidate();
    }

    @Override
    public void onOverlaySelected(int position) {


        // overlayResId holds the drawable resource id of the chosen overlay, with 0 meaning none.
        // onCreate reapplies it when it is nonzero.
        if (position == 0) {
            // Resource id 0 clears the overlay image; returning early keeps the lookup below from
            // running with index -1.
            effectImage.setImageResource(0);
            EditorState.overlayResId = 0;
            return;
        }
        // Example: position 2 draws image2, effectImageIds[1], and stores that id.
        effectImage.setImageResource(effectImageIds[position - 1]);
        EditorState.overlayResId = effectImageIds[position - 1];

    }

    @Override
    public void onFrameSelected(int position) {
        // No lock check here; the frame thumbnail click in CollageAdapter is where locked
        // positions are diverted to the unlock dialog.
        selectedLayoutIndex = position;
        startCollageLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {

            // Text comes back through the static previewText of MyTextActivity rather than through
            // the result intent, so that view must still hold the user's text when this runs.
            if (requestCode == requestTextCode) {


                TextSticker textSticker = new TextSticker(this);
                Spannable spannable = new SpannableString(MyTextActivity.previewText.getText().toString());
                // Gives each character its own color from SareeImages.textColors, which must hold
                // at least as many entries as the text has characters. Example: "Hi" colors 'H'
                // with entry 0 and 'i' with entry 1, each span covering exactly one character.
                for (int i = 0; i < MyTextActivity.previewText.length(); i++) {
                    ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(SareeImages.textColors.get(i));
                    spannable.setSpan(foregroundSpan, i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textSticker.setText(spannable);
                textSticker.setTypeface(MyTextActivity.previewText.getTypeface());
                // Copies the preview's shadow radius, offsets and color so the sticker looks like
                // the preview.
                textSticker.setShadowLayer(MyTextActivity.previewText.getShadowRadius(),
                        MyTextActivity.previewText.getShadowDx(),
                        MyTextActivity.previewText.getShadowDy(), MyTextActivity.previewText.getShadowColor());
                // Copies whatever shader the preview's paint has, so a shaded preview stays shaded
                // on the sticker.
                textSticker.setShader(MyTextActivity.previewText.getPaint().getShader());
                textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                textSticker.resizeText();

                // Handles are shown so the new text can be moved and sized straight away.
                stickerView.setHandlesVisible(true);
                stickerView.addSticker(textSticker);

                // Marks addedSticker as text with id -1, the value onStickerSelected uses to skip
                // variant replacement.
                addedSticker.setType("text");
                // addedSticker is read after addSticker, so this relies on onStickerAdded having
                // already recorded the new text sticker.
                addedSticker.setTabPosition(-1);
                selectedSticker = addedSticker;

            } else if (requestCode == requestStickerCode && data != null) {
                Bundle extras = data.getExtras();
                // "sticker" carries a drawable resource id and "seltd_tab_pos" the picker tab,
                // both -1 when missing.
                int imgRes = extras.getInt("sticker", -1);
                int selTab = extras.getInt("seltd_tab_pos", -1);
                selectedStickerTab = selTab;
                // Without a resource id nothing is added, though selectedStickerTab has already
                // taken the returned tab.
                if (imgRes != -1) {
                    BitmapSticker sticker = new BitmapSticker(BitmapFactory.decodeResource(getResources(), imgRes));
                    stickerView.addSticker(sticker);

                    // Tags addedSticker with the tab id, so variant lookups use the tab the sticker
                    // came from.
                    addedSticker.setType("image");
                    addedSticker.setTabPosition(selTab);

                    // selectedSticker becomes the BitmapSticker itself, while the type and tab
                    // tags were written through addedSticker.
                    selectedSticker = sticker;

                    // Shows this tab's variants right away so the new sticker can be swapped
                    // without touching it first.
                    EffectPickerAdapter pickerAdapter = new EffectPickerAdapter(MainCollageWorkActivity.this, SareeImages.getStickerIds(selectedStickerTab), EditorState.ItemCategory.SELECTED_STICKERS);
                    stickersRecycler.setAdapter(pickerAdapter);
                    showView(stickersCard);

                }

            }
        }

    }

    /**
     * Closes one open card per press, in a fixed order. Only when no card is open does it ask to
     * exit.
     */
    @Override
    public void onBackPressed() {

        // The order checked is color, size, background, frames, border, effects and then stickers,
        // so with several cards open the first one in that order closes first.
        if (colorCard.getVisibility() == View.VISIBLE){
            hideView(colorCard);

        } else if (sizeCard.getVisibility() == View.VISIBLE) {
            hideView(sizeCard);
        } else if (bgCard.getVisibility() == View.VISIBLE) {
            hideView(bgCard);
        }else if (framesCard.getVisibility() == View.VISIBLE){
            hideView(framesCard);
        }else if (borderCard.getVisibility() == View.VISIBLE){
            hideView(borderCard);
        }else if (effectsCard.getVisibility() == View.VISIBLE){
            hideView(effectsCard);
        }else if (stickersCard.getVisibility() == View.VISIBLE){
            hideView(stickersCard);
        } else{
            // Shows the user an Exit dialog, on the clicking "OK" user will exit current Screen.
            showExitDialog();
        }

    }

    /**
     * Sets up the screen in a fixed order: static state reset, spinners, intent values, first
     * fragment, lock list, views and adapters, listeners, and the background job for effect
     * previews. The fragment is added before any listener that calls currentFragment is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out full screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main_collage_work);
        // selectedCell is static and would otherwise carry over from an earlier instance of this
        // screen, so it is reset before anything reads it.
        selectedCell = 0;
        // Both resets run before loadFragment, so the new fragment is created after the shared
        // state is cleared.
        ImageFlags.reset();
        EditorState.reset();


        // Each spinner is built once here and only shown or dismissed later.
        effectLoadingDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Applying Color Effect...")
                .setAnimationSpeed(2);

        saveLoadingDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Saving Image...")
                .setAnimationSpeed(2);

        collageLoadingDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Loading Your Collage...")
                .setAnimationSpeed(2);

        imagesLoadingDialog = LoadingDialog.create(this)
                .setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE)
                .setWindowColor(ContextCompat.getColor(this, R.color.white))
                .setLabel("Loading Your Collage Images...")
                .setAnimationSpeed(2);

        Intent intent = getIntent();
        // The intent must carry extras; a missing "key_image_pos" falls back to layout position 0.
        selectedLayoutIndex = intent.getExtras().getInt("key_image_pos", 0);
        try {
            // "no_of_frames" holds a serialized FrameCount value; a failed cast is caught and
            // printed.
            framesType = (EditorState.FrameCount) intent.getExtras().getSerializable("no_of_frames");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        // add rather than replace on first load, since the container is still empty; this call
        // also sets layoutIds for framesType.
        loadFragment(false);

        // layoutIds now matches framesType, because loadFragment set it on the line above.
        framesAdapter = new CollageAdapter(this, layoutIds);

        // Mode 0 is MODE_PRIVATE; prefsEditor is created here but not written to in the shown
        // code.
        prefs = getApplicationContext().getSharedPreferences("collagerewarded", 0);
        prefsEditor = prefs.edit();

        // For the current frame count, every lock id missing from the stored comma-separated
        // string goes into lockedItems. Example: single frames with "0,6,11" stored match 6 and
        // 11, leaving lockedItems as [5, 8]; the default "0" matches no lock id, so all four stay
        // locked.
        switch (framesType) {

            case SINGLEFRAMES:

                unlockedKeys = prefs.getString("single", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (Integer singleLockId : singleLockIds) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        // Ids are compared as strings, so a stored entry must be exactly the
                        // decimal number; " 6" with a space would not count as unlocked.
                        if (singleLockId.toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    // No match means the position is still locked; a match only resets the flag
                    // for the next id.
                    if (!foundLocked) {
                        lockedItems.add(singleLockId);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case TWOFRAMES:

                unlockedKeys = prefs.getString("double", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (Integer twoLockId : twoLockIds) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (twoLockId.toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(twoLockId);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case THREEFRAMES:

                unlockedKeys = prefs.getString("triple", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (Integer threeLockId : threeLockIds) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (threeLockId.toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(threeLockId);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case FOURFRAMES:

                unlockedKeys = prefs.getString("fourth", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (Integer fourLockId : fourLockIds) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (fourLockId.toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(fourLockId);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case FIVEFRAMES:

                unlockedKeys = prefs.getString("fifth", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (Integer fiveLockId : fiveLockIds) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (fiveLockId.toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(fiveLockId);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case SIXFRAMES:

                unlockedKeys = prefs.getString("sixth", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (Integer sixLockId : sixLockIds) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (sixLockId.toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(sixLockId);
                    } else {
                        foundLocked = false;
                    }

                }

                break;
        }

        // mainLayout is the square collage area that gets resized and captured on save;
        // mainLayout1 and bottomLayout are used to measure the space left above the bottom bar.
        final RelativeLayout mainLayout1 = findViewById(R.id.main_layout1);
        final RelativeLayout bottomLayout = findViewById(R.id.background_scroll);
        mainLayout = findViewById(R.id.main_layout);
        stickerView = findViewById(R.id.colz_sticker_view);

        final ImageButton imageButtonDone = findViewById(R.id.colz_img_done);
        final ImageButton imageButton = findViewById(R.id.colz_img_back);

        colorCard = findViewById(R.id.colz_colr_card);
        bgCard = findViewById(R.id.colz_bg_card);
        framesCard = findViewById(R.id.colz_frames_card);
        borderCard = findViewById(R.id.colz_border_card);
        effectsCard = findViewById(R.id.colz_effects_card);
        stickersCard = findViewById(R.id.colz_stickers_card);
        sizeCard = findViewById(R.id.colz_size_card);

        // effectImage shows the overlay above the collage; the two DiscreteSeekBars set border
        // size and corner radius.
        effectImage = findViewById(R.id.effect_image);
        final ColorPickerSeekBar seekBar = findViewById(R.id.bg_color_seekbar);
        final DiscreteSeekBar seekBarSize = findViewById(R.id.seekBar_size);
        final DiscreteSeekBar seekBarCorner = findViewById(R.id.seekBar_corner);
        final RecyclerView borderRecycler = findViewById(R.id.border_view);
        final RecyclerView bgRecycler = findViewById(R.id.bg_view1);
        colorEffectsView = findViewById(R.id.color_effects_view);
        final RecyclerView framesRecycler = findViewById(R.id.frames_view);
        stickersRecycler = findViewById(R.id.colz_stickers_recycle);

        // Every picker list scrolls horizontally, each with its own layout manager since a manager
        // can serve only one RecyclerView.
        final LinearLayoutManager borderLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        borderRecycler.setLayoutManager(borderLayoutManager);

        final LinearLayoutManager bgLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        bgRecycler.setLayoutManager(bgLayoutManager);

        final LinearLayoutManager colorEffectsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorEffectsView.setLayoutManager(colorEffectsLayoutManager);

        final LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        framesRecycler.setLayoutManager(frameLayoutManager);

        final LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickersRecycler.setLayoutManager(stickerLayoutManager);


        // Overlay and background pickers get this activity as listener; the effects list gets its
        // adapter later from the preview task, and the sticker list only when a tab is chosen.
        borderRecycler.setAdapter(new EffectPickerAdapter(this, overlayIcons, EditorState.ItemCategory.OVERLAYS));
        bgRecycler.setAdapter(new EffectPickerAdapter(this, backgroundIcons, EditorState.ItemCategory.BACKGROUND));
        framesRecycler.setAdapter(framesAdapter);

        // One instance of each animation is shared by every card; hideView and showView restart it
        // on whichever view they are given.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        enterAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_anim_my);
        exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim_my);
        BottomNavigation navigation = findViewById(R.id.colz_bottom_navigation);
        // Each panel tab toggles its card: when hidden, the first other visible card in the
        // checked order is hidden before it is shown; when visible, it is hidden. The stickers and
        // text tabs instead close an open card, clear the sticker selection and open their picker
        // screen.
        navigation.setOnSelectedItemChangeListener(new OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChanged(int id) {

                switch (id){

                    case R.id.tab_colz_color:

                        if (colorCard.getVisibility() == View.INVISIBLE){

                            if (sizeCard.getVisibility() == View.VISIBLE){
                                hideView(sizeCard);
                                showView(colorCard);
                            } else if (bgCard.getVisibility() == View.VISIBLE){
                                hideView(bgCard);
                                showView(colorCard);
                            }  else if (framesCard.getVisibility() == View.VISIBLE){
                                hideView(framesCard);
                                showView(colorCard);
                            } else if (borderCard.getVisibility() == View.VISIBLE){
                                hideView(borderCard);
                                showView(colorCard);
                            }  else if (effectsCard.getVisibility() == View.VISIBLE){
                                hideView(effectsCard);
                                showView(colorCard);
                            } else if (stickersCard.getVisibility() == View.VISIBLE){
                                hideView(stickersCard);
                                showView(colorCard);
                            } else {
                                showView(colorCard);
                            }


                        } else{
                            hideView(colorCard);
                        }

                        break;

                    case R.id.tab_colz_stickers:

                        // This chain does not test stickersCard, so an open variants card stays as
                        // it is while the sticker picker opens.
                        if (colorCard.getVisibility() == View.VISIBLE){
                            hideView(colorCard);
                            deselectSticker();
                            openMyStickers();
                        } else if (sizeCard.getVisibility() == View.VISIBLE){
                            hideView(sizeCard);
                            deselectSticker();
                            openMyStickers();
                        }  else if (bgCard.getVisibility() == View.VISIBLE){
                            hideView(bgCard);
                            deselectSticker();
                            openMyStickers();
                        } else if (framesCard.getVisibility() == View.VISIBLE){
                            hideView(framesCard);
                            deselectSticker();
                            openMyStickers();
                        }  else if (borderCard.getVisibility() == View.VISIBLE){
                            hideView(borderCard);
                            deselectSticker();
                            openMyStickers();
                        } else if (effectsCard.getVisibility() == View.VISIBLE){
                            hideView(effectsCard);
                            deselectSticker();
                            openMyStickers();
                        } else{
                            deselectSticker();
                            openMyStickers();
                        }

                        break;

                    case R.id.tab_colz_size:

                        if (sizeCard.getVisibility() == View.INVISIBLE){

                            if (colorCard.getVisibility() == View.VISIBLE){
                                hideView(colorCard);
                                showView(sizeCard);
                            } else if (bgCard.getVisibility() == View.VISIBLE){
                                hideView(bgCard);
                                showView(sizeCard);
                            }  else if (framesCard.getVisibility() == View.VISIBLE){
                                hideView(framesCard);
                                showView(sizeCard);
                            } else if (borderCard.getVisibility() == View.VISIBLE){
                                hideView(borderCard);
                                showView(sizeCard);
                            } else if (effectsCard.getVisibility() == View.VISIBLE){
                                hideView(effectsCard);
                                showView(sizeCard);
                            } else if (stickersCard.getVisibility() == View.VISIBLE){
                                hideView(stickersCard);
                                showView(sizeCard);
                            } else {
                                showView(sizeCard);
                            }


                        } else{
                            hideView(sizeCard);
                        }

                        break;

                    case R.id.tab_colz_bgs:

                        if (bgCard.getVisibility() == View.INVISIBLE){

                            if (colorCard.getVisibility() == View.VISIBLE){
                                hideView(colorCard);
                                showView(bgCard);
                            } else if (sizeCard.getVisibility() == View.VISIBLE){
                                hideView(sizeCard);
                                showView(bgCard);
                            }  else if (framesCard.getVisibility() == View.VISIBLE){
                                hideView(framesCard);
                                showView(bgCard);
                            } else if (borderCard.getVisibility() == View.VISIBLE){
                                hideView(borderCard);
                                showView(bgCard);
                            } else if (effectsCard.getVisibility() == View.VISIBLE){
                                hideView(effectsCard);
                                showView(bgCard);
                            } else if (stickersCard.getVisibility() == View.VISIBLE){
                                hideView(stickersCard);
                                showView(bgCard);
                            } else {
                                showView(bgCard);
                            }


                        } else{
                            hideView(bgCard);
                        }

                        break;

                    case R.id.tab_colz_collage:

                        if (framesCard.getVisibility() == View.INVISIBLE){

                            if (colorCard.getVisibility() == View.VISIBLE){
                                hideView(colorCard);
                                showView(framesCard);
                            } else if (bgCard.getVisibility() == View.VISIBLE){
                                hideView(bgCard);
                                showView(framesCard);
                            }  else if (sizeCard.getVisibility() == View.VISIBLE){
                                hideView(sizeCard);
                                showView(framesCard);
                            } else if (borderCard.getVisibility() == View.VISIBLE){
                                hideView(borderCard);
                                showView(framesCard);
                            } else if (effectsCard.getVisibility() == View.VISIBLE){
                                hideView(effectsCard);
                                showView(framesCard);
                            } else if (stickersCard.getVisibility() == View.VISIBLE){
                                hideView(stickersCard);
                                showView(framesCard);
                            } else {
                                showView(framesCard);
                            }


                        } else{
                            hideView(framesCard);
                        }

                        break;

                    case R.id.tab_colz_borders:

                        if (borderCard.getVisibility() == View.INVISIBLE){

                            if (colorCard.getVisibility() == View.VISIBLE){
                                hideView(colorCard);
                                showView(borderCard);
                            } else if (bgCard.getVisibility() == View.VISIBLE){
                                hideView(bgCard);
                                showView(borderCard);
                            }  else if (sizeCard.getVisibility() == View.VISIBLE){
                                hideView(sizeCard);
                                showView(borderCard);
                            } else if (framesCard.getVisibility() == View.VISIBLE){
                                hideView(framesCard);
                                showView(borderCard);
                            } else if (effectsCard.getVisibility() == View.VISIBLE){
                                hideView(effectsCard);
                                showView(borderCard);
                            } else if (stickersCard.getVisibility() == View.VISIBLE){
                                hideView(stickersCard);
                                showView(borderCard);
                            } else {
                                showView(borderCard);
                            }


                        } else{
                            hideView(borderCard);
                        }

                        break;

                    case R.id.tab_colz_effects:

                        if (effectsCard.getVisibility() == View.INVISIBLE){

                            if (colorCard.getVisibility() == View.VISIBLE){
                                hideView(colorCard);
                                showView(effectsCard);
                            } else if (bgCard.getVisibility() == View.VISIBLE){
                                hideView(bgCard);
                                showView(effectsCard);
                            }  else if (framesCard.getVisibility() == View.VISIBLE){
                                hideView(framesCard);
                                showView(effectsCard);
                            } else if (borderCard.getVisibility() == View.VISIBLE){
                                hideView(borderCard);
                                showView(effectsCard);
                            } else if (sizeCard.getVisibility() == View.VISIBLE){
                                hideView(sizeCard);
                                showView(effectsCard);
                            } else if (stickersCard.getVisibility() == View.VISIBLE){
                                hideView(stickersCard);
                                showView(effectsCard);
                            } else {
                                showView(effectsCard);
                            }


                        } else{
                            hideView(effectsCard);
                        }

                        break;



                    // Unlike the stickers tab, this chain also closes the variants card before
                    // opening the text screen.
                    case R.id.tab_colz_text:

                        if (colorCard.getVisibility() == View.VISIBLE){
                            hideView(colorCard);
                            deselectSticker();
                            openMyText();

                        } else if (sizeCard.getVisibility() == View.VISIBLE) {
                            hideView(sizeCard);
                            deselectSticker();
                            openMyText();
                        } else if (bgCard.getVisibility() == View.VISIBLE) {
                            hideView(bgCard);
                            deselectSticker();
                            openMyText();
                        }else if (framesCard.getVisibility() == View.VISIBLE) {
                            hideView(framesCard);
                            deselectSticker();
                            openMyText();
                        } else if (borderCard.getVisibility() == View.VISIBLE) {
                            hideView(borderCard);
                            deselectSticker();
                            openMyText();
                        } else if (effectsCard.getVisibility() == View.VISIBLE) {
                            hideView(effectsCard);
                            deselectSticker();
                            openMyText();
                        } else if (stickersCard.getVisibility() == View.VISIBLE) {
                            hideView(stickersCard);
                            deselectSticker();
                            openMyText();
                        } else{
                            deselectSticker();
                            openMyText();
                        }

                        break;
                }

            }
        });

        // Sizing waits for the first layout pass, because bottomLayout has no measured height
        // before then.
        mainLayout1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int bottomBarSize = bottomLayout.getMeasuredHeight();
                // The collage is a square as large as the smaller of the screen width and the
                // height left above the bottom bar. Example: a 1080 x 2340 screen with a 400 px
                // bar gives min(1080, 1940) = 1080, a left margin of (1080 - 1080) / 3 = 0 and a
                // top margin of (2340 - 1080) / 10 = 126.
                int size = minSize(displayMetrics.widthPixels, displayMetrics.heightPixels - bottomBarSize);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(size, size);
                layoutParams.setMargins((displayMetrics.widthPixels - size) / 3, (displayMetrics.heightPixels - size) / 10, 0, 0);
                mainLayout.setLayoutParams(layoutParams);

                // exitDialog is built here, once the window exists, and later filled by
                // showLoadingDialog; it closes on back but not on an outside tap.
                exitDialog = new Dialog(MainCollageWorkActivity.this);
                exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                exitDialog.setCancelable(true);
                exitDialog.setCanceledOnTouchOutside(false);

                // Starts loading a rewarded ad early so one may be ready when a locked layout is
                // tapped.
                if (!BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded())
                    BeautifyApplication.getInstance().getAdsManager().loadRewardedAd();

            }
        });
        // Both top buttons only store their action and start the bounce; the work happens in
        // onAnimationEnd, so it waits for the bounce to finish. Clearing the other button's
        // animation keeps the shared animation on one button at a time.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonDone.clearAnimation();
                MainCollageWorkActivity.this.pendingAction = idExit;
                imageButton.startAnimation(bounceAnimation);
            }
        });
        imageButtonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButton.clearAnimation();
                MainCollageWorkActivity.this.pendingAction = idSaving;
                imageButtonDone.startAnimation(bounceAnimation);
            }
        });
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // pendingAction starts at 0, which matches neither case, and the last button
                // pressed decides what runs.
                switch (MainCollageWorkActivity.this.pendingAction) {

                    case idExit:
                        showExitDialog();
                        break;
                    case idSaving:
                        // A new task is created for each save, since an AsyncTask instance can
                        // execute only once.
                        new SaveCollageTask().execute();
                        break;
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Decoding color_effect and filtering it 21 times happen off the UI thread; the adapter is
        // attached in onPostExecute on the UI thread, so the effects list stays empty until then.
        new AsyncTask<String, String, String>() {

            @Override
            protected String doInBackground(String... params) {

                colorEffectBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.color_effect);
                createEffectPreviews(colorEffectBitmap);
                effectsAdapter = new EffectPickerAdapter(MainCollageWorkActivity.this, effectPreviews, EditorState.ItemCategory.EFFECTS);
                return null;
            }

            @Override
            protected void onPostExecute(String string) {
                super.onPostExecute(string);

                colorEffectsView.setAdapter(effectsAdapter);

            }
        }.execute();


        seekBar.setOnColorSeekbarChangeListener(new ColorPickerSeekBar.ColorChangeListener() {
            @Override
            public void onColorChanged(SeekBar seekBar, int color, boolean fromUser) {
                if (colorTouched == true) {
                    // The chosen color is kept in EditorState.backgroundColor, which
                    // onBackgroundSelected also reads when the "no background" entry is picked.
                    EditorState.backgroundColor = color;
                    // Repaints the fragment container at once, so currentFragment must already
                    // exist when the user drags the bar.
                    currentFragment.container.setBackgroundColor(EditorState.backgroundColor);
                    currentFragment.container.invalidate();
                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                colorTouched = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Corner radius runs 0 to 100; each change is copied into both EditorState and the
        // ZoomableRelativeLayout static, with no redraw requested here.
        seekBarCorner.setMax(100);
        seekBarCorner.setProgress(EditorState.cornerRadius);
        seekBarCorner.setProgress(EditorState.cornerRadius);
        seekBarCorner.setOnProgressChangeListener(new DiscreteSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                EditorState.cornerRadius = value;
                ZoomableRelativeLayout.cornerRadius = value;

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        // Border size runs 0 to 100 and starts from EditorState.borderSize.
        seekBarSize.setMax(100);
        seekBarSize.setProgress(10);
        seekBarSize.setProgress(EditorState.borderSize);
        seekBarSize.setOnProgressChangeListener(new DiscreteSeekBar.ProgressListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {

                // The margin is half the size in integer division, never below 1. Example: 7 gives
                // 3, 2 gives 1, and 0 gives 0, which is raised to 1; applyMargins then asks the
                // fragment to apply the new margin.
                EditorState.borderSize = seekBar.getProgress();
                EditorState.cellMargin = EditorState.borderSize / 2;
                if (EditorState.cellMargin <= 1) {
                    EditorState.cellMargin = 1;
                }
                currentFragment.applyMargins();

            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

        // Draws a stored overlay again when overlayResId is nonzero, the value onOverlaySelected
        // uses for an overlay choice.
        if (EditorState.overlayResId != 0) {
            effectImage.setImageResource(EditorState.overlayResId);
        }

        // Tapping the collage background hides sticker handles and clears the selection.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (stickerView != null) {
                    stickerView.setHandlesVisible(false);
                    stickerView.clearSelection();
                }

            }
        });



        // Most callbacks record the touched sticker as selectedSticker and let
        // updateStickerVisibility choose the panel, so the variants card follows whichever sticker
        // was handled last.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker) {
                selectedSticker = sticker;

                updateStickerVisibility(sticker);


            }

            @Override
            public void onStickerDuplicated(Sticker sticker) {

                sticker.setType(selectedSticker.getType());
                // A copy takes the type and id of the currently selected sticker, so selectedSticker
                // must be set before any sticker is copied.
                sticker.setTabPosition(selectedSticker.getTabPosition());

            }

            @Override
            public void onStickerDoubleTapped(Sticker sticker) {

                selectedSticker = sticker;

                updateStickerVisibility(sticker);

            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                selectedSticker = sticker;

                updateStickerVisibility(sticker);


            }

            @Override
            public void onStickerZoomFinished(Sticker sticker) {

                selectedSticker = sticker;

                updateStickerVisibility(sticker);


            }

            @Override
            public void onStickerAdded(Sticker sticker) {
                // addedSticker is the sticker added last, and onActivityResult
                // retypes it.
                addedSticker = sticker;

            }

            @Override
            public void onStickerFlipped(Sticker sticker) {


                selectedSticker = sticker;
                updateStickerVisibility(sticker);

            }

            @Override
            public void onStickerDeleted(Sticker sticker) {

                // Only image stickers use the variants card, so only their deletion closes it;
                // selectedSticker is not changed here.
                if (sticker.getType().equals("image")) {
                    if (stickersCard.getVisibility() == View.VISIBLE) {
                        hideView(stickersCard);
                    }


                }

            }

            @Override
            public void onStickerTouchedDown(Sticker sticker) {

            }

        });

        // Tapping the fragment area deselects stickers and closes the variants card, running the
        // exit animation directly instead of through hideView.
        this.findViewById(R.id.fragment_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (stickerView != null) {
                    stickerView.setHandlesVisible(false);
                    stickerView.clearSelection();

                    if (stickersCard.getVisibility() == View.VISIBLE) {
                        stickersCard.startAnimation(exitAnimation);
                        stickersCard.setVisibility(View.INVISIBLE);
                    }
                }

            }

        });


    }

    /**
     * The result arrives in onActivityResult under requestTextCode.
     */
    private void openMyText(){
        startActivityForResult(new Intent(this, MyTextActivity.class), requestTextCode);
    }

    /**
     * The result arrives in onActivityResult under requestStickerCode.
     */
    private void openMyStickers(){
        startActivityForResult(new Intent(this, MyStickersActivity.class), requestStickerCode);
    }

    /**
     * Static and null-checked so it can run before onCreate has found the sticker view.
     */
    public static void deselectSticker(){
        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();

        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, after hiding sticker handles
     * so they do not appear in the image. Example: a 1080 x 1080 view needs 1080 * 1080 * 4 =
     * 4,665,600 bytes. A view with zero width or height makes createBitmap throw; that is caught
     * and logged, and null is returned.
     */
    public Bitmap captureView(View view) {
        View screenView = view;

        deselectSticker();

        Bitmap bitmap = null;
        try {
            if (screenView != null) {
                bitmap = Bitmap.createBitmap(screenView.getWidth(), screenView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                screenView.draw(canvas);
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }

        // Requests a collection after the large allocation; the system may ignore the request.
        System.gc();
        return bitmap;
    }

    /**
     * INVISIBLE keeps the card's space in the layout, and the visibility checks elsewhere rely on
     * this value.
     */
    private void hideView(View view) {
        view.startAnimation(exitAnimation);
        view.setVisibility(View.INVISIBLE);
    }

    public int minSize(int i, int i2) {
        return Math.min(i, i2);
    }

    /**
     * Builds a CollageImageFragment whose arguments are the launching intent's extras plus
     * "layout" (the layout for framesType and selectedLayoutIndex) and "tab" (the frame count),
     * tags it with the count, "f" and the 1-based position, commits it into fragment_layout,
     * removes the previous fragment by its tag, and makes the new one currentFragment.
     */
    void loadFragment(boolean replace) {
        FragmentManager fragmentManager = getFragmentManager();
        Bundle bundle = getIntent().getExtras();
        CollageImageFragment galleryFragment = new CollageImageFragment();
        String type;
        switch (framesType) {
            case SINGLEFRAMES:
                layoutIds = SareeImages.singleFrames;
                bundle.putInt("layout", singleLayouts[selectedLayoutIndex]);
                bundle.putInt("tab", 1);
                // Example tag: single frames at position 0 gives "1f1"; four frames at position 2
                // gives "4f3".
                type = "1f" + (selectedLayoutIndex + 1);

                break;
            case TWOFRAMES:
                layoutIds = SareeImages.doubleFrames;
                bundle.putInt("layout", twoFrameLayouts[selectedLayoutIndex]);
                type = "2f" + (selectedLayoutIndex + 1);
                bundle.putInt("tab", 2);

                break;
            case THREEFRAMES:
                layoutIds = SareeImages.tripleFrames;
                bundle.putInt("layout", threeFrameLayouts[selectedLayoutIndex]);
                bundle.putInt("tab", 3);

                type = "3f" + (selectedLayoutIndex + 1);

                break;
            case FOURFRAMES:
                layoutIds = SareeImages.fourFrames;
                bundle.putInt("layout", fourFrameLayouts[selectedLayoutIndex]);
                bundle.putInt("tab", 4);

                type = "4f" + (selectedLayoutIndex + 1);

                break;
            case FIVEFRAMES:
                layoutIds = SareeImages.fiveFrames;
                bundle.putInt("layout", fiveFrameLayouts[selectedLayoutIndex]);
                bundle.putInt("tab", 5);

                type = "5f" + (selectedLayoutIndex + 1);

                break;
            case SIXFRAMES:
                layoutIds = SareeImages.sixFrames;
                bundle.putInt("layout", sixFrameLayouts[selectedLayoutIndex]);
                bundle.putInt("tab", 6);

                type = "6f" + (selectedLayoutIndex + 1);

                break;
            // Any other FrameCount value gets a tag but no layout or tab argument.
            default:
                type = "2f1";
                break;
        }


        galleryFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        try {

            // replace when swapping layouts, add for the first fragment into the empty container.
            if (replace) {
                fragmentTransaction.replace(R.id.fragment_layout, galleryFragment, type);
            } else {
                fragmentTransaction.add(R.id.fragment_layout, galleryFragment, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Committed in finally so the transaction is still committed if add or replace threw.
            fragmentTransaction.commit();
        }

        // Removes the previously shown collage fragment.
        if (currentFragment != null) {


            // currentFragment is cleared before removal so nothing reaches the outgoing fragment
            // through it; its tag is used to find it in the manager.
            String tag = currentFragment.getTag();
            currentFragment = null;
            FragmentTransaction fragmentTransaction1 = fragmentManager.beginTransaction();
            try {
                Fragment frag = fragmentManager.findFragmentByTag(tag);
                if (frag != null) {
                    fragmentTransaction1.remove(frag);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                fragmentTransaction1.commit();
                fragmentManager.popBackStack();
            }
        }


        // commit only schedules the transaction on the main thread, so frameCount is set here
        // before the fragment's lifecycle runs.
        galleryFragment.frameCount = framesType;
        currentFragment = galleryFragment;
        System.gc();
    }

    // Collects the layout positions of the current frame count that are not yet unlocked.
    public void filterLockedItems(){

        // Cleared first so calling again after an unlock rebuilds the list without duplicates; the
        // scan matches the one in onCreate.
        lockedItems.clear();
        switch (framesType){

            case SINGLEFRAMES:

                unlockedKeys = prefs.getString("single", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (int i = 0; i < singleLockIds.length; i++) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        // A string match means the position is unlocked and stays out of the list.
                        if (singleLockIds[i].toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(singleLockIds[i]);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case TWOFRAMES:

                unlockedKeys = prefs.getString("double", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (int i = 0; i < twoLockIds.length; i++) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (twoLockIds[i].toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(twoLockIds[i]);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case THREEFRAMES:

                unlockedKeys = prefs.getString("triple", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (int i = 0; i < threeLockIds.length; i++) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (threeLockIds[i].toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(threeLockIds[i]);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case FOURFRAMES:

                unlockedKeys = prefs.getString("fourth", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (int i = 0; i < fourLockIds.length; i++) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (fourLockIds[i].toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(fourLockIds[i]);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case FIVEFRAMES:

                unlockedKeys = prefs.getString("fifth", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (int i = 0; i < fiveLockIds.length; i++) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (fiveLockIds[i].toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }
                    }

                    if (!foundLocked) {
                        lockedItems.add(fiveLockIds[i]);
                    } else {
                        foundLocked = false;
                    }

                }

                break;

            case SIXFRAMES:

                unlockedKeys = prefs.getString("sixth", "0");
                unlockedList = Arrays.asList(unlockedKeys.split(","));

                for (int i = 0; i < sixLockIds.length; i++) {

                    for (int j = 0; j < unlockedList.size(); j++) {

                        if (sixLockIds[i].toString().equals(unlockedList.get(j))) {
                            foundLocked = true;
                            break;
                        }

                    }

                    if (!foundLocked) {
                        lockedItems.add(sixLockIds[i]);
                    } else {
                        foundLocked = false;
                    }

                }
                break;
        }

    }

    /**
     * Builds 21 effect previews from bitmap, each with a 2 px white outline, and appends them to
     * effectPreviews, which feeds the effects list.
     */
    private void createEffectPreviews(Bitmap bitmap) {
        Bitmap filtered, preview;
        final int STROKE_WIDTH = 2;

        // Effects 1 to 21, so preview j sits at index j - 1, the offset onEffectSelected undoes
        // with its +1.
        for (int j = 1; j <= 21; j++) {
            filtered = ColorEffects.apply(j, bitmap);
            // A separate canvas bitmap is needed because the white outline is drawn on top of the
            // filtered image.
            preview = Bitmap.createBitmap(filtered.getWidth(), filtered.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(preview);
            Paint paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            paint.setColor(Color.WHITE);

            canvas.drawBitmap(filtered, 0, 0, null);
            // A stroke is centered on the rectangle's edges, so about half of the 2 px outline
            // falls inside the bitmap.
            canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            effectPreviews.add(preview);
        }
    }

    /**
     * Closes the offer, registers CollageAdCallback for the reward, and shows the ad if one is
     * loaded; otherwise it shows the loading view in exitDialog. Failures are printed rather than
     * thrown.
     */
    private void onRewardedUnlockClick(View view){
        try {
            videoPending = false;
            videoDialog.dismiss();
            BeautifyApplication.getInstance().getAdsManager().setRewardListener(new CollageAdCallback(MainCollageWorkActivity.this));
            if (BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
            } else {
                showLoadingDialog();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only dismisses the offer; the layout stays locked and the current collage is unchanged.
     */
    private void onRewardedCancelClick(View view){
        try {
            videoDialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Offers a rewarded ad to unlock a layout, only when the network is available; without it a
     * toast is shown and no dialog opens. The dialog's two buttons go to onRewardedUnlockClick and
     * onRewardedCancelClick.
     */
    public void showUnlockDialog() {

        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

            videoDialog = new Dialog(this);
            videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            videoDialog.setContentView(R.layout.video_alert1);
            Window window = videoDialog.getWindow();
            // WRAP_CONTENT with a transparent window background leaves only the video_alert1
            // content visible.
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            Button buttonVideo = videoDialog.findViewById(R.id.videoButton);
            Button buttonCancelVideo = videoDialog.findViewById(R.id.videoCancelButton);

            buttonVideo.setOnClickListener(this::onRewardedUnlockClick);
            buttonCancelVideo.setOnClickListener(this::onRewardedCancelClick);

            videoDialog.show();

        } else {

            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Asks before leaving; OK resets the shared editor values through resetCollageState and then
     * finishes, while CANCEL does nothing.
     */
    private void showExitDialog() {

        new CustomAlertDialog.Builder(this)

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

                        resetCollageState();
                        MainCollageWorkActivity.this.finish();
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
     * Close button of the loading view; it dismisses exitDialog only when it is showing.
     */
    private void onExitDialogCloseClick(View view){
        try {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills exitDialog with the load_video view at 90 percent of the screen width. Example: a 1080
     * px wide screen gives (int) (1080 * 0.90) = 972 px. exitDialog must already exist from the
     * first layout pass; if it does not, the exception is caught and printed.
     */
    private void showLoadingDialog() {

        try {
            int width = getResources().getDisplayMetrics().widthPixels;

            if (exitDialog.getWindow() != null) {
                exitDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                // On API 30 or higher the status bars of the activity window are hidden through
                // its insets controller; on older versions the dialog window gets the fullscreen
                // flag.
                if (VersionUtils.isApi30OrHigher()) {
                    final WindowInsetsController insetsController = getWindow()
                            .getInsetsController();

                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            View view = getLayoutInflater().inflate(R.layout.load_video, null, false);
            exitDialog.setContentView(view);
            FrameLayout frameLayout = view.findViewById(R.id.close_dialog_frame_layout);
            frameLayout.setOnClickListener(this::onExitDialogCloseClick);

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            // Starts from the window's current attributes so only width and gravity change.
            wlp.copyFrom(exitDialog.getWindow().getAttributes());
            wlp.width = (int) (width * 0.90f);
            wlp.gravity = Gravity.CENTER;

            exitDialog.getWindow().setAttributes(wlp);

            // Shows the dialog only when it is not already showing and the activity is not
            // finishing.
            if (exitDialog != null && !exitDialog.isShowing() && !isFinishing())
                exitDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counterpart of hideView, using the shared enter animation.
     */
    private void showView(View view) {
        view.startAnimation(enterAnimation);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the collage: the view is drawn into a bitmap on the UI thread in onPreExecute, written
     * through ImageSaver on a worker thread, and on success shared after an interstitial ad.
     */
    private class SaveCollageTask extends AsyncTask<String, String, Uri> {

        private Bitmap bitmap;
        private long timestamp;

        @Override
        protected void onPreExecute() {
            try {
                saveLoadingDialog.showLoading();
                mainLayout.invalidate();
                // Capture happens here on the UI thread, where view drawing belongs;
                // doInBackground only writes the finished bitmap.
                bitmap = captureView(mainLayout);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected Uri doInBackground(String... strings) {
            // Stored in a field so onPostExecute can build the file name from the same value.
            timestamp = System.currentTimeMillis();
            Uri uriPath = ImageSaver.saveImage(MainCollageWorkActivity.this.getApplicationContext(), bitmap, timestamp, getString(R.string.beauty_collage));
            if (bitmap != null) {
                // Recycled right after saving to release the large capture buffer early.
                bitmap.recycle();
                bitmap = null;
            }
            return uriPath;
        }

        @Override
        protected void onPostExecute(final Uri uri) {

            try {
                saveLoadingDialog.dismissLoading();
                // A null URI means saving failed; the spinner is dismissed but nothing is shared.
                if (uri != null) {
                    final ParcelableRecord record = new ParcelableRecord();
                    record.setUri(uri.toString());
                    record.setName(timestamp + ".jpg");
                    // parseId reads the trailing number of a content URI; a non-numeric ending
                    // throws, and the catch below handles it.
                    record.setId(ContentUris.parseId(uri));

                    // The share screen opens from the ad's callback, so it follows the
                    // interstitial step.
                    BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(() -> shareMedia(record), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Passes the saved record as the "media_object" parcelable, with "isFromCreations" set to
         * false.
         */
        private void shareMedia(final ParcelableRecord record) {
            try {
                Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                final Bundle bundle = new Bundle();
                bundle.putParcelable("media_object", record);
                intent.putExtras(bundle);
                intent.putExtra("isFromCreations", false);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists frame layout thumbnails as square cards a fifth of the screen width wide. Example: on
     * a 1080 px wide screen each card is 216 x 216. Locked positions show a lock icon and open the
     * unlock dialog on click; the others reload the collage.
     */
    class CollageAdapter extends RecyclerView.Adapter<CollageAdapter.CollageViewHolder> {

        private final int[] items;
        private final Animation bounceAnimation;
        private final DisplayMetrics displayMetrics;
        private final Context context;

        /**
         * Keeps the array it was given, so later reassignments of the activity's layoutIds do not
         * reach this adapter.
         */
        CollageAdapter(Context context, int[] layoutIds) {
            this.items = layoutIds;
            this.context = context;
            this.bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public void onBindViewHolder(CollageViewHolder holder, final int position) {

            // Clears a bounce left on a recycled card before it is bound to a new position.
            holder.itemCard.clearAnimation();

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels / 5, displayMetrics.widthPixels / 5);
            holder.itemCard.setLayoutParams(params);

            holder.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.itemImage.setImageResource(items[position]);
            // Every thumbnail gets the same fixed tint.
            holder.itemImage.setColorFilter(Color.parseColor("#ca4662"));

            // position is boxed to Integer here, and contains compares values, so an int position
            // matches the Integer entries of lockedItems.
            if (lockedItems.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }

            holder.itemCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the lock check so it holds the clicked position whichever
                    // branch runs.
                    MainCollageWorkActivity.this.clickedPosition = position;

                    holder.itemCard.clearAnimation();
                    holder.itemCard.startAnimation(bounceAnimation);
                    // Set on both branches, so the locked path also has the chosen position in
                    // selectedLayoutIndex.
                    selectedLayoutIndex = position;

                    if (lockedItems.contains(position)) {

                        showUnlockDialog();

                    } else {
                        startCollageLoad();
                    }


                }
            });


        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated against the parent with attachToRoot false; the RecyclerView attaches the
            // view itself.
            View layoutView = LayoutInflater.from(context).inflate(R.layout.collage_view_item, parent, false);
            return new CollageViewHolder(layoutView);
        }

        /**
         * Holds the thumbnail image, the lock icon and the card that onBindViewHolder sizes and
         * makes clickable.
         */
        class CollageViewHolder extends RecyclerView.ViewHolder {

            private final ImageView itemImage;
            private final ImageView lockIcon;
            private final CardView itemCard;


            CollageViewHolder(View itemView) {
                super(itemView);

                itemImage = itemView.findViewById(R.id.colz_item_iv);
                lockIcon = itemView.findViewById(R.id.lock);
                itemCard = itemView.findViewById(R.id.colz_item_card);


            }
        }
    }
}
