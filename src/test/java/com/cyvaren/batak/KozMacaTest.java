/*
 * Drives the Koz Maça game through the Table helper and checks three things. First, the start
 * screen with stored settings. Second, a full three-hand match whose per-seat scores are
 * recomputed and traced on the score sheet. Third, the follow-suit and trump refusals on a stacked
 * deck. Each test builds its own Table, and the @After hook closes every one, so no activity or
 * dialog leaks into the next test. The local score helper supplies the expected hand score, and
 * assertDealt checks that a deal covers 52 distinct cards, each hand sorted.
 */
package com.cyvaren.batak;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;

import com.shndevs.batak.plus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The program starts in Koz Maça, and a match plays hand by hand to its end under the
 * follow-suit and spade rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class KozMacaTest {
    /**
     * Indexed by seat minus one; each label must read tricks won, a slash, then the bid, e.g.
     * "3/4".
     */
    private static final int[] BID_LABEL = {R.id.tv_oyuncu1_ihale_dongu, R.id.tv_oyuncu2_ihale_dongu,
            R.id.tv_oyuncu3_ihale_dongu, R.id.tv_oyuncu4_ihale_dongu};
    /**
     * Indexed by seat minus one; each total must equal the running sum of that seat's hand scores
     * kept in the test.
     */
    private static final int[] SHEET_TOTAL = {R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi,
            R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi, R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi,
            R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi};

    @After
    public void close() {
        // Runs after every test, passing or failing, so a failed assertion cannot leave a started
        // game behind.
        Table.closeAll();
    }

    @Test
    public void startOpensKozMacaFullScreenWithStoredSettingsAndTheHandFaceUp() {
        // Stored before the Table starts so the game reads it at launch; index 1 yields a
        // five-hand match ("1/5"), where the default yields three ("1/3" in the next test).
        Table.store(s -> s.setHandCountIndex(1));
        Table t = new Table();

        assertTrue(t.activity.currentGame() instanceof KozMacaFragment);
        assertTrue((t.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // On the configured 360dp xxhdpi screen the card is 150 px wide, and 150 * 7 / 5 gives the
        // 210 px height checked next.
        assertEquals(150, t.activity.cardWidth);
        assertEquals(210, t.activity.cardHeight);
        assertEquals("1/5", t.text(R.id.tv_tur_oyun));
        for (int id : Table.KART) {
            assertEquals(View.VISIBLE, t.activity.findViewById(id).getVisibility());
        }
        // The two row arrays together must hold all 13 of the user's cards, each with a face
        // bitmap.
        List<Bitmap> faces = new ArrayList<>(Arrays.asList(t.<Bitmap[]>get("firstRowBitmaps")));
        faces.addAll(Arrays.asList(t.<Bitmap[]>get("secondRowBitmaps")));
        assertEquals(13, faces.size());
        assertFalse("every card shows its face", faces.contains(null));
        assertTrue("the user opens the bidding", Table.showing(t.game().bidDialog));
    }

    @Test
    public void aMatchPlaysItsHandsThroughScoreSheetsToItsEnd() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of every MediaPlayer created during the match, so the end of the
        // test can count how many were never released.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Table t = new Table();
        int[] totals = new int[4];
        for (int hand = 1; hand <= 3; hand++) {
            assertEquals(hand + "/3", t.text(R.id.tv_tur_oyun));
            assertDealt(t);
            // The user's bids over the three hands are 0, 1 and 2, as the next assertion confirms.
            t.playToScoreSheet(hand - 1);
            assertEquals("the user's pick", hand - 1, t.player(4).getBid());
            int tricks = 0;
            for (int seat = 1; seat <= 4; seat++) {
                Player p = t.player(seat);
                tricks += p.getTricksWon();
                // A penalty limit of 0 means overshooting the bid is never punished, matching the
                // default settings.
                assertEquals("seat " + seat, score(p.getBid(), p.getTricksWon(), 0), p.getHandScore());
                assertEquals(p.getTricksWon() + "/" + p.getBid(), t.text(BID_LABEL[seat - 1]));
                totals[seat - 1] += p.getHandScore();
                assertEquals(String.valueOf(totals[seat - 1]), Table.text(t.game().scoreDialog, SHEET_TOTAL[seat - 1]));
            }
            assertEquals("each trick went to one seat", 13, tricks);
            Dialog sheet = t.game().scoreDialog;
            assertEquals(String.valueOf(t.player(4).getHandScore()),
                    Table.text(sheet, R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi));
            String close = Table.text(sheet, R.id.btn_yazboz_kapat);
            // Only the third hand's sheet offers yeni_oyun and the oyun_bitti title; earlier
            // sheets offer yeni_el.
            assertEquals(t.activity.getString(hand == 3 ? R.string.yeni_oyun : R.string.yeni_el), close);
            if (hand == 3) {
                assertEquals(t.activity.getString(R.string.oyun_bitti), Table.text(sheet, R.id.tv_yazboz_baslik));
            }
            t.closeScoreSheet();
            assertFalse(Table.showing(sheet));
        }
        // Closing the last sheet restarts the match at hand one with totals back to zero.
        assertEquals("a new match", "1/3", t.text(R.id.tv_tur_oyun));
        assertEquals(0, t.player(1).getTotalScore());
        int held = 0;
        for (ShadowMediaPlayer player : players) {
            held += player.getState() == ShadowMediaPlayer.State.END ? 0 : 1;
        }
        // Every card and trick plays a sound, so a match creates well over 100 players, yet all
        // but the latest must have reached END.
        assertTrue("sounds were played", players.size() > 100);
        assertEquals("only the last sound's player is held", 1, held);
    }

    /** Stacked deck: each step below has one outcome whatever the bots choose within the rules. */
    @Test
    public void forbiddenCardsAreRefusedAndEachTrickGoesToItsWinner() {
        Table t = new Table();
        // Sorted by suit, the user's slots are maca 0–8 and kupa 9–12 (kupa2 at 9, kupa14 at 12);
        // slots keep their index after a card is played.
        t.hand(4, "maca2", "maca3", "maca4", "maca6", "maca8", "maca10", "maca12", "maca13", "maca14",
                "kupa2", "kupa3", "kupa4", "kupa14");
        t.hand(1, Table.concat(new String[]{"kupa13"}, Table.run("karo", 2, 12)));
        t.hand(2, Table.run("sinek", 2, 13));
        t.hand(3, Table.concat(new String[]{"maca5", "maca7", "maca9", "maca11"}, Table.run("kupa", 5, 8),
                new String[]{"karo14"}));
        t.playUntilHumanTurn(0);

        // Slot 0 is maca2: refused because no spade has been played yet; slot 9 (kupa2) is
        // accepted.
        assertFalse("no spade lead before spades are broken", t.tap(0));
        assertTrue(t.tap(9));
        t.playUntilHumanTurn(0);
        assertEquals("kupa13 beats the hearts", 1, t.player(1).getTricksWon());

        // Diamonds led, the user has none: a trump is due.
        assertFalse(t.tap(12));
        // Slot 12 (kupa14) is refused because a trump is due; slot 1 (maca3) is accepted and beats
        // seat 3's karo14.
        assertTrue(t.tap(1));
        t.playUntilHumanTurn(0);
        assertEquals("the trump beats karo14", 1, t.player(4).getTricksWon());

        // Slot 10 is kupa3; seat 3 must answer with a higher heart from kupa5–8 and wins, since
        // nobody else holds hearts or spades.
        assertTrue("the user leads kupa3", t.tap(10));
        t.playUntilHumanTurn(0);
        assertEquals("a higher heart beats off-suit cards", 1, t.player(3).getTricksWon());

        // Seat 3 leads hearts or spades; the user holds a lower and a higher card of either.
        boolean hearts = "kupa".equals(t.get("leadSuit"));
        // With hearts led (kupa5 or above), slot 11 is kupa4, slot 2 is maca4 and slot 12 is
        // kupa14 and wins. With spades led (maca5–11), slot 0 is maca2, slot 11 is kupa4 and slot
        // 8 is maca14 and wins.
        assertFalse("a lower card when a higher one is held", t.tap(hearts ? 11 : 0));
        assertFalse("another suit when the led one is held", t.tap(hearts ? 2 : 11));
        assertTrue(t.tap(hearts ? 12 : 8));
        t.playUntilHumanTurn(0);
        assertEquals(2, t.player(4).getTricksWon());
    }

    private static void assertDealt(Table t) {
        // A set of suit+rank strings reaches 52 only if the four hands share no card.
        Set<String> cards = new HashSet<>();
        for (int seat = 1; seat <= 4; seat++) {
            List<Card> hand = t.player(seat).getCards();
            assertEquals(13, hand.size());
            for (int i = 0; i < 13; i++) {
                cards.add(hand.get(i).getSuit() + hand.get(i).getRank());
                if (i > 0) {
                    // Strictly ascending order keys also rule out a repeated card within a hand.
                    assertTrue("sorted by suit, then rank: " + seat, order(hand.get(i - 1)) < order(hand.get(i)));
                }
            }
        }
        assertEquals(52, cards.size());
    }

    private static int order(Card card) {
        // indexOf gives maca 0, kupa 5, sinek 10 and karo 16, so suit blocks start at 0, 100, 200
        // and 320, above any rank up to 14. For example, maca14 → 14 < kupa2 → 102.
        return "maca kupa sinek karo".indexOf(card.getSuit()) * 20 + card.getRank();
    }

    /**
     * Bid 0 scores ±50. Falling short, or reaching bid + limit when the limit is positive, costs
     * 10 per bid. Otherwise the seat earns 10 per bid plus 1 per extra trick. For example, bid 3
     * with 5 tricks gives 32 with limit 0, but with limit 2, 5 ≥ 5 gives −30.
     */
    static int score(int bid, int tricks, int penaltyLimit) {
        if (bid == 0) {
            return tricks == 0 ? 50 : -50;
        }
        if (tricks < bid || penaltyLimit > 0 && tricks >= bid + penaltyLimit) {
            return -10 * bid;
        }
        return 10 * bid + tricks - bid;
    }
}
