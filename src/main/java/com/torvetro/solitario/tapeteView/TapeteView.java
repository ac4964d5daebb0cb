/*
 * A custom View that shows the solitaire table and serves as the shared context for its helpers.
 * setup builds the layout, renderer, touch handler and the three animators, each holding this view
 * and reading board, layout and the flags through package access. Animations run on their own
 * threads: they take animating through setAnimating with a priority, poll paused to stop early,
 * and ask for redraws with postInvalidate. onDraw draws while holding the board's monitor.
 * undoMove reverses the last recorded move, animating it back when the move can be animated.
 */
package com.torvetro.solitario.tapeteView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torvetro.solitario.R;
import com.torvetro.solitario.activities.MainActivity;

import model.MoveHistory;
import model.SolitaireGame;
import app.solitaire.SettingsStore;
import app.solitaire.SoundEffects;

public class TapeteView extends View {

    // ── Estado compartido entre subsistemas ──────────────────────────────
    SolitaireGame board;
    SettingsStore settings;
    TapeteLayout layout;
    TapeteRenderer renderer;
    TouchHandler touchHandler;
    CardAnimator cardAnimator;
    FlipAnimator flipAnimator;
    AutoPlayer autoPlayer;

    // ── Estado propio de TapeteView ──────────────────────────────────────
    private MainActivity activity;
    private DeckAnimator deckAnimator;
    /**
     * Volatile because animation threads write these flags while the UI thread and saveState read
     * them.
     */
    private volatile boolean animating;
    private volatile boolean paused;
    private volatile int animPriority;

    // Contenedor del tablero usado como monitor al dibujar
    private static class BoardHolder {
        final SolitaireGame board;
        BoardHolder(SolitaireGame board) { this.board = board; }
    }
    /**
     * Holds the same board object that onDraw locks, so any code that synchronizes on that board
     * cannot change it in the middle of a frame.
     */
    private BoardHolder boardHolder;

    public TapeteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /* ================================================================
     * Setup
     * ================================================================ */

    public void setup(final MainActivity activity, final SolitaireGame board, final SettingsStore settings) {
        this.activity = activity;
        this.board = board;
        this.settings = settings;
        this.boardHolder = new BoardHolder(board);
        this.layout = new TapeteLayout(this);
        this.renderer = new TapeteRenderer(this);
        this.touchHandler = new TouchHandler(this);
        int umbral = getContext().getResources().getDimensionPixelSize(R.dimen.distancia_minima_sonido);
        this.cardAnimator = new CardAnimator(this, umbral);
        this.flipAnimator = new FlipAnimator(this);
        this.autoPlayer = new AutoPlayer(this);
        this.deckAnimator = new DeckAnimator(this);
        setWillNotDraw(false);
        // The priority is reset first so that setAnimating(false, -1) passes its check (-1 is not
        // below -1) and starts the view with no animation.
        this.animPriority = -1;
        setAnimating(false, -1);
        board.drawTo(renderer);
        refresh(false);
    }

    /* ================================================================
     * API pública usada por MainActivity y subsistemas
     * ================================================================ */

    public void refresh(boolean redraw) {
        layout.refresh();
        renderer.updateRects();
        if (redraw) postInvalidate();
    }

    /**
     * Synchronized and refused while animating. It first lifts the cards back off the move's
     * destination, then slides them to the source and drops them there through the arrival
     * callback. A hidden column top, which is turned back face down, and a stock-to-waste draw are
     * undone at once, with no slide. Animating is set directly here, and slideTo later sets it
     * again at priority 0.
     */
    public synchronized void undoMove() {
        if (animating) return;
        MoveHistory.Move move = board.getHistory().pop();
        if (move == null) return;
        animating = true;

        switch (move.to) {
            case COLUMNA_DESTAPAR:
                SoundEffects.flipSound.play();
                board.hideColumnTop(move.toIndex);
                animating = false;
                invalidate();
                return;
            case COLUMNA:
                // The moved cards are the last count cards of the column: a column of 5 with count
                // 2 gives index 3, so cards 3 and 4 are lifted and the slide starts at slot 3.
                int ultimaCarta = board.getColumnSize(move.toIndex) - move.count;
                board.pickUpColumnCards(move.toIndex, ultimaCarta);
                try {
                    layout.fanRects[0].set(layout.tableauRects[move.toIndex][ultimaCarta]);
                } catch (IndexOutOfBoundsException e) {
                    // The cards go back where they were, and the table is unlocked.
                    board.dropOnColumn(move.toIndex, false, false);
                    animating = false;
                    invalidate();
                    return;
                }
                break;
            case FIN:
                board.pickUpFoundationTop(move.toIndex);
                try {
                    layout.fanRects[0].set(layout.foundationRects[move.toIndex]);
                } catch (IndexOutOfBoundsException e) {
                    // The cards go back where they were, and the table is unlocked.
                    board.dropOnFoundation(move.toIndex, false, false);
                    animating = false;
                    invalidate();
                    return;
                }
                break;
            case MOSTRADAS:
                board.pickUpWasteCards(move.count);
                layout.fanRects[0].set(layout.baseRects[0]);
                break;
            case MAZO:
                SoundEffects.flipSound.play();
                board.moveStockToWaste();
                animating = false;
                invalidate();
                return;
        }

        Rect destino = null;
        Runnable alLlegar = null;
        // The source decides where the cards slide back to and which board call places them on
        // arrival.
        switch (move.from) {
            case COLUMNA:
                destino = layout.getNextTableauRect(move.fromIndex, false);
                alLlegar = () -> moveToColumn(move);
                break;
            case FIN:
                destino = layout.foundationRects[move.fromIndex];
                alLlegar = () -> moveToFoundation(move);
                break;
            case MOSTRADAS:
                destino = layout.baseRects[move.fromIndex];
                alLlegar = this::returnToWaste;
                break;
            case MAZO:
                destino = layout.stockRect;
                alLlegar = this::returnToStock;
                break;
        }
        if (alLlegar != null) {
            layout.layoutFan();
            // The callback goes in the alLlegar slot, so the board is updated before animating is
            // cleared.
            cardAnimator.slideTo(destino.left, destino.top, alLlegar, null);
        }
    }

    /**
     * Keeps paused set for as long as any animation still runs, so animation threads that poll
     * isPaused leave their loops and clear the flag. Only then is the board saved, after which the
     * caller's earlier pause state is put back.
     */
    public byte[] saveState() {
        boolean prevPausa = paused;
        // Detiene la animación en curso antes de guardar
        while (animating) paused = true;
        byte[] data = board.save();
        paused = prevPausa;
        return data;
    }

    private void moveToColumn(MoveHistory.Move move) {
        board.dropOnColumn(move.fromIndex, false, false);
    }

    private void moveToFoundation(MoveHistory.Move move) {
        board.dropOnFoundation(move.fromIndex, false, false);
    }

    private void returnToWaste() {
        board.returnHandToWaste(false);
    }

    private void returnToStock() {
        board.returnHandToStock();
    }

    private void showWinDialog() {
        activity.showWinDialog();
    }

    /**
     * Posts to the UI thread, so a background thread can call it.
     */
    void notifyGameOver() {
        activity.runOnUiThread(this::showWinDialog);
    }

    /* ================================================================
     * Animación de reparto de una nueva partida
     * ================================================================ */

    public void startDeckAnimation() {
        // A new deal is ignored while any animation is running.
        if (animating) return;
        deckAnimator.deal();
    }

    /* ================================================================
     * Flags compartidos con subsistemas
     * ================================================================ */

    boolean isAnimating() { return animating; }
    boolean isPaused() { return paused; }

    // Solo una prioridad igual o mayor cambia el estado; -1 indica sin animación
    synchronized void setAnimating(boolean value, int priority) {
        // A call below the current priority is ignored. While a flip holds priority 1, a slide
        // finishing with setAnimating(false, 0) leaves animating set. Clearing resets the priority
        // to -1, so any later call is accepted.
        if (priority < animPriority) return;
        this.animating = value;
        animPriority = !animating ? -1 : priority;
    }

    public void setEnPausa(boolean val) {
        paused = val;
        // Only resuming calls animateReturn on the touch handler; pausing just sets the flag the
        // animation loops poll.
        if (!paused) touchHandler.animateReturn();
    }

    /* ================================================================
     * Ciclo de vida
     * ================================================================ */

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rects are rebuilt only when the view's bounds change.
        if (changed) layout.layout(left, top, right, bottom, board.bigCards);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        synchronized (boardHolder.board) {
            layout.layoutFan();
            renderer.draw(canvas, board.bigCards, layout.cardWidth);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        return touchHandler.onTouchEvent(event);
    }
}
