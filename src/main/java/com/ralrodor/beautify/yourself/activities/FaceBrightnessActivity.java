/*
 * Lets the user adjust the region cut out in the cropping step, then saves the combined picture as
 * EditorState.originalBitmap. One container holds three stacked image views: the shared preview
 * bitmap as background, the cropped bitmap on top, and a dashed outline of the crop path that
 * blinks every three seconds. A bottom navigation opens one of four cards whose sliders rebuild
 * the top layer from CroppingActivity.croppedBitmap on every change, chaining brightness,
 * contrast, colour gain and edge feathering according to flags recording which sliders were moved.
 * Pressing OK plays a bounce; when it ends, the container is rendered to a bitmap, trimmed to its
 * non-transparent bounds, stored, and the activity closes. CroppingActivity.croppedBitmap and
 * SomeView.points are read in onCreate, so both must be set before this screen opens.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import navigation.OnSelectedItemChangeListener;

import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.bottom_view_files.BottomNavigation;
import com.ralrodor.beautify.yourself.hand_crop.SomeView;

import java.util.Timer;
import java.util.TimerTask;

public class FaceBrightnessActivity extends AppCompatActivity{
    private ImageView mBackGroundImgView,mCropImgView,mCropBorderImgView;
    private CardView mBrightCardView,mRGBCardView,mContrastCardView,mFeatherCardView;
    private Animation mBounceAnim,anim_fade_in,anim_fade_out,mEnterAnim,mExitAnim;
    private SeekBar mBrightNessSeekBar,mContrastSeekBar,mFeatherSeekBar,mRedSeekBar,mGreenSeekBar,mBlueSeekBar;
    private RelativeLayout mCapRelativeLayout;
    /**
     * Latest output of each slider's pipeline; each listener writes and shows only its own field,
     * so none is read by another listener. toOpenBitmap is the background preview and never
     * changes, and newCropBorderBitmap is the dashed outline built once in onCreate.
     */
    private Bitmap toOpenBitmap,toOpenBrightBitmap,toOpenContBitmap
            ,toOpenFeatherBitmap,toOpenRedBitmap,
            toOpenGreenBitmap,toOpenBlueBitmap,
            newCropBorderBitmap;
    private CheckBox check_crop_border;
    private Timer blinkTimer;
    /**
     * When true the next toggle shows the border, otherwise it hides it; starting false, the
     * timer's first immediate tick hides the border.
     */
    private boolean isVisible=false;
    /**
     * divideBy turns a 0..255 colour slider into a gain factor of 0..about 1.99, and
     * contrastFactor turns the 0..5 contrast slider into 0..about 1.67.
     */
    private float divideBy=128,contrastFactor=3;
    /**
     * These flags record which sliders have been moved. The feather and colour flags are never
     * cleared. Moving any colour slider or the contrast slider clears brightSeekChanged, and
     * moving any colour slider or the brightness slider clears contSeekChanged.
     */
    private boolean featherSeekChanged=false;
    private boolean brightSeekChanged=false;
    private boolean contSeekChanged=false;
    private boolean redSeekChanged=false;
    private boolean greenSeekChanged=false;
    private boolean blueSeekChanged=false;
    /**
     * Fades the border in or out according to isVisible, then flips the flag so consecutive calls
     * alternate.
     */
    private void toggleVisibility() {
        if (isVisible) {
            mCropBorderImgView.startAnimation(anim_fade_in);
            mCropBorderImgView.setVisibility(ImageView.VISIBLE);
        } else {
            mCropBorderImgView.startAnimation(anim_fade_out);
            mCropBorderImgView.setVisibility(ImageView.GONE);
        }
        isVisible = !isVisible;
    }

    /**
     * Returns a transparent bitmap with the given bitmap's size and config, with the crop outline
     * stroked on it in the border colour. The points in SomeView.points are used directly as pixel
     * coordinates of this bitmap.
     */
    private Bitmap createImgBorder(Bitmap bmp) {
        Bitmap newBmp = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(newBmp);

        int color = ContextCompat.getColor(getApplicationContext(), R.color.border_color);
        Paint mBorderPaint = new Paint();
        mBorderPaint.setColor(color);
        mBorderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setFilterBitmap(true);

        // Defines the border width
        mBorderPaint.setStrokeWidth(5f);
        // Allows the border to be visible
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // Defines the border shape
        mBorderPaint.setPathEffect(new DashPathEffect(new float[]
                {6, 6},10));
        // Define path for the image border
        Path path = new Path();

        // The first point starts the path and each later point adds a straight segment, in list
        // order; close() joins the last point back to the first.
        if (SomeView.points.size() > 0) {
            for (int i = 0; i < SomeView.points.size(); i++) {
                if (i == 0)
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                else {
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                }
            }
            path.close();
        } else {
            // With no recorded points, the outline falls back to the bitmap's own four edges.
            path.moveTo(0, 0);
            path.lineTo(canvas.getWidth(), 0);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0, canvas.getHeight());
            path.close();
        }

        canvas.drawPath(path, mBorderPaint);

        // Set the Xfermode
        mBorderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(newBmp, 0,0, mBorderPaint);

        return newBmp;
    }

    /**
     * Starts a new Timer that calls toggleVisibility at once and then every 3000 ms. Timer ticks
     * run on a background thread, so the toggle is posted with runOnUiThread because views may
     * only be changed on the main thread. Each call replaces blinkTimer, so an earlier timer
     * should be cancelled first; otherwise it keeps toggling with no reference left to stop it.
     */
    private void startBlinkTimer() {
        blinkTimer = new Timer();
        blinkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toggleVisibility();
                    }
                });
            }
        }, 0, 3000);
    }

    /**
     * Draws original through a colour matrix into a new bitmap of the same size and config. The
     * colour filter clamps results to 255, so a channel value of 200 that is doubled comes out as
     * 255.
     */
    private Bitmap applyRGBColorFilter(Bitmap original, float redFactor, float greenFactor, float blueFactor) {
        Bitmap filteredBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());

        // Each colour channel is multiplied by 1+factor and alpha is left unchanged. Callers pass
        // progress/128, so progress 128 doubles a channel and 255 gives about 2.99 times. Channels
        // are only ever increased. Each call raises one slider's channel and passes 0 for the
        // others, so a gain is applied once however many sliders were moved.
        ColorMatrix colorMatrix = new ColorMatrix(new float[] {
                1 + redFactor, 0, 0, 0, 0,
                0, 1 + greenFactor, 0, 0, 0,
                0, 0, 1 + blueFactor, 0, 0,
                0, 0, 0, 1, 0
        });

        Canvas canvas = new Canvas(filteredBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        canvas.drawBitmap(original, 0, 0, paint);

        return filteredBitmap;
    }

    /**
     * Returns an ARGB_8888 copy of original that keeps pixels only inside the crop path, with
     * softened edges. The path is filled through a BlurMaskFilter with radius progress+1, so
     * progress 0 still blurs by 1 px and the slider maximum of 50 blurs by 51 px.
     */
    private Bitmap applyFeather(Bitmap original, int progress) {
        Bitmap bitmapResult = Bitmap.createBitmap(original.getWidth(), original.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvasResult = new Canvas(bitmapResult);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setMaskFilter(new BlurMaskFilter(progress + 1, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        // The same path as the border: the SomeView.points polygon in list order, or the full
        // bitmap rectangle when the list is empty.
        if (SomeView.points.size() > 0) {
            for (int i = 0; i < SomeView.points.size(); i++) {
                if (i == 0)
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                else {
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                }
            }
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(canvasResult.getWidth(), 0);
            path.lineTo(canvasResult.getWidth(), canvasResult.getHeight());
            path.lineTo(0, canvasResult.getHeight());
            path.close();
        }
        canvasResult.drawPath(path, paint);

        // SRC_IN keeps each pixel of original only as opaque as the blurred mask under it. Outside
        // the path beyond the blur, pixels become transparent, and across the blurred edge they
        // fade gradually.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasResult.drawBitmap(original, 0, 0, paint);

        return bitmapResult;
    }


    /**
     * Finds the smallest rectangle holding every pixel with non-zero alpha and returns that part
     * as a new bitmap. It reads every pixel with getPixel, so the cost grows with width times
     * height.
     */
    private Bitmap cropToContent(Bitmap originalBitmap) {
        // Find the outer bounds of the opaque content
        int left = originalBitmap.getWidth();
        int top = originalBitmap.getHeight();
        int right = -1;
        int bottom = -1;

        for (int y = 0; y < originalBitmap.getHeight(); y++) {
            for (int x = 0; x < originalBitmap.getWidth(); x++) {
                int pixelColor = originalBitmap.getPixel(x, y);
                // Alpha is the top byte of the ARGB int. Any alpha above zero counts as content,
                // so faint feathered edges are kept inside the bounds.
                int alpha = (pixelColor >> 24) & 0xFF;
                if (alpha > 0) { // Non-transparent pixel
                    left = Math.min(left, x);
                    top = Math.min(top, y);
                    right = Math.max(right, x);
                    bottom = Math.max(bottom, y);
                }
            }
        }

        // Check if there's any non-transparent content
        if (right < left || bottom < top) {
            // If no pixel had alpha, right is still -1 while left is still the width, so the
            // method returns null. A zero-width bitmap ends the same way.
            return null;
        }

        // Crop the bitmap to the bounds of the opaque content
        int width = right - left + 1;
        // The bounds are inclusive, hence the +1. For example, opaque pixels spanning x 10..19 and
        // y 30..39 give a 10x10 bitmap cut from (10,30).
        int height = bottom - top + 1;
        return Bitmap.createBitmap(originalBitmap, left, top, width, height);
    }
    /**
     * Cards are hidden with INVISIBLE, not GONE. The tab handler compares against INVISIBLE
     * exactly, so a card hidden any other way would be treated as showing.
     */
    private void hideCardWithAnimation(View cardView) {
        cardView.startAnimation(mExitAnim);
        cardView.setVisibility(View.INVISIBLE);
    }
    private void showCardWithAnimation(View cardView) {
        cardView.startAnimation(mEnterAnim);
        cardView.setVisibility(View.VISIBLE);
    }


    /**
     * Renders the view and its children into a new ARGB_8888 bitmap of the view's current size.
     * Returns null if view is null or if creating the bitmap throws, for instance when the view
     * has not been laid out and has zero width.
     */
    public Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            if (view != null) {

                bitmap = Bitmap.createBitmap(view.getWidth(),
                        view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        System.gc();
        return bitmap;
    }
    /**
     * Adds the same offset, brightness+1, to red, green and blue on the 0..255 scale and leaves
     * alpha alone. The slider passes getProgress()/2 as integer division, so progress 255 gives
     * 127 and an offset of 128. Progress 0 still adds 1, and results above 255 are clamped.
     */
    public Bitmap applyBrightness(Bitmap original, float brightness) {
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                1f, 0f, 0f, 0f, brightness + 1,
                0f, 1f, 0f, 0f, brightness + 1,
                0f, 0f, 1f, 0f, brightness + 1,
                0f, 0f, 0f, 1f, 0f
        });

        Bitmap resultBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(original, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Scales each colour channel by s = contrast+1 and shifts it by (0.5 - 0.5*s)*255, which keeps
     * mid grey at 127.5 while spreading other values away from it. With the slider at 3, contrast
     * is 1, s is 2 and the shift is -127.5, so 100 becomes 72.5 and 200 becomes 272.5, clamped to
     * 255.
     */
    public Bitmap applyContrast(Bitmap original, float contrast) {
        ColorMatrix colorMatrix = new ColorMatrix(new float[]{
                contrast + 1, 0, 0, 0, (-.5f * (contrast + 1) + .5f) * 255.0f,
                0, contrast + 1, 0, 0, (-.5f * (contrast + 1) + .5f) * 255.0f,
                0, 0, contrast + 1, 0, (-.5f * (contrast + 1) + .5f) * 255.0f,
                0, 0, 0, 1, 0
        });

        Bitmap resultBitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), original.getConfig());
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(original, 0, 0, paint);

        return resultBitmap;
    }

    @Override
    public void onBackPressed() {
        // Back first closes one open card, checked in the order feather, contrast, brightness,
        // RGB; only when none is visible does it leave the screen.
        if(mFeatherCardView.getVisibility()==View.VISIBLE){
            hideCardWithAnimation(mFeatherCardView);
        } else if(mContrastCardView.getVisibility()==View.VISIBLE){
            hideCardWithAnimation(mContrastCardView);
        }
        else if(mBrightCardView.getVisibility()==View.VISIBLE){
            hideCardWithAnimation(mBrightCardView);
        }else if(mRGBCardView.getVisibility()==View.VISIBLE){
            hideCardWithAnimation(mRGBCardView);
        }else{
            // Leaving by back reports RESULT_OK but writes nothing to EditorState; only the OK
            // button's path stores the edited image.
            setResult(Activity.RESULT_OK);
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The blink timer runs on its own thread, so it is stopped with the screen.
        if (blinkTimer != null)
            blinkTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face_brightness);
        mBackGroundImgView=findViewById(R.id.bck_gnd_img_view);
        mCropImgView=findViewById(R.id.img_view_crop_part);
        mCropBorderImgView=findViewById(R.id.img_view_crop_border);
        mCapRelativeLayout=findViewById(R.id.capture_relative_layout);
        BottomNavigation bottomNav=findViewById(R.id.bright_bottom_navi_layout);
        bottomNav.setDefaultItem(0);
        mBrightCardView=findViewById(R.id.bright_card_view);
        mFeatherCardView=findViewById(R.id.feather_card_view);
        mContrastCardView=findViewById(R.id.cntrst_card_view);
        mRGBCardView=findViewById(R.id.rgb_card_view);
        mBrightNessSeekBar=findViewById(R.id.seek_bar_bright_ness);
        mContrastSeekBar=findViewById(R.id.seek_bar_cont_rast);
        mFeatherSeekBar=findViewById(R.id.seek_bar_fea_ther);

        mRedSeekBar=findViewById(R.id.seek_bar_red);
        mGreenSeekBar=findViewById(R.id.seek_bar_green);
        mBlueSeekBar=findViewById(R.id.seek_bar_blue);

        mBounceAnim=AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bounce_animation);
        anim_fade_in= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
        anim_fade_out= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
        mEnterAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.enter_anim_my);
        mExitAnim=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.exit_anim_my);
        final ImageButton okButton=findViewById(R.id.fb_img_btn_ok);
        check_crop_border=findViewById(R.id.img_brdr_check_box);
        // toOpenBitmap is only the background layer; no slider changes it.
        toOpenBitmap=EditorState.previewBitmap;
        newCropBorderBitmap=createImgBorder(CroppingActivity.croppedBitmap);
        // Runs after a layout pass, once the container has its real size. The listener removes
        // itself first, so the resizing below happens only once.
        mCapRelativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int wid = mCapRelativeLayout.getWidth();
                int hgt = mCapRelativeLayout.getHeight();
                int back_bitmap_width = toOpenBitmap.getWidth();
                int back_bitmap_height = toOpenBitmap.getHeight();
                mCapRelativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Shrinks the container to the background bitmap's aspect ratio. For a 1080x1500
                // container, a 2000x1000 bitmap gives height 1080*1000/2000 = 540, so the
                // container becomes 1080x540. A 1000x2000 bitmap gives width 1500*1000/2000 = 750,
                // which fits, so the container becomes 750x1500.
                if (back_bitmap_width > back_bitmap_height) {
                    hgt = (wid * back_bitmap_height) / back_bitmap_width;
                } else if (back_bitmap_width < back_bitmap_height) {
                    int newWidth = (hgt * back_bitmap_width) / back_bitmap_height;
                    // If the height-limited width would be wider than the container, the width is
                    // kept and the height is recomputed from it instead.
                    if (newWidth > wid) {
                        hgt = (wid * back_bitmap_height) / back_bitmap_width;
                    } else {
                        wid = newWidth;
                    }
                } else {
                    // A square bitmap gets a square container sized by the smaller side.
                    wid = Math.min(wid, hgt);
                    hgt = wid;
                }
                RelativeLayout.LayoutParams layoutParams = new
                        RelativeLayout.LayoutParams(wid, hgt);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mCapRelativeLayout.setLayoutParams(layoutParams);
                mBackGroundImgView.setImageBitmap(toOpenBitmap);
                mCropImgView.setImageBitmap(CroppingActivity.croppedBitmap);
                mCropBorderImgView.setImageBitmap(newCropBorderBitmap);
                // The blink timer starts only here, after the three layers have their bitmaps.
                startBlinkTimer(); // Start blinking the crop border
                mCapRelativeLayout.invalidate();
            }
        });


        // A click only plays the bounce animation; saving happens when that animation ends, in the
        // listener set below.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okButton.startAnimation(mBounceAnim);
            }
        });
        // Each tab toggles its own card. If that card is hidden, the first other card found
        // visible is hidden and this one is shown, so switching replaces the open card instead of
        // stacking it. Tapping the tab of a card that is already showing hides it.
        bottomNav.setOnSelectedItemChangeListener(new OnSelectedItemChangeListener() {
            @Override
            public void onSelectedItemChanged(int itemId) {
                switch (itemId){
                    case R.id.tab_brightness:
                        if(mBrightCardView.getVisibility()==View.INVISIBLE) {
                            if(mFeatherCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mFeatherCardView);
                                showCardWithAnimation(mBrightCardView);
                            }else if(mContrastCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mContrastCardView);
                                showCardWithAnimation(mBrightCardView);
                            }else if(mRGBCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mRGBCardView);
                                showCardWithAnimation(mBrightCardView);
                            }else
                                showCardWithAnimation(mBrightCardView);
                        }else {
                            hideCardWithAnimation(mBrightCardView);
                        }
                        break;
                    case R.id.tab_contrast:
                        if(mContrastCardView.getVisibility()==View.INVISIBLE) {
                            if(mFeatherCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mFeatherCardView);
                                showCardWithAnimation(mContrastCardView);
                            }else if(mBrightCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mBrightCardView);
                                showCardWithAnimation(mContrastCardView);
                            }else if(mRGBCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mRGBCardView);
                                showCardWithAnimation(mContrastCardView);
                            }else
                                showCardWithAnimation(mContrastCardView);
                        }else {
                            hideCardWithAnimation(mContrastCardView);
                        }
                        break;
                    case R.id.tab_rgb_colors:
                        if(mRGBCardView.getVisibility()==View.INVISIBLE) {
                            if(mFeatherCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mFeatherCardView);
                                showCardWithAnimation(mRGBCardView);
                            }else if(mBrightCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mBrightCardView);
                                showCardWithAnimation(mRGBCardView);
                            }else if(mContrastCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mContrastCardView);
                                showCardWithAnimation(mRGBCardView);
                            }else
                                showCardWithAnimation(mRGBCardView);
                        }else {
                            hideCardWithAnimation(mRGBCardView);
                        }
                        break;
                    case R.id.tab_feather:
                        if(mFeatherCardView.getVisibility()==View.INVISIBLE) {
                            if(mContrastCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mContrastCardView);
                                showCardWithAnimation(mFeatherCardView);
                            }else if(mBrightCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mBrightCardView);
                                showCardWithAnimation(mFeatherCardView);
                            }else if(mRGBCardView.getVisibility()==View.VISIBLE){
                                hideCardWithAnimation(mRGBCardView);
                                showCardWithAnimation(mFeatherCardView);
                            }else
                                showCardWithAnimation(mFeatherCardView);
                        }else{
                            hideCardWithAnimation(mFeatherCardView);
                        }
                        break;
                }
            }
        });
        mBounceAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both branches do the same work. The border is made fully transparent and GONE
                // before the capture so the dashed outline is not drawn into the saved image. The
                // container, with the background and the adjusted crop, is then rendered, trimmed
                // to non-transparent pixels, stored, marked as edited, and the screen closes.
                if(mCropBorderImgView.getVisibility()==View.VISIBLE) {
                    mCropBorderImgView.setAlpha(0f);
                    mCropBorderImgView.setVisibility(View.GONE);

                    EditorState.originalBitmap=cropToContent(captureView(mCapRelativeLayout));


                    EditorState.isEdited=true;
                    finish();
                }else{
                    mCropBorderImgView.setAlpha(0f);
                    mCropBorderImgView.setVisibility(View.GONE);
                    EditorState.originalBitmap=cropToContent(captureView(mCapRelativeLayout));

                    EditorState.isEdited=true;
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The range and start value are set before the listener is attached, so no rebuild runs
        // during setup; the blur radius then ranges from 1 to 51.
        mFeatherSeekBar.setMax(50);
        mFeatherSeekBar.setProgress(0);
        mFeatherSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Starts from the unedited cropped bitmap each time and feathers it. Contrast or
                // brightness is reapplied only while its flag is still set, that is, when it was
                // moved after the other one and after every colour slider. Each colour channel
                // that has ever been moved is then reapplied from its slider's current value.
                featherSeekChanged=true;
                toOpenFeatherBitmap=applyFeather(CroppingActivity.croppedBitmap, progress);
                if(contSeekChanged)
                    toOpenFeatherBitmap = applyContrast(toOpenFeatherBitmap,mContrastSeekBar.getProgress()/contrastFactor);

                if (brightSeekChanged)
                    toOpenFeatherBitmap = applyBrightness(toOpenFeatherBitmap,mBrightNessSeekBar.getProgress()/2);

                if(redSeekChanged) toOpenFeatherBitmap = applyRGBColorFilter(toOpenFeatherBitmap,mRedSeekBar.getProgress()/divideBy,0,0);
                if(greenSeekChanged) toOpenFeatherBitmap = applyRGBColorFilter(toOpenFeatherBitmap,0,mGreenSeekBar.getProgress()/divideBy,0);
                if(blueSeekChanged) toOpenFeatherBitmap = applyRGBColorFilter(toOpenFeatherBitmap,0,0,mBlueSeekBar.getProgress()/divideBy);
                mCropImgView.setImageBitmap(toOpenFeatherBitmap);
                mCropImgView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Five steps give contrast values of 0, 0.33, 0.67, 1, 1.33 and 1.67, so scale factors run
        // from 1 to about 2.67.
        mContrastSeekBar.setMax(5);
        mContrastSeekBar.setProgress(0);
        mContrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving contrast drops brightness from later feather rebuilds. This result
                // combines only contrast and feather; the colour flags are left as they are but
                // are not applied here.
                contSeekChanged=true;
                brightSeekChanged=false;
                toOpenContBitmap=applyContrast(CroppingActivity.croppedBitmap,progress/contrastFactor);
                if(featherSeekChanged) toOpenContBitmap=applyFeather(toOpenContBitmap,mFeatherSeekBar.getProgress());

                mCropImgView.setImageBitmap(toOpenContBitmap);
                mCropImgView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress 0..255 becomes a brightness of 0..127 after the integer halving.
        mBrightNessSeekBar.setMax(255);
        mBrightNessSeekBar.setProgress(0);
        mBrightNessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Mirrors the contrast listener: it sets its own flag, clears the contrast flag,
                // and combines only brightness with feather when feather has been moved.
                brightSeekChanged=true;
                contSeekChanged=false;
                toOpenBrightBitmap=applyBrightness(CroppingActivity.croppedBitmap,mBrightNessSeekBar.getProgress()/2);
                if(featherSeekChanged) {
                    toOpenBrightBitmap=applyFeather(toOpenBrightBitmap,mFeatherSeekBar.getProgress());
                }


                mCropImgView.setImageBitmap(toOpenBrightBitmap);
                mCropImgView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The three colour sliders share the 0..255 range, giving gain factors of 0..about 1.99
        // after division by divideBy.
        mRedSeekBar.setMax(255);
        mRedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving a colour slider clears both the brightness and contrast flags, so neither
                // appears in later rebuilds. The image is red gain first, then feather if it was
                // moved, then green and blue gains from their current slider values if those
                // sliders were moved.
                redSeekChanged=true;
                brightSeekChanged=false;
                contSeekChanged=false;
                toOpenRedBitmap=applyRGBColorFilter(CroppingActivity.croppedBitmap,progress/divideBy,0,0);
                if(featherSeekChanged)
                    toOpenRedBitmap=applyFeather(toOpenRedBitmap,mFeatherSeekBar.getProgress());
                if(greenSeekChanged)
                    toOpenRedBitmap=applyRGBColorFilter(toOpenRedBitmap,0,mGreenSeekBar.getProgress()/divideBy,0);
                if(blueSeekChanged)
                    toOpenRedBitmap=applyRGBColorFilter(toOpenRedBitmap,0,0,mBlueSeekBar.getProgress()/divideBy);
                mCropImgView.setImageBitmap(toOpenRedBitmap);
                mCropImgView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mGreenSeekBar.setMax(255);
        mGreenSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same scheme as the red listener: green gain first, then feather, then red and
                // blue gains from their sliders if they were moved.
                greenSeekChanged=true;
                brightSeekChanged=false;
                contSeekChanged=false;
                toOpenGreenBitmap=applyRGBColorFilter(CroppingActivity.croppedBitmap,0,progress/divideBy,0);
                if(featherSeekChanged)
                    toOpenGreenBitmap=applyFeather(toOpenGreenBitmap,mFeatherSeekBar.getProgress());
                if(redSeekChanged)
                    toOpenGreenBitmap=applyRGBColorFilter(toOpenGreenBitmap,mRedSeekBar.getProgress()/divideBy,0,0);
                if(blueSeekChanged)
                    toOpenGreenBitmap=applyRGBColorFilter(toOpenGreenBitmap,0,0,mBlueSeekBar.getProgress()/divideBy);

                mCropImgView.setImageBitmap(toOpenGreenBitmap);
                mCropImgView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        mBlueSeekBar.setMax(255);
        mBlueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same scheme again: blue gain first, then feather, then red and green gains from
                // their sliders if they were moved.
                blueSeekChanged=true;
                brightSeekChanged=false;
                contSeekChanged=false;
                toOpenBlueBitmap=applyRGBColorFilter(CroppingActivity.croppedBitmap,0,0,progress/divideBy);
                if(featherSeekChanged)
                    toOpenBlueBitmap=applyFeather(toOpenBlueBitmap,mFeatherSeekBar.getProgress());
                if(redSeekChanged)
                    toOpenBlueBitmap=applyRGBColorFilter(toOpenBlueBitmap,mRedSeekBar.getProgress()/divideBy,0,0);
                if(greenSeekChanged)
                    toOpenBlueBitmap=applyRGBColorFilter(toOpenBlueBitmap,0,mGreenSeekBar.getProgress()/divideBy,0);

                mCropImgView.setImageBitmap(toOpenBlueBitmap);
                mCropImgView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        check_crop_border.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A checked box hides the border and stops the blinking. Unchecking it shows the
                // border and starts a fresh timer, whose first tick runs immediately from the
                // current isVisible value.
                if (check_crop_border.isChecked()) {
                    // CheckBox is checked, stop the timer and hide the border
                    mCropBorderImgView.startAnimation(anim_fade_out);
                    mCropBorderImgView.setVisibility(View.GONE);
                    blinkTimer.cancel();
                } else {
                    // CheckBox is unchecked, start the timer again
                    mCropBorderImgView.startAnimation(anim_fade_in);
                    mCropBorderImgView.setVisibility(View.VISIBLE);
                    startBlinkTimer();
                }
            }
        });

    }

}
