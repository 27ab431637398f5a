/*
 * Serves MediaStore image Uris from an in-memory SQLite table whose rows point at JPEG files under
 * the cache directory. install registers the provider under the MediaStore authority, and it must
 * run before addImage, which inserts a row through the resolver, reads back the generated _data
 * path via path, then writes the bitmap there. insert derives the bucket name, timestamp and file
 * path. query, update and delete all narrow their rows through where. openFile resolves a Uri to
 * its file through the same query path.
 */
package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * The device's MediaStore for tests (Robolectric has none): image rows in an in-memory table,
 * their bytes in files named by the rows' _data column. Pending rows are hidden from queries.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Created in onCreate with a null path, so the table lives only in memory.
     */
    private SQLiteDatabase db;
    /**
     * Rows inserted without _data get a file here named by their row id.
     */
    private File dir;

    public static FakeMediaStore install() {
        return Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Adds a picture to an album, as the gallery would hold it, and returns its content Uri. */
    public static Uri addImage(android.content.Context context, String album, Bitmap bitmap) throws IOException {
        ContentValues values = new ContentValues();
        // The nanosecond clock keeps display names distinct between calls.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.nanoTime() + ".jpg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/" + album);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The file is written only after the row exists, because insert chooses its path.
        try (FileOutputStream out = new FileOutputStream(new File(path(context, uri)))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    public static String path(android.content.Context context, Uri uri) {
        try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            // Item Uris match by _id alone, so a pending row still resolves here. A missing row
            // gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _display_name TEXT,"
                + " mime_type TEXT DEFAULT 'image/jpeg', datetaken INTEGER, date_added INTEGER,"
                + " relative_path TEXT, bucket_display_name TEXT, is_pending INTEGER DEFAULT 0, _data TEXT)");
        dir = new File(getContext().getCacheDir(), "media");
        dir.mkdirs();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        // The bucket is the last folder name: "Pictures/Trips" gives "Trips", and a _data of
        // "/sdcard/DCIM/a.jpg" gives "DCIM".
        String folder = row.containsKey("_data") ? new File(row.getAsString("_data")).getParent() : row.getAsString("relative_path");
        if (folder != null) {
            row.put("bucket_display_name", new File(folder).getName());
        }
        // Stored in seconds, as MediaStore's date_added is.
        row.put("date_added", System.currentTimeMillis() / 1000);
        long id = db.insert("images", null, row);
        // The default path needs the generated id, so it is set by a second update: id 7 becomes
        // <cache>/media/7.jpg.
        if (!row.containsKey("_data")) {
            ContentValues data = new ContentValues();
            data.put("_data", new File(dir, id + ".jpg").getAbsolutePath());
            db.update("images", data, "_id=" + id, null);
        }
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    private static String where(Uri uri, String selection) {
        // ".../images/media/12" gives "_id=12", and a collection Uri gives "is_pending=0".
        // Wrapping the caller's selection in parentheses keeps an OR inside it from escaping this
        // filter.
        String id = isItem(uri) ? "_id=" + ContentUris.parseId(uri) : "is_pending=0";
        return selection == null ? id : id + " AND (" + selection + ")";
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPath().contains("/thumbnails")) {
            return null; // no thumbnails are kept: Glide then reads the picture itself
        }
        return db.query("images", projection, where(uri, selection), args, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, where(uri, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", where(uri, selection), args);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = path(getContext(), uri);
        // An unknown or deleted row surfaces as FileNotFoundException rather than a null
        // descriptor.
        if (path == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        // Every Uri is reported as JPEG, matching the table's mime_type default.
        return "image/jpeg";
    }
}
