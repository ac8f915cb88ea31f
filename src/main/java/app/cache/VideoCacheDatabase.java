/*
 * Records downloaded video paths with a save time in one SQLite table, and removes both rows and
 * files once they are old. Each public method first calls ensureDatabase, which reassigns the
 * shared database field from getWritableDatabase, so a method can run after an earlier one closed
 * that connection. saveFile and clearExpired close the connection when done, while getCachedFiles
 * leaves it open.
 */
package app.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.beldaro.videodownloader.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class VideoCacheDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase database;


    /**
     * Removes files, then rows, saved more than 900 minutes (15 hours) before the current local
     * time: a row from 16 hours ago goes, one from 14 hours ago stays. The cursor is walked before
     * the DELETE runs, since afterwards the matching paths are gone from the table.
     */
    public void clearExpired() {
        ensureDatabase();
        Cursor res = database.query("filecacheTable", new String[]{"file_id",
                "file_path", "file_timestamp"
        }, "file_timestamp " + " <  datetime(datetime('now', 'localtime'), '" + -900 + " minutes')", null, null, null, null);


        if (res.moveToFirst()) {
            do {
                String path = res.getString(res.getColumnIndex("file_path"));
                File file = new File(path);
                // A failed delete only returns false, which is ignored; the row is still removed
                // below.
                file.delete();
            } while (res.moveToNext());
        }
        database.execSQL("Delete from filecacheTable where file_timestamp <  datetime(datetime('now', 'localtime'), '" + -900 + " minutes')");
        res.close();
        database.close();
    }

    public void saveFile(final CachedFile c, final long timestamp) {
        ContentValues values = new ContentValues();
        ensureDatabase();
        database.beginTransaction();
        try {
            // This text format compares in the same order as SQLite datetime values, which the
            // expiry query in clearExpired relies on; formatting uses the device time zone to
            // match 'localtime' there.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date(timestamp);
            values.put("file_path", c.filePath);
            values.put("file_timestamp", sdf.format(date));

            // file_path is UNIQUE, so saving a path again replaces its row with a fresh file_id
            // and timestamp.
            database.insertWithOnConflict("filecacheTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        } catch (SQLiteConstraintException e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();

        }
        database.close();
    }

    public VideoCacheDatabase(Context context) {
        super(context, context.getResources().getString(R.string.dbname), null, 1);
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i2) {
        // Uses the same statement as onCreate, so an upgrade leaves an existing table as it is.
        db.execSQL("CREATE TABLE IF NOT EXISTS filecacheTable(file_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT UNIQUE ,file_timestamp datetime)");
    }
    public ArrayList<File> getCachedFiles() {
        ArrayList<File> files = new ArrayList();

        ensureDatabase();
        // Newest saves come first because the timestamp text orders chronologically.
        Cursor res = database.query("filecacheTable",new String[]{"file_id","file_path","file_timestamp"
        }, null, null, null, null,"file_timestamp DESC");

        if (res.moveToFirst()) {
            do {
                String path = res.getString(res.getColumnIndex("file_path"));
                File f = new File(path);
                files.add(f);

            } while (res.moveToNext());
        }
        res.close();
        return files;
    }

    public final void ensureDatabase() {
        database = getWritableDatabase();
    }

    public void close() {
        database.close();
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS filecacheTable(file_id INTEGER PRIMARY KEY AUTOINCREMENT, file_path TEXT UNIQUE ,file_timestamp datetime)");
    }
}
