package alertdialog;

/** Runs when a CustomAlertDialog button is tapped, after the dialog has closed. */
public interface DialogClickListener {
    void onClick();
}
