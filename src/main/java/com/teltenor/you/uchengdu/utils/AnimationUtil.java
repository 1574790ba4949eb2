/*
 * Runs short view animations. Two of them slide a view vertically by a dp amount over 500 ms, and
 * one scales a view to twice its size about its centre, then lets it return to normal.
 */
package com.teltenor.you.uchengdu.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class AnimationUtil {

    public static void shanghua(View myView, Context context, int h) {
        // translationY is animated to a fixed target of minus h dp in pixels, which moves the view
        // up. It is not added to the current offset, so a second call with the same h leaves the
        // view where the first one put it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(myView, "translationY", -DisplayUtils.dp2px(context, h));
        animator.setDuration(500);
        animator.start();
    }

    public static void xiahua(View myView, Context context, int h) {
        // Same as shanghua, but the target is positive, so the view moves down.
        ObjectAnimator animator = ObjectAnimator.ofFloat(myView, "translationY", DisplayUtils.dp2px(context, h));
        animator.setDuration(500);
        animator.start();
    }

    public static ScaleAnimation startScaleAnimation(View view) {

        // The pivot is the view's centre in its own coordinates, so a 100x40 view grows to 200x80
        // around (50, 20).
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2f,
                1.0f, 2f,
                ScaleAnimation.ABSOLUTE, view.getWidth() / 2f,
                ScaleAnimation.ABSOLUTE, view.getHeight() / 2f);

        scaleAnimation.setDuration(500);
        // With fill-after off, the view returns to its normal size once the animation ends.
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setFillBefore(true);
        // REVERSE applies only once a repeat count is set; callers can set one on the returned
        // object, and each repeat then clears the animation in the listener.
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                view.clearAnimation();
            }
        });
        return scaleAnimation;
    }
}
