package com.cncoderx.wheelview;

// Stand-in for the 3D wheel view library: a NumberPicker showing the given entries.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.Collection;

public class Wheel3DView extends NumberPicker {

    public Wheel3DView(Context context) {
        super(context);
    }

    public Wheel3DView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEntries(Collection<? extends CharSequence> entries) {
        String[] values = new String[entries.size()];
        int i = 0;
        for (CharSequence entry : entries) {
            values[i++] = entry.toString();
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }

    public void setCurrentIndex(int index) {
        setValue(index);
    }

    public CharSequence getCurrentItem() {
        return getDisplayedValues()[getValue()];
    }
}
