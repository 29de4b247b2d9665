/*
 * Carries a bubble view, its start position, label and time. When the animator finishes, it hands
 * them unchanged to First.placeBubble. Start, repeat and cancel callbacks do nothing.
 */
package ru.teldezo.bubbles;

import android.animation.Animator;
import android.widget.ImageView;

class AnimationEndListener implements Animator.AnimatorListener{

    private final String label;
    private final ImageView view;
    private final Integer delay;
    private final Integer startX;
    private final Integer startY;

    final First activity;


    AnimationEndListener(First first, ImageView tmpView, Integer horPos, Integer verPos, String text, Integer animTime) {
        activity = first;
        view = tmpView;
        startX = horPos;
        startY = verPos;
        label = text;
        delay = animTime;
    }

    @Override
    public void onAnimationStart(Animator arg0) { }

    @Override
    public void onAnimationRepeat(Animator arg0) { }

    @Override
    public void onAnimationEnd(Animator arg0) {
        // In the Android animator API a cancelled animator still reports onAnimationEnd, so
        // placeBubble runs after a cancel too.
        activity.placeBubble(view, startX, startY, label, delay);
    }

    @Override
    public void onAnimationCancel(Animator arg0) { }
}
