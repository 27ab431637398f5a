/*
 * Robolectric tests of the sticker picker. Started with a bare Intent, it shows one tab with an
 * icon for each sticker category and a pager of sticker grids, and a tapped sticker is returned as
 * its result. The first test checks the tab count, one page's grid size and cell width, and the
 * result extras. The second test sets one category in SareeImages' static sticker table to null by
 * reflection and checks that the empty category gets no tab.
 */
package com.ralrodor.beautify.yourself.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.beautify.yourself.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.attrs.SareeImages;

@RunWith(RobolectricTestRunner.class)
public class MyStickersActivityTest {

    /** Started for a result with a bare Intent, as the photo editor and the collage editor do. */
    private static MyStickersActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStickersActivity.class);
        MyStickersActivity activity = Robolectric.buildActivity(MyStickersActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void oneTabPerCategoryAndATapReturnsTheStickerAndItsCategory() {
        MyStickersActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.txt_logo_tabs);
        // 13 categories, index 12 being Tattoos, each tab with an icon.
        assertEquals(13, tabs.getTabCount());
        assertEquals("Tattoos", tabs.getTabAt(12).getText().toString());
        for (int i = 0; i < 13; i++) {
            assertNotNull(tabs.getTabAt(i).getIcon());
        }

        ViewPager pager = activity.findViewById(R.id.view_pager);
        // false skips the scroll animation; idling lets the pager attach the page's fragment
        // before its view is read.
        pager.setCurrentItem(4, false);
        shadowOf(getMainLooper()).idle();
        GridView grid = (GridView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4).getView();
        // The grid has one cell for each sticker id of category 4 in SareeImages.
        assertEquals(SareeImages.getStickerIds(4).length, grid.getAdapter().getCount());
        // four columns share the page's width
        View page = activity.findViewById(R.id.view_pager_rel_layout);
        ViewGroup.LayoutParams cell = grid.getChildAt(0).findViewById(R.id.grid_item_rel_layout).getLayoutParams();
        // Integer division: a page 1080 px wide gives cells 270 px wide.
        assertEquals(page.getWidth() / 4, cell.width);
        // Taps the second sticker, at position 1.
        grid.performItemClick(grid.getChildAt(1), 1, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The result carries the category index under "seltd_tab_pos" and the sticker's drawable
        // id under "sticker".
        assertEquals(4, result.getIntExtra("seltd_tab_pos", -1));
        int sticker = result.getIntExtra("sticker", -1);
        assertEquals(SareeImages.getStickerIds(4)[1], sticker);
        assertTrue(activity.isFinishing());
        // the callers decode the returned id into a bitmap sticker
        assertNotNull(BitmapFactory.decodeResource(activity.getResources(), sticker));
    }

    @Test
    public void aCategoryWithNoStickersHasNoTabAndTheNextTabsKeepTheirIcons() {
        // The static table is changed in place: row 4, kept in lips, is set to null and restored
        // in finally, since other tests read the same array.
        int[][] stickers = ReflectionHelpers.getStaticField(SareeImages.class, "stickers");
        int[] lips = stickers[4];
        stickers[4] = null;
        try {
            TabLayout tabs = start().findViewById(R.id.txt_logo_tabs);
            // One tab fewer, and the category after the emptied one moves up to index 4.
            assertEquals(12, tabs.getTabCount());
            assertEquals("Nose-Rings", tabs.getTabAt(4).getText().toString());
            // The tab at index 4 uses that category's own drawable, so icons follow categories
            // rather than tab positions.
            assertEquals(R.drawable.tab_nose_ring_icon, shadowOf(tabs.getTabAt(4).getIcon()).getCreatedFromResId());
        } finally {
            stickers[4] = lips;
        }
    }
}
