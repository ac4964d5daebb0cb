/*
 * Deals a new game with an animation: deal resets the board and tableau layout on the caller's
 * thread, then a background thread moves one card at a time. Each dealFromStock call places the
 * next card on the board, and fanRects[0] is then slid from the stock rect to the tableau slot
 * that dealIndex and dealRound named before that call. A pause stops the dealing, and animating is
 * cleared at priority 0 in either case.
 */
package com.torvetro.solitario.tapeteView;

import app.solitaire.SoundEffects;

class DeckAnimator {

    private final TapeteView view;

    DeckAnimator(TapeteView view) {
        this.view = view;
    }

    private void animateDeal(double avance) {
        double recorrido;
        double duracion;
        double x_actual;
        double y_actual;
        long tiempo_anterior;
        long tiempo_actual;
        long incremento;
        double x_from;
        double y_from;
        double x_to;
        double y_to;
        double distancia;
        int x;
        int y;
        // The slot is read before the deal call, because dealFromStock advances the index and
        // round; after each card they are read again for the next one.
        int i = view.board.getDealIndex();
        int j = view.board.getDealRound();
        while (view.board.dealFromStock()) {
            SoundEffects.dealSound.play();
            x_from = view.layout.stockRect.left;
            y_from = view.layout.stockRect.top;
            x_to = view.layout.tableauRects[i][j].left;
            y_to = view.layout.tableauRects[i][j].top;
            x_actual = x_from;
            y_actual = y_from;
            distancia = Math.sqrt(Math.pow(x_to - x_from, 2) + Math.pow(y_to - y_from, 2));
            recorrido = 0;
            // The loop adds milliseconds, so at cardWidth 100 the speed avance is 6 px/ms, and a
            // 300 px path takes 50 ms.
            duracion = distancia / avance;
            tiempo_anterior = System.currentTimeMillis();
            while (recorrido <= duracion && !view.isPaused()) {
                tiempo_actual = System.currentTimeMillis();
                incremento = tiempo_actual - tiempo_anterior;
                if (incremento >= 16) {
                    tiempo_anterior = tiempo_actual;
                    recorrido += incremento;
                    double porcentaje_avance = recorrido / duracion;
                    if (porcentaje_avance > 1) porcentaje_avance = 1;
                    x_actual = x_from + (x_to - x_from) * porcentaje_avance;
                    y_actual = y_from + (y_to - y_from) * porcentaje_avance;
                    x = (int) x_actual;
                    y = (int) y_actual;
                    view.layout.fanRects[0].set(x, y, x + view.layout.cardWidth, y + view.layout.cardHeight);
                    view.postInvalidate();
                }
            }
            // Stops dealing further cards once paused, instead of starting the next slide.
            if (view.isPaused()) break;
            i = view.board.getDealIndex();
            j = view.board.getDealRound();
        }
        view.setAnimating(false, 0);
        view.postInvalidate();
    }

    void deal() {
        view.setAnimating(true, 0);
        view.board.newGame();
        view.layout.restackTableau();

        // The speed is three times that of CardAnimator and 1.5 times that of AutoPlayer, so
        // dealing is the fastest slide.
        final double avance = (view.layout.cardWidth * 0.06F);
        Thread hilo = new Thread(() -> animateDeal(avance));
        hilo.start();
    }
}
