/*
 * Shows the device's saved images from one media-store bucket as a grid and lets the user open any
 * of them in a share screen. onCreate picks the bucket name from the "check_option" extra, sizes
 * the cells and calls loadCreations. That method runs queryCreations on a background thread to
 * fill the shared creations list, then on the main thread binds CreationAdapter and shows either a
 * banner ad or the empty view. A tap stores selectedPosition and starts MyShareActivity. If that
 * screen returns RESULT_OK, onActivityResult removes the chosen entry.
 */
package com.ralrodor.beautify.yourself.activities;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import helpers.AdUtils;

import com.ralrodor.beautify.yourself.R;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

import java.util.ArrayList;
import java.util.Collections;

import com.bumptech.glide.Glide;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import common.AppUtils;
import app.attrs.ParcelableRecord;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class MyCreationsActivity extends AppCompatActivity {

    private Context context;
    private GridView gridView;
    private CreationAdapter adapter;
    private ImageButton emptyView;
    /**
     * Set once in onCreate to half the display width and a third of its height: a 1080x1920 px
     * display gives 540x640 px cells. Each newly inflated card gets this size.
     */
    private int itemWidth, itemHeight;
    /**
     * Ties the launch of MyShareActivity to the removal branch in onActivityResult; other request
     * codes never remove anything.
     */
    private final int shareRequestCode = 400;
    /**
     * Written by queryCreations on the io thread and read by the adapter on the main thread; the
     * adapter is only attached after onNext, once the query has finished.
     */
    private final ArrayList<ParcelableRecord> creations = new ArrayList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private ProgressBar progressBar;
    private String bucketName;
    private AdView adView;
    private FrameLayout adContainer;
    private Animation bounceAnimation;
    /**
     * -1 means no tile has been tapped yet; the click handler sets it to the tapped index, and a
     * successful share result resets it after removing that index.
     */
    private int selectedPosition = -1;

    /**
     * Emits a single dummy value whose only job is to start the chain; queryCreations receives it
     * but does not use it.
     */
    private static Observable<String> emptyStringObservable() {
        return Observable.just("");
    }

    private void loadCreations() {
        try {
            // The query runs on the io scheduler and the results arrive on the main thread. The
            // subscription is kept in compositeDisposable, so onDestroy can dispose it and stop
            // onNext from touching views of a finished activity.
            compositeDisposable.add(emptyStringObservable()
                    .map(s -> queryCreations(s))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

                    .subscribeWith(new DisposableObserver<Boolean>() {
                        @Override
                        protected void onStart() {
                            super.onStart();
                            try {
                                // onStart runs when subscribeWith is called, here on the main
                                // thread from onCreate, so the progress bar shows before the
                                // background query begins.
                                if (progressBar.getVisibility() == View.GONE) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            try {
                                progressBar.setVisibility(View.GONE);
                                // The container is only looked up here, so it stays null if
                                // loading never reaches onNext; onDestroy checks for null for this
                                // reason.
                                adContainer = findViewById(R.id.adContainerView);
                                // The query sorts by DATE_TAKEN descending, so reversing here
                                // lists the oldest images first.
                                if (AppUtils.shouldReverseList()) {
                                    Collections.reverse(creations);
                                }
                                if (creations.size() > 0) {
                                    emptyView.setVisibility(View.GONE);

                                    // The adapter holds no data of its own; it reads creations
                                    // directly, so a new one is enough to show the freshly loaded
                                    // list.
                                    adapter = new CreationAdapter();
                                    gridView.setAdapter(adapter);
                                    gridView.clearAnimation();

                                    if (AdUtils.canShowAds(getApplicationContext())) {
                                        // Posting defers the ad setup to a later main-thread
                                        // message, after the grid has been bound.
                                        adContainer.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The banner size comes from the application's ads
                                                // manager; when it has none, the container is hidden
                                                // and no ad is requested.
                                                if (BeautifyApplication.getInstance().getAdsManager().getBannerAdSize() != null) {
                                                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                                                    // Sets the container height to the banner height in
                                                    // pixels before the ad arrives, which reserves the
                                                    // space for it.
                                                    params.height = BeautifyApplication.getInstance().getAdsManager().getBannerAdSize().getHeightInPixels(getApplicationContext());
                                                    adContainer.setLayoutParams(params);
                                                    adContainer.setBackgroundColor(getResources().getColor(R.color.banner_ad_bg_2));

                                                    adView = new AdView(getApplicationContext());
                                                    adView.setAdUnitId(getString(R.string.banner_id));
                                                    /* Request for Ads */
                                                    AdRequest adRequest = new AdRequest.Builder().build();
                                                    adView.setAdSize(BeautifyApplication.getInstance().getAdsManager().getBannerAdSize());
                                                    adView.loadAd(adRequest);

                                                    adView.setAdListener(new AdListener() {
                                                        @Override
                                                        public void onAdLoaded() {
                                                            super.onAdLoaded();
                                                            // The ad can finish loading after the user has left
                                                            // or rotated the screen; in that case it is not
                                                            // added to the layout.
                                                            if (!isFinishing() && !isChangingConfigurations() && !isDestroyed()) {
                                                                adContainer.removeAllViews();
                                                                // The view is added while hidden and then made
                                                                // visible as slide_bottom_in starts, so the banner
                                                                // appears by sliding in.
                                                                adView.setVisibility(View.GONE);
                                                                adContainer.addView(adView);

                                                                Animation slideIn = AnimationUtils.loadAnimation(getBaseContext(),
                                                                        R.anim.slide_bottom_in);
                                                                slideIn.setStartOffset(0);
                                                                adView.startAnimation(slideIn);
                                                                adView.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                    });
                                                } else {
                                                    adContainer.setVisibility(View.GONE);
                                                }
                                            }
                                        });
                                    } else {
                                        adContainer.setVisibility(View.GONE);
                                    }
                                } else {
                                    adContainer.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Errors are ignored here; queryCreations catches its own exceptions, so
                        // the stream normally reaches onNext even when the query fails.
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("SameReturnValue")
    private Boolean queryCreations(String query) {
        try {
            creations.clear();
            final String[] columns = {
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME};

            // Matches only rows whose bucket display name equals bucketName, passed as a bound
            // argument rather than joined into the SQL.
            final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=? ";

            final String[] selectionArgs = {bucketName};

            final String imageSortOrder = MediaStore.Images.Media.DATE_TAKEN + " DESC";

            final Cursor imageCursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,         //URI
                    columns,                          //columns
                    selection,                             //WHERE
                    selectionArgs,                               //WHERE args
                    imageSortOrder);                          //sort order

            if (imageCursor != null) {
                creations.clear();
                // Rows are visited by position. The suffix test is case-sensitive, so "a.jpg" is
                // kept but "A.JPG" or "a.webp" is skipped.
                for (int i = 0; i < imageCursor.getCount(); i++) {
                    imageCursor.moveToPosition(i);
                    final String name = imageCursor.getString(imageCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));

                    // only image files are listed
                    if (name != null && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))) {
                        final int idColumn = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                        final long origId = imageCursor.getLong(idColumn);
                        // Builds the item URI from the row id, e.g. id 42 gives the external
                        // images URI followed by "/42"; Glide later loads the image from this
                        // string.
                        final Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, origId);
                        final ParcelableRecord creation = new ParcelableRecord();
                        creation.setUri(contentUri.toString());
                        creation.setName(name);
                        creation.setId(origId);
                        creations.add(creation);
                    }
                }
                imageCursor.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the share screen removes an entry; selectedPosition is an index
        // into creations in the order the grid shows them.
        if (requestCode == shareRequestCode && resultCode == RESULT_OK) {
            try {
                creations.remove(selectedPosition);
                selectedPosition = -1;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This check runs for any request code, so the empty view shows whenever the list ends up
        // empty. Before the list has loaded there is no adapter yet, and the load sets the view.
        if (adapter != null && adapter.getCount() == 0)
            emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is laid out without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creations);
        try {
            final Bundle extras = getIntent().getExtras();
            // "editor", "dresses" and "collage" each choose a bucket-name string resource; any
            // other value leaves bucketName null.
            String checkText = extras.getString("check_option");

            if (checkText != null) {

                switch (checkText) {
                    case "editor":
                        bucketName = getString(R.string.beauty_edit);
                        break;
                    case "dresses":
                        bucketName = getString(R.string.beauty_dress);
                        break;
                    case "collage":
                        bucketName = getString(R.string.beauty_collage);
                        break;
                }
            }

            bounceAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce_animation_item);
            progressBar = findViewById(R.id.progress_bar);

            emptyView = findViewById(R.id.noImage);
            // Hidden until onNext knows whether any images were found.
            emptyView.setVisibility(View.GONE);

            // The application context is kept for the adapter, which uses it to get the layout
            // inflater.
            context = getApplicationContext();
            gridView = findViewById(R.id.creation_grid_view);
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            itemWidth = displayMetrics.widthPixels / 2;
            itemHeight = displayMetrics.heightPixels / 3;

            loadCreations();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing first stops any pending query result from arriving; the ad container and
        // banner are released afterwards.
        compositeDisposable.dispose();
        try {
            if (adContainer != null) {
                adContainer.removeAllViews(); // destroy ad view
            }
            if (adView != null) {
                adView.destroy();       // destroy banner ad
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the image and card views of one grid cell. It is stored as the view's tag, so
     * recycled cells skip findViewById.
     */
    static class ViewHolder {
        private ImageView imageView;
        private CardView cardView;
    }

    /**
     * getCount follows creations. getItem and getItemId return null and 0, so the click handler
     * reads creations by position itself.
     */
    public class CreationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return creations.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            View rootView = view;
            // Cells are inflated only when the grid has none to recycle; the fixed cell size is
            // set here, and recycled cells keep it.
            if (rootView == null) {
                final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rootView = inflater.inflate(R.layout.gridview_with_dailogbox1, parent, false);
                holder = new ViewHolder();
                rootView.setTag(holder);
                holder.imageView = rootView.findViewById(R.id.iv_gridview_item);
                holder.cardView = rootView.findViewById(R.id.creation_item_card);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                holder.cardView.setLayoutParams(layoutParams);
                holder.cardView.clearAnimation();
            } else {
                holder = (ViewHolder) rootView.getTag();
                holder.cardView.clearAnimation();
            }
            final ViewHolder clickHolder = holder;
            // Glide loads the image from the stored content URI; centerCrop fills the fixed-size
            // cell without distortion.
            Glide.with(MyCreationsActivity.this).load(Uri.parse(
                    creations.get(position).getUri())).centerCrop().into(holder.imageView);
            holder.cardView.clearAnimation();
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        clickHolder.cardView.clearAnimation();
                        // position is the final argument of this bind, so the click refers to the
                        // item that was shown when the cell was bound.
                        selectedPosition = position;
                        clickHolder.cardView.startAnimation(bounceAnimation);

                        Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                        Bundle bundle = new Bundle();
                        // The chosen ParcelableRecord is passed as a Parcelable under "media_object".
                        bundle.putParcelable("media_object", creations.get(position));
                        intent.putExtras(bundle);

                        intent.putExtra("isFromCreations", true);
                        // shareRequestCode links this launch to the removal in onActivityResult.
                        startActivityForResult(intent, shareRequestCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return rootView;
        }
    }
}
