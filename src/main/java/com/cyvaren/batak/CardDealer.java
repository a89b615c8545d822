package com.cyvaren.batak;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Deals a freshly shuffled 52-card deck. The first three players get handSize cards each and the
 * fourth gets the rest: 13 each in Koz Maça, 16, 16, 16 and four buried cards in Gömmeli.
 */
public class CardDealer {
    private static final String[] SUITS = {"karo", "sinek", "kupa", "maca"};
    private final int handSize;

    public CardDealer() {
        this(13);
    }

    /**
     * @param handSize cards for each of the first three players
     */
    public CardDealer(int handSize) {
        this.handSize = handSize;
    }

    /**
     * Replaces the cards of all four players. Suits are the string literals, so a card's suit is
     * the same instance as any "karo" etc. in the callers. Each card's id and number are its
     * 1-based place in the hand as dealt, before any sorting.
     */
    public void deal(Player p1, Player p2, Player p3, Player p4) {
        List<Card> deck = new ArrayList<>();
        for (String suit : SUITS) {
            for (int rank = 2; rank <= 14; rank++) {
                deck.add(new Card("", 0, 0, 0, 0, 0, 0, 0, 0, true, suit, rank));
            }
        }
        Collections.shuffle(deck);
        fill(p1, deck.subList(0, handSize));
        fill(p2, deck.subList(handSize, handSize * 2));
        fill(p3, deck.subList(handSize * 2, handSize * 3));
        fill(p4, deck.subList(handSize * 3, deck.size()));
    }

    private void fill(Player player, List<Card> dealt) {
        List<Card> cards = player.getCards();
        cards.clear();
        for (int i = 0; i < dealt.size(); i++) {
            Card card = dealt.get(i);
            card.setId(String.valueOf(i + 1));
            card.setNumber(i + 1);
            cards.add(card);
        }
    }
}
