package cc.sylerel.framework.floatballplugin.impl;

import android.animation.Animator;

/**
 * Empty Animator.AnimatorListener, so that subclasses override only the callbacks they need.
 */
public class AnimationListenerImpl implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
