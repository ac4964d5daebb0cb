/*
 * Holds a solitaire game in five kinds of pile (waste, stock, seven tableau columns, four
 * foundations and a hand of lifted cards) and moves cards between them. A move is a pick-up into
 * the hand, which records its source in the MoveHistory, followed by a drop onto a column,
 * foundation, waste or stock, which can check the rules and push the move. newGame fills the stock
 * with a shuffled deck, and repeated dealFromStock calls lay out the columns; save works only
 * after that deal ends. save and load turn every pile except the hand, plus the history, into
 * bytes. load, save and newGame are not synchronized, unlike the pile methods.
 */
package model;

import com.torvetro.solitario.tapeteView.TapeteRenderer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class SolitaireGame {

    private ArrayList<Card> waste;
    private ArrayList<Card> stock;
    private ArrayList<ArrayList<Card>> tableau;
    private ArrayList<ArrayList<Card>> foundations;
    /**
     * Cards lifted from a pile; drops and returns empty it, and during the deal it holds the card
     * just taken from the stock.
     */
    private ArrayList<Card> hand;

    /**
     * dealIndex is the next column to receive a card, dealRound the first column still dealt in
     * this pass, and previousDealIndex the column the hand's card goes to on the next deal call.
     */
    private int dealIndex, dealRound, previousDealIndex;
    public boolean bigCards = false;
    private final MoveHistory history;
    /**
     * Set when the deal ends or a save is loaded; save returns null until then.
     */
    private boolean dealComplete;

    /**
     * Fixed part of a save: three bytes per card for 52 cards plus one size byte per pile, 156 + 2
     * + 7 + 4 = 169 bytes; the history adds its own size.
     */
    private final static int baseSaveSize =
                    3 * Deck.cardCount
                    + 2                     // waste & stock sizes
                    + 7                     // tableau column sizes
                    + 4;                    // foundation sizes

    public SolitaireGame() {
        initPiles();
        history = new MoveHistory();
        dealComplete = false;
    }

    private void clearPiles() {
        for (ArrayList<Card> foundation : foundations) foundation.clear();
        waste.clear();
        stock.clear();
        for (ArrayList<Card> column : tableau) column.clear();
        hand.clear();
    }

    private void initPiles() {
        foundations = new ArrayList<>(4);
        for (int iFoundation = 0; iFoundation < 4; iFoundation++)
            foundations.add(new ArrayList<>());
        waste = new ArrayList<>();
        stock = new ArrayList<>();
        tableau = new ArrayList<>(7);
        for (int iTableau = 0; iTableau < 7; iTableau++)
            tableau.add(new ArrayList<>());
        hand = new ArrayList<>();
    }

    /**
     * Lifts only the waste's top card and records the waste as the source with a count of one.
     */
    public synchronized void pickUpWasteTop() {
        if (waste.isEmpty()) return;
        hand.clear();
        hand.add(waste.remove(waste.size() - 1));
        history.setState(MoveHistory.MoveType.MOSTRADAS, 0, hand.size());
    }

    /**
     * Takes up to amount cards from the end of the waste, top card first, stops early if the waste
     * runs out, and records no history.
     */
    public synchronized void pickUpWasteCards(int amount) {
        if (waste.isEmpty()) return;
        hand.clear();
        for (int i = 0; i < amount; i++)
            if (!waste.isEmpty())
                hand.add(waste.remove(waste.size() - 1));
    }

    /**
     * Out-of-range indices and empty columns leave the hand untouched; the source is recorded only
     * when recordHistory is set.
     */
    public synchronized void pickUpColumnCard(int index, boolean recordHistory) {
        if (index < 0 || index >= 7) return;
        ArrayList<Card> column = tableau.get(index);
        if (column.isEmpty()) return;
        hand.clear();
        hand.add(column.remove(column.size() - 1));
        if(recordHistory)
            history.setState(MoveHistory.MoveType.COLUMNA, index, hand.size());
    }

    /**
     * With verify on, the hand's first card must be a king for an empty column, or else the
     * column's top must be face up, of the other colour and exactly one higher, so a red 8 accepts
     * a black 7. With verify off the whole hand is appended unchecked; the move is pushed only
     * after a drop succeeds.
     */
    public synchronized boolean dropOnColumn(int index, boolean verify, boolean recordHistory) {
        if (hand.isEmpty()) return false;
        ArrayList<Card> column = tableau.get(index);
        if (verify) {
            Card firstHand = hand.get(0);
            if (column.isEmpty() && firstHand.getValue() != 13)
                return false;
            if (!column.isEmpty()) {
                Card lastColumn = column.get(column.size() - 1);
                if (lastColumn.isFaceDown() || lastColumn.getColor() == firstHand.getColor() || lastColumn.getValue() != firstHand.getValue() + 1) {
                    return false;
                }
            }
        }
        column.addAll(hand);
        hand.clear();
        if (recordHistory)
            history.push(MoveHistory.MoveType.COLUMNA, index);
        return true;
    }

    /**
     * Checked drops accept exactly one card: an ace on an empty foundation, or the next value of
     * the same suit, such as a 4 of PICAS onto a 3 of PICAS.
     */
    public synchronized boolean dropOnFoundation(int index, boolean verify, boolean recordHistory) {
        if (hand.isEmpty()) return false;
        ArrayList<Card> foundation = foundations.get(index);
        if(verify) {
            if (hand.size() > 1)
                return false;
            Card firstHand = hand.get(0);
            if (foundation.isEmpty() && firstHand.getValue() != 1) {
                return false;
            }
            if (!foundation.isEmpty()) {
                Card lastFoundation = foundation.get(foundation.size() - 1);
                if (firstHand.getSuit() != lastFoundation.getSuit() ||
                        firstHand.getValue() != lastFoundation.getValue() + 1) {
                    return false;
                }
            }
        }
        foundation.addAll(hand);
        hand.clear();
        if(recordHistory)
            history.push(MoveHistory.MoveType.FIN, index);
        return true;
    }

    /**
     * The hand is reversed and inserted at the front of the stock, so a hand [A, B] puts B at
     * index 0 and A at index 1.
     */
    public synchronized void returnHandToStock() {
        // now place hand to stock
        Collections.reverse(hand);
        stock.addAll(0, hand);
        hand.clear();
    }

    public synchronized void returnHandToWaste(boolean recordHistory) {
        waste.addAll(hand);
        hand.clear();
        if(recordHistory)
            history.push(MoveHistory.MoveType.MOSTRADAS, hand.size());
    }

    public synchronized void hideColumnTop(int index) {
        if(index < 0 || index >= tableau.size())
            return;
        ArrayList<Card> column = tableau.get(index);
        if(column.isEmpty()) return;
        column.get(column.size() - 1).setFaceDown(true);
    }

    /**
     * Appends the waste behind the stock and records a stock-to-stock move whose count is the
     * stock's new size.
     */
    public synchronized void recycleWasteToStock() {
        stock.addAll(waste);
        waste.clear();
        history.setState(MoveHistory.MoveType.MAZO, 0, stock.size());
        history.push(MoveHistory.MoveType.MAZO, 0);
    }

    /**
     * Returns the first column from 0 to 6, skipping startIndex, that would accept the card under
     * the dropOnColumn rules, or -1 if none does.
     */
    public synchronized int findTableauTarget(Card card, int startIndex) {
        for(int iTableau=0; iTableau<7; iTableau++) {
            if(iTableau == startIndex) continue;
            ArrayList<Card> column = tableau.get(iTableau);
            if(column.isEmpty() && card.getValue() == 13)
                return iTableau;
            if(!column.isEmpty()) {
                Card lastCard = column.get(column.size()-1);
                if(!lastCard.isFaceDown() &&
                    lastCard.getColor() != card.getColor() &&
                    lastCard.getValue() == card.getValue() + 1) {
                    return iTableau;
                }
            }
        }
        return -1;
    }

    /**
     * An ace goes to the first empty foundation; any other card stops at the first foundation
     * whose top has its suit and gets that index only if it is exactly one higher there.
     */
    public synchronized int findFoundationTarget(Card card) {
        for(int iFoundation=0, s=foundations.size(); iFoundation<s; iFoundation++) {
            ArrayList<Card> column = foundations.get(iFoundation);
            if(column.isEmpty()) {
                if(card.getValue() == 1)
                    return iFoundation;
            } else {
                Card lastCard = column.get(column.size()-1);
                if (card.getSuit() == lastCard.getSuit()) {
                    if(card.getValue() == lastCard.getValue()+1)
                        return iFoundation;
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Reads what save writes: for each pile a size byte, then value, suit ordinal and face-down
     * byte per card, in the order waste, stock, columns 0 to 6, foundations 0 to 3, then the
     * history. The hand stays empty and the deal counts as finished.
     */
    public boolean load(byte[] data) {
        if (data == null) return false;
        ByteBuffer buffer = ByteBuffer.wrap(data);
        clearPiles();
        byte count = buffer.get();
        for (byte i = 0; i < count; i++) {
            Card card = new Card(buffer.get(), Card.Suit.values()[buffer.get()]);
            card.setFaceDown(buffer.get() != 0);
            waste.add(card);
        }
        count = buffer.get();
        for (byte i = 0; i < count; i++) {
            Card card = new Card(buffer.get(), Card.Suit.values()[buffer.get()]);
            card.setFaceDown(buffer.get() != 0);
            stock.add(card);
        }
        for (ArrayList<Card> column : tableau) {
            byte size = buffer.get();
            for (byte i = 0; i < size; i++) {
                Card card = new Card(buffer.get(), Card.Suit.values()[buffer.get()]);
                card.setFaceDown(buffer.get() != 0);
                column.add(card);
            }
        }
        for (ArrayList<Card> column : foundations) {
            byte size = buffer.get();
            for (byte i = 0; i < size; i++) {
                Card card = new Card(buffer.get(), Card.Suit.values()[buffer.get()]);
                card.setFaceDown(buffer.get() != 0);
                column.add(card);
            }
        }
        history.load(buffer);
        dealComplete = true;
        return true;
    }

    public synchronized void moveStockToWaste() {
        waste.addAll(stock);
        stock.clear();
    }

    /**
     * Does nothing unless the column's top card is face down; the reveal is pushed as a
     * COLUMNA_DESTAPAR move before the card is turned.
     */
    public synchronized void revealColumnTop(int index, boolean recordHistory) {
        if(index < 0 || index >= tableau.size()) return;
        ArrayList<Card> column = tableau.get(index);
        if(column.isEmpty()) return;
        Card card = column.get(column.size()-1);
        if(!card.isFaceDown()) return;
        if(recordHistory)
            history.push(MoveHistory.MoveType.COLUMNA_DESTAPAR, index);
        card.setFaceDown(false);
    }

    public synchronized Card peekWaste() {
        return waste.isEmpty() ? null : waste.get(waste.size()-1);
    }

    public synchronized int countFaceDown(int index) {
        int faceDown = 0;
        for(Card card : tableau.get(index))
            if(card.isFaceDown()) faceDown++;
        return faceDown;
    }

    /**
     * Writes each pile's size as one byte followed by three bytes per card, then the history, into
     * a buffer of exactly that size; cards in the hand are not written.
     */
    public byte[] save() {
        if (!isDealComplete()) return null;
        ByteBuffer buffer = ByteBuffer.allocate(baseSaveSize + history.serializedSize());
        buffer.put((byte) waste.size());
        for (Card card : waste) {
            buffer.put((byte) card.getValue());
            buffer.put((byte) card.getSuit().ordinal());
            buffer.put(card.isFaceDown() ? (byte) 1 : (byte) 0);
        }
        buffer.put((byte) stock.size());
        for (Card card : stock) {
            buffer.put((byte) card.getValue());
            buffer.put((byte) card.getSuit().ordinal());
            buffer.put(card.isFaceDown() ? (byte) 1 : (byte) 0);
        }
        for (ArrayList<Card> column : tableau) {
            buffer.put((byte) column.size());
            for (Card card : column) {
                buffer.put((byte) card.getValue());
                buffer.put((byte) card.getSuit().ordinal());
                buffer.put(card.isFaceDown() ? (byte) 1 : (byte) 0);
            }
        }
        for (ArrayList<Card> column : foundations) {
            buffer.put((byte) column.size());
            for (Card card : column) {
                buffer.put((byte) card.getValue());
                buffer.put((byte) card.getSuit().ordinal());
                buffer.put(card.isFaceDown() ? (byte) 1 : (byte) 0);
            }
        }
        history.save(buffer);
        return buffer.array();
    }

    /**
     * Puts all 52 shuffled cards in the stock, clears the history and resets the deal counters;
     * dealFromStock must then be called until it returns false.
     */
    public void newGame() {
        clearPiles();
        Deck deck = new Deck();
        deck.shuffle();
        for (int i = 0; i < Deck.cardCount; i++)
            stock.add(deck.getCard(i));
        history.clear();
        dealIndex = 0;
        dealRound = 0;
        dealComplete = false;
    }

    public synchronized boolean isFoundationsComplete() {
        for (ArrayList<Card> foundation : foundations)
            if(foundation.size() != 13)
                return false;
        return true;
    }

    /**
     * Each call first drops the card taken on the previous call onto its column, then takes the
     * stock's top card. Round r deals columns r to 6 and only column r gets a face-up card, so
     * column k ends with k+1 cards, the last face up: 28 cards over 7 rounds, leaving 24 in the
     * stock. The 29th call places the last card, marks the deal complete and returns false.
     */
    public synchronized boolean dealFromStock() {
        if (!hand.isEmpty()) {
            // move the current card to its position
            tableau.get(previousDealIndex).add(hand.get(0));
            hand.clear();
        }
        if (dealRound == 7) {
            dealComplete = true;
            return false;
        }
        Card c = stock.remove(stock.size() - 1);
        hand.add(c);
        c.setFaceDown(dealIndex != dealRound);
        previousDealIndex = dealIndex;
        // After column 6 the next round starts at the column equal to the new round number, so
        // after round 0 dealing resumes at column 1.
        if (++dealIndex >= 7)
            dealIndex = ++dealRound;
        return true;
    }

    /**
     * Takes up to stockCount cards from the front of the stock in order and records the stock as
     * the source; returns false only when the stock is empty.
     */
    public synchronized boolean takeFromStock(int stockCount) {
        if(stock.isEmpty())
            return false;
        hand.clear();
        while(stockCount-- > 0 && !stock.isEmpty())
            hand.add(stock.remove(0));
        history.setState(MoveHistory.MoveType.MAZO, 0, hand.size());
        return true;
    }

    /**
     * Lifts the card at cardIndex and every card above it in order, so picking index 3 from a
     * five-card column yields two cards; face-down or out-of-range picks return false.
     */
    public synchronized boolean pickUpColumnCards(int column, int cardIndex) {
        if (column < 0 || column >= tableau.size()) return false;
        ArrayList<Card> tableauColumn = tableau.get(column);
        if (cardIndex < 0 || cardIndex >= tableauColumn.size()) return false;
        if (tableauColumn.get(cardIndex).isFaceDown()) return false;
        hand.clear();
        while(cardIndex < tableauColumn.size())
            hand.add(tableauColumn.remove(cardIndex));
        history.setState(MoveHistory.MoveType.COLUMNA, column, hand.size());
        return true;
    }

    /**
     * The source is recorded even when the foundation is empty, with the hand's current size as
     * the count.
     */
    public synchronized void pickUpFoundationTop(int index) {
        ArrayList<Card> foundation = foundations.get(index);
        if(!foundation.isEmpty()) {
            hand.clear();
            hand.add(foundation.remove(foundation.size() - 1));
        }
        history.setState(MoveHistory.MoveType.FIN, index, hand.size());
    }

    /**
     * Passes the pile lists themselves to the renderer; no copies are made here.
     */
    public void drawTo(TapeteRenderer renderer) {
        renderer.setPiles(waste, stock, tableau, foundations, hand);
    }

    public synchronized Card getTableauCard(int column, int index) {
        return tableau.get(column).get(index);
    }

    public synchronized Card getHandCard(int index) {
        return hand.get(index);
    }

    public MoveHistory getHistory() {
        return history;
    }

    public synchronized int getColumnSize(int col) {
        return tableau.get(col).size();
    }

    public synchronized int getWasteSize() {
        return waste.size();
    }

    public synchronized int getHandSize() {
        return hand.size();
    }

    public int getDealIndex() {
        return dealIndex;
    }

    public int getDealRound() {
        return dealRound;
    }

    public synchronized boolean isFoundationEmpty(int index) {
        return foundations.get(index).isEmpty();
    }

    public synchronized boolean isStockEmpty() {
        return stock.isEmpty();
    }

    public boolean isDealComplete() {
        return dealComplete;
    }
}
