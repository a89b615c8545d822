/*
 * Runs a four-seat trick-taking card game with "maca" as trump, where player1 to player3 are
 * computer seats and player4 is the human. onCreateView sets up sizes and views, then startNewHand
 * deals, fans the human hand and opens bidding: calculateBid estimates the computer bids and
 * nextBid reveals them before startPlay starts the first lead. Cards picked by playAiCard or
 * accepted by playHumanCard fly to the table through animatePlayer1Card to animatePlayer4Card,
 * whose callbacks pass the turn on. After four cards, collectTrick1 to collectTrick4 credit the
 * winner and resetTrick opens the next trick or scores the hand. Trick state lives in shared
 * fields, and isActive with pendingAction lets onResume replay a step stopped by onPause.
 */
package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.SignInButton;
import com.shndevs.batak.plus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Game screen fragment. As the OnClickListener of the thirteen hand-card views and of the bid
 * options, it receives both card taps and bid choices in onClick and tells them apart by view id.
 */
public class KozMacaFragment extends Fragment implements View.OnClickListener {
    /**
     * Computer seats: playAiCard picks their cards and calculateBid their bids. Play passes
     * player1 → player2 → player3 → player4 → player1, because each seat's animation callback
     * calls the next seat.
     */
    private Player player2;
    private Player player3;
    /**
     * Replaced by a fresh CardDealer in prepareHands for every hand.
     */
    private CardDealer dealer;
    /**
     * Table slots filled in play order. trickCardCount % 4 picks the slot, so a trick's first card
     * lands in tableCard1 whoever plays it. collectTrick1 to collectTrick4 sweep all four slots
     * toward the winner, and resetTrick hides and empties them.
     */
    private ImageView tableCard1;
    private ImageView tableCard2;
    private ImageView tableCard3;
    private ImageView tableCard4;
    /**
     * Points at whichever table slot holds that seat's current card; the seat's animate method
     * reassigns it before each play.
     */
    private ImageView player1CardView;
    private ImageView player2CardView;
    private ImageView player3CardView;
    private ImageView player4CardView;
    private ImageView settingsButton;
    private ImageView trumpIcon;
    private ImageView scoreboardButton;
    /**
     * Off-screen points that player1 to player3 cards fly in from, set in initDimensions;
     * resetTrick parks tableCard1 to tableCard3 back on them.
     */
    private float player1StartX;
    private float player2StartX;
    private float player3StartX;
    private float player1StartY;
    private float player2StartY;
    private float player3StartY;
    /**
     * Seat label size from initDimensions. nameLabelHeight * 2 is also the top offset of the bid,
     * score and menu dialogs.
     */
    private int nameLabelWidth;
    private int nameLabelHeight;
    /**
     * Dialog dimensions from initDimensions: panelWidth sizes the square bid dialog and the menu
     * width, and panelHeight drives the scoreboard height and the dialog and menu text sizes.
     */
    private int panelWidth;
    private int panelHeight;
    public Dialog scoreDialog;
    public Dialog menuDialog;
    public ImageView leaderboardButton;
    public TextView playerNameText;
    public TextView playerScoreText;
    public TextView earnedScoreText;
    /**
     * Views drawing the two rows of the human hand; they receive cards through setCards, face
     * bitmaps through setBitmaps and playable marks through setDimming.
     */
    private OyuncuEliView firstRowView;
    private OyuncuEliView secondRowView;
    /**
     * Bitmap source for card faces and the table background, looked up by string keys such as suit
     * plus rank, for example "maca14", or "masa_background".
     */
    private CardBitmapCache bitmapCache;
    private Player player1;
    private TextView player3NameText;
    private TextView player4NameText;
    private TextView roundText;
    private TextView player1BidText;
    private TextView player2BidText;
    private TextView player3BidText;
    private TextView player4BidText;
    /**
     * Maps a row's visible card count, 1 to 7, to indexes into fanAngles; filled in
     * initDimensions.
     */
    private HashMap<Integer, Integer[]> fanSlots;
    private ImageView turnIndicator1;
    private ImageView turnIndicator2;
    private ImageView turnIndicator3;
    /**
     * Face bitmaps of the human's row cards, 6 and 7 entries, indexed through firstRowIndexById
     * and secondRowIndexById and rebuilt by prepareHands for each hand.
     */
    private Bitmap[] firstRowBitmaps;
    private Bitmap[] secondRowBitmaps;
    /**
     * Rank of the highest trump on the table in the current trick; resetTrick sets it to 0. A
     * player void in the led suit must top it when able.
     */
    private int highestTrumpValue;
    /**
     * Seat that opens the next hand's bidding. startBidding copies it to handStarter and advances
     * it one seat.
     */
    private Player nextHandStarter;
    /**
     * Seat that bid first in this hand and leads the first trick in startPlay.
     */
    private Player handStarter;
    /**
     * Non-null while the exit dialog exists. showExitDialog builds a new one only when it is null,
     * and each button or cancel path sets it back to null.
     */
    private AlertDialog exitDialog;
    private TextView player1NameText;
    private TextView player2NameText;
    private ImageView turnIndicator4;
    /**
     * Player of the last sound. playSound releases it before creating the next one, and
     * onDestroyView releases it too.
     */
    private MediaPlayer mediaPlayer;
    private SignInButton signInButton;
    /**
     * Handed to mainActivity.setTimerViews in initViews and again in onResume.
     */
    private ImageView videoAdButton;
    private TextView doublePointsText;
    private View rootView;
    private MainActivity mainActivity;
    public Player player4;
    public Dialog bidDialog;
    public Dialog extraDialog;
    /**
     * The human hand split into 6 cards above and 7 below. These are Card objects separate from
     * player4.getCards(): they carry layout position, rotation and the inHand flag, while
     * player4's list carries the rank and suit that the rule checks read.
     */
    private List<Card> firstRowCards = new ArrayList<>();
    private List<Card> secondRowCards = new ArrayList<>();
    /**
     * Copied from mainActivity in initDimensions; most positions and sizes below are fractions of
     * these values.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * Top of each hand row. A card's screen y is its row top plus the card's own y from layoutRow.
     */
    private float firstRowY = 0.0F;
    private float secondRowY = 0.0F;
    /**
     * screenWidth / 28, set in initDimensions and read by layoutRow.
     */
    private int moveLimit = 0;
    /**
     * Thirteen clickable hand-card views. Slot i shows player4's card at index i, and
     * removeHandCard hides the slot once that card is played.
     */
    private TextView[] handCardViews = new TextView[13];
    private HashMap<Integer, Integer> viewSlotByNumber = new HashMap<>();
    /**
     * Layout ids of the hand-card views in slot order; onClick maps kartN to card index N - 1.
     */
    private int[] handCardIds = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};
    /**
     * Face drawables per suit, indexed by rank - 2: rank 2 sits at index 0 and rank 14 at index
     * 12. The other three arrays below follow the same order.
     */
    int[] diamondImages = {R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5,
            R.drawable.karo6, R.drawable.karo7, R.drawable.karo8, R.drawable.karo9, R.drawable.karo10,
            R.drawable.karo11, R.drawable.karo12, R.drawable.karo13, R.drawable.karo14};
    int[] clubImages = {R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5,
            R.drawable.sinek6, R.drawable.sinek7, R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10,
            R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13, R.drawable.sinek14};
    int[] heartImages = {R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5,
            R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8, R.drawable.kupa9, R.drawable.kupa10,
            R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13, R.drawable.kupa14};
    int[] spadeImages = {R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5,
            R.drawable.maca6, R.drawable.maca7, R.drawable.maca8, R.drawable.maca9, R.drawable.maca10,
            R.drawable.maca11, R.drawable.maca12, R.drawable.maca13, R.drawable.maca14};
    int trickCounter = 0;
    /**
     * Cards already played to the current trick, 0 to 4. Its value % 4 picks the table slot, 0
     * means the next card leads, and 3 means the player acting is the last of the four.
     */
    int trickCardCount = 0;
    /**
     * True while the human may pick a card. enableHumanMove sets it, playHumanCard clears it when
     * it accepts a card, and onClick ignores card taps while it is false.
     */
    private boolean humanTurn = false;
    /**
     * Map a row card's id, "1" to "13", to its index in firstRowBitmaps or secondRowBitmaps.
     */
    private HashMap<String, Integer> firstRowIndexById = new HashMap<>();
    private HashMap<String, Integer> secondRowIndexById = new HashMap<>();
    /**
     * Parallel logs of the suits and ranks of cards played this hand. playAiCard counts the higher
     * played cards of a suit from them to tell whether a card is the top one left. prepareHands
     * clears them.
     */
    private ArrayList<String> playedSuits = new ArrayList<>(52);
    private ArrayList<Integer> playedValues = new ArrayList<>(52);
    /**
     * Trump suit read by the play rules. calculateBid rewrites it while trying each suit and
     * leaves it at spadeSuit, the last suit tried.
     */
    private String trumpSuit = "maca";
    /**
     * Set once a trump is played. Until then a trump may lead only when the leader holds nothing
     * else. prepareHands clears it.
     */
    private boolean trumpBroken = false;
    /**
     * Rank the next follower of leadSuit must beat. It is 0 after resetTrick, which makes the next
     * playAiCard call a lead, and 14 after a trump takes the trick, so no card of the led suit can
     * top it.
     */
    private int leadValue = 0;
    /**
     * Suit of the trick's lead card; resetTrick sets it to "".
     */
    private String leadSuit = "";
    /**
     * Seat number 1 to 4 holding the trick so far. It is read when the fourth card lands, to pick
     * collectTrick1 to collectTrick4, and by resetTrick to choose the next leader. It is 0 before
     * the first trick.
     */
    private int trickWinner = 0;
    /**
     * Cards animated in this hand; resetTrick scores the hand when it reaches 52, which is 13
     * tricks of 4 cards.
     */
    private int cardsPlayed = 0;
    /**
     * Suit names in the form Card.getSuit() returns them; the same strings begin the bitmap cache
     * keys.
     */
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String spadeSuit = "maca";
    /**
     * Seats still to bid in this hand, in turn order from handStarter; nextBid removes the head as
     * it handles it.
     */
    private List<Player> biddingQueue = new ArrayList<>();
    /**
     * Bid option views in the bid dialog; the array index equals the bid, 0 to 13.
     */
    private int[] bidOptionIds = {R.id.tv_el_alir_0, R.id.tv_el_alir_1, R.id.tv_el_alir_2, R.id.tv_el_alir_3,
            R.id.tv_el_alir_4, R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7, R.id.tv_el_alir_8,
            R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13};
    /**
     * currentGame is the 1-based hand number within the game, and totalGames is the number of
     * hands per game from settings. resetTrick shows the game-over scoreboard when they are equal
     * and then increments currentGame.
     */
    private int currentGame = 1;
    private int totalGames = 3;
    /**
     * Rotation in degrees for each fan slot, from the leftmost to the rightmost.
     */
    private int[] fanAngles = {-6, -4, -2, 0, 2, 4, 6};
    /**
     * Widest card spacing layoutRow has used for each row in this hand. prepareHands resets them,
     * so a row keeps its spacing while cards leave it.
     */
    private int firstRowSpacing = 0;
    private int secondRowSpacing = 0;
    /**
     * Animation timings in milliseconds. bidDelay is the pause per computer bid, cardDuration a
     * card's flight to the table and collectDuration the sweep to the winner. onCreateView lowers
     * them to 800, 400 and 700 in fast mode.
     */
    private long bidDelay = 1000L;
    private long cardDuration = 500L;
    private long collectDuration = 900L;
    /**
     * Per-seat score of the last finished hand, written by resetTrick alongside
     * Player.setHandScore.
     */
    private int player1HandScore = 0;
    private int player2HandScore = 0;
    private int player3HandScore = 0;
    private int player4HandScore = 0;
    /**
     * Human-only points on their own scale, sent with updateScore at game over.
     */
    private int earnedPoints = 0;
    /**
     * False between onPause or onStop and onResume. Steps that find it false store their name in
     * pendingAction instead of running.
     */
    private boolean isActive = true;
    /**
     * Name of the step stopped while inactive, such as "topla2" or "kartAt1"; onResume runs that
     * step and then clears the name.
     */
    private String pendingAction = "";
    /**
     * Copy of the card whose flight was deferred; pendingRow keeps the human card's row for
     * animatePlayer4Card.
     */
    private Card pendingCard = null;
    private int pendingRow = -1;
    /**
     * Label colors read in initDimensions: normalColor for idle seats, highlightColor for the seat
     * to act and for game winners.
     */
    private int normalColor = 0;
    private int highlightColor = 0;
    /**
     * Loaded in onCreateView and reloaded after most saves from the menu; read for sound, auto
     * play, penalty limit, hand count and sign-in state.
     */
    private GameSettings settings = null;
    private final String logTag = "KozMacaFragment";

    /**
     * Places both row views at their fixed y, lays out the cards prepareHands just built and plays
     * the deal sound. It must run after prepareHands, which fills firstRowCards and
     * secondRowCards.
     */
    private void layoutHands() {
        firstRowView.setX(0.0F);
        firstRowView.setY(firstRowY);
        secondRowView.setX(0.0F);
        secondRowView.setY(secondRowY);
        firstRowView.setCards(layoutRow(firstRowCards, 1));
        secondRowView.setCards(layoutRow(secondRowCards, 2));
        playSound("kartDagit");
    }

    /**
     * Order matters here. cardsPlayed restarts at 0 so resetTrick counts to 52 again, prepareHands
     * deals before layoutHands shows the hand, and startBidding needs the dealt cards for
     * calculateBid.
     */
    private void startNewHand() {
        cardsPlayed = 0;
        prepareHands();
        layoutHands();
        startBidding();
    }

    /**
     * Writes each seat's name and running total on its label, for example the name followed by "
     * 42".
     */
    private void updateScoreLabels() {
        player1NameText.setText(player1.getName() + " " + player1.getTotalScore());
        player2NameText.setText(player2.getName() + " " + player2.getTotalScore());
        player3NameText.setText(player3.getName() + " " + player3.getTotalScore());
        player4NameText.setText(player4.getName() + " " + player4.getTotalScore());
    }

    /**
     * Clears the table after a collect animation. When cardsPlayed is 52 it scores the hand and
     * returns false; otherwise it hands the lead to trickWinner and returns true. While inactive
     * it records "elSifirla" and does nothing else.
     */
    private boolean resetTrick() {
        boolean result;
        if (isActive) {
            roundText.setText(currentGame + "/" + totalGames);
            leadSuit = "";
            leadValue = 0;
            highestTrumpValue = 0;
            // The four table slots are hidden and emptied here; each animate method sets a slot's
            // position, pivot, image and visibility again before using it.
            tableCard1.setVisibility(View.GONE);
            tableCard2.setVisibility(View.GONE);
            tableCard3.setVisibility(View.GONE);
            tableCard4.setVisibility(View.GONE);
            tableCard1.setX(player1StartX);
            tableCard1.setY(player1StartY);
            tableCard2.setX(player2StartX);
            tableCard2.setY(player2StartY);
            tableCard3.setX(player3StartX);
            tableCard3.setY(player3StartY);
            tableCard1.setImageBitmap(null);
            tableCard1.destroyDrawingCache();
            tableCard2.setImageBitmap(null);
            tableCard2.destroyDrawingCache();
            tableCard3.setImageBitmap(null);
            tableCard3.destroyDrawingCache();
            tableCard4.setImageBitmap(null);
            tableCard4.destroyDrawingCache();
            // trickCardCount back at 0 marks the next card as a lead, both for the table-slot
            // choice and for the follow rules.
            trickCounter = 0;
            trickCardCount = 0;
            if (cardsPlayed == 52) {
                // All cards are played: score the hand
                player1HandScore = 0;
                player2HandScore = 0;
                player3HandScore = 0;
                player4HandScore = 0;
                // Seats are scored in order player1 to player4. i == 3 is the human, whose
                // earnedPoints move on a separate scale beside the table score.
                for (int i = 0; i < 4; i++) {
                    Player player;
                    switch (i) {
                        case 0:
                            player = player1;
                            break;
                        case 1:
                            player = player2;
                            break;
                        case 2:
                            player = player3;
                            break;
                        case 3:
                            player = player4;
                            break;
                        default:
                            player = null;
                            break;
                    }
                    int score;
                    // Zero bid: taking no trick scores +50 and earns 5 points; taking any trick
                    // scores -50 and loses 5. For example, bid 0 and won 0 gives 50.
                    if (player.getBid() == 0 && player.getTricksWon() == 0) {
                        score = 50;
                        if (i == 3) {
                            earnedPoints += 5;
                        }
                    } else if (player.getBid() == 0 && player.getTricksWon() != 0) {
                        score = -50;
                        if (i == 3) {
                            earnedPoints -= 5;
                        }
                    } else if (settings.getPenaltyLimit() != 0
                            && player.getTricksWon() >= player.getBid() + settings.getPenaltyLimit()) {
                        score = -(player.getBid() * 10);
                        if (i == 3) {
                            earnedPoints -= player.getBid();
                        }
                    } else if (player.getTricksWon() >= player.getBid()) {
                        // Bid made: ten per bid trick plus one per extra trick. For example, bid 4
                        // and won 6 with limit 0 gives 40 + 2 = 42, and the human earns 6 points.
                        score = player.getBid() * 10 + (player.getTricksWon() - player.getBid());
                        if (i == 3) {
                            earnedPoints += player.getTricksWon();
                        }
                    } else {
                        // Short of the bid: minus ten per bid trick, so bid 5 and won 3 gives -50.
                        score = -(player.getBid() * 10);
                        if (i == 3) {
                            earnedPoints -= player.getBid();
                        }
                    }
                    // The running total and the hand score both go onto the Player; the local
                    // fields mirror the hand score.
                    player.setTotalScore(player.getTotalScore() + score);
                    player.setHandScore(score);
                    switch (i) {
                        case 0:
                            player1HandScore = score;
                            break;
                        case 1:
                            player2HandScore = score;
                            break;
                        case 2:
                            player3HandScore = score;
                            break;
                        case 3:
                            player4HandScore = score;
                            break;
                        default:
                            break;
                    }
                }
                // Shows the final "won/bid" counts before the scoreboard covers the table.
                updateTrickCounts(false);
                updateScoreLabels();
                // The last hand of a game opens the game-over scoreboard (mode 1), and any other
                // hand opens the between-hands scoreboard (mode 2). The next hand starts from that
                // dialog's close button, not from here.
                if (currentGame == totalGames) {
                    showScoreboard(1);
                } else {
                    showScoreboard(2);
                }
                // Incremented after the scoreboard is built, so the dialog title shows the hand
                // just finished.
                currentGame++;
                result = false;
            } else {
                // The trick winner leads next: a computer seat through playAiCard with rankToBeat
                // 0, the human through enableHumanMove. When trickWinner is 0, as in the first
                // call from initViews, no seat is started.
                if (trickWinner == 1) {
                    playAiCard(player1, 0, "");
                } else if (trickWinner == 2) {
                    playAiCard(player2, 0, "");
                } else if (trickWinner == 3) {
                    playAiCard(player3, 0, "");
                } else if (trickWinner == 4) {
                    enableHumanMove();
                }
                result = true;
            }
        } else {
            // Recorded so onResume calls resetTrick again.
            pendingAction = "elSifirla";
            result = true;
        }
        return result;
    }

    /**
     * Builds this hand's bidding order from nextHandStarter in seat order 1 → 2 → 3 → 4 → 1,
     * advances nextHandStarter one seat for the next hand, then computes all three computer bids
     * before the first one is shown. For example, nextHandStarter player2 gives the order 2, 3, 4,
     * 1, and player3 starts the following hand.
     */
    private void startBidding() {
        biddingQueue.clear();
        if (nextHandStarter == player1) {
            handStarter = player1;
            nextHandStarter = player2;
            biddingQueue.add(player1);
            biddingQueue.add(player2);
            biddingQueue.add(player3);
            biddingQueue.add(player4);
        } else if (nextHandStarter == player2) {
            handStarter = player2;
            nextHandStarter = player3;
            biddingQueue.add(player2);
            biddingQueue.add(player3);
            biddingQueue.add(player4);
            biddingQueue.add(player1);
        } else if (nextHandStarter == player3) {
            handStarter = player3;
            nextHandStarter = player4;
            biddingQueue.add(player3);
            biddingQueue.add(player4);
            biddingQueue.add(player1);
            biddingQueue.add(player2);
        } else if (nextHandStarter == player4) {
            handStarter = player4;
            nextHandStarter = player1;
            biddingQueue.add(player4);
            biddingQueue.add(player1);
            biddingQueue.add(player2);
            biddingQueue.add(player3);
        }
        // Computer bids are fixed here, before the human chooses. Each call also rewrites the
        // shared trumpSuit, which ends as spadeSuit.
        calculateBid(player1);
        calculateBid(player2);
        calculateBid(player3);
        // Starts revealing bids; when the human reaches the head of the queue, the bid dialog
        // opens.
        nextBid();
    }

    /**
     * Asks the human to confirm leaving. Only one exit dialog exists at a time, because it is
     * built only while exitDialog is null.
     */
    private void showExitDialog() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.cikis_title);
            builder.setMessage(R.string.cikis_message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming cancels the dialog and finishes the activity.
                    if (exitDialog != null) {
                        dialog.cancel();
                        mainActivity.finish();
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
            // Declining closes the dialog and clears the field, so the next back press builds a
            // new one.
            builder.setNegativeButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null) {
                        dialog.cancel();
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
            exitDialog = builder.create();
            // Dismissing by back or by an outside tap also clears exitDialog, keeping the null
            // check in step with what is on screen.
            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (exitDialog != null) {
                        exitDialog.cancel();
                        exitDialog.dismiss();
                        exitDialog = null;
                    }
                }
            });
            // The dialog is shown unfocusable while the activity's system UI flags are copied onto
            // its decor view, then made focusable so its buttons take input. The bid, score and
            // menu dialogs repeat this sequence.
            exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.show();
            exitDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            exitDialog.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the navigation bar comes back while the dialog is up,
                    // hideSystemBars is applied to its decor view.
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.hideSystemBars(exitDialog.getWindow().getDecorView());
                    }
                }
            });
        }
    }

    /**
     * Opens the human's bid dialog with one clickable option per bid, 0 to 13. onClick handles the
     * choice, so the bidding sequence waits until the human taps an option.
     */
    private void showBidDialog() {
        bidDialog = new Dialog(mainActivity);
        bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the dialog stays until a bid is picked.
        bidDialog.setCancelable(false);
        bidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = mainActivity.getLayoutInflater().inflate(R.layout.el_kac_alir_koz_maca, null);
        // Each option reports to this fragment's onClick, which maps the view id back to a bid
        // value.
        for (int i = 0; i < bidOptionIds.length; i++) {
            view.findViewById(bidOptionIds[i]).setOnClickListener(this);
        }
        if (view != null) {
            bidDialog.setContentView(view);
            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window window = bidDialog.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the table views behind
            // it.
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Every key is consumed; back opens the exit dialog instead of closing the bid dialog.
            bidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    return true;
                }
            });
            bidDialog.show();
            bidDialog.getWindow().getDecorView()
                    .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            bidDialog.getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                        MainActivity.hideSystemBars(bidDialog.getWindow().getDecorView());
                    }
                }
            });
            // A square panelWidth on each side, centred horizontally and nameLabelHeight * 2 below
            // the top.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(bidDialog.getWindow().getAttributes());
            params.width = panelWidth;
            params.height = panelWidth;
            params.x = 0;
            params.y = nameLabelHeight * 2;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bidDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Handles the head of biddingQueue. The human gets the bid dialog; a computer seat is
     * highlighted and its precomputed bid is shown after bidDelay. It then calls itself for the
     * next seat, or startPlay when the queue is empty. While inactive it records "kacAlirDongu"
     * for onResume.
     */
    private void nextBid() {
        if (isActive) {
            if (biddingQueue.size() > 0) {
                // The human's entry is removed before the dialog opens, so onClick finds an empty
                // queue when the human bids last and starts play.
                if (biddingQueue.get(0) == player4) {
                    highlightTurn(4);
                    biddingQueue.remove(0);
                    showBidDialog();
                } else if (biddingQueue.get(0) == player1) {
                    biddingQueue.remove(0);
                    highlightTurn(1);
                    // An animation that changes no property serves as a bidDelay timer; its end
                    // callback writes the bid and moves on.
                    player1BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            player1BidText.setText("" + player1.getBid());
                            // An empty queue means all four bids are in, so play starts; otherwise
                            // the next seat bids.
                            if (biddingQueue.size() == 0) {
                                startPlay();
                            } else {
                                nextBid();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    }).start();
                } else if (biddingQueue.get(0) == player2) {
                    biddingQueue.remove(0);
                    highlightTurn(2);
                    player2BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            player2BidText.setText("" + player2.getBid());
                            if (biddingQueue.size() == 0) {
                                startPlay();
                            } else {
                                nextBid();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    }).start();
                } else if (biddingQueue.get(0) == player3) {
                    biddingQueue.remove(0);
                    highlightTurn(3);
                    player3BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {}

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            player3BidText.setText("" + player3.getBid());
                            if (biddingQueue.size() == 0) {
                                startPlay();
                            } else {
                                nextBid();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {}

                        @Override
                        public void onAnimationStart(Animator animator) {}
                    }).start();
                }
            }
        } else {
            pendingAction = "kacAlirDongu";
        }
    }

    /**
     * After a bidDelay pause it writes "0/bid" on each label, shows the hand number and lets
     * handStarter lead: a computer seat after one more bidDelay, the human at once through
     * enableHumanMove. While inactive it records "kozSec".
     */
    private void startPlay() {
        if (isActive) {
            player1BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    player1BidText.setText("0/" + player1.getBid());
                    player2BidText.setText("0/" + player2.getBid());
                    player3BidText.setText("0/" + player3.getBid());
                    player4BidText.setText("0/" + player4.getBid());
                    roundText.setText(currentGame + "/" + totalGames);
                    if (handStarter == player1) {
                        highlightTurn(1);
                        player1BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // resetTrick left leadValue at 0 and leadSuit empty, which
                                // playAiCard reads as a lead.
                                playAiCard(player1, leadValue, leadSuit);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        }).start();
                    } else if (handStarter == player2) {
                        highlightTurn(2);
                        player2BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                playAiCard(player2, leadValue, leadSuit);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        }).start();
                    } else if (handStarter == player3) {
                        highlightTurn(3);
                        player3BidText.animate().setDuration(bidDelay).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationCancel(Animator animator) {}

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                playAiCard(player3, leadValue, leadSuit);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {}

                            @Override
                            public void onAnimationStart(Animator animator) {}
                        }).start();
                    } else if (handStarter == player4) {
                        // With trickCardCount at 0, enableHumanMove applies the lead rules.
                        highlightTurn(4);
                        enableHumanMove();
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {}
            }).start();
        } else {
            pendingAction = "kozSec";
        }
    }

    /**
     * The cache takes the screen and card sizes, so it must be built after initDimensions and
     * before initViews, which fetches the background bitmap from it.
     */
    private void initBitmapCache() {
        bitmapCache = new CardBitmapCache(mainActivity, "CACHLEME", 10485760, Bitmap.CompressFormat.PNG, 90, getResources(),
                screenWidth, screenHeight, cardWidth, cardHeight);
    }

    /**
     * Resets per-hand state, deals a new deck, sorts all four hands, gives every card its face
     * drawable and builds the human's two rows with their bitmaps. Tricks won and bid labels are
     * cleared here; bids are set later by calculateBid and onClick.
     */
    private void prepareHands() {
        firstRowSpacing = 0;
        secondRowSpacing = 0;
        playedSuits.clear();
        playedValues.clear();
        firstRowCards.clear();
        firstRowIndexById.clear();
        secondRowCards.clear();
        secondRowIndexById.clear();
        trumpBroken = false;
        player1.setTricksWon(0);
        player2.setTricksWon(0);
        player3.setTricksWon(0);
        player4.setTricksWon(0);
        player1BidText.setText("");
        player2BidText.setText("");
        player3BidText.setText("");
        player4BidText.setText("");
        // CardDealer.deal fills the four players' card lists; later code reads those lists by
        // index 0 to 12.
        dealer = new CardDealer();
        dealer.deal(player1, player2, player3, player4);
        // Hands are sorted before the rows are built, so the human's card at index i lines up with
        // view slot i and with its place in the rows.
        HandSorter sorter = new HandSorter();
        sorter.sort(player4);
        sorter.sort(player3);
        sorter.sort(player2);
        sorter.sort(player1);
        int imageRes = 0;
        firstRowIndexById = new HashMap<>();
        firstRowBitmaps = new Bitmap[6];
        secondRowIndexById = new HashMap<>();
        secondRowBitmaps = new Bitmap[7];
        for (int p = 0; p < 4; p++) {
            Player player;
            if (p == 0) {
                player = player1;
            } else if (p == 1) {
                player = player2;
            } else if (p == 2) {
                player = player3;
            } else if (p == 3) {
                player = player4;
            } else {
                player = null;
            }
            for (int i = 0; i < player.getCards().size(); i++) {
                Card card = player.getCards().get(i);
                // The face drawable comes from the suit's array at rank - 2; for example, a "kupa"
                // 12 takes heartImages[10].
                if (card.getSuit().equalsIgnoreCase("karo")) {
                    imageRes = diamondImages[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("kupa")) {
                    imageRes = heartImages[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("maca")) {
                    imageRes = spadeImages[card.getRank() - 2];
                } else if (card.getSuit().equalsIgnoreCase("sinek")) {
                    imageRes = clubImages[card.getRank() - 2];
                }
                // The image id is stored on the player's own card, so animatePlayer1Card to
                // animatePlayer3Card can fetch the face when the card is played.
                if (p == 0) {
                    player1.getCards().get(i).setImageRes(imageRes);
                } else if (p == 1) {
                    player2.getCards().get(i).setImageRes(imageRes);
                } else if (p == 2) {
                    player3.getCards().get(i).setImageRes(imageRes);
                } else if (p == 3) {
                    player4.getCards().get(i).setImageRes(imageRes);
                }
                // The human hand is shown in two rows: six cards on top, seven below
                if (p == 3 && i < 6) {
                    // Row cards get ids "1" to "13" from their hand index + 1, the same number
                    // viewSlotByNumber maps back to a view slot. Ids "1" to "6" map to bitmap
                    // indexes 0 to 5, and "7" to "13" to 0 to 6.
                    firstRowCards.add(new Card(String.valueOf(i + 1), imageRes, i + 1, 0.0F, 0.0F, 0.0F,
                            screenWidth / 2 - cardWidth / 2, 0.0F, 0.0F, true, card.getSuit(), card.getRank()));
                    firstRowIndexById.put(String.valueOf(i + 1), i);
                    // The bitmap key is suit plus rank, such as "maca14"; the same key is used
                    // again when the card reaches the table.
                    firstRowBitmaps[i] = bitmapCache.getBitmap(card.getSuit() + card.getRank(), imageRes, false);
                } else if (p == 3 && i > 5) {
                    secondRowCards.add(new Card(String.valueOf(i + 1), imageRes, i + 1, 0.0F, 0.0F, 0.0F,
                            screenWidth / 2 - cardWidth / 2, 0.0F, 0.0F, true, card.getSuit(), card.getRank()));
                    secondRowIndexById.put(String.valueOf(i + 1), i - 6);
                    secondRowBitmaps[i - 6] = bitmapCache.getBitmap(card.getSuit() + card.getRank(), imageRes, false);
                }
            }
        }
        // The row views receive the id-to-index maps together with the bitmaps.
        firstRowView.setBitmaps(firstRowIndexById, firstRowBitmaps);
        secondRowView.setBitmaps(secondRowIndexById, secondRowBitmaps);
    }

    /**
     * Marks which of the human's visible cards may be played under the follow and lead rules. With
     * auto play on and one legal card, that card is played at once; otherwise the illegal cards
     * are dimmed and humanTurn is set to wait for a tap. playHumanCard checks the same rules again
     * for the tapped card.
     */
    private void enableHumanMove() {
        int index = 0;
        List<Boolean> firstRowBlocked = new ArrayList<>();
        List<Boolean> secondRowBlocked = new ArrayList<>();
        int lastPlayable = 0;
        for (int i = 0; i < 13; i++) {
            // Hidden slots are played cards and are left out, so each blocked list holds one flag
            // per visible card, in row order.
            if (handCardViews[i].getVisibility() == View.VISIBLE) {
                int playable;
                // A trick is in progress, so the card must follow the led card.
                if (trickCardCount % 4 != 0) {
                    int canBeatLead = 0;
                    int hasLeadSuit = 0;
                    for (int j = 0; j < 13; j++) {
                        if (player4.getCards().get(j).getSuit() == leadSuit) {
                            hasLeadSuit = 1;
                        }
                        canBeatLead = player4.getCards().get(j).getRank() > leadValue
                                && player4.getCards().get(j).getSuit() == leadSuit ? 1 : canBeatLead;
                    }
                    // Holding a higher card of the led suit, only those higher cards are legal.
                    // For example, with "kupa" 9 led and hearts 5 and 11 in hand, only the 11 may
                    // be played.
                    if (hasLeadSuit == 1 && canBeatLead == 1) {
                        if (player4.getCards().get(i).getSuit() == leadSuit
                                && player4.getCards().get(i).getRank() > leadValue) {
                            playable = 1;
                        } else {
                            playable = 0;
                        }
                    } else if (hasLeadSuit == 1 && canBeatLead == 0) {
                        if (player4.getCards().get(i).getSuit() == leadSuit) {
                            playable = 1;
                        } else {
                            playable = 0;
                        }
                    } else if (hasLeadSuit == 0) {
                        int canBeatTrump = 0;
                        int hasTrump = 0;
                        for (int j = 0; j < 13; j++) {
                            if (player4.getCards().get(j).getSuit().equals(trumpSuit)) {
                                canBeatTrump = player4.getCards().get(j).getRank() > highestTrumpValue
                                        ? 1 : canBeatTrump;
                                hasTrump = 1;
                            }
                        }
                        if (hasTrump == 1 && player4.getCards().get(i).getSuit().equals(trumpSuit)) {
                            if (canBeatTrump == 1 && player4.getCards().get(i).getRank() > highestTrumpValue) {
                                playable = 1;
                            } else if (canBeatTrump == 0) {
                                playable = 1;
                            } else {
                                playable = 0;
                            }
                        } else if (hasTrump == 0) {
                            playable = 1;
                        } else {
                            playable = 0;
                        }
                    } else {
                        playable = 0;
                    }
                } else {
                    // Leading: any non-trump card is legal, and a trump only after trumps are
                    // broken or when the hand holds nothing but trumps.
                    int hasNonTrump = 0;
                    // Played slots have suit "" and are skipped, so only cards still held count.
                    for (int j = 0; j < 13; j++) {
                        hasNonTrump = player4.getCards().get(j).getSuit() != ""
                                ? player4.getCards().get(j).getSuit().equals(trumpSuit) ? hasNonTrump : 1
                                : hasNonTrump;
                    }
                    if (!player4.getCards().get(i).getSuit().equals(trumpSuit)) {
                        playable = 1;
                    } else if (trumpBroken || hasNonTrump == 0) {
                        playable = 1;
                    } else {
                        playable = 0;
                    }
                }
                // Slots 0 to 5 are the upper row and 6 to 12 the lower row.
                if (i < 6) {
                    firstRowBlocked.add(Boolean.valueOf(playable == 0));
                } else if (i > 5) {
                    secondRowBlocked.add(Boolean.valueOf(playable == 0));
                }
                // Remembers the last legal slot for auto play.
                if (playable != 0) {
                    lastPlayable = i;
                }
            }
        }
        int playableCount = 0;
        for (int i = 0; i < firstRowBlocked.size(); i++) {
            if (!firstRowBlocked.get(i).booleanValue()) {
                playableCount++;
            }
        }
        for (; index < secondRowBlocked.size(); index++) {
            if (!secondRowBlocked.get(index).booleanValue()) {
                playableCount++;
            }
        }
        // With auto play on, a single legal card is played right away
        if (playableCount == 1 && settings.isAutoPlay()) {
            // The single legal card is played with automatic set to true. The auto-play path plays
            // before any dimming is set, so there is nothing to clear.
            playHumanCard(lastPlayable, true);
        } else {
            // Only non-empty rows are dimmed, for example once all six upper cards are gone.
            if (firstRowBlocked.size() > 0) {
                firstRowView.setDimming(firstRowBlocked);
            }
            if (secondRowBlocked.size() > 0) {
                secondRowView.setDimming(secondRowBlocked);
            }
            humanTurn = true;
        }
    }

    /**
     * Credits player1 with the trick, updates the counts and slides all four table cards off the
     * right edge toward player1. When the last card lands, resetTrick clears the table and
     * continues. While inactive it records "topla1".
     */
    private void collectTrick1() {
        if (isActive) {
            highlightTurn(1);
            player1.setTricksWon(player1.getTricksWon() + 1);
            updateTrickCounts(true);
            tableCard1.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3.0F)
                    .setDuration(collectDuration).start();
            tableCard2.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3.0F)
                    .setDuration(collectDuration).start();
            tableCard3.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3.0F)
                    .setDuration(collectDuration).start();
            // Only the last slot carries the listener, so resetTrick runs once per trick, after
            // the sweep ends.
            tableCard4.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3.0F)
                    .setDuration(collectDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetTrick();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla1";
        }
    }

    /**
     * Same as collectTrick1 for player2: the cards rise above the top edge, tilted 11 degrees.
     * While inactive it records "topla2".
     */
    private void collectTrick2() {
        if (isActive) {
            highlightTurn(2);
            player2.setTricksWon(player2.getTricksWon() + 1);
            updateTrickCounts(true);
            tableCard1.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(collectDuration).start();
            tableCard2.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(collectDuration).start();
            tableCard3.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(collectDuration).start();
            tableCard4.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(-cardHeight - cardHeight / 3).rotation(11.0F).setDuration(collectDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetTrick();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla2";
        }
    }

    /**
     * Same for player3: the cards leave past the left edge at player3's height. While inactive it
     * records "topla3".
     */
    private void collectTrick3() {
        if (isActive) {
            highlightTurn(3);
            player3.setTricksWon(player3.getTricksWon() + 1);
            updateTrickCounts(true);
            tableCard1.animate().translationX(-cardHeight).translationY(player3StartY).rotation(-3.0F)
                    .setDuration(collectDuration).start();
            tableCard2.animate().translationX(-cardHeight).translationY(player3StartY).rotation(-3.0F)
                    .setDuration(collectDuration).start();
            tableCard3.animate().translationX(-cardHeight).translationY(player3StartY).rotation(-3.0F)
                    .setDuration(collectDuration).start();
            tableCard4.animate().translationX(-cardHeight).translationY(player3StartY).rotation(-3.0F)
                    .setDuration(collectDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetTrick();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla3";
        }
    }

    /**
     * Same for the human: the cards drop below the bottom edge. While inactive it records
     * "topla4".
     */
    private void collectTrick4() {
        if (isActive) {
            highlightTurn(4);
            player4.setTricksWon(player4.getTricksWon() + 1);
            updateTrickCounts(true);
            tableCard1.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F)
                    .setDuration(collectDuration).start();
            tableCard2.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F)
                    .setDuration(collectDuration).start();
            tableCard3.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F)
                    .setDuration(collectDuration).start();
            tableCard4.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight + cardHeight + cardHeight / 3).rotation(0.0F)
                    .setDuration(collectDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    resetTrick();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartTopla");
                }
            }).start();
        } else {
            pendingAction = "topla4";
        }
    }

    // Tries every suit as trump and keeps the highest estimated trick count as the bid
    private int calculateBid(Player player) {
        // Estimates tricks with each suit as trump, in the order diamond, club, heart, spade.
        // Aces, kings and queens count as tricks under length conditions, then trump length adds
        // more. An estimate above the best so far becomes the bid and its suit the player's trump,
        // so ties keep the earlier suit.
        int bestBid = 0;
        int suitIndex = 0;
        while (suitIndex < 4) {
            switch (suitIndex) {
                case 0:
                    trumpSuit = diamondSuit;
                    break;
                case 1:
                    trumpSuit = clubSuit;
                    break;
                case 2:
                    trumpSuit = heartSuit;
                    break;
                case 3:
                    trumpSuit = spadeSuit;
                    break;
                default:
                    break;
            }
            int trumpHonours = 0;
            int tricks = 0;
            // Per-suit counts from the Player, read once for each candidate trump.
            int diamondCount = player.getDiamondCount();
            int clubCount = player.getClubCount();
            int heartCount = player.getHeartCount();
            int spadeCount = player.getSpadeCount();
            // Scans all 13 slots from the top; the order does not change the result, since each
            // card only adds to the counts.
            for (int i = 12; i > -1; i--) {
                // An ace counts when it is trump, or as a side card when its suit has at most 10
                // cards; a trump ace also adds to trumpHonours.
                if (player.getCards().get(i).getRank() == 14) {
                    if (player.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && diamondCount <= 10) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && clubCount <= 10) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && heartCount <= 10) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit)) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && spadeCount <= 10) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            trumpHonours++;
                        }
                    }
                } else if (player.getCards().get(i).getRank() == 13) {
                    if (player.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit) && diamondCount >= 2) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && diamondCount <= 7) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit) && clubCount >= 2) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && clubCount <= 7) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit) && heartCount >= 2) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && heartCount <= 7) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit) && spadeCount >= 2) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && spadeCount <= 7) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            trumpHonours++;
                        }
                    }
                } else if (player.getCards().get(i).getRank() == 12) {
                    if (player.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit) && diamondCount >= 3) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && diamondCount < 4) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit) && clubCount >= 3) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && clubCount < 4) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit) && heartCount >= 3) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && heartCount < 4) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            trumpHonours++;
                        }
                    } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit) && spadeCount >= 3) {
                        if (!player.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && spadeCount < 4) {
                            tricks++;
                        } else if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            tricks++;
                        }
                        if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            trumpHonours++;
                        }
                    }
                }
            }
            // Trump length adds count - 4 tricks: with all three honours at any length, with one
            // or two honours at 4 or more cards, and with none at 5 or more. For example, 6
            // diamonds as trump with only the ace give 1 for the ace plus 6 - 4 = 2. With three
            // honours and just 3 cards the addition is -1.
            if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                if (trumpHonours == 3) {
                    tricks += diamondCount - 4;
                } else if (trumpHonours == 2 && diamondCount > 3) {
                    tricks += diamondCount - 4;
                } else if (trumpHonours == 1 && diamondCount > 3) {
                    tricks += diamondCount - 4;
                } else if (trumpHonours == 0 && diamondCount > 4) {
                    tricks += diamondCount - 4;
                }
            } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                if (trumpHonours == 3) {
                    tricks += clubCount - 4;
                } else if (trumpHonours == 2 && clubCount > 3) {
                    tricks += clubCount - 4;
                } else if (trumpHonours == 1 && clubCount > 3) {
                    tricks += clubCount - 4;
                } else if (trumpHonours == 0 && clubCount > 4) {
                    tricks += clubCount - 4;
                }
            } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                if (trumpHonours == 3) {
                    tricks += heartCount - 4;
                } else if (trumpHonours == 2 && heartCount > 3) {
                    tricks += heartCount - 4;
                } else if (trumpHonours == 1 && heartCount > 3) {
                    tricks += heartCount - 4;
                } else if (trumpHonours == 0 && heartCount > 4) {
                    tricks += heartCount - 4;
                }
            } else if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                if (trumpHonours == 3) {
                    tricks += spadeCount - 4;
                } else if (trumpHonours == 2 && spadeCount > 3) {
                    tricks += spadeCount - 4;
                } else if (trumpHonours == 1 && spadeCount > 3) {
                    tricks += spadeCount - 4;
                } else if (trumpHonours == 0 && spadeCount > 4) {
                    tricks += spadeCount - 4;
                }
            }
            // bestBid tracks the running maximum: a higher estimate is stored on the player, and a
            // lower one is replaced by bestBid before the next suit. For example, estimates of 2,
            // 1, 4 and 3 give a bid of 4 with hearts as the player's trump.
            if (bestBid < tricks) {
                player.setBid(tricks);
                player.setTrumpSuit(trumpSuit);
            } else {
                tricks = bestBid;
            }
            suitIndex++;
            bestBid = tricks;
        }
        // Tricks won start at 0, and the returned value is the stored bid.
        player.setTricksWon(0);
        return player.getBid();
    }

    // Fans the visible cards of a row and animates their views into place
    private List<Card> layoutRow(List<Card> cards, int row) {
        // Returns the visible cards with new rotation, position and step values. Each visible card's
        // view is snapped over 10 ms to the card's current x and row y. An empty list comes back
        // unchanged.
        if (cards.size() != 0) {
            // visibleIndex maps the k-th card still in hand to its list position, so played cards
            // keep their list slots but leave the fan.
            List<Card> visibleCards = new ArrayList<>();
            HashMap<Integer, Integer> visibleIndex = new HashMap<>();
            int visibleCount = 0;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i).isInHand()) {
                    visibleIndex.put(visibleCount, i);
                    visibleCount++;
                }
            }
            float overlap = cardWidth / 3;
            float startX = (screenWidth - visibleCount * (cardWidth - overlap) - overlap) / 2.0F;
            // Slot indexes for this count. For example, 4 cards take slots 1, 2, 4 and 5, which
            // are -4, -2, 2 and 4 degrees.
            Integer[] slots = fanSlots.get(visibleCount);
            for (int i = 0; i < visibleCount; i++) {
                Card card = cards.get(visibleIndex.get(i));
                if (card.isInHand()) {
                    if (cardWidth * i - i * overlap + startX < screenWidth / 2 - cardWidth / 2) {
                        int angle = (int) -(screenWidth / 2 - (cardWidth * i - i * overlap + startX)) / (screenWidth / 15);
                    } else {
                        int angle = (int) (-(screenWidth / 2 - cardWidth) + (cardWidth * i - i * overlap + startX))
                                / (screenWidth / 15);
                    }
                    int angle = fanAngles[slots[i].intValue()];
                    // The old rotation moves to previousRotation before the new one is set.
                    cards.get(visibleIndex.get(i)).setPreviousRotation(card.getRotation());
                    cards.get(visibleIndex.get(i)).setRotation(angle);
                }
            }
            // Horizontal footprint of each rotated card: cardWidth / cos r plus (cardHeight -
            // rise) * sin r. For example, cardWidth 120, cardHeight 180 and r = 6 give about 120.7
            // + 17.5 = 138; at r = 0 it is just 120.
            int[] widths = new int[visibleCount];
            int totalWidth = 0;
            for (int i = 0; i < visibleCount; i++) {
                float rotation = cards.get(visibleIndex.get(i)).getRotation();
                double width = cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
                double rise = Math.sin(Math.toRadians(Math.abs(rotation))) * width;
                double extra = (cardHeight - rise) * Math.sin(Math.toRadians(Math.abs(rotation)));
                totalWidth = (int) (totalWidth + (width + extra));
                widths[i] = (int) (width + extra);
            }
            // Overflow past the screen is shared out per card as step, with a floor of a third of
            // a card width.
            int excess = totalWidth - screenWidth;
            int step;
            if (visibleCount > 0) {
                step = excess / visibleCount;
            } else {
                step = 0;
            }
            if (step < cardWidth / 3) {
                step = cardWidth / 3;
            }
            // spacing is the distance between card left edges. For example, with 7 cards,
            // cardWidth 120 and screenWidth 1080 the footprints total about 912, so step falls to
            // the floor of 40, spacing is 80 and offsetX is (1080 - 560 - 40) / 2 = 240, putting
            // cards at x 240, 320, ... 720.
            int spacing = cardWidth - step;
            // Keeps the widest spacing of the hand per row, so removing a card re-centres the row
            // without tightening it.
            if (row == 1 && firstRowSpacing < spacing) {
                firstRowSpacing = spacing;
            } else if (row == 1) {
                spacing = firstRowSpacing;
            }
            if (row == 2 && secondRowSpacing < spacing) {
                secondRowSpacing = spacing;
            } else if (row == 2) {
                spacing = secondRowSpacing;
            }
            // Centres the row: its width is spacing * (count - 1) + cardWidth, which equals
            // spacing * count + step.
            float offsetX = (screenWidth - spacing * visibleCount - step) / 2;
            int previousLift = 0;
            for (int i = 0; i < visibleCount; i++) {
                Card card = cards.get(visibleIndex.get(i));
                if (card.isInHand()) {
                    card.setPreviousX(card.getX());
                    card.setPreviousY(card.getY());
                    int rotation = (int) card.getRotation();
                    // Cards tilted either way drop by cardWidth * sin|r|, for example 120 * sin 6°
                    // ≈ 12 px; an untilted card takes the drop of the card before it.
                    if (rotation < 0) {
                        card.setX(spacing * i + offsetX);
                        card.setY((int) (cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation)))));
                    } else if (rotation == 0) {
                        card.setX(spacing * i + offsetX);
                        card.setY(previousLift);
                    } else {
                        card.setX(spacing * i + offsetX);
                        card.setY((int) (cardWidth * Math.sin(Math.toRadians(Math.abs(rotation)))));
                    }
                    // previousLift carries this card's drop over to the next untilted card.
                    previousLift = (int) (cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                    float distance = Math.abs(card.getX() - card.getX());
                    if (distance < Math.abs(card.getY() - card.getY())) {}
                    if (distance > moveLimit) {
                        float limit = moveLimit;
                    }
                    // Each card gets 30 steps. Each difference below compares a position with
                    // itself, so stepX and stepY stay 0.
                    card.setStepCount(30);
                    float stepX = 0.0F;
                    float stepY = 0.0F;
                    float stepRotation = 0.0F;
                    if (card.getX() - card.getX() != card.getY() - card.getY()) {
                        stepX = (card.getX() - card.getX()) / card.getStepCount();
                        stepY = (card.getY() - card.getY()) / card.getStepCount();
                        if (card.getRotation() - card.getPreviousRotation() != 1.0F) {
                            stepRotation = (card.getRotation() - card.getPreviousRotation()) / card.getStepCount();
                        }
                    }
                    card.setStepX(stepX);
                    card.setStepY(stepY);
                    card.setStepRotation(stepRotation);
                    // Left-tilted cards pivot on their top-right corner and the rest on the
                    // top-left, the same pivot rule animatePlayer4Card uses.
                    int pivotX = rotation < 0 ? cardWidth : 0;
                    // Screen y is the row top plus the card's drop.
                    float y = row == 1 ? firstRowY + card.getY() : row == 2 ? secondRowY + card.getY() : 0.0F;
                    // viewSlotByNumber maps card index 1..13 to view slot 0..12.
                    TextView view = handCardViews[viewSlotByNumber.get(card.getNumber()).intValue()];
                    // The view gets the card size before it moves, and a hidden view is shown
                    // again.
                    applyCardSize(view, null);
                    view.setPivotX(pivotX);
                    view.setPivotY(0);
                    if (view.getVisibility() == View.GONE) {
                        view.setVisibility(View.VISIBLE);
                    }
                    // A 10 ms animation snaps the tap target to the card's new place, rotation
                    // included.
                    ViewPropertyAnimator animator = view.animate();
                    animator.translationX(card.getX());
                    animator.translationY(y);
                    animator.setDuration(10L);
                    animator.rotation(card.getRotation());
                    animator.start();
                    visibleCards.add(card);
                }
            }
            // The returned list holds only cards still in hand, in row order.
            cards = visibleCards;
        }
        return cards;
    }

    /**
     * Checks the tapped slot, index 0 to 12 of player4's cards, against the same rules as
     * enableHumanMove. A legal card is logged in playedSuits and playedValues, takes the lead or
     * the trick when it should, has its slot cleared to rank 0 and suit "", and is animated by
     * removeHandCard. An illegal tap changes nothing, and humanTurn stays true.
     */
    private void playHumanCard(int index, boolean automatic) {
        int accepted = 1;
        if (trickCardCount % 4 != 0) {
            int canBeatLead = 0;
            int hasLeadSuit = 0;
            for (int i = 0; i < 13; i++) {
                if (player4.getCards().get(i).getSuit() == leadSuit) {
                    hasLeadSuit = 1;
                }
                canBeatLead = player4.getCards().get(i).getRank() > leadValue
                        && player4.getCards().get(i).getSuit() == leadSuit ? 1 : canBeatLead;
            }
            // Beating the led card makes the human the trick winner and raises leadValue to this
            // rank.
            if (hasLeadSuit == 1 && canBeatLead == 1) {
                if (player4.getCards().get(index).getSuit() == leadSuit
                        && player4.getCards().get(index).getRank() > leadValue) {
                    playedSuits.add(player4.getCards().get(index).getSuit());
                    playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                    leadSuit = player4.getCards().get(index).getSuit();
                    leadValue = player4.getCards().get(index).getRank();
                    trickWinner = 4;
                    // The slot is cleared after its values are logged; the rule scans skip slots
                    // with rank 0 and suit "".
                    player4.getCards().get(index).setRank(0);
                    player4.getCards().get(index).setSuit("");
                } else {
                    accepted = 0;
                }
            } else if (hasLeadSuit == 1 && canBeatLead == 0) {
                if (player4.getCards().get(index).getSuit() == leadSuit) {
                    playedSuits.add(player4.getCards().get(index).getSuit());
                    playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                    player4.getCards().get(index).setRank(0);
                    player4.getCards().get(index).setSuit("");
                } else {
                    accepted = 0;
                }
            } else if (hasLeadSuit == 0) {
                int canBeatTrump = 0;
                int hasTrump = 0;
                for (int i = 0; i < 13; i++) {
                    if (player4.getCards().get(i).getSuit().equals(trumpSuit)) {
                        canBeatTrump = player4.getCards().get(i).getRank() > highestTrumpValue ? 1 : canBeatTrump;
                        hasTrump = 1;
                    }
                }
                if (hasTrump == 1 && player4.getCards().get(index).getSuit().equals(trumpSuit)) {
                    if (canBeatTrump == 1 && player4.getCards().get(index).getRank() > highestTrumpValue) {
                        highestTrumpValue = player4.getCards().get(index).getRank();
                        playedSuits.add(player4.getCards().get(index).getSuit());
                        playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                        trumpBroken = true;
                        player4.getCards().get(index).setRank(0);
                        player4.getCards().get(index).setSuit("");
                        leadValue = 14;
                        trickWinner = 4;
                    } else if (canBeatTrump == 0) {
                        playedSuits.add(player4.getCards().get(index).getSuit());
                        playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                        player4.getCards().get(index).setRank(0);
                        player4.getCards().get(index).setSuit("");
                    } else {
                        accepted = 0;
                    }
                } else if (hasTrump == 0) {
                    playedSuits.add(player4.getCards().get(index).getSuit());
                    playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                    player4.getCards().get(index).setRank(0);
                    player4.getCards().get(index).setSuit("");
                    if (trickCardCount % 4 != 3) {}
                } else {
                    accepted = 0;
                }
            } else {
                accepted = 0;
            }
        } else {
            // Leading: the card sets leadSuit and leadValue and makes the human the winner so far;
            // leading a trump marks trumps as broken.
            int hasNonTrump = 0;
            for (int i = 0; i < 13; i++) {
                hasNonTrump = player4.getCards().get(i).getSuit() != ""
                        ? player4.getCards().get(i).getSuit().equals(trumpSuit) ? hasNonTrump : 1
                        : hasNonTrump;
            }
            if (!player4.getCards().get(index).getSuit().equals(trumpSuit)) {
                leadSuit = player4.getCards().get(index).getSuit();
                leadValue = player4.getCards().get(index).getRank();
                playedSuits.add(player4.getCards().get(index).getSuit());
                playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                trickWinner = 4;
                player4.getCards().get(index).setRank(0);
                player4.getCards().get(index).setSuit("");
            } else if (trumpBroken || hasNonTrump == 0) {
                trumpBroken = true;
                leadSuit = player4.getCards().get(index).getSuit();
                leadValue = player4.getCards().get(index).getRank();
                playedSuits.add(player4.getCards().get(index).getSuit());
                playedValues.add(Integer.valueOf(player4.getCards().get(index).getRank()));
                trickWinner = 4;
                player4.getCards().get(index).setRank(0);
                player4.getCards().get(index).setSuit("");
            } else {
                accepted = 0;
            }
        }
        // An accepted play ends the human's turn before the card leaves the hand, so further taps
        // are ignored.
        if (accepted != 0) {
            // Dimming is cleared after a tap; the auto-play path plays before setting any.
            if (!automatic) {
                firstRowView.clearDimming();
                secondRowView.clearDimming();
            }
            humanTurn = false;
            removeHandCard(index);
        }
    }

    /**
     * Sets the card size on the text view if one is given, else on the image view; one of the two
     * must be non-null.
     */
    private void applyCardSize(TextView textView, ImageView imageView) {
        ViewGroup.LayoutParams params = null;
        if (textView != null) {
            params = textView.getLayoutParams();
        } else if (imageView != null) {
            params = imageView.getLayoutParams();
        }
        params.width = cardWidth;
        params.height = cardHeight;
        if (textView != null) {
            textView.setLayoutParams(params);
        } else if (imageView != null) {
            imageView.setLayoutParams(params);
        }
    }

    /**
     * Flies player1's card in from the right edge to the table slot chosen by trickCardCount, then
     * hands the turn to player2 or, on the fourth card, collects the trick for trickWinner.
     * playAiCard calls it before clearing the slot, so the suit and rank are still readable for
     * the bitmap key. While inactive it stores a copy in pendingCard under "kartAt1".
     */
    private void animatePlayer1Card(Card card) {
        if (isActive) {
            // Counted when the flight starts; the 52nd card lets resetTrick score the hand.
            cardsPlayed++;
            if (trickCardCount % 4 == 0) {
                player1CardView = tableCard1;
            } else if (trickCardCount % 4 == 1) {
                player1CardView = tableCard2;
            } else if (trickCardCount % 4 == 2) {
                player1CardView = tableCard3;
            } else if (trickCardCount % 4 == 3) {
                player1CardView = tableCard4;
            }
            player1CardView.setX(player1StartX);
            player1CardView.setY(player1StartY);
            player1CardView.setPivotX(cardWidth / 2);
            player1CardView.setPivotY(cardHeight / 2);
            player1CardView.setImageBitmap(bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageRes(), false));
            player1CardView.setRotation(3.0F);
            player1CardView.setVisibility(View.VISIBLE);
            // Animates to the horizontal centre only; y stays at player1StartY.
            player1CardView.animate().translationX(screenWidth / 2).rotation(3.0F).setDuration(cardDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The trick count rises when the card lands. Below 4, the next seat plays; at
                    // 4, the winner collects.
                    trickCardCount++;
                    if (trickCardCount < 4) {
                        highlightTurn(2);
                        playAiCard(player2, leadValue, leadSuit);
                    } else if (trickCardCount == 4) {
                        if (trickWinner == 1) {
                            collectTrick1();
                        } else if (trickWinner == 2) {
                            collectTrick2();
                        } else if (trickWinner == 3) {
                            collectTrick3();
                        } else if (trickWinner == 4) {
                            collectTrick4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            // A copy is kept, because playAiCard clears the original's rank and suit right after
            // this call.
            pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getX(),
                    card.getY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(),
                    card.isInHand(), card.getSuit(), card.getRank());
            pendingAction = "kartAt1";
        }
    }

    /**
     * Flies the human's card from its place in the hand row to the table slot, then hands the turn
     * to player1 or collects the trick. The row card still holds the x, y and rotation layoutRow
     * last gave it, because layoutRow moves only cards in hand. While inactive it stores a copy
     * and the row under "kartAt4".
     */
    private void animatePlayer4Card(Card card, int row) {
        float y = 0.0F;
        if (isActive) {
            highlightTurn(4);
            cardsPlayed++;
            if (trickCardCount % 4 == 0) {
                player4CardView = tableCard1;
            } else if (trickCardCount % 4 == 1) {
                player4CardView = tableCard2;
            } else if (trickCardCount % 4 == 2) {
                player4CardView = tableCard3;
            } else if (trickCardCount % 4 == 3) {
                player4CardView = tableCard4;
            }
            int pivotX = card.getRotation() < 0.0F ? cardWidth : 0;
            if (row == 1) {
                y = firstRowY + card.getY();
            } else if (row == 2) {
                y = secondRowY + card.getY();
            }
            player4CardView.setPivotX(pivotX);
            player4CardView.setPivotY(0);
            player4CardView.setRotation(card.getRotation());
            player4CardView.setY(y);
            player4CardView.setX(card.getX());
            // Ids "1" to "6" are upper-row cards and take their face from firstRowBitmaps; the
            // others use secondRowBitmaps.
            if (Integer.parseInt(card.getId()) < 7) {
                player4CardView.setImageBitmap(firstRowBitmaps[firstRowIndexById.get(card.getId()).intValue()]);
            } else if (Integer.parseInt(card.getId()) > 6) {
                player4CardView.setImageBitmap(secondRowBitmaps[secondRowIndexById.get(card.getId()).intValue()]);
            }
            player4CardView.setVisibility(View.VISIBLE);
            // Lands centred horizontally at screenHeight / 10 * 3 less a quarter card width,
            // tilted -7 degrees.
            player4CardView.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight / 10 * 3 - cardWidth / 4).rotation(-7.0F)
                    .setDuration(cardDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // After the human, player1 plays next unless this was the fourth card.
                    trickCardCount++;
                    if (trickCardCount < 4) {
                        highlightTurn(1);
                        playAiCard(player1, leadValue, leadSuit);
                    } else if (trickCardCount == 4) {
                        if (trickWinner == 1) {
                            collectTrick1();
                        } else if (trickWinner == 2) {
                            collectTrick2();
                        } else if (trickWinner == 3) {
                            collectTrick3();
                        } else if (trickWinner == 4) {
                            collectTrick4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            this.pendingRow = row;
            pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getX(),
                    card.getY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(),
                    card.isInHand(), card.getSuit(), card.getRank());
            pendingAction = "kartAt4";
        }
    }

    /**
     * Writes "won/bid" for every seat, for example "3/5".
     */
    private void updateTrickCounts(boolean unused) {
        player1BidText.setText(player1.getTricksWon() + "/" + player1.getBid());
        player2BidText.setText(player2.getTricksWon() + "/" + player2.getBid());
        player3BidText.setText(player3.getTricksWon() + "/" + player3.getBid());
        player4BidText.setText(player4.getTricksWon() + "/" + player4.getBid());
    }

    /**
     * Flies player2's card down from above the top edge, tilting from 11 to 22 degrees, then
     * passes the turn to player3 or collects the trick. While inactive it is deferred as
     * "kartAt2".
     */
    private void animatePlayer2Card(Card card) {
        if (isActive) {
            cardsPlayed++;
            if (trickCardCount % 4 == 0) {
                player2CardView = tableCard1;
            } else if (trickCardCount % 4 == 1) {
                player2CardView = tableCard2;
            } else if (trickCardCount % 4 == 2) {
                player2CardView = tableCard3;
            } else if (trickCardCount % 4 == 3) {
                player2CardView = tableCard4;
            }
            player2CardView.setX(player2StartX);
            player2CardView.setY(player2StartY);
            player2CardView.setPivotX(cardWidth / 2);
            player2CardView.setPivotY(cardHeight / 2);
            player2CardView.setImageBitmap(bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageRes(), false));
            player2CardView.setRotation(11.0F);
            player2CardView.setVisibility(View.VISIBLE);
            player2CardView.animate().translationY(screenHeight / 10 * 3 - (cardHeight - cardWidth / 4)).rotation(22.0F)
                    .setDuration(cardDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    trickCardCount++;
                    if (trickCardCount < 4) {
                        highlightTurn(3);
                        playAiCard(player3, leadValue, leadSuit);
                    } else if (trickCardCount == 4) {
                        if (trickWinner == 1) {
                            collectTrick1();
                        } else if (trickWinner == 2) {
                            collectTrick2();
                        } else if (trickWinner == 3) {
                            collectTrick3();
                        } else if (trickWinner == 4) {
                            collectTrick4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getX(),
                    card.getY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(),
                    card.isInHand(), card.getSuit(), card.getRank());
            pendingAction = "kartAt2";
        }
    }

    /**
     * Plays a short clip unless the sound setting is "FALSE". The previous MediaPlayer is released
     * first, so one clip plays at a time. "kartAt" matches "kartat" ignoring case and picks one of
     * four clips at random.
     */
    private void playSound(String sound) {
        if (!settings.getSound().equalsIgnoreCase("FALSE")) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (sound.equalsIgnoreCase("kartDagit")) {
                mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kart_dagit);
            } else if (sound.equalsIgnoreCase("kartat")) {
                switch (new Random().nextInt(4)) {
                    case 0:
                        mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat1);
                        break;
                    case 1:
                        mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat2);
                        break;
                    case 2:
                        mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat3);
                        break;
                    case 3:
                        mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat4);
                        break;
                    default:
                        mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kartat1);
                        break;
                }
            } else if (sound.equalsIgnoreCase("kartTopla")) {
                mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kart_topla);
            }
            mediaPlayer.start();
        }
    }

    // mode 1: game over, 2: hand over, 3: opened from the scoreboard button
    private void showScoreboard(final int mode) {
        // Shows the score dialog in one of three modes. A mode 3 request is ignored while the
        // dialog is already showing, and a mode 1 or 2 request replaces a showing dialog. The
        // height is panelHeight / 2 * 3; for example, panelHeight 400 gives 600, with a 120 px
        // profile picture.
        int dialogHeightPx = panelHeight / 2 * 3;
        if (scoreDialog == null || !scoreDialog.isShowing() || mode != 3) {
            if (scoreDialog != null && scoreDialog.isShowing() && (mode == 1 || mode == 2)) {
                scoreDialog.cancel();
                scoreDialog.dismiss();
                scoreDialog = null;
            }
            scoreDialog = new Dialog(mainActivity);
            scoreDialog.setCanceledOnTouchOutside(true);
            scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scoreDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View view = mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);
            int textSize = panelHeight / 13;
            ImageView photoView = (ImageView) view.findViewById(R.id.iv_player_image);
            // The default profile picture, scaled to a fifth of the dialog height, serves as
            // placeholder and error image.
            Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) getResources()
                    .getDrawable(R.drawable.oyuncu_profil)).getBitmap(), dialogHeightPx / 5, dialogHeightPx / 5, false);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            // A non-blank userImageUrl is loaded and cropped to a circle by CircleTransform;
            // otherwise the default picture is cropped the same way.
            if (mainActivity.userImageUrl.trim().length() > 0) {
                Picasso.with(mainActivity).load(mainActivity.userImageUrl).placeholder(drawable).error(drawable).transform(new CircleTransform())
                        .resize(dialogHeightPx / 5, dialogHeightPx / 5).into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d(logTag, "Picasso onSuccess");
                    }

                    @Override
                    public void onError() {
                        Log.d(logTag, "Picasso onError");
                    }
                });
            } else {
                Picasso.with(mainActivity).load(R.drawable.oyuncu_profil).error(drawable).transform(new CircleTransform())
                        .resize(dialogHeightPx / 5, dialogHeightPx / 5).into(photoView);
            }
            playerNameText = (TextView) view.findViewById(R.id.tv_oyuncu_adi);
            playerNameText.setText(mainActivity.userName);
            playerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            playerScoreText = (TextView) view.findViewById(R.id.tv_oyuncu_puan);
            // Shows the stored score from settings, not the game totals.
            playerScoreText.setText(settings.getScore());
            playerScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            earnedScoreText = (TextView) view.findViewById(R.id.tv_kazanilan_puan);
            earnedScoreText.setVisibility(View.GONE);
            earnedScoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize / 3 * 2);
            // The sign-in button hides itself and asks mainActivity to connect; the leaderboard
            // button does the same when the user is not signed in.
            signInButton = (SignInButton) view.findViewById(R.id.sign_in_button);
            mainActivity.signInButton = signInButton;
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    signInButton.setVisibility(View.GONE);
                    mainActivity.signInRequested = true;
                    mainActivity.googleApiClient.connect();
                }
            });
            leaderboardButton = (ImageView) view.findViewById(R.id.iv_google_play_leaderboards);
            leaderboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (mainActivity.isSignedIn()) {
                        mainActivity.showLeaderboards();
                    } else {
                        mainActivity.signInRequested = true;
                        mainActivity.googleApiClient.connect();
                    }
                }
            });
            // Signed-in users see their name and the leaderboard button; others see the sign-in
            // button.
            if (mainActivity.isSignedIn()) {
                playerNameText.setVisibility(View.VISIBLE);
                signInButton.setVisibility(View.GONE);
                leaderboardButton.setVisibility(View.VISIBLE);
            } else {
                playerNameText.setVisibility(View.GONE);
                signInButton.setVisibility(View.VISIBLE);
                leaderboardButton.setVisibility(View.INVISIBLE);
            }
            ((TextView) view.findViewById(R.id.tv_toplam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) view.findViewById(R.id.tv_son_oyun)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView titleText = (TextView) view.findViewById(R.id.tv_yazboz_baslik);
            // The title is R.string.oyun followed by the hand number, for example 2/3.
            titleText.setText(getString(R.string.oyun) + " " + currentGame + "/" + totalGames);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player1Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu1_adi);
            player1Name.setText(player1.getName());
            player1Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player1Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
            player1Total.setText(String.valueOf(player1.getTotalScore()));
            player1Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player1Hand = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
            player1Hand.setText(String.valueOf(player1.getHandScore()));
            player1Hand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player2Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu2_adi);
            player2Name.setText(player2.getName());
            player2Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player2Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
            player2Total.setText(String.valueOf(player2.getTotalScore()));
            player2Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player2Hand = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
            player2Hand.setText(String.valueOf(player2.getHandScore()));
            player2Hand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player3Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu3_adi);
            player3Name.setText(player3.getName());
            player3Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player3Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi);
            player3Total.setText(String.valueOf(player3.getTotalScore()));
            player3Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player3Hand = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi);
            player3Hand.setText(String.valueOf(player3.getHandScore()));
            player3Hand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player4Name = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu4_adi);
            player4Name.setText(player4.getName());
            player4Name.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player4Total = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi);
            player4Total.setText(String.valueOf(player4.getTotalScore()));
            player4Total.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            TextView player4Hand = (TextView) view.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi);
            player4Hand.setText(String.valueOf(player4.getHandScore()));
            player4Hand.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Game over: the close button reads as a new game, hands per game are reloaded from
            // settings, and every seat with the top total is shown bold and highlighted, ties
            // included.
            if (mode == 1) {
                titleText.setText(getString(R.string.oyun_bitti));
                ((Button) view.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_oyun);
                // A hand-count change from the menu takes effect from the next game.
                totalGames = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getHandCountIndex()]);
                int bestScore = player1.getTotalScore();
                if (bestScore < player2.getTotalScore()) {
                    bestScore = player2.getTotalScore();
                }
                if (bestScore < player3.getTotalScore()) {
                    bestScore = player3.getTotalScore();
                }
                if (bestScore < player4.getTotalScore()) {
                    bestScore = player4.getTotalScore();
                }
                if (bestScore == player1.getTotalScore()) {
                    player1Name.setTypeface(player1Name.getTypeface(), Typeface.BOLD);
                    player1Total.setTypeface(player1Total.getTypeface(), Typeface.BOLD);
                    player1Hand.setTypeface(player1Hand.getTypeface(), Typeface.BOLD);
                    player1Name.setTextColor(highlightColor);
                    player1Total.setTextColor(highlightColor);
                    player1Hand.setTextColor(highlightColor);
                }
                if (bestScore == player2.getTotalScore()) {
                    player2Name.setTypeface(player2Name.getTypeface(), Typeface.BOLD);
                    player2Total.setTypeface(player2Total.getTypeface(), Typeface.BOLD);
                    player2Hand.setTypeface(player2Hand.getTypeface(), Typeface.BOLD);
                    player2Name.setTextColor(highlightColor);
                    player2Total.setTextColor(highlightColor);
                    player2Hand.setTextColor(highlightColor);
                }
                if (bestScore == player3.getTotalScore()) {
                    player3Name.setTypeface(player3Name.getTypeface(), Typeface.BOLD);
                    player3Total.setTypeface(player3Total.getTypeface(), Typeface.BOLD);
                    player3Hand.setTypeface(player3Hand.getTypeface(), Typeface.BOLD);
                    player3Name.setTextColor(highlightColor);
                    player3Total.setTextColor(highlightColor);
                    player3Hand.setTextColor(highlightColor);
                }
                if (bestScore == player4.getTotalScore()) {
                    player4Name.setTypeface(player4Name.getTypeface(), Typeface.BOLD);
                    player4Total.setTypeface(player4Total.getTypeface(), Typeface.BOLD);
                    player4Hand.setTypeface(player4Hand.getTypeface(), Typeface.BOLD);
                    player4Name.setTextColor(highlightColor);
                    player4Total.setTextColor(highlightColor);
                    player4Hand.setTextColor(highlightColor);
                    // setWinner is set only when the human holds or ties the top total.
                    player4.setWinner(true);
                }
            } else if (mode == 2) {
                ((Button) view.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_el);
            } else if (mode == 3) {
                ((Button) view.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.devam_et);
            }
            // Mode 1 zeroes totals and restarts at hand 1. Modes 1 and 2 deal the next hand and
            // then let mainActivity show an interstitial. Mode 3 only closes the dialog.
            view.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (mode == 1) {
                        player1.setTotalScore(0);
                        player2.setTotalScore(0);
                        player3.setTotalScore(0);
                        player4.setTotalScore(0);
                        currentGame = 1;
                        updateScoreLabels();
                    }
                    roundText.setText(currentGame + "/" + totalGames);
                    if (mode != 3) {
                        startNewHand();
                    }
                    scoreDialog.dismiss();
                    if (mode != 3) {
                        mainActivity.showInterstitialIfDue();
                    }
                }
            });
            if (view != null) {
                scoreDialog.setContentView(view);
                scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                // Between hands and at game over, the dialog cannot be cancelled and back opens
                // the exit dialog, so the close button is the way forward. Mode 3 stays cancelable
                // by back or an outside tap.
                if (mode != 3) {
                    scoreDialog.setCancelable(false);
                    Window window = scoreDialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (mode != 3) {
                    scoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                showExitDialog();
                            }
                            return true;
                        }
                    });
                }
                scoreDialog.show();
                scoreDialog.getWindow().getDecorView()
                        .setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                scoreDialog.getWindow().getDecorView()
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            MainActivity.hideSystemBars(scoreDialog.getWindow().getDecorView());
                        }
                    }
                });
                // Three quarters of the screen wide and dialogHeightPx tall, nameLabelHeight * 2
                // from the top.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.copyFrom(scoreDialog.getWindow().getAttributes());
                params.width = screenWidth / 4 * 3;
                params.height = dialogHeightPx;
                params.x = 0;
                params.y = nameLabelHeight * 2;
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                scoreDialog.getWindow().setAttributes(params);
                // The human's total is replaced by earnedPoints just before updateScore, then
                // earnedPoints restarts at 0. The panel already shows the earlier total, and the
                // close button zeroes all totals.
                if (mode == 1) {
                    player4.setTotalScore(earnedPoints);
                    mainActivity.updateScore(MainActivity.leaderboardId);
                    earnedPoints = 0;
                } else if (scoreDialog != null && scoreDialog.isShowing()) {
                    settings = mainActivity.dbHelper.loadSettings();
                    playerScoreText.setText(settings.getScore());
                }
            }
        }
    }

    /**
     * Flies player3's card in from the left edge. The trick count rises and the human's turn
     * starts when the animation starts, so the human may tap while the card is still moving; the
     * collect check waits for the end. While inactive it is deferred as "kartAt3".
     */
    private void animatePlayer3Card(Card card) {
        if (isActive) {
            cardsPlayed++;
            if (trickCardCount % 4 == 0) {
                player3CardView = tableCard1;
            } else if (trickCardCount % 4 == 1) {
                player3CardView = tableCard2;
            } else if (trickCardCount % 4 == 2) {
                player3CardView = tableCard3;
            } else if (trickCardCount % 4 == 3) {
                player3CardView = tableCard4;
            }
            player3CardView.setX(player3StartX);
            player3CardView.setY(player3StartY);
            player3CardView.setPivotX(cardWidth / 2);
            player3CardView.setPivotY(cardHeight / 2);
            player3CardView.setImageBitmap(bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageRes(), false));
            player3CardView.setRotation(-3.0F);
            player3CardView.setVisibility(View.VISIBLE);
            player3CardView.animate().translationX(screenWidth / 2 - cardWidth).rotation(-10.0F).setDuration(cardDuration)
                    .setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationEnd(Animator animator) {
                    // trickCardCount was already raised at the start, so 4 here means this card
                    // closed the trick.
                    if (trickCardCount >= 4 && trickCardCount == 4) {
                        if (trickWinner == 1) {
                            collectTrick1();
                        } else if (trickWinner == 2) {
                            collectTrick2();
                        } else if (trickWinner == 3) {
                            collectTrick3();
                        } else if (trickWinner == 4) {
                            collectTrick4();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {}

                @Override
                public void onAnimationStart(Animator animator) {
                    playSound("kartAt");
                    trickCardCount++;
                    if (trickCardCount < 4) {
                        highlightTurn(4);
                        enableHumanMove();
                    }
                }
            }).start();
        } else {
            pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getX(),
                    card.getY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(),
                    card.isInHand(), card.getSuit(), card.getRank());
            pendingAction = "kartAt3";
        }
    }

    /**
     * Shows the acting seat's bid label, colours its name with highlightColor and the others with
     * normalColor, and leaves its turn indicator as the only one visible.
     */
    private void highlightTurn(int seat) {
        switch (seat) {
            case 1:
                player1BidText.setVisibility(View.VISIBLE);
                player2NameText.setTextColor(normalColor);
                player3NameText.setTextColor(normalColor);
                player4NameText.setTextColor(normalColor);
                player1NameText.setTextColor(highlightColor);
                turnIndicator1.setVisibility(View.VISIBLE);
                turnIndicator3.setVisibility(View.GONE);
                turnIndicator4.setVisibility(View.GONE);
                turnIndicator2.setVisibility(View.GONE);
                break;
            case 2:
                player2BidText.setVisibility(View.VISIBLE);
                player1NameText.setTextColor(normalColor);
                player3NameText.setTextColor(normalColor);
                player4NameText.setTextColor(normalColor);
                player2NameText.setTextColor(highlightColor);
                turnIndicator1.setVisibility(View.GONE);
                turnIndicator3.setVisibility(View.GONE);
                turnIndicator4.setVisibility(View.GONE);
                turnIndicator2.setVisibility(View.VISIBLE);
                break;
            case 3:
                player3BidText.setVisibility(View.VISIBLE);
                player1NameText.setTextColor(normalColor);
                player2NameText.setTextColor(normalColor);
                player4NameText.setTextColor(normalColor);
                player3NameText.setTextColor(highlightColor);
                turnIndicator1.setVisibility(View.GONE);
                turnIndicator2.setVisibility(View.GONE);
                turnIndicator4.setVisibility(View.GONE);
                turnIndicator3.setVisibility(View.VISIBLE);
                break;
            case 4:
                player4BidText.setVisibility(View.VISIBLE);
                player1NameText.setTextColor(normalColor);
                player2NameText.setTextColor(normalColor);
                player3NameText.setTextColor(normalColor);
                player4NameText.setTextColor(highlightColor);
                turnIndicator1.setVisibility(View.GONE);
                turnIndicator2.setVisibility(View.GONE);
                turnIndicator3.setVisibility(View.GONE);
                turnIndicator4.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Takes the human's played card out of its row: hides its view, marks the row card out of
     * hand, re-lays the row, flies the card to the table and hands the new layout to the row view.
     * index is the slot 0 to 12; slots 0 to 5 live in firstRowCards at the same index, and 6 to 12
     * in secondRowCards at index - 6.
     */
    private void removeHandCard(int index) {
        handCardViews[index].setVisibility(View.GONE);
        List<Card> row;
        int rowNumber;
        if (index < 6) {
            row = firstRowCards;
            rowNumber = 1;
        } else if (index > 5) {
            row = secondRowCards;
            rowNumber = 2;
        } else {
            rowNumber = 0;
            row = null;
        }
        // For the upper row, index - 6 is negative and the test passes; for the lower row it
        // checks the card exists, since slot 12 is row index 6 of 7.
        if (index - 6 < row.size()) {
            if (index < 6) {
                row.get(index).setInHand(false);
            } else if (index > 5) {
                row.get(index - 6).setInHand(false);
            }
        }
        if (index - 6 < row.size()) {
            // The row is re-laid before the flight, so the remaining cards close up while the
            // played card leaves from its old place.
            List<Card> laidOut = layoutRow(row, rowNumber);
            List<Card> merged = new ArrayList<>();
            for (int i = 0; i < row.size(); i++) {
                if (row.get(i).isInHand()) {
                    for (Card card : laidOut) {
                        if (row.get(i).getId().equalsIgnoreCase(card.getId())) {
                            merged.add(card);
                        }
                    }
                } else {
                    merged.add(row.get(i));
                }
            }
            // The flight starts before the row view receives the new list.
            if (index >= 0) {
                if (index < 6) {
                    animatePlayer4Card(firstRowCards.get(index), rowNumber);
                    firstRowView.setCards(laidOut);
                } else if (index > 5) {
                    animatePlayer4Card(secondRowCards.get(index - 6), rowNumber);
                    secondRowView.setCards(laidOut);
                }
            }
            if (index < row.size()) {
                if (index < 6) {
                    firstRowCards = row;
                } else if (index > 5) {
                    secondRowCards = row;
                }
            }
        }
    }

    /**
     * Derives sizes and positions from the screen and card sizes mainActivity provides. It must
     * run before initBitmapCache and initViews, which use these values.
     */
    private void initDimensions() {
        screenWidth = mainActivity.screenWidth;
        screenHeight = mainActivity.screenHeight;
        moveLimit = screenWidth / 28;
        cardHeight = mainActivity.cardHeight;
        cardWidth = mainActivity.cardWidth;
        // Row tops as fixed fractions of screenHeight, with the upper row above the lower.
        firstRowY = (float) (screenHeight / 1.61);
        secondRowY = (float) (screenHeight / 1.36);
        // Seat start points: player1 beyond the right edge, player2 a card height above the top,
        // and player3 a card height left of the left edge; both side seats sit at screenHeight /
        // 10 * 3 less half a card height.
        player1StartX = screenWidth;
        player1StartY = screenHeight / 10 * 3 - cardHeight / 2;
        player2StartX = screenWidth / 2 - cardWidth / 2;
        player2StartY = -cardHeight;
        player3StartX = -cardHeight;
        player3StartY = screenHeight / 10 * 3 - cardHeight / 2;
        nameLabelWidth = screenHeight / 6;
        nameLabelHeight = (int) (screenWidth / 10.5);
        // The dialog panel spans the screen minus four label heights; for example, screenWidth
        // 1080 gives nameLabelHeight 102 and panelWidth 672.
        panelWidth = screenWidth - nameLabelHeight * 4;
        panelHeight = screenHeight / 5 * 3 - nameLabelHeight * 4;
        // Fan angle slots for each count of visible cards in a row
        fanSlots = new HashMap<>();
        // For example, 5 cards use slots 0, 1, 3, 5 and 6, giving -6, -4, 0, 4 and 6 degrees; the
        // fan is symmetric for counts 1 to 7.
        fanSlots.put(1, new Integer[]{3});
        fanSlots.put(2, new Integer[]{2, 4});
        fanSlots.put(3, new Integer[]{2, 3, 4});
        fanSlots.put(4, new Integer[]{1, 2, 4, 5});
        fanSlots.put(5, new Integer[]{0, 1, 3, 5, 6});
        fanSlots.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
        fanSlots.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});
        normalColor = getResources().getColor(R.color.beyaz);
        highlightColor = getResources().getColor(R.color.secim);
    }

    /**
     * Finds and places the table views, creates the four players, sets nextHandStarter, clears the
     * table with resetTrick and wires the settings and scoreboard buttons. It needs initDimensions
     * and initBitmapCache to have run first.
     */
    private void initViews() {
        for (int i = 0; i < handCardIds.length; i++) {
            handCardViews[i] = (TextView) rootView.findViewById(handCardIds[i]);
            handCardViews[i].setOnClickListener(this);
            // Card indexes are 1-based (1..13) and view slots 0-based. layoutRow finds a card's
            // view through viewSlotByNumber.
            viewSlotByNumber.put(i + 1, i);
        }
        tableCard1 = (ImageView) rootView.findViewById(R.id.oyna1);
        tableCard2 = (ImageView) rootView.findViewById(R.id.oyna2);
        tableCard3 = (ImageView) rootView.findViewById(R.id.oyna3);
        tableCard4 = (ImageView) rootView.findViewById(R.id.oyna4);
        player1BidText = (TextView) rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        player2BidText = (TextView) rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
        player3BidText = (TextView) rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        player4BidText = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
        turnIndicator1 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde1);
        turnIndicator2 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde2);
        turnIndicator3 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde3);
        turnIndicator4 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde4);
        firstRowView = (OyuncuEliView) rootView.findViewById(R.id.av1);
        secondRowView = (OyuncuEliView) rootView.findViewById(R.id.av2);
        player1NameText = (TextView) rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        player2NameText = (TextView) rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
        player3NameText = (TextView) rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        player4NameText = (TextView) rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
        // The trump icon is fixed to the spade drawable, matching trumpSuit "maca".
        trumpIcon = (ImageView) rootView.findViewById(R.id.iv_koz);
        ViewGroup.LayoutParams trumpParams = trumpIcon.getLayoutParams();
        trumpParams.width = cardWidth / 2;
        trumpParams.height = cardWidth / 2;
        trumpIcon.setLayoutParams(trumpParams);
        trumpIcon.setPivotX(0.0F);
        trumpIcon.setPivotY(0.0F);
        trumpIcon.setX((float) (screenWidth / 1.18));
        trumpIcon.setY(screenHeight / 33);
        trumpIcon.setImageResource(R.drawable.maca);
        settingsButton = (ImageView) rootView.findViewById(R.id.iv_ayar);
        ViewGroup.LayoutParams iconParams = settingsButton.getLayoutParams();
        iconParams.width = cardWidth / 2;
        iconParams.height = cardWidth / 2;
        settingsButton.setLayoutParams(iconParams);
        settingsButton.setPivotX(0.0F);
        settingsButton.setPivotY(0.0F);
        settingsButton.setX(screenWidth / 17);
        settingsButton.setY((float) (screenHeight / 1.76) - iconParams.height);
        scoreboardButton = (ImageView) rootView.findViewById(R.id.iv_yazboz);
        scoreboardButton.setLayoutParams(iconParams);
        scoreboardButton.setPivotX(0.0F);
        scoreboardButton.setPivotY(0.0F);
        scoreboardButton.setX((float) (screenWidth / 1.2));
        scoreboardButton.setY((float) (screenHeight / 1.76) - iconParams.height);
        roundText = (TextView) rootView.findViewById(R.id.tv_tur_oyun);
        ViewGroup.LayoutParams roundParams = roundText.getLayoutParams();
        roundParams.height = cardWidth / 2;
        roundText.setLayoutParams(roundParams);
        roundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, cardWidth / 3);
        roundText.setPivotX(0.0F);
        roundText.setPivotY(0.0F);
        roundText.setX(screenWidth / 17);
        roundText.setY(screenHeight / 33);
        roundText.setText(currentGame + "/" + totalGames);
        videoAdButton = (ImageView) rootView.findViewById(R.id.iv_video_reklam);
        videoAdButton.setVisibility(View.GONE);
        ViewGroup.LayoutParams videoParams = videoAdButton.getLayoutParams();
        videoParams.height = cardWidth / 2;
        videoParams.width = cardWidth / 2;
        videoAdButton.setX(screenWidth / 17);
        videoAdButton.setY(screenHeight / 33 + cardWidth / 2 + 6);
        videoAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.showRewardedVideo();
            }
        });
        doublePointsText = (TextView) rootView.findViewById(R.id.tv_iki_kat_puan);
        doublePointsText.setLayoutParams(videoParams);
        doublePointsText.setX(screenWidth / 17);
        doublePointsText.setY(screenHeight / 33 + cardWidth / 2 + 6);
        // The icon is scaled to half the view height, keeping its aspect ratio, and drawn above
        // the text.
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        drawable.setBounds(0, 0,
                drawable.getIntrinsicWidth() * (videoParams.height / 2) / drawable.getIntrinsicHeight(),
                videoParams.height / 2);
        doublePointsText.setCompoundDrawables(null, drawable, null, null);
        mainActivity.setTimerViews(videoAdButton, doublePointsText);
        applyCardSize(null, tableCard1);
        applyCardSize(null, tableCard2);
        applyCardSize(null, tableCard3);
        applyCardSize(null, tableCard4);
        // The side seats share labelParams and are rotated ±90 degrees around their top-left
        // corner; the top and bottom seats share wideLabelParams, a third of the screen wide.
        ViewGroup.LayoutParams labelParams = player1NameText.getLayoutParams();
        labelParams.width = nameLabelWidth;
        labelParams.height = nameLabelHeight;
        turnIndicator1.setX(screenWidth - labelParams.height * 2 - nameLabelHeight);
        turnIndicator1.setY((float) (screenHeight / 2.7155) - nameLabelWidth / 2);
        turnIndicator3.setX((float) (screenWidth / 11) + labelParams.height);
        turnIndicator3.setY((float) (screenHeight / 4.9581) + nameLabelWidth / 2);
        player1BidText.setLayoutParams(labelParams);
        player1BidText.setPivotX(0.0F);
        player1BidText.setPivotY(0.0F);
        player1BidText.setX(screenWidth - labelParams.height * 2);
        player1BidText.setY((float) (screenHeight / 2.7155));
        player1BidText.setRotation(-90.0F);
        player3BidText.setLayoutParams(labelParams);
        player3BidText.setPivotX(0.0F);
        player3BidText.setPivotY(0.0F);
        player3BidText.setX((float) (screenWidth / 11) + labelParams.height);
        player3BidText.setY((float) (screenHeight / 4.9581));
        player3BidText.setRotation(90.0F);
        player1NameText.setLayoutParams(labelParams);
        player1NameText.setPivotY(labelParams.height);
        player1NameText.setPivotY(0.0F);
        player1NameText.setX(screenWidth - labelParams.height);
        player1NameText.setY((float) (screenHeight / 2.7155));
        player1NameText.setRotation(-90.0F);
        player3NameText.setLayoutParams(labelParams);
        player3NameText.setPivotX(0.0F);
        player3NameText.setPivotY(0.0F);
        player3NameText.setX(screenWidth / 10);
        player3NameText.setY((float) (screenHeight / 4.9));
        player3NameText.setRotation(90.0F);
        ViewGroup.LayoutParams wideLabelParams = player2NameText.getLayoutParams();
        wideLabelParams.width = screenWidth / 3;
        wideLabelParams.height = nameLabelHeight;
        turnIndicator2.setPivotX(-turnIndicator2.getLayoutParams().width / 2);
        turnIndicator2.setPivotY(0.0F);
        turnIndicator2.setX((float) (screenWidth / 2.993) + wideLabelParams.width / 2);
        turnIndicator2.setY((float) (labelParams.height * 4 / 5) + labelParams.height + labelParams.height);
        turnIndicator4.setPivotX(0.0F);
        turnIndicator4.setPivotY(0.0F);
        turnIndicator4.setX((float) (screenWidth / 2.993));
        turnIndicator4.setY((float) (screenHeight / 1.9283) - labelParams.height * 8 / 7);
        player2BidText.setLayoutParams(wideLabelParams);
        player2BidText.setPivotX(0.0F);
        player2BidText.setPivotY(0.0F);
        player2BidText.setX((float) (screenWidth / 2.993));
        player2BidText.setY(labelParams.height * 4 / 5);
        player4BidText.setLayoutParams(wideLabelParams);
        player4BidText.setX((float) (screenWidth / 2.993));
        player4BidText.setY((float) (screenHeight / 1.9283) - labelParams.height * 8 / 7);
        player2NameText.setLayoutParams(wideLabelParams);
        player2NameText.setPivotX(0.0F);
        player2NameText.setPivotY(0.0F);
        player2NameText.setX((float) (screenWidth / 2.9));
        player2NameText.setY(-wideLabelParams.height / 10);
        player4NameText.setLayoutParams(wideLabelParams);
        player4NameText.setX((float) (screenWidth / 2.993));
        player4NameText.setY((float) (screenHeight / 1.85));
        player1NameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameLabelHeight / 2);
        player2NameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameLabelHeight / 2);
        player3NameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameLabelHeight / 2);
        player4NameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameLabelHeight / 2);
        // Fresh players with fixed names; player4's label stands for the human.
        player1 = new Player();
        player2 = new Player();
        player3 = new Player();
        player4 = new Player();
        player1.setName("HAKAN");
        player2.setName("BAHAR");
        player3.setName("TOLGA");
        player4.setName("S\u0130Z");
        player1NameText.setText(player1.getName());
        player2NameText.setText(player2.getName());
        player3NameText.setText(player3.getName());
        player4NameText.setText(player4.getName());
        // The human opens bidding and play in the first hand; startBidding then moves the start to
        // player1.
        nextHandStarter = player4;
        ((ImageView) rootView.findViewById(R.id.iv_background))
                .setImageBitmap(bitmapCache.getBitmap("masa_background", R.drawable.background, false));
        // With cardsPlayed and trickWinner at 0, this call only clears the table.
        resetTrick();
        // Opens the settings menu unless it is already showing. Each control writes its change
        // through mainActivity.dbHelper.saveSettings and, for most, reloads settings so later
        // reads see the stored value.
        rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                if (menuDialog == null || !menuDialog.isShowing()) {
                    menuDialog = new Dialog(mainActivity);
                    menuDialog.setCanceledOnTouchOutside(true);
                    menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    menuDialog.setCancelable(true);
                    menuDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
                    menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    View menuView = mainActivity.getLayoutInflater().inflate(R.layout.menu_list, null);
                    Spinner penaltySpinner = (Spinner) menuView.findViewById(R.id.spinner_yan_batar);
                    // The spinner position is the penalty limit; 0 turns off the overshoot penalty
                    // in resetTrick.
                    penaltySpinner.setSelection(settings.getPenaltyLimit(), false);
                    penaltySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                            settings.setPenaltyLimit(position);
                            mainActivity.dbHelper.saveSettings(settings);
                            settings = mainActivity.dbHelper.loadSettings();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                    final CheckBox partnerHandBox = (CheckBox) menuView.findViewById(R.id.cb_es_elini_oyna);
                    partnerHandBox.setChecked(settings.isPlayPartnerHand());
                    partnerHandBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View box) {
                            settings.setPlayPartnerHand(partnerHandBox.isChecked());
                            mainActivity.dbHelper.saveSettings(settings);
                            settings = mainActivity.dbHelper.loadSettings();
                        }
                    });
                    ((TextView) menuView.findViewById(R.id.tv_menu_ihale))
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, panelHeight / 10);
                    ((TextView) menuView.findViewById(R.id.tv_menu_koz_maca))
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, panelHeight / 10);
                    ((TextView) menuView.findViewById(R.id.tv_menu_esli))
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, panelHeight / 10);
                    ((TextView) menuView.findViewById(R.id.tv_menu_gommeli))
                            .setTextSize(TypedValue.COMPLEX_UNIT_PX, panelHeight / 10);
                    // This fragment is game 2 in showFragment's numbering, so its entry is shown as
                    // selected.
                    menuView.findViewById(R.id.tv_menu_koz_maca)
                            .setBackgroundResource(R.drawable.menu_oyun_item_selected);
                    TextView handCountLabel = (TextView) menuView.findViewById(R.id.tv_menu_el_sayisi);
                    Spinner handCountSpinner = (Spinner) menuView.findViewById(R.id.spinner_el_sayisi);
                    handCountSpinner.setSelection(settings.getHandCountIndex(), false);
                    handCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View item, int position, long id) {
                            settings.setHandCountIndex(position);
                            mainActivity.dbHelper.saveSettings(settings);
                            settings = mainActivity.dbHelper.loadSettings();
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {}
                    });
                    final CheckBox autoPlayBox = (CheckBox) menuView.findViewById(R.id.cb_otomatik_kart_atma);
                    autoPlayBox.setChecked(settings.isAutoPlay());
                    // Auto play is saved without reloading settings; the in-memory object already
                    // holds the new value that enableHumanMove reads.
                    autoPlayBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View box) {
                            settings.setAutoPlay(autoPlayBox.isChecked());
                            mainActivity.dbHelper.saveSettings(settings);
                        }
                    });
                    final CheckBox buriedCardsBox = (CheckBox) menuView.findViewById(R.id.cb_gomulen_kartlari_gor);
                    buriedCardsBox.setChecked(settings.isShowBuriedCards());
                    buriedCardsBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View box) {
                            settings.setShowBuriedCards(buriedCardsBox.isChecked());
                            mainActivity.dbHelper.saveSettings(settings);
                            settings = mainActivity.dbHelper.loadSettings();
                        }
                    });
                    // The game entries switch screens through mainActivity.showFragment with the
                    // numbers 1 to 4.
                    menuView.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View item) {
                            menuDialog.dismiss();
                            mainActivity.showFragment(1);
                        }
                    });
                    menuView.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View item) {
                            menuDialog.dismiss();
                            mainActivity.showFragment(2);
                        }
                    });
                    menuView.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View item) {
                            menuDialog.dismiss();
                            mainActivity.showFragment(3);
                        }
                    });
                    menuView.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View item) {
                            menuDialog.dismiss();
                            mainActivity.showFragment(4);
                        }
                    });
                    final ImageView soundButton = (ImageView) menuView.findViewById(R.id.iv_menu_ses_ac_kapa);
                    final Bitmap soundOnBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ses_acik), panelHeight / 10, panelHeight / 10, true);
                    final Bitmap soundOffBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ses_kapali), panelHeight / 10, panelHeight / 10, true);
                    // Sound is stored as the strings "TRUE" and "FALSE", which playSound checks.
                    if (settings.getSound().equalsIgnoreCase("TRUE")) {
                        soundButton.setImageBitmap(soundOnBitmap);
                    } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                        soundButton.setImageBitmap(soundOffBitmap);
                    }
                    soundButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            if (settings.getSound().equalsIgnoreCase("TRUE")) {
                                settings.setSound("FALSE");
                            } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                                settings.setSound("TRUE");
                            }
                            mainActivity.dbHelper.saveSettings(settings);
                            settings = mainActivity.dbHelper.loadSettings();
                            if (settings.getSound().equalsIgnoreCase("TRUE")) {
                                soundButton.setImageBitmap(soundOnBitmap);
                            } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                                soundButton.setImageBitmap(soundOffBitmap);
                            }
                        }
                    });
                    final ImageView speedButton = (ImageView) menuView.findViewById(R.id.iv_menu_hiz);
                    final Bitmap fastBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.hiz_hizli), panelHeight / 10, panelHeight / 10, true);
                    final Bitmap normalBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.hiz_normal), panelHeight / 10, panelHeight / 10, true);
                    if (settings.isFastMode()) {
                        speedButton.setImageBitmap(fastBitmap);
                    } else {
                        speedButton.setImageBitmap(normalBitmap);
                    }
                    // Fast mode is saved here, but the durations are read only in onCreateView, so
                    // the change applies when the view is next created.
                    speedButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View button) {
                            if (settings.isFastMode()) {
                                settings.setFastMode(false);
                            } else {
                                settings.setFastMode(true);
                            }
                            mainActivity.dbHelper.saveSettings(settings);
                            settings = mainActivity.dbHelper.loadSettings();
                            if (settings.isFastMode()) {
                                speedButton.setImageBitmap(fastBitmap);
                                Toast.makeText(getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
                            } else {
                                speedButton.setImageBitmap(normalBitmap);
                                Toast.makeText(getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    if (menuView != null) {
                        menuDialog.setContentView(menuView);
                        menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        menuDialog.show();
                        menuDialog.getWindow().getDecorView()
                                .setSystemUiVisibility(getActivity().getWindow().getDecorView()
                                .getSystemUiVisibility());
                        menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        menuDialog.getWindow().getDecorView()
                                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                    MainActivity.hideSystemBars(menuDialog.getWindow().getDecorView());
                                }
                            }
                        });
                        // The menu is panelWidth wide and 9/5 of panelHeight tall, nameLabelHeight
                        // * 2 from the top.
                        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                        params.copyFrom(menuDialog.getWindow().getAttributes());
                        params.width = panelWidth;
                        params.height = panelHeight / 5 * 9;
                        params.x = 0;
                        params.y = nameLabelHeight * 2;
                        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                        menuDialog.getWindow().setAttributes(params);
                    }
                }
            }
        });
        // The scoreboard button opens mode 3, which closes without starting a hand.
        scoreboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showScoreboard(3);
            }
        });
    }

    // Chooses and plays a card for a computer player; rankToBeat == 0 means the player leads the trick
    public void playAiCard(Player player, int rankToBeat, String suitToFollow) {
        // Every index computed below points into player.getCards(), which always keeps 13 slots. A
        // played card stays in its slot with value 0 and suit "", so each scan skips played cards
        // by those two fields.
        int firstOfSuitIndex = 0;
        // cardIndex ends as the chosen slot, and the end of the method animates that card and
        // clears its slot. suitCount and canBeat serve the follow branch, and firstOfSuitIndex the
        // case where the seat cannot beat.
        int cardIndex = 0;
        int suitCount = 0;
        int canBeat = 0;
        String lastSuit = "";
        if (rankToBeat == 0) {
            // hasOtherSuit tells whether any unplayed non-trump card remains; with none, a trump
            // may lead before trumps are broken.
            int hasOtherSuit = 0;
            for (int i = 0; i < 13; i++) {
                if (player.getCards().get(i).getSuit() != ""
                        && !player.getCards().get(i).getSuit().equals(trumpSuit)) {
                    hasOtherSuit = 1;
                    break;
                }
            }
            // Scanning from slot 12 down, the first unplayed card of each new run of same-suit
            // slots is tested for being the top card left in its suit.
            int index = 12;
            int found;
            // Lead a card that can no longer be beaten, if there is one
            while (true) {
                if (index < 0) {
                    found = 0;
                    index = 0;
                    break;
                }
                if (player.getCards().get(index).getSuit() != lastSuit
                        && player.getCards().get(index).getSuit() != "") {
                    lastSuit = player.getCards().get(index).getSuit();
                    int higherPlayed = 0;
                    // Counts how many cards of that suit ranked above it have been played this
                    // hand.
                    for (int j = 0; j < playedValues.size(); j++) {
                        if (playedSuits.get(j) == lastSuit
                                && playedValues.get(j).intValue() > player.getCards().get(index).getRank()) {
                            higherPlayed++;
                        }
                    }
                    // A card is the top one left when every higher rank has been played: an ace
                    // needs 0, a king 1. For example, a "kupa" king after the heart ace was played
                    // gives 14 - 13 = 1 = higherPlayed.
                    if (14 - player.getCards().get(index).getRank() == higherPlayed) {
                        if (player.getCards().get(index).getSuit().equals(trumpSuit)) {
                            // A top trump is led only if trumps are broken or nothing else is
                            // held; otherwise the scan goes on.
                            if (hasOtherSuit == 0 || trumpBroken) {
                                playedSuits.add(player.getCards().get(index).getSuit());
                                playedValues.add(Integer.valueOf(player.getCards().get(index).getRank()));
                                leadValue = player.getCards().get(index).getRank();
                                leadSuit = player.getCards().get(index).getSuit();
                                if (player == player1) {
                                    trickWinner = 1;
                                } else if (player == player2) {
                                    trickWinner = 2;
                                } else if (player == player3) {
                                    trickWinner = 3;
                                }
                                trumpBroken = true;
                                found = 1;
                                break;
                            }
                        } else if (player.getCards().get(index).getSuit() != "") {
                            playedSuits.add(player.getCards().get(index).getSuit());
                            playedValues.add(Integer.valueOf(player.getCards().get(index).getRank()));
                            leadValue = player.getCards().get(index).getRank();
                            leadSuit = player.getCards().get(index).getSuit();
                            found = 1;
                            if (player == player1) {
                                trickWinner = 1;
                                break;
                            }
                            if (player == player2) {
                                trickWinner = 2;
                                break;
                            }
                            if (player == player3) {
                                trickWinner = 3;
                            }
                            break;
                        }
                    }
                }
                index--;
            }
            // No top card to lead, so a card is picked by suit. Per suit the code records the king
            // and queen slots and the highest other card (bestLow), with the spade bestLow slot
            // kept in cardIndex.
            if (found == 0) {
                // With only trumps left, and trumpSuit equal to spadeSuit, only the spade records
                // fill in this branch.
                if (hasOtherSuit == 0) {
                    cardIndex = 0;
                    int spadeKingIndex = 0;
                    int spadeQueenIndex = 0;
                    int spadeBestLow = 0;
                    int hasSpadeKing = 0;
                    int hasSpadeQueen = 0;
                    int hasSpade = 0;
                    int heartLowIndex = 0;
                    int heartKingIndex = 0;
                    int heartQueenIndex = 0;
                    int heartBestLow = 0;
                    int hasHeartKing = 0;
                    int hasHeartQueen = 0;
                    int hasHeart = 0;
                    int clubLowIndex = 0;
                    int clubKingIndex = 0;
                    int clubQueenIndex = 0;
                    int clubBestLow = 0;
                    int hasClubKing = 0;
                    int hasClubQueen = 0;
                    int hasClub = 0;
                    int diamondLowIndex = 0;
                    int diamondKingIndex = 0;
                    int diamondQueenIndex = 0;
                    int diamondBestLow = 0;
                    int hasDiamondKing = 0;
                    int hasDiamondQueen = 0;
                    int hasDiamond = 0;
                    for (int i = 0; i < 13; i++) {
                        if (player.getCards().get(i).getRank() > 0) {
                            if (player.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    spadeKingIndex = i;
                                    hasSpade = 1;
                                    hasSpadeKing = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasSpadeQueen = 1;
                                    spadeQueenIndex = i;
                                    hasSpade = 1;
                                } else if (spadeBestLow < player.getCards().get(i).getRank()) {
                                    spadeBestLow = player.getCards().get(i).getRank();
                                    cardIndex = i;
                                    hasSpade = 1;
                                }
                            } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    heartKingIndex = i;
                                    hasHeart = 1;
                                    hasHeartKing = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasHeartQueen = 1;
                                    heartQueenIndex = i;
                                    hasHeart = 1;
                                } else if (heartBestLow < player.getCards().get(i).getRank()) {
                                    heartBestLow = player.getCards().get(i).getRank();
                                    heartLowIndex = i;
                                    hasHeart = 1;
                                }
                            } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    clubKingIndex = i;
                                    hasClubKing = 1;
                                    hasClub = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasClubQueen = 1;
                                    clubQueenIndex = i;
                                    hasClub = 1;
                                } else if (clubBestLow < player.getCards().get(i).getRank()) {
                                    clubBestLow = player.getCards().get(i).getRank();
                                    clubLowIndex = i;
                                    hasClub = 1;
                                }
                            } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    hasDiamond = 1;
                                    diamondKingIndex = i;
                                    hasDiamondKing = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasDiamondQueen = 1;
                                    hasDiamond = 1;
                                    diamondQueenIndex = i;
                                } else if (diamondBestLow < player.getCards().get(i).getRank()) {
                                    diamondBestLow = player.getCards().get(i).getRank();
                                    hasDiamond = 1;
                                    diamondLowIndex = i;
                                }
                            }
                        }
                    }
                    // A suit holding a king or queen plus another card is led with that other
                    // card, trying spade, heart, club and diamond in turn. For example, spades K,
                    // 7 and 4 lead the 7.
                    if (hasSpadeKing == 0 && hasSpadeQueen == 0 || spadeBestLow <= 0) {
                        if (hasHeartKing == 0 && hasHeartQueen == 0 || heartBestLow <= 0) {
                            if (hasClubKing == 0 && hasClubQueen == 0 || clubBestLow <= 0) {
                                if (hasDiamondKing == 0 && hasDiamondQueen == 0 || diamondBestLow <= 0) {
                                    // With no such suit, the first suit held in spade, heart,
                                    // club, diamond order gives its bestLow card, else its queen,
                                    // else its king. The other indexes are set to -1, so the list
                                    // built below holds that one suit and the random pick returns
                                    // it.
                                    choose:
                                    {
                                        if (hasSpade != 0) {
                                            if (spadeBestLow > 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = -1;
                                                heartLowIndex = -1;
                                                break choose;
                                            }
                                            if (hasSpadeQueen != 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = -1;
                                                heartLowIndex = -1;
                                                cardIndex = spadeQueenIndex;
                                                break choose;
                                            }
                                            if (hasSpadeKing != 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = -1;
                                                heartLowIndex = -1;
                                                cardIndex = spadeKingIndex;
                                                break choose;
                                            }
                                        } else if (hasHeart != 0) {
                                            if (heartBestLow > 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                            if (hasHeartQueen != 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = -1;
                                                heartLowIndex = heartQueenIndex;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                            if (hasHeartKing != 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = -1;
                                                heartLowIndex = heartKingIndex;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                        } else if (hasClub != 0) {
                                            if (clubBestLow > 0) {
                                                diamondLowIndex = -1;
                                                heartLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                            if (hasClubQueen != 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = clubQueenIndex;
                                                heartLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                            if (hasClubKing != 0) {
                                                diamondLowIndex = -1;
                                                clubLowIndex = clubKingIndex;
                                                heartLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                        } else if (hasDiamond != 0) {
                                            if (diamondBestLow > 0) {
                                                clubLowIndex = -1;
                                                heartLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                            if (hasDiamondQueen != 0) {
                                                diamondLowIndex = diamondQueenIndex;
                                                clubLowIndex = -1;
                                                heartLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                            if (hasDiamondKing != 0) {
                                                diamondLowIndex = diamondKingIndex;
                                                clubLowIndex = -1;
                                                heartLowIndex = -1;
                                                cardIndex = -1;
                                                break choose;
                                            }
                                        }
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                    }
                                    List<String> suits = new ArrayList<>();
                                    if (cardIndex >= 0) {
                                        suits.add(spadeSuit);
                                    }
                                    if (heartLowIndex >= 0) {
                                        suits.add(heartSuit);
                                    }
                                    if (clubLowIndex >= 0) {
                                        suits.add(clubSuit);
                                    }
                                    if (diamondLowIndex >= 0) {
                                        suits.add(diamondSuit);
                                    }
                                    int pick = new Random().nextInt(suits.size());
                                    if (!suits.get(pick).equalsIgnoreCase(spadeSuit)) {
                                        if (suits.get(pick).equalsIgnoreCase(heartSuit)) {
                                            cardIndex = heartLowIndex;
                                        } else if (suits.get(pick).equalsIgnoreCase(clubSuit)) {
                                            cardIndex = clubLowIndex;
                                        } else if (suits.get(pick).equalsIgnoreCase(diamondSuit)) {
                                            cardIndex = diamondLowIndex;
                                        } else {
                                            cardIndex = index;
                                        }
                                    }
                                } else {
                                    cardIndex = diamondLowIndex;
                                }
                            } else {
                                cardIndex = clubLowIndex;
                            }
                        } else {
                            cardIndex = heartLowIndex;
                        }
                    }
                    // The lead card sets leadSuit and leadValue for the followers and is logged.
                    leadSuit = player.getCards().get(cardIndex).getSuit();
                    leadValue = player.getCards().get(cardIndex).getRank();
                    playedSuits.add(player.getCards().get(cardIndex).getSuit());
                    playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                } else {
                    // Side suits remain, so the same choice runs over non-trump cards only.
                    cardIndex = 0;
                    int spadeKingIndex = 0;
                    int spadeQueenIndex = 0;
                    int spadeBestLow = 0;
                    int hasSpadeKing = 0;
                    int hasSpadeQueen = 0;
                    int hasSpade = 0;
                    int heartLowIndex = 0;
                    int heartKingIndex = 0;
                    int heartQueenIndex = 0;
                    int heartBestLow = 0;
                    int hasHeartKing = 0;
                    int hasHeartQueen = 0;
                    int hasHeart = 0;
                    int clubLowIndex = 0;
                    int clubKingIndex = 0;
                    int clubQueenIndex = 0;
                    int clubBestLow = 0;
                    int hasClubKing = 0;
                    int hasClubQueen = 0;
                    int hasClub = 0;
                    int diamondLowIndex = 0;
                    int diamondKingIndex = 0;
                    int diamondQueenIndex = 0;
                    int diamondBestLow = 0;
                    int hasDiamondKing = 0;
                    int hasDiamondQueen = 0;
                    int hasDiamond = 0;
                    // Trump cards and played slots are skipped.
                    for (int i = 0; i < 13; i++) {
                        if (!player.getCards().get(i).getSuit().equals(trumpSuit)
                                && (player.getCards().get(i).getSuit() != ""
                                && player.getCards().get(i).getRank() > 0)) {
                            if (player.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    spadeKingIndex = i;
                                    hasSpade = 1;
                                    hasSpadeKing = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasSpadeQueen = 1;
                                    spadeQueenIndex = i;
                                    hasSpade = 1;
                                } else if (spadeBestLow < player.getCards().get(i).getRank()) {
                                    spadeBestLow = player.getCards().get(i).getRank();
                                    cardIndex = i;
                                    hasSpade = 1;
                                }
                            } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    heartKingIndex = i;
                                    hasHeart = 1;
                                    hasHeartKing = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasHeartQueen = 1;
                                    heartQueenIndex = i;
                                    hasHeart = 1;
                                } else if (heartBestLow < player.getCards().get(i).getRank()) {
                                    heartBestLow = player.getCards().get(i).getRank();
                                    heartLowIndex = i;
                                    hasHeart = 1;
                                }
                            } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    clubKingIndex = i;
                                    hasClubKing = 1;
                                    hasClub = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasClubQueen = 1;
                                    clubQueenIndex = i;
                                    hasClub = 1;
                                } else if (clubBestLow < player.getCards().get(i).getRank()) {
                                    clubBestLow = player.getCards().get(i).getRank();
                                    clubLowIndex = i;
                                    hasClub = 1;
                                }
                            } else if (player.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                                if (player.getCards().get(i).getRank() == 13) {
                                    hasDiamond = 1;
                                    diamondKingIndex = i;
                                    hasDiamondKing = 1;
                                } else if (player.getCards().get(i).getRank() == 12) {
                                    hasDiamondQueen = 1;
                                    hasDiamond = 1;
                                    diamondQueenIndex = i;
                                } else if (diamondBestLow < player.getCards().get(i).getRank()) {
                                    diamondBestLow = player.getCards().get(i).getRank();
                                    hasDiamond = 1;
                                    diamondLowIndex = i;
                                }
                            }
                        }
                    }
                    // With trumpSuit equal to spadeSuit, the spade test passes straight on to
                    // hearts, clubs and diamonds. For example, hearts K, 7 and 4 lead the 7.
                    if (trumpSuit.equalsIgnoreCase(spadeSuit) || hasSpadeKing == 0 && hasSpadeQueen == 0 || spadeBestLow <= 0) {
                        if (!trumpSuit.equalsIgnoreCase(heartSuit) && (hasHeartKing != 0 || hasHeartQueen != 0) && heartBestLow > 0) {
                            cardIndex = heartLowIndex;
                        } else if (!trumpSuit.equalsIgnoreCase(clubSuit) && (hasClubKing != 0 || hasClubQueen != 0) && clubBestLow > 0) {
                            cardIndex = clubLowIndex;
                        } else if (!trumpSuit.equalsIgnoreCase(diamondSuit) && (hasDiamondKing != 0 || hasDiamondQueen != 0)
                                && diamondBestLow > 0) {
                            cardIndex = diamondLowIndex;
                        } else {
                            // Otherwise the first held non-trump suit gives its bestLow card, then
                            // its queen, then its king, as in the trump-only case.
                            choose:
                            {
                                if (!trumpSuit.equalsIgnoreCase(spadeSuit) && hasSpade != 0) {
                                    if (spadeBestLow > 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        break choose;
                                    }
                                    if (hasSpadeQueen != 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = spadeQueenIndex;
                                        break choose;
                                    }
                                    if (hasSpadeKing != 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = spadeKingIndex;
                                        break choose;
                                    }
                                } else if (!trumpSuit.equalsIgnoreCase(heartSuit) && hasHeart != 0) {
                                    if (heartBestLow > 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                    if (hasHeartQueen != 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        heartLowIndex = heartQueenIndex;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                    if (hasHeartKing != 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = -1;
                                        heartLowIndex = heartKingIndex;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                } else if (!trumpSuit.equalsIgnoreCase(clubSuit) && hasClub != 0) {
                                    if (clubBestLow > 0) {
                                        diamondLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                    if (hasClubQueen != 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = clubQueenIndex;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                    if (hasClubKing != 0) {
                                        diamondLowIndex = -1;
                                        clubLowIndex = clubKingIndex;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                } else if (!trumpSuit.equalsIgnoreCase(diamondSuit) && hasDiamond != 0) {
                                    if (diamondBestLow > 0) {
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                    if (hasDiamondQueen != 0) {
                                        diamondLowIndex = diamondQueenIndex;
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                    if (hasDiamondKing != 0) {
                                        diamondLowIndex = diamondKingIndex;
                                        clubLowIndex = -1;
                                        heartLowIndex = -1;
                                        cardIndex = -1;
                                        break choose;
                                    }
                                }
                                diamondLowIndex = -1;
                                clubLowIndex = -1;
                                heartLowIndex = -1;
                                cardIndex = -1;
                            }
                            List<String> suits = new ArrayList<>();
                            if (cardIndex >= 0) {
                                suits.add(spadeSuit);
                            }
                            if (heartLowIndex >= 0) {
                                suits.add(heartSuit);
                            }
                            if (clubLowIndex >= 0) {
                                suits.add(clubSuit);
                            }
                            if (diamondLowIndex >= 0) {
                                suits.add(diamondSuit);
                            }
                            int pick = new Random().nextInt(suits.size());
                            if (!suits.get(pick).equalsIgnoreCase(spadeSuit)) {
                                if (suits.get(pick).equalsIgnoreCase(heartSuit)) {
                                    cardIndex = heartLowIndex;
                                } else if (suits.get(pick).equalsIgnoreCase(clubSuit)) {
                                    cardIndex = clubLowIndex;
                                } else if (suits.get(pick).equalsIgnoreCase(diamondSuit)) {
                                    cardIndex = diamondLowIndex;
                                } else {
                                    cardIndex = index;
                                }
                            }
                        }
                    }
                    leadSuit = player.getCards().get(cardIndex).getSuit();
                    leadValue = player.getCards().get(cardIndex).getRank();
                    playedSuits.add(player.getCards().get(cardIndex).getSuit());
                    playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                }
            } else {
                // A top card was found, and the scan left index on its slot.
                cardIndex = index;
            }
        } else {
            // suitCount counts unplayed cards of the led suit. cardIndex ends on the highest slot
            // holding one above rankToBeat.
            for (int i = 0; i < 13; i++) {
                if (player.getCards().get(i).getSuit() == suitToFollow && player.getCards().get(i).getRank() > 0) {
                    suitCount++;
                    if (player.getCards().get(i).getRank() > rankToBeat
                            && player.getCards().get(i).getSuit() == suitToFollow) {
                        canBeat = 1;
                        cardIndex = i;
                    }
                }
            }
            if (suitCount <= 0) {
                // No card of the led suit: trump if possible, else discard the lowest card
                int firstTrumpIndex = -1;
                int hasTrump = 0;
                cardIndex = 0;
                int beatsTrump;
                // Scans upward for the first trump above highestTrumpValue, remembering the first
                // trump seen as a fallback. If the scan runs out, cardIndex becomes that fallback,
                // or -1 when no trump is held.
                while (true) {
                    if (cardIndex >= 13) {
                        beatsTrump = 0;
                        cardIndex = firstTrumpIndex;
                        break;
                    }
                    if (player.getCards().get(cardIndex).getSuit().equals(trumpSuit)) {
                        if (player.getCards().get(cardIndex).getRank() > highestTrumpValue) {
                            hasTrump = 1;
                            beatsTrump = 1;
                            break;
                        }
                        if (firstTrumpIndex == -1) {
                            hasTrump = 1;
                            firstTrumpIndex = cardIndex;
                        }
                    }
                    cardIndex++;
                }
                if (hasTrump == 1) {
                    if (beatsTrump == 1) {
                        // Overtrumping takes the trick; leadValue 14 keeps later followers of the
                        // led suit from claiming it by rank.
                        highestTrumpValue = player.getCards().get(cardIndex).getRank();
                        trumpBroken = true;
                        playedSuits.add(player.getCards().get(cardIndex).getSuit());
                        playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                        leadValue = 14;
                        if (player == player1) {
                            trickWinner = 1;
                        } else if (player == player2) {
                            trickWinner = 2;
                        } else if (player == player3) {
                            trickWinner = 3;
                        }
                    } else {
                        // A trump that cannot win is still played, because the seat is void in the
                        // led suit.
                        trumpBroken = true;
                        playedSuits.add(player.getCards().get(cardIndex).getSuit());
                        playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                    }
                } else if (hasTrump == 0) {
                    // 15 is above any rank, so the first unplayed card starts the search and ties
                    // keep the earlier slot. For example, ranks 9, 3 and 3 pick the first 3.
                    int lowestValue = 15;
                    cardIndex = 0;
                    for (int i = 0; i < 13; i++) {
                        if (player.getCards().get(i).getRank() != 0
                                && player.getCards().get(i).getRank() < lowestValue) {
                            lowestValue = player.getCards().get(i).getRank();
                            cardIndex = i;
                        }
                    }
                    playedSuits.add(player.getCards().get(cardIndex).getSuit());
                    playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                } else {
                    cardIndex = 0;
                }
            } else if (canBeat != 1) {
                for (int i = 0; i < 13; i++) {
                    if (player.getCards().get(i).getSuit() == suitToFollow && player.getCards().get(i).getRank() > 0) {
                        playedSuits.add(player.getCards().get(i).getSuit());
                        playedValues.add(Integer.valueOf(player.getCards().get(i).getRank()));
                        firstOfSuitIndex = i;
                        break;
                    }
                }
                cardIndex = firstOfSuitIndex;
            } else {
                int higherPlayed = 0;
                for (int j = 0; j < playedValues.size(); j++) {
                    if (playedSuits.get(j) == suitToFollow
                            && playedValues.get(j).intValue() > player.getCards().get(cardIndex).getRank()) {
                        higherPlayed++;
                    }
                }
                if (14 - player.getCards().get(cardIndex).getRank() == higherPlayed) {
                    // As the fourth card, the seat only has to win, so it switches to the first
                    // slot of the suit that still beats rankToBeat.
                    if (trickCardCount % 4 == 3) {
                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getSuit() == suitToFollow
                                    && player.getCards().get(i).getRank() > 0
                                    && player.getCards().get(i).getRank() > rankToBeat
                                    && player.getCards().get(i).getSuit() == suitToFollow) {
                                cardIndex = i;
                                break;
                            }
                        }
                    }
                    playedSuits.add(player.getCards().get(cardIndex).getSuit());
                    playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                    leadValue = player.getCards().get(cardIndex).getRank();
                    if (player == player1) {
                        trickWinner = 1;
                    } else if (player == player2) {
                        trickWinner = 2;
                    } else if (player == player3) {
                        trickWinner = 3;
                    }
                } else {
                    cardIndex = 0;
                    int kingIndex = 0;
                    int queenIndex = 0;
                    int bestLow = 0;
                    int hasKing = 0;
                    int hasQueen = 0;
                    for (int i = 0; i < 13; i++) {
                        if (player.getCards().get(i).getSuit() == suitToFollow
                                && player.getCards().get(i).getRank() > rankToBeat) {
                            if (player.getCards().get(i).getRank() == 13) {
                                kingIndex = i;
                                hasKing = 1;
                            } else if (player.getCards().get(i).getRank() == 12) {
                                hasQueen = 1;
                                queenIndex = i;
                            } else if (bestLow < player.getCards().get(i).getRank()) {
                                bestLow = player.getCards().get(i).getRank();
                                cardIndex = i;
                            }
                        }
                    }
                    if (bestLow <= 0) {
                        if (hasQueen != 0) {
                            cardIndex = queenIndex;
                        } else if (hasKing != 0) {
                            cardIndex = kingIndex;
                        } else {
                            cardIndex = 0;
                        }
                    }
                    if (trickCardCount % 4 == 3) {
                        for (int i = 0; i < 13; i++) {
                            if (player.getCards().get(i).getSuit() == suitToFollow
                                    && player.getCards().get(i).getRank() > 0
                                    && player.getCards().get(i).getRank() > rankToBeat
                                    && player.getCards().get(i).getSuit() == suitToFollow) {
                                cardIndex = i;
                                break;
                            }
                        }
                    }
                    playedSuits.add(player.getCards().get(cardIndex).getSuit());
                    playedValues.add(Integer.valueOf(player.getCards().get(cardIndex).getRank()));
                    leadValue = player.getCards().get(cardIndex).getRank();
                    leadSuit = player.getCards().get(cardIndex).getSuit();
                    if (player == player1) {
                        trickWinner = 1;
                    } else if (player == player2) {
                        trickWinner = 2;
                    } else if (player == player3) {
                        trickWinner = 3;
                    }
                }
            }
        }
        // Only the three computer seats are animated here; the human plays through playHumanCard.
        if (player == player1) {
            animatePlayer1Card(player1.getCards().get(cardIndex));
        } else if (player == player2) {
            animatePlayer2Card(player2.getCards().get(cardIndex));
        } else if (player == player3) {
            animatePlayer3Card(player3.getCards().get(cardIndex));
        }
        // Cleared after the animate call, which reads the suit and rank for the face bitmap or
        // copies them while inactive.
        player.getCards().get(cardIndex).setRank(0);
        player.getCards().get(cardIndex).setSuit("");
    }

    @Override
    public void onClick(View view) {
        // Card views give clickType -2 with a slot index 0 to 12; any other view, meaning a bid
        // option, gives -1.
        int clickType;
        int cardIndex;
        switch (view.getId()) {
            case R.id.kart1:
                clickType = -2;
                cardIndex = 0;
                break;
            case R.id.kart2:
                clickType = -2;
                cardIndex = 1;
                break;
            case R.id.kart3:
                clickType = -2;
                cardIndex = 2;
                break;
            case R.id.kart4:
                cardIndex = 3;
                clickType = -2;
                break;
            case R.id.kart5:
                cardIndex = 4;
                clickType = -2;
                break;
            case R.id.kart6:
                cardIndex = 5;
                clickType = -2;
                break;
            case R.id.kart7:
                cardIndex = 6;
                clickType = -2;
                break;
            case R.id.kart8:
                cardIndex = 7;
                clickType = -2;
                break;
            case R.id.kart9:
                cardIndex = 8;
                clickType = -2;
                break;
            case R.id.kart10:
                cardIndex = 9;
                clickType = -2;
                break;
            case R.id.kart11:
                cardIndex = 10;
                clickType = -2;
                break;
            case R.id.kart12:
                cardIndex = 11;
                clickType = -2;
                break;
            case R.id.kart13:
                cardIndex = 12;
                clickType = -2;
                break;
            default:
                clickType = -1;
                cardIndex = -1;
                break;
        }
        // A card tap counts only during the human's turn and is ignored otherwise.
        if (humanTurn && clickType == -2) {
            playHumanCard(cardIndex, false);
        } else if (clickType == -1) {
            // Finds the tapped bid option, stores the bid on player4, then continues the bidding
            // or starts play.
            int option = 0;
            while (option < bidOptionIds.length) {
                if (bidOptionIds[option] != view.getId()) {
                    option++;
                    continue;
                }
                if (view.getId() == R.id.tv_el_alir_0) {
                    player4.setBid(0);
                    player4BidText.setText(String.valueOf(player4.getBid()));
                    if (biddingQueue.size() == 0) {
                        startPlay();
                    } else {
                        nextBid();
                    }
                } else {
                    // The nested test maps the option id to 1 to 13; for example, tv_el_alir_5
                    // gives 5.
                    int bid = view.getId() != R.id.tv_el_alir_1
                            ? view.getId() == R.id.tv_el_alir_2 ? 2
                            : view.getId() == R.id.tv_el_alir_3 ? 3
                            : view.getId() == R.id.tv_el_alir_4 ? 4
                            : view.getId() == R.id.tv_el_alir_5 ? 5
                            : view.getId() == R.id.tv_el_alir_6 ? 6
                            : view.getId() == R.id.tv_el_alir_7 ? 7
                            : view.getId() == R.id.tv_el_alir_8 ? 8
                            : view.getId() == R.id.tv_el_alir_9 ? 9
                            : view.getId() == R.id.tv_el_alir_10 ? 10
                            : view.getId() == R.id.tv_el_alir_11 ? 11
                            : view.getId() == R.id.tv_el_alir_12 ? 12
                            : view.getId() == R.id.tv_el_alir_13 ? 13 : 0 : 1;
                    player4.setBid(bid);
                    player4BidText.setText(String.valueOf(player4.getBid()));
                    if (biddingQueue.size() == 0) {
                        startPlay();
                    } else {
                        nextBid();
                    }
                }
                break;
            }
            // The dialog closes once the bid is handled.
            bidDialog.dismiss();
            return;
        }
    }

    /**
     * Builds the screen in a fixed order: the analytics screen view, settings and timings, the
     * hand count, then initDimensions, initBitmapCache, initViews and startNewHand, each relying
     * on the ones before it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        rootView = inflater.inflate(R.layout.activity_ihale, group, false);
        mainActivity = (MainActivity) getActivity();
        Tracker tracker = ((BatakApp) mainActivity.getApplication()).getTracker(BatakApp.TrackerName.APP_TRACKER);
        tracker.setScreenName("KozMa\u00e7a Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Settings are loaded before anything reads them: timings, hand count, sound and penalty
        // limit.
        settings = mainActivity.dbHelper.loadSettings();
        if (settings.isFastMode()) {
            cardDuration = 400L;
            bidDelay = 800L;
            collectDuration = 700L;
        }
        // Hands per game come from the string array entry at the saved index.
        totalGames = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getHandCountIndex()]);
        initDimensions();
        initBitmapCache();
        initViews();
        startNewHand();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every dialog is dismissed, and the last sound's player released, so none outlives the
        // fragment's view.
        if (bidDialog != null) {
            bidDialog.dismiss();
        }
        if (extraDialog != null) {
            extraDialog.dismiss();
        }
        if (scoreDialog != null) {
            scoreDialog.dismiss();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Stops the play chain: steps that run while isActive is false store pendingAction instead of
     * animating.
     */
    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        super.onPause();
    }

    /**
     * On return, any dialog still showing gets hideSystemBars again, the ad timer views go back to
     * mainActivity, and the step stored in pendingAction runs before the pending state is cleared.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Dialogs still showing get hideSystemBars applied again on return.
        if (bidDialog != null && bidDialog.isShowing()) {
            MainActivity.hideSystemBars(bidDialog.getWindow().getDecorView());
        }
        if (scoreDialog != null && scoreDialog.isShowing()) {
            MainActivity.hideSystemBars(scoreDialog.getWindow().getDecorView());
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            MainActivity.hideSystemBars(menuDialog.getWindow().getDecorView());
        }
        if (videoAdButton != null && doublePointsText != null) {
            mainActivity.setTimerViews(videoAdButton, doublePointsText);
        }
        isActive = true;
        // Resume the step that was interrupted while the fragment was paused
        if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {
            nextBid();
        } else if (pendingAction.equalsIgnoreCase("kozSec")) {
            startPlay();
        } else if (pendingAction.equalsIgnoreCase("topla1")) {
            collectTrick1();
        } else if (pendingAction.equalsIgnoreCase("topla2")) {
            collectTrick2();
        } else if (pendingAction.equalsIgnoreCase("topla3")) {
            collectTrick3();
        } else if (pendingAction.equalsIgnoreCase("topla4")) {
            collectTrick4();
        } else if (pendingAction.equalsIgnoreCase("kartAt1")) {
            animatePlayer1Card(pendingCard);
        } else if (pendingAction.equalsIgnoreCase("kartAt2")) {
            animatePlayer2Card(pendingCard);
        } else if (pendingAction.equalsIgnoreCase("kartAt3")) {
            animatePlayer3Card(pendingCard);
        } else if (pendingAction.equalsIgnoreCase("kartAt4")) {
            animatePlayer4Card(pendingCard, pendingRow);
        } else if (pendingAction.equalsIgnoreCase("elSifirla")) {
            resetTrick();
        }
        // Cleared after the replayed step has started, so it is not replayed twice.
        pendingAction = "";
        pendingCard = null;
        pendingRow = -1;
    }

    /**
     * Connects to Google Play services when the stored sign-in state is not "0".
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!settings.getSignInState().equals("0")) {
            mainActivity.googleApiClient.connect();
        }
    }

    /**
     * Halts the play chain in the same way as onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        isActive = false;
    }

    // Crops the profile picture to a circle
    private class CircleTransform implements Transformation {
        /**
         * Draws an anti-aliased oval filling the bitmap, then draws the picture with SRC_IN, so
         * only pixels inside the oval remain.
         */
        @Override
        public Bitmap transform(Bitmap bitmap) {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF oval = new RectF(rect);
            paint.setAntiAlias(true);
            // Starts from a fully transparent canvas, so the corners outside the oval stay clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            canvas.drawOval(oval, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // Picasso expects the input bitmap to be recycled when a transformation returns a new
            // one.
            bitmap.recycle();
            return output;
        }

        /**
         * Cache key Picasso uses for this transformation's results.
         */
        @Override
        public String key() {
            return "square()";
        }
    }
}
