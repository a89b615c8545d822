package com.cyvaren.batak;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.cyvaren.stubs.ads.InterstitialAd;
import com.cyvaren.stubs.ads.RewardedVideoAd;
import com.cyvaren.stubs.games.GamesClient;
import com.google.android.gms.common.SignInButton;
import com.shndevs.batak.plus.R;

import java.util.Locale;

/**
 * The start: a full-screen container showing one game fragment at a time, Koz Maça first. It
 * holds what the games read: the screen and card sizes in pixels, the settings store, and the
 * sign-in, leaderboard and ad services.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Leaderboard that updateScore posts the stored score to.
     */
    public static final String leaderboardId = "batak_toplam_puan";
    /**
     * Id of the container the game fragments are shown in.
     */
    public static final int CONTAINER_ID = 0x0ba7a001;
    /**
     * How long points count double after a watched rewarded video.
     */
    public static final long DOUBLE_POINTS_MILLIS = 10 * 60 * 1000L;
    public GameDatabase dbHelper;
    /**
     * The games service; the games only call connect().
     */
    public GamesClient googleApiClient;
    /**
     * The open score sheet's sign-in button, handed over by the game; hidden once signed in.
     */
    public SignInButton signInButton;
    /**
     * True from a sign-in the user asked for until its connect() answers.
     */
    public boolean signInRequested;
    public String userName = "";
    /**
     * Never null; "" makes the score sheet show the bundled profile picture.
     */
    public String userImageUrl = "";
    public int screenWidth;
    public int screenHeight;
    public int cardWidth;
    public int cardHeight;
    public RewardedVideoAd rewardedVideoAd;
    public InterstitialAd interstitialAd;
    private ImageView videoAdButton;
    private TextView doublePointsText;
    /**
     * SystemClock.elapsedRealtime() at which double points end; 0 when none were earned.
     */
    private long doublePointsUntil;
    private AlertDialog exitDialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            updateTimerViews();
        }
    };

    /**
     * Hides the status and navigation bars of a window (the activity's or a dialog's) in sticky
     * immersive mode, with the content laid out under them.
     */
    public static void hideSystemBars(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Sets the window full screen and the sizes, makes the store and the services, then shows
     * Koz Maça. Sizes come first: a game reads them when its view is made. Example, 1080 × 1920:
     * card 150 × 210.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        final View decorView = getWindow().getDecorView();
        hideSystemBars(decorView);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    hideSystemBars(decorView);
                }
            }
        });
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        cardWidth = screenWidth * 5 / 36;
        cardHeight = cardWidth * 7 / 5;
        dbHelper = new GameDatabase(this);
        googleApiClient = new GamesClient(new GamesClient.Callbacks() {
            @Override
            public void onConnected() {
                onSignedIn();
            }

            @Override
            public void onConnectionFailed() {
                onSignInFailed();
            }
        });
        rewardedVideoAd = new RewardedVideoAd(new RewardedVideoAd.Listener() {
            @Override
            public void onAdLoaded() {
                updateTimerViews();
            }

            @Override
            public void onRewarded() {
                doublePointsUntil = SystemClock.elapsedRealtime() + DOUBLE_POINTS_MILLIS;
                rewardedVideoAd.loadAd();
                updateTimerViews();
            }
        });
        rewardedVideoAd.loadAd();
        interstitialAd = new InterstitialAd();
        interstitialAd.loadAd();
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After a restart of the activity the fragment manager restores the game itself.
        if (savedInstanceState == null) {
            showFragment(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideSystemBars(getWindow().getDecorView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemBars(getWindow().getDecorView());
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(timerTick);
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Back on the table opens the exit dialog; while a game's bid or score panel is up, the
     * panel's own key listener opens the game's exit dialog instead.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog != null && exitDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cikis_title);
        builder.setMessage(R.string.cikis_message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exitDialog = builder.create();
        // Shown non-focusable until it carries the activity's system UI flags, so the bars stay
        // hidden.
        exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        exitDialog.show();
        hideSystemBars(exitDialog.getWindow().getDecorView());
        exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * Shows game n of the menu, started afresh: 2 Koz Maça, 3 Eşli, 4 Gömmeli. 1 (İhale, which
     * has no game) keeps the game that is showing.
     */
    public void showFragment(int game) {
        Fragment fragment = newGame(game);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commit();
        }
    }

    /**
     * A new fragment for game n, or null where there is none.
     */
    private static Fragment newGame(int game) {
        switch (game) {
            case 2:
                return new KozMacaFragment();
            case 3:
                return new GameFragment();
            case 4:
                return new EsliGameFragment();
            default:
                return null;
        }
    }

    /**
     * The game fragment showing, or null.
     */
    public Fragment currentGame() {
        return getSupportFragmentManager().findFragmentById(CONTAINER_ID);
    }

    public boolean isSignedIn() {
        return googleApiClient.isConnected();
    }

    /**
     * Opens the leaderboards when signed in, else asks to sign in.
     */
    public void showLeaderboards() {
        if (isSignedIn()) {
            googleApiClient.showLeaderboards();
        } else {
            signInRequested = true;
            googleApiClient.connect();
        }
    }

    /**
     * Connected: takes the player's name and picture, hides the sign-in button, keeps the
     * sign-in state in the store and shows the player on an open score sheet.
     */
    private void onSignedIn() {
        signInRequested = false;
        userName = googleApiClient.getPlayerName();
        String imageUrl = googleApiClient.getPlayerImageUrl();
        userImageUrl = imageUrl == null ? "" : imageUrl;
        if (signInButton != null) {
            signInButton.setVisibility(View.GONE);
        }
        GameSettings settings = dbHelper.loadSettings();
        if (settings.getSignInState().equals("0")) {
            settings.setSignInState("1");
            dbHelper.saveSettings(settings);
        }
        Fragment fragment = currentGame();
        if (fragment instanceof GameFragment) {
            GameFragment game = (GameFragment) fragment;
            showPlayer(game.playerNameView, game.leaderboardButton);
        } else if (fragment instanceof KozMacaFragment) {
            KozMacaFragment game = (KozMacaFragment) fragment;
            showPlayer(game.playerNameText, game.leaderboardButton);
        } else if (fragment instanceof EsliGameFragment) {
            EsliGameFragment game = (EsliGameFragment) fragment;
            showPlayer(game.playerNameView, game.leaderboardButton);
        }
    }

    /**
     * Not connected: the sign-in button shows again. A sign-in the user asked for that fails
     * clears the stored sign-in state, so the games stop connecting on start.
     */
    private void onSignInFailed() {
        if (signInButton != null) {
            signInButton.setVisibility(View.VISIBLE);
        }
        if (signInRequested) {
            signInRequested = false;
            GameSettings settings = dbHelper.loadSettings();
            if (!settings.getSignInState().equals("0")) {
                settings.setSignInState("0");
                dbHelper.saveSettings(settings);
            }
        }
    }

    private void showPlayer(TextView nameView, ImageView leaderboardButton) {
        if (nameView != null) {
            nameView.setText(userName);
            nameView.setVisibility(View.VISIBLE);
        }
        if (leaderboardButton != null) {
            leaderboardButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Match end: adds the human player's points (doubled while double points run, if they are
     * gains) to the stored score, shows the new total and the points on the score sheet, and
     * posts the total to the leaderboard when signed in.
     */
    public void updateScore(String leaderboard) {
        Fragment fragment = currentGame();
        Player player = null;
        TextView scoreView = null;
        TextView earnedView = null;
        if (fragment instanceof GameFragment) {
            GameFragment game = (GameFragment) fragment;
            player = game.humanPlayer;
            scoreView = game.playerScoreView;
            earnedView = game.earnedScoreView;
        } else if (fragment instanceof KozMacaFragment) {
            KozMacaFragment game = (KozMacaFragment) fragment;
            player = game.player4;
            scoreView = game.playerScoreText;
            earnedView = game.earnedScoreText;
        } else if (fragment instanceof EsliGameFragment) {
            EsliGameFragment game = (EsliGameFragment) fragment;
            player = game.youPlayer;
            scoreView = game.playerScoreView;
            earnedView = game.earnedScoreView;
        }
        if (player == null) {
            return;
        }
        int points = player.getTotalScore();
        if (points > 0 && isDoublePoints()) {
            points *= 2;
        }
        GameSettings settings = dbHelper.loadSettings();
        int total = parseScore(settings.getScore()) + points;
        settings.setScore(String.valueOf(total));
        dbHelper.saveSettings(settings);
        if (scoreView != null) {
            scoreView.setText(settings.getScore());
        }
        if (earnedView != null) {
            earnedView.setText(points >= 0 ? "+" + points : String.valueOf(points));
            earnedView.setVisibility(View.VISIBLE);
        }
        if (isSignedIn()) {
            googleApiClient.submitScore(leaderboard, total);
        }
    }

    private static int parseScore(String score) {
        try {
            return Integer.parseInt(score.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public boolean isDoublePoints() {
        return SystemClock.elapsedRealtime() < doublePointsUntil;
    }

    /**
     * Plays the rewarded video if one is ready; its reward starts double points.
     */
    public void showRewardedVideo() {
        if (rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        }
    }

    /**
     * Takes the game's video button and double-points countdown and brings them up to date.
     */
    public void setTimerViews(ImageView videoButton, TextView timerText) {
        videoAdButton = videoButton;
        doublePointsText = timerText;
        updateTimerViews();
    }

    /**
     * While double points run, the countdown shows (m:ss, ticking each second) and the video
     * button hides; otherwise the button shows only when a video is ready.
     */
    private void updateTimerViews() {
        handler.removeCallbacks(timerTick);
        if (videoAdButton == null || doublePointsText == null) {
            return;
        }
        long left = doublePointsUntil - SystemClock.elapsedRealtime();
        if (left > 0) {
            long seconds = (left + 999) / 1000;
            videoAdButton.setVisibility(View.GONE);
            doublePointsText.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
            doublePointsText.setVisibility(View.VISIBLE);
            handler.postDelayed(timerTick, left - (seconds - 1) * 1000);
        } else {
            doublePointsText.setVisibility(View.GONE);
            videoAdButton.setVisibility(rewardedVideoAd.isLoaded() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * After a hand's score sheet closes: shows the interstitial if one is ready, then asks for
     * the next.
     */
    public void showInterstitialIfDue() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd.loadAd();
    }
}
