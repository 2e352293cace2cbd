// Stand-in for the AndroidPicker date-time wheels (served only outside Maven Central): six WheelViews,
// year to second, within a range; the day wheel follows the chosen month.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity;
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatimeWheelLayout extends LinearLayout {
    private final WheelView[] wheels = new WheelView[6];

    public DatimeWheelLayout(Context context) {
        super(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new WheelView(context);
            addView(wheels[i]);
        }
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onWheelScrolled(WheelView view, int offset) {
            }

            @Override
            public void onWheelSelected(WheelView view, int position) {
                updateDays(getSelected(2));
            }

            @Override
            public void onWheelScrollStateChanged(WheelView view, int state) {
            }

            @Override
            public void onWheelLoopFinished(WheelView view) {
            }
        };
        wheels[0].setOnWheelChangedListener(dayUpdater);
        wheels[1].setOnWheelChangedListener(dayUpdater);
        setRange(DatimeEntity.now(), DatimeEntity.yearOnFuture(10));
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(i);
        }
        return items;
    }

    private void updateDays(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getSelected(0), getSelected(1) - 1, 1);
        int last = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        wheels[2].setData(range(1, last));
        wheels[2].setDefaultValue(Math.min(day, last));
    }

    public void setDateMode(int dateMode) {
    }

    public void setTimeMode(int timeMode) {
    }

    public void setRange(DatimeEntity start, DatimeEntity end) {
        wheels[0].setData(range(start.getYear(), end.getYear()));
        wheels[1].setData(range(1, 12));
        wheels[3].setData(range(0, 23));
        wheels[4].setData(range(0, 59));
        wheels[5].setData(range(0, 59));
        wheels[0].setDefaultValue(start.getYear());
        wheels[1].setDefaultValue(start.getMonth());
        updateDays(start.getDay());
        wheels[3].setDefaultValue(start.getHour());
        wheels[4].setDefaultValue(start.getMinute());
        wheels[5].setDefaultValue(start.getSecond());
    }

    public void setDateLabel(String year, String month, String day) {
    }

    public void setTimeLabel(String hour, String minute, String second) {
    }

    /**
     * index 0 to 5: year, month, day, hour, minute, second.
     */
    public int getSelected(int index) {
        Integer value = wheels[index].getCurrentItem();
        return value == null ? 0 : value;
    }
}
