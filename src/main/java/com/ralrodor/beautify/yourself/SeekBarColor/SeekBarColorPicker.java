/*
 * Shows a gradient seek bar with a range of 0 to 700 and maps the thumb's progress to a colour by
 * blending the two neighbouring spectrum stops. setOnSeekBarColorChangedListener installs a
 * SeekBar listener that computes that colour on each change and at the start and end of a drag,
 * then passes it on with its alpha. Every stop is opaque, so the reported alpha is always 255.
 */
package com.ralrodor.beautify.yourself.SeekBarColor;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar drawn as a colour spectrum, black through the hues to white. Moving the thumb
 * reports the colour under it, fully opaque.
 */
public class SeekBarColorPicker extends SeekBar {
    private static final int[] SPECTRUM = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};

    public SeekBarColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A max of 700 over seven stretches gives 100 steps per stretch.
        setMax(700);
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, SPECTRUM));
    }

    /**
     * Blends the two spectrum colours on either side of the progress.
     */
    private int colorAt(int progress) {
        // For example, progress 150 gives pos 1.5 and i 1, the colour halfway between red and
        // yellow. Progress 700 gives pos 7, and with i capped at 6 the fraction is 1, which is
        // white.
        float pos = progress * (SPECTRUM.length - 1) / (float) getMax();
        int i = Math.min((int) pos, SPECTRUM.length - 2);
        // ArgbEvaluator interpolates each ARGB channel separately by the fractional part.
        return (Integer) new ArgbEvaluator().evaluate(pos - i, SPECTRUM[i], SPECTRUM[i + 1]);
    }

    public void setOnSeekBarColorChangedListener(final OnSeekBarColorChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                int color = colorAt(progress);
                // The listener is called with no null check, so the one passed in must not be
                // null.
                listener.onColorChanged(color, Color.alpha(color));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The start and stop callbacks carry no progress, so the current progress is read
                // from the bar.
                int color = colorAt(getProgress());
                listener.onColorSelectionStart(color, Color.alpha(color));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int color = colorAt(getProgress());
                listener.onColorSelectionEnd(color, Color.alpha(color));
            }
        });
    }

    public interface OnSeekBarColorChangedListener {
        void onColorChanged(int color, int alpha);

        void onColorSelectionStart(int color, int alpha);

        void onColorSelectionEnd(int color, int alpha);
    }
}
