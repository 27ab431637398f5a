/*
 * Composites a body picture, a background and an erasable photo layer, lets the user erase parts
 * of that photo and add text stickers, then saves and shares the result. onCreate wires the views
 * and listeners. A one-time layout listener loads the source bitmap, either a uri from the intent
 * or HandCropActivity's mask, once eraserLayout has a height, and EraserViewSetup then adds an
 * EraserView sized to that area. Toolbar taps record a tool id and act only when the shared bounce
 * animation ends. Locked bodies offer a rewarded ad, and unlocked positions are kept as a
 * comma-separated string in SharedPreferences.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import network.NetworkUtils;

import com.bumptech.glide.Glide;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;
import com.ralrodor.beautify.yourself.bottom_view_files.BottomNavigation;
import com.ralrodor.beautify.yourself.crop.CropImage;
import com.ralrodor.beautify.yourself.customViews.EraserView;
import com.ralrodor.beautify.yourself.customViews.ScreenMetrics;
import com.ralrodor.beautify.yourself.loading.LoadingDialog;
import com.ralrodor.beautify.yourself.stickerView_New.StickerView;

import alertdialog.CustomAlertDialog;
import alertdialog.DialogAnimation;
import alertdialog.DialogClickListener;
import alertdialog.IconVisibility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import navigation.OnSelectedItemChangeListener;

import storage.BitmapLoader;
import storage.ImageSaver;
import storage.StorageUtils;

import sticker.TextSticker;

import touch.MultiTouchListener;

import app.attrs.ParcelableRecord;
import app.attrs.SareeImages;
import app.attrs.VersionUtils;

public class SareeModernSelectedActivity extends AppCompatActivity {

    /**
     * Measured height of eraserLayout, set by LayoutReadyListener before EraserViewSetup reads it
     * as the canvas height; it stays 0 until the first layout pass.
     */
    int layoutHeight = 0;
    private ImageView sixpackImage, backgroundImage;
    /**
     * Read from the launching intent: true takes the source from HandCropActivity.maskBitmap at
     * its own size, false decodes imageUri and scales it to fit the canvas.
     */
    private boolean isCroppedImage;
    private Uri imageUri;
    private ImageButton saveButton;
    private RelativeLayout savingLayout;
    private LoadingDialog progressDialog;
    /**
     * Static, so every instance of this screen shares it; onCreate assigns it, and captureView and
     * the saving layout's click listener hide its handles and clear its selection.
     */
    public static StickerView stickerView;
    /**
     * Request code for the crop screen; onActivityResult matches it to load the cropped file as
     * the background.
     */
    private final int cropRequestCode = 123;
    private SeekBar eraserSizeBar;
    private Dialog videoAlertDialog;
    /**
     * Body position last tapped in the body list; the rewarded ad's onDismissed stores and shows
     * this position.
     */
    private int selectedIndex;
    /**
     * One of the tool ids below, set by the card listeners and read when bounceAnimation ends,
     * since every toolbar card shares that one animation object.
     */
    private int selectedTool;
    private CardView touchPointCard, blurCard, sizeCard, undoCard, redoCard, backgroundsCard, bodiesCard;
    private Animation bounceAnimation, enterAnimation, exitAnimation;
    private LinearLayout eraserSubLayout;
    private CardView blurSeekCard, sizeSeekCard, positionSeekCard;
    /**
     * True while erase mode is on: eraserLayout then has no touch listener and the eraser offset
     * follows the size bar. Every path in this file that clears it also sets the offset to 0 and
     * restores a MultiTouchListener, so these three steps belong together.
     */
    public static boolean eraserOffsetActive;
    /**
     * Lets only the first opening of the erase tab set the size bar to 40; later openings keep the
     * user's value.
     */
    private boolean eraserSizeInitialized = false;
    /**
     * Dialog shown while a rewarded ad loads; it is created near the end of onCreate, and
     * showLoadingDialog fills its content on each call.
     */
    private Dialog loadingDialog;
    private BodyAdapter bodyAdapter;
    /**
     * Null until EraserViewSetup runs after the first layout pass, so the seek bar listeners,
     * undo, redo and the static button updaters need it set before they run.
     */
    public static EraserView eraserView;
    public static RelativeLayout eraserLayout;
    /**
     * Image handed to EraserView; EraserViewSetup replaces it with a scaled copy when it was
     * decoded from imageUri.
     */
    private Bitmap sourceBitmap;
    /**
     * textRequestCode is the request code for MyTextActivity. The tool ids are the values stored
     * in selectedTool; they only need to differ from each other, because the switch in
     * onAnimationEnd matches them as constants.
     */
    private final int textRequestCode = 9020, touchPointToolId = 1220, blurToolId = 1222, sizeToolId = 1224, undoToolId = 1226, redoToolId = 1228,
            saveToolId = 1230;
    public static ImageView undoButton, redoButton;
    /**
     * Set by onRewarded during the current ad and read by onDismissed to decide whether the unlock
     * is written to preferences.
     */
    private boolean rewardGranted;
    private List<String> savedKeyList;
    private SharedPreferences.Editor prefsEditor;
    private SharedPreferences prefs;
    private String savedKeys;
    private String updatedKeys;
    /**
     * Subset of bodyIds not found in the stored key list. BodyAdapter compares adapter positions
     * against it, so its entries must be positions in SareeImages.bodies.
     */
    private final ArrayList<Integer> lockedItems = new ArrayList<>();
    // Body positions that stay locked until they are unlocked through a rewarded ad
    private final Integer[] bodyIds = {7, 11, 12, 17, 18, 23, 25, 29};
    DisplayMetrics displayMetrics;
    /**
     * screenWidth and screenHeight are read from displayMetrics in onCreate; canvasWidth and
     * canvasHeight are the EraserView size chosen in EraserViewSetup.
     */
    int screenWidth, screenHeight, canvasHeight, canvasWidth;

    /**
     * Draws view into a new ARGB_8888 bitmap of its current size. Sticker handles and selection
     * are cleared first so they do not appear in the saved image. Returns null when view is null
     * or drawing fails, for example a view with zero width, which Bitmap.createBitmap rejects; the
     * finally block requests garbage collection on every path.
     */
    private Bitmap captureView(View view) {
        if (stickerView != null) {
            stickerView.setHandlesVisible(false);
            stickerView.clearSelection();
        }
        Bitmap bitmap = null;
        try {
            if (view != null) {
                bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bitmap));
                return bitmap;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            return bitmap;
        } finally {
            System.gc();
        }
    }

    /**
     * Stops the bounce on all six toolbar cards before the tapped one starts it again, so only one
     * card is animating at a time.
     */
    private void clearCardAnimations() {
        View[] views = new View[]{touchPointCard, blurCard, sizeCard, undoCard, redoCard, saveButton};
        for (View view : views) {
            view.clearAnimation();
        }
    }

    /**
     * Ensures the app-named folder under the storage base directory exists, points tempPhotoFile
     * at temp_photo.jpg inside it, then opens the crop screen. tempPhotoFile must be set first
     * because startCropActivity and the crop result both read it. An exception is printed, and the
     * crop screen opens only if nothing before it threw.
     */
    private void prepareTempPhoto(Uri uri) {
        try {
            String photoDirPath = StorageUtils.getBaseDirectory(getApplicationContext()) + "/" + getString(R.string.app_name);
            File photoDir = new File(photoDirPath);
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }

            tempPhotoFile = new File(photoDir, "temp_photo.jpg");
            startCropActivity(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Output path for the cropped background; null until a gallery pick from the background list
     * starts the crop flow.
     */
    private File tempPhotoFile;
    /**
     * Decodes the picked image capped at about 1,200,000 pixels, keeping its aspect ratio. Returns
     * null when it cannot be read or decoded.
     */
    private Bitmap decodeScaledBitmap(Uri uri) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options.outWidth and outHeight,
            // without allocating pixels.
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }

            // scaleFactor grows until width times height divided by scaleFactor squared is at most
            // maxPixels. For 4000x3000, which is 12,000,000 pixels, factor 2 gives 3,000,000,
            // factor 3 about 1,333,333 and factor 4 gives 750,000, so the loop stops at 4.
            int scaleFactor = 1;
            int maxPixels = 1200000;

            // Calculate scale factor to ensure image size is manageable
            while (options.outWidth * options.outHeight * (1d / Math.pow(scaleFactor, 2)) > maxPixels) {
                scaleFactor++;
            }

            // The stream is reopened because the bounds pass has already read it.
            inputStream = getContentResolver().openInputStream(uri);

            // A factor still at 1 means the image already fits the limit and is decoded at full
            // size.
            if (scaleFactor <= 1) {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                // Steps back to the last factor that still exceeded the limit, so the sampled
                // decode stays at or above the target and the resize below shrinks it. In the
                // example inSampleSize becomes 3, which the decoder rounds down to a power of two,
                // here 2.
                scaleFactor--;
                BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
                scaledOptions.inSampleSize = scaleFactor;

                Bitmap tempBitmap = BitmapFactory.decodeStream(inputStream, null, scaledOptions);
                if (tempBitmap == null) {
                    inputStream.close();
                    return null;
                }
                int currentHeight = tempBitmap.getHeight();
                int currentWidth = tempBitmap.getWidth();

                // Resizes to maxPixels with the same aspect ratio: the new height is the square
                // root of maxPixels divided by width/height, and the width follows from it. A
                // 2000x1500 decode gives ratio 1.333, height sqrt(900,000) ≈ 948.7 and width 2000
                // × 948.7 / 1500 ≈ 1264.9, so the bitmap becomes 1264x948, about 1,198,000 pixels.
                double scaleWidth = currentWidth;
                double scaleHeight = currentHeight;
                double sideRatio = scaleWidth / scaleHeight;
                double reductionFactor = Math.sqrt(maxPixels / sideRatio);
                scaleHeight = reductionFactor / currentHeight;
                scaleWidth = currentWidth * scaleHeight;
                bitmap = Bitmap.createScaledBitmap(tempBitmap, (int) scaleWidth, (int) reductionFactor, true);

                tempBitmap.recycle();
                System.gc();
            }

            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // Failure to open or read the stream yields null, which LayoutReadyListener answers by
            // finishing the activity.
            return null;
        }
        return bitmap;
    }

    private void openTextActivity() {
        // The text screen's result arrives in onActivityResult under textRequestCode, where its
        // static previewText is turned into a sticker.
        startActivityForResult(new Intent(this, MyTextActivity.class), textRequestCode);
    }

    /**
     * Closes the ad loading dialog when it exists and is showing; the dialog's close button calls
     * it, and an exception is only printed.
     */
    private void dismissLoadingDialog(final View view) {
        try {
            if (this.loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues EraserViewSetup on eraserLayout's message queue, so it runs on the main thread after
     * the current layout callback returns, when layoutHeight and sourceBitmap are already set.
     */
    private void postEraserSetup() {
        eraserLayout.post(new EraserViewSetup());
    }

    /**
     * Asks for confirmation before leaving; the positive button finishes the activity and the
     * negative button has no action of its own. onBackPressed reaches it only when no panel is
     * open.
     */
    private void showExitDialog() {
        new CustomAlertDialog.Builder(this).setTitle("Exit?").setMessage("Are You Sure want to Exit from this Screen ?")
                .setPositiveButtonText("OK").setNegativeButtonText("CANCEL")
                .setAnimation(DialogAnimation.POP).setCancelable(false).setIcon(R.drawable.ic_preview_info_my, IconVisibility.Visible)
                .onPositiveClicked(new DialogClickListener() {
                    public void onClick() {
                        finish();
                    }
                })
                .onNegativeClicked(new DialogClickListener() {
                    public void onClick() {
                    }
                }).build();
    }

    /**
     * Shows the transparent, centred loading dialog at 90% of the screen width, for example 972
     * pixels on a 1080-pixel screen, while a rewarded ad loads. On API 30 and above the status bar
     * is hidden through this activity's insets controller; below that the dialog window gets the
     * full-screen flag. It does not show again if already showing or if the activity is finishing,
     * and an exception is printed.
     */
    private void showLoadingDialog() {
        try {
            int windowWidth = getResources().getDisplayMetrics().widthPixels;

            if (loadingDialog.getWindow() != null) {
                loadingDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);

                if (VersionUtils.isApi30OrHigher()) {
                    WindowInsetsController controller = getWindow().getInsetsController();
                    if (controller != null) {
                        controller.hide(WindowInsets.Type.statusBars());
                    }
                } else {
                    loadingDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }

            // The content view is inflated again on each call, so the close listener below is
            // attached to that fresh view.
            View dialogView = getLayoutInflater().inflate(R.layout.load_video, null, false);
            loadingDialog.setContentView(dialogView);

            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(loadingDialog.getWindow().getAttributes());
            layoutParams.width = (int) (windowWidth * 0.9f);
            layoutParams.gravity = Gravity.CENTER;

            loadingDialog.getWindow().setAttributes(layoutParams);

            (dialogView.findViewById(R.id.close_dialog_frame_layout)).setOnClickListener(view -> dismissLoadingDialog(view));

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                if (!isFinishing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens CropImage with the source uri and the output path in tempPhotoFile, passing the
     * screen's pixel size as the aspect, for example 1080 by 2340, so the crop matches the
     * screen's shape. tempPhotoFile must be set before this call, and the result returns under
     * cropRequestCode.
     */
    private void startCropActivity(Uri uri) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", tempPhotoFile.getPath());
        intent.putExtra("uri_path", uri.toString());
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", screenWidth);
        intent.putExtra("aspectY", screenHeight);
        startActivityForResult(intent, cropRequestCode);
    }
    /**
     * Static and reads only static fields. Shows the redo button at full opacity when eraserView
     * has a step to redo and at half opacity otherwise; eraserView and redoButton must both be
     * set, which holds once onCreate and EraserViewSetup have run.
     */
    public static void updateRedoButton() {
        if (eraserView.canRedo()) {
            Log.e("TAG", "updateRedoButton if");
            redoButton.setAlpha(1.0f);
        } else {
            Log.e("TAG", "updateRedoButton else");
            redoButton.setAlpha(0.5f);
        }
    }

    /**
     * Same rule for undo: full opacity when eraserView can undo, half opacity otherwise.
     */
    public static void updateUndoButton() {
        if (eraserView.canUndo()) {
            Log.e("TAG", "updateUndoButton if");
            undoButton.setAlpha(1.0f);
        } else {
            undoButton.setAlpha(0.5f);
        }
    }

    /**
     * Rebuilds lockedItems from the preference key_name, a comma-separated list of unlocked
     * positions that defaults to "0". Each bodyId with no exact string match in that list is
     * locked; for "0,11,23" the locked positions are 7, 12, 17, 18, 25 and 29. Duplicates in the
     * stored list change nothing. onCreate repeats the same loop inline for the first load.
     */
    public void loadLockedItems() {
        lockedItems.clear();
        savedKeys = prefs.getString("key_name", "0");
        savedKeyList = Arrays.asList(savedKeys.split(","));
        boolean contains = false;
        for (int i = 0; i < bodyIds.length; i++) {
            for (int j = 0; j < savedKeyList.size(); j++) {
                if (bodyIds[i].toString().equals(savedKeyList.get(j))) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                lockedItems.add(bodyIds[i]);
            } else {
                // The flag is declared outside the outer loop, so it is reset here before the next
                // body id is checked.
                contains = false;
            }
        }
    }

    /**
     * Offers a rewarded ad to unlock the body at selectedIndex; without a network connection it
     * only shows a toast. The watch button closes this dialog, registers a reward listener and
     * shows the ad at once if one is loaded, otherwise it opens the loading dialog and waits for
     * onLoaded. The cancel button only closes the dialog.
     */
    public void showVideoAlert() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            videoAlertDialog = new Dialog(this);
            videoAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            videoAlertDialog.setContentView(R.layout.video_alert1);
            Window window = videoAlertDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Button videoButton = this.videoAlertDialog.findViewById(R.id.videoButton);
            Button cancelButton = this.videoAlertDialog.findViewById(R.id.videoCancelButton);
            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Cleared before each attempt, so onDismissed persists only an unlock
                        // earned by this ad.
                        rewardGranted = false;
                        videoAlertDialog.dismiss();
                        BeautifyApplication.getInstance().getAdsManager().setRewardListener(new AdsManager.RewardedAdListener() {
                            public void onRewarded() {
                                rewardGranted = true;
                            }

                            @Override
                            public void onShown() {

                            }

                            // Called when an ad finishes loading; it shows the ad only while the
                            // loading dialog is still open, so a user who closed that dialog is
                            // not shown an ad later.
                            public void onLoaded() {
                                try {
                                    if (loadingDialog != null) {
                                        if (loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                            BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // Runs whether or not a reward was earned. With a reward it appends
                            // selectedIndex to key_name, so "0,11" becomes "0,11,7", and commits
                            // synchronously. In both cases the tapped body is shown and the lock
                            // list and adapter are refreshed, so a newly stored position loses its
                            // lock icon.
                            public void onDismissed() {
                                if (rewardGranted) {
                                    updatedKeys = prefs.getString("key_name", "0");
                                    updatedKeys = updatedKeys.concat("," + selectedIndex);
                                    prefsEditor.putString("key_name", updatedKeys);
                                    prefsEditor.commit();
                                }
                                sixpackImage.setImageResource(SareeImages.bodies[selectedIndex]);
                                loadLockedItems();
                                bodyAdapter.notifyDataSetChanged();
                            }
                        });
                        // A ready ad is shown at once. Otherwise the loading dialog waits for
                        // onLoaded.
                        if (BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                            BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
                        } else {
                            showLoadingDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    videoAlertDialog.dismiss();
                }
            });
            this.videoAlertDialog.show();
        } else {
            Toast.makeText(getApplicationContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes results by request code: 1 is a gallery pick from the background list and starts the
     * crop flow with the picked uri, cropRequestCode loads the cropped file into backgroundImage,
     * and textRequestCode builds a text sticker. Other codes do nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != 1) {
                if (requestCode != cropRequestCode) {
                    if (requestCode == textRequestCode) {
                        // The sticker copies the text, typeface, shadow and shader of
                        // MyTextActivity's static previewText, which must still hold the edited
                        // text when this result arrives.
                        TextSticker stickerBuilder = new TextSticker(this);
                        Spannable spannableString = new SpannableString(MyTextActivity.previewText.getText().toString());
                        for (int i = 0; i < MyTextActivity.previewText.length(); i++) {
                            // Adds one colour span per character, so SareeImages.textColors needs
                            // at least as many entries as the text has characters.
                            spannableString.setSpan(new ForegroundColorSpan(SareeImages.textColors.get(i).intValue()), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        stickerBuilder.setText(spannableString);
                        stickerBuilder.setTypeface(MyTextActivity.previewText.getTypeface());
                        stickerBuilder.setShadowLayer(MyTextActivity.previewText.getShadowRadius(), MyTextActivity.previewText.getShadowDx(), MyTextActivity.previewText.getShadowDy(), MyTextActivity.previewText.getShadowColor());
                        stickerBuilder.setShader(MyTextActivity.previewText.getPaint().getShader());
                        stickerBuilder.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        stickerBuilder.resizeText();
                        // Handles are turned back on because captureView and the saving layout's
                        // click listener hide them.
                        stickerView.setHandlesVisible(true);
                        stickerView.addSticker(stickerBuilder);
                    }
                } else {
                    // Decodes whatever file lies at tempPhotoFile, the path passed to CropImage as
                    // image-path.
                    String imagePath = tempPhotoFile.getAbsolutePath();
                    backgroundImage.setImageBitmap(BitmapLoader.decodeFile(imagePath));
                }
            } else {
                // data.getData() is the uri of the picked image.
                prepareTempPhoto(data.getData());
            }
        }
    }

    /**
     * Closes one layer per press, in this order: the backgrounds card, the bodies card, then
     * inside the eraser panel the position, size and blur cards, then the panel itself, which also
     * leaves erase mode. Only when nothing is open does it ask to exit, and super.onBackPressed is
     * never called, so back never closes the screen without that dialog.
     */
    public void onBackPressed() {
        if (backgroundsCard.getVisibility() == View.VISIBLE) {
            backgroundsCard.startAnimation(exitAnimation);
            backgroundsCard.setVisibility(View.INVISIBLE);
        } else if (bodiesCard.getVisibility() == View.VISIBLE) {
            bodiesCard.startAnimation(exitAnimation);
            bodiesCard.setVisibility(View.INVISIBLE);
        } else if (eraserSubLayout.getVisibility() == View.VISIBLE) {
            if (positionSeekCard.getVisibility() == View.VISIBLE) {
                positionSeekCard.startAnimation(exitAnimation);
                positionSeekCard.setVisibility(View.INVISIBLE);
            } else if (sizeSeekCard.getVisibility() == View.VISIBLE) {
                sizeSeekCard.setVisibility(View.INVISIBLE);
                sizeSeekCard.startAnimation(exitAnimation);
            } else if (blurSeekCard.getVisibility() == View.VISIBLE) {
                blurSeekCard.setVisibility(View.INVISIBLE);
                blurSeekCard.startAnimation(exitAnimation);
            } else {
                eraserSubLayout.startAnimation(exitAnimation);
                eraserSubLayout.setVisibility(View.INVISIBLE);
                if (eraserOffsetActive) {
                    eraserOffsetActive = false;
                    eraserView.setEraseOffset(0);
                    eraserLayout.setOnTouchListener(new MultiTouchListener());
                }
            }
        } else {
            showExitDialog();
        }
    }

    /**
     * Sets up the screen inside one try block; an exception is printed and every setup step after
     * it is skipped. The lock list is built before bodyAdapter is attached, and a rewarded ad load
     * is started at the end when none is ready.
     */
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_head_to_sixpack);
        try {
            bodyAdapter = new BodyAdapter(this, SareeImages.bodies);
            // Mode 0 is Context.MODE_PRIVATE; the "rewarded" file holds the unlock list under
            // key_name.
            prefs = getApplicationContext().getSharedPreferences("rewarded", 0);
            prefsEditor = prefs.edit();
            // Same lock computation as loadLockedItems, done inline for the first load before the
            // list is shown.
            savedKeys = prefs.getString("key_name", "0");
            savedKeyList = Arrays.asList(savedKeys.split(","));
            boolean contains = false;
            for (int i = 0; i < bodyIds.length; i++) {
                for (int j = 0; j < savedKeyList.size(); j++) {
                    if (bodyIds[i].toString().equals(savedKeyList.get(j))) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    lockedItems.add(bodyIds[i]);
                } else {
                    contains = false;
                }
            }

            bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
            enterAnimation = AnimationUtils.loadAnimation(this, R.anim.enter_anim_my);
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim_my);

            Bundle extras = getIntent().getExtras();
            // sixpackposition indexes SareeImages.bodies for the body shown first; imageuri is
            // read only when the source is not the crop mask.
            final int sixpackPosition = extras.getInt("sixpackposition");
            isCroppedImage = extras.getBoolean("isCroppedImage");
            if (!isCroppedImage) {
                imageUri = Uri.parse(extras.getString("imageuri"));
            }

            // Spinner shown while SaveImageTask writes the image.
            progressDialog = LoadingDialog.create(this).setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE).setWindowColor(ContextCompat.getColor(this, R.color.white)).setLabel("Saving Image...").setAnimationSpeed(2);

            sixpackImage = findViewById(R.id.sixpackImageview_sethead);
            saveButton = findViewById(R.id.saveImage);
            savingLayout = findViewById(R.id.saving_layout);
            eraserLayout = findViewById(R.id.eraserLayout);

            RecyclerView backgroundRecyclerView = findViewById(R.id.backgroundsRecycler);
            RecyclerView bodyRecyclerView = findViewById(R.id.bodies_recycle);

            backgroundImage = findViewById(R.id.backgroundImageV);
            stickerView = findViewById(R.id.eraser_sticker_view);
            touchPointCard = findViewById(R.id.touch_point_card);
            blurCard = findViewById(R.id.eraser_blur_card);
            sizeCard = findViewById(R.id.eraser_size_card);
            undoCard = findViewById(R.id.eraser_undo_card);
            redoCard = findViewById(R.id.eraser_redo_card);
            backgroundsCard = findViewById(R.id.eraser_bgs_card);
            bodiesCard = findViewById(R.id.eraser_bodies_card);
            undoButton = findViewById(R.id.eraserUndo);
            redoButton = findViewById(R.id.eraserRedo);
            eraserSubLayout = findViewById(R.id.eraserSubLayoutLinear);
            blurSeekCard = findViewById(R.id.blur_seek_card);
            sizeSeekCard = findViewById(R.id.erase_size_seek_card);
            positionSeekCard = findViewById(R.id.erase_position_seek_card);

            SeekBar blurSeekBar = findViewById(R.id.blurSeekbar);
            eraserSizeBar = findViewById(R.id.eraserSizeSeekbar);
            SeekBar xSeekBar = findViewById(R.id.xValue);
            SeekBar ySeekBar = findViewById(R.id.yValue);

            // Undo and redo start dimmed because the eraser has no history yet.
            undoButton.setAlpha(0.5f);
            redoButton.setAlpha(0.5f);
            displayMetrics = this.getResources().getDisplayMetrics();
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;

            sixpackImage.setImageResource(SareeImages.bodies[sixpackPosition]);
            ((BottomNavigation) findViewById(R.id.eraser_bottom_navi_layout)).setOnSelectedItemChangeListener(new OnSelectedItemChangeListener() {
                // Each tab closes the other panels and leaves erase mode, except the erase tab,
                // which toggles the eraser panel and enters erase mode when it opens it.
                // tab_body_change is handled after the switch: it hides the bodies card if shown,
                // swaps it in for the backgrounds card, or opens it.
                public void onSelectedItemChanged(int itemId) {
                    if (itemId != R.id.tab_body_change) {
                        switch (itemId) {
                            case R.id.tab_erase:
                                if (backgroundsCard.getVisibility() == View.VISIBLE) {
                                    backgroundsCard.startAnimation(exitAnimation);
                                    backgroundsCard.setVisibility(View.INVISIBLE);
                                }
                                if (bodiesCard.getVisibility() == View.VISIBLE) {
                                    bodiesCard.startAnimation(exitAnimation);
                                    bodiesCard.setVisibility(View.INVISIBLE);
                                }
                                // The first opening sets the size bar to 40, which through its
                                // listener also sets the eraser offset to 40; later openings keep
                                // the current value.
                                if (eraserSizeInitialized) {
                                    eraserSizeBar.setProgress(eraserSizeBar.getProgress());
                                    eraserSizeBar.invalidate();
                                } else {
                                    eraserSizeInitialized = true;
                                    eraserSizeBar.setProgress(40);
                                    eraserSizeBar.invalidate();
                                }
                                // Closing the panel leaves erase mode: the offset goes back to 0
                                // and eraserLayout gets a MultiTouchListener again.
                                if (eraserSubLayout.getVisibility() == View.VISIBLE) {
                                    eraserSubLayout.startAnimation(exitAnimation);
                                    eraserSubLayout.setVisibility(View.INVISIBLE);
                                    if (eraserOffsetActive) {
                                        eraserOffsetActive = false;
                                        eraserView.setEraseOffset(0);
                                        eraserLayout.setOnTouchListener(new MultiTouchListener());
                                        return;
                                    }
                                    return;
                                }
                                // Opening the panel enters erase mode: the offset comes from the
                                // size bar and eraserLayout's own touch listener is removed while
                                // erasing.
                                eraserSubLayout.startAnimation(enterAnimation);
                                eraserSubLayout.setVisibility(View.VISIBLE);
                                if (!eraserOffsetActive) {
                                    eraserOffsetActive = true;
                                    eraserView.setEraseOffset(eraserSizeBar.getProgress());
                                    eraserLayout.setOnTouchListener(null);
                                    return;
                                }
                                return;
                            // Toggles the backgrounds card, swapping it in for the bodies card if
                            // that one is open.
                            case R.id.tab_eraser_bgs:
                                if (backgroundsCard.getVisibility() == View.VISIBLE) {
                                    backgroundsCard.startAnimation(exitAnimation);
                                    backgroundsCard.setVisibility(View.INVISIBLE);
                                } else if (bodiesCard.getVisibility() == View.VISIBLE) {
                                    bodiesCard.startAnimation(exitAnimation);
                                    bodiesCard.setVisibility(View.INVISIBLE);
                                    backgroundsCard.startAnimation(enterAnimation);
                                    backgroundsCard.setVisibility(View.VISIBLE);
                                } else {
                                    backgroundsCard.startAnimation(enterAnimation);
                                    backgroundsCard.setVisibility(View.VISIBLE);
                                }
                                if (eraserSubLayout.getVisibility() == View.VISIBLE) {
                                    eraserSubLayout.startAnimation(exitAnimation);
                                    eraserSubLayout.setVisibility(View.INVISIBLE);
                                }
                                if (eraserOffsetActive) {
                                    eraserOffsetActive = false;
                                    eraserView.setEraseOffset(0);
                                    eraserLayout.setOnTouchListener(new MultiTouchListener());
                                    return;
                                }
                                return;
                            // Closes every panel and returns touches on eraserLayout to a
                            // MultiTouchListener.
                            case R.id.tab_eraser_move:
                                if (eraserOffsetActive) {
                                    eraserOffsetActive = false;
                                    eraserView.setEraseOffset(0);
                                    eraserLayout.setOnTouchListener(new MultiTouchListener());
                                }
                                if (eraserSubLayout.getVisibility() == View.VISIBLE) {
                                    eraserSubLayout.startAnimation(exitAnimation);
                                    eraserSubLayout.setVisibility(View.INVISIBLE);
                                }
                                if (backgroundsCard.getVisibility() == View.VISIBLE) {
                                    backgroundsCard.startAnimation(exitAnimation);
                                    backgroundsCard.setVisibility(View.INVISIBLE);
                                }
                                if (bodiesCard.getVisibility() == View.VISIBLE) {
                                    bodiesCard.startAnimation(exitAnimation);
                                    bodiesCard.setVisibility(View.INVISIBLE);
                                    return;
                                }
                                return;
                            // Closes only the first open panel found, in the order backgrounds,
                            // bodies, eraser, and opens the text screen in every branch.
                            case R.id.tab_eraser_text:
                                if (backgroundsCard.getVisibility() == View.VISIBLE) {
                                    backgroundsCard.startAnimation(exitAnimation);
                                    backgroundsCard.setVisibility(View.INVISIBLE);
                                    openTextActivity();
                                } else if (bodiesCard.getVisibility() == View.VISIBLE) {
                                    bodiesCard.startAnimation(exitAnimation);
                                    bodiesCard.setVisibility(View.INVISIBLE);
                                    openTextActivity();
                                } else if (eraserSubLayout.getVisibility() == View.VISIBLE) {
                                    eraserSubLayout.startAnimation(exitAnimation);
                                    eraserSubLayout.setVisibility(View.INVISIBLE);
                                    openTextActivity();
                                } else {
                                    openTextActivity();
                                }
                                if (eraserOffsetActive) {
                                    eraserOffsetActive = false;
                                    eraserView.setEraseOffset(0);
                                    eraserLayout.setOnTouchListener(new MultiTouchListener());
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                    } else if (bodiesCard.getVisibility() == View.VISIBLE) {
                        bodiesCard.startAnimation(exitAnimation);
                        bodiesCard.setVisibility(View.INVISIBLE);
                    } else if (backgroundsCard.getVisibility() == View.VISIBLE) {
                        backgroundsCard.startAnimation(exitAnimation);
                        backgroundsCard.setVisibility(View.INVISIBLE);
                        bodiesCard.startAnimation(enterAnimation);
                        bodiesCard.setVisibility(View.VISIBLE);
                    } else {
                        bodiesCard.startAnimation(enterAnimation);
                        bodiesCard.setVisibility(View.VISIBLE);
                    }
                    if (eraserSubLayout.getVisibility() == View.VISIBLE) {
                        eraserSubLayout.startAnimation(exitAnimation);
                        eraserSubLayout.setVisibility(View.INVISIBLE);
                    }
                    if (eraserOffsetActive) {
                        eraserOffsetActive = false;
                        eraserView.setEraseOffset(0);
                        eraserLayout.setOnTouchListener(new MultiTouchListener());
                    }
                }
            });

            // Each toolbar card only records its tool id and starts the shared bounce; the action
            // runs in onAnimationEnd, so the tool takes effect after the animation finishes.
            touchPointCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearCardAnimations();
                    selectedTool = touchPointToolId;
                    touchPointCard.startAnimation(bounceAnimation);
                }
            });
            blurCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearCardAnimations();
                    selectedTool = blurToolId;
                    blurCard.startAnimation(bounceAnimation);
                }
            });
            sizeCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearCardAnimations();
                    selectedTool = sizeToolId;
                    sizeCard.startAnimation(bounceAnimation);
                }
            });
            undoCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearCardAnimations();
                    selectedTool = undoToolId;
                    undoCard.startAnimation(bounceAnimation);
                }
            });
            redoCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearCardAnimations();
                    selectedTool = redoToolId;
                    redoCard.startAnimation(bounceAnimation);
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    clearCardAnimations();
                    selectedTool = saveToolId;
                    saveButton.startAnimation(bounceAnimation);
                }
            });

            // Progress is reset before the listeners below are attached, so these calls do not
            // reach eraserView, which does not exist yet.
            eraserSizeBar.setProgress(0);
            eraserSizeBar.invalidate();
            blurSeekBar.setProgress(0);
            blurSeekBar.invalidate();
            xSeekBar.setProgress(0);
            xSeekBar.invalidate();
            ySeekBar.setProgress(0);
            ySeekBar.invalidate();

            // The layout starts in move mode.
            eraserLayout.setOnTouchListener(new MultiTouchListener());
            backgroundRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            bodyRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            // BackgroundAdapter treats position 0 as the gallery entry.
            backgroundRecyclerView.setAdapter(new BackgroundAdapter(this, SareeImages.backgrounds));
            bodyRecyclerView.setAdapter(bodyAdapter);
            // Fires when a card's bounce ends and runs the tool stored in selectedTool.
            bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationEnd(Animation animation) {
                    switch (selectedTool) {
                        // Toggles the position card and hides the blur and size cards, leaving the
                        // position card as the only one of the three that may be visible.
                        case touchPointToolId:
                            if (positionSeekCard.getVisibility() == View.VISIBLE) {
                                positionSeekCard.startAnimation(exitAnimation);
                                positionSeekCard.setVisibility(View.INVISIBLE);
                            } else {
                                positionSeekCard.startAnimation(enterAnimation);
                                positionSeekCard.setVisibility(View.VISIBLE);
                            }
                            if (blurSeekCard.getVisibility() == View.VISIBLE) {
                                blurSeekCard.setVisibility(View.INVISIBLE);
                                blurSeekCard.startAnimation(exitAnimation);
                            }
                            if (sizeSeekCard.getVisibility() == View.VISIBLE) {
                                sizeSeekCard.setVisibility(View.INVISIBLE);
                                sizeSeekCard.startAnimation(exitAnimation);
                                return;
                            }
                            return;
                        case blurToolId:
                            if (sizeSeekCard.getVisibility() == View.VISIBLE) {
                                sizeSeekCard.setVisibility(View.INVISIBLE);
                                sizeSeekCard.startAnimation(exitAnimation);
                            }
                            // Only INVISIBLE counts as closed here; every hide in this file uses
                            // INVISIBLE, never GONE.
                            if (blurSeekCard.getVisibility() == View.INVISIBLE) {
                                blurSeekCard.startAnimation(enterAnimation);
                                blurSeekCard.setVisibility(View.VISIBLE);
                            } else {
                                blurSeekCard.setVisibility(View.INVISIBLE);
                                blurSeekCard.startAnimation(exitAnimation);
                            }
                            if (positionSeekCard.getVisibility() == View.VISIBLE) {
                                positionSeekCard.startAnimation(exitAnimation);
                                positionSeekCard.setVisibility(View.INVISIBLE);
                                return;
                            }
                            return;
                        case sizeToolId:
                            if (blurSeekCard.getVisibility() == View.VISIBLE) {
                                blurSeekCard.setVisibility(View.INVISIBLE);
                                blurSeekCard.startAnimation(exitAnimation);
                            }
                            if (sizeSeekCard.getVisibility() == View.INVISIBLE) {
                                sizeSeekCard.setVisibility(View.VISIBLE);
                                sizeSeekCard.startAnimation(enterAnimation);
                            } else {
                                sizeSeekCard.setVisibility(View.INVISIBLE);
                                sizeSeekCard.startAnimation(exitAnimation);
                            }
                            if (positionSeekCard.getVisibility() == View.VISIBLE) {
                                positionSeekCard.startAnimation(exitAnimation);
                                positionSeekCard.setVisibility(View.INVISIBLE);
                                return;
                            }
                            return;
                        // Undo, then refresh both buttons, since an undo can make a redo
                        // available.
                        case undoToolId:
                            eraserView.undo();
                            if (eraserView.canUndo()) {
                                Log.e("TAG", "if");
                                undoButton.setAlpha(1.0f);
                            } else {
                                Log.e("TAG", "else");
                                undoButton.setAlpha(0.5f);
                            }
                            updateUndoButton();
                            updateRedoButton();
                            return;
                        // Redo, then refresh both buttons, since a redo restores an undo step.
                        case redoToolId:
                            eraserView.redo();
                            updateUndoButton();
                            updateRedoButton();
                            return;
                        // Leaves erase mode and closes every panel, then starts SaveImageTask 200
                        // ms later, giving the closing animations and visibility changes time to
                        // take effect before savingLayout is captured.
                        case saveToolId:
                            if (eraserOffsetActive) {
                                eraserOffsetActive = false;
                                eraserView.setEraseOffset(0);
                                eraserLayout.setOnTouchListener(new MultiTouchListener());
                            }
                            if (eraserSubLayout.getVisibility() == View.VISIBLE) {
                                eraserSubLayout.startAnimation(exitAnimation);
                                eraserSubLayout.setVisibility(View.INVISIBLE);
                            }
                            if (backgroundsCard.getVisibility() == View.VISIBLE) {
                                backgroundsCard.startAnimation(exitAnimation);
                                backgroundsCard.setVisibility(View.INVISIBLE);
                            }
                            if (bodiesCard.getVisibility() == View.VISIBLE) {
                                bodiesCard.startAnimation(exitAnimation);
                                bodiesCard.setVisibility(View.INVISIBLE);
                            }
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                public void run() {
                                    // AsyncTask.execute must be called on the main thread, which
                                    // the main-looper handler ensures.
                                    new SaveImageTask().execute(new String[0]);
                                }
                            }, 200);
                            return;
                        default:
                            return;
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {
                }
            });
            // The seek bar listeners pass progress straight to eraserView; they also fire for
            // programmatic setProgress calls that change the value, as the erase tab's first
            // opening does with 40.
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    eraserView.setBlurRadius(progress);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The size bar sets the eraser offset, the same value the erase tab reads when it
            // enters erase mode.
            eraserSizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    eraserView.setEraseOffset(progress);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // The x and y bars set eraserView's horizontal and vertical offsets directly from
            // progress.
            xSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    eraserView.setOffsetX(progress);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            ySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    eraserView.setOffsetY(progress);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Waits for the first layout so eraserLayout has a measured height before the source
            // bitmap is loaded and the eraser view is built.
            ViewTreeObserver viewTreeObserver = eraserLayout.getViewTreeObserver();
            if (viewTreeObserver.isAlive()) {
                viewTreeObserver.addOnGlobalLayoutListener(new LayoutReadyListener());
            }
            // Tapping the saving area deselects stickers and hides their handles.
            savingLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (stickerView != null) {
                        stickerView.setHandlesVisible(false);
                        stickerView.clearSelection();
                    }
                }
            });
            // The loading dialog can be closed with back but not by touching outside it.
            loadingDialog = new Dialog(this);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            // Starts loading a rewarded ad early so one may be ready when a locked body is tapped.
            if (!BeautifyApplication.getInstance().getAdsManager().isRewardedAdLoaded()) {
                BeautifyApplication.getInstance().getAdsManager().loadRewardedAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sizes the source bitmap to the measured layout and adds a new EraserView of canvasWidth by
     * canvasHeight, centred, in erase mode with offset 0. It needs layoutHeight and sourceBitmap
     * set, which LayoutReadyListener does before posting it.
     */
    private class EraserViewSetup implements Runnable {
        public void run() {
            canvasWidth = getResources().getDisplayMetrics().widthPixels;
            canvasHeight = layoutHeight;

            // Height is the bitmap's height at ScreenMetrics.getWidth() width, capped at the
            // layout height, and width follows the aspect ratio. With that width at 1080, a
            // 1264x948 bitmap and layout height 1500: 1080*948/1264 = 810, so height 810 and width
            // ceil(810*1264/948) = 1080. A 948x1264 bitmap with layout height 1300 gives 1440,
            // capped to 1300, and width 975.
            int widthScaled = ScreenMetrics.getWidth() * sourceBitmap.getHeight() / sourceBitmap.getWidth();
            int height = widthScaled > canvasHeight ? canvasHeight : widthScaled;
            int width = (int) Math.ceil((float) height * sourceBitmap.getWidth() / sourceBitmap.getHeight());

            // The crop mask keeps its own size; only a decoded image is rescaled, without
            // filtering.
            if (!isCroppedImage) {
                sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);
            }

            int pixelWidth = sourceBitmap.getWidth();
            int pixelHeight = sourceBitmap.getHeight();

            // EraserView receives both the bitmap's pixel size and the canvas size.
            eraserView = new EraserView(getApplicationContext(), sourceBitmap, pixelWidth, pixelHeight, canvasWidth, canvasHeight);

            RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(canvasWidth, canvasHeight);
            relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            eraserView.setLayoutParams(relativeLayoutParams);
            eraserLayout.addView(eraserView);

            eraserView.setMode(EraserView.MODE_ERASE);
            eraserView.setEraseOffset(0);
        }
    }

    /**
     * Runs on the first global layout of eraserLayout: it records the measured height, loads the
     * source bitmap and posts EraserViewSetup.
     */
    private class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
        LayoutReadyListener() {
        }

        public void onGlobalLayout() {
            try {
                // Removed at once so later layout passes do not reload the bitmap or add another
                // EraserView.
                eraserLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                layoutHeight = eraserLayout.getMeasuredHeight();
                if (isCroppedImage) {
                    // A mutable copy is taken so this screen holds its own bitmap apart from the
                    // static HandCropActivity.maskBitmap.
                    sourceBitmap = HandCropActivity.maskBitmap.copy(HandCropActivity.maskBitmap.getConfig(), true);
                } else {
                    sourceBitmap = decodeScaledBitmap(imageUri);
                    // An unreadable image leaves nothing to try on.
                    if (sourceBitmap == null) {
                        finish();
                        return;
                    }
                }
                postEraserSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists SareeImages.bodies; each row shows a lock icon when its position is in lockedItems,
     * and a tap either shows that body or offers the rewarded ad. onDismissed refreshes it with
     * notifyDataSetChanged after an ad closes.
     */
    class BodyAdapter extends RecyclerView.Adapter<BodyAdapter.BodyViewHolder> {
        private final Animation itemAnimation;
        private final Context context;
        private final Integer[] itemIds;
        private final DisplayMetrics metrics;

        BodyAdapter(Context context, Integer[] itemIds) {
            this.context = context;
            this.itemIds = itemIds;
            this.itemAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
            this.metrics = context.getResources().getDisplayMetrics();
        }

        @Override
        public int getItemCount() {
            return this.itemIds.length;
        }

        @Override
        public void onBindViewHolder(BodyViewHolder bodyViewHolder, final int i) {
            // An animation left on a recycled row is cleared before the row is reused.
            bodyViewHolder.itemCard.clearAnimation();
            // Cells are a fifth of the screen width and the screen height divided by 5.5, for
            // example 216 by 425 on a 1080x2340 screen.
            int widthPixels = metrics.widthPixels / 5;
            int heightPixels = (int) (((double) metrics.heightPixels) / 5.5d);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
            bodyViewHolder.itemCard.setLayoutParams(layoutParams);
            bodyViewHolder.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Glide loads the drawable resource id, showing a thumbnail at 10% size first.
            Glide.with(this.context).load(this.itemIds[i]).skipMemoryCache(false).thumbnail(0.1f).into(bodyViewHolder.itemImage);
            // lockedItems holds positions, so the boxed i is compared by value.
            if (lockedItems.contains(i)) {
                bodyViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                bodyViewHolder.lockIcon.setVisibility(View.INVISIBLE);
            }
            bodyViewHolder.itemCard.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Remembered for onDismissed, which unlocks and shows this position.
                    selectedIndex = i;
                    bodyViewHolder.itemCard.clearAnimation();
                    bodyViewHolder.itemCard.startAnimation(itemAnimation);
                    // A locked position opens the ad offer; an unlocked one swaps the body at
                    // once.
                    if (lockedItems.contains(i)) {
                        showVideoAlert();
                    } else {
                        sixpackImage.setImageResource(SareeImages.bodies[i]);
                    }
                }
            });
        }

        @Override
        public BodyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BodyViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_item_layout, viewGroup, false));
        }

        class BodyViewHolder extends RecyclerView.ViewHolder {
            private final CardView itemCard;
            private final ImageView itemImage;
            private final ImageView lockIcon;

            BodyViewHolder(View view) {
                super(view);
                this.itemCard = view.findViewById(R.id.item_card_view);
                this.itemImage = view.findViewById(R.id.item_image_view);
                this.lockIcon = view.findViewById(R.id.lock);
            }
        }
    }

    /**
     * Lists SareeImages.backgrounds; position 0 opens the gallery, and any other position sets
     * that drawable as the background at once.
     */
    class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        private final Animation itemAnimation;
        private final Context context;
        private final Integer[] itemIds;
        private final DisplayMetrics metrics;

        BackgroundAdapter(Context context, Integer[] itemIds) {
            this.context = context;
            this.itemIds = itemIds;
            this.itemAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
            this.metrics = context.getResources().getDisplayMetrics();
        }

        @Override
        public int getItemCount() {
            return this.itemIds.length;
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder backgroundViewHolder, final int i) {
            backgroundViewHolder.itemCard.clearAnimation();
            int widthPixels = metrics.widthPixels / 5;
            int heightPixels = (int) (((double) metrics.heightPixels) / 5.5d);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(widthPixels, heightPixels);
            backgroundViewHolder.itemCard.setLayoutParams(layoutParams);
            backgroundViewHolder.itemImage.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this.context).load(this.itemIds[i]).skipMemoryCache(false).thumbnail(0.1f).into(backgroundViewHolder.itemImage);
            backgroundViewHolder.itemCard.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    backgroundViewHolder.itemCard.clearAnimation();
                    backgroundViewHolder.itemCard.startAnimation(itemAnimation);
                    if (i != 0) {
                        backgroundImage.setImageResource(SareeImages.backgrounds[i]);
                        return;
                    }
                    // Request code 1 sends the pick to onActivityResult, which routes it through
                    // the crop screen into backgroundImage.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                }
            });
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BackgroundViewHolder(LayoutInflater.from(context).inflate(R.layout.recycle_item_layout, viewGroup, false));
        }

        class BackgroundViewHolder extends RecyclerView.ViewHolder {
            private final CardView itemCard;
            private final ImageView itemImage;

            BackgroundViewHolder(View view) {
                super(view);
                this.itemCard = view.findViewById(R.id.item_card_view);
                this.itemImage = view.findViewById(R.id.item_image_view);
            }
        }
    }

    /**
     * Saves the composite: onPreExecute shows the spinner and captures savingLayout on the main
     * thread, doInBackground writes and frees the bitmap, and onPostExecute hides the spinner and,
     * when a uri came back, hands sharing to an interstitial ad callback.
     */
    private class SaveImageTask extends AsyncTask<String, String, Uri> {
        /**
         * Time taken when saving starts; passed to saveImage and reused for the record's name.
         */
        private long startTime;
        private Bitmap bitmap;

        /**
         * Opens MyShareActivity with the saved record as media_object and isFromCreations false;
         * an exception is only printed.
         */
        private void shareCreation(ParcelableRecord parcelableRecord) {
            try {
                Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("media_object", parcelableRecord);
                intent.putExtras(bundle);
                intent.putExtra("isFromCreations", false);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected Uri doInBackground(String... strArr) {
            startTime = System.currentTimeMillis();
            // Runs off the main thread, so it uses only the captured bitmap, the application
            // context and a string resource.
            Uri savedUri = ImageSaver.saveImage(getApplicationContext(), this.bitmap, startTime, getString(R.string.beauty_dress));
            // onPreExecute created this bitmap for this task alone, so it is recycled once
            // written.
            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            return savedUri;
        }

        protected void onPostExecute(Uri uri) {
            try {
                progressDialog.dismissLoading();
                // A null uri skips the record and the share screen; the spinner is still
                // dismissed.
                if (uri != null) {
                    ParcelableRecord parcelableRecord = new ParcelableRecord();
                    parcelableRecord.setUri(uri.toString());
                    // The name is the same startTime passed to saveImage, followed by ".jpg".
                    parcelableRecord.setName(startTime + ".jpg");
                    // setId receives the row id parsed from the uri.
                    parcelableRecord.setId(ContentUris.parseId(uri));
                    // shareCreation is passed as the callback to showInterstitialAd rather than
                    // called directly.
                    BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(() -> shareCreation(parcelableRecord), 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            try {
                progressDialog.showLoading();
                // The capture runs here on the main thread after the spinner is asked to show;
                // captureView hides sticker handles first.
                bitmap = captureView(savingLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
