/*
 * Turns each Folder of a shared list into a ListView row, reusing recycled rows and loading each
 * cover through Glide. The adapter copies nothing, so rows show whatever the list holds when the
 * ListView next asks, and changes appear only after notifyDataSetChanged.
 */
package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrodor.beautify.yourself.R;

import java.util.List;

/**
 * Rows of the picker's folder list: cover, name and photo count. It shows the fragment's live
 * folder list; the activity handles the clicks.
 */
public class FolderAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not copied: getCount and getView read it on every call.
     */
    private final List<Folder> folders;

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Folder getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay stable only while the list does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the ListView offers one; every field is set again below, so
        // no earlier folder's data stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.picker_folder_item, parent, false);
        Folder folder = folders.get(position);
        ImageView cover = row.findViewById(R.id.iv_folder_cover);
        // A null cover (an empty folder) clears the image.
        Glide.with(context).load(folder.getCoverPath()).centerCrop().into(cover);
        ((TextView) row.findViewById(R.id.tv_folder_name)).setText(folder.getName());
        ((TextView) row.findViewById(R.id.tv_folder_count)).setText(String.valueOf(folder.getPhotos().size()));
        return row;
    }
}
