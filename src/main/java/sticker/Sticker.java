package sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * A picture that StickerView lays over the photo. It draws itself in its own box, from (0, 0) to
 * (getWidth(), getHeight()), and the view places the box with the sticker's matrix. The editors tag
 * each sticker with a type ("image" or "text") and the sticker tab it came from (-1 for none).
 */
public abstract class Sticker {

    private final Matrix matrix = new Matrix();
    private String type = "";
    private int tabPosition = -1;

    /** Draws the sticker in its own box; the caller has already applied the matrix. */
    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    /** A new sticker with the same content, used by copy(). */
    protected abstract Sticker newCopy();

    /** A copy with the same content, tags and place, for the duplicate icon. */
    public Sticker copy() {
        Sticker copy = newCopy();
        copy.matrix.set(matrix);
        copy.type = type;
        copy.tabPosition = tabPosition;
        return copy;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int tabPosition) {
        this.tabPosition = tabPosition;
    }

    /** The box's corners on the view as x, y pairs: left-top, right-top, left-bottom, right-bottom. */
    public float[] getCorners() {
        float[] corners = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(corners);
        return corners;
    }

    /** The box's centre on the view. */
    public float[] getCenter() {
        float[] center = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(center);
        return center;
    }

    /** Whether the view point (x, y) falls inside the placed box. */
    public boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
