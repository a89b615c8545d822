package com.cyvaren.batak;

/**
 * One playing card, used both as a model card in a player's hand and as a display copy in a hand
 * row. Positions are local to the row's OyuncuEliView: the row draws the card at (x, y), tilted by
 * rotation. The previous values hold the pose before the latest layout, and the step values are
 * the per-frame deltas of the move between the two.
 *
 * The suit is kept as the very String instance given, because callers compare suits with ==.
 * A played card keeps its slot with rank 0 and suit "".
 */
public class Card {
    private String id;
    private int imageRes;
    private int number;
    private float previousX;
    private float previousY;
    private float previousRotation;
    private float x;
    private float y;
    private float rotation;
    private boolean inHand;
    private String suit;
    private int rank;
    private int stepCount;
    private float stepX;
    private float stepY;
    private float stepRotation;

    /**
     * @param id view id of the card, "1".."16" in the rows
     * @param imageRes drawable of the card face
     * @param number 1-based slot number in the hand
     * @param suit "karo", "sinek", "kupa" or "maca", stored as given
     * @param rank 2..14 (14 is the ace)
     */
    public Card(String id, int imageRes, int number, float previousX, float previousY,
            float previousRotation, float x, float y, float rotation, boolean inHand, String suit,
            int rank) {
        this.id = id;
        this.imageRes = imageRes;
        this.number = number;
        this.previousX = previousX;
        this.previousY = previousY;
        this.previousRotation = previousRotation;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.inHand = inHand;
        this.suit = suit;
        this.rank = rank;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    /**
     * 1-based slot number, the key of the fragments' slot-to-view maps.
     */
    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getPreviousX() {
        return previousX;
    }

    public void setPreviousX(float previousX) {
        this.previousX = previousX;
    }

    public float getPreviousY() {
        return previousY;
    }

    public void setPreviousY(float previousY) {
        this.previousY = previousY;
    }

    public float getPreviousRotation() {
        return previousRotation;
    }

    public void setPreviousRotation(float previousRotation) {
        this.previousRotation = previousRotation;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * False once the display copy has been thrown; the rows skip such cards.
     */
    public boolean isInHand() {
        return inHand;
    }

    public void setInHand(boolean inHand) {
        this.inHand = inHand;
    }

    public String getSuit() {
        return suit;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getStepCount() {
        return stepCount;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public float getStepX() {
        return stepX;
    }

    public void setStepX(float stepX) {
        this.stepX = stepX;
    }

    public float getStepY() {
        return stepY;
    }

    public void setStepY(float stepY) {
        this.stepY = stepY;
    }

    public float getStepRotation() {
        return stepRotation;
    }

    public void setStepRotation(float stepRotation) {
        this.stepRotation = stepRotation;
    }
}
