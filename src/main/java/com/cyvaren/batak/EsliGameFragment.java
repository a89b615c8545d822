/*
 * Runs one three-player card game screen. Each player holds 16 cards and four more are set aside
 * as buried cards, and the screen covers dealing, bidding, trump choice, burying, trick play and
 * scoring over a set number of games. Control passes through chained view animations. resetRound
 * deals and starts bidding, continueBidding loops until chooseTrump, then chooseCardToPlay (the
 * computer seats) and playCardAt (the human) throw cards, whose animation listeners hand the turn
 * on until a collect method calls resetTable for the next trick or the score. Every step reads and
 * updates shared trick fields: leadSuit, leadRank, bestTrumpRank, trumpBroken, trickWinner,
 * trickCardCount, and the played-card lists. Seats are numbered 1 and 3 for the computer players
 * and 4 for the human. While the fragment is paused or stopped, several of these steps store a
 * pendingAction instead of running, and onResume runs that step.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;
import com.shndevs.batak.plus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class EsliGameFragment extends Fragment implements View.OnClickListener {
   /**
    * Tag string kept for logging; the Picasso callbacks in showScoreDialog log with the same
    * literal.
    */
   private final String logTag;
   /**
    * Loaded from MainActivity.dbHelper in onCreateView and reloaded after most setting changes, so
    * it reflects what the store returned rather than what was last set.
    */
   private GameSettings settings = null;
   private View rootView;
   private MainActivity mainActivity;
   /**
    * The human's cards at hand positions 0 to 7, rebuilt by prepareRound; layoutCards writes each
    * card's X, Y and rotation, and removeCardView marks a played one as out of hand.
    */
   private List<Card> upperHandCards = new ArrayList();
   /**
    * The human's cards at hand positions 8 to 15, held and laid out the same way as the upper row
    * but drawn lower on screen.
    */
   private List<Card> lowerHandCards = new ArrayList();
   private int screenWidth = 0;
   private int screenHeight = 0;
   private int cardWidth = 0;
   private int cardHeight = 0;
   /**
    * Screen Y of the upper row, screenHeight / 1.61 from initDimensions; a card's own Y is
    * relative to it. For a 1920 pixel screen this is about 1192.5.
    */
   private float upperRowY = 0.0F;
   /**
    * Screen Y of the lower row, screenHeight / 1.36, about 1411.8 on a 1920 pixel screen.
    */
   private float lowerRowY = 0.0F;
   private int moveLimit = 0;
   /**
    * One clickable view per hand position; index 0 to 7 is the upper row and 8 to 15 the lower,
    * matching the index playCardAt and removeCardView receive.
    */
   private TextView[] cardViews = new TextView[16];
   /**
    * Maps a card number 1 to 16 to its index in cardViews, so number n selects cardViews[n - 1];
    * filled in bindViews.
    */
   private HashMap<Integer, Integer> cardViewIndex = new HashMap();
   private final int[] cardViewIds;
   /**
    * Custom view drawing the upper row; fed card lists, bitmaps and dimming flags.
    */
   private OyuncuEliView upperHandView;
   private OyuncuEliView lowerHandView;
   /**
    * Each of the four suit arrays is indexed by rank minus 2, so rank 2 is index 0 and rank 14 is
    * index 12; a rank outside 2 to 14 would fall outside the array.
    */
   private final int[] diamondDrawables;
   private final int[] clubDrawables;
   private final int[] heartDrawables;
   private final int[] spadeDrawables;
   private int roundCardCount;
   /**
    * Cards thrown in the current trick, 0 to 3. Its value modulo 3 picks which table view the next
    * card lands in, and 0 tells playCardAt and highlightPlayable that the human is leading rather
    * than following.
    */
   private int trickCardCount;
   /**
    * Set true by highlightPlayable once the human may throw; onClick plays a card only while it is
    * true, and a valid play clears it so a second tap cannot throw another card.
    */
   private boolean handPlayable;
   /**
    * Maps an upper-row card id "1" to "8" to its slot 0 to 7 in upperCardBitmaps.
    */
   private HashMap<String, Integer> upperCardIndex;
   private Bitmap[] upperCardBitmaps;
   /**
    * Maps a lower-row card id "9" to "16" to its slot 0 to 7 in lowerCardBitmaps.
    */
   private HashMap<String, Integer> lowerCardIndex;
   private Bitmap[] lowerCardBitmaps;
   /**
    * Parallel to playedRanks: entry i of both lists is one card already out of play, whether
    * thrown in a trick or buried. chooseCardToPlay counts higher cards of a suit from them, and
    * prepareRound(false) clears both.
    */
   private ArrayList<String> playedSuits;
   private ArrayList<Integer> playedRanks;
   /**
    * Current trump suit string. evaluateHand also overwrites it while trying each suit, and
    * exchangeWithBuried sets it back from the winning computer player.
    */
   private String trumpSuit;
   private Player seat1Player;
   private Player seat3Player;
   public Player youPlayer;
   /**
    * A Player object used only to hold the four buried cards that the dealer hands out with the
    * three hands.
    */
   private Player hiddenCards;
   private CardDealer dealer;
   /**
    * Seat 1 cards start off the right edge (screenWidth) and seat 3 cards start one card height
    * past the left edge; both rows share the same start Y.
    */
   private float seat1StartX;
   private float seat1StartY;
   private float seat3StartX;
   private float seat3StartY;
   /**
    * False at the start of every hand. Once any trump is played it turns true, and from then on a
    * trump may be led even when other suits are still held.
    */
   private boolean trumpBroken;
   /**
    * Highest trump played in the current trick, 0 when none; resetTable clears it, and a later
    * trump must exceed it to take the trick.
    */
   private int bestTrumpRank;
   /**
    * Suit of the first card of the trick; set when a card is led and read by the follow rules.
    */
   private String leadSuit;
   /**
    * Rank currently winning in the led suit. After a trump takes the lead it is set to 14, the top
    * rank, so no later card of the led suit can count as higher.
    */
   private int leadRank;
   /**
    * Seat holding the winning card of the current trick: 1 or 3 for the computer seats, 4 for the
    * human, 0 before any trick. Read when the third card lands to choose the collect method.
    */
   private int trickWinner;
   private String defaultMark;
   /**
    * Cards thrown in the current hand by all three seats; at 48, three times 16, resetTable scores
    * the hand instead of starting another trick.
    */
   private int cardsPlayed;
   private String diamondSuit;
   private String clubSuit;
   private String heartSuit;
   private String spadeSuit;
   private TextView seat1BidView;
   private TextView seat3BidView;
   private TextView youBidView;
   /**
    * Players still to speak in the auction, head first. A player who bids or is forced to take the
    * bid is appended again, and one who passes is not.
    */
   private List<Player> biddingQueue;
   private TextView seat1NameView;
   private TextView seat3NameView;
   private TextView youNameView;
   private ImageView seat1TurnIcon;
   private ImageView seat3TurnIcon;
   private ImageView youTurnIcon;
   private ImageView seat1ThrowView;
   private ImageView seat3ThrowView;
   private ImageView youThrowView;
   private ImageView tableCard1;
   private ImageView tableCard2;
   private ImageView tableCard3;
   private ImageView trumpIcon;
   private ImageView hiddenCardsIcon;
   private ImageView settingsIcon;
   private Button buryButton;
   private ImageView scoreIcon;
   /**
    * Highest bid so far. 6 means nobody has bid; the first bid moves it to at least 7 or 8, and
    * the human's bid buttons show only values above it.
    */
   private int bidLevel;
   /**
    * Player who opens the next auction; rotateTurnOrder moves it from seat 1 to seat 3 to the
    * human and back.
    */
   private Player nextHandStarter;
   /**
    * Player who holds the bid. rotateTurnOrder first sets it to the opener, so even a hand where
    * everyone passes ends with a declarer.
    */
   private Player declarer;
   /**
    * screenHeight / 6; used as the width of the side labels.
    */
   private int tableMargin;
   /**
    * screenWidth / 10.5 truncated; e.g. 1080 pixels gives 102. Used as label height, dialog
    * margins and text sizes.
    */
   private int sideMargin;
   /**
    * screenWidth minus four side margins; 1080 - 4 * 102 gives 672.
    */
   private int dialogWidth;
   /**
    * Three fifths of screenHeight minus four side margins; for 1920 by 1080 pixels this is 1152 -
    * 408 = 744. Dialog text and icons are sized from it.
    */
   private int dialogSize;
   private int[] handCountButtonIds;
   /**
    * Number of the game in progress, from 1 to totalGames; resetTable advances it after each
    * scored hand.
    */
   private int currentGame;
   /**
    * Games in a match, read from the R.array.array_el_sayisi entry picked by the stored hand count
    * index.
    */
   private int totalGames;
   /**
    * Shows "current/total" in the top corner.
    */
   private TextView gameCountView;
   /**
    * Maps the number of cards in a row, 1 to 8, to one rotationOffsets index per card, left to
    * right, so the row fans out symmetrically.
    */
   private HashMap<Integer, Integer[]> fanSlots;
   private int[] rotationOffsets;
   /**
    * Widest card spacing used in the upper row since the last deal; layoutCards keeps using it so
    * the row does not tighten again as cards leave.
    */
   private int maxTopSpacing;
   /**
    * Same as maxTopSpacing for the lower row.
    */
   private int maxBottomSpacing;
   /**
    * Cleared by onPause and onStop and set again in onResume. Animating steps check it and store
    * pendingAction instead of running while it is false.
    */
   private boolean active;
   private boolean interrupted;
   /**
    * Name of the step deferred while inactive, compared ignoring case in onResume and cleared
    * after it runs.
    */
   private String pendingAction;
   /**
    * Bid step delay in milliseconds; onCreateView sets 800 in fast mode.
    */
   private long bidAnimMs;
   /**
    * Duration of a thrown card's flight; 400 in fast mode.
    */
   private long cardMoveMs;
   /**
    * Duration of the sweep that collects a trick; 700 in fast mode.
    */
   private long collectAnimMs;
   /**
    * Four burying slots. Slot i is taken when selectedFlags[i] is true, and selectedIndices[i]
    * then holds the hand position that will be swapped with buried card i; -1 marks an empty slot.
    */
   private boolean[] selectedFlags;
   private int[] selectedIndices;
   /**
    * True while the human declarer is choosing cards to bury. onClick then toggles selections
    * instead of playing, and the bid-button branch is skipped.
    */
   private boolean buryingMode;
   /**
    * cardHeight / 5. Row-relative card Y values include it, so it is subtracted when converting to
    * view translation.
    */
   private int cardTopOffset;
   /**
    * Row, 1 or 2, of a human card whose throw was deferred while paused; -1 when none.
    */
   private int pendingRow;
   /**
    * Copy of the card whose throw was deferred; onResume passes it to the matching animate method
    * and then clears it.
    */
   private Card pendingCard;
   /**
    * At most one MediaPlayer lives at a time; playSound releases the previous one before creating
    * the next, and onDestroyView releases the last.
    */
   private MediaPlayer soundPlayer;
   /**
    * Bitmap cache keyed by strings such as suit plus rank; created in onCreateView before
    * bindViews, which already reads the background from it.
    */
   private CardBitmapCache imageCache;
   private SignInButton signInButton;
   /**
    * Public so MainActivity can reach the score dialog's leaderboard button after a sign-in
    * change.
    */
   public ImageView leaderboardButton;
   public TextView playerNameView;
   public TextView playerScoreView;
   public TextView earnedScoreView;
   private ImageView videoAdButton;
   private TextView doublePointsView;
   /**
    * Name colour for seats not on turn, read from R.color.beyaz.
    */
   private int whiteColor;
   /**
    * Name colour for the seat on turn and for the winners on the final score sheet.
    */
   private int highlightColor;
   private AlertDialog exitDialog;
   public Dialog scoreDialog;
   public Dialog settingsDialog;
   public Dialog trumpDialog;
   public Dialog bidDialog;
   private AlertDialog hiddenCardsDialog;

   /**
    * Only fills defaults; screen sizes, views and players are set later in onCreateView through
    * initDimensions and bindViews.
    */
   public EsliGameFragment() {
      this.cardViewIds = new int[]{R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6, R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13, R.id.kart14, R.id.kart15, R.id.kart16};
      this.diamondDrawables = new int[]{R.drawable.karo2, R.drawable.karo3, R.drawable.karo4, R.drawable.karo5, R.drawable.karo6, R.drawable.karo7, R.drawable.karo8, R.drawable.karo9, R.drawable.karo10, R.drawable.karo11, R.drawable.karo12, R.drawable.karo13, R.drawable.karo14};
      this.clubDrawables = new int[]{R.drawable.sinek2, R.drawable.sinek3, R.drawable.sinek4, R.drawable.sinek5, R.drawable.sinek6, R.drawable.sinek7, R.drawable.sinek8, R.drawable.sinek9, R.drawable.sinek10, R.drawable.sinek11, R.drawable.sinek12, R.drawable.sinek13, R.drawable.sinek14};
      this.heartDrawables = new int[]{R.drawable.kupa2, R.drawable.kupa3, R.drawable.kupa4, R.drawable.kupa5, R.drawable.kupa6, R.drawable.kupa7, R.drawable.kupa8, R.drawable.kupa9, R.drawable.kupa10, R.drawable.kupa11, R.drawable.kupa12, R.drawable.kupa13, R.drawable.kupa14};
      this.spadeDrawables = new int[]{R.drawable.maca2, R.drawable.maca3, R.drawable.maca4, R.drawable.maca5, R.drawable.maca6, R.drawable.maca7, R.drawable.maca8, R.drawable.maca9, R.drawable.maca10, R.drawable.maca11, R.drawable.maca12, R.drawable.maca13, R.drawable.maca14};
      this.roundCardCount = 0;
      this.trickCardCount = 0;
      this.handPlayable = false;
      this.upperCardIndex = new HashMap();
      this.lowerCardIndex = new HashMap();
      this.playedSuits = new ArrayList(52);
      this.playedRanks = new ArrayList(52);
      // Trump starts as the spade string until a hand sets it.
      this.trumpSuit = "maca";
      this.trumpBroken = false;
      this.leadRank = 0;
      this.leadSuit = "";
      this.trickWinner = 0;
      this.defaultMark = "1";
      this.cardsPlayed = 0;
      this.diamondSuit = "karo";
      this.clubSuit = "sinek";
      this.heartSuit = "kupa";
      this.spadeSuit = "maca";
      this.biddingQueue = new ArrayList();
      this.bidLevel = 6;
      // Bid buttons for 8 to 16 followed by pass. showBidDialog relies on this order.
      this.handCountButtonIds = new int[]{R.id.tv_el_alir_8, R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13, R.id.tv_el_alir_14, R.id.tv_el_alir_15, R.id.tv_el_alir_16, R.id.tv_el_alir_pas};
      this.currentGame = 1;
      // Replaced in onCreateView by the configured match length.
      this.totalGames = 3;
      // Tilt angles in degrees, indexed by the fanSlots table.
      this.rotationOffsets = new int[]{-8, -6, -4, -2, 0, 2, 4, 6, 8};
      this.maxTopSpacing = 0;
      this.maxBottomSpacing = 0;
      this.active = true;
      this.interrupted = false;
      this.pendingAction = "";
      this.bidAnimMs = 1000L;
      this.cardMoveMs = 500L;
      this.collectAnimMs = 900L;
      // All four burying slots start empty.
      this.selectedFlags = new boolean[]{false, false, false, false};
      this.selectedIndices = new int[]{-1, -1, -1, -1};
      this.buryingMode = false;
      this.cardTopOffset = 0;
      this.hiddenCardsDialog = null;
      this.pendingCard = null;
      this.pendingRow = -1;
      this.whiteColor = 0;
      this.highlightColor = 0;
      this.logTag = "EsliFragment";
   }

   /**
    * Shows the four buried cards face up in an alert dialog; a second call while it is showing
    * does nothing.
    */
   private void showHiddenCards() {
      if(this.hiddenCardsDialog == null || !this.hiddenCardsDialog.isShowing()) {
         View dialogView = LayoutInflater.from(this.rootView.getContext()).inflate(R.layout.dialog_gomulu_kartlar, null);
         // A new dialog and view are built on every call that gets past the check, so the images
         // always show the current buried cards.
         this.hiddenCardsDialog = new AlertDialog.Builder(this.rootView.getContext()).create();
         this.hiddenCardsDialog.setTitle(R.string.gomulen_kartlar);
         LinearLayout layout = (LinearLayout)dialogView.findViewById(R.id.ll_gomulen_kartlar);
         ImageView cardView1 = (ImageView)dialogView.findViewById(R.id.iv_gomulu_kart1);
         ImageView cardView2 = (ImageView)dialogView.findViewById(R.id.iv_gomulu_kart2);
         ImageView cardView3 = (ImageView)dialogView.findViewById(R.id.iv_gomulu_kart3);
         ImageView cardView4 = (ImageView)dialogView.findViewById(R.id.iv_gomulu_kart4);
         // Cache keys are the suit string followed by the rank, the same scheme prepareRound and
         // the throw animations use, so each face is decoded at most once per cache.
         cardView1.setImageBitmap(this.imageCache.getBitmap(this.hiddenCards.getCards().get(0).getSuit() + this.hiddenCards.getCards().get(0).getRank(), this.getCardDrawable(this.hiddenCards.getCards().get(0)), false));
         cardView2.setImageBitmap(this.imageCache.getBitmap(this.hiddenCards.getCards().get(1).getSuit() + this.hiddenCards.getCards().get(1).getRank(), this.getCardDrawable(this.hiddenCards.getCards().get(1)), false));
         cardView3.setImageBitmap(this.imageCache.getBitmap(this.hiddenCards.getCards().get(2).getSuit() + this.hiddenCards.getCards().get(2).getRank(), this.getCardDrawable(this.hiddenCards.getCards().get(2)), false));
         cardView4.setImageBitmap(this.imageCache.getBitmap(this.hiddenCards.getCards().get(3).getSuit() + this.hiddenCards.getCards().get(3).getRank(), this.getCardDrawable(this.hiddenCards.getCards().get(3)), false));
         this.hiddenCardsDialog.setView(dialogView);
         this.hiddenCardsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.tamam), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               // Dismissing through the field; the field is not cleared, so the isShowing check
               // above decides whether to rebuild.
               EsliGameFragment.this.hiddenCardsDialog.dismiss();
            }
         });
         // FLAG_NOT_FOCUSABLE keeps the dialog from taking focus as it appears, so the system
         // bars stay hidden. The activity's system UI flags are copied over, and focus is then
         // allowed again.
         this.hiddenCardsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         this.hiddenCardsDialog.show();
         // After show, the dialog's decor view copies the activity's system UI flags, so it uses
         // the same fullscreen mode as the game.
         this.hiddenCardsDialog.getWindow().getDecorView().setSystemUiVisibility(this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
         this.hiddenCardsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         this.hiddenCardsDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
               // When the hide-navigation flag is cleared,
               // MainActivity.hideSystemBars is called on the dialog's decor view.
               if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                  MainActivity.hideSystemBars(EsliGameFragment.this.hiddenCardsDialog.getWindow().getDecorView());
               }

            }
         });
      }

   }

   /**
    * Builds the in-game menu. Every control writes its change straight into settings and saves it
    * through MainActivity.dbHelper, so changes persist at once rather than when the menu closes.
    */
   private void showSettingsDialog() {
      // Nothing happens while the menu is already open.
      if(this.settingsDialog == null || !this.settingsDialog.isShowing()) {
         this.settingsDialog = new Dialog(this.mainActivity);
         this.settingsDialog.setCanceledOnTouchOutside(true);
         this.settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.settingsDialog.setCancelable(true);
         this.settingsDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
         this.settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         View menuView = this.mainActivity.getLayoutInflater().inflate(R.layout.menu_list, null);
         Spinner penaltySpinner = (Spinner)menuView.findViewById(R.id.spinner_yan_batar);
         // The spinner position is the stored penalty limit index; selecting another one saves it
         // and reloads settings.
         penaltySpinner.setSelection(this.settings.getPenaltyLimit(), false);
         penaltySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               EsliGameFragment.this.settings.setPenaltyLimit(i);
               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
               EsliGameFragment.this.settings = EsliGameFragment.this.mainActivity.dbHelper.loadSettings();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
         });
         final CheckBox checkBox = (CheckBox)menuView.findViewById(R.id.cb_es_elini_oyna);
         // Checkbox mirrors the stored partner-hand flag.
         checkBox.setChecked(this.settings.isPlayPartnerHand());
         checkBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settings.setPlayPartnerHand(checkBox.isChecked());
               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
               EsliGameFragment.this.settings = EsliGameFragment.this.mainActivity.dbHelper.loadSettings();
            }
         });
         TextView menuItemView = (TextView)menuView.findViewById(R.id.tv_menu_ihale);
         // Each game entry's text is a tenth of dialogSize in pixels; 744 gives 74.
         menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.dialogSize / 10));
         menuItemView = (TextView)menuView.findViewById(R.id.tv_menu_koz_maca);
         menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.dialogSize / 10));
         menuItemView = (TextView)menuView.findViewById(R.id.tv_menu_esli);
         menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.dialogSize / 10));
         menuItemView = (TextView)menuView.findViewById(R.id.tv_menu_gommeli);
         menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.dialogSize / 10));
         // Only this entry gets the selected background.
         menuView.findViewById(R.id.tv_menu_gommeli).setBackgroundResource(R.drawable.menu_oyun_item_selected);
         TextView roundCountView = (TextView)menuView.findViewById(R.id.tv_menu_el_sayisi);
         Spinner handCountSpinner = (Spinner)menuView.findViewById(R.id.spinner_el_sayisi);
         // The spinner position is the stored hand count index. The new value is used when
         // onCreateView or the final score sheet next reads the match length.
         handCountSpinner.setSelection(this.settings.getHandCountIndex(), false);
         handCountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
               EsliGameFragment.this.settings.setHandCountIndex(i);
               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
               EsliGameFragment.this.settings = EsliGameFragment.this.mainActivity.dbHelper.loadSettings();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
         });
         // Each of the four game entries closes the menu and asks MainActivity.showFragment for
         // screen 1, 2, 3 or 4.
         menuView.findViewById(R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settingsDialog.dismiss();
               EsliGameFragment.this.mainActivity.showFragment(1);
            }
         });
         menuView.findViewById(R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settingsDialog.dismiss();
               EsliGameFragment.this.mainActivity.showFragment(2);
            }
         });
         menuView.findViewById(R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settingsDialog.dismiss();
               EsliGameFragment.this.mainActivity.showFragment(3);
            }
         });
         menuView.findViewById(R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settingsDialog.dismiss();
               EsliGameFragment.this.mainActivity.showFragment(4);
            }
         });
         final CheckBox autoPlayBox = (CheckBox)menuView.findViewById(R.id.cb_otomatik_kart_atma);
         // Checkbox for automatic play; highlightPlayable reads this flag when exactly one card is
         // legal.
         autoPlayBox.setChecked(this.settings.isAutoPlay());
         autoPlayBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settings.setAutoPlay(autoPlayBox.isChecked());
               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
            }
         });
         final CheckBox revealBox = (CheckBox)menuView.findViewById(R.id.cb_gomulen_kartlari_gor);
         // When this flag is on, the buried-cards icon is shown during a hand and opens
         // showHiddenCards.
         revealBox.setChecked(this.settings.isShowBuriedCards());
         revealBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               EsliGameFragment.this.settings.setShowBuriedCards(revealBox.isChecked());
               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
               EsliGameFragment.this.settings = EsliGameFragment.this.mainActivity.dbHelper.loadSettings();
            }
         });
         final ImageView soundView = (ImageView)menuView.findViewById(R.id.iv_menu_ses_ac_kapa);
         // Both sound icons are decoded once per menu and scaled to a square a tenth of dialogSize
         // wide.
         final Bitmap soundOnBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ses_acik), this.dialogSize / 10, this.dialogSize / 10, true);
         final Bitmap soundOffBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ses_kapali), this.dialogSize / 10, this.dialogSize / 10, true);
         // Sound is stored as the text TRUE or FALSE, compared ignoring case; any other value
         // leaves the icon unset.
         if(this.settings.getSound().equalsIgnoreCase("TRUE")) {
            soundView.setImageBitmap(soundOnBitmap);
         } else if(this.settings.getSound().equalsIgnoreCase("FALSE")) {
            soundView.setImageBitmap(soundOffBitmap);
         }

         soundView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Flips the stored value, saves, reloads, then picks the icon from the reloaded
               // value so the image matches what was stored.
               if(EsliGameFragment.this.settings.getSound().equalsIgnoreCase("TRUE")) {
                  EsliGameFragment.this.settings.setSound("FALSE");
               } else if(EsliGameFragment.this.settings.getSound().equalsIgnoreCase("FALSE")) {
                  EsliGameFragment.this.settings.setSound("TRUE");
               }

               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
               EsliGameFragment.this.settings = EsliGameFragment.this.mainActivity.dbHelper.loadSettings();
               if(EsliGameFragment.this.settings.getSound().equalsIgnoreCase("TRUE")) {
                  soundView.setImageBitmap(soundOnBitmap);
               } else if(EsliGameFragment.this.settings.getSound().equalsIgnoreCase("FALSE")) {
                  soundView.setImageBitmap(soundOffBitmap);
               }

            }
         });
         final ImageView speedView = (ImageView)menuView.findViewById(R.id.iv_menu_hiz);
         final Bitmap fastBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.hiz_hizli), this.dialogSize / 10, this.dialogSize / 10, true);
         final Bitmap normalBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.hiz_normal), this.dialogSize / 10, this.dialogSize / 10, true);
         // Speed icon reflects the stored fast-mode flag.
         if(this.settings.isFastMode()) {
            speedView.setImageBitmap(fastBitmap);
         } else {
            speedView.setImageBitmap(normalBitmap);
         }

         speedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Flips fast mode and shows a toast. The animation durations are only set in
               // onCreateView, so the new speed applies the next time this view is created.
               if(EsliGameFragment.this.settings.isFastMode()) {
                  EsliGameFragment.this.settings.setFastMode(false);
               } else {
                  EsliGameFragment.this.settings.setFastMode(true);
               }

               EsliGameFragment.this.mainActivity.dbHelper.saveSettings(EsliGameFragment.this.settings);
               EsliGameFragment.this.settings = EsliGameFragment.this.mainActivity.dbHelper.loadSettings();
               if(EsliGameFragment.this.settings.isFastMode()) {
                  speedView.setImageBitmap(fastBitmap);
                  Toast.makeText(EsliGameFragment.this.getContext(), R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
               } else {
                  speedView.setImageBitmap(normalBitmap);
                  Toast.makeText(EsliGameFragment.this.getContext(), R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
               }

            }
         });
         if(menuView != null) {
            this.settingsDialog.setContentView(menuView);
            // Not focusable while showing, so the system bars stay hidden; the flag is cleared
            // after the UI flags are copied, as in showHiddenCards.
            this.settingsDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // The game stays undimmed behind the menu.
            this.settingsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            this.settingsDialog.show();
            this.settingsDialog.getWindow().getDecorView().setSystemUiVisibility(this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
            this.settingsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.settingsDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
               public void onSystemUiVisibilityChange(int visibility) {
                  if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                     MainActivity.hideSystemBars(EsliGameFragment.this.settingsDialog.getWindow().getDecorView());
                  }

               }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(this.settingsDialog.getWindow().getAttributes());
            params.width = this.dialogWidth;
            // Integer division comes first: a dialogSize of 744 gives 148 * 9 = 1332 pixels of
            // height.
            params.height = this.dialogSize / 5 * 9;
            params.x = 0;
            // The menu sits two side margins below the top edge.
            params.y = this.sideMargin * 2;
            // Top plus horizontal center gravity, so y is measured from the top edge.
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            this.settingsDialog.getWindow().setAttributes(params);
         }
      }

   }

   /**
    * Starts a new hand. Order matters: prepareRound deals and builds the rows, layoutHands places
    * them, and only then does rotateTurnOrder evaluate the new computer hands and open the
    * auction.
    */
   private void resetRound() {
      // Resetting the count keeps resetTable from seeing 48 thrown cards too early.
      this.cardsPlayed = 0;
      this.prepareRound(false);
      this.layoutHands(false);
      this.rotateTurnOrder();
   }

   /**
    * Each seat label shows the name, a space and the running total, e.g. "NAME 7"; totals can be
    * negative after a failed hand.
    */
   private void updatePlayerLabels() {
      this.seat1NameView.setText(this.seat1Player.getName() + " " + this.seat1Player.getTotalScore());
      this.seat3NameView.setText(this.seat3Player.getName() + " " + this.seat3Player.getTotalScore());
      this.youNameView.setText(this.youPlayer.getName() + " " + this.youPlayer.getTotalScore());
   }

   /**
    * Runs after each trick is collected, and once from bindViews before the first deal. It clears
    * the table and then either scores the finished hand or lets the trick winner lead. Returns
    * false only when the hand was scored.
    */
   private boolean resetTable() {
      boolean handled = false;
      if(this.active) {
         // The counter is refreshed so a change to currentGame or totalGames shows on the table.
         this.gameCountView.setText(this.currentGame + "/" + this.totalGames);
         this.leadSuit = "";
         this.leadRank = 0;
         this.bestTrumpRank = 0;
         // All three table views are hidden and emptied; each throw sets its own view's start
         // position, image and rotation again.
         this.tableCard1.setVisibility(View.GONE);
         this.tableCard2.setVisibility(View.GONE);
         this.tableCard3.setVisibility(View.GONE);
         // The first two table views return to the seat start points; tableCard3 keeps its place
         // until the next throw moves it.
         this.tableCard1.setX(this.seat1StartX);
         this.tableCard1.setY(this.seat1StartY);
         this.tableCard2.setX(this.seat3StartX);
         this.tableCard2.setY(this.seat3StartY);
         this.tableCard1.setImageBitmap(null);
         this.tableCard1.destroyDrawingCache();
         this.tableCard2.setImageBitmap(null);
         this.tableCard2.destroyDrawingCache();
         this.tableCard3.setImageBitmap(null);
         this.tableCard3.destroyDrawingCache();
         // Both trick counters restart. The next card thrown lands in tableCard1.
         this.roundCardCount = 0;
         this.trickCardCount = 0;
         // all 48 cards have been played: the hand is over
         if(this.cardsPlayed == 48) {
            // The buried-cards icon is hidden only when the setting allowed it to be shown.
            if(this.settings.isShowBuriedCards()) {
               this.hiddenCardsIcon.setVisibility(View.GONE);
            }

            this.trumpIcon.setImageDrawable(null);
            // A declarer who took fewer tricks than the bid scores minus the bid. E.g. bid 10 with
            // 8 tricks gives -10.
            if(this.bidLevel > this.declarer.getTricksWon()) {
               this.declarer.setTricksWon(-this.bidLevel);
            }

            if(this.bidLevel > this.declarer.getTricksWon()) {
               this.declarer.setTricksWon(-this.bidLevel);
            }

            // A non-declarer who took no tricks also scores minus the bid; with a bid of 9 and no
            // tricks, seat 1 gets -9.
            if(this.declarer != this.seat1Player && this.seat1Player.getTricksWon() == 0) {
               this.seat1Player.setTricksWon(-this.bidLevel);
            }

            if(this.declarer != this.seat3Player && this.seat3Player.getTricksWon() == 0) {
               this.seat3Player.setTricksWon(-this.bidLevel);
            }

            if(this.declarer != this.youPlayer && this.youPlayer.getTricksWon() == 0) {
               this.youPlayer.setTricksWon(-this.bidLevel);
            }

            // Totals grow by each seat's tricks for the hand, which may now be a negative penalty.
            this.seat1Player.setTotalScore(this.seat1Player.getTotalScore() + this.seat1Player.getTricksWon());
            this.seat3Player.setTotalScore(this.seat3Player.getTotalScore() + this.seat3Player.getTricksWon());
            this.youPlayer.setTotalScore(this.youPlayer.getTotalScore() + this.youPlayer.getTricksWon());
            // With false the labels show plain trick counts, including the penalties just set.
            this.updateBidTexts(false);
            this.updatePlayerLabels();
            // The last game of the match opens the final sheet (mode 1), any other game the
            // between-hands sheet (mode 2); currentGame is raised only afterwards, so the sheet's
            // title shows the game just finished.
            if(this.currentGame == this.totalGames) {
               this.showScoreDialog(1);
            } else {
               this.showScoreDialog(2);
            }

            ++this.currentGame;
         } else {
            // The trick winner leads next. A computer seat gets chooseCardToPlay with rank 0,
            // which is the lead case; the human gets the legal-card highlight. With trickWinner 0,
            // as in the bindViews call, no play starts.
            if(this.trickWinner == 1) {
               this.chooseCardToPlay(this.seat1Player, 0, "");
            } else if(this.trickWinner == 3) {
               this.chooseCardToPlay(this.seat3Player, 0, "");
            } else if(this.trickWinner == 4) {
               this.highlightPlayable(false);
            }

            handled = true;
         }
      } else {
         // While inactive the whole reset is deferred and rerun by onResume.
         this.pendingAction = "elSifirla";
         handled = true;
      }

      return handled;
   }

   /**
    * Rebuilds the auction order starting with nextHandStarter and continuing in seat order 1, 3,
    * human, wrapping around. The opener becomes the provisional declarer, and nextHandStarter
    * moves one seat on for the next hand.
    */
   private void rotateTurnOrder() {
      this.biddingQueue.clear();
      if(this.nextHandStarter == this.seat1Player) {
         this.declarer = this.seat1Player;
         this.nextHandStarter = this.seat3Player;
         this.biddingQueue.add(this.seat1Player);
         this.biddingQueue.add(this.seat3Player);
         this.biddingQueue.add(this.youPlayer);
      } else if(this.nextHandStarter == this.seat3Player) {
         this.declarer = this.seat3Player;
         this.nextHandStarter = this.youPlayer;
         this.biddingQueue.add(this.seat3Player);
         this.biddingQueue.add(this.youPlayer);
         this.biddingQueue.add(this.seat1Player);
      } else if(this.nextHandStarter == this.youPlayer) {
         this.declarer = this.youPlayer;
         this.nextHandStarter = this.seat1Player;
         this.biddingQueue.add(this.youPlayer);
         this.biddingQueue.add(this.seat1Player);
         this.biddingQueue.add(this.seat3Player);
      }

      // Both computer seats are evaluated before the auction starts; evaluateHand stores each
      // one's bid and preferred trump on the player, which continueBidding and exchangeWithBuried
      // read later.
      this.bidLevel = 6;
      this.evaluateHand(this.seat1Player);
      this.evaluateHand(this.seat3Player);
      this.continueBidding();
   }

   /**
    * Asks whether to leave the game; only one exit dialog exists at a time because the field is
    * non-null while it is open.
    */
   private void showExitDialog() {
      if(this.exitDialog == null) {
         AlertDialog.Builder builder = new AlertDialog.Builder(this.mainActivity);
         builder.setTitle(R.string.cikis_title);
         builder.setMessage(R.string.cikis_message);
         builder.setCancelable(true);
         builder.setPositiveButton(R.string.cikis_evet, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               if(EsliGameFragment.this.exitDialog != null) {
                  // Cancelling also fires the cancel listener below. Both paths clear the field,
                  // and the null checks keep the second one from using it after it is gone.
                  dialog.cancel();
                  // The positive answer finishes the whole activity, not just this fragment.
                  EsliGameFragment.this.mainActivity.finish();
                  EsliGameFragment.this.exitDialog.cancel();
                  EsliGameFragment.this.exitDialog.dismiss();
                  EsliGameFragment.this.exitDialog = null;
               }

            }
         });
         builder.setNegativeButton(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
               if(EsliGameFragment.this.exitDialog != null) {
                  dialog.cancel();
                  EsliGameFragment.this.exitDialog.cancel();
                  EsliGameFragment.this.exitDialog.dismiss();
                  EsliGameFragment.this.exitDialog = null;
               }

            }
         });
         // The dialog is created and shown in one pass, using the same focus and system-bar steps
         // as the other dialogs.
         this.exitDialog = builder.create();
         this.exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
               if(EsliGameFragment.this.exitDialog != null) {
                  EsliGameFragment.this.exitDialog.cancel();
                  EsliGameFragment.this.exitDialog.dismiss();
                  EsliGameFragment.this.exitDialog = null;
               }

            }
         });
         this.exitDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         this.exitDialog.show();
         this.exitDialog.getWindow().getDecorView().setSystemUiVisibility(this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
         this.exitDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         this.exitDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
               if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                  MainActivity.hideSystemBars(EsliGameFragment.this.exitDialog.getWindow().getDecorView());
               }

            }
         });
      }

   }

   /**
    * Builds the human's bid panel. Each call makes a new dialog, and every button, passing
    * included, is routed to this fragment's onClick.
    */
   private void showBidDialog() {
      this.bidDialog = new Dialog(this.mainActivity);
      this.bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      this.bidDialog.setCancelable(false);
      this.bidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      View dialogView = this.mainActivity.getLayoutInflater().inflate(R.layout.el_kac_alir_gommeli, null);
      // Button i is checked against buttonNumber 7 + i and hidden when bidLevel is greater. Bid
      // button v is therefore shown only when v exceeds bidLevel: with bidLevel 10, buttons 8 to
      // 10 are hidden and 11 to 16 and the pass button show.
      int buttonNumber = 7;

      for(int i = 0; i < this.handCountButtonIds.length; ++i) {
         dialogView.findViewById(this.handCountButtonIds[i]).setOnClickListener(this);
         if(this.bidLevel > buttonNumber) {
            dialogView.findViewById(this.handCountButtonIds[i]).setVisibility(View.INVISIBLE);
         } else {
            dialogView.findViewById(this.handCountButtonIds[i]).setVisibility(View.VISIBLE);
         }

         ++buttonNumber;
      }

      if(dialogView != null) {
         this.bidDialog.setContentView(dialogView);
         this.bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         Window window = this.bidDialog.getWindow();
         window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the game window.
         window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
         window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         // The panel cannot be cancelled. Every key is consumed, and back opens the exit question
         // instead of closing it.
         this.bidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               if(keyCode == KeyEvent.KEYCODE_BACK) {
                  EsliGameFragment.this.showExitDialog();
               }

               return true;
            }
         });
         this.bidDialog.show();
         this.bidDialog.getWindow().getDecorView().setSystemUiVisibility(this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
         this.bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
         this.bidDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
               if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                  MainActivity.hideSystemBars(EsliGameFragment.this.bidDialog.getWindow().getDecorView());
               }

            }
         });
         WindowManager.LayoutParams params = new WindowManager.LayoutParams();
         params.copyFrom(this.bidDialog.getWindow().getAttributes());
         // For a dialogWidth of 672 the panel is 504 pixels wide and 672 high, below the top by
         // two side margins.
         params.width = this.dialogWidth / 4 * 3;
         params.height = this.dialogWidth;
         params.x = 0;
         params.y = this.sideMargin * 2;
         params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
         this.bidDialog.getWindow().setAttributes(params);
      }

   }

   /**
    * One bidding step for the player at the head of biddingQueue. A player who raises, or is forced
    * to take the bid, is appended again. Bidding ends when the only player left is the current
    * declarer.
    */
   private void continueBidding() {
      if(this.active) {
         if(this.biddingQueue.size() > 0) {
            // On the human's turn the panel is shown only if someone else is still in the queue;
            // onClick appends the human again if they bid.
            if(this.biddingQueue.get(0) == this.youPlayer) {
               this.showTurnIndicator(4);
               // When the human is the only one left and already the declarer, the auction is over
               // and trump is chosen.
               if(this.biddingQueue.size() == 1 && this.biddingQueue.get(0) == this.declarer) {
                  this.chooseTrump();
               } else {
                  this.biddingQueue.remove(0);
                  this.showBidDialog();
               }
            } else if(this.biddingQueue.get(0) == this.seat1Player) {
               this.biddingQueue.remove(0);
               this.showTurnIndicator(1);
               // The animation moves no property and only waits bidAnimMs before the computer
               // seat's decision runs in onAnimationEnd.
               this.seat1BidView.animate().setDuration(this.bidAnimMs).setListener(new Animator.AnimatorListener() {
                  public void onAnimationCancel(Animator animation) {
                  }

                  public void onAnimationEnd(Animator animation) {
                     // A computer seat raises when its estimate is above 7 and above the current
                     // bid, but only by one step. From 6 it jumps to 7 first, so the opening bid
                     // is 8; e.g. estimate 10 against 9 gives 10.
                     if(EsliGameFragment.this.seat1Player.getBid() > 7 && EsliGameFragment.this.seat1Player.getBid() > EsliGameFragment.this.bidLevel) {
                        if(EsliGameFragment.this.bidLevel == 6) {
                           EsliGameFragment.this.bidLevel = 7;
                        }

                        // The raiser goes to the back of the queue and becomes declarer.
                        EsliGameFragment.this.biddingQueue.add(EsliGameFragment.this.seat1Player);
                        EsliGameFragment.this.declarer = EsliGameFragment.this.seat1Player;
                        ++EsliGameFragment.this.bidLevel;
                        EsliGameFragment.this.seat1BidView.setText("" + EsliGameFragment.this.bidLevel);
                        // If the raiser is now the only player left, bidding ends.
                        if(EsliGameFragment.this.biddingQueue.size() == 1 && EsliGameFragment.this.biddingQueue.get(0) == EsliGameFragment.this.declarer) {
                           EsliGameFragment.this.chooseTrump();
                        } else {
                           EsliGameFragment.this.continueBidding();
                        }
                     } else if(EsliGameFragment.this.biddingQueue.size() > 0) {
                        // Other players are still waiting. If nobody has bid yet (6), this seat is
                        // forced to take 7 and stays in the queue; otherwise it passes and drops
                        // out.
                        if(EsliGameFragment.this.biddingQueue.size() != 0 && (EsliGameFragment.this.biddingQueue.size() != 1 || EsliGameFragment.this.biddingQueue.get(0) != EsliGameFragment.this.declarer)) {
                           if(EsliGameFragment.this.bidLevel == 6) {
                              EsliGameFragment.this.bidLevel = 7;
                              EsliGameFragment.this.declarer = EsliGameFragment.this.seat1Player;
                              EsliGameFragment.this.biddingQueue.add(EsliGameFragment.this.seat1Player);
                              EsliGameFragment.this.seat1BidView.setText("" + EsliGameFragment.this.bidLevel);
                           } else {
                              EsliGameFragment.this.seat1BidView.setText("Pas");
                           }

                           EsliGameFragment.this.continueBidding();
                        } else {
                           // Only the current declarer remains after this pass, so bidding ends.
                           EsliGameFragment.this.seat1BidView.setText("Pas");
                           EsliGameFragment.this.chooseTrump();
                        }
                     } else {
                        // No one is left in the queue, so bidding ends.
                        EsliGameFragment.this.seat1BidView.setText("Pas");
                        EsliGameFragment.this.chooseTrump();
                     }

                  }

                  public void onAnimationRepeat(Animator animation) {
                  }

                  public void onAnimationStart(Animator animation) {
                  }
               }).start();
            } else if(this.biddingQueue.get(0) == this.seat3Player) {
               this.biddingQueue.remove(0);
               this.showTurnIndicator(3);
               this.seat3BidView.animate().setDuration(this.bidAnimMs).setListener(new Animator.AnimatorListener() {
                  public void onAnimationCancel(Animator animation) {
                  }

                  public void onAnimationEnd(Animator animation) {
                     // Same decision rules as seat 1, applied to seat 3's estimate and labels.
                     if(EsliGameFragment.this.seat3Player.getBid() > 7 && EsliGameFragment.this.seat3Player.getBid() > EsliGameFragment.this.bidLevel) {
                        if(EsliGameFragment.this.bidLevel == 6) {
                           EsliGameFragment.this.bidLevel = 7;
                        }

                        EsliGameFragment.this.biddingQueue.add(EsliGameFragment.this.seat3Player);
                        EsliGameFragment.this.declarer = EsliGameFragment.this.seat3Player;
                        ++EsliGameFragment.this.bidLevel;
                        EsliGameFragment.this.seat3BidView.setText("" + EsliGameFragment.this.bidLevel);
                        if(EsliGameFragment.this.biddingQueue.size() == 1 && EsliGameFragment.this.biddingQueue.get(0) == EsliGameFragment.this.declarer) {
                           EsliGameFragment.this.chooseTrump();
                        } else {
                           EsliGameFragment.this.continueBidding();
                        }
                     } else if(EsliGameFragment.this.biddingQueue.size() > 0) {
                        // Same forced-7 or pass rule as seat 1.
                        if(EsliGameFragment.this.biddingQueue.size() != 0 && (EsliGameFragment.this.biddingQueue.size() != 1 || EsliGameFragment.this.biddingQueue.get(0) != EsliGameFragment.this.declarer)) {
                           if(EsliGameFragment.this.bidLevel == 6) {
                              EsliGameFragment.this.bidLevel = 7;
                              EsliGameFragment.this.declarer = EsliGameFragment.this.seat3Player;
                              EsliGameFragment.this.biddingQueue.add(EsliGameFragment.this.seat3Player);
                              EsliGameFragment.this.seat3BidView.setText("" + EsliGameFragment.this.bidLevel);
                           } else {
                              EsliGameFragment.this.seat3BidView.setText("Pas");
                           }

                           EsliGameFragment.this.continueBidding();
                        } else {
                           EsliGameFragment.this.seat3BidView.setText("Pas");
                           EsliGameFragment.this.chooseTrump();
                        }
                     } else {
                        EsliGameFragment.this.seat3BidView.setText("Pas");
                        EsliGameFragment.this.chooseTrump();
                     }

                  }

                  public void onAnimationRepeat(Animator animation) {
                  }

                  public void onAnimationStart(Animator animation) {
                  }
               }).start();
            }
         }
      } else {
         // The auction step is rerun from onResume.
         this.pendingAction = "kacAlirDongu";
      }

   }

   /**
    * Sets the trump icon from trumpSuit. A human declarer then enters burying mode, with the bury
    * button shown but disabled until four cards are picked; otherwise the buried-cards icon
    * appears when the setting allows.
    */
   private void updateTrumpIcon() {
      if(this.trumpSuit.equalsIgnoreCase(this.diamondSuit)) {
         this.trumpIcon.setImageResource(R.drawable.karo);
      } else if(this.trumpSuit.equalsIgnoreCase(this.clubSuit)) {
         this.trumpIcon.setImageResource(R.drawable.sinek);
      } else if(this.trumpSuit.equalsIgnoreCase(this.heartSuit)) {
         this.trumpIcon.setImageResource(R.drawable.kupa);
      } else if(this.trumpSuit.equalsIgnoreCase(this.spadeSuit)) {
         this.trumpIcon.setImageResource(R.drawable.maca);
      }

      if(this.declarer == this.youPlayer) {
         this.buryingMode = true;
         this.buryButton.setEnabled(false);
         this.buryButton.setVisibility(View.VISIBLE);
         this.buryButton.setAlpha(1.0F);
      } else if(this.settings.isShowBuriedCards()) {
         this.hiddenCardsIcon.setVisibility(View.VISIBLE);
      }

   }

   /**
    * Finishes the auction. After a bidAnimMs pause the bid labels are cleared, the declarer's
    * label shows "0/bid", and the declarer either leads at once (computer seat) or gets the trump
    * picker (human).
    */
   private void chooseTrump() {
      if(this.active) {
         // A bot declarer first exchanges cards with the four buried cards. exchangeWithBuried also restores
         // its chosen suit into the field trumpSuit.
         if(this.declarer != this.youPlayer) {
            if(this.declarer == this.seat1Player) {
               this.exchangeWithBuried(this.seat1Player, false);
            } else if(this.declarer == this.seat3Player) {
               this.exchangeWithBuried(this.seat3Player, false);
            }
         }

         // Again an animation with no property change, used as a timer before the follow-up runs.
         this.seat1BidView.animate().setDuration(this.bidAnimMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
               EsliGameFragment.this.seat1BidView.setText("");
               EsliGameFragment.this.seat3BidView.setText("");
               EsliGameFragment.this.youBidView.setText("");
               EsliGameFragment.this.gameCountView.setText(EsliGameFragment.this.currentGame + "/" + EsliGameFragment.this.totalGames);
               if(EsliGameFragment.this.declarer == EsliGameFragment.this.seat1Player) {
                  // E.g. a declarer with bid 9 shows "0/9" before any trick is taken.
                  EsliGameFragment.this.seat1BidView.setText("0/" + EsliGameFragment.this.bidLevel);
                  EsliGameFragment.this.showTurnIndicator(1);
                  EsliGameFragment.this.seat1BidView.animate().setDuration(EsliGameFragment.this.bidAnimMs).setListener(new Animator.AnimatorListener() {
                     public void onAnimationCancel(Animator animation) {
                     }

                     public void onAnimationEnd(Animator animation) {
                        // A computer declarer leads the first trick. leadRank is 0 after
                        // resetTable, which chooseCardToPlay treats as a lead.
                        EsliGameFragment.this.chooseCardToPlay(EsliGameFragment.this.seat1Player, EsliGameFragment.this.leadRank, EsliGameFragment.this.leadSuit);
                     }

                     public void onAnimationRepeat(Animator animation) {
                     }

                     public void onAnimationStart(Animator animation) {
                        // For seat 1 the trump icon changes as the pause starts; for seat 3 it
                        // changes as it ends.
                        EsliGameFragment.this.updateTrumpIcon();
                     }
                  }).start();
               } else if(EsliGameFragment.this.declarer == EsliGameFragment.this.seat3Player) {
                  EsliGameFragment.this.seat3BidView.setText("0/" + EsliGameFragment.this.bidLevel);
                  EsliGameFragment.this.showTurnIndicator(3);
                  EsliGameFragment.this.seat3BidView.animate().setDuration(EsliGameFragment.this.bidAnimMs).setListener(new Animator.AnimatorListener() {
                     public void onAnimationCancel(Animator animation) {
                     }

                     public void onAnimationEnd(Animator animation) {
                        EsliGameFragment.this.updateTrumpIcon();
                        EsliGameFragment.this.chooseCardToPlay(EsliGameFragment.this.seat3Player, EsliGameFragment.this.leadRank, EsliGameFragment.this.leadSuit);
                     }

                     public void onAnimationRepeat(Animator animation) {
                     }

                     public void onAnimationStart(Animator animation) {
                     }
                  }).start();
               } else if(EsliGameFragment.this.declarer == EsliGameFragment.this.youPlayer) {
                  // The human declarer picks trump. Each suit button sets trumpSuit and calls
                  // updateTrumpIcon, which starts burying; play begins only after the bury button
                  // rebuilds the hand.
                  EsliGameFragment.this.youBidView.setText("0/" + EsliGameFragment.this.bidLevel);
                  EsliGameFragment.this.showTurnIndicator(4);
                  EsliGameFragment.this.trumpDialog = new Dialog(EsliGameFragment.this.mainActivity);
                  EsliGameFragment.this.trumpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                  EsliGameFragment.this.trumpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                  // The picker cannot be dismissed without a choice; back opens the exit question.
                  EsliGameFragment.this.trumpDialog.setCancelable(false);
                  View dialogView = EsliGameFragment.this.mainActivity.getLayoutInflater().inflate(R.layout.koz_sec, null);
                  dialogView.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                        EsliGameFragment.this.trumpSuit = EsliGameFragment.this.diamondSuit;
                        EsliGameFragment.this.updateTrumpIcon();
                        EsliGameFragment.this.trumpDialog.dismiss();
                     }
                  });
                  dialogView.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                        EsliGameFragment.this.trumpSuit = EsliGameFragment.this.clubSuit;
                        EsliGameFragment.this.updateTrumpIcon();
                        EsliGameFragment.this.trumpDialog.dismiss();
                     }
                  });
                  dialogView.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                        EsliGameFragment.this.trumpSuit = EsliGameFragment.this.heartSuit;
                        EsliGameFragment.this.updateTrumpIcon();
                        EsliGameFragment.this.trumpDialog.dismiss();
                     }
                  });
                  dialogView.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(new View.OnClickListener() {
                     public void onClick(View v) {
                        EsliGameFragment.this.trumpSuit = EsliGameFragment.this.spadeSuit;
                        EsliGameFragment.this.updateTrumpIcon();
                        EsliGameFragment.this.trumpDialog.dismiss();
                     }
                  });
                  if(dialogView != null) {
                     EsliGameFragment.this.trumpDialog.setContentView(dialogView);
                     EsliGameFragment.this.trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                     Window window = EsliGameFragment.this.trumpDialog.getWindow();
                     window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                     window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                     window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                     EsliGameFragment.this.trumpDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                           if(keyCode == KeyEvent.KEYCODE_BACK) {
                              EsliGameFragment.this.showExitDialog();
                           }

                           return true;
                        }
                     });
                     EsliGameFragment.this.trumpDialog.show();
                     EsliGameFragment.this.trumpDialog.getWindow().getDecorView().setSystemUiVisibility(EsliGameFragment.this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
                     EsliGameFragment.this.trumpDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                     EsliGameFragment.this.trumpDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        public void onSystemUiVisibilityChange(int visibility) {
                           if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                              MainActivity.hideSystemBars(EsliGameFragment.this.trumpDialog.getWindow().getDecorView());
                           }

                        }
                     });
                     WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                     params.copyFrom(EsliGameFragment.this.trumpDialog.getWindow().getAttributes());
                     params.width = EsliGameFragment.this.dialogWidth;
                     params.height = EsliGameFragment.this.dialogWidth / 4;
                     params.x = 0;
                     // The picker is centred on three tenths of the screen height: 1920 pixels
                     // gives 576, minus half the 168 pixel height, so y is 492.
                     params.y = EsliGameFragment.this.screenHeight / 10 * 3 - params.height / 2;
                     params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                     EsliGameFragment.this.trumpDialog.getWindow().setAttributes(params);
                  }
               }

            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
            }
         }).start();
      } else {
         this.pendingAction = "kozSec";
      }

   }

   /**
    * The cache gets a fixed name, 10485760 bytes (10 times 1024 times 1024), PNG at quality 90,
    * and the screen and card sizes.
    */
   private void createImageCache() {
      this.imageCache = new CardBitmapCache(this.mainActivity, "CACHLEME", 10485760, Bitmap.CompressFormat.PNG, 90, this.getResources(), this.screenWidth, this.screenHeight, this.cardWidth, this.cardHeight);
   }

   /**
    * Credits seat 1 with the trick and sweeps all three table cards off the right edge. Only the
    * third card's listener calls resetTable; all three share the same duration.
    */
   private void collectToSeat1() {
      if(this.active) {
         this.showTurnIndicator(1);
         this.seat1Player.setTricksWon(this.seat1Player.getTricksWon() + 1);
         // With true, the declarer's label shows "won/bid".
         this.updateBidTexts(true);
         // translationX goes to screenWidth + cardHeight, past the right edge.
         this.tableCard1.animate().translationX((float)(this.screenWidth + this.cardHeight)).translationY(this.seat1StartY).rotation(3.0F).setDuration(this.collectAnimMs).start();
         this.tableCard2.animate().translationX((float)(this.screenWidth + this.cardHeight)).translationY(this.seat1StartY).rotation(3.0F).setDuration(this.collectAnimMs).start();
         this.tableCard3.animate().translationX((float)(this.screenWidth + this.cardHeight)).translationY(this.seat1StartY).rotation(3.0F).setDuration(this.collectAnimMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
               EsliGameFragment.this.resetTable();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
               EsliGameFragment.this.playSound("kartTopla");
            }
         }).start();
      } else {
         this.pendingAction = "topla1";
      }

   }

   /**
    * Same as collectToSeat1 but for seat 3: the cards sweep one card height past the left edge
    * with a -3 degree tilt.
    */
   private void collectToSeat3() {
      if(this.active) {
         this.showTurnIndicator(3);
         this.seat3Player.setTricksWon(this.seat3Player.getTricksWon() + 1);
         this.updateBidTexts(true);
         this.tableCard1.animate().translationX((float)(-this.cardHeight)).translationY(this.seat3StartY).rotation(-3.0F).setDuration(this.collectAnimMs).start();
         this.tableCard2.animate().translationX((float)(-this.cardHeight)).translationY(this.seat3StartY).rotation(-3.0F).setDuration(this.collectAnimMs).start();
         this.tableCard3.animate().translationX((float)(-this.cardHeight)).translationY(this.seat3StartY).rotation(-3.0F).setDuration(this.collectAnimMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
               EsliGameFragment.this.resetTable();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
               EsliGameFragment.this.playSound("kartTopla");
            }
         }).start();
      } else {
         this.pendingAction = "topla3";
      }

   }

   /**
    * Credits the human and sweeps the cards down past the bottom edge, centred horizontally and
    * flat.
    */
   private void collectToYou() {
      if(this.active) {
         this.showTurnIndicator(4);
         this.youPlayer.setTricksWon(this.youPlayer.getTricksWon() + 1);
         this.updateBidTexts(true);
         // Target Y is screenHeight plus one and a third card heights, so the cards finish fully
         // off screen.
         this.tableCard1.animate().translationX((float)(this.screenWidth / 2 - this.cardWidth / 2)).translationY((float)(this.screenHeight + this.cardHeight + this.cardHeight / 3)).rotation(0.0F).setDuration(this.collectAnimMs).start();
         this.tableCard2.animate().translationX((float)(this.screenWidth / 2 - this.cardWidth / 2)).translationY((float)(this.screenHeight + this.cardHeight + this.cardHeight / 3)).rotation(0.0F).setDuration(this.collectAnimMs).start();
         this.tableCard3.animate().translationX((float)(this.screenWidth / 2 - this.cardWidth / 2)).translationY((float)(this.screenHeight + this.cardHeight + this.cardHeight / 3)).rotation(0.0F).setDuration(this.collectAnimMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
               EsliGameFragment.this.resetTable();
            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
               EsliGameFragment.this.playSound("kartTopla");
            }
         }).start();
      } else {
         this.pendingAction = "topla4";
      }

   }

   /**
    * Turns a card's suit string and rank 2 to 14 into its drawable id; e.g. "kupa" 12 gives
    * heartDrawables[10]. An unknown suit returns 0.
    */
   private int getCardDrawable(Card card) {
      int cardImage = 0;
      if(card.getSuit().equalsIgnoreCase("karo")) {
         cardImage = this.diamondDrawables[card.getRank() - 2];
      } else if(card.getSuit().equalsIgnoreCase("kupa")) {
         cardImage = this.heartDrawables[card.getRank() - 2];
      } else if(card.getSuit().equalsIgnoreCase("maca")) {
         cardImage = this.spadeDrawables[card.getRank() - 2];
      } else if(card.getSuit().equalsIgnoreCase("sinek")) {
         cardImage = this.clubDrawables[card.getRank() - 2];
      }

      return cardImage;
   }

   // tries every suit as trump and keeps the one with the highest estimated trick count
   private int evaluateHand(Player player) {
      // Called once per bot before bidding starts. The estimate is written onto the player as its
      // bid and trump suit, and the returned value is that stored bid. The field trumpSuit is used
      // as scratch space while each suit is tried.
      int bestWeight = 0;
      // Index 0 to 3 of the suit being tried as trump.
      int suitIndex = 0;

      // Suits are tried in the order diamond, club, heart, spade. When the loop ends the field
      // trumpSuit holds spadeSuit, not the chosen suit. The chosen suit survives only on the
      // player, and exchangeWithBuried copies it back from there when this bot wins the bid.
      while(suitIndex < 4) {
         switch(suitIndex) {
         case 0:
            this.trumpSuit = this.diamondSuit;
            break;
         case 1:
            this.trumpSuit = this.clubSuit;
            break;
         case 2:
            this.trumpSuit = this.heartSuit;
            break;
         case 3:
            this.trumpSuit = this.spadeSuit;
            break;
         default:
            break;
         }

         // trumpCount counts cards already counted in the suit being tried; it feeds the threshold
         // test for small trumps below.
         int trumpCount = 0;
         int weight = 0;
         // Suit lengths come from the player's own counts and stay fixed while each suit is tried.
         int diamondCount = player.getDiamondCount();
         int clubCount = player.getClubCount();
         int heartCount = player.getHeartCount();
         int spadeCount = player.getSpadeCount();

         // Walks hand positions 12 down to 0, adding one to weight for each card judged to take a
         // trick.
         for(int i = 12; i > -1; --i) {
            Card card = player.getCards().get(i);
            // Each ace adds one to weight in every branch; it also counts toward trumpCount when
            // its suit is the one being tried.
            if(card.getRank() == 14) {
               if(card.getSuit().equalsIgnoreCase(this.diamondSuit)) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 10 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.diamondSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.clubSuit)) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 10 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.clubSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.heartSuit)) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 10 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.heartSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.spadeSuit)) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 10 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.spadeSuit)) {
                     ++trumpCount;
                  }
               }
            } else if(card.getRank() == 13) {
               if(card.getSuit().equalsIgnoreCase(this.diamondSuit) && diamondCount >= 2) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 7 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.diamondSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.clubSuit) && clubCount >= 2) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 7 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.clubSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.heartSuit) && heartCount >= 2) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 7 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.heartSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.spadeSuit) && spadeCount >= 2) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 7 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.spadeSuit)) {
                     ++trumpCount;
                  }
               }
            } else if(card.getRank() == 12) {
               if(card.getSuit().equalsIgnoreCase(this.diamondSuit) && diamondCount >= 3) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 4 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.diamondSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.clubSuit) && clubCount >= 3) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 4 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.clubSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.heartSuit) && heartCount >= 3) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 4 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.heartSuit)) {
                     ++trumpCount;
                  }
               } else if(card.getSuit().equalsIgnoreCase(this.spadeSuit) && spadeCount >= 3) {
                  weight = !card.getSuit().equalsIgnoreCase(this.trumpSuit) && diamondCount <= 4 ? weight + 1 : weight + 1;
                  if(this.trumpSuit.equalsIgnoreCase(this.spadeSuit)) {
                     ++trumpCount;
                  }
               }
            } else if(card.getSuit().equalsIgnoreCase(this.trumpSuit)) {
               // For trumps of rank 2 to 11, trumpThreshold reaches 15 minus the rank when j equals
               // the rank, so the jack is tested against 4 and the 2 against 13. The card counts
               // if trumpCount already equals that value. It also counts if trumpCount is lower
               // and the suit holds at least one card more than that value. Example: a trump 10
               // counts once 5 trumps are already counted, or with fewer counted if the hand holds
               // at least 6 trumps.
               int trumpThreshold = 3;

               // j runs from 11 down to 2 while trumpThreshold rises from 4 to 13, so each rank
               // meets one fixed threshold.
               for(int j = 11; j > 1; --j) {
                  ++trumpThreshold;
                  if(card.getRank() == j) {
                     if(trumpCount == trumpThreshold) {
                        ++weight;
                     } else if(trumpCount < trumpThreshold) {
                        if(card.getSuit().equalsIgnoreCase(this.diamondSuit) && diamondCount >= trumpThreshold + 1) {
                           ++weight;
                           ++trumpCount;
                        } else if(card.getSuit().equalsIgnoreCase(this.clubSuit) && clubCount >= trumpThreshold + 1) {
                           ++weight;
                           ++trumpCount;
                        } else if(card.getSuit().equalsIgnoreCase(this.heartSuit) && heartCount >= trumpThreshold + 1) {
                           ++weight;
                           ++trumpCount;
                        } else if(card.getSuit().equalsIgnoreCase(this.spadeSuit) && spadeCount >= trumpThreshold + 1) {
                           ++weight;
                           ++trumpCount;
                        }
                     }
                  }
               }

               int nextMultiplier = trumpThreshold + 1;
            }
         }

         // Only a strictly higher weight replaces the stored bid and trump, so on a tie the
         // earlier suit in diamond, club, heart, spade order stays. E.g. weights 4, 6, 6, 5 keep
         // clubs at 6.
         if(bestWeight < weight) {
            player.setBid(weight);
            player.setTrumpSuit(this.trumpSuit);
         } else {
            weight = bestWeight;
         }

         ++suitIndex;
         bestWeight = weight;
      }

      // The player's trick count is reset for the new hand.
      player.setTricksWon(0);
      // The stored bid is the best weight plus 3; a weight of 5 gives 8, enough to pass the
      // greater-than-7 test in continueBidding.
      player.setBid(player.getBid() + 3);
      return player.getBid();
   }

   /**
    * Lays out one row (1 upper, 2 lower): picks a tilt for each in-hand card, computes spacing and
    * positions, animates the card views there, and returns only the in-hand cards in order. An
    * empty list is returned as it is.
    */
   private List<Card> layoutCards(List<Card> cards, int row) {
      if(cards.size() != 0) {
         List<Card> laidOut = new ArrayList<>();
         HashMap displayIndexMap = new HashMap<>();
         int previousOffsetY = 0;
         int visibleCount = 0;

         // displayIndexMap maps display slot 0, 1, 2... to the card's index in the list, skipping
         // cards already played.
         for(int i = 0; i < cards.size(); ++i) {
            if(cards.get(i).isInHand()) {
               displayIndexMap.put(visibleCount, i);
               ++visibleCount;
            }
         }

         float overlap = (float)(this.cardWidth / 3);
         // First estimate of the left edge with a third of a card overlapped, used only to work
         // out the offsets below.
         float startX = ((float)this.screenWidth - (float)visibleCount * ((float)this.cardWidth - overlap) - overlap) / 2.0F;
         // The fan table for this card count; a row never holds more than eight cards.
         Integer[] offsetIndices = this.fanSlots.get(visibleCount);

         for(int i = 0; i < visibleCount; ++i) {
            Card card = cards.get((Integer)displayIndexMap.get(i));
            if(card.isInHand()) {
               if((float)(this.cardWidth * i) - (float)i * overlap + startX < (float)(this.screenWidth / 2 - this.cardWidth / 2)) {
                  int pixelOffset = (int)(-((float)(this.screenWidth / 2) - ((float)(this.cardWidth * i) - (float)i * overlap + startX))) / (this.screenWidth / 15);
               } else {
                  int pixelOffset = (int)((float)(-(this.screenWidth / 2 - this.cardWidth)) + ((float)(this.cardWidth * i) - (float)i * overlap + startX)) / (this.screenWidth / 15);
               }

               // E.g. five cards use slots 2, 3, 4, 5, 6, giving tilts of -4, -2, 0, 2 and 4
               // degrees.
               int rotation = this.rotationOffsets[offsetIndices[i].intValue()];
               // The old tilt is kept so the step values below can interpolate from it.
               cards.get((Integer)displayIndexMap.get(i)).setPreviousRotation(card.getRotation());
               cards.get((Integer)displayIndexMap.get(i)).setRotation(rotation);
            }
         }

         int[] cardWidths = new int[visibleCount];
         int totalWidth = 0;

         for(int i = 0; i < visibleCount; ++i) {
            float cardAngle = cards.get((Integer)displayIndexMap.get(i)).getRotation();
            // Horizontal room a tilted card takes: width / cos(a) plus (height - rise) * sin(a).
            // At 0 degrees this is exactly cardWidth; for width 120, height 180 and 8 degrees it
            // is about 121 + 23 = 144 pixels.
            double rotatedWidth = (double)this.cardWidth / Math.cos(Math.toRadians((double)Math.abs(cardAngle)));
            double rise = Math.sin(Math.toRadians((double)Math.abs(cardAngle))) * rotatedWidth;
            double extra = ((double)this.cardHeight - rise) * Math.sin(Math.toRadians((double)Math.abs(cardAngle)));
            totalWidth = (int)((double)totalWidth + (rotatedWidth + extra));
            cardWidths[i] = (int)(rotatedWidth + extra);
         }

         // Excess room is shared out as overlap per card but never less than a third of a card. If
         // eight cards need 1000 pixels on a 1080 pixel screen, the excess is negative and the
         // overlap becomes 40 for 120 pixel cards, giving a spacing of 80.
         int excessWidth = totalWidth - this.screenWidth;
         int overlapPerCard;
         if(visibleCount > 0) {
            overlapPerCard = excessWidth / visibleCount;
         } else {
            overlapPerCard = 0;
         }

         if(overlapPerCard < this.cardWidth / 3) {
            overlapPerCard = this.cardWidth / 3;
         }

         int spacing = this.cardWidth - overlapPerCard;
         // Each row keeps the widest spacing seen since the last deal, so gaps stay wide as cards
         // leave the row.
         if(row == 1 && this.maxTopSpacing < spacing) {
            this.maxTopSpacing = spacing;
         } else if(row == 1) {
            spacing = this.maxTopSpacing;
         }

         if(row == 2 && this.maxBottomSpacing < spacing) {
            this.maxBottomSpacing = spacing;
         } else if(row == 2) {
            spacing = this.maxBottomSpacing;
         }

         // Centres the row: with 1080 pixels, eight cards, spacing 80 and overlap 40, the left
         // edge is (1080 - 640 - 40) / 2 = 200.
         float leftX = (float)((this.screenWidth - spacing * visibleCount - overlapPerCard) / 2);
         int isFirst = 1;

         for(int i = 0; i < visibleCount; ++i) {
            Card card = cards.get((Integer)displayIndexMap.get(i));
            if(card.isInHand()) {
               card.setPreviousX(card.getX());
               card.setPreviousY(card.getY());
               int angle = (int)card.getRotation();
               // A tilted card is lowered by cardWidth * sin(|angle|) so the row edges follow an
               // arc; for width 120 and 8 degrees that is 16 pixels below cardTopOffset.
               if(angle < 0) {
                  card.setX((float)(spacing * i) + leftX);
                  card.setY((float)((int)((double)this.cardTopOffset + (double)this.cardWidth * Math.sin(Math.toRadians((double)Math.abs(-angle))))));
               } else if(angle == 0) {
                  card.setX((float)(spacing * i) + leftX);
                  if(isFirst != 0) {
                     card.setY((float)(this.cardTopOffset + previousOffsetY));
                  } else {
                     card.setY((float)previousOffsetY);
                  }

                  isFirst = 0;
               } else {
                  card.setX((float)(spacing * i) + leftX);
                  card.setY((float)((int)((double)this.cardTopOffset + (double)this.cardWidth * Math.sin(Math.toRadians((double)Math.abs(angle))))));
               }

               previousOffsetY = (int)((double)this.cardWidth * Math.sin(Math.toRadians((double)Math.abs(-angle))));
               // In the eight-card fan, card 3 is the first flat card, so its whole Y is carried
               // over to card 4.
               if(visibleCount == 8 && i == 3) {
                  previousOffsetY = (int)card.getY();
               }

               float distance = Math.abs(card.getX() - card.getPreviousX());
               if(distance < Math.abs(card.getY() - card.getPreviousY())) {
               }

               if(distance > (float)this.moveLimit) {
                  float limited = (float)this.moveLimit;
               }

               // Each moved card gets 30 steps, and each step is the change divided by 30: a card
               // moving 60 pixels right moves 2 per step.
               card.setStepCount(30);
               float stepX = 0.0F;
               float stepY = 0.0F;
               float stepRotation = 0.0F;
               // When the X and Y changes are equal, including no movement at all, the steps stay
               // zero.
               if(card.getX() - card.getPreviousX() != card.getY() - card.getPreviousY()) {
                  stepX = (card.getX() - card.getPreviousX()) / (float)card.getStepCount();
                  stepY = (card.getY() - card.getPreviousY()) / (float)card.getStepCount();
                  if(card.getRotation() - card.getPreviousRotation() != 1.0F) {
                     stepRotation = (card.getRotation() - card.getPreviousRotation()) / (float)card.getStepCount();
                  }
               }

               card.setStepX(stepX);
               card.setStepY(stepY);
               card.setStepRotation(stepRotation);
               // Cards tilted left pivot at their top-right corner and the others at their
               // top-left, matching the pivot animatePlayedCard uses so a thrown card starts
               // exactly over its hand spot.
               int pivotX = angle < 0 ? this.cardWidth : 0;
               // Screen Y is the row's Y plus the card's own Y; any row value other than 1 or 2
               // gives 0.
               float y = row == 1 ? this.upperRowY + card.getY() : (row == 2 ? this.lowerRowY + card.getY() : 0.0F);
               // The card number picks its view: number n selects cardViews[n - 1].
               TextView cardView = this.cardViews[this.cardViewIndex.get(card.getNumber()).intValue()];
               this.resizeCardView(cardView, null);
               cardView.setPivotX((float)pivotX);
               cardView.setPivotY(0.0F);
               // 8 is View.GONE, so a hidden view is shown again before it moves.
               if(cardView.getVisibility() == 8) {
                  cardView.setVisibility(View.VISIBLE);
               }

               ViewPropertyAnimator viewAnimate = cardView.animate();
               viewAnimate.translationX(card.getX());
               // cardTopOffset is subtracted because layoutHands places the hand views at the row
               // Y minus the same offset.
               viewAnimate.translationY(y - (float)this.cardTopOffset);
               // A 10 ms duration makes the clickable view almost jump to its new place.
               viewAnimate.setDuration(10L);
               viewAnimate.rotation(card.getRotation());
               viewAnimate.start();
               laidOut.add(card);
            }
         }

         cards = laidOut;
      }

      return cards;
   }

   /**
    * Checks the human's chosen position against the follow rules and, when legal, records the
    * card, updates the trick state and hands it to removeCardView to throw. An illegal choice
    * changes nothing and leaves handPlayable set, so the player can tap again.
    */
   private void playCardAt(int cardIndex, boolean automatic) {
      int isValidPlay = 1;
      // A nonzero remainder means the human is following, not leading.
      if(this.trickCardCount % 3 != 0) {
         int higherCardPresent = 0;
         int sameSuitPresent = 0;

         // Scans all 16 positions; played cards have an empty suit and rank 0, so they never match
         // the led suit or rank.
         for(int i = 0; i < 16; ++i) {
            if(this.youPlayer.getCards().get(i).getSuit() == this.leadSuit) {
               sameSuitPresent = 1;
            }

            higherCardPresent = this.youPlayer.getCards().get(i).getRank() > this.leadRank && this.youPlayer.getCards().get(i).getSuit() == this.leadSuit ? 1 : higherCardPresent;
         }

         // Holding a higher card of the led suit means the chosen card must be such a card; it
         // then takes the lead, leadRank rises to it and trickWinner becomes 4.
         if(sameSuitPresent == 1 && higherCardPresent == 1) {
            if(this.youPlayer.getCards().get(cardIndex).getSuit() == this.leadSuit && this.youPlayer.getCards().get(cardIndex).getRank() > this.leadRank) {
               this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
               this.leadSuit = this.youPlayer.getCards().get(cardIndex).getSuit();
               this.leadRank = this.youPlayer.getCards().get(cardIndex).getRank();
               this.trickWinner = 4;
               // A played card is blanked in place (rank 0, empty suit) rather than removed, so
               // hand positions stay fixed for the views.
               this.youPlayer.getCards().get(cardIndex).setRank(0);
               this.youPlayer.getCards().get(cardIndex).setSuit("");
            } else {
               isValidPlay = 0;
            }
         } else if(sameSuitPresent == 1 && higherCardPresent == 0) {
            // Holding the led suit but nothing higher means any card of that suit; trickWinner
            // stays with the current leader.
            if(this.youPlayer.getCards().get(cardIndex).getSuit() == this.leadSuit) {
               this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
               this.youPlayer.getCards().get(cardIndex).setRank(0);
               this.youPlayer.getCards().get(cardIndex).setSuit("");
            } else {
               isValidPlay = 0;
            }
         } else if(sameSuitPresent == 0) {
            // Void in the led suit: trumps must be played, over the best trump so far when
            // possible.
            int higherTrumpPresent = 0;
            int trumpPresent = 0;

            for(int i = 0; i < 16; ++i) {
               if(this.youPlayer.getCards().get(i).getSuit().equals(this.trumpSuit)) {
                  higherTrumpPresent = this.youPlayer.getCards().get(i).getRank() > this.bestTrumpRank ? 1 : higherTrumpPresent;
                  trumpPresent = 1;
               }
            }

            if(trumpPresent == 1 && this.youPlayer.getCards().get(cardIndex).getSuit().equals(this.trumpSuit)) {
               // A higher trump takes the trick: bestTrumpRank rises, trump is broken, leadRank
               // becomes 14 and the human becomes the winner.
               if(higherTrumpPresent == 1 && this.youPlayer.getCards().get(cardIndex).getRank() > this.bestTrumpRank) {
                  this.bestTrumpRank = this.youPlayer.getCards().get(cardIndex).getRank();
                  this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
                  this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
                  this.trumpBroken = true;
                  this.youPlayer.getCards().get(cardIndex).setRank(0);
                  this.youPlayer.getCards().get(cardIndex).setSuit("");
                  this.leadRank = 14;
                  this.trickWinner = 4;
               } else if(higherTrumpPresent == 0) {
                  this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
                  this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
                  this.youPlayer.getCards().get(cardIndex).setRank(0);
                  this.youPlayer.getCards().get(cardIndex).setSuit("");
               } else {
                  isValidPlay = 0;
               }
            } else if(trumpPresent == 0) {
               this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
               this.youPlayer.getCards().get(cardIndex).setRank(0);
               this.youPlayer.getCards().get(cardIndex).setSuit("");
               if(this.trickCardCount % 3 != 2) {
               }
            } else {
               isValidPlay = 0;
            }
         } else {
            isValidPlay = 0;
         }
      } else {
         // Leading: hasOtherSuit becomes 1 if any unplayed card is not a trump.
         int hasOtherSuit = 0;

         for(int i = 0; i < 16; ++i) {
            hasOtherSuit = this.youPlayer.getCards().get(i).getSuit() != "" ? (this.youPlayer.getCards().get(i).getSuit().equals(this.trumpSuit) ? hasOtherSuit : 1) : hasOtherSuit;
         }

         // A non-trump lead is always legal and makes the human the provisional winner.
         if(!this.youPlayer.getCards().get(cardIndex).getSuit().equals(this.trumpSuit)) {
            this.leadSuit = this.youPlayer.getCards().get(cardIndex).getSuit();
            this.leadRank = this.youPlayer.getCards().get(cardIndex).getRank();
            this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
            this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
            this.trickWinner = 4;
            this.youPlayer.getCards().get(cardIndex).setRank(0);
            this.youPlayer.getCards().get(cardIndex).setSuit("");
         } else if(this.trumpBroken || hasOtherSuit == 0) {
            this.trumpBroken = true;
            this.leadSuit = this.youPlayer.getCards().get(cardIndex).getSuit();
            this.leadRank = this.youPlayer.getCards().get(cardIndex).getRank();
            this.playedSuits.add(this.youPlayer.getCards().get(cardIndex).getSuit());
            this.playedRanks.add(Integer.valueOf(this.youPlayer.getCards().get(cardIndex).getRank()));
            this.trickWinner = 4;
            this.youPlayer.getCards().get(cardIndex).setRank(0);
            this.youPlayer.getCards().get(cardIndex).setSuit("");
         } else {
            isValidPlay = 0;
         }
      }

      if(isValidPlay != 0) {
         // Automatic plays come from highlightPlayable and skip this step.
         if(!automatic) {
            this.upperHandView.clearDimming();
            this.lowerHandView.clearDimming();
         }

         // The hand is locked before the throw so a second tap cannot play again.
         this.handPlayable = false;
         this.removeCardView(cardIndex);
      }

   }

   /**
    * Sizes a hand view or table view to one card; exactly one of the two arguments is expected to
    * be non-null.
    */
   private void resizeCardView(TextView textView, ImageView imageView) {
      ViewGroup.LayoutParams layoutParams = null;
      if(textView != null) {
         layoutParams = textView.getLayoutParams();
      } else if(imageView != null) {
         layoutParams = imageView.getLayoutParams();
      }

      layoutParams.width = this.cardWidth;
      layoutParams.height = this.cardHeight;
      if(textView != null) {
         textView.setLayoutParams(layoutParams);
      } else if(imageView != null) {
         imageView.setLayoutParams(layoutParams);
      }

   }

   private void animatePlayedCard(Card card, int row) {
      float startY = 0.0F;
      if(this.active) {
         this.showTurnIndicator(4);
         // The count is raised before the flight, so resetTable sees 48 after the last card.
         ++this.cardsPlayed;
         // The table view is picked by the card's position in the trick, not by the player. The
         // first card uses tableCard1, the second tableCard2, the third tableCard3.
         if(this.trickCardCount % 3 == 0) {
            this.youThrowView = this.tableCard1;
         } else if(this.trickCardCount % 3 == 1) {
            this.youThrowView = this.tableCard2;
         } else if(this.trickCardCount % 3 == 2) {
            this.youThrowView = this.tableCard3;
         }

         // Same pivot rule as layoutCards: left-tilted cards pivot at the right edge.
         int pivotX = card.getRotation() < 0.0F ? this.cardWidth : 0;
         // Start Y is the card's hand position converted to screen pixels, so the flight begins
         // where the card was drawn.
         if(row == 1) {
            startY = this.upperRowY + card.getY() - (float)this.cardTopOffset;
         } else if(row == 2) {
            startY = this.lowerRowY + card.getY() - (float)this.cardTopOffset;
         }

         this.youThrowView.setPivotX((float)pivotX);
         this.youThrowView.setPivotY(0.0F);
         this.youThrowView.setRotation(card.getRotation());
         this.youThrowView.setY(startY);
         this.youThrowView.setX(card.getX());
         // Ids "1" to "8" are the upper row with bitmaps in upperCardBitmaps, and "9" to "16" are
         // the lower row in lowerCardBitmaps. Each is indexed through its own id map.
         if(Integer.parseInt(card.getId()) < 9) {
            this.youThrowView.setImageBitmap(this.upperCardBitmaps[this.upperCardIndex.get(card.getId()).intValue()]);
         } else if(Integer.parseInt(card.getId()) > 8) {
            this.youThrowView.setImageBitmap(this.lowerCardBitmaps[this.lowerCardIndex.get(card.getId()).intValue()]);
         }

         this.youThrowView.setVisibility(View.VISIBLE);
         // The card flies to the table centre at three tenths of the screen height, minus a
         // quarter card width, and turns to -7 degrees.
         this.youThrowView.animate().translationX((float)(this.screenWidth / 2 - this.cardWidth / 2)).translationY((float)(this.screenHeight / 10 * 3 - this.cardWidth / 4)).rotation(-7.0F).setDuration(this.cardMoveMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // Play order is human, seat 1, seat 3. Below three cards the turn passes to seat 1. At
            // three, the player in trickWinner collects the trick.
            public void onAnimationEnd(Animator animation) {
               ++EsliGameFragment.this.trickCardCount;
               if(EsliGameFragment.this.trickCardCount < 3) {
                  EsliGameFragment.this.showTurnIndicator(1);
                  EsliGameFragment.this.chooseCardToPlay(EsliGameFragment.this.seat1Player, EsliGameFragment.this.leadRank, EsliGameFragment.this.leadSuit);
               } else if(EsliGameFragment.this.trickCardCount == 3) {
                  if(EsliGameFragment.this.trickWinner == 1) {
                     EsliGameFragment.this.collectToSeat1();
                  } else if(EsliGameFragment.this.trickWinner == 3) {
                     EsliGameFragment.this.collectToSeat3();
                  } else if(EsliGameFragment.this.trickWinner == 4) {
                     EsliGameFragment.this.collectToYou();
                  }
               }

            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
               EsliGameFragment.this.playSound("kartAt");
            }
         }).start();
      } else {
         // While paused, the step is saved for onResume with its row (1 or 2).
         this.pendingRow = row;
         // A full copy is stored, so the replay uses the card as it stood when the fragment
         // paused.
         this.pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getPreviousX(), card.getPreviousY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(), card.isInHand(), card.getSuit(), card.getRank());
         this.pendingAction = "kartAt4";
      }

   }

   // swaps cards with the buried ones (first pass: low off-suit cards, second pass: trumps and aces)
   private void exchangeWithBuried(Player player, boolean secondPass) {
      // Index into the four buried cards for the final bookkeeping loop.
      int buriedIndex = 0;
      // The computer's preferred suit from evaluateHand becomes trump here.
      this.trumpSuit = player.getTrumpSuit();
      List otherCardIndices = new ArrayList();
      List highCardIndices = new ArrayList();
      List trumpSuitIndices = new ArrayList();

      // Builds an ordering of hand positions: non-trumps of rank 10 or less first, then non-trumps
      // above 10, then trumps. The second pass takes cards from its front.
      for(int i = 0; i < 16; ++i) {
         if(!player.getCards().get(i).getSuit().equals(this.trumpSuit)) {
            if(player.getCards().get(i).getRank() > 10) {
               highCardIndices.add(Integer.valueOf(i));
            } else {
               otherCardIndices.add(Integer.valueOf(i));
            }
         } else {
            trumpSuitIndices.add(Integer.valueOf(i));
         }
      }

      for(int i = 0; i < highCardIndices.size(); ++i) {
         otherCardIndices.add(highCardIndices.get(i));
      }

      for(int i = 0; i < trumpSuitIndices.size(); ++i) {
         otherCardIndices.add(trumpSuitIndices.get(i));
      }

      // First pass: each buried non-trump card is compared with the player's lowest card of the
      // same suit, and only ranks are swapped when the buried one is higher. E.g. buried heart
      // queen against the player's heart 4 gives the player the queen and buries the 4.
      if(!secondPass) {
         for(int i = 0; i < 4; ++i) {
            if(!this.hiddenCards.getCards().get(i).getSuit().equals(this.trumpSuit)) {
               int lowestIndex = -1;
               int lowestRank = -1;

               // The scan runs from position 15 down and keeps the lowest rank of that suit.
               for(int j = 15; j >= 0; --j) {
                  if(this.hiddenCards.getCards().get(i).getSuit().equals(player.getCards().get(j).getSuit())) {
                     if(lowestRank == -1) {
                        lowestRank = player.getCards().get(j).getRank();
                        lowestIndex = j;
                     } else if(lowestRank > player.getCards().get(j).getRank()) {
                        lowestRank = player.getCards().get(j).getRank();
                        lowestIndex = j;
                     }
                  }
               }

               if(lowestRank > -1 && lowestIndex > -1 && lowestRank < this.hiddenCards.getCards().get(i).getRank()) {
                  player.getCards().get(lowestIndex).setRank(this.hiddenCards.getCards().get(i).getRank());
                  this.hiddenCards.getCards().get(i).setRank(lowestRank);
               }
            }
         }

         // The hand is sorted again and the second pass runs on it with a fresh ordering.
         new HandSorter().sort(player);
         this.exchangeWithBuried(player, true);
      } else {
         // Each buried trump or ace is exchanged with the card at the front of the ordering built
         // above, which then leaves the ordering, so the next one takes the next card.
         for(int i = 0; i < 4; ++i) {
            // A buried trump or ace replaces the player's weakest card from the ordering, and suit
            // and rank are both exchanged.
            if(this.hiddenCards.getCards().get(i).getSuit().equals(this.trumpSuit) || this.hiddenCards.getCards().get(i).getRank() == 14) {
               int swappedRank = player.getCards().get((Integer)otherCardIndices.get(0)).getRank();
               String swappedSuit = player.getCards().get((Integer)otherCardIndices.get(0)).getSuit();
               player.getCards().get((Integer)otherCardIndices.get(0)).setRank(this.hiddenCards.getCards().get(i).getRank());
               player.getCards().get((Integer)otherCardIndices.remove(0)).setSuit(this.hiddenCards.getCards().get(i).getSuit());
               this.hiddenCards.getCards().get(i).setRank(swappedRank);
               this.hiddenCards.getCards().get(i).setSuit(swappedSuit);
            }
         }

         // The player's hand is sorted once more after the exchanges.
         new HandSorter().sort(player);

         // The four cards left buried are recorded as played, so chooseCardToPlay treats them as
         // out when judging top cards.
         for(; buriedIndex < 4; ++buriedIndex) {
            this.playedSuits.add(this.hiddenCards.getCards().get(buriedIndex).getSuit());
            this.playedRanks.add(Integer.valueOf(this.hiddenCards.getCards().get(buriedIndex).getRank()));
         }
      }

   }

   /**
    * Places both hand views at their row Y minus cardTopOffset and then lays out the cards, or,
    * right after burying, lets highlightPlayable lay them out with dimming. The deal sound plays
    * either way.
    */
   private void layoutHands(boolean afterBurying) {
      this.upperHandView.setX(0.0F);
      this.upperHandView.setY(this.upperRowY - (float)this.cardTopOffset);
      this.lowerHandView.setX(0.0F);
      this.lowerHandView.setY(this.lowerRowY - (float)this.cardTopOffset);
      if(afterBurying) {
         this.highlightPlayable(true);
      } else {
         this.upperHandView.setCards(this.layoutCards(this.upperHandCards, 1));
         this.lowerHandView.setCards(this.layoutCards(this.lowerHandCards, 2));
      }

      this.playSound("kartDagit");
   }

   /**
    * Throws seat 1's chosen card onto the table from the right edge; when it lands, seat 3 plays
    * or the trick is collected.
    */
   private void animateSeat1Card(Card card) {
      if(this.active) {
         // Raised before the flight, like the human's throw.
         ++this.cardsPlayed;
         int cardImage = 0;
         // Landing spot chosen by order in the trick, as for the human.
         if(this.trickCardCount % 3 == 0) {
            this.seat1ThrowView = this.tableCard1;
         } else if(this.trickCardCount % 3 == 1) {
            this.seat1ThrowView = this.tableCard2;
         } else if(this.trickCardCount % 3 == 2) {
            this.seat1ThrowView = this.tableCard3;
         }

         this.seat1ThrowView.setX(this.seat1StartX);
         this.seat1ThrowView.setY(this.seat1StartY);
         // Computer cards turn about their centre, unlike hand cards.
         this.seat1ThrowView.setPivotX((float)(this.cardWidth / 2));
         this.seat1ThrowView.setPivotY((float)(this.cardHeight / 2));
         // Same suit and rank lookup as getCardDrawable.
         if(card.getSuit().equalsIgnoreCase("karo")) {
            cardImage = this.diamondDrawables[card.getRank() - 2];
         } else if(card.getSuit().equalsIgnoreCase("kupa")) {
            cardImage = this.heartDrawables[card.getRank() - 2];
         } else if(card.getSuit().equalsIgnoreCase("maca")) {
            cardImage = this.spadeDrawables[card.getRank() - 2];
         } else if(card.getSuit().equalsIgnoreCase("sinek")) {
            cardImage = this.clubDrawables[card.getRank() - 2];
         }

         // The face is read now, before chooseCardToPlay blanks the card.
         this.seat1ThrowView.setImageBitmap(this.imageCache.getBitmap(card.getSuit() + card.getRank(), cardImage, false));
         this.seat1ThrowView.setRotation(3.0F);
         this.seat1ThrowView.setVisibility(View.VISIBLE);
         // Only X moves. Y stays at seat1StartY, the same height the other seat's cards arrive at.
         this.seat1ThrowView.animate().translationX((float)(this.screenWidth / 2)).rotation(3.0F).setDuration(this.cardMoveMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            // After seat 1 comes seat 3; at three cards the current winner collects.
            public void onAnimationEnd(Animator animation) {
               ++EsliGameFragment.this.trickCardCount;
               if(EsliGameFragment.this.trickCardCount < 3) {
                  EsliGameFragment.this.showTurnIndicator(3);
                  EsliGameFragment.this.chooseCardToPlay(EsliGameFragment.this.seat3Player, EsliGameFragment.this.leadRank, EsliGameFragment.this.leadSuit);
               } else if(EsliGameFragment.this.trickCardCount == 3) {
                  if(EsliGameFragment.this.trickWinner == 1) {
                     EsliGameFragment.this.collectToSeat1();
                  } else if(EsliGameFragment.this.trickWinner == 3) {
                     EsliGameFragment.this.collectToSeat3();
                  } else if(EsliGameFragment.this.trickWinner == 4) {
                     EsliGameFragment.this.collectToYou();
                  }
               }

            }

            public void onAnimationRepeat(Animator animation) {
            }

            public void onAnimationStart(Animator animation) {
               EsliGameFragment.this.playSound("kartAt");
            }
         }).start();
      } else {
         this.pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getPreviousX(), card.getPreviousY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(), card.isInHand(), card.getSuit(), card.getRank());
         this.pendingAction = "kartAt1";
      }

   }

   /**
    * Plays a short effect unless sound is stored as FALSE. Only one player exists at a time: the
    * previous one is released before the new one is created.
    */
   private void playSound(String sound) {
      if(!this.settings.getSound().equalsIgnoreCase("FALSE")) {
         if(this.soundPlayer != null) {
            this.soundPlayer.release();
            this.soundPlayer = null;
         }

         if(sound.equalsIgnoreCase("kartDagit")) {
            this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kart_dagit);
         } else if(sound.equalsIgnoreCase("kartat")) {
            switch((new Random()).nextInt(4)) {
            case 0:
               this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kartat1);
               break;
            case 1:
               this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kartat2);
               break;
            case 2:
               this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kartat3);
               break;
            case 3:
               this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kartat4);
               break;
            default:
               this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kartat1);
               break;
            }
         } else if(sound.equalsIgnoreCase("kartTopla")) {
            this.soundPlayer = MediaPlayer.create(this.mainActivity, R.raw.kart_topla);
         }

         this.soundPlayer.start();
      }

   }

   /**
    * Shows the score sheet. Mode 1 is the end of the match, mode 2 is between hands, and mode 3 is
    * opened from the score icon. Closing modes 1 and 2 starts the next hand.
    */
   private void showScoreDialog(final int mode) {
      // E.g. a dialogSize of 744 gives 372 * 3 = 1116 pixels of sheet height.
      int smallDialogSize = this.dialogSize / 2 * 3;
      // A mode 3 request while a sheet is already open does nothing; mode 1 or 2 closes any open
      // sheet and builds a new one.
      if(this.scoreDialog == null || !this.scoreDialog.isShowing() || mode != 3) {
         if(this.scoreDialog != null && this.scoreDialog.isShowing() && (mode == 1 || mode == 2)) {
            this.scoreDialog.cancel();
            this.scoreDialog.dismiss();
            this.scoreDialog = null;
         }

         this.scoreDialog = new Dialog(this.mainActivity);
         this.scoreDialog.setCanceledOnTouchOutside(true);
         this.scoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         this.scoreDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
         this.scoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         View dialogView = this.mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);
         int textSize = this.dialogSize / 13;
         ImageView playerProfileView = (ImageView)dialogView.findViewById(R.id.iv_player_image);
         Bitmap bitmap = Bitmap.createScaledBitmap(((BitmapDrawable)this.getResources().getDrawable(R.drawable.oyuncu_profil)).getBitmap(), smallDialogSize / 5, smallDialogSize / 5, false);
         BitmapDrawable profilePlaceholder = new BitmapDrawable(this.getResources(), bitmap);
         // A stored profile image address is loaded through Picasso into a circle; the scaled
         // default image is the placeholder and is also shown on error.
         if(this.mainActivity.userImageUrl.trim().length() > 0) {
            Picasso.with(this.mainActivity).load(this.mainActivity.userImageUrl).placeholder(profilePlaceholder).error(profilePlaceholder).transform(new EsliGameFragment.CircleTransform()).resize(smallDialogSize / 5, smallDialogSize / 5).into(playerProfileView, new Callback() {
               public void onSuccess() {
                  Log.d("EsliFragment", "Picasso onSuccess");
               }

               public void onError() {
                  Log.d("EsliFragment", "Picasso onError");
               }
            });
         } else {
            Picasso.with(this.mainActivity).load(R.drawable.oyuncu_profil).error(profilePlaceholder).transform(new EsliGameFragment.CircleTransform()).resize(smallDialogSize / 5, smallDialogSize / 5).into(playerProfileView);
         }

         this.playerNameView = (TextView)dialogView.findViewById(R.id.tv_oyuncu_adi);
         this.playerNameView.setText(this.mainActivity.userName);
         this.playerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         this.playerScoreView = (TextView)dialogView.findViewById(R.id.tv_oyuncu_puan);
         // The player's stored score is shown as saved in settings.
         this.playerScoreView.setText(this.settings.getScore());
         this.playerScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         this.earnedScoreView = (TextView)dialogView.findViewById(R.id.tv_kazanilan_puan);
         this.earnedScoreView.setVisibility(View.GONE);
         this.earnedScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(textSize / 3 * 2));
         this.signInButton = (SignInButton)dialogView.findViewById(R.id.sign_in_button);
         // MainActivity gets this button so it can change it after a sign-in attempt.
         this.mainActivity.signInButton = this.signInButton;
         this.signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
               EsliGameFragment.this.signInButton.setVisibility(View.GONE);
               EsliGameFragment.this.mainActivity.signInRequested = true;
               EsliGameFragment.this.mainActivity.googleApiClient.connect();
            }
         });
         this.leaderboardButton = (ImageView)dialogView.findViewById(R.id.iv_google_play_leaderboards);
         this.leaderboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               if(EsliGameFragment.this.mainActivity.isSignedIn()) {
                  EsliGameFragment.this.mainActivity.showLeaderboards();
               } else {
                  EsliGameFragment.this.mainActivity.signInRequested = true;
                  EsliGameFragment.this.mainActivity.googleApiClient.connect();
               }

            }
         });
         // Signed in shows the name and leaderboard button; signed out shows only the sign-in
         // button.
         if(this.mainActivity.isSignedIn()) {
            this.playerNameView.setVisibility(View.VISIBLE);
            this.signInButton.setVisibility(View.GONE);
            this.leaderboardButton.setVisibility(View.VISIBLE);
         } else {
            this.playerNameView.setVisibility(View.GONE);
            this.signInButton.setVisibility(View.VISIBLE);
            this.leaderboardButton.setVisibility(View.INVISIBLE);
         }

         ((TextView)dialogView.findViewById(R.id.tv_toplam)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         ((TextView)dialogView.findViewById(R.id.tv_son_oyun)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView titleView = (TextView)dialogView.findViewById(R.id.tv_yazboz_baslik);
         titleView.setText(this.getString(R.string.oyun) + " " + this.currentGame + "/" + this.totalGames);
         titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView seat1NameLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu1_adi);
         seat1NameLabel.setText(this.seat1Player.getName());
         seat1NameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView seat1TotalLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
         seat1TotalLabel.setText(String.valueOf(this.seat1Player.getTotalScore()));
         seat1TotalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView seat1HandLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
         seat1HandLabel.setText(String.valueOf(this.seat1Player.getTricksWon()));
         seat1HandLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView youNameLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu2_adi);
         youNameLabel.setText(this.youPlayer.getName());
         youNameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView youTotalLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
         youTotalLabel.setText(String.valueOf(this.youPlayer.getTotalScore()));
         youTotalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView youHandLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
         youHandLabel.setText(String.valueOf(this.youPlayer.getTricksWon()));
         youHandLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView seat3NameLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu3_adi);
         seat3NameLabel.setText(this.seat3Player.getName());
         seat3NameLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView seat3TotalLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi);
         seat3TotalLabel.setText(String.valueOf(this.seat3Player.getTotalScore()));
         seat3TotalLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         TextView seat3HandLabel = (TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi);
         seat3HandLabel.setText(String.valueOf(this.seat3Player.getTricksWon()));
         seat3HandLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         // The fourth player column of the layout is hidden; this screen has three players.
         dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(View.INVISIBLE);
         ((TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(View.INVISIBLE);
         ((TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(View.INVISIBLE);
         ((TextView)dialogView.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)textSize);
         if(mode == 1) {
            titleView.setText(this.getString(R.string.oyun_bitti));
            ((Button)dialogView.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_oyun);
            // The match length is read again so a hand count changed in the menu applies to the
            // next match.
            this.totalGames = Integer.parseInt(this.getResources().getStringArray(R.array.array_el_sayisi)[this.settings.getHandCountIndex()]);
            // topScore is the highest total; every seat that ties it is highlighted, and only the
            // human is marked as a winner.
            int topScore = this.seat1Player.getTotalScore();
            if(topScore < this.seat3Player.getTotalScore()) {
               topScore = this.seat3Player.getTotalScore();
            }

            if(topScore < this.youPlayer.getTotalScore()) {
               topScore = this.youPlayer.getTotalScore();
            }

            if(topScore == this.seat1Player.getTotalScore()) {
               seat1NameLabel.setTypeface(seat1NameLabel.getTypeface(), Typeface.BOLD);
               seat1TotalLabel.setTypeface(seat1TotalLabel.getTypeface(), Typeface.BOLD);
               seat1HandLabel.setTypeface(seat1HandLabel.getTypeface(), Typeface.BOLD);
               seat1NameLabel.setTextColor(this.highlightColor);
               seat1TotalLabel.setTextColor(this.highlightColor);
               seat1HandLabel.setTextColor(this.highlightColor);
            }

            if(topScore == this.youPlayer.getTotalScore()) {
               youNameLabel.setTypeface(youNameLabel.getTypeface(), Typeface.BOLD);
               youTotalLabel.setTypeface(youTotalLabel.getTypeface(), Typeface.BOLD);
               youHandLabel.setTypeface(youHandLabel.getTypeface(), Typeface.BOLD);
               youNameLabel.setTextColor(this.highlightColor);
               youTotalLabel.setTextColor(this.highlightColor);
               youHandLabel.setTextColor(this.highlightColor);
               this.youPlayer.setWinner(true);
            }

            if(topScore == this.seat3Player.getTotalScore()) {
               seat3NameLabel.setTypeface(seat3NameLabel.getTypeface(), Typeface.BOLD);
               seat3TotalLabel.setTypeface(seat3TotalLabel.getTypeface(), Typeface.BOLD);
               seat3HandLabel.setTypeface(seat3HandLabel.getTypeface(), Typeface.BOLD);
               seat3NameLabel.setTextColor(this.highlightColor);
               seat3TotalLabel.setTextColor(this.highlightColor);
               seat3HandLabel.setTextColor(this.highlightColor);
            }
         } else if(mode == 2) {
            ((Button)dialogView.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_el);
         } else if(mode == 3) {
            ((Button)dialogView.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.devam_et);
         }

         dialogView.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               // Closing the final sheet clears all totals and returns to game 1 before the new
               // hand is dealt.
               if(mode == 1) {
                  EsliGameFragment.this.seat1Player.setTotalScore(0);
                  EsliGameFragment.this.seat3Player.setTotalScore(0);
                  EsliGameFragment.this.youPlayer.setTotalScore(0);
                  EsliGameFragment.this.currentGame = 1;
                  EsliGameFragment.this.updatePlayerLabels();
               }

               EsliGameFragment.this.gameCountView.setText(EsliGameFragment.this.currentGame + "/" + EsliGameFragment.this.totalGames);
               // Modes 1 and 2 start the next hand; mode 3 only closes the sheet.
               if(mode != 3) {
                  EsliGameFragment.this.resetRound();
               }

               EsliGameFragment.this.scoreDialog.dismiss();
               if(mode != 3) {
                  EsliGameFragment.this.mainActivity.showInterstitialIfDue();
               }

            }
         });
         if(dialogView != null) {
            this.scoreDialog.setContentView(dialogView);
            this.scoreDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // Sheets that start the next hand cannot be cancelled, let touches through to the
            // game, and send back to the exit question; mode 3 stays cancellable by a touch
            // outside.
            if(mode != 3) {
               this.scoreDialog.setCancelable(false);
               Window window = this.scoreDialog.getWindow();
               window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
               window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }

            if(mode != 3) {
               this.scoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                     if(keyCode == KeyEvent.KEYCODE_BACK) {
                        EsliGameFragment.this.showExitDialog();
                     }

                     return true;
                  }
               });
            }

            this.scoreDialog.show();
            this.scoreDialog.getWindow().getDecorView().setSystemUiVisibility(this.getActivity().getWindow().getDecorView().getSystemUiVisibility());
            this.scoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.scoreDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
               public void onSystemUiVisibilityChange(int visibility) {
                  if((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                     MainActivity.hideSystemBars(EsliGameFragment.this.scoreDialog.getWindow().getDecorView());
                  }

               }
            });
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(this.scoreDialog.getWindow().getAttributes());
            // Three quarters of the screen width: 810 pixels on a 1080 pixel screen.
            params.width = this.screenWidth / 4 * 3;
            params.height = smallDialogSize;
            params.x = 0;
            params.y = this.sideMargin * 2;
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            this.scoreDialog.getWindow().setAttributes(params);
            // At match end the score goes to MainActivity.updateScore with the leaderboard id;
            // otherwise the shown score is refreshed from stored settings.
            if(mode == 1) {
               this.mainActivity.updateScore(MainActivity.leaderboardId);
            } else if(this.scoreDialog != null && this.scoreDialog.isShowing()) {
               this.settings = this.mainActivity.dbHelper.loadSettings();
               this.playerScoreView.setText(this.settings.getScore());
            }
         }
      }

   }

   /**
    * Throws seat 3's chosen card onto the table from the left edge; the human plays next, or the
    * trick is collected.
    */
   private void animateSeat3Card(Card card) {
      if(this.active) {
         int cardImage = 0;
         ++this.cardsPlayed;
         if(this.trickCardCount % 3 == 0) {
            this.seat3ThrowView = this.tableCard1;
         } else if(this.trickCardCount % 3 == 1) {
            this.seat3ThrowView = this.tableCard2;
         } else if(this.trickCardCount % 3 == 2) {
            this.seat3ThrowView = this.tableCard3;
         }

         this.seat3ThrowView.setX(this.seat3StartX);
         this.seat3ThrowView.setY(this.seat3StartY);
         this.seat3ThrowView.setPivotX((float)(this.cardWidth / 2));
         this.seat3ThrowView.setPivotY((float)(this.cardHeight / 2));
         if(card.getSuit().equalsIgnoreCase("karo")) {
            cardImage = this.diamondDrawables[card.getRank() - 2];
         } else if(card.getSuit().equalsIgnoreCase("kupa")) {
            cardImage = this.heartDrawables[card.getRank() - 2];
         } else if(card.getSuit().equalsIgnoreCase("maca")) {
            cardImage = this.spadeDrawables[card.getRank() - 2];
         } else if(card.getSuit().equalsIgnoreCase("sinek")) {
            cardImage = this.clubDrawables[card.getRank() - 2];
         }

         this.seat3ThrowView.setImageBitmap(this.imageCache.getBitmap(card.getSuit() + card.getRank(), cardImage, false));
         this.seat3ThrowView.setRotation(-3.0F);
         this.seat3ThrowView.setVisibility(View.VISIBLE);
         // The card stops one card width left of centre with a -10 degree tilt.
         this.seat3ThrowView.animate().translationX((float)(this.screenWidth / 2 - this.cardWidth)).rotation(-10.0F).setDuration(this.cardMoveMs).setListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
               // trickCardCount was already raised when the flight started, so the card count is
               // only checked here.
               if(EsliGameFragment.this.trickCardCount >= 3 && EsliGameFragment.this.trickCardCount == 3) {
                  if(EsliGameFragment.this.trickWinner == 1) {
                     EsliGameFragment.this.collectToSeat1();
                  } else if(EsliGameFragment.this.trickWinner == 3) {
                     EsliGameFragment.this.collectToSeat3();
                  } else if(EsliGameFragment.this.trickWinner == 4) {
                     EsliGameFragment.this.collectToYou();
                  }
               }

            }

            public void onAnimationRepeat(Animator animation) {
            }

            // The count rises at the start of the flight, so the human's legal cards are worked
            // out and highlighted while the card is still moving.
            public void onAnimationStart(Animator animation) {
               EsliGameFragment.this.playSound("kartAt");
               ++EsliGameFragment.this.trickCardCount;
               if(EsliGameFragment.this.trickCardCount < 3) {
                  EsliGameFragment.this.showTurnIndicator(4);
                  EsliGameFragment.this.highlightPlayable(false);
               }

            }
         }).start();
      } else {
         this.pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getPreviousX(), card.getPreviousY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(), card.isInHand(), card.getSuit(), card.getRank());
         this.pendingAction = "kartAt3";
      }

   }

   /**
    * Marks seat 1, 3 or 4 as on turn: its bid label is shown, its name is highlighted and only its
    * turn icon is visible. Any other number does nothing.
    */
   private void showTurnIndicator(int seat) {
      switch(seat) {
      case 1:
         this.seat1BidView.setVisibility(View.VISIBLE);
         this.seat3NameView.setTextColor(this.whiteColor);
         this.youNameView.setTextColor(this.whiteColor);
         this.seat1NameView.setTextColor(this.highlightColor);
         this.seat1TurnIcon.setVisibility(View.VISIBLE);
         this.seat3TurnIcon.setVisibility(View.GONE);
         this.youTurnIcon.setVisibility(View.GONE);
         break;
      case 3:
         this.seat3BidView.setVisibility(View.VISIBLE);
         this.seat1NameView.setTextColor(this.whiteColor);
         this.youNameView.setTextColor(this.whiteColor);
         this.seat3NameView.setTextColor(this.highlightColor);
         this.seat1TurnIcon.setVisibility(View.GONE);
         this.youTurnIcon.setVisibility(View.GONE);
         this.seat3TurnIcon.setVisibility(View.VISIBLE);
         break;
      case 4:
         this.youBidView.setVisibility(View.VISIBLE);
         this.seat1NameView.setTextColor(this.whiteColor);
         this.seat3NameView.setTextColor(this.whiteColor);
         this.youNameView.setTextColor(this.highlightColor);
         this.seat1TurnIcon.setVisibility(View.GONE);
         this.seat3TurnIcon.setVisibility(View.GONE);
         this.youTurnIcon.setVisibility(View.VISIBLE);
         break;
      default:
         break;
      }

   }

   /**
    * Throws the human card at position 0 to 15. It marks the card out of hand, lays out the rest
    * of the row, starts the throw animation and gives the new layout to the hand view.
    */
   private void removeCardView(int cardIndex) {
      this.cardViews[cardIndex].setVisibility(View.GONE);
      List<Card> cardArray;
      int row;
      // Positions 0 to 7 belong to the upper row and 8 to 15 to the lower row at position minus 8.
      if(cardIndex < 8) {
         cardArray = this.upperHandCards;
         row = 1;
      } else if(cardIndex > 7) {
         cardArray = this.lowerHandCards;
         row = 2;
      } else {
         row = 0;
         cardArray = null;
      }

      // For upper positions, cardIndex - 8 is negative and always passes this check.
      if(cardIndex - 8 < cardArray.size()) {
         if(cardIndex < 8) {
            cardArray.get(cardIndex).setInHand(false);
         } else if(cardIndex > 7) {
            cardArray.get(cardIndex - 8).setInHand(false);
         }
      }

      if(cardIndex - 8 < cardArray.size()) {
         // The row is laid out without the played card, so the remaining cards close up.
         List<Card> laidOut = this.layoutCards(cardArray, row);
         List<Card> merged = new ArrayList<>();

         for(int i = 0; i < cardArray.size(); ++i) {
            if(cardArray.get(i).isInHand()) {
               for(Card card : laidOut) {
                  if(cardArray.get(i).getId().equalsIgnoreCase(card.getId())) {
                     merged.add(card);
                  }
               }
            } else {
               merged.add(cardArray.get(i));
            }
         }

         if(cardIndex >= 0) {
            if(cardIndex < 8) {
               // The played card still holds its last layout position, so its throw starts exactly
               // where it was drawn.
               this.animatePlayedCard(this.upperHandCards.get(cardIndex), row);
               this.upperHandView.setCards(laidOut);
            } else if(cardIndex > 7) {
               this.animatePlayedCard(this.lowerHandCards.get(cardIndex - 8), row);
               this.lowerHandView.setCards(laidOut);
            }
         }

         if(cardIndex < cardArray.size()) {
            if(cardIndex < 8) {
               this.upperHandCards = cardArray;
            } else if(cardIndex > 7) {
               this.lowerHandCards = cardArray;
            }
         }
      }

   }

   /**
    * Shows each seat's trick count, or blank when zero. With showDeclarerBid the declarer shows
    * "won/bid", e.g. "3/9"; at hand end the plain form shows any penalties.
    */
   private void updateBidTexts(boolean showDeclarerBid) {
      String seat1Text = "";
      String seat3Text = "";
      String youText = "";
      if(this.seat1Player.getTricksWon() != 0) {
         seat1Text = seat1Text + this.seat1Player.getTricksWon();
      }

      if(this.seat3Player.getTricksWon() != 0) {
         seat3Text = seat3Text + this.seat3Player.getTricksWon();
      }

      if(this.youPlayer.getTricksWon() != 0) {
         youText = youText + this.youPlayer.getTricksWon();
      }

      if(showDeclarerBid) {
         if(this.declarer == this.seat1Player) {
            seat1Text = this.seat1Player.getTricksWon() + "/" + this.bidLevel;
         } else if(this.declarer == this.seat3Player) {
            seat3Text = this.seat3Player.getTricksWon() + "/" + this.bidLevel;
         } else if(this.declarer == this.youPlayer) {
            youText = this.youPlayer.getTricksWon() + "/" + this.bidLevel;
         }
      }

      this.seat1BidView.setText(seat1Text);
      this.seat3BidView.setText(seat3Text);
      this.youBidView.setText(youText);
   }

   /**
    * With false, deals a fresh hand and clears the played cards and trick counts. Either way it
    * resets spacing and trumpBroken and rebuilds the human's two rows, ids, index maps and bitmaps
    * from youPlayer's sorted cards.
    */
   private void prepareRound(boolean afterBurying) {
      if(!afterBurying) {
         this.playedSuits.clear();
         this.playedRanks.clear();
         this.seat1Player.setTricksWon(0);
         this.seat3Player.setTricksWon(0);
         this.youPlayer.setTricksWon(0);
         this.seat1BidView.setText("");
         this.seat3BidView.setText("");
         this.youBidView.setText("");
         // A new dealer for 16-card hands gives out all three hands and the buried cards.
         this.dealer = new CardDealer(16);
         this.dealer.deal(this.seat1Player, this.seat3Player, this.youPlayer, this.hiddenCards);
      }

      // Spacing memory is cleared so the new rows start from their own widths.
      this.maxTopSpacing = 0;
      this.maxBottomSpacing = 0;
      this.trumpBroken = false;
      this.upperHandCards.clear();
      this.upperCardIndex.clear();
      this.lowerHandCards.clear();
      this.lowerCardIndex.clear();
      HandSorter sorter = new HandSorter();
      // All three hands are sorted; the human's rows follow the sorted order, so after burying the
      // cards may change places.
      sorter.sort(this.youPlayer);
      sorter.sort(this.seat3Player);
      sorter.sort(this.seat1Player);
      int cardImage = 0;
      // Fresh maps and arrays are made, so the hand views given the old ones keep their copies
      // until setBitmaps is called below.
      this.upperCardIndex = new HashMap();
      this.upperCardBitmaps = new Bitmap[8];
      this.lowerCardIndex = new HashMap();
      this.lowerCardBitmaps = new Bitmap[8];

      // The row entries are built from youPlayer in the i == 2 pass.
      for(int i = 0; i < 3; ++i) {
         if(i == 0) {
            Player player = this.seat1Player;
         } else if(i == 1) {
            Player player = this.seat3Player;
         } else if(i == 2) {
            Player player = this.youPlayer;

            for(int j = 0; j < player.getCards().size(); ++j) {
               Card card = player.getCards().get(j);
               if(card.getSuit().equalsIgnoreCase("karo")) {
                  cardImage = this.diamondDrawables[card.getRank() - 2];
               } else if(card.getSuit().equalsIgnoreCase("kupa")) {
                  cardImage = this.heartDrawables[card.getRank() - 2];
               } else if(card.getSuit().equalsIgnoreCase("maca")) {
                  cardImage = this.spadeDrawables[card.getRank() - 2];
               } else if(card.getSuit().equalsIgnoreCase("sinek")) {
                  cardImage = this.clubDrawables[card.getRank() - 2];
               }

               if(i == 0) {
                  this.seat1Player.getCards().get(j).setImageRes(cardImage);
               } else if(i == 1) {
                  this.seat3Player.getCards().get(j).setImageRes(cardImage);
               } else if(i == 2) {
                  this.youPlayer.getCards().get(j).setImageRes(cardImage);
               }

               // Position j becomes card id and number j + 1: positions 0 to 7 go to the upper row
               // and ids "1" to "8", the rest to the lower row and ids "9" to "16".
               if(i == 2 && j < 8) {
                  // A new card starts centred on screen at cardTopOffset, with a previous position
                  // of (0, cardTopOffset), before layoutCards moves it.
                  this.upperHandCards.add(new Card(String.valueOf(j + 1), cardImage, j + 1, 0.0F, (float)this.cardTopOffset, 0.0F, (float)(this.screenWidth / 2 - this.cardWidth / 2), (float)this.cardTopOffset, 0.0F, true, card.getSuit(), card.getRank()));
                  this.upperCardIndex.put(String.valueOf(j + 1), Integer.valueOf(j));
                  this.upperCardBitmaps[j] = this.imageCache.getBitmap(card.getSuit() + card.getRank(), cardImage, false);
               } else if(i == 2 && j > 7) {
                  this.lowerHandCards.add(new Card(String.valueOf(j + 1), cardImage, j + 1, 0.0F, (float)this.cardTopOffset, 0.0F, (float)(this.screenWidth / 2 - this.cardWidth / 2), (float)this.cardTopOffset, 0.0F, true, card.getSuit(), card.getRank()));
                  // Lower-row ids map to 0 to 7, matching lowerCardBitmaps.
                  this.lowerCardIndex.put(String.valueOf(j + 1), Integer.valueOf(j - 8));
                  this.lowerCardBitmaps[j - 8] = this.imageCache.getBitmap(card.getSuit() + card.getRank(), cardImage, false);
               }
            }
         }
      }

      // Both hand views get the fresh id maps and bitmaps before any redraw.
      this.upperHandView.setBitmaps(this.upperCardIndex, this.upperCardBitmaps);
      this.lowerHandView.setBitmaps(this.lowerCardIndex, this.lowerCardBitmaps);
      // After burying, the selections are cleared, burying ends, and the rows are laid out again
      // with the human's legal cards highlighted.
      if(afterBurying) {
         this.selectedFlags = new boolean[]{false, false, false, false};
         this.selectedIndices = new int[]{-1, -1, -1, -1};
         this.buryingMode = false;
         this.layoutHands(true);
      }

   }

   /**
    * Works out which visible human cards are legal now, using the same rules as playCardAt, and
    * either plays the only legal card automatically or dims the illegal ones and unlocks the hand.
    */
   private void highlightPlayable(boolean relayout) {
      int lowerIndex = 0;
      List<Boolean> upperRowBlocked = new ArrayList<>();
      List<Boolean> lowerRowBlocked = new ArrayList<>();
      int lastPlayable = 0;

      for(int i = 0; i < 16; ++i) {
         // 0 is View.VISIBLE; played cards are GONE, so each row list holds only in-hand cards, in
         // the order the hand views draw them.
         if(this.cardViews[i].getVisibility() == 0) {
            int canPlay;
            if(this.trickCardCount % 3 != 0) {
               int higherSameSuitExists = 0;
               int sameSuitExists = 0;

               for(int j = 0; j < 16; ++j) {
                  if(this.youPlayer.getCards().get(j).getSuit() == this.leadSuit) {
                     sameSuitExists = 1;
                  }

                  higherSameSuitExists = this.youPlayer.getCards().get(j).getRank() > this.leadRank && this.youPlayer.getCards().get(j).getSuit() == this.leadSuit ? 1 : higherSameSuitExists;
               }

               // Following: a higher card of the led suit must be played when one is held.
               if(sameSuitExists == 1 && higherSameSuitExists == 1) {
                  if(this.youPlayer.getCards().get(i).getSuit() == this.leadSuit && this.youPlayer.getCards().get(i).getRank() > this.leadRank) {
                     canPlay = 1;
                  } else {
                     canPlay = 0;
                  }
               } else if(sameSuitExists == 1 && higherSameSuitExists == 0) {
                  if(this.youPlayer.getCards().get(i).getSuit() == this.leadSuit) {
                     canPlay = 1;
                  } else {
                     canPlay = 0;
                  }
               } else if(sameSuitExists == 0) {
                  int higherTrumpExists = 0;
                  int trumpExists = 0;

                  for(int j = 0; j < 16; ++j) {
                     if(this.youPlayer.getCards().get(j).getSuit().equals(this.trumpSuit)) {
                        higherTrumpExists = this.youPlayer.getCards().get(j).getRank() > this.bestTrumpRank ? 1 : higherTrumpExists;
                        trumpExists = 1;
                     }
                  }

                  if(trumpExists == 1 && this.youPlayer.getCards().get(i).getSuit().equals(this.trumpSuit)) {
                     if(higherTrumpExists == 1 && this.youPlayer.getCards().get(i).getRank() > this.bestTrumpRank) {
                        canPlay = 1;
                     } else if(higherTrumpExists == 0) {
                        canPlay = 1;
                     } else {
                        canPlay = 0;
                     }
                  } else if(trumpExists == 0) {
                     canPlay = 1;
                  } else {
                     canPlay = 0;
                  }
               } else {
                  canPlay = 0;
               }
            } else {
               // Leading: non-trumps are always legal; trumps only once broken or when nothing
               // else is left.
               int hasOtherSuit = 0;

               for(int j = 0; j < 16; ++j) {
                  hasOtherSuit = this.youPlayer.getCards().get(j).getSuit() != "" ? (this.youPlayer.getCards().get(j).getSuit().equals(this.trumpSuit) ? hasOtherSuit : 1) : hasOtherSuit;
               }

               if(!this.youPlayer.getCards().get(i).getSuit().equals(this.trumpSuit)) {
                  canPlay = 1;
               } else if(this.trumpBroken || hasOtherSuit == 0) {
                  canPlay = 1;
               } else {
                  canPlay = 0;
               }
            }

            // Each row's list holds true for a card that may not be played.
            if(i < 8) {
               upperRowBlocked.add(Boolean.valueOf(canPlay == 0));
            } else if(i > 7) {
               lowerRowBlocked.add(Boolean.valueOf(canPlay == 0));
            }

            if(canPlay != 0) {
               // The last legal position is kept for automatic play.
               lastPlayable = i;
            }
         }
      }

      int playableCount = 0;

      for(int i = 0; i < upperRowBlocked.size(); ++i) {
         if(!upperRowBlocked.get(i).booleanValue()) {
            ++playableCount;
         }
      }

      for(; lowerIndex < lowerRowBlocked.size(); ++lowerIndex) {
         if(!lowerRowBlocked.get(lowerIndex).booleanValue()) {
            ++playableCount;
         }
      }

      // only one legal card: play it automatically when the setting is on
      if(playableCount == 1 && this.settings.isAutoPlay()) {
         // With exactly one legal card, playing it directly skips the dimming and leaves the hand
         // locked.
         this.playCardAt(lastPlayable, true);
      } else {
         if(upperRowBlocked.size() > 0) {
            // relayout is true only from layoutHands(true) after burying, when the rows are laid out
            // again along with the dimming.
            if(relayout) {
               this.upperHandView.setCardsAndDimming(this.layoutCards(this.upperHandCards, 1), upperRowBlocked);
            } else {
               this.upperHandView.setDimming(upperRowBlocked);
            }
         }

         if(lowerRowBlocked.size() > 0) {
            if(relayout) {
               this.lowerHandView.setCardsAndDimming(this.layoutCards(this.lowerHandCards, 2), lowerRowBlocked);
            } else {
               this.lowerHandView.setDimming(lowerRowBlocked);
            }
         }

         // Taps are accepted from now on.
         this.handPlayable = true;
      }

   }

   /**
    * Copies screen and card sizes from MainActivity and derives every position and size the table
    * uses. All later layout methods read these fields, so this runs before bindViews.
    */
   private void initDimensions() {
      this.screenWidth = this.mainActivity.screenWidth;
      this.screenHeight = this.mainActivity.screenHeight;
      // E.g. 1080 pixels gives 38.
      this.moveLimit = this.screenWidth / 28;
      this.cardHeight = this.mainActivity.cardHeight;
      this.cardWidth = this.mainActivity.cardWidth;
      this.upperRowY = (float)((double)this.screenHeight / 1.61D);
      this.lowerRowY = (float)((double)this.screenHeight / 1.36D);
      // E.g. a 200 pixel card gives 40.
      this.cardTopOffset = this.cardHeight / 5;
      this.seat1StartX = (float)this.screenWidth;
      // Both computer seats throw from three tenths of the screen height, centred on the card: 576
      // - 100 = 476 for 1920 pixels and 200 pixel cards.
      this.seat1StartY = (float)(this.screenHeight / 10 * 3 - this.cardHeight / 2);
      this.seat3StartX = (float)(-this.cardHeight);
      this.seat3StartY = (float)(this.screenHeight / 10 * 3 - this.cardHeight / 2);
      this.tableMargin = this.screenHeight / 6;
      this.sideMargin = (int)((double)this.screenWidth / 10.5D);
      this.dialogWidth = this.screenWidth - this.sideMargin * 4;
      this.dialogSize = this.screenHeight / 5 * 3 - this.sideMargin * 4;
      this.fanSlots = new HashMap();
      // One entry per row size. Eight cards use slot 4 twice, so both middle cards lie flat; odd
      // counts put a single flat card in the middle.
      this.fanSlots.put(Integer.valueOf(1), new Integer[]{Integer.valueOf(4)});
      this.fanSlots.put(Integer.valueOf(2), new Integer[]{Integer.valueOf(3), Integer.valueOf(5)});
      this.fanSlots.put(Integer.valueOf(3), new Integer[]{Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5)});
      this.fanSlots.put(Integer.valueOf(4), new Integer[]{Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(5), Integer.valueOf(6)});
      this.fanSlots.put(Integer.valueOf(5), new Integer[]{Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6)});
      this.fanSlots.put(Integer.valueOf(6), new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7)});
      this.fanSlots.put(Integer.valueOf(7), new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7)});
      this.fanSlots.put(Integer.valueOf(8), new Integer[]{Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6), Integer.valueOf(7)});
      this.whiteColor = this.getResources().getColor(R.color.beyaz);
      this.highlightColor = this.getResources().getColor(R.color.secim);
   }

   /**
    * Finds and sizes the table views, places labels and icons as fractions of the screen, creates
    * the three players and the buried-card holder, clears the table, and wires the buttons. It
    * needs initDimensions and the image cache done first.
    */
   private void bindViews() {
      // Card views follow the order of cardViewIds, so view i is hand position i and card number i
      // + 1.
      for(int i = 0; i < this.cardViewIds.length; ++i) {
         this.cardViews[i] = (TextView)this.rootView.findViewById(this.cardViewIds[i]);
         this.cardViews[i].setOnClickListener(this);
         this.cardViewIndex.put(Integer.valueOf(i + 1), Integer.valueOf(i));
      }

      // The three table views receive the first, second and third card of each trick.
      this.tableCard1 = (ImageView)this.rootView.findViewById(R.id.oyna1);
      this.tableCard2 = (ImageView)this.rootView.findViewById(R.id.oyna3);
      this.tableCard3 = (ImageView)this.rootView.findViewById(R.id.oyna4);
      this.seat1BidView = (TextView)this.rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
      this.seat3BidView = (TextView)this.rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
      this.youBidView = (TextView)this.rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
      this.seat1TurnIcon = (ImageView)this.rootView.findViewById(R.id.iv_sira_kimde1);
      this.seat3TurnIcon = (ImageView)this.rootView.findViewById(R.id.iv_sira_kimde3);
      this.youTurnIcon = (ImageView)this.rootView.findViewById(R.id.iv_sira_kimde4);
      this.upperHandView = (OyuncuEliView)this.rootView.findViewById(R.id.av1);
      this.lowerHandView = (OyuncuEliView)this.rootView.findViewById(R.id.av2);
      this.seat1NameView = (TextView)this.rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
      this.seat3NameView = (TextView)this.rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
      this.youNameView = (TextView)this.rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
      this.trumpIcon = (ImageView)this.rootView.findViewById(R.id.iv_koz);
      ViewGroup.LayoutParams layoutParams = this.trumpIcon.getLayoutParams();
      layoutParams.width = this.cardWidth / 2;
      layoutParams.height = this.cardWidth / 2;
      this.trumpIcon.setLayoutParams(layoutParams);
      this.trumpIcon.setPivotX(0.0F);
      this.trumpIcon.setPivotY(0.0F);
      this.trumpIcon.setX((float)((double)this.screenWidth / 1.18D));
      this.trumpIcon.setY((float)(this.screenHeight / 33));
      this.settingsIcon = (ImageView)this.rootView.findViewById(R.id.iv_ayar);
      ViewGroup.LayoutParams settingsIconLayoutParams = this.settingsIcon.getLayoutParams();
      settingsIconLayoutParams.width = this.cardWidth / 2;
      settingsIconLayoutParams.height = this.cardWidth / 2;
      this.settingsIcon.setLayoutParams(settingsIconLayoutParams);
      this.settingsIcon.setPivotX(0.0F);
      this.settingsIcon.setPivotY(0.0F);
      this.settingsIcon.setX((float)(this.screenWidth / 17));
      this.settingsIcon.setY((float)((double)this.screenHeight / 1.76D) - (float)settingsIconLayoutParams.height);
      this.scoreIcon = (ImageView)this.rootView.findViewById(R.id.iv_yazboz);
      this.scoreIcon.setLayoutParams(settingsIconLayoutParams);
      this.scoreIcon.setPivotX(0.0F);
      this.scoreIcon.setPivotY(0.0F);
      this.scoreIcon.setX((float)((double)this.screenWidth / 1.2D));
      this.scoreIcon.setY((float)((double)this.screenHeight / 1.76D) - (float)settingsIconLayoutParams.height);
      this.gameCountView = (TextView)this.rootView.findViewById(R.id.tv_tur_oyun);
      ViewGroup.LayoutParams gameCountViewLayoutParams = this.gameCountView.getLayoutParams();
      gameCountViewLayoutParams.height = this.cardWidth / 2;
      this.gameCountView.setLayoutParams(gameCountViewLayoutParams);
      this.gameCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.cardWidth / 3));
      this.gameCountView.setPivotX(0.0F);
      this.gameCountView.setPivotY(0.0F);
      this.gameCountView.setX((float)(this.screenWidth / 17));
      this.gameCountView.setY((float)(this.screenHeight / 33));
      this.gameCountView.setText(this.currentGame + "/" + this.totalGames);
      this.videoAdButton = (ImageView)this.rootView.findViewById(R.id.iv_video_reklam);
      this.videoAdButton.setVisibility(View.GONE);
      ViewGroup.LayoutParams videoAdLayoutParams = this.videoAdButton.getLayoutParams();
      videoAdLayoutParams.height = this.cardWidth / 2;
      videoAdLayoutParams.width = this.cardWidth / 2;
      this.videoAdButton.setX((float)(this.screenWidth / 17));
      // The ad button sits six pixels below the trump-height row of icons.
      this.videoAdButton.setY((float)(this.screenHeight / 33 + this.cardWidth / 2 + 6));
      this.videoAdButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View view) {
            EsliGameFragment.this.mainActivity.showRewardedVideo();
         }
      });
      this.doublePointsView = (TextView)this.rootView.findViewById(R.id.tv_iki_kat_puan);
      this.doublePointsView.setLayoutParams(videoAdLayoutParams);
      this.doublePointsView.setX((float)(this.screenWidth / 17));
      this.doublePointsView.setY((float)(this.screenHeight / 33 + this.cardWidth / 2 + 6));
      Drawable img = this.getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
      // The drawable is scaled to half the view height with its aspect kept: width = intrinsic
      // width * (height / 2) / intrinsic height.
      img.setBounds(0, 0, img.getIntrinsicWidth() * (videoAdLayoutParams.height / 2) / img.getIntrinsicHeight(), videoAdLayoutParams.height / 2);
      this.doublePointsView.setCompoundDrawables(null, img, null, null);
      // MainActivity gets the ad button and the double-points label; onResume passes them again.
      this.mainActivity.setTimerViews(this.videoAdButton, this.doublePointsView);
      this.resizeCardView(null, this.tableCard1);
      this.resizeCardView(null, this.tableCard2);
      this.resizeCardView(null, this.tableCard3);
      ViewGroup.LayoutParams sideLabelLayoutParams = this.seat1NameView.getLayoutParams();
      sideLabelLayoutParams.width = this.tableMargin;
      sideLabelLayoutParams.height = this.sideMargin;
      // Seat 1's labels stand on the right edge, turned -90 degrees; seat 3's stand on the left,
      // turned 90 degrees.
      this.seat1TurnIcon.setX((float)(this.screenWidth - sideLabelLayoutParams.height * 2 - this.sideMargin));
      this.seat1TurnIcon.setY((float)((double)this.screenHeight / 2.7155D) - (float)(this.tableMargin / 2));
      this.seat3TurnIcon.setX((float)(this.screenWidth / 11) + (float)sideLabelLayoutParams.height);
      this.seat3TurnIcon.setY((float)((double)this.screenHeight / 4.9581D) + (float)(this.tableMargin / 2));
      this.seat1BidView.setLayoutParams(sideLabelLayoutParams);
      this.seat1BidView.setPivotX(0.0F);
      this.seat1BidView.setPivotY(0.0F);
      this.seat1BidView.setX((float)(this.screenWidth - sideLabelLayoutParams.height * 2));
      this.seat1BidView.setY((float)((double)this.screenHeight / 2.7155D));
      // Rotation is about the top-left corner because the pivot was set to 0, 0.
      this.seat1BidView.setRotation(-90.0F);
      this.seat3BidView.setLayoutParams(sideLabelLayoutParams);
      this.seat3BidView.setPivotX(0.0F);
      this.seat3BidView.setPivotY(0.0F);
      this.seat3BidView.setX((float)(this.screenWidth / 11) + (float)sideLabelLayoutParams.height);
      this.seat3BidView.setY((float)((double)this.screenHeight / 4.9581D));
      this.seat3BidView.setRotation(90.0F);
      this.seat1NameView.setLayoutParams(sideLabelLayoutParams);
      this.seat1NameView.setPivotY((float)sideLabelLayoutParams.height);
      this.seat1NameView.setPivotY(0.0F);
      this.seat1NameView.setX((float)(this.screenWidth - sideLabelLayoutParams.height));
      this.seat1NameView.setY((float)((double)this.screenHeight / 2.7155D));
      this.seat1NameView.setRotation(-90.0F);
      this.seat3NameView.setLayoutParams(sideLabelLayoutParams);
      this.seat3NameView.setPivotX(0.0F);
      this.seat3NameView.setPivotY(0.0F);
      this.seat3NameView.setX((float)((double)this.screenWidth / 10.08D));
      this.seat3NameView.setY((float)((double)this.screenHeight / 4.9581D));
      this.seat3NameView.setRotation(90.0F);
      ViewGroup.LayoutParams youNameViewLayoutParams = this.youNameView.getLayoutParams();
      youNameViewLayoutParams.width = (int)((double)this.screenWidth / 3.0769D);
      youNameViewLayoutParams.height = this.sideMargin;
      this.youTurnIcon.setPivotX(0.0F);
      this.youTurnIcon.setPivotY(0.0F);
      this.youTurnIcon.setX((float)((double)this.screenWidth / 2.993D));
      this.youTurnIcon.setY((float)((double)this.screenHeight / 1.9283D) - (float)(sideLabelLayoutParams.height * 8 / 7));
      this.youBidView.setLayoutParams(youNameViewLayoutParams);
      this.youBidView.setX((float)((double)this.screenWidth / 2.993D));
      this.youBidView.setY((float)((double)this.screenHeight / 1.9283D) - (float)(sideLabelLayoutParams.height * 8 / 7));
      this.youNameView.setLayoutParams(youNameViewLayoutParams);
      this.youNameView.setX((float)((double)this.screenWidth / 2.993D));
      this.youNameView.setY((float)((double)this.screenHeight / 1.85D));
      this.seat1NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.sideMargin / 2));
      this.seat3NameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.sideMargin / 2));
      this.youNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(this.sideMargin / 2));
      // The human and both computer seats get fresh players with fixed display names.
      this.seat1Player = new Player();
      this.seat3Player = new Player();
      this.youPlayer = new Player();
      // The buried cards are held by a fourth Player object.
      this.hiddenCards = new Player();
      this.seat1Player.setName("HAKAN");
      this.seat3Player.setName("TOLGA");
      this.youPlayer.setName("S\u0130Z");
      this.seat1NameView.setText(this.seat1Player.getName());
      this.seat3NameView.setText(this.seat3Player.getName());
      this.youNameView.setText(this.youPlayer.getName());
      // The human opens the first auction; rotateTurnOrder then passes the next hand to seat 1.
      this.nextHandStarter = this.youPlayer;
      ((ImageView)this.rootView.findViewById(R.id.iv_background)).setImageBitmap(this.imageCache.getBitmap("masa_background", R.drawable.background, false));
      // Called with no trick played and trickWinner 0, it only clears the table and puts the views
      // at the seat start points.
      this.resetTable();
      this.rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            EsliGameFragment.this.showSettingsDialog();
         }
      });
      this.buryButton = (Button)this.rootView.findViewById(R.id.btn_gom);
      ViewGroup.LayoutParams buryButtonLayoutParams = this.buryButton.getLayoutParams();
      buryButtonLayoutParams.height = (int)((double)this.cardWidth / 1.5D);
      buryButtonLayoutParams.width = this.cardWidth * 2;
      this.buryButton.setLayoutParams(buryButtonLayoutParams);
      this.buryButton.setX((float)(this.screenWidth / 2 - this.cardWidth));
      this.buryButton.setY((float)(this.screenHeight / 3));
      this.buryButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            // Taps are ignored until all four burying slots hold a card.
            for(int i = 0; i < 4; ++i) {
               if(!EsliGameFragment.this.selectedFlags[i] || EsliGameFragment.this.selectedIndices[i] == -1) {
                  return;
               }
            }

            int cardImage = 0;

            // Each chosen card trades places with buried card i: the old card is recorded as
            // played, the hand takes the buried face and its bitmap, and the buried slot keeps the
            // old card.
            for(int i = 0; i < 4; ++i) {
               int tempRank = EsliGameFragment.this.youPlayer.getCards().get(EsliGameFragment.this.selectedIndices[i]).getRank();
               String tempSuit = EsliGameFragment.this.youPlayer.getCards().get(EsliGameFragment.this.selectedIndices[i]).getSuit();
               EsliGameFragment.this.playedSuits.add(tempSuit);
               EsliGameFragment.this.playedRanks.add(Integer.valueOf(tempRank));
               EsliGameFragment.this.youPlayer.getCards().get(EsliGameFragment.this.selectedIndices[i]).setSuit(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit());
               EsliGameFragment.this.youPlayer.getCards().get(EsliGameFragment.this.selectedIndices[i]).setRank(EsliGameFragment.this.hiddenCards.getCards().get(i).getRank());
               if(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit().equalsIgnoreCase("karo")) {
                  cardImage = EsliGameFragment.this.diamondDrawables[EsliGameFragment.this.hiddenCards.getCards().get(i).getRank() - 2];
               } else if(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit().equalsIgnoreCase("kupa")) {
                  cardImage = EsliGameFragment.this.heartDrawables[EsliGameFragment.this.hiddenCards.getCards().get(i).getRank() - 2];
               } else if(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit().equalsIgnoreCase("maca")) {
                  cardImage = EsliGameFragment.this.spadeDrawables[EsliGameFragment.this.hiddenCards.getCards().get(i).getRank() - 2];
               } else if(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit().equalsIgnoreCase("sinek")) {
                  cardImage = EsliGameFragment.this.clubDrawables[EsliGameFragment.this.hiddenCards.getCards().get(i).getRank() - 2];
               }

               // The bitmap is replaced in the array of the row that holds that index: indices
               // below 8 use upperCardBitmaps, the rest use lowerCardBitmaps at index - 8.
               if(EsliGameFragment.this.selectedIndices[i] < 8) {
                  EsliGameFragment.this.upperCardBitmaps[EsliGameFragment.this.selectedIndices[i]] = EsliGameFragment.this.imageCache.getBitmap(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit() + EsliGameFragment.this.hiddenCards.getCards().get(i).getRank(), cardImage, false);
               } else if(EsliGameFragment.this.selectedIndices[i] > 7) {
                  EsliGameFragment.this.lowerCardBitmaps[EsliGameFragment.this.selectedIndices[i] - 8] = EsliGameFragment.this.imageCache.getBitmap(EsliGameFragment.this.hiddenCards.getCards().get(i).getSuit() + EsliGameFragment.this.hiddenCards.getCards().get(i).getRank(), cardImage, false);
               }

               EsliGameFragment.this.hiddenCards.getCards().get(i).setSuit(tempSuit);
               EsliGameFragment.this.hiddenCards.getCards().get(i).setRank(tempRank);
            }

            // Both rows get the changed bitmaps and redraw before the hand is rebuilt.
            EsliGameFragment.this.upperHandView.setBitmaps(EsliGameFragment.this.upperCardIndex, EsliGameFragment.this.upperCardBitmaps);
            EsliGameFragment.this.lowerHandView.setBitmaps(EsliGameFragment.this.lowerCardIndex, EsliGameFragment.this.lowerCardBitmaps);
            EsliGameFragment.this.upperHandView.redraw(EsliGameFragment.this.upperHandCards, false);
            EsliGameFragment.this.lowerHandView.redraw(EsliGameFragment.this.lowerHandCards, false);
            // The button fades out. At the start of the fade it is hidden and prepareRound(true)
            // rebuilds the sorted hand, so the new cards take their sorted places.
            EsliGameFragment.this.buryButton.animate().alpha(0.0F).setDuration(EsliGameFragment.this.cardMoveMs).setListener(new Animator.AnimatorListener() {
               public void onAnimationCancel(Animator animation) {
                  EsliGameFragment.this.buryButton.setVisibility(View.GONE);
               }

               public void onAnimationEnd(Animator animation) {
               }

               public void onAnimationRepeat(Animator animation) {
                  EsliGameFragment.this.buryButton.setVisibility(View.GONE);
               }

               public void onAnimationStart(Animator animation) {
                  EsliGameFragment.this.buryButton.setVisibility(View.GONE);
                  if(EsliGameFragment.this.settings.isShowBuriedCards()) {
                     EsliGameFragment.this.hiddenCardsIcon.setVisibility(View.VISIBLE);
                  }

                  EsliGameFragment.this.prepareRound(true);
               }
            }).start();
         }
      });
      this.scoreIcon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            EsliGameFragment.this.showScoreDialog(3);
         }
      });
      this.hiddenCardsIcon = (ImageView)this.rootView.findViewById(R.id.iv_gomulu);
      ViewGroup.LayoutParams hiddenCardsIconLayoutParams = this.hiddenCardsIcon.getLayoutParams();
      hiddenCardsIconLayoutParams.height = (int)((double)this.cardHeight * 0.5D);
      // The icon is half a card high and 1.54 times as wide: a 200 pixel card gives 100 by 154.
      hiddenCardsIconLayoutParams.width = (int)((double)hiddenCardsIconLayoutParams.height * 1.54D);
      this.hiddenCardsIcon.setLayoutParams(hiddenCardsIconLayoutParams);
      this.hiddenCardsIcon.setPivotX(0.0F);
      this.hiddenCardsIcon.setPivotY(0.0F);
      this.hiddenCardsIcon.setX((float)(this.screenWidth / 2 - hiddenCardsIconLayoutParams.width / 2));
      this.hiddenCardsIcon.setY((float)(sideLabelLayoutParams.height * 4 / 5));
      this.hiddenCardsIcon.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
            EsliGameFragment.this.showHiddenCards();
         }
      });
   }

   /**
    * Has two branches. With rank 0 the seat leads: a top card if it holds one, otherwise a chosen
    * low card. Otherwise it follows: beat when it can, discard the lowest of the suit, or trump
    * when void. The chosen card is animated and then blanked in the hand.
    */
   public void chooseCardToPlay(Player player, int rankToBeat, String suitToFollow) {
      // Picks and plays one card for a bot, and keeps the trick state (leadSuit, leadRank,
      // bestTrumpRank, trumpBroken, trickWinner) and the played-card record in step.
      // rankToBeat receives the current leadRank, so 0 means this bot leads the trick.
      int firstIndex = 0;
      // Position of the card to throw; every branch below sets it before the final animation.
      int chosenIndex = 0;
      int suitCount = 0;
      int canBeat = 0;
      String lastSuit = "";
      if(rankToBeat == 0) {
         int hasOtherSuit = 0;

         // hasOtherSuit is 1 when any unplayed non-trump card is held.
         for(int i = 0; i < 16; ++i) {
            if(player.getCards().get(i).getSuit() != "" && !player.getCards().get(i).getSuit().equals(this.trumpSuit)) {
               hasOtherSuit = 1;
               break;
            }
         }

         // look for a card that is already the highest left in its suit
         int index = 15;
         int found;
         // Scans positions 15 down to 0. For each card that starts a run of a new suit it counts
         // played cards of that suit ranked higher, and lastSuit skips the rest of the run.
         while(true) {
            if(index < 0) {
               found = 0;
               index = 0;
               break;
            }

            if(player.getCards().get(index).getSuit() != lastSuit && player.getCards().get(index).getSuit() != "") {
               lastSuit = player.getCards().get(index).getSuit();
               int higherPlayed = 0;

               for(int j = 0; j < this.playedRanks.size(); ++j) {
                  if(this.playedSuits.get(j) == lastSuit && this.playedRanks.get(j).intValue() > player.getCards().get(index).getRank()) {
                     ++higherPlayed;
                  }
               }

               // The card is the top one left when every higher rank is already played. E.g. a
               // king with the ace played gives 14 - 13 = 1 higher card, so the king is led. An
               // ace is always top.
               if(14 - player.getCards().get(index).getRank() == higherPlayed) {
                  // A top trump is led only once trump is broken or when nothing else is held.
                  if(player.getCards().get(index).getSuit().equals(this.trumpSuit)) {
                     if(hasOtherSuit == 0 || this.trumpBroken) {
                        this.playedSuits.add(player.getCards().get(index).getSuit());
                        this.playedRanks.add(Integer.valueOf(player.getCards().get(index).getRank()));
                        this.leadRank = player.getCards().get(index).getRank();
                        this.leadSuit = player.getCards().get(index).getSuit();
                        if(player == this.seat1Player) {
                           this.trickWinner = 1;
                        } else if(player == this.seat3Player) {
                           this.trickWinner = 3;
                        }

                        this.trumpBroken = true;
                        found = 1;
                        break;
                     }
                  } else if(player.getCards().get(index).getSuit() != "") {
                     this.playedSuits.add(player.getCards().get(index).getSuit());
                     this.playedRanks.add(Integer.valueOf(player.getCards().get(index).getRank()));
                     this.leadRank = player.getCards().get(index).getRank();
                     this.leadSuit = player.getCards().get(index).getSuit();
                     found = 1;
                     if(player == this.seat1Player) {
                        this.trickWinner = 1;
                        break;
                     }

                     if(player == this.seat3Player) {
                        this.trickWinner = 3;
                     }
                     break;
                  }
               }
            }

            --index;
         }

         if(found == 0) {
            if(hasOtherSuit == 0) {
               // Only trumps are held here. Each suit's cards are sorted into king, queen and jack
               // records and the highest other card; ranks other than 11 to 13 are plain, the ace
               // included.
               chosenIndex = 0;
               int spadeKingIndex = 0;
               int spadeQueenIndex = 0;
               int spadeJackIndex = 0;
               int spadePlainRank = 0;
               int hasSpadeKing = 0;
               int hasSpadeQueen = 0;
               int hasSpadeJack = 0;
               int hasSpade = 0;
               int heartPlainIndex = 0;
               int heartKingIndex = 0;
               int heartQueenIndex = 0;
               int heartJackIndex = 0;
               int heartPlainRank = 0;
               int hasHeartKing = 0;
               int hasHeartQueen = 0;
               int hasHeartJack = 0;
               int hasHeart = 0;
               int clubPlainIndex = 0;
               int clubKingIndex = 0;
               int clubQueenIndex = 0;
               int clubJackIndex = 0;
               int clubPlainRank = 0;
               int hasClubKing = 0;
               int hasClubQueen = 0;
               int hasClubJack = 0;
               int hasClub = 0;
               int diamondPlainIndex = 0;
               int diamondKingIndex = 0;
               int diamondQueenIndex = 0;
               int diamondJackIndex = 0;
               int diamondPlainRank = 0;
               int hasDiamondKing = 0;
               int hasDiamondQueen = 0;
               int hasDiamondJack = 0;
               int hasDiamond = 0;

               for(int i = 0; i < 16; ++i) {
                  Card card = player.getCards().get(i);
                  if(card.getRank() > 0) {
                     if(card.getSuit().equalsIgnoreCase(this.spadeSuit)) {
                        if(card.getRank() == 13) {
                           spadeKingIndex = i;
                           hasSpade = 1;
                           hasSpadeKing = 1;
                        } else if(card.getRank() == 12) {
                           spadeQueenIndex = i;
                           hasSpade = 1;
                           hasSpadeQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasSpadeJack = 1;
                           spadeJackIndex = i;
                           hasSpade = 1;
                        } else if(spadePlainRank < card.getRank()) {
                           spadePlainRank = card.getRank();
                           chosenIndex = i;
                           hasSpade = 1;
                        }
                     } else if(card.getSuit().equalsIgnoreCase(this.heartSuit)) {
                        if(card.getRank() == 13) {
                           heartKingIndex = i;
                           hasHeart = 1;
                           hasHeartKing = 1;
                        } else if(card.getRank() == 12) {
                           heartQueenIndex = i;
                           hasHeart = 1;
                           hasHeartQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasHeartJack = 1;
                           heartJackIndex = i;
                           hasHeart = 1;
                        } else if(heartPlainRank < card.getRank()) {
                           heartPlainRank = card.getRank();
                           heartPlainIndex = i;
                           hasHeart = 1;
                        }
                     } else if(card.getSuit().equalsIgnoreCase(this.clubSuit)) {
                        if(card.getRank() == 13) {
                           clubKingIndex = i;
                           hasClubKing = 1;
                           hasClub = 1;
                        } else if(card.getRank() == 12) {
                           clubQueenIndex = i;
                           hasClub = 1;
                           hasClubQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasClubJack = 1;
                           clubJackIndex = i;
                           hasClub = 1;
                        } else if(clubPlainRank < card.getRank()) {
                           clubPlainRank = card.getRank();
                           clubPlainIndex = i;
                           hasClub = 1;
                        }
                     } else if(card.getSuit().equalsIgnoreCase(this.diamondSuit)) {
                        if(card.getRank() == 13) {
                           hasDiamond = 1;
                           diamondKingIndex = i;
                           hasDiamondKing = 1;
                        } else if(card.getRank() == 12) {
                           hasDiamond = 1;
                           diamondQueenIndex = i;
                           hasDiamondQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasDiamondJack = 1;
                           hasDiamond = 1;
                           diamondJackIndex = i;
                        } else if(diamondPlainRank < card.getRank()) {
                           diamondPlainRank = card.getRank();
                           hasDiamond = 1;
                           diamondPlainIndex = i;
                        }
                     }
                  }
               }

               // A suit holding both a plain card and an honour leads its highest plain card,
               // checked spade, heart, club, diamond; the spade index is kept in chosenIndex.
               if(hasSpadeKing == 0 && hasSpadeQueen == 0 && hasSpadeJack == 0 || spadePlainRank <= 0) {
                  if(hasHeartKing == 0 && hasHeartQueen == 0 && hasHeartJack == 0 || heartPlainRank <= 0) {
                     if(hasClubKing == 0 && hasClubQueen == 0 && hasClubJack == 0 || clubPlainRank <= 0) {
                        if(hasDiamondKing == 0 && hasDiamondQueen == 0 && hasDiamondJack == 0 || diamondPlainRank <= 0) {
                           // Otherwise the first suit held in that order is used: its highest
                           // plain card, or else its jack, queen or king. Every other suit's index
                           // is set to -1.
                           pick: {
                              if(hasSpade != 0) {
                                 if(spadePlainRank > 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    break pick;
                                 }

                                 if(hasSpadeJack != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = spadeJackIndex;
                                    break pick;
                                 }

                                 if(hasSpadeQueen != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = spadeQueenIndex;
                                    break pick;
                                 }

                                 if(hasSpadeKing != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = spadeKingIndex;
                                    break pick;
                                 }
                              } else if(hasHeart != 0) {
                                 if(heartPlainRank > 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasHeartJack != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = heartJackIndex;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasHeartQueen != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = heartQueenIndex;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasHeartKing != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = heartKingIndex;
                                    chosenIndex = -1;
                                    break pick;
                                 }
                              } else if(hasClub != 0) {
                                 if(clubPlainRank > 0) {
                                    diamondPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasClubJack != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = clubJackIndex;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasClubQueen != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = clubQueenIndex;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasClubKing != 0) {
                                    diamondPlainIndex = -1;
                                    clubPlainIndex = clubKingIndex;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }
                              } else if(hasDiamond != 0) {
                                 if(diamondPlainRank > 0) {
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasDiamondJack != 0) {
                                    diamondPlainIndex = diamondJackIndex;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasDiamondQueen != 0) {
                                    diamondPlainIndex = diamondQueenIndex;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }

                                 if(hasDiamondKing != 0) {
                                    diamondPlainIndex = diamondKingIndex;
                                    clubPlainIndex = -1;
                                    heartPlainIndex = -1;
                                    chosenIndex = -1;
                                    break pick;
                                 }
                              }

                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                           }

                           // Only suits whose index is still 0 or more enter the list, so it holds
                           // the one remaining candidate and the random pick returns it.
                           List<String> suits = new ArrayList<>();
                           if(chosenIndex >= 0) {
                              suits.add(this.spadeSuit);
                           }

                           if(heartPlainIndex >= 0) {
                              suits.add(this.heartSuit);
                           }

                           if(clubPlainIndex >= 0) {
                              suits.add(this.clubSuit);
                           }

                           if(diamondPlainIndex >= 0) {
                              suits.add(this.diamondSuit);
                           }

                           int choice = new Random().nextInt(suits.size());
                           if(!suits.get(choice).equalsIgnoreCase(this.spadeSuit)) {
                              if(suits.get(choice).equalsIgnoreCase(this.heartSuit)) {
                                 chosenIndex = heartPlainIndex;
                              } else if(suits.get(choice).equalsIgnoreCase(this.clubSuit)) {
                                 chosenIndex = clubPlainIndex;
                              } else if(suits.get(choice).equalsIgnoreCase(this.diamondSuit)) {
                                 chosenIndex = diamondPlainIndex;
                              } else {
                                 chosenIndex = index;
                              }
                           }
                        } else {
                           chosenIndex = diamondPlainIndex;
                        }
                     } else {
                        chosenIndex = clubPlainIndex;
                     }
                  } else {
                     chosenIndex = heartPlainIndex;
                  }
               }

               // The led card sets the lead and is recorded as played.
               this.leadSuit = player.getCards().get(chosenIndex).getSuit();
               this.leadRank = player.getCards().get(chosenIndex).getRank();
               this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
            } else {
               // Other suits are held, so the same records are built but trumps and played cards
               // are left out.
               chosenIndex = 0;
               int spadeKingIndex = 0;
               int spadeQueenIndex = 0;
               int spadeJackIndex = 0;
               int spadePlainRank = 0;
               int hasSpadeKing = 0;
               int hasSpadeQueen = 0;
               int hasSpadeJack = 0;
               int hasSpade = 0;
               int heartPlainIndex = 0;
               int heartKingIndex = 0;
               int heartQueenIndex = 0;
               int heartJackIndex = 0;
               int heartPlainRank = 0;
               int hasHeartKing = 0;
               int hasHeartQueen = 0;
               int hasHeartJack = 0;
               int hasHeart = 0;
               int clubPlainIndex = 0;
               int clubKingIndex = 0;
               int clubQueenIndex = 0;
               int clubJackIndex = 0;
               int clubPlainRank = 0;
               int hasClubKing = 0;
               int hasClubQueen = 0;
               int hasClubJack = 0;
               int hasClub = 0;
               int diamondPlainIndex = 0;
               int diamondKingIndex = 0;
               int diamondQueenIndex = 0;
               int diamondJackIndex = 0;
               int diamondPlainRank = 0;
               int hasDiamondKing = 0;
               int hasDiamondQueen = 0;
               int hasDiamondJack = 0;
               int hasDiamond = 0;

               for(int i = 0; i < 16; ++i) {
                  Card card = player.getCards().get(i);
                  if(!card.getSuit().equals(this.trumpSuit) && (card.getSuit() != "" && card.getRank() > 0)) {
                     if(card.getSuit().equalsIgnoreCase(this.spadeSuit)) {
                        if(card.getRank() == 13) {
                           spadeKingIndex = i;
                           hasSpade = 1;
                           hasSpadeKing = 1;
                        } else if(card.getRank() == 12) {
                           spadeQueenIndex = i;
                           hasSpade = 1;
                           hasSpadeQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasSpadeJack = 1;
                           spadeJackIndex = i;
                           hasSpade = 1;
                        } else if(spadePlainRank < card.getRank()) {
                           spadePlainRank = card.getRank();
                           chosenIndex = i;
                           hasSpade = 1;
                        }
                     } else if(card.getSuit().equalsIgnoreCase(this.heartSuit)) {
                        if(card.getRank() == 13) {
                           heartKingIndex = i;
                           hasHeart = 1;
                           hasHeartKing = 1;
                        } else if(card.getRank() == 12) {
                           heartQueenIndex = i;
                           hasHeart = 1;
                           hasHeartQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasHeartJack = 1;
                           heartJackIndex = i;
                           hasHeart = 1;
                        } else if(heartPlainRank < card.getRank()) {
                           heartPlainRank = card.getRank();
                           heartPlainIndex = i;
                           hasHeart = 1;
                        }
                     } else if(card.getSuit().equalsIgnoreCase(this.clubSuit)) {
                        if(card.getRank() == 13) {
                           clubKingIndex = i;
                           hasClubKing = 1;
                           hasClub = 1;
                        } else if(card.getRank() == 12) {
                           clubQueenIndex = i;
                           hasClub = 1;
                           hasClubQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasClubJack = 1;
                           clubJackIndex = i;
                           hasClub = 1;
                        } else if(clubPlainRank < card.getRank()) {
                           clubPlainRank = card.getRank();
                           clubPlainIndex = i;
                           hasClub = 1;
                        }
                     } else if(card.getSuit().equalsIgnoreCase(this.diamondSuit)) {
                        if(card.getRank() == 13) {
                           hasDiamond = 1;
                           diamondKingIndex = i;
                           hasDiamondKing = 1;
                        } else if(card.getRank() == 12) {
                           hasDiamond = 1;
                           diamondQueenIndex = i;
                           hasDiamondQueen = 1;
                        } else if(card.getRank() == 11) {
                           hasDiamondJack = 1;
                           hasDiamond = 1;
                           diamondJackIndex = i;
                        } else if(diamondPlainRank < card.getRank()) {
                           diamondPlainRank = card.getRank();
                           hasDiamond = 1;
                           diamondPlainIndex = i;
                        }
                     }
                  }
               }

               // Same preference as above, but the trump suit is always skipped, so a non-trump is
               // led while trump is unbroken.
               if(this.trumpSuit.equalsIgnoreCase(this.spadeSuit) || hasSpadeKing == 0 && hasSpadeQueen == 0 && hasSpadeJack == 0 || spadePlainRank <= 0) {
                  if(!this.trumpSuit.equalsIgnoreCase(this.heartSuit) && (hasHeartKing != 0 || hasHeartQueen != 0 || hasHeartJack != 0) && heartPlainRank > 0) {
                     chosenIndex = heartPlainIndex;
                  } else if(!this.trumpSuit.equalsIgnoreCase(this.clubSuit) && (hasClubKing != 0 || hasClubQueen != 0 || hasClubJack != 0) && clubPlainRank > 0) {
                     chosenIndex = clubPlainIndex;
                  } else if(!this.trumpSuit.equalsIgnoreCase(this.diamondSuit) && (hasDiamondKing != 0 || hasDiamondQueen != 0 || hasDiamondJack != 0) && diamondPlainRank > 0) {
                     chosenIndex = diamondPlainIndex;
                  } else {
                     pick: {
                        if(!this.trumpSuit.equalsIgnoreCase(this.spadeSuit) && hasSpade != 0) {
                           if(spadePlainRank > 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              break pick;
                           }

                           if(hasSpadeJack != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = spadeJackIndex;
                              break pick;
                           }

                           if(hasSpadeQueen != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = spadeQueenIndex;
                              break pick;
                           }

                           if(hasSpadeKing != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = spadeKingIndex;
                              break pick;
                           }
                        } else if(!this.trumpSuit.equalsIgnoreCase(this.heartSuit) && hasHeart != 0) {
                           if(heartPlainRank > 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasHeartJack != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = heartJackIndex;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasHeartQueen != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = heartQueenIndex;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasHeartKing != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = -1;
                              heartPlainIndex = heartKingIndex;
                              chosenIndex = -1;
                              break pick;
                           }
                        } else if(!this.trumpSuit.equalsIgnoreCase(this.clubSuit) && hasClub != 0) {
                           if(clubPlainRank > 0) {
                              diamondPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasClubJack != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = clubJackIndex;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasClubQueen != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = clubQueenIndex;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasClubKing != 0) {
                              diamondPlainIndex = -1;
                              clubPlainIndex = clubKingIndex;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }
                        } else if(!this.trumpSuit.equalsIgnoreCase(this.diamondSuit) && hasDiamond != 0) {
                           if(diamondPlainRank > 0) {
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasDiamondJack != 0) {
                              diamondPlainIndex = diamondJackIndex;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasDiamondQueen != 0) {
                              diamondPlainIndex = diamondQueenIndex;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }

                           if(hasDiamondKing != 0) {
                              diamondPlainIndex = diamondKingIndex;
                              clubPlainIndex = -1;
                              heartPlainIndex = -1;
                              chosenIndex = -1;
                              break pick;
                           }
                        }

                        diamondPlainIndex = -1;
                        clubPlainIndex = -1;
                        heartPlainIndex = -1;
                        chosenIndex = -1;
                     }

                     List<String> suits = new ArrayList<>();
                     if(chosenIndex >= 0) {
                        suits.add(this.spadeSuit);
                     }

                     if(heartPlainIndex >= 0) {
                        suits.add(this.heartSuit);
                     }

                     if(clubPlainIndex >= 0) {
                        suits.add(this.clubSuit);
                     }

                     if(diamondPlainIndex >= 0) {
                        suits.add(this.diamondSuit);
                     }

                     int choice = new Random().nextInt(suits.size());
                     if(!suits.get(choice).equalsIgnoreCase(this.spadeSuit)) {
                        if(suits.get(choice).equalsIgnoreCase(this.heartSuit)) {
                           chosenIndex = heartPlainIndex;
                        } else if(suits.get(choice).equalsIgnoreCase(this.clubSuit)) {
                           chosenIndex = clubPlainIndex;
                        } else if(suits.get(choice).equalsIgnoreCase(this.diamondSuit)) {
                           chosenIndex = diamondPlainIndex;
                        } else {
                           chosenIndex = index;
                        }
                     }
                  }
               }

               this.leadSuit = player.getCards().get(chosenIndex).getSuit();
               this.leadRank = player.getCards().get(chosenIndex).getRank();
               this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
            }
         } else {
            // The top card found by the scan is led.
            chosenIndex = index;
         }
      } else {
         // Following: counts the held cards of the led suit and keeps the last position whose rank
         // beats rankToBeat.
         for(int i = 0; i < 16; ++i) {
            if(player.getCards().get(i).getSuit() == suitToFollow && player.getCards().get(i).getRank() > 0) {
               ++suitCount;
               if(player.getCards().get(i).getRank() > rankToBeat && player.getCards().get(i).getSuit() == suitToFollow) {
                  canBeat = 1;
                  chosenIndex = i;
               }
            }
         }

         // Void in the led suit: the first trump above bestTrumpRank is played, otherwise the
         // first trump held; with no trump, the lowest card in the hand.
         if(suitCount <= 0) {
            int firstTrumpIndex = -1;
            int hasTrump = 0;
            chosenIndex = 0;
            int beatsTrump;
            while(true) {
               if(chosenIndex >= 16) {
                  beatsTrump = 0;
                  chosenIndex = firstTrumpIndex;
                  break;
               }

               if(player.getCards().get(chosenIndex).getSuit().equals(this.trumpSuit)) {
                  if(player.getCards().get(chosenIndex).getRank() > this.bestTrumpRank) {
                     hasTrump = 1;
                     beatsTrump = 1;
                     break;
                  }

                  if(firstTrumpIndex == -1) {
                     hasTrump = 1;
                     firstTrumpIndex = chosenIndex;
                  }
               }

               ++chosenIndex;
            }

            if(hasTrump == 1) {
               if(beatsTrump == 1) {
                  // An overtrump takes the trick and sets leadRank to 14, so no later card of the
                  // led suit can beat it.
                  this.bestTrumpRank = player.getCards().get(chosenIndex).getRank();
                  this.trumpBroken = true;
                  this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                  this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
                  this.leadRank = 14;
                  if(player == this.seat1Player) {
                     this.trickWinner = 1;
                  } else if(player == this.seat3Player) {
                     this.trickWinner = 3;
                  }
               } else {
                  // An under-trump is recorded and trumpBroken is set, but trickWinner is left
                  // alone, so the earlier winner keeps the trick.
                  this.trumpBroken = true;
                  this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
                  this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
               }
            } else if(hasTrump == 0) {
               // Start above every rank; rank 0 marks played cards, which are skipped.
               int lowestRank = 15;
               chosenIndex = 0;

               for(int i = 0; i < 16; ++i) {
                  if(player.getCards().get(i).getRank() != 0 && player.getCards().get(i).getRank() < lowestRank) {
                     lowestRank = player.getCards().get(i).getRank();
                     chosenIndex = i;
                  }
               }

               this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
            } else {
               chosenIndex = 0;
            }
         } else if(canBeat != 1) {
            // Holding the suit but unable to beat: the first card of the suit in hand order is
            // thrown, and the winner does not change.
            for(int i = 0; i < 16; ++i) {
               if(player.getCards().get(i).getSuit() == suitToFollow && player.getCards().get(i).getRank() > 0) {
                  this.playedSuits.add(player.getCards().get(i).getSuit());
                  this.playedRanks.add(Integer.valueOf(player.getCards().get(i).getRank()));
                  firstIndex = i;
                  break;
               }
            }

            chosenIndex = firstIndex;
         } else {
            // Able to beat: if the chosen beating card is the top one left in the suit, it takes
            // the trick.
            int higherPlayed = 0;

            for(int i = 0; i < this.playedRanks.size(); ++i) {
               if(this.playedSuits.get(i) == suitToFollow && this.playedRanks.get(i).intValue() > player.getCards().get(chosenIndex).getRank()) {
                  ++higherPlayed;
               }
            }

            if(14 - player.getCards().get(chosenIndex).getRank() == higherPlayed) {
               // As third and last to play, the seat takes the trick with the first beating card
               // in hand order instead.
               if(this.trickCardCount % 3 == 2) {
                  for(int i = 0; i < 16; ++i) {
                     if(player.getCards().get(i).getSuit() == suitToFollow && player.getCards().get(i).getRank() > 0 && player.getCards().get(i).getRank() > rankToBeat && player.getCards().get(i).getSuit() == suitToFollow) {
                        chosenIndex = i;
                        break;
                     }
                  }
               }

               this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
               this.leadRank = player.getCards().get(chosenIndex).getRank();
               if(player == this.seat1Player) {
                  this.trickWinner = 1;
               } else if(player == this.seat3Player) {
                  this.trickWinner = 3;
               }
            } else {
               // Otherwise the seat beats with its highest plain card above rankToBeat, or else
               // its jack, queen or king; no ace reaches this branch since an ace is always top.
               chosenIndex = 0;
               int kingIndex = 0;
               int queenIndex = 0;
               int jackIndex = 0;
               int plainRank = 0;
               int hasKing = 0;
               int hasQueen = 0;
               int hasJack = 0;

               for(int i = 0; i < 16; ++i) {
                  Card card = player.getCards().get(i);
                  if(card.getSuit() == suitToFollow && card.getRank() > rankToBeat) {
                     if(card.getRank() == 13) {
                        kingIndex = i;
                        hasKing = 1;
                     } else if(card.getRank() == 12) {
                        queenIndex = i;
                        hasQueen = 1;
                     } else if(card.getRank() == 11) {
                        hasJack = 1;
                        jackIndex = i;
                     } else if(plainRank < card.getRank()) {
                        plainRank = card.getRank();
                        chosenIndex = i;
                     }
                  }
               }

               if(plainRank <= 0) {
                  if(hasJack != 0) {
                     chosenIndex = jackIndex;
                  } else if(hasQueen != 0) {
                     chosenIndex = queenIndex;
                  } else if(hasKing != 0) {
                     chosenIndex = kingIndex;
                  } else {
                     chosenIndex = 0;
                  }
               }

               if(this.trickCardCount % 3 == 2) {
                  for(int i = 0; i < 16; ++i) {
                     if(player.getCards().get(i).getSuit() == suitToFollow && player.getCards().get(i).getRank() > 0 && player.getCards().get(i).getRank() > rankToBeat && player.getCards().get(i).getSuit() == suitToFollow) {
                        chosenIndex = i;
                        break;
                     }
                  }
               }

               this.playedSuits.add(player.getCards().get(chosenIndex).getSuit());
               this.playedRanks.add(Integer.valueOf(player.getCards().get(chosenIndex).getRank()));
               this.leadRank = player.getCards().get(chosenIndex).getRank();
               this.leadSuit = player.getCards().get(chosenIndex).getSuit();
               if(player == this.seat1Player) {
                  this.trickWinner = 1;
               } else if(player == this.seat3Player) {
                  this.trickWinner = 3;
               }
            }
         }
      }

      // The animation reads the card's face, or copies the card when paused, before the card is
      // blanked below.
      if(player == this.seat1Player) {
         this.animateSeat1Card(this.seat1Player.getCards().get(chosenIndex));
      } else if(player == this.seat3Player) {
         this.animateSeat3Card(this.seat3Player.getCards().get(chosenIndex));
      }

      player.getCards().get(chosenIndex).setRank(0);
      player.getCards().get(chosenIndex).setSuit("");
   }

   /**
    * Card views give clickType -2 and position 0 to 15; any other view, such as a bid button,
    * gives -1 and index -1.
    */
   @Override
   public void onClick(View view) {
      int handCount = 0;
      int clickType;
      int index;
      switch(view.getId()) {
      case R.id.kart1:
         clickType = -2;
         index = 0;
         break;
      case R.id.kart2:
         clickType = -2;
         index = 1;
         break;
      case R.id.kart3:
         index = 2;
         clickType = -2;
         break;
      case R.id.kart4:
         index = 3;
         clickType = -2;
         break;
      case R.id.kart5:
         clickType = -2;
         index = 4;
         break;
      case R.id.kart6:
         index = 5;
         clickType = -2;
         break;
      case R.id.kart7:
         index = 6;
         clickType = -2;
         break;
      case R.id.kart8:
         index = 7;
         clickType = -2;
         break;
      case R.id.kart9:
         index = 8;
         clickType = -2;
         break;
      case R.id.kart10:
         index = 9;
         clickType = -2;
         break;
      case R.id.kart11:
         index = 10;
         clickType = -2;
         break;
      case R.id.kart12:
         index = 11;
         clickType = -2;
         break;
      case R.id.kart13:
         index = 12;
         clickType = -2;
         break;
      case R.id.kart14:
         index = 13;
         clickType = -2;
         break;
      case R.id.kart15:
         index = 14;
         clickType = -2;
         break;
      case R.id.kart16:
         index = 15;
         clickType = -2;
         break;
      default:
         clickType = -1;
         index = -1;
         break;
      }

      // Plays the card when the hand is unlocked and no burying is in progress.
      if(this.handPlayable && clickType == -2 && !this.buryingMode) {
         this.playCardAt(index, false);
      } else {
         if(clickType == -1 && !this.buryingMode) {
            // Any bid or pass button closes the panel first.
            this.bidDialog.dismiss();

            for(int i = 0; i < this.handCountButtonIds.length; ++i) {
               if(this.handCountButtonIds[i] == view.getId()) {
                  if(view.getId() == R.id.tv_el_alir_pas) {
                     // A pass while others remain: if nobody has bid (6) the human is forced to
                     // take 7 and stays in the queue; otherwise the human drops out.
                     if(this.biddingQueue.size() != 0 && (this.biddingQueue.size() != 1 || this.biddingQueue.get(0) != this.declarer)) {
                        if(this.bidLevel == 6) {
                           this.bidLevel = 7;
                           this.declarer = this.youPlayer;
                           this.biddingQueue.add(this.youPlayer);
                           this.youBidView.setText("" + this.bidLevel);
                        } else {
                           this.youBidView.setText("Pas");
                        }

                        this.continueBidding();
                        return;
                     }

                     // Passing when only the declarer is left ends the auction.
                     this.youBidView.setText("Pas");
                     this.chooseTrump();
                     return;
                  }

                  if(view.getId() == R.id.tv_el_alir_8) {
                     handCount = 8;
                  } else if(view.getId() == R.id.tv_el_alir_9) {
                     handCount = 9;
                  } else if(view.getId() == R.id.tv_el_alir_10) {
                     handCount = 10;
                  } else if(view.getId() == R.id.tv_el_alir_11) {
                     handCount = 11;
                  } else if(view.getId() == R.id.tv_el_alir_12) {
                     handCount = 12;
                  } else if(view.getId() == R.id.tv_el_alir_13) {
                     handCount = 13;
                  } else if(view.getId() == R.id.tv_el_alir_14) {
                     handCount = 14;
                  } else if(view.getId() == R.id.tv_el_alir_15) {
                     handCount = 15;
                  } else if(view.getId() == R.id.tv_el_alir_16) {
                     handCount = 16;
                  }

                  // A bid makes the human declarer at that value and puts them back in the queue.
                  // Only values above bidLevel are shown, so the value always rises.
                  this.declarer = this.youPlayer;
                  this.biddingQueue.add(this.youPlayer);
                  this.bidLevel = handCount;
                  this.youBidView.setText("" + this.bidLevel);
                  this.continueBidding();
                  return;
               }
            }

            return;
         }

         // selecting the four cards to bury
         if(this.buryingMode && index > -1) {
            // Toggles the tapped card. A card not yet chosen fills the first free slot; a chosen
            // card frees its slot. E.g. tapping position 5 twice fills slot 0 and then empties it;
            // a fifth new card with all slots full changes nothing.
            int slot = 0;
            int selected;
            int changed;
            while(true) {
               if(slot >= 4) {
                  selected = 0;
                  changed = 0;
                  break;
               }

               if(!this.selectedFlags[slot] && this.selectedIndices[0] != index && this.selectedIndices[1] != index && this.selectedIndices[2] != index && this.selectedIndices[3] != index) {
                  this.selectedFlags[slot] = true;
                  this.selectedIndices[slot] = index;
                  selected = 1;
                  changed = 1;
                  break;
               }

               if(!this.selectedFlags[slot] || this.selectedIndices[slot] != index) {
                  ++slot;
                  continue;
               }

               this.selectedFlags[slot] = false;
               this.selectedIndices[slot] = -1;
               selected = 0;
               changed = 1;
               break;
            }

            // A chosen card is lifted by a fifth of the card height and dropped back when
            // released; its view moves to the row Y plus card Y minus cardTopOffset.
            if(changed != 0) {
               if(index > -1 && index < 8) {
                  if(selected != 0) {
                     this.upperHandCards.get(index).setY(this.upperHandCards.get(index).getY() - (float)(this.cardHeight / 5));
                  } else {
                     this.upperHandCards.get(index).setY(this.upperHandCards.get(index).getY() + (float)(this.cardHeight / 5));
                  }

                  this.cardViews[index].setY(this.upperHandCards.get(index).getY() + this.upperRowY - (float)this.cardTopOffset);
                  this.upperHandView.redraw(this.upperHandCards, false);
               } else if(index > 7) {
                  if(selected != 0) {
                     this.lowerHandCards.get(index - 8).setY(this.lowerHandCards.get(index - 8).getY() - (float)(this.cardHeight / 5));
                  } else {
                     this.lowerHandCards.get(index - 8).setY(this.lowerHandCards.get(index - 8).getY() + (float)(this.cardHeight / 5));
                  }

                  this.cardViews[index].setY(this.lowerHandCards.get(index - 8).getY() + this.lowerRowY - (float)this.cardTopOffset);
                  this.lowerHandView.redraw(this.lowerHandCards, false);
               }
            }

            // The bury button is enabled only while all four slots are filled.
            for(int i = 0; i < 4; ++i) {
               if(!this.selectedFlags[i] || this.selectedIndices[i] == -1) {
                  this.buryButton.setEnabled(false);
                  return;
               }

               this.buryButton.setEnabled(true);
            }

            return;
         }
      }
   }

   /**
    * Order matters: settings first for speed and match length, then sizes, then the cache built
    * from those sizes, then the views that read the cache, then the first hand.
    */
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.rootView = inflater.inflate(R.layout.activity_gommeli, container, false);
      this.mainActivity = (MainActivity)this.getActivity();
      this.settings = this.mainActivity.dbHelper.loadSettings();
      if(this.settings.isFastMode()) {
         this.cardMoveMs = 400L;
         this.bidAnimMs = 800L;
         this.collectAnimMs = 700L;
      }

      // The match length comes from the R.array.array_el_sayisi entry at the stored index.
      this.totalGames = Integer.parseInt(this.getResources().getStringArray(R.array.array_el_sayisi)[this.settings.getHandCountIndex()]);
      this.initDimensions();
      this.createImageCache();
      this.bindViews();
      this.resetRound();
      return this.rootView;
   }

   /**
    * Closes the dialogs this fragment opened and releases the sound player.
    */
   public void onDestroyView() {
      super.onDestroyView();
      if(this.bidDialog != null) {
         this.bidDialog.dismiss();
      }

      if(this.trumpDialog != null) {
         this.trumpDialog.dismiss();
      }

      if(this.scoreDialog != null) {
         this.scoreDialog.dismiss();
      }

      if(this.settingsDialog != null) {
         this.settingsDialog.dismiss();
      }

      if(this.soundPlayer != null) {
         this.soundPlayer.release();
         this.soundPlayer = null;
      }

   }

   /**
    * Marks the fragment inactive so the next animating step is stored for onResume instead of
    * running.
    */
   public void onPause() {
      super.onPause();
      this.active = false;
      super.onPause();
   }

   /**
    * Hides the system bars again on any open dialog, hands the timer views back to MainActivity,
    * then replays the one deferred step.
    */
   public void onResume() {
      super.onResume();
      if(this.bidDialog != null && this.bidDialog.isShowing()) {
         MainActivity.hideSystemBars(this.bidDialog.getWindow().getDecorView());
      }

      if(this.scoreDialog != null && this.scoreDialog.isShowing()) {
         MainActivity.hideSystemBars(this.scoreDialog.getWindow().getDecorView());
      }

      if(this.trumpDialog != null && this.trumpDialog.isShowing()) {
         MainActivity.hideSystemBars(this.trumpDialog.getWindow().getDecorView());
      }

      if(this.settingsDialog != null && this.settingsDialog.isShowing()) {
         MainActivity.hideSystemBars(this.settingsDialog.getWindow().getDecorView());
      }

      if(this.videoAdButton != null && this.doublePointsView != null) {
         this.mainActivity.setTimerViews(this.videoAdButton, this.doublePointsView);
      }

      // active is set before the replay; otherwise the replayed step would defer itself again.
      this.active = true;
      // run the step that was deferred while the fragment was paused
      if(this.pendingAction.equalsIgnoreCase("kacAlirDongu")) {
         this.continueBidding();
      } else if(this.pendingAction.equalsIgnoreCase("kozSec")) {
         this.chooseTrump();
      } else if(this.pendingAction.equalsIgnoreCase("topla1")) {
         this.collectToSeat1();
      } else if(this.pendingAction.equalsIgnoreCase("topla3")) {
         this.collectToSeat3();
      } else if(this.pendingAction.equalsIgnoreCase("topla4")) {
         this.collectToYou();
      } else if(this.pendingAction.equalsIgnoreCase("kartAt1")) {
         this.animateSeat1Card(this.pendingCard);
      } else if(this.pendingAction.equalsIgnoreCase("kartAt3")) {
         this.animateSeat3Card(this.pendingCard);
      } else if(this.pendingAction.equalsIgnoreCase("kartAt4")) {
         this.animatePlayedCard(this.pendingCard, this.pendingRow);
      } else if(this.pendingAction.equalsIgnoreCase("elSifirla")) {
         this.resetTable();
      }

      // The deferred state is cleared after the replay, including a card copy that was not used.
      this.pendingAction = "";
      this.pendingCard = null;
      this.pendingRow = -1;
   }

   /**
    * Connects the Google API client unless the stored sign-in state is "0".
    */
   public void onStart() {
      super.onStart();
      if(!this.settings.getSignInState().equals("0")) {
         this.mainActivity.googleApiClient.connect();
      }

   }

   /**
    * Stopping also marks the fragment inactive, as onPause does.
    */
   public void onStop() {
      super.onStop();
      this.active = false;
   }

   // crops the profile picture to a circle
   private class CircleTransform implements Transformation {
      /**
       * Draws a filled oval the size of the source, then draws the source with SRC_IN so only
       * pixels inside the oval remain. The source is recycled because a new bitmap is returned.
       */
      public Bitmap transform(Bitmap source) {
         Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(output);
         Paint paint = new Paint();
         Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
         RectF rectF = new RectF(rect);
         paint.setAntiAlias(true);
         canvas.drawARGB(0, 0, 0, 0);
         paint.setColor(Color.RED);
         canvas.drawOval(rectF, paint);
         paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
         canvas.drawBitmap(source, rect, rect, paint);
         source.recycle();
         return output;
      }

      /**
       * Picasso uses this key to tell transformed results apart in its cache.
       */
      public String key() {
         return "square()";
      }
   }
}
