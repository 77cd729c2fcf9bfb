// Stand-in for the platform media provider (authority "media"), not the real one: under Robolectric
// there is no MediaStore, so this provider answers MediaStore queries from the real files on the
// external storage. Register it for the authority "media" (tests and the host's start:
// Robolectric.setupContentProvider(MediaStoreStandInProvider.class, "media")).
// Uris: content://media/<volume>/images|video|audio/media[/<id>] and content://media/<volume>/file[/<id>].
// query runs the caller's projection, selection and sort order over a table built from the files;
// delete deletes the matching files.
package standin.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaStoreStandInProvider extends ContentProvider {

    private static final int TYPE_NONE = 0, TYPE_IMAGE = 1, TYPE_AUDIO = 2, TYPE_VIDEO = 3;
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};
    private static final String[] AUDIO = {"mp3", "wav", "m4a", "aac", "ogg", "flac", "amr", "mid"};
    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v"};
    private static final String COLUMNS = "_id INTEGER, _data TEXT, _display_name TEXT, _size INTEGER, "
            + "title TEXT, mime_type TEXT, media_type INTEGER, bucket_display_name TEXT, bucket_id INTEGER, "
            + "date_added INTEGER, date_modified INTEGER, artist TEXT, album TEXT, duration INTEGER";

    // A file keeps its id for the life of the process, so an id read in one query deletes that file.
    private static final Map<String, Long> ids = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = buildTable(uri);
        try {
            Cursor c = db.query("files", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = c.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : type == Cursor.FIELD_TYPE_NULL ? null : c.getString(i);
                }
                result.addRow(row);
            }
            c.close();
            return result;
        } finally {
            db.close();
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = buildTable(uri);
        int count = 0;
        try {
            Cursor c = db.query("files", new String[]{"_data"}, where(uri, selection), selectionArgs, null, null, null);
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                if (file.delete()) count++;
            }
            c.close();
        } finally {
            db.close();
        }
        return count;
    }

    /**
     * Unlike the platform provider, getType here gives no MIME type, insert adds nothing and
     * returns null, and update changes nothing and returns 0.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    // A uri ending in an id narrows the caller's selection to that row.
    private static String where(Uri uri, String selection) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) return selection;
        String byId = "_id = " + last;
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static SQLiteDatabase buildTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int wanted = -1; // -1: every file (the "file" table)
        if (segments.size() > 1) {
            String kind = segments.get(1);
            if (kind.equals("images")) wanted = TYPE_IMAGE;
            else if (kind.equals("audio")) wanted = TYPE_AUDIO;
            else if (kind.equals("video")) wanted = TYPE_VIDEO;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (" + COLUMNS + ")");
        List<File> files = new ArrayList<>();
        // Every call rebuilds the table from the files now on external storage, whatever volume
        // the uri names, so a new file shows up without a media scan; the platform instead lists
        // only entries it has scanned or been given.
        collect(Environment.getExternalStorageDirectory(), files);
        for (File f : files) {
            int type = mediaType(f.getName());
            if (wanted != -1 && type != wanted) continue;
            ContentValues v = new ContentValues();
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            v.put("_id", idOf(f.getAbsolutePath()));
            v.put("_data", f.getAbsolutePath());
            v.put("_display_name", name);
            v.put("_size", f.length());
            v.put("title", dot > 0 ? name.substring(0, dot) : name);
            v.put("mime_type", mimeType(name, type));
            v.put("media_type", type);
            File parent = f.getParentFile();
            v.put("bucket_display_name", parent == null ? "" : parent.getName());
            v.put("bucket_id", parent == null ? 0 : parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            // date_added here is the modification time, where the platform records when the row
            // was added.
            v.put("date_added", f.lastModified() / 1000);
            v.put("date_modified", f.lastModified() / 1000);
            // Artist and duration are fixed values, not read from the file's tags as the platform
            // does.
            v.put("artist", "<unknown>");
            v.put("album", parent == null ? "" : parent.getName());
            v.put("duration", 0);
            db.insert("files", null, v);
        }
        return db;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) collect(child, out);
            else out.add(child);
        }
    }

    /**
     * Ids count up from 1 in the order paths are first seen and last only for this process, while
     * the platform keeps its ids in its database across restarts.
     */
    private static synchronized long idOf(String path) {
        Long id = ids.get(path);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(path, id);
        }
        return id;
    }

    private static int mediaType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String e : IMAGE) if (e.equals(ext)) return TYPE_IMAGE;
        for (String e : AUDIO) if (e.equals(ext)) return TYPE_AUDIO;
        for (String e : VIDEO) if (e.equals(ext)) return TYPE_VIDEO;
        return TYPE_NONE;
    }

    private static String mimeType(String name, int type) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (type == TYPE_IMAGE) return "image/" + (ext.equals("jpg") ? "jpeg" : ext);
        if (type == TYPE_AUDIO) return "audio/" + (ext.equals("mp3") ? "mpeg" : ext);
        if (type == TYPE_VIDEO) return "video/" + ext;
        return ext.equals("pdf") ? "application/pdf" : ext.equals("txt") ? "text/plain" : null;
    }
}
