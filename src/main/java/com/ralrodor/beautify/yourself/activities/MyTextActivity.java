/*
 * Lets the user type text, style a live preview of it, and then return the preview's plain text to
 * the caller as the activity result. onCreate wires every control. A bottom bar toggles one of
 * five option cards, and recycler grids and colour sliders call back into this activity through
 * the adapter listener methods. Seek bars drive text size and the shadow layer, and three buttons
 * run their effect only when their bounce animation ends. Styling state lives in fields shared by
 * all these callbacks (textColor, fontNo and the shadow values), and each input edit reapplies
 * colour and font; EditorState.spanColors is rebuilt on text edits and colour actions to hold one
 * colour per preview character.
 */
package com.ralrodor.beautify.yourself.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.SeekBarColor.SeekBarColorPicker;
import com.ralrodor.beautify.yourself.SeekbarSize.IndicatorSeekBar;
import com.ralrodor.beautify.yourself.ralrodor_text_files.BottomBar;
import com.ralrodor.beautify.yourself.ralrodor_text_files.OnTabSelectListener;

import app.attrs.EditorState;
import app.picker.GradientAdapter;
import app.picker.ShaderAdapter;
import app.transformers.CustomPageTransformer;
import editor.fragments.ShaderFragment;

import java.util.ArrayList;
import java.util.Random;

public class MyTextActivity extends AppCompatActivity implements ShaderAdapter.ColorListener, ShaderAdapter.FontListener,
        GradientAdapter.OnGradientSelectedListener {

    //Variables
    public static TextView previewText;
    /**
     * Last gradient built by either the random gradient button or onItemSelected; the same object
     * is stored in shader and installed on the preview's paint.
     */
    private LinearGradient linearGradient;
    /**
     * Holds the same object as linearGradient once a gradient is chosen, i.e. the shader last put
     * on the preview paint.
     */
    private Shader shader;
    /**
     * Solid colour reapplied to the whole preview on every text edit; set by the colour grid and
     * the text colour slider, but not by the random multicolour button.
     */
    private int textColor = Color.BLACK;
    /**
     * Stays 0 until onCreate sets it to 35, which matches the size seek bar's starting progress of
     * 20 (25 + 20 * 0.5).
     */
    private int textSize = 0;
    /**
     * Passed to every shader page as its "orien_type" argument; setupPager sets it false both
     * before and after building the pages.
     */
    private boolean orientationFlag;
    //Variables
    //Views
    private EditText inputText;
    /**
     * Scrolled in afterTextChanged so the preview area follows the text as it grows.
     */
    private ScrollView scrollView;
    /**
     * showCard keeps at most one of these five cards visible at a time.
     */
    private CardView colorCard, fontCard, shadowCard, shaderCard, gradientCard;
    /**
     * The three bounce animations are loaded as separate objects from the same resource because
     * each carries its own end listener; a single shared object would hold only the last listener
     * set, so every button would run the same action.
     */
    private Animation multiColorAnim, gradientAnim, doneAnim, zoomInAnim, zoomOutAnim;
    /**
     * Its tabs are created from the pager adapter's titles; setupTabIcons then puts icons on the
     * first three.
     */
    private TabLayout shaderTabs;
    //Views
    //Resources
    private int[] colorRes = {R.color.my_color_1, R.color.my_color_2, R.color.my_color_3, R.color.my_color_4, R.color.my_color_5
            , R.color.my_color_6, R.color.my_color_7, R.color.my_color_8, R.color.my_color_9, R.color.my_color_10,
            R.color.my_color_11, R.color.my_color_12, R.color.my_color_13, R.color.my_color_14, R.color.my_color_15,
            R.color.my_color_16, R.color.my_color_17, R.color.my_color_18, R.color .my_color_19, R.color.my_color_20};
    /**
     * Asset file names under fonts/. The font grid's position indexes this array directly, so
     * position 2 loads fonts/my_font_1.ttf. Index 0 is the preview's starting typeface and
     * fontNo's starting value.
     */
    private String[] fonts = {"my_font_3.ttf", "my_font_4.ttf", "my_font_1.ttf", "my_font_2.ttf", "my_font_6.TTF"
            , "my_font_11.otf", "my_font_12.ttf", "my_font_27.ttf", "my_font_28.ttf"
            , "my_font_8.ttf", "my_font_9.TTF", "my_font_10.ttf", "my_font_13.ttf",
            "my_font_14.ttf", "my_font_15.ttf", "my_font_16.ttf", "my_font_7.TTF",
            "my_font_17.ttf", "my_font_18.ttf", "my_font_19.TTF", "my_font_20.ttf",
            "my_font_21.ttf", "my_font_22.ttf", "my_font_5.ttf", "my_font_23.ttf",
            "my_font_24.ttf", "my_font_25.ttf", "my_font_26.ttf", "my_font_29.ttf",
            "my_font_30.ttf"};

    /**
     * Read only by gradient cases 5 to 9 of onItemSelected, which use indices 1 to 6, 8 to 10 and
     * 12.
     */
    private String[] candyColors = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C", "#C71585", "#BA55D3", "#000080",
            "#006400", "#00BFFF", "#191970", "#8B4513", "#F0DC82", "#FF007F", "#DE5D83", "#FF9966", "#7FFFD4", "#008B8B", "#872657", "#FF1C00"
            , "#002147"};
    //Int Codes
    private final int tabCodeColor = 33, tabCodeFont = 44, tabCodeShadow = 55,
            tabCodeShaders = 66, tabCodeGradient = 77;
    //Int Codes
    //Standard Int Variables
    private int fontNo = 0, shadowRadius = 1,
            shadowDx = 1, shadowDy = 1, shadowColor = Color.BLACK;
    //Standard Int Variables
    //UI Methods
    private void showCard(View clickedCard) {
        // Toggles the card passed in and hides every other visible card, each change played with
        // the matching zoom animation. For example, with the font card open, choosing the colour
        // tab zooms the font card out and the colour card in; choosing the colour tab again zooms
        // it out, leaving no card shown. A card not in this array leads only to the others being
        // hidden.
        View[] cardsArray = new View[]{fontCard, colorCard, shadowCard,
                shaderCard, gradientCard};

        for (View card : cardsArray) {
            if (card == clickedCard) {
                if (card.getVisibility() == View.INVISIBLE) {
                    card.startAnimation(zoomInAnim);
                    clickedCard.setVisibility(View.VISIBLE);
                } else {
                    card.startAnimation(zoomOutAnim);
                    clickedCard.setVisibility(View.INVISIBLE);
                }
            } else {
                if (card.getVisibility() == View.VISIBLE) {
                    card.startAnimation(zoomOutAnim);
                    card.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    //Utilities
    private int randomColor() {
        // Builds a fully opaque colour with red, green and blue each drawn uniformly from 0 to
        // 255; a new Random is created on every call.
        Random rand = new Random();
        return Color.argb(255, rand.nextInt(256), rand.nextInt(256), rand.nextInt(256));
    }

    // Add Shaders Tab Icons
    private void setupTabIcons() {
        // Must run after setupPager, since the tabs exist only once the linked pager has an
        // adapter; the null checks skip any of the first three tabs that is absent.
        int candyIcon = R.drawable.candy_icon;
        int woodIcon = R.drawable.wood_icon;
        int textureIcon = R.drawable.texture_icon;

        if (shaderTabs.getTabAt(0) != null) {
            shaderTabs.getTabAt(0).setIcon(candyIcon);
        }
        if (shaderTabs.getTabAt(1) != null) {
            shaderTabs.getTabAt(1).setIcon(woodIcon);
        }
        if (shaderTabs.getTabAt(2) != null) {
            shaderTabs.getTabAt(2).setIcon(textureIcon);
        }

        // The TabLayout's first child is the strip holding the tab views in order, so child i is
        // tab i's view; each gets a 5 pixel margin on every side, which relies on its layout
        // params being margin params.
        for (int i = 0; i < shaderTabs.getTabCount(); i++) {
            View tabItem = ((ViewGroup) shaderTabs.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabItem.getLayoutParams();
            layoutParams.setMargins(5, 5, 5, 5);
            tabItem.requestLayout();
        }
    }

    /**
     * Builds the three shader pages, each a ShaderFragment whose arguments name its type
     * ("CandyType", "WoodType" or "TextureType") under "from_type" and carry orientationFlag under
     * "orien_type". Pages and titles are added in the same order so the adapter's parallel lists
     * stay aligned, and the adapter is set only after all three are added, since it does not
     * announce later additions.
     */
    private void setupPager(ViewPager viewPager) {
        orientationFlag = false;
        String[] shaderTextTabTitles = {"Candy", "Wood", "Texture"};
        //Shader Tab
        TabPagerAdapter shaderTabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        //Fragment 1
        Fragment candyFragment = new ShaderFragment();
        Bundle fragmentBundle0 = new Bundle();
        fragmentBundle0.putString("from_type", "CandyType");
        fragmentBundle0.putBoolean("orien_type", orientationFlag);
        candyFragment.setArguments(fragmentBundle0);
        shaderTabAdapter.addFragment(candyFragment, shaderTextTabTitles[0]);
        //Fragment 2
        Fragment woodFragment = new ShaderFragment();
        Bundle fragmentBundle1 = new Bundle();
        fragmentBundle1.putString("from_type", "WoodType");
        fragmentBundle1.putBoolean("orien_type", orientationFlag);
        woodFragment.setArguments(fragmentBundle1);
        shaderTabAdapter.addFragment(woodFragment, shaderTextTabTitles[1]);
        //Fragment 3
        Fragment textureFragment = new ShaderFragment();
        Bundle fragmentBundle2 = new Bundle();
        fragmentBundle2.putString("from_type", "TextureType");
        fragmentBundle2.putBoolean("orien_type", orientationFlag);
        textureFragment.setArguments(fragmentBundle2);
        shaderTabAdapter.addFragment(textureFragment, shaderTextTabTitles[2]);
        // Setting the adapter lets the TabLayout linked in onCreate create one tab per title:
        // Candy, Wood and Texture.
        viewPager.setAdapter(shaderTabAdapter);
        orientationFlag = false;
    }

    /**
     * Called by the colour grid's adapter with the tapped position, which indexes colorRes. The
     * preview text is rebuilt as a spannable with one ForegroundColorSpan per character, the span
     * at x covering [x, x+1), and spanColors receives the same colour once per character, so a
     * five-character preview yields five spans and five entries. The paint's shader is removed
     * before the new text is set so the span colours are what gets drawn.
     */
    @Override
    public void onColorSelected(int position) {
        // Cleared before refilling so the list length matches the current preview length instead
        // of growing across selections.
        EditorState.spanColors.clear();
        textColor = ContextCompat.getColor(getApplicationContext(), colorRes[position]);
        int x = 0;
        final Spannable spannableText = new SpannableString(previewText.getText().toString());
        for (int i = 0; i < previewText.getText().toString().length(); i++) {
            final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(textColor);
            // SPAN_EXCLUSIVE_EXCLUSIVE stops each one-character span from spreading over text
            // inserted at its edges.
            spannableText.setSpan(textColorSpan, x, x + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            EditorState.spanColors.add(textColor);
            x++;
        }
        previewText.getPaint().setShader(null);
        // BufferType.SPANNABLE keeps the per-character spans on the displayed text; invalidate
        // then redraws without the old gradient.
        previewText.setText(spannableText, TextView.BufferType.SPANNABLE);
        previewText.invalidate();
    }

    /**
     * Called by the font grid's adapter; the position is kept in fontNo because every text edit
     * reloads the typeface from it, so the choice survives typing.
     */
    @Override
    public void onFontSelected(int position) {
        fontNo = position;
        previewText.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/" + fonts[position]));
        previewText.invalidate();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Wires the whole screen. The full-screen window flag is set before setContentView, views and
     * animations are looked up, the shader pager is built before its tab icons are set, and then
     * all listeners are attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_text);
        // spanColors is reached through its class, so its contents persist beyond this screen; it
        // is cleared here and then filled with black once per character of the preview's starting
        // text, matching textColor's starting value.
        EditorState.spanColors.clear();
        inputText = findViewById(R.id.et_text);
        previewText = findViewById(R.id.tv_preview);
        scrollView = findViewById(R.id.scroll_view);
        zoomInAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        zoomOutAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomout);
        multiColorAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        gradientAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
        doneAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation);
       final BottomBar bar = findViewById(R.id.options_bottom_Bar);
        colorCard = findViewById(R.id.color_card_view);
        fontCard = findViewById(R.id.font_card_view);
        shadowCard = findViewById(R.id.shadow_card_view);
        shaderCard = findViewById(R.id.shaders_card_view);
        gradientCard = findViewById(R.id.gradients_card_view);
        IndicatorSeekBar seekBarSize = findViewById(R.id.seek_bar_size);
        IndicatorSeekBar seekBarIntencity = findViewById(R.id.seek_bar_intencity);
        IndicatorSeekBar seekBarXShadow = findViewById(R.id.seek_bar_x_shadow);
        IndicatorSeekBar seekBarYShadow = findViewById(R.id.seek_bar_y_shadow);
        SeekBarColorPicker textColorSeekBar = findViewById(R.id.color_seek_bar);
        SeekBarColorPicker shadowColorSeekBar = findViewById(R.id.shadow_color_seek_bar);
        RecyclerView colorsRecyclerView = findViewById(R.id.colors_recycle_view);
        RecyclerView fontsRecyclerView = findViewById(R.id.font_recycler_view);
        RecyclerView gradientsRecyclerView = findViewById(R.id.gradients_recycler_view);
        shaderTabs = findViewById(R.id.shader_tab_layout);
        ViewPager shaderViewPager = findViewById(R.id.shaders_view_pager);
        shaderTabs.setupWithViewPager(shaderViewPager);
        setupPager(shaderViewPager);
        setupTabIcons();
        shaderViewPager.setPageTransformer(true, new CustomPageTransformer());
       final ImageButton multiColorImgBtn = findViewById(R.id.img_btn_multi_color);
       final ImageButton gradientImgBtn = findViewById(R.id.img_btn_gradient);
       final ImageButton doneImgBtn = findViewById(R.id.img_btn_done);
        // Colours lay out five per row, so the twenty entries of colorRes fill four rows; fonts
        // and gradients use two columns.
        colorsRecyclerView.setLayoutManager
                (new GridLayoutManager(MyTextActivity.this, 5,
                        GridLayoutManager.VERTICAL, false));
        fontsRecyclerView.setLayoutManager
                (new GridLayoutManager(MyTextActivity.this, 2,
                        GridLayoutManager.VERTICAL, false));
        gradientsRecyclerView.setLayoutManager
                (new GridLayoutManager(MyTextActivity.this, 2,
                        GridLayoutManager.VERTICAL, false));
        // Each adapter receives this activity as its listener, which is how taps reach
        // onColorSelected, onFontSelected and onItemSelected.
        colorsRecyclerView.setAdapter(new ShaderAdapter(MyTextActivity.this, colorRes, EditorState.TextOption.COLOR_LIST));
        fontsRecyclerView.setAdapter(new ShaderAdapter
                (MyTextActivity.this, fonts, EditorState.TextOption.FONTS));
        gradientsRecyclerView.setAdapter(new GradientAdapter
                (MyTextActivity.this));
        // Starting typeface is fonts[0], the same index fontNo starts at, so the first text edit
        // keeps this font.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/" + fonts[0]));
        for (int i = 0; i < previewText.getText().length(); i++) {
            EditorState.spanColors.add(Color.BLACK);
        }
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText itself rather than the callback's arguments, so it always
                // works on the whole new text.
                String text = inputText.getText().toString();
                // One entry per character of the new text, in the colour the preview shows.
                EditorState.spanColors.clear();
                for (int i = 0; i < text.length(); i++) {
                    EditorState.spanColors.add(textColor);
                }
                // An empty input puts back the placeholder string in the current colour and font,
                // while spanColors stays empty. Setting plain text in either branch drops
                // per-character spans from the colour or multicolour actions; a gradient shader on
                // the paint stays, since this path never clears it.
                if (text.isEmpty()) {
                    previewText.setText(getString(R.string.text_preview));
                    previewText.setTextColor(textColor);
                    previewText.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/" + fonts[fontNo]));
                } else {
                    previewText.setText(text);
                    previewText.setTextColor(textColor);
                    previewText.setTypeface(Typeface.createFromAsset(getAssets(),
                            "fonts/" + fonts[fontNo]));
                    previewText.invalidate();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                previewText.requestLayout();
                // Scrolls by the view's own height, which moves toward the end of the content as
                // it grows; ScrollView clamps the position to what its content allows.
                scrollView.scrollTo(0, scrollView.getHeight());
            }
        });
        bar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // The tab codes are constant final ints, which lets them serve as case labels. An
                // unmapped tab id comes back as 0 and falls to the default branch, which toggles
                // the colour card.
                switch (mapTabIdToCode(tabId)) {
                    case tabCodeColor:
                        showCard(colorCard);
                        break;
                    case tabCodeFont:
                        showCard(fontCard);
                        break;
                    case tabCodeShadow:
                        showCard(shadowCard);
                        break;
                    case tabCodeShaders:
                        showCard(shaderCard);
                        break;
                    case tabCodeGradient:
                        showCard(gradientCard);
                        break;
                    default:
                        showCard(colorCard);
                        break;
                }
            }
        });
        // Progress runs 0 to 100 and onProgressChanged maps it to 25 + progress * 0.5, truncated,
        // giving sizes 25 to 75 in scaled pixels; for example, progress 37 gives 25 + 18 = 43.
        seekBarSize.setMax(100);
        seekBarSize.setProgress(20);
        seekBarSize.setMin(0);
        // Matches the size for the starting progress of 20 (25 + 10) before any seek event
        // arrives.
        textSize = 35;
        seekBarSize.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                int size = (int) (progress * .5F);
                textSize = 25 + size;
                previewText.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }
        });
        // Performs the same rebuild as onColorSelected, but with the slider's colour used directly
        // and also stored in textColor for later edits.
        textColorSeekBar.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnSeekBarColorChangedListener() {

            @Override
            public void onColorChanged(int color, int alpha) {
                EditorState.spanColors.clear();
                int x = 0;
                textColor = color;
                final Spannable spannableText = new SpannableString(previewText.getText().toString());
                for (int i = 0; i < previewText.getText().toString().length(); i++) {
                    final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
                    spannableText.setSpan(textColorSpan, x, x + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    EditorState.spanColors.add(color);
                    x++;
                }
                previewText.getPaint().setShader(null);
                previewText.setText(spannableText, TextView.BufferType.SPANNABLE);
                previewText.invalidate();
            }

            @Override
            public void onColorSelectionStart(int color, int alpha) {

            }

            @Override
            public void onColorSelectionEnd(int color, int alpha) {

            }
        });
        // The click only starts the bounce; the random colouring happens in the animation's end
        // listener below.
        multiColorImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                multiColorImgBtn.startAnimation(multiColorAnim);
            }
        });
        multiColorAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Gives each character of the current preview its own random colour and records each
            // in spanColors in character order, so "abc" gets spans at [0,1), [1,2) and [2,3) and
            // three list entries. textColor is left unchanged, so the next edit recolours
            // everything with it.
            @Override
            public void onAnimationEnd(Animation animation) {
                int x = 0;
                EditorState.spanColors.clear();
                final Spannable spannableText = new SpannableString(previewText.getText().toString());
                for (int i = 0; i < previewText.getText().toString().length(); i++) {
                    int color = randomColor();
                    final ForegroundColorSpan textColorSpan = new ForegroundColorSpan(color);
                    spannableText.setSpan(textColorSpan, x, x + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    EditorState.spanColors.add(color);
                    x++;
                }
                previewText.getPaint().setShader(null);
                previewText.setText(spannableText, TextView.BufferType.SPANNABLE);
                previewText.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Changes only the shadow colour and reapplies the shadow with the radius and offsets the
        // other seek bars last set.
        shadowColorSeekBar.setOnSeekBarColorChangedListener(new SeekBarColorPicker.OnSeekBarColorChangedListener() {

            @Override
            public void onColorChanged(int color, int alpha) {
                shadowColor = color;
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onColorSelectionStart(int color, int alpha) {

            }

            @Override
            public void onColorSelectionEnd(int color, int alpha) {

            }
        });
        // Progress 0 to 25 becomes the shadow blur radius, except that 0 is raised to 1, because a
        // radius of 0 would remove the shadow layer; progress 7 gives radius 7.
        seekBarIntencity.setMax(25);
        seekBarIntencity.setProgress(0);
        seekBarIntencity.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                if (progress == 0) {
                    shadowRadius = 1;
                } else {
                    shadowRadius = progress;
                }
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }
        });
        // Progress 0 to 20 is centred on 10, so the horizontal offset runs from -10 to +10 pixels:
        // progress 10 gives 0, 14 gives +4 and 3 gives -7. Every branch amounts to progress - 10.
        seekBarXShadow.setMax(20);
        seekBarXShadow.setProgress(10);
        seekBarXShadow.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                if (progress == 10) {
                    shadowDx = 0;
                } else if (progress > 10) {
                    shadowDx = progress - 10;
                } else if (progress < 10) {
                    shadowDx = (progress - 10);
                }
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }
        });
        // Uses the same centring for the vertical offset: progress 16 moves the shadow 6 pixels
        // down and progress 4 moves it 6 pixels up.
        seekBarYShadow.setMax(20);
        seekBarYShadow.setProgress(10);
        seekBarYShadow.setOnSeekChangeListener(new IndicatorSeekBar.OnSeekChangeListener() {
            @Override
            public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUser) {
                if (progress == 10) {
                    shadowDy = 0;
                } else if (progress > 10) {
                    shadowDy = progress - 10;
                } else if (progress < 10) {
                    shadowDy = (progress - 10);
                }
                previewText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar, int progress) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch) {

            }
        });
        // The click only starts the bounce; the random gradient is built when the animation ends.
        gradientImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gradientImgBtn.startAnimation(gradientAnim);
            }
        });
        gradientAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Two random colours blend from y = 0 to y = 50 of the drawing space, and MIRROR
                // repeats the blend back and forth beyond that, so y = 75 gets the same colour as
                // y = 25. A shader on the paint takes the place of solid and span colours until a
                // colour action sets it back to null.
                int[] gradientColors = new int[]{randomColor(), randomColor(),};
                float[] gradientColorsPositions = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors, gradientColorsPositions, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
               previewText.invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // As with the other buttons, the result is handled only after the bounce finishes.
        doneImgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                doneImgBtn.startAnimation(doneAnim);
            }
        });
        doneAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Tests the EditText rather than the preview, since the preview shows the
                // placeholder when the input is empty. Otherwise the preview's plain string is
                // returned under "text_view_text" with RESULT_OK, which carries no spans, font,
                // size, shadow or gradient.
                if (inputText.getText().toString().isEmpty()) {
                    Toast.makeText(MyTextActivity.this, "Please Enter Some Text", Toast.LENGTH_SHORT).show();
                } else {
                    final Intent intent = new Intent();
                    intent.putExtra("text_view_text", previewText.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Called by the gradient grid's adapter. Each of positions 0 to 16 builds a two-colour
     * vertical LinearGradient over the first 50 pixels, mirrored beyond, keeps it in
     * linearGradient and shader, and installs it on the preview paint; any other position leaves
     * the preview unchanged. Cases 5 to 9 take their colour pairs from candyColors, while the rest
     * use Color constants or literal hex strings.
     */
    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                int[] gradientColors_0 = new int[]{Color.DKGRAY, Color.CYAN};
                float[] gradientColorsPositions_0 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors_0, gradientColorsPositions_0, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 1:
                int[] gradientColors_1 = new int[]{Color.parseColor("#DD5E89"), Color.parseColor("#F7BB97")};
                float[] gradientColorsPositions_1 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors_1, gradientColorsPositions_1, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 2:
                int[] gradientColors2 = new int[]{Color.parseColor("#4CB8C4"), Color.parseColor("#3CD3AD")};
                float[] gradientColorsPositions2 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors2, gradientColorsPositions2, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 3:
                int[] gradientColors3 = new int[]{Color.parseColor("#1D2B64"), Color.parseColor("#F8CDDA")};
                float[] gradientColorsPositions3 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors3, gradientColorsPositions3, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 4:
                int[] gradientColors4 = new int[]{Color.parseColor("#FF512F"), Color.parseColor("#F09819")};
                float[] gradientColorsPositions4 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors4, gradientColorsPositions4, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 5:
                // Cases 5, 6, 7 and 9 take consecutive pairs of candyColors, while case 8 pairs
                // indices 12 and 8.
                int[] gradientColors5 = new int[]{Color.parseColor(candyColors[1]), Color.parseColor(candyColors[2])};
                float[] gradientColorsPositions5 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors5, gradientColorsPositions5, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 6:
                int[] gradientColors6 = new int[]{Color.parseColor(candyColors[3]), Color.parseColor(candyColors[4])};
                float[] gradientColorsPositions6 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors6, gradientColorsPositions6, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 7:
                int[] gradientColors7 = new int[]{Color.parseColor(candyColors[5]), Color.parseColor(candyColors[6])};
                float[] gradientColorsPositions7 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors7, gradientColorsPositions7, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 8:
                int[] gradientColors8 = new int[]{Color.parseColor(candyColors[12]), Color.parseColor(candyColors[8])};
                float[] gradientColorsPositions8 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors8, gradientColorsPositions8, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 9:
                int[] gradientColors9 = new int[]{Color.parseColor(candyColors[9]), Color.parseColor(candyColors[10])};
                float[] gradientColorsPositions9 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors9, gradientColorsPositions9, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 10:
                int[] gradientColors10 = new int[]{Color.parseColor("#0b89d3"), Color.parseColor("#24e0f9")};
                float[] gradientColorsPositions10 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors10, gradientColorsPositions10, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 11:
                int[] gradientColors11 = new int[]{Color.parseColor("#ffff00"), Color.parseColor("#ff7900")};
                float[] gradientColorsPositions11 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors11, gradientColorsPositions11, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 12:
                int[] gradientColors12 = new int[]{Color.parseColor("#ff2242"), Color.parseColor("#ffa811")};
                float[] gradientColorsPositions12 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors12, gradientColorsPositions12, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 13:
                int[] gradientColors13 = new int[]{Color.parseColor("#73ff4d"), Color.parseColor("#1488a1")};
                float[] gradientColorsPositions13 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors13, gradientColorsPositions13, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 14:
                int[] gradientColors14 = new int[]{Color.parseColor("#7518a2"), Color.parseColor("#ffba4d")};
                float[] gradientColorsPositions14 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors14, gradientColorsPositions14, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
            case 15:
                int[] gradientColors15 = new int[]{Color.parseColor("#55a0ff"), Color.parseColor("#c160ff")};
                float[] gradientColorsPositions15 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors15, gradientColorsPositions15, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;

            case 16:
                int[] gradientColors16 = new int[]{Color.parseColor("#ff6094"), Color.parseColor("#9c32e5")};
                float[] gradientColorsPositions16 = new float[]{0, 1};
                linearGradient = new LinearGradient
                        (0, 0, 0, 50, gradientColors16, gradientColorsPositions16, Shader.TileMode.MIRROR);
                shader = linearGradient;
                previewText.getPaint().setShader(shader);
                previewText.invalidate();
                break;
        }
    }

    /**
     * Translates a bottom-bar tab id into one of the five tab codes; an id that matches no case
     * returns 0, which the tab listener handles through its default branch.
     */
    private int mapTabIdToCode(int tabId) {
        int tabCode = 0;
        switch (tabId) {
            case R.id.tab_color:
                tabCode = tabCodeColor;
                break;
            case R.id.tab_shaders:
                tabCode = tabCodeShaders;
                break;
            case R.id.tab_font:
                tabCode = tabCodeFont;
                break;
            case R.id.tab_shadow:
                tabCode = tabCodeShadow;
                break;
            case R.id.tab_gradient:
                tabCode = tabCodeGradient;
                break;
        }
        return tabCode;
    }

    /**
     * Pager adapter backed by two parallel lists, so the fragment and title at the same index
     * describe one page; getCount follows the fragment list.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        final ArrayList<Fragment> fragmentList = new ArrayList<>();
        final ArrayList<String> fragmentTitleList = new ArrayList<>();

        TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return this.fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return this.fragmentTitleList.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragmentList.get(position);
        }

        /**
         * Adds to both lists together to keep their indices aligned; setupPager adds all three
         * pages before handing the adapter to the pager, which then reads the count and titles
         * from these lists.
         */
        void addFragment(Fragment fragment, String title) {
            this.fragmentList.add(fragment);
            this.fragmentTitleList.add(title);
        }
    }
}
