/*
 * Home screen that sends taps on nine cards to the editor, dress and collage screens, to their
 * saved-creation lists, or to rate, more-apps and share intents, and shows a native ad. A tap
 * clears running animations, records pendingAction and starts the shared bounce animation; the
 * navigation itself runs in that animation's onAnimationEnd. Six cards go through a permission
 * check first and keep their code in selectedCardCode, so the permission result can resume the
 * same card through animateCard. The editor path runs pick image, then crop into a temp file, then
 * an interstitial, then ImageCropActivity. The creation cards count gallery images on an io thread
 * and open MyCreationsActivity, with an interstitial only when the bucket holds images.
 */
package com.ralrodor.beautify.yourself.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import network.NetworkUtils;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.crop.CropImage;
import com.ralrodor.beautify.yourself.exitpage.ExitActivity;

import permission.PermissionUtils;
import models.NativeAdModel;
import storage.StorageUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {

    /**
     * Request codes for the gallery picker and crop screen results, matched in onActivityResult.
     */
    private final int REQUEST_PICK_IMAGE  = 20;
    private final int REQUEST_CROP_IMAGE = 400;

    /**
     * Action codes stored in pendingAction and switched on when the bounce animation ends; they
     * must stay distinct from one another.
     */
    private final int ACTION_EDITOR_START = 101;
    private final int ACTION_EDITOR_CREATION = 102;
    private final int ACTION_DRESS_START = 103;
    private final int ACTION_DRESS_CREATION = 104;
    private final int ACTION_COLZ_START = 105;
    private final int ACTION_COLZ_CREATION = 106;
    private final int ACTION_RATE_US = 107;
    private final int ACTION_MORE_APPS = 108;
    private final int ACTION_SHARE = 109;

    private Animation bounceAnimation;
    /**
     * Written by each click (directly or through animateCard) and read in onAnimationEnd, so the
     * last tap before the animation ends decides where the screen goes.
     */
    private int pendingAction;
    /**
     * Last card code from a permission-gated card, kept so that onRequestPermissionsResult can
     * replay animateCard after the user answers the dialog.
     */
    private int selectedCardCode;

    /**
     * Cached ad handed over by the ads manager; kept only so onDestroy can drop the reference.
     */
    private NativeAdModel commonNativeAd;

    private CardView editorStartCard;
    private CardView editorCreationCard;
    private CardView dressStartCard;
    private CardView dressCreationCard;
    private CardView colzStartCard;
    private CardView colzCreationCard;
    private CardView rateUsCard;
    private CardView moreAppCard;
    private CardView shareCard;

    private RelativeLayout adLayout;
    private FrameLayout adContainer;
    private NativeAd nativeAd;
    private NativeAdView nativeAdView;
    private View nativeAdLayoutView;
    /**
     * Gallery bucket name set by loadCategory and read by hasImagesInBucket on the io thread; an
     * unknown category leaves the previous value in place.
     */
    private String bucketName;
    /**
     * Crop output target, set in startCrop and read again when the crop result arrives, so both
     * steps must run in the same activity instance.
     */
    private File tempPhotoFile;
    /**
     * Holds the bucket-count subscription so onDestroy can dispose it and stop a late result from
     * opening screens.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Stops every card's animation so only the card just tapped bounces and triggers the listener
     * shared by all cards.
     */
    private void clearCardAnimations() {
        CardView[] cards = {editorStartCard, editorCreationCard, dressStartCard, dressCreationCard,
                colzStartCard, colzCreationCard, rateUsCard, moreAppCard, shareCard};
        for (CardView card : cards) card.clearAnimation();
    }

    /**
     * Builds the folder as base directory plus "/" plus the app name, for example base
     * "/storage/x" and name "App" give "/storage/x/App/temp_photo.jpg". The folder is created when
     * missing; any exception shows a toast and no crop starts.
     */
    private void startCrop(Uri uri) {
        try {
            String path = StorageUtils.getBaseDirectory(getApplicationContext())
                    + "/" + getString(R.string.app_name);
            File dir = new File(path);
            if (!dir.exists()) dir.mkdirs();
            tempPhotoFile = new File(dir, "temp_photo.jpg");
            startCropActivity(uri);
        } catch (Exception e) {
            Toast.makeText(this, "your device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. Example: 1080 px at
     * density 2.625 gives 411.43, truncated to 411 dp.
     */
    private void configureAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        BeautifyApplication.getInstance().getAdsManager().setBannerAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth));
    }

    /**
     * Only delegates to loadCategory with the same category string.
     */
    private void openCategory(final String category) {
        loadCategory(category);
    }

    /**
     * When the activity is closing or being recreated, the newly loaded ad is destroyed at once
     * instead of being attached to a window that will not show it.
     */
    private void onNativeAdLoaded(NativeAd ad) {
        try {
            if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            // showNativeAd reads the nativeAd and nativeAdView fields, so both are assigned before
            // it is called.
            nativeAd = ad;
            nativeAdLayoutView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            nativeAdView = nativeAdLayoutView.findViewById(R.id.ad);
            showNativeAd(nativeAdLayoutView, adContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps "editor", "dresses" and "collage" to bucket names; null or any other string keeps the
     * current bucketName, and the lookup still runs.
     */
    private void loadCategory(String category) {
        try {
            if (category != null) {
                switch (category) {
                    case "editor":
                        bucketName = getString(R.string.beauty_edit);
                        break;
                    case "dresses":
                        bucketName = getString(R.string.beauty_dress);
                        break;
                    case "collage":
                        bucketName = getString(R.string.beauty_collage);
                        break;
                }
            }
            // Emits one empty string so the map step runs hasImagesInBucket on an io thread; the
            // Boolean result is delivered on the main thread, where starting activities is
            // allowed.
            disposables.add(emptyStringObservable()
                    .map(bucket -> hasImagesInBucket(bucket))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        protected void onStart() { super.onStart(); }

                        @Override
                        public void onComplete() { }

                        @Override
                        public void onNext(Boolean hasImages) {
                            // Both branches pass the category as the "check_option" extra; only
                            // the branch with existing images shows an interstitial before opening
                            // the list.
                            if (hasImages) {
                                PermissionUtils.checkPermissions(MainActivity.this, () -> postOpenCreations(category));
                            } else {
                                PermissionUtils.checkPermissions(MainActivity.this, () -> openCreationsNow(category));
                            }
                        }

                        private void postOpenCreations(String category) {
                            BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(() -> openCreations(category), 1);
                        }

                        private void openCreationsNow(String category) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), MyCreationsActivity.class);
                                intent.putExtra("check_option", category);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        private void openCreations(String category) {
                            try {
                                Intent intent = new Intent(getApplicationContext(), MyCreationsActivity.class);
                                intent.putExtra("check_option", category);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Errors are ignored, so a failed stream opens nothing; a failed query
                        // inside hasImagesInBucket instead yields false and opens the list without
                        // an ad.
                        @Override
                        public void onError(Throwable throwable) { }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts gallery images whose bucket_display_name equals bucketName, the field set by
     * loadCategory before the stream starts. A null cursor or any exception gives false, and the
     * sort order does not change the count.
     */
    private Boolean hasImagesInBucket(String bucket) {
        try {
            String selection = "bucket_display_name=? ";
            String[] selectionArgs = { bucketName };
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.Media._ID, MediaStore.MediaColumns.DISPLAY_NAME },
                    selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
                // The cursor is closed right after its row count is read, since nothing else reads
                // it.
                cursor.close();
            }
            return count > 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Without a network the ad area is hidden and no request is made; otherwise onNativeAdLoaded
     * receives the ad when it arrives.
     */
    private void loadNativeAd() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            BeautifyApplication.getInstance().getAdsManager().loadNativeAd(getString(R.string.unified_native_ad), ad -> onNativeAdLoaded(ad));
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    private void pickImage() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                REQUEST_PICK_IMAGE);
    }

    /**
     * Fills nativeAdView from the nativeAd field, not from the passed view, then replaces whatever
     * the container held with the inflated layout.
     */
    private void showNativeAd(View ad, FrameLayout container) {
        try {
            BeautifyApplication.getInstance().getAdsManager().populateNativeAdView(nativeAd, nativeAdView, false);
            container.removeAllViews();
            container.addView(ad);
            container.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single-item source used only to move the bucket query onto a background scheduler.
     */
    private static Observable<String> emptyStringObservable() {
        return Observable.just("");
    }

    /**
     * Needs tempPhotoFile set by startCrop; the crop screen receives the output path and source
     * Uri and reports back under REQUEST_CROP_IMAGE.
     */
    private void startCropActivity(final Uri uri) {
        try {
            Intent intent = new Intent(getApplicationContext(), CropImage.class);
            intent.putExtra("image-path", tempPhotoFile.getPath());
            intent.putExtra("uri_path", uri.toString());
            intent.putExtra("scale", true);
            intent.putExtra("aspectX", 0);
            intent.putExtra("aspectY", 0);
            startActivityForResult(intent, REQUEST_CROP_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Card codes 150-160 select the start/creation card to bounce and the action to run afterwards
    private void animateCard(int cardCode) {
        // A code outside these six cases starts no animation and leaves pendingAction unchanged.
        switch (cardCode) {
            case 150:
                pendingAction = ACTION_EDITOR_START;
                editorStartCard.startAnimation(bounceAnimation);
                break;
            case 152:
                pendingAction = ACTION_EDITOR_CREATION;
                editorCreationCard.startAnimation(bounceAnimation);
                break;
            case 154:
                pendingAction = ACTION_DRESS_START;
                dressStartCard.startAnimation(bounceAnimation);
                break;
            case 156:
                pendingAction = ACTION_DRESS_CREATION;
                dressCreationCard.startAnimation(bounceAnimation);
                break;
            case 158:
                pendingAction = ACTION_COLZ_START;
                colzStartCard.startAnimation(bounceAnimation);
                break;
            case 160:
                pendingAction = ACTION_COLZ_CREATION;
                colzCreationCard.startAnimation(bounceAnimation);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Request code 40 is the exit page opened in onBackPressed; a RESULT_OK from it finishes
        // this activity.
        super.onActivityResult(requestCode, resultCode, result);

        if (requestCode == 40 && resultCode == RESULT_OK) {
            finish();
        }

        // The two branches below then look only at the picker and crop codes, so a result for code
        // 40 goes no further here.
        if (resultCode == RESULT_OK) {
            try {
                // A picked image goes straight to the crop step; the picker's own Uri is passed
                // through unchanged.
                if (requestCode == REQUEST_PICK_IMAGE && result != null) {
                    startCrop(result.getData());
                } else if (requestCode == REQUEST_CROP_IMAGE) {
                    // After a successful crop an interstitial runs first, and its completion opens
                    // ImageCropActivity with the cropped temp file path.
                    BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(new AdsManager.AdCallback() {
                        @Override
                        public void onComplete() {
                            try {
                                Intent intent = new Intent(MainActivity.this, ImageCropActivity.class);
                                intent.putExtra("final_crop_image", tempPhotoFile.getAbsolutePath());
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the exit page for a result instead of leaving at once; the activity closes only
        // when that page returns RESULT_OK.
        startActivityForResult(new Intent(this, ExitActivity.class), 40);
        // Tells the ads manager that the exit page is on screen.
        BeautifyApplication.getInstance().getAdsManager().setExitPageShown(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set before setContentView so the first layout already has no
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Permission helper is set up before any card click can call checkPermissions.
        PermissionUtils.initialize(this, getString(R.string.app_name));
        setContentView(R.layout.activity_main);
        // The banner size is given to the ads manager before any ad on this screen is loaded.
        configureAdSize();

        try {
            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

            editorStartCard = findViewById(R.id.editor_card_start);
            editorCreationCard = findViewById(R.id.editor_card_creation);
            dressStartCard = findViewById(R.id.dress_card_start);
            dressCreationCard = findViewById(R.id.dress_card_creation);
            colzStartCard = findViewById(R.id.colz_card_start);
            colzCreationCard = findViewById(R.id.colz_card_creation);
            rateUsCard = findViewById(R.id.rateus_card);
            moreAppCard = findViewById(R.id.more_app_card);
            shareCard = findViewById(R.id.share_card);

            // Gated cards store their code before the permission check, so the same card resumes
            // whether permission is already held or granted later in onRequestPermissionsResult.
            editorStartCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    selectedCardCode = 150;
                    PermissionUtils.checkPermissions(MainActivity.this, new PermissionUtils.GrantedListener() {
                        @Override
                        public void onGranted() { animateCard(selectedCardCode); }
                    });
                }
            });

            editorCreationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    selectedCardCode = 152;
                    PermissionUtils.checkPermissions(MainActivity.this, new PermissionUtils.GrantedListener() {
                        @Override
                        public void onGranted() { animateCard(selectedCardCode); }
                    });
                }
            });

            dressStartCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    selectedCardCode = 154;
                    PermissionUtils.checkPermissions(MainActivity.this, new PermissionUtils.GrantedListener() {
                        @Override
                        public void onGranted() { animateCard(selectedCardCode); }
                    });
                }
            });

            dressCreationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    selectedCardCode = 156;
                    PermissionUtils.checkPermissions(MainActivity.this, new PermissionUtils.GrantedListener() {
                        @Override
                        public void onGranted() { animateCard(selectedCardCode); }
                    });
                }
            });

            colzStartCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    selectedCardCode = 158;
                    PermissionUtils.checkPermissions(MainActivity.this, new PermissionUtils.GrantedListener() {
                        @Override
                        public void onGranted() { animateCard(selectedCardCode); }
                    });
                }
            });

            colzCreationCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    selectedCardCode = 160;
                    PermissionUtils.checkPermissions(MainActivity.this, new PermissionUtils.GrantedListener() {
                        @Override
                        public void onGranted() { animateCard(selectedCardCode); }
                    });
                }
            });

            // Rate, more-apps and share need no permission and set pendingAction directly.
            rateUsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    pendingAction = ACTION_RATE_US;
                    rateUsCard.startAnimation(bounceAnimation);
                }
            });

            moreAppCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    pendingAction = ACTION_MORE_APPS;
                    moreAppCard.startAnimation(bounceAnimation);
                }
            });

            shareCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearCardAnimations();
                    pendingAction = ACTION_SHARE;
                    shareCard.startAnimation(bounceAnimation);
                }
            });

            // Every card shares this one Animation object and therefore this one listener, so
            // pendingAction is the only thing that tells the cards apart.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    switch (pendingAction) {
                        case ACTION_EDITOR_START:
                            pickImage();
                            break;
                        case ACTION_EDITOR_CREATION:
                            try {
                                openCategory("editor");
                            } catch (Exception e) { e.printStackTrace(); }
                            break;
                        case ACTION_DRESS_START:
                            startActivity(new Intent(MainActivity.this, SareesModernListActivity.class));
                            break;
                        case ACTION_DRESS_CREATION:
                            try {
                                openCategory("dresses");
                            } catch (Exception e) { e.printStackTrace(); }
                            break;
                        case ACTION_COLZ_START:
                            startActivity(new Intent(MainActivity.this, PhotoCollegeListActivity.class));
                            break;
                        case ACTION_COLZ_CREATION:
                            try {
                                openCategory("collage");
                            } catch (Exception e) { e.printStackTrace(); }
                            break;
                        case ACTION_RATE_US:
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.app_url))));
                            break;
                        case ACTION_MORE_APPS:
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(getString(R.string.more_app_url))));
                            break;
                        case ACTION_SHARE:
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("text/plain");
                            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_url));
                            startActivity(Intent.createChooser(sendIntent, "choose one"));
                            break;
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });

            adContainer = findViewById(R.id.popup_adplaceholder);
            adLayout = findViewById(R.id.ad_lay);
            // The ad area is made visible on each create, since loadNativeAd may hide it when
            // there is no network.
            if (adLayout.getVisibility() == View.GONE) {
                adLayout.setVisibility(View.VISIBLE);
            }

            // The ads manager may hand over a native ad it already holds, which is reused before a
            // new request is made.
            commonNativeAd = BeautifyApplication.getInstance().getAdsManager().getCommonNativeAd();
            if (commonNativeAd != null) {
                nativeAd = commonNativeAd.getNativeAd();
            }

            // The cached common native ad is reused only when isWithinHours approves it
            // against the stored time. A missing time is read as 0. Otherwise the cached ad is
            // dropped and a fresh one is requested.
            if (nativeAd != null) {
                SharedPreferences prefs = getSharedPreferences("appOpenAd", Context.MODE_PRIVATE);
                boolean cachedAdFresh = BeautifyApplication.getInstance().getAdsManager()
                        .isWithinHours(4.0, prefs.getLong("adCommonTime", 0L));
                if (cachedAdFresh) {
                    nativeAdLayoutView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                    nativeAdView = nativeAdLayoutView.findViewById(R.id.ad);
                    showNativeAd(nativeAdLayoutView, adContainer);
                } else {
                    // The stale ad is cleared both here and in the ads manager so it is not
                    // reused, then a new one is requested.
                    nativeAd = null;
                    BeautifyApplication.getInstance().getAdsManager().clearCommonNativeAd();
                    loadNativeAd();
                }
            } else {
                loadNativeAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops a pending bucket lookup from opening screens after the activity is
        // gone.
        disposables.dispose();
        try {
            if (commonNativeAd != null) commonNativeAd = null;
            // Both the ad and its view are destroyed and set to null, then the ads manager
            // releases its own ads.
            if (nativeAd != null) { nativeAd.destroy(); nativeAd = null; }
            if (nativeAdView != null) { nativeAdView.destroy(); nativeAdView = null; }
            BeautifyApplication.getInstance().getAdsManager().destroyAds();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted and retry-granted both replay the last gated card through animateCard; any
        // denial leaves the screen where it was, with no navigation.
        PermissionUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionUtils.ResultListener() {
            @Override
            public void onGranted() { animateCard(selectedCardCode); }
            @Override
            public void onRetryGranted() { animateCard(selectedCardCode); }
            @Override
            public void onDenied() {}
            @Override
            public void onPermanentlyDenied() {}
            @Override
            public void onRationaleNeeded(PermissionUtils.PermissionRequest request) {}
        });
    }
}
