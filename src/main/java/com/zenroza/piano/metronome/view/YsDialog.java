/*
 * A settings dialog that collects mode choices and hands them back through
 * OnClickBottomListener.onPositiveClick. Two title tabs toggle isAuto and whether the settings
 * area is visible. Three mode labels set type to 0, 1 or 2 and show either the time label or the
 * count input. The seek bar sets interval in half-second steps, and a four-column grid picks an
 * index. Each show() reloads the saved grid index and the current time text, and confirm sends
 * every value at once, including those whose views are hidden.
 */
package com.zenroza.piano.metronome.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenroza.piano.metronome.adapter.BeatAdapter;
import com.zenroza.piano.metronome.util.TimeUtils;
import com.wooden.fish.addone.R;

public class YsDialog extends Dialog {
    BeatAdapter madapter;
    /**
     * These defaults (manual tab, mode 0, 0.5 s interval, grid index 0) are sent as they are if
     * the user confirms without touching the controls.
     */
    private boolean isAuto=false;
    private double interval = 0.5;
    private int type=0;
    private String time="";
    private int mynum=0;
    private String gdtitle = "0";
    private RecyclerView recyclerView;
    private TextView text1;
    private TextView mode1Text;
    private TextView mode2Text;
    private SeekBar sekbar;
    private TextView tapIntervalText;
    private ImageView line1;
    private ConstraintLayout seting;
    private EditText intervalInput;
    private TextView mode3Text;
    private ImageView negtiveBn;
    private TextView title;
    private TextView title2;
    private ImageView positiveBn;
    private TextView messageTv;
    public OnClickBottomListener onClickBottomListener;

    public YsDialog(Context context, OnClickBottomListener onClickBottomListener) {
        super(context, R.style.CustomDialog);
        this.onClickBottomListener = onClickBottomListener;
    }

    /**
     * An empty or blank count becomes "10" before parsing. Parsing uses the untrimmed text, so
     * anything else that is not a plain integer makes Integer.parseInt throw. The time string is
     * read from text1 even when mode 0 has hidden it.
     */
    private void onConfirmClick(View view) {
        if(TextUtils.isEmpty(intervalInput.getText().toString().trim())){
            intervalInput.setText("10");
        }
        onClickBottomListener.onPositiveClick(isAuto,type,text1.getText().toString(), Integer.parseInt(intervalInput.getText().toString()), interval,mynum);
        dismiss();
    }

    /**
     * Closes without calling the listener, so the caller gets no callback on cancel.
     */
    private void onCancelClick(View view) {
        dismiss();
    }
    /**
     * Mode 0 hides the time label, the count input and the divider with GONE, so they take up no
     * space.
     */
    private void selectMode1(View view) {
        mode1Text.setBackgroundResource(R.mipmap.dia_sel);
        mode1Text.setTextColor(Color.parseColor("#ffffff"));
        mode2Text.setBackground(null);
        mode2Text.setTextColor(Color.parseColor("#FF1D62B2"));
        mode3Text.setBackground(null);
        mode3Text.setTextColor(Color.parseColor("#FF1D62B2"));
        text1.setVisibility(View.GONE);
        intervalInput.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        intervalInput.setVisibility(View.GONE);
        type=0;
    }
    /**
     * Mode 1 shows the time label. The count input is made INVISIBLE, which keeps its space so the
     * layout does not shift.
     */
    private void selectMode2(View view) {
        mode2Text.setBackgroundResource(R.mipmap.dia_sel);
        mode2Text.setTextColor(Color.parseColor("#ffffff"));
        mode1Text.setBackground(null);
        mode1Text.setTextColor(Color.parseColor("#FF1D62B2"));
        mode3Text.setBackground(null);
        mode3Text.setTextColor(Color.parseColor("#FF1D62B2"));
        line1.setVisibility(View.VISIBLE);
        text1.setVisibility(View.VISIBLE);
        intervalInput.setVisibility(View.INVISIBLE);
        type=1;
    }
    /**
     * Mode 2 is the reverse: the count input is visible and the time label is INVISIBLE.
     */
    private void selectMode3(View view) {
        mode3Text.setBackgroundResource(R.mipmap.dia_sel);
        mode3Text.setTextColor(Color.parseColor("#ffffff"));
        mode2Text.setBackground(null);
        mode2Text.setTextColor(Color.parseColor("#FF1D62B2"));
        mode1Text.setBackground(null);
        mode1Text.setTextColor(Color.parseColor("#FF1D62B2"));
        line1.setVisibility(View.VISIBLE);
        intervalInput.setVisibility(View.VISIBLE);
        text1.setVisibility(View.INVISIBLE);
        type=2;
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> onConfirmClick(view));
        negtiveBn.setOnClickListener(view -> onCancelClick(view));
        // The manual tab hides the settings area and clears isAuto. type, interval and the grid
        // choice are kept and are still sent on confirm.
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setBackgroundResource(R.mipmap.dia_sel);
                title.setTextColor(Color.parseColor("#ffffff"));
                title2.setBackground(null);
                title2.setTextColor(Color.parseColor("#FF1D62B2"));
                seting.setVisibility(View.GONE);
                isAuto = false;
            }
        });
        // The auto tab shows the settings area and sets isAuto.
        title2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title2.setBackgroundResource(R.mipmap.dia_sel);
                title2.setTextColor(Color.parseColor("#ffffff"));
                title.setBackground(null);
                title.setTextColor(Color.parseColor("#FF1D62B2"));
                seting.setVisibility(View.VISIBLE);
                isAuto = true;
            }
        });
        mode1Text.setOnClickListener(view -> selectMode1(view));
        mode2Text.setOnClickListener(view -> selectMode2(view));
        mode3Text.setOnClickListener(view -> selectMode3(view));
        sekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Half-second steps starting at 0.5: progress 0 gives 0.5 s, and progress 3 gives
                // 0.5 + 1.5 = 2.0 s, shown as "2.0" in the label.
                interval = 0.5 + (double)progress * 0.5;
                tapIntervalText.setText( "敲击间隔（" + interval + "）s");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each grid tap updates both the highlighted item and mynum.
        madapter.setOnItemClickListener((adapter, view, position) -> onItemSelected(adapter, view, position));
        // Tapping the time label hands off to the caller through rcClick, and the caller can push
        // a new value back with settime.
        text1.setOnClickListener(view -> onRcClick(view));
    }

    private void initView() {
        negtiveBn = (ImageView) findViewById(R.id.negtive);
        mode1Text = (TextView) findViewById(R.id.ms1);
        mode2Text = (TextView) findViewById(R.id.ms2);
        mode3Text = (TextView) findViewById(R.id.ms3);
        title = (TextView) findViewById(R.id.title1);
        title2 = (TextView) findViewById(R.id.title2);
        positiveBn = (ImageView) findViewById(R.id.positive);
        messageTv = (TextView) findViewById(R.id.tv2);
        intervalInput = (EditText) findViewById(R.id.edt1);
        seting = (ConstraintLayout) findViewById(R.id.seting);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        sekbar = (SeekBar) findViewById(R.id.sb_position);
        text1 = (TextView) findViewById(R.id.text1);
        tapIntervalText = (TextView) findViewById(R.id.djqg);
        line1 = (ImageView) findViewById(R.id.line1);
        // The adapter must exist before initEvent attaches its item listener, and refreshView sets
        // its selection.
        madapter = new BeatAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),4));
        recyclerView.setAdapter(madapter);

    }
    /**
     * position is used directly as the index that confirm sends. Nothing here writes it to
     * preferences.
     */
    private void onItemSelected(BaseQuickAdapter adapter, View view, int position) {
        madapter.setSelectedPosition(position);
        mynum = position;
    }
    private void onRcClick(View view) {
        onClickBottomListener.rcClick();
    }
    private void refreshView() {
        // The saved "my" index from "Luckygd" preselects the grid item, and confirming without a
        // tap passes it on.
        int my = getContext().getSharedPreferences("Luckygd", Context.MODE_PRIVATE).getInt("my", 0);
        madapter.setSelectedPosition(my);
        mynum = my;
        // This overwrites any text set through settime before this show.
        text1.setText(TimeUtils.format());
    }


    /**
     * Always creates and shows a new dialog. Unlike PrivacyDialog.showPrivacy, there is no stored
     * flag and no return value.
     */
    public static void showPrivacy(Context context, OnClickBottomListener onClickBottomListener) {
        YsDialog modifyNoDialog = new YsDialog(context, onClickBottomListener);
        modifyNoDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ms);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The order matters: refreshView and initEvent use madapter and the views that initView
        // assigns.
        initView();
        refreshView();
        initEvent();
    }

    /**
     * text1 is assigned only in onCreate, so this works only after the dialog has been shown. A
     * later show() replaces the text again through refreshView.
     */
    public void settime(String s){
        text1.setText(s);
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, so refreshView runs twice on that show. Later
        // shows run it once and reload the saved index.
        super.show();
        refreshView();
    }

    public interface OnClickBottomListener {
        /**
         * isAuto comes from the tabs, type (0–2) from the mode labels, time from text1, loopCount
         * from the input, intervalSeconds from the seek bar, and myIndex from the grid.
         */
        void onPositiveClick(boolean isAuto,int type,String time,int loopCount,double intervalSeconds,int myIndex);

        void rcClick();
    }
}
