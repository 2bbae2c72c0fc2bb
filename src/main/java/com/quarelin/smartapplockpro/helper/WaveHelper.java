/*
 * Drives a WaveView by animating three of its float properties at once through a single
 * AnimatorSet. The constructor builds the set. start() turns the wave on and runs the set, and
 * cancel() ends it.
 */
package com.quarelin.smartapplockpro.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    private WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    private void initAnimation() {

        List<Animator> animators = new ArrayList<>();
        // Shifts the wave through one full cycle each second, forever. The linear interpolator
        // keeps the speed constant.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setDuration(1000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        animators.add(objectAnimator);

        // Raises the water level from empty to full once over 10 seconds, slowing as it nears the
        // top. It has no repeat count.
        objectAnimator = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, 1f);
        objectAnimator.setDuration(10000);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        animators.add(objectAnimator);

        // Swells the amplitude from 0.0001 to 0.05 and back, 5 seconds each way, forever.
        objectAnimator = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
        objectAnimator.setDuration(5000);
        objectAnimator.setInterpolator(new LinearInterpolator());
        animators.add(objectAnimator);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }


    public void cancel() {
        if (mAnimatorSet != null) {
            // end() stops the set and, unlike cancel(), moves the animators to their final values.
            mAnimatorSet.end();
        }
    }

    public void start() {
        // The wave is made visible before the animators begin.
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }
}
