/*
 * Listens to a splash screen exit animation and removes the SplashScreenView once that animation
 * finishes.
 */
package com.galtarix.permissionmanager.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.window.SplashScreenView;

class SplashAnimatorListener extends  AnimatorListenerAdapter {

        final SplashActivity activity;
        final SplashScreenView splashView;

        SplashAnimatorListener(SplashActivity activity, SplashScreenView splashScreenView) {
            this.activity = activity;
            this.splashView = splashScreenView;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Removing the view at the end, rather than at the start, keeps the splash visible for
            // the whole exit animation.
            splashView.remove();
        }
    }
