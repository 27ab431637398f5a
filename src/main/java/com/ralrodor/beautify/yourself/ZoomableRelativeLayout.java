package com.ralrodor.beautify.yourself;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The layout around each collage cell. It draws every child clipped to a rectangle with corners
 * rounded by cornerRadius pixels, one value for all cells, set by the collage editor's corner
 * slider.
 */
public class ZoomableRelativeLayout extends RelativeLayout {
    public static int cornerRadius = 15;
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public ZoomableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        bounds.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        clip.reset();
        clip.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }
}
