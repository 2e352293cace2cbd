/*
 * Shows a consent dialog that cannot be cancelled and records agreement in the "LuckyPrivacy"
 * preferences. showPrivacy reads the "first" flag and builds and shows the dialog only while that
 * flag is still true. onCreate then binds the views, fills in the welcome text and the tappable
 * link line, and wires up both buttons. Agreeing clears the flag before notifying the caller, so
 * later showPrivacy calls return false. Refusing only notifies and dismisses, leaving the flag
 * set. The two link spans both open PrivacyActivity, each passing a different int argument.
 */
package com.zenroza.piano.metronome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zenroza.piano.metronome.activity.PrivacyActivity;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.wooden.fish.addone.R;

public class PrivacyDialog extends Dialog {

    private TextView messageTv;
    private TextView messageTv1;
    private QMUIAlphaImageButton negtiveBn;
    private QMUIAlphaImageButton positiveBn;
    /**
     * Both button handlers call this listener without a null check, so the constructor must
     * receive a non-null listener.
     */
    public OnClickBottomListener onClickBottomListener;

    public PrivacyDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * Stores "first"=false with apply() before the callback runs. apply() updates the in-memory
     * preferences at once, so a showPrivacy call made inside onPositiveClick already sees false.
     */
    private void onAgreeClick(View view) {
        getContext().getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).edit().putBoolean("first", false).apply();
        onClickBottomListener.onPositiveClick();
        dismiss();
    }

    /**
     * Leaves the stored flag untouched, so the next showPrivacy call shows the dialog again.
     */
    private void onRefuseClick(View view) {
        onClickBottomListener.onNegtiveClick();
        dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> onAgreeClick(view));
        negtiveBn.setOnClickListener(view -> onRefuseClick(view));
    }

    private void initView() {
        negtiveBn = (QMUIAlphaImageButton) findViewById(R.id.negtive);
        positiveBn = (QMUIAlphaImageButton) findViewById(R.id.positive);
        // The ids are crossed over: messageTv1 holds R.id.message and gets the welcome text, and
        // messageTv holds R.id.message1 and gets the link line.
        messageTv1 = (TextView) findViewById(R.id.message);
        messageTv = (TextView) findViewById(R.id.message1);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        messageTv1.setText("欢迎来到" + getContext().getString(R.string.app_name) + "\n" +
                " 点击“同意”按钮代 表你已同意前述协议和下述约定并接 受手机助手的基本功能服务；其他增 值功能服务，我们将单独弹窗提示您， 并仅在获得您的授权同意后才向您提 供服务并收集相关必要信息。 敏感权限均不会默认开启，只有经过 您的明示授权，我们才会在实现功能 或服务时调用，不会在功能或服务不 需要时通过您授权的权限收集您的信 息。我们会严格遵循隐私政策收集、 使用您的信息，不会因您同意了隐私 政策而进行强制捆绑式信息收集。");
        // In this 17-character string the brackets sit at indices 4, 9, 11 and 16. So the ranges
        // [5, 9) and [12, 16) used below cover exactly the four characters inside each bracket
        // pair.
        spannableStringBuilder.append("点击阅读《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The first bracketed title opens PrivacyActivity with 1, and the second one
                // (below) opens it with 0.
                PrivacyActivity.start(getContext(), 1);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableStringBuilder);

        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        // A span object can be attached only once to a Spannable; setting it again just moves it.
        // So the first range gets its own new ForegroundColorSpan instead of reusing
        // foregroundSpan.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 5, 9, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundSpan, 12, 16, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the text is
        // only colored. The following setText shows the builder with the color spans included.
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);

    }

    /**
     * Builds the link line from a new builder on every call, so repeated show() calls never stack
     * spans on an old one. It needs messageTv, which only initView assigns.
     */
    private void refreshView() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("点击阅读《用户协议》和《隐私政策》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 1);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PrivacyActivity.start(getContext(), 0);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, 5, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(clickableSpan2, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setText(spannableStringBuilder);

        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")), 5, 9, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundSpan, 12, 16, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageTv.setMovementMethod(LinkMovementMethod.getInstance());
        messageTv.setText(spannableStringBuilder);

    }
    /**
     * Returns true exactly when the dialog was shown, meaning no agreement has been stored yet.
     * The default of true means a fresh install shows it.
     */
    public static boolean showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        boolean first = context.getSharedPreferences("LuckyPrivacy", Context.MODE_PRIVATE).getBoolean("first", true);
        if (first) {
            new PrivacyDialog(context, onClickBottomListener).show();
        }
        return first;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // With both cancel paths disabled, the back key and taps outside do nothing, so only the
        // two buttons close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        refreshView();
        initEvent();
    }


    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so the views exist before refreshView. As
        // a result, the link line is built twice on that first show.
        super.show();
        refreshView();
    }

    /**
     * Both callbacks fire before dismiss() is called.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }
}
