/*
 * Keeps saved news stories in a SQLite table named news inside the savedNews database, one row per
 * story keyed by its id. addNews inserts a row, checkNews tells whether an id is absent,
 * getAllNews reads every row into SavedNewsItem objects, and deleteNewsById removes one. Each call
 * opens the database through SQLiteOpenHelper, which creates the table on first use.
 */
package com.news.astrology.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.news.astrology.modal.SavedNewsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stories saved for later, one row each, keyed by the story id.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this makes onUpgrade drop the table, losing every saved story.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "savedNews";
    private static final String TABLE_NEWS = "news";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the primary key, so a second row with the same id is refused.
        db.execSQL("CREATE TABLE " + TABLE_NEWS + " (id TEXT PRIMARY KEY, title TEXT, alias TEXT, image TEXT, cat_id TEXT, cat_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
        onCreate(db);
    }

    public void addNews(SavedNewsItem item) {
        ContentValues values = new ContentValues();
        values.put("id", item.getId());
        values.put("title", item.getTitle());
        values.put("alias", item.getAlias());
        values.put("image", item.getImage());
        values.put("cat_id", item.getCat_id());
        values.put("cat_name", item.getCat_name());
        // insert returns -1 on a conflict instead of throwing, and the result is ignored. Saving
        // an id already stored leaves the old row as it was, with no error.
        getWritableDatabase().insert(TABLE_NEWS, null, values);
    }

    /** True when no story with this id is stored yet. */
    public boolean checkNews(String id) {
        // Counts the rows with this id, which is 0 or 1 because id is the primary key.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NEWS, "id = ?", new String[]{id}) == 0;
    }

    public List<SavedNewsItem> getAllNews() {
        List<SavedNewsItem> list = new ArrayList<>();
        // No selection or order is given, so every row comes back in the order SQLite yields.
        // Try-with-resources closes the cursor even if a read throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE_NEWS, new String[]{"id", "title", "alias", "image", "cat_id", "cat_name"}, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                SavedNewsItem item = new SavedNewsItem();
                // The column indexes follow the projection order above, so the two must change
                // together.
                item.setId(cursor.getString(0));
                item.setTitle(cursor.getString(1));
                item.setAlias(cursor.getString(2));
                item.setImage(cursor.getString(3));
                item.setCat_id(cursor.getString(4));
                item.setCat_name(cursor.getString(5));
                list.add(item);
            }
        }
        return list;
    }

    /** True when a row was deleted. */
    public boolean deleteNewsById(String id) {
        // At most one row can match, since id is the primary key.
        return getWritableDatabase().delete(TABLE_NEWS, "id = ?", new String[]{id}) > 0;
    }
}
