package storage;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.util.Collections;

import app.attrs.ParcelableRecord;

public class DeleteRequestHelper {

    /**
     * Deletes the record's image (its name is the MediaStore content Uri) and returns null. When
     * the system must ask the user first (an image this install did not save), nothing is deleted
     * and the request to send is returned; once approved, calling this again finishes the delete
     * and returns null.
     */
    public static IntentSender createDeleteRequest(Context context, ParcelableRecord record) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse(record.getUri());
        try {
            resolver.delete(uri, null, null);
            return null;
        } catch (SecurityException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return MediaStore.createDeleteRequest(resolver, Collections.singletonList(uri))
                        .getIntentSender();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && e instanceof RecoverableSecurityException) {
                return ((RecoverableSecurityException) e).getUserAction().getActionIntent()
                        .getIntentSender();
            }
            throw e;
        }
    }
}
