/*
 * Builds an ordered 52-card pack, four suits by values 1 to 13, and shuffles it in place with
 * repeated random swaps; callers then read the cards back by position.
 */
package model;

import java.util.ArrayList;
import java.util.Random;

public class Deck {

    private final static int suitCount = Card.Suit.values().length;
    final static int cardCount = suitCount * 13;

    private final ArrayList<Card> cards = new ArrayList<>(cardCount);
    private final Random random;

    Deck() {
        for (Card.Suit suit : Card.Suit.values())
            for (int value = 1; value <= 13; value++)
                cards.add(new Card(value, suit));

        random = new Random();
    }

    /**
     * Runs five passes; in each, every position i swaps with a random position. The higher index
     * is removed first so the lower one does not shift, and both cards are reinserted so the list
     * returns to 52 entries with the two exchanged.
     */
    void shuffle() {
        for (int shuffle = 0; shuffle < 5; shuffle++)
            for (int i = 0; i < cardCount; i++) {
                int item = random.nextInt(cardCount);
                if (i != item) {
                    if (i < item) {
                        Card a = cards.remove(item);
                        Card b = cards.remove(i);
                        cards.add(i, a);
                        cards.add(item, b);
                    } else {
                        Card a = cards.remove(i);
                        Card b = cards.remove(item);
                        cards.add(item, a);
                        cards.add(i, b);
                    }
                }
            }
    }

    Card getCard(int index) {
        return cards.get(index);
    }
}
