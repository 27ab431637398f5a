/*
 * Shows the SelectedItem list it is given in a RecyclerView, without copying it, with one Glide
 * thumbnail per entry, and turns a tap into onPhotoRemoved. Whoever changes the list must notify
 * this adapter, because it reads the size and the entries only when the RecyclerView asks for
 * them.
 */
package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrodor.beautify.yourself.R;

import java.util.List;

/**
 * Strip of the selected photos in tap order. A tap on one reports it to the
 * OnPhotoRemovedListener, which removes it from the list.
 */
public class SelectedPhotosAdapter extends RecyclerView.Adapter<SelectedPhotosAdapter.SelectedViewHolder> {
    private final Context context;
    /**
     * One entry per selection slot, so a photo selected twice has two entries and two cells here.
     */
    private final List<SelectedItem> selectedItems;
    private OnSelectionChangeListener onSelectionChangeListener;
    private OnPhotoRemovedListener onPhotoRemovedListener;

    public SelectedPhotosAdapter(Context context, List<SelectedItem> selectedItems) {
        this.context = context;
        this.selectedItems = selectedItems;
    }

    static class SelectedViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photoView;

        SelectedViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_selected_photo);
        }
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but not attaching gives the cell the parent's layout params,
        // while the RecyclerView adds the view itself.
        return new SelectedViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, int position) {
        final SelectedItem item = selectedItems.get(position);
        Glide.with(context).load(item.getPhoto().getPath()).centerCrop().into(holder.photoView);
        // The position is read at tap time, not at bind time, so after earlier entries are removed
        // the listener still gets the current index. A cell that is being removed reports
        // NO_POSITION, and its tap is ignored.
        holder.itemView.setOnClickListener(view -> {
            if (onPhotoRemovedListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onPhotoRemovedListener.onPhotoRemoved(holder.getAdapterPosition(), item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return selectedItems.size();
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener onSelectionChangeListener) {
        this.onSelectionChangeListener = onSelectionChangeListener;
    }

    public void setOnPhotoRemovedListener(OnPhotoRemovedListener onPhotoRemovedListener) {
        this.onPhotoRemovedListener = onPhotoRemovedListener;
    }
}
