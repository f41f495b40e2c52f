// Stand-in for Realm (the real library needs its native engine, which this JVM lacks): only the
// members the app calls. Rows of each model class are kept by their @PrimaryKey field as JSON, in a
// file named by the configuration inside the app's files folder, so they survive a restart.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Gson GSON = new Gson();
    private static File sFilesDir;
    private static RealmConfiguration sDefaultConfiguration;
    private final File mFile;
    /**
     * Model class name to (primary key to row), set only while a transaction runs.
     */
    private JsonObject mTables;

    private Realm(RealmConfiguration configuration) {
        mFile = new File(sFilesDir, configuration.getName());
    }

    public static void init(Context context) {
        sFilesDir = context.getFilesDir();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        if (sFilesDir == null || sDefaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init and Realm.setDefaultConfiguration first");
        }
        return new Realm(sDefaultConfiguration);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Runs the transaction on the stored rows and writes them back; one that throws stores nothing.
     */
    public void executeTransaction(Transaction transaction) {
        mTables = load();
        try {
            transaction.execute(this);
            save(mTables);
        } finally {
            mTables = null;
        }
    }

    /**
     * Stores the row, replacing the one with the same primary key, and returns a copy of it.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (mTables == null) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        String table = object.getClass().getName();
        if (!mTables.has(table)) mTables.add(table, new JsonObject());
        JsonObject row = GSON.toJsonTree(object).getAsJsonObject();
        mTables.getAsJsonObject(table).add(primaryKey(object), row);
        return (E) GSON.fromJson(row, object.getClass());
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> stored = new ArrayList<>();
        for (E object : objects) stored.add(copyToRealmOrUpdate(object));
        return stored;
    }

    /**
     * Detached copies: changing them changes nothing stored.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        for (E object : objects) copies.add((E) GSON.fromJson(GSON.toJsonTree(object), object.getClass()));
        return copies;
    }

    <E extends RealmObject> RealmResults<E> rows(Class<E> clazz) {
        JsonObject table = (mTables != null ? mTables : load()).getAsJsonObject(clazz.getName());
        RealmResults<E> results = new RealmResults<>();
        if (table != null) {
            for (Map.Entry<String, JsonElement> row : table.entrySet()) results.add(GSON.fromJson(row.getValue(), clazz));
        }
        return results;
    }

    private static String primaryKey(Object object) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    field.setAccessible(true);
                    try {
                        return String.valueOf(field.get(object));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(object.getClass().getName() + " has no primary key defined");
    }

    private JsonObject load() {
        if (!mFile.exists()) return new JsonObject();
        try (Reader reader = new InputStreamReader(new FileInputStream(mFile), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + mFile, e);
        }
    }

    private void save(JsonObject tables) {
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFile), StandardCharsets.UTF_8)) {
            GSON.toJson(tables, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + mFile, e);
        }
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
