/*
 * A single activity that hosts every kiosk screen in one container, adding the catalog fragment on
 * a fresh start. It installs a FragmentFactory before super.onCreate so that restored fragments
 * can be rebuilt with constructor arguments. It keeps the action bar title in step with the
 * container's KSFragment after back stack changes and on resume. Menu items open the sign-in and
 * sign-out activities or put the cookies screen in the container. A PublishSubject carries
 * KSEvents to subscribers, and marketing view listeners are kept in a plain list.
 */
package com.evdarix.mlks.core;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentFactory;

import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.base.KSFragment;
import com.evdarix.mlks.module.base.KSOnMarketingViewChangeListener;
import com.evdarix.mlks.module.gdpr.ExemptedCookiesFragment;
import com.evdarix.mlks.module.gdpr.GdprSettingPresenter;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment;
import com.evdarix.mlks.module.login.SsoLoginActivity;
import com.evdarix.mlks.module.login.SsoLogoutActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * The launcher: hosts the kiosk's screens in {@code app_main_container}, starting with the catalog.
 * Screens and the reader post what the user does on {@link #getKSEvents()}. The action bar shows the
 * current screen's title, and its menu signs in, signs out and opens the exempted cookies screen.
 */
public class KSRootActivity extends AppCompatActivity {

    /**
     * A PublishSubject emits only to current subscribers, so events posted before a screen
     * subscribes are not replayed to it.
     */
    private final PublishSubject<KSEvent> ksEvents = PublishSubject.create();
    /**
     * Holds strong references, so a listener stays here until it is removed.
     */
    private final List<KSOnMarketingViewChangeListener> marketingViewChangeListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The cookies screen takes its presenter in its constructor: the factory builds it, from the
        // menu and when it is restored.
        getSupportFragmentManager().setFragmentFactory(new FragmentFactory() {
            @NonNull
            @Override
            public Fragment instantiate(@NonNull ClassLoader classLoader, @NonNull String className) {
                // Matched by class name because the fragment manager requests fragments by name,
                // both from the menu and on restore; every other class goes to the default
                // creation.
                if (className.equals(ExemptedCookiesFragment.class.getName())) {
                    // Each new presenter receives the activity that is creating or restoring the
                    // fragment.
                    return new ExemptedCookiesFragment(new GdprSettingPresenter(KSRootActivity.this));
                }
                return super.instantiate(classLoader, className);
            }
        });
        // super.onCreate restores saved fragments, so the factory has to be set before it.
        // Otherwise ExemptedCookiesFragment would reach the default factory, which needs a
        // no-argument constructor.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_root_activity);
        // The title follows every back stack change, such as pushing the cookies screen or popping
        // back to the catalog.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showScreenTitle);
        // Only on a fresh start: after recreation the fragment manager has already restored the
        // container's fragment, and adding another would stack a second catalog.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.app_main_container, new KSKioskCatalogFragment())
                    .commit();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Also set here because the first fragment is added without a back stack entry, so it
        // fires no back stack change.
        showScreenTitle();
    }

    private void showScreenTitle() {
        Fragment screen = getSupportFragmentManager().findFragmentById(R.id.app_main_container);
        // A screen that is not a KSFragment leaves the previous title in place.
        if (screen instanceof KSFragment) {
            setTitle(((KSFragment) screen).getTitle(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ks_root_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.ks_menu_sign_in) {
            // Started for a result under SsoLoginActivity.REQUEST_CODE.
            startActivityForResult(SsoLoginActivity.Companion.newIntent(this, null), SsoLoginActivity.REQUEST_CODE);
        } else if (id == R.id.ks_menu_sign_out) {
            startActivity(SsoLogoutActivity.Companion.newIntent(this));
        } else if (id == R.id.ks_menu_cookies) {
            // Replaced by class, so the FragmentFactory above creates the cookies fragment with
            // its presenter. The step goes on the back stack, so Back returns to the previous
            // screen.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.app_main_container, ExemptedCookiesFragment.class, null)
                    .addToBackStack(null)
                    .commit();
        } else {
            // Items this menu does not know go to the default handling, which decides the return
            // value.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public KSConfiguration getAppConfiguration() {
        // Returns the configuration that KSApplication built in onCreate.
        return ((KSApplication) getApplication()).getAppConfiguration();
    }

    public PublishSubject<KSEvent> getKSEvents() {
        // The same subject for the activity's whole life, so subscribers should dispose with the
        // activity.
        return ksEvents;
    }

    public void addOnMarketingViewChangeListener(KSOnMarketingViewChangeListener listener) {
        marketingViewChangeListeners.add(listener);
    }

    public void removeOnMarketingViewChangeListener(KSOnMarketingViewChangeListener listener) {
        marketingViewChangeListeners.remove(listener);
    }
}
