package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the device's image store (the "media" authority that a phone has and the host
 * lacks). Each inserted image is kept as a file named by its display name in the folder
 * {@link #folder}. The host registers it; the app's manifest does not.
 */
public class ImageStoreProvider extends ContentProvider {

    private final Map<Uri, File> files = new HashMap<>();
    private long lastId;

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Where the stored images are kept. */
    public File folder() {
        File folder = new File(getContext().getFilesDir(), "media");
        folder.mkdirs();
        return folder;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row = ContentUris.withAppendedId(uri, ++lastId);
        String name = values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        files.put(row, new File(folder(), name != null ? name : row.getLastPathSegment()));
        return row;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return files.containsKey(uri) ? 1 : 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = files.remove(uri);
        if (file == null) {
            return 0;
        }
        file.delete();
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Always null here, whereas the device's media store answers queries with a cursor over
        // its rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Always null here; the device's media store reports a MIME type for its rows.
        return null;
    }
}
