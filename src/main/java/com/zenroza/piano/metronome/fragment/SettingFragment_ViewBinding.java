/*
 * Connects SettingFragment to the views in a root layout. The constructor looks up three fields by
 * id, and ButterKnife's Utils throws if a view is missing or has the wrong type. It then routes
 * four clickable views to viewClick through debouncing listeners, which ignore a click that
 * follows another too quickly. unbind undoes this, and after it the object holds no references and
 * can't be used again.
 */
package com.zenroza.piano.metronome.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.wooden.fish.addone.R;

public class SettingFragment_ViewBinding implements Unbinder {
    private SettingFragment target;
    private View source;

    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;
        this.source = source;

        // The fields are assigned before the listeners, because the toggle's listener below is set
        // through target.qib_user_notice.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'topBar'", QMUITopBarLayout.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.bannerView, "field 'bannerView'", FrameLayout.class);
        target.qib_user_notice = Utils.findRequiredViewAsType(source, R.id.qib_user_notice, "field 'qib_user_notice'", ImageView.class);

        Utils.findRequiredView(source, R.id.feedback, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.policy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        Utils.findRequiredView(source, R.id.layoutPrivacy, "method 'viewClick'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
        // The toggle is reached through the field bound above instead of being looked up again,
        // unlike the other three views.
        target.qib_user_notice.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.viewClick(v);
            }
        });
    }

    /**
     * Clears the bound fields and click listeners so the fragment no longer holds the old views.
     */
    @Override
    public void unbind() {
        // Views are found again through source, so this must run only once: a second call finds
        // source null.
        for (int id : new int[]{R.id.feedback, R.id.policy, R.id.layoutPrivacy, R.id.qib_user_notice}) {
            source.findViewById(id).setOnClickListener(null);
        }
        target.topBar = null;
        target.bannerView = null;
        target.qib_user_notice = null;
        target = null;
        source = null;
    }
}
