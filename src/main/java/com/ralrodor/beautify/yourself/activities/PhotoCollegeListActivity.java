/*
 * Lists collage frames in six grids, one per frame count, and sends a tap on an open frame to
 * PhotoPickerActivity with the frame count, the position in the grid and a tab index. Some
 * positions in each grid are locked. onCreate and the refresh methods compare a fixed option array
 * with a comma-separated string in the "collagerewarded" preferences, and the options that find no
 * match become the locked list that each adapter reads when it binds. Tapping a locked frame
 * records the grid in the static EditorState.frameIndex and the position in selectedImagePos, then
 * offers a rewarded video. When that ad closes with the reward earned, the position is added to
 * the grid's preference string, the grid is rebuilt, and a preview dialog leads on to the picker.
 * A native ad fills a placeholder, reusing the application's cached ad when AdsManager reports its
 * stored time within four hours and loading a new one otherwise.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attrs.EditorState;
import app.attrs.SareeImages;
import app.attrs.VersionUtils;
import models.NativeAdModel;
import network.NetworkUtils;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.multi_imagepicker.PhotoPickerActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds all screen state; the six inner adapters are non-static, so they read the activity's
 * locked lists and screenWidth and write selectedImagePos, tabPos and frameType when a cell is
 * clicked.
 */
public class PhotoCollegeListActivity extends AppCompatActivity {

    /**
     * Display width in pixels, read in onCreate before any grid is attached; every cell is a
     * quarter of it wide, so a 1080 px screen gives 270 px cells.
     */
    private int screenWidth;
    /**
     * Container for the native ad view; attachAdView empties it before adding, so it holds at most
     * one ad view at a time.
     */
    private FrameLayout adPlaceholder;

    /**
     * selectedImagePos is the grid position of the last tapped cell and is what gets appended to
     * preferences after a reward; tabPos is copied from an adapter only when a locked cell is
     * tapped and is read by the preview's Done button; pendingAction is 0 until a preview button
     * is pressed, then 11 or 12.
     */
    private int selectedImagePos, tabPos, pendingAction;
    /**
     * Preferences file "collagerewarded" with keys "single", "double", "triple", "fourth", "fifth"
     * and "sixth", each holding a comma-separated list of positions unlocked by rewards, read as
     * "0" when the key is absent.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Ad currently shown in adPlaceholder, taken either from the application's cached common ad or
     * from populateNativeAd.
     */
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    /**
     * adContainerView is the inflated ad_unified layout that goes into the placeholder;
     * nativeAdView is the view with id ad inside it, which AdsManager fills.
     */
    private View adContainerView;

    /**
     * Frame count of the grid whose locked cell was last tapped; the preview dialog's Done button
     * passes it to the picker as no_of_frames.
     */
    private EditorState.FrameCount frameType;
    /**
     * videoAlertDialog offers the video and is built anew on each offer; frameDialog previews a
     * just-unlocked frame; loadingDialog is created once in onCreate and shown while the rewarded
     * ad is still loading.
     */
    private Dialog videoAlertDialog;
    private Dialog frameDialog, loadingDialog;
    /**
     * Set true only by the reward callback and reset on every Watch tap; onDismissed unlocks the
     * frame only when it is true, so closing the ad without the reward unlocks nothing.
     */
    private boolean rewardEarned;
    /**
     * One adapter per grid; each binds one SareeImages array and carries the frame-count value and
     * a tab index from 0 to 5 for the picker.
     */
    private SingleFrameAdapter singleAdapter;
    private DoubleFrameAdapter doubleAdapter;
    private TripleFrameAdapter tripleAdapter;
    private FourFrameAdapter fourthAdapter;
    private FiveFrameAdapter fifthAdapter;
    private SixFrameAdapter sixthAdapter;

    private RelativeLayout adLayout;

    /**
     * Raw preference string last read for each grid, for example "0,6,8".
     */
    private String singlePref;
    private String doublePref;
    private String triplePref;
    private String fourthPref;
    private String fifthPref;
    private String sixthPref;

    /**
     * Each grid's preference string split on commas; Arrays.asList gives fixed-size lists backed
     * by the split array, and the code only reads them.
     */
    private List<String> singleSavedList;
    private List<String> doubleSavedList;
    private List<String> tripleSavedList;
    private List<String> fourthSavedList;
    private List<String> fifthSavedList;
    private List<String> sixthSavedList;

    /**
     * Scratch value used by onDismissed to build the extended preference string.
     */
    private String tempPref;

    /**
     * Positions in each grid that start locked; a position stays locked until its number appears
     * as an entry in that grid's preference string. Matching compares decimal strings, so option 5
     * matches the entry "5" but not "05" or " 5".
     */
    private final Integer[] singleOptions = new Integer[]{5, 6, 8, 11};
    private final Integer[] doubleOptions = new Integer[]{4, 7, 8, 10};
    private final Integer[] tripleOptions = new Integer[]{4, 6, 10, 11};
    private final Integer[] fourthOptions = new Integer[]{5, 7, 8, 11};
    private final Integer[] fifthOptions = new Integer[]{5, 7, 9, 11};
    private final Integer[] sixthOptions = new Integer[]{4, 5, 10, 11};

    /**
     * Scratch flags for the matching loops; each loop sets its flag to false again after a match
     * so the next option starts clear, and the flags carry no meaning between runs.
     */
    private boolean singleMatched = false;
    private boolean doubleMatched = false;
    private boolean tripleMatched = false;
    private boolean fourthMatched = false;
    private boolean fifthMatched = false;
    private boolean sixthMatched = false;

    /**
     * Locked positions per grid, meaning the options with no matching saved entry. Adapters call
     * contains(position) on bind and on click, so a list must be rebuilt and its adapter notified
     * whenever the preferences change. The lists are final, so they are cleared and refilled
     * rather than replaced.
     */
    private final ArrayList<Integer> singleSelected = new ArrayList<>();
    private final ArrayList<Integer> doubleSelected = new ArrayList<>();
    private final ArrayList<Integer> tripleSelected = new ArrayList<>();
    private final ArrayList<Integer> fourthSelected = new ArrayList<>();
    private final ArrayList<Integer> fifthSelected = new ArrayList<>();
    private final ArrayList<Integer> sixthSelected = new ArrayList<>();

    private NativeAdModel commonNativeAd;

    /**
     * Sets up the ad first, then creates the adapters, fills the locked lists from preferences and
     * only then attaches the adapters to the grids, so the first cells bound already see the
     * locked lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set on the window before the content view is installed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_college_list);

        adPlaceholder = findViewById(R.id.popup_adplaceholder);

        // Makes the ad area visible; loadNativeAd hides it again when there is no network.
        adLayout = findViewById(R.id.ad_lay);
        if (adLayout.getVisibility() == View.GONE) {
            adLayout.setVisibility(View.VISIBLE);
        }

        // Reuses the native ad the application already holds; when there is none, nativeAd stays
        // null and a new load starts below.
        commonNativeAd = BeautifyApplication.getInstance().getAdsManager().getCommonNativeAd();
        if (commonNativeAd != null) {
            nativeAd = commonNativeAd.getNativeAd();
        }

        if (nativeAd != null) {
            // AdMob
            SharedPreferences preferences = getSharedPreferences("appOpenAd", Context.MODE_PRIVATE);
            // The "appOpenAd" preferences hold adCommonTime, read as 0 when never stored. The
            // cached ad is shown only while AdsManager reports that time within four hours;
            // otherwise it is dropped here and in AdsManager, and a new ad is requested.
            long adTime = preferences.getLong("adCommonTime", 0);
            if (BeautifyApplication.getInstance().getAdsManager().isWithinHours(4, adTime)) {
                // The layout is inflated with no parent because attachAdView adds it to the
                // placeholder itself.
                adContainerView = getLayoutInflater()
                        .inflate(R.layout.ad_unified, null);
                nativeAdView = adContainerView.findViewById(R.id.ad);
                attachAdView(adContainerView, adPlaceholder);
            } else {
                nativeAd = null;
                BeautifyApplication.getInstance().getAdsManager().clearCommonNativeAd();
                loadNativeAd();
            }
        } else {
            loadNativeAd();
        }

        // Each adapter gets its frame array, its frame-count value and a tab index from 0 to 5
        // that the picker receives as my_tab_pos, while the clicks store 1 to 6 in
        // EditorState.frameIndex for the same grids.
        singleAdapter = new SingleFrameAdapter(SareeImages.singleFrames, EditorState.FrameCount.SINGLEFRAMES, 0);
        doubleAdapter = new DoubleFrameAdapter(SareeImages.doubleFrames, EditorState.FrameCount.TWOFRAMES, 1);
        tripleAdapter = new TripleFrameAdapter(SareeImages.tripleFrames, EditorState.FrameCount.THREEFRAMES, 2);
        fourthAdapter = new FourFrameAdapter(SareeImages.fourFrames, EditorState.FrameCount.FOURFRAMES, 3);
        fifthAdapter = new FiveFrameAdapter(SareeImages.fiveFrames, EditorState.FrameCount.FIVEFRAMES, 4);
        sixthAdapter = new SixFrameAdapter(SareeImages.sixFrames, EditorState.FrameCount.SIXFRAMES, 5);

        //implement reward ad
        prefs = getApplicationContext().getSharedPreferences("collagerewarded", MODE_PRIVATE);
        // One editor is kept for the activity's whole lifetime and reused by onDismissed for every
        // unlock.
        prefsEditor = prefs.edit();

        // Falls back to "0" when nothing is saved; "0" matches none of the option arrays, so on
        // first use every option in every grid is locked.
        singlePref = prefs.getString("single", "0"); //saved content from storage
        singleSavedList = Arrays.asList(singlePref.split(","));

        doublePref = prefs.getString("double", "0"); //saved content from storage
        doubleSavedList = Arrays.asList(doublePref.split(","));

        triplePref = prefs.getString("triple", "0"); //saved content from storage
        tripleSavedList = Arrays.asList(triplePref.split(","));

        fourthPref = prefs.getString("fourth", "0"); //saved content from storage
        fourthSavedList = Arrays.asList(fourthPref.split(","));

        fifthPref = prefs.getString("fifth", "0"); //saved content from storage
        fifthSavedList = Arrays.asList(fifthPref.split(","));

        sixthPref = prefs.getString("sixth", "0"); //saved content from storage
        sixthSavedList = Arrays.asList(sixthPref.split(","));


        // create a different array of non-matched elements for comparison of next operations

        for (int i = 0; i < singleOptions.length; i++) {
            // Example for the single grid: the saved string "0,5" splits into ["0","5"], option 5
            // matches and 6, 8 and 11 do not, so singleSelected becomes [6, 8, 11]. With only "0"
            // saved, all of 5, 6, 8 and 11 stay locked.
            for (int j = 0; j < singleSavedList.size(); j++) {
                if (singleOptions[i].toString().equals(singleSavedList.get(j))) {
                    singleMatched = true;
                    break;
                }
            }
            if (!singleMatched) {
                singleSelected.add(singleOptions[i]); //creation of new array with un-matched elements
            } else {
                singleMatched = false;
            }
        }

        // Same matching for the two-frame grid with key "double" and options 4, 7, 8 and 10; for
        // example the saved string "0,7" leaves [4, 8, 10] locked.
        for (int i = 0; i < doubleOptions.length; i++) {
            for (int j = 0; j < doubleSavedList.size(); j++) {
                if (doubleOptions[i].toString().equals(doubleSavedList.get(j))) {
                    doubleMatched = true;
                    break;
                }
            }
            if (!doubleMatched)
                doubleSelected.add(doubleOptions[i]); //creation of new array with un-matched elements
            else {
                doubleMatched = false;
            }
        }

        // Three-frame grid, key "triple", options 4, 6, 10 and 11.
        for (int i = 0; i < tripleOptions.length; i++) {
            for (int j = 0; j < tripleSavedList.size(); j++) {
                if (tripleOptions[i].toString().equals(tripleSavedList.get(j))) {
                    tripleMatched = true;
                    break;
                }
            }
            if (!tripleMatched)
                tripleSelected.add(tripleOptions[i]); //creation of new array with un-matched elements
            else {
                tripleMatched = false;
            }
        }

        // Four-frame grid, key "fourth", options 5, 7, 8 and 11.
        for (int i = 0; i < fourthOptions.length; i++) {
            for (int j = 0; j < fourthSavedList.size(); j++) {
                if (fourthOptions[i].toString().equals(fourthSavedList.get(j))) {
                    fourthMatched = true;
                    break;
                }
            }
            if (!fourthMatched)
                fourthSelected.add(fourthOptions[i]); //creation of new array with un-matched elements
            else {
                fourthMatched = false;
            }
        }

        // Five-frame grid, key "fifth", options 5, 7, 9 and 11.
        for (int i = 0; i < fifthOptions.length; i++) {
            for (int j = 0; j < fifthSavedList.size(); j++) {
                if (fifthOptions[i].toString().equals(fifthSavedList.get(j))) {
                    fifthMatched = true;
                    break;
                }
            }
            if (!fifthMatched)
                fifthSelected.add(fifthOptions[i]); //creation of new array with un-matched elements
            else {
                fifthMatched = false;
            }
        }

        // Six-frame grid, key "sixth", options 4, 5, 10 and 11.
        for (int i = 0; i < sixthOptions.length; i++) {
            for (int j = 0; j < sixthSavedList.size(); j++) {
                if (sixthOptions[i].toString().equals(sixthSavedList.get(j))) {
                    sixthMatched = true;
                    break;
                }
            }
            if (!sixthMatched)
                sixthSelected.add(sixthOptions[i]); //creation of new array with un-matched elements
            else {
                sixthMatched = false;
            }
        }


        // find the screen width
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;

        // A tap on the back arrow only starts the bounce; finish() runs from onAnimationEnd, so
        // the bounce plays out before the activity closes.
        final ImageView backImgView = findViewById(R.id.colz_img_view_back);
        Animation buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        backImgView.setOnClickListener(view -> {
            backImgView.startAnimation(buttonAnimation);
        });

        // The listener belongs to the same Animation instance that the back arrow starts, so its
        // end callback is what closes the screen.
        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Each frame-count group has its own grid, filled by the matching adapter.
        RecyclerView singleFrameRecyclerView = findViewById(R.id.single_recycle);
        RecyclerView doubleFrameRecyclerView = findViewById(R.id.double_recycle);
        RecyclerView tripleFrameRecyclerView = findViewById(R.id.triple_recycle);
        RecyclerView fourthFrameRecyclerView = findViewById(R.id.four_recycle);
        RecyclerView fifthFrameRecyclerView = findViewById(R.id.five_recycle);
        RecyclerView sixthFrameRecyclerView = findViewById(R.id.six_recycle);

        // Four columns match the cell width of screenWidth / 4 that every onBindViewHolder sets.
        singleFrameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        doubleFrameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        tripleFrameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        fourthFrameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        fifthFrameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        sixthFrameRecyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));

        singleFrameRecyclerView.setAdapter(singleAdapter);
        doubleFrameRecyclerView.setAdapter(doubleAdapter);
        tripleFrameRecyclerView.setAdapter(tripleAdapter);
        fourthFrameRecyclerView.setAdapter(fourthAdapter);
        fifthFrameRecyclerView.setAdapter(fifthAdapter);
        sixthFrameRecyclerView.setAdapter(sixthAdapter);

        // With nested scrolling disabled, the grids do not take part in nested scrolling with any
        // scrolling parent around them.
        singleFrameRecyclerView.setNestedScrollingEnabled(false);
        doubleFrameRecyclerView.setNestedScrollingEnabled(false);
        tripleFrameRecyclerView.setNestedScrollingEnabled(false);
        fourthFrameRecyclerView.setNestedScrollingEnabled(false);
        fifthFrameRecyclerView.setNestedScrollingEnabled(false);
        sixthFrameRecyclerView.setNestedScrollingEnabled(false);

        // Created once here and reused; showLoadingDialog sets its content and size each time it
        // shows it. Being cancelable, it closes on the back key, but a touch outside does not
        // close it.
        loadingDialog = new Dialog(PhotoCollegeListActivity.this);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Starts a rewarded ad loading in advance, so a later Watch tap can often show it at once
        // instead of waiting behind the loading dialog.
        if (!BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
            BeautifyApplication.getInstance().getAdsManager().loadRewardedAd();
        }
    }

    /**
     * Re-reads the preferences only for the grid that EditorState.frameIndex names, the one tapped
     * last, and redraws its lock icons so they follow any change to that key made while this
     * activity was in the background. Any value outside 1 to 6 leaves every grid as it is. This
     * always runs after onCreate, so the adapters exist by then.
     */
    @Override
    protected void onResume() {
        //for refreshing the grids of collage
        switch (EditorState.frameIndex) {
            case 1: {
                refreshSingleSelection();
                singleAdapter.notifyDataSetChanged(); //for updating the lock icon substantially

                break;
            }
            case 2: {
                refreshDoubleSelection();
                doubleAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                break;
            }
            case 3: {
                refreshTripleSelection();
                tripleAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                break;
            }
            case 4: {
                refreshFourthSelection();
                fourthAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                break;
            }
            case 5: {
                refreshFifthSelection();
                fifthAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                break;
            }
            case 6: {
                refreshSixthSelection();
                sixthAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                break;
            }
        }
        super.onResume();
    }

    //after done with reward, refresh app's editor grids
    public void refreshSingleSelection() {
        // Repeats the onCreate matching for key "single": the list is cleared first so entries do
        // not pile up across calls, then each option with no matching saved entry is added back.
        // The caller must notify singleAdapter afterwards for the icons to change.
        singleSelected.clear();
        singlePref = prefs.getString("single", "0"); //saved content from storage
        singleSavedList = Arrays.asList(singlePref.split(","));
        for (int i = 0; i < singleOptions.length; i++) {
            for (int j = 0; j < singleSavedList.size(); j++) {
                if (singleOptions[i].toString().equals(singleSavedList.get(j))) {
                    singleMatched = true;
                    break;
                }
            }
            if (!singleMatched)
                singleSelected.add(singleOptions[i]); //creation of new array with un-matched elements
            else {
                singleMatched = false;
            }
        }
    }

    /**
     * Rebuilds doubleSelected from key "double" in the same way; doubleAdapter must be notified
     * afterwards.
     */
    public void refreshDoubleSelection() {
        doubleSelected.clear();
        doublePref = prefs.getString("double", "0"); //saved content from storage
        doubleSavedList = Arrays.asList(doublePref.split(","));
        for (int i = 0; i < doubleOptions.length; i++) {
            for (int j = 0; j < doubleSavedList.size(); j++) {
                if (doubleOptions[i].toString().equals(doubleSavedList.get(j))) {
                    doubleMatched = true;
                    break;
                }
            }
            if (!doubleMatched)
                doubleSelected.add(doubleOptions[i]); //creation of new array with un-matched elements
            else {
                doubleMatched = false;
            }
        }
    }

    /**
     * Rebuilds tripleSelected from key "triple" in the same way; tripleAdapter must be notified
     * afterwards.
     */
    public void refreshTripleSelection() {
        tripleSelected.clear();
        triplePref = prefs.getString("triple", "0"); //saved content from storage
        tripleSavedList = Arrays.asList(triplePref.split(","));
        for (int i = 0; i < tripleOptions.length; i++) {
            for (int j = 0; j < tripleSavedList.size(); j++) {
                if (tripleOptions[i].toString().equals(tripleSavedList.get(j))) {
                    tripleMatched = true;
                    break;
                }
            }
            if (!tripleMatched)
                tripleSelected.add(tripleOptions[i]); //creation of new array with un-matched elements
            else {
                tripleMatched = false;
            }
        }
    }

    /**
     * Rebuilds fourthSelected from key "fourth" in the same way; fourthAdapter must be notified
     * afterwards.
     */
    public void refreshFourthSelection() {
        fourthSelected.clear();
        fourthPref = prefs.getString("fourth", "0"); //saved content from storage
        fourthSavedList = Arrays.asList(fourthPref.split(","));
        for (int i = 0; i < fourthOptions.length; i++) {
            for (int j = 0; j < fourthSavedList.size(); j++) {
                if (fourthOptions[i].toString().equals(fourthSavedList.get(j))) {
                    fourthMatched = true;
                    break;
                }
            }
            if (!fourthMatched)
                fourthSelected.add(fourthOptions[i]); //creation of new array with un-matched elements
            else {
                fourthMatched = false;
            }
        }
    }

    /**
     * Rebuilds fifthSelected from key "fifth" in the same way; fifthAdapter must be notified
     * afterwards.
     */
    public void refreshFifthSelection() {
        fifthSelected.clear();
        fifthPref = prefs.getString("fifth", "0"); //saved content from storage
        fifthSavedList = Arrays.asList(fifthPref.split(","));
        for (int i = 0; i < fifthOptions.length; i++) {
            for (int j = 0; j < fifthSavedList.size(); j++) {
                if (fifthOptions[i].toString().equals(fifthSavedList.get(j))) {
                    fifthMatched = true;
                    break;
                }
            }
            if (!fifthMatched)
                fifthSelected.add(fifthOptions[i]); //creation of new array with un-matched elements
            else {
                fifthMatched = false;
            }
        }
    }

    /**
     * Rebuilds sixthSelected from key "sixth" in the same way; sixthAdapter must be notified
     * afterwards.
     */
    public void refreshSixthSelection() {
        sixthSelected.clear();
        sixthPref = prefs.getString("sixth", "0"); //saved content from storage
        sixthSavedList = Arrays.asList(sixthPref.split(","));
        for (int i = 0; i < sixthOptions.length; i++) {
            for (int j = 0; j < sixthSavedList.size(); j++) {
                if (sixthOptions[i].toString().equals(sixthSavedList.get(j))) {
                    sixthMatched = true;
                    break;
                }
            }
            if (!sixthMatched)
                sixthSelected.add(sixthOptions[i]); //creation of new array with un-matched elements
            else {
                sixthMatched = false;
            }
        }
    }

    /**
     * Grid adapter for single-frame collages, with one cell per entry of frameIds and a lock shown
     * when the position is in singleSelected. A click stores frameIndex 1 and the position. A
     * locked cell then copies this adapter's tabPos and frameType into the activity and opens the
     * video offer, while an open cell goes straight to PhotoPickerActivity.
     */
    public class SingleFrameAdapter extends RecyclerView.Adapter<SingleFrameAdapter.CollageViewHolder> {
        private final int[] frameIds;
        private final EditorState.FrameCount frameType;
        private final int tabPos;
        /**
         * Loaded once per adapter and shared by all of its cells; each click clears the card's
         * animation first, so the bounce starts over from the beginning.
         */
        private final Animation bounceAnimation;

        SingleFrameAdapter(int[] frameIds, EditorState.FrameCount frameType, int tabPos) {
            this.frameIds = frameIds;
            this.frameType = frameType;
            this.tabPos = tabPos;
            bounceAnimation = AnimationUtils.loadAnimation(PhotoCollegeListActivity.this, R.anim.bounce_animation_item);
        }

        /**
         * Keeps the frame image, lock overlay and card from collage_item_layout so that binding
         * does no view lookups.
         */
        class CollageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView, lockIcon;
            private final CardView cardView;

            CollageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_view_collage);
                lockIcon = itemView.findViewById(R.id.lock);
                cardView = itemView.findViewById(R.id.card_view_collage);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent with attachToRoot false, so the item gets the
            // RecyclerView's layout params and the RecyclerView itself adds it.
            View collageItemView = LayoutInflater.from(PhotoCollegeListActivity.this).inflate(R.layout.collage_item_layout, parent, false);
            return new CollageViewHolder(collageItemView);
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            // Removes any bounce still running on a recycled card.
            holder.cardView.clearAnimation();
            // Cell size comes from the screen width: 1080 px gives 270 px wide and (int)(1080 /
            // 4.5) = 240 px high, and FIT_XY stretches each frame image to that 9:8 box.
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth / 4, (int) (screenWidth / 4.5));
            holder.imageView.setLayoutParams(imageViewParam);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(frameIds[position]);
            // Every frame drawable gets the same fixed tint.
            holder.imageView.setColorFilter(Color.parseColor("#ca4662"));
            // position is autoboxed to Integer, so contains compares it by value with the locked
            // positions. INVISIBLE keeps the lock's space in the layout, whereas GONE would remove
            // it.
            if (singleSelected.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            // The lock check is made again when the cell is clicked, against singleSelected as it
            // is at that moment rather than as it was at bind time.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the branch, so onDismissed and onResume know which grid was
                    // used, whichever path the tap takes.
                    EditorState.frameIndex = 1;
                    selectedImagePos = position;
                    holder.cardView.clearAnimation();
                    holder.cardView.startAnimation(bounceAnimation);
                    if (singleSelected.contains(position)) {
                        // Only the locked path copies these values into the activity, because
                        // showFrameDialog reads the activity's fields; the open path below passes
                        // this adapter's own frameType and tabPos directly.
                        PhotoCollegeListActivity.this.tabPos = SingleFrameAdapter.this.tabPos;
                        PhotoCollegeListActivity.this.frameType = SingleFrameAdapter.this.frameType;
                        showVideoAlert();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        // Picker extras are the frame-count value, the position within this grid
                        // and this adapter's tab index.
                        intent.putExtra("no_of_frames", frameType);
                        intent.putExtra("key_image_pos", position);
                        intent.putExtra("my_tab_pos", tabPos);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Same as SingleFrameAdapter for the two-frame grid: locks come from doubleSelected, a click
     * stores frameIndex 2 and the tab index is 1.
     */
    public class DoubleFrameAdapter extends RecyclerView.Adapter<DoubleFrameAdapter.CollageViewHolder> {
        private final int[] frameIds;
        private final EditorState.FrameCount frameType;
        private final int tabPos;
        private final Animation bounceAnimation;

        DoubleFrameAdapter(int[] frameIds, EditorState.FrameCount frameType, int tabPos) {
            this.frameIds = frameIds;
            this.frameType = frameType;
            this.tabPos = tabPos;
            bounceAnimation = AnimationUtils.loadAnimation(PhotoCollegeListActivity.this, R.anim.bounce_animation_item);
        }

        class CollageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView, lockIcon;
            private final CardView cardView;

            CollageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_view_collage);
                lockIcon = itemView.findViewById(R.id.lock);
                cardView = itemView.findViewById(R.id.card_view_collage);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View collageItemView = LayoutInflater.from(PhotoCollegeListActivity.this).inflate(R.layout.collage_item_layout, parent, false);
            return new CollageViewHolder(collageItemView);
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            holder.cardView.clearAnimation();
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth / 4, (int) (screenWidth / 4.5));
            holder.imageView.setLayoutParams(imageViewParam);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(frameIds[position]);
            holder.imageView.setColorFilter(Color.parseColor("#ca4662"));
            if (doubleSelected.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // frameIndex 2 makes a later reward write key "double" and refresh
                    // doubleAdapter.
                    EditorState.frameIndex = 2;
                    selectedImagePos = position;
                    holder.cardView.clearAnimation();
                    holder.cardView.startAnimation(bounceAnimation);
                    if (doubleSelected.contains(position)) {
                        PhotoCollegeListActivity.this.tabPos = DoubleFrameAdapter.this.tabPos;
                        PhotoCollegeListActivity.this.frameType = DoubleFrameAdapter.this.frameType;
                        showVideoAlert();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        intent.putExtra("no_of_frames", frameType);
                        intent.putExtra("key_image_pos", position);
                        intent.putExtra("my_tab_pos", tabPos);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Same as SingleFrameAdapter for the three-frame grid: locks come from tripleSelected, a click
     * stores frameIndex 3 and the tab index is 2.
     */
    public class TripleFrameAdapter extends RecyclerView.Adapter<TripleFrameAdapter.CollageViewHolder> {
        private final int[] frameIds;
        private final EditorState.FrameCount frameType;
        private final int tabPos;
        private final Animation bounceAnimation;

        TripleFrameAdapter(int[] frameIds, EditorState.FrameCount frameType, int tabPos) {
            this.frameIds = frameIds;
            this.frameType = frameType;
            this.tabPos = tabPos;
            bounceAnimation = AnimationUtils.loadAnimation(PhotoCollegeListActivity.this, R.anim.bounce_animation_item);
        }

        class CollageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView, lockIcon;
            private final CardView cardView;

            CollageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_view_collage);
                lockIcon = itemView.findViewById(R.id.lock);
                cardView = itemView.findViewById(R.id.card_view_collage);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View collageItemView = LayoutInflater.from(PhotoCollegeListActivity.this).inflate(R.layout.collage_item_layout, parent, false);
            return new CollageViewHolder(collageItemView);
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            holder.cardView.clearAnimation();
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth / 4, (int) (screenWidth / 4.5));
            holder.imageView.setLayoutParams(imageViewParam);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(frameIds[position]);
            holder.imageView.setColorFilter(Color.parseColor("#ca4662"));
            if (tripleSelected.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // frameIndex 3 makes a later reward write key "triple" and refresh
                    // tripleAdapter.
                    EditorState.frameIndex = 3;
                    selectedImagePos = position;
                    holder.cardView.clearAnimation();
                    holder.cardView.startAnimation(bounceAnimation);
                    if (tripleSelected.contains(position)) {
                        PhotoCollegeListActivity.this.tabPos = TripleFrameAdapter.this.tabPos;
                        PhotoCollegeListActivity.this.frameType = TripleFrameAdapter.this.frameType;
                        showVideoAlert();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        intent.putExtra("no_of_frames", frameType);
                        intent.putExtra("key_image_pos", position);
                        intent.putExtra("my_tab_pos", tabPos);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Same as SingleFrameAdapter for the four-frame grid: locks come from fourthSelected, a click
     * stores frameIndex 4 and the tab index is 3.
     */
    public class FourFrameAdapter extends RecyclerView.Adapter<FourFrameAdapter.CollageViewHolder> {
        private final int[] frameIds;
        private final EditorState.FrameCount frameType;
        private final int tabPos;
        private final Animation bounceAnimation;

        FourFrameAdapter(int[] frameIds, EditorState.FrameCount frameType, int tabPos) {
            this.frameIds = frameIds;
            this.frameType = frameType;
            this.tabPos = tabPos;
            bounceAnimation = AnimationUtils.loadAnimation(PhotoCollegeListActivity.this, R.anim.bounce_animation_item);
        }

        class CollageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView, lockIcon;
            private final CardView cardView;

            CollageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_view_collage);
                lockIcon = itemView.findViewById(R.id.lock);
                cardView = itemView.findViewById(R.id.card_view_collage);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View collageItemView = LayoutInflater.from(PhotoCollegeListActivity.this).inflate(R.layout.collage_item_layout, parent, false);
            return new CollageViewHolder(collageItemView);
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            holder.cardView.clearAnimation();
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth / 4, (int) (screenWidth / 4.5));
            holder.imageView.setLayoutParams(imageViewParam);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(frameIds[position]);
            holder.imageView.setColorFilter(Color.parseColor("#ca4662"));
            if (fourthSelected.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // frameIndex 4 makes a later reward write key "fourth" and refresh
                    // fourthAdapter.
                    EditorState.frameIndex = 4;
                    selectedImagePos = position;
                    holder.cardView.clearAnimation();
                    holder.cardView.startAnimation(bounceAnimation);
                    if (fourthSelected.contains(position)) {
                        PhotoCollegeListActivity.this.tabPos = FourFrameAdapter.this.tabPos;
                        PhotoCollegeListActivity.this.frameType = FourFrameAdapter.this.frameType;
                        showVideoAlert();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        intent.putExtra("no_of_frames", frameType);
                        intent.putExtra("key_image_pos", position);
                        intent.putExtra("my_tab_pos", tabPos);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Same as SingleFrameAdapter for the five-frame grid: locks come from fifthSelected, a click
     * stores frameIndex 5 and the tab index is 4.
     */
    public class FiveFrameAdapter extends RecyclerView.Adapter<FiveFrameAdapter.CollageViewHolder> {
        private final int[] frameIds;
        private final EditorState.FrameCount frameType;
        private final int tabPos;
        private final Animation bounceAnimation;

        FiveFrameAdapter(int[] frameIds, EditorState.FrameCount frameType, int tabPos) {
            this.frameIds = frameIds;
            this.frameType = frameType;
            this.tabPos = tabPos;
            bounceAnimation = AnimationUtils.loadAnimation(PhotoCollegeListActivity.this, R.anim.bounce_animation_item);
        }

        class CollageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView, lockIcon;
            private final CardView cardView;

            CollageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_view_collage);
                lockIcon = itemView.findViewById(R.id.lock);
                cardView = itemView.findViewById(R.id.card_view_collage);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View collageItemView = LayoutInflater.from(PhotoCollegeListActivity.this).inflate(R.layout.collage_item_layout, parent, false);
            return new CollageViewHolder(collageItemView);
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            holder.cardView.clearAnimation();
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth / 4, (int) (screenWidth / 4.5));
            holder.imageView.setLayoutParams(imageViewParam);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(frameIds[position]);
            holder.imageView.setColorFilter(Color.parseColor("#ca4662"));
            if (fifthSelected.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // frameIndex 5 makes a later reward write key "fifth" and refresh
                    // fifthAdapter.
                    EditorState.frameIndex = 5;
                    selectedImagePos = position;
                    holder.cardView.clearAnimation();
                    holder.cardView.startAnimation(bounceAnimation);
                    if (fifthSelected.contains(position)) {
                        PhotoCollegeListActivity.this.tabPos = FiveFrameAdapter.this.tabPos;
                        PhotoCollegeListActivity.this.frameType = FiveFrameAdapter.this.frameType;
                        showVideoAlert();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        intent.putExtra("no_of_frames", frameType);
                        intent.putExtra("key_image_pos", position);
                        intent.putExtra("my_tab_pos", tabPos);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Same as SingleFrameAdapter for the six-frame grid: locks come from sixthSelected, a click
     * stores frameIndex 6 and the tab index is 5.
     */
    public class SixFrameAdapter extends RecyclerView.Adapter<SixFrameAdapter.CollageViewHolder> {
        private final int[] frameIds;
        private final EditorState.FrameCount frameType;
        private final int tabPos;
        private final Animation bounceAnimation;

        SixFrameAdapter(int[] frameIds, EditorState.FrameCount frameType, int tabPos) {
            this.frameIds = frameIds;
            this.frameType = frameType;
            this.tabPos = tabPos;
            bounceAnimation = AnimationUtils.loadAnimation(PhotoCollegeListActivity.this, R.anim.bounce_animation_item);
        }

        class CollageViewHolder extends RecyclerView.ViewHolder {
            private final ImageView imageView, lockIcon;
            private final CardView cardView;

            CollageViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.img_view_collage);
                lockIcon = itemView.findViewById(R.id.lock);
                cardView = itemView.findViewById(R.id.card_view_collage);
            }
        }

        @Override
        public CollageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View collageItemView = LayoutInflater.from(PhotoCollegeListActivity.this).inflate(R.layout.collage_item_layout, parent, false);
            return new CollageViewHolder(collageItemView);
        }

        @Override
        public int getItemCount() {
            return frameIds.length;
        }

        @Override
        public void onBindViewHolder(final CollageViewHolder holder, final int position) {
            holder.cardView.clearAnimation();
            RelativeLayout.LayoutParams imageViewParam = new RelativeLayout.LayoutParams(screenWidth / 4, (int) (screenWidth / 4.5));
            holder.imageView.setLayoutParams(imageViewParam);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageResource(frameIds[position]);
            holder.imageView.setColorFilter(Color.parseColor("#ca4662"));
            if (sixthSelected.contains(position)) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // frameIndex 6 makes a later reward write key "sixth" and refresh
                    // sixthAdapter.
                    EditorState.frameIndex = 6;
                    selectedImagePos = position;
                    holder.cardView.clearAnimation();
                    holder.cardView.startAnimation(bounceAnimation);
                    if (sixthSelected.contains(position)) {
                        PhotoCollegeListActivity.this.tabPos = SixFrameAdapter.this.tabPos;
                        PhotoCollegeListActivity.this.frameType = SixFrameAdapter.this.frameType;
                        showVideoAlert();
                    } else {
                        Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                        intent.putExtra("no_of_frames", frameType);
                        intent.putExtra("key_image_pos", position);
                        intent.putExtra("my_tab_pos", tabPos);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Offers a rewarded video for the locked frame at selectedImagePos in the grid named by
     * EditorState.frameIndex. Without a network it shows only a toast and changes nothing. With a
     * network it builds a fresh dialog on each call; Watch installs a reward listener on the
     * application's AdsManager and then either shows the ad at once or waits behind loadingDialog.
     */
    public void showVideoAlert() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            videoAlertDialog = new Dialog(PhotoCollegeListActivity.this);
            videoAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            videoAlertDialog.setContentView(R.layout.video_alert1);
            // Wrap-content size and a transparent background mean only the video_alert1 content
            // shows, with no dialog frame around it.
            Window videoWindow = videoAlertDialog.getWindow();
            videoWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            videoWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final Button videoButton = videoAlertDialog.findViewById(R.id.videoButton);
            final Button videoCancelButton = videoAlertDialog.findViewById(R.id.videoCancelButton);

            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Reset before every attempt, so a reward from an earlier ad cannot unlock
                        // this frame.
                        rewardEarned = false;
                        videoAlertDialog.dismiss();
                        BeautifyApplication.getInstance().getAdsManager().setRewardListener(new AdsManager.RewardedAdListener() {
                            @Override
                            public void onRewarded() {
                                // Only records the reward; the unlock waits until the ad is
                                // dismissed.
                                rewardEarned = true;
                            }

                            @Override
                            public void onShown() {
                            }

                            @Override
                            public void onLoaded() {
                                try {
                                    // Shows the ad only while the loading dialog is still up; if
                                    // the user has closed it by the close area or the back key, an
                                    // ad that loads later does not appear unasked.
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onDismissed() {
                                // Unlocking needs both the reward and the ad's dismissal; a
                                // dismissal without the reward leaves the preferences and locks
                                // unchanged.
                                if (rewardEarned) {
                                    // frameIndex picks the preference key, refresh method and
                                    // adapter. Example for grid 1: the saved string "0" with
                                    // position 6 becomes "0,6", the refresh removes 6 from
                                    // singleSelected, and cell 6 is then drawn without its lock.
                                    switch (EditorState.frameIndex) {
                                        case 1: {
                                            tempPref = prefs.getString("single", "0"); //saved content from storage
                                            tempPref = tempPref.concat("," + selectedImagePos); //append the consumed data
                                            prefsEditor.putString("single", tempPref);
                                            // commit updates the preferences in memory and writes
                                            // them out before it returns, so the refresh right
                                            // below reads the new string.
                                            prefsEditor.commit(); //update the pref file with editor id
                                            refreshSingleSelection();
                                            singleAdapter.notifyDataSetChanged(); //for updating the lock icon substantially

                                            break;
                                        }
                                        // Cases 2 to 6 repeat case 1 with keys "double", "triple",
                                        // "fourth", "fifth" and "sixth" and their own refresh
                                        // method and adapter.
                                        case 2: {
                                            tempPref = prefs.getString("double", "0"); //saved content from storage
                                            tempPref = tempPref.concat("," + selectedImagePos); //append the consumed data
                                            prefsEditor.putString("double", tempPref);
                                            prefsEditor.commit(); //update the pref file with editor id
                                            refreshDoubleSelection();
                                            doubleAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                                            break;
                                        }
                                        case 3: {
                                            tempPref = prefs.getString("triple", "0"); //saved content from storage
                                            tempPref = tempPref.concat("," + selectedImagePos); //append the consumed data
                                            prefsEditor.putString("triple", tempPref);
                                            prefsEditor.commit(); //update the pref file with editor id
                                            refreshTripleSelection();
                                            tripleAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                                            break;
                                        }
                                        case 4: {
                                            tempPref = prefs.getString("fourth", "0"); //saved content from storage
                                            tempPref = tempPref.concat("," + selectedImagePos); //append the consumed data
                                            prefsEditor.putString("fourth", tempPref);
                                            prefsEditor.commit(); //update the pref file with editor id
                                            refreshFourthSelection();
                                            fourthAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                                            break;
                                        }

                                        case 5: {
                                            tempPref = prefs.getString("fifth", "0"); //saved content from storage
                                            tempPref = tempPref.concat("," + selectedImagePos); //append the consumed data
                                            prefsEditor.putString("fifth", tempPref);
                                            prefsEditor.commit(); //update the pref file with editor id
                                            refreshFifthSelection();
                                            fifthAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                                            break;
                                        }

                                        case 6: {
                                            tempPref = prefs.getString("sixth", "0"); //saved content from storage
                                            tempPref = tempPref.concat("," + selectedImagePos); //append the consumed data
                                            prefsEditor.putString("sixth", tempPref);
                                            prefsEditor.commit(); //update the pref file with editor id
                                            refreshSixthSelection();
                                            sixthAdapter.notifyDataSetChanged(); //for updating the lock icon substantially
                                            break;
                                        }
                                    }
                                    // The preview opens only after the grid is refreshed, with the
                                    // same position and grid index, so Done leads to the picker
                                    // for the frame that was just unlocked.
                                    showFrameDialog(selectedImagePos, EditorState.frameIndex);
                                }
                            }
                        });

                        // If the ad loaded in onCreate is ready it is shown now; otherwise the
                        // loading dialog stays up until onLoaded dismisses it and shows the ad.
                        if (BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                            BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
                        } else {
                            showLoadingDialog(); //popup loading dialog
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Cancel only closes the offer; nothing is stored and the frame stays locked.
            videoCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoAlertDialog.dismiss();
                }
            });
            // Shown last, after both buttons have their listeners.
            videoAlertDialog.show();
        } else
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
    }


    /**
     * Shows a preview of the frame that was just unlocked, with Cancel and Done. frameNo must be 1
     * to 6 and selectedImagePos must be inside that grid's array, because frameIds starts empty.
     */
    private void showFrameDialog(int selectedImagePos, int frameNo) {
        // One Animation serves both buttons. Each click stores its code in pendingAction before
        // starting the animation, and onAnimationEnd reads that code to decide between closing the
        // preview and opening the picker.
        Animation buttonAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        frameDialog = new Dialog(PhotoCollegeListActivity.this);
        frameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.frame_down_layout, null);
        frameDialog.setContentView(view); //dialog layout
        // The window settings are skipped when the dialog has no window; CENTER_VERTICAL places
        // the preview at mid-height.
        if (frameDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = frameDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            frameDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            frameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            frameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The back key closes the preview, but a touch outside it does not.
        frameDialog.setCancelable(true);
        frameDialog.setCanceledOnTouchOutside(false);

        ImageView downImgView = view.findViewById(R.id.down_img_view);
        CardView cancelBtn = view.findViewById(R.id.cancel_card_view);
        CardView doneBtn = view.findViewById(R.id.done_card_view);

        // The values 1 to 6 of frameNo match EditorState.frameIndex and the grid order used in
        // onCreate.
        int[] frameIds = new int[0];
        switch (frameNo) {
            case 1:
                frameIds = SareeImages.singleFrames;
                break;
            case 2:
                frameIds = SareeImages.doubleFrames;
                break;
            case 3:
                frameIds = SareeImages.tripleFrames;
                break;
            case 4:
                frameIds = SareeImages.fourFrames;
                break;
            case 5:
                frameIds = SareeImages.fiveFrames;
                break;
            case 6:
                frameIds = SareeImages.sixFrames;
                break;
        }
        // Uses the same tint as the grid cells, so the preview looks like the cell that was
        // tapped.
        downImgView.setImageResource(frameIds[selectedImagePos]);
        downImgView.setColorFilter(Color.parseColor("#ca4662"));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 11 means close the preview once the bounce ends.
                pendingAction = 11;
                cancelBtn.startAnimation(buttonAnimation);
            }
        });

        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 12 means open the picker once the bounce ends.
                pendingAction = 12;
                doneBtn.startAnimation(buttonAnimation);
            }
        });

        buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Done starts the picker with the activity's frameType and tabPos, which were
                // copied from the adapter at the locked tap, and with the activity's
                // selectedImagePos rather than the parameter of the same name; on the path from
                // onDismissed both hold the same value. The preview closes in either branch.
                if (pendingAction == 11) {
                    frameDialog.dismiss();
                } else if (pendingAction == 12) {
                    Intent intent = new Intent(getApplicationContext(), PhotoPickerActivity.class);
                    intent.putExtra("no_of_frames", frameType);
                    intent.putExtra("key_image_pos", PhotoCollegeListActivity.this.selectedImagePos);
                    intent.putExtra("my_tab_pos", tabPos);
                    startActivity(intent);
                    frameDialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The preview is shown as soon as it is built; all further work happens in the button and
        // animation callbacks.
        frameDialog.show();
    }

    /**
     * Fills and shows the shared loadingDialog at 90 percent of the screen width, for example 972
     * px on a 1080 px screen. Content and attributes are set again on every call. The dialog is
     * shown only if it is not already up and the activity is not finishing, and any exception is
     * printed rather than thrown.
     */
    private void showLoadingDialog() {
        try {
            int screenWidthPx = this.getResources().getDisplayMetrics().widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // On the branch that uses WindowInsetsController, the status bars of the
                // activity's own window are hidden; the other branch sets the fullscreen flag on
                // the dialog's window instead.
                if (VersionUtils.isApi30OrHigher()) {
                    // Use the new API (Android 11+)
                    WindowInsetsController insetsController = getWindow().getInsetsController();
                    if (insetsController != null) {
                        insetsController.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    // Fallback for older versions
                    loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            View v = getLayoutInflater().inflate(R.layout.load_video, null, false);
            loadingDialog.setContentView(v);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the current attributes, so only the width and gravity change.
            lp.copyFrom(loadingDialog.getWindow().getAttributes());
            lp.width = (int) (screenWidthPx * 0.9f);
            lp.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(lp);
            FrameLayout loadingFrame = v.findViewById(R.id.close_dialog_frame_layout);
            // The close area dismisses the dialog; because onLoaded checks isShowing, an ad that
            // finishes loading after this is not shown.
            loadingFrame.setOnClickListener(this::dismissLoadingDialog);
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills nativeAdView from nativeAd through AdsManager, then puts adView into the container,
     * removing any earlier ad view first. Callers set nativeAd and nativeAdView before calling.
     * Exceptions are printed and not rethrown.
     */
    private void attachAdView(View adView, FrameLayout viewgroup) {
        try {
            BeautifyApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, false);
            viewgroup.removeAllViews();
            viewgroup.addView(adView); // Display the Ad
            viewgroup.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests an ad for the unified_native_ad unit string, and the result arrives in
     * populateNativeAd. With no network, no request is made and the whole ad area is hidden.
     */
    private void loadNativeAd() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            BeautifyApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.unified_native_ad), this::populateNativeAd);
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Callback that receives a loaded ad. It can arrive after the user has left, so an ad that
     * reaches a destroyed, finishing or reconfiguring activity is destroyed at once instead of
     * being attached to views that are going away.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                nativeAd.destroy();
                return;
            }
            // The remaining steps match the cached-ad path in onCreate: inflate ad_unified, find
            // the ad view and attach it to the placeholder.
            this.nativeAd = nativeAd;
            adContainerView = getLayoutInflater()
                    .inflate(R.layout.ad_unified, null);
            nativeAdView = adContainerView.findViewById(R.id.ad);
            attachAdView(adContainerView, adPlaceholder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the clicked View so it can serve as a click listener through a method reference; the
     * view is not used. Does nothing when the dialog is not showing.
     */
    private void dismissLoadingDialog(View v) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
