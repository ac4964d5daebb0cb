/*
 * Paints the whole table from one sprite-sheet bitmap, copying sprite source rects into the screen
 * rects that the view's layout holds. setPiles gives it the pile lists, and draw paints
 * foundations, waste, stock, tableau and last the hand, so the held cards show on top. The spec
 * rects are filled from CardSprites when the sheet loads, and draw reloads the sheet whenever the
 * big-card setting no longer matches the one CardSprites last loaded.
 */
package com.torvetro.solitario.tapeteView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import model.Card;
import app.solitaire.CardSprites;

import java.util.ArrayList;

public class TapeteRenderer {

    private final TapeteView view;
    /**
     * These rects are source regions within bmp, not screen positions; cardSpec is rewritten for
     * each face-up card just before it is drawn.
     */
    private final Rect backSpec;
    private final Rect cardSpec;
    private final Rect emptyColumnSpec;
    private final Rect emptySpec;
    private final Rect emptyStock;
    private final Paint paint;
    private Bitmap bmp;

    /**
     * The lists are the ones handed to setPiles, so each draw shows their current contents.
     */
    private ArrayList<ArrayList<Card>> tableauPile;
    private ArrayList<ArrayList<Card>> foundationPile;
    private ArrayList<Card> stockPile;
    private ArrayList<Card> wastePile;
    private ArrayList<Card> handPile;

    TapeteRenderer(TapeteView view) {
        this.view = view;
        backSpec = new Rect();
        cardSpec = new Rect();
        emptyColumnSpec = new Rect();
        emptySpec = new Rect();
        emptyStock = new Rect();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private void drawColumns(Canvas canvas) {
        for (int i = 0; i < 7; i++) {
            ArrayList<Card> columna = tableauPile.get(i);
            // An empty column shows a placeholder in its first slot.
            if (columna.isEmpty()) {
                canvas.drawBitmap(bmp, emptyColumnSpec, view.layout.tableauRects[i][0], paint);
            } else {
                int longitud = columna.size();
                for (int j = 0; j < longitud; j++) {
                    Card carta = columna.get(j);
                    if (carta.isFaceDown()) {
                        canvas.drawBitmap(bmp, backSpec, view.layout.tableauRects[i][j], paint);
                    } else {
                        CardSprites.setCardRect(carta.getValue(), carta.getSuit(), cardSpec);
                        canvas.drawBitmap(bmp, cardSpec, view.layout.tableauRects[i][j], paint);
                    }
                }
            }
        }
    }

    private void drawFoundations(Canvas canvas) {
        for (int i = 0; i < view.layout.foundationRects.length; i++) {
            ArrayList<Card> cima = foundationPile.get(i);
            if (cima.isEmpty()) {
                canvas.drawBitmap(bmp, emptySpec, view.layout.foundationRects[i], paint);
            } else {
                // Only the top card of each foundation is drawn.
                Card carta = cima.get(cima.size() - 1);
                CardSprites.setCardRect(carta.getValue(), carta.getSuit(), cardSpec);
                canvas.drawBitmap(bmp, cardSpec, view.layout.foundationRects[i], paint);
            }
        }
    }

    private void drawStock(Canvas canvas) {
        if (stockPile.isEmpty()) {
            canvas.drawBitmap(bmp, emptyStock, view.layout.stockRect, paint);
        } else {
            canvas.drawBitmap(bmp, backSpec, view.layout.stockRect, paint);
        }
    }

    private void drawWaste(Canvas canvas) {
        if (wastePile.isEmpty()) return;
        int tope = wastePile.size();
        // At most baseRects.length top waste cards are drawn, the oldest in the highest-index
        // rect. With 5 cards and 3 rects, cards 2, 3 and 4 go to rects 2, 1 and 0. With 2 cards,
        // cards 0 and 1 go to rects 2 and 1, and the loop stops before rect 0 because comienzo
        // reaches tope.
        int comienzo = tope - view.layout.baseRects.length;
        if (comienzo < 0) comienzo = 0;
        for (int i = view.layout.baseRects.length - 1; i >= 0 && comienzo < tope; i--, comienzo++) {
            Card carta = wastePile.get(comienzo);
            CardSprites.setCardRect(carta.getValue(), carta.getSuit(), cardSpec);
            canvas.drawBitmap(bmp, cardSpec, view.layout.baseRects[i], paint);
        }
    }

    /**
     * Hand card i is drawn at fanRects[i], face down or face up as the card says.
     */
    private void drawFan(Canvas canvas) {
        int tamano = handPile.size();
        for (int i = 0; i < tamano; i++) {
            Card carta = handPile.get(i);
            if (carta.isFaceDown()) {
                canvas.drawBitmap(bmp, backSpec, view.layout.fanRects[i], paint);
            } else {
                CardSprites.setCardRect(carta.getValue(), carta.getSuit(), cardSpec);
                canvas.drawBitmap(bmp, cardSpec, view.layout.fanRects[i], paint);
            }
        }
    }

    void updateRects() {
        // Before any sheet has loaded there is nothing to pick a back sprite from.
        if (bmp == null) return;
        // A card colour setting of 1 selects back sprite 1; any other value selects 0.
        CardSprites.setSpecialRect(view.settings.getCardColor() != 1 ? 0 : 1, backSpec);
    }

    void loadBitmap(int width, boolean bigCards) {
        // The sheet is sized for width, and every spec rect is refilled afterwards to match the
        // new sheet.
        bmp = CardSprites.loadSheet(view.getResources(), width, bigCards);

        updateRects();
        CardSprites.setEmptyColumnRect(emptyColumnSpec);
        CardSprites.setEmptyFoundationRect(emptySpec);
        CardSprites.setEmptySlotRect(emptyStock);
    }

    /**
     * The sheet reloads only when the big-card flag changes, not when w changes alone.
     */
    void draw(Canvas canvas, boolean big, int w) {
        if (CardSprites.getBigCards() != big) loadBitmap(w, big);
        drawFoundations(canvas);
        drawWaste(canvas);
        drawStock(canvas);
        drawColumns(canvas);
        drawFan(canvas);
    }

    /**
     * Stores the references it is given, so later changes to these lists show on the next draw.
     */
    public void setPiles(ArrayList<Card> waste, ArrayList<Card> stock,
                         ArrayList<ArrayList<Card>> tableau,
                         ArrayList<ArrayList<Card>> foundation,
                         ArrayList<Card> hand) {
        wastePile = waste;
        stockPile = stock;
        tableauPile = tableau;
        foundationPile = foundation;
        handPile = hand;
    }
}
