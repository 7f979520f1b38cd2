// Stand-in for io.realm (Realm Java): in-memory store, see io/realm/RealmModel.java.
package io.realm;

/** Called on the looper of the observed results after a write transaction has changed the store. */
public interface RealmChangeListener<T> {
    void onChange(T t);
}
