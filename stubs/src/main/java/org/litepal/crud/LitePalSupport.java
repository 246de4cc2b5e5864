// Replacement for LitePal's LitePalSupport (not served here): a model saved as one row of its table.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Field;
import java.util.Map;

public class LitePalSupport {
    private long id;

    // Inserts the row, or updates it when the model already has an id.
    public boolean save() {
        Map<String, Field> columns = LitePal.columns(getClass());
        columns.remove("id");
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns.values()) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), (String) v);
            }
            SQLiteDatabase db = LitePal.getDatabase();
            String table = getClass().getSimpleName();
            if (id > 0) return db.update(table, values, "id=?", new String[]{String.valueOf(id)}) > 0;
            id = db.insert(table, null, values);
            return id > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
