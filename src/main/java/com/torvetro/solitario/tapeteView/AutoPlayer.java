/*
 * Moves every playable card to the foundations on a background thread, one card per pass, until
 * the foundations are complete or the view is paused. Each pass looks at the waste top first and
 * then at the bottom card of each tableau column. The first card with a foundation target is
 * placed in fanRects[0] at its source slot, lifted into the hand, slid to the foundation by
 * animateMove and dropped there. Animating stays set at priority 0 for the whole run.
 */
package com.torvetro.solitario.tapeteView;

import model.Card;
import app.solitaire.SoundEffects;

class AutoPlayer {

    private final TapeteView view;

    AutoPlayer(TapeteView view) {
        this.view = view;
    }

    /**
     * Slides the single card in fanRects[0] from wherever the caller placed it to the top-left of
     * foundation destino_i. It blocks the calling thread until the slide ends or the view is
     * paused.
     */
    private void animateMove(int destino_i) {
        int x_from = view.layout.fanRects[0].left;
        int y_from = view.layout.fanRects[0].top;
        int x_to = view.layout.foundationRects[destino_i].left;
        int y_to = view.layout.foundationRects[destino_i].top;
        double distancia = Math.sqrt(Math.pow(x_to - x_from, 2) + Math.pow(y_to - y_from, 2));
        double recorrido = 0;
        // The loop adds elapsed milliseconds to recorrido, so duracion is in milliseconds at a
        // speed of cardWidth*0.04 pixels per ms; for example, cardWidth 100 and distance 400 give
        // 4 px/ms and 100 ms.
        double duracion = distancia / (view.layout.cardWidth * (double) 0.04f);
        double incremento;
        SoundEffects.dealSound.play();
        long tiempo_anterior = System.currentTimeMillis();
        long tiempo_actual;
        while (recorrido <= duracion && !view.isPaused()) {
            tiempo_actual = System.currentTimeMillis();
            incremento = tiempo_actual - tiempo_anterior;
            // Steps at most about 60 times a second, and each step advances by the real elapsed
            // time, so a late step moves the card further instead of slowing the slide.
            if (incremento >= 1000d / 60) {
                tiempo_anterior = tiempo_actual;
                recorrido += incremento;
                double porcentaje_avance = (recorrido / duracion);
                // Clamping keeps the last step exactly on the foundation rather than past it.
                if (porcentaje_avance > 1) porcentaje_avance = 1;
                int x_actual = (int) (x_from + (x_to - x_from) * porcentaje_avance);
                int y_actual = (int) (y_from + (y_to - y_from) * porcentaje_avance);
                view.layout.fanRects[0].set(x_actual, y_actual, x_actual + view.layout.cardWidth, y_actual + view.layout.cardHeight);
                view.postInvalidate();
            }
        }
    }

    /**
     * Runs the whole auto-complete on a new thread and returns at once; menu is called from that
     * thread only if the run finished without a pause.
     */
    void autoComplete(final Runnable menu) {
        view.setAnimating(true, 0);
        Thread hilo = new Thread(() -> {
            int origen_tableau;
            int destino_foundation;
            while (!view.board.isFoundationsComplete() && !view.isPaused()) {
                destino_foundation = -1;
                origen_tableau = -1;
                Card carta = null;
                // The waste card is tried before the tableau, so a waste move wins when both
                // sources can play.
                if (view.board.getWasteSize() != 0) {
                    carta = view.board.peekWaste();
                    if (carta != null) destino_foundation = view.board.findFoundationTarget(carta);
                }
                if (destino_foundation == -1) {
                    // The loop condition stops at the first column whose bottom card has a target,
                    // so origen_tableau then names the matching column.
                    for (int columna = 0; columna < 7 && destino_foundation == -1; columna++) {
                        if (view.board.getColumnSize(columna) > 0) {
                            carta = view.board.getTableauCard(columna, view.board.getColumnSize(columna) - 1);
                            if (carta != null) {
                                destino_foundation = view.board.findFoundationTarget(carta);
                                origen_tableau = columna;
                            }
                        }
                    }
                }
                if (destino_foundation != -1) {
                    // An origen_tableau of -1 with a target found means the card came from the
                    // waste.
                    if (origen_tableau == -1) {
                        int ultima_posicion = view.board.getWasteSize() - 1;
                        view.layout.fanRects[0].set(view.layout.baseRects[ultima_posicion]);
                        view.board.pickUpWasteTop();
                    } else {
                        int ultima_posicion = view.board.getColumnSize(origen_tableau) - 1;
                        view.layout.fanRects[0].set(view.layout.tableauRects[origen_tableau][ultima_posicion]);
                        view.board.pickUpColumnCard(origen_tableau, true);
                    }
                    animateMove(destino_foundation);
                    view.board.dropOnFoundation(destino_foundation, false, true);
                }
            }
            // Cleared at priority 0, the same priority used at the start, so the check in
            // setAnimating lets it through.
            view.setAnimating(false, 0);
            if (!view.isPaused()) {
                view.postInvalidate();
                if (menu != null) menu.run();
            }
        });
        hilo.start();
    }
}
