// Stand-in for the AndroidPicker WheelView (served only outside Maven Central): a NumberPicker over a
// list of items; a selection by the user reaches onWheelSelected.
package com.github.gzuliyujiang.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {
    private List<?> data = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWrapSelectorWheel(false);
    }

    public void setData(List<?> data) {
        this.data = new ArrayList<>(data);
        String[] labels = new String[data.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(data.get(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(0, labels.length - 1));
        setDisplayedValues(labels.length == 0 ? null : labels);
    }

    public void setDefaultValue(Object value) {
        int position = data.indexOf(value);
        if (position >= 0) {
            setValue(position);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getCurrentItem() {
        return data.isEmpty() ? null : (T) data.get(getValue());
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onWheelSelected(this, newVal));
    }
}
