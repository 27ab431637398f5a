package common;

public class AppUtils {

    /**
     * Whether My creations flips its list. The query already returns the newest image first,
     * which is the order the grid shows, so the list is kept as it comes.
     */
    public static boolean shouldReverseList() {
        return false;
    }
}
