/*
 * Holds the application context, the settings, a background handler thread started on first use,
 * and a set of invalidation marks. The invalidate methods only record marks under the object's
 * lock. refreshInvalidatedContents takes and clears all marks at once and then calls the listener
 * for the main member and rights marks only. Marks for categories, terms, carousels and tags are
 * cleared there without any call.
 */
package com.evdarix.lib.mlkc.context;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.EnumSet;

/**
 * The kiosk library's context: the Android context, the settings, a background handler and the
 * contents marked for refresh. Invalidated contents are handed to the refresh listener by
 * refreshInvalidatedContents().
 */
public class KCContext {

    /** Receives the invalidations that need a repository to refresh. */
    public interface InvalidateContentListener {
        void invalidateMainMember();

        void invalidateRights();
    }

    private enum Content { CATEGORIES, TERMS, CAROUSELS, TAGS, MAIN_MEMBER, RIGHTS }

    private final Context androidContext;
    private final KCContextSettings settings;
    /**
     * Guarded by this object's monitor, because EnumSet is not synchronized.
     */
    private final EnumSet<Content> invalidated = EnumSet.noneOf(Content.class);
    /**
     * Written without the lock; refreshInvalidatedContents reads it once into a local, so both of
     * its checks use the same listener.
     */
    private InvalidateContentListener refreshListener;
    private Handler backgroundHandler;

    public KCContext(Context androidContext, KCContextSettings settings) {
        // Keeps only the application context, so an Activity passed in is not retained by this
        // long-lived object.
        this.androidContext = androidContext.getApplicationContext();
        this.settings = settings;
    }

    public Context getAndroidContext() {
        return androidContext;
    }

    public KCContextSettings getSettings() {
        return settings;
    }

    /**
     * Synchronized so that concurrent first calls start a single HandlerThread; later calls return
     * the same handler.
     */
    public synchronized Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("KCContext-background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    public InvalidateContentListener getRefreshListener() {
        return refreshListener;
    }

    public void setRefreshListener(InvalidateContentListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public synchronized void invalidateCategories() {
        invalidated.add(Content.CATEGORIES);
    }

    public synchronized void invalidateTerms() {
        invalidated.add(Content.TERMS);
    }

    public synchronized void invalidateCarousels() {
        invalidated.add(Content.CAROUSELS);
    }

    public synchronized void invalidateTags() {
        invalidated.add(Content.TAGS);
    }

    public synchronized void invalidateMainMember() {
        invalidated.add(Content.MAIN_MEMBER);
    }

    public synchronized void invalidateRights() {
        invalidated.add(Content.RIGHTS);
    }

    /**
     * Clears the marks; the main member and the rights go to the refresh listener, the other
     * contents are refreshed with the catalog.
     */
    public void refreshInvalidatedContents() {
        EnumSet<Content> pending;
        synchronized (this) {
            // The copy and the clear happen under one lock, so a mark added while the listener
            // runs is kept for the next call instead of being lost.
            pending = EnumSet.copyOf(invalidated);
            invalidated.clear();
        }
        InvalidateContentListener listener = refreshListener;
        // With no listener set, the marks taken above are dropped, because they were already
        // cleared.
        if (listener == null) return;
        // The main member is handled before the rights, and both calls run on the caller's thread.
        if (pending.contains(Content.MAIN_MEMBER)) listener.invalidateMainMember();
        if (pending.contains(Content.RIGHTS)) listener.invalidateRights();
    }
}
