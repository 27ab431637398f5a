package sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker that shows styled text (the spans of the text, a typeface, a shadow and a shader). Its
 * box is the laid-out text plus room for the shadow.
 */
public class TextSticker extends Sticker {

    private static final float MAX_TEXT_SIZE_SP = 64;
    private static final float MIN_TEXT_SIZE_SP = 12;

    private final TextPaint paint;
    /** The widest the text may be laid out: three quarters of the screen width. */
    private final int maxWidth;
    private final float maxTextSize, minTextSize;
    private CharSequence text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;
    /** Room around the text for its shadow. */
    private int padding;

    public TextSticker(Context context) {
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        maxWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MAX_TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, context.getResources().getDisplayMetrics());
    }

    private TextSticker(TextSticker source) {
        paint = new TextPaint(source.paint);
        maxWidth = source.maxWidth;
        maxTextSize = source.maxTextSize;
        minTextSize = source.minTextSize;
        text = source.text;
        alignment = source.alignment;
        padding = source.padding;
        resizeText();
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
        padding = (int) Math.ceil(radius + Math.max(Math.abs(dx), Math.abs(dy)));
    }

    public void setShader(Shader shader) {
        paint.setShader(shader);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Lays the text out at the largest size (64sp down to 12sp) at which its widest line fits the
     * maximum width, and sizes the box to it.
     */
    public void resizeText() {
        paint.setTextSize(maxTextSize);
        float width = Layout.getDesiredWidth(text, paint);
        if (width > maxWidth) {
            paint.setTextSize(Math.max(minTextSize, maxTextSize * maxWidth / width));
            width = Math.min(maxWidth, Layout.getDesiredWidth(text, paint));
        }
        layout = new StaticLayout(text, paint, Math.max(1, (int) Math.ceil(width)), alignment, 1f, 0f, false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        canvas.save();
        canvas.translate(padding, padding);
        layout.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        if (layout == null) {
            resizeText();
        }
        return layout.getWidth() + 2 * padding;
    }

    @Override
    public int getHeight() {
        if (layout == null) {
            resizeText();
        }
        return layout.getHeight() + 2 * padding;
    }

    @Override
    protected Sticker newCopy() {
        return new TextSticker(this);
    }
}
