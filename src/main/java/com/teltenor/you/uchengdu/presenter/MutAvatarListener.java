package com.teltenor.you.uchengdu.presenter;

/**
 * Declares two callbacks, one for when an animation starts and one for when it ends.
 */
public interface MutAvatarListener {

    void onAnimationStart();

    void onAnimationEnd();
}
