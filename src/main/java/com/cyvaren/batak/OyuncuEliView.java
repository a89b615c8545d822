package com.cyvaren.batak;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row of a hand. Each card in the list is drawn in list order at its (x, y), tilted by its
 * rotation about the top corner on the side it leans to (the right edge when the rotation is
 * negative), the same pivot the fragments use for tap targets and thrown cards. A card's bitmap
 * is bitmaps[idToSlot.get(card.getId())]; cards whose id is not in the map are skipped.
 */
public class OyuncuEliView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private HashMap<String, Integer> idToSlot;
    private Bitmap[] bitmaps;
    private List<Card> cards = new ArrayList<>();
    private List<Boolean> dimming = new ArrayList<>();

    public OyuncuEliView(Context context) {
        super(context);
        init();
    }

    public OyuncuEliView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OyuncuEliView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Halves each colour channel, so unplayable cards look dark.
        dimPaint.setColorFilter(new LightingColorFilter(0xFF808080, 0));
    }

    /**
     * Keeps references to both, so later edits by the caller show on the next draw.
     */
    public void setBitmaps(HashMap<String, Integer> idToSlot, Bitmap[] bitmaps) {
        this.idToSlot = idToSlot;
        this.bitmaps = bitmaps;
        invalidate();
    }

    /**
     * @param cards the row's laid-out cards in display order
     */
    public void setCards(List<Card> cards) {
        this.cards = cards != null ? cards : new ArrayList<Card>();
        invalidate();
    }

    /**
     * @param notPlayable one flag per card shown, in display order; true draws it dimmed. The
     * marks stay until cleared or replaced.
     */
    public void setDimming(List<Boolean> notPlayable) {
        this.dimming = notPlayable != null ? notPlayable : new ArrayList<Boolean>();
        invalidate();
    }

    public void setCardsAndDimming(List<Card> cards, List<Boolean> notPlayable) {
        setCards(cards);
        setDimming(notPlayable);
    }

    /**
     * Clears the dim marks, after the human's card has been accepted.
     */
    public void clearDimming() {
        setDimming(null);
    }

    /**
     * Shows the list again without a new layout, e.g. after a card was lifted. Every caller
     * passes false for the flag, whose meaning the callers don't tell, so it changes nothing.
     */
    public void redraw(List<Card> cards, boolean flag) {
        setCards(cards);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (idToSlot == null || bitmaps == null) {
            return;
        }
        int shown = 0;
        for (int i = 0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card == null || !card.isInHand()) {
                continue;
            }
            boolean dim = shown < dimming.size() && Boolean.TRUE.equals(dimming.get(shown));
            shown++;
            Integer slot = idToSlot.get(card.getId());
            if (slot == null || slot < 0 || slot >= bitmaps.length || bitmaps[slot] == null) {
                continue;
            }
            Bitmap bitmap = bitmaps[slot];
            float rotation = card.getRotation();
            float pivotX = rotation < 0 ? bitmap.getWidth() : 0;
            canvas.save();
            canvas.rotate(rotation, card.getX() + pivotX, card.getY());
            canvas.drawBitmap(bitmap, card.getX(), card.getY(), dim ? dimPaint : paint);
            canvas.restore();
        }
    }
}
