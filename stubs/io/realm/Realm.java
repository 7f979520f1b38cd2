// Stand-in for io.realm (Realm Java): its native library can't load on the JVM. This is a small
// in-memory object store, shared by every instance of the process, with only the members this
// project calls. Objects stay live: a stored object is the same instance for every reader.
package io.realm;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.PrimaryKey;

public class Realm {

    private static final Map<Class<?>, List<Object>> STORE = new ConcurrentHashMap<>();
    private static final ReentrantLock WRITE_LOCK = new ReentrantLock();
    private static final List<WeakReference<RealmResults<?>>> LIVE = new ArrayList<>();

    private Realm() {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Only one write transaction runs at a time; others wait for it. */
    public void beginTransaction() {
        WRITE_LOCK.lock();
    }

    /** Ends the write transaction; live results are refreshed and their listeners told. */
    public void commitTransaction() {
        checkInTransaction();
        WRITE_LOCK.unlock();
        List<RealmResults<?>> live = new ArrayList<>();
        synchronized (LIVE) {
            for (int i = LIVE.size() - 1; i >= 0; i--) {
                RealmResults<?> r = LIVE.get(i).get();
                if (r == null) LIVE.remove(i); else live.add(r);
            }
        }
        for (RealmResults<?> r : live) r.storeChanged();
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            objectsOf(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Creates an object whose @PrimaryKey field holds primaryKeyValue. */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = createObject(clazz);
        for (Class<?> k = clazz; k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    try {
                        f.setAccessible(true);
                        f.set(object, primaryKeyValue);
                        return object;
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    /** Stores the object, in place of a stored one with the same primary key. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        Field key = null;
        for (Class<?> k = object.getClass(); k != null && key == null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) key = f;
            }
        }
        if (key == null) throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        key.setAccessible(true);
        try {
            Object value = key.get(object);
            for (Object stored : objectsOf(object.getClass())) {
                if (stored != object && value != null && value.equals(key.get(stored))) remove(stored);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (!objectsOf(object.getClass()).contains(object)) objectsOf(object.getClass()).add(object);
        return object;
    }

    /** Removes every object of every class. */
    public void deleteAll() {
        checkInTransaction();
        STORE.clear();
    }

    /** A detached list of the given objects, which the store's later changes don't alter. */
    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copy = new ArrayList<>();
        for (E e : objects) copy.add(e);
        return copy;
    }

    public void close() {
    }

    // ---- store internals shared by the other classes of this stand-in ----

    static List<Object> objectsOf(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>());
    }

    static void remove(Object object) {
        if (object == null) return;
        objectsOf(object.getClass()).remove(object);
    }

    static void removeAll(Collection<?> objects) {
        for (Object o : objects) remove(o);
    }

    static void checkInTransaction() {
        if (!WRITE_LOCK.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    static void register(RealmResults<?> results) {
        synchronized (LIVE) {
            LIVE.add(new WeakReference<>(results));
        }
    }
}
