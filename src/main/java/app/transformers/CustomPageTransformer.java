package app.transformers;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page swipe effect for the text editor's shader pages and the sticker picker: a page fades and
 * shrinks a little as it moves off centre.
 */
public class CustomPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - offset / 2);
        page.setScaleX(1f - offset / 10);
        page.setScaleY(1f - offset / 10);
    }
}
