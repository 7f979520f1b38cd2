package com.evdarix.mlks.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarix.mlks.R;
import com.evdarix.mlks.config.KSConfiguration;
import com.evdarix.mlks.core.events.KSEvent;
import com.evdarix.mlks.module.base.KSOnMarketingViewChangeListener;
import com.evdarix.mlks.module.kiosk.catalog.KSKioskCatalogFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.PublishSubject;

/**
 * The launcher: hosts the kiosk's screens in {@code app_main_container}, starting with the catalog.
 * Screens and the reader post what the user does on {@link #getKSEvents()}.
 */
public class KSRootActivity extends AppCompatActivity {

    private final PublishSubject<KSEvent> ksEvents = PublishSubject.create();
    private final List<KSOnMarketingViewChangeListener> marketingViewChangeListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_root_activity);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.app_main_container, new KSKioskCatalogFragment())
                    .commit();
        }
    }

    public KSConfiguration getAppConfiguration() {
        return ((KSApplication) getApplication()).getAppConfiguration();
    }

    public PublishSubject<KSEvent> getKSEvents() {
        return ksEvents;
    }

    public void addOnMarketingViewChangeListener(KSOnMarketingViewChangeListener listener) {
        marketingViewChangeListeners.add(listener);
    }

    public void removeOnMarketingViewChangeListener(KSOnMarketingViewChangeListener listener) {
        marketingViewChangeListeners.remove(listener);
    }
}
