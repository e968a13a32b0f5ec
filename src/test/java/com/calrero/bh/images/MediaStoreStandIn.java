/*
 * Registers itself under MediaStore.AUTHORITY through install and keeps image rows in an in-memory
 * SQLite table, so the picker's media store query returns what addImage inserted. All uris map to
 * the one images table, and insert is the only method that uses its uri, to append the new row id.
 * call answers "scan_file" by inserting a row for a file and returning that row's uri, and fileOf
 * reads a row's _data back by the uri's id. install must run before addImage, as ImagesTestBase
 * does.
 */
package com.calrero.bh.images;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** The device's media store for the tests: image rows in SQLite, each for a real small file. */
public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase db;

    static void install() {
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
    }

    /** Writes a small PNG under DCIM/Camera and inserts it as the media store does for a new photo. */
    static String addImage(android.content.Context context, String name, long modified, int width) {
        // Public DCIM/Camera on the emulated external storage; writePng creates the folder.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        File file = new File(dir, name);
        // Height stays 30; the tests tell images apart by width.
        writePng(file, width, 30);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // Only the order of these values matters, since the picker lists the highest first.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The new row's uri is dropped; the tests identify images by path.
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** The file behind a media store uri, as the camera app finds it to write the shot. */
    static File fileOf(android.content.Context context, Uri uri) {
        // Selects by _id with the uri's last segment, so the uri must end in a row id, as insert
        // and call produce.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
                "_id=?", new String[]{uri.getLastPathSegment()}, null)) {
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    static void writePng(File file, int width, int height) {
        // Creates the folder when it is missing; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the decoded bitmap has exactly the width and height given.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER, mime_type TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri is ignored; the caller's projection, selection and sort order go straight to
        // SQLite.
        return db.query("images", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new _id, so the returned uri ends in the id that fileOf looks up.
        return ContentUris.withAppendedId(uri, db.insert("images", null, values));
    }

    /** MediaStore.scanFile, which Intent uses to turn a camera's file:// output into a content uri. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return null;
        }
        File file = new File(arg);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        // The file time is in milliseconds and the column in seconds: 5,500 ms becomes 5.
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("images", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("images", values, selection, args);
    }
}
