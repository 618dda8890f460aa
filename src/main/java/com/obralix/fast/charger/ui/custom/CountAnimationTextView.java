/*
 * TextView that animates its text through the integers between two values using a ValueAnimator.
 * Duration and interpolator are set beforehand with chainable setters.
 */
package com.obralix.fast.charger.ui.custom;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that counts its number from one value to another.
 */
public class CountAnimationTextView extends AppCompatTextView {
    /**
     * Milliseconds. Read only when countFromTo builds the next animator, so changing it does not
     * affect a count that is already running.
     */
    private long duration = 1000;
    /**
     * Null until set; ValueAnimator treats a null interpolator as linear.
     */
    private TimeInterpolator interpolator;
    private ValueAnimator animator;

    public CountAnimationTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountAnimationTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public CountAnimationTextView setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * A new count replaces one still running, so two counts never write the text in turn.
     */
    public void countFromTo(int from, int to) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        // Each frame writes the current Integer as text. For example, counting from 0 to 100 over
        // the default second ends with the text showing 100.
        animator.addUpdateListener(animation -> setText(String.valueOf(animation.getAnimatedValue())));
        animator.start();
    }
}
