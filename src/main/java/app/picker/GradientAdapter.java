/*
 * Shows a fixed set of two-color vertical gradient swatches and tracks one selected swatch.
 * onBindViewHolder builds a rounded PaintDrawable for each position, picks that position's two
 * colors in the switch, and sets the drawable as the button background. The selected row's image
 * is drawn opaque and the rest are faded. A tap goes to GradientClickListener, which plays the
 * shared bounce. When the bounce ends, GradientAnimationListener reports the position to the
 * Context through OnGradientSelectedListener, stores it in selected and refreshes every row.
 */
package app.picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.beautify.yourself.R;

public class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {


    /**
     * Hex strings read by index through Color.parseColor, only in the cases for positions 5 to 9.
     */
    private String[] colors = {"#3F51B5", "#FF4081", "#000000", "#FFFF00", "#FF4500", "#FF00FF", "#DC143C","#C71585", "#BA55D3", "#000080","#006400", "#00BFFF", "#191970","#8B4513","#F0DC82",
                                "#FF007F","#DE5D83","#FF9966","#7FFFD4","#008B8B","#872657","#FF1C00","#002147"};
    /**
     * Package-private so GradientClickListener and GradientAnimationListener can reach the Context
     * and the shared animation.
     */
    Context context;
    Animation bounceAnimation;
    public GradientAdapter(Context context) {
        this.context = context;
        // One animation instance serves every row; GradientClickListener swaps its listener on
        // each tap.
        bounceAnimation = AnimationUtils.loadAnimation(context,R.anim.bounce_animation_item);
    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    @Override
    public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View v = LayoutInflater.from(context).inflate(R.layout.gradient_item_layout, parent, false);
        return new GradientViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final GradientViewHolder holder,  final int position) {

        // A new drawable is built on every bind rather than shared, since each row's background
        // gets its own shader.
        PaintDrawable drawable = new PaintDrawable();

        // A rectangle with slightly rounded corners
        drawable.setShape(new RectShape());
        // A radius above zero makes PaintDrawable draw a rounded rectangle instead of the plain
        // RectShape, here with 5-pixel corners.
        drawable.setCornerRadius(5f);
        // Each case differs only in its two colors; the gradient geometry is the same everywhere.
        switch (position) {
            // Position 0 takes both colors from Color constants rather than parsed strings.
            case 0: {
                // LinearGradient needs one stop position per color, so colorList and positionList
                // must have equal lengths.
                int[] colorList = new int[2];
                colorList[0] = Color.DKGRAY;
                colorList[1] = Color.CYAN;
                float[] positionList = new float[2];
                // Stops at 0 and 1 pin the first color to the gradient's start and the second to
                // its end, with a linear blend in between.
                positionList[0] = 0;
                positionList[1] = 1;

                // The gradient runs vertically from y=0 to y=50 pixels, and MIRROR reflects it
                // beyond that. At y=25 the two colors mix evenly, at y=50 it is pure second color,
                // and at y=75 it is halfway back toward the first, so taller buttons show
                // repeating bands.
                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                // Setting the shader on the drawable's Paint fills the whole rounded rectangle
                // with the gradient instead of a solid color.
                drawable.getPaint().setShader(drawingGradient);
                // The button's background is replaced, so its layout-defined background no longer
                // shows.
                holder.button.setBackground(drawable);


                // Each case ends with break so only one color pair applies.
                break;
            }
            // Positions 1 to 4 use literal hex pairs, parsed on each bind.
            case 1: {

                //drawing gradients
                int[] colorList      = new int[2];
                // Color.parseColor accepts #RRGGBB strings and throws IllegalArgumentException on
                // a malformed one, so a typo fails at bind time.
                colorList[0] = Color.parseColor("#DD5E89");
                colorList[1] = Color.parseColor("#F7BB97");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);


                break;
            }
            case 2: {


                //drawing gradients
                int[] colorList      = new int[2];
                colorList[0] = Color.parseColor("#4CB8C4");
                colorList[1] = Color.parseColor("#3CD3AD");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);


                break;
            }
            case 3: {

                //drawing gradients
                int[] colorList      = new int[2];
                colorList[0] = Color.parseColor("#1D2B64");
                colorList[1] = Color.parseColor("#F8CDDA");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);


                break;
            }
            case 4: {

                //drawing gradients
                int[] colorList      = new int[2];
                colorList[0] = Color.parseColor("#FF512F");
                colorList[1] = Color.parseColor("#F09819");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);


                break;
            }

            // Positions 5 to 9 take their pair from the colors array by index, so changing the
            // array's order changes these swatches.
            case 5: {
                //drawing gradients
                int[]   colorList      = new int[2];
                colorList[0] = Color.parseColor(colors[1]);
                colorList[1] = Color.parseColor(colors[2]);
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);

                break;
            }
            case 6: {
                //drawing gradients
                int[]   colorList      = new int[2];
                // Positions 6 and 7 continue with consecutive array entries: 3 and 4, then 5 and
                // 6.
                colorList[0] = Color.parseColor(colors[3]);
                colorList[1] = Color.parseColor(colors[4]);
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);

                break;
            }
            case 7: {
                //drawing gradients
                int[]   colorList      = new int[2];
                colorList[0] = Color.parseColor(colors[5]);
                colorList[1] = Color.parseColor(colors[6]);
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);

                break;
            }
            case 8: {
                //drawing gradients
                int[]   colorList      = new int[2];
                // This pair reads entry 12 before entry 8, so array order does not follow position
                // order here.
                colorList[0] = Color.parseColor(colors[12]);
                colorList[1] = Color.parseColor(colors[8]);
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);

                break;
            }
            case 9: {
                //drawing gradients
                int[]   colorList      = new int[2];
                // Position 9 uses entries 9 and 10.
                colorList[0] = Color.parseColor(colors[9]);
                colorList[1] = Color.parseColor(colors[10]);
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);

                break;
            }
            // From position 10 on, the pairs return to literal hex strings.
            case 10: {

                //drawing gradients
                int[] colorList = new int[2];
                colorList[0] = Color.parseColor("#0b89d3");
                colorList[1] = Color.parseColor("#24e0f9");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            case 11: {

                //drawing gradients
                int[] colorList = new int[2];
                // parseColor accepts lowercase hex just as it does uppercase.
                colorList[0] = Color.parseColor("#ffff00");
                colorList[1] = Color.parseColor("#ff7900");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            case 12: {

                //drawing gradients
                int[] colorList = new int[2];
                colorList[0] = Color.parseColor("#ff2242");
                colorList[1] = Color.parseColor("#ffa811");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            case 13: {

                //drawing gradients
                int[] colorList = new int[2];
                colorList[0] = Color.parseColor("#73ff4d");
                colorList[1] = Color.parseColor("#1488a1");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            case 14: {

                //drawing gradients
                int[] colorList = new int[2];
                colorList[0] = Color.parseColor("#7518a2");
                colorList[1] = Color.parseColor("#ffba4d");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            case 15: {

                //drawing gradients
                int[] colorList = new int[2];
                colorList[0] = Color.parseColor("#55a0ff");
                colorList[1] = Color.parseColor("#c160ff");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            case 16: {

                //drawing gradients
                int[] colorList = new int[2];
                colorList[0] = Color.parseColor("#ff6094");
                colorList[1] = Color.parseColor("#9c32e5");
                float[] positionList = new float[2];
                positionList[0] = 0;
                positionList[1] = 1;

                LinearGradient drawingGradient = new LinearGradient(0, 0, 0, 50, colorList, positionList, Shader.TileMode.MIRROR);
                drawable.getPaint().setShader(drawingGradient);
                holder.button.setBackground(drawable);
                break;
            }
            // A position without a case leaves the button's background untouched.
            default:
                break;

        }

        // The listener captures this adapter, holder and position; the bounce it starts must
        // finish before the selection changes.
        holder.touchView.setOnClickListener(new GradientClickListener(GradientAdapter.this,holder,position));
        // Only the selected swatch's image is fully opaque, and the others are dimmed to 20%
        // alpha. With selected at 3, position 3 gets 1.0 and every other row gets 0.2.
        if(selected == position)
            holder.gradientImage.setAlpha(1.0f);
        else
            holder.gradientImage.setAlpha(0.2f);
    }

    /**
     * Starts at -1, which matches no position, so every swatch is dimmed until a first selection;
     * GradientAnimationListener writes it directly.
     */
    int selected = -1;
    @Override
    public int getItemCount() {
        // The count is a constant and does not follow the length of the colors array.
        return 16;
    }

    /**
     * button shows the gradient, gradientImage marks selection by alpha, touchView receives taps
     * and cardView is the view that bounces; cardView is package-private so GradientClickListener
     * can animate it.
     */
    class GradientViewHolder extends RecyclerView.ViewHolder {
        private Button button;
        private ImageView gradientImage;
        private View touchView;
        CardView cardView;
         /**
          * Looks up all four views once so binds need no findViewById calls.
          */
         GradientViewHolder(View itemView) {
            super(itemView);

            gradientImage = itemView.findViewById(R.id.gradient_item_img_view);
            cardView = itemView.findViewById(R.id.gradient_item_card_view);
            button = itemView.findViewById(R.id.bt_gradient);
            touchView = itemView.findViewById(R.id.gradient_touch_view);

        }
    }
    /**
     * The Context must implement this; it is called with the chosen position only after the bounce
     * animation ends.
     */
    public interface OnGradientSelectedListener
    {
        void onItemSelected(int index);
    }

}
