/*
 * Fills a picker list with square thumbnails for one EffectTab. COLOR_EFFECTS rows come from a
 * bitmap list, STICKERS rows come from drawable ids loaded through Glide, and any other tab shows
 * no rows. The tab given to the constructor fixes the item count, how each row is drawn and which
 * Context callback a tap reaches. Each tap first plays the shared bounce animation on the card.
 */
package app.picker;

import android.content.Context;
import android.graphics.Bitmap;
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


public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>
{

    private Context context;
    private int[] stickerIds;
    /**
     * Has no default list: under the sticker-id constructor it stays null, and only COLOR_EFFECTS
     * reads it.
     */
    private ArrayList<Bitmap> bitmaps ;
    private EditorState.EffectTab type;
    private Animation bounceAnimation;
    private  DisplayMetrics displayMetrics;

    /**
     * Sticker-id constructor; pairs with STICKERS, whose rows count stickerIds.
     */
    public StickerAdapter(Context context, int[] stickerIds, EditorState.EffectTab type) {
        this.context= context;
        this.stickerIds = stickerIds;
        this.type = type;
        displayMetrics = context.getResources().getDisplayMetrics();
        bounceAnimation = AnimationUtils.loadAnimation(this.context,R.anim.bounce_animation_item);
    }
    /**
     * Bitmap constructor; pairs with COLOR_EFFECTS, and stickerIds stays null.
     */
    public StickerAdapter(Context context, ArrayList<Bitmap> bitmaps, EditorState.EffectTab type) {
        this.context= context;
        this.bitmaps = bitmaps;
        this.type = type;
        displayMetrics = context.getResources().getDisplayMetrics();
        bounceAnimation = AnimationUtils.loadAnimation(this.context,R.anim.bounce_animation_item);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view=LayoutInflater.from(context).inflate(R.layout.recycle_item_layout,parent,false);
        return new StickerViewHolder(view);
    }

    @Override
    public int getItemCount()
    {
        // COLOR_EFFECTS counts bitmaps, STICKERS counts stickerIds, and any other tab yields zero
        // rows so the list stays empty.
        return type == EditorState.EffectTab.COLOR_EFFECTS?bitmaps.size():(type == EditorState.EffectTab.STICKERS?stickerIds.length:0);
    }

    class StickerViewHolder extends RecyclerView.ViewHolder{
        private ImageView image;
        private CardView card;
        StickerViewHolder(View view)
        {
            super(view);
            card = view.findViewById(R.id.item_card_view);
            image = view.findViewById(R.id.item_image_view);
        }
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, final int position)
    {
        // Stops a bounce left on a recycled card from an earlier tap.
        holder.card.clearAnimation();
        //each item is a fifth of the screen width
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(displayMetrics.widthPixels/5,displayMetrics.widthPixels/5);
        holder.card.setLayoutParams(params);
        // Only color-effect bitmaps are stretched with FIT_XY. Stickers go through Glide, which
        // shows a one-tenth-size thumbnail first and keeps the memory cache on, and other tabs
        // leave the image unset.
        if(type == EditorState.EffectTab.COLOR_EFFECTS){
            holder.image.setImageBitmap(bitmaps.get(position));
            holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else if (type == EditorState.EffectTab.STICKERS)
            Glide.with(context)
                    .load(stickerIds[position]).skipMemoryCache(false)
                    .thumbnail(0.1F)
                    .into(holder.image);

        // The listener is rebuilt on each bind so it captures the current position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.card.clearAnimation();
                holder.card.startAnimation(bounceAnimation);
                // The Context is cast to the listener for this tab and must implement it; other
                // tabs only bounce.
                if (type == EditorState.EffectTab.COLOR_EFFECTS) {
                    ((ColorEffectListener)context).onColorEffectSelected(position);
                } else if(type == EditorState.EffectTab.STICKERS){
                    ((StickerListener)context).onStickerSelected(position);
                }
            }
        });
    }
    public interface StickerListener{
        void onStickerSelected(int index);
    }
    public interface ColorEffectListener{
        void onColorEffectSelected(int index);
    }
}
