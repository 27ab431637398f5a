/*
 * Lets the user choose photos for a collage whose cell count comes from the intent's no_of_frames
 * value, then decodes them into EditorState's cell bitmaps and opens MainCollageWorkActivity.
 * onCreate reads the intent and wires up the grid adapter taken from PhotoPickerFragment, the
 * horizontal strip of chosen photos and the folder list. The Done button only plays a bounce
 * animation, and the hand-off runs when that animation ends. selectedCount is the counter that
 * grid taps, strip removals and camera results adjust, and Done checks it against the frame count.
 * On a match, chosen path i is downsampled, turned by its EXIF angle and stored in cell slot i,
 * and an interstitial ad's callback then starts the editor.
 */
package com.ralrodor.beautify.yourself.multi_imagepicker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.activities.MainCollageWorkActivity;
import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import app.attrs.EditorState;
import app.attrs.ImageFlags;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends AppCompatActivity {

    /**
     * Shows the folders from the fragment's FolderAdapter; tapping a row switches the grid to that
     * folder, and the list's visibility decides what Back does.
     */
    ListView folderList;
    private PhotoPickerFragment photoPickerFragment;
    private PhotoAdapter photoAdapter;
    /**
     * Horizontal strip of the chosen photos; its remove callback keeps photoAdapter and
     * selectedCount in step.
     */
    public SelectedPhotosAdapter selectedPhotosAdapter;
    public RecyclerView selectedPhotosView;
    private ImagePickerHelper imagePickerHelper;
    /**
     * Only limits photos added from a camera result; onCreate replaces it with the MAX_COUNT
     * extra, default 5, while grid taps are limited by frameCount.
     */
    private int maxCount = 5;
    private boolean showGif = false;
    /**
     * Read from MULTI_CHOOSE; decides how a camera photo joins the selection in onActivityResult.
     */
    private boolean multiChoose = false;
    /**
     * Last EXIF angle in degrees, one of 0, 90, 180 or 270, written by rotateBitmap.
     */
    private int rotation;
    private Button doneButton;
    boolean showCamera;
    /**
     * Starts at 0 and must equal the frame count for Done to proceed, e.g. 4 for FOURFRAMES.
     */
    int selectedCount;
    DisplayMetrics displayMetrics;


    private Animation bounceAnimation;
    /**
     * Paths handed to the cell loader on Done; it is public and static, so other classes can read
     * the last list.
     */
    public static ArrayList<String> selectedPaths;
    /**
     * Passed unchanged to MainCollageWorkActivity as key_image_pos.
     */
    private int imagePosition;
    /**
     * Collage layout chosen by the caller; it sets both the per-tap limit and the exact count that
     * Done requires.
     */
    private EditorState.FrameCount frameCount;
    /**
     * Shows the reported position in a long toast; onNothingSelected does nothing.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener()
    {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
        {
            Toast.makeText(PhotoPickerActivity.this, " selected item position " + position, Toast.LENGTH_LONG).show();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
        }
    };

    /**
     * Decodes the image at path into a cell slot, where slots 0 to 5 map to cell1Photo through
     * cell6Photo. It reads only the bounds first to choose a sample size, then decodes again with
     * that size. A slot outside 0 to 5 stops after the bounds read. A missing file or an
     * OutOfMemoryError is printed and swallowed, and the method still ends with System.gc().
     */
    private void loadImageIntoSlot(int slot, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass fills outWidth and outHeight without
            // allocating pixels.
            BitmapFactory.decodeStream(new FileInputStream(path), null, options);
            // Downsample so the longer side ends up around 500 px
            final int size = 500;
            int scale = 1;
            if (Math.max(options.outWidth, options.outHeight) > size) {
                // Integer division: 4000x3000 gives 8 and 1200x900 gives 2. 999x600 gives 1, so
                // that image decodes at full size. The decoder rounds inSampleSize down to a power
                // of two.
                scale = Math.max(options.outWidth, options.outHeight) / size;
            }
            // Turns bounds-only mode off so the next decode returns pixels, shrunk by
            // inSampleSize.
            options.inJustDecodeBounds = false;
            options.inSampleSize = scale;
            switch (slot) {
                case 0:
                    // Recycles the slot's previous bitmap so its pixel memory is freed before the
                    // new decode; the inner catch keeps a failing recycle from stopping the load.
                    if (EditorState.cell1Photo != null) {
                        try {
                            EditorState.cell1Photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // rotateBitmap returns null when the photo cannot be decoded, so a slot can
                    // end up null.
                    EditorState.cell1Photo = rotateBitmap(path, BitmapFactory.decodeStream(new FileInputStream(path), null, options));
                    break;
                case 1:
                    if (EditorState.cell2Photo != null) {
                        try {
                            EditorState.cell2Photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    EditorState.cell2Photo = rotateBitmap(path, BitmapFactory.decodeStream(new FileInputStream(path), null, options));
                    break;
                case 2:
                    if (EditorState.cell3Photo != null) {
                        try {
                            EditorState.cell3Photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    EditorState.cell3Photo = rotateBitmap(path, BitmapFactory.decodeStream(new FileInputStream(path), null, options));
                    break;
                case 3:
                    if (EditorState.cell4Photo != null) {
                        try {
                            EditorState.cell4Photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    EditorState.cell4Photo = rotateBitmap(path, BitmapFactory.decodeStream(new FileInputStream(path), null, options));
                    break;
                case 4:
                    if (EditorState.cell5Photo != null) {
                        try {
                            EditorState.cell5Photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    EditorState.cell5Photo = rotateBitmap(path, BitmapFactory.decodeStream(new FileInputStream(path), null, options));
                    break;
                case 5:
                    if (EditorState.cell6Photo != null) {
                        try {
                            EditorState.cell6Photo.recycle();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    EditorState.cell6Photo = rotateBitmap(path, BitmapFactory.decodeStream(new FileInputStream(path), null, options));
                    break;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Runs after every call, whether the decode succeeded or not.
        System.gc();
    }
    /**
     * Returns a copy turned by the EXIF orientation of src, or bitmap itself when the EXIF data
     * cannot be read; null when bitmap is null. Stores the angle in the rotation field, which
     * each call overwrites.
     */
    private Bitmap rotateBitmap(String src, Bitmap bitmap) {
        Bitmap newBitmap = bitmap;
        try {
            // The orientation tag is read from the file, because the decoded Bitmap carries no
            // EXIF data.
            ExifInterface exif = new ExifInterface(src);
            // A missing tag reads as ORIENTATION_NORMAL, so untagged files get 0 degrees.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch(orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;

                case ExifInterface.ORIENTATION_NORMAL:
                // Flip, transpose and any other tag values also map to 0, so such photos keep
                // their decoded orientation.
                default:
                    rotation = 0;
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            if(bitmap!=null)
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    @SuppressLint("StringFormatMatches")
    private void updateDoneButton() {
        // The enabled state follows photoAdapter's own count, while Done itself checks
        // selectedCount.
        doneButton.setEnabled(photoAdapter.getSelectedCount() > 0);
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 with RESULT_OK is handled as a camera capture: the helper is told of the
        // result and supplies the new photo's path.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            imagePickerHelper.handleCaptureResult(null);
            // Nothing is added while no folders have loaded.
            if (photoAdapter.getFolders().size() > 0) {
                String realPath = imagePickerHelper.getCapturedPhotoPath();
                Folder folder = photoAdapter.getFolders().get(0);
                // The path's hashCode serves as the Photo id.
                Photo photo = new Photo(realPath.hashCode(), realPath);
                // The new photo goes first in folder 0 and becomes its cover, and the same is done
                // for the first folder named Environment.DIRECTORY_PICTURES.
                folder.getPhotos().add(0, photo);
                folder.setCoverPath(realPath);
                for (Folder temp : photoAdapter.getFolders()) {
                    if (temp.getName().equals(Environment.DIRECTORY_PICTURES)) {
                        temp.getPhotos().add(0, photo);
                        temp.setCoverPath(realPath);
                        break;
                    }
                }

                // In multi-choose mode the photo is added unless maxCount is reached. Otherwise,
                // with maxCount 1 or less, the selection is replaced, so an earlier pick is
                // dropped; with a larger maxCount it acts like multi-choose.
                if (multiChoose) {
                    if (photoAdapter.getSelectedCount() >= maxCount) {
                        Toast.makeText(getContextActivity(), getString(R.string.over_max_count_tips, maxCount),
                                Toast.LENGTH_LONG).show();

                    } else {
                        photoAdapter.selectPhoto(photo);
                    }
                } else {
                    if (maxCount <= 1) {
                        photoAdapter.clearSelection();
                        photoAdapter.selectPhoto(photo);
                    } else {
                        if (photoAdapter.getSelectedCount() >= maxCount) {
                            Toast.makeText(getContextActivity(), getString(R.string.over_max_count_tips, maxCount),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            photoAdapter.selectPhoto(photo);
                        }
                    }
                }
                // Done counts the selection by selectedCount, so it takes the camera photo too.
                selectedCount = photoAdapter.getSelectedCount();
                // Refreshes the strip, the Done state, the grid and the folder list so the new
                // photo and cover appear.
                selectedPhotosAdapter.notifyDataSetChanged();
                updateDoneButton();
                photoAdapter.notifyDataSetChanged();
                photoPickerFragment.getFolderAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // onFolder is true while folderList is INVISIBLE; Back then shows the list again instead
        // of closing, and a second Back leaves.
        boolean onFolder = false;
        if (folderList.getVisibility() ==View.INVISIBLE) {
            onFolder = true;
        }
        if (!onFolder) {
            super.onBackPressed();
        } else {
            folderList.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flags are set before setContentView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // SHOW_CAMERA defaults to true, and SHOW_GIF and MULTI_CHOOSE default to false.
        showCamera = getIntent().getBooleanExtra("SHOW_CAMERA", true);
        boolean showGif = getIntent().getBooleanExtra("SHOW_GIF", false);
        multiChoose = getIntent().getBooleanExtra("MULTI_CHOOSE", false);
        // Set before setContentView, so the flag is in place when the layout's PhotoPickerFragment
        // is created and reads isShowGif() in its onCreate.
        setShowGif(showGif);
        setContentView(R.layout.activity_photo_picker);
        displayMetrics = getResources().getDisplayMetrics();
        Bundle bundle = getIntent().getExtras();

        // The intent must carry extras; key_image_pos falls back to 0.
        this.imagePosition = bundle.getInt("key_image_pos",0);
        try {
            // If this read throws, the error is printed and frameCount stays null.
            this.frameCount = (EditorState.FrameCount) bundle.getSerializable("no_of_frames");
        } catch (Exception e) {
              e.printStackTrace();
        }

        // Done's hand-off runs when this animation ends, not on the tap itself.
        bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce_animation);

        folderList = findViewById(R.id.gridview);
        // The helper receives this activity as its context and later handles the camera result and
        // the saved state.
        imagePickerHelper = new ImagePickerHelper(getContextActivity());

        maxCount = getIntent().getIntExtra("MAX_COUNT", 5);

        // findViewById works here only because setContentView has already run.
        doneButton = findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the bounce; the listener below does the work when it ends.
                doneButton.startAnimation(bounceAnimation);
            }
        });

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Comes from the same adapter that photoAdapter was taken from; path i is loaded
                // into cell slot i.
                selectedPaths= photoPickerFragment.getPhotoAdapter().getSelectedPaths();
                boolean isDone = false;


                // selectedCount is the counter kept by onPhotoClick, onPhotoRemoved and the camera
                // result, not the adapter's own count.
                if (selectedCount == 0) {
                    Toast.makeText(getApplicationContext(), "Please select the images", Toast.LENGTH_SHORT).show();
                    return;
                }
                    // The intent carries only the frame count and the image position; the decoded
                    // bitmaps reach the editor through EditorState.
                    Intent intent = new Intent(getApplicationContext(), MainCollageWorkActivity.class);
                    intent.putExtra("no_of_frames", frameCount);
                    intent.putExtra("key_image_pos", imagePosition);
                    String msg = null;
                     // Each case needs an exact count. For example, THREEFRAMES with selectedCount
                     // 2 sets msg to "Please select 3 images" and isDone to false, so no slot is
                     // loaded and the editor does not open.
                     switch (frameCount){
                         case SINGLEFRAMES:
                             if(selectedCount ==1) {
                                 loadImageIntoSlot(0, selectedPaths.get(0));
                                 msg = "";
                                 isDone = true;
                             }else{
                                 msg = "Please select 1 image";
                                 isDone = false;
                             }
                             break;

                         case TWOFRAMES:
                             if(selectedCount ==2) {
                                 loadImageIntoSlot(0, selectedPaths.get(0));
                                 loadImageIntoSlot(1, selectedPaths.get(1));
                                 msg = "";
                                 isDone = true;
                             }else{
                                 msg = "Please select 2 images";
                                 isDone = false;
                             }
                            break;
                        case THREEFRAMES:
                            if(selectedCount ==3) {
                                loadImageIntoSlot(0, selectedPaths.get(0));
                                loadImageIntoSlot(1, selectedPaths.get(1));
                                loadImageIntoSlot(2, selectedPaths.get(2));
                                msg = "";
                                isDone = true;
                            }else{
                                msg = "Please select 3 images";
                                isDone = false;
                            }
                            break;
                        case FOURFRAMES:
                                if(selectedCount ==4) {
                                    loadImageIntoSlot(0, selectedPaths.get(0));
                                    loadImageIntoSlot(1, selectedPaths.get(1));
                                    loadImageIntoSlot(2, selectedPaths.get(2));
                                    loadImageIntoSlot(3, selectedPaths.get(3));
                                    msg = "";
                                    isDone = true;
                                }else{
                                    msg = "Please select 4 images";
                                    isDone = false;
                                }
                        break;
                        case FIVEFRAMES:
                                if(selectedCount ==5) {
                                    loadImageIntoSlot(0, selectedPaths.get(0));
                                    loadImageIntoSlot(1, selectedPaths.get(1));
                                    loadImageIntoSlot(2, selectedPaths.get(2));
                                    loadImageIntoSlot(3, selectedPaths.get(3));
                                    loadImageIntoSlot(4, selectedPaths.get(4));
                                    msg = "";
                                    isDone = true;
                                }else{
                                    msg = "Please select 5 images";
                                    isDone = false;
                                }
                            break;
                        case SIXFRAMES:
                                if(selectedCount ==6) {
                                    loadImageIntoSlot(0, selectedPaths.get(0));
                                    loadImageIntoSlot(1, selectedPaths.get(1));
                                    loadImageIntoSlot(2, selectedPaths.get(2));
                                    loadImageIntoSlot(3, selectedPaths.get(3));
                                    loadImageIntoSlot(4, selectedPaths.get(4));
                                    loadImageIntoSlot(5, selectedPaths.get(5));
                                    msg = "";
                                    isDone = true;
                                }else{
                                    msg = "Please select 6 images";
                                    isDone = false;
                                }
                            break;
                    }

                    // msg is empty on success and stays null only when frameCount matches none of
                    // the six cases; neither shows a toast.
                    if(!(msg==null || msg.equals(""))) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }

                    if(isDone) {
                        // The editor opens only from onComplete of the interstitial call, where
                        // NEW_TASK and CLEAR_TOP are set just before startActivity.
                        BeautifyApplication.getInstance().getAdsManager().showInterstitialAd(new AdsManager.AdCallback() {
                            @Override
                            public void onComplete() {
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }, 1);
                    }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        photoPickerFragment = (PhotoPickerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.photoPickerFragment);
        // Taps in the fragment's grid are routed to this listener.
        photoAdapter = photoPickerFragment.getPhotoAdapter();
        photoAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onPhotoClick(int position, Photo photo, int type, int maxCount) {

                // The counter goes up before the limit check. When it passes the limit, it is set
                // back to frameLimit and the photo is not selected.
                selectedCount++;
                // The default of 1 also covers any value not listed below.
                int frameLimit = 1;
                 switch (frameCount){
                     case TWOFRAMES:
                         frameLimit =2;
                         break;
                     case THREEFRAMES:
                         frameLimit =3;
                         break;
                     case FOURFRAMES:
                         frameLimit =4;
                         break;
                     case FIVEFRAMES:
                         frameLimit =5;
                         break;
                     case SIXFRAMES:
                         frameLimit =6;
                         break;
                     case SINGLEFRAMES:
                         frameLimit =1;
                         break;
                 }
                // Example: with TWOFRAMES and two photos chosen, a third tap makes the counter 3,
                // which is above 2. It drops back to 2, and the toast reads "Maximum 2 images
                // only".
                if(selectedCount <=frameLimit) {
                    photoAdapter.selectPhoto(photo);
                    photoAdapter.notifyItemChanged(position);
                    ImageFlags.selectionSaved = false;
                }else {
                    selectedCount = frameLimit;
                    Toast.makeText(getApplicationContext(), "Maximum " + (selectedCount)+" images only" , Toast.LENGTH_SHORT).show();
                }


                // The strip and Done state refresh on every tap, including a rejected one.
                selectedPhotosAdapter.notifyDataSetChanged();
                updateDoneButton();

            }
        });


        // The strip is built from photoAdapter's selected items, which onPhotoRemoved below edits
        // by index.
        selectedPhotosAdapter = new SelectedPhotosAdapter(getContextActivity(), photoAdapter.getSelectedItems());
        selectedPhotosView = findViewById(R.id.selected_photos);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectedPhotosView.setLayoutManager(linearLayoutManager);
        selectedPhotosView.setAdapter(selectedPhotosAdapter);
        selectedPhotosView.setItemAnimator(new DefaultItemAnimator());

        selectedPhotosAdapter.setOnSelectionChangeListener(new OnSelectionChangeListener() {
        });
        selectedPhotosAdapter.setOnPhotoRemovedListener(new OnPhotoRemovedListener() {
            @Override
            public void onPhotoRemoved(int position, SelectedItem item) {
                // Deselect first, because after remove(position) that index points at the next
                // item. selectedCount then drops by one, so Done's count follows the strip.
                photoAdapter.getSelectedItems().get(position).getPhoto().deselect();
                photoAdapter.getSelectedItems().remove(position);
                photoAdapter.notifyDataSetChanged();
                selectedPhotosAdapter.notifyDataSetChanged();
                updateDoneButton();
                selectedCount--;
            }
        });
        // The list shows the fragment's folder adapter, so it has rows only after the fragment's
        // loader delivers folders.
        folderList.setAdapter(photoPickerFragment.getFolderAdapter());
        // The first folder row starts out checked.
        folderList.setItemChecked(0, true);
        folderList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
            {
                // pos is used directly as the folder index in the grid adapter.
                photoPickerFragment.getPhotoAdapter().setCurrentFolder(pos);
                photoPickerFragment.getPhotoAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The helper's state is restored here and saved in onSaveInstanceState, so it survives the
        // activity being recreated.
        imagePickerHelper.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        imagePickerHelper.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Returns this activity; it is used as the Context for the helper, the strip adapter and the
     * camera-result toasts.
     */
    public PhotoPickerActivity getContextActivity() {
        return this;
    }
}
