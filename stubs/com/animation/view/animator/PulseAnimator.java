package com.animation.view.animator;

// Stand-in for the view animator library: a chain of steps played one after another, each step a
// set of view groups animated together on android.animation.

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.util.Property;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PulseAnimator {

    public interface StartListener {
        void onStart();
    }

    public interface StopListener {
        void onStop();
    }

    private static class Group {
        final View[] views;
        final List<PropertyValuesHolder> holders = new ArrayList<>();
        long duration = -1;
        int repeatCount;
        int repeatMode = ObjectAnimator.RESTART;

        Group(View[] views) {
            this.views = views;
        }
    }

    private final List<List<Group>> steps = new ArrayList<>();
    private Group group;
    private StartListener startListener;
    private StopListener stopListener;
    private AnimatorSet animatorSet;

    public static PulseAnimator animate(View... views) {
        return new PulseAnimator().thenAnimate(views);
    }

    public PulseAnimator thenAnimate(View... views) {
        steps.add(new ArrayList<>());
        return andAnimate(views);
    }

    public PulseAnimator andAnimate(View... views) {
        group = new Group(views);
        steps.get(steps.size() - 1).add(group);
        return this;
    }

    public PulseAnimator scale(float... values) {
        return property(View.SCALE_X, values).property(View.SCALE_Y, values);
    }

    public PulseAnimator alpha(float... values) {
        return property(View.ALPHA, values);
    }

    public PulseAnimator rotation(float... values) {
        return property(View.ROTATION, values);
    }

    public PulseAnimator fadeIn() {
        return alpha(0, 1);
    }

    private PulseAnimator property(Property<View, Float> property, float... values) {
        group.holders.add(PropertyValuesHolder.ofFloat(property, values));
        return this;
    }

    public PulseAnimator duration(long duration) {
        group.duration = duration;
        return this;
    }

    public PulseAnimator repeatCount(int repeatCount) {
        group.repeatCount = repeatCount;
        return this;
    }

    public PulseAnimator repeatMode(int repeatMode) {
        group.repeatMode = repeatMode;
        return this;
    }

    public PulseAnimator onStart(StartListener listener) {
        startListener = listener;
        return this;
    }

    public PulseAnimator onStop(StopListener listener) {
        stopListener = listener;
        return this;
    }

    public PulseAnimator start() {
        List<Animator> sequence = new ArrayList<>();
        for (List<Group> step : steps) {
            List<Animator> together = new ArrayList<>();
            for (Group g : step) {
                for (View view : g.views) {
                    PropertyValuesHolder[] holders = new PropertyValuesHolder[g.holders.size()];
                    for (int i = 0; i < holders.length; i++) {
                        holders[i] = g.holders.get(i).clone();
                    }
                    ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, holders);
                    if (g.duration >= 0) {
                        animator.setDuration(g.duration);
                    }
                    animator.setRepeatCount(g.repeatCount);
                    animator.setRepeatMode(g.repeatMode);
                    together.add(animator);
                }
            }
            AnimatorSet stepSet = new AnimatorSet();
            stepSet.playTogether(together);
            sequence.add(stepSet);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(sequence);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (startListener != null) {
                    startListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) {
                    stopListener.onStop();
                }
            }
        });
        animatorSet.start();
        return this;
    }

    public void cancel() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }
}
