/*
 * Shows a non-cancellable dialog whose content is a vertical box: a turning SpinnerView above a
 * label on a rounded background. create builds it; the setters return this, so they chain before
 * showLoading. showLoading shows the dialog and starts an endless rotation whose duration comes
 * from animationSpeed at that moment, so the speed must be set first. dismissLoading stops the
 * rotation and hides the dialog; nothing else closes it.
 */
package com.ralrodor.beautify.yourself.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralrodor.beautify.yourself.R;

/**
 * A modal box with a turning spinner and a label, shown while an editor works in the background.
 * It cannot be cancelled: the work that showed it dismisses it.
 */
public class LoadingDialog {

    /**
     * setSpinnerStyle ignores the value, so this style is what is shown.
     */
    public enum SpinnerStyle {
        /** A ring segment that turns without end. */
        SPIN_INDETERMINATE
    }

    /** One turn of the spinner at speed 1, in milliseconds. */
    private static final int TURN_MILLIS = 1000;

    private final Dialog dialog;
    private final GradientDrawable background = new GradientDrawable();
    private final SpinnerView spinner;
    private final TextView label;
    /**
     * Turns per second, at least 1 once set through setAnimationSpeed.
     */
    private int animationSpeed = 1;

    private LoadingDialog(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are in dp times density; the ring's stroke is 4 dp.
        spinner = new SpinnerView(context, ContextCompat.getColor(context, R.color.loading_spinner_color), 4 * density);
        label = new TextView(context);
        label.setTextColor(ContextCompat.getColor(context, R.color.loading_text_color));
        label.setGravity(Gravity.CENTER);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int padding = (int) (16 * density);
        box.setPadding(padding, padding, padding, padding);
        // The box draws its own rounded shape; the window behind it is made transparent below so
        // that only the shape shows.
        background.setCornerRadius(10 * density);
        background.setColor(Color.WHITE);
        box.setBackground(background);
        int size = (int) (48 * density);
        box.addView(spinner, new LinearLayout.LayoutParams(size, size));
        box.addView(label);
        dialog = new Dialog(context);
        // The title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(box);
        // Back and taps outside do not close it.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    /** SPIN_INDETERMINATE, the one style, is the spinner this dialog always shows. */
    public LoadingDialog setSpinnerStyle(SpinnerStyle style) {
        return this;
    }

    /** The colour of the box behind the spinner and label. */
    public LoadingDialog setWindowColor(int color) {
        background.setColor(color);
        return this;
    }

    public LoadingDialog setLabel(String text) {
        label.setText(text);
        return this;
    }

    /** How many turns the spinner makes per second. */
    public LoadingDialog setAnimationSpeed(int speed) {
        // Keeping the speed at least 1 stops the duration from dividing by zero or a negative.
        // With speed 3, a turn takes 1000 / 3 = 333 ms by integer division.
        animationSpeed = Math.max(1, speed);
        return this;
    }

    public void showLoading() {
        // A second call while showing does not restart the rotation.
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        // The pivot is half the spinner's own width and height, its centre.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(TURN_MILLIS / animationSpeed);
        turn.setRepeatCount(Animation.INFINITE);
        turn.setInterpolator(new LinearInterpolator());
        spinner.startAnimation(turn);
    }

    public void dismissLoading() {
        if (dialog.isShowing()) {
            spinner.clearAnimation();
            dialog.dismiss();
        }
    }

    /** Three quarters of a ring; the dialog turns it. */
    private static class SpinnerView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF bounds = new RectF();

        SpinnerView(Context context, int color, float stroke) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Insetting by the whole stroke width keeps the centred stroke and its round caps
            // inside the view.
            float inset = paint.getStrokeWidth();
            bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // The arc sweeps 270 degrees from the 3 o'clock point, and the gap it leaves makes the
            // turning visible; useCenter false draws no wedge.
            canvas.drawArc(bounds, 0, 270, false, paint);
        }
    }
}
