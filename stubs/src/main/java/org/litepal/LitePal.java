// Replacement for LitePal (not served here): SQLite tables made from assets/litepal.xml, rows mapped to model fields.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class LitePal {
    /**
     * Only String, int and long fields become columns in this stub; LitePal itself also maps types
     * such as boolean, float, double and Date, which are left unstored here.
     */
    private static final List<Class<?>> TYPES = Arrays.asList(String.class, int.class, long.class);
    private static Context context;
    private static SQLiteOpenHelper helper;

    public static synchronized void initialize(Context context) {
        if (helper != null) helper.close();
        helper = null;
        LitePal.context = context.getApplicationContext();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    // Stored fields of a model by column name: its own and inherited ones, "id" (LitePalSupport's) included.
    public static Map<String, Field> columns(Class<?> type) {
        Map<String, Field> map = new LinkedHashMap<>();
        for (Class<?> c = type; c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || Modifier.isTransient(f.getModifiers())
                        || !TYPES.contains(f.getType()) || map.containsKey(f.getName())) continue;
                f.setAccessible(true);
                map.put(f.getName(), f);
            }
        }
        return map;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            String name = "litepal";
            int version = 1;
            List<Class<?>> models = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e != XmlPullParser.START_TAG) continue;
                    String value = p.getAttributeValue(null, "value");
                    if ("dbname".equals(p.getName())) name = value;
                    else if ("version".equals(p.getName())) version = Integer.parseInt(value);
                    else if ("mapping".equals(p.getName())) models.add(Class.forName(p.getAttributeValue(null, "class")));
                }
            } catch (Exception e) {
                throw new IllegalStateException("assets/litepal.xml", e);
            }
            helper = new SQLiteOpenHelper(context, name.endsWith(".db") ? name : name + ".db", null, version) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }

                // Creates missing tables and adds missing columns, so a model with new fields keeps its rows.
                @Override
                public void onOpen(SQLiteDatabase db) {
                    // Runs on every open whatever the version, and only adds tables and columns;
                    // LitePal itself changes tables only when the version in litepal.xml is
                    // raised, and then also drops removed columns.
                    for (Class<?> m : models) {
                        String table = m.getSimpleName();
                        db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (id INTEGER PRIMARY KEY AUTOINCREMENT)");
                        Set<String> have = new HashSet<>();
                        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
                            while (c.moveToNext()) have.add(c.getString(1).toLowerCase());
                        }
                        for (Field f : columns(m).values()) {
                            if (have.contains(f.getName().toLowerCase())) continue;
                            String sqlType = f.getType() == String.class ? "TEXT" : "INTEGER";
                            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + f.getName() + " " + sqlType);
                        }
                    }
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static class FluentQuery {
        private String[] conditions;
        private String order;

        public FluentQuery where(String... conditions) {
            this.conditions = conditions;
            return this;
        }

        public FluentQuery order(String column) {
            order = column;
            return this;
        }

        public <T> List<T> find(Class<T> modelClass) {
            String selection = conditions == null || conditions.length == 0 ? null : conditions[0];
            String[] args = selection == null ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
            Map<String, Field> columns = columns(modelClass);
            List<T> list = new ArrayList<>();
            try (Cursor c = getDatabase().query(modelClass.getSimpleName(), null, selection, args, null, null, order)) {
                while (c.moveToNext()) {
                    T row = modelClass.newInstance();
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        Field f = columns.get(c.getColumnName(i));
                        if (f != null && !c.isNull(i)) f.set(row, value(c, i, f.getType()));
                    }
                    list.add(row);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return list;
        }

        private static Object value(Cursor c, int i, Class<?> t) {
            if (t == String.class) return c.getString(i);
            if (t == int.class) return c.getInt(i);
            return c.getLong(i);
        }
    }
}
