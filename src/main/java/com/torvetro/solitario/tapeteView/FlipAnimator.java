/*
 * Turns over the top card of a tableau column with a 400 ms squeeze-and-grow animation. flip lifts
 * the card into the hand and sets animating at priority 1, so priority-0 calls cannot clear it
 * mid-flip. A background thread then updates flipWidth, which getFlipWidth exposes. Finally it
 * puts the card back, reveals it and clears the flag at priority 1.
 */
package com.torvetro.solitario.tapeteView;

import app.solitaire.SoundEffects;

class FlipAnimator {

    private final TapeteView view;
    /**
     * Written by the animation thread and read through getFlipWidth; it starts at the full card
     * width.
     */
    private int flipWidth;

    FlipAnimator(TapeteView view) {
        this.view = view;
    }

    int getFlipWidth() {
        return flipWidth;
    }

    private void animateFlip(int columna_intercambiar, final Runnable contestacion) {
        SoundEffects.flipSound.play();
        double recorrido = 0;
        double duracion = 400;
        double incremento;
        long tiempo_anterior;
        long tiempo_actual;
        double porcentaje_avance;
        tiempo_anterior = System.currentTimeMillis();
        while (recorrido <= duracion && !view.isPaused()) {
            tiempo_actual = System.currentTimeMillis();
            incremento = tiempo_actual - tiempo_anterior;
            if (incremento >= 16) {
                tiempo_anterior = tiempo_actual;
                recorrido += incremento;
                porcentaje_avance = (recorrido / duracion);
                if (porcentaje_avance > 1) porcentaje_avance = 1;
                // The width falls from cardWidth to 0 over the first half and grows back over the
                // second; at cardWidth 100, 100 ms (progress 0.25) gives 50 and 300 ms (0.75) also
                // gives 50.
                if (porcentaje_avance <= 0.5)
                    flipWidth = view.layout.cardWidth + (int) (-view.layout.cardWidth * (porcentaje_avance * 2));
                else
                    flipWidth = (int) (view.layout.cardWidth * ((porcentaje_avance - 0.5) * 2));
                view.postInvalidate();
            }
        }
        // These steps run even after a pause, so the card is never left in the hand; only the
        // redraw and callback are skipped.
        view.layout.setFanFromColumn(false, columna_intercambiar);
        view.board.dropOnColumn(columna_intercambiar, false, false);
        view.board.revealColumnTop(columna_intercambiar, true);
        view.setAnimating(false, 1);
        if (!view.isPaused()) {
            view.postInvalidate();
            if (contestacion != null) contestacion.run();
        }
    }

    /**
     * Ignored while any card is in the hand, since the flipped card must be the only one held.
     */
    void flip(final int columna_intercambiar, final Runnable contestacion) {
        if (view.board.getHandSize() != 0) return;
        view.setAnimating(true, 1);
        view.board.pickUpColumnCard(columna_intercambiar, false);
        flipWidth = view.layout.cardWidth;
        view.layout.setFanFromColumn(true, columna_intercambiar);
        new Thread(() -> animateFlip(columna_intercambiar, contestacion)).start();
    }
}
