/*
 * Slides the card held in fanRects[0] to a target point on a background thread and then runs up to
 * two callbacks. slideTo reads the start point and works out the duration on the caller's thread,
 * then hands everything to animateSlide. animateSlide moves the rect frame by frame, runs
 * alLlegar, clears animating at priority 0, posts a redraw and runs contestacion.
 */
package com.torvetro.solitario.tapeteView;

import app.solitaire.SoundEffects;

class CardAnimator {

    private final TapeteView view;
    /**
     * Slides shorter than this many pixels play no deal sound.
     */
    private final int minSoundDistance;

    CardAnimator(TapeteView view, int distancia_minima_sonido) {
        this.view = view;
        this.minSoundDistance = distancia_minima_sonido;
    }

    private void animateSlide(double distancia, double duracion,
                              int x_from, int x_to, int y_from, int y_to,
                              Runnable alLlegar, Runnable contestacion) {
        double recorrido = 0;
        double incremento;
        long tiempo_anterior;
        long tiempo_actual;

        if (distancia >= minSoundDistance) SoundEffects.dealSound.play();
        tiempo_anterior = System.currentTimeMillis();
        while (recorrido <= duracion && !view.isPaused()) {
            tiempo_actual = System.currentTimeMillis();
            incremento = tiempo_actual - tiempo_anterior;
            // A frame step happens only after at least 16 ms, and recorrido grows by the real
            // elapsed time.
            if (incremento >= 16) {
                tiempo_anterior = tiempo_actual;
                recorrido += incremento;
                double porcentaje_avance = (recorrido / duracion);
                if (porcentaje_avance > 1) porcentaje_avance = 1;
                int x_actual = (int) (x_from + (x_to - x_from) * porcentaje_avance);
                int y_actual = (int) (y_from + (y_to - y_from) * porcentaje_avance);
                view.layout.fanRects[0].set(x_actual, y_actual, x_actual + view.layout.cardWidth, y_actual + view.layout.cardHeight);
                view.postInvalidate();
            }
        }
        // alLlegar runs before animating is cleared, contestacion after it and after the redraw is
        // posted.
        if (alLlegar != null) alLlegar.run();
        // Priority 0 cannot clear a flag set at a higher priority, such as the flip's 1.
        view.setAnimating(false, 0);
        view.postInvalidate();
        if (contestacion != null) contestacion.run();
    }

    /**
     * Does nothing while the hand is empty. The speed is cardWidth*0.02 pixels per millisecond, so
     * cardWidth 100 over 300 px gives 2 px/ms and a duration of 150 ms. The callbacks run on the
     * animation thread, not the UI thread.
     */
    void slideTo(int x_to, int y_to, final Runnable alLlegar, final Runnable contestacion) {
        if (view.board.getHandSize() == 0) return;
        view.setAnimating(true, 0);

        final int x_from = view.layout.fanRects[0].left;
        final int y_from = view.layout.fanRects[0].top;
        double distancia = Math.sqrt(Math.pow(x_to - x_from, 2) + Math.pow(y_to - y_from, 2));
        final double avance = view.layout.cardWidth * 0.02f;
        final double duracion = distancia / avance;

        Runnable r = () -> animateSlide(distancia, duracion, x_from, x_to, y_from, y_to, alLlegar, contestacion);
        new Thread(r).start();
    }
}
