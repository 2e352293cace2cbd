/*
 * Base for screens: onCreate sets the subclass layout, binds ButterKnife fields, then calls
 * initViews; one loading dialog at a time can be shown and hidden, and it is dismissed on destroy.
 */
package com.zenroza.piano.metronome.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;

/**
 * Sets the layout from getLayout, binds the views and then calls initViews.
 */
public abstract class BaseActivity extends AppCompatActivity {
    private QMUITipDialog loadingDialog;

    protected abstract int getLayout();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // Must follow setContentView, since binding looks views up in the inflated layout, and
        // precede initViews, which uses them.
        ButterKnife.bind(this);
        initViews();
    }

    protected void showLoading(String message) {
        // Dismissing the old dialog first keeps repeated calls from leaving one on screen with no
        // reference to it.
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    protected void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
