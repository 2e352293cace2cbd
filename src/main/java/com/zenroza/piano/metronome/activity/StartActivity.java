/*
 * Serves as the entry screen, which passes the user through the privacy dialog to LauncherActivity
 * and then closes itself. When showPrivacy shows the dialog, the listener decides the outcome: the
 * negative button finishes without launching anything, and the positive button launches
 * LauncherActivity and then finishes.
 */
package com.zenroza.piano.metronome.activity;

import android.view.View;

import com.zenroza.piano.metronome.base.BaseActivity;
import com.zenroza.piano.metronome.view.PrivacyDialog;
import com.wooden.fish.addone.R;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.LinkedHashMap;
import java.util.Map;

public final class StartActivity extends BaseActivity {

    private final Map<Integer, View> viewCache = new LinkedHashMap<>();

    @Override
    protected int getLayout() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // Opens LauncherActivity right away when the privacy dialog is not shown
        if (PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
                // The empty Pair array means no extras are put on the intent.
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }
        })) {
            return;
        }
        AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
        finish();
    }
}
