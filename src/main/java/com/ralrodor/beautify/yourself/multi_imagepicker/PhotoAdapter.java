package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ralrodor.beautify.yourself.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the current folder's photos, each with a mark while it is selected. It keeps the
 * selection in tap order; a tap only reports to the OnPhotoClickListener, which selects.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    public static final int TYPE_PHOTO = 0;

    private final Context context;
    /**
     * The host's live list, filled later by FolderLoader; folder 0 holds every photo.
     */
    private final List<Folder> folders;
    private final List<SelectedItem> selectedItems = new ArrayList<>();
    private int currentFolder;
    private OnPhotoClickListener onPhotoClickListener;
    private OnPhotoItemListener onPhotoItemListener;

    public PhotoAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView photoView, selectedMark;

        PhotoViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
            selectedMark = itemView.findViewById(R.id.iv_selected);
        }
    }

    private List<Photo> currentPhotos() {
        if (currentFolder < folders.size()) {
            return folders.get(currentFolder).getPhotos();
        }
        return new ArrayList<>();
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PhotoViewHolder(LayoutInflater.from(context).inflate(R.layout.picker_photo_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, int position) {
        final Photo photo = currentPhotos().get(position);
        Glide.with(context).load(photo.getPath()).centerCrop().into(holder.photoView);
        holder.selectedMark.setVisibility(photo.isSelected() ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(view -> {
            if (onPhotoClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                onPhotoClickListener.onPhotoClick(holder.getAdapterPosition(), photo, TYPE_PHOTO, 0);
            }
        });
    }

    @Override
    public int getItemCount() {
        return currentPhotos().size();
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public void setCurrentFolder(int currentFolder) {
        this.currentFolder = currentFolder;
    }

    /**
     * Adds one entry per call, so a photo tapped twice fills two slots.
     */
    public void selectPhoto(Photo photo) {
        photo.select();
        selectedItems.add(new SelectedItem(photo));
    }

    public void clearSelection() {
        for (SelectedItem item : selectedItems) {
            item.getPhoto().deselect();
        }
        selectedItems.clear();
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * The live list: the selected strip shows it and its host removes from it.
     */
    public List<SelectedItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Paths in the order the photos were selected.
     */
    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (SelectedItem item : selectedItems) {
            paths.add(item.getPhoto().getPath());
        }
        return paths;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }

    public void setOnPhotoItemListener(OnPhotoItemListener onPhotoItemListener) {
        this.onPhotoItemListener = onPhotoItemListener;
    }
}
