/*
 * Feeds a RecyclerView grid of one kind of text-editor choice, picked by the TextOption passed in:
 * colour swatches from colour resource ids, font samples from font files under assets, or shader
 * tiles from drawable ids. On each bind, the card gets a click listener that bounces it and
 * reports its position. Colours and fonts go to the context and shader tiles go to the owning
 * fragment. The colour and font casts happen at tap time, so a context that lacks the interface
 * fails only when a card is tapped. All three constructors chain to the first, which loads the
 * bounce animation.
 */
package app.picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.beautify.yourself.R;

import app.attrs.EditorState;

/**
 * Grid for the text editor's colour swatches, font samples and shader tiles. A tap bounces the
 * card and reports its position: colours and fonts to the context, which must implement
 * ColorListener or FontListener, shader tiles to the fragment that owns the page.
 */
public class ShaderAdapter extends RecyclerView.Adapter<ShaderAdapter.ShaderViewHolder> {

    private Context context;
    /**
     * Colour resource ids for COLOR_LIST, drawable ids for SHADERS.
     */
    private int[] resIds;
    /**
     * Asset names under "fonts/" for FONTS.
     */
    private String[] fonts;
    private ShaderListener shaderListener;
    /**
     * The type decides both which array sizes the list and how a card is bound and reported. Any
     * value other than COLOR_LIST and FONTS is handled as a shader tile.
     */
    private EditorState.TextOption type;
    /**
     * The animation is loaded once and shared by every card.
     */
    private Animation bounceAnimation;

    public ShaderAdapter(Context context, int[] resIds, EditorState.TextOption type) {
        this.context = context;
        this.resIds = resIds;
        this.type = type;
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.bounce_animation_item);
    }

    public ShaderAdapter(Context context, String[] fonts, EditorState.TextOption type) {
        // The cast selects the int[] constructor so the animation gets loaded. resIds stays null,
        // and FONTS counts and binds only from fonts.
        this(context, (int[]) null, type);
        this.fonts = fonts;
    }

    /**
     * Shader tiles of one page; the fragment must implement ShaderListener. The tiles look the
     * same in either orientation.
     */
    public ShaderAdapter(Fragment fragment, int[] shaderIds, EditorState.TextOption type, boolean vertical) {
        this(fragment.getActivity(), shaderIds, type);
        // The cast fails at construction if the fragment does not implement ShaderListener.
        this.shaderListener = (ShaderListener) fragment;
    }

    @Override
    public ShaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.shader_item_layout, parent, false);
        return new ShaderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // FONTS counts font names and every other type counts resIds, so the array that matches
        // the type must be non-null.
        return type == EditorState.TextOption.FONTS ? fonts.length : resIds.length;
    }

    @Override
    public void onBindViewHolder(final ShaderViewHolder holder, final int position) {
        // A recycled holder may still carry a bounce from its earlier position, so that bounce is
        // cleared before rebinding.
        holder.card.clearAnimation();
        if (type == EditorState.TextOption.COLOR_LIST) {
            // For COLOR_LIST, resIds holds colour resource ids, which ContextCompat resolves to
            // colour values.
            holder.image.setBackgroundColor(ContextCompat.getColor(context, resIds[position]));
        } else if (type == EditorState.TextOption.FONTS) {
            // The sample text is shown only for fonts. An adapter holds a single type, so its
            // holders never switch kinds.
            holder.sample.setVisibility(View.VISIBLE);
            holder.sample.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fonts[position]));
        } else {
            holder.image.setImageResource(resIds[position]);
        }
        // The listener captures position at bind time, and that is the index it reports on a tap.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.card.startAnimation(bounceAnimation);
                if (type == EditorState.TextOption.COLOR_LIST) {
                    ((ColorListener) context).onColorSelected(position);
                } else if (type == EditorState.TextOption.FONTS) {
                    ((FontListener) context).onFontSelected(position);
                } else {
                    // Shader taps need the listener set by the fragment constructor. The two
                    // context constructors leave it null.
                    shaderListener.applyShader(position);
                }
            }
        });
    }

    class ShaderViewHolder extends RecyclerView.ViewHolder {
        private CardView card;
        private ImageView image;
        private TextView sample;

        ShaderViewHolder(View view) {
            super(view);
            card = view.findViewById(R.id.shader_item_card);
            image = view.findViewById(R.id.shader_item_img);
            sample = view.findViewById(R.id.shader_item_txt);
        }
    }

    public interface ColorListener {
        void onColorSelected(int position);
    }

    public interface FontListener {
        void onFontSelected(int position);
    }

    public interface ShaderListener {
        void applyShader(int position);
    }
}
