/*
 * Reports a picker's value through onChange only once it has settled: on every return to the idle
 * scroll state and on value changes made while idle, so a fling gives one call at its end instead
 * of one per step.
 */
package com.taldavo.lwRvCam.utils;

import android.widget.NumberPicker;

public abstract class NumberPickerListener implements NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener {
    /**
     * Only updated through onScrollStateChange, so if this object is not also registered as the
     * scroll listener it stays idle and every value change calls onChange.
     */
    public int scrollState = NumberPicker.OnScrollListener.SCROLL_STATE_IDLE;

    public abstract void onChange(NumberPicker numberPicker);

    @Override
    public void onScrollStateChange(NumberPicker numberPicker, int scrollState) {
        this.scrollState = scrollState;
        // Fires even when the scroll ended on the old value.
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            onChange(numberPicker);
        }
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
        if (scrollState == NumberPicker.OnScrollListener.SCROLL_STATE_IDLE) {
            onChange(numberPicker);
        }
    }
}
