/*
 * Checks the controls and services around a Koz Maça game, using the Table helper and Host's
 * looper. It covers menu settings that persist across a restart, menu changes that act on a
 * running hand, switching games from the menu, and the score sheet's stored score and leaderboard
 * submission. It also covers sign-in state, rewarded-video doubling, interstitials, the exit
 * dialog, pausing and replaying game steps, and screen tracking. The stubs on the activity
 * (GamesClient, the ads, the tracker) record calls, so tests assert counts and submitted values.
 * Each test starts a fresh Table, and @After closes all of them.
 */
package com.cyvaren.batak;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;

import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameSettings;
import com.cyvaren.stubs.games.GamesClient;
import com.shndevs.batak.plus.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * What surrounds a Koz Maça game: settings menu, switching games, score sheet, sign-in,
 * ads, exit, pause and resume, screen tracking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xxhdpi")
public class ServicesTest {

    @After
    public void close() {
        // Runs after every test so no activity, dialog or pending looper work carries over.
        Table.closeAll();
    }

    @Test
    public void menuControlsAreStoredAtOnceAndStillSetAfterARestart() {
        Table t = new Table();
        t.click(R.id.iv_ayar);
        Dialog menu = t.game().menuDialog;
        ((Spinner) menu.findViewById(R.id.spinner_yan_batar)).setSelection(2);
        ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).setSelection(1);
        // Lets the looper deliver the spinners' selection callbacks before the checkbox and icon
        // clicks.
        Host.idle(100);
        for (int id : new int[]{R.id.cb_es_elini_oyna, R.id.cb_otomatik_kart_atma, R.id.cb_gomulen_kartlari_gor,
                R.id.iv_menu_ses_ac_kapa, R.id.iv_menu_hiz}) {
            menu.findViewById(id).performClick();
        }
        // The speed icon is the last control clicked, so its toast is the latest one.
        assertEquals(t.activity.getString(R.string.oyun_hizi_hizli_oyun), ShadowToast.getTextOfLatestToast());
        // Read while the menu is still open, which shows each control saved on its own change.
        GameSettings stored = t.activity.dbHelper.loadSettings();
        assertEquals(2, stored.getPenaltyLimit());
        assertEquals(1, stored.getHandCountIndex());
        assertTrue(stored.isPlayPartnerHand() && stored.isAutoPlay() && stored.isShowBuriedCards());
        // Sound is stored as the string "FALSE", not as a boolean.
        assertEquals("FALSE", stored.getSound());
        assertTrue(stored.isFastMode());

        // The first activity is fully torn down, so the second start has only the stored settings
        // to go on.
        t.controller.pause().stop().destroy();
        t = new Table();
        assertEquals("1/5", t.text(R.id.tv_tur_oyun));
        // Fast mode shortens the card and collect animations to 400 and 700 ms.
        assertEquals("fast mode", 400L, (long) t.get("cardDuration"));
        assertEquals("fast mode", 700L, (long) t.get("collectDuration"));
        // With sound off, no player is created for the deal.
        assertEquals("no deal sound", null, t.get("mediaPlayer"));
        t.click(R.id.iv_ayar);
        menu = t.game().menuDialog;
        assertEquals(2, ((Spinner) menu.findViewById(R.id.spinner_yan_batar)).getSelectedItemPosition());
        assertEquals(1, ((Spinner) menu.findViewById(R.id.spinner_el_sayisi)).getSelectedItemPosition());
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_es_elini_oyna)).isChecked());
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_otomatik_kart_atma)).isChecked());
        assertTrue(((CheckBox) menu.findViewById(R.id.cb_gomulen_kartlari_gor)).isChecked());
    }

    /** The user holds twelve spades and one heart: the heart is the lone legal lead. */
    @Test
    public void soundAutoPlayAndPenaltyLimitTakeEffectInTheRunningHand() {
        Table t = new Table();
        // The user holds maca2–12 and kupa2; seat 1 holds the one remaining spade, maca14, with
        // kupa3–12.
        t.hand(4, Table.concat(Table.run("maca", 2, 12), new String[]{"kupa2"}));
        t.hand(2, Table.run("sinek", 2, 13));
        t.hand(3, Table.run("karo", 2, 13));
        t.hand(1, Table.concat(new String[]{"maca14"}, Table.run("kupa", 3, 12)));
        t.click(R.id.iv_ayar);
        Dialog menu = t.game().menuDialog;
        ((Spinner) menu.findViewById(R.id.spinner_yan_batar)).setSelection(1);
        Host.idle(100);
        menu.findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        menu.findViewById(R.id.cb_otomatik_kart_atma).performClick();
        menu.cancel();
        // Taken right after sound is switched off; the assertSame below shows no player is created
        // afterwards.
        MediaPlayer dealSound = t.get("mediaPlayer");

        t.bid(1);
        Host.idle(3000);
        // Slot 12 is kupa2, the only legal lead, and auto-play plays it within 3 s without a tap.
        assertEquals("played without a tap", View.GONE, t.activity.findViewById(Table.KART[12]).getVisibility());
        t.playToScoreSheet(1);
        assertSame("no sound since", dealSound, t.get("mediaPlayer"));
        assertTrue(t.player(4).getTricksWon() >= 2);
        // Bid 1 with at least 2 tricks reaches bid + limit = 2, so the score is −10 * 1.
        assertEquals("bid 1 overshot by the limit 1", -10, t.player(4).getHandScore());
    }

    @Test
    public void menuEntryTwoStartsKozMacaAfreshAndEntryOneKeepsTheGame() {
        Table t = new Table();
        KozMacaFragment first = t.game();
        t.playUntilHumanTurn(3);
        // A card is on the table, so there is game state for the first menu entry to keep or the
        // second to discard.
        t.playSomeCard();
        t.click(R.id.iv_ayar);
        t.game().menuDialog.findViewById(R.id.tv_menu_ihale).performClick();
        Host.idle(100);
        // tv_menu_ihale keeps the same fragment and only closes the menu.
        assertSame(first, t.game());
        assertFalse(Table.showing(first.menuDialog));

        t.click(R.id.iv_ayar);
        t.game().menuDialog.findViewById(R.id.tv_menu_koz_maca).performClick();
        Host.idle(100);
        // tv_menu_koz_maca replaces the fragment, deals again and reopens the bid dialog with all
        // 13 slots showing.
        assertNotSame(first, t.game());
        assertTrue("a new deal, bid afresh", Table.showing(t.game().bidDialog));
        for (int id : Table.KART) {
            assertEquals(View.VISIBLE, t.activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void scoreSheetShowsTotalsAndStoredScoreAndTheMatchEndAddsThePoints() {
        // Stored before start so the sheet's player score starts at 120.
        Table.store(s -> s.setScore("120"));
        Table t = new Table();
        GamesClient games = t.activity.googleApiClient;
        // The stub now holds a player, so the sign-in click below succeeds.
        games.signInTestPlayer("Ayşe", "");
        t.click(R.id.iv_yazboz);
        Dialog sheet = t.game().scoreDialog;
        assertEquals("120", Table.text(sheet, R.id.tv_oyuncu_puan));
        assertEquals("0", Table.text(sheet, R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi));
        // Mid-match, the close button reads devam_et rather than yeni_el or yeni_oyun.
        assertEquals(t.activity.getString(R.string.devam_et), Table.text(sheet, R.id.btn_yazboz_kapat));
        ((ViewGroup) sheet.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        t.closeScoreSheet();
        assertTrue("the hand goes on", Table.showing(t.game().bidDialog));

        int earned = 0;
        for (int hand = 1; hand <= 3; hand++) {
            // The user bids 1, 0, 1 over the three hands (hand % 2).
            t.playToScoreSheet(hand % 2);
            Player user = t.player(4);
            // Match points per hand: bid 0 gives +5 or −5; a made bid gives the tricks won; a
            // missed bid loses the bid. For example, bid 1 with 3 tricks adds 3, while bid 1 with
            // 0 tricks subtracts 1.
            earned += user.getBid() == 0 ? (user.getTricksWon() == 0 ? 5 : -5)
                    : user.getTricksWon() >= user.getBid() ? user.getTricksWon() : -user.getBid();
            // The third sheet stays open so its match-end values can be read.
            if (hand < 3) {
                t.closeScoreSheet();
            }
        }
        sheet = t.game().scoreDialog;
        assertEquals(String.valueOf(120 + earned), t.activity.dbHelper.loadSettings().getScore());
        assertEquals(String.valueOf(120 + earned), Table.text(sheet, R.id.tv_oyuncu_puan));
        // A non-negative gain carries a plus sign, e.g. "+7", and 0 shows as "+0"; a loss shows
        // e.g. "-2".
        assertEquals((earned >= 0 ? "+" : "") + earned, Table.text(sheet, R.id.tv_kazanilan_puan));
        assertEquals(MainActivity.leaderboardId, games.getSubmittedLeaderboardId());
        // The submitted leaderboard score is the new stored total, not the match gain.
        assertEquals(120 + earned, games.getSubmittedScore());

        // A later menu save of the game's older settings copy keeps the new score.
        t.closeScoreSheet();
        t.click(R.id.iv_ayar);
        // The click saves the menu's settings, which must not put back the pre-match score.
        t.game().menuDialog.findViewById(R.id.iv_menu_ses_ac_kapa).performClick();
        assertEquals(String.valueOf(120 + earned), t.activity.dbHelper.loadSettings().getScore());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInFromTheScoreSheetShowsThePlayerAndIsKeptForTheNextStart() throws Exception {
        Table t = new Table();
        GamesClient games = t.activity.googleApiClient;
        t.click(R.id.iv_yazboz);
        Dialog sheet = t.game().scoreDialog;
        View signIn = sheet.findViewById(R.id.sign_in_button);
        View leaderboard = sheet.findViewById(R.id.iv_google_play_leaderboards);
        // Hidden while signed out.
        assertEquals(View.INVISIBLE, leaderboard.getVisibility());
        ((ViewGroup) signIn).getChildAt(0).performClick();
        leaderboard.performClick();
        // The stub has no player yet, so both clicks only request a connection and the user stays
        // signed out.
        assertEquals("both ask to sign in", 2, games.getConnectCount());
        assertFalse(t.activity.isSignedIn());
        assertEquals(View.VISIBLE, signIn.getVisibility());
        // Sign-in state is stored as the string "0" when signed out and "1" when signed in.
        assertEquals("0", t.activity.dbHelper.loadSettings().getSignInState());

        // picture writes a red image so its arrival in the sheet can be recognised by colour.
        games.signInTestPlayer("Ayşe", picture(t));
        ((ViewGroup) signIn).getChildAt(0).performClick();
        assertTrue(t.activity.isSignedIn());
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals("Ayşe", Table.text(sheet, R.id.tv_oyuncu_adi));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_oyuncu_adi).getVisibility());
        assertEquals(View.VISIBLE, leaderboard.getVisibility());
        leaderboard.performClick();
        assertEquals(1, games.getLeaderboardShowCount());
        assertEquals("1", t.activity.dbHelper.loadSettings().getSignInState());

        t.closeScoreSheet();
        t.click(R.id.iv_yazboz);
        ImageView photo = (ImageView) t.game().scoreDialog.findViewById(R.id.iv_player_image);
        Bitmap shown = null;
        // Polls at most 100 times, sleeping 20 ms then idling the looper 50 ms each time, until
        // the centre pixel is red.
        for (int i = 0; i < 100 && shown == null; i++) {
            // Picasso decodes on its own thread, in real time.
            Thread.sleep(20);
            Host.idle(50);
            Bitmap b = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            shown = b.getPixel(b.getWidth() / 2, b.getHeight() / 2) == Color.RED ? b : null;
        }
        assertTrue("the player's picture arrives", shown != null);
        // A transparent corner pixel shows the picture was cropped to a circle.
        assertEquals("circle-cropped", 0, Color.alpha(shown.getPixel(0, 0)));

        t.controller.pause().stop().destroy();
        // The stored state "1" makes the next start connect exactly once without a click.
        assertEquals("the next start connects again", 1, new Table().activity.googleApiClient.getConnectCount());
    }

    private static String picture(Table t) throws IOException {
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File file = new File(t.activity.getCacheDir(), "player.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void aWatchedVideoDoublesThePointsForTenMinutes() {
        Table t = new Table();
        View video = t.activity.findViewById(R.id.iv_video_reklam);
        assertEquals("no video yet", View.GONE, video.getVisibility());
        // Loading the ad makes the video icon visible; watching it hides the icon again and starts
        // a 10:00 countdown.
        t.activity.rewardedVideoAd.loadTestAd();
        assertEquals(View.VISIBLE, video.getVisibility());
        video.performClick();
        assertEquals(View.GONE, video.getVisibility());
        assertEquals("10:00", t.text(R.id.tv_iki_kat_puan));
        Host.idle(1000);
        assertEquals("9:59", t.text(R.id.tv_iki_kat_puan));

        t.game().player4.setTotalScore(7);
        t.activity.updateScore(MainActivity.leaderboardId);
        // The total of 7 is doubled while the countdown runs, so 14 is stored.
        assertEquals("14", t.activity.dbHelper.loadSettings().getScore());
        // Once DOUBLE_POINTS_MILLIS more have passed, the countdown is hidden and doubling stops.
        Host.idle(MainActivity.DOUBLE_POINTS_MILLIS);
        assertEquals(View.GONE, t.activity.findViewById(R.id.tv_iki_kat_puan).getVisibility());
        t.activity.updateScore(MainActivity.leaderboardId);
        // updateScore adds the total of 7 to the stored 14, giving 21.
        assertEquals("21", t.activity.dbHelper.loadSettings().getScore());
    }

    @Test
    public void anInterstitialShowsWhenAHandsScoreSheetCloses() {
        Table t = new Table();
        t.activity.interstitialAd.loadTestAd();
        t.click(R.id.iv_yazboz);
        t.closeScoreSheet();
        // Closing a sheet opened from its icon shows no interstitial.
        assertEquals("not after a look at the sheet", 0, t.activity.interstitialAd.getShownCount());
        t.playToScoreSheet(2);
        t.closeScoreSheet();
        // Closing the sheet at a hand's end shows the loaded interstitial once.
        assertEquals(1, t.activity.interstitialAd.getShownCount());
    }

    @Test
    public void backOpensTheExitDialogWhereNoKeepsTheGameAndYesEndsIt() {
        Table t = new Table();
        t.activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button closes the dialog and leaves the activity running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(100);
        assertFalse(exit.isShowing());
        assertFalse(t.activity.isFinishing());

        // While the bid panel is up, back reaches the game's own exit dialog.
        t.game().bidDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The positive button finishes the activity.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(100);
        assertTrue(t.activity.isFinishing());
    }

    /** Under Robolectric a step's animation ends when the looper next runs, so each pause comes
     * right after the action it interrupts, or between two looper tasks. */
    @Test
    public void aPauseKeepsTheStepUnderWayAndResumeReplaysIt() {
        Table t = new Table();
        t.bid(2);
        // After the user's bid, the paused game holds the kacAlirDongu step, so seat 2 has not bid
        // yet.
        pause(t, "kacAlirDongu");
        assertEquals("seat 2 has not bid", "", t.text(R.id.tv_oyuncu2_ihale_dongu));
        t.controller.resume();
        t.playUntilHumanTurn(2);

        t.playSomeCard();
        pause(t, "kartAt1");
        // The step is held right after the user's card, so exactly one card is counted.
        assertEquals(1, (int) t.get("cardsPlayed"));
        t.controller.resume();
        // Steps the looper one task at a time, capped at 1000, until the trick holds four cards,
        // then pauses before it is collected.
        for (int i = 0; i < 1000 && (int) t.get("trickCardCount") < 4; i++) {
            shadowOf(getMainLooper()).runOneTask();
        }
        pause(t, "topla");
        // The held topla step has not yet credited the trick.
        assertEquals(0, tricks(t));
        t.controller.resume();

        t.playToScoreSheet(2);
        // Replaying the held steps after resume must not credit any trick twice.
        assertEquals("every trick counted once", 13, tricks(t));
    }

    private static void pause(Table t, String step) {
        t.controller.pause();
        // Five seconds would let any delayed step run, so the pending action name shows which step
        // the pause is holding.
        Host.idle(5000);
        assertTrue(t.<String>get("pendingAction").startsWith(step));
    }

    private static int tricks(Table t) {
        // Sums the tricks won by all four seats.
        int tricks = 0;
        for (int seat = 1; seat <= 4; seat++) {
            tricks += t.player(seat).getTricksWon();
        }
        return tricks;
    }

    @Test
    public void theGameSendsItsScreenName() {
        Table t = new Table();
        BatakApp app = (BatakApp) t.activity.getApplication();
        // The Koz Maça screen reports this name to the app tracker at start.
        assertEquals("KozMaça Activity", app.getTracker(BatakApp.TrackerName.APP_TRACKER).getLastSentScreenName());
    }
}
