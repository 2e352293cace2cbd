package com.zenroza.piano.metronome.activity;

import android.view.View;

import com.zenroza.piano.metronome.base.BaseActivity;
import com.zenroza.piano.metronome.view.PrivacyDialog;
import com.wooden.fish.addone.R;

import h.i_2;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StartActivity extends BaseActivity {

    private final Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_start;
    }

    /**
     * Finishes after handing off in every path, so this screen never stays on the back stack.
     */
    @Override
    protected void initViews() {
        // Opens LauncherActivity right away when the privacy dialog is not shown
        if (PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                // Declining the dialog closes the app entry point without opening
                // LauncherActivity.
                finish();
            }

            @Override
            public void onPositiveClick() {
                // LauncherActivity is started only after the user accepts, and then this activity
                // finishes.
                org.jetbrains.anko.b.a.c(StartActivity.this, LauncherActivity.class, new i_2[0]);
                finish();
            }
        })) {
            return;
        }
        org.jetbrains.anko.b.a.c(this, LauncherActivity.class, new i_2[0]);
        finish();
    }
}
