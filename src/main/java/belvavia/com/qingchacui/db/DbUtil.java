package belvavia.com.qingchacui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

/**
 * Keeps beans as Gson JSON in one table, by their class and id.
 */
public class DbUtil extends SQLiteOpenHelper {

    private DbUtil(Context context) {
        super(context.getApplicationContext(), "qingchacui.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bean (type TEXT NOT NULL, id TEXT NOT NULL, json TEXT NOT NULL, PRIMARY KEY (type, id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the stored bean, or null when there is none with that id.
     */
    public static <T> T findByID(Context context, Class<T> clazz, String id) {
        DbUtil helper = new DbUtil(context);
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT json FROM bean WHERE type = ? AND id = ?", new String[]{clazz.getName(), id});
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), clazz) : null;
        } finally {
            cursor.close();
            helper.close();
        }
    }

    /**
     * Stores the bean under its id, replacing an earlier one.
     */
    public static void save(Context context, String id, Object bean) {
        DbUtil helper = new DbUtil(context);
        ContentValues values = new ContentValues();
        values.put("type", bean.getClass().getName());
        values.put("id", id);
        values.put("json", new Gson().toJson(bean));
        helper.getWritableDatabase().insertWithOnConflict("bean", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        helper.close();
    }
}
