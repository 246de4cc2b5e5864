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
        Field idField = columns.remove("id");
        try {
            ContentValues values = new ContentValues();
            for (Field f : columns.values()) {
                Object v = f.get(this);
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v);
                else if (v instanceof Integer || v instanceof Long) values.put(f.getName(), ((Number) v).longValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).doubleValue());
                else values.put(f.getName(), (String) v);
            }
            SQLiteDatabase db = LitePal.getDatabase();
            String table = getClass().getSimpleName();
            long rowId = ((Number) idField.get(this)).longValue();
            if (rowId > 0) return db.update(table, values, "id=?", new String[]{String.valueOf(rowId)}) > 0;
            rowId = db.insert(table, null, values);
            if (idField.getType() == long.class || idField.getType() == Long.class) idField.set(this, rowId);
            else idField.set(this, (int) rowId);
            return rowId > 0;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
