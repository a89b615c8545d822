/*
 * Runs a four-seat partnership card game on one screen, from deal through bidding, trump choice,
 * play and scoring, as a chain of animation callbacks rather than a loop. onCreateView loads
 * settings and sizes, and startRound deals through resetRound and dealCards; prepareTurnOrder then
 * estimates each bot's bid before playTurnQueue runs the auction one seat per call.
 * showKozSelection and showTrump fix the trump and start the first trick; each animatePlayerNCard
 * raises trickCardCount and hands the turn to the next seat, and the fourth card calls the
 * throwCardToSeat method for trickWinner, whose sweep ends in processTurn. Fields such as
 * leadSuit, highestLeadRank, highestTrumpRank, trumpBroken and trickWinner carry the trick between
 * these calls, and processTurn clears them between tricks. Whenever animationEnabled is false
 * after onPause or onStop, the step about to run is stored in pendingAction and onResume replays
 * it.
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
 * Oyunun oynandigi fragment.
 * Drives the card table for four seats: lays out hands, marks which cards in hand may be played
 * under the follow-suit and trump rules, animates played cards and finished tricks toward the
 * winning seat, estimates a player's bid and trump suit, shows team and individual trick counts,
 * and opens the settings menu over the table.
 */
public class GameFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Crops a bitmap to an ellipse with transparent corners, which for a square source is a
     * circle; showEndDialog hands it to Picasso for the profile picture. transform paints an
     * opaque oval on a cleared ARGB_8888 canvas, then draws the source with SRC_IN so that only
     * source pixels inside the oval survive. It recycles the source and returns the new bitmap, as
     * Picasso expects from a transformation that returns a different bitmap than it was given.
     */
    private class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            // ARGB_8888 carries an alpha channel, which the corners outside the oval need in order
            // to stay transparent.
            Bitmap output = Bitmap.createBitmap(
                    source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            final Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(srcRect);

            paint.setAntiAlias(true);
            // Clears every pixel to fully transparent, so the corners outside the oval start with
            // zero alpha.
            canvas.drawARGB(0, 0, 0, 0);

            // Only the alpha of this colour matters: SRC_IN keeps source pixels where the
            // destination is opaque, so any opaque colour would give the same result.
            paint.setColor(0xffff0000);
            canvas.drawOval(rectF, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // Source and destination rectangles are the same, so the image is copied one to one
            // without scaling; the resize to dialogHeight / 5 is done by Picasso.
            canvas.drawBitmap(source, srcRect, srcRect, paint);

            // Recycling is allowed here because output is a separate bitmap; the source must not
            // be used after this call.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            // Picasso adds this string to its cache key for the transformed result; every instance
            // returns the same constant, so two requests for the same image and size with this
            // transform map to one entry.
            return "square()";
        }
    }

    /**
     * Replaced with a new CardDealer in every resetRound, so no dealing state carries from one
     * round into the next.
     */
    private CardDealer dealer;
    /**
     * Built by createBitmapCache from the card and screen sizes; bindViews, resetRound,
     * layoutOpenHand and the animatePlayerNCard methods read card faces through it, so it must
     * exist before bindViews runs.
     */
    private CardBitmapCache bitmapCache;
    /**
     * Recreated by showMenuDialog only while no menu is showing; onDestroyView and onResume touch
     * it only after a null check.
     */
    public Dialog menuDialog;
    /**
     * Round and game summary dialog; showEndDialog replaces it for modes 1 and 2 and leaves it
     * alone when mode 3 is asked for while it is showing.
     */
    public Dialog endDialog;
    /**
     * These four point into the most recently inflated end dialog layout and are reassigned each
     * time showEndDialog builds one.
     */
    public ImageView leaderboardButton;
    public TextView playerNameView;
    public TextView playerScoreView;
    public TextView earnedScoreView;

    /**
     * Used as a rank threshold: a trump card must be above this rank to beat the trick.
     * playCard compares trump ranks against this and raises it to the rank of a trump that beats
     * it.
     */
    private int highestTrumpRank;
    /**
     * Exit confirmation; non-null while that dialog is alive, and each button and the cancel
     * listener set it back to null, so the next back press can build a new one.
     */
    private AlertDialog alertDialog;
    /**
     * The four table card views are reused for every trick: the n-th card of a trick, by
     * trickCardCount % 4, flies in on tableCard1 to tableCard4 in order, whichever seat plays it.
     */
    private ImageView tableCard3;
    private ImageView tableCard1;
    private ImageView tableCard2;
    /**
     * Copied from MainActivity in initDimensions; most positions and sizes in this class are
     * fractions of screenHeight and screenWidth.
     */
    private int screenHeight;
    /**
     * Equal to nameLabelHeight; showMenuDialog places the menu two of these below the top edge.
     */
    private int rowHeight;
    private int screenWidth;
    /**
     * Equal to panelHeight; showMenuDialog scales its fonts, icons and height from it.
     */
    private int itemHeight;
    /**
     * At most one player is kept: playSound releases the previous one before creating the next,
     * and onDestroyView releases the last one.
     */
    private MediaPlayer mediaPlayer;
    private View rootView;
    /**
     * The hosting activity, cast in onCreateView; it supplies screen and card sizes, the settings
     * database helper, sign-in, leaderboard and ad calls.
     */
    private MainActivity mainActivity;
    /**
     * Taken from the current end dialog layout and also handed to MainActivity.signInButton.
     */
    private SignInButton signInButton;
    /**
     * The seat at the bottom of the screen whose cards are tapped through handCardViews; its 13
     * card slots are read by index 0 to 12 everywhere, played cards included.
     */
    public Player humanPlayer;
    /**
     * onResume and onDestroyView act on this dialog only when it is non-null, and onResume only
     * when it is also showing.
     */
    public Dialog resultDialog;
    /**
     * Holds whichever of the bid dialog or the trump choice dialog was built last, since both are
     * stored here; onClick dismisses it on any tap that is not a card.
     */
    public Dialog bidDialog;
    /**
     * Card size in pixels, copied from MainActivity in initDimensions; many other sizes and
     * anchors are derived from it.
     */
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * 75% of cardWidth, the width of an open-hand card; animatePlayer2Card pivots a negatively
     * tilted open card on this x so it turns about its right edge, as the fan drew it.
     */
    private int cardPivotXRight = 0;
    /**
     * 75% of cardHeight, the height of an open-hand card; half of it gives centeredRightY.
     */
    private int scaledCardHeight = 0;
    /**
     * Top Y of the human's two hand rows: screenHeight / 1.61 and screenHeight / 1.36, for example
     * 1192.5 and about 1411.8 on a 1920 px screen. layoutHandCards and animatePlayer4Card add a
     * card's own drop to these.
     */
    private float handOneY = 0.0f;
    private float handTwoY = 0.0f;
    /**
     * Y anchors for the -90 degree open rows shown when thirdPlayer holds the contract:
     * centeredRightY plus 75% of screenWidth, because a row rotated -90 about its top-left corner
     * extends upward from this point.
     */
    private float leftPanelY = 0.0f;
    private float rightPanelY = 0.0f;
    /**
     * X anchors for the -90 degree open rows: one card height and half a card height in from the
     * right edge.
     */
    private float leftOffsetX = 0.0f;
    private float rightOffsetX = 0.0f;
    /**
     * Left offset of the upright open rows when humanPlayer holds the contract, recomputed in
     * layoutOpenHand; layoutOpenHandRow adds it to each card's x when moving partnerCardViews.
     */
    private float centeredX = 0.0f;
    /**
     * Row tops for the upright open hand: 0 for the first row and half the scaled card height for
     * the second, so the second row overlaps the lower half of the first.
     */
    private float centeredLeftY = 0.0f;
    private float centeredRightY = 0.0f;
    /**
     * Anchors for the +90 degree open rows when firstPlayer holds the contract: both rows start
     * half a scaled card height down, at x of one card height and of cardHeight * 0.75 / 1.5,
     * which is half a card height.
     */
    private float flippedLeftY = 0.0f;
    private float flippedRightY = 0.0f;
    private float flippedLeftX = 0.0f;
    private float flippedRightX = 0.0f;
    /**
     * screenWidth / 28, 38 px on a 1080 px screen; layoutOpenHandRow clamps its per-card dx to it.
     */
    private int moveLimit = 0;

    /**
     * Hand slot i of the human uses view handCardIds[i]; bindViews fills handCardViews in this
     * order and onClick maps each id back to the same slot.
     */
    private int[] handCardIds = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};
    /**
     * The same 13-slot layout for the tappable overlay of secondPlayer's open hand; onClick turns
     * these ids into otherIndex.
     */
    private int[] partnerCardIds = {R.id.kartEs1, R.id.kartEs2, R.id.kartEs3, R.id.kartEs4, R.id.kartEs5,
            R.id.kartEs6, R.id.kartEs7, R.id.kartEs8, R.id.kartEs9, R.id.kartEs10, R.id.kartEs11,
            R.id.kartEs12, R.id.kartEs13};

    /**
     * Face drawables for ranks 2 to 14 of one suit, indexed by rank - 2, so rank 2 is entry 0 and
     * rank 14 is entry 12; every lookup subtracts 2 from the rank.
     */
    int[] karoDrawables = {R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5,
            R.drawable.karo6, R.drawable.karo7, R.drawable.karo8, R.drawable.karo9, R.drawable.karo10,
            R.drawable.karo11, R.drawable.karo12, R.drawable.karo13, R.drawable.karo14};
    int[] sinekDrawables = {R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5,
            R.drawable.sinek6, R.drawable.sinek7, R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10,
            R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13, R.drawable.sinek14};
    int[] kupaDrawables = {R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5,
            R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8, R.drawable.kupa9, R.drawable.kupa10,
            R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13, R.drawable.kupa14};
    int[] macaDrawables = {R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5,
            R.drawable.maca6, R.drawable.maca7, R.drawable.maca8, R.drawable.maca9, R.drawable.maca10,
            R.drawable.maca11, R.drawable.maca12, R.drawable.maca13, R.drawable.maca14};

    /**
     * Order matters: showBidDialog walks this array with a counter starting at 4 that rises by one
     * per entry, so entry i is compared against 4 + i, and the pass button is last.
     */
    private int[] bidButtonIds = {R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7, R.id.tv_el_alir_8,
            R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13,
            R.id.tv_el_alir_pas};

    /**
     * Length of the pause each auction step waits on a label animation: 1000 ms, or 800 ms in fast
     * mode.
     */
    private long animationDuration = 1000L;

    /**
     * Copy of the card a paused animatePlayerNCard would have thrown; onResume passes it back with
     * pendingRow and then clears both.
     */
    private Card pendingCard = null;

    /**
     * Loaded in onCreateView and reloaded after most saves in the menu, so the values read during
     * play reflect what was stored.
     */
    private GameSettings settings = null;

    /**
     * When false, animatePlayer4Card stores a pending card instead of animating.
     */
    private boolean animationEnabled = true;
    /**
     * Starts each round as the auction opener, moves to the latest bidder during the auction and
     * ends as the seat that chose trump; it also selects which hand layoutOpenHand shows and which
     * seat's cards the human controls.
     */
    private Player contractHolder;
    /**
     * Seat that opens the next auction; prepareTurnOrder moves it one seat on each round, starting
     * from humanPlayer as bindViews sets it.
     */
    private Player nextHandStarter;
    /**
     * Bot seats on the right, top and left of the table; firstPlayer and thirdPlayer are partners,
     * as are secondPlayer and humanPlayer.
     */
    private Player firstPlayer;
    private Player secondPlayer;
    private Player thirdPlayer;
    /**
     * Shows the trump suit's symbol near the top right during play; processTurn clears it at the
     * end of a round.
     */
    private ImageView trumpIcon;
    /**
     * Name labels for seats one to four, which also show totals after updateScores;
     * highlightPlayer colours the label of the seat to act.
     */
    private TextView label1, label2, label3, label4;
    /**
     * Shows the round as current/total, for example 2/3.
     */
    private TextView roundText;
    /**
     * Labels beside the seats: bids and "Pas" during the auction, then made/bid counters and trick
     * counts from updateTrickCounts.
     */
    private TextView bidLabelOne, bidLabelTwo, bidLabelThree;
    /**
     * The two rows of the human's fanned hand, rows 1 and 2 of layoutHandCards.
     */
    private OyuncuEliView secondRowView, firstRowView;
    private ImageView tableCard4;
    /**
     * Layout copies of the human's first six cards, ids "1" to "6", built in resetRound; a played
     * card stays in the list with isInHand false.
     */
    private List<Card> firstRowCards = new ArrayList<Card>();
    /**
     * The same for the human's cards seven to thirteen, ids "7" to "13", at index slot - 6.
     */
    private List<Card> secondRowCards = new ArrayList<Card>();
    /**
     * Set back to 0 by processTurn after each trick.
     */
    int dealCount = 0;

    /**
     * Cards thrown in the current trick, 0 to 4. Each animatePlayerNCard increments it in an
     * animation callback, a value of 4 sends the trick to the winner, and processTurn sets it back
     * to 0; a multiple of 4 means the next card leads.
     */
    int trickCardCount = 0;

    /**
     * chooseTrumpSuit overwrites this field and always leaves it set to spadeSuit.
     * playCard treats this suit as trump in every check.
     * trumpSuit is the trump suit, leadSuit the led suit of the current trick; an empty suit
     * string marks a card already played.
     */
    private String trumpSuit = "maca";

    /**
     * highestLeadRank is the highest led-suit rank in the current trick, or 14 once a trump has been
     * played; highestTrumpRank holds the highest trump rank played.
     */
    private int highestLeadRank = 0;
    /**
     * Suit of the card that led the current trick, or "" after processTurn has cleared the table.
     */
    private String leadSuit = "";

    /**
     * 1 to 4 mean firstPlayer, secondPlayer, thirdPlayer and humanPlayer; it is set only when the
     * chosen card can take the trick.
     * Values 1 to 4 choose which throwCardToSeat* method runs after the fourth card of a trick;
     * this class sets 4 when the human's card takes the lead.
     */
    private int trickWinner = 0;
    /**
     * Cards thrown this round, raised by each animatePlayerNCard when it animates; processTurn
     * settles the round once it reaches 52 and startRound sets it back to 0.
     */
    private int cardsPlayed = 0;

    /**
     * These must equal the suit names cards report from getSuit(), as compared in layoutOpenHand and
     * resetRound.
     * Compared with equalsIgnoreCase in chooseTrumpSuit but with exact equals in
     * refreshPlayablePartnerCards.
     */
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String spadeSuit = "maca";
    /**
     * Auction queue: the head is the next seat to speak and is removed when asked, and a seat that
     * bids is appended again. The auction ends once only contractHolder is left or the queue is
     * empty.
     */
    private List<Player> bidders = new ArrayList<>();
    /**
     * Current contract size. 6 means nobody has claimed the contract; a seat passing at 6 takes it
     * at 7, a bot raise from 6 jumps to 8, each later bot raise adds one, and processTurn scores
     * the contract pair against it.
     */
    private int bidLevel = 6;

    /**
     * Values 1 to 4 pick thirdPlayer, humanPlayer, firstPlayer and secondPlayer in that order, which
     * differs from the order trickWinner uses.
     */
    private int chooserIndex = 0;
    /**
     * 1-based round number shown as current/total; processTurn increments it after scoring and
     * mode 1 of showEndDialog resets it to 1.
     */
    private int currentRound = 1;
    /**
     * Rounds per game, replaced in onCreateView and at game end by the array_el_sayisi entry
     * chosen in settings.
     */
    private int totalRounds = 3;
    /**
     * Start points of the card flights: seat one just off the right edge, seat two just above the
     * top, seat three just off the left edge; processTurn also moves table cards back to these.
     */
    private float player1StartX;
    private float player2StartX;
    private float player3StartX;
    private float player1StartY;
    private float player2StartY;
    private float player3StartY;
    /**
     * screenWidth / 10.5, truncated; it sizes the name labels and spaces dialogs from the top
     * edge.
     */
    private int nameLabelHeight;
    /**
     * screenWidth minus four name label heights; it sets the size of the bid and trump choice
     * dialogs.
     */
    private int panelWidth;

    // Step to resume when the fragment comes back to the foreground
    private String pendingAction = "";

    /**
     * Rows of the hand shown face up for the contract holder's partner seat, filled by
     * layoutOpenHand with ids "101" to "113".
     */
    private OyuncuEliView openFirstRowView, openSecondRowView;
    private List<Card> openFirstRowCards= new ArrayList<Card>();
    private List<Card> openSecondRowCards = new ArrayList<Card>();
    /**
     * Fourth bid label, for humanPlayer's seat at the bottom.
     */
    private TextView bidLabelFour;

    /**
     * Tappable card views of the human hand, filled by bindViews; a played card's view goes GONE,
     * and refreshPlayableCards only judges slots whose view is still visible.
     */
    private TextView[] handCardViews = new TextView[13];
    /**
     * Face bitmaps per row, sized 6 and 7 and indexed through the matching IndexById map; the
     * flight animations copy the bitmap from here.
     */
    private Bitmap[] firstRowBitmaps ,openFirstRowBitmaps ,secondRowBitmaps ,openSecondRowBitmaps;

    /**
     * True only while the human may tap a card of their own hand: set after refreshPlayableCards
     * dims illegal cards, cleared by playCardAt as soon as a tap is handled.
     */
    private boolean canPlayOwn=false;
    /**
     * Card id string to index in the row's bitmap array; for example id "8" maps to 1 in the
     * second row.
     */
    private HashMap<String, Integer> firstRowIndexById = new HashMap<String, Integer>();
    private HashMap<String, Integer> secondRowIndexById = new HashMap<String, Integer>();

    /**
     * The same mapping for the open rows: id "101" maps to 0 in the first row and id "108" to 1 in
     * the second.
     */
    private HashMap<String, Integer> openFirstRowIndexById = new HashMap<String, Integer>();
    private HashMap<String, Integer> openSecondRowIndexById = new HashMap<String, Integer>();

    /**
     * The capacity of 52 gives one entry per card of a full deck.
     * Appended together with playedRanks, so index i in both lists describes the same played card.
     */
    private ArrayList<String> playedSuits = new ArrayList<String>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<Integer>(52);
    /**
     * Set once any trump has been played this round; until then a trump may be led only by a hand
     * holding nothing else. resetRound clears it.
     */
    private boolean trumpBroken = false;

    /**
     * The widest card spacing worked out so far for the human's rows 1 and 2.
     */
    private int firstRowSpacing,secondRowSpacing;
    /**
     * The same running maximum for the two open-hand rows, used by layoutOpenHandRow and cleared
     * by resetRound.
     */
    private int maxSpreadOne=0, maxSpreadTwo=0;

    /**
     * Tappable views over secondPlayer's open cards, used when the human plays that hand; index i
     * is slot i of secondPlayer.
     */
    private TextView[] partnerCardViews = new TextView[13];

    /**
     * Duration in ms of the sweep that moves a finished trick to its winner; 700 in fast mode.
     */
    private long collectDuration = 900;

    /**
     * The table view the current secondPlayer card flies on, chosen by trickCardCount % 4.
     */
    private ImageView player2CardView;
    /**
     * Number of cards in a row, 1 to 7, mapped to the fanAngles index of each card; rows hold at
     * most 7 cards, so these keys cover every layout.
     */
    private HashMap<Integer, Integer[]> fanSlots;
    /**
     * Card number 1 to 13 mapped to its partnerCardViews index 0 to 12.
     */
    private HashMap<Integer, Integer> cardSlotById = new HashMap<>();
    /**
     * Like canPlayOwn, but for taps on secondPlayer's open hand; set by
     * refreshPlayablePartnerCards and cleared by playPartnerCardAt.
     */
    private boolean canPlayOther = false;

    /**
     * Fan tilts in degrees; fanSlots picks one entry per open card.
     */
    private int[] fanAngles = {-6, -4, -2, 0, 2, 4, 6};

    /**
     * The duration of one card flight to the table, in milliseconds.
     */
    private long cardDuration = 500L;
    /**
     * Row the paused card came from, 0, 1 or 2, or -1 once onResume has used it.
     */
    private int pendingRow = -1;

    /**
     * Table view the current thirdPlayer card flies on.
     */
    private ImageView player3CardView;
    /**
     * screenHeight / 5 * 3 minus four name label heights; showEndDialog sizes its dialog and font
     * from it.
     */
    private int panelHeight;
    /**
     * Turn markers beside each seat; highlightPlayer shows one and hides the other three.
     */
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    private ImageView indicator1;
    /**
     * Label colours from resources: dim for waiting seats, highlight for the seat to act and for
     * the winning team in the end dialog.
     */
    private int dimTextColor = 0;
    private int highlightTextColor = 0;

    /**
     * screenHeight / 6, the length of the rotated name and bid labels.
     */
    private int nameLabelWidth;
    /**
     * Card number 1 to 13 mapped to handCardViews index 0 to 12, filled by bindViews.
     */
    private HashMap<Integer, Integer> cardIdMap = new HashMap<>();
    /**
     * Shares position and size with videoAdButton; both are handed to MainActivity.setTimerViews.
     */
    private TextView doublePointsView;
    private ImageView settingsButton, scoreboardButton, videoAdButton, player4CardView;

    /**
     * Arguments of a playCard call made while animations were off, replayed by onResume under
     * pendingAction "kapistir".
     */
    private Player pendingPlayer = null;
    private int pendingRankToBeat = -1;
    private String pendingSuitToFollow = "";

    /**
     * Upper bound applied to dx in layoutHandCards.
     */
    private int maxCardTravel = 0;
    /**
     * Table view the current firstPlayer card flies on.
     */
    private ImageView player1CardView;

    /**
     * Builds and shows the settings menu over the table. Each control writes one setting, saves it
     * through dbHelper and, in most handlers, reloads settings so the field holds what was stored;
     * the four game-type entries dismiss the menu and ask MainActivity.showFragment for another
     * screen. The dialog spans the screen width, is itemHeight / 5 * 9 tall and hangs two name
     * label heights below the top, for example 744 / 5 * 9 = 1332 px with itemHeight 744.
     */
    private void showMenuDialog() {
        // A fresh dialog is built only when none is showing, so a second tap on the settings
        // button while the menu is open does nothing.
        if (menuDialog == null || !menuDialog.isShowing()) {
            menuDialog = new Dialog(mainActivity);
            // Both a tap outside and back close the menu; nothing has to run when it closes.
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menuDialog.setCancelable(true);
            // These params set centre gravity on the live attributes; the copy applied at the end
            // replaces it with top-centre placement.
            WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View view = mainActivity.getLayoutInflater().inflate(
                    R.layout.menu_list, null);

            Spinner spinnerYanBatar = (Spinner) view.findViewById(R.id.spinner_yan_batar);
            // The spinner's item position is stored directly as the setting, so the spinner
            // entries and the stored index must stay in the same order.
            spinnerYanBatar.setSelection(settings.getPenaltyLimit(), false);
            spinnerYanBatar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView,
                                           int position, long id) {
                    settings.setPenaltyLimit(position);
                    // Saves, then reloads, so settings always holds what was actually
                    // stored, not the in-memory edit.
                    mainActivity.dbHelper.saveSettings(settings);
                    settings = mainActivity.dbHelper.loadSettings();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });


            final CheckBox cbEsEliniOyna = (CheckBox) view.findViewById(R.id.cb_es_elini_oyna);
            // Shows the stored choice of playing the partner's hand; showTrump reads this setting
            // when secondPlayer chooses trump.
            cbEsEliniOyna.setChecked(settings.isPlayPartnerHand());
            cbEsEliniOyna.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.setPlayPartnerHand(cbEsEliniOyna.isChecked());
                    mainActivity.dbHelper.saveSettings(settings);
                    settings = mainActivity.dbHelper.loadSettings();

                }
            });

            TextView tvIhale =  (TextView) view.findViewById(R.id.tv_menu_ihale);
            // Text sizes are raw pixels, a tenth of itemHeight, for example 74 px with itemHeight
            // 744.
            tvIhale.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvKozMaca =  (TextView) view.findViewById(R.id.tv_menu_koz_maca);
            tvKozMaca.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvEsli =  (TextView) view.findViewById(R.id.tv_menu_esli);
            tvEsli.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvGommeli =  (TextView) view.findViewById(R.id.tv_menu_gommeli);
            tvGommeli.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            // The entry bound to showFragment(3) always gets the selected background in this menu.
            view.findViewById(R.id.tv_menu_esli).setBackgroundResource(R.drawable.menu_oyun_item_selected);
            TextView tvMenuElSayisi =  (TextView) view.findViewById(R.id.tv_menu_el_sayisi);
            Spinner spinnerElSayisi =  (Spinner) view.findViewById(R.id.spinner_el_sayisi);
            // Selects the stored hand count index; onCreateView and showEndDialog turn that index
            // into totalRounds through array_el_sayisi.
            spinnerElSayisi.setSelection(settings.getHandCountIndex(), false);
            spinnerElSayisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                    // A new hand count only takes effect when totalRounds is read again: at game
                    // end in showEndDialog mode 1, or when the fragment is created again.
                    settings.setHandCountIndex(position);
                    mainActivity.dbHelper.saveSettings(settings);
                    settings = mainActivity.dbHelper.loadSettings();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            final CheckBox cbOtomatikKart =  (CheckBox) view.findViewById(R.id.cb_otomatik_kart_atma);
            // Auto play lets refreshPlayableCards and refreshPlayablePartnerCards play a card by
            // themselves when exactly one is legal.
            cbOtomatikKart.setChecked(settings.isAutoPlay());
            cbOtomatikKart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.setAutoPlay(cbOtomatikKart.isChecked());
                    mainActivity.dbHelper.saveSettings(settings);
                }
            });
            final CheckBox cbGomulenKartlariGor =  (CheckBox) view.findViewById(R.id.cb_gomulen_kartlari_gor);
            cbGomulenKartlariGor.setChecked(settings.isShowBuriedCards());
            cbGomulenKartlariGor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settings.setShowBuriedCards(cbGomulenKartlariGor.isChecked());
                    mainActivity.dbHelper.saveSettings(settings);
                    settings = mainActivity.dbHelper.loadSettings();
                }
            });

            // The four game-type entries differ only in the number passed to
            // MainActivity.showFragment: 1 for tv_menu_ihale, 2 for tv_menu_koz_maca, 4 for
            // tv_menu_gommeli and 3 for tv_menu_esli; each closes the menu first.
            view.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(1);
                }
            });
            view.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(2);
                }
            });
            view.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(4);
                }
            });
            view.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(3);
                }
            });

            final ImageView ivMenuSesAcKapa = (ImageView) view.findViewById(R.id.iv_menu_ses_ac_kapa);
            // itemHeight is panelHeight (set in initDimensions), far above 10, so the scaled size
            // is never 0, which Bitmap.createScaledBitmap would reject with an
            // IllegalArgumentException.
            final Bitmap bmAc = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ses_acik), itemHeight / 10, itemHeight / 10,
                    true);
            // Both icons are decoded and scaled once per menu and captured by the listener, so
            // each toggle only swaps bitmaps.
            final Bitmap bmKapa = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ses_kapali), itemHeight / 10, itemHeight / 10,
                    true);

            // Sound is stored as the text "TRUE" or "FALSE", compared ignoring case; any other
            // stored value shows no icon.
            if (settings.getSound().equalsIgnoreCase("TRUE")) {
                ivMenuSesAcKapa.setImageBitmap(bmAc);
            } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                ivMenuSesAcKapa.setImageBitmap(bmKapa);
            }
            ivMenuSesAcKapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the two known values are flipped; any other stored text is saved back
                    // unchanged.
                    if (settings.getSound().equalsIgnoreCase("TRUE")) {
                        settings.setSound("FALSE");
                    } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                        settings.setSound("TRUE");
                    }
                    mainActivity.dbHelper.saveSettings(settings);
                    settings = mainActivity.dbHelper.loadSettings();

                    // The icon follows the reloaded value, not the one just set, so it shows what
                    // was actually saved.
                    if (settings.getSound().equalsIgnoreCase("TRUE")) {
                        ivMenuSesAcKapa.setImageBitmap(bmAc);
                    } else if (settings.getSound().equalsIgnoreCase("FALSE")) {
                        ivMenuSesAcKapa.setImageBitmap(bmKapa);
                    }
                }
            });

            final ImageView ivMenuOyunHiz =  (ImageView) view.findViewById(R.id.iv_menu_hiz);
            final Bitmap bmOyunHizHizli = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.hiz_hizli), itemHeight / 10, itemHeight / 10,
                    true);
            final Bitmap bmOyunHizNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.hiz_normal), itemHeight / 10, itemHeight / 10,
                    true);
            // Fast mode shortens cardDuration, animationDuration and collectDuration, but only
            // onCreateView reads it, so a change applies when the fragment is next created.
            if (settings.isFastMode()) {
                ivMenuOyunHiz.setImageBitmap(bmOyunHizHizli);
            } else {
                ivMenuOyunHiz.setImageBitmap(bmOyunHizNormal);
            }
            ivMenuOyunHiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (settings.isFastMode()) {
                        settings.setFastMode(false);
                    } else {
                        settings.setFastMode(true);
                    }
                    mainActivity.dbHelper.saveSettings(settings);
                    settings = mainActivity.dbHelper.loadSettings();

                    // The toast names the speed that is now stored.
                    if (settings.isFastMode()) {
                        ivMenuOyunHiz.setImageBitmap(bmOyunHizHizli);
                        Toast.makeText(getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
                    } else {
                        ivMenuOyunHiz.setImageBitmap(bmOyunHizNormal);
                        Toast.makeText(getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            if (view != null) {
                menuDialog.setContentView(view);
                // The window is made unfocusable before show so that showing it does not bring
                // back the hidden system bars; focus is given back once the activity's system UI
                // flags are copied below.
                menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                menuDialog.show();
                // Copies the activity's immersive flags onto the dialog so the bars stay hidden
                // while it is up.
                menuDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                menuDialog.getWindow().getDecorView()
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Runs only when the hide-navigation bit is cleared, that is when
                                // the navigation bar reappears. It then reapplies
                                // MainActivity.hideSystemBars to this dialog's decor view.
                                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                    MainActivity.hideSystemBars(menuDialog.getWindow().getDecorView());
                                }
                            }
                        });
                WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                mLayoutParams.copyFrom(menuDialog.getWindow().getAttributes());
                mLayoutParams.width = screenWidth;
                // itemHeight / 5 * 9 truncates before multiplying: 744 gives 148 * 9 = 1332.
                mLayoutParams.height = itemHeight / 5 * 9;

                mLayoutParams.x = 0;
                // With top gravity, y is the distance from the top edge, here two name label
                // heights.
                mLayoutParams.y = rowHeight * 2;
                mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                menuDialog.getWindow().setAttributes(mLayoutParams);
            }
        }
    }

    /**
     * Resets both hand views to x=0 and their stored rows before giving them cards. Side 1 is the
     * first row and side 2 the second row.
     */
    private void dealCards() {
        secondRowView.setX(0);
        secondRowView.setY(handTwoY);
        firstRowView.setX(0);
        firstRowView.setY(handOneY);

        // layoutHandCards returns only cards still in hand; right after resetRound that is all 6
        // or 7 cards of the row.
        secondRowView.setCards(layoutHandCards(secondRowCards, 2));
        firstRowView.setCards(layoutHandCards(firstRowCards, 1));
        playSound("kartDagit");
    }

    /**
     * cardsPlayed is cleared before dealing because processTurn treats a count of 52 as the end
     * of the round.
     */
    private void startRound() {
        cardsPlayed = 0;
        // resetRound deals and fills the row lists and bitmaps that dealCards and later
        // layoutOpenHand lay out, so it must come first.
        resetRound();


        dealCards();
        // The auction starts only after the human's hand is on screen.
        prepareTurnOrder();
    }

    /**
     * Writes each seat's name with a total. Labels three and four show the totals of firstPlayer
     * and secondPlayer: processTurn credits partners the same points every round and showEndDialog
     * resets all four totals together, so these equal the partners' own totals as long as all four
     * started equal.
     */
    private void updateScores() {
        label1.setText(firstPlayer.getName() + " " + firstPlayer.getTotalScore());
        label2.setText(secondPlayer.getName() + " " + secondPlayer.getTotalScore());
        label3.setText(thirdPlayer.getName() + " " + firstPlayer.getTotalScore());
        label4.setText(humanPlayer.getName() + " " + secondPlayer.getTotalScore());

    }

    /**
     * Clears the finished trick and then either settles the round or starts the next play. It
     * returns false only when the round has just been settled. With animations off, it only
     * records "elSifirla" in pendingAction and returns true.
     */
    private boolean processTurn() {
        if (animationEnabled) {

            // The round counter is redrawn after every trick, so a change to currentRound shows at
            // the next one.
            roundText.setText(currentRound + "/" + totalRounds);
            // Clearing leadSuit and both rank thresholds starts the next trick from nothing; the
            // lead checks in refreshPlayableCards and playCardAt look at trickCardCount, which is
            // cleared below.
            leadSuit = "";
            highestLeadRank = 0;
            highestTrumpRank = 0;

            // The collected cards are hidden and moved back near their seats' start points; every
            // animatePlayerNCard sets X and Y again before a flight, so these positions are only a
            // resting place.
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

            // Dropping the bitmaps and drawing caches frees the last trick's faces before the next
            // trick loads new ones.
            tableCard1.setImageBitmap(null);
            tableCard1.destroyDrawingCache();
            tableCard2.setImageBitmap(null);
            tableCard2.destroyDrawingCache();
            tableCard3.setImageBitmap(null);
            tableCard3.destroyDrawingCache();
            tableCard4.setImageBitmap(null);
            tableCard4.destroyDrawingCache();
            // trickCardCount back to 0 makes the next thrown card use tableCard1 and count as a
            // lead.
            dealCount = 0;
            trickCardCount = 0;

            // All 52 cards have been played: settle the round's points.
            if (cardsPlayed == 52) {
                // tableCard2's pivot is put back to its centre, since the open-hand flights move
                // pivots to a corner.
                tableCard2.setPivotX(cardWidth / 2);
                tableCard2.setPivotY(cardHeight / 2);

                // Removing the trump symbol marks the round as over until showTrump sets a new
                // one.
                trumpIcon.setImageDrawable(null);
                // The pair containing contractHolder holds the contract. That pair is firstPlayer
                // with thirdPlayer, or secondPlayer with humanPlayer. If the pair's combined tricks
                // fall short of bidLevel, each partner gets -bidLevel; otherwise each gets the
                // combined total. For example, with a bid of 8, tricks of 5 and 2 give both
                // partners -8, while tricks of 5 and 4 give both 9.
                if ((contractHolder == firstPlayer) || (contractHolder == thirdPlayer)) {
                    if (bidLevel > firstPlayer.getTricksWon() + thirdPlayer.getTricksWon()) {
                        firstPlayer.setTricksWon(-bidLevel);
                        thirdPlayer.setTricksWon(-bidLevel);
                    } else {
                        int poolPoints = firstPlayer.getTricksWon() + thirdPlayer.getTricksWon();
                        firstPlayer.setTricksWon(poolPoints);
                        thirdPlayer.setTricksWon(poolPoints);
                    }
                    // The defending pair always scores its combined tricks, for example 3 and 2
                    // give both partners 5, whatever happened to the contract.
                    int poolPoints = secondPlayer.getTricksWon() + humanPlayer.getTricksWon();
                    secondPlayer.setTricksWon(poolPoints);
                    humanPlayer.setTricksWon(poolPoints);
                } else if ((contractHolder == secondPlayer) || (contractHolder == humanPlayer)) {
                    if (bidLevel > secondPlayer.getTricksWon() + humanPlayer.getTricksWon()) {
                        secondPlayer.setTricksWon(-bidLevel);
                        humanPlayer.setTricksWon(-bidLevel);
                    } else {
                        int poolPoints = secondPlayer.getTricksWon() + humanPlayer.getTricksWon();
                        secondPlayer.setTricksWon(poolPoints);
                        humanPlayer.setTricksWon(poolPoints);
                    }
                    int poolPoints = firstPlayer.getTricksWon() + thirdPlayer.getTricksWon();
                    firstPlayer.setTricksWon(poolPoints);
                    thirdPlayer.setTricksWon(poolPoints);
                }
                // tricksWon now holds the round's settled points rather than tricks, so totals add
                // the settled value and showEndDialog shows it as the last round.
                firstPlayer.setTotalScore(firstPlayer.getTotalScore() + firstPlayer.getTricksWon());
                secondPlayer.setTotalScore(secondPlayer.getTotalScore() + secondPlayer.getTricksWon());
                thirdPlayer.setTotalScore(thirdPlayer.getTotalScore() + thirdPlayer.getTricksWon());
                humanPlayer.setTotalScore(humanPlayer.getTotalScore() + humanPlayer.getTricksWon());
                // false makes each label show that seat's settled points instead of team trick
                // counts.
                updateTrickCounts(false);
                updateScores();



                // The check runs before currentRound is incremented, so it compares the round
                // just finished. With 3 rounds, finishing round 3 shows dialog 1 and rounds 1 and
                // 2 show dialog 2.
                if (currentRound == totalRounds) {
                    showEndDialog(1);
                } else {

                    showEndDialog(2);
                }
                // Incremented after the dialog was built, so the dialog title still shows the
                // finished round; mode 1's button later sets it back to 1.
                currentRound++;
                // No card is played here; the next round only starts from the end dialog's button.
                return false;
            }
            // trickWinner 1 and 3 play a bot card directly. With 2, secondPlayer plays unless
            // contractHolder is humanPlayer, in which case refreshPlayablePartnerCards runs
            // instead. With 4, refreshPlayableCards runs unless contractHolder is secondPlayer, in
            // which case humanPlayer's card is played. Any other value does nothing but still
            // returns true.
            if (trickWinner == 1) {
                playCard(firstPlayer, 0, "");
            } else if (trickWinner == 2 && contractHolder != humanPlayer) {
                playCard(secondPlayer, 0, "");
            } else if (trickWinner == 3) {
                playCard(thirdPlayer, 0, "");
            } else if (trickWinner == 4 && contractHolder != secondPlayer) {
                refreshPlayableCards();
            } else if (trickWinner == 2 && contractHolder == humanPlayer) {
                refreshPlayablePartnerCards();
            } else if (trickWinner == 4 && contractHolder == secondPlayer) {
                playCard(humanPlayer, 0, "");
            }
            return true;
        } else {

            pendingAction = "elSifirla";
            return true;

        }

    }

    /**
     * Seat order is firstPlayer, secondPlayer, thirdPlayer, humanPlayer. Whoever nextHandStarter names
     * opens the bidding, and nextHandStarter moves one seat on for the next round. bidders lists the
     * opener followed by the rest in seat order. If nextHandStarter matches none of the four, bidders
     * stays empty and playTurnQueue starts no bidding.
     */
    private void prepareTurnOrder() {

        bidders.clear();
        if (nextHandStarter == firstPlayer) {
            // The opener is the provisional contract holder until a later seat claims the
            // contract.
            contractHolder = firstPlayer;
            nextHandStarter = secondPlayer;
            bidders.add(firstPlayer);
            bidders.add(secondPlayer);
            bidders.add(thirdPlayer);
            bidders.add(humanPlayer);

        } else if (nextHandStarter == secondPlayer) {
            contractHolder = secondPlayer;
            nextHandStarter = thirdPlayer;
            bidders.add(secondPlayer);
            bidders.add(thirdPlayer);
            bidders.add(humanPlayer);
            bidders.add(firstPlayer);
        } else if (nextHandStarter == thirdPlayer) {
            contractHolder = thirdPlayer;
            nextHandStarter = humanPlayer;
            bidders.add(thirdPlayer);
            bidders.add(humanPlayer);
            bidders.add(firstPlayer);
            bidders.add(secondPlayer);

        } else if (nextHandStarter == humanPlayer) {
            contractHolder = humanPlayer;
            nextHandStarter = firstPlayer;
            bidders.add(humanPlayer);
            bidders.add(firstPlayer);
            bidders.add(secondPlayer);
            bidders.add(thirdPlayer);
        }

        // 6 marks that nobody has claimed the contract; playTurnQueue and onClick test for it.
        bidLevel = 6;

        // Only the three bot hands are evaluated here.
        chooseTrumpSuit(firstPlayer);
        chooseTrumpSuit(secondPlayer);
        chooseTrumpSuit(thirdPlayer);
        // chooseTrumpSuit rewrote trumpSuit while trying suits, but the auction does not read it,
        // and showKozSelection sets the real trump afterwards.
        playTurnQueue();

    }

    /**
     * Asks whether to leave the game; yes finishes the activity, no, back or a cancel just closes
     * the dialog. A call while the dialog exists does nothing, because the field is non-null;
     * every close path checks the field first and then clears it, so a second close path reaching
     * it later does nothing and the next back press builds a fresh dialog.
     */
    private void showExitDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setTitle(R.string.cikis_title);
            builder.setMessage(R.string.cikis_message);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (alertDialog != null) {
                        dialog.cancel();
                        // Finishing the activity ends the game; the dialog is closed afterwards in
                        // the same handler.
                        mainActivity.finish();
                        alertDialog.cancel();
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                }
            });
            builder.setNegativeButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (alertDialog != null) {
                        dialog.cancel();
                        alertDialog.cancel();
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                }
            });
            alertDialog = builder.create();
            // Back closes the dialog through this listener, which clears the field the same way
            // the buttons do.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                }
            });
            // Unfocusable while showing so the system bars stay hidden, then focusable again after
            // the activity's system UI flags are copied onto the dialog.
            alertDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            alertDialog.show();
            alertDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            alertDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            // The handler reacts only when the navigation bar has become visible
                            // again, handing the decor view back to
                            // MainActivity.hideSystemBars.
                            if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                MainActivity.hideSystemBars(alertDialog.getWindow().getDecorView());
                            }
                        }
                    });

        }
    }

    /**
     * Shows the human's bid choices as a non-modal panel near the top of the table. Every button,
     * pass included, reports to this fragment's onClick, which dismisses the dialog and continues
     * the auction. Buttons that would not raise the current level are hidden, and back opens the
     * exit dialog instead of closing this one.
     */
    private void showBidDialog() {
        bidDialog = new Dialog(mainActivity);

        bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the auction only goes on through one of the buttons.
        bidDialog.setCancelable(false);
        bidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = mainActivity.getLayoutInflater().inflate(R.layout.el_kac_alir, null);
        // Options below the current bid level are hidden.
        int minBidValue = 4;
        for (int i = 0; i < bidButtonIds.length; i++) {
            switch (bidButtonIds[i]) {
                case R.id.tv_el_alir_pas:
                    break;
            }
            view.findViewById(bidButtonIds[i]).setOnClickListener(this);
            // Button value v sits at i = v - 5 with minBidValue = v - 1, so it is hidden when
            // bidLevel > v - 1, and at level 6 also when v is 7 or less. Level 6 shows 8 to 13;
            // level 9 hides everything up to 9 and shows 10 to 13. The pass button is compared
            // with 13, so it is shown at every level up to 13.
            if (bidLevel == 6 && bidLevel + 1 > minBidValue || bidLevel > minBidValue) {
                view.findViewById(bidButtonIds[i]).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(bidButtonIds[i]).setVisibility(View.VISIBLE);
            }
            minBidValue++;
        }
        if (view != null) {
            bidDialog.setContentView(view);
            bidDialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            Window win = bidDialog.getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // NOT_TOUCH_MODAL lets touches outside the panel reach the table behind it.
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            bidDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    // Returning true here should steal the event.
                    return true;
                }
            });
            bidDialog.show();
            // Copies the activity's immersive flags, then allows focus again; the unfocusable flag
            // set above kept the bars hidden while the window appeared.
            bidDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            bidDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                MainActivity.hideSystemBars(bidDialog.getWindow().getDecorView());
                            }
                        }
                    });
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(bidDialog.getWindow().getAttributes());
            // Width is three quarters of the height, with the integer division done first. A
            // panelWidth of 802 gives 802 / 4 = 200, so the width is 600 and the height 802.
            lp.width = panelWidth / 4 * 3;
            lp.height = panelWidth;
            lp.x = 0;
            // Anchored at the top centre, 2 * nameLabelHeight below the top edge.
            lp.y = nameLabelHeight * 2;
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bidDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Runs one auction turn per call and chains itself: the seat at the head of bidders speaks,
     * and the next call or showKozSelection follows. The human gets showBidDialog and onClick
     * resumes the chain; a bot waits animationDuration on its bid label, then raises if its
     * estimate allows, otherwise passes, with a pass at level 6 still taking the contract at 7. A
     * seat that bids is appended again, so the auction ends when contractHolder is the only entry
     * left or the queue runs empty.
     */
    private void playTurnQueue() {

        if (animationEnabled) {
            if (bidders.size() > 0) {
                // The human is taken off the queue only when a bid dialog is actually shown.
                if (bidders.get(0) == humanPlayer) {
                    highlightPlayer(4);
                    // Insanla oynanan bir oyunda insanin ihalesi kendi verdigi ihalede baskasi yukseltmemis ise
                    // ihale bu kadarla birakilir.
                    if (bidders.size() == 1 && bidders.get(0) == contractHolder) {
                        // The human is the last remaining bidder and holds the contract, so the
                        // auction is over.
                        showKozSelection();
                    } else {
                        bidders.remove(0);
                        showBidDialog();
                    }
                } else {
                    if (bidders.get(0) == firstPlayer) {
                        bidders.remove(0);
                        highlightPlayer(1);
                        // animate() with no property set changes nothing on the label; it works as
                        // a timer whose end callback makes the bot's decision animationDuration ms
                        // later.
                        bidLabelOne.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // A bot raises only with an estimate above 7 and above the current
                                // level. From level 6 it jumps to 8; otherwise it raises one step,
                                // for example level 9 with an estimate of 11 shows 10.
                                if (firstPlayer.getBid() > 7 && firstPlayer.getBid() > bidLevel) {
                                    if (bidLevel == 6) {
                                        bidLevel = 7;
                                    }
                                    // Appended again so this bot speaks once more after the
                                    // others.
                                    bidders.add(firstPlayer);
                                    contractHolder = firstPlayer;
                                    bidLevel++;
                                    bidLabelOne.setText("" + bidLevel);
                                    // If the raise left this bot alone in the queue, it wins the
                                    // auction.
                                    if (bidders.size() == 1 && bidders.get(0) == contractHolder) {
                                        showKozSelection();
                                    } else {
                                        playTurnQueue();
                                    }
                                } else {
                                    if (bidders.size() > 0) {
                                        // Other seats are still to speak: at level 6 nobody has
                                        // claimed the contract, so this bot takes it at 7 and
                                        // stays in the queue; above 6 it passes and drops out.
                                        if (bidders.size() != 0 && (bidders.size() != 1 || bidders.get(0) != contractHolder)) {
                                            if (bidLevel == 6) {
                                                bidLevel = 7;
                                                contractHolder = firstPlayer;
                                                bidders.add(firstPlayer);
                                                bidLabelOne.setText("" + bidLevel);
                                            } else {
                                                bidLabelOne.setText("Pas");
                                            }
                                            playTurnQueue();
                                        } else {
                                            // Only the contract holder remains, so the auction
                                            // ends with this bot's pass.
                                            bidLabelOne.setText("Pas");
                                            showKozSelection();
                                        }
                                    } else {
                                        // Empty queue: every other seat has dropped out, so the
                                        // contract stays where it is and the trump choice follows.
                                        bidLabelOne.setText("Pas");
                                        showKozSelection();
                                    }
                                }

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();

                    } else if (bidders.get(0) == secondPlayer) {
                        bidders.remove(0);
                        highlightPlayer(2);
                        bidLabelTwo.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Same decision as firstPlayer's branch, using secondPlayer's
                                // estimate and label.
                                if (secondPlayer.getBid() > 7 && secondPlayer.getBid() > bidLevel) {
                                    if (bidLevel == 6) {
                                        bidLevel = 7;
                                    }
                                    bidders.add(secondPlayer);
                                    contractHolder = secondPlayer;
                                    bidLevel++;
                                    bidLabelTwo.setText("" + bidLevel);
                                    if (bidders.size() == 1 && bidders.get(0) == contractHolder) {
                                        showKozSelection();
                                    } else {
                                        playTurnQueue();
                                    }
                                } else {
                                    if (bidders.size() > 0) {
                                        if (bidders.size() != 0 && (bidders.size() != 1 || bidders.get(0) != contractHolder)) {
                                            if (bidLevel == 6) {
                                                bidLevel = 7;
                                                contractHolder = secondPlayer;
                                                bidders.add(secondPlayer);
                                                bidLabelTwo.setText("" + bidLevel);
                                            } else {
                                                bidLabelTwo.setText("Pas");
                                            }
                                            playTurnQueue();
                                        } else {
                                            bidLabelTwo.setText("Pas");
                                            showKozSelection();
                                        }
                                    } else {
                                        bidLabelTwo.setText("Pas");
                                        showKozSelection();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();

                    } else if (bidders.get(0) == thirdPlayer) {

                        bidders.remove(0);
                        highlightPlayer(3);
                        bidLabelThree.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // Same decision again, using thirdPlayer's estimate and label.
                                if (thirdPlayer.getBid() > 7 && thirdPlayer.getBid() > bidLevel) {
                                    if (bidLevel == 6) {
                                        bidLevel = 7;
                                    }
                                    bidders.add(thirdPlayer);
                                    contractHolder = thirdPlayer;
                                    bidLevel++;
                                    bidLabelThree.setText("" + bidLevel);
                                    if (bidders.size() == 1 && bidders.get(0) == contractHolder) {
                                        showKozSelection();
                                    } else {
                                        playTurnQueue();
                                    }
                                } else {
                                    if (bidders.size() > 0) {
                                        if (bidders.size() != 0 && (bidders.size() != 1 || bidders.get(0) != contractHolder)) {
                                            if (bidLevel == 6) {
                                                bidLevel = 7;
                                                contractHolder = thirdPlayer;
                                                bidders.add(thirdPlayer);
                                                bidLabelThree.setText("" + bidLevel);
                                            } else {
                                                bidLabelThree.setText("Pas");
                                            }
                                            playTurnQueue();
                                        } else {
                                            bidLabelThree.setText("Pas");
                                            showKozSelection();
                                        }
                                    } else {
                                        bidLabelThree.setText("Pas");
                                        showKozSelection();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).start();
                    }
                }
            }
        } else {
            // Deferred auction step; onResume calls playTurnQueue again, and the head of bidders
            // is still in place because nothing was removed.
            pendingAction = "kacAlirDongu";
        }

    }

    /**
     * Shows the trump suit in trumpIcon and, after a 1000 ms delay, starts play. A suit name
     * matching none of the four leaves the previous image in place. settings must be
     * set before this runs.
     */
    private void showTrump() {
        // Decided before the hand-over below changes chooserIndex, and copied into a final local
        // for the listener.
        boolean isHumanFirst = false;
        if(settings.isPlayPartnerHand() && chooserIndex == 2){
            isHumanFirst = true;
        }
        if (animationEnabled) {


            if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                trumpIcon.setImageResource(R.drawable.karo);
            } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                trumpIcon.setImageResource(R.drawable.sinek);
            } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                trumpIcon.setImageResource(R.drawable.kupa);
            } else if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                trumpIcon.setImageResource(R.drawable.maca);
            }
            // With the partner-hand setting on and secondPlayer choosing trump, the human takes
            // over: contractHolder becomes humanPlayer and chooserIndex 4, so no bot leads in the
            // listener and the human plays secondPlayer's open hand.
            if(settings.isPlayPartnerHand() && chooserIndex == 2){
                contractHolder = humanPlayer;
                chooserIndex = 4;
            }
            boolean finalIsHumanFirst = isHumanFirst;
            trumpIcon.animate().setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The open hand is laid out as the trump symbol appears, using the
                    // contractHolder set just above.
                    layoutOpenHand();
                    playSound("kartDagit");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The chooser leads the first trick; highestLeadRank is 0 here after
                    // processTurn's reset, so playCard takes its lead branch.
                    if (chooserIndex == 1) {
                        playCard(firstPlayer, highestLeadRank, leadSuit);
                    } else if (chooserIndex == 2) {
                        playCard(secondPlayer, highestLeadRank, leadSuit);
                    } else if (chooserIndex == 3) {
                        playCard(thirdPlayer, highestLeadRank, leadSuit);
                    }
                    // If the human leads, refreshPlayablePartnerCards runs. Otherwise
                    // refreshPlayableCards runs only when it is the human's turn after a bot's lead.
                    if(finalIsHumanFirst){
                        refreshPlayablePartnerCards();
                    } else if(contractHolder == humanPlayer) {
                        refreshPlayableCards();
                    }

                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).start();
        } else {
            pendingAction = "kozGoster";
        }
    }

    /**
     * Ends the auction after a pause of animationDuration on bidLabelOne: clears the bid labels,
     * shows made/bid counters for the contract pair and highlights the chooser. A bot chooser
     * takes the suit its chooseTrumpSuit stored and goes on to showTrump after a second pause; for
     * humanPlayer a non-cancelable dialog of four suit buttons is shown and the tapped suit leads
     * to showTrump.
     */
    private void showKozSelection() {
        if(animationEnabled) {
            bidLabelOne.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bidLabelOne.setText("");
                    bidLabelTwo.setText("");
                    bidLabelThree.setText("");
                    bidLabelFour.setText("");
                    roundText.setText(currentRound +"/"+ totalRounds);

                    // Each chooser gets chooserIndex 1 to 4 and its highlight. The other players
                    // take their trump from getTrumpSuit(), and the human picks one in the dialog. If
                    // contractHolder matches none of the four, no trump is set and showTrump is
                    // never reached.
                    if(contractHolder==firstPlayer){
                        chooserIndex =1;
                        // firstPlayer and thirdPlayer share bidLabelOne and bidLabelThree, while
                        // secondPlayer and humanPlayer share bidLabelTwo and bidLabelFour. Counters start
                        // at zero of bidLevel, e.g. "0/6".
                        bidLabelOne.setText("0"+"/"+bidLevel);
                        bidLabelThree.setText("0"+"/"+bidLevel);
                        highlightPlayer(1);
                        // The suit stored by chooseTrumpSuit in prepareTurnOrder for this bot's
                        // best estimate.
                        trumpSuit = firstPlayer.getTrumpSuit();

                        bidLabelOne.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showTrump();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }else if(contractHolder==secondPlayer){
                        chooserIndex =2;

                        bidLabelTwo.setText("0"+"/"+bidLevel);
                        bidLabelFour.setText("0"+"/"+bidLevel);
                        highlightPlayer(2);
                        trumpSuit = secondPlayer.getTrumpSuit();
                        bidLabelTwo.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showTrump();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }else if(contractHolder==thirdPlayer){
                        chooserIndex =3;
                        bidLabelOne.setText("0"+"/"+bidLevel);
                        bidLabelThree.setText("0"+"/"+bidLevel);
                        highlightPlayer(3);
                        trumpSuit = thirdPlayer.getTrumpSuit();
                        bidLabelThree.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showTrump();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }else if(contractHolder==humanPlayer){
                        chooserIndex =4;
                        bidLabelTwo.setText("0"+"/"+bidLevel);
                        bidLabelFour.setText("0"+"/"+bidLevel);
                        highlightPlayer(4);
                        // The trump dialog is kept in the bidDialog field, so onResume and
                        // onDestroyView treat it like the bid dialog.
                        bidDialog = new Dialog(mainActivity);
                        bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        bidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        bidDialog.setCancelable(false);
                        final View dialoglayout = mainActivity.getLayoutInflater().inflate(R.layout.koz_sec, null);

                        dialoglayout.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each suit button sets the trump, dismisses the dialog and
                                // continues with showTrump. The dialog stays up until one of
                                // them is tapped.
                                trumpSuit = diamondSuit;
                                bidDialog.dismiss();
                                showTrump();
                            }
                        });
                        dialoglayout.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trumpSuit = clubSuit;
                                bidDialog.dismiss();
                                showTrump();
                            }
                        });
                        dialoglayout.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trumpSuit = heartSuit;
                                bidDialog.dismiss();
                                showTrump();
                            }
                        });
                        dialoglayout.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                trumpSuit = spadeSuit;
                                bidDialog.dismiss();
                                showTrump();
                            }
                        });
                        if (dialoglayout != null) {
                            bidDialog.setContentView(dialoglayout);
                            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            Window window = bidDialog.getWindow();
                            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            bidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                                     KeyEvent event) {
                                    // Back opens the exit dialog; the trump choice itself cannot
                                    // be skipped.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                                        showExitDialog();
                                    }
                                    return true;
                                }
                            });
                            bidDialog.show();



                            bidDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                            bidDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                    // Whenever the navigation bar becomes visible again,
                                    // hideSystemBars is reapplied to the dialog's decor view.
                                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                        mainActivity.hideSystemBars(bidDialog.getWindow().getDecorView());
                                    }
                                }
                            });

                            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                            wmlp.copyFrom(bidDialog.getWindow().getAttributes());

                            // Full panelWidth wide and a quarter of it tall, for example 672 by
                            // 168.
                            wmlp.width = panelWidth;
                            wmlp.height = panelWidth /4;
                            wmlp.x = 0;
                            // The dialog's vertical centre sits at 30% of the screen height, and
                            // screenHeight/10 truncates first. For example, screenHeight 1920 and
                            // panelWidth 800 give height 200 and y = 576 - 100 = 476.
                            wmlp.y = screenHeight/10*3-wmlp.height/2;
                            wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            bidDialog.getWindow().setAttributes(wmlp);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).start();
        }else{
            // With animations off, nothing is shown; the step is only recorded in pendingAction.
            pendingAction="kozSec";
        }
    }

    /**
     * The hand shown depends on contractHolder: firstPlayer shows thirdPlayer, thirdPlayer shows
     * firstPlayer, and humanPlayer shows secondPlayer. For secondPlayer nothing is drawn. The first six
     * cards go to openFirstRowView and the rest to openSecondRowView, so a hand of more than 13 cards
     * overflows openSecondRowBitmaps.
     */
    private void layoutOpenHand() {
        // New maps and arrays on each call, sized 6 and 7 for the two rows; the card lists
        // themselves are only cleared by resetRound.
        openFirstRowIndexById = new HashMap<String, Integer>();
        openFirstRowBitmaps = new Bitmap[6];
        openSecondRowIndexById = new HashMap<String, Integer>();
        openSecondRowBitmaps = new Bitmap[7];

        Player player = null;
        if (contractHolder == firstPlayer) {
            player = thirdPlayer;
            // Both views rotate 90 degrees about their top-left corner (-90 in the thirdPlayer
            // branch), so the X and Y given are where that corner stays.
            openFirstRowView.setX(flippedLeftX);
            openFirstRowView.setY(flippedLeftY);
            openFirstRowView.setPivotX(0);
            openFirstRowView.setPivotY(0);
            openFirstRowView.setRotation(90);

            openSecondRowView.setX(flippedRightX);
            openSecondRowView.setY(flippedRightY);
            openSecondRowView.setPivotX(0);
            openSecondRowView.setPivotY(0);
            openSecondRowView.setRotation(90);
        } else if (contractHolder == thirdPlayer) {
            player = firstPlayer;
            // -90 about the top-left corner makes each row run upward from its anchor near the
            // right edge.
            openFirstRowView.setX(leftOffsetX);
            openFirstRowView.setY(leftPanelY);
            openFirstRowView.setPivotX(0);
            openFirstRowView.setPivotY(0);
            openFirstRowView.setRotation(-90);

            openSecondRowView.setX(rightOffsetX);
            openSecondRowView.setY(rightPanelY);
            openSecondRowView.setPivotX(0);
            openSecondRowView.setPivotY(0);
            openSecondRowView.setRotation(-90);
        } else if (contractHolder == humanPlayer) {
            player = secondPlayer;

            ViewGroup.LayoutParams firstRowParams = openFirstRowView.getLayoutParams();
            double pct = 0.75;
            // With screenWidth 1080, both views are 810 wide at x = 135. The first row is 75% of
            // cardHeight tall and the second row full height.
            firstRowParams.height = (int) (cardHeight * pct);
            firstRowParams.width = (int) (screenWidth * pct);
            openFirstRowView.setLayoutParams(firstRowParams);

            openFirstRowView.setRotation(0);

            ViewGroup.LayoutParams secondRowParams = openSecondRowView.getLayoutParams();
            secondRowParams.height =  cardHeight;
            secondRowParams.width = (int) (screenWidth * pct);
            openSecondRowView.setLayoutParams(secondRowParams);
            openSecondRowView.setRotation(0);
            // Kept in a field because layoutOpenHandRow adds it to every partner card's x.
            centeredX = (screenWidth - firstRowParams.width) / 2;

            openFirstRowView.setX((screenWidth - firstRowParams.width) / 2);
            openFirstRowView.setY(centeredLeftY);

            openSecondRowView.setX((screenWidth - firstRowParams.width) / 2);
            openSecondRowView.setY(centeredRightY);
        }

        if(player != null) {
            int imageResource=0;
            for (int i = 0; i < player.getCards().size(); i++) {
                Card card = player.getCards().get(i);
                if (card.getSuit().equalsIgnoreCase("karo")) {
                    // rank - 2 indexes the face arrays: rank 2 is entry 0 and rank 14 entry 12. A
                    // card whose suit matches none of the four keeps the previous card's image.
                    imageResource = karoDrawables[card.getRank()-2];
                }else if (card.getSuit().equalsIgnoreCase("kupa")){
                    imageResource = kupaDrawables[card.getRank()-2];
                }else if (card.getSuit().equalsIgnoreCase("maca")){
                    imageResource = macaDrawables[card.getRank()-2];
                }else if (card.getSuit().equalsIgnoreCase("sinek")){
                    imageResource = sinekDrawables[card.getRank()-2];
                }

                if(i < 6) {
                    // Ids run from "101" to "113", distinct from the "1" to "13" of the human
                    // hand. Cards are appended to openFirstRowCards and openSecondRowCards, which only
                    // resetRound clears.
                    openFirstRowCards.add(new Card(String.valueOf((i+100)+1), imageResource, i+1, 0, 0, 0, (screenWidth/2)-(cardWidth/2), 0, 0, true, card.getSuit(), card.getRank()));
                    openFirstRowIndexById.put(String.valueOf((i+100)+1), i);
                    // The cache key is the suit followed by the rank, for example "kupa12"; the
                    // third argument is true for open-hand faces and false for the human's own
                    // rows.
                    openFirstRowBitmaps[i] =bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,true);
                } else if(i > 5){
                    openSecondRowCards.add(new Card(String.valueOf((i+100)+1), imageResource, i+1, 0, 0, 0, (screenWidth/2)-(cardWidth/2), 0, 0, true, card.getSuit(), card.getRank()));
                    openSecondRowIndexById.put(String.valueOf((i+100)+1), i-6);
                    openSecondRowBitmaps[i-6] =bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,true);
                }
            }
            // Bitmaps and their id maps are handed over before the cards, so the views already
            // hold them when setCards arrives.
            openFirstRowView.setBitmaps(openFirstRowIndexById,openFirstRowBitmaps);
            openSecondRowView.setBitmaps(openSecondRowIndexById,openSecondRowBitmaps);
            // layoutOpenHandRow also fans and positions partnerCardViews when humanPlayer holds
            // the contract.
            openFirstRowView.setCards(layoutOpenHandRow(openFirstRowCards, 1));
            openSecondRowView.setCards(layoutOpenHandRow(openSecondRowCards, 2));
        }
    }

    /**
     * Creates the card face cache with a size argument of 10 * 1024 * 1024 = 10,485,760, PNG at
     * quality 90, and the screen and card sizes. It must run after initDimensions, whose sizes it
     * passes, and before bindViews, which loads the table background through it.
     */
    private void createBitmapCache(){
        bitmapCache = new CardBitmapCache(mainActivity, "CACHLEME", 10 * 1024 * 1024,
                Bitmap.CompressFormat.PNG, 90, getResources(), screenWidth, screenHeight, cardWidth, cardHeight);

    }

    /**
     * Starts a round's data from scratch: clears spacing maxima, play history, row lists and maps,
     * trumpBroken, trick counts and bid labels, then has a new CardDealer deal to all four seats
     * and sorts every hand. It stores each card's face drawable on the card and builds the human's
     * two rows of layout cards and bitmaps; the open rows are only filled later by layoutOpenHand.
     */
    private void resetRound() {
        firstRowSpacing=0;
        secondRowSpacing=0;
        maxSpreadOne=0;
        maxSpreadTwo=0;
        playedSuits.clear();
        playedRanks.clear();
        firstRowCards.clear();
        firstRowIndexById.clear();
        secondRowCards.clear();
        secondRowIndexById.clear();
        openFirstRowCards.clear();
        openFirstRowIndexById.clear();
        openSecondRowCards.clear();
        openSecondRowIndexById.clear();
        trumpBroken=false;
        firstPlayer.setTricksWon(0);
        secondPlayer.setTricksWon(0);
        thirdPlayer.setTricksWon(0);
        humanPlayer.setTricksWon(0);
        bidLabelOne.setText("");
        bidLabelTwo.setText("");
        bidLabelThree.setText("");
        bidLabelFour.setText("");
        dealer = new CardDealer();
        // The loop below reads the hands after dealer.deal has been given all four players.
        dealer.deal(firstPlayer, secondPlayer, thirdPlayer, humanPlayer);
        // Hands are sorted before slots are numbered, so slot order, row membership and the ids
        // "1" to "13" all follow the sorted order.
        HandSorter sorter = new HandSorter();
        sorter.sort(humanPlayer);
        sorter.sort(thirdPlayer);
        sorter.sort(secondPlayer);
        sorter.sort(firstPlayer);

        Player player = null;
        int imageResource=0;
        // Fresh maps and arrays even though the clear calls above emptied the old maps; the row
        // views receive these new objects below.
        firstRowIndexById = new HashMap<String, Integer>();
        firstRowBitmaps = new Bitmap[6];
        secondRowIndexById = new HashMap<String, Integer>();
        secondRowBitmaps = new Bitmap[7];
        // Every seat's cards get their image resource stored, but only humanPlayer's fill the
        // views. Slots 0 to 5 go to firstRowBitmaps and slots 6 to 12 to secondRowBitmaps, under keys
        // "1" to "13".
        for (int j = 0; j < 4; j++) {
            player=null;
            if(j==0){
                player = firstPlayer;
            }else if(j==1) {
                player = secondPlayer;
            } else if (j == 2) {
                player = thirdPlayer;
            } else if (j == 3) {
                player = humanPlayer;
            }
            for (int i = 0; i < player.getCards().size(); i++) {
                Card card = player.getCards().get(i);
                // Face drawable by suit and rank, for example maca 10 gives macaDrawables[8].
                if (card.getSuit().equalsIgnoreCase("karo")) {
                    imageResource = karoDrawables[card.getRank()-2];
                }else if (card.getSuit().equalsIgnoreCase("kupa")){
                    imageResource = kupaDrawables[card.getRank()-2];
                }else if (card.getSuit().equalsIgnoreCase("maca")){
                    imageResource = macaDrawables[card.getRank()-2];
                }else if (card.getSuit().equalsIgnoreCase("sinek")){
                    imageResource = sinekDrawables[card.getRank()-2];
                }
                if(j==0){
                    // Each seat's own cards keep their drawable; the row 0 flights of
                    // animatePlayer1Card to animatePlayer3Card read it.
                    firstPlayer.getCards().get(i).setImageRes(imageResource);
                }else if(j==1) {
                    secondPlayer.getCards().get(i).setImageRes(imageResource);
                    // Debug print of secondPlayer's card ids and drawables to standard output.
                    System.out.println("Oyuncu2 İd: "+secondPlayer.getCards().get(i).getId()+" -- "+imageResource);
                } else if (j == 2) {
                    thirdPlayer.getCards().get(i).setImageRes(imageResource);
                } else if (j == 3) {
                    humanPlayer.getCards().get(i).setImageRes(imageResource);
                }

                // Card number i + 1 is what cardIdMap later turns back into handCardViews index i.
                if(j==3 &&i < 6) {
                    firstRowCards.add(new Card(String.valueOf(i + 1), imageResource, i + 1, 0, 0, 0, (screenWidth / 2) - (cardWidth / 2), 0, 0, true, card.getSuit(), card.getRank()));
                    firstRowIndexById.put(String.valueOf(i + 1), i);
                    firstRowBitmaps[i]=bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,false);
                } else if(j==3&& i > 5){
                    secondRowCards.add(new Card(String.valueOf(i + 1), imageResource, i + 1, 0, 0, 0, (screenWidth / 2) - (cardWidth / 2), 0, 0, true, card.getSuit(), card.getRank()));
                    secondRowIndexById.put(String.valueOf(i + 1), i - 6);
                    secondRowBitmaps[i-6]=bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,false);
                }
            }
        }
        firstRowView.setBitmaps(firstRowIndexById,firstRowBitmaps);

        secondRowView.setBitmaps(secondRowIndexById,secondRowBitmaps);
    }

    /**
     * Only slots whose handCardViews view is visible are judged. The scans still read all 13
     * entries of humanPlayer.getCards(), so that list must always hold 13 cards.
     */
    private void refreshPlayableCards() {
        // Ends as the last playable slot in slot order; used only when exactly one card is
        // playable.
        int cardNumberToPlay = 0;
        List<Boolean> firstRowUnplayable = new ArrayList<Boolean>();
        List<Boolean> secondRowUnplayable = new ArrayList<Boolean>();
        for (int i = 0; i < 13; i++) {
            if (handCardViews[i].getVisibility() == View.VISIBLE) {
                boolean playable;
                // trickCardCount not a multiple of 4 means at least one card is on the table, so
                // the human follows rather than leads.
                if (trickCardCount % 4 != 0) {
                    // following: the led suit must be followed, beating it if possible
                    boolean hasLeadSuit = false, canBeatLead = false;
                    for (int j = 0; j < 13; j++) {
                        if (humanPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            hasLeadSuit = true;
                        }

                        // A led-suit card must have a rank above highestLeadRank. If the hand holds any
                        // such card, only those are playable; otherwise any card of the led suit
                        // is.
                        if (humanPlayer.getCards().get(j).getRank() > highestLeadRank && humanPlayer.getCards().get(j).getSuit().equals(leadSuit))
                            canBeatLead = true;
                    }

                    // Example: leadSuit kupa, highestLeadRank 10, and a hand holding kupa 9 and
                    // kupa 12: only kupa 12 is playable.
                    if (hasLeadSuit && canBeatLead) {
                        playable = humanPlayer.getCards().get(i).getSuit().equals(leadSuit) && humanPlayer.getCards().get(i).getRank() > highestLeadRank;
                    } else if (hasLeadSuit) {
                        playable = humanPlayer.getCards().get(i).getSuit().equals(leadSuit);
                    } else {
                        // no card of the led suit: a trump must be played, beating the highest one if possible
                        boolean hasTrump = false, canBeatTrump = false;
                        for (int j = 0; j < 13; j++) {
                            if (humanPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                                // A trump must have a rank above highestTrumpRank. If one does, only
                                // those trumps are playable; otherwise any trump is. Non-trumps
                                // are playable only when no trump is held.
                                if (humanPlayer.getCards().get(j).getRank() > highestTrumpRank)
                                    canBeatTrump = true;
                                hasTrump = true;
                            }
                        }
                        // Example: highestTrumpRank 11 with trumps 5 and 13 in hand makes only 13
                        // playable; with trumps 5 and 9 both are.
                        if (hasTrump && humanPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                            playable = !canBeatTrump || humanPlayer.getCards().get(i).getRank() > highestTrumpRank;
                        } else {
                            playable = !hasTrump;
                        }
                    }
                } else {
                    // leading: a trump card is playable only once trumps are broken or when no other
                    // suit is left
                    boolean hasNonTrump = false;
                    for (int j = 0; j < 13; j++) {
                        if (!humanPlayer.getCards().get(j).getSuit().equals("") && !humanPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                            hasNonTrump = true;
                        }
                    }
                    // Example: trumps not yet broken and a kupa card still in hand, so every trump
                    // slot is dimmed.
                    playable = !humanPlayer.getCards().get(i).getSuit().equals(trumpSuit) || trumpBroken || !hasNonTrump;
                }
                if (i < 6) {
                    // The lists hold "not playable" flags, one per visible slot in slot order:
                    // slots 0 to 5 for the first row, slots 6 to 12 for the second row.
                    firstRowUnplayable.add(!playable);
                } else if (i > 5) {
                    secondRowUnplayable.add(!playable);
                }
                if (playable)
                    cardNumberToPlay = i;
            }
        }
        int playableCount = 0;
        for (int i = 0; i < firstRowUnplayable.size(); i++) {
            if (!firstRowUnplayable.get(i))
                playableCount++;
        }
        for (int i = 0; i < secondRowUnplayable.size(); i++) {
            if (!secondRowUnplayable.get(i))
                playableCount++;
        }
        // a single playable card is played automatically when the setting allows it
        if (playableCount == 1 && settings.isAutoPlay()) {
            // true marks an automatic play, so playCardAt skips clearing dimming that was never
            // applied.
            playCardAt(cardNumberToPlay, true);
        } else {
            // Each list has one entry per visible card of the row, in slot order, matching the
            // cards the row view still holds.
            if (firstRowUnplayable.size() > 0)
                firstRowView.setDimming(firstRowUnplayable);
            if (secondRowUnplayable.size() > 0)
                secondRowView.setDimming(secondRowUnplayable);
            // Only now may a tap on the human's hand play a card.
            canPlayOwn=true;
        }

    }

    /**
     * Decides for each card still in hand whether secondPlayer may play it. It then either plays the
     * only legal card or marks the illegal ones on the two hand views.
     */
    private void refreshPlayablePartnerCards() {
        List<Boolean> firstRowUnplayable = new ArrayList<>();
        List<Boolean> secondRowUnplayable = new ArrayList<>();
        // Ends as the last legal slot; it is played only when it is the single legal one.
        int validCardIndex = 0;
        int playableCount = 0;
        for (int i = 0; i < 13; i++) {
            // Only cards whose overlay view is still visible are judged; playOpenHandCard hides
            // the view of a played card.
            if (partnerCardViews[i].getVisibility() == View.VISIBLE) {
                boolean canPlay = false;
                // When trickCardCount is not a multiple of 4, the card must follow the suit
                // leadSuit. It must beat highestLeadRank if any card of that suit can. Otherwise the
                // player must trump with trumpSuit, beating highestTrumpRank if possible. Otherwise
                // any card is allowed.
                if (trickCardCount % 4 != 0) {
                    boolean hasLeadSuit = false;
                    boolean canBeat = false;
                    for (int j = 0; j < 13; j++) {
                        if (secondPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            hasLeadSuit = true;
                        }
                        if (secondPlayer.getCards().get(j).getRank() > highestLeadRank && secondPlayer.getCards().get(j).getSuit().equals(leadSuit)) {
                            canBeat = true;
                        }
                    }
                    if (hasLeadSuit == true && canBeat == true) {
                        if (secondPlayer.getCards().get(i).getSuit().equals(leadSuit) && secondPlayer.getCards().get(i).getRank() > highestLeadRank) {
                            canPlay = true;
                        }
                    } else if (hasLeadSuit == true && canBeat == false) {
                        if (secondPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                            canPlay = true;
                        }
                    } else if (hasLeadSuit == false) {
                        boolean hasTrump = false;
                        for (int j = 0; j < 13; j++) {
                            if (secondPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                                hasTrump = true;
                                if (secondPlayer.getCards().get(j).getRank() > highestTrumpRank) {
                                    // canBeat is always false on entry here, since it is only
                                    // set for cards of leadSuit. It is reused to mean "holds a
                                    // trump above highestTrumpRank".
                                    canBeat = true;
                                }
                            }


                        }
                        if (hasTrump == true && secondPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                            if (canBeat == true && secondPlayer.getCards().get(i).getRank() > highestTrumpRank) {
                                canPlay = true;
                            } else if (canBeat == false) {
                                canPlay = true;
                            }
                        } else if (hasTrump == false) {

                            canPlay = true;
                        }

                    }
                } else {
                    // Counts non-empty cards that are not trumpSuit. Cards with an empty suit
                    // are skipped.
                    int nonTrumpCount = 0;
                    for (int j = 0; j < 13; j++) {
                        if (!secondPlayer.getCards().get(j).getSuit().equals("")) {
                            if (!secondPlayer.getCards().get(j).getSuit().equals(trumpSuit)) {
                                nonTrumpCount++;
                            }
                        }
                    }
                    if (secondPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                        // Leading a trumpSuit card is allowed only when trumpBroken is set or
                        // when every remaining card is trumpSuit.
                        if (trumpBroken || nonTrumpCount == 0) {
                            canPlay = true;
                        }
                    } else {
                        canPlay = true;
                    }
                }
                // Slots 0 to 5 go to the first open row and slots 6 to 12 to the second.
                if (i < 6) {
                    firstRowUnplayable.add(!canPlay);
                } else if (i > 5) {
                    secondRowUnplayable.add(!canPlay);
                }
                if (canPlay) {
                    validCardIndex = i;
                }
            }
        }
        for (int i = 0; i < firstRowUnplayable.size(); i++) {
            if (!firstRowUnplayable.get(i)) {
                playableCount++;
            }
        }
        for (int i = 0; i < secondRowUnplayable.size(); i++) {
            if (!secondRowUnplayable.get(i)) {
                playableCount++;
            }
        }
        // if only one card is valid then force to play that card
        if (playableCount == 1 && settings.isAutoPlay()) {
            // settings starts null, so it must be set before this method runs.
            playPartnerCardAt(validCardIndex, true);
        } else {
            // Dimming goes to the open rows, which show secondPlayer's cards while the human plays
            // them.
            if (firstRowUnplayable.size() > 0) {
                openFirstRowView.setDimming(firstRowUnplayable);
            }
            if (secondRowUnplayable.size() > 0) {
                openSecondRowView.setDimming(secondRowUnplayable);
            }
            // Only now may a tap on the open hand play a card through onClick.
            canPlayOther = true;
        }
    }

    /**
     * Closes a trick won by firstPlayer: credits the trick, refreshes the made/bid labels and
     * sweeps all four table cards off the right edge. Only tableCard4 carries a listener, so
     * processTurn runs once per trick, when that last sweep ends. With animations paused it
     * records "topla1" and credits nothing, leaving the credit to the replay.
     */
    private void throwCardToSeatOne() {
        if (animationEnabled) {
            highlightPlayer(1);
            firstPlayer.setTricksWon(firstPlayer.getTricksWon() + 1);
            updateTrickCounts(true);
            // The target is one card height past the right edge, for example 1080 + 300 = 1380, at
            // seat one's start height.
            tableCard1.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3).setDuration(collectDuration).start();
            tableCard2.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3).setDuration(collectDuration).start();
            tableCard3.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3).setDuration(collectDuration).start();
            tableCard4.animate().translationX(screenWidth + cardHeight).translationY(player1StartY).rotation(3).setDuration(collectDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The collect sound plays when the sweep starts.
                            playSound("kartTopla");
                        }

                    }).start();
        } else {
            pendingAction = "topla1";
        }
    }

    /**
     * Credits secondPlayer and moves the trick above the top edge, centred horizontally.
     */
    private void throwCardToSeatTwo() {
        if (animationEnabled) {

            highlightPlayer(2);
            secondPlayer.setTricksWon(secondPlayer.getTricksWon() + 1);
            updateTrickCounts(true);

            // Target x centres a card, for example 540 - 100 = 440; target y is one and a third
            // card heights above the top, for example -300 - 100 = -400.
            tableCard1.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(collectDuration).start();
            tableCard2.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(collectDuration).start();
            tableCard3.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(collectDuration).start();
            tableCard4.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(collectDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // processTurn runs once, after the last of the four sweeps.
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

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
     * Credits thirdPlayer and moves the trick off the left edge by one card height.
     */
    private void throwCardToSeatThree() {
        if (animationEnabled) {

            highlightPlayer(3);
            thirdPlayer.setTricksWon(thirdPlayer.getTricksWon() + 1);
            updateTrickCounts(true);

            // -cardHeight puts the cards a full card height past the left edge, at seat three's
            // start height.
            tableCard1.animate().translationX((-cardHeight)).translationY(player3StartY).rotation(-3).setDuration(collectDuration).start();
            tableCard2.animate().translationX((-cardHeight)).translationY(player3StartY).rotation(-3).setDuration(collectDuration).start();
            tableCard3.animate().translationX((-cardHeight)).translationY(player3StartY).rotation(-3).setDuration(collectDuration).start();
            tableCard4.animate().translationX((-cardHeight)).translationY(player3StartY).rotation(-3).setDuration(collectDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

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
     * Closes a trick won by humanPlayer: credits it, refreshes the counters and sweeps the four
     * cards below the bottom edge, one and a third card heights past screenHeight, for example
     * 1920 + 300 + 100 = 2320. processTurn follows the end of tableCard4's sweep; with animations
     * paused only "topla4" is recorded.
     */
    private void throwCardToSeatFour() {
        if (animationEnabled) {

            highlightPlayer(4);
            humanPlayer.setTricksWon(humanPlayer.getTricksWon() + 1);
            updateTrickCounts(true);

            tableCard1.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(collectDuration).start();
            tableCard2.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(collectDuration).start();
            tableCard3.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(collectDuration).start();
            tableCard4.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(collectDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                            playSound("kartTopla");
                        }

                    }).start();
        } else {
            pendingAction = "topla4";
        }
    }

    // Tries each suit as trump and stores the best resulting bid and suit on the player.
    private int chooseTrumpSuit(Player playerToEvaluate) {
        // Best score among the suits tried so far; a later suit replaces it only when strictly
        // higher, so on a tie the earlier suit in the order karo, sinek, kupa, maca stays.
        int bestBidValue = 0;
        int bidValue = 0;
        // Each pass sets the shared trumpSuit field to the suit being tried, since every check
        // below compares against it.
        for (int p = 0; p < 4; p++) {
            switch (p) {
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
            }
            // Each suit is scored from zero, counting likely tricks from aces, kings and queens,
            // then adding a trump length bonus.
            bidValue = 0;
            int honourCount = 0;
            int diamondCards = 0;
            int clubCards = 0;
            int heartCards = 0;
            int spadeCards = 0;

            // Suit lengths of the whole hand, the same for every suit tried.
            diamondCards = playerToEvaluate.getDiamondCount();
            clubCards = playerToEvaluate.getClubCount();
            heartCards = playerToEvaluate.getHeartCount();
            spadeCards = playerToEvaluate.getSpadeCount();

            // Reads slots 12 down to 0, so the hand must hold 13 cards.
            for (int i = 12; i > -1; i--) {
                // An ace of the tried trump always counts; a side ace counts while its suit has at
                // most 10 cards. For example, trying sinek, the kupa ace with 4 kupa cards adds 1.
                if (playerToEvaluate.getCards().get(i).getRank() == 14) {
                    if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && diamondCards <= 10) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            // honourCount tallies the counted rank 12 to 14 cards of the suit being
                            // tried as trump.
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && clubCards <= 10) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            honourCount++;
                        }

                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && heartCards <= 10) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            honourCount++;
                        }

                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && spadeCards <= 10) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            honourCount++;
                        }
                    }
                } else if (playerToEvaluate.getCards().get(i).getRank() == 13) {
                    // A king needs at least two cards in its suit; as trump it always counts, as a
                    // side card only while the suit has at most 7 cards. Trying maca, the kupa
                    // king with 5 kupa cards adds 1.
                    if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit) && diamondCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && diamondCards <= 7) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit) && clubCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && clubCards <= 7) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit) && heartCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && heartCards <= 7) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit) && spadeCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && spadeCards <= 7) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            honourCount++;
                        }
                    }

                } else if (playerToEvaluate.getCards().get(i).getRank() == 12) {
                    // A queen needs at least three cards in its suit; as trump it counts, as a
                    // side card only when the suit has exactly 3 cards, since at least 3 and fewer
                    // than 4 leaves only 3.
                    if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit) && diamondCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && diamondCards < 4) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit) && clubCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && clubCards < 4) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit) && heartCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && heartCards < 4) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                            honourCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(spadeSuit) && spadeCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(trumpSuit) && spadeCards < 4) {
                            bidValue++;
                        } else {
                            if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                                bidValue++;
                            }
                        }
                        if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                            honourCount++;
                        }
                    }
                }
            }

            // Length bonus for the trump suit is its count minus 4. For example, 6 trumps with
            // honourCount 2 add 2. With honourCount 3 and only 3 trumps, the bonus is -1.
            if (trumpSuit.equalsIgnoreCase(diamondSuit)) {
                // With all three trump honours the bonus applies at any length, with one or two
                // from 4 cards, and with none from 5 cards. Example: ace and king of kupa among 6
                // kupa give 2 honour points plus 6 - 4 = 2, scoring 4 before side cards.
                if (honourCount == 3) {
                    bidValue += diamondCards - 4;
                } else if (honourCount == 2 && diamondCards > 3) {
                    bidValue += diamondCards - 4;
                } else if (honourCount == 1 && diamondCards > 3) {
                    bidValue += diamondCards - 4;
                } else if (honourCount == 0 && diamondCards > 4) {
                    bidValue += diamondCards - 4;
                }
            } else if (trumpSuit.equalsIgnoreCase(clubSuit)) {
                if (honourCount == 3) {
                    bidValue += clubCards - 4;
                } else if (honourCount == 2 && clubCards > 3) {
                    bidValue += clubCards - 4;
                } else if (honourCount == 1 && clubCards > 3) {
                    bidValue += clubCards - 4;
                } else if (honourCount == 0 && clubCards > 4) {
                    bidValue += clubCards - 4;
                }
            } else if (trumpSuit.equalsIgnoreCase(heartSuit)) {
                if (honourCount == 3) {
                    bidValue += heartCards - 4;
                } else if (honourCount == 2 && heartCards > 3) {
                    bidValue += heartCards - 4;
                } else if (honourCount == 1 && heartCards > 3) {
                    bidValue += heartCards - 4;
                } else if (honourCount == 0 && heartCards > 4) {
                    bidValue += heartCards - 4;
                }
            } else if (trumpSuit.equalsIgnoreCase(spadeSuit)) {
                if (honourCount == 3) {
                    bidValue += spadeCards - 4;
                } else if (honourCount == 2 && spadeCards > 3) {
                    bidValue += spadeCards - 4;
                } else if (honourCount == 1 && spadeCards > 3) {
                    bidValue += spadeCards - 4;
                } else if (honourCount == 0 && spadeCards > 4) {
                    bidValue += spadeCards - 4;
                }
            }
            // The stored bid is the score plus 3, so a score of 5 becomes a bid of 8, the lowest
            // playTurnQueue lets a bot raise with. If every suit scores 0 or less, neither setBid
            // nor setTrumpSuit is called.
            if (bestBidValue < bidValue) {
                playerToEvaluate.setBid(bidValue + 3);
                playerToEvaluate.setTrumpSuit(trumpSuit);
            } else {
                // Keeps bestBidValue at the running maximum rather than the last suit's score.
                bidValue = bestBidValue;
            }
            bestBidValue = bidValue;
        }


        playerToEvaluate.setTricksWon(0);
        // Returns the stored bid, which keeps its earlier value when no suit scored above 0.
        return playerToEvaluate.getBid();
    }

    /**
     * Fans out the in-hand cards: sets each card's tilt, position and per-step velocities,
     * and returns the cards still in hand in order.
     */
    private List<Card> layoutOpenHandRow(List<Card> sortedHand, int row) {
        // Open cards are drawn at 75% of full card size, so all spacing here uses the scaled width
        // and height.
        int openCardWidth = (int) (cardWidth * 0.75);
        int openCardHeight = (int) (cardHeight * 0.75);
        // An empty row is returned as it is.
        if (sortedHand.size() == 0) return sortedHand;
        List<Card> remainingCards = new ArrayList<>();
        HashMap<Integer, Integer> cardIndexMap = new HashMap<>();
        int cardCount = 0;
        // cardIndexMap maps the k-th card still in hand to its index in sortedHand, skipping
        // played cards.
        for (int ci = 0; ci < sortedHand.size(); ci++) {
            if (sortedHand.get(ci).isInHand()) {
                cardIndexMap.put(cardCount, ci);
                cardCount++;
            }
        }
        float spread = openCardWidth / 3;
        float centeringOffset = (screenWidth - (openCardWidth - spread) * cardCount - spread) / 2.0f;
        // The fan table is keyed by the number of cards still in hand, and each value indexes
        // fanAngles, so it must lie in 0 to 6.
        Integer[] fan = fanSlots.get(cardCount);
        for (int ci = 0; ci < cardCount; ci++) {
            Card card = sortedHand.get(cardIndexMap.get(ci));
            if (card.isInHand()) {
                int tiltAngle;
                float cardXPos = cardWidth * ci - ci * spread + centeringOffset;
                if (cardXPos < screenWidth / 2 - cardWidth / 2) {
                    tiltAngle = (int) -(screenWidth / 2 - (cardXPos)) / (screenWidth / 15);
                } else {
                    tiltAngle = (int) (-(screenWidth / 2 - cardWidth) + (cardXPos)) / (screenWidth / 15);
                }
                // the fixed fan table decides the tilt in the end
                tiltAngle = fanAngles[fan[ci]];
                // The old tilt is kept as previousRotation before the new one is set.
                sortedHand.get(cardIndexMap.get(ci)).setPreviousRotation(card.getRotation());
                sortedHand.get(cardIndexMap.get(ci)).setRotation(tiltAngle);
            }
        }
        // Estimated width of each tilted card: w / cos(a) plus (h - sin(a) * w / cos(a)) * sin(a);
        // at 0 degrees it is just w.
        int[] cardHorizontalOffsets = new int[cardCount];
        int handWidth = 0;
        for (int ci = 0; ci < cardCount; ci++) {
            float rotation = sortedHand.get(cardIndexMap.get(ci)).getRotation();
            double horizontalExtent = openCardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
            double verticalExtent = (openCardHeight - Math.sin(Math.toRadians(Math.abs(rotation))) * horizontalExtent)
                    * Math.sin(Math.toRadians(Math.abs(rotation)));
            handWidth = (int) (handWidth + (horizontalExtent + verticalExtent));
            cardHorizontalOffsets[ci] = (int) (horizontalExtent + verticalExtent);
        }
        // Overlap per card needed to fit the row into 75% of the screen width, never less than a
        // third of a card. For example 7 cards of 150 px at tilts -6 to 6 sum to about 1140 px; on
        // a 1080 px screen (1140 - 810) / 7 = 47 is raised to 50, so cards step 100 px apart.
        int handReduction = (int) (handWidth - screenWidth * 0.75);
        int dynamicSpread = (cardCount > 0) ? (handReduction / cardCount) : 0;
        if (dynamicSpread < openCardWidth / 3) {
            dynamicSpread = openCardWidth / 3;
        }
        int currentSpread = openCardWidth - dynamicSpread;
        // Row spacing never shrinks within a round: a smaller value is replaced by the largest
        // seen for that row, and resetRound zeroes both maxima.
        if (row == 1 && maxSpreadOne < currentSpread) {
            maxSpreadOne = currentSpread;
        } else if (row == 1) {
            currentSpread = maxSpreadOne;
        }
        if (row == 2 && maxSpreadTwo < currentSpread) {
            maxSpreadTwo = currentSpread;
        } else if (row == 2) {
            currentSpread = maxSpreadTwo;
        }
        // Centres the row within 75% of the screen width: 7 cards stepping 100 with dynamicSpread
        // 50 give (810 - 700 - 50) / 2 = 30.
        float horizontalStart = (float) ((screenWidth * 0.75 - (currentSpread * cardCount) - dynamicSpread) / 2.0);
        int previousDrop = 0;
        for (int ci = 0; ci < cardCount; ci++) {
            Card card = sortedHand.get(cardIndexMap.get(ci));
            if (card.isInHand()) {
                card.setPreviousX(card.getX());
                card.setPreviousY(card.getY());
                int tilt = (int) card.getRotation();
                // Tilted cards drop by w * sin(|tilt|), for example 150 * sin 6 degrees, about
                // 15.7, truncated to 15; an upright card takes the drop of the card before it.
                if (tilt < 0) {
                    card.setX(currentSpread * ci + horizontalStart);
                    card.setY((int) (openCardWidth * Math.sin(Math.toRadians(Math.abs(-tilt)))));
                } else if (tilt == 0) {
                    card.setX(currentSpread * ci + horizontalStart);
                    card.setY(previousDrop);
                } else {
                    card.setX(currentSpread * ci + horizontalStart);
                    card.setY((int) (openCardWidth * Math.sin(Math.toRadians(Math.abs(tilt)))));
                }
                previousDrop = (int) (openCardWidth * Math.sin(Math.toRadians(Math.abs(-tilt))));
                float dx = Math.abs(card.getX() - card.getX());
                if (dx < Math.abs(card.getY() - card.getY())) {
                }
                if (dx > moveLimit) {
                    dx = moveLimit;
                }
                // Each card is given 30 steps for a move.
                card.setStepCount(30);
                float velocityX = 0f;
                float velocityY = 0f;
                float velocityR = 0f;
                // Each difference compares a position with itself, so both are zero and all
                // velocities stay zero.
                if ((card.getX() - card.getX()) != (card.getY() - card.getY())) {
                    velocityX = (card.getX() - card.getX()) / card.getStepCount();
                    velocityY = (card.getY() - card.getY()) / card.getStepCount();
                    if ((card.getRotation() - card.getPreviousRotation()) != 1) {
                        velocityR = (card.getRotation() - card.getPreviousRotation()) / card.getStepCount();
                    }
                }
                card.setStepX(velocityX);
                card.setStepY(velocityY);
                card.setStepRotation(velocityR);
                // Only when the human plays secondPlayer's hand are the tappable overlays moved
                // onto the cards; otherwise only the row views show the hand.
                if (contractHolder == humanPlayer) {
                    int pivotX = 0;
                    if (tilt < 0) {
                        pivotX = openCardWidth;
                    }
                    float translationY = 0;
                    if (row == 1) {
                        translationY = centeredLeftY + card.getY();
                    } else if (row == 2) {
                        translationY = centeredRightY + card.getY();
                    }
                    // cardSlotById turns the card number 1 to 13 into the overlay index.
                    TextView cardView = partnerCardViews[cardSlotById.get(card.getNumber())];
                    resizeCardViews(cardView, null);
                    // A card tilted left pivots on its right edge and one tilted right on its left
                    // edge, so each swings about a top corner as the fan shows it.
                    cardView.setPivotX(pivotX);
                    cardView.setPivotY(0);
                    if (cardView.getVisibility() == View.GONE) {
                        cardView.setVisibility(View.VISIBLE);
                    }
                    ViewPropertyAnimator anim = cardView.animate();
                    anim.translationX(centeredX + card.getX());
                    anim.translationY(translationY);
                    // 10 ms makes the move a near-instant jump.
                    anim.setDuration(10);
                    anim.rotation(card.getRotation());
                    anim.start();
                }
                remainingCards.add(card);
            }
        }
        return remainingCards;
    }

    /**
     * Checks the human's chosen card against the follow and trump rules; an invalid choice changes
     * nothing and the card stays in hand. highestLeadRank holds the best led-suit rank, leadSuit the
     * led suit, trumpSuit the trump suit and highestTrumpRank the best trump rank so far.
     */
    private void playPartnerCardAt(int cardIndex, boolean automatic) {
        boolean validMove = true;
        // Cleared before the checks, so a further tap cannot play a second card;
        // refreshPlayablePartnerCards is what sets it again.
        canPlayOther = false;
        // trickCardCount counts cards already played in this trick, so zero means the human is
        // leading.
        if (trickCardCount % 4 != 0) {
            // following: the led suit has to be played, and has to beat the best card if it can
            boolean canBeatLead = false;
            boolean hasLeadSuit = false;
            // Scans all 13 slots of secondPlayer, so that hand must always hold 13 entries, played
            // ones included.
            for (int i = 0; i < 13; i++) {
                if (secondPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                    hasLeadSuit = true;
                }
                if (secondPlayer.getCards().get(i).getRank() > highestLeadRank
                        && secondPlayer.getCards().get(i).getSuit().equals(leadSuit)) {
                    canBeatLead = true;
                }
            }
            if (hasLeadSuit && canBeatLead) {
                if (secondPlayer.getCards().get(cardIndex).getSuit().equals(leadSuit)
                        && secondPlayer.getCards().get(cardIndex).getRank() > highestLeadRank) {
                    // A valid card is recorded in the played history, makes secondPlayer the seat
                    // winning the trick when it beats the best card, and is blanked with rank 0
                    // and suit "" so later scans treat the slot as played.
                    playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                    playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                    leadSuit = secondPlayer.getCards().get(cardIndex).getSuit();
                    highestLeadRank = secondPlayer.getCards().get(cardIndex).getRank();
                    // trickWinner records the seat currently winning the trick; it picks the
                    // collecting animation once the fourth card lands.
                    trickWinner = 2;
                    secondPlayer.getCards().get(cardIndex).setRank(0);
                    secondPlayer.getCards().get(cardIndex).setSuit("");
                } else {
                    validMove = false;
                }
            } else if (hasLeadSuit && !canBeatLead) {
                if (secondPlayer.getCards().get(cardIndex).getSuit().equals(leadSuit)) {
                    playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                    playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                    secondPlayer.getCards().get(cardIndex).setRank(0);
                    secondPlayer.getCards().get(cardIndex).setSuit("");
                } else {
                    validMove = false;
                }
            } else if (!hasLeadSuit) {
                // out of the led suit: a trump has to be played, and has to beat the best trump if it can
                boolean hasHigherTrump = false;
                boolean hasTrumpCard = false;
                for (int i = 0; i < 13; i++) {
                    if (secondPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                        if (secondPlayer.getCards().get(i).getRank() > highestTrumpRank) {
                            hasHigherTrump = true;
                        }
                        hasTrumpCard = true;
                    }
                }
                if (hasTrumpCard && secondPlayer.getCards().get(cardIndex).getSuit().equals(trumpSuit)) {
                    if (hasHigherTrump && secondPlayer.getCards().get(cardIndex).getRank() > highestTrumpRank) {
                        highestTrumpRank = secondPlayer.getCards().get(cardIndex).getRank();
                        playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                        playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                        // Setting trumpBroken true marks trumps as opened, which lets the leading
                        // branch below accept a trump lead from then on.
                        trumpBroken = true;
                        secondPlayer.getCards().get(cardIndex).setRank(0);
                        secondPlayer.getCards().get(cardIndex).setSuit("");
                        highestLeadRank = 14;
                        trickWinner = 2;
                    } else if (!hasHigherTrump) {
                        playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                        playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                        secondPlayer.getCards().get(cardIndex).setRank(0);
                        secondPlayer.getCards().get(cardIndex).setSuit("");
                    } else {
                        validMove = false;
                    }
                } else if (!hasTrumpCard) {
                    playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                    playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                    secondPlayer.getCards().get(cardIndex).setRank(0);
                    secondPlayer.getCards().get(cardIndex).setSuit("");
                    if (trickCardCount % 4 != 3) {
                    }
                } else {
                    validMove = false;
                }
            } else {
                validMove = false;
            }
        } else {
            // leading: a trump may only be led once trumps are open or nothing else is left
            boolean hasNonTrump = false;
            for (int i = 0; i < 13; i++) {
                if (!secondPlayer.getCards().get(i).getSuit().equals("")) {
                    if (!secondPlayer.getCards().get(i).getSuit().equals(trumpSuit)) {
                        hasNonTrump = true;
                    }
                }
            }
            // Leading a side suit is always allowed and makes secondPlayer the provisional winner
            // of the trick.
            if (!secondPlayer.getCards().get(cardIndex).getSuit().equals(trumpSuit)) {
                leadSuit = secondPlayer.getCards().get(cardIndex).getSuit();
                highestLeadRank = secondPlayer.getCards().get(cardIndex).getRank();
                playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                trickWinner = 2;
                secondPlayer.getCards().get(cardIndex).setRank(0);
                secondPlayer.getCards().get(cardIndex).setSuit("");
            } else if (trumpBroken || !hasNonTrump) {
                // Leading trump opens trumps for the rest of the round.
                trumpBroken = true;
                leadSuit = secondPlayer.getCards().get(cardIndex).getSuit();
                highestLeadRank = secondPlayer.getCards().get(cardIndex).getRank();
                playedSuits.add(secondPlayer.getCards().get(cardIndex).getSuit());
                playedRanks.add(secondPlayer.getCards().get(cardIndex).getRank());
                trickWinner = 2;
                secondPlayer.getCards().get(cardIndex).setRank(0);
                secondPlayer.getCards().get(cardIndex).setSuit("");
            } else {
                validMove = false;
            }
        }
        if (validMove) {
            if (!automatic) {
                openFirstRowView.clearDimming();
                openSecondRowView.clearDimming();
            }
            // playOpenHandCard hides the overlay, re-fans the row and, while the human holds the
            // contract, starts the flight.
            playOpenHandCard(cardIndex);
        }
    }

    /**
     * Sets the given view to open-card size, 75% of the full card, for example 150 by 225 for a
     * 200 by 300 card. One of the two arguments must be non-null; the TextView is used when both
     * are given.
     */
    private void resizeCardViews(TextView cardView, ImageView cardImageView) {
        ViewGroup.LayoutParams params = null;
        int openCardWidth = (int) (cardWidth * 0.75);
        int openCardHeight = (int) (cardHeight * 0.75);
        if (cardView != null) {
            params = cardView.getLayoutParams();
        } else if (cardImageView != null) {
            params = cardImageView.getLayoutParams();
        }
        params.width = openCardWidth;
        params.height = openCardHeight;
        if (cardView != null) {
            cardView.setLayoutParams(params);
        } else if (cardImageView != null) {
            cardImageView.setLayoutParams(params);
        }
    }

    /**
     * Animates the played card from its seat to the table, then either hands the turn on or closes
     * the trick. row 0 draws the card from the cache, while 1 and 2 start it from that hand's
     * fan position.
     */
    private void animatePlayer2Card(Card playedCard, int row) {
        float cardVerticalOffset = 0;

        if (animationEnabled) {

            // Counted when the flight is set up; processTurn compares the count with 52.
            cardsPlayed++;
            // The table view is taken from how many cards are already in the trick: 0 tableCard1,
            // 1 tableCard2, 2 tableCard3, 3 tableCard4.
            int trickPosition = trickCardCount % 4;
            if (trickPosition == 0) {
                player2CardView = tableCard1;
            } else if (trickPosition == 1) {
                player2CardView = tableCard2;
            } else if (trickPosition == 2) {
                player2CardView = tableCard3;
            } else if (trickPosition == 3) {
                player2CardView = tableCard4;
            }
            player2CardView.setX(player2StartX);
            player2CardView.setY(player2StartY);
            player2CardView.setPivotX(cardWidth / 2);
            player2CardView.setPivotY(cardHeight / 2);
            // Row 0 is a card from secondPlayer's closed hand, drawn from the cache and flown
            // straight down from above the table while its tilt turns from 11 to 22 degrees.
            if (row == 0) {
                String cardName = playedCard.getSuit() + playedCard.getRank();
                player2CardView.setImageBitmap(bitmapCache.getBitmap(cardName, playedCard.getImageRes(), false));
                player2CardView.setRotation(11);
                player2CardView.setVisibility(View.VISIBLE);
                // Target y is screenHeight / 10 * 3 - (cardHeight - cardWidth / 4), for example
                // 576 - (300 - 50) = 326 on a 1920 px screen with 200 by 300 cards.
                player2CardView.animate()
                        .translationY((screenHeight / 10 * 3 - (cardHeight - (cardWidth / 4))))
                        .rotation(22)
                        .setDuration(cardDuration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                playSound("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the animation ends, the trick count moves on; under four,
                                // the next seat plays, and at four the trick goes to the seat in
                                // trickWinner.
                                trickCardCount++;

                            if (trickCardCount < 4) {
                                highlightPlayer(3);
                                // the next player is a computer
                                if (contractHolder != humanPlayer) {
                                    // The next seat is thirdPlayer, played here only when the
                                    // human does not hold the contract.
                                    playCard(thirdPlayer, highestLeadRank, leadSuit);
                                }
                            } else if (trickCardCount == 4) {
                                if (trickWinner == 1) {
                                    throwCardToSeatOne();
                                } else if (trickWinner == 2) {
                                    throwCardToSeatTwo();
                                } else if (trickWinner == 3) {
                                    throwCardToSeatThree();
                                } else if (trickWinner == 4) {
                                    throwCardToSeatFour();
                                }
                            }

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            } else {
                // Rows 1 and 2: a card from the upright open hand starts where the fan drew it,
                // keeping its tilt and top-corner pivot.
                int pivotX = 0;
                if (playedCard.getRotation() < 0) {
                    pivotX = cardPivotXRight;
                }
                if (row == 1) {
                    cardVerticalOffset = centeredLeftY + playedCard.getY();
                } else if (row == 2) {
                    cardVerticalOffset = centeredRightY + playedCard.getY();
                }
                player2CardView.setPivotX(pivotX);
                player2CardView.setPivotY(0);
                player2CardView.setRotation(playedCard.getRotation());
                player2CardView.setY(cardVerticalOffset);
                player2CardView.setX(playedCard.getX());
                // Ids 101 to 106 belong to the first open row and 107 to 113 to the second.
                if (Integer.parseInt(playedCard.getId()) < 107) {
                    player2CardView.setImageBitmap(openFirstRowBitmaps[openFirstRowIndexById.get(playedCard.getId())]);
                } else if (Integer.parseInt(playedCard.getId()) > 106) {
                    player2CardView.setImageBitmap(openSecondRowBitmaps[openSecondRowIndexById.get(playedCard.getId())]);
                }
                player2CardView.setVisibility(View.VISIBLE);
                player2CardView.animate()
                        .translationY(((screenHeight / 10 * 3) - (cardHeight - (cardWidth / 4))))
                        .translationX(player2StartX)
                        .rotation(playedCard.getRotation())
                        .setDuration(cardDuration)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                playSound("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                trickCardCount++;
                                if (trickCardCount < 4) {
                                    highlightPlayer(3);
                                    // After an open-hand card, thirdPlayer is played next in every
                                    // case.
                                    playCard(thirdPlayer, highestLeadRank, leadSuit);
                                } else if (trickCardCount == 4) {
                                    if (trickWinner == 1) {
                                        throwCardToSeatOne();
                                    } else if (trickWinner == 2) {
                                        throwCardToSeatTwo();
                                    } else if (trickWinner == 3) {
                                        throwCardToSeatThree();
                                    } else if (trickWinner == 4) {
                                        throwCardToSeatFour();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
            }
        } else {
            // animations are paused: remember the card to play it later
            pendingRow = row;
            pendingCard = new Card(playedCard.getId(), playedCard.getImageRes(),
                    playedCard.getNumber(), playedCard.getX(), playedCard.getY(),
                    playedCard.getPreviousRotation(), playedCard.getX(),
                    playedCard.getY(), playedCard.getRotation(), playedCard.isInHand(),
                    playedCard.getSuit(), playedCard.getRank());
            pendingAction = "kartAt2";
        }
    }

    /**
     * Plays one short clip unless sound is stored as "FALSE". The previous MediaPlayer is released
     * first, so only one exists at a time. soundType must be "kartDagit", "kartAt" or "kartTopla",
     * compared ignoring case; "kartAt" picks one of four clips at random.
     */
    private void playSound(String soundType) {
        if (!settings.getSound().equalsIgnoreCase("FALSE")) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            int randomIndex;
            if (soundType.equalsIgnoreCase("kartDagit")) {
                mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kart_dagit);
            } else if (soundType.equalsIgnoreCase("kartat")) {
                Random random = new Random();
                // nextInt(4) returns 0 to 3, one case per clip.
                randomIndex = random.nextInt(4);
                switch (randomIndex) {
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
            } else if (soundType.equalsIgnoreCase("kartTopla")) {
                mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kart_topla);
            }
            // start() runs on whichever player the matched sound type created.
            mediaPlayer.start();
        }
    }

    /**
     * Shows the scoreboard for both teams. Mode 1 ends the game: the team with the higher total is
     * highlighted, totalRounds is re-read from settings and the button starts a new game; mode 2
     * follows a round and the button deals the next one; mode 3 opens from the scoreboard button
     * and only closes. Score views and sign-in controls are bound to the newly inflated layout
     * each time.
     */
    private void showEndDialog(final int dialogMode) {
        // panelHeight / 2 * 3 truncates first: 744 gives 372 * 3 = 1116.
        int dialogHeight = panelHeight / 2 * 3;
        // A new dialog is built unless one is showing and mode 3 is asked for, so a second tap on
        // the scoreboard button does not stack dialogs; modes 1 and 2 replace an open dialog.
        if (this.endDialog == null || !this.endDialog.isShowing() || dialogMode != 3) {
            if (this.endDialog != null && this.endDialog.isShowing() && (dialogMode == 1 || dialogMode == 2)) {
                this.endDialog.cancel();
                this.endDialog.dismiss();
                this.endDialog = null;
            }
            this.endDialog = new Dialog(this.mainActivity);
            this.endDialog.setCanceledOnTouchOutside(true);
            // The no-title feature must be requested before setContentView, which happens further
            // down.
            this.endDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Centre gravity applies only until the layout params below replace it with
            // top/centre-horizontal.
            this.endDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
            this.endDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View dialogLayout = this.mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);
            // Sizes are applied in raw pixels, scaled from the layout margin. For
            // example, a margin of 130 gives 10 px.
            int fontSize = this.panelHeight / 13;
            ImageView profileIcon = (ImageView) dialogLayout.findViewById(R.id.iv_player_image);
            // The stock profile picture, scaled to a fifth of the dialog height, is both the
            // placeholder and the error image.
            Bitmap defaultProfile = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil)).getBitmap(), dialogHeight / 5, dialogHeight / 5, false);
            final BitmapDrawable placeholderDrawable = new BitmapDrawable(getResources(), defaultProfile);
            // A non-blank user image URL is loaded and cropped round; otherwise the stock picture
            // goes through the same crop.
            if (this.mainActivity.userImageUrl.trim().length() > 0) {
                Picasso.with(this.mainActivity).load(this.mainActivity.userImageUrl).placeholder(placeholderDrawable).error(placeholderDrawable).transform(new CircleTransform()).resize(dialogHeight / 5, dialogHeight / 5).into(profileIcon, new Callback() {
                    @Override
                    public void onSuccess() {
                        Log.d("EsliFragment", "Picasso onSuccess");
                    }

                    @Override
                    public void onError() {
                        Log.d("EsliFragment", "Picasso onError");
                    }
                });
            } else {
                Picasso.with(this.mainActivity).load(R.drawable.oyuncu_profil).error(placeholderDrawable).transform(new CircleTransform()).resize(dialogHeight / 5, dialogHeight / 5).into(profileIcon);
            }
            this.playerNameView = (TextView) dialogLayout.findViewById(R.id.tv_oyuncu_adi);
            this.playerNameView.setText(this.mainActivity.userName);
            this.playerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            this.playerScoreView = (TextView) dialogLayout.findViewById(R.id.tv_oyuncu_puan);
            // settings starts as null, so it must be loaded before this dialog is first
            // shown.
            this.playerScoreView.setText(this.settings.getScore());
            this.playerScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            this.earnedScoreView = (TextView) dialogLayout.findViewById(R.id.tv_kazanilan_puan);
            this.earnedScoreView.setVisibility(View.GONE);
            this.earnedScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((fontSize / 3) * 2));
            this.signInButton = (SignInButton) dialogLayout.findViewById(R.id.sign_in_button);
            // MainActivity is given the same button instance as the one bound here.
            this.mainActivity.signInButton = this.signInButton;
            this.signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button hides itself at once and asks the activity's client to connect.
                    GameFragment.this.signInButton.setVisibility(View.GONE);
                    GameFragment.this.mainActivity.signInRequested = true;
                    GameFragment.this.mainActivity.googleApiClient.connect();
                }
            });
            this.leaderboardButton = (ImageView) dialogLayout.findViewById(R.id.iv_google_play_leaderboards);
            this.leaderboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Signed in, the leaderboards are shown; otherwise a sign-in is started.
                    if (GameFragment.this.mainActivity.isSignedIn()) {
                        GameFragment.this.mainActivity.showLeaderboards();
                        return;
                    }
                    GameFragment.this.mainActivity.signInRequested = true;
                    GameFragment.this.mainActivity.googleApiClient.connect();
                }
            });
            // The leaderboard icon uses INVISIBLE, not GONE, so it keeps its layout space
            // while signed out.
            if (this.mainActivity.isSignedIn()) {
                this.playerNameView.setVisibility(View.VISIBLE);
                this.signInButton.setVisibility(View.GONE);
                this.leaderboardButton.setVisibility(View.VISIBLE);
            } else {
                this.playerNameView.setVisibility(View.GONE);
                this.signInButton.setVisibility(View.VISIBLE);
                this.leaderboardButton.setVisibility(View.INVISIBLE);
            }
            ((TextView) dialogLayout.findViewById(R.id.tv_toplam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            ((TextView) dialogLayout.findViewById(R.id.tv_son_oyun)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            final TextView tv_yazboz_baslik = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_baslik);
            tv_yazboz_baslik.setText(getString(R.string.oyun) + " " + this.currentRound + "/" + this.totalRounds);
            tv_yazboz_baslik.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            // "yazboz_biz" lists humanPlayer's team and "yazboz_onlar" firstPlayer's; the rows for
            // seats three and four stay invisible, since partners receive the same points.
            TextView ekip1 = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu1_adi);
            ekip1.setText(R.string.yazboz_biz);
            ekip1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            final TextView tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
            tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setText(String.valueOf(this.humanPlayer.getTotalScore()));
            tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            final TextView tv_yazboz_oyuncu1_kazandigi_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
            tv_yazboz_oyuncu1_kazandigi_el_sayisi.setText(String.valueOf(this.humanPlayer.getTricksWon()));
            tv_yazboz_oyuncu1_kazandigi_el_sayisi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            TextView ekip2 = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu2_adi);
            ekip2.setText(R.string.yazboz_onlar);
            ekip2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            final TextView tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
            tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setText(String.valueOf(this.firstPlayer.getTotalScore()));
            tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            final TextView tv_yazboz_oyuncu2_kazandigi_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
            tv_yazboz_oyuncu2_kazandigi_el_sayisi.setText(String.valueOf(this.firstPlayer.getTricksWon()));
            tv_yazboz_oyuncu2_kazandigi_el_sayisi.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_adi).setVisibility(View.INVISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_adi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(View.INVISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            if (dialogMode == 1) {
                tv_yazboz_baslik.setText(getString(R.string.oyun_bitti));
                ((Button) dialogLayout.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_oyun);
                // Re-read at game end, so a hand count changed in the menu applies to the next
                // game.
                this.totalRounds = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[this.settings.getHandCountIndex()]);
                // The higher of the two team totals; on a tie both teams are highlighted, and
                // humanPlayer is marked winner whenever its total equals it.
                int maxCardsWon = this.humanPlayer.getTotalScore();
                if (maxCardsWon < this.firstPlayer.getTotalScore()) {
                    maxCardsWon = this.firstPlayer.getTotalScore();
                }
                if (maxCardsWon == this.humanPlayer.getTotalScore()) {
                    ekip1.setTypeface(ekip1.getTypeface(), Typeface.BOLD);
                    tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setTypeface(tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.getTypeface(), Typeface.BOLD);
                    tv_yazboz_oyuncu1_kazandigi_el_sayisi.setTypeface(tv_yazboz_oyuncu1_kazandigi_el_sayisi.getTypeface(), Typeface.BOLD);
                    ekip1.setTextColor(this.highlightTextColor);
                    tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setTextColor(this.highlightTextColor);
                    tv_yazboz_oyuncu1_kazandigi_el_sayisi.setTextColor(this.highlightTextColor);
                    this.humanPlayer.setWinner(true);
                }
                if (maxCardsWon == this.firstPlayer.getTotalScore()) {
                    ekip2.setTypeface(ekip2.getTypeface(), Typeface.BOLD);
                    tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setTypeface(tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.getTypeface(), Typeface.BOLD);
                    tv_yazboz_oyuncu2_kazandigi_el_sayisi.setTypeface(tv_yazboz_oyuncu2_kazandigi_el_sayisi.getTypeface(), Typeface.BOLD);
                    ekip2.setTextColor(this.highlightTextColor);
                    tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setTextColor(this.highlightTextColor);
                    tv_yazboz_oyuncu2_kazandigi_el_sayisi.setTextColor(this.highlightTextColor);
                }
            } else if (dialogMode == 2) {
                ((Button) dialogLayout.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_el);
            } else if (dialogMode == 3) {
                ((Button) dialogLayout.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.devam_et);
            }
            dialogLayout.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Mode 1 clears all four totals and the round counter before the new game.
                    if (dialogMode == 1) {
                        GameFragment.this.firstPlayer.setTotalScore(0);
                        GameFragment.this.secondPlayer.setTotalScore(0);
                        GameFragment.this.thirdPlayer.setTotalScore(0);
                        GameFragment.this.humanPlayer.setTotalScore(0);
                        GameFragment.this.currentRound = 1;
                        GameFragment.this.updateScores();
                    }
                    GameFragment.this.roundText.setText(String.valueOf(GameFragment.this.currentRound) + "/" + GameFragment.this.totalRounds);
                    // Modes 1 and 2 deal the next round before the dialog closes; mode 3 returns
                    // to the running trick.
                    if (dialogMode != 3) {
                        GameFragment.this.startRound();
                    }
                    GameFragment.this.endDialog.dismiss();
                    // MainActivity.showInterstitialIfDue is asked after modes 1 and 2 only.
                    if (dialogMode != 3) {
                        GameFragment.this.mainActivity.showInterstitialIfDue();
                    }
                }
            });
            if (dialogLayout != null) {
                this.endDialog.setContentView(dialogLayout);
                // FLAG_NOT_FOCUSABLE is set before show() so that showing the dialog does not
                // bring back the hidden system bars. It is cleared again once the activity's
                // system UI flags have been copied onto the dialog. Clearing FLAG_DIM_BEHIND
                // keeps the table behind the dialog undimmed.
                this.endDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.endDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (dialogMode != 3) {
                    // Dialogs other than "continue" cannot be cancelled. FLAG_NOT_TOUCH_MODAL
                    // lets touches outside the dialog reach the window behind it.
                    this.endDialog.setCancelable(false);
                    Window window = this.endDialog.getWindow();
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                }
                if (dialogMode != 3) {
                    this.endDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                GameFragment.this.showExitDialog();
                            }
                            // Every key is consumed, not only back. No key reaches the
                            // dialog's default handling, and back opens the exit dialog instead of
                            // closing this one.
                            return true;
                        }
                    });
                }
                this.endDialog.show();
                this.endDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                this.endDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.endDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When SYSTEM_UI_FLAG_HIDE_NAVIGATION is cleared, the
                        // navigation bar has reappeared, so the dialog's decor view is hidden
                        // again.
                        if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            MainActivity.hideSystemBars(GameFragment.this.endDialog.getWindow().getDecorView());
                        }
                    }
                });
                // Three quarters of the screen width, for example 810 px on 1080.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(this.endDialog.getWindow().getAttributes());
                layoutParams.width = (this.screenWidth / 4) * 3;
                layoutParams.height = dialogHeight;
                layoutParams.x = 0;
                layoutParams.y = this.nameLabelHeight * 2;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                this.endDialog.getWindow().setAttributes(layoutParams);
                // Game end submits the score to the leaderboard; otherwise the shown score is
                // refreshed from freshly loaded settings.
                if (dialogMode == 1) {
                    this.mainActivity.updateScore(MainActivity.leaderboardId);
                } else if (this.endDialog != null && this.endDialog.isShowing()) {
                    this.settings = this.mainActivity.dbHelper.loadSettings();
                    this.playerScoreView.setText(this.settings.getScore());
                }
            }
        }
    }

    /**
     * Flies thirdPlayer's card from the left edge onto the table and passes the turn to
     * humanPlayer. Row 0 takes a closed-hand card from the cache; rows 1 and 2 start from the +90
     * degree open hand shown when firstPlayer holds the contract. trickCardCount is raised when
     * the flight starts, so refreshPlayableCards can prepare the human's choices during the
     * flight, and the trick is collected when a flight ends with four cards down. Paused, the card
     * is stored under "kartAt3".
     */
    private void animatePlayer3Card(final Card card, final int row) {
        if (this.animationEnabled) {
            this.cardsPlayed++;
            // trickCardCount counts the throws in the current trick. Taken modulo 4, it picks one
            // of four reusable image views, so the cards of one trick never share a view and stay
            // on the table together.
            if (this.trickCardCount % 4 == 0) {
                this.player3CardView = this.tableCard1;
            } else if (this.trickCardCount % 4 == 1) {
                this.player3CardView = this.tableCard2;
            } else if (this.trickCardCount % 4 == 2) {
                this.player3CardView = this.tableCard3;
            } else if (this.trickCardCount % 4 == 3) {
                this.player3CardView = this.tableCard4;
            }
            this.player3CardView.setX(this.player3StartX);
            this.player3CardView.setY(this.player3StartY);
            this.player3CardView.setPivotX((float) (this.cardWidth / 2));
            this.player3CardView.setPivotY((float) (this.cardHeight / 2));
            if (row == 0) {
                this.player3CardView.setImageBitmap(this.bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageRes(), false));
                this.player3CardView.setRotation(-3.0f);
                this.player3CardView.setVisibility(View.VISIBLE);
                // Target x is half the screen less one card width, for example 540 - 200 = 340,
                // while the tilt turns from -3 to -10 degrees.
                this.player3CardView.animate().translationX((float) ((this.screenWidth / 2) - this.cardWidth)).rotation(-10.0f).setDuration(this.cardDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        GameFragment.this.playSound("kartAt");
                        GameFragment.this.trickCardCount = GameFragment.this.trickCardCount + 1;
                        if (GameFragment.this.trickCardCount < 4) {
                            GameFragment.this.highlightPlayer(4);
                            // When secondPlayer holds the contract, playCard plays the human's
                            // hand at the end of the flight instead, so no dimming is offered.
                            if (GameFragment.this.contractHolder != GameFragment.this.secondPlayer) {
                                GameFragment.this.refreshPlayableCards();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (GameFragment.this.trickCardCount < 4) {
                            // Only the row-0 throw hands the turn to humanPlayer, and only when
                            // secondPlayer holds the contract. Throws from rows 1 and 2 finish
                            // with no follow-up until the trick is complete.
                            if (GameFragment.this.contractHolder == GameFragment.this.secondPlayer) {
                                GameFragment.this.playCard(GameFragment.this.humanPlayer, GameFragment.this.highestLeadRank, GameFragment.this.leadSuit);
                            }
                        } else if (GameFragment.this.trickCardCount == 4) {
                            if (GameFragment.this.trickWinner == 1) {
                                GameFragment.this.throwCardToSeatOne();
                            } else if (GameFragment.this.trickWinner == 2) {
                                GameFragment.this.throwCardToSeatTwo();
                            } else if (GameFragment.this.trickWinner == 3) {
                                GameFragment.this.throwCardToSeatThree();
                            } else if (GameFragment.this.trickWinner == 4) {
                                GameFragment.this.throwCardToSeatFour();
                            }
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }
                }).start();
                return;
            }
            if (row == 1) {
                // Rotated 90 degrees, the row's x axis points down the screen, so a card's x
                // becomes a vertical offset and its y a horizontal one.
                this.player3CardView.setY(this.openFirstRowView.getY() + card.getX());
            } else if (row == 2) {
                this.player3CardView.setY(this.openSecondRowView.getY() + card.getX());
            }
            // Hand cards rotate around their top-left corner from 90° plus their own tilt. The
            // row-0 card instead spins around its centre.
            this.player3CardView.setPivotX(0.0f);
            this.player3CardView.setPivotY(0.0f);
            // 90 degrees plus the card's own fan tilt.
            this.player3CardView.setRotation(90.0f + card.getRotation());
            if (row == 1) {
                this.player3CardView.setX(this.flippedLeftX + card.getY());
            } else if (row == 2) {
                this.player3CardView.setX(this.flippedRightX + card.getY());
            }
            // Ids below 107 index openFirstRowBitmaps and ids from 107 up index
            // openSecondRowBitmaps. The id must parse as an int, or parseInt throws. It must also be
            // a key of the matching map, or unboxing the null lookup throws.
            if (Integer.parseInt(card.getId()) < 107) {
                this.player3CardView.setImageBitmap(this.openFirstRowBitmaps[this.openFirstRowIndexById.get(card.getId()).intValue()]);
            } else if (Integer.parseInt(card.getId()) > 106) {
                this.player3CardView.setImageBitmap(this.openSecondRowBitmaps[this.openSecondRowIndexById.get(card.getId()).intValue()]);
            }
            this.player3CardView.setVisibility(View.VISIBLE);
            this.player3CardView.animate().translationX((float) ((this.screenWidth / 2) - this.cardWidth)).translationY(this.player3StartY).rotation(-10.0f).setDuration(this.cardDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    GameFragment.this.playSound("kartAt");
                    GameFragment.this.trickCardCount = GameFragment.this.trickCardCount + 1;
                    if (GameFragment.this.trickCardCount < 4) {
                        GameFragment.this.highlightPlayer(4);
                        if (GameFragment.this.contractHolder != GameFragment.this.secondPlayer) {
                            GameFragment.this.refreshPlayableCards();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // With fewer than four cards down nothing follows here; the human's turn was
                    // prepared when the flight started.
                    if (GameFragment.this.trickCardCount < 4) {
                        return;
                    }
                    if (GameFragment.this.trickCardCount == 4) {
                        if (GameFragment.this.trickWinner == 1) {
                            GameFragment.this.throwCardToSeatOne();
                        } else if (GameFragment.this.trickWinner == 2) {
                            GameFragment.this.throwCardToSeatTwo();
                        } else if (GameFragment.this.trickWinner == 3) {
                            GameFragment.this.throwCardToSeatThree();
                        } else if (GameFragment.this.trickWinner == 4) {
                            GameFragment.this.throwCardToSeatFour();
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }
            }).start();
            return;
        }
        // Animations are paused: keep a copy of the card so the throw can be replayed later.
        this.pendingRow = row;
        this.pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getPreviousX(), card.getPreviousY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(), card.isInHand(), card.getSuit(), card.getRank());
        this.pendingAction = "kartAt3";
    }

    /**
     * Marks the seat to act: shows its bid label, gives its name the highlight colour, dims the
     * other three names and shows only its turn indicator. Seats are 1 firstPlayer, 2
     * secondPlayer, 3 thirdPlayer and 4 humanPlayer; any other value changes nothing.
     */
    private void highlightPlayer(final int playerIndex) {
        switch (playerIndex) {
            case 1:
                this.bidLabelOne.setVisibility(View.VISIBLE);
                this.label2.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.label1.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(View.VISIBLE);
                this.indicator3.setVisibility(View.GONE);
                this.indicator4.setVisibility(View.GONE);
                this.indicator2.setVisibility(View.GONE);
                return;
            case 2:
                this.bidLabelTwo.setVisibility(View.VISIBLE);
                this.label1.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(View.GONE);
                this.indicator3.setVisibility(View.GONE);
                this.indicator4.setVisibility(View.GONE);
                this.indicator2.setVisibility(View.VISIBLE);
                return;
            case 3:
                this.bidLabelThree.setVisibility(View.VISIBLE);
                this.label1.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(View.GONE);
                this.indicator2.setVisibility(View.GONE);
                this.indicator4.setVisibility(View.GONE);
                this.indicator3.setVisibility(View.VISIBLE);
                return;
            case 4:
                this.bidLabelFour.setVisibility(View.VISIBLE);
                this.label1.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(View.GONE);
                this.indicator2.setVisibility(View.GONE);
                this.indicator3.setVisibility(View.GONE);
                this.indicator4.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    /**
     * Flies the human's tapped card from its place in the hand to the table centre, then hands the
     * turn to firstPlayer, or collects the trick when it is the fourth card. Paused, the card is
     * stored under "kartAt4".
     */
    private void animatePlayer4Card(Card bottomCard, int row) {
        if (animationEnabled) {
            highlightPlayer(4);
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
            // A card tilted left pivots on its right edge, matching how layoutHandCards drew it.
            int pivotX = bottomCard.getRotation() < 0 ? cardWidth : 0;
            float bottomHandY = 0;
            // Only slots 1 and 2 add a hand offset; any other row starts the flight at the card's
            // own Y.
            if (row == 1) {
                bottomHandY = handOneY + bottomCard.getY();
            } else if (row == 2) {
                bottomHandY = handTwoY + bottomCard.getY();
            }
            player4CardView.setPivotX(pivotX);
            player4CardView.setPivotY(0);
            player4CardView.setRotation(bottomCard.getRotation());
            player4CardView.setY(bottomHandY);
            player4CardView.setX(bottomCard.getX());
            // The id must parse as an integer and must be a key in the matching index map. Ids up
            // to 6 use firstRowBitmaps and higher ids use secondRowBitmaps.
            if (Integer.parseInt(bottomCard.getId()) < 7) {
                player4CardView.setImageBitmap(firstRowBitmaps[firstRowIndexById.get(bottomCard.getId())]);
            } else if (Integer.parseInt(bottomCard.getId()) > 6) {
                player4CardView.setImageBitmap(secondRowBitmaps[secondRowIndexById.get(bottomCard.getId())]);
            }
            player4CardView.setVisibility(View.VISIBLE);
            // Target: horizontally centred, with the top at 30% of the screen height less a
            // quarter card width, for example x 440 and y 576 - 50 = 526.
            player4CardView.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight / 10 * 3 - cardWidth / 4).rotation(-7.0f)
                    .setDuration(cardDuration).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    // Counted at the end of the flight, unlike animatePlayer1Card and
                    // animatePlayer3Card, which count when the flight starts.
                    trickCardCount++;
                    // Plays 1 to 3 chain straight into the next player's turn. The fourth play
                    // dispatches on trickWinner 1 to 4, and any other value or index does
                    // nothing.
                    if (trickCardCount < 4) {
                        highlightPlayer(1);
                        playCard(firstPlayer, highestLeadRank, leadSuit);
                    } else if (trickCardCount == 4) {
                        if (trickWinner == 1) {
                            throwCardToSeatOne();
                        } else if (trickWinner == 2) {
                            throwCardToSeatTwo();
                        } else if (trickWinner == 3) {
                            throwCardToSeatThree();
                        } else if (trickWinner == 4) {
                            throwCardToSeatFour();
                        }
                    }
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                    playSound("kartAt");
                }
            }).start();
        } else {
            // Animations are paused: keep a copy of the card so the play can be resumed later
            pendingRow = row;
            pendingCard = new Card(bottomCard.getId(), bottomCard.getImageRes(), bottomCard.getNumber(), bottomCard.getPreviousX(), bottomCard.getPreviousY(), bottomCard.getPreviousRotation(), bottomCard.getX(), bottomCard.getY(),
                    bottomCard.getRotation(), bottomCard.isInHand(), bottomCard.getSuit(), bottomCard.getRank());
            pendingAction = "kartAt4";
        }
    }

    /**
     * Slots 0 to 5 map to firstRowCards and firstRowView, and slots 6 and up map to
     * secondRowCards and secondRowView at index - 6.
     */
    private void playHandCard(int index) {
        // Dimming is cleared here only when the human holds the contract; playCardAt clears it for
        // every manual tap.
        if (contractHolder == humanPlayer) {
            firstRowView.clearDimming();
            secondRowView.clearDimming();
        }
        // Hides the tapped card's view; layoutHandCards shows only cards still in hand.
        handCardViews[index].setVisibility(View.GONE);
        List handCards = null;
        int row = 0;
        if (index < 6) {
            handCards = firstRowCards;
            row = 1;
        } else if (index > 5) {
            handCards = secondRowCards;
            row = 2;
        }

        // For slots below 6 the test always passes; for slots 6 to 12 it checks that the slot lies
        // within the second row.
        if (index - 6 < handCards.size()) {
            if (index < 6) {
                ((Card) handCards.get(index)).setInHand(false);
            } else if (index > 5) {
                ((Card) handCards.get(index - 6)).setInHand(false);
            }
        }

        // The card leaves the hand before the layout is computed, so the new layout leaves it
        // out.
        if (index - 6 < handCards.size()) {
            List layoutCards = layoutHandCards(handCards, row);

            List rebuiltHand = new ArrayList();
            for (int i = 0; i < handCards.size(); i++) {
                if (((Card) handCards.get(i)).isInHand()) {
                    for (Card layoutCard : (List<Card>) layoutCards) {
                        if (((Card) handCards.get(i)).getId().equalsIgnoreCase(layoutCard.getId())) {
                            rebuiltHand.add(layoutCard);
                        }
                    }
                } else {
                    rebuiltHand.add(handCards.get(i));
                }
            }

            if (index >= 0) {
                if (index < 6) {
                    // The played card was left out of the new layout, so its x, y and tilt still
                    // describe where it was drawn, which is where the flight starts.
                    animatePlayer4Card(firstRowCards.get(index), row);
                    firstRowView.setCards(layoutCards);
                } else if (index > 5) {
                    animatePlayer4Card(secondRowCards.get(index - 6), row);
                    secondRowView.setCards(layoutCards);
                }
            }

            if (index < handCards.size()) {
                if (index < 6) {
                    firstRowCards = handCards;
                } else if (index > 5) {
                    secondRowCards = handCards;
                }
            }
        }
    }

    /**
     * This mirrors playHandCard for openFirstRowCards and openSecondRowCards with their row views.
     * The flight animation runs only while the human player holds the contract.
     */
    private void playOpenHandCard(int index) {
        // Hides the card's overlay view; bots playing from the open hand also go through this
        // method.
        partnerCardViews[index].setVisibility(View.GONE);
        List handCards = null;
        int row = 0;
        if (index < 6) {
            handCards = openFirstRowCards;
            row = 1;
        } else if (index > 5) {
            handCards = openSecondRowCards;
            row = 2;
        }

        if (index - 6 < handCards.size()) {
            if (index < 6) {
                ((Card) handCards.get(index)).setInHand(false);
            } else if (index > 5) {
                ((Card) handCards.get(index - 6)).setInHand(false);
            }
        }

        if (index - 6 < handCards.size()) {
            List layoutCards = layoutOpenHandRow(handCards, row);

            List rebuiltHand = new ArrayList();
            for (int i = 0; i < handCards.size(); i++) {
                if (((Card) handCards.get(i)).isInHand()) {
                    for (Card layoutCard : (List<Card>) layoutCards) {
                        if (((Card) handCards.get(i)).getId().equalsIgnoreCase(layoutCard.getId())) {
                            rebuiltHand.add(layoutCard);
                        }
                    }
                } else {
                    rebuiltHand.add(handCards.get(i));
                }
            }

            if (index >= 0) {
                if (index < 6) {
                    // For bot plays, playCard already started the flight before calling this
                    // method, so only the human-held case animates here.
                    if (contractHolder == humanPlayer) {
                        animatePlayer2Card(openFirstRowCards.get(index), row);
                    }
                    openFirstRowView.setCards(layoutCards);
                } else if (index > 5) {
                    if (contractHolder == humanPlayer) {
                        animatePlayer2Card(openSecondRowCards.get(index - 6), row);
                    }
                    openSecondRowView.setCards(layoutCards);
                }
            }

            if (index < handCards.size()) {
                if (index < 6) {
                    openFirstRowCards = handCards;
                } else if (index > 5) {
                    openSecondRowCards = handCards;
                }
            }
        }
    }

    /**
     * Derives every size and anchor from MainActivity's screen and card size; the examples below
     * assume a 1080 by 1920 screen with 200 by 300 cards. It must run before createBitmapCache and
     * bindViews, which read these values.
     */
    private void initDimensions() {
        screenWidth = mainActivity.screenWidth;
        screenHeight = mainActivity.screenHeight;
        moveLimit = screenWidth / 28;
        cardHeight = mainActivity.cardHeight;
        cardWidth = mainActivity.cardWidth;
        handOneY = (float) (screenHeight / 1.61);
        handTwoY = (float) (screenHeight / 1.36);
        cardPivotXRight = (int) (cardWidth * 0.75);
        scaledCardHeight = (int) (cardHeight * 0.75);
        centeredLeftY = 0;
        // Integer halving: a 225 px scaled card gives 112.
        centeredRightY = scaledCardHeight / 2;
        // 112 + 810 = 922 px, where the -90 degree rows start.
        leftPanelY = (float) (centeredRightY + screenWidth * 0.75);
        rightPanelY = (float) (centeredRightY + screenWidth * 0.75);
        // 1080 - 300 = 780 and 1080 - 150 = 930.
        leftOffsetX = screenWidth - cardHeight;
        rightOffsetX = screenWidth - cardHeight / 2;
        flippedLeftY = centeredRightY;
        flippedRightY = centeredRightY;
        // 300, and 300 * 0.75 / 1.5 = 150.
        flippedLeftX = cardHeight;
        flippedRightX = (float) (cardHeight * 0.75 / 1.50);
        player1StartX = (float) screenWidth;
        // screenHeight / 10 * 3 truncates first: 576 - 150 = 426, so side cards fly at 30% of the
        // screen height less half a card.
        player1StartY = screenHeight / 10 * 3 - cardHeight / 2;
        player2StartX = screenWidth / 2 - cardWidth / 2;
        // Seat two's card starts a full card height above the top edge, at x 440.
        player2StartY = -cardHeight;
        player3StartX = -cardWidth;
        player3StartY = screenHeight / 10 * 3 - cardHeight / 2;
        // 1920 / 6 = 320.
        nameLabelWidth = screenHeight / 6;
        // For a width of 1080: 1080 / 10.50 = 102.86, truncated to 102. panelWidth is then 1080
        // - 408 = 672.
        nameLabelHeight = (int) (screenWidth / 10.50);
        panelWidth = screenWidth - nameLabelHeight * 4;
        // 1920 / 5 * 3 - 408 = 1152 - 408 = 744.
        panelHeight = screenHeight / 5 * 3 - nameLabelHeight * 4;
        itemHeight = panelHeight;
        rowHeight = nameLabelHeight;
        // For n cards the entries pick tilts from fanAngles: 4 cards give -4, -2, 2 and 4 degrees,
        // 7 cards -6 to 6 in steps of 2, and a single card stands upright.
        fanSlots = new HashMap<>();
        fanSlots.put(1, new Integer[]{3});
        fanSlots.put(2, new Integer[]{2, 4});
        fanSlots.put(3, new Integer[]{2, 3, 4});
        fanSlots.put(4, new Integer[]{1, 2, 4, 5});
        fanSlots.put(5, new Integer[]{0, 1, 3, 5, 6});
        fanSlots.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
        fanSlots.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});
        dimTextColor = getResources().getColor(R.color.beyaz);
        highlightTextColor = getResources().getColor(R.color.secim);
    }

    /**
     * Looks up and sizes every table view, places labels, indicators and buttons as fractions of
     * the screen, creates the four players with the human as first opener, and wires the settings
     * and scoreboard buttons. It relies on initDimensions and createBitmapCache having run, and
     * its processTurn call only resets the table, since trickWinner is still 0 and no card has
     * been played.
     */
    private void bindViews() {
        for (int i = 0; i < this.handCardIds.length; i++) {
            handCardViews[i] = (TextView) rootView.findViewById(this.handCardIds[i]);
            handCardViews[i].setOnClickListener(this);
            // Number i + 1 of a layout card maps back to view index i for both hands.
            cardIdMap.put(i + 1, i);

            partnerCardViews[i] = (TextView) rootView.findViewById(this.partnerCardIds[i]);
            partnerCardViews[i].setOnClickListener(this);
            cardSlotById.put(i + 1, i);
        }
        tableCard1 = (ImageView) rootView.findViewById(R.id.oyna1);
        tableCard2 = (ImageView) rootView.findViewById(R.id.oyna2);
        tableCard3 = (ImageView) rootView.findViewById(R.id.oyna3);
        tableCard4 = (ImageView) rootView.findViewById(R.id.oyna4);
        bidLabelOne = (TextView) rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        bidLabelTwo = (TextView) rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
        bidLabelThree = (TextView) rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        bidLabelFour = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
        indicator1 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde1);
        indicator2 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde2);
        indicator3 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde3);
        indicator4 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde4);
        firstRowView = (OyuncuEliView) rootView.findViewById(R.id.av1);
        secondRowView = (OyuncuEliView) rootView.findViewById(R.id.av2);
        openFirstRowView = (OyuncuEliView) rootView.findViewById(R.id.elEs1);
        openSecondRowView = (OyuncuEliView) rootView.findViewById(R.id.elEs2);
        label1 = (TextView) rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        label2 = (TextView) rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
        label3 = (TextView) rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        label4 = (TextView) rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
        trumpIcon = (ImageView) rootView.findViewById(R.id.iv_koz);
        // Trump symbol: a square half a card wide near the top right, for example 100 px at x 915,
        // y 58.
        ViewGroup.LayoutParams layoutCenterCard = trumpIcon.getLayoutParams();
        layoutCenterCard.width = cardWidth / 2;
        layoutCenterCard.height = cardWidth / 2;
        trumpIcon.setLayoutParams(layoutCenterCard);
        trumpIcon.setPivotX(0.0f);
        trumpIcon.setPivotY(0.0f);
        trumpIcon.setX((float) (screenWidth / 1.18));
        trumpIcon.setY((float) (screenHeight / 33));
        settingsButton = (ImageView) rootView.findViewById(R.id.iv_ayar);
        ViewGroup.LayoutParams layoutSettingsCard = settingsButton.getLayoutParams();
        layoutSettingsCard.width = cardWidth / 2;
        layoutSettingsCard.height = cardWidth / 2;
        settingsButton.setLayoutParams(layoutSettingsCard);
        settingsButton.setPivotX(0.0f);
        settingsButton.setPivotY(0.0f);
        settingsButton.setX((float) (screenWidth / 17));
        // Bottom edge at screenHeight / 1.76, about 1091 px on 1920.
        settingsButton.setY((float) (screenHeight / 1.76) - layoutSettingsCard.height);
        scoreboardButton = (ImageView) rootView.findViewById(R.id.iv_yazboz);
        // This reuses the same LayoutParams instance as settingsButton.
        scoreboardButton.setLayoutParams(layoutSettingsCard);
        scoreboardButton.setPivotX(0.0f);
        scoreboardButton.setPivotY(0.0f);
        scoreboardButton.setX((float) (screenWidth / 1.20));
        scoreboardButton.setY((float) (screenHeight / 1.76) - layoutSettingsCard.height);
        roundText = (TextView) rootView.findViewById(R.id.tv_tur_oyun);
        ViewGroup.LayoutParams layoutGameType = roundText.getLayoutParams();
        layoutGameType.height = cardWidth / 2;
        roundText.setLayoutParams(layoutGameType);
        // The text size is in raw pixels, a third of cardWidth.
        roundText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (cardWidth / 3));
        roundText.setPivotX(0.0f);
        roundText.setPivotY(0.0f);
        roundText.setX((float) (screenWidth / 17));
        roundText.setY((float) (screenHeight / 33));
        roundText.setText(currentRound + "/" + totalRounds);
        videoAdButton = (ImageView) rootView.findViewById(R.id.iv_video_reklam);
        // Starts hidden; MainActivity.setTimerViews receives it together with doublePointsView.
        videoAdButton.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutHelp = videoAdButton.getLayoutParams();
        layoutHelp.height = cardWidth / 2;
        layoutHelp.width = cardWidth / 2;
        videoAdButton.setX((float) (screenWidth / 17));
        // This sits 6 px below roundText, whose top is at screenHeight / 33 and whose height is
        // cardWidth / 2.
        videoAdButton.setY((float) (screenHeight / 33 + cardWidth / 2 + 6));
        videoAdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mainActivity.showRewardedVideo();
            }
        });
        doublePointsView = (TextView) rootView.findViewById(R.id.tv_iki_kat_puan);
        // This takes the same params and position as videoAdButton, so the two views occupy the same
        // spot.
        doublePointsView.setLayoutParams(layoutHelp);
        doublePointsView.setX((float) (screenWidth / 17));
        doublePointsView.setY((float) (screenHeight / 33 + cardWidth / 2 + 6));
        Drawable doubleDrawable = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        // The icon is half the button height tall with its width scaled to keep the aspect ratio;
        // a 64 by 32 drawable on a 100 px button becomes 100 by 50.
        doubleDrawable.setBounds(0, 0, doubleDrawable.getIntrinsicWidth() * (layoutHelp.height / 2) / doubleDrawable.getIntrinsicHeight(), layoutHelp.height / 2);
        doublePointsView.setCompoundDrawables(null, doubleDrawable, null, null);
        mainActivity.setTimerViews(videoAdButton, doublePointsView);
        // The four table cards use full card size.
        setViewSize(null, this.tableCard1);
        setViewSize(null, this.tableCard2);
        setViewSize(null, this.tableCard3);
        setViewSize(null, this.tableCard4);
        // One LayoutParams object is shared by label1, label3, bidLabelOne and bidLabelThree, so
        // all four get nameLabelWidth by nameLabelHeight, for example 320 by 102.
        ViewGroup.LayoutParams layoutBidText = label1.getLayoutParams();
        layoutBidText.width = nameLabelWidth;
        layoutBidText.height = nameLabelHeight;
        // Indicator one sits one label height left of bidLabelOne, which is two label heights in
        // from the right edge.
        indicator1.setX(screenWidth - layoutBidText.height * 2 - nameLabelHeight);
        // Rotated -90 about its top-left corner, a label of width nameLabelWidth runs upward from its
        // Y, so subtracting nameLabelWidth / 2 centres this indicator on it.
        indicator1.setY((float) (screenHeight / 2.7155) - nameLabelWidth / 2);
        indicator3.setX((float) (screenWidth / 11) + layoutBidText.height);
        // A label rotated +90 about its top-left corner runs downward from its Y, so adding
        // nameLabelWidth / 2 centres this indicator on it.
        indicator3.setY((float) (screenHeight / 4.9581) + nameLabelWidth / 2);
        bidLabelOne.setLayoutParams(layoutBidText);
        bidLabelOne.setPivotX(0.0f);
        bidLabelOne.setPivotY(0.0f);
        // Rotating -90 swings the height to the right, so this label spans from screenWidth - 2
        // heights to screenWidth - 1 height, next to label1.
        bidLabelOne.setX(screenWidth - layoutBidText.height * 2);
        bidLabelOne.setY((float) (screenHeight / 2.7155));
        bidLabelOne.setRotation(-90.0f);
        bidLabelThree.setLayoutParams(layoutBidText);
        bidLabelThree.setPivotX(0.0f);
        bidLabelThree.setPivotY(0.0f);
        // +90 makes bidLabelThree run downward from its anchor, one label height right of x =
        // screenWidth / 11.
        bidLabelThree.setX((float) (screenWidth / 11) + layoutBidText.height);
        bidLabelThree.setY((float) (screenHeight / 4.9581));
        bidLabelThree.setRotation(90.0f);
        label1.setLayoutParams(layoutBidText);
        label1.setPivotY((float) layoutBidText.height);
        label1.setPivotY(0.0f);
        label1.setX((float) (screenWidth - layoutBidText.height));
        label1.setY((float) (screenHeight / 2.7155));
        label1.setRotation(-90.0f);
        label3.setLayoutParams(layoutBidText);
        label3.setPivotX(0.0f);
        label3.setPivotY(0.0f);
        label3.setX((float) (screenWidth / 10.08));
        label3.setY((float) (screenHeight / 4.9581));
        label3.setRotation(90.0f);
        ViewGroup.LayoutParams layoutLabel2 = label2.getLayoutParams();
        // Labels for the top and bottom seats stay horizontal, screenWidth / 3.0769 wide, about
        // 351 px on 1080.
        layoutLabel2.width = (int) (screenWidth / 3.0769);
        layoutLabel2.height = nameLabelHeight;
        indicator2.setPivotX((float) (-indicator2.getLayoutParams().width / 2));
        indicator2.setPivotY(0.0f);
        indicator2.setX((float) (screenWidth / 2.993) + layoutLabel2.width / 2);
        indicator2.setY((float) ((layoutBidText.height * 4 / 5) + layoutBidText.height + layoutBidText.height));
        indicator4.setPivotX(0.0f);
        indicator4.setPivotY(0.0f);
        indicator4.setX((float) (screenWidth / 2.993));
        indicator4.setY((float) (screenHeight / 1.9283) - layoutBidText.height * 8 / 7);
        bidLabelTwo.setLayoutParams(layoutLabel2);
        bidLabelTwo.setPivotX(0);
        bidLabelTwo.setPivotY(0);
        bidLabelTwo.setX((float) (screenWidth / 2.993));
        // bidLabelTwo sits four fifths of a label height from the top, just under label2.
        bidLabelTwo.setY((float) (layoutBidText.height * 4 / 5));
        bidLabelFour.setLayoutParams(layoutLabel2);
        bidLabelFour.setX((float) (screenWidth / 2.993));
        bidLabelFour.setY((float) (screenHeight / 1.9283) - layoutBidText.height * 8 / 7);
        label2.setLayoutParams(layoutLabel2);
        label2.setPivotX(0.0f);
        label2.setPivotY(0.0f);
        label2.setX((float) (screenWidth / 2.993));
        label2.setY((float) (-layoutLabel2.height / 10));
        label4.setLayoutParams(layoutLabel2);
        label4.setX((float) (screenWidth / 2.993));
        label4.setY((float) (screenHeight / 1.85));
        label1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nameLabelHeight / 2));
        label2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nameLabelHeight / 2));
        label3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nameLabelHeight / 2));
        label4.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (nameLabelHeight / 2));
        // The players are created here, so bindViews must run before startRound, which deals to
        // them.
        this.firstPlayer = new Player();
        this.secondPlayer = new Player();
        this.thirdPlayer = new Player();
        this.humanPlayer = new Player();
        this.firstPlayer.setName("HAKAN");
        this.secondPlayer.setName("BAHAR");
        this.thirdPlayer.setName("TOLGA");
        this.humanPlayer.setName("S\u0130Z");
        this.label1.setText(this.firstPlayer.getName());
        this.label2.setText(this.secondPlayer.getName());
        this.label3.setText(this.thirdPlayer.getName());
        this.label4.setText(this.humanPlayer.getName());
        // nextHandStarter starts as the human player.
        this.nextHandStarter = this.humanPlayer;
        ((ImageView) this.rootView.findViewById(R.id.iv_background)).setImageBitmap(this.bitmapCache.getBitmap("masa_background", R.drawable.background, false));
        processTurn();
        this.rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameFragment.this.showMenuDialog();
            }
        });
        this.scoreboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Mode 3 shows the running scores and only closes.
                GameFragment.this.showEndDialog(3);
            }
        });
    }

    /**
     * Chooses a card from the player's 13 slots and animates it. rankToBeat 0 means the player leads;
     * otherwise it is the rank to beat and suitToFollow is the led suit. With animation off, the call
     * is only stored for later.
     */
    public void playCard(final Player player, final int rankToBeat, final String suitToFollow) {
        if (animationEnabled){
            boolean partnerSwapped = false; // Set when the chosen player is the one playing and was replaced by its pair
            int chosenIndex = 0;
            // Suit of the last card examined in the lead scan, so each suit block of the sorted
            // hand is judged once, by its card in the highest slot.
            String lastSuite = "";
            // Seat whose cards this player's choice may look at: first the partner of the trump
            // chooser, swapped below when the playing seat is that seat itself.
            Player knownPlayer = null;
            // Each swap below pairs firstPlayer with thirdPlayer and secondPlayer with humanPlayer. A
            // swap cannot set off a later check, because player never matches the new pair member.
            if (chooserIndex == 1) {
                knownPlayer = thirdPlayer;
            } if (chooserIndex == 2) {
                knownPlayer = humanPlayer;
            } if (chooserIndex == 3) {
                knownPlayer = firstPlayer;
            } if (chooserIndex == 4) {
                knownPlayer = secondPlayer;
            } if (knownPlayer == firstPlayer && player == firstPlayer) {
                // Example: firstPlayer chose trump, so knownPlayer starts as thirdPlayer; when
                // thirdPlayer itself plays, the swap makes knownPlayer firstPlayer.
                knownPlayer = thirdPlayer;
                partnerSwapped = true;
            } if (knownPlayer == secondPlayer && player == secondPlayer) {
                knownPlayer = humanPlayer;
                partnerSwapped = true;
            } if (knownPlayer == thirdPlayer && player == thirdPlayer) {
                knownPlayer = firstPlayer;
                partnerSwapped = true;
            } if (knownPlayer == humanPlayer && player == humanPlayer) {
                knownPlayer = secondPlayer;
                partnerSwapped = true;
            }
            if (rankToBeat == 0) { // If I'm first, then play your top card!
                boolean anyOtherSuit = false;
                boolean leadChosen = false;
                // anyOtherSuit records whether the hand still holds a card that is neither played
                // nor trump.
                for(int i=0;i<13;i++){
                    if (!player.getCards().get(i).getSuit().equals("") && !player.getCards().get(i).getSuit().equals(trumpSuit)){
                        anyOtherSuit = true;
                        break;
                    }
                }
                // Scans from slot 12 down for a card whose every higher rank of its suit has
                // already been played.
                for(int i=12;i>=0;i--){
                    if (!player.getCards().get(i).getSuit().equals(lastSuite) && !player.getCards().get(i).getSuit().equals("")){
                        lastSuite = player.getCards().get(i).getSuit();
                        int counter = 0;
                        // Counts played cards of this suit ranked above the candidate.
                        for(int j=0;j<playedRanks.size();j++){
                            if (playedSuits.get(j) == lastSuite && playedRanks.get(j) > player.getCards().get(i).getRank()){
                                counter ++;
                            }
                        }
                        // All higher cards are gone when their count equals 14 - rank: a king with
                        // the ace played gives 1 = 1, and a queen needs both ace and king played.
                        if (14 - player.getCards().get(i).getRank() == counter) {
                            // This is the biggest remaining card of this suit
                            if (player.getCards().get(i).getSuit().equals(trumpSuit)) {
                                // A top trump is led only when the hand has nothing else, or when
                                // trumpBroken is already set.
                                if (anyOtherSuit == false || trumpBroken == true) {
                                    chosenIndex = i;
                                    playedSuits.add(player.getCards().get(i).getSuit());
                                    playedRanks.add(player.getCards().get(i).getRank());
                                    highestLeadRank = player.getCards().get(i).getRank();
                                    leadSuit = player.getCards().get(i).getSuit();

                                    // The leader is the provisional winner of the trick.
                                    if (player == firstPlayer) {
                                        trickWinner = 1;
                                    } if (player == secondPlayer) {
                                        trickWinner = 2;
                                    } if (player == thirdPlayer) {
                                        trickWinner = 3;
                                    } if (player == humanPlayer) {
                                        trickWinner = 4;
                                    }

                                    trumpBroken = true;
                                    leadChosen = true;
                                    break;
                                }
                            } else if (!player.getCards().get(i).getSuit().equals("")) { // Non-trump card
                                // Leads the top card of a side suit only if knownPlayer also holds
                                // that suit.
                                boolean knownHasSuit = false;
                                for(int j=0;j<13;j++) {
                                    if (knownPlayer.getCards().get(j).getSuit().equals(player.getCards().get(i).getSuit())){
                                        knownHasSuit = true;
                                        break;
                                    }
                                }
                                if (knownHasSuit == true) {
                                    chosenIndex = i;
                                    playedSuits.add(player.getCards().get(i).getSuit());
                                    playedRanks.add(player.getCards().get(i).getRank());
                                    highestLeadRank = player.getCards().get(i).getRank();
                                    leadSuit = player.getCards().get(i).getSuit();
                                    leadChosen = true;
                                    if (player == firstPlayer) {
                                        trickWinner = 1;
                                    } if (player == secondPlayer) {
                                        trickWinner = 2;
                                    } if (player == thirdPlayer) {
                                        trickWinner = 3;
                                    } if (player == humanPlayer) {
                                        trickWinner = 4;
                                    }
                                    break;
                                }
                                // When knownPlayer is the leader's pair, lead that suit only if the
                                // pair still holds a trump.
                                if (partnerSwapped || ((player == firstPlayer && knownPlayer == thirdPlayer) || (player == thirdPlayer && knownPlayer == firstPlayer) || (player == secondPlayer && knownPlayer == humanPlayer) || (player == humanPlayer && knownPlayer == secondPlayer))){
                                    boolean knownHasTrump = false;
                                    // Lowest slot holding this suit, led instead of the top card.
                                    int firstOfSuitIndex = 0;
                                    for(int n=0;n<13;n++) {
                                        if (knownPlayer.getCards().get(n).getSuit().equals(trumpSuit)){
                                            knownHasTrump = true;
                                            break;
                                        }
                                    }
                                    for(int m=0;m<13;m++) {
                                        if (player.getCards().get(m).getSuit().equals(player.getCards().get(i).getSuit())){
                                            firstOfSuitIndex = m;
                                            break;
                                        }
                                    }
                                    if (knownHasTrump == true) {
                                        chosenIndex = firstOfSuitIndex;
                                        playedSuits.add(player.getCards().get(firstOfSuitIndex).getSuit());
                                        playedRanks.add(player.getCards().get(firstOfSuitIndex).getRank());
                                        highestLeadRank = player.getCards().get(firstOfSuitIndex).getRank();
                                        leadSuit = player.getCards().get(firstOfSuitIndex).getSuit();
                                        leadChosen = true;
                                        if (player == firstPlayer) {
                                            trickWinner = 1;
                                        } if (player == secondPlayer) {
                                            trickWinner = 2;
                                        } if (player == thirdPlayer) {
                                            trickWinner = 3;
                                        } if (player == humanPlayer) {
                                            trickWinner = 4;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // No top card qualified, so the lowest card is led.
                if (leadChosen == false) {
                    if (anyOtherSuit == false) { // If there aren't any others, lowest card is the best!
                        int lowestLevel = 0;
                        int lowestIndex = 0;
                        // Ends on the first slot of the lowest rank from 1 to 11. A card of 12 or
                        // more is taken only if it comes before any such card. For example, ranks
                        // 0,5,9,13,3 give slot 4.
                        for(int i=0;i<13;i++){
                            if (player.getCards().get(i).getRank() > 0) {
                                if (player.getCards().get(i).getRank() < 12 && (lowestLevel == 0 || player.getCards().get(i).getRank() < lowestLevel)) {
                                    lowestLevel = player.getCards().get(i).getRank();
                                    lowestIndex = i;
                                } else if (player.getCards().get(i).getRank() > 11) {
                                    if (lowestLevel == 0) {
                                        lowestIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                        chosenIndex = lowestIndex;
                        leadSuit = player.getCards().get(chosenIndex).getSuit();
                        highestLeadRank = player.getCards().get(chosenIndex).getRank();
                        playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                        playedRanks.add(player.getCards().get(chosenIndex).getRank());
                        // Only trumps remain, so leading one opens trumps.
                        trumpBroken = true;
                    } else { // choose non trump lowest card
                        // The same scan limited to non-trump cards still in hand: the first card
                        // of rank 2 to 11 with the lowest rank, or a card of 12 or more met before
                        // any such card.
                        int lowestLevel = 0;
                        int lowestIndex = 0;
                        for(int i=0;i<13;i++){
                            if (player.getCards().get(i).getSuit().equals(trumpSuit) == false) {
                                if (!player.getCards().get(i).getSuit().equals("")) {
                                    if (player.getCards().get(i).getRank() > 0) {
                                        if (player.getCards().get(i).getRank() < 12 && (lowestLevel == 0 || player.getCards().get(i).getRank() < lowestLevel)) {
                                            lowestLevel = player.getCards().get(i).getRank();
                                            lowestIndex = i;
                                        } else if (player.getCards().get(i).getRank() > 11) {
                                            if (lowestLevel == 0) {
                                                lowestIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        chosenIndex = lowestIndex;
                        leadSuit = player.getCards().get(chosenIndex).getSuit();
                        highestLeadRank = player.getCards().get(chosenIndex).getRank();
                        playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                        playedRanks.add(player.getCards().get(chosenIndex).getRank());
                    }
                }
            } else {
                int cardsWithComingSuit = 0; // Define number of cards with same suite
                int biggestLevelIndex = 0; // Index of the last card of this suit that beats the played one
                boolean canBeat = false;
                // canBeat ends on the last slot of the led suit whose rank is above rankToBeat.
                for(int i=0;i<13;i++){
                    if (player.getCards().get(i).getSuit().equals(suitToFollow)){
                        if (player.getCards().get(i).getRank() > 0){
                            cardsWithComingSuit += 1;
                            if (player.getCards().get(i).getRank() > rankToBeat && player.getCards().get(i).getSuit().equals(suitToFollow)){
                                canBeat = true;
                                biggestLevelIndex = i;
                            }
                        }

                    }
                }

                if (cardsWithComingSuit <= 0) { // IF I don't have the suit, pick trump
                    // biggestLevelIndex -1 marks that no trump has been seen yet.
                    boolean trumpFound = false;
                    biggestLevelIndex = -1;
                    boolean yesUseThisTrump = false;
                    // Takes the first trump above highestTrumpRank. Failing that, it takes the first
                    // trump, which then cannot take the trick.
                    for(int i=0;i<13;i++){
                        if (player.getCards().get(i).getSuit().equals(trumpSuit)){
                            if (player.getCards().get(i).getRank() > highestTrumpRank) {
                                biggestLevelIndex = i;
                                trumpFound = true;
                                yesUseThisTrump = true;
                                break;
                            } else {
                                if (biggestLevelIndex == -1) {
                                    biggestLevelIndex = i;
                                    trumpFound = true;
                                }
                            }
                        }
                    }
                    if (trumpFound == true){
                        if (yesUseThisTrump == true) {
                            // The new highest trump; highestLeadRank 14 means no led-suit card can
                            // beat it now.
                            highestTrumpRank = player.getCards().get(biggestLevelIndex).getRank();
                            trumpBroken = true;
                            chosenIndex = biggestLevelIndex;
                            playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                            playedRanks.add(player.getCards().get(chosenIndex).getRank());
                            highestLeadRank = 14;
                            if (player == firstPlayer) {
                                trickWinner = 1;
                            } if (player == secondPlayer) {
                                trickWinner = 2;
                            } if (player == thirdPlayer) {
                                trickWinner = 3;
                            } if (player == humanPlayer) {
                                trickWinner = 4;
                            }
                        } else {
                            // A trump too low to win is still played when the hand has none of the
                            // led suit.
                            chosenIndex = biggestLevelIndex;
                            trumpBroken = true;
                            playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                            playedRanks.add(player.getCards().get(chosenIndex).getRank());
                        }
                    } else if (trumpFound == false) {
                        int lowestLevelIndex = 0;
                        // 15 is above any rank, so the first unplayed card sets the minimum and
                        // the lowest card of any suit is discarded.
                        int lowestLevel = 15;
                        for(int i=0;i<13;i++) {
                            if (player.getCards().get(i).getRank() == 0) {
                                // Do nothing
                            } else if (player.getCards().get(i).getRank() < lowestLevel) {
                                lowestLevel = player.getCards().get(i).getRank();
                                lowestLevelIndex = i;
                            }
                        }
                        chosenIndex = lowestLevelIndex;
                        playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                        playedRanks.add(player.getCards().get(chosenIndex).getRank());
                    }
                } else { // IF I have the suit, pick a card
                    // Cannot beat: the card in the lowest slot of the led suit is played.
                    if (!canBeat) {
                        biggestLevelIndex = 0;
                        for(int i=0;i<13;i++){
                            if (player.getCards().get(i).getSuit().equals(suitToFollow)){
                                if (player.getCards().get(i).getRank() > 0){
                                    biggestLevelIndex = i;
                                    break;
                                }
                            }
                        }
                        chosenIndex = biggestLevelIndex;
                        playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                        playedRanks.add(player.getCards().get(chosenIndex).getRank());
                    } else {
                        // The same top-card test as in the lead branch, applied to the last card
                        // that beats rankToBeat.
                        int counter = 0;
                        for(int i=0;i<playedRanks.size();i++){
                            if (playedSuits.get(i) == suitToFollow && playedRanks.get(i) > player.getCards().get(biggestLevelIndex).getRank()){
                                counter ++;
                            }
                        }
                        if (14 - player.getCards().get(biggestLevelIndex).getRank() == counter) { // If this card is the biggest
                            // With remainder 3, the first slot that beats rankToBeat replaces the last
                            // one.
                            if (trickCardCount % 4 == 3) {
                                for(int i=0;i<13;i++){
                                    if (player.getCards().get(i).getSuit().equals(suitToFollow)){
                                        if (player.getCards().get(i).getRank() > 0){
                                            if (player.getCards().get(i).getRank() > rankToBeat && player.getCards().get(i).getSuit().equals(suitToFollow)){
                                                biggestLevelIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (trickCardCount % 4 == 2) {
                                // If the next player has none of this suit, play the first card of it
                                // that beats rankToBeat instead
                                int lastBigNextPlayerLevel = 0;
                                // True when knownPlayer is next in the order firstPlayer, secondPlayer,
                                // thirdPlayer, humanPlayer, then back to firstPlayer.
                                if ((player == firstPlayer && knownPlayer == secondPlayer) || (player == secondPlayer && knownPlayer == thirdPlayer) || (player == thirdPlayer && knownPlayer == humanPlayer) || (player == humanPlayer && knownPlayer == firstPlayer)) {
                                    // Takes the rank of knownPlayer's highest-slot card in the led
                                    // suit. It stays 0 when knownPlayer has none.
                                    for(int i=12;i>=0;i--){
                                        if (knownPlayer.getCards().get(i).getSuit().equals(suitToFollow)){
                                            lastBigNextPlayerLevel = knownPlayer.getCards().get(i).getRank();
                                            break;
                                        }
                                    }
                                    if (lastBigNextPlayerLevel == 0) {
                                        for(int i=0;i<13;i++){
                                            if (player.getCards().get(i).getSuit().equals(suitToFollow)){
                                                if (player.getCards().get(i).getRank() > rankToBeat){
                                                    biggestLevelIndex = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            // This card wins for now, so the player becomes trickWinner.
                            chosenIndex = biggestLevelIndex;
                            playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                            playedRanks.add(player.getCards().get(chosenIndex).getRank());
                            highestLeadRank = player.getCards().get(chosenIndex).getRank();
                            if (player == firstPlayer) {
                                trickWinner = 1;
                            } if (player == secondPlayer) {
                                trickWinner = 2;
                            } if (player == thirdPlayer) {
                                trickWinner = 3;
                            } if (player == humanPlayer) {
                                trickWinner = 4;
                            }
                        } else { // Bring biggest one until the other ones come.
                            // Starts from the lowest slot that beats rankToBeat.
                            for(int i=0;i<13;i++){
                                if (player.getCards().get(i).getSuit().equals(suitToFollow)){
                                    if (player.getCards().get(i).getRank() > rankToBeat){
                                        biggestLevelIndex = i;
                                        break;
                                    }
                                }
                            }

                            if (trickCardCount % 4 == 2) {
                                // try to put the last card of next actual player if exist
                                int lastBigNextPlayerLevel = 0;
                                // If the next player holds the led suit, the card used is the
                                // first slot above both rankToBeat and that player's highest-slot card
                                // of the suit. If no slot qualifies, the earlier choice stays.
                                if ((player == firstPlayer && knownPlayer == secondPlayer) || (player == secondPlayer && knownPlayer == thirdPlayer) || (player == thirdPlayer && knownPlayer == humanPlayer) || (player == humanPlayer && knownPlayer == firstPlayer)) {
                                    for(int i=12;i>=0;i--){
                                        if (knownPlayer.getCards().get(i).getSuit().equals(suitToFollow)){
                                            lastBigNextPlayerLevel = knownPlayer.getCards().get(i).getRank();
                                            break;
                                        }
                                    }
                                    if (lastBigNextPlayerLevel == 0) {
                                        // Partner doesn't have so!
                                    } else {
                                        if (trickCardCount % 4 == 2) {
                                            for(int i=0;i<13;i++){
                                                if (player.getCards().get(i).getSuit().equals(suitToFollow)){
                                                    if (player.getCards().get(i).getRank() > Math.max(lastBigNextPlayerLevel, rankToBeat)){
                                                        biggestLevelIndex = i;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            chosenIndex = biggestLevelIndex;
                            playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                            playedRanks.add(player.getCards().get(chosenIndex).getRank());
                            highestLeadRank = player.getCards().get(chosenIndex).getRank();
                            // leadSuit is set to the suit it already holds, since this card
                            // follows it.
                            leadSuit = player.getCards().get(chosenIndex).getSuit();
                            if (player == firstPlayer) {
                                trickWinner = 1;
                            } if (player == secondPlayer) {
                                trickWinner = 2;
                            } if (player == thirdPlayer) {
                                trickWinner = 3;
                            } if (player == humanPlayer) {
                                trickWinner = 4;
                            }
                        }
                    }
                }
            }

            // When contractHolder is the pair, slots 0 to 5 come from openFirstRowCards and slots 6 to
            // 12 from openSecondRowCards at chosenIndex - 6, so those lists must hold 6 and 7 cards.
            if (player == firstPlayer) {
                if (contractHolder == thirdPlayer) {
                    if (chosenIndex < 6) {
                        animatePlayer1Card(openFirstRowCards.get(chosenIndex), 1);
                    } else if (chosenIndex > 5) {
                        animatePlayer1Card(openSecondRowCards.get(chosenIndex-6), 2);
                    }
                    playOpenHandCard(chosenIndex);
                } else {
                    animatePlayer1Card(firstPlayer.getCards().get(chosenIndex), 0);
                }
            } else if (player == secondPlayer) {
                // secondPlayer is played from its own closed hand here in every case.
                animatePlayer2Card(secondPlayer.getCards().get(chosenIndex), 0);
            } else if (player == thirdPlayer) {
                if (contractHolder == firstPlayer) {
                    if (chosenIndex < 6) {
                        animatePlayer3Card(openFirstRowCards.get(chosenIndex), 1);
                    } else if (chosenIndex > 5) {
                        animatePlayer3Card(openSecondRowCards.get(chosenIndex-6), 2);
                    }
                    playOpenHandCard(chosenIndex);
                } else {
                    animatePlayer3Card(thirdPlayer.getCards().get(chosenIndex), 0);
                }
            } else if (player == humanPlayer) {
                // humanPlayer is played by this method only when secondPlayer chose trump; the
                // human's own taps go through onClick instead.
                if (chooserIndex == 2) {
                    playHandCard(chosenIndex);
                }
            }
            // Marks the chosen slot played after its flight has been set up; the slot stays in the
            // list so every scan of 13 slots keeps working.
            player.getCards().get(chosenIndex).setRank(0);
            player.getCards().get(chosenIndex).setSuit("");
        } else {
            // Paused: only the arguments are kept, nothing is chosen or marked.
            pendingPlayer = player;
            pendingRankToBeat = rankToBeat;
            pendingSuitToFollow = suitToFollow;
            pendingAction = "kapistir";
        }

    }

    /**
     * Inflates the table, records a screen view, loads settings and durations, then runs setup in
     * a fixed order: initDimensions for sizes, createBitmapCache, bindViews to find views and
     * create the players, and startRound to deal and open the auction.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_esli, container, false);

        mainActivity = (MainActivity) getActivity();

        final Tracker tracker = ((BatakApp) mainActivity.getApplication()).getTracker(BatakApp.TrackerName.APP_TRACKER);
        tracker.setScreenName("E\u015fli Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // settings is read by nearly everything below, so it is loaded first.
        settings = mainActivity.dbHelper.loadSettings();


        // Fast mode shortens card flights from 500 to 400 ms, auction pauses from 1000 to 800 ms
        // and trick sweeps from 900 to 700 ms.
        if (settings.isFastMode()) {
            cardDuration = 400L;
            animationDuration = 800L;
            collectDuration = 700L;
        }
        // Rounds per game come from the array_el_sayisi entry at the stored index, parsed as an
        // int.
        totalRounds = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[settings.getHandCountIndex()]);

        initDimensions();
        createBitmapCache();
        bindViews();


        startRound();

        return rootView;
    }

    /**
     * Handles taps on the human's cards, on secondPlayer's open cards and on the bid dialog
     * buttons. Card taps are checked against the follow and trump rules and, if legal, handed to
     * playCardAt or playPartnerCardAt, which check again and play; any other view dismisses
     * bidDialog and, if it is a bid button, records a pass or a bid and continues the auction.
     */
    @Override
    public void onClick(View v) {
        int ownHandFlag = -1;

        int index = -1;
        int otherIndex = -1;

        switch (v.getId()) {

            // ownHandFlag -2 marks a click on the own hand; it stays -1 for every other view, which
            // routes that click to the bidding branch.
            case R.id.kart1: index = 0; ownHandFlag = -2;break;
            case R.id.kart2: index = 1; ownHandFlag = -2;break;
            case R.id.kart3: index = 2; ownHandFlag = -2;break;
            case R.id.kart4: index = 3; ownHandFlag = -2;break;
            case R.id.kart5: index = 4; ownHandFlag = -2;break;
            case R.id.kart6: index = 5; ownHandFlag = -2;break;
            case R.id.kart7: index = 6; ownHandFlag = -2;break;
            case R.id.kart8: index = 7; ownHandFlag = -2;break;
            case R.id.kart9: index = 8; ownHandFlag = -2;break;
            case R.id.kart10: index = 9; ownHandFlag = -2;break;
            case R.id.kart11: index = 10; ownHandFlag = -2;break;
            case R.id.kart12: index = 11; ownHandFlag = -2;break;
            case R.id.kart13: index = 12; ownHandFlag = -2;break;

            case R.id.kartEs1: otherIndex = 0; break;
            case R.id.kartEs2: otherIndex = 1; break;
            case R.id.kartEs3: otherIndex = 2; break;
            case R.id.kartEs4: otherIndex = 3; break;
            case R.id.kartEs5: otherIndex = 4; break;
            case R.id.kartEs6: otherIndex = 5; break;
            case R.id.kartEs7: otherIndex = 6; break;
            case R.id.kartEs8: otherIndex = 7; break;
            case R.id.kartEs9: otherIndex = 8; break;
            case R.id.kartEs10: otherIndex = 9; break;
            case R.id.kartEs11: otherIndex = 10; break;
            case R.id.kartEs12: otherIndex = 11; break;
            case R.id.kartEs13: otherIndex = 12; break;

        }

        // Own hand: must follow suit and beat it if possible, otherwise trump (higher if possible)
        if (canPlayOwn && ownHandFlag == -2 && otherIndex == -1) {
            // Starts false; each rule below can only set it.
            boolean validMove = false;
            // A multiple of 4 takes the lead branch below; any other value means the card must
            // answer the suit in leadSuit.
            if (trickCardCount % 4 != 0) {
                boolean hasLeadSuit = false;
                boolean canBeatLead = false;


                for (int i = 0; i < 13; i++) {
                    if (humanPlayer.getCards().get(i).getSuit() == leadSuit)
                        hasLeadSuit = true;

                    // A card of leadSuit only counts as higher when its value exceeds
                    // highestLeadRank, so highestLeadRank must hold the value to beat in that suit.
                    if ((humanPlayer.getCards().get(i).getRank() > highestLeadRank) && humanPlayer.getCards().get(i).getSuit() == leadSuit)
                        canBeatLead = true;
                }
                if (hasLeadSuit == true && canBeatLead == true){
                    if (humanPlayer.getCards().get(index).getSuit() == leadSuit && (humanPlayer.getCards().get(index).getRank() > highestLeadRank))
                        validMove = true;
                }
                else if (hasLeadSuit == true && canBeatLead == false){
                    if (humanPlayer.getCards().get(index).getSuit() == leadSuit)
                        validMove = true;
                }
                else if (hasLeadSuit == false){
                    // With none of leadSuit in hand, the player must play trumpSuit, and one
                    // above highestTrumpRank when the hand has such a card.
                    boolean hasTrump = false;
                    boolean hasHigherTrump = false;
                    for (int i = 0; i < 13; i++) {
                        if (humanPlayer.getCards().get(i).getSuit() == trumpSuit){
                            hasTrump = true;

                            if (humanPlayer.getCards().get(i).getRank() > highestTrumpRank)
                                hasHigherTrump = true;
                        }
                    }

                    if (hasTrump && humanPlayer.getCards().get(index).getSuit() == trumpSuit){
                        if (hasHigherTrump && ((humanPlayer.getCards().get(index).getRank() > highestTrumpRank )))
                            validMove = true;
                        else if (!hasHigherTrump)
                            validMove = true;
                    }
                    else if (!hasTrump){
                        if (trickCardCount % 4 != 3) {}
                        validMove = true;
                    }
                }
            } else {
                // Leading trumpSuit is allowed only while trumpBroken is true or the hand holds
                // nothing else; cards with suit "" are skipped in this scan.
                boolean hasOtherSuit = false;

                for (int i = 0; i < 13; i++)
                    if (humanPlayer.getCards().get(i).getSuit() != "") {
                        if (humanPlayer.getCards().get(i).getSuit() != trumpSuit)
                            hasOtherSuit = true;
                    }

                if (humanPlayer.getCards().get(index).getSuit() != trumpSuit) {
                    validMove = true;
                } else {
                    if (trumpBroken || !hasOtherSuit ) {
                        validMove = true;
                    }
                }
            }
            // An illegal tap does nothing; canPlayOwn stays true, so the player can pick again.
            if (validMove == true) {
                playCardAt(index, false);
            }
        }

        // Partner's hand: same rules as the own hand
        if (canPlayOther && otherIndex != -1) {
            // The same checks as the own-hand branch, run on secondPlayer's slots and the tapped
            // overlay index.
            boolean validMove = false;
            if (trickCardCount % 4 != 0) {
                boolean hasLeadSuit = false;
                boolean canBeatLead = false;


                for (int i = 0; i < 13; i++) {
                    if (secondPlayer.getCards().get(i).getSuit() == leadSuit)
                        hasLeadSuit = true;

                    if ((secondPlayer.getCards().get(i).getRank() > highestLeadRank) && secondPlayer.getCards().get(i).getSuit() == leadSuit)
                        canBeatLead = true;
                }
                if (hasLeadSuit == true && canBeatLead == true){
                    if (secondPlayer.getCards().get(otherIndex).getSuit() == leadSuit && (secondPlayer.getCards().get(otherIndex).getRank() > highestLeadRank))
                        validMove = true;
                }
                else if (hasLeadSuit == true && canBeatLead == false){
                    if (secondPlayer.getCards().get(otherIndex).getSuit() == leadSuit)
                        validMove = true;
                }
                else if (hasLeadSuit == false){
                    boolean hasTrump = false;
                    boolean hasHigherTrump = false;
                    for (int i = 0; i < 13; i++) {
                        if (secondPlayer.getCards().get(i).getSuit() == trumpSuit){
                            hasTrump = true;

                            if (secondPlayer.getCards().get(i).getRank() > highestTrumpRank)
                                hasHigherTrump = true;
                        }
                    }

                    if (hasTrump && secondPlayer.getCards().get(otherIndex).getSuit() == trumpSuit){
                        if (hasHigherTrump && ((secondPlayer.getCards().get(otherIndex).getRank() > highestTrumpRank )))
                            validMove = true;
                        else if (!hasHigherTrump)
                            validMove = true;
                    }
                    else if (!hasTrump){
                        if (trickCardCount % 4 != 3) {}
                        validMove = true;
                    }
                }
            } else {
                boolean hasOtherSuit = false;

                for (int i = 0; i < 13; i++)
                    if (secondPlayer.getCards().get(i).getSuit() != "") {
                        if (secondPlayer.getCards().get(i).getSuit() != trumpSuit)
                            hasOtherSuit = true;
                    }

                if (secondPlayer.getCards().get(otherIndex).getSuit() != trumpSuit) {
                    validMove = true;
                } else {
                    if (trumpBroken || !hasOtherSuit) {
                        validMove = true;
                    }
                }
            }

            if (validMove) {
                playPartnerCardAt(otherIndex, false);
            }
        } else if (ownHandFlag == -1) {
            // The bid dialog is answered here, so it is dismissed before the id is
            // checked.
            bidDialog.dismiss();

            boolean isBidButton = false;
            for (int i = 0; i < bidButtonIds.length; i++){
                if (bidButtonIds[i] == v.getId()){
                    isBidButton = true;
                    break;
                }
            }

            // Any clicked view that is not a bid button stops here after the dismiss.
            if (!isBidButton)
                return;

            if (v.getId() == R.id.tv_el_alir_pas) {
                // A pass ends bidding when nobody has bid, or when the only bidder is
                // contractHolder; the trump choice follows.
                if (bidders.size() == 0 || (bidders.size() == 1 && bidders.get(0) == contractHolder)){
                    bidLabelFour.setText("Pas");
                    showKozSelection();
                    return;
                }

                // At level 6 nobody has claimed the contract, so the human's pass still takes it
                // at 7 and stays in the queue, as a bot's pass at 6 does.
                if (bidLevel == 6) {
                    bidLevel = 7;
                    contractHolder = humanPlayer;
                    bidders.add(humanPlayer);
                    bidLabelFour.setText(""+bidLevel);
                } else {
                    bidLabelFour.setText("Pas");
                }
                playTurnQueue();
                return;

            }

            // bid stays 0 for an id in bidButtonIds that is neither the pass button nor 8 to 13.
            int bid = 0;
            if (v.getId() == R.id.tv_el_alir_8)
                bid = 8;
            else if (v.getId() == R.id.tv_el_alir_9)
                bid = 9;
            else if (v.getId() == R.id.tv_el_alir_10)
                bid = 10;
            else if (v.getId() == R.id.tv_el_alir_11)
                bid = 11;
            else if (v.getId() == R.id.tv_el_alir_12)
                bid = 12;
            else if (v.getId() == R.id.tv_el_alir_13)
                bid = 13;
            // Buttons 5 to 7 are hidden by showBidDialog at every level from 6 up, so only 8 to 13
            // reach this line; the human becomes contract holder and re-enters the queue.
            contractHolder = humanPlayer;
            bidders.add(humanPlayer);
            bidLevel = bid;
            bidLabelFour.setText(""+bidLevel);
            playTurnQueue();
            return;

        }
    }

    /**
     * Closes every dialog this fragment may have open so none outlives its view, and releases the
     * sound player.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (resultDialog != null) {
            resultDialog.dismiss();
        }
        if (bidDialog != null) {
            bidDialog.dismiss();
        }
        if (endDialog != null) {
            endDialog.dismiss();
        }
        if (menuDialog != null) {
            menuDialog.dismiss();
        }
        // The last sound's player is released with the view.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Left false until onResume, which sets it back and replays the step kept in
        // pendingAction.
        animationEnabled = false;
        super.onPause();
    }

    /**
     * Restores the game after a pause: re-hides the system bars on open dialogs, hands the timer
     * views to the activity again, turns animations back on and replays the step stored in
     * pendingAction with its saved arguments, then clears that record.
     */
    @Override
    public void onResume() {

        super.onResume();
        // The decor view of each open dialog gets hideSystemBars again after the fragment
        // returns.
        if (resultDialog != null && resultDialog.isShowing()) {
            MainActivity.hideSystemBars(resultDialog.getWindow().getDecorView());
        }
        if (endDialog != null && endDialog.isShowing()) {
            MainActivity.hideSystemBars(endDialog.getWindow().getDecorView());
        }
        if (bidDialog != null && bidDialog.isShowing()) {
            MainActivity.hideSystemBars(bidDialog.getWindow().getDecorView());
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            MainActivity.hideSystemBars(menuDialog.getWindow().getDecorView());
        }

        // Hands the timer views to MainActivity again after a pause.
        if (videoAdButton != null && doublePointsView != null) {

            mainActivity.setTimerViews(videoAdButton, doublePointsView);
        }

        // Animations are turned back on before the replay; otherwise the replayed step would only
        // be stored again.
        animationEnabled = true;



        // Each recorded step is replayed with the arguments it stored; only one step is kept, so a
        // later pause overwrites an earlier one.
        if (pendingAction.equalsIgnoreCase("kapistir")) {
            playCard(pendingPlayer, pendingRankToBeat, pendingSuitToFollow);
            pendingPlayer = null;
            pendingRankToBeat = -1;
            pendingSuitToFollow = "";
        } else if (pendingAction.equalsIgnoreCase("elSifirla")) {
            processTurn();
        } else if (pendingAction.equalsIgnoreCase("kacAlirDongu")) {
            playTurnQueue();
        } else if (pendingAction.equalsIgnoreCase("kozGoster")) {
            showTrump();
        } else if (pendingAction.equalsIgnoreCase("kozSec")) {
            showKozSelection();
        } else if (pendingAction.equalsIgnoreCase("topla1")) {
            throwCardToSeatOne();
        } else if (pendingAction.equalsIgnoreCase("topla2")) {
            throwCardToSeatTwo();
        } else if (pendingAction.equalsIgnoreCase("topla3")) {
            throwCardToSeatThree();
        } else if (pendingAction.equalsIgnoreCase("topla4")) {
            throwCardToSeatFour();
        } else if (pendingAction.equalsIgnoreCase("kartAt1")) {
            animatePlayer1Card(pendingCard, pendingRow);
        } else if (pendingAction.equalsIgnoreCase("kartAt2")) {
            animatePlayer2Card(pendingCard, pendingRow);
        } else if (pendingAction.equalsIgnoreCase("kartAt3")) {
            animatePlayer3Card(pendingCard, pendingRow);
        } else if (pendingAction.equalsIgnoreCase("kartAt4")) {
            animatePlayer4Card(pendingCard, pendingRow);
        }

        // Cleared after the replay, so the next pause starts from nothing.
        pendingAction = "";
        pendingCard = null;
        pendingRow = -1;
    }

    /**
     * Reconnects the sign-in client when the stored sign-in state is anything but "0".
     */
    @Override
    public void onStart() {
        super.onStart();

        if (!settings.getSignInState().equals("0")) {
            mainActivity.googleApiClient.connect();
        }
    }

    /**
     * Pauses the game flow like onPause: steps reached while stopped are stored, and onResume
     * replays them.
     */
    @Override
    public void onStop() {
        super.onStop();

        animationEnabled = false;
    }

    /**
     * Animates one card to the table centre. trickCardCount counts cards in the trick, so its
     * value mod 4 picks which of four reused ImageViews carries the card.
     */
    private void animatePlayer1Card(Card card, int row) {
        if (this.animationEnabled) {
            this.cardsPlayed++;
            if (this.trickCardCount % 4 == 0) {
                this.player1CardView = this.tableCard1;
            } else if (this.trickCardCount % 4 == 1) {
                this.player1CardView = this.tableCard2;
            } else if (this.trickCardCount % 4 == 2) {
                this.player1CardView = this.tableCard3;
            } else if (this.trickCardCount % 4 == 3) {
                this.player1CardView = this.tableCard4;
            }
            // Seat one's card starts just off the right edge at 30% of the screen height.
            this.player1CardView.setX(this.player1StartX);
            this.player1CardView.setY(this.player1StartY);
            this.player1CardView.setPivotX((float)(this.cardWidth / 2));
            this.player1CardView.setPivotY((float)(this.cardHeight / 2));
            // Row 0 is a card of the seat's own hand, with a face bitmap keyed by suit plus rank;
            // rows 1 and 2 start from the open hand's rows.
            if (row == 0) {
                this.player1CardView.setImageBitmap(this.bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageRes(), false));
                this.player1CardView.setRotation(3.0F);
                this.player1CardView.setVisibility(View.VISIBLE);
                // Row 0 target x is half the screen width, so the card lands just right of centre
                // with a steady 3 degree tilt.
                this.player1CardView.animate().translationX((float) (this.screenWidth / 2)).rotation(3.0F).setDuration(this.cardDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        GameFragment.this.playSound("kartAt");

                        // Counted at the start of the flight, so refreshPlayablePartnerCards
                        // already sees the new count when secondPlayer's open hand is offered to
                        // the human.
                        GameFragment.this.trickCardCount++;

                        if (GameFragment.this.trickCardCount < 4) {
                            GameFragment.this.highlightPlayer(2);

                            if (GameFragment.this.contractHolder == GameFragment.this.humanPlayer) {
                                GameFragment.this.refreshPlayablePartnerCards();
                            }

                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (GameFragment.this.trickCardCount < 4) {
                            // No card is played here when the human holds the contract.
                            if (GameFragment.this.contractHolder != GameFragment.this.humanPlayer) {
                                GameFragment.this.playCard(GameFragment.this.secondPlayer, GameFragment.this.highestLeadRank, GameFragment.this.leadSuit);
                            }
                        } else if (GameFragment.this.trickCardCount == 4) {
                            // trickWinner is read only after the fourth card, so it must already
                            // name the winning seat by then.
                            if (GameFragment.this.trickWinner == 1) {
                                GameFragment.this.throwCardToSeatOne();
                            } else if (GameFragment.this.trickWinner == 2) {
                                GameFragment.this.throwCardToSeatTwo();
                            } else if (GameFragment.this.trickWinner == 3) {
                                GameFragment.this.throwCardToSeatThree();
                            } else if (GameFragment.this.trickWinner == 4) {
                                GameFragment.this.throwCardToSeatFour();
                            }
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).start();
            } else {
                if (row == 1) {
                    // Rotated -90 degrees, the row's x axis points up the screen, so the card's x
                    // is subtracted from the row view's y and its y added to the row's x anchor.
                    this.player1CardView.setY(this.openFirstRowView.getY() - card.getX());
                } else if (row == 2) {
                    this.player1CardView.setY(this.openSecondRowView.getY() - card.getX());
                }

                this.player1CardView.setPivotX(0.0F);
                this.player1CardView.setPivotY(0.0F);
                // -90 degrees plus the card's own fan tilt.
                this.player1CardView.setRotation(-90.0F + card.getRotation());
                if (row == 1) {
                    this.player1CardView.setX(this.leftOffsetX + card.getY());
                } else if (row == 2) {
                    this.player1CardView.setX(this.rightOffsetX + card.getY());
                }

                // Ids below 107 index openFirstRowBitmaps and ids above 106 index
                // openSecondRowBitmaps. A non-numeric id makes parseInt throw, and an id missing from
                // the map throws NullPointerException on unboxing.
                if (Integer.parseInt(card.getId()) < 107) {
                    this.player1CardView.setImageBitmap(this.openFirstRowBitmaps[this.openFirstRowIndexById.get(card.getId()).intValue()]);
                } else if (Integer.parseInt(card.getId()) > 106) {
                    this.player1CardView.setImageBitmap(this.openSecondRowBitmaps[this.openSecondRowIndexById.get(card.getId()).intValue()]);
                }

                this.player1CardView.setVisibility(View.VISIBLE);
                this.player1CardView.animate().translationX((float) (this.screenWidth / 2)).translationY(this.player1StartY).rotation(3.0F).setDuration(this.cardDuration).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        GameFragment.this.playSound("kartAt");
                        GameFragment.this.trickCardCount++;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (GameFragment.this.trickCardCount < 4) {
                            GameFragment.this.highlightPlayer(2);
                            // Open-hand flights pass the turn to secondPlayer's playCard in every
                            // case.
                            GameFragment.this.playCard(GameFragment.this.secondPlayer, GameFragment.this.highestLeadRank, GameFragment.this.leadSuit);
                        } else if (GameFragment.this.trickCardCount == 4) {
                            if (GameFragment.this.trickWinner == 1) {
                                GameFragment.this.throwCardToSeatOne();
                            } else if (GameFragment.this.trickWinner == 2) {
                                GameFragment.this.throwCardToSeatTwo();
                            } else if (GameFragment.this.trickWinner == 3) {
                                GameFragment.this.throwCardToSeatThree();
                            } else if (GameFragment.this.trickWinner == 4) {
                                GameFragment.this.throwCardToSeatFour();
                            }
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                }).start();
            }
        } else {
            // Animations are off: remember the card so it can be played later
            this.pendingRow = row;
            this.pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getX(), card.getY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(), card.isInHand(), card.getSuit(), card.getRank());
            this.pendingAction = "kartAt1";
        }

    }

    /**
     * Fans the human's cards across the screen and moves each handCardViews view onto its card,
     * returning only the cards still in hand. It takes the same steps as layoutOpenHandRow at full
     * card size and full screen width: tilts from fanSlots, an overlap that fits the row to the
     * screen but never below a third of a card, a per-row spacing that never shrinks within a
     * round, and a drop per card from its tilt.
     */
    private List<Card> layoutHandCards(List<Card> hand, int row) {
        if (hand.size() != 0) {
            List<Card> remainingCards = new ArrayList<>();
            HashMap<Integer, Integer> cardIndexMap = new HashMap<>();
            int cardCount = 0;

            for (int i = 0; i < hand.size(); ++i) {
                if (hand.get(i).isInHand()) {
                    cardIndexMap.put(cardCount, i);
                    ++cardCount;
                }
            }

            // cardWidth / 3 is integer division, for example 66 for 200 px cards.
            float overlap = this.cardWidth / 3;
            float centeringOffset = (this.screenWidth - cardCount * (this.cardWidth - overlap) - overlap) / 2.0F;
            // fanSlots must hold an array of at least as many entries as there are open cards,
            // each from 0 to 6, or the lookup below fails.
            Integer[] fan = this.fanSlots.get(cardCount);

            // Assign each open card its fan rotation
            for (int j = 0; j < cardCount; ++j) {
                Card card = hand.get(cardIndexMap.get(j));
                if (card.isInHand()) {
                    float cardXPos = this.cardWidth * j - j * overlap + centeringOffset;
                    int positionTilt;
                    if (cardXPos < this.screenWidth / 2 - this.cardWidth / 2) {
                        positionTilt = (int) -(this.screenWidth / 2 - cardXPos) / (this.screenWidth / 15);
                    } else {
                        positionTilt = (int) (-(this.screenWidth / 2 - this.cardWidth) + cardXPos) / (this.screenWidth / 15);
                    }

                    int tiltAngle = this.fanAngles[fan[j].intValue()];
                    hand.get(cardIndexMap.get(j)).setPreviousRotation(card.getRotation());
                    hand.get(cardIndexMap.get(j)).setRotation(tiltAngle);
                }
            }

            // Estimated width of each tilted card; for 6 cards tilted -6 to 6 with 200 by 300
            // cards the sum is about 1320 px.
            int handWidth = 0;
            int[] cardHorizontalOffsets = new int[cardCount];

            // Total width the rotated cards would take side by side
            for (int j = 0; j < cardCount; ++j) {
                float rotation = hand.get(cardIndexMap.get(j)).getRotation();
                double horizontalExtent = this.cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
                double tiltRise = Math.sin(Math.toRadians(Math.abs(rotation))) * horizontalExtent;
                double verticalExtent = (this.cardHeight - tiltRise) * Math.sin(Math.toRadians(Math.abs(rotation)));
                handWidth = (int) (handWidth + (horizontalExtent + verticalExtent));
                cardHorizontalOffsets[j] = (int) (horizontalExtent + verticalExtent);
            }

            // 1320 - 1080 = 240, over 6 cards 40 px, raised to the minimum of 66, so cards step
            // 200 - 66 = 134 px apart.
            int handReduction = handWidth - this.screenWidth;
            int dynamicSpread;
            if (cardCount > 0) {
                dynamicSpread = handReduction / cardCount;
            } else {
                dynamicSpread = 0;
            }

            if (dynamicSpread < this.cardWidth / 3) {
                dynamicSpread = this.cardWidth / 3;
            }
            int currentSpread = this.cardWidth - dynamicSpread;
            // Row 1 keeps its largest spacing this round, so the fan does not tighten as cards
            // leave; row 2 does the same below.
            if (row == 1 && this.firstRowSpacing < currentSpread) {
                this.firstRowSpacing = currentSpread;
            } else if (row == 1) {
                currentSpread = this.firstRowSpacing;
            }

            if (row == 2 && this.secondRowSpacing < currentSpread) {
                this.secondRowSpacing = currentSpread;
            } else if (row == 2) {
                currentSpread = this.secondRowSpacing;
            }

            System.out.println("Cardwith: " + this.cardWidth + " birbirindenUzaklik: " + currentSpread + " fark: " + dynamicSpread);
            // (1080 - 134 * 6 - 66) / 2 = 105 in integer arithmetic for the 6-card example.
            float horizontalStart = (this.screenWidth - currentSpread * cardCount - dynamicSpread) / 2;
            int previousDrop = 0;

            for (int k = 0; k < cardCount; ++k) {
                Card card = hand.get(cardIndexMap.get(k));
                if (card.isInHand()) {
                    card.setPreviousX(card.getX());
                    card.setPreviousY(card.getY());
                    int rotation = (int) card.getRotation();
                    // Tilted cards drop by cardWidth * sin(|tilt|): 6 degrees gives 20, 4 gives 13
                    // and 2 gives 6; an upright card copies the previous card's drop.
                    if (rotation < 0) {
                        card.setX(currentSpread * k + horizontalStart);
                        card.setY((int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation)))));
                    } else if (rotation == 0) {
                        card.setX(currentSpread * k + horizontalStart);
                        card.setY(previousDrop);
                    } else {
                        card.setX(currentSpread * k + horizontalStart);
                        card.setY((int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(rotation)))));
                    }

                    System.out.println("Rotation1: " + rotation + " cardWith: " + this.cardWidth + " cardHeight: " + this.cardHeight);
                    previousDrop = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                    float dx = Math.abs(card.getX() - card.getX());
                    if (dx < Math.abs(card.getY() - card.getY())) {
                        dx = dx;
                    }

                    if (dx > this.maxCardTravel) {
                        dx = this.maxCardTravel;
                    }

                    card.setStepCount(30);
                    // Per-frame movement of the position and rotation
                    float velocityX = 0.0F;
                    float velocityY = 0.0F;
                    float velocityR = 0.0F;
                    // Each offset compares a position with itself, so both are zero and the
                    // steps stay zero.
                    if (card.getX() - card.getX() != card.getY() - card.getY()) {
                        velocityX = (card.getX() - card.getX()) / card.getStepCount();
                        velocityY = (card.getY() - card.getY()) / card.getStepCount();
                        if (card.getRotation() - card.getPreviousRotation() != 1.0F) {
                            velocityR = (card.getRotation() - card.getPreviousRotation()) / card.getStepCount();
                        }
                    }

                    card.setStepX(velocityX);
                    card.setStepY(velocityY);
                    card.setStepRotation(velocityR);

                    // A left-tilted card pivots on its right edge.
                    int pivotX = rotation < 0 ? this.cardWidth : 0;

                    float translationY;
                    if (row == 1) {
                        // Row 1 sits at handOneY and row 2 at handTwoY, each plus the card's drop.
                        translationY = this.handOneY + card.getY();
                    } else if (row == 2) {
                        translationY = this.handTwoY + card.getY();
                    } else {
                        translationY = 0.0F;
                    }

                    // cardIdMap turns the card number back into its handCardViews index.
                    TextView cardView = this.handCardViews[this.cardIdMap.get(card.getNumber()).intValue()];
                    this.setViewSize(cardView, null);
                    cardView.setPivotX((float) pivotX);
                    cardView.setPivotY(0.0F);
                    if (cardView.getVisibility() == View.GONE) {
                        cardView.setVisibility(View.VISIBLE);
                    }

                    // The view jumps to the card's current X and Y in 10 ms; the step values
                    // are only stored on the card.
                    ViewPropertyAnimator anim = cardView.animate();
                    anim.translationX(card.getX());
                    anim.translationY(translationY);
                    anim.setDuration(10L);
                    anim.rotation(card.getRotation());
                    anim.start();
                    remainingCards.add(card);
                }
            }
            // The caller receives only the cards still in hand, in hand order.
            hand = remainingCards;
        }

        return hand;
    }

    /**
     * Checks the human's chosen slot against the follow, trump and lead rules using the fields of
     * the current trick. A legal card is recorded in the play history, updates leadSuit,
     * highestLeadRank, highestTrumpRank, trumpBroken and trickWinner as its case needs, is blanked
     * with rank 0 and suit "", and goes to playHandCard; an illegal one changes no trick state.
     */
    private void playCardAt(int selectedCard, boolean automatic) {
        boolean validMove = true;
        // Cleared at once, so no second tap can start another play while this one runs.
        this.canPlayOwn = false;
        if (this.trickCardCount % 4 != 0) {
            int hasHigher = 0;
            int hasLeadSuit = 0;

            for (int k = 0; k < 13; ++k) {
                if (this.humanPlayer.getCards().get(k).getSuit().equals(this.leadSuit)) {
                    hasLeadSuit = 1;
                }

                // The ternary keeps hasHigher at 1 once any led-suit card above highestLeadRank
                // has been seen.
                hasHigher = this.humanPlayer.getCards().get(k).getRank() > this.highestLeadRank && this.humanPlayer.getCards().get(k).getSuit().equals(this.leadSuit) ? 1 : hasHigher;
            }

            if (hasLeadSuit == 1 && hasHigher == 1) {
                if (this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.leadSuit) && this.humanPlayer.getCards().get(selectedCard).getRank() > this.highestLeadRank) {
                    this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                    this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                    this.leadSuit = this.humanPlayer.getCards().get(selectedCard).getSuit();
                    this.highestLeadRank = this.humanPlayer.getCards().get(selectedCard).getRank();

                    // Beating the best led card makes the human the provisional winner.
                    this.trickWinner = 4;
                    this.humanPlayer.getCards().get(selectedCard).setRank(0);
                    this.humanPlayer.getCards().get(selectedCard).setSuit("");
                } else {
                    validMove = false;
                }
            } else if (hasLeadSuit == 1 && hasHigher == 0) {
                if (this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.leadSuit)) {
                    this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                    this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                    this.humanPlayer.getCards().get(selectedCard).setRank(0);
                    this.humanPlayer.getCards().get(selectedCard).setSuit("");
                } else {
                    validMove = false;
                }
            } else if (hasLeadSuit == 0) {
                // No card of the led suit: a trump must be played if possible
                int hasHigherTrump = 0;
                int hasTrump = 0;

                for (int k = 0; k < 13; ++k) {
                    if (this.humanPlayer.getCards().get(k).getSuit().equals(this.trumpSuit)) {
                        hasHigherTrump = this.humanPlayer.getCards().get(k).getRank() > this.highestTrumpRank ? 1 : hasHigherTrump;
                        hasTrump = 1;
                    }
                }

                if (hasTrump == 1 && this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.trumpSuit)) {
                    if (hasHigherTrump == 1 && this.humanPlayer.getCards().get(selectedCard).getRank() > this.highestTrumpRank) {
                        this.highestTrumpRank = this.humanPlayer.getCards().get(selectedCard).getRank();
                        this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                        this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                        this.trumpBroken = true;
                        this.humanPlayer.getCards().get(selectedCard).setRank(0);
                        this.humanPlayer.getCards().get(selectedCard).setSuit("");
                        this.highestLeadRank = 14;
                        this.trickWinner = 4;
                    } else if (hasHigherTrump == 0) {
                        this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                        this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                        this.humanPlayer.getCards().get(selectedCard).setRank(0);
                        this.humanPlayer.getCards().get(selectedCard).setSuit("");
                    } else {
                        validMove = false;
                    }
                } else if (hasTrump == 0) {
                    this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                    this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                    this.humanPlayer.getCards().get(selectedCard).setRank(0);
                    this.humanPlayer.getCards().get(selectedCard).setSuit("");
                    if (this.trickCardCount % 4 != 3) {
                    }
                } else {
                    validMove = false;
                }
            } else {
                validMove = false;
            }
        } else {
            // Leading: a non-trump card may always be led. Trump may be led only while trumpBroken
            // is true or when every remaining card is trump.
            int hasNonTrump = 0;

            for (int k = 0; k < 13; ++k) {
                // Sets hasNonTrump to 1 for any unplayed card that is not trump and leaves it
                // unchanged otherwise.
                hasNonTrump = !this.humanPlayer.getCards().get(k).getSuit().equals("") ? this.humanPlayer.getCards().get(k).getSuit().equals(this.trumpSuit) ? hasNonTrump : 1 : hasNonTrump;
            }

            if (!this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.trumpSuit)) {
                this.leadSuit = this.humanPlayer.getCards().get(selectedCard).getSuit();
                this.highestLeadRank = this.humanPlayer.getCards().get(selectedCard).getRank();

                this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());

                this.trickWinner = 4;
                this.humanPlayer.getCards().get(selectedCard).setRank(0);
                this.humanPlayer.getCards().get(selectedCard).setSuit("");
            } else if (this.trumpBroken || hasNonTrump == 0) {
                this.trumpBroken = true;
                this.leadSuit = this.humanPlayer.getCards().get(selectedCard).getSuit();
                this.highestLeadRank = this.humanPlayer.getCards().get(selectedCard).getRank();

                this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());

                this.trickWinner = 4;
                this.humanPlayer.getCards().get(selectedCard).setRank(0);
                this.humanPlayer.getCards().get(selectedCard).setSuit("");
            } else {
                validMove = false;
            }
        }

        if (validMove) {
            // Automatic plays never had dimming applied, so only manual taps clear it.
            if (!automatic) {
                this.firstRowView.clearDimming();
                this.secondRowView.clearDimming();
            }

            this.playHandCard(selectedCard);
        }

    }

    /**
     * Gives the view full card size; one of the two arguments must be non-null, and the TextView
     * is used when both are given.
     */
    private void setViewSize(TextView cardView, ImageView image) {
        ViewGroup.LayoutParams params = null;
        if (cardView != null) {
            params = cardView.getLayoutParams();
        } else if (image != null) {
            params = image.getLayoutParams();
        }

        params.width = this.cardWidth;
        params.height = this.cardHeight;
        if (cardView != null) {
            cardView.setLayoutParams(params);
        } else if (image != null) {
            image.setLayoutParams(params);
        }

    }

    /**
     * Seats firstPlayer and thirdPlayer form one team, secondPlayer and humanPlayer the other. Labels
     * one and three show the first team, labels two and four the second.
     */
    private void updateTrickCounts(boolean showContract) {
        String score1 = "0";
        String score2 = "0";
        String score3 = "0";
        String score4 = "0";
        int teamTricks;
        // Team totals replace "0" only when a member's count is non-zero; a negative settled value
        // such as -8 counts too.
        if (this.firstPlayer.getTricksWon() != 0) {
            teamTricks = this.firstPlayer.getTricksWon() + this.thirdPlayer.getTricksWon();
            score1 = String.valueOf(teamTricks);
            score3 = String.valueOf(teamTricks);
        }

        if (this.secondPlayer.getTricksWon() != 0) {
            teamTricks = this.secondPlayer.getTricksWon() + this.humanPlayer.getTricksWon();
            score2 = String.valueOf(teamTricks);
            score4 = String.valueOf(teamTricks);
        }

        if (this.thirdPlayer.getTricksWon() != 0) {
            teamTricks = this.firstPlayer.getTricksWon() + this.thirdPlayer.getTricksWon();
            score1 = String.valueOf(teamTricks);
            score3 = String.valueOf(teamTricks);
        }

        if (this.humanPlayer.getTricksWon() != 0) {
            teamTricks = this.secondPlayer.getTricksWon() + this.humanPlayer.getTricksWon();
            score2 = String.valueOf(teamTricks);
            score4 = String.valueOf(teamTricks);
        }

        // The contract holder's team is shown against the bid: 3 plus 2 tricks at bidLevel 6 shows
        // "5/6".
        if (showContract) {
            if (this.contractHolder == this.firstPlayer) {
                teamTricks = this.firstPlayer.getTricksWon() + this.thirdPlayer.getTricksWon();
                score1 = String.valueOf(teamTricks) + "/" + this.bidLevel;
                score3 = String.valueOf(teamTricks) + "/" + this.bidLevel;
            } else if (this.contractHolder == this.secondPlayer) {
                teamTricks = this.secondPlayer.getTricksWon() + this.humanPlayer.getTricksWon();
                score2 = teamTricks + "/" + this.bidLevel;
                score4 = teamTricks + "/" + this.bidLevel;
            } else if (this.contractHolder == this.thirdPlayer) {
                teamTricks = this.firstPlayer.getTricksWon() + this.thirdPlayer.getTricksWon();
                score1 = String.valueOf(teamTricks) + "/" + this.bidLevel;
                score3 = String.valueOf(teamTricks) + "/" + this.bidLevel;
            } else if (this.contractHolder == this.humanPlayer) {
                teamTricks = this.secondPlayer.getTricksWon() + this.humanPlayer.getTricksWon();
                score2 = teamTricks + "/" + this.bidLevel;
                score4 = teamTricks + "/" + this.bidLevel;
            }
        } else {
            // Without showContract every label shows one player's own tricks, replacing the team totals.
            score1 = String.valueOf(this.firstPlayer.getTricksWon());
            score3 = String.valueOf(this.thirdPlayer.getTricksWon());
            score2 = String.valueOf(this.secondPlayer.getTricksWon());
            score4 = String.valueOf(this.humanPlayer.getTricksWon());
        }

        this.bidLabelOne.setText(score1);
        this.bidLabelTwo.setText(score2);
        this.bidLabelThree.setText(score3);
        this.bidLabelFour.setText(score4);
    }
}
