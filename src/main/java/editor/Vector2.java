package editor;

import android.graphics.PointF;

/**
 * A 2-D vector, here the line from the first to the second finger of a two-finger gesture.
 */
public class Vector2 extends PointF {

    /**
     * The angle in degrees that turns from into to, clockwise on screen being positive: (1, 0) to
     * (0, 1) gives 90.
     */
    public static float angleBetween(Vector2 from, Vector2 to) {
        return (float) Math.toDegrees(Math.atan2(to.y, to.x) - Math.atan2(from.y, from.x));
    }
}
