/*
 * Imitates the device media store with a table rebuilt from the files under root on each query,
 * where the platform keeps an index that its media scanner fills.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for the device's media store (authority "media"): it indexes the image files found
 * under a folder into an SQLite table of images, answers queries on
 * content://media/external/images/media, opens an image's file by its content Uri and takes the
 * insert and update that MediaStore.Images.Media.insertImage makes.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final String TABLE = "images";
    private static final String PICTURES = "Pictures";

    private final File root;
    private SQLiteDatabase db;

    public MediaStoreProvider(File root) {
        this.root = root;
    }

    @Override
    public boolean onCreate() {
        // In memory only, so the index is lost with the provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " bucket_display_name TEXT, bucket_id INTEGER, orientation INTEGER, date_modified INTEGER,"
                + " _display_name TEXT, mime_type TEXT, date_added INTEGER, is_pending INTEGER)");
        return true;
    }

    /**
     * Rescans the folder first. Like the platform's provider since Android 10, it checks the
     * selection strictly, so one that breaks out of its parentheses, such as "1) GROUP BY 1,(2",
     * throws.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        builder.setStrict(true);
        // The Uri is ignored: every query reads the one images table.
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Adds a row for a new image under root/Pictures, named after _display_name, and creates its
     * empty file; the caller writes it through openFile.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File folder = new File(root, PICTURES);
        folder.mkdirs();
        String name = values.getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        // Always .jpg, whatever mime_type the caller gave.
        File file = new File(folder, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, name + " (" + i + ").jpg");
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = new ContentValues(values);
        putFileColumns(row, file);
        row.put("orientation", 0);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert(TABLE, null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Ignores the selection; only the row with the Uri's id changes.
        return db.update(TABLE, values, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    /**
     * insertImage deletes its row when writing the image fails; the file goes with it.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        File file = fileOf(uri);
        if (file != null) {
            file.delete();
        }
        return db.delete(TABLE, "_id=?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }

    @Override
    public String getType(Uri uri) {
        // Always null, where the platform's provider gives the item's MIME type.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = fileOf(uri);
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    private File fileOf(Uri uri) {
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, "_id=?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            return c.moveToFirst() ? new File(c.getString(0)) : null;
        }
    }

    /**
     * Brings the table in line with the image files under root. A file keeps its _id across
     * scans; rows of files that are gone are dropped.
     */
    private void scan() {
        List<File> files = new ArrayList<>();
        collect(root, files);
        Set<String> paths = new HashSet<>();
        for (File file : files) {
            paths.add(file.getAbsolutePath());
            ContentValues row = new ContentValues();
            putFileColumns(row, file);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("orientation", orientationOf(file));
            if (db.update(TABLE, row, "_data=?", new String[]{file.getAbsolutePath()}) == 0) {
                db.insert(TABLE, null, row);
            }
        }
        try (Cursor c = db.query(TABLE, new String[]{"_data"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                if (!paths.contains(c.getString(0))) {
                    db.delete(TABLE, "_data=?", new String[]{c.getString(0)});
                }
            }
        }
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            String name = child.getName().toLowerCase(Locale.ROOT);
            if (child.isDirectory()) {
                collect(child, out);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                out.add(child);
            }
        }
    }

    /**
     * The bucket is the folder holding the file; its id is the hash of that folder's lowercased
     * path, as on a device.
     */
    private static void putFileColumns(ContentValues row, File file) {
        File folder = file.getAbsoluteFile().getParentFile();
        row.put("_data", file.getAbsolutePath());
        row.put("bucket_display_name", folder.getName());
        row.put("bucket_id", folder.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
    }

    private static int orientationOf(File file) {
        try {
            switch (new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
