/*
 * Assigns PrivacyActivity's webView and topBar by looking up their ids under the given root view.
 * findRequiredViewAsType checks that each view exists and has the expected type.
 */
package com.zenroza.piano.metronome.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wooden.fish.addone.R;

public class PrivacyActivity_ViewBinding implements Unbinder {
    public PrivacyActivity_ViewBinding(PrivacyActivity privacyActivity, View view) {
        privacyActivity.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
        privacyActivity.topBar = Utils.findRequiredViewAsType(view, R.id.topBar, "field 'topBar'", QMUITopBarLayout.class);
    }

    /**
     * Does nothing, so both fields keep their views.
     */
    @Override
    public void unbind() {
    }
}
