/*
 * Models one playing card: a fixed value from 1 to 13 and a suit, plus a face-down flag that
 * starts false; its colour comes from the suit and is not stored.
 */
package model;

public class Card {

    public enum Suit {
        CORAZONES, DIAMANTES, PICAS, TREBOLES
    }

    public enum CardColor {ROJO, NEGRO}

    private final int value;
    private final Suit suit;
    private boolean faceDown;

    Card(int value, Suit suit) {
        this.value = value;
        this.suit = suit;
        this.faceDown = false;
    }

    /**
     * CORAZONES and DIAMANTES map to ROJO; the other two suits fall through to NEGRO.
     */
    public CardColor getColor() {
        return switch (getSuit()) {
            case CORAZONES, DIAMANTES -> CardColor.ROJO;
            default -> CardColor.NEGRO;
        };
    }

    public int getValue() {
        return value;
    }

    public Suit getSuit() {
        return suit;
    }

    public boolean isFaceDown() {
        return faceDown;
    }

    public void setFaceDown(boolean faceDown) {
        this.faceDown = faceDown;
    }
}
