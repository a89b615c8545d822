package com.cyvaren.batak;

import java.util.Collections;
import java.util.Comparator;

/**
 * Sorts a hand in place: each suit forms one run, ranks ascend within it. Bot play relies on
 * this, e.g. the last card of a run is the highest of its suit. Runs go maca, kupa, sinek, karo;
 * other suits ("" of played cards) last.
 */
public class HandSorter {
    private static final String[] SUIT_ORDER = {"maca", "kupa", "sinek", "karo"};

    private static final Comparator<Card> ORDER = new Comparator<Card>() {
        @Override
        public int compare(Card a, Card b) {
            int bySuit = Integer.compare(suitIndex(a.getSuit()), suitIndex(b.getSuit()));
            if (bySuit == 0 && suitIndex(a.getSuit()) == SUIT_ORDER.length) {
                bySuit = String.valueOf(a.getSuit()).compareTo(String.valueOf(b.getSuit()));
            }
            return bySuit != 0 ? bySuit : Integer.compare(a.getRank(), b.getRank());
        }
    };

    private static int suitIndex(String suit) {
        for (int i = 0; i < SUIT_ORDER.length; i++) {
            if (SUIT_ORDER[i].equals(suit)) {
                return i;
            }
        }
        return SUIT_ORDER.length;
    }

    public void sort(Player player) {
        Collections.sort(player.getCards(), ORDER);
    }
}
