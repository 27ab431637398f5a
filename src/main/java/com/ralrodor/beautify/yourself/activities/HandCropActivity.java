/*
 * Loads an image from the URI in the launching intent's extras and shrinks it to about 1.2 million
 * pixels. It applies the EXIF rotation and, once the layout is measured, letterboxes the image
 * into a bitmap the size of the image view. That bitmap is kept in the static workBitmap, and the
 * rotated full image is kept in SomeView2.rotatedBitmap. The user draws a closed outline on
 * SomeView2, and this class reads and shifts that view's static points list. Done traces the
 * outline with a blurred paint and finds the opaque bounds, then leaves a soft-edged cutout in
 * maskBitmap and a plain rectangular crop in workBitmap before opening
 * SareeModernSelectedActivity; Skip opens it with the original URI instead.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.customViews.SomeView2;
import com.ralrodor.beautify.yourself.loading.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class HandCropActivity extends AppCompatActivity {

    /**
     * Static, so they outlive this activity and stay reachable from other classes. workBitmap
     * moves from the decoded source to the view-sized fitted image and then to the rectangular
     * crop. maskBitmap is set only by applyCropPath.
     */
    public static Bitmap workBitmap, maskBitmap;

    private Bitmap sourceBitmap;
    private ImageView backButton;
    private LinearLayout skipLayout, doneLayout;
    private SomeView2 cropView;

    public static ImageButton undoButton, redoButton, resetButton, rotateButton;
    /**
     * Overwritten in onCreate with one twelfth of the larger screen side, e.g. 195 on a 1080x2340
     * display.
     */
    int handleSize = 40;
    /**
     * Measured size of the image view, set by the layout listener. rotateAndFit sizes its output
     * to this, and creating a bitmap throws while both are still zero.
     */
    int viewWidth, viewHeight;
    public static int screenWidth, screenHeight;
    /**
     * Output of computeScaledSize, read right afterwards by rotateAndFit.
     */
    private float scaledWidth, scaledHeight;

    private SharedPreferences.Editor prefsEditor;
    private Dialog previewDialog;

    private AppCompatCheckBox previewCheckBox;
    private LoadingDialog loadingDialog;
    private String imageUri;

    private int sixPackPosition;

    private Animation clickAnimation;

    // Returns the bounds of the non-transparent pixels, or an empty array if there are none
    private int[] findBounds(Bitmap bitmap) {
        // Starting the minimum at the full size and the maximum at zero lets the first opaque
        // pixel set all four edges. The result holds inclusive pixel coordinates, so opaque pixels
        // spanning x 10 to 49 and y 5 to 24 give {10, 5, 49, 24}.
        int left = bitmap.getWidth();
        int top = bitmap.getHeight();
        int right = 0;
        int bottom = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        for (int x = 0; ; x++) {
            if (x >= width) {
                // A single opaque pixel, or opaque pixels in only one row or one column, leaves
                // right equal to left or bottom equal to top, so these cases also give the empty
                // array.
                if (right > left && bottom > top) return new int[]{left, top, right, bottom};
                return new int[0];
            }
            int y = 0;
            // Every pixel is read with getPixel column by column, so the cost grows with the whole
            // bitmap area, whatever the size of the outline.
            while (y < height) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    if (x < left) left = x;
                    if (y < top) top = y;
                    if (x > right) right = x;
                    if (y > bottom) bottom = y;
                }
                y++;
            }
        }
    }

    private Bitmap decodeSampledBitmap(Uri uri) {
        Bitmap resultBitmap = null;
        BitmapFactory.Options options;
        try {
            InputStream inputStream = getContentResolver().openInputStream(uri);
            options = new BitmapFactory.Options();
            // With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are
            // allocated. The stream is therefore closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            if (inputStream != null) {
                inputStream.close();
            }
            double maxPixels = 1.2E6;
            // scale climbs one step at a time until the area divided by scale squared fits the
            // budget. For a 2000x1500 photo of 3,000,000 pixels, scale 2 gives 750,000 and ends
            // the loop.
            int scale = 1;
            do {
                if (options.outWidth * options.outHeight * (1 / Math.pow(scale, 2)) <= maxPixels) {
                    inputStream = getContentResolver().openInputStream(uri);
                    // At this point scale is the first factor that fits, so stepping back one
                    // picks the last factor still over budget. Sampling there keeps more detail
                    // than needed, and the resize below brings the image down to the budget: a
                    // 2000x1500 photo is decoded at full size and then resized to 1264x948.
                    if (scale > 1) {
                        scale--;
                        options = new BitmapFactory.Options();
                        options.inSampleSize = scale;
                        Bitmap sampledBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                        if (sampledBitmap == null) {
                            inputStream.close();
                            return null;
                        }
                        int outHeight = sampledBitmap.getHeight();
                        int outWidth = sampledBitmap.getWidth();
                        // The target height is sqrt(budget / aspect). A 4000x3000
                        // photo stops the loop at scale 4 (750,000 pixels), is sampled at 3 and
                        // resized to about 1264x948.
                        double targetHeight = maxPixels / ((double) outWidth / (double) outHeight);
                        targetHeight = Math.sqrt(targetHeight);
                        double scaleHeight = targetHeight / (double) outHeight;
                        double scaleWidth = scaleHeight * (double) outWidth;
                        resultBitmap = Bitmap.createScaledBitmap(sampledBitmap, (int) scaleWidth, (int) targetHeight, true);
                        sampledBitmap.recycle();
                        System.gc();
                    } else {
                        // An image already within 1,200,000 pixels is decoded once at full size
                        // and is not resized.
                        resultBitmap = BitmapFactory.decodeStream(inputStream);
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    return resultBitmap;
                } else {
                    scale++;
                }
            } while(true);
        } catch (IOException e) {
            // Any read failure returns null, and onCreate then closes the screen.
            return null;
        }
    }

    /**
     * The longer side of the source is matched to its target, unless the other side would then
     * pass its own target, and a square source takes the smaller target side. A 1264x948 source
     * into 1080x1500 gives 1080x810, and a 948x1000 source about 1080x1139.
     */
    public void computeScaledSize(float width, float height, int targetWidth, int targetHeight) {
        float ratio = width / height;
        if (width > height) {
            this.scaledWidth = Math.min(targetWidth, ratio * targetHeight);
            this.scaledHeight = (this.scaledWidth / ratio);
            return;
        }
        if (width < height) {
            this.scaledHeight = Math.min(targetHeight, targetWidth / ratio);
            this.scaledWidth = (ratio * this.scaledHeight);
            return;
        }
        // With equal sides both outputs take the smaller target side, so a 1000x1000 source in a
        // 1080x1500 target becomes 1080x1080.
        this.scaledHeight = Math.min(targetWidth, targetHeight);
        this.scaledWidth = Math.min(targetWidth, targetHeight);
    }

    /**
     * Takes bounds from findBounds in workBitmap coordinates. An empty array closes the activity
     * and leaves both bitmaps as they are. Otherwise the same rectangle is cut twice: maskBitmap
     * gets the outline filled with a 25-pixel blur, with the image kept only where that fill has
     * alpha, and workBitmap gets the rectangle without masking.
     */
    private void applyCropPath(int[] bounds) {

        if (bounds.length == 0) {
            finish();
            return;
        }
        int left = bounds[0];
        int top = bounds[1];
        int right = bounds[2];
        int bottom = bounds[3];
        int width = right - left;
        int height = bottom - top;
        maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(25.0F, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        int count = SomeView2.points.size();
        // Move the crop points into the coordinates of the cropped area
        for (int i = 0; i < count; i++) {
            Point point = SomeView2.points.get(i);
            // The shift changes the shared SomeView2.points entries in place, so after this call
            // they hold crop-relative coordinates. A point at (300, 400) with bounds starting at
            // (100, 150) becomes (200, 250).
            point.x -= left;
            point.y -= top;
        }
        if (SomeView2.points.size() > 0) {
            for (int i = 0; i < SomeView2.points.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
                } else {
                    path.lineTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
                }
            }
            path.close();
        } else {
            // With no outline drawn, the whole mask rectangle is filled, so maskBitmap becomes the
            // image inside the bounds with blurred edges.
            path.moveTo(0.0F, 0.0F);
            path.lineTo(canvas.getWidth(), 0.0F);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0.0F, canvas.getHeight());
            path.close();
        }
        canvas.drawPath(path, paint);
        // SRC_IN keeps each image pixel only where the blurred path already put alpha, scaled by
        // that alpha, which produces the soft edge. The path has to be drawn first because the
        // destination decides what survives.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Offsetting by minus left and minus top lines the image up with the shifted points.
        canvas.drawBitmap(workBitmap, -left, -top, paint);
        try {
            Bitmap croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            new Canvas(croppedBitmap).drawBitmap(workBitmap, -left, -top, null);
            // The copy gives workBitmap a mutable ARGB_8888 bitmap. If memory runs out here,
            // workBitmap stays uncropped while maskBitmap already has the cropped size.
            workBitmap = croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a full-size copy of workBitmap kept only inside the outline, drawn in workBitmap
     * coordinates. The done handler passes 100, so the bounds that findBounds measures include a
     * blurred halo around the outline that is wider than the 25-pixel blur applyCropPath draws
     * inside them.
     */
    protected Bitmap buildMaskedBitmap(int blurRadius) {
        // With no outline, the letterbox bands are trimmed first, so the full-rectangle path below
        // covers only the image.
        if (SomeView2.points.size() == 0)
            trimTransparentBorders();
        Bitmap bitmap = Bitmap.createBitmap(workBitmap.getWidth(), workBitmap.getHeight(), workBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
        Path path = new Path();
        if (SomeView2.points.size() > 0) {
            for (int i = 0; i < SomeView2.points.size(); i++) {
                if (i == 0) {
                    path.moveTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
                } else {
                    path.lineTo(SomeView2.points.get(i).x, SomeView2.points.get(i).y);
                }
            }
            path.close();
        } else {
            path.moveTo(0.0F, 0.0F);
            path.lineTo(canvas.getWidth(), 0.0F);
            path.lineTo(canvas.getWidth(), canvas.getHeight());
            path.lineTo(0.0F, canvas.getHeight());
            path.close();
        }
        canvas.drawPath(path, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(workBitmap, 0.0F, 0.0F, paint);
        return bitmap;
    }

    /**
     * Reads the orientation tag from the file at the URI's path, so this only works when that path
     * names a readable file. Any failure gives 0, and so does any orientation other than the three
     * plain rotations.
     */
    public int getExifRotation(Context context, Uri uri) {
        int r = 0;
        try {
            context.getContentResolver().notifyChange(uri, null);
            File imageFile = new File(uri.getPath());
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    r = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    r = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    r = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return r;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window is made fullscreen before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_hand_crop);
        loadingDialog = LoadingDialog.create(this).setSpinnerStyle(LoadingDialog.SpinnerStyle.SPIN_INDETERMINATE).setWindowColor(ContextCompat.getColor(this, R.color.white)).setLabel("Loading Image...").setAnimationSpeed(2);
        cropView = findViewById(R.id.some_view2);
        ImageView imageView = findViewById(R.id.iv);
        Bundle extras = getIntent().getExtras();
        // The URI string and the position are passed on unchanged to SareeModernSelectedActivity.
        imageUri = extras.getString("imageuri");
        sixPackPosition = extras.getInt("sixpackposition");
        sourceBitmap = decodeSampledBitmap(Uri.parse(imageUri));
        if (sourceBitmap == null) {
            finish();
            return;
        }
        // The angle is read from the original URI because a decoded Bitmap carries no EXIF data.
        // An angle of 0 leaves the bitmap's size unchanged.
        int rotation = getExifRotation(this, Uri.parse(imageUri));
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The tutorial dialog is built, and shown if enabled, before the rotated bitmap is
        // created.
        showPreviewDialog();
        sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0,
                sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        imageView.setImageBitmap(sourceBitmap);
        // Runs after the first layout pass, when the image view has a measured size; only then can
        // the image be fitted to that size.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            public void onGlobalLayout()
            {
                // The crop view is drawn onto a mutable copy of the source. That copy is what
                // rotateAndFit copies into SomeView2.rotatedBitmap when that field is still empty.
                Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                cropView.draw(canvas);
                viewWidth = imageView.getMeasuredWidth();
                viewHeight = imageView.getMeasuredHeight();
                workBitmap = bitmap;
                // Removing the listener here keeps later layout passes from refitting and
                // replacing workBitmap.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // A 360 degree turn changes nothing, so this call only creates
                // SomeView2.rotatedBitmap if needed and fits it to the view size.
                workBitmap = rotateAndFit(workBitmap, 360f);
                imageView.setVisibility(View.GONE);
                cropView.setVisibility(View.VISIBLE);
            }
        });
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        // Until the listener runs, workBitmap is the rotated source at its decoded size.
        workBitmap = sourceBitmap;
        System.gc();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        handleSize = Math.max(screenWidth / 12, screenHeight / 12);
        undoButton = findViewById(R.id.crop_undo);
        redoButton = findViewById(R.id.crop_redo);
        resetButton = findViewById(R.id.crop_reset);
        rotateButton = findViewById(R.id.crop_rotate);
        skipLayout = findViewById(R.id.skip_Linear);
        doneLayout = findViewById(R.id.done_Linear);
        backButton = findViewById(R.id.img_hand_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                backButton.startAnimation(clickAnimation);
                clickAnimation.setAnimationListener(new Animation.AnimationListener() {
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
            }
        });

        try {
            if (workBitmap != null) {
                // Undo, redo and reset start dimmed and unclickable; the undo handler below turns
                // redo back on.
                disableButtons();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetButton.startAnimation(clickAnimation);
                if(cropView != null) {
                    cropView.reset();
                }

            }
        });

        rotateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                rotateButton.startAnimation(clickAnimation);
                // Each press turns SomeView2.rotatedBitmap a further 90 degrees and refits it.
                // Once the layout listener has run, the argument is ignored because rotatedBitmap
                // is already set.
                workBitmap = rotateAndFit(workBitmap, 90f);

                cropView.invalidate();
            }

        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                undoButton.startAnimation(clickAnimation);

                // Undoing always makes redo available again.
                redoButton.setAlpha(0.9f);
                redoButton.setClickable(true);

                if(cropView != null) {
                    cropView.undo();
                }

            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                redoButton.startAnimation(clickAnimation);
                if(cropView != null) {
                    cropView.redo();
                }


            }
        });


        skipLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                skipLayout.startAnimation(clickAnimation);
                clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                            // Skip passes the original URI and sets isCroppedImage to false, since
                            // no crop was made.
                            Intent intent = new Intent(HandCropActivity.this, SareeModernSelectedActivity.class);

                            intent.putExtra("imageuri", Uri.parse(imageUri).toString());
                            intent.putExtra("sixpackposition", sixPackPosition);
                            intent.putExtra("isCroppedImage", false);
                            startActivity(intent);
                            finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        doneLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                doneLayout.startAnimation(clickAnimation);
                clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The mask and the crop are built off the main thread; the loading dialog
                        // is shown before and dismissed after.
                        new AsyncTask<String, String, String>() {
                            protected String doInBackground(String... params) {
                                try {
                                    // The order matters. buildMaskedBitmap may first trim
                                    // workBitmap, findBounds measures the masked copy, and
                                    // applyCropPath then crops workBitmap and shifts the points
                                    // using those bounds.
                                    Bitmap mask = buildMaskedBitmap(100);
                                    int bounds[] = findBounds(mask);
                                    applyCropPath(bounds);
                                } catch(Exception e) {
                                    e.printStackTrace();
                                    return null;
                                }
                                // Nothing opaque to cut out: applyCropPath has closed this screen.
                                if (isFinishing()) return null;

                                // No image extra is passed; the result is left in the static
                                // workBitmap and maskBitmap.
                                Intent intent = new Intent(HandCropActivity.this, SareeModernSelectedActivity.class);
                                intent.putExtra("sixpackposition", sixPackPosition);
                                intent.putExtra("isCroppedImage", true);
                                startActivity(intent);
                                finish();

                                return null;
                            }

                            protected void onPostExecute(String result) {
                                loadingDialog.dismissLoading();
                                super.onPostExecute(result);
                            }

                            protected void onPreExecute() {
                                loadingDialog.showLoading();
                                super.onPreExecute();
                            }
                        }.execute(new String[0]);



                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        if(cropView != null) {
            cropView.reset();
        }

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clearing the static rotatedBitmap makes the next rotateAndFit start from a fresh copy of
        // its argument rather than from this screen's image.
        if (SomeView2.rotatedBitmap != null) {
            try {
                SomeView2.rotatedBitmap.recycle();
                SomeView2.rotatedBitmap = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Trims the transparent pixels around the image when no crop path has been drawn
    private void trimTransparentBorders() {
        // Only the top row and then one column are scanned, which fits the centred image that
        // rotateAndFit produces. The first opaque run along row 0 gives leftVal and left, and the
        // run down column leftVal gives topVal and top. Each run is taken as start inclusive and
        // end exclusive.
        int left = workBitmap.getWidth();
        int top = workBitmap.getHeight();
        int right = workBitmap.getWidth();
        int bottom = workBitmap.getHeight();
        boolean foundLeft = false;
        boolean foundTop = false;
        int leftVal=0;
        int topVal=0;
        // If row 0 is fully transparent, as with a wide image letterboxed above and below,
        // foundLeft stays false, leftVal stays 0 and left stays the full width.
        for (int x = 0; x < right; x++) {
            int pixelColor = workBitmap.getPixel(x, 0);
            if (!foundLeft) {
                if (Color.alpha(pixelColor) != 0) {
                    foundLeft = true;
                    leftVal = x;
                }
            } else {
                if (Color.alpha(pixelColor) == 0) {
                    left = x;
                    break;
                }
                if (x == right - 1) {
                    left = x;
                    break;
                }
            }
        }
        // In a 1080x1500 fitted bitmap holding a 1080x810 image centred vertically, rows 345 to
        // 1154 are opaque. Column 0 then gives topVal 345 and top 1155, and the crop is 1080x810
        // taken from (0, 345).
        for (int y = 0; y < bottom; y++) {
            int pixelColor = workBitmap.getPixel(leftVal, y);
            if (!foundTop) {
                if (Color.alpha(pixelColor) != 0) {
                    foundTop = true;
                    topVal = y;
                }
            } else {
                if (Color.alpha(pixelColor) == 0) {
                    top = y;
                    break;
                }
                if (y == bottom - 1) {
                    top = y;
                    break;
                }
            }
        }

        // Nothing changes unless both runs have positive length. The image is translated so that
        // the start of each run lands at the origin of the new bitmap.
        if(left>leftVal && top > topVal) {
            Bitmap tempBitmap = Bitmap.createBitmap(left - leftVal, top - topVal, Bitmap.Config.ARGB_8888);

            Canvas tempCanvas = new Canvas(tempBitmap);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-leftVal, -topVal);
            tempCanvas.drawBitmap(workBitmap, matrix, null);
            workBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }

    }
    /**
     * Dims undo, redo and reset to 0.2 alpha and blocks clicks on all three.
     */
    private void disableButtons() {

        resetButton.setAlpha(0.5f);
        resetButton.setClickable(false);

        undoButton.setAlpha(0.2f);
        undoButton.setClickable(false);

        redoButton.setAlpha(0.2f);
        redoButton.setClickable(false);

        resetButton.setAlpha(0.2f);
        resetButton.setClickable(false);
    }

    /**
     * Builds a tutorial dialog that plays the preview animation. It is shown only while the shared
     * preference "dress_is_checked" is true, which is its default. Closing it with the check box
     * ticked stores false, so later visits skip it.
     */
    private void showPreviewDialog() {
        previewDialog = new Dialog(HandCropActivity.this);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.preview_crop_layout, null);
        previewDialog.setContentView(v);

        if (previewDialog.getWindow() != null) {
            WindowManager.LayoutParams lp = previewDialog.getWindow().getAttributes();
            lp.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
            previewDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            previewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Back dismisses the dialog, but a touch outside it does not.
        previewDialog.setCancelable(true);
        previewDialog.setCanceledOnTouchOutside(false);

        previewCheckBox = v.findViewById(R.id.preview_check_box);
        ImageView imageView = v.findViewById(R.id.img_view_temp);
        RelativeLayout closeLayout = v.findViewById(R.id.close_btn_layout);

        imageView.setImageResource(R.drawable.preview_imgs_xml_2);
        AnimationDrawable animationDrawable = (AnimationDrawable)imageView.getDrawable();
        animationDrawable.start();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        Boolean isChecked = prefs.getBoolean("dress_is_checked", true);

        if(isChecked) {
            previewDialog.show();
        }

        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeLayout.startAnimation(clickAnimation);
                clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // commit writes the preference at once. An unticked box leaves the
                        // preference as it was, so the dialog appears again next time.
                        if(previewCheckBox.isChecked()) {
                            prefsEditor.putBoolean("dress_is_checked", false);
                            prefsEditor.commit();
                            previewDialog.dismiss();
                        }
                        else {
                            previewDialog.dismiss();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Rotates the persistent SomeView2.rotatedBitmap by angle and letterboxes it, centred on a
     * transparent bitmap of viewWidth by viewHeight. The bitmap argument is used only when
     * rotatedBitmap is empty, so successive calls add up: two 90 degree calls give 180. A 1264x948
     * image in a 1080x1500 view scales to 1080x810 at (0, 345). After a 90 degree turn it is
     * 948x1264, scales to 1080x1440 and sits at (0, 30).
     */
    public Bitmap rotateAndFit( Bitmap bitmap, float angle) {
                       if (SomeView2.rotatedBitmap == null) {
                          SomeView2.rotatedBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                      }

                        Matrix matrix = new Matrix();
                 //Rotate the image
                        matrix.postRotate(angle);

                          // Replacing the stored bitmap with its rotated copy is what makes later
                          // rotations add up.
                          SomeView2.rotatedBitmap = Bitmap.createBitmap(SomeView2.rotatedBitmap, 0, 0, SomeView2.rotatedBitmap.getWidth(), SomeView2.rotatedBitmap.getHeight(), matrix, true);

                        // Fitting always starts from the full-size rotated image, so repeated
                        // turns do not lose resolution.
                        computeScaledSize( SomeView2.rotatedBitmap.getWidth(), SomeView2.rotatedBitmap.getHeight(), viewWidth, viewHeight);

                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(SomeView2.rotatedBitmap, (int)scaledWidth, (int)scaledHeight, true);
                        //Create a new bitmap and canvas
                        Bitmap finalBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(finalBitmap);
        //Centre the scaled bitmap so it fits nicely in our new bounds/canvas
                        canvas.drawBitmap(scaledBitmap, (canvas.getWidth() - scaledBitmap.getWidth())/2, (canvas.getHeight() - scaledBitmap.getHeight()) / 2, null);

                        System.gc();

                        return finalBitmap;
    }
}
