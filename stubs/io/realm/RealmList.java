// Stand-in for io.realm (Realm Java): in-memory store, see io/realm/RealmModel.java.
package io.realm;

import java.util.ArrayList;

/** A to-many link field of a stored object. */
public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    /** Removes the listed objects from the store and empties the list. */
    @Override
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        boolean any = !isEmpty();
        for (E e : this) {
            Realm.remove(e);
        }
        clear();
        return any;
    }
}
