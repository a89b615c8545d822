package com.cyvaren.batak;

import java.util.ArrayList;
import java.util.List;

/**
 * One seat, or the buried cards in Gömmeli: name, hand, bid and trump estimate, tricks and
 * scores. The objects live for the whole game; CardDealer refills the same card list each hand.
 */
public class Player {
    private String name = "";
    private final List<Card> cards = new ArrayList<>();
    private int bid;
    private String trumpSuit = "";
    private int tricksWon;
    private int handScore;
    private int totalScore;
    private boolean winner;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The hand, always the same mutable list. Played cards stay in their slots (rank 0, suit "").
     */
    public List<Card> getCards() {
        return cards;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    public String getTrumpSuit() {
        return trumpSuit;
    }

    public void setTrumpSuit(String trumpSuit) {
        this.trumpSuit = trumpSuit;
    }

    /**
     * Tricks taken this hand; Eşli and Gömmeli overwrite it with the hand result at hand end.
     */
    public int getTricksWon() {
        return tricksWon;
    }

    public void setTricksWon(int tricksWon) {
        this.tricksWon = tricksWon;
    }

    /**
     * Result of the last hand, kept apart from the tricks in Koz Maça.
     */
    public int getHandScore() {
        return handScore;
    }

    public void setHandScore(int handScore) {
        this.handScore = handScore;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public boolean isWinner() {
        return winner;
    }

    public void setWinner(boolean winner) {
        this.winner = winner;
    }

    public int getDiamondCount() {
        return countSuit("karo");
    }

    public int getClubCount() {
        return countSuit("sinek");
    }

    public int getHeartCount() {
        return countSuit("kupa");
    }

    public int getSpadeCount() {
        return countSuit("maca");
    }

    private int countSuit(String suit) {
        int count = 0;
        for (Card card : cards) {
            if (suit.equals(card.getSuit())) {
                count++;
            }
        }
        return count;
    }
}
