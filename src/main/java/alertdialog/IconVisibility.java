package alertdialog;

/** Whether a CustomAlertDialog shows its icon. */
public enum IconVisibility {
    Visible
}
