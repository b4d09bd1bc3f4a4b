/* Stand-in for io.realm (Realm has no JVM build for Robolectric): a small object store, shared in memory
 * by all instances of one file in the process and written to that file with Java serialization on commit. */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Store> STORES = new HashMap<String, Store>();
    private static RealmConfiguration defaultConfiguration;

    private final File file;
    private final Store store;
    private boolean inTransaction;

    /** What a realm file holds: rows by class name, plus the schema version. */
    static class Store implements Serializable {
        private static final long serialVersionUID = 1L;
        final Map<String, List<RealmObject>> tables = new HashMap<String, List<RealmObject>>();
        long schemaVersion;
    }

    private Realm(File file, Store store) {
        this.file = file;
        this.store = store;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        defaultConfiguration = configuration;
    }

    public static Realm getInstance(Context context) {
        RealmConfiguration config;
        synchronized (Realm.class) {
            config = defaultConfiguration;
        }
        if (config == null) config = new RealmConfiguration.Builder(context).build();
        synchronized (STORES) {
            String key = config.file.getAbsolutePath();
            Store store = STORES.get(key);
            if (store == null) {
                try {
                    store = config.file.exists() ? (Store) deserialize(Files.readAllBytes(config.file.toPath()), Realm.class) : null;
                } catch (Exception e) { // unreadable, or written by other table classes
                    if (!config.deleteRealmIfMigrationNeeded) throw new IllegalStateException("Migration is required: cannot read " + key, e);
                    config.file.delete();
                }
                if (store == null) {
                    store = new Store();
                    store.schemaVersion = config.schemaVersion;
                }
                STORES.put(key, store);
            }
            if (store.schemaVersion != config.schemaVersion) {
                if (!config.deleteRealmIfMigrationNeeded) throw new IllegalStateException("Migration is required: " + key
                        + " has schema version " + store.schemaVersion + ", the configuration " + config.schemaVersion);
                config.file.delete();
                store.tables.clear(); // in place: other open instances share this store
                store.schemaVersion = config.schemaVersion;
            }
            return new Realm(config.file, store);
        }
    }

    public void beginTransaction() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
    }

    /**
     * Unlike Realm, rows change in the shared store as soon as they are copied or deleted, so
     * other instances of the same file see them before the commit, and nothing is undone if the
     * commit is never reached.
     */
    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        try {
            File tmp = new File(file.getPath() + ".tmp");
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(tmp.toPath(), serialize(store));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("Could not write " + file, e);
        }
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        return copy(object, true);
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * The returned object is the very row kept in the store, so, unlike a managed Realm object,
     * setting its fields needs no transaction and reaches the file only at the next commit.
     */
    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E copy(E object, boolean update) {
        checkInTransaction();
        if (object == null) throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        E copy;
        try {
            copy = (E) deserialize(serialize(object), object.getClass());
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot copy " + object.getClass().getName(), e);
        }
        Field key = null;
        for (Field f : object.getClass().getDeclaredFields()) {
            if (f.isAnnotationPresent(PrimaryKey.class)) key = accessible(f);
        }
        List<RealmObject> rows = table(object.getClass());
        for (int i = 0; key != null && i < rows.size(); i++) {
            if (equal(get(key, copy), get(key, rows.get(i)))) {
                if (!update) throw new IllegalArgumentException("Primary key value already exists: " + get(key, copy));
                rows.set(i, copy);
                return copy;
            }
        }
        rows.add(copy);
        return copy;
    }

    void checkInTransaction() {
        if (!inTransaction) throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
    }

    /** The stored rows of a class (the live list). */
    List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> rows = store.tables.get(clazz.getName());
        if (rows == null) store.tables.put(clazz.getName(), rows = new ArrayList<RealmObject>());
        return rows;
    }

    /** Deletes a stored row, found by identity; inside a transaction only. */
    void delete(RealmObject row) {
        checkInTransaction();
        for (Iterator<RealmObject> it = table(row.getClass()).iterator(); it.hasNext(); ) {
            if (it.next() == row) it.remove();
        }
    }

    static Field field(Class<?> clazz, String name) {
        try {
            return accessible(clazz.getDeclaredField(name));
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getName());
        }
    }

    static Object get(Field field, Object row) {
        try {
            return field.get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    private static Field accessible(Field field) {
        field.setAccessible(true);
        return field;
    }

    private static byte[] serialize(Object object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(object);
        out.close();
        return bytes.toByteArray();
    }

    /** Resolves classes through the loader of the given class first (Robolectric loads app classes in its own). */
    private static Object deserialize(byte[] bytes, Class<?> near) throws IOException, ClassNotFoundException {
        final ClassLoader loader = near.getClassLoader();
        return new ObjectInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                try {
                    return Class.forName(desc.getName(), false, loader);
                } catch (ClassNotFoundException e) {
                    return super.resolveClass(desc);
                }
            }
        }.readObject();
    }
}
