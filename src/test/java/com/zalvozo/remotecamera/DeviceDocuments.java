package com.zalvozo.remotecamera;

import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import java.io.File;
import java.io.FileNotFoundException;
import org.robolectric.Robolectric;

/**
 * The device's part of a run: its documents provider and the system picker's answer. A picked file
 * is handed over as content://device.documents/ABSOLUTE_PATH, which serves the file's name, size and bytes.
 */
public class DeviceDocuments extends ContentProvider {
    public static final String AUTHORITY = "device.documents";

    /** What the system picker returns when the user picks these files: their content URIs as ClipData. */
    public static Intent picked(File... files) {
        Robolectric.setupContentProvider(DeviceDocuments.class, AUTHORITY);
        ClipData clip = null;
        for (File f : files) {
            Uri uri = new Uri.Builder().scheme("content").authority(AUTHORITY).path(f.getAbsolutePath()).build();
            if (clip == null) clip = new ClipData("picked", new String[] {"*/*"}, new ClipData.Item(uri));
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent answer = new Intent().addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        answer.setClipData(clip);
        return answer;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        File f = new File(uri.getPath());
        // like newer providers, no file path in "_data"
        MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "_data"});
        c.addRow(new Object[] {f.getName(), f.length(), null});
        return c;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
