/*
 * Robolectric tests of the text editor screen. Typing is mirrored into a preview TextView, five
 * tabs toggle option cards, and colour swatches, a colour seek bar, fonts, size and shadow seek
 * bars, shader tiles and gradients restyle the preview; Done returns the typed text. Assertions
 * read the preview through the static MyTextActivity.previewText, and the colour of each character
 * through the static SareeImages.textColors list. Clicks on the done, multi-colour and gradient
 * buttons are followed by settle, which runs the main looper for 300 ms so the work in
 * onAnimationEnd has happened.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.beautify.yourself.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import app.attrs.SareeImages;

@RunWith(RobolectricTestRunner.class)
public class MyTextActivityTest {

    /** Started for a result with a bare Intent, as the photo editor, dress try-on and collage do. */
    private MyTextActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTextActivity.class);
        MyTextActivity activity = Robolectric.buildActivity(MyTextActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Lets the bounce animations reach onAnimationEnd. */
    private static void settle() {
        // The done, multi-colour and gradient actions wait for their animation to end, so 300 ms
        // of main-looper time is run first.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static TextView preview() {
        // Static, so the preview is read from the class rather than from the activity each test
        // starts.
        return MyTextActivity.previewText;
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_text)).setText(text);
    }

    private static void tab(Activity activity, int id) {
        // Idles after the click so anything the tab posted has run before visibility is read.
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static RecyclerView grid(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void typingMirrorsTheTextAndEachTabTogglesItsOwnCard() {
        MyTextActivity activity = start();
        type(activity, "Hello");
        assertEquals("Hello", preview().getText().toString());
        // Emptying the text brings back the placeholder string.
        type(activity, "");
        assertEquals(activity.getString(R.string.text_preview), preview().getText().toString());

        tab(activity, R.id.tab_color);
        assertEquals(View.VISIBLE, visibility(activity, R.id.color_card_view));
        tab(activity, R.id.tab_font);
        assertEquals(View.VISIBLE, visibility(activity, R.id.font_card_view));
        // Opening the font card hides the colour card with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.color_card_view));
        // Tapping the open tab again hides its own card.
        tab(activity, R.id.tab_font);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.font_card_view));
        int[][] tabsAndCards = {{R.id.tab_shadow, R.id.shadow_card_view},
                {R.id.tab_shaders, R.id.shaders_card_view}, {R.id.tab_gradient, R.id.gradients_card_view}};
        for (int[] tabAndCard : tabsAndCards) {
            tab(activity, tabAndCard[0]);
            assertEquals(View.VISIBLE, visibility(activity, tabAndCard[1]));
        }
        // Opening the gradient card, last in the loop, hid the shaders card opened just before it.
        assertEquals(View.INVISIBLE, visibility(activity, R.id.shaders_card_view));
    }

    @Test
    public void swatchSeekBarAndMultiColourColourEveryCharacterForTheEditors() {
        MyTextActivity activity = start();
        type(activity, "abc");
        tab(activity, R.id.tab_color);
        RecyclerView colors = grid(activity, R.id.colors_recycle_view);
        assertEquals(20, colors.getAdapter().getItemCount());
        // A gradient is set first so the swatch tap can be seen to clear it.
        preview().getPaint().setShader(new LinearGradient(0, 0, 0, 50, Color.RED, Color.BLUE, Shader.TileMode.MIRROR));
        // Child 2 is the third swatch, whose colour is my_color_3.
        colors.getChildAt(2).performClick();
        int third = activity.getColor(R.color.my_color_3);
        assertNull(preview().getPaint().getShader());
        // One entry for each character of "abc", all in the picked colour, with one
        // ForegroundColorSpan per character.
        assertEquals(Collections.nCopies(3, third), SareeImages.textColors);
        ForegroundColorSpan[] spans = ((Spanned) preview().getText()).getSpans(0, 3, ForegroundColorSpan.class);
        assertEquals(3, spans.length);
        assertEquals(third, spans[2].getForegroundColor());

        SeekBar colorBar = activity.findViewById(R.id.color_seek_bar);
        // Progress at the bar's maximum maps to white for every character.
        colorBar.setProgress(colorBar.getMax());
        assertEquals(Collections.nCopies(3, Color.WHITE), SareeImages.textColors);

        preview().getPaint().setShader(new LinearGradient(0, 0, 0, 50, Color.RED, Color.BLUE, Shader.TileMode.MIRROR));
        activity.findViewById(R.id.img_btn_multi_color).performClick();
        settle();
        assertNull(preview().getPaint().getShader());
        spans = ((Spanned) preview().getText()).getSpans(0, 3, ForegroundColorSpan.class);
        assertEquals(3, SareeImages.textColors.size());
        for (ForegroundColorSpan span : spans) {
            int at = ((Spanned) preview().getText()).getSpanStart(span);
            // Each span's colour is the list entry for the character where the span starts, and an
            // alpha of 255 means the colours are fully opaque.
            assertEquals((int) SareeImages.textColors.get(at), span.getForegroundColor());
            assertEquals(255, Color.alpha(span.getForegroundColor()));
        }
    }

    @Test
    public void typingAfterAColourPickKeepsOneEntryPerCharacterInThatColour() {
        MyTextActivity activity = start();
        type(activity, "ab");
        // The fifth swatch, my_color_5, picked while the text is two characters long.
        grid(activity, R.id.colors_recycle_view).getChildAt(4).performClick();
        String longer = "a longer line than the placeholder preview text";
        type(activity, longer);
        // Retyping longer text grows the list to one entry per new character, all in the picked
        // colour, instead of keeping two entries.
        assertEquals(Collections.nCopies(longer.length(), activity.getColor(R.color.my_color_5)),
                SareeImages.textColors);
    }

    @Test
    public void fontSizeAndShadowControlsStyleThePreview() {
        MyTextActivity activity = start();
        tab(activity, R.id.tab_font);
        RecyclerView fonts = grid(activity, R.id.font_recycler_view);
        assertEquals(30, fonts.getAdapter().getItemCount());
        Typeface first = preview().getTypeface();
        fonts.getChildAt(5).performClick();
        // assertNotSame compares references: the tapped font must be a different Typeface object.
        assertNotSame(first, preview().getTypeface());

        ((SeekBar) activity.findViewById(R.id.seek_bar_size)).setProgress(100);
        float px75 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 75,
                activity.getResources().getDisplayMetrics());
        assertEquals(px75, preview().getTextSize(), 0.01f);

        SeekBar intensity = activity.findViewById(R.id.seek_bar_intencity);
        intensity.setProgress(6);
        // The radius follows the intensity progress directly: progress 6 gives radius 6.
        assertEquals(6f, preview().getShadowRadius(), 0f);
        intensity.setProgress(0);
        ((SeekBar) activity.findViewById(R.id.seek_bar_x_shadow)).setProgress(3);
        ((SeekBar) activity.findViewById(R.id.seek_bar_y_shadow)).setProgress(20);
        SeekBar shadowColor = activity.findViewById(R.id.shadow_color_seek_bar);
        // Maximum progress gives a white shadow.
        shadowColor.setProgress(shadowColor.getMax());
        // a radius of 0 is raised to 1; offsets are progress - 10
        assertEquals(1f, preview().getShadowRadius(), 0f);
        assertEquals(-7f, preview().getShadowDx(), 0f);
        assertEquals(10f, preview().getShadowDy(), 0f);
        assertEquals(Color.WHITE, preview().getShadowColor());
    }

    @Test
    public void shaderTilesAndGradientsPaintTheText() {
        MyTextActivity activity = start();
        tab(activity, R.id.tab_shaders);
        TabLayout tabs = activity.findViewById(R.id.shader_tab_layout);
        ViewPager pager = activity.findViewById(R.id.shaders_view_pager);
        assertEquals(Arrays.asList("Candy", "Wood", "Texture"), Arrays.asList(
                tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(),
                tabs.getTabAt(2).getText().toString()));
        // Three shader pages, Candy, Wood and Texture, each with a tab icon and four tiles.
        for (int page = 0; page < 3; page++) {
            assertNotNull(tabs.getTabAt(page).getIcon());
            pager.setCurrentItem(page, false);
            shadowOf(getMainLooper()).idle();
            RecyclerView tiles = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
            assertEquals(4, tiles.getAdapter().getItemCount());
            // A shadow and no shader are set before each tap, so the test sees the tile both set a
            // BitmapShader and clear the shadow.
            preview().setShadowLayer(3, 1, 1, Color.BLACK);
            preview().getPaint().setShader(null);
            tiles.getChildAt(1).performClick();
            assertTrue(preview().getPaint().getShader() instanceof BitmapShader);
            assertEquals(0f, preview().getShadowRadius(), 0f);
        }

        tab(activity, R.id.tab_gradient);
        RecyclerView gradients = grid(activity, R.id.gradients_recycler_view);
        // The touch view inside the fourth gradient cell takes the click; settle lets its
        // animation finish before the shader is checked.
        gradients.getChildAt(3).findViewById(R.id.gradient_touch_view).performClick();
        settle();
        assertTrue(preview().getPaint().getShader() instanceof LinearGradient);
        preview().getPaint().setShader(null);
        // With the old shader cleared, the gradient button must apply a LinearGradient of its own
        // after its animation.
        activity.findViewById(R.id.img_btn_gradient).performClick();
        settle();
        assertTrue(preview().getPaint().getShader() instanceof LinearGradient);
    }

    @Test
    public void eachGradientSwatchShowsItsOwnGradientWithNoThemeTintOverIt() {
        MyTextActivity activity = start();
        tab(activity, R.id.tab_gradient);
        PaintDrawable swatch = (PaintDrawable) grid(activity, R.id.gradients_recycler_view).getChildAt(0)
                .findViewById(R.id.bt_gradient).getBackground();
        assertTrue(swatch.getPaint().getShader() instanceof LinearGradient);
        // No colour filter on the swatch's paint, so no theme tint changes the gradient it shows.
        assertNull(swatch.getPaint().getColorFilter());
    }

    @Test
    public void doneWantsTextThenReturnsOk() {
        MyTextActivity activity = start();
        // With no text, Done only shows a toast and the screen stays open.
        activity.findViewById(R.id.img_btn_done).performClick();
        settle();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, "Hi");
        activity.findViewById(R.id.img_btn_done).performClick();
        settle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The typed text comes back under "text_view_text" with RESULT_OK.
        assertEquals("Hi", shadowOf(activity).getResultIntent().getStringExtra("text_view_text"));
        assertTrue(activity.isFinishing());
    }
}
