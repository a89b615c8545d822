package com.cyvaren.batak;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.shndevs.batak.plus.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The user's side of a Koz Maça table started through MainActivity: taps on the views, a driver
 * that plays on, and a look at the fragment's private state where the screen gives no handle.
 */
final class Table {
    static final int[] KART = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};
    static final int[] BID = {R.id.tv_el_alir_0, R.id.tv_el_alir_1, R.id.tv_el_alir_2, R.id.tv_el_alir_3,
            R.id.tv_el_alir_4, R.id.tv_el_alir_5};

    private static final List<Table> OPEN = new ArrayList<>();
    ActivityController<MainActivity> controller;
    MainActivity activity;

    Table() {
        controller = Host.start();
        activity = controller.get();
        OPEN.add(this);
    }

    /** Ends the activities a test started, so each closes its store. */
    static void closeAll() {
        for (Table t : OPEN) {
            if (!t.activity.isDestroyed()) {
                t.controller.pause().stop().destroy();
            }
        }
        OPEN.clear();
    }

    /** Changes the stored settings before the program starts, as an earlier run would have. */
    static void store(Consumer<GameSettings> change) {
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        GameSettings settings = db.loadSettings();
        change.accept(settings);
        db.saveSettings(settings);
        db.close();
    }

    KozMacaFragment game() {
        return (KozMacaFragment) activity.currentGame();
    }

    @SuppressWarnings("unchecked")
    <T> T get(String name) {
        try {
            Field field = KozMacaFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(game());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Seat 1 right, 2 top, 3 left, 4 the user. */
    Player player(int seat) {
        return seat == 4 ? game().player4 : this.<Player>get("player" + seat);
    }

    boolean humanTurn() {
        return this.<Boolean>get("humanTurn");
    }

    static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    void click(int id) {
        activity.findViewById(id).performClick();
    }

    void bid(int bid) {
        game().bidDialog.findViewById(BID[bid]).performClick();
    }

    /** Taps the hand card in slot 0..12; true when the game took it. */
    boolean tap(int slot) {
        activity.findViewById(KART[slot]).performClick();
        return activity.findViewById(KART[slot]).getVisibility() != View.VISIBLE;
    }

    /** Taps the user's cards left to right until one is taken. */
    void playSomeCard() {
        for (int slot = 0; slot < 13; slot++) {
            if (activity.findViewById(KART[slot]).getVisibility() == View.VISIBLE && tap(slot)) {
                return;
            }
        }
        fail("no card of the hand was taken");
    }

    /** Plays on, bidding bid and tapping cards, until the hand's score sheet shows. */
    void playToScoreSheet(int bid) {
        for (int step = 0; step < 5000; step++) {
            KozMacaFragment game = game();
            if (showing(game.scoreDialog)) {
                return;
            }
            if (showing(game.bidDialog)) {
                bid(bid);
            } else if (humanTurn()) {
                playSomeCard();
            }
            Host.idle(100);
        }
        fail("the hand did not end");
    }

    void closeScoreSheet() {
        game().scoreDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        Host.idle(100);
    }

    /** Waits for the user's turn to play a card, bidding bid on the way. */
    void playUntilHumanTurn(int bid) {
        for (int step = 0; step < 500 && !humanTurn(); step++) {
            if (showing(game().bidDialog)) {
                bid(bid);
            }
            Host.idle(100);
        }
        assertEquals("the user's turn", true, humanTurn());
    }

    /**
     * Stacks the deck: replaces the dealt cards of a seat, e.g. hand(4, "maca2", ..., "kupa14"), while
     * the user's bid panel is up and no card is played. Bots' hands go in their sorted order.
     */
    void hand(int seat, String... cards) {
        stack(player(seat).getCards(), cards);
    }

    /** Sets a 13-card hand, in the given order, to the named cards. */
    static void stack(List<Card> hand, String... cards) {
        assertEquals(13, cards.length);
        for (int i = 0; i < 13; i++) {
            String suit = cards[i].replaceAll("[0-9]", "").intern();
            hand.get(i).setSuit(suit);
            hand.get(i).setRank(Integer.parseInt(cards[i].replaceAll("[a-z]", "")));
        }
    }

    /** The given number of cards of one suit, ranks ascending from the given one. */
    static String[] run(String suit, int from, int count) {
        String[] cards = new String[count];
        for (int i = 0; i < count; i++) {
            cards[i] = suit + (from + i);
        }
        return cards;
    }

    static String[] concat(String[]... parts) {
        List<String> all = new ArrayList<>();
        for (String[] part : parts) {
            all.addAll(Arrays.asList(part));
        }
        return all.toArray(new String[0]);
    }
}
