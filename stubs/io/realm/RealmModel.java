// Stand-in for io.realm (Realm Java): its native library can't load on the JVM, so this is a small
// in-memory object store with only the members this project calls.
package io.realm;

/** Marks a class whose objects the store holds. */
public interface RealmModel {
}
