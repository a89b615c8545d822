package com.cyvaren.batak;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvaren.batak.data.GameSettings;
import com.shndevs.batak.plus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Gömmeli (EsliGameFragment, menu entry 4) from the program's start, played as a user plays it:
 * the menu opens it, the loop below idles the clock and taps bids, trump, the cards to bury, the
 * cards to play and the score sheet's button. What the table shows is read off the screen: a
 * card's face from its bitmap, the trump from iv_koz, the declarer and bid from the "tricks/bid"
 * label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class GommeliTest {
    private static final int[] CARD_VIEWS = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5,
            R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13,
            R.id.kart14, R.id.kart15, R.id.kart16};
    private static final int[] BID_BUTTONS = {R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10,
            R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13, R.id.tv_el_alir_14, R.id.tv_el_alir_15,
            R.id.tv_el_alir_16};
    private static final String[] SUITS = {"karo", "sinek", "kupa", "maca"};
    private static final int[] SUIT_ICONS = {R.drawable.karo, R.drawable.sinek, R.drawable.kupa, R.drawable.maca};
    private static final int[] TRUMP_BUTTONS = {R.id.tv_koz_sec_karo, R.id.tv_koz_sec_sinek, R.id.tv_koz_sec_kupa,
            R.id.tv_koz_sec_maca};
    /** Seats as the game numbers them: 1 (HAKAN) and 3 (TOLGA) are the bots, 4 the user. */
    private static final int SEAT1 = 1;
    private static final int SEAT3 = 3;
    private static final int YOU = 4;
    private static final int[] SEATS = {SEAT1, SEAT3, YOU};
    private static final int[] BID_LABELS = {R.id.tv_oyuncu1_ihale_dongu, R.id.tv_oyuncu3_ihale_dongu,
            R.id.tv_oyuncu4_ihale_dongu};
    /** A card bitmap is decoded from its drawable or read back from the game's disk cache. */
    private static final Pattern FACE = Pattern.compile("(?:drawable/|CACHLEME/)(karo|sinek|kupa|maca)(\\d+)");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private EsliGameFragment game;
    private View table;
    /** Forbidden cards the user tapped and the game refused, over all hands. */
    private int refused;

    /** Bidding as the user: asked counts the user's earlier turns in this hand. */
    private interface Bidder {
        void bid(Dialog panel, int asked);
    }

    /** What one hand showed, in the order it was played. */
    private static final class Hand {
        int declarer;
        int bid;
        String trump;
        /** The four cards under the table after the declarer's exchange, where known. */
        List<String> buried;
        /** What dialog_gomulu_kartlar showed, or null. */
        List<String> shownBuried;
        boolean buriedIconSeen;
        /** Each trick's cards by their place in it: first, second, third. */
        final List<String[]> tricks = new ArrayList<>();
        /** The cards each seat played, trick by trick. */
        final Map<Integer, List<String>> played = new HashMap<>();
        final int[] tricksWon = new int[5];
        int userTaps;
    }

    @Test
    public void menuEntryOpensTheGommeliTableWithThreePlayers() {
        openGommeli();
        assertNotNull(table.findViewById(R.id.btn_gom));
        assertEquals("HAKAN", text(table, R.id.tv_oyuncu1_masa_adi));
        assertEquals("TOLGA", text(table, R.id.tv_oyuncu3_masa_adi));
        assertEquals("SİZ", text(table, R.id.tv_oyuncu4_masa_adi));
        assertNull(table.findViewById(R.id.tv_oyuncu2_masa_adi));
        for (int id : CARD_VIEWS) {
            assertEquals(View.VISIBLE, table.findViewById(id).getVisibility());
        }
        assertEquals("1/3", text(table, R.id.tv_tur_oyun));
    }

    @Test
    public void aMatchOfThreeHands() {
        openGommeli();
        int[] totals = new int[5];
        assertEquals(16, handCards().size());

        // Hand 1: the user opens the bidding, bids 16, which no bot can top, chooses trump and
        // buries four. The buried-cards setting is off, so iv_gomulu stays hidden.
        Hand first = playHand((panel, asked) -> panel.findViewById(R.id.tv_el_alir_16).performClick(), false);
        assertEquals(YOU, first.declarer);
        assertEquals(16, first.bid);
        assertFalse(first.buriedIconSeen);
        checkScoreSheet(first, totals, activity.getString(R.string.oyun) + " 1/3", R.string.yeni_el);
        activity.interstitialAd.loadTestAd();
        game.scoreDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        assertEquals(1, activity.interstitialAd.getShownCount());
        assertEquals("HAKAN " + totals[SEAT1], text(table, R.id.tv_oyuncu1_masa_adi));
        assertEquals("SİZ " + totals[YOU], text(table, R.id.tv_oyuncu4_masa_adi));

        table.findViewById(R.id.iv_ayar).performClick();
        game.settingsDialog.findViewById(R.id.cb_gomulen_kartlari_gor).performClick();
        game.settingsDialog.cancel();

        // Hand 2: seat 1 opens, the bots bid, the user passes, so a bot declares, exchanges with
        // the buried cards and buries four; iv_gomulu shows them. Two of each bot's trumps are
        // stacked under the table, and the declarer takes both of its own.
        Hand second = playHand((panel, asked) -> {
            if (asked == 0) {
                buryTrumpsOfTheBots();
            }
            panel.findViewById(R.id.tv_el_alir_pas).performClick();
        }, false);
        assertNotEquals(YOU, second.declarer);
        assertTrue(second.buriedIconSeen);
        checkBotExchange(second);
        checkScoreSheet(second, totals, activity.getString(R.string.oyun) + " 2/3", R.string.yeni_el);
        assertEquals(View.GONE, table.findViewById(R.id.iv_gomulu).getVisibility());
        game.scoreDialog.findViewById(R.id.btn_yazboz_kapat).performClick();

        // Hand 3: the user bids the lowest bid on offer and passes after that. It ends the match.
        Hand third = playHand((panel, asked) -> {
            List<Integer> offered = bidsOnOffer(panel);
            panel.findViewById(asked == 0 && !offered.isEmpty() ? BID_BUTTONS[offered.get(0) - 8] : R.id.tv_el_alir_pas)
                    .performClick();
        }, false);
        if (third.declarer == YOU) {
            assertEquals(new HashSet<>(third.buried), new HashSet<>(third.shownBuried));
        } else {
            checkBotExchange(third);
        }
        checkScoreSheet(third, totals, activity.getString(R.string.oyun_bitti), R.string.yeni_oyun);
        assertEquals(String.valueOf(totals[YOU]), activity.dbHelper.loadSettings().getScore());
        assertEquals(String.valueOf(totals[YOU]), text(game.scoreDialog, R.id.tv_oyuncu_puan));
        assertEquals(View.VISIBLE, game.scoreDialog.findViewById(R.id.tv_kazanilan_puan).getVisibility());
        assertTrue("a forbidden card was tapped and refused", refused > 0);

        // Yeni Oyun starts a new match: totals back to 0 and the user opens the bidding again.
        game.scoreDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
        assertEquals("HAKAN 0", text(table, R.id.tv_oyuncu1_masa_adi));
        assertEquals("1/3", text(table, R.id.tv_tur_oyun));
        Host.idle(100);
        assertTrue(showing(game.bidDialog));
    }

    @Test
    public void menuScoreSheetSignInVideoPauseAndExitInGommeli() {
        openGommeli();
        GameSettings stored = activity.dbHelper.loadSettings();
        stored.setScore("120");
        activity.dbHelper.saveSettings(stored);

        // Back on the bid panel opens the game's exit dialog; Vazgeç keeps the game.
        game.bidDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(exit.isShowing());
        assertTrue(showing(game.bidDialog));

        // Score sheet from iv_yazboz: this match's players and the stored score; sign-in from it.
        table.findViewById(R.id.iv_yazboz).performClick();
        Dialog sheet = game.scoreDialog;
        assertEquals(activity.getString(R.string.oyun) + " 1/3", text(sheet, R.id.tv_yazboz_baslik));
        assertEquals("SİZ", text(sheet, R.id.tv_yazboz_oyuncu2_adi));
        assertEquals("120", text(sheet, R.id.tv_oyuncu_puan));
        assertEquals(activity.getString(R.string.devam_et), text(sheet, R.id.btn_yazboz_kapat));
        View signIn = sheet.findViewById(R.id.sign_in_button);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.INVISIBLE, game.leaderboardButton.getVisibility());
        activity.googleApiClient.signInTestPlayer("Deniz", "");
        ((ViewGroup) signIn).getChildAt(0).performClick();
        assertTrue(activity.isSignedIn());
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals("Deniz", game.playerNameView.getText().toString());
        assertEquals(View.VISIBLE, game.playerNameView.getVisibility());
        assertEquals(View.VISIBLE, game.leaderboardButton.getVisibility());
        assertEquals("1", activity.dbHelper.loadSettings().getSignInState());
        game.leaderboardButton.performClick();
        assertEquals(1, activity.googleApiClient.getLeaderboardShowCount());
        sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(showing(game.bidDialog));

        // Rewarded video: the button shows once a video is ready, and a watched one starts
        // double points, counted down in tv_iki_kat_puan.
        View video = table.findViewById(R.id.iv_video_reklam);
        assertEquals(View.GONE, video.getVisibility());
        activity.rewardedVideoAd.loadTestAd();
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals("10:00", text(table, R.id.tv_iki_kat_puan));
        assertTrue(activity.isDoublePoints());

        // Settings menu: each control is stored at once and shown again when the menu reopens.
        table.findViewById(R.id.iv_ayar).performClick();
        Dialog menu = game.settingsDialog;
        ((Spinner) menu.findViewById(R.id.spinner_yan_batar)).setSelection(2);
        ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).setSelection(1);
        Host.idle(100);
        menu.findViewById(R.id.cb_es_elini_oyna).performClick();
        menu.findViewById(R.id.cb_otomatik_kart_atma).performClick();
        menu.findViewById(R.id.cb_gomulen_kartlari_gor).performClick();
        menu.findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        menu.findViewById(R.id.iv_menu_hiz).performClick();
        assertEquals(activity.getString(R.string.oyun_hizi_hizli_oyun), ShadowToast.getTextOfLatestToast());
        stored = activity.dbHelper.loadSettings();
        assertEquals(2, stored.getPenaltyLimit());
        assertEquals(1, stored.getHandCountIndex());
        assertTrue(stored.isPlayPartnerHand() && stored.isAutoPlay() && stored.isShowBuriedCards() && stored.isFastMode());
        assertEquals("FALSE", stored.getSound());
        menu.cancel();
        table.findViewById(R.id.iv_ayar).performClick();
        menu = game.settingsDialog;
        assertEquals(2, ((Spinner) menu.findViewById(R.id.spinner_yan_batar)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).getSelectedItemPosition());
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_otomatik_kart_atma)).isChecked());
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_gomulen_kartlari_gor)).isChecked());

        // İhale keeps the game; Gömmeli starts a new one, which reads the stored hand count.
        EsliGameFragment before = game;
        menu.findViewById(R.id.tv_menu_ihale).performClick();
        Host.idle(100);
        assertSame(before, activity.currentGame());
        table.findViewById(R.id.iv_ayar).performClick();
        game.settingsDialog.findViewById(R.id.tv_menu_gommeli).performClick();
        Host.idle(100);
        game = (EsliGameFragment) activity.currentGame();
        table = game.getView();
        assertNotSame(before, game);
        assertEquals("1/5", text(table, R.id.tv_tur_oyun));

        // Pause and resume: a hand paused again and again, during bids, flights and collections,
        // stands still while paused and goes on to its end. Auto play throws the lone last card.
        Hand hand = playHand((panel, asked) -> panel.findViewById(R.id.tv_el_alir_pas).performClick(), true);
        assertTrue(hand.userTaps < 16);
        game.scoreDialog.findViewById(R.id.btn_yazboz_kapat).performClick();

        // Back on the table opens MainActivity's exit dialog: Vazgeç keeps the game, Evet ends.
        activity.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertSame(game, activity.currentGame());
        activity.onBackPressed();
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(activity.isFinishing());
    }

    // ---- The user at the table ----

    private void openGommeli() {
        ShadowChoreographer.setPaused(true);
        controller = Host.start();
        activity = controller.get();
        KozMacaFragment koz = (KozMacaFragment) activity.currentGame();
        koz.getView().findViewById(R.id.iv_ayar).performClick();
        koz.menuDialog.findViewById(R.id.tv_menu_gommeli).performClick();
        Host.idle(100);
        assertFalse(koz.menuDialog.isShowing());
        assertTrue(activity.currentGame() instanceof EsliGameFragment);
        game = (EsliGameFragment) activity.currentGame();
        table = game.getView();
    }

    /**
     * Plays one hand to its score sheet, which it leaves open, and checks each trick.
     */
    private Hand playHand(Bidder bidder, boolean pausing) {
        Hand hand = new Hand();
        int asked = 0;
        for (int step = 0; step < 4000; step++) {
            if (pausing && step % 15 == 7) {
                pauseAndResume();
            }
            Host.idle(100);
            if (showing(game.scoreDialog)) {
                review(hand);
                return hand;
            }
            if (showing(game.bidDialog)) {
                int highest = 7;
                for (int label : BID_LABELS) {
                    String bid = text(table, label);
                    highest = bid.matches("\\d+") ? Math.max(highest, Integer.parseInt(bid)) : highest;
                }
                List<Integer> expected = new ArrayList<>();
                for (int bid = highest + 1; bid <= 16; bid++) {
                    expected.add(bid);
                }
                assertEquals(expected, bidsOnOffer(game.bidDialog));
                assertEquals(View.VISIBLE, game.bidDialog.findViewById(R.id.tv_el_alir_pas).getVisibility());
                bidder.bid(game.bidDialog, asked++);
                assertFalse(game.bidDialog.isShowing());
                continue;
            }
            if (showing(game.trumpDialog)) {
                hand.trump = chooseTrump();
                continue;
            }
            if (table.findViewById(R.id.btn_gom).getVisibility() == View.VISIBLE && hand.buried == null) {
                hand.buried = bury();
                continue;
            }
            watchTable(hand);
            View buriedIcon = table.findViewById(R.id.iv_gomulu);
            if (buriedIcon.getVisibility() == View.VISIBLE) {
                hand.buriedIconSeen = true;
                if (hand.shownBuried == null) {
                    hand.shownBuried = openBuriedCards();
                }
            }
            if (hand.declarer == 0) {
                readDeclarer(hand);
            } else if (table.findViewById(R.id.btn_gom).getVisibility() != View.VISIBLE) {
                tryToPlay(hand);
            }
        }
        throw new AssertionError("the hand did not end");
    }

    private void pauseAndResume() {
        controller.pause();
        Host.idle(2500);
        String before = snapshot();
        Host.idle(1500);
        assertEquals("the game went on while paused", before, snapshot());
        controller.resume();
    }

    private String snapshot() {
        StringBuilder s = new StringBuilder().append(tableCards()).append(handCards());
        for (int label : BID_LABELS) {
            s.append(text(table, label)).append('|');
        }
        return s.append(showing(game.bidDialog)).append(showing(game.trumpDialog))
                .append(showing(game.scoreDialog)).toString();
    }

    /** The user takes the suit they hold most of. */
    private String chooseTrump() {
        int[] count = new int[4];
        for (String card : handCards()) {
            count[Arrays.asList(SUITS).indexOf(suit(card))]++;
        }
        int best = 0;
        for (int i = 1; i < 4; i++) {
            best = count[i] > count[best] ? i : best;
        }
        game.trumpDialog.findViewById(TRUMP_BUTTONS[best]).performClick();
        assertFalse(game.trumpDialog.isShowing());
        return SUITS[best];
    }

    /**
     * The user declarer picks the four lowest cards outside trump (btn_gom stays off until the
     * fourth; a fifth changes nothing) and presses btn_gom: the four buried cards take their
     * places in the hand.
     */
    private List<String> bury() {
        View button = table.findViewById(R.id.btn_gom);
        String trump = trumpShown();
        final List<String> before = handCards();
        List<String> order = new ArrayList<>(before);
        order.sort((a, b) -> (suit(a).equals(trump) ? 100 : 0) + rank(a) - (suit(b).equals(trump) ? 100 : 0) - rank(b));
        List<String> picked = order.subList(0, 4);
        // A picked card is lifted a fifth of a card height, and its view (where it takes taps)
        // with it; un-picked, both go back to the hand's layout.
        View first = table.findViewById(CARD_VIEWS[before.indexOf(picked.get(0))]);
        float laidOut = first.getY();
        tapCard(picked.get(0));
        assertEquals(laidOut - activity.cardHeight / 5, first.getY(), 0.01f);
        tapCard(picked.get(0));
        assertEquals(laidOut, first.getY(), 0.01f);
        for (int i = 0; i < 4; i++) {
            assertFalse(button.isEnabled());
            tapCard(picked.get(i));
        }
        assertTrue(button.isEnabled());
        View fifth = table.findViewById(CARD_VIEWS[before.indexOf(order.get(4))]);
        float y = fifth.getY();
        tapCard(order.get(4));
        assertEquals(y, fifth.getY(), 0.01f);
        button.performClick();
        Host.idle(100);
        List<String> after = handCards();
        assertEquals(16, after.size());
        Set<String> kept = new HashSet<>(before);
        kept.removeAll(picked);
        assertTrue(after.containsAll(kept));
        for (String card : picked) {
            assertFalse(after.contains(card));
        }
        return new ArrayList<>(picked);
    }

    /** Trades bot cards into the buried pile: two of seat 1's trump suit, then two of seat 3's. */
    private void buryTrumpsOfTheBots() {
        String[] bots = {"seat1Player", "seat3Player"};
        List<Card> buried = this.<Player>state("hiddenCards").getCards();
        for (int i = 0; i < 4; i++) {
            String trump = this.<Player>state(bots[i / 2]).getTrumpSuit();
            for (String bot : bots) {
                for (Card card : this.<Player>state(bot).getCards()) {
                    if (card.getSuit().equals(trump) && !buried.get(i).getSuit().equals(trump)) {
                        String suit = buried.get(i).getSuit();
                        int rank = buried.get(i).getRank();
                        buried.get(i).setSuit(card.getSuit());
                        buried.get(i).setRank(card.getRank());
                        card.setSuit(suit);
                        card.setRank(rank);
                    }
                }
            }
            assertEquals(trump, buried.get(i).getSuit());
        }
    }

    @SuppressWarnings("unchecked")
    private <T> T state(String name) {
        try {
            Field field = EsliGameFragment.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(game);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private List<String> openBuriedCards() {
        table.findViewById(R.id.iv_gomulu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> cards = new ArrayList<>();
        for (int id : new int[]{R.id.iv_gomulu_kart1, R.id.iv_gomulu_kart2, R.id.iv_gomulu_kart3, R.id.iv_gomulu_kart4}) {
            cards.add(face((ImageView) dialog.findViewById(id)));
        }
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(dialog.isShowing());
        return cards;
    }

    /** After the bidding the declarer's label reads "0/bid" and iv_koz shows the trump. */
    private void readDeclarer(Hand hand) {
        String trump = trumpShown();
        for (int i = 0; i < 3; i++) {
            String label = text(table, BID_LABELS[i]);
            if (label.contains("/") && trump != null) {
                assertTrue(label.startsWith("0/"));
                assertTrue(hand.trump == null || hand.trump.equals(trump));
                hand.declarer = SEATS[i];
                hand.bid = Integer.parseInt(label.substring(2));
                hand.trump = trump;
            }
        }
    }

    /**
     * On the user's turn: taps a card the rules forbid, if there is one, then a card they allow.
     * When the allowed one is taken, the turn was open, so the forbidden one was refused.
     */
    private void tryToPlay(Hand hand) {
        List<String> trick = tableCards();
        if (table.findViewById(R.id.iv_sira_kimde4).getVisibility() != View.VISIBLE || trick.size() == 3) {
            return;
        }
        List<String> held = handCards();
        if (held.isEmpty()) {
            return;
        }
        boolean broken = false;
        for (String[] done : hand.tricks.subList(0, hand.tricks.size() - (trick.isEmpty() ? 0 : 1))) {
            for (String card : done) {
                broken |= suit(card).equals(hand.trump);
            }
        }
        String allowed = null;
        String forbidden = null;
        for (String card : held) {
            if (legal(card, held, trick, hand.trump, broken)) {
                allowed = allowed == null ? card : allowed;
            } else {
                forbidden = forbidden == null ? card : forbidden;
            }
        }
        if (forbidden != null) {
            tapCard(forbidden);
            assertTrue(forbidden + " was taken on " + trick + ", trump " + hand.trump, handCards().contains(forbidden));
        }
        tapCard(allowed);
        if (!handCards().contains(allowed)) {
            hand.userTaps++;
            refused += forbidden != null ? 1 : 0;
        }
    }

    /** Records the cards on the table, each trick by the place each card holds in it. */
    private void watchTable(Hand hand) {
        List<String> cards = tableCards();
        if (cards.isEmpty()) {
            return;
        }
        String[] trick = hand.tricks.isEmpty() ? null : hand.tricks.get(hand.tricks.size() - 1);
        if (trick == null || !cards.get(0).equals(trick[0])) {
            trick = new String[3];
            hand.tricks.add(trick);
        }
        for (int i = 0; i < cards.size(); i++) {
            assertTrue(trick[i] == null || trick[i].equals(cards.get(i)));
            trick[i] = cards.get(i);
        }
    }

    /**
     * At the hand's end: 16 tricks of three, led first by the declarer, then by each trick's
     * winner; every card allowed by the rules for the cards its player still held; with the
     * buried cards, the whole deck.
     */
    private static void review(Hand hand) {
        assertEquals(16, hand.tricks.size());
        for (int seat : SEATS) {
            hand.played.put(seat, new ArrayList<String>());
        }
        int[][] seatsOf = new int[16][];
        int leader = hand.declarer;
        Set<String> deck = new HashSet<>();
        for (int t = 0; t < 16; t++) {
            String[] trick = hand.tricks.get(t);
            seatsOf[t] = new int[]{leader, next(leader), next(next(leader))};
            int best = 0;
            for (int p = 0; p < 3; p++) {
                assertNotNull("trick " + (t + 1) + " has three cards", trick[p]);
                hand.played.get(seatsOf[t][p]).add(trick[p]);
                deck.add(trick[p]);
                boolean trumps = suit(trick[p]).equals(hand.trump) && !suit(trick[best]).equals(hand.trump);
                best = trumps || suit(trick[p]).equals(suit(trick[best])) && rank(trick[p]) > rank(trick[best]) ? p : best;
            }
            leader = seatsOf[t][best];
            hand.tricksWon[leader]++;
        }
        boolean broken = false;
        for (int t = 0; t < 16; t++) {
            String[] trick = hand.tricks.get(t);
            for (int p = 0; p < 3; p++) {
                List<String> held = hand.played.get(seatsOf[t][p]).subList(t, 16);
                List<String> before = Arrays.asList(trick).subList(0, p);
                assertTrue("seat " + seatsOf[t][p] + " played " + trick[p] + " on " + before + " holding " + held
                        + ", trump " + hand.trump, legal(trick[p], held, before, hand.trump, broken));
            }
            for (String card : trick) {
                broken |= suit(card).equals(hand.trump);
            }
        }
        assertEquals(48, deck.size());
        List<String> buried = hand.buried != null ? hand.buried : hand.shownBuried;
        if (buried != null) {
            deck.addAll(buried);
            assertEquals(52, deck.size());
        }
    }

    /**
     * A bot declarer's exchange, by the game's rules: each buried card outside trump ranks below
     * every card of its suit that the declarer played; and while the declarer still held a card
     * of 10 or less outside trump, no trump and no ace went under the table.
     */
    private static void checkBotExchange(Hand hand) {
        assertNotNull(hand.shownBuried);
        List<String> declarer = hand.played.get(hand.declarer);
        boolean lowLeft = false;
        for (String card : declarer) {
            lowLeft |= !suit(card).equals(hand.trump) && rank(card) <= 10;
        }
        for (String buried : hand.shownBuried) {
            for (String card : declarer) {
                assertFalse(buried + " buried, " + card + " kept, trump " + hand.trump,
                        !suit(buried).equals(hand.trump) && suit(card).equals(suit(buried)) && rank(card) < rank(buried));
            }
            assertFalse(buried + " buried by " + declarer + ", trump " + hand.trump,
                    lowLeft && (suit(buried).equals(hand.trump) || rank(buried) == 14));
        }
    }

    /** The hand's points, totals, title and button on the score sheet. */
    private void checkScoreSheet(Hand hand, int[] totals, String title, int button) {
        Dialog sheet = game.scoreDialog;
        assertEquals(title, text(sheet, R.id.tv_yazboz_baslik));
        assertEquals(activity.getString(button), text(sheet, R.id.btn_yazboz_kapat));
        int[][] rows = {
                {SEAT1, R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi, R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi},
                {YOU, R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi, R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi},
                {SEAT3, R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi, R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi}};
        for (int[] row : rows) {
            int tricks = hand.tricksWon[row[0]];
            int points;
            if (row[0] == hand.declarer) {
                points = tricks >= hand.bid ? tricks : -hand.bid;
            } else {
                points = tricks == 0 ? -hand.bid : tricks;
            }
            totals[row[0]] += points;
            assertEquals(String.valueOf(points), text(sheet, row[1]));
            assertEquals(String.valueOf(totals[row[0]]), text(sheet, row[2]));
        }
    }

    /**
     * Whether a card may go on the trick: follow the led suit, above the best of it on the table
     * if the hand can (not once the trick is trumped); else trump, above the best trump if the
     * hand can; else anything. A trump leads only once trumps are out or when the hand holds
     * nothing else.
     */
    private static boolean legal(String card, List<String> held, List<String> trick, String trump, boolean broken) {
        if (trick.isEmpty()) {
            boolean onlyTrumps = true;
            for (String other : held) {
                onlyTrumps &= suit(other).equals(trump);
            }
            return !suit(card).equals(trump) || broken || onlyTrumps;
        }
        String led = suit(trick.get(0));
        int top = 0;
        int topTrump = 0;
        for (String played : trick) {
            top = suit(played).equals(led) ? Math.max(top, rank(played)) : top;
            topTrump = suit(played).equals(trump) && !led.equals(trump) ? Math.max(topTrump, rank(played)) : topTrump;
        }
        top = topTrump > 0 ? 14 : top;
        String must = null;
        int above = 0;
        for (String other : held) {
            if (suit(other).equals(led)) {
                must = led;
                above = top;
            }
        }
        if (must == null) {
            for (String other : held) {
                if (suit(other).equals(trump)) {
                    must = trump;
                    above = topTrump;
                }
            }
        }
        if (must == null) {
            return true;
        }
        boolean canBeat = false;
        for (String other : held) {
            canBeat |= suit(other).equals(must) && rank(other) > above;
        }
        return suit(card).equals(must) && (!canBeat || rank(card) > above);
    }

    // ---- Reading the screen ----

    private List<Integer> bidsOnOffer(Dialog panel) {
        List<Integer> bids = new ArrayList<>();
        for (int i = 0; i < BID_BUTTONS.length; i++) {
            if (panel.findViewById(BID_BUTTONS[i]).getVisibility() == View.VISIBLE) {
                bids.add(i + 8);
            }
        }
        return bids;
    }

    /** The user's cards still in hand, in hand order, as "kupa12". */
    private List<String> handCards() {
        List<String> cards = new ArrayList<>();
        for (Card card : game.youPlayer.getCards()) {
            if (card.getRank() > 0) {
                cards.add(card.getSuit() + card.getRank());
            }
        }
        return cards;
    }

    private void tapCard(String card) {
        int slot = 0;
        for (Card held : game.youPlayer.getCards()) {
            if (card.equals(held.getSuit() + held.getRank())) {
                table.findViewById(CARD_VIEWS[slot]).performClick();
                return;
            }
            slot++;
        }
        fail(card + " is not in the hand");
    }

    /** The trick on the table: oyna1, oyna3, oyna4 hold its first, second and third card. */
    private List<String> tableCards() {
        List<String> cards = new ArrayList<>();
        for (int id : new int[]{R.id.oyna1, R.id.oyna3, R.id.oyna4}) {
            ImageView view = table.findViewById(id);
            if (view.getVisibility() == View.VISIBLE && face(view) != null) {
                cards.add(face(view));
            }
        }
        return cards;
    }

    private String trumpShown() {
        Drawable icon = ((ImageView) table.findViewById(R.id.iv_koz)).getDrawable();
        if (icon == null) {
            return null;
        }
        int res = shadowOf(icon).getCreatedFromResId();
        for (int i = 0; i < 4; i++) {
            if (SUIT_ICONS[i] == res) {
                return SUITS[i];
            }
        }
        return null;
    }

    private static String face(ImageView view) {
        Drawable drawable = view.getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (bitmap == null) {
            return null;
        }
        Matcher m = FACE.matcher(shadowOf(bitmap).getDescription());
        assertTrue(m.find());
        return m.group(1) + m.group(2);
    }

    private static int next(int seat) {
        return seat == YOU ? SEAT1 : seat == SEAT1 ? SEAT3 : YOU;
    }

    private static String suit(String card) {
        return card.replaceAll("\\d", "");
    }

    private static int rank(String card) {
        return Integer.parseInt(card.replaceAll("\\D", ""));
    }

    private static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
