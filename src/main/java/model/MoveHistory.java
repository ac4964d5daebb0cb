/*
 * Records moves as a stack of source and destination records built in two steps. A pick-up stores
 * the source pile kind, index and card count with setState, and a later push pairs that pending
 * source with a destination. pop returns the newest move, or null when there is none. save and
 * load write and read the pending source and all moves as bytes, keeping newest-first order.
 */
package model;

import java.nio.ByteBuffer;
import java.util.LinkedList;

public class MoveHistory {

    public enum MoveType {
        COLUMNA, COLUMNA_DESTAPAR, FIN, MAZO, MOSTRADAS;
    }

    private MoveType pileType;
    private int pileIndex;
    private int pileCount;

    public static class Move {
        public MoveType from;
        public MoveType to;
        public int fromIndex;
        public int toIndex;
        public int count;

        private Move(MoveType from, MoveType to, int fromIndex, int toIndex, int count) {
            this.from = from;
            this.to = to;
            this.fromIndex = fromIndex;
            this.toIndex = toIndex;
            this.count = count;
        }

        @Override
        public String toString() {
            return from.toString()
                    + ", " + to.toString()
                    + ", " + fromIndex
                    + ", " + toIndex
                    + ", " + count;
        }
    }

    private final LinkedList<Move> moves = new LinkedList<>();

    MoveHistory() {
    }

    /**
     * Reads a source-kind byte, with 0xFF meaning none, then the source index, the card count, a
     * two-byte move total and five bytes per move, matching save.
     */
    void load(ByteBuffer buffer) {
        byte val = buffer.get();
        pileType = val == (byte) 0xFF ? null : MoveType.values()[val];
        pileIndex = buffer.get();
        pileCount = buffer.get();
        short size = buffer.getShort();
        // Moves are appended in stored order, which is the head-first order save writes, so the
        // newest move stays on top.
        while (size-- > 0) {
            Move move = new Move(
                    MoveType.values()[buffer.get()],
                    MoveType.values()[buffer.get()],
                    buffer.get(),
                    buffer.get(),
                    buffer.get());
            moves.add(move);
        }
    }

    public Move pop() {
        return moves.isEmpty() ? null : moves.pop();
    }

    void save(ByteBuffer buffer) {
        buffer.put(pileType == null ? (byte) 0xFF : (byte) pileType.ordinal());
        buffer.put((byte) pileIndex);
        buffer.put((byte) pileCount);
        buffer.putShort((short) moves.size());
        for (Move move : moves) {
            buffer.put((byte) move.from.ordinal());
            buffer.put((byte) move.to.ordinal());
            buffer.put((byte) move.fromIndex);
            buffer.put((byte) move.toIndex);
            buffer.put((byte) move.count);
        }
    }

    void setState(MoveType type, int index, int count) {
        pileType = type;
        pileIndex = index;
        this.pileCount = count;
    }

    /**
     * Three state bytes, five bytes per move and a two-byte total, so two moves need 15 bytes.
     */
    int serializedSize() {
        return 3 + moves.size() * 5 + 2;
    }

    void clear() {
        moves.clear();
    }

    /**
     * Adds at the head of the list, where pop also takes from, so pop returns the most recent
     * move.
     */
    void push(MoveType to, int toIndex) {
        moves.push(new Move(pileType, to, pileIndex, toIndex, pileCount));
    }
}
