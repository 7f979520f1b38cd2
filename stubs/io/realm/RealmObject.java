// Stand-in for io.realm (Realm Java): in-memory store, see io/realm/RealmModel.java.
package io.realm;

/** Base of the stored model classes. */
public abstract class RealmObject implements RealmModel {

    /** Removes this object from the store; call it inside a write transaction. */
    public final void deleteFromRealm() {
        Realm.checkInTransaction();
        Realm.remove(this);
    }
}
