// Stand-in for io.realm (Realm Java): in-memory store, see io/realm/RealmModel.java.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A query over one class of the store. Field names are the model's field names; a dotted path
 * follows links, and a path through a list matches when any element matches.
 */
public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<String> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return condition(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return condition(fieldName, value);
    }

    /**
     * In this stub equalTo only records the field name and value, so a misspelled field throws
     * IllegalArgumentException later in evaluate, and only once some stored object is read, while
     * a value of the wrong type just fails to match; Realm Java throws IllegalArgumentException
     * already in equalTo for both an unknown field and a type mismatch.
     */
    private RealmQuery<E> condition(String fieldName, Object value) {
        fields.add(fieldName);
        values.add(value);
        return this;
    }

    public E findFirst() {
        List<E> found = evaluate(null);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this, null);
    }

    /** Evaluated at once here; listeners still get the first notification on the looper. */
    public RealmResults<E> findAllAsync() {
        RealmResults<E> results = findAll();
        results.notifyLater();
        return results;
    }

    List<E> evaluate(String sortField) {
        List<E> out = new ArrayList<>();
        for (Object o : Realm.objectsOf(clazz)) {
            boolean ok = true;
            for (int i = 0; i < fields.size() && ok; i++) {
                ok = matches(o, fields.get(i).split("\\."), 0, values.get(i));
            }
            if (ok) out.add(clazz.cast(o));
        }
        if (sortField != null) {
            out.sort((a, b) -> compare(read(a, sortField), read(b, sortField)));
        }
        return out;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null) return b == null ? 0 : -1;
        if (b == null) return 1;
        return ((Comparable) a).compareTo(b);
    }

    private static boolean matches(Object o, String[] path, int index, Object value) {
        if (o instanceof Collection) {
            for (Object e : (Collection<?>) o) {
                if (matches(e, path, index, value)) return true;
            }
            return false;
        }
        if (index == path.length) {
            return value == null ? o == null : value.equals(o);
        }
        if (o == null) return false;
        return matches(read(o, path[index]), path, index + 1, value);
    }

    static Object read(Object o, String name) {
        try {
            Field f = field(o.getClass(), name);
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Field field(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + c.getSimpleName());
    }
}
