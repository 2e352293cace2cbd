// Stand-in for the AndroidPicker date-time dialog (served only outside Maven Central): the wheels and
// an OK button that hands the chosen date and time to the listener.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.contract.OnDatimePickedListener;
import com.github.gzuliyujiang.wheelpicker.widget.DatimeWheelLayout;

public class DatimePicker extends Dialog {
    private final DatimeWheelLayout wheelLayout;
    private final Button okView;
    private OnDatimePickedListener listener;

    public DatimePicker(Activity activity) {
        super(activity);
        wheelLayout = new DatimeWheelLayout(activity);
        okView = new Button(activity);
        okView.setText("确定");
        okView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onDatimePicked(wheelLayout.getSelected(0), wheelLayout.getSelected(1), wheelLayout.getSelected(2),
                        wheelLayout.getSelected(3), wheelLayout.getSelected(4), wheelLayout.getSelected(5));
            }
        });
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(wheelLayout);
        root.addView(okView);
        setContentView(root);
    }

    public DatimeWheelLayout getWheelLayout() {
        return wheelLayout;
    }

    public Button getOkView() {
        return okView;
    }

    public void setOnDatimePickedListener(OnDatimePickedListener listener) {
        this.listener = listener;
    }
}
