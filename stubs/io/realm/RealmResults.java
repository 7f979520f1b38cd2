// Stand-in for io.realm (Realm Java): in-memory store, see io/realm/Realm.java.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Live results of a query. They change when a write transaction commits: at once on the thread
 * that made them, through their looper elsewhere; listeners are called on that looper.
 */
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Handler handler;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new CopyOnWriteArrayList<>();
    private volatile List<E> snapshot;

    RealmResults(RealmQuery<E> query, String sortField) {
        this.query = query;
        this.sortField = sortField;
        Looper looper = Looper.myLooper();
        this.handler = looper != null ? new Handler(looper) : null;
        this.snapshot = query.evaluate(sortField);
        Realm.register(this);
    }

    @Override
    public E get(int index) {
        return snapshot.get(index);
    }

    @Override
    public int size() {
        return snapshot.size();
    }

    /** The same query in ascending order of the field. */
    public RealmResults<E> sort(String fieldName) {
        return new RealmResults<>(query, fieldName);
    }

    /**
     * Always true in this stub, whereas in Realm the results of an asynchronous query report false
     * until that query has run.
     */
    public boolean isLoaded() {
        return true;
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        if (handler == null) {
            throw new IllegalStateException("Listeners need a thread with a Looper.");
        }
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean deleteAllFromRealm() {
        Realm.checkInTransaction();
        List<E> all = new ArrayList<>(snapshot);
        Realm.removeAll(all);
        snapshot = Collections.emptyList();
        return !all.isEmpty();
    }

    void storeChanged() {
        // Without a looper, results refresh at once here, whereas in Realm such a thread sees
        // other threads' commits only when it refreshes.
        if (handler == null || handler.getLooper() == Looper.myLooper()) {
            snapshot = query.evaluate(sortField);
            notifyLater();
        } else {
            handler.post(() -> {
                snapshot = query.evaluate(sortField);
                notifyListeners();
            });
        }
    }

    void notifyLater() {
        if (handler != null) handler.post(this::notifyListeners);
    }

    private void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> l : listeners) l.onChange(this);
    }
}
