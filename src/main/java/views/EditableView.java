/*
 * An image view that can outline itself: setInEdit stores the flag and asks for a redraw, and
 * onDraw paints the image first, then, only while the flag is set, a white stroked rectangle over
 * the view's full bounds.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image that the user edits in place; while in edit it shows a frame. */
public class EditableView extends AppCompatImageView {

    private final Paint framePaint = new Paint();
    private boolean inEdit;

    public EditableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        // Two density-independent pixels, so the frame looks equally thick on any screen; at
        // density 3 it is 6 pixels.
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inEdit) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), framePaint);
        }
    }
}
