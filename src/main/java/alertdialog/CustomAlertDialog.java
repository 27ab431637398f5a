/*
 * Builds and shows the app's confirm dialog. Builder collects the texts, icon, animation, cancel
 * flag and two click listeners through chained setters, and build() hands itself to the private
 * constructor, which fills the custom layout from those fields and then shows the dialog.
 * bindButton wires each button so that a tap dismisses the dialog before that button's listener
 * runs. The constructor reads the builder's fields only once, so setters called after build() do
 * not change a dialog that is already on screen.
 */
package alertdialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodor.beautify.yourself.R;

/**
 * The app's confirm dialog: an icon, a title, a message and two buttons. A button closes the
 * dialog and then runs its listener. Made and shown by Builder.build().
 */
public class CustomAlertDialog extends Dialog {

    private CustomAlertDialog(Builder builder) {
        super(builder.activity);
        // The title feature has to be requested before setContentView, because Android rejects
        // window feature requests made after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_alert_dialog);
        if (getWindow() != null) {
            // With a transparent window background, only the inflated layout is drawn and the
            // platform's default dialog background is not.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(builder.cancelable);
        ImageView icon = findViewById(R.id.alert_icon);
        // Only IconVisibility.Visible shows the icon. If setIcon was never called, iconVisibility
        // is null, so the icon is hidden and iconRes is ignored.
        if (builder.iconVisibility == IconVisibility.Visible) {
            icon.setImageResource(builder.iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.alert_title)).setText(builder.title);
        ((TextView) findViewById(R.id.alert_message)).setText(builder.message);
        // Both buttons are always bound. A null listener still lets its button close the dialog.
        bindButton(R.id.alert_positive, builder.positiveButtonText, builder.positiveListener);
        bindButton(R.id.alert_negative, builder.negativeButtonText, builder.negativeListener);
        // Only POP animates, so an animation that was never set shows the layout still. The scale
        // grows alert_root from 60% to full size about its centre over 250 ms, and the overshoot
        // interpolator carries it briefly past full size before it settles.
        if (builder.animation == DialogAnimation.POP) {
            ScaleAnimation pop = new ScaleAnimation(0.6f, 1f, 0.6f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pop.setDuration(250);
            pop.setInterpolator(new OvershootInterpolator());
            findViewById(R.id.alert_root).startAnimation(pop);
        }
    }

    private void bindButton(int id, String text, DialogClickListener listener) {
        Button button = findViewById(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            // Dismissing first means the listener runs with the dialog already closed.
            dismiss();
            if (listener != null) {
                listener.onClick();
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private String title, message, positiveButtonText, negativeButtonText;
        private DialogAnimation animation;
        /**
         * The dialog is cancelable by default, so Back can close it unless setCancelable(false) is
         * called.
         */
        private boolean cancelable = true;
        private int iconRes;
        private IconVisibility iconVisibility;
        private DialogClickListener positiveListener, negativeListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public Builder setAnimation(DialogAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * The drawable id and the visibility are set together, and the icon appears only when the
         * visibility is Visible.
         */
        public Builder setIcon(int iconRes, IconVisibility visibility) {
            this.iconRes = iconRes;
            this.iconVisibility = visibility;
            return this;
        }

        public Builder onPositiveClicked(DialogClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder onNegativeClicked(DialogClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        /** Makes the dialog and shows it. */
        public CustomAlertDialog build() {
            // The constructor reads every builder field here, so all setters must come before
            // build(). build also shows the dialog, so callers do not call show() themselves.
            CustomAlertDialog dialog = new CustomAlertDialog(this);
            dialog.show();
            return dialog;
        }
    }
}
