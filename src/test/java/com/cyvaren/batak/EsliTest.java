package com.cyvaren.batak;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameSettings;
import com.shndevs.batak.plus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Eşli from the program's start: the user opens it from the menu of the game that shows first
 * and plays it as a user would, answering bids, the trump choice and the score sheet and
 * clicking cards the rules allow. Private state is read (never written) to know whose turn it is
 * and what the trick holds; one test stacks the cards left in the hands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class EsliTest {
    private static final int[] KART = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5,
            R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12,
            R.id.kart13};
    private static final int[] KART_ES = {R.id.kartEs1, R.id.kartEs2, R.id.kartEs3, R.id.kartEs4,
            R.id.kartEs5, R.id.kartEs6, R.id.kartEs7, R.id.kartEs8, R.id.kartEs9, R.id.kartEs10,
            R.id.kartEs11, R.id.kartEs12, R.id.kartEs13};
    private static final int[] BOT_BIDS = {R.id.tv_oyuncu1_ihale_dongu, R.id.tv_oyuncu2_ihale_dongu,
            R.id.tv_oyuncu3_ihale_dongu};
    private static final int[] BIDS = {R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7,
            R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11,
            R.id.tv_el_alir_12, R.id.tv_el_alir_13};

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private GameFragment game;
    /** The user's bid when asked: 8 to 13, or 0 to pass. */
    private int userBid;
    private int trumpChoices;
    private int userCards;
    private int partnerCards;

    @Before
    public void openEsliFromTheMenu() {
        controller = Host.start();
        activity = controller.get();
        assertTrue(activity.currentGame() instanceof KozMacaFragment);
        openEsli(activity.findViewById(R.id.iv_ayar));
    }

    /** The menu's Eşli entry shows the Eşli table: four seats, the partner opposite the user. */
    @Test
    public void menuEntryOpensTheEsliTable() {
        assertEquals("Eşli Activity", ((BatakApp) activity.getApplication())
                .getTracker(BatakApp.TrackerName.APP_TRACKER).getLastSentScreenName());
        TextView right = text(R.id.tv_oyuncu1_masa_adi);
        TextView top = text(R.id.tv_oyuncu2_masa_adi);
        TextView left = text(R.id.tv_oyuncu3_masa_adi);
        TextView user = text(R.id.tv_oyuncu4_masa_adi);
        assertEquals("SİZ", user.getText().toString());
        assertEquals("BAHAR", top.getText().toString());
        assertEquals("HAKAN", right.getText().toString());
        assertEquals("TOLGA", left.getText().toString());
        int width = activity.screenWidth;
        int height = activity.screenHeight;
        assertTrue("partner at the top", top.getY() < height / 4f);
        assertTrue("user at the bottom", user.getY() > height / 2f);
        assertTrue("opponent at the right", right.getX() > width * 3 / 4f && right.getRotation() == -90f);
        assertTrue("opponent at the left", left.getX() < width / 4f && left.getRotation() == 90f);
        assertEquals("1/3", text(R.id.tv_tur_oyun).getText().toString());
    }

    /**
     * Hands of a match: the deal, the bidding, the trump, the partner's open hand played by the
     * user, a forbidden card refused, bots playing, tricks to their winners, the team scoring,
     * the end dialog, the next hand and the match's end after three hands.
     */
    @Test
    public void handsOfAMatch() throws Exception {
        boolean refused = false;
        boolean trumpLeadRefused = false;
        int ourTotal = 0;
        activity.interstitialAd.loadTestAd();
        for (int hand = 1; hand <= 3; hand++) {
            Player[] seats = {seat("firstPlayer"), seat("secondPlayer"), seat("thirdPlayer"), game.humanPlayer};
            Set<String> dealt = new HashSet<>();
            for (Player p : seats) {
                assertEquals(13, p.getCards().size());
                for (Card c : p.getCards()) {
                    dealt.add(c.getSuit() + c.getRank());
                }
            }
            assertEquals("52 different cards", 52, dealt.size());
            assertEquals(hand + "/3", text(R.id.tv_tur_oyun).getText().toString());

            // The bots bid in turn before the user (from the second hand on); the user is offered
            // only bids above the highest, and bids 13, which the bots do not top.
            Dialog bidDialog = waitForBidDialog();
            assertNotNull(bidDialog.findViewById(R.id.tv_el_alir_pas));
            int highest = 0;
            for (int label : BOT_BIDS) {
                String said = text(label).getText().toString();
                highest = said.matches("\\d+") ? Math.max(highest, Integer.parseInt(said)) : highest;
            }
            assertEquals("bots have bid", hand > 1, highest >= 7);
            for (int i = 0; i < BIDS.length; i++) {
                assertEquals(i + 5 > Math.max(highest, 7), bidDialog.findViewById(BIDS[i]).getVisibility() == View.VISIBLE);
            }
            userBid = 13;
            runUntil(() -> trumpChoices == 1);
            assertEquals("13", state("bidLevel").toString());
            assertSame("the user holds the contract", game.humanPlayer, state("contractHolder"));
            runUntil(() -> canPlay("canPlayOwn"));
            assertEquals("kupa", state("trumpSuit"));
            int open = 0;
            for (int id : KART_ES) {
                open += view(id).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            assertEquals("the partner's hand lies open", 13, open);

            // A card the rules forbid (a trump led before trumps are out while the user holds
            // another suit, another suit while the user holds the led suit, or a non-trump while
            // the user can trump) is refused. The user leads first, so it is a trump lead when
            // the user holds kupa.
            runUntil(() -> forbiddenOwnCard() >= 0 || showing(game.endDialog));
            int forbidden = forbiddenOwnCard();
            if (forbidden >= 0) {
                String suit = game.humanPlayer.getCards().get(forbidden).getSuit();
                trumpLeadRefused |= suit.equals("kupa") && game.trickCardCount % 4 == 0;
                view(KART[forbidden]).performClick();
                assertEquals(View.VISIBLE, view(KART[forbidden]).getVisibility());
                assertSame(suit, game.humanPlayer.getCards().get(forbidden).getSuit());
                assertTrue(canPlay("canPlayOwn"));
                refused = true;
            }
            runUntil(() -> showing(game.endDialog));
            assertEquals("the user played 13 own and 13 partner's cards", 26, userCards + partnerCards);
            List<String> suits = state("playedSuits");
            assertEquals(52, suits.size());

            // Each trick to its winner: the user's side counts the tricks won by seats 2 and 4.
            int ourTricks = ourTricks(suits, state("playedRanks"), "kupa");
            // Team scoring: the user's side short of its 13 loses 13; the other side scores its tricks.
            int ours = ourTricks >= 13 ? ourTricks : -13;
            ourTotal += ours;
            assertEquals(String.valueOf(ours), sheet(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi));
            assertEquals(String.valueOf(13 - ourTricks), sheet(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi));
            assertEquals(String.valueOf(ourTotal), sheet(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi));
            assertEquals("Biz", sheet(R.id.tv_yazboz_oyuncu1_adi));
            assertEquals("Onlar", sheet(R.id.tv_yazboz_oyuncu2_adi));
            userCards = 0;
            partnerCards = 0;
            trumpChoices = 0;
            TextView close = (TextView) game.endDialog.findViewById(R.id.btn_yazboz_kapat);
            if (hand < 3) {
                assertEquals("Yeni El", close.getText().toString());
            } else {
                assertEquals("Oyun Bitti", sheet(R.id.tv_yazboz_baslik));
                assertEquals("Yeni Oyun", close.getText().toString());
                assertEquals("the stored score", String.valueOf(ourTotal), activity.dbHelper.loadSettings().getScore());
                assertEquals(String.valueOf(ourTotal), sheet(R.id.tv_oyuncu_puan));
            }
            close.performClick();
            Host.idle(100);
            assertEquals("the interstitial after the score sheet", hand,
                    activity.interstitialAd.getShownCount());
            activity.interstitialAd.loadTestAd();
        }
        assertTrue("a forbidden card was tried", refused);
        assertTrue("a trump lead before trumps were out was refused", trumpLeadRefused);
        assertEquals("a new match", "1/3", text(R.id.tv_tur_oyun).getText().toString());
        assertEquals(0, game.humanPlayer.getTotalScore());
    }

    /**
     * The settings menu: its controls are stored and read back, the number of hands takes
     * effect in the next game, with the partner's-hand box the user plays the partner's hand
     * whenever the partner holds the contract, and the game entries switch game.
     */
    @Test
    public void settingsMenu() throws Exception {
        view(R.id.iv_ayar).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertSame(game.menuDialog, menu);
        ((CheckBox) menu.findViewById(R.id.cb_es_elini_oyna)).performClick();
        ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).setSelection(1);
        Host.idle(100);
        assertTrue(activity.dbHelper.loadSettings().isPlayPartnerHand());
        assertEquals(1, activity.dbHelper.loadSettings().getHandCountIndex());
        menu.dismiss();
        view(R.id.iv_ayar).performClick();
        menu = ShadowDialog.getLatestDialog();
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_es_elini_oyna)).isChecked());
        assertEquals(1, ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).getSelectedItemPosition());
        openEsli(view(R.id.iv_ayar));
        assertEquals("1/5", text(R.id.tv_tur_oyun).getText().toString());

        // The user passes each hand until the partner holds the contract and hands its cards over.
        userBid = 0;
        for (int hand = 0; hand < 40 && partnerCards == 0; hand++) {
            trumpChoices = 0;
            runUntil(() -> showing(game.endDialog));
            if (trumpChoices == 0 && partnerCards > 0) {
                assertEquals("the partner's whole hand", 13, partnerCards);
            }
            partnerCards = trumpChoices == 0 ? partnerCards : 0;
            ((TextView) game.endDialog.findViewById(R.id.btn_yazboz_kapat)).performClick();
        }
        assertEquals(13, partnerCards);

        view(R.id.iv_ayar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_koz_maca).performClick();
        Host.idle(100);
        assertTrue("the menu switches game", activity.currentGame() instanceof KozMacaFragment);
    }

    /** The score sheet with the stored score, sign-in and leaderboards, and the video reward. */
    @Test
    public void scoreSheetSignInAndVideo() {
        GameSettings stored = activity.dbHelper.loadSettings();
        stored.setScore("250");
        activity.dbHelper.saveSettings(stored);
        activity.googleApiClient.signInTestPlayer("Ayşe", "");
        view(R.id.iv_yazboz).performClick();
        Dialog sheet = game.endDialog;
        assertTrue(showing(sheet));
        assertEquals("Devam Et", sheet(R.id.btn_yazboz_kapat));
        assertEquals("250", sheet(R.id.tv_oyuncu_puan));
        View signIn = sheet.findViewById(R.id.sign_in_button);
        ((android.view.ViewGroup) signIn).getChildAt(0).performClick();
        assertTrue(activity.isSignedIn());
        assertEquals("Ayşe", sheet(R.id.tv_oyuncu_adi));
        View leaderboards = sheet.findViewById(R.id.iv_google_play_leaderboards);
        assertEquals(View.VISIBLE, leaderboards.getVisibility());
        leaderboards.performClick();
        assertEquals(1, activity.googleApiClient.getLeaderboardShowCount());
        sheet.findViewById(R.id.btn_yazboz_kapat).performClick();
        assertFalse(sheet.isShowing());
        assertTrue("the hand goes on", showing(game.bidDialog));

        assertEquals(View.GONE, view(R.id.iv_video_reklam).getVisibility());
        activity.rewardedVideoAd.loadTestAd();
        assertEquals(View.VISIBLE, view(R.id.iv_video_reklam).getVisibility());
        view(R.id.iv_video_reklam).performClick();
        assertEquals(View.GONE, view(R.id.iv_video_reklam).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_iki_kat_puan).getVisibility());
        assertEquals("10:00", text(R.id.tv_iki_kat_puan).getText().toString());
    }

    /** Back asks before leaving, from the bid panel (the game's dialog) and from the table. */
    @Test
    public void exitDialog() {
        Dialog bidDialog = waitForBidDialog();
        bidDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(ask.isShowing());
        assertTrue("no keeps the game", bidDialog.isShowing() && !activity.isFinishing());

        activity.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue("yes ends the program", activity.isFinishing());
    }

    /** A pause while a card flies keeps the next step; resume replays it and the hand ends. */
    @Test
    public void pauseAndResume() throws Exception {
        userBid = 0;
        // A hand the partner holds is played by the partner alone; the next one is awaited then.
        runUntil(() -> canPlay("canPlayOwn") || showing(game.endDialog));
        while (showing(game.endDialog)) {
            game.endDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
            runUntil(() -> canPlay("canPlayOwn") || showing(game.endDialog));
        }
        List<String> played = state("playedSuits");
        int before = played.size();
        userMove();
        assertEquals(before + 1, played.size());
        controller.pause();
        Host.idle(5000);
        assertEquals("nothing is played while paused", before + 1, played.size());
        controller.resume();
        runUntil(() -> played.size() > before + 1);
        runUntil(() -> showing(game.endDialog));
        assertEquals(52, played.size());
    }

    /**
     * A bot playing third beats the best card when it can, and the trick goes to the card that
     * wins it. HAKAN holds the contract and the user leads; the cards left are stacked: the user
     * leads the 4 of a suit, HAKAN holds its 9 alone, BAHAR its 8 and 10, and TOLGA after her only
     * its 2.
     */
    @Test
    public void thirdSeatBeatsTheTrickWhenItCan() throws Exception {
        userBid = 0;
        Check userLeadsAgainstHakan = () -> (int) state("chooserIndex") == 1 && canPlay("canPlayOwn")
                && game.trickCardCount % 4 == 0 && left(game.humanPlayer).size() >= 2;
        for (int hand = 0; hand < 40 && !userLeadsAgainstHakan.holds(); hand++) {
            runUntil(() -> userLeadsAgainstHakan.holds() || showing(game.endDialog));
            if (showing(game.endDialog)) {
                game.endDialog.findViewById(R.id.btn_yazboz_kapat).performClick();
            }
        }
        assertTrue(userLeadsAgainstHakan.holds());
        Player[] seats = {seat("firstPlayer"), seat("secondPlayer"), seat("thirdPlayer"), game.humanPlayer};
        // The led suit is spades, or diamonds when spades are trump; the other cards are of the
        // other suits.
        String led = "maca".equals(state("trumpSuit")) ? "karo" : "maca";
        List<String> others = new ArrayList<>(Arrays.asList("karo", "sinek", "kupa", "maca"));
        others.remove(led);
        int[][] ledRanks = {{9}, {8, 10}, {2}, {4}};
        int filler = 0;
        for (int s = 0; s < 4; s++) {
            List<Integer> slots = left(seats[s]);
            for (int k = 0; k < slots.size(); k++, filler++) {
                Card card = seats[s].getCards().get(slots.get(k));
                card.setSuit(k < ledRanks[s].length ? led : others.get(filler / 13 % 3));
                card.setRank(k < ledRanks[s].length ? ledRanks[s][k] : 2 + filler % 13);
            }
        }
        int[] tricks = new int[4];
        for (int s = 0; s < 4; s++) {
            tricks[s] = seats[s].getTricksWon();
        }
        List<String> suits = state("playedSuits");
        List<Integer> ranks = state("playedRanks");
        int before = suits.size();
        click(KART, left(game.humanPlayer).get(0));
        runUntil(() -> seats[0].getTricksWon() + seats[1].getTricksWon() + seats[2].getTricksWon()
                + seats[3].getTricksWon() > tricks[0] + tricks[1] + tricks[2] + tricks[3]);
        assertEquals(Arrays.asList(led, led, led, led), suits.subList(before, before + 4));
        assertEquals(Arrays.asList(4, 9, 10, 2), ranks.subList(before, before + 4));
        assertEquals("BAHAR's 10 takes it", tricks[1] + 1, seats[1].getTricksWon());
        assertEquals(tricks[0], seats[0].getTricksWon());
        assertEquals(tricks[2], seats[2].getTricksWon());
        assertEquals(tricks[3], seats[3].getTricksWon());
    }

    /**
     * A bot's estimate counts an ace, king or queen outside the trial trump by the length of
     * its own suit: with eleven karo, the sinek ace and king count; with eight, the sinek king
     * beside one more sinek and the kupa queen among three kupa count.
     */
    @Test
    public void botEstimateWeighsEachHonourByItsOwnSuit() throws Exception {
        assertEquals(13, estimate(Table.concat(Table.run("karo", 2, 11), new String[]{"sinek13", "sinek14"})));
        assertEquals(9, estimate(Table.concat(Table.run("karo", 2, 8),
                new String[]{"sinek2", "sinek13", "kupa2", "kupa3", "kupa12"})));
    }

    /** The bid chooseTrumpSuit stores for HAKAN holding the given 13 cards. */
    private int estimate(String... cards) throws Exception {
        Player hakan = seat("firstPlayer");
        Table.stack(hakan.getCards(), cards);
        Method choose = GameFragment.class.getDeclaredMethod("chooseTrumpSuit", Player.class);
        choose.setAccessible(true);
        return (Integer) choose.invoke(game, hakan);
    }

    // The user's side of the game.

    /** The slots of a hand whose card is not yet played. */
    private static List<Integer> left(Player player) {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < player.getCards().size(); i++) {
            if (!player.getCards().get(i).getSuit().isEmpty()) {
                slots.add(i);
            }
        }
        return slots;
    }

    private void openEsli(View settingsIcon) {
        settingsIcon.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_esli).performClick();
        Host.idle(100);
        assertTrue(activity.currentGame() instanceof GameFragment);
        game = (GameFragment) activity.currentGame();
    }

    /** Lets time pass, the user answering what the game asks, until done holds (at most 15 min). */
    private void runUntil(Check done) throws Exception {
        for (int i = 0; i < 9000 && !done.holds(); i++) {
            Host.idle(100);
            if (!done.holds()) {
                userMove();
            }
        }
        assertTrue("the game went on", done.holds());
    }

    /** Answers the bid or trump panel, or plays the first card the rules allow. */
    private void userMove() throws Exception {
        if (showing(game.bidDialog)) {
            View pass = game.bidDialog.findViewById(R.id.tv_el_alir_pas);
            if (pass == null) {
                trumpChoices++;
                game.bidDialog.findViewById(R.id.tv_koz_sec_kupa).performClick();
            } else if (userBid > 0 && game.bidDialog.findViewById(BIDS[userBid - 5]).getVisibility() == View.VISIBLE) {
                game.bidDialog.findViewById(BIDS[userBid - 5]).performClick();
            } else {
                pass.performClick();
            }
        } else if (canPlay("canPlayOwn")) {
            click(KART, legal(game.humanPlayer.getCards()).get(0));
            userCards++;
        } else if (canPlay("canPlayOther")) {
            click(KART_ES, legal(seat("secondPlayer").getCards()).get(0));
            partnerCards++;
        }
    }

    private void click(int[] views, int index) {
        View card = view(views[index]);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertEquals("an allowed card is played", View.GONE, card.getVisibility());
    }

    /**
     * The slots the rules allow: lead anything but a trump until trumps are out, unless only
     * trumps are left; follow the led suit, beating it unless trumped; else trump, over-trumping
     * if possible.
     */
    private List<Integer> legal(List<Card> hand) throws Exception {
        List<String> suits = state("playedSuits");
        List<Integer> ranks = state("playedRanks");
        String trump = state("trumpSuit");
        int inTrick = game.trickCardCount % 4;
        List<Integer> all = new ArrayList<>(), led = new ArrayList<>(), beatLed = new ArrayList<>();
        List<Integer> trumps = new ArrayList<>(), beatTrump = new ArrayList<>();
        String ledSuit = inTrick == 0 ? null : suits.get(suits.size() - inTrick);
        int bestLed = 0;
        int bestTrump = 0;
        boolean trumped = false;
        for (int k = suits.size() - inTrick; k < suits.size(); k++) {
            if (suits.get(k).equals(ledSuit)) {
                bestLed = Math.max(bestLed, ranks.get(k));
            } else if (suits.get(k).equals(trump)) {
                trumped = true;
                bestTrump = Math.max(bestTrump, ranks.get(k));
            }
        }
        for (int i = 0; i < hand.size(); i++) {
            Card card = hand.get(i);
            if (card.getSuit().isEmpty()) {
                continue;
            }
            all.add(i);
            if (card.getSuit().equals(ledSuit)) {
                led.add(i);
                if (!trumped && card.getRank() > bestLed) {
                    beatLed.add(i);
                }
            } else if (card.getSuit().equals(trump)) {
                trumps.add(i);
                if (card.getRank() > bestTrump) {
                    beatTrump.add(i);
                }
            }
        }
        if (ledSuit == null) {
            List<Integer> nonTrumps = new ArrayList<>(all);
            nonTrumps.removeAll(trumps);
            return suits.contains(trump) || nonTrumps.isEmpty() ? all : nonTrumps;
        }
        if (!led.isEmpty()) {
            return beatLed.isEmpty() ? led : beatLed;
        }
        if (!trumps.isEmpty()) {
            return beatTrump.isEmpty() ? trumps : beatTrump;
        }
        return all;
    }

    /** A card of the user's own hand the rules forbid now, or -1. */
    private int forbiddenOwnCard() throws Exception {
        if (!canPlay("canPlayOwn")) {
            return -1;
        }
        List<Integer> allowed = legal(game.humanPlayer.getCards());
        for (int i = 0; i < 13; i++) {
            if (!game.humanPlayer.getCards().get(i).getSuit().isEmpty() && !allowed.contains(i)) {
                return i;
            }
        }
        return -1;
    }

    /** Tricks won by seats 2 and 4 (the user's side), the user leading the first trick. */
    private static int ourTricks(List<String> suits, List<Integer> ranks, String trump) {
        int leader = 4;
        int ours = 0;
        for (int t = 0; t < 13; t++) {
            int best = 4 * t;
            for (int k = 4 * t + 1; k < 4 * t + 4; k++) {
                boolean trumps = suits.get(k).equals(trump) && !suits.get(best).equals(trump);
                boolean higher = suits.get(k).equals(suits.get(best)) && ranks.get(k) > ranks.get(best);
                if (trumps || higher) {
                    best = k;
                }
            }
            leader = (leader - 1 + best - 4 * t) % 4 + 1;
            ours += leader % 2 == 0 ? 1 : 0;
        }
        return ours;
    }

    private Dialog waitForBidDialog() {
        for (int i = 0; i < 100 && !showing(game.bidDialog); i++) {
            Host.idle(100);
        }
        assertTrue(showing(game.bidDialog));
        return game.bidDialog;
    }

    private static boolean showing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    private boolean canPlay(String flag) throws Exception {
        return (Boolean) state(flag);
    }

    private Player seat(String name) throws Exception {
        return state(name);
    }

    @SuppressWarnings("unchecked")
    private <T> T state(String name) throws Exception {
        Field field = GameFragment.class.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(game);
    }

    private View view(int id) {
        return game.getView().findViewById(id);
    }

    private TextView text(int id) {
        return (TextView) view(id);
    }

    private String sheet(int id) {
        return ((TextView) game.endDialog.findViewById(id)).getText().toString();
    }

    private interface Check {
        boolean holds() throws Exception;
    }
}
