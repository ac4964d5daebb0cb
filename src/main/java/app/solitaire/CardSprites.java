/*
 * Loads one card-sheet bitmap and maps card, slot and special indices to source rectangles on its
 * 10-by-6 grid. loadSheet must run first, because it picks and decodes the sheet and sets the cell
 * width and height that every rectangle method reads. The bitmap, the cell size and the big/small
 * flag are static, so all callers share one sheet.
 */
package app.solitaire;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.torvetro.solitario.R;
import model.Card;

public class CardSprites {
    private static Bitmap cachedSheet;
    private static int cellWidth;
    private static int cellHeight;
    private static boolean bigCards;
    private static final int[] sheetWidths = { 70, 160, 216 };
    private static final int[] smallSheetResIds = {
            // Small sheets
            R.drawable.cartas_70,
            R.drawable.cartas_160,
            R.drawable.cartas_216,
    };
    private static final int[] bigSheetResIds = {
            // Big sheets
            R.drawable.big_cards_700,
            R.drawable.big_cards_1600,
            R.drawable.big_cards_2160,
    };

    public static Bitmap loadSheet(Resources resources, int desiredWidth, boolean isBig) {
        // If a sheet has been previously cached
        if (cachedSheet != null) {
            // If cached sheet and requested sheet are both big or both small, return cached sheet directly
            if (isBig == bigCards) {
                return cachedSheet;
            }
            // else clear cache
            else {
                cachedSheet.recycle();
                cachedSheet = null;
            }
        }

        // Determine which sheet should be used
        int sheetIndex = 0;
        // Climbs to the largest width not above desiredWidth and stays at index 0 for widths under
        // 70.
        while (sheetIndex < sheetWidths.length - 1 && sheetWidths[sheetIndex + 1] <= desiredWidth) {
            ++sheetIndex;
        }
        // Round to the nearest sheet width, preferring the larger one on ties
        if (sheetIndex >= 0 && sheetIndex < sheetWidths.length - 1) {
            int lowerDistance = desiredWidth - sheetWidths[sheetIndex];
            int upperIndex = sheetIndex + 1;
            if (sheetWidths[upperIndex] - desiredWidth <= lowerDistance) {
                sheetIndex = upperIndex;
            }
        }

        // Prepare original bitmap loading
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Turns off density scaling so the decoded bitmap keeps the resource's pixel size, which
        // the grid division below relies on.
        options.inScaled = false;

        // Create bitmap
        int[] sheetResIds = isBig ? bigSheetResIds : smallSheetResIds;
        // If a decode returns null, the loop tries the next smaller sheet of the same set. If all
        // fail, the result is null and the cell sizes keep their old values.
        while (cachedSheet == null && sheetIndex >= 0) {
            cachedSheet = BitmapFactory.decodeResource(resources, sheetResIds[sheetIndex], options);
            --sheetIndex;
        }

        // Calculate initial cellWidth & cellHeight
        if (cachedSheet != null) {
            // Uses integer division over 10 columns and 6 rows, so a 700-pixel-wide sheet gives
            // 70-pixel cells.
            CardSprites.cellWidth = cachedSheet.getWidth() / 10;
            CardSprites.cellHeight = cachedSheet.getHeight() / 6;
        }

        // Set bigCards flag
        bigCards = isBig;

        return cachedSheet;
    }

    private static void setCellRect(int cell, Rect srcRect) {
        // Cells count row by row, ten per row, so cell 53 is column 3, row 5.
        int col = cell % 10;
        int row = cell / 10;

        srcRect.set(col * cellWidth, row * cellHeight, col * cellWidth + cellWidth, row * cellHeight + cellHeight);
    }

    public static void setCardRect(int n, Card.Suit suit, Rect srcRect) {
        // Ranks 1 to 13 map to 0 to 12, and each suit adds a block of 13 in the order PICAS,
        // CORAZONES, DIAMANTES, TREBOLES; e.g. rank 1 of TREBOLES is cell 39, column 9, row 3.
        int outIdx = n - 1;
        switch (suit) {
            case PICAS: outIdx +=  0; break;
            case TREBOLES: outIdx += 39; break;
            case CORAZONES: outIdx += 13; break;
            case DIAMANTES: outIdx += 26; break;
        }

        setCellRect(outIdx, srcRect);
    }

    public static void setEmptyFoundationRect(Rect srcRect) {
        setCellRect(53, srcRect);
    }

    public static void setEmptySlotRect(Rect srcRect) {
        setCellRect(54, srcRect);
    }

    public static void setSpecialRect(int n, Rect srcRect) {
        // Uses cells from 55 upward; with 60 cells in the grid, n from 0 to 4 stays on the sheet.
        setCellRect(n + 55, srcRect);
    }

    public static void setEmptyColumnRect(Rect srcRect) {
        setCellRect(52, srcRect);
    }

    public static boolean getBigCards() {
        return CardSprites.bigCards;
    }
}
