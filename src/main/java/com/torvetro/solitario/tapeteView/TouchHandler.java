/*
 * Turns touch events into card moves on the board. At touch down the hit tests (columns, then
 * foundations, then waste) pick cards up into the board's hand and record the source, the grabbed
 * card's origin and the finger's offset inside it; moves drag that hand. On release a short, still
 * touch is tried as a tap (auto-move or column flip), then drops on columns and foundations, then
 * a stock draw, and finally the hand slides back to its origin. Each animation ends in a small
 * Runnable that completes the board change, with checkRunnable passed along so victory and
 * auto-finish are checked afterwards.
 */
package com.torvetro.solitario.tapeteView;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.torvetro.solitario.R;

import app.solitaire.SoundEffects;
import model.Card;

/**
 * Maneja el ciclo de vida de los eventos táctiles: detección de objetivo bajo el dedo,
 * seguimiento de arrastre, detección de toque simple, auto-jugada hacia cimientos/columnas
 * y verificación de victoria.
 */
class TouchHandler {
    private final TapeteView view;

    /**
     * Last finger position; TapeteLayout.layoutDragFan reads it to place the dragged hand.
     */
    private final Point currentPoint;
    private final Point touchOffset;
    /**
     * Top-left of the grabbed card, where animateReturn slides the hand back.
     */
    private final Point dragOrigin;
    /**
     * Position at touch down, the reference for isTap and for the drag threshold.
     */
    private final Point downPoint;
    /**
     * Only events of this pointer are handled; other fingers are consumed and ignored.
     */
    private int pointerId;
    private final int touchSlop;
    private boolean moved;
    /**
     * Holds the touch-down timestamp until the pointer lifts, then the press duration in
     * milliseconds.
     */
    private long pressTime;

    private DragSource dragSource;
    /**
     * Index of the pile the hand came from; ReturnRunnable puts the hand back there.
     */
    private int sourceColumn;

    /**
     * Created once and reused for every animation; setColumn stores the target before each slide
     * starts.
     */
    private final CheckRunnable checkRunnable;
    private final ReturnRunnable returnRunnable;
    private final StockRunnable stockRunnable;
    private final WasteRunnable wasteRunnable;
    private final FoundationRunnable foundationRunnable;
    private final ColumnRunnable columnRunnable;

    TouchHandler(TapeteView view) {
        this.view = view;

        currentPoint = new Point();
        touchOffset = new Point();
        dragOrigin = new Point();
        downPoint = new Point();
        pointerId = MotionEvent.INVALID_POINTER_ID;

        Resources resources = view.getResources();
        touchSlop = resources.getDimensionPixelSize(R.dimen.max_distancia_toque);
        moved = false;

        dragSource = DragSource.NULO;

        checkRunnable = new CheckRunnable();
        returnRunnable = new ReturnRunnable();
        stockRunnable = new StockRunnable();
        wasteRunnable = new WasteRunnable();
        foundationRunnable = new FoundationRunnable();
        columnRunnable = new ColumnRunnable();
    }

    /**
     * The column is found by the x-range of slot 0, then its cards are scanned from the top down
     * so overlapping slots resolve to the topmost card. A hit claims the touch even when
     * pickUpColumnCards refuses; then the hand stays empty and tapColumn may flip instead. A touch
     * inside a column's x-range but off its cards returns false without trying other columns.
     */
    private boolean hitTableau(int x, int y) {
        for (int i = 0; i < view.layout.tableauRects.length; ++i) {
            if ((view.layout.tableauRects[i][0].left <= x) && (view.layout.tableauRects[i][0].right >= x)) {
                for (int k = view.board.getColumnSize(i) - 1; k >= 0; --k) {
                    if (view.layout.tableauRects[i][k].contains(x, y)) {
                        if (view.board.pickUpColumnCards(i, k)) {
                            currentPoint.set(x, y);
                            touchOffset.set(x - view.layout.tableauRects[i][k].left, y - view.layout.tableauRects[i][k].top);
                            dragOrigin.set(view.layout.tableauRects[i][k].left, view.layout.tableauRects[i][k].top);
                        }

                        sourceColumn = i;
                        dragSource = DragSource.COLUMNA;
                        return true;
                    }
                }

                return false;
            }
        }
        return false;
    }

    private boolean hitFoundation(int x, int y) {
        for (int i = 0; i < view.layout.foundationRects.length; i++) {
            if (view.layout.foundationRects[i].contains(x, y)) {
                // An empty foundation does not claim the touch, so onTouchDown goes on to the
                // waste.
                if (view.board.isFoundationEmpty(i)) {
                    return false;
                }

                view.board.pickUpFoundationTop(i);
                currentPoint.set(x, y);
                touchOffset.set(x - view.layout.foundationRects[i].left, y - view.layout.foundationRects[i].top);
                dragOrigin.set(view.layout.foundationRects[i].left, view.layout.foundationRects[i].top);

                sourceColumn = i;
                dragSource = DragSource.FIN;
                return true;
            }
        }

        return false;
    }

    private boolean hitWaste(int x, int y) {
        // An empty waste never claims the touch.
        if (view.board.getWasteSize() == 0) {
            return false;
        } else {
            Rect[] bases = view.layout.baseRects;
            int visible = view.board.getWasteSize();

            // solo cuentan las últimas posiciones de la fila, las que tienen carta visible
            for (int i = 0; i < bases.length; ++i) {
                // Only the last `visible` slots show a card, and the first of them holds the top
                // card (see TapeteRenderer.drawWaste). For example, with 3 slots and 2 waste cards,
                // slot 1 holds it. A touch there picks up the waste top; any other touch that gets
                // here is claimed with nothing picked up.
                if (bases.length - i <= visible) {
                    if (bases[i].contains(x, y)) {
                        view.board.pickUpWasteTop();

                        currentPoint.set(x, y);
                        touchOffset.set(x - view.layout.baseRects[i].left, y - view.layout.baseRects[i].top);
                        dragOrigin.set(view.layout.baseRects[i].left, view.layout.baseRects[i].top);

                        sourceColumn = i;
                        dragSource = DragSource.MOSTRADAS;
                    }

                    sourceColumn = i;
                    dragSource = DragSource.MOSTRADAS;
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * The target is the column's top-card slot, or slot 0 when empty, and overlap with the hand's
     * first card is enough; columns are tried left to right and the first that accepts wins.
     */
    private boolean dropHandOnColumn() {
        int last;
        for (int i = 0; i < view.layout.tableauRects.length; ++i) {
            last = view.board.getColumnSize(i) - 1;
            if (last < 0) {
                last = 0;
            }

            if (Rect.intersects(view.layout.tableauRects[i][last], view.layout.fanRects[0])) {
                if (view.board.dropOnColumn(i, true, true)) {
                    revealTopCards();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Any overlap with a foundation counts; the first accepting foundation, in index order, wins.
     */
    private boolean dropHandOnFoundation() {
        for (int i = 0; i < view.layout.foundationRects.length; ++i) {
            if (Rect.intersects(view.layout.foundationRects[i], view.layout.fanRects[0])) {
                if (view.board.dropOnFoundation(i, true, true)) {
                    revealTopCards();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Only a tap on the stock counts. An empty stock is refilled from the waste at once, without
     * animation; otherwise the drawn cards fan out from the stock and slide to the last draw slot,
     * where StockRunnable hands them to the waste.
     */
    private boolean tryDrawStock(int x, int y) {
        if (!view.layout.stockRect.contains(x, y)) {
            return false;
        }

        if (!isTap(x, y)) {
            return false;
        }

        if (view.board.isStockEmpty()) {
            SoundEffects.flipSound.play();
            view.board.recycleWasteToStock();
            view.invalidate();
        } else {
            // si no se pudo robar, el toque se da igualmente por consumido
            if (!view.board.takeFromStock(view.settings.getNumCards())) {
                return true;
            }

            view.layout.setFanFromStock(true);
            int xTo = view.layout.baseRects[view.layout.baseRects.length - 1].left;
            int yTo = view.layout.baseRects[view.layout.baseRects.length - 1].top;
            view.cardAnimator.slideTo(xTo, yTo, stockRunnable, checkRunnable);
        }

        return true;
    }

    /**
     * Dispatches on the source recorded at touch down; NULO means nothing was hit, so no tap.
     */
    private boolean tapTarget(int x, int y) {
        if (!isTap(x, y)) {
            return false;
        }

        if (dragSource == null) {
            return false;
        }

        switch (dragSource) {
            case MOSTRADAS:
                return tapWaste();

            case COLUMNA:
                return tapColumn(x, y);

            case FIN:
                return tapFoundation();

            default:
                return false;
        }
    }

    /**
     * An empty hand means the pickup was refused; then a tap on the column's top card flips it.
     * Several cards only try another column; a single card goes to a foundation first when
     * auto-move is on.
     */
    private boolean tapColumn(int x, int y) {
        int column = sourceColumn;
        int handSize = view.board.getHandSize();

        if (handSize == 0) {
            int last = view.board.getColumnSize(column) - 1;

            if (last < 0) {
                return false;
            } else if (view.layout.tableauRects[column][last].contains(x, y)) {
                view.flipAnimator.flip(column, checkRunnable);
                return true;
            }
            return false;
        }

        if (handSize > 1) {
            return moveToTableau(column);
        }

        Card card = view.board.getHandCard(0);
        int candidate = -1;
        if (view.settings.getAutoMove()) {
            candidate = view.board.findFoundationTarget(card);
        }

        if (candidate == -1) {
            return moveToTableau(column);
        } else {
            int toX = view.layout.foundationRects[candidate].left;
            int toY = view.layout.foundationRects[candidate].top;
            foundationRunnable.setColumn(candidate);
            view.cardAnimator.slideTo(toX, toY, foundationRunnable, checkRunnable);
            return true;
        }
    }

    /**
     * Needs auto-move on; the source column is passed along, -1 when the card did not come from a
     * column. The destination slot uses the face-up step.
     */
    private boolean moveToTableau(int from) {
        if (!view.settings.getAutoMove()) {
            return false;
        } else {
            Card card = view.board.getHandCard(0);
            int to = view.board.findTableauTarget(card, from);
            if (to == -1) return false;

            Rect rect = view.layout.getNextTableauRect(to, true);
            if (rect == null) return false;

            int toX = rect.left;
            int toY = rect.top;
            columnRunnable.setColumn(to);
            view.cardAnimator.slideTo(toX, toY, columnRunnable, checkRunnable);
            return true;
        }
    }

    /**
     * A foundation card can only move to a column, never to another foundation.
     */
    private boolean tapFoundation() {
        if (view.board.getHandSize() != 1) {
            return false;
        } else {
            return moveToTableau(-1);
        }
    }

    private boolean tapWaste() {
        if (view.board.getHandSize() != 1) {
            return false;
        } else {
            Card card = view.board.getHandCard(0);
            int target = -1;
            if (view.settings.getAutoMove()) {
                target = view.board.findFoundationTarget(card);
            }

            if (target == -1) {
                return moveToTableau(-1);
            } else {
                int x = view.layout.foundationRects[target].left;
                int y = view.layout.foundationRects[target].top;
                wasteRunnable.setColumn(target);
                view.cardAnimator.slideTo(x, y, wasteRunnable, checkRunnable);
                return true;
            }
        }
    }

    /**
     * Flips at most one card per call, the top of the leftmost column that has a face-down top
     * card, and only when revealing is enabled.
     */
    private void revealTopCards() {
        int k;
        for (int i = 0; i < 7; i++) {
            k = view.board.getColumnSize(i);
            if (k > 0 && view.board.getTableauCard(i, k - 1).isFaceDown() && view.settings.getRevealCards()) {
                view.flipAnimator.flip(i, checkRunnable);
                return;
            }
        }
    }

    /**
     * Victory is checked before any setting. Auto-finish starts only when it is enabled, nothing
     * animates, the game is not paused, the hand and stock are empty, at most one waste card
     * remains and no column has face-down cards.
     */
    private synchronized void checkDeckCleared() {
        if (view.board.isFoundationsComplete()) {
            view.notifyGameOver();
            return;
        }

        if (!view.settings.getAutoFinish() || view.isAnimating() || view.isPaused()) {
            return;
        }

        if (view.board.getHandSize() != 0 ||
                !view.board.isStockEmpty() ||
                view.board.getWasteSize() > 1) {
            return;
        }

        // si todo el tapiz está abierto, comienza a jugar
        int j;
        for (int i = 0; i < 7; i++) {
            j = view.board.countFaceDown(i);
            if (j != 0) {
                return;
            }
        }

        view.autoPlayer.autoComplete(this::endGameIfWon);
    }

    /**
     * Depends on pressTime already holding the press duration, which onTouchEvent sets before
     * onTouchUp runs. Example: down at (100,100), up at (106,108) gives distance 10, a tap when
     * touchSlop is at least 10.
     */
    private boolean isTap(int x, int y) {
        if (pressTime > ViewConfiguration.getLongPressTimeout()) {
            return false;
        }

        double xx = (x - downPoint.x);
        double yy = (y - downPoint.y);
        double dd = Math.sqrt(xx * xx + yy * yy);
        int delta = (int) dd;

        return (delta <= touchSlop);
    }

    private void endGameIfWon() {
        if (view.board.isFoundationsComplete()) {
            view.notifyGameOver();
        }
    }

    // ONTOUCH
    private void onTouchDown(int touchX, int touchY) {
        // The first hit test that claims the touch wins; if none does, NULO makes later taps and
        // returns do nothing.
        downPoint.set(touchX, touchY);
        moved = false;

        if (hitTableau(touchX, touchY)) {
            return;
        }

        if (hitFoundation(touchX, touchY)) {
            return;
        }

        if (hitWaste(touchX, touchY)) {
            return;
        }

        dragSource = DragSource.NULO;
    }

    /**
     * currentPoint is updated on every move so the fan follows the finger; moved latches once a
     * non-empty hand passes touchSlop, so the deal sound plays at most once per gesture.
     */
    private void onTouchMove(int touchX, int touchY) {
        currentPoint.set(touchX, touchY);

        if (moved) return;

        if (view.board.getHandSize() > 0) {
            double xx = (touchX - downPoint.x);
            double yy = (touchY - downPoint.y);
            double dd = Math.sqrt(xx * xx + yy * yy);
            int delta = (int) dd;

            if (delta > touchSlop) {
                moved = true;
                SoundEffects.dealSound.play();
            }
        }
    }

    /**
     * A tap is tried first, so a short still touch never reaches the drop tests; if nothing takes
     * the hand, it slides back to dragOrigin.
     */
    private void onTouchUp(int touchX, int touchY) {
        if (tapTarget(touchX, touchY)) return;
        if (dropHandOnColumn()) {
            SoundEffects.dropSound.play();
            return;
        }
        if (dropHandOnFoundation()) {
            SoundEffects.dropSound.play();
            return;
        }
        if (tryDrawStock(touchX, touchY)) return;

        animateReturn();
    }

    // ONTOUCHEVENTS
    boolean onTouchEvent(MotionEvent event) {
        // Returning false before the deal completes leaves the gesture unconsumed; afterwards
        // every event is consumed, even when ignored.
        if (!view.board.isDealComplete()) return false;

        if (!view.isAnimating() && !view.isPaused()) {
            int index = event.getActionIndex();
            int pointerId = event.getPointerId(index);

            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                this.pointerId = pointerId;
                pressTime = System.currentTimeMillis();
            }

            if (this.pointerId != pointerId) {
                return true;
            }

            // At lift the timestamp becomes the duration before onTouchUp reads it through isTap.
            if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.pointerId = MotionEvent.INVALID_POINTER_ID;
                pressTime = System.currentTimeMillis() - pressTime;
            }

            // The index is looked up again for the tracked pointer, since it can differ from the
            // action index.
            index = event.findPointerIndex(pointerId);
            int x = (int) event.getX(index);
            int y = (int) event.getY(index);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(x, y);
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onTouchUp(x, y);
                    // Each release also checks victory and auto-finish.
                    checkDeckCleared();
                    break;
                case MotionEvent.ACTION_UP:
                    onTouchUp(x, y);
                    checkDeckCleared();
                    break;
                case MotionEvent.ACTION_MOVE:
                    onTouchMove(x, y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A gesture the system takes away puts the hand back where it came from.
                    animateReturn();
                    break;
            }

            view.invalidate();
        }

        return true;
    }

    /**
     * Also runs when no card was picked up; ReturnRunnable then does nothing for NULO.
     */
    void animateReturn() {
        int xTo = dragOrigin.x;
        int yTo = dragOrigin.y;

        // ReturnRunnable puts the hand back at the source recorded at touch down.
        view.cardAnimator.slideTo(xTo, yTo, returnRunnable, checkRunnable);
    }

    /**
     * Returns the shared Point itself, so readers see later updates.
     */
    Point getTouchOffset() {
        return touchOffset;
    }

    Point getCurrentPoint() {
        return currentPoint;
    }

    // ENUM Y CLASES ANIDADAS

    enum DragSource {
        FIN, COLUMNA, MOSTRADAS, NULO
    }

    /**
     * Completes an auto-move to a column, then may flip a card it uncovered.
     */
    private class ColumnRunnable implements Runnable {
        private int col;

        void setColumn(int column) {
            col = column;
        }

        public void run() {
            view.board.dropOnColumn(col, false, true);
            revealTopCards();
        }
    }

    private class FoundationRunnable implements Runnable {
        private int col;

        void setColumn(int column) {
            col = column;
        }

        public void run() {
            view.board.dropOnFoundation(col, false, true);
            revealTopCards();
        }
    }

    /**
     * Unlike FoundationRunnable, it skips revealTopCards, since a waste card leaving uncovers no
     * column card.
     */
    private class WasteRunnable implements Runnable {
        private int col;

        void setColumn(int column) {
            col = column;
        }

        public void run() {
            view.board.dropOnFoundation(col, false, true);
        }
    }

    /**
     * Clears the stock fan before handing the drawn cards to the waste.
     */
    private class StockRunnable implements Runnable {
        public void run() {
            view.layout.setFanFromStock(false);
            view.board.returnHandToWaste(true);
        }
    }

    /**
     * Puts the hand back on the pile recorded at touch down; NULO leaves the board as it is.
     */
    private class ReturnRunnable implements Runnable {
        public void run() {
            if (dragSource == null) {
                return;
            }

            switch (dragSource) {
                case MOSTRADAS:
                    view.board.returnHandToWaste(true);
                    break;
                case COLUMNA:
                    view.board.dropOnColumn(sourceColumn, false, true);
                    break;
                case FIN:
                    view.board.dropOnFoundation(sourceColumn, false, true);
                    break;
                default:
                    break;
            }
        }
    }

    private class CheckRunnable implements Runnable {
        public void run() {
            checkDeckCleared();
        }
    }
}
