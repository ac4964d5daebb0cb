/*
 * Computes the on-screen rectangles of every pile from the view size and the board's state, and
 * keeps them in arrays that other classes of the view read directly. layout() must run first: it
 * sizes the cards, places slot 0 of each column, the foundations, the stock and both draw rows,
 * then stacks every column with one uniform step. refresh() later restacks the columns to their
 * real face-down/face-up mix and places the moving fan, which follows an animation started through
 * setFanFromStock/setFanFromColumn or, otherwise, the finger. Every Rect is allocated once in the
 * constructor and afterwards only changed in place with set/offset.
 */
package com.torvetro.solitario.tapeteView;

import android.graphics.Rect;

/**
 * Calcula los rectángulos de destino (layout) para todos los elementos del tapete (columnas, cimientos, descartes, etc.).
 * También maneja el conjunto de cartas visibles del stock durante la animación y la mano arrastrada.
 */
class TapeteLayout {
    private final TapeteView view;

    Rect[][] tableauRects;   // posición de cada carta en cada columna
    Rect[] foundationRects;  // rectángulo de cada cimiento
    Rect stockRect;          // rectángulo del mazo de robo
    Rect[] wasteRects;       // rectángulos de la fila de descartes (modo 1 carta)
    Rect[] reserveRects;     // rectángulos de la fila de descartes (modo 3 cartas)
    Rect[] fanRects = new Rect[19]; // conjunto de cartas visibles (stock, flip, drag)

    int cardWidth;
    int cardHeight;
    private int sideOffset;       // desplazamiento horizontal entre cartas de descarte
    private int faceDownOffset;   // desplazamiento vertical de cartas boca abajo
    private int faceUpOffset;     // desplazamiento vertical de cartas boca arriba

    private boolean fanFromStock;
    private boolean fanFromColumn;
    Rect[] baseRects;             // fila activa de posición de robo (wasteRects o reserveRects según el modo)

    /**
     * Allocating every Rect up front lets the layout methods call set() without null checks;
     * selectBaseRects runs here so baseRects is non-null from the start, which needs view.settings
     * to exist already.
     */
    TapeteLayout(TapeteView view) {
        this.view = view;

        tableauRects = new Rect[7][19];
        for (int c = 0; c < 7; c++) {
            for (int i = 0; i < 19; i++) {
                tableauRects[c][i] = new Rect();
            }
        }

        foundationRects = new Rect[4];
        for (int i = 0; i < 4; i++) {
            foundationRects[i] = new Rect();
        }

        wasteRects = new Rect[1];
        for (int i = 0; i < wasteRects.length; i++) {
            wasteRects[i] = new Rect();
        }

        reserveRects = new Rect[3];
        for (int i = 0; i < reserveRects.length; i++) {
            reserveRects[i] = new Rect();
        }

        selectBaseRects();

        stockRect = new Rect();
        for (int i = 0; i < fanRects.length; i++) {
            fanRects[i] = new Rect();
        }

        fanFromStock = false;
        fanFromColumn = false;
    }

    /**
     * Each slot is placed one step below the previous one; a slot sits on a face-down card while i
     * <= cardsDown. Example: 5 cards, 2 face down, cardHeight 150: steps 15, 15, 30, 30, giving
     * tops at +0, +15, +30, +60, +90.
     */
    private void stackTableau() {
        for (int c = 0; c < 7; c++) {
            int size = view.board.getColumnSize(c);
            if (size > 0) {
                int cardsDown = view.board.countFaceDown(c);
                for (int i = 1; i < size; i++) {
                    tableauRects[c][i].set(tableauRects[c][i - 1]);
                    tableauRects[c][i].offset(0, i <= cardsDown ? faceDownOffset : faceUpOffset);
                }
            }
        }
    }

    /**
     * While an animation runs, the fan keeps the geometry set when it started; otherwise it
     * follows the dragged hand.
     */
    void layoutFan() {
        if (view.isAnimating()) {
            layoutStockFan();
        } else {
            layoutDragFan();
        }
    }

    /**
     * From the stock, the hand's cards fan out sideways from fanRects[0]; when the stock lies
     * right of the draw row, offset is 1 and each card moves sideOffset further left. For a column
     * flip, only the width shrinks to the animator's flip width. Any other animation stacks the
     * fan vertically.
     */
    private void layoutStockFan() {
        if (fanFromStock) {
            int offset = -1;
            if (stockRect.left > baseRects[0].left) {
                offset = 1;
            }
            for (int i = 1; i < view.board.getHandSize(); i++) {
                fanRects[i].set(fanRects[i - 1]);
                fanRects[i].offset(-offset * sideOffset, 0);
            }
        } else if (fanFromColumn) {
            fanRects[0].right = fanRects[0].left + view.flipAnimator.getFlipWidth();
        } else {
            for (int k = 1; k < fanRects.length; k++) {
                fanRects[k].set(fanRects[k - 1]);
                fanRects[k].offset(0, faceUpOffset);
            }
        }
    }

    /**
     * Slot 0 keeps the grabbed point under the finger: touch (200,300) with offset (20,40) puts
     * the card at (180,260).
     */
    private void layoutDragFan() {
        for (int i = 0; i < fanRects.length; i++) {
            int x = view.touchHandler.getCurrentPoint().x - view.touchHandler.getTouchOffset().x;
            int y = view.touchHandler.getCurrentPoint().y - view.touchHandler.getTouchOffset().y;

            if (i == 0) {
                fanRects[i].set(x, y, x + cardWidth, y + cardHeight);
            } else {
                fanRects[i].set(fanRects[i - 1]);
                fanRects[i].offset(0, faceUpOffset);
            }
        }
    }

    /**
     * Card height is a quarter of the height left after 1% padding top and bottom, and width is
     * two thirds of that. Example: height 800 gives vPadding 8, cardHeight 196, cardWidth 130,
     * sideOffset 42.
     */
    private void layoutLandscape(int width, int height) {
        int vPadding = height * 1 / 100 <= 0 ? 1 : height * 1 / 100;
        int availableH = height - vPadding * 2;
        cardHeight = (int) (availableH / 4.0);
        cardWidth = cardHeight * 2 / 3;
        sideOffset = cardWidth * 33 / 100;

        // Leftover width after 9 cards and two side offsets is spread over 12 gaps; if none is
        // left, cards are sized from the width instead, where 9.66 counts 9 cards plus two 33%
        // side offsets.
        int hPadding = (width - cardWidth * 9 - sideOffset * 2) / 12;
        if (hPadding <= 0) {
            hPadding = vPadding;
            cardWidth = (int) ((width - vPadding * 12) / 9.66);
            cardHeight = cardWidth * 3 / 2;
            sideOffset = cardWidth * 33 / 100;
        }

        faceDownOffset = cardHeight * 10 / 100;
        faceUpOffset = cardHeight * 20 / 100;

        int offset = hPadding;
        // The four foundations stack in the left column, so their height is what fits four cards
        // and five gaps, capped at cardHeight; x right-aligns them with a full card width.
        int cardSize = height - (foundationRects.length + 1) * offset;
        cardSize = cardSize / foundationRects.length;
        if (cardSize > cardHeight) {
            cardSize = cardHeight;
        }

        int foundationWidth = cardSize * 2 / 3;
        int x = hPadding + cardWidth - foundationWidth;
        int y = hPadding;

        for (Rect r : foundationRects) {
            r.set(x, y, x + foundationWidth, y + cardSize);
            y += cardSize + hPadding;
        }

        // The seven columns start after the foundation column with an extra gap.
        x += 2 * hPadding + cardWidth;
        for (Rect[] column : tableauRects) {
            column[0].set(x, hPadding, x + cardWidth, hPadding + cardHeight);
            x += cardWidth + hPadding;
        }

        // The stock sits bottom-right; the reserve row sits one card higher, fanned leftward from
        // the right edge, so reserveRects[2] is the rightmost slot.
        int stockX = width - cardWidth - hPadding;
        y = height - hPadding - cardHeight;
        stockRect.set(stockX, y, stockX + cardWidth, y + cardHeight);

        stockX = width - cardWidth - hPadding;
        y -= hPadding + cardHeight;
        for (int i = reserveRects.length - 1; i >= 0; i--) {
            reserveRects[i].set(stockX, y, stockX + cardWidth, y + cardHeight);
            stockX -= sideOffset;
        }

        wasteRects[0].set(reserveRects[reserveRects.length - 1]);
    }

    /**
     * Seven columns with eight 1%-of-width gaps. Example: width 720 gives hOffset 7, cardWidth 94,
     * cardHeight 141, vOffset 36.
     */
    private void layoutPortrait(int width) {
        int vOffset = width * 5 / 100;
        int hOffset = width * 1 / 100 <= 0 ? 1 : width * 1 / 100;
        vOffset = vOffset <= 0 ? 1 : vOffset;
        int topMargin = vOffset;
        int gapY = vOffset;

        int cardW = (width - hOffset * 8) / 7;
        cardWidth = cardW;
        int cardH = cardW * 3 / 2;
        cardHeight = cardH;

        faceDownOffset = cardH * 10 / 100;
        faceUpOffset = cardH * 20 / 100;
        sideOffset = cardW * 33 / 100;

        int topY = topMargin;
        int leftX = hOffset;

        for (Rect r : foundationRects) {
            r.set(leftX, topY, leftX + cardWidth, topY + cardHeight);
            leftX += cardWidth + hOffset;
        }
        // The reserve row ends in the sixth slot of the top row, and earlier slots step left by
        // sideOffset; the waste takes the leftmost reserve slot and the stock the seventh slot.
        reserveRects[reserveRects.length - 1].set(foundationRects[3]);
        reserveRects[reserveRects.length - 1].offset((cardWidth + hOffset) * 2, 0);

        for (int i = reserveRects.length - 2; i >= 0; i--) {
            reserveRects[i].set(reserveRects[i + 1]);
            reserveRects[i].offset(-sideOffset, 0);
        }

        wasteRects[0].set(reserveRects[0]);
        stockRect.set(foundationRects[3]);
        stockRect.offset((cardWidth + hOffset) * 3, 0);

        topY = topMargin + gapY + cardH;
        leftX = hOffset;
        for (Rect[] colRect : tableauRects) {
            colRect[0].set(leftX, topY, leftX + cardWidth, topY + cardHeight);
            leftX += cardWidth + hOffset;
        }
    }

    void refresh() {
        stackTableau();
        layoutFan();
    }

    /**
     * Writes and returns the slot for a card placed on top of the column; it mutates the shared
     * slot itself. Returns null once the column holds 19 cards, so callers must check.
     */
    Rect getNextTableauRect(int column, boolean faceUp) {
        int last = view.board.getColumnSize(column);

        if (last == 0) {
            return tableauRects[column][0];
        } else if (last < 19) {
            tableauRects[column][last].set(tableauRects[column][last - 1]);
            tableauRects[column][last].offset(0, faceUp ? faceUpOffset : faceDownOffset);
            return tableauRects[column][last];
        }

        return null;
    }

    /**
     * Uses the face-down step for all 19 slots whatever the board holds; refresh() replaces this
     * with the real mix.
     */
    void restackTableau() {
        for (Rect[] column : tableauRects) {
            for (int i = 1; i < column.length; i++) {
                column[i].set(column[i - 1]);
                column[i].offset(0, faceDownOffset);
            }
        }
    }

    /**
     * A square view is treated as landscape; card bitmaps are reloaded at the new cardWidth before
     * restacking.
     */
    void layout(int left, int top, int right, int bottom, boolean bigCards) {
        int width = right - left;
        int height = bottom - top;
        if (width >= height) {
            layoutLandscape(width, height);
        } else {
            layoutPortrait(width);
        }
        view.renderer.loadBitmap(cardWidth, bigCards);
        restackTableau();
    }

    /**
     * Starting a stock fan cancels a column flip and puts every fan rect on the stock; turning it
     * off leaves them where they are.
     */
    void setFanFromStock(boolean active) {
        fanFromStock = active;
        if (fanFromStock) {
            fanFromColumn = false;
            for (Rect r : fanRects) {
                r.set(stockRect);
            }
        }
    }

    /**
     * The flip starts at the slot above the column's top card, using the face-down step.
     */
    void setFanFromColumn(boolean active, int column) {
        fanFromColumn = active;
        if (fanFromColumn) {
            fanFromStock = false;
            fanRects[0].set(getNextTableauRect(column, false));
        }
    }

    /**
     * Reads the draw count only when called: one card uses the single waste slot, any other value
     * the three reserve slots.
     */
    void selectBaseRects() {
        baseRects = (view.settings.getNumCards() == 1) ? wasteRects : reserveRects;
    }
}
