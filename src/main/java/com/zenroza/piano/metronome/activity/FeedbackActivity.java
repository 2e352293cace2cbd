/*
 * Shows a top bar with a back button and a text box; submit either toasts a prompt and stays, or
 * toasts thanks and closes the screen.
 */
package com.zenroza.piano.metronome.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zenroza.piano.metronome.base.BaseActivity;
import com.wooden.fish.addone.R;

/**
 * Takes a feedback text; an empty one is refused.
 */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTitle("意见反馈");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish());
        EditText editText = findViewById(R.id.edt_feedback);
        // The lambda reads editText at click time, so it sees whatever the user typed last.
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Trimmed first, so text made only of spaces is refused just like empty text.
            if (TextUtils.isEmpty(editText.getText().toString().trim())) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
