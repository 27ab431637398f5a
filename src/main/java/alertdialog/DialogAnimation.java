package alertdialog;

/** How a CustomAlertDialog comes on screen. */
public enum DialogAnimation {
    /** Grows from small with a slight overshoot. */
    POP
}
