package com.evdarix.mlks.core;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdarix.mlks.R;

/**
 * The launcher: hosts the kiosk's screens in {@code app_main_container}.
 */
public class KSRootActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_root_activity);
    }
}
