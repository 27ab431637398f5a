/*
 * Supplies square thumbnails for a picker list and reports taps back to the hosting Context. The
 * category given to a constructor decides which data source getItemCount reads and how
 * onBindViewHolder fills each image: EFFECTS draws bitmaps directly, FRAMES draws a tinted
 * drawable resource, and the rest load resources through Glide. Each tap replays one shared bounce
 * animation on the card. It then casts the Context to the listener interface for that category, so
 * the Context must implement the interface for every category the adapter is built with.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.attrs.EditorState;

import com.ralrodor.beautify.yourself.R;

import java.util.ArrayList;


public class EffectPickerAdapter extends RecyclerView.Adapter<EffectPickerAdapter.ItemViewHolder>
{

    private Context context;
    private int[] resIds ;
    /**
     * Starts as an empty list so the resource-id constructor leaves it non-null; the bitmap
     * constructor replaces it with the caller's list.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private EditorState.ItemCategory type;
    private Animation bounceAnimation;
    private DisplayMetrics displayMetrics;

    /**
     * Used for categories drawn from drawable ids; getItemCount then reads resIds.length.
     */
    public EffectPickerAdapter(Context context, int[] resIds, EditorState.ItemCategory type) {
        this.resIds= resIds;
        this.context= context;
        this.type = type;
        // Loaded once and reused by every row's tap.
        bounceAnimation = AnimationUtils.loadAnimation(context,R.anim.bounce_animation_item);
        displayMetrics = this.context.getResources().getDisplayMetrics();

    }
    /**
     * Used for EFFECTS, which draws from bitmaps; resIds stays null here, so this constructor
     * suits only that category.
     */
    public EffectPickerAdapter(Context context, ArrayList<Bitmap> bitmaps, EditorState.ItemCategory type) {
        this.bitmaps= bitmaps;
        this.context= context;
        this.type = type;
        bounceAnimation = AnimationUtils.loadAnimation(context,R.anim.bounce_animation_item);
        displayMetrics = this.context.getResources().getDisplayMetrics();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(context).inflate(R.layout.bg_view_item,parent,false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The category picks the data source: EFFECTS counts bitmaps, and every other category
        // counts resIds.
        return type == EditorState.ItemCategory.EFFECTS?bitmaps.size():resIds.length;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private CardView card;
        ItemViewHolder(View view)
        {
            super(view);
            image = view.findViewById(R.id.colz_item_iv);
            card = view.findViewById(R.id.colz_item_card);
        }
    }


    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position)
    {

        // A recycled holder may still be mid-bounce from an earlier tap, so its animation is
        // stopped before rebinding.
        holder.card.clearAnimation();
        //each item is a fifth of the screen width
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(displayMetrics.widthPixels/5,displayMetrics.widthPixels/5);
        // For a 1080-pixel-wide screen each card is 216 by 216 pixels; integer division drops any
        // remainder.
        holder.card.setLayoutParams(params);
        // FIT_XY stretches every thumbnail to fill the square, ignoring its aspect ratio.
        holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        if(type == EditorState.ItemCategory.EFFECTS)
            holder.image.setImageBitmap(bitmaps.get(position));
        else if(type == EditorState.ItemCategory.FRAMES){
            // Frames are drawn from their resource with a fixed tint applied over them.
            holder.image.setImageResource(resIds[position]);
            holder.image.setColorFilter(Color.parseColor("#ca4662"));
        }

        else {

            // Categories other than EFFECTS and FRAMES load the resource through Glide
            // into the image view.
            Glide.with(context)
                    .load(resIds[position]).skipMemoryCache(false)
                    .thumbnail(0.1F)
                    .into(holder.image);
        }



        // Each bind installs a fresh listener capturing this holder and position, replacing the
        // one from the holder's previous bind.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing first makes a repeated tap restart the bounce from its beginning.
                holder.card.clearAnimation();
                holder.card.startAnimation(bounceAnimation);
                // The Context is cast to the interface for this category, so it must implement
                // that interface or the tap throws ClassCastException.
                switch (type)
                {
                    case BACKGROUND:
                        ((BackgroundListener)context).onBackgroundSelected(position);
                        break;
                    case FRAMES:
                        ((FrameListener)context).onFrameSelected(position);
                        break;
                    case OVERLAYS:
                        ((OverlayListener)context).onOverlaySelected(position);
                        break;
                    // Only effects also pass the tapped ImageView to their callback.
                    case EFFECTS:
                        ((EffectListener)context).onEffectSelected(position,holder.image);
                        break;
                    case SELECTED_STICKERS:
                        ((SelectedStickerListener)context).onStickerSelected(position);
                        break;
                    // Any other category only bounces, and no callback is made.
                    default:
                        break;
                }
            }
        });
    }
    /**
     * Each callback receives the adapter position of the tapped item.
     */
    public interface BackgroundListener{
        void onBackgroundSelected(int index);
    }
    public interface EffectListener{
        void onEffectSelected(int index, ImageView image);
    }
    public interface SelectedStickerListener{
        void onStickerSelected(int index);
    }
    public interface OverlayListener{
        void onOverlaySelected(int index);
    }
    public interface FrameListener{
        void onFrameSelected(int index);
    }
}
