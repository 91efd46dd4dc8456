package com.brineria.punchmemo.reminder;

import android.graphics.drawable.AnimationDrawable;

/**
 * Starts the alert image's frame animation once the view is attached.
 */
final class AnimationStarter implements Runnable {

    private AlarmAlertFullScreen screen;

    AnimationStarter(AlarmAlertFullScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        ((AnimationDrawable) screen.alertAnim.getDrawable()).start();
    }
}
