/*
 * Shows a three-column grid of modern saree images, with a full-width native ad row placed at list
 * index 15 when an ad is cached or the device is online, and keeps some images locked until a
 * rewarded video is watched. Unlocked image indexes are stored as a comma-separated string under
 * "key_name" in the "rewarded" preferences, and lockedPositions is rebuilt from that string on
 * create, on resume and after a rewarded ad closes. Tapping an unlocked image opens the gallery
 * picker. Tapping a locked one offers a rewarded ad, records the unlock, then shows a preview
 * dialog whose done button opens the picker. A picked image goes, after an interstitial, to
 * HandCropActivity with its URI and image index; the static items list is shared by the adapter
 * and the ad-loading callback.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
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

import listeners.NativeAdLoadedListener;
import network.NetworkUtils;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import models.NativeAdModel;

import app.attrs.SareeImages;
import app.attrs.VersionUtils;

public class SareesModernListActivity extends AppCompatActivity {
    /**
     * Set once in onCreate from the display metrics; each image cell is one third of the screen
     * height and one third of the width.
     */
    int screenHeight;
    int screenWidth;
    SareeAdapter adapter;
    /**
     * Full width and 250 dp tall; applied to the ad container each time an ad row is bound.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Raw comma-separated unlock string; it defaults to "0", which matches no lockable id, so
     * everything in lockableIds starts locked.
     */
    private String unlockedKeysText;
    private List<String> unlockedKeys;
    private Animation bounceAnimation;
    private Dialog videoDialog;
    private Dialog frameDialog;
    /**
     * Cleared when the user accepts the video offer and set only by onRewarded, so onDismissed
     * stores an unlock only for a reward earned during this attempt.
     */
    private boolean rewardGranted;
    private String updatedKeysText;
    /**
     * Records which preview-dialog button was pressed: 11 for cancel, 12 for done. It is read when
     * that button's bounce animation ends.
     */
    private int frameAction;
    /**
     * Image index of the last tapped card, with the ad-slot shift removed; it is checked against
     * lockedPositions and appended to the stored unlock string.
     */
    private int selectedPosition;
    /**
     * Image index passed to HandCropActivity; it stays -1 until a card is tapped.
     */
    private int sixPackPosition = -1;
    private NativeAdModel adHelper;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    /**
     * Static and shared: the image resource ids from SareeImages.modernSarees, plus either a
     * NativeAd or a null placeholder at adPosition. The adapter treats a size larger than the
     * image count as meaning an ad slot exists.
     */
    public static ArrayList<Object> items = new ArrayList<>();
    /**
     * The same index appears as the literal 15 in onBindViewHolder, so both have to change
     * together.
     */
    private final int adPosition = 15;
    private final ArrayList<Integer> lockedPositions = new ArrayList<>();
    /**
     * Image indexes, not adapter positions, that stay locked until their number appears in the
     * stored unlock string.
     */
    private final Integer[] lockableIds = {7, 11, 12, 17, 18, 23, 25, 29};
    private Dialog loadingDialog;
    /**
     * Lets onActivityResult tell a gallery pick apart from other results.
     */
    private final int pickRequestCode = 901;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sarees_modern_list);
        try {
            // Uses dpToPx, so the height is 250 dp in pixels, for example 750 px at 480 dpi.
            itemLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(250f, getApplicationContext()));
            // An ad that AdsManager already holds is reused here instead of starting a new load.
            adHelper = BeautifyApplication.getInstance().getAdsManager().getCommonNativeAd();
            if (adHelper != null) nativeAd = adHelper.getNativeAd();
            prefs = getApplicationContext().getSharedPreferences("rewarded", Context.MODE_PRIVATE);
            prefsEditor = prefs.edit();
            unlockedKeysText = prefs.getString("key_name", "0");
            // Example: a stored value of "0,7,23" splits to ["0","7","23"], so the loop below
            // leaves lockedPositions as 11, 12, 17, 18, 25, 29.
            unlockedKeys = Arrays.asList(unlockedKeysText.split(","));
            for (Integer id : lockableIds) {
                boolean exists = false;
                for (int j = 0; j < unlockedKeys.size(); j++) {
                    if (id.toString().equals(unlockedKeys.get(j))) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) lockedPositions.add(id);
            }
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
            ImageView backButton = findViewById(R.id.saree_img_view_back);
            RecyclerView recyclerView = findViewById(R.id.modern_recycle);
            adapter = new SareeAdapter();
            // The list is static, so clearing it first stops a re-created activity from adding a
            // second copy of the images.
            items.clear();
            Collections.addAll(items, SareeImages.modernSarees);
            // Inserting at index 15 shifts image 15 and every later image up by one position. The
            // list is then one longer than the image count, which is how the adapter later detects
            // the ad slot.
            if (nativeAd != null) items.add(adPosition, nativeAd);
            else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // The null placeholder reserves the ad row; loadNativeAd's callback later replaces
                // it with the loaded ad.
                items.add(adPosition, null);
                loadNativeAd(adPosition);
            }
            recyclerView.setHasFixedSize(true);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 3, RecyclerView.VERTICAL, false);
            // Ad rows span the whole grid width, image items one column.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                            return 1;
                        case 1:
                            return 3;
                        default:
                            return -1;
                    }
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back button only starts the bounce; the animation listener below calls
                    // finish when it ends, so the animation plays before the activity closes.
                    backButton.startAnimation(bounceAnimation);
                }
            });
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });
            // Created once and reused by showLoadingDialog while a rewarded ad is still loading.
            // The back key can cancel it, but a touch outside cannot.
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Starts a rewarded ad load ahead of time, so a later unlock tap can show the ad at
            // once.
            if (!BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) BeautifyApplication.getInstance().getAdsManager().loadRewardedAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the system image picker for external images; the choice comes back through
     * onActivityResult with pickRequestCode.
     */
    private void launchImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickIntent, pickRequestCode);
    }

    /**
     * densityDpi / 160 gives the pixels per dp; for example, 250 dp at 320 dpi is 250 × 2 = 500
     * px, with any fraction dropped by the int cast.
     */
    public int dpToPx(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().densityDpi / 160f));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without data are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == pickRequestCode && data != null) {
            // The picked image is handled only inside the interstitial's callback, so the crop
            // screen opens after the ad step.
            BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(() -> handlePickedImage(data), 1);
        }
    }

    /**
     * Hands the picked image's URI, as a string, and the tapped image index to HandCropActivity.
     * If getData returns null, toString throws, the exception is caught and nothing starts.
     */
    private void handlePickedImage(Intent data) {
        try {
            Uri imageUri = data.getData();
            Intent intent = new Intent(getApplicationContext(), HandCropActivity.class);
            intent.putExtra("imageuri", imageUri.toString());
            intent.putExtra("sixpackposition", sixPackPosition);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the shared loading dialog to 90% of the screen width, centred; for example, 1080 px
     * wide gives 972 px. Its close frame dismisses it, and it is shown only if it is not already
     * showing and the activity is not finishing.
     */
    private void showLoadingDialog() {
        try {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
                // On API 30 and higher, the status bar is hidden through the activity window's
                // insets controller; on older versions, the fullscreen flag is set on the dialog's
                // own window.
                if (VersionUtils.isApi30OrHigher()) {
                    WindowInsetsController windowInsetsController = getWindow().getInsetsController();
                    if (windowInsetsController != null)
                        windowInsetsController.hide(WindowInsets.Type.statusBars());
                } else {
                    loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
            View dialogView = getLayoutInflater().inflate(R.layout.load_video, null, false);
            loadingDialog.setContentView(dialogView);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
            layoutParams.width = (int) (screenWidth * 0.9f);
            layoutParams.gravity = Gravity.CENTER;
            loadingDialog.getWindow().setAttributes(layoutParams);
            FrameLayout closeLayout = dialogView.findViewById(R.id.close_dialog_frame_layout);
            closeLayout.setOnClickListener(v -> dismissLoadingDialog(v));
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing())
                loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dismissLoadingDialog(View view) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts an asynchronous native ad load. When it finishes, the ad replaces the entry at
     * position and only that row is refreshed. If the activity is finishing, destroyed or being
     * recreated, the ad is destroyed instead of being placed in the list.
     */
    private void loadNativeAd(final int position) {
        BeautifyApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.unified_native_ad), new NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    ad.destroy();
                } else {
                    items.set(position, ad);
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Builds a new preview dialog on each call, showing SareeImages.modernSarees[position] at a
     * fixed 480 × 800 px, so position must be an image index and not an adapter position. Both
     * buttons share one bounce animation: each button sets frameAction first, and the
     * animation-end listener then acts on whichever button was pressed last.
     */
    private void showFrameDialog(final int position) {
        final Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        frameDialog = new Dialog(this);
        frameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.frame_down_layout, null);
        frameDialog.setContentView(dialogView);
        if (frameDialog.getWindow() != null) {
            frameDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            frameDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            frameDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            frameDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        frameDialog.setCancelable(true);
        frameDialog.setCanceledOnTouchOutside(false);
        final ImageView previewImage = dialogView.findViewById(R.id.down_img_view);
        final CardView cancelButton = dialogView.findViewById(R.id.cancel_card_view);
        final CardView doneButton = dialogView.findViewById(R.id.done_card_view);
        previewImage.getLayoutParams().width = 480;
        previewImage.getLayoutParams().height = 800;
        previewImage.requestLayout();
        previewImage.setImageResource(SareeImages.modernSarees[position]);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameAction = 11;
                cancelButton.startAnimation(bounceAnimation);
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameAction = 12;
                doneButton.startAnimation(bounceAnimation);
            }
        });
        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cancel only closes the dialog; done opens the picker and then closes the dialog.
                if (frameAction == 11) frameDialog.dismiss();
                else if (frameAction == 12) {
                    launchImagePicker();
                    frameDialog.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        frameDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unlock string may have changed while the activity was away, so locks are rebuilt and
        // every row is redrawn.
        refreshUnlockedState();
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing first keeps ids from piling up on repeated calls; the rest repeats onCreate's
     * parsing of the stored unlock string.
     */
    public void refreshUnlockedState() {
        lockedPositions.clear();
        unlockedKeysText = prefs.getString("key_name", "0");
        unlockedKeys = Arrays.asList(unlockedKeysText.split(","));
        for (Integer id : lockableIds) {
            boolean exists = false;
            for (int j = 0; j < unlockedKeys.size(); j++) {
                if (id.toString().equals(unlockedKeys.get(j))) {
                    exists = true;
                    break;
                }
            }
            if (!exists) lockedPositions.add(id);
        }
    }

    /**
     * Offers a rewarded video to unlock selectedPosition; when offline, only a toast is shown.
     */
    public void showVideoUnlockDialog() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            videoDialog = new Dialog(this);
            videoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            videoDialog.setContentView(R.layout.video_alert1);
            Window window = videoDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button yesButton = videoDialog.findViewById(R.id.videoButton);
            Button noButton = videoDialog.findViewById(R.id.videoCancelButton);
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        rewardGranted = false;
                        videoDialog.dismiss();
                        // The listener is set before the ad is shown or waited for, so every
                        // callback from this attempt reaches this activity.
                        BeautifyApplication.getInstance().getAdsManager().setRewardListener(new AdsManager.RewardedAdListener() {
                            @Override
                            public void onLoaded() {
                                try {
                                    // The ad is shown on load only while the loading dialog is
                                    // still open. If the user closed the dialog, a later load does
                                    // not pop up an ad.
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                        BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onShown() {}

                            @Override
                            public void onRewarded() {
                                rewardGranted = true;
                            }

                            @Override
                            public void onDismissed() {
                                if (rewardGranted) {
                                    updatedKeysText = prefs.getString("key_name", "0");
                                    // Example: a stored value of "0,7" with selectedPosition 11
                                    // becomes "0,7,11". commit writes it synchronously, before
                                    // refreshUnlockedState reads it back below.
                                    updatedKeysText = updatedKeysText.concat("," + selectedPosition);
                                    prefsEditor.putString("key_name", updatedKeysText);
                                    prefsEditor.commit();
                                }
                                // The preview opens whether or not a reward was earned; only the
                                // stored unlock depends on rewardGranted.
                                showFrameDialog(selectedPosition);
                                refreshUnlockedState();
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // A loaded ad is shown at once; otherwise the loading dialog waits, and
                        // onLoaded shows the ad.
                        if (BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
                        else showLoadingDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoDialog.dismiss();
                }
            });
            videoDialog.show();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds two view types over the shared items list: 0 for an image cell and 1 for the
     * full-width ad row.
     */
    public class SareeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        // Position 15 holds a native ad when one is shown.
        @Override
        public int getItemViewType(int position) {
            int viewType = 0;
            // With an ad in hand, only adPosition is an ad row. This field is also set in
            // onBindViewHolder, so it stays non-null once an ad has been bound.
            if (nativeAd != null) {
                if (position == adPosition) viewType = 1;
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                // A size equal to the image count means no ad slot exists yet. The first query
                // after connectivity appears inserts the placeholder and starts a load; the list
                // is told after the layout pass that asked, as it cannot change during one.
                if (getItemCount() == SareeImages.modernSarees.length) {
                    items.add(adPosition, null);
                    loadNativeAd(adPosition);
                    findViewById(R.id.modern_recycle).post(this::notifyDataSetChanged);
                    // The placeholder was just added at adPosition, so a query for that position
                    // already reports the ad type.
                    viewType = position == adPosition ? 1 : 0;
                } else {
                    if (position == adPosition) viewType = 1;
                }
            } else if (getItemCount() != SareeImages.modernSarees.length) {
                // An ad slot placed while online stays an ad row offline.
                if (position == adPosition) viewType = 1;
            }
            // Offline with no cached ad and no ad slot, every position reports image type 0.
            return viewType;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * An ad row inflates a new unified ad layout on each bind, fills it with the ad and swaps
         * it into the container. A null placeholder leaves the container unchanged until the load
         * callback calls notifyItemChanged.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 1:
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    View inflatedAdView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                    nativeAdView = inflatedAdView.findViewById(R.id.ad);
                    if (items.get(position) != null) {
                        nativeAd = (NativeAd) items.get(position);
                        if (nativeAd != null) {
                            BeautifyApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, false);
                            adViewHolder.adContainer.removeAllViews();
                            adViewHolder.adContainer.addView(inflatedAdView);
                            adViewHolder.adContainer.setLayoutParams(itemLayoutParams);
                            adViewHolder.adContainer.invalidate();
                        }
                    }
                    break;
                default:
                    final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                    itemViewHolder.itemCardView.clearAnimation();
                    // Example: a 1080 × 2340 screen gives 360 × 780 px cells, set again on every
                    // bind.
                    RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(
                            screenWidth / 3,
                            screenHeight / 3);
                    itemViewHolder.itemCardView.setLayoutParams(itemParams);
                    // Each image entry is a resource id that Glide loads into the card.
                    Glide.with(SareesModernListActivity.this)
                            .load(items.get(position))
                            .skipMemoryCache(false)
                            .thumbnail(0.1f)
                            .into(itemViewHolder.itemImageView);
                    // Items after the ad slot are shifted by one position.
                    if (getItemCount() != SareeImages.modernSarees.length) {
                        // Example: with the ad slot present, position 16 shows image 15, so its
                        // lock is looked up under 15, and position 18 under 17.
                        if (position > 15) {
                            if (lockedPositions.contains(position - 1))
                                itemViewHolder.lockIcon.setVisibility(View.VISIBLE);
                            else itemViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                        } else if (lockedPositions.contains(position))
                            itemViewHolder.lockIcon.setVisibility(View.VISIBLE);
                        else itemViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                    } else if (lockedPositions.contains(position))
                        itemViewHolder.lockIcon.setVisibility(View.VISIBLE);
                    else itemViewHolder.lockIcon.setVisibility(View.INVISIBLE);
                    itemViewHolder.itemCardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemViewHolder.itemCardView.clearAnimation();
                            final Animation itemAnimation = AnimationUtils.loadAnimation(SareesModernListActivity.this, R.anim.bounce_animation_item);
                            itemViewHolder.itemCardView.startAnimation(itemAnimation);
                            // sixPackPosition, like selectedPosition below, follows whether the
                            // list has an ad slot.
                            if (getItemCount() != SareeImages.modernSarees.length) {
                                // Position 15 is the ad row itself, so only positions of 16 and
                                // above are shifted back by one; for example, a tap at 19 gives
                                // image 18, which is locked by default.
                                if (position < 15) sixPackPosition = position;
                                else sixPackPosition = position - 1;
                            } else sixPackPosition = position;
                            if (getItemCount() == SareeImages.modernSarees.length) selectedPosition = position;
                            else {
                                if (position < 15) selectedPosition = position;
                                else selectedPosition = position - 1;
                            }
                            // A locked image goes through the rewarded-video offer; an unlocked
                            // image goes straight to the picker.
                            if (lockedPositions.contains(selectedPosition)) {
                                showVideoUnlockDialog();
                            } else {
                                launchImagePicker();
                            }
                        }
                    });
                    break;
            }
        }

        /**
         * The ad layout is inflated without a parent, while image items are inflated against the
         * RecyclerView without being attached, so their layout params come from the parent type.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder viewHolder = null;
            if (viewType == 1) {
                View adView = LayoutInflater.from(SareesModernListActivity.this).inflate(R.layout.grid_ad_view1, null);
                viewHolder = new AdViewHolder(adView);
            } else {
                View itemView = LayoutInflater.from(SareesModernListActivity.this).inflate(R.layout.recycle_item_layout, parent, false);
                viewHolder = new ItemViewHolder(itemView);
            }
            return viewHolder;
        }

        /**
         * Holds the frame whose children onBindViewHolder replaces with a freshly populated ad
         * view.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            private final FrameLayout adContainer;

            public AdViewHolder(View view) {
                super(view);
                adContainer = view.findViewById(R.id.popup_adplaceholder);
            }
        }

        /**
         * Holds the card, image and lock icon; the icon's visibility is set on every bind because
         * holders are reused across positions.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final ImageView itemImageView;
            private final CardView itemCardView;
            private final ImageView lockIcon;

            ItemViewHolder(View view) {
                super(view);
                itemCardView = view.findViewById(R.id.item_card_view);
                itemImageView = view.findViewById(R.id.item_image_view);
                lockIcon = view.findViewById(R.id.lock);
            }
        }
    }
}
