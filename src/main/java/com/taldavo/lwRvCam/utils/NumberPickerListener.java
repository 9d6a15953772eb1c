package com.taldavo.lwRvCam.utils;

import android.widget.NumberPicker;

public abstract class NumberPickerListener implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
    /**
     * 0 is SCROLL_STATE_IDLE, so the state starts as idle.
     */
    public int scrollState = 0;

    public abstract void onChange(NumberPicker numberPicker);

    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int i) {
        this.scrollState = i;
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            onChange(numberPicker);
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int i, int i1) {
        // onChange fires on value changes only while idle, as with taps. During a fling it fires
        // once, when scrolling stops.
        if (scrollState == 0) {
            onChange(numberPicker);
        }
    }
}
