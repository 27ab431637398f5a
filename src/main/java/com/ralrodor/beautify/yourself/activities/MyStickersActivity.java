/*
 * Builds a tabbed sticker picker in which each tab hosts a StickerPickerFragment for one category.
 * onCreate attaches the tabs to the pager but waits for the pager layout's first global layout
 * pass. That pass records the layout's pixel size and builds the pages, passing the category index
 * and that size to each fragment, and then sets the icons. Categories whose sticker ids are null
 * get no page, so the tab index and the category index can differ; setupTabIcons repeats the same
 * null test to keep them aligned.
 */
package com.ralrodor.beautify.yourself.activities;

import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.beautify.yourself.R;

import androidx.appcompat.app.AppCompatActivity;

import editor.fragments.StickerPickerFragment;

import java.util.ArrayList;
import java.util.List;

import app.attrs.SareeImages;

import app.transformers.CustomPageTransformer;

/**
 * Tabbed sticker picker with one page per category. Category i uses tabTitles[i],
 * SareeImages.getStickerIds(i) and the icon at index i.
 */
public class MyStickersActivity extends AppCompatActivity {

    private TabLayout tabLayout;
    /**
     * Indexed by category, in the same order as the icon array and as
     * SareeImages.getStickerIds(i); reordering one without the others puts the wrong title on a
     * page.
     */
    private String[] tabTitles = {"Hairs", "Eye-Lashes", "Eye-Lence",
            "Eye-Brow", "Lips", "Nose-Rings", "Ear-Rings", "Bindi", "Crowns",
            "Flower Crowns", "Necklace", "Spectacles", "Tattoos"};

    private RelativeLayout pagerLayout;
    private ViewPager viewPager;
    /**
     * Size of the pager layout in pixels, recorded during the first layout pass; it is 0 until
     * then, which is why the pages are built only after that pass.
     */
    private int pagerWidth, pagerHeight;


    private void setupViewPager(ViewPager viewPager) {
        MyStickersActivity.TabPagerAdapter adapter = new MyStickersActivity.TabPagerAdapter(getSupportFragmentManager());
        // The bound 13 matches the length of tabTitles and of the icon array. For example, if
        // getStickerIds(2) were null, Eye-Lence would get no page and Eye-Brow would become tab 2.
        for (
                int i = 0;
                i < 13; i++) {
            if (SareeImages.getStickerIds(i) != null) {
                Fragment fragment = new StickerPickerFragment();
                Bundle args = new Bundle();
                // The fragment receives the category index under array plus the pager's measured
                // width and height.
                args.putInt("array", i);
                args.putInt("width", pagerWidth);
                args.putInt("height", pagerHeight);
                fragment.setArguments(args);
                adapter.addFragment(fragment, tabTitles[i]);
            }
        }
        viewPager.setAdapter(adapter);
    }

    private void setupTabIcons() {
        int[] tabIconResIds = {R.drawable.tab_hair_icon, R.drawable.tab_eye_lash_icon,
                R.drawable.tab_eye_lence_icon, R.drawable.tab_eye_brow_icon,
                R.drawable.tab_lips_icon, R.drawable.tab_nose_ring_icon,
                R.drawable.tab_ear_ring_icon, R.drawable.tab_bindi_icon,
                R.drawable.tab_crown_icon, R.drawable.tab_flwr_crwn_icon,
                R.drawable.tab_neck_icon, R.drawable.tab_spet_icon,
                R.drawable.tab_tatto_icon};
        if (tabLayout != null) {
            // Categories skipped in setupViewPager have no tab, so their icons are skipped too
            // and each tab gets its own category's icon.
            for (int i = 0, tab = 0; i < tabIconResIds.length; i++) {
                // Continuing the example with category 2 null, i = 3 sets tab 2's icon to the
                // eye-brow drawable.
                if (SareeImages.getStickerIds(i) != null)
                    tabLayout.getTabAt(tab++).setIcon(tabIconResIds[i]);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_my_stickers);
        pagerLayout = findViewById(R.id.view_pager_rel_layout);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setPageTransformer(
                true,
                new CustomPageTransformer()
        );
        tabLayout = findViewById(R.id.txt_logo_tabs);
        // Linked before an adapter exists; the tabs are built from the adapter once setupViewPager
        // attaches it, and setupTabIcons runs after that so the tabs it addresses exist.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(
                ContextCompat.getColor(getBaseContext(), R.color.dark_red_color),
                ContextCompat.getColor(getBaseContext(), R.color.white)
        );
        // The listener removes itself on its first call, so the pages and icons are set up exactly
        // once, with real sizes rather than 0.
        pagerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                                                        @Override
                                                                        public void onGlobalLayout() {
                                                                            pagerWidth = pagerLayout.getWidth();
                                                                            pagerHeight = pagerLayout.getHeight();
                                                                            pagerLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                                                            setupViewPager(viewPager);
                                                                            setupTabIcons();
                                                                        }
                                                                    }
        );
    }

    /**
     * Keeps fragments and titles in two parallel lists. addFragment appends to both lists
     * together, so position n always pairs the nth page with the nth title.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments = new ArrayList<>();
        private List<String> titles = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
