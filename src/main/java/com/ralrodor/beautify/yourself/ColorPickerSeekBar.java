/*
 * Turns a seek bar into a colour picker over a gradient strip that runs from black through the
 * hues to white. The constructor sets the range and the gradient and registers the bar as its own
 * change listener. Each progress change is then mapped to a blended colour and passed, along with
 * touch start and stop, to the single ColorChangeListener. Nothing is reported until that listener
 * is set.
 */
package com.ralrodor.beautify.yourself;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.core.graphics.ColorUtils;

/**
 * A seek bar over a colour strip, black through the hues to white: each thumb position stands for
 * the colour under it, which the listener receives.
 */
public class ColorPickerSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int STEPS = 255;
    private ColorChangeListener listener;

    public ColorPickerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Eight colours make seven stretches of 255 steps, so the max is 1785.
        setMax(STEPS * (COLORS.length - 1));
        setProgressDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, COLORS));
        // Because the bar listens to itself, a caller's setOnSeekBarChangeListener would replace
        // it and stop the colour reports.
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorSeekbarChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each stretch of STEPS positions blends one strip colour into the next.
        int part = Math.min(progress / STEPS, COLORS.length - 2);
        // For example, progress 300 gives part 1 and a ratio of 45/255, about 0.18, a colour just
        // past red toward yellow. At 1785, part is capped at 6 and the ratio is 1, which gives
        // white exactly.
        float ratio = (progress - part * STEPS) / (float) STEPS;
        if (listener != null) {
            listener.onColorChanged(seekBar, ColorUtils.blendARGB(COLORS[part], COLORS[part + 1], ratio), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (listener != null) {
            listener.onStopTrackingTouch(seekBar);
        }
    }

    public interface ColorChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }
}
