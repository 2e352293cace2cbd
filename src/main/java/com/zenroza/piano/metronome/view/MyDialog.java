/*
 * A dialog that can't be cancelled, with two tabs: one to edit a text and confirm it, and one with
 * a four-column grid of choices. onCreate builds the views and the adapter, fills them from shared
 * preferences and then wires the clicks. This order is needed because the handlers use the adapter
 * created in initView. Each show reloads the stored text and the selected choice and displays the
 * gdnum passed in. Results go out only through OnClickBottomListener, as the confirmed text or the
 * tapped position, and then the dialog closes.
 */
package com.zenroza.piano.metronome.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zenroza.piano.metronome.adapter.ChoiceAdapter;
import com.wooden.fish.addone.R;

public class MyDialog extends Dialog {


    private EditText editText;
    /**
     * Text shown in messageTv; it is set once, in the constructor.
     */
    private String gdnum = "";
    ChoiceAdapter madapter;
    /**
     * Fallback text used when the preferences hold no "gd" entry; after refreshView it holds the
     * stored text.
     */
    private String gdtitle = "心灵净化+1";
    private TextView title;
    private TextView title2;
    private ConstraintLayout seting;
    private RecyclerView recyclerView;


    /**
     * 确定键监听器
     */
    public OnClickBottomListener onClickBottomListener;

    private TextView messageTv;
    private ImageView positiveBn;
    private ImageView negtiveBn;


    /**
     * @param context  上下文
     * @param listener 确定键监听器
     */
    public MyDialog(Context context, String gdnum, OnClickBottomListener listener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = listener;
        this.gdnum = gdnum;
    }

    /**
     * 修改
     */
    private void submit(View v) {
        // An empty field shows a toast and leaves the dialog open; otherwise the text goes to the
        // listener before the dialog is dismissed.
        if (TextUtils.isEmpty(editText.getText())) {
            Toast.makeText(getContext(), "功德文字不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        onClickBottomListener.onPositiveClick(editText.getText().toString());
        dismiss();
    }

    private void onNegativeClick(View v) {
        dismiss();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(v -> submit(v));
        negtiveBn.setOnClickListener(v -> onNegativeClick(v));
        // title selects the edit panel and title2 selects the choice grid. Each one highlights
        // itself, clears the other's background and swaps which panel is visible.
        title.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                title.setBackgroundResource(R.mipmap.dia_sel);
                title.setTextColor(Color.parseColor("#ffffff"));
                title2.setBackground(null);
                title2.setTextColor(Color.parseColor("#FF1D62B2"));

                seting.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            }
        });

        title2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                title2.setBackgroundResource(R.mipmap.dia_sel);
                title2.setTextColor(Color.parseColor("#ffffff"));
                title.setBackground(null);
                title.setTextColor(Color.parseColor("#FF1D62B2"));
                recyclerView.setVisibility(View.VISIBLE);
                seting.setVisibility(View.GONE);
            }
        });
        madapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The listener receives the position before the adapter marks it and the dialog
                // closes.
                onClickBottomListener.rcClick(position);
                madapter.setSelectedPosition(position);
                dismiss();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        negtiveBn = (ImageView) findViewById(R.id.negtive);
        title = (TextView) findViewById(R.id.title);
        title2 = (TextView) findViewById(R.id.title2);

        positiveBn = (ImageView) findViewById(R.id.positive);
        messageTv = (TextView) findViewById(R.id.tv2);

        editText = (EditText) findViewById(R.id.edt1);

        seting = (ConstraintLayout) findViewById(R.id.seting);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        madapter = new ChoiceAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 4));
        recyclerView.setAdapter(madapter);

    }

    /**
     * 刷新界面
     */
    private void refreshView() {
        SharedPreferences spf = getContext().getSharedPreferences("Luckygd", Context.MODE_PRIVATE);
        // Reads "gd" for the text and "my" for the selected grid position, which defaults to 0.
        // The dialog only reads these keys and never writes them.
        gdtitle = spf.getString("gd", gdtitle).toString();
        int my = spf.getInt("my", 0);
        editText.setText(gdtitle);
        messageTv.setText(gdnum);
        madapter.setSelectedPosition(my);

    }

    /**
     * 显示
     */
    public static void showPrivacy(Context context, String gdnum, OnClickBottomListener listener) {
        MyDialog privacyDialog = new MyDialog(context, gdnum, listener);
        privacyDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my);
        // Touches outside and the back key do not close it, so only the two buttons or a grid tap
        // dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
        refreshView();
        initEvent();
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on the first call, so the views exist at this point.
        // refreshView therefore runs twice on the first show and reloads the preferences on every
        // later show.
        refreshView();
    }

    /**
     * Both methods are called without a null check, so a listener must be passed in.
     */
    public interface OnClickBottomListener {
        /**
         * 确定键接口
         */
        void onPositiveClick(String str);

        void rcClick(int my);
    }

}
