/*
 * Tests the solitaire model through its byte format: game() writes a position that load() reads,
 * and show() turns save() back into the same text notation. undo() reverts popped history moves.
 * Each test builds a position, applies pickups and drops, and compares the resulting text or
 * popped moves. The notation, the pile order and the move strings must therefore stay in step with
 * SolitaireGame.
 */
package model;

import static org.junit.Assert.*;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class SolitaireGameTest {

    /**
     * Builds a game through load() from 13 '|'-separated piles in save() order: waste, stock,
     * columns 0-6, foundations 0-3 (missing trailing piles are empty), with an empty history.
     * A card is its value and suit initial in Suit order (C, D, P, T); a leading '#' marks it
     * face down. E.g. "|1C|#9P 7D" is a 1C stock and column 0 holding 9P face down under 7D.
     */
    static SolitaireGame game(String layout) {
        // The -1 limit keeps trailing empty strings, so "a||" gives three piles; piles past the
        // end of the array are written as empty below.
        String[] piles = layout.split("\\|", -1);
        // 300 bytes covers the worst case of 13 count bytes, 52 cards at three bytes (156) and the
        // 5-byte trailer; the whole array, zeros included, goes to load.
        ByteBuffer b = ByteBuffer.allocate(300);
        for (int i = 0; i < 13; i++) {
            String pile = i < piles.length ? piles[i].trim() : "";
            String[] cards = pile.isEmpty() ? new String[0] : pile.split(" +");
            // Each pile is a count byte, then three bytes per card: value, suit index (0 to 3 in
            // C, D, P, T order), face-down flag.
            b.put((byte) cards.length);
            for (String c : cards) {
                String v = c.replace("#", "");
                b.put(Byte.parseByte(v.substring(0, v.length() - 1)));
                b.put((byte) "CDPT".indexOf(v.charAt(v.length() - 1)));
                b.put((byte) (c.startsWith("#") ? 1 : 0));
            }
        }
        // The same five trailing bytes that Table.position writes; the stock test popping null
        // after one undo confirms they load as an empty history.
        b.put((byte) 0xFF).put((byte) 0).put((byte) 0).putShort((short) 0);
        SolitaireGame g = new SolitaireGame();
        // A layout that load rejects fails the test here, at construction, instead of surfacing
        // later as a wrong pile.
        assertTrue(g.load(b.array()));
        return g;
    }

    /** The 13 piles of save() in game()'s notation, empty piles kept. */
    static String show(SolitaireGame g) {
        // Only the 13 piles are read back; any history bytes after them are ignored by show.
        ByteBuffer b = ByteBuffer.wrap(g.save());
        StringBuilder s = new StringBuilder();
        for (int pile = 0; pile < 13; pile++) {
            if (pile > 0) s.append('|');
            // n is the pile's count byte; the flag is the third byte of each card, so '#' is
            // emitted before the value just as game() reads it.
            for (int n = b.get(), i = 0; i < n; i++) {
                byte value = b.get(), suit = b.get();
                s.append(i > 0 ? " " : "").append(b.get() != 0 ? "#" : "").append(value).append("CDPT".charAt(suit));
            }
        }
        return s.toString();
    }

    /** Reverts a popped move as TapeteView.undoMove does, without the animation. */
    static void undo(SolitaireGame g, MoveHistory.Move m) {
        // The first switch lifts the cards off the destination; a reveal (COLUMNA_DESTAPAR) and a
        // recycle (MAZO) are undone by a single call and return early.
        switch (m.to) {
            case COLUMNA_DESTAPAR: g.hideColumnTop(m.toIndex); return;
            case MAZO: g.moveStockToWaste(); return;
            // The start index is size minus count: with 7T 6C 5P in the column and count 2, pickup
            // starts at index 1 and lifts 6C 5P.
            case COLUMNA: g.pickUpColumnCards(m.toIndex, g.getColumnSize(m.toIndex) - m.count); break;
            case FIN: g.pickUpFoundationTop(m.toIndex); break;
            case MOSTRADAS: g.pickUpWasteCards(m.count); break;
        }
        // The second switch puts the hand back on the source; the tests pop null after the last
        // undo, so these calls record nothing.
        switch (m.from) {
            case COLUMNA: g.dropOnColumn(m.fromIndex, false, false); break;
            case FIN: g.dropOnFoundation(m.fromIndex, false, false); break;
            case MOSTRADAS: g.returnHandToWaste(false); break;
            case MAZO: g.returnHandToStock(); break;
        }
    }

    @Test
    public void dealFillsSevenColumnsWithOnlyTopsFaceUp() {
        SolitaireGame g = new SolitaireGame();
        g.newGame();
        int calls = 0;
        // Each call deals one card; 28 is 1+2+...+7, and save() answers null until the deal is
        // over.
        while (g.dealFromStock()) {
            calls++;
            assertNull(g.save());
        }
        assertEquals(28, calls);
        assertTrue(g.isDealComplete());
        for (int i = 0; i < 7; i++) {
            assertEquals(i + 1, g.getColumnSize(i));
            assertEquals(i, g.countFaceDown(i));
            assertFalse(g.getTableauCard(i, i).isFaceDown());
        }
        // Index 0 is the waste and 1 the stock, which keeps 52 - 28 = 24 cards; the set of 52
        // shows no card was dealt twice.
        String[] piles = show(g).split("\\|", -1);
        assertEquals("", piles[0]);
        assertEquals(24, piles[1].split(" ").length);
        Set<String> cards = new HashSet<>();
        for (String pile : piles)
            for (String c : pile.split(" ")) if (!c.isEmpty()) cards.add(c.replace("#", ""));
        assertEquals(52, cards.size());
    }

    @Test
    public void columnTakesOtherColourOneLowerOnFaceUpTopAndOnlyKingWhenEmpty() {
        SolitaireGame g = game("13C 6T||7D|7P|8C|#7C||8T|7C");
        Card sixClubs = new Card(6, Card.Suit.TREBOLES);
        // 6T is black and one below the red 7D of column 0; with 0 passed instead of -1 the answer
        // moves on to the red 7C of column 6.
        assertEquals(0, g.findTableauTarget(sixClubs, -1));
        assertEquals(6, g.findTableauTarget(sixClubs, 0));
        assertEquals(4, g.findTableauTarget(new Card(13, Card.Suit.PICAS), -1));
        assertEquals(-1, g.findTableauTarget(new Card(13, Card.Suit.PICAS), 4));

        g.pickUpWasteTop();
        // 6T is refused on 7P (same colour), 8C (not one higher), the face-down 7C and the empty
        // column (not a king), and stays in the hand.
        for (int refused : new int[]{1, 2, 3, 4}) assertFalse(g.dropOnColumn(refused, true, true));
        assertEquals(1, g.getHandSize());
        assertTrue(g.dropOnColumn(0, true, true));
        g.pickUpWasteTop();
        assertTrue(g.dropOnColumn(4, true, true));
        // a run is judged by its bottom card
        assertTrue(g.pickUpColumnCards(0, 0));
        // The run 7D 6T is accepted because 7D fits on 8T.
        assertTrue(g.dropOnColumn(5, true, true));
        assertEquals("|||7P|8C|#7C|13C|8T 7D 6T|7C||||", show(g));
    }

    @Test
    public void foundationTakesAceThenSameSuitOneHigherOneCardAtATime() {
        SolitaireGame g = game("||2C|1C|2D|3P|3C 2P||||1P");
        // {column, foundation, accepted}: 2C before the ace, ace, other suit, 3P on 1P, 2C on 1C
        for (int[] t : new int[][]{{0, 0, 0}, {1, 0, 1}, {2, 0, 0}, {3, 1, 0}, {0, 0, 1}}) {
            g.pickUpColumnCard(t[0], true);
            assertEquals(t[2] == 1, g.dropOnFoundation(t[1], true, true));
            if (t[2] == 0) g.dropOnColumn(t[0], false, false);
        }
        // 3C would fit, but a hand of two cards is refused
        assertTrue(g.pickUpColumnCards(4, 0));
        assertFalse(g.dropOnFoundation(0, true, true));
        g.dropOnColumn(4, false, false);
        assertEquals("||||2D|3P|3C 2P|||1C 2C|1P||", show(g));

        // 3C follows 1C 2C on foundation 0; 4C skips a value; 2D has no ace; an ace goes to
        // foundation 2, the first empty one.
        assertEquals(0, g.findFoundationTarget(new Card(3, Card.Suit.CORAZONES)));
        assertEquals(-1, g.findFoundationTarget(new Card(4, Card.Suit.CORAZONES)));
        assertEquals(-1, g.findFoundationTarget(new Card(2, Card.Suit.DIAMANTES)));
        assertEquals(2, g.findFoundationTarget(new Card(1, Card.Suit.TREBOLES)));
    }

    @Test
    public void stockDrawsFromFrontRecyclesInOrderAndUndoes() {
        SolitaireGame g = game("|1C 2C 3C 4C 5C");
        assertTrue(g.takeFromStock(3));
        assertEquals(3, g.getHandSize());
        assertEquals(1, g.getHandCard(0).getValue());
        g.returnHandToWaste(true);
        assertEquals("1C 2C 3C|4C 5C|||||||||||", show(g));
        assertEquals(3, g.peekWaste().getValue());
        MoveHistory.Move m = g.getHistory().pop();
        assertEquals("MAZO, MOSTRADAS, 0, 0, 3", m.toString());
        undo(g, m);
        assertEquals("|1C 2C 3C 4C 5C|||||||||||", show(g));
        assertNull(g.getHistory().pop());

        // This second draw finds only 4C and 5C, so the hand is two cards, and the third draw
        // fails on an empty stock.
        g.takeFromStock(3);
        g.returnHandToWaste(true);
        assertTrue(g.takeFromStock(3));
        assertEquals(2, g.getHandSize());
        g.returnHandToWaste(true);
        assertFalse(g.takeFromStock(3));
        // Recycling returns the waste to the stock in its original order and is recorded as one
        // five-card move.
        g.recycleWasteToStock();
        assertEquals("|1C 2C 3C 4C 5C|||||||||||", show(g));
        m = g.getHistory().pop();
        assertEquals("MAZO, MAZO, 0, 0, 5", m.toString());
        undo(g, m);
        assertEquals("1C 2C 3C 4C 5C||||||||||||", show(g));
        assertEquals("MAZO, MOSTRADAS, 0, 0, 2", g.getHistory().pop().toString());
    }

    @Test
    public void columnMovesRevealAndFoundationDropAreUndoneNewestFirst() {
        String start = "||#10T 6C 5P|7T|#3D 1D||||||||";
        SolitaireGame g = game(start);
        // Index 0 is the face-down 10T, so the pickup is refused; index 1 lifts 6C 5P.
        assertFalse(g.pickUpColumnCards(0, 0));
        assertTrue(g.pickUpColumnCards(0, 1));
        assertEquals(2, g.getHandSize());
        assertTrue(g.dropOnColumn(1, true, true));
        g.revealColumnTop(0, true);
        g.revealColumnTop(0, true); // already face up: nothing recorded
        g.pickUpColumnCard(2, true);
        assertTrue(g.dropOnFoundation(0, true, true));
        assertEquals("||10T|7T 6C 5P|#3D|||||1D|||", show(g));

        MoveHistory.Move m = g.getHistory().pop();
        assertEquals("COLUMNA, FIN, 2, 0, 1", m.toString());
        undo(g, m);
        m = g.getHistory().pop();
        assertEquals(MoveHistory.MoveType.COLUMNA_DESTAPAR, m.to);
        assertEquals(0, m.toIndex);
        undo(g, m);
        m = g.getHistory().pop();
        assertEquals("COLUMNA, COLUMNA, 0, 1, 2", m.toString());
        undo(g, m);
        assertNull(g.getHistory().pop());
        // Undoing newest first restores the exact start, including the 10T turned back face down.
        assertEquals(start, show(g));
    }

    @Test
    public void saveLoadRoundTripsPilesAndHistory() {
        SolitaireGame g = new SolitaireGame();
        g.newGame();
        assertNull(g.save());
        while (g.dealFromStock()) ;
        g.takeFromStock(3);
        g.returnHandToWaste(true);
        g.pickUpColumnCards(6, 6);
        g.dropOnColumn(5, false, true);
        g.revealColumnTop(6, true);
        byte[] saved = g.save();

        SolitaireGame h = new SolitaireGame();
        assertTrue(h.load(saved));
        assertTrue(h.isDealComplete());
        // Saving the loaded game gives identical bytes, so the history round-trips along with the
        // piles.
        assertArrayEquals(saved, h.save());
        // Column 6 was dealt six face-down cards; the reveal after its top card left turned one
        // up.
        assertEquals(5, h.countFaceDown(6));
        for (int i = 0; i < 3; i++) assertEquals(g.getHistory().pop().toString(), h.getHistory().pop().toString());
        assertNull(h.getHistory().pop());
        assertFalse(h.load(null));
    }
}
