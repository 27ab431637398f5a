/*
 * Shows one tab's stickers in a four-column GridView, sizing each cell from the width and height
 * passed as arguments. Tapping a sticker returns its id, together with the tab index, to the host
 * activity as a RESULT_OK result and then finishes that activity. onCreate works out the column
 * width and row count, and onCreateView builds the StickerAdapter from them. The adapter loads
 * each sticker resource through Glide into a recycled ViewHolder, and refreshGrid re-applies the
 * per-row height.
 */
package editor.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralrodor.beautify.yourself.R;

import app.attrs.SareeImages;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;

public class StickerPickerFragment extends Fragment {
    private GridView gridView;
    private StickerAdapter adapter;

    private int columnWidth;
    private int itemHeight;

    private int[] stickerIds;
    private int tabPosition;

    /**
     * Starts at 1 so that itemHeight / rowCount is defined even when no arguments were given.
     */
    private int rowCount = 1;

    private int columnCount = 4;

    public StickerPickerFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            // The single "array" argument serves both as the tab index returned to the caller and
            // as the selector for the sticker array.
            this.tabPosition = args.getInt("array", -1);
            this.stickerIds = SareeImages.getStickerIds(args.getInt("array", -1));
            // Rounds up so a partly filled last row is counted. For example, 10 stickers over 4
            // columns gives 2.5, which becomes 3 rows.
            this.rowCount = (int) Math.ceil((float) this.stickerIds.length / (float) this.columnCount);
            // Width is split evenly across the columns, so 1080 gives 270 per column. A missing
            // width defaults to columnCount, which gives a column width of 1.
            this.columnWidth = args.getInt("width", this.columnCount) / this.columnCount;
            this.itemHeight = args.getInt("height");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.select_sticker_fragment, container, false);
        this.gridView = rootView.findViewById(R.id.stckr_frag_grid_view);
        this.gridView.setNumColumns(this.columnCount);
        // Each cell's height is the total height divided by the row count. For example, a height
        // of 900 over 3 rows gives 300.
        this.adapter = new StickerAdapter(getActivity(), this.stickerIds, this.columnWidth, this.itemHeight / this.rowCount);
        this.gridView.setAdapter(this.adapter);
        final Animation bounceAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce_animation_item);
        refreshGrid();
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any animation still running on the grid is cleared first, so only the tapped
                // cell bounces.
                StickerPickerFragment.this.gridView.clearAnimation();
                view.startAnimation(bounceAnimation);
                Intent data = new Intent();
                data.putExtra("seltd_tab_pos", StickerPickerFragment.this.tabPosition);
                // position indexes stickerIds, the same array the adapter displays, so the
                // returned id matches the tapped cell.
                data.putExtra("sticker", StickerPickerFragment.this.stickerIds[position]);
                StickerPickerFragment.this.getActivity().setResult(Activity.RESULT_OK, data);
                StickerPickerFragment.this.getActivity().finish();
            }
        });
        return rootView;
    }

    public void refreshGrid() {
        // Does nothing until onCreateView has created both the grid and the adapter.
        if ((this.gridView != null) && (this.adapter != null)) {
            this.adapter.setItemHeight(this.itemHeight / this.rowCount);
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's views on the row itself through setTag, so a recycled row skips findViewById.
     */
    static class ViewHolder {
        ImageView image;
        RelativeLayout container;
    }

    public class StickerAdapter extends BaseAdapter {
        private Context context;
        private int[] stickerIds;

        private int columnWidth;
        private int itemHeight;

        StickerAdapter(Context context, int[] stickers, int columnWidth, int itemHeight) {
            this.context = context;
            this.stickerIds = stickers;
            this.columnWidth = columnWidth;
            this.itemHeight = itemHeight;
        }

        public void setItemHeight(int height) {
            this.itemHeight = height;
        }

        public int getCount() {
            return this.stickerIds.length;
        }

        public Object getItem(int position) {
            return Integer.valueOf(this.stickerIds[position]);
        }

        public long getItemId(int position) {
            // Every item reports id 0, so item ids do not tell stickers apart.
            return 0L;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            StickerPickerFragment.ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise the cached
            // holder is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.sticker_gridview_item, parent, false);
                holder = new StickerPickerFragment.ViewHolder();
                holder.image = convertView.findViewById(R.id.iv_grid_view_item);
                holder.container = convertView.findViewById(R.id.grid_item_rel_layout);
                convertView.setTag(holder);
            } else {
                holder = (StickerPickerFragment.ViewHolder) convertView.getTag();
            }
            // Ten pixels are taken off the cell height, so a 300-pixel row gives a 290-pixel
            // container.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(this.columnWidth, this.itemHeight - 10);

            holder.container.setLayoutParams(lp);
            // getItem returns the sticker's resource id as an Integer, which Glide loads.
            // dontAnimate skips Glide's default transition, and DiskCacheStrategy.ALL caches the
            // image on disk.
            Glide.with(this.context).load(
                    getItem(position)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.image);

            return convertView;
        }
    }
}
