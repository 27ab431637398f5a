/*
 * Shows a finished image with share buttons, an optional delete action and a native ad slot.
 * onCreate reads the parcelable item from the launching intent and turns its URI string into
 * mediaUri. It then wires each button so that a click only starts a bounce animation, and the
 * matching AnimationListener's onAnimationEnd performs the action, so every action waits for its
 * animation to finish. The ad slot first tries the ads manager's cached common ad and falls back
 * to a fresh load, which returns through onNativeAdLoaded into showNativeAd. Deletion runs through
 * showDeleteDialog and, when the system must confirm it, continues in onActivityResult; on success
 * the activity returns RESULT_OK with the URI and finishes.
 */
package com.ralrodor.beautify.yourself.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import models.NativeAdModel;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import androidx.appcompat.app.AppCompatActivity;

import dialogs.TypedAlertDialog;

import com.bumptech.glide.Glide;

import app.attrs.MediaFileScanner;
import app.attrs.ParcelableRecord;

import storage.DeleteRequestHelper;

import network.NetworkUtils;

public class MyShareActivity extends AppCompatActivity {

    /**
     * Request code that ties the system delete confirmation started in showDeleteDialog to the
     * check in onActivityResult; both sides must use this same value.
     */
    private final int deleteRequestCode = 40045;
    private RelativeLayout adLayout;
    private FrameLayout adPlaceholder;
    /**
     * The ad that showNativeAd renders. It is set either from the cached common ad in onCreate or
     * from onNativeAdLoaded, and it must be set before showNativeAd runs because showNativeAd
     * reads this field rather than a parameter.
     */
    private NativeAd nativeAd;
    private View adContentView;
    private ImageView facebookButton, whatsappButton,
            twitterButton, instagramButton, moreButton;
    private Animation facebookAnimation, whatsappAnimation,
            twitterAnimation, instagramAnimation, moreAnimation, homeAnimation, deleteAnimation;
    /**
     * Parsed form of mediaItem's URI string. It stays null when the intent carries no extras or no
     * media_object, and it is what Glide, every share intent and the delete result use.
     */
    private Uri mediaUri;
    private String mimeType;
    /**
     * The item passed in under media_object; the delete paths hand it to DeleteRequestHelper and
     * read its URI for MediaFileScanner.
     */
    private ParcelableRecord mediaItem;
    /**
     * Child view with id ad inside adContentView; it is filled by populateNativeAdView and is
     * replaced on every inflation.
     */
    private NativeAdView nativeAdView;
    private NativeAdModel commonNativeAd;

    /**
     * Asks the package manager for the package's info and treats any exception (a missing package
     * throws NameNotFoundException) as not installed. The share listeners use this before
     * targeting a fixed package.
     */
    private boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        boolean isInstalled;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            isInstalled = true;
        } catch (Exception e) {
            isInstalled = false;
        }
        return isInstalled;
    }


    /**
     * The ad callback can arrive after the user has left or rotated the screen. In that case the
     * ad goes to destroy() and nothing is inflated into a window that is going away.
     */
    private void onNativeAdLoaded(NativeAd ad)
    {
        try {
            if (this.isDestroyed() || this.isFinishing() || this.isChangingConfigurations()) {
                ad.destroy();
                return;
            }
            nativeAd = ad;
            adContentView = getLayoutInflater().inflate(R.layout.ad_unified, null);
            nativeAdView = adContentView.findViewById(R.id.ad);
            showNativeAd(adContentView, adPlaceholder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Without a network the whole ad container is hidden instead of waiting for a load. Otherwise
     * the request goes through the shared ads manager with the unified native ad id, and any
     * loaded ad arrives in onNativeAdLoaded.
     */
    private void loadNativeAd() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            BeautifyApplication.getInstance().getAdsManager().loadNativeAd(
                    getString(R.string.unified_native_ad),
                    ad -> onNativeAdLoaded(ad)
            );
        } else {
            adLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills nativeAdView from the nativeAd field, then swaps the placeholder's children for the
     * inflated ad. Removing the old views first means that a second call replaces the previous ad
     * instead of stacking on top of it.
     */
    private void showNativeAd(View adContent, FrameLayout adPlaceholder) {
        try {
            BeautifyApplication.getInstance().getAdsManager().populateNativeAdView(
                    nativeAd, nativeAdView, false
            );
            adPlaceholder.removeAllViews();
            adPlaceholder.addView(adContent);
            adPlaceholder.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Two-step dialog. Cancel reuses the same dialog to show a cancelled message, clears its
     * listeners and dismisses it 700 ms later through a Handler. Confirm either deletes at once or
     * asks the system for permission first.
     */
    public void showDeleteDialog() {
        new TypedAlertDialog(this, TypedAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText("You want to delete this!")
                .setCancelText("No,cancel !")
                .setConfirmText("Yes,delete it!")
                .showCancelButton(true)
                .setCancelClickListener(new TypedAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TypedAlertDialog sDialog) {

                        // The dialog is changed in place rather than replaced, so the user sees
                        // the warning turn into the cancelled message before it closes.
                        sDialog.setTitleText("Cancelled!")
                                .setContentText("Your image is safe :)")
                                .setConfirmText("OK")
                                .showCancelButton(false)
                                .setCancelClickListener(null)
                                .setConfirmClickListener(null)
                                .changeAlertType(TypedAlertDialog.ERROR_TYPE);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sDialog.dismiss();
                            }
                        }, 700);

                    }
                })
                .setConfirmClickListener(new TypedAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onClick(TypedAlertDialog sDialog) {

                        // A null sender leads straight to the success path. A non-null sender
                        // needs the system confirmation first, and its outcome returns through
                        // onActivityResult with deleteRequestCode.
                        IntentSender sender = DeleteRequestHelper.createDeleteRequest(getApplicationContext(), mediaItem);
                        if (sender == null) {
                            try {
                                // The instance is not kept; it is built only for what its
                                // constructor does with the item's URI.
                                new MediaFileScanner(
                                        getApplicationContext(),
                                        mediaItem.getUri()
                                );
                                Toast.makeText(getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                                // The result intent carries the Uri under deleted_path for
                                // whichever activity started this one for a result, and finish
                                // closes the share screen right after.
                                Intent intent = new Intent();
                                intent.putExtra("deleted_path", mediaUri);
                                setResult(RESULT_OK, intent);
                                finish();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // No fill-in intent, no flag changes and no options are passed;
                                // the user's answer comes back through onActivityResult with
                                // deleteRequestCode.
                                startIntentSenderForResult(sender, deleteRequestCode,
                                        null, 0, 0, 0, null);
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved delete confirmation continues here; a cancelled confirmation or any
        // other request code leaves the item and the screen as they are.
        if (requestCode == deleteRequestCode && resultCode == RESULT_OK) {
            try {
                // A second createDeleteRequest call decides the outcome. Only a null sender runs
                // the same success steps as the dialog path (scan, toast, result, finish); a
                // non-null sender ends here with no further action.
                IntentSender sender = DeleteRequestHelper.createDeleteRequest(getApplicationContext(), mediaItem);
                if (sender == null) {
                    try {
                        new MediaFileScanner(
                                getApplicationContext(),
                                mediaItem.getUri()
                        );
                        Toast.makeText(getApplicationContext(), "Deleted successfully", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("deleted_path", mediaUri);
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen window and a hidden action bar must be set before setContentView so the
        // layout is drawn without them.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        setContentView(R.layout.activity_share);

        // Any exception during setup is only printed, so a failure partway through leaves the
        // views initialised up to that point and the later listeners unset.
        try {

            // Each button gets its own Animation instance because the action is attached as that
            // instance's listener; with one shared instance, only the last listener set would run
            // for every button.
            facebookAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );
            whatsappAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );
            twitterAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );
            instagramAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );
            moreAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );
            homeAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );
            deleteAnimation = AnimationUtils.loadAnimation(
                    getApplicationContext(),
                    R.anim.bounce_animation
            );

            ImageButton home = findViewById(R.id.homeb);
            ImageButton delete = findViewById(R.id.delete);

            Intent i = getIntent();
            boolean isFromCreations = false;
            Bundle bundle = i.getExtras();
            if (bundle != null) {
                mediaItem = bundle.getParcelable("media_object");
                // The parcelable holds the URI as a string, so it is parsed once here and reused
                // by every action.
                if (mediaItem != null) mediaUri = Uri.parse(mediaItem.getUri());
                // Defaults to false when the extra is missing, which keeps the delete button
                // hidden.
                isFromCreations = bundle.getBoolean("isFromCreations", false);
            }

            adPlaceholder = findViewById(R.id.popup_adplaceholder);
            TextView loadingView = findViewById(R.id.loading);
            adLayout = findViewById(R.id.ad_lay);

            // loadNativeAd hides this container when offline, so it is shown again on each
            // creation before the ad decision is made.
            if (adLayout.getVisibility() == View.GONE)
                adLayout.setVisibility(View.VISIBLE);


            // Reuses an ad the ads manager already holds, so that this screen can show one without
            // a new request.
            commonNativeAd = BeautifyApplication.getInstance().getAdsManager().getCommonNativeAd();
            if (commonNativeAd !=null){
                nativeAd = commonNativeAd.getNativeAd();
            }
            if (nativeAd != null) {
                SharedPreferences preferences = getSharedPreferences("appOpenAd", Context.MODE_PRIVATE);
                long commonAdTime = preferences.getLong("adCommonTime", 0);
                // The cached ad is shown only when isWithinHours(4, commonAdTime) passes.
                // commonAdTime is the stored adCommonTime value, or 0 when nothing is stored.
                if (BeautifyApplication.getInstance().getAdsManager().isWithinHours(4, commonAdTime)) {
                    // Same inflation and render steps as onNativeAdLoaded, but using the cached ad
                    // that is already in nativeAd.
                    adContentView = getLayoutInflater().inflate(R.layout.ad_unified, null);
                    nativeAdView = adContentView.findViewById(R.id.ad);
                    showNativeAd(adContentView, adPlaceholder);
                } else {
                    // A stale cached ad is dropped both here and in the manager, so that it is not
                    // reused elsewhere, and a fresh ad is requested instead.
                    nativeAd = null;
                    BeautifyApplication.getInstance().getAdsManager().clearCommonNativeAd();
                    loadNativeAd();

                }
            } else {
                loadNativeAd();

            }


            // Glide loads the preview from the same mediaUri that the share intents send.
            ImageView mImageContent = findViewById(R.id.image_content);
            Glide.with(getApplicationContext()).load(mediaUri).into(mImageContent);

            facebookButton = findViewById(R.id.facebook);
            whatsappButton = findViewById(R.id.whatsapp);
            twitterButton = findViewById(R.id.twitter);
            instagramButton = findViewById(R.id.instagram);
            moreButton = findViewById(R.id.more);

            // Clicks only start the bounce; the share or navigation itself runs in the matching
            // animation's onAnimationEnd, set further down.
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    facebookButton.startAnimation(facebookAnimation);
                }
            });

            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    whatsappButton.startAnimation(whatsappAnimation);
                }
            });

            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    twitterButton.startAnimation(twitterAnimation);
                }
            });

            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    instagramButton.startAnimation(instagramAnimation);
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreButton.startAnimation(moreAnimation);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete.startAnimation(deleteAnimation);
                }
            });

            TextView deleteLabel = findViewById(R.id.delete_text);

            // Delete and its label appear only when the caller passed isFromCreations as true.
            if (isFromCreations) {
                delete.setVisibility(View.VISIBLE);
                deleteLabel.setVisibility(View.VISIBLE);
            } else {
                delete.setVisibility(View.GONE);
                deleteLabel.setVisibility(View.GONE);
            }

            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    home.startAnimation(homeAnimation);
                }
            });

            // Set before any animation can end, because every share listener reads it when it
            // builds its intent.
            mimeType = "image/*";

            facebookAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // Each direct share first checks that the target package is installed; if it
                    // is not, the user gets a long toast instead of an activity launch.
                    if (isAppInstalled("com.facebook.katana")) {
                        try {
                            Intent mIntent = new Intent(Intent.ACTION_SEND);
                            mIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                            mIntent.setType(mimeType);
                            mIntent.setPackage("com.facebook.katana");
                            startActivity(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            whatsappAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAppInstalled("com.whatsapp")) {
                        try {
                            Intent whatsappIntent = new Intent();
                            whatsappIntent.setAction(Intent.ACTION_SEND);
                            whatsappIntent.setPackage("com.whatsapp");
                            whatsappIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                            whatsappIntent.setType(mimeType);
                            // Grants the receiving app read access to mediaUri for this one
                            // intent, which it needs when the URI is a content URI.
                            whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(whatsappIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            twitterAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAppInstalled("com.twitter.android")) {

                        Intent mIntent = new Intent(Intent.ACTION_SEND);
                        mIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                        mIntent.setType(mimeType);
                        mIntent.setPackage("com.twitter.android");
                        startActivity(mIntent);

                    } else {
                        Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            instagramAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (isAppInstalled("com.instagram.android")) {
                        try {
                            Intent igIntent = new Intent();
                            igIntent.setAction(Intent.ACTION_SEND);
                            igIntent.setPackage("com.instagram.android");
                            igIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                            igIntent.setType(mimeType);
                            igIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(igIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            moreAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    Intent otherShareIntent = new Intent();
                    otherShareIntent.setAction(Intent.ACTION_SEND);
                    otherShareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                    otherShareIntent.setType(mimeType);
                    otherShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // No installed check is needed here because the system chooser lists only apps
                    // that accept the intent, with the app name as its title.
                    startActivity(Intent.createChooser(otherShareIntent, getString(R.string.app_name)));


                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            homeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                    // MainActivity in the task and hands the intent to that instance instead of
                    // creating a new one.
                    Intent intent = new Intent(MyShareActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            deleteAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Opening the dialog only after the bounce ends keeps delete consistent with
                    // the other buttons.
                    showDeleteDialog();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
