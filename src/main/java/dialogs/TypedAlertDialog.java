/*
 * Holds a typed alert's texts, button labels, cancel-button visibility and type in fields, and
 * copies them into the views through updateViews. Setters called before the dialog is shown only
 * store their value, because the views do not exist yet. onCreate finds the views and then applies
 * everything stored so far. Each button tap goes to its listener, or dismisses the dialog when
 * that button has no listener.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodor.beautify.yourself.R;

/**
 * A small alert with an icon for its type, a title, a message and up to two buttons. Every
 * setter returns the dialog, so calls can be chained, and may be used while it is showing.
 */
public class TypedAlertDialog extends Dialog {

    /**
     * Only ERROR_TYPE picks the error icon in updateViews; WARNING_TYPE and any other value show
     * the warning icon.
     */
    public static final int ERROR_TYPE = 1;
    public static final int WARNING_TYPE = 3;

    public interface OnDialogClickListener {
        void onClick(TypedAlertDialog dialog);
    }

    private int alertType;
    private String titleText;
    private String contentText;
    /**
     * While null, the button keeps the label it already has.
     */
    private String cancelText;
    private String confirmText;
    /**
     * False by default, so the cancel button stays hidden until showCancelButton(true).
     */
    private boolean showCancel;
    private OnDialogClickListener cancelListener;
    private OnDialogClickListener confirmListener;

    /**
     * Null until onCreate has run.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    public TypedAlertDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.typed_alert_dialog);
        iconView = findViewById(R.id.alert_icon);
        titleView = findViewById(R.id.alert_title);
        contentView = findViewById(R.id.alert_content);
        cancelButton = findViewById(R.id.alert_cancel);
        confirmButton = findViewById(R.id.alert_confirm);
        // A button without a listener just closes the dialog.
        cancelButton.setOnClickListener(v -> {
            // A listener replaces the default dismiss, so it must call dismiss itself if the
            // dialog should close.
            if (cancelListener != null) cancelListener.onClick(this);
            else dismiss();
        });
        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) confirmListener.onClick(this);
            else dismiss();
        });
        // Applies the values stored by setters called before show.
        updateViews();
    }

    private void updateViews() {
        // Before onCreate the views are null, so setters only keep their values in the fields.
        if (titleView == null) {
            return;
        }
        iconView.setImageResource(alertType == ERROR_TYPE ? R.drawable.alert_error : R.drawable.alert_warning);
        titleView.setText(titleText);
        contentView.setText(contentText);
        if (cancelText != null) cancelButton.setText(cancelText);
        if (confirmText != null) confirmButton.setText(confirmText);
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public TypedAlertDialog setTitleText(String text) {
        titleText = text;
        updateViews();
        return this;
    }

    public TypedAlertDialog setContentText(String text) {
        contentText = text;
        updateViews();
        return this;
    }

    public TypedAlertDialog setCancelText(String text) {
        cancelText = text;
        updateViews();
        return this;
    }

    public TypedAlertDialog setConfirmText(String text) {
        confirmText = text;
        updateViews();
        return this;
    }

    public TypedAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        updateViews();
        return this;
    }

    /**
     * The buttons read the listener fields when tapped, so no view update is needed and a new
     * listener counts from the next tap.
     */
    public TypedAlertDialog setCancelClickListener(OnDialogClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public TypedAlertDialog setConfirmClickListener(OnDialogClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public TypedAlertDialog changeAlertType(int type) {
        alertType = type;
        updateViews();
        return this;
    }
}
