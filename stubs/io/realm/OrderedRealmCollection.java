// Stand-in for io.realm (Realm Java): in-memory store, see io/realm/RealmModel.java.
package io.realm;

import java.util.List;

/** An ordered collection of stored objects: RealmResults or RealmList. */
public interface OrderedRealmCollection<E> extends List<E> {
    boolean deleteAllFromRealm();
}
