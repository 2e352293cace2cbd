// Stand-in for the AndroidPicker date-time listener (served only outside Maven Central).
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatimePickedListener {
    void onDatimePicked(int year, int month, int day, int hour, int minute, int second);
}
