/*
 * Lets the user trace a freehand outline over an image and cuts that region out as a new bitmap
 * with a soft edge. onCreate shows the image, then once layout is done it copies the laid-out
 * ImageView into the static originalBitmap and swaps in the SomeView tracer. Each button only
 * records lastAction and starts a bounce; the real work runs when that bounce ends. Done masks
 * originalBitmap with the traced SomeView.points, or with the whole frame after trimming
 * transparent borders if nothing was traced. It stores the result in the static croppedBitmap and
 * opens FaceBrightnessActivity. A one-time tutorial dialog is shown or skipped based on a shared
 * preference.
 */
package com.ralrodor.beautify.yourself.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import androidx.appcompat.app.AppCompatActivity;
import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.hand_crop.SomeView;

public class CroppingActivity extends AppCompatActivity {
    /**
     * Result of the done step, passed on through this static field rather than through the intent.
     */
    public static Bitmap croppedBitmap;
    public static ImageButton undoButton;
    public static ImageButton resetButton;
    public static ImageButton redoButton;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Source for cropping; set in onCreate and replaced by the layout snapshot, and by the trimmed
     * copy when trimming applies.
     */
    public static Bitmap originalBitmap;
    /**
     * Replaced in onCreate by one twelfth of the larger screen side, e.g. max(1080/12, 1920/12) =
     * 160 on a 1080x1920 display.
     */
    int cropGridSize = 40;
    private SomeView cropView;
    private Animation undoAnimation;
    private Animation redoAnimation;
    private Animation resetAnimation;
    private Animation doneAnimation;
    /**
     * Set by each button's click before its animation starts, so it names the most recent tap.
     */
    CropAction lastAction;
    private String imagePath;
    private SharedPreferences.Editor preferencesEditor;
    private AppCompatCheckBox previewCheckBox;
    private Dialog previewDialog;

    /**
     * One constant per toolbar button.
     */
    private enum CropAction {
        UNDO,
        REDO,
        RESET,
        DONE
    }


    /**
     * Dims the three edit buttons to 20% opacity and stops them taking clicks; onCreate calls it
     * after the initial reset, so all three start disabled.
     */
    private void disableButtons() {
        undoButton.setAlpha(0.2f);
        undoButton.setClickable(false);
        redoButton.setAlpha(0.2f);
        redoButton.setClickable(false);
        resetButton.setAlpha(0.2f);
        resetButton.setClickable(false);
    }

    /**
     * Builds a borderless, transparent, vertically centred dialog that plays an animated preview.
     * It shows the dialog only while the "is_checked" preference is true, which is the default
     * when the key is absent. Back dismisses it, but outside touches do not.
     */
    private void showPreviewDialog() {
        previewDialog = new Dialog(this);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.preview_crop_layout, null);
        previewDialog.setContentView(view);
        if (previewDialog.getWindow() != null) {
            previewDialog.getWindow().getAttributes().width = WindowManager.LayoutParams.WRAP_CONTENT;
            previewDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
            previewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            previewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        previewDialog.setCancelable(true);
        previewDialog.setCanceledOnTouchOutside(false);

        previewCheckBox = view.findViewById(R.id.preview_check_box);
        ImageView tempImageView = view.findViewById(R.id.img_view_temp);
        final RelativeLayout closeButtonLayout = view.findViewById(R.id.close_btn_layout);
        tempImageView.setImageResource(R.drawable.preview_imgs_xml);
        ((AnimationDrawable) tempImageView.getDrawable()).start();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = sharedPreferences.edit();
        // The dialog is still fully built and wired when it is not shown, so the close listener
        // and previewCheckBox always exist.
        if (sharedPreferences.getBoolean("is_checked", true)) {
            previewDialog.show();
        }

        closeButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeButtonLayout.startAnimation(bounceAnimation);
                // The listener is set again on each click; the new one replaces the old, so
                // dismissal waits for the bounce to finish.
                bounceAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // With the box ticked, "is_checked" is written as false, so later launches
                        // skip the dialog. commit writes synchronously before the dismiss.
                        if (previewCheckBox.isChecked()) {
                            preferencesEditor.putBoolean("is_checked", false);
                            preferencesEditor.commit();
                            previewDialog.dismiss();
                        } else {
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
     * Crops transparent margins from originalBitmap using only two probes: row 0 gives the
     * horizontal bounds and column x1 gives the vertical ones. Pixels outside that cross are not
     * checked.
     */
    private void trimTransparentBorder() {

        int x1 = 0, y1 = 0;
        int x2 = originalBitmap.getWidth();
        int y2 = originalBitmap.getHeight();
        boolean topBorderDone = false;
        boolean leftBorderDone = false;

        // x2 ends at the first transparent pixel after the opaque run (exclusive), or just past
        // the last index if the run reaches the edge. If row 0 is all transparent, x1 stays 0 and
        // x2 stays the full width.
        for (int i = 0; i < originalBitmap.getWidth(); i++) {
            int pixel = originalBitmap.getPixel(i, 0);
            if (!leftBorderDone) {
                if (Color.alpha(pixel) == 0) {
                    continue;
                } else {
                    x1 = i;
                    leftBorderDone = true;
                }
            } else {
                if (Color.alpha(pixel) == 0 || i == originalBitmap.getWidth() - 1) {
                    x2 = Color.alpha(pixel) == 0 ? i : i + 1;
                    break;
                } else
                    continue;
            }
        }

        // Scans down the column at x1 in the same way, so y1 is the first non-transparent row
        // there and y2 is the first transparent row after it, or the height.
        for (int i = 0; i < originalBitmap.getHeight(); i++) {
            int pixel = originalBitmap.getPixel(x1, i);
            if (!topBorderDone) {
                if (Color.alpha(pixel) == 0) {
                    continue;
                } else {
                    y1 = i;
                    topBorderDone = true;
                }
            } else {
                if (Color.alpha(pixel) == 0 || i == originalBitmap.getHeight() - 1) {
                    y2 = Color.alpha(pixel) == 0 ? i : i + 1;
                    break;
                } else
                    continue;
            }
        }
        // The copy is made only when both spans are non-empty. The translate shifts (x1, y1) to
        // the origin of the new bitmap.
        if (x2 > x1 && y2 > y1) {
            Bitmap myCutBitmap = Bitmap.createBitmap(x2 - x1, y2 - y1, Bitmap.Config.ARGB_8888);
            Canvas cutCanvas = new Canvas(myCutBitmap);
            Matrix matrix = new Matrix();
            matrix.setTranslate(-x1, -y1);
            cutCanvas.drawBitmap(originalBitmap, matrix, null);
            originalBitmap = myCutBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * Draws a blurred, anti-aliased filled path as an alpha mask, then draws originalBitmap over
     * it with SRC_IN. The image survives only where the mask has coverage. blurRadius sets how far
     * the edge fades.
     */
    protected Bitmap createMaskedBitmap(int blurRadius) {

        // With no traced points the whole frame is kept, so transparent borders are trimmed first
        // to avoid carrying them into the result.
        if (SomeView.points.size() == 0) {
            trimTransparentBorder();
        }

        Bitmap output = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(),
                originalBitmap.getConfig());
        Canvas viewCanvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));

        Path path = new Path();
        // Joins the points in order and closes the shape back to the first point.
        if (SomeView.points.size() > 0) {
            for (int i = 0; i < SomeView.points.size(); i++) {
                if (i == 0)
                    path.moveTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
                else
                    path.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
            }
            path.close();
        } else {
            path.moveTo(0, 0);
            path.lineTo(viewCanvas.getWidth(), 0);
            path.lineTo(viewCanvas.getWidth(), viewCanvas.getHeight());
            path.lineTo(0, viewCanvas.getHeight());
            path.close();
        }
        viewCanvas.drawPath(path, paint);

        // SRC_IN keeps the source pixels scaled by the mask alpha already on the canvas, which is
        // what removes everything outside the path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        viewCanvas.drawBitmap(originalBitmap, 0, 0, paint);

        return output;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
        setContentView(R.layout.croped_activity);
        // The dialog is built before the crop views are looked up, so it appears over this layout.
        showPreviewDialog();
        cropView = findViewById(R.id.some_view);
        final ImageView imageView = findViewById(R.id.iv);
        imagePath = getIntent().getStringExtra("face_sel_image");

        // imgBitmap comes from EditorState.previewBitmap; the "face_sel_image" extra is kept only
        // to be forwarded later.
        Bitmap imgBitmap = EditorState.previewBitmap;
        imageView.setImageBitmap(imgBitmap);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        final ViewTreeObserver observer = imageView.getViewTreeObserver();
        // Runs after the image view has been measured, so the snapshot matches its on-screen size
        // and scaling. That keeps traced coordinates aligned with the bitmap that gets cropped.
        observer.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Snapshot the laid-out image view into the bitmap that gets cropped
                Bitmap canvasBitmap = Bitmap.createBitmap(imageView.getMeasuredWidth(),
                        imageView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(canvasBitmap);
                imageView.draw(canvas);
                originalBitmap = canvasBitmap;
                // The listener removes itself, so the snapshot and the view swap happen once.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                imageView.setVisibility(View.GONE);
                cropView.setVisibility(View.VISIBLE);
            }
        });


        // Each button gets its own Animation instance because each instance holds one listener; a
        // shared instance would run only the last listener set.
        undoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        redoAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        resetAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        doneAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);

        // This runs before layout, so originalBitmap holds the unscaled preview until the global
        // layout listener overwrites it with the snapshot.
        originalBitmap = imgBitmap;

        System.gc();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // With integer division, 720x1280 gives max(60, 106) = 106.
        cropGridSize = (Math.max(w / 12, h / 12));

        final ImageButton okButton = findViewById(R.id.crop_ok);
        undoButton = findViewById(R.id.crop_undo);
        redoButton = findViewById(R.id.crop_redo);
        resetButton = findViewById(R.id.crop_reset);
        // The four click handlers only mark lastAction and start a bounce; the matching animation
        // listener below does the actual work when the bounce ends.
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lastAction = CropAction.RESET;
                resetButton.startAnimation(resetAnimation);

            }
        });
        undoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lastAction = CropAction.UNDO;
                undoButton.startAnimation(undoAnimation);
            }
        });
        redoButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                lastAction = CropAction.REDO;
                redoButton.startAnimation(redoAnimation);
            }
        });
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                lastAction = CropAction.DONE;
                okButton.startAnimation(doneAnimation);
            }
        });

        undoAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After an undo there is something to redo, so the redo button is enabled here.
                undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));
                redoButton.setAlpha(1.0f);
                redoButton.setClickable(true);
                resetButton.setImageResource(R.drawable.ic_reset_my);
                if (cropView != null) {
                    cropView.undo();
                }
                undoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        redoAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Redo does not itself enable the undo button; it only resets the undo and reset
                // icons.
                redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));
                undoButton.setImageResource(R.drawable.ic_undo_my);
                resetButton.setImageResource(R.drawable.ic_reset_my);
                if (cropView != null) {
                    cropView.redo();
                }
                redoButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        resetAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.blue_color));
                if (cropView != null) {
                    cropView.reset();
                }
                resetButton.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.transparent));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        doneAnimation.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // invalidate asks cropView to redraw; the mask is then built in the background
                // from SomeView.points with a blur radius of 100.
                cropView.invalidate();
                new AsyncTask<String, String, String>() {
                    @Override
                    protected String doInBackground(String... params) {
                        try {
                            // Any failure is only logged, so croppedBitmap keeps its previous
                            // value and the next screen still opens.
                            croppedBitmap = createMaskedBitmap(100);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The next activity starts only after croppedBitmap has been assigned;
                        // this activity then finishes, so back does not return to the crop screen.
                        Intent editingIntent = new Intent(CroppingActivity.this, FaceBrightnessActivity.class);
                        editingIntent.putExtra("original_img", imagePath);
                        startActivity(editingIntent);
                        finish();
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }
                }.execute();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Resets cropView when a new screen opens; disableButtons then turns off all three edit
        // buttons.
        if (cropView != null) {
            cropView.reset();
        }
        disableButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles the shared static SomeView.bitmap and clears the field, so a later instance
        // does not pick up a recycled bitmap. The field is cleared only if recycle returns without
        // throwing.
        Bitmap temp=SomeView.bitmap;
        if(temp!=null) {
            try {
                temp.recycle();
                SomeView.bitmap=null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
