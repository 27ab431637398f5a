/*
 * Hosts the photo grid and builds the folder data that both the grid and the activity's folder
 * list display. onCreate creates an empty folders list and starts a FolderLoader, passing SHOW_GIF
 * from a PhotoPickerActivity host. When folders arrive, the same list is cleared and refilled, and
 * both adapters are notified. onCreateView builds PhotoAdapter and FolderAdapter on that list and
 * puts the grid in a two-column staggered layout.
 */
package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ralrodor.beautify.yourself.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends Fragment {
    private PhotoAdapter photoAdapter;
    private List<Folder> folders;

    private FolderAdapter folderAdapter;

    public PhotoAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        folders = new ArrayList<>();
        setHasOptionsMenu(true);
        Bundle bundle = new Bundle();
        // Under any other host, the bundle carries no SHOW_GIF value.
        if (getActivity() instanceof PhotoPickerActivity) {
            bundle.putBoolean("SHOW_GIF", ((PhotoPickerActivity) getActivity()).isShowGif());
        }
        FolderLoader folderLoader = new FolderLoader(getActivity(),
                bundle,
                new OnFoldersLoadedListener() {
                    @Override
                    public void onFoldersLoaded(List<Folder> data) {
                        // The list is refilled in place rather than reassigned. The notify calls
                        // need the adapters, which exist only after onCreateView has run.
                        folders.clear();
                        folders.addAll(data);
                        photoAdapter.notifyDataSetChanged();
                        folderAdapter.notifyDataSetChanged();
                    }
                });
        folderLoader.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        photoAdapter = new PhotoAdapter(getActivity(), folders);
        folderAdapter = new FolderAdapter(getActivity(), folders);
        RecyclerView recyclerView = rootView.findViewById(R.id.rv_photos);
        StaggeredGridLayoutManager staggeredGridLayoutManager =
                new StaggeredGridLayoutManager(2,
                        StaggeredGridLayoutManager.VERTICAL);
        // Lets the grid move items between the two columns to close gaps.
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        photoAdapter.setOnPhotoItemListener(new OnPhotoItemListener() {
        });
        return rootView;
    }

    public FolderAdapter getFolderAdapter() {
        return folderAdapter;
    }
}
