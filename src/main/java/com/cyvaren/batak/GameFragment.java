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
 * Game table screen. It holds the views, hands, suit counts and scores for the four seats, and
 * opens the settings menu over the table.
 * Fragment that runs card play: it marks which cards in hand may be played, animates finished
 * tricks toward the winning seat, and estimates a player's bid and trump suit.
 * Drives the card table for four seats: lays out hands, animates played cards, checks follow-suit
 * and trump rules for the human's card, and shows team and individual trick counts.
 */
public class GameFragment extends Fragment
        implements View.OnClickListener {

    /**
     * Clips a loaded bitmap to the oval inscribed in its bounds, leaving transparent corners.
     */
    private class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(
                    source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            final Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(srcRect);

            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(0xffff0000);
            canvas.drawOval(rectF, paint);

            // SRC_IN keeps the photo's pixels only where the oval was drawn. The oval must be
            // drawn first. Its colour does not matter, as long as it is opaque.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, srcRect, srcRect, paint);

            // Picasso requires the source to be recycled when a transformation returns a new
            // bitmap. The source must not be used after this call.
            source.recycle();

            return output;
        }

        @Override
        public String key() {
            return "square()";
        }
    }

    private CardDealer dealer;
    private CardBitmapCache bitmapCache;
    public Dialog menuDialog;
    public Dialog endDialog;
    public ImageView leaderboardButton;
    public TextView playerNameView;
    public TextView playerScoreView;
    public TextView earnedScoreView;

    /**
     * Used as a rank threshold: a trump card must be above this rank to beat the trick.
     * playCard compares trump ranks against this and raises it to the rank of a trump that beats
     * it.
     */
    private int dealerIndex;
    private AlertDialog alertDialog;
    private ImageView avatarWest;
    private ImageView avatarNorth;
    private ImageView avatarEast;
    private int screenHeight;
    private int rowHeight;
    private int screenWidth;
    private int itemHeight;
    private MediaPlayer mediaPlayer;
    private View rootView;
    private MainActivity mainActivity;
    private SignInButton signInButton;
    public Player humanPlayer;
    public Dialog resultDialog;
    public Dialog bidDialog;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int cardPivotXRight = 0;
    private int scaledCardHeight = 0;
    private float handOneY = 0.0f;
    private float handTwoY = 0.0f;
    private float leftPanelY = 0.0f;
    private float rightPanelY = 0.0f;
    private float leftOffsetX = 0.0f;
    private float rightOffsetX = 0.0f;
    private float centeredX = 0.0f;
    private float centeredLeftY = 0.0f;
    private float centeredRightY = 0.0f;
    private float flippedLeftY = 0.0f;
    private float flippedRightY = 0.0f;
    private float cardSpacingY = 0.0f;
    private float flippedRightX = 0.0f;
    private int currentRound = 0;

    private int[] handCardIds = {R.id.kart1, R.id.kart2, R.id.kart3, R.id.kart4, R.id.kart5, R.id.kart6,
            R.id.kart7, R.id.kart8, R.id.kart9, R.id.kart10, R.id.kart11, R.id.kart12, R.id.kart13};
    private int[] partnerCardIds = {R.id.kartEs1, R.id.kartEs2, R.id.kartEs3, R.id.kartEs4, R.id.kartEs5,
            R.id.kartEs6, R.id.kartEs7, R.id.kartEs8, R.id.kartEs9, R.id.kartEs10, R.id.kartEs11,
            R.id.kartEs12, R.id.kartEs13};

    /**
     * Index i is the drawable named for rank i + 2. For example, index 0 is karo2 and index 12 is
     * karo14, so a rank maps to index rank - 2. The other three suit arrays use the same order.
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
     * Bid buttons run from 5 to 13, then pass, for 10 entries.
     */
    private int[] bidButtonIds = {R.id.tv_el_alir_5, R.id.tv_el_alir_6, R.id.tv_el_alir_7, R.id.tv_el_alir_8,
            R.id.tv_el_alir_9, R.id.tv_el_alir_10, R.id.tv_el_alir_11, R.id.tv_el_alir_12, R.id.tv_el_alir_13,
            R.id.tv_el_alir_pas};

    private long animationDuration = 1000L;

    /**
     * Card and slot passed to the kartAt steps when they are replayed in onResume.
     */
    private Card pendingCard = null;

    /**
     * Null until settings are loaded. showEndDialog reads it directly.
     */
    private GameSettings currentScoreTracker = null;

    /**
     * When false, animatePlay stores a pending card instead of animating.
     */
    private boolean animationEnabled = true;
    private Player currentPlayer;
    private Player lastPlayer;
    private Player firstPlayer;
    private Player leftHand;
    private Player partnerHand;
    private ImageView centerCard;
    private TextView bidText, label2, label3, label4;
    private TextView gameTypeText;
    private TextView bidLabelOne, bidLabelTwo, bidLabelThree;
    private OyuncuEliView bottomEliView, eliViewNorth;
    private ImageView cardImageA;
    private List<Card> firstHandCards = new ArrayList<Card>();
    private List<Card> handCardsTwo = new ArrayList<Card>();
    int dealCount = 0;

    /**
     * playCard reads this modulo 4; remainders 2 and 3 switch to other card choices when following
     * suit.
     */
    int animationIndex = 0;

    /**
     * chooseTrumpSuit overwrites this field and always leaves it set to macaName.
     * playCard treats this suit as trump in every check.
     * currentSuit is the trump suit, currentSuit2 the led suit of the current trick; an empty suit
     * string marks a card already played.
     */
    private String currentSuit = "maca";

    /**
     * bidAmount is the highest led-suit rank in the current trick, or 14 once a trump has been
     * played; dealerIndex holds the highest trump rank played.
     */
    private int bidAmount = 0;
    private String currentSuit2 = "";

    /**
     * 1 to 4 mean firstPlayer, leftHand, partnerHand and humanPlayer; it is set only when the
     * chosen card can take the trick.
     * Values 1 to 4 choose which throwCardToSeat* method runs after the fourth card of a trick;
     * this class sets 4 when the human's card takes the lead.
     */
    private int pendingAction = 0;
    private int animationCount = 0;

    /**
     * These must equal the suit names cards report from getSuit(), as compared in layoutHands and
     * resetRound.
     * Compared with equalsIgnoreCase in chooseTrumpSuit but with exact equals in
     * updatePlayableState.
     */
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String macaName = "maca";
    private List<Player> bidders = new ArrayList<>();
    private int bidLevel = 6;

    /**
     * Values 1 to 4 pick partnerHand, humanPlayer, firstPlayer and leftHand in that order, which
     * differs from the order pendingAction uses.
     */
    private int chooserIndex = 0;
    private int currentRound2 = 1;
    private int totalRounds = 3;
    private float playedCardOneX;
    private float playedCardTwoX;
    private float cardStartX;
    private float offsetY;
    private float bidOffsetX;
    private float bidOffsetYTop;
    private int marginTop;
    private int bottomMargin;

    // Step to resume when the fragment comes back to the foreground
    private String pendingAction2 = "";

    private OyuncuEliView eliViewWest, eliViewSouth;
    private List<Card> firstPassCards= new ArrayList<Card>();
    private List<Card> handSouth = new ArrayList<Card>();
    private TextView bidText2;

    /**
     * There is one view per hand slot, 0 to 12. refreshPlayableCards judges only the slots whose
     * view is visible.
     */
    private TextView[] bidViewsNorth = new TextView[13];
    private Bitmap[] kartBitmaps ,lowCardBitmaps ,bottomCardBitmaps ,highCardBitmaps;

    /**
     * Clicks on a hand are ignored while its flag is false.
     */
    private boolean canPlayOwn=false;
    private HashMap<String, Integer> lowCardIndex = new HashMap<String, Integer>();
    private HashMap<String, Integer> bottomCardIndexes = new HashMap<String, Integer>();

    /**
     * These maps take a card id to its slot in the low or high card bitmap array.
     */
    private HashMap<String, Integer> lowCardIndex2 = new HashMap<String, Integer>();
    private HashMap<String, Integer> highCardIndex = new HashMap<String, Integer>();

    /**
     * The capacity of 52 gives one entry per card of a full deck.
     * Appended together with playedRanks, so index i in both lists describes the same played card.
     */
    private ArrayList<String> playedSuits = new ArrayList<String>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<Integer>(52);
    private boolean firstTrick = false;

    /**
     * ownTricks and leftTricks hold the widest card spacing worked out so far for hand slots 1 and
     * 2, not trick counts.
     */
    private int ownTricks,leftTricks;
    private int maxSpreadOne=0, maxSpreadTwo=0;

    /**
     * One slot per card in a 13-card hand. A slot counts as still in hand only while its view is
     * VISIBLE.
     * One view for each of the 13 hand slots.
     */
    private TextView[] bidViewsSouth = new TextView[13];

    /**
     * Milliseconds for every trick-collection animation, so the four views move in step.
     */
    private long animDuration = 900;

    private ImageView cardImageC;
    private HashMap<Integer, Integer[]> bidCache;
    private HashMap<Integer, Integer> cardSlotById = new HashMap<>();
    private boolean canPlayOther = false;

    /**
     * Fan tilts in degrees; the fan table holds indexes into this array.
     * Fan rotation in degrees; bidCache picks one entry per open card.
     */
    private int[] fanOffsets = {-6, -4, -2, 0, 2, 4, 6};

    /**
     * Duration in milliseconds of the animation that flies a card to the table.
     * Duration of each card-throw animation, in milliseconds.
     * The duration of one card flight, in milliseconds.
     */
    private long animationDuration2 = 500L;
    private int pendingSlot = -1;

    private ImageView cardImageD;
    private int bidTopMargin;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    private ImageView indicator1;
    private int dimTextColor = 0;
    private int highlightTextColor = 0;

    private int cardWidth2;
    private HashMap<Integer, Integer> cardIdMap = new HashMap<>();
    private TextView doublePointsView;
    private ImageView cardImageF, cardImageG, helpImage, cardImageE;

    /**
     * Arguments kept for replaying the "kapistir" step in onResume.
     */
    private Player lastPlayer2 = null;
    private int lastPlayerIndex = -1;
    private String lastAction = "";

    private int maxCardTravel = 0;
    private ImageView cardImageB;

    /**
     * Builds and shows the settings menu. It does nothing while a menu is already showing, so
     * repeated taps don't stack dialogs. Every control writes through mainActivity.dbHelper as
     * soon as it changes.
     */
    private void showMenuDialog() {
        if (menuDialog == null || !menuDialog.isShowing()) {
            menuDialog = new Dialog(mainActivity);
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            menuDialog.setCancelable(true);
            WindowManager.LayoutParams params = menuDialog.getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View view = mainActivity.getLayoutInflater().inflate(
                    R.layout.menu_list, null);

            Spinner spinnerYanBatar = (Spinner) view.findViewById(R.id.spinner_yan_batar);
            // The stored choice is applied before the listener is attached, so restoring it is not
            // handled as a user change.
            spinnerYanBatar.setSelection(currentScoreTracker.getPenaltyLimit(), false);
            spinnerYanBatar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    currentScoreTracker.setPenaltyLimit(arg2);
                    // Saves, then reloads, so currentScoreTracker always holds what was actually
                    // stored, not the in-memory edit.
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });


            final CheckBox cbEsEliniOyna = (CheckBox) view.findViewById(R.id.cb_es_elini_oyna);
            cbEsEliniOyna.setChecked(currentScoreTracker.isPlayPartnerHand());
            cbEsEliniOyna.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentScoreTracker.setPlayPartnerHand(cbEsEliniOyna.isChecked());
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                }
            });

            TextView tvIhale =  (TextView) view.findViewById(R.id.tv_menu_ihale);
            // Size is in raw pixels and uses integer division. For example, itemHeight 250 gives
            // 25 px and 259 gives 25 px too.
            tvIhale.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvKozMaca =  (TextView) view.findViewById(R.id.tv_menu_koz_maca);
            tvKozMaca.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvEsli =  (TextView) view.findViewById(R.id.tv_menu_esli);
            tvEsli.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvGommeli =  (TextView) view.findViewById(R.id.tv_menu_gommeli);
            tvGommeli.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            // Highlights the esli entry as the current mode. Its own listener below still
            // dismisses and calls showFragment(3).
            view.findViewById(R.id.tv_menu_esli).setBackgroundResource(R.drawable.menu_oyun_item_selected);
            TextView tvMenuElSayisi =  (TextView) view.findViewById(R.id.tv_menu_el_sayisi);
            Spinner spinnerElSayisi =  (Spinner) view.findViewById(R.id.spinner_el_sayisi);
            spinnerElSayisi.setSelection(currentScoreTracker.getHandCountIndex(), false);
            spinnerElSayisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    currentScoreTracker.setHandCountIndex(arg2);
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            final CheckBox cbOtomatikKart =  (CheckBox) view.findViewById(R.id.cb_otomatik_kart_atma);
            cbOtomatikKart.setChecked(currentScoreTracker.isAutoPlay());
            cbOtomatikKart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentScoreTracker.setAutoPlay(cbOtomatikKart.isChecked());
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                }
            });
            final CheckBox cbGomulenKartlariGor =  (CheckBox) view.findViewById(R.id.cb_gomulen_kartlari_gor);
            cbGomulenKartlariGor.setChecked(currentScoreTracker.isShowBuriedCards());
            cbGomulenKartlariGor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentScoreTracker.setShowBuriedCards(cbGomulenKartlariGor.isChecked());
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();
                }
            });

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
            // itemHeight is bidTopMargin (set in initDimensions), far above 10, so the scaled size
            // is never 0, which Bitmap.createScaledBitmap would reject with an
            // IllegalArgumentException.
            final Bitmap bmAc = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ses_acik), itemHeight / 10, itemHeight / 10,
                    true);
            final Bitmap bmKapa = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            R.drawable.ses_kapali), itemHeight / 10, itemHeight / 10,
                    true);

            // The sound setting is stored as the string "TRUE" or "FALSE", compared ignoring case.
            // Any other value leaves the icon unset, and the toggle below then changes nothing.
            if (currentScoreTracker.getSound().equalsIgnoreCase("TRUE")) {
                ivMenuSesAcKapa.setImageBitmap(bmAc);
            } else if (currentScoreTracker.getSound().equalsIgnoreCase("FALSE")) {
                ivMenuSesAcKapa.setImageBitmap(bmKapa);
            }
            ivMenuSesAcKapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentScoreTracker.getSound().equalsIgnoreCase("TRUE")) {
                        currentScoreTracker.setSound("FALSE");
                    } else if (currentScoreTracker.getSound().equalsIgnoreCase("FALSE")) {
                        currentScoreTracker.setSound("TRUE");
                    }
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                    // The icon is chosen from the reloaded value, not the one just set, so it
                    // matches storage.
                    if (currentScoreTracker.getSound().equalsIgnoreCase("TRUE")) {
                        ivMenuSesAcKapa.setImageBitmap(bmAc);
                    } else if (currentScoreTracker.getSound().equalsIgnoreCase("FALSE")) {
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
            // The speed toggle has two states. The icon and the toast both follow the reloaded
            // setting.
            if (currentScoreTracker.isFastMode()) {
                ivMenuOyunHiz.setImageBitmap(bmOyunHizHizli);
            } else {
                ivMenuOyunHiz.setImageBitmap(bmOyunHizNormal);
            }
            ivMenuOyunHiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentScoreTracker.isFastMode()) {
                        currentScoreTracker.setFastMode(false);
                    } else {
                        currentScoreTracker.setFastMode(true);
                    }
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                    if (currentScoreTracker.isFastMode()) {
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
                // The window is made non-focusable before show(). A focusable dialog window taking
                // focus would bring the system bars back over an immersive activity.
                menuDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                menuDialog.show();
                // Copies the activity's system UI flags to the dialog's decor view, so the dialog
                // keeps the same bar visibility while it is still unfocused.
                menuDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                // Focus is allowed again only after the flags are copied, so the spinners and
                // checkboxes can take input.
                menuDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                menuDialog.getWindow().getDecorView()
                        .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // Runs only when the hide-navigation bit is cleared, that is when
                                // the navigation bar reappears. It then reapplies
                                // MainActivity.transparentToolbar to this dialog's decor view.
                                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                    MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
                                }
                            }
                        });
                WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
                // Starts from the window's current attributes so settings this block does not
                // touch are kept.
                mLayoutParams.copyFrom(menuDialog.getWindow().getAttributes());
                mLayoutParams.width = screenWidth;
                // Integer division runs before the multiply. For example, itemHeight 250 gives 50
                // * 9 = 450, and 254 also gives 450.
                mLayoutParams.height = itemHeight / 5 * 9;

                mLayoutParams.x = 0;
                // With TOP gravity, y is the distance from the top of the screen. Here that places
                // the menu two rows down and at full screen width.
                mLayoutParams.y = rowHeight * 2;
                mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                menuDialog.getWindow().setAttributes(mLayoutParams);
            }
        }
    }

    /**
     * Resets both hand views to x=0 and their stored rows before giving them cards. Side 1 is the
     * north (first-row) hand and side 2 the bottom hand.
     */
    private void dealCards() {
        bottomEliView.setX(0);
        bottomEliView.setY(handTwoY);
        eliViewNorth.setX(0);
        eliViewNorth.setY(handOneY);

        bottomEliView.setCards(layoutHandCards(handCardsTwo, 2));
        eliViewNorth.setCards(layoutHandCards(firstHandCards, 1));
        playSound("kartDagit");
    }

    /**
     * animationCount is cleared before dealing because processTurn treats a count of 52 as the end
     * of the round.
     */
    private void startRound() {
        animationCount = 0;
        resetRound();


        dealCards();
        prepareTurnOrder();
    }

    /**
     * Writes "name score" into the four labels. It runs after the round's points have been added
     * to the scores.
     */
    private void updateScores() {
        bidText.setText(firstPlayer.getName() + " " + firstPlayer.getTotalScore());
        label2.setText(leftHand.getName() + " " + leftHand.getTotalScore());
        label3.setText(partnerHand.getName() + " " + firstPlayer.getTotalScore());
        label4.setText(humanPlayer.getName() + " " + leftHand.getTotalScore());

    }

    /**
     * Clears the finished trick and then either settles the round or starts the next play. It
     * returns false only when the round has just been settled. With animations off, it only
     * records "elSifirla" in pendingAction2 and returns true.
     */
    private boolean processTurn() {
        if (animationEnabled) {

            gameTypeText.setText(currentRound2 + "/" + totalRounds);
            currentSuit2 = "";
            bidAmount = 0;
            dealerIndex = 0;

            avatarNorth.setVisibility(View.GONE);
            avatarEast.setVisibility(View.GONE);
            avatarWest.setVisibility(View.GONE);
            cardImageA.setVisibility(View.GONE);

            // Puts the played-card views back at their starting coordinates for the next trick.
            avatarNorth.setX(playedCardOneX);
            avatarNorth.setY(offsetY);
            avatarEast.setX(playedCardTwoX);
            avatarEast.setY(bidOffsetX);
            avatarWest.setX(cardStartX);
            avatarWest.setY(bidOffsetYTop);

            // Drops the previous trick's bitmaps and drawing caches so no old card shows when the
            // views become visible again.
            avatarNorth.setImageBitmap(null);
            avatarNorth.destroyDrawingCache();
            avatarEast.setImageBitmap(null);
            avatarEast.destroyDrawingCache();
            avatarWest.setImageBitmap(null);
            avatarWest.destroyDrawingCache();
            cardImageA.setImageBitmap(null);
            cardImageA.destroyDrawingCache();
            dealCount = 0;
            animationIndex = 0;

            // All 52 cards have been played: settle the round's points.
            if (animationCount == 52) {
                avatarEast.setPivotX(cardWidth / 2);
                avatarEast.setPivotY(cardHeight / 2);

                centerCard.setImageDrawable(null);
                // The pair containing currentPlayer holds the contract. That pair is firstPlayer
                // with partnerHand, or leftHand with humanPlayer. If the pair's combined tricks
                // fall short of bidLevel, each partner gets -bidLevel; otherwise each gets the
                // combined total. For example, with a bid of 8, tricks of 5 and 2 give both
                // partners -8, while tricks of 5 and 4 give both 9.
                if ((currentPlayer == firstPlayer) || (currentPlayer == partnerHand)) {
                    if (bidLevel > firstPlayer.getTricksWon() + partnerHand.getTricksWon()) {
                        firstPlayer.setTricksWon(-bidLevel);
                        partnerHand.setTricksWon(-bidLevel);
                    } else {
                        int poolPoints = firstPlayer.getTricksWon() + partnerHand.getTricksWon();
                        firstPlayer.setTricksWon(poolPoints);
                        partnerHand.setTricksWon(poolPoints);
                    }
                    // The defending pair always gets its combined total, with no penalty. For
                    // example, tricks of 3 and 1 give both defenders 4.
                    int poolPoints = leftHand.getTricksWon() + humanPlayer.getTricksWon();
                    leftHand.setTricksWon(poolPoints);
                    humanPlayer.setTricksWon(poolPoints);
                } else if ((currentPlayer == leftHand) || (currentPlayer == humanPlayer)) {
                    if (bidLevel > leftHand.getTricksWon() + humanPlayer.getTricksWon()) {
                        leftHand.setTricksWon(-bidLevel);
                        humanPlayer.setTricksWon(-bidLevel);
                    } else {
                        int poolPoints = leftHand.getTricksWon() + humanPlayer.getTricksWon();
                        leftHand.setTricksWon(poolPoints);
                        humanPlayer.setTricksWon(poolPoints);
                    }
                    int poolPoints = firstPlayer.getTricksWon() + partnerHand.getTricksWon();
                    firstPlayer.setTricksWon(poolPoints);
                    partnerHand.setTricksWon(poolPoints);
                }
                // Each score grows by that player's own round points, which after the pooling
                // above are equal within each pair.
                firstPlayer.setTotalScore(firstPlayer.getTotalScore() + firstPlayer.getTricksWon());
                leftHand.setTotalScore(leftHand.getTotalScore() + leftHand.getTricksWon());
                partnerHand.setTotalScore(partnerHand.getTotalScore() + partnerHand.getTricksWon());
                humanPlayer.setTotalScore(humanPlayer.getTotalScore() + humanPlayer.getTricksWon());
                updateScores(false);
                updateScores();



                // The check runs before currentRound2 is incremented, so it compares the round
                // just finished. With 3 rounds, finishing round 3 shows dialog 1 and rounds 1 and
                // 2 show dialog 2.
                if (currentRound2 == totalRounds) {
                    showEndDialog(1);
                } else {

                    showEndDialog(2);
                }
                currentRound2++;
                return false;
            }
            // pendingAction 1 and 3 play a bot card directly. With 2, leftHand plays unless
            // currentPlayer is humanPlayer, in which case updatePlayableState runs instead. With
            // 4, refreshPlayableCards runs unless currentPlayer is leftHand, in which case
            // humanPlayer's card is played. Any other value does nothing but still returns true.
            if (pendingAction == 1) {
                playCard(firstPlayer, 0, "");
            } else if (pendingAction == 2 && currentPlayer != humanPlayer) {
                playCard(leftHand, 0, "");
            } else if (pendingAction == 3) {
                playCard(partnerHand, 0, "");
            } else if (pendingAction == 4 && currentPlayer != leftHand) {
                refreshPlayableCards();
            } else if (pendingAction == 2 && currentPlayer == humanPlayer) {
                updatePlayableState();
            } else if (pendingAction == 4 && currentPlayer == leftHand) {
                playCard(humanPlayer, 0, "");
            }
            return true;
        } else {

            // The recorded label lets this step be resumed once animations are enabled again.
            pendingAction2 = "elSifirla";
            return true;

        }

    }

    /**
     * Seat order is firstPlayer, leftHand, partnerHand, humanPlayer. Whoever lastPlayer names
     * opens the bidding, and lastPlayer moves one seat on for the next round. bidders lists the
     * opener followed by the rest in seat order. If lastPlayer matches none of the four, bidders
     * stays empty and playTurnQueue starts no bidding.
     */
    private void prepareTurnOrder() {

        bidders.clear();
        if (lastPlayer == firstPlayer) {
            currentPlayer = firstPlayer;
            lastPlayer = leftHand;
            bidders.add(firstPlayer);
            bidders.add(leftHand);
            bidders.add(partnerHand);
            bidders.add(humanPlayer);

        } else if (lastPlayer == leftHand) {
            currentPlayer = leftHand;
            lastPlayer = partnerHand;
            bidders.add(leftHand);
            bidders.add(partnerHand);
            bidders.add(humanPlayer);
            bidders.add(firstPlayer);
        } else if (lastPlayer == partnerHand) {
            currentPlayer = partnerHand;
            lastPlayer = humanPlayer;
            bidders.add(partnerHand);
            bidders.add(humanPlayer);
            bidders.add(firstPlayer);
            bidders.add(leftHand);

        } else if (lastPlayer == humanPlayer) {
            currentPlayer = humanPlayer;
            lastPlayer = firstPlayer;
            bidders.add(humanPlayer);
            bidders.add(firstPlayer);
            bidders.add(leftHand);
            bidders.add(partnerHand);
        }

        // 6 means "no bid yet". playTurnQueue and showBidDialog both test for this value.
        bidLevel = 6;

        // Only the three bot hands are evaluated here.
        chooseTrumpSuit(firstPlayer);
        chooseTrumpSuit(leftHand);
        chooseTrumpSuit(partnerHand);
        playTurnQueue();

    }

    /**
     * At most one exit dialog exists at a time, because alertDialog is non-null while one is open.
     * Every close path nulls it so the dialog can be opened again.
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
                        // Both buttons and the cancel listener check alertDialog first, so a close
                        // that has already run turns later callbacks into no-ops.
                        dialog.cancel();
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
            // The window is kept unfocusable while it is shown and the activity's system-UI flags
            // are copied onto it. Focus is allowed only afterwards. This order keeps the dialog
            // from bringing back the hidden system bars.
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
                            // MainActivity.transparentToolbar.
                            if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                MainActivity.transparentToolbar(alertDialog.getWindow().getDecorView());
                            }
                        }
                    });

        }
    }

    /**
     * Opens the bid choice for the human. The dialog cannot be cancelled, and the back key opens
     * the exit dialog instead. Because the window is not touch-modal, touches outside it reach the
     * views behind.
     */
    private void showBidDialog() {
        bidDialog = new Dialog(mainActivity);

        bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
            // Every option sends its clicks to this fragment's onClick.
            view.findViewById(bidButtonIds[i]).setOnClickListener(this);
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
            // As in showExitDialog, the window is made unfocusable before show so the immersive
            // flags can be copied. It is made focusable again afterwards.
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            win.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            win.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            bidDialog.setOnKeyListener(new Dialog.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        showExitDialog();
                    }
                    // Returning true here should steal the event.
                    return true;
                }
            });
            bidDialog.show();
            bidDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

            bidDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                    (new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int flags) {
                            if ((flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                MainActivity.transparentToolbar(bidDialog.getWindow().getDecorView());
                            }
                        }
                    });
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(bidDialog.getWindow().getAttributes());
            // Width is three quarters of the height, with the integer division done first. A
            // bottomMargin of 802 gives 802 / 4 = 200, so the width is 600 and the height 802.
            lp.width = bottomMargin / 4 * 3;
            lp.height = bottomMargin;
            lp.x = 0;
            // Anchored at the top centre, 2 * marginTop below the top edge.
            lp.y = marginTop * 2;
            lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            bidDialog.getWindow().setAttributes(lp);
        }
    }

    /**
     * Runs one bidding turn for the head of bidders, which is removed before acting. The human
     * gets the bid dialog. A bot decides when its label's animation ends. Bidding stops and trump
     * selection begins when only the current contract holder is left in the queue.
     */
    private void playTurnQueue() {

        if (animationEnabled) {
            if (bidders.size() > 0) {
                if (bidders.get(0) == humanPlayer) {
                    highlightPlayer(4);
                    // Insanla oynanan bir oyunda insanin ihalesi kendi verdigi ihalede baskasi yukseltmemis ise
                    // ihale bu kadarla birakilir.
                    if (bidders.size() == 1 && bidders.get(0) == currentPlayer) {
                        showKozSelection();
                    } else {
                        bidders.remove(0);
                        showBidDialog();
                    }
                } else {
                    if (bidders.get(0) == firstPlayer) {
                        bidders.remove(0);
                        highlightPlayer(1);
                        // No property is animated; the animator serves only as an
                        // animationDuration pause before the bot decides. Setting the listener
                        // replaces any earlier one on this label.
                        bidLabelOne.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                // A bot raises only when its strength exceeds both 7 and the
                                // current bid, and it then rejoins the end of the queue as
                                // contract holder. The first raise jumps from 6 to 8 (6 becomes 7,
                                // then 7 is incremented). For example, strength 9 against 6 bids
                                // 8, and a later bot with strength 9 against 8 bids 9.
                                if (firstPlayer.getBid() > 7 && firstPlayer.getBid() > bidLevel) {
                                    if (bidLevel == 6) {
                                        bidLevel = 7;
                                    }
                                    bidders.add(firstPlayer);
                                    currentPlayer = firstPlayer;
                                    bidLevel++;
                                    bidLabelOne.setText("" + bidLevel);
                                    if (bidders.size() == 1 && bidders.get(0) == currentPlayer) {
                                        showKozSelection();
                                    } else {
                                        playTurnQueue();
                                    }
                                } else {
                                    if (bidders.size() > 0) {
                                        if (bidders.size() != 0 && (bidders.size() != 1 || bidders.get(0) != currentPlayer)) {
                                            // A bot that would pass while no bid exists yet takes
                                            // the contract at 7 and is re-queued. Later passes
                                            // just show "Pas".
                                            if (bidLevel == 6) {
                                                bidLevel = 7;
                                                currentPlayer = firstPlayer;
                                                bidders.add(firstPlayer);
                                                bidLabelOne.setText("" + bidLevel);
                                            } else {
                                                bidLabelOne.setText("Pas");
                                            }
                                            playTurnQueue();
                                        } else {
                                            bidLabelOne.setText("Pas");
                                            // Nobody but the holder is left, so this pass ends the
                                            // bidding.
                                            showKozSelection();
                                        }
                                    } else {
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

                    } else if (bidders.get(0) == leftHand) {
                        bidders.remove(0);
                        highlightPlayer(2);
                        bidLabelTwo.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (leftHand.getBid() > 7 && leftHand.getBid() > bidLevel) {
                                    if (bidLevel == 6) {
                                        bidLevel = 7;
                                    }
                                    bidders.add(leftHand);
                                    currentPlayer = leftHand;
                                    bidLevel++;
                                    bidLabelTwo.setText("" + bidLevel);
                                    if (bidders.size() == 1 && bidders.get(0) == currentPlayer) {
                                        showKozSelection();
                                    } else {
                                        playTurnQueue();
                                    }
                                } else {
                                    if (bidders.size() > 0) {
                                        if (bidders.size() != 0 && (bidders.size() != 1 || bidders.get(0) != currentPlayer)) {
                                            if (bidLevel == 6) {
                                                bidLevel = 7;
                                                currentPlayer = leftHand;
                                                bidders.add(leftHand);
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

                    } else if (bidders.get(0) == partnerHand) {

                        bidders.remove(0);
                        highlightPlayer(3);
                        bidLabelThree.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if (partnerHand.getBid() > 7 && partnerHand.getBid() > bidLevel) {
                                    if (bidLevel == 6) {
                                        bidLevel = 7;
                                    }
                                    bidders.add(partnerHand);
                                    currentPlayer = partnerHand;
                                    bidLevel++;
                                    bidLabelThree.setText("" + bidLevel);
                                    if (bidders.size() == 1 && bidders.get(0) == currentPlayer) {
                                        showKozSelection();
                                    } else {
                                        playTurnQueue();
                                    }
                                } else {
                                    if (bidders.size() > 0) {
                                        if (bidders.size() != 0 && (bidders.size() != 1 || bidders.get(0) != currentPlayer)) {
                                            if (bidLevel == 6) {
                                                bidLevel = 7;
                                                currentPlayer = partnerHand;
                                                bidders.add(partnerHand);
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
            // Bidding resumes later from this label when animations are enabled again.
            pendingAction2 = "kacAlirDongu";
        }

    }

    /**
     * Shows the trump suit in centerCard and, after a 1000 ms delay, starts play. A suit name
     * matching none of the four leaves the previous image in place. currentScoreTracker must be
     * set before this runs.
     */
    private void showLeadCard() {
        boolean isHumanFirst = false;
        // The flag is taken before chooserIndex is changed below, so the listener still knows the
        // human leads.
        if(currentScoreTracker.isPlayPartnerHand() && chooserIndex == 2){
            isHumanFirst = true;
        }
        if (animationEnabled) {


            // Suit names are compared case-insensitively.
            if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                centerCard.setImageResource(R.drawable.karo);
            } else if (currentSuit.equalsIgnoreCase(clubSuit)) {
                centerCard.setImageResource(R.drawable.sinek);
            } else if (currentSuit.equalsIgnoreCase(heartSuit)) {
                centerCard.setImageResource(R.drawable.kupa);
            } else if (currentSuit.equalsIgnoreCase(macaName)) {
                centerCard.setImageResource(R.drawable.maca);
            }
            if(currentScoreTracker.isPlayPartnerHand() && chooserIndex == 2){
                // chooserIndex 4 makes the listener's checks for 1, 2 and 3 skip every bot, so the
                // human leads.
                currentPlayer = humanPlayer;
                chooserIndex = 4;
            }
            boolean finalIsHumanFirst = isHumanFirst;
            centerCard.animate().setDuration(1000).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    // The table is prepared and the deal sound played at the start of the delay,
                    // not at its end.
                    layoutHands();
                    playSound("kartDagit");
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (chooserIndex == 1) {
                        playCard(firstPlayer, bidAmount, currentSuit2);
                    } else if (chooserIndex == 2) {
                        playCard(leftHand, bidAmount, currentSuit2);
                    } else if (chooserIndex == 3) {
                        playCard(partnerHand, bidAmount, currentSuit2);
                    }
                    // If the human leads, updatePlayableState runs. Otherwise refreshPlayableCards
                    // runs only when it is the human's turn after a bot's lead.
                    if(finalIsHumanFirst){
                        updatePlayableState();
                    } else if(currentPlayer == humanPlayer) {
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
            // The trump display is redone later from this label when animations are enabled again.
            pendingAction2 = "kozGoster";
        }
    }

    private void showKozSelection() {
        if(animationEnabled) {
            // The animator sets no view property, so it acts only as a delay of animationDuration
            // milliseconds before the labels reset.
            bidLabelOne.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    bidLabelOne.setText("");
                    bidLabelTwo.setText("");
                    bidLabelThree.setText("");
                    bidText2.setText("");
                    gameTypeText.setText(currentRound2 +"/"+ totalRounds);

                    // Each chooser gets chooserIndex 1 to 4 and its highlight. The other players
                    // take their trump from getTrumpSuit(), and the human picks one in the dialog. If
                    // currentPlayer matches none of the four, no trump is set and showLeadCard is
                    // never reached.
                    if(currentPlayer==firstPlayer){
                        chooserIndex =1;
                        // firstPlayer and partnerHand share bidLabelOne and bidLabelThree, while
                        // leftHand and humanPlayer share bidLabelTwo and bidText2. Counters start
                        // at zero of bidLevel, e.g. "0/6".
                        bidLabelOne.setText("0"+"/"+bidLevel);
                        bidLabelThree.setText("0"+"/"+bidLevel);
                        highlightPlayer(1);
                        currentSuit = firstPlayer.getTrumpSuit();

                        bidLabelOne.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showLeadCard();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }else if(currentPlayer==leftHand){
                        chooserIndex =2;

                        bidLabelTwo.setText("0"+"/"+bidLevel);
                        bidText2.setText("0"+"/"+bidLevel);
                        highlightPlayer(2);
                        currentSuit = leftHand.getTrumpSuit();
                        bidLabelTwo.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showLeadCard();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }else if(currentPlayer==partnerHand){
                        chooserIndex =3;
                        bidLabelOne.setText("0"+"/"+bidLevel);
                        bidLabelThree.setText("0"+"/"+bidLevel);
                        highlightPlayer(3);
                        currentSuit = partnerHand.getTrumpSuit();
                        bidLabelThree.animate().setDuration(animationDuration).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showLeadCard();

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        }).start();
                    }else if(currentPlayer==humanPlayer){
                        chooserIndex =4;
                        bidLabelTwo.setText("0"+"/"+bidLevel);
                        bidText2.setText("0"+"/"+bidLevel);
                        highlightPlayer(4);
                        bidDialog = new Dialog(mainActivity);
                        bidDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        bidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        bidDialog.setCancelable(false);
                        final View dialoglayout = mainActivity.getLayoutInflater().inflate(R.layout.koz_sec, null);

                        dialoglayout.findViewById(R.id.tv_koz_sec_karo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Each suit button sets the trump, dismisses the dialog and
                                // continues with showLeadCard. The dialog stays up until one of
                                // them is tapped.
                                currentSuit = diamondSuit;
                                bidDialog.dismiss();
                                showLeadCard();
                            }
                        });
                        dialoglayout.findViewById(R.id.tv_koz_sec_sinek).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentSuit = clubSuit;
                                bidDialog.dismiss();
                                showLeadCard();
                            }
                        });
                        dialoglayout.findViewById(R.id.tv_koz_sec_kupa).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentSuit = heartSuit;
                                bidDialog.dismiss();
                                showLeadCard();
                            }
                        });
                        dialoglayout.findViewById(R.id.tv_koz_sec_maca).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                currentSuit = macaName;
                                bidDialog.dismiss();
                                showLeadCard();
                            }
                        });
                        if (dialoglayout != null) {
                            bidDialog.setContentView(dialoglayout);
                            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                            Window window = bidDialog.getWindow();
                            // Set before show() and cleared again once the dialog is showing and
                            // carries the activity's system UI flags.
                            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                            // NOT_TOUCH_MODAL lets touches outside the dialog reach the window
                            // behind it, and it stays set after focus is restored.
                            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                            // The dialog cannot be cancelled. Back opens the exit dialog, and
                            // returning true consumes every key the dialog receives, back or not.
                            bidDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode,
                                                     KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                                        showExitDialog();
                                    }
                                    return true;
                                }
                            });
                            bidDialog.show();



                            bidDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
                            // The dialog is shown while unfocusable so that it does not bring back
                            // the hidden system bars. The activity's system UI flags are copied
                            // onto it first, and only then may it take focus.
                            bidDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

                            bidDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                    // Whenever the navigation bar becomes visible again,
                                    // transparentToolbar is reapplied to the dialog's decor view.
                                    if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                                        mainActivity.transparentToolbar(bidDialog.getWindow().getDecorView());
                                    }
                                }
                            });

                            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
                            wmlp.copyFrom(bidDialog.getWindow().getAttributes());

                            wmlp.width = bottomMargin;
                            wmlp.height = bottomMargin /4;
                            wmlp.x = 0;
                            // The dialog's vertical centre sits at 30% of the screen height, and
                            // screenHeight/10 truncates first. For example, screenHeight 1920 and
                            // bottomMargin 800 give height 200 and y = 576 - 100 = 476.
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
            // With animations off, nothing is shown; the step is only recorded in pendingAction2.
            pendingAction2="kozSec";
        }
    }

    /**
     * The hand shown depends on currentPlayer: firstPlayer shows partnerHand, partnerHand shows
     * firstPlayer, and humanPlayer shows leftHand. For leftHand nothing is drawn. The first six
     * cards go to eliViewWest and the rest to eliViewSouth, so a hand of more than 13 cards
     * overflows highCardBitmaps.
     */
    private void layoutHands() {
        lowCardIndex2 = new HashMap<String, Integer>();
        lowCardBitmaps = new Bitmap[6];
        highCardIndex = new HashMap<String, Integer>();
        highCardBitmaps = new Bitmap[7];

        Player player = null;
        if (currentPlayer == firstPlayer) {
            player = partnerHand;
            // Both views rotate 90 degrees about their top-left corner (-90 in the partnerHand
            // branch), so the X and Y given are where that corner stays.
            eliViewWest.setX(cardSpacingY);
            eliViewWest.setY(flippedLeftY);
            eliViewWest.setPivotX(0);
            eliViewWest.setPivotY(0);
            eliViewWest.setRotation(90);

            eliViewSouth.setX(flippedRightX);
            eliViewSouth.setY(flippedRightY);
            eliViewSouth.setPivotX(0);
            eliViewSouth.setPivotY(0);
            eliViewSouth.setRotation(90);
        } else if (currentPlayer == partnerHand) {
            player = firstPlayer;
            eliViewWest.setX(leftOffsetX);
            eliViewWest.setY(leftPanelY);
            eliViewWest.setPivotX(0);
            eliViewWest.setPivotY(0);
            eliViewWest.setRotation(-90);

            eliViewSouth.setX(rightOffsetX);
            eliViewSouth.setY(rightPanelY);
            eliViewSouth.setPivotX(0);
            eliViewSouth.setPivotY(0);
            eliViewSouth.setRotation(-90);
        } else if (currentPlayer == humanPlayer) {
            player = leftHand;

            ViewGroup.LayoutParams layoutParams = eliViewWest.getLayoutParams();
            double pct = 0.75;
            // With screenWidth 1080, both views are 810 wide at x = 135. The west view is 75% of
            // cardHeight tall and the south view is full height.
            layoutParams.height = (int) (cardHeight * pct);
            layoutParams.width = (int) (screenWidth * pct);
            eliViewWest.setLayoutParams(layoutParams);

            eliViewWest.setRotation(0);

            ViewGroup.LayoutParams layoutParams2 = eliViewSouth.getLayoutParams();
            layoutParams2.height =  cardHeight;
            layoutParams2.width = (int) (screenWidth * pct);
            eliViewSouth.setLayoutParams(layoutParams2);
            eliViewSouth.setRotation(0);
            centeredX = (screenWidth - layoutParams.width) / 2;

            eliViewWest.setX((screenWidth - layoutParams.width) / 2);
            eliViewWest.setY(centeredLeftY);

            eliViewSouth.setX((screenWidth - layoutParams.width) / 2);
            eliViewSouth.setY(centeredRightY);
        }

        if(player != null) {
            // imageResource is not reset per card, so a suit outside the four names keeps the
            // previous card's image. Rank minus 2 indexes the drawable arrays, so a rank below 2
            // gives a negative index.
            int imageResource=0;
            for (int i = 0; i < player.getCards().size(); i++) {
                Card card = player.getCards().get(i);
                if (card.getSuit().equalsIgnoreCase("karo")) {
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
                    // hand. Cards are appended to firstPassCards and handSouth, which only
                    // resetRound clears.
                    firstPassCards.add(new Card(String.valueOf((i+100)+1), imageResource, i+1, 0, 0, 0, (screenWidth/2)-(cardWidth/2), 0, 0, true, card.getSuit(), card.getRank()));
                    lowCardIndex2.put(String.valueOf((i+100)+1), i);
                    lowCardBitmaps[i] =bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,true);
                } else if(i > 5){
                    handSouth.add(new Card(String.valueOf((i+100)+1), imageResource, i+1, 0, 0, 0, (screenWidth/2)-(cardWidth/2), 0, 0, true, card.getSuit(), card.getRank()));
                    highCardIndex.put(String.valueOf((i+100)+1), i-6);
                    highCardBitmaps[i-6] =bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,true);
                }
            }
            eliViewWest.setBitmaps(lowCardIndex2,lowCardBitmaps);
            eliViewSouth.setBitmaps(highCardIndex,highCardBitmaps);
            eliViewWest.setCards(layoutHand(firstPassCards, 1));
            eliViewSouth.setCards(layoutHand(handSouth, 2));
        }
    }

    /**
     * Call this only after the screen and card sizes are set, since they are passed as plain ints.
     * The limit 10 * 1024 * 1024 is 10,485,760 bytes, and PNG is lossless, so Bitmap.compress
     * ignores the quality of 90.
     */
    private void createBitmapCache(){
        bitmapCache = new CardBitmapCache(mainActivity, "CACHLEME", 10 * 1024 * 1024,
                Bitmap.CompressFormat.PNG, 90, getResources(), screenWidth, screenHeight, cardWidth, cardHeight);

    }

    private void resetRound() {
        ownTricks=0;
        leftTricks=0;
        maxSpreadOne=0;
        maxSpreadTwo=0;
        playedSuits.clear();
        playedRanks.clear();
        firstHandCards.clear();
        lowCardIndex.clear();
        handCardsTwo.clear();
        bottomCardIndexes.clear();
        firstPassCards.clear();
        lowCardIndex2.clear();
        handSouth.clear();
        highCardIndex.clear();
        firstTrick=false;
        firstPlayer.setTricksWon(0);
        leftHand.setTricksWon(0);
        partnerHand.setTricksWon(0);
        humanPlayer.setTricksWon(0);
        bidLabelOne.setText("");
        bidLabelTwo.setText("");
        bidLabelThree.setText("");
        bidText2.setText("");
        dealer = new CardDealer();
        // The loop below reads the hands after dealer.deal has been given all four players.
        dealer.deal(firstPlayer, leftHand, partnerHand, humanPlayer);
        HandSorter sorter = new HandSorter();
        sorter.sort(humanPlayer);
        sorter.sort(partnerHand);
        sorter.sort(leftHand);
        sorter.sort(firstPlayer);

        Player player = null;
        int imageResource=0;
        lowCardIndex = new HashMap<String, Integer>();
        kartBitmaps = new Bitmap[6];
        bottomCardIndexes = new HashMap<String, Integer>();
        bottomCardBitmaps = new Bitmap[7];
        // Every seat's cards get their image resource stored, but only humanPlayer's fill the
        // views. Slots 0 to 5 go to kartBitmaps and slots 6 to 12 to bottomCardBitmaps, under keys
        // "1" to "13".
        for (int j = 0; j < 4; j++) {
            player=null;
            if(j==0){
                player = firstPlayer;
            }else if(j==1) {
                player = leftHand;
            } else if (j == 2) {
                player = partnerHand;
            } else if (j == 3) {
                player = humanPlayer;
            }
            for (int i = 0; i < player.getCards().size(); i++) {
                Card card = player.getCards().get(i);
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
                    firstPlayer.getCards().get(i).setImageRes(imageResource);
                }else if(j==1) {
                    leftHand.getCards().get(i).setImageRes(imageResource);
                    System.out.println("Oyuncu2 İd: "+leftHand.getCards().get(i).getId()+" -- "+imageResource);
                } else if (j == 2) {
                    partnerHand.getCards().get(i).setImageRes(imageResource);
                } else if (j == 3) {
                    humanPlayer.getCards().get(i).setImageRes(imageResource);
                }

                if(j==3 &&i < 6) {
                    firstHandCards.add(new Card(String.valueOf(i + 1), imageResource, i + 1, 0, 0, 0, (screenWidth / 2) - (cardWidth / 2), 0, 0, true, card.getSuit(), card.getRank()));
                    lowCardIndex.put(String.valueOf(i + 1), i);
                    // The cache key is the suit name followed by the rank, e.g. "maca" and 10 give
                    // "maca10".
                    kartBitmaps[i]=bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,false);
                } else if(j==3&& i > 5){
                    handCardsTwo.add(new Card(String.valueOf(i + 1), imageResource, i + 1, 0, 0, 0, (screenWidth / 2) - (cardWidth / 2), 0, 0, true, card.getSuit(), card.getRank()));
                    bottomCardIndexes.put(String.valueOf(i + 1), i - 6);
                    bottomCardBitmaps[i-6]=bitmapCache.getBitmap(card.getSuit()+card.getRank(),imageResource,false);
                }
            }
        }
        eliViewNorth.setBitmaps(lowCardIndex,kartBitmaps);

        bottomEliView.setBitmaps(bottomCardIndexes,bottomCardBitmaps);
    }

    /**
     * Only slots whose bidViewsNorth view is visible are judged. The scans still read all 13
     * entries of humanPlayer.getCards(), so that list must always hold 13 cards.
     */
    private void refreshPlayableCards() {
        int cardNumberToPlay = 0;
        List<Boolean> level1Booleans = new ArrayList<Boolean>();
        List<Boolean> level3Booleans = new ArrayList<Boolean>();
        for (int i = 0; i < 13; i++) {
            if (bidViewsNorth[i].getVisibility() == View.VISIBLE) {
                boolean playable;
                if (animationIndex % 4 != 0) {
                    // following: the led suit must be followed, beating it if possible
                    boolean hasLeadSuit = false, canBeatLead = false;
                    for (int j = 0; j < 13; j++) {
                        if (humanPlayer.getCards().get(j).getSuit().equals(currentSuit2)) {
                            hasLeadSuit = true;
                        }

                        // A led-suit card must have a rank above bidAmount. If the hand holds any
                        // such card, only those are playable; otherwise any card of the led suit
                        // is.
                        if (humanPlayer.getCards().get(j).getRank() > bidAmount && humanPlayer.getCards().get(j).getSuit().equals(currentSuit2))
                            canBeatLead = true;
                    }

                    if (hasLeadSuit && canBeatLead) {
                        playable = humanPlayer.getCards().get(i).getSuit().equals(currentSuit2) && humanPlayer.getCards().get(i).getRank() > bidAmount;
                    } else if (hasLeadSuit) {
                        playable = humanPlayer.getCards().get(i).getSuit().equals(currentSuit2);
                    } else {
                        // no card of the led suit: a trump must be played, beating the highest one if possible
                        boolean hasTrump = false, canBeatTrump = false;
                        for (int j = 0; j < 13; j++) {
                            if (humanPlayer.getCards().get(j).getSuit().equals(currentSuit)) {
                                // A trump must have a rank above dealerIndex. If one does, only
                                // those trumps are playable; otherwise any trump is. Non-trumps
                                // are playable only when no trump is held.
                                if (humanPlayer.getCards().get(j).getRank() > dealerIndex)
                                    canBeatTrump = true;
                                hasTrump = true;
                            }
                        }
                        if (hasTrump && humanPlayer.getCards().get(i).getSuit().equals(currentSuit)) {
                            playable = !canBeatTrump || humanPlayer.getCards().get(i).getRank() > dealerIndex;
                        } else {
                            playable = !hasTrump;
                        }
                    }
                } else {
                    // leading: a trump card is playable only while firstTrick is set or when no other suit is left
                    boolean hasNonTrump = false;
                    for (int j = 0; j < 13; j++) {
                        // Cards with an empty suit are not counted as non-trumps.
                        if (!humanPlayer.getCards().get(j).getSuit().equals("") && !humanPlayer.getCards().get(j).getSuit().equals(currentSuit)) {
                            hasNonTrump = true;
                        }
                    }
                    playable = !humanPlayer.getCards().get(i).getSuit().equals(currentSuit) || firstTrick || !hasNonTrump;
                }
                if (i < 6) {
                    // The lists hold "not playable" flags, one per visible slot in slot order:
                    // slots 0 to 5 for the north view, slots 6 to 12 for the bottom view.
                    level1Booleans.add(!playable);
                } else if (i > 5) {
                    level3Booleans.add(!playable);
                }
                // This keeps the last playable slot, which is used only when exactly one card is
                // playable.
                if (playable)
                    cardNumberToPlay = i;
            }
        }
        int playableCount = 0;
        for (int i2 = 0; i2 < level1Booleans.size(); i2++) {
            if (!level1Booleans.get(i2))
                playableCount++;
        }
        for (int i2 = 0; i2 < level3Booleans.size(); i2++) {
            if (!level3Booleans.get(i2))
                playableCount++;
        }
        // a single playable card is played automatically when the setting allows it
        if (playableCount == 1 && currentScoreTracker.isAutoPlay()) {
            playCardAt(cardNumberToPlay, true);
        } else {
            // With no playable card, the views receive all-disabled flags and canPlayOwn is still
            // set.
            if (level1Booleans.size() > 0)
                eliViewNorth.setDimming(level1Booleans);
            if (level3Booleans.size() > 0)
                bottomEliView.setDimming(level3Booleans);
            canPlayOwn=true;
        }

    }

    /**
     * Decides for each card still in hand whether leftHand may play it. It then either plays the
     * only legal card or marks the illegal ones on the two hand views.
     */
    private void updatePlayableState() {
        List<Boolean> westUnplayable = new ArrayList<>();
        List<Boolean> southUnplayable = new ArrayList<>();
        int validCardIndex = 0;
        int unplayableCount = 0;
        for (int i = 0; i < 13; i++) {
            // Hidden slots add nothing to either list, so each list can be shorter than its half
            // of the hand.
            if (bidViewsSouth[i].getVisibility() == View.VISIBLE) {
                boolean canPlay = false;
                // When animationIndex is not a multiple of 4, the card must follow the suit
                // currentSuit2. It must beat bidAmount if any card of that suit can. Otherwise the
                // player must trump with currentSuit, beating dealerIndex if possible. Otherwise
                // any card is allowed.
                if (animationIndex % 4 != 0) {
                    boolean hasSuit2 = false;
                    boolean hasHighSuit2 = false;
                    for (int j = 0; j < 13; j++) {
                        if (leftHand.getCards().get(j).getSuit().equals(currentSuit2)) {
                            hasSuit2 = true;
                        }
                        if (leftHand.getCards().get(j).getRank() > bidAmount && leftHand.getCards().get(j).getSuit().equals(currentSuit2)) {
                            hasHighSuit2 = true;
                        }
                    }
                    if (hasSuit2 == true && hasHighSuit2 == true) {
                        if (leftHand.getCards().get(i).getSuit().equals(currentSuit2) && leftHand.getCards().get(i).getRank() > bidAmount) {
                            canPlay = true;
                        }
                    } else if (hasSuit2 == true && hasHighSuit2 == false) {
                        if (leftHand.getCards().get(i).getSuit().equals(currentSuit2)) {
                            canPlay = true;
                        }
                    } else if (hasSuit2 == false) {
                        boolean hasTrump = false;
                        for (int j = 0; j < 13; j++) {
                            if (leftHand.getCards().get(j).getSuit().equals(currentSuit)) {
                                hasTrump = true;
                                if (leftHand.getCards().get(j).getRank() > dealerIndex) {
                                    // hasHighSuit2 is always false on entry here, since it is only
                                    // set for cards of currentSuit2. It is reused to mean "holds a
                                    // trump above dealerIndex".
                                    hasHighSuit2 = true;
                                }
                            }


                        }
                        if (hasTrump == true && leftHand.getCards().get(i).getSuit().equals(currentSuit)) {
                            if (hasHighSuit2 == true && leftHand.getCards().get(i).getRank() > dealerIndex) {
                                canPlay = true;
                            } else if (hasHighSuit2 == false) {
                                canPlay = true;
                            }
                        } else if (hasTrump == false) {

                            canPlay = true;
                        }

                    }
                } else {
                    // Counts non-empty cards that are not currentSuit. Cards with an empty suit
                    // are skipped.
                    int hasSuit2 = 0;
                    for (int j = 0; j < 13; j++) {
                        if (!leftHand.getCards().get(j).getSuit().equals("")) {
                            if (!leftHand.getCards().get(j).getSuit().equals(currentSuit)) {
                                hasSuit2++;
                            }
                        }
                    }
                    if (leftHand.getCards().get(i).getSuit().equals(currentSuit)) {
                        // Leading a currentSuit card is allowed only when firstTrick is set or
                        // when every remaining card is currentSuit.
                        if (firstTrick || hasSuit2 == 0) {
                            canPlay = true;
                        }
                    } else {
                        canPlay = true;
                    }
                }
                // Slots 0 to 5 go to the west view and slots 6 to 12 to the south view.
                if (i < 6) {
                    westUnplayable.add(!canPlay);
                } else if (i > 5) {
                    southUnplayable.add(!canPlay);
                }
                if (canPlay) {
                    // Ends as the last playable slot. It is only used when exactly one card is
                    // playable.
                    validCardIndex = i;
                }
            }
        }
        // Counts false entries, that is, playable cards, across both lists.
        for (int i = 0; i < westUnplayable.size(); i++) {
            if (!westUnplayable.get(i)) {
                unplayableCount++;
            }
        }
        for (int i = 0; i < southUnplayable.size(); i++) {
            if (!southUnplayable.get(i)) {
                unplayableCount++;
            }
        }
        // if only one card is valid then force to play that card
        if (unplayableCount == 1 && currentScoreTracker.isAutoPlay()) {
            // currentScoreTracker starts null, so it must be set before this method runs.
            playSelectedCard(validCardIndex, true);
        } else {
            // A view is only updated when it has visible slots. A view with none keeps its
            // previous marks.
            if (westUnplayable.size() > 0) {
                eliViewWest.setDimming(westUnplayable);
            }
            if (southUnplayable.size() > 0) {
                eliViewSouth.setDimming(southUnplayable);
            }
            // Set only when the user must choose a card. The auto-play path leaves it untouched.
            canPlayOther = true;
        }
    }

    /**
     * Credits the trick to firstPlayer and slides the four trick views off the right edge, to x =
     * screenWidth + cardHeight.
     */
    private void throwCardToSeatOne() {
        if (animationEnabled) {
            highlightPlayer(1);
            firstPlayer.setTricksWon(firstPlayer.getTricksWon() + 1);
            updateScores(true);
            avatarNorth.animate().translationX(screenWidth + cardHeight).translationY(offsetY).rotation(3).setDuration(animDuration).start();
            avatarEast.animate().translationX(screenWidth + cardHeight).translationY(offsetY).rotation(3).setDuration(animDuration).start();
            avatarWest.animate().translationX(screenWidth + cardHeight).translationY(offsetY).rotation(3).setDuration(animDuration).start();
            // Only this view carries the listener, so processTurn runs once per trick. The other
            // three share the duration and finish together.
            cardImageA.animate().translationX(screenWidth + cardHeight).translationY(offsetY).rotation(3).setDuration(animDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                            playSound("kartTopla");
                        }

                    }).start();
        } else {
            // With animation off, this only records the pending action. No trick is credited and
            // no score is updated on this path.
            pendingAction2 = "topla1";
        }
    }

    /**
     * Credits leftHand and moves the trick above the top edge, centred horizontally.
     */
    private void throwCardToSeatTwo() {
        if (animationEnabled) {

            highlightPlayer(2);
            leftHand.setTricksWon(leftHand.getTricksWon() + 1);
            updateScores(true);

            // Integer maths. For example, screenWidth 1080, cardWidth 150 and cardHeight 210 give
            // x = 540 - 75 = 465 and y = -210 - 70 = -280.
            avatarNorth.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(animDuration).start();
            avatarEast.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(animDuration).start();
            avatarWest.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(animDuration).start();
            cardImageA.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY((-cardHeight) - (cardHeight / 3)).rotation(11).setDuration(animDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                            playSound("kartTopla");
                        }

                    }).start();
        } else {
            pendingAction2 = "topla2";

        }
    }

    /**
     * Credits partnerHand and moves the trick off the left edge by one card height.
     */
    private void throwCardToSeatThree() {
        if (animationEnabled) {

            highlightPlayer(3);
            partnerHand.setTricksWon(partnerHand.getTricksWon() + 1);
            updateScores(true);

            avatarNorth.animate().translationX((-cardHeight)).translationY(bidOffsetYTop).rotation(-3).setDuration(animDuration).start();
            avatarEast.animate().translationX((-cardHeight)).translationY(bidOffsetYTop).rotation(-3).setDuration(animDuration).start();
            avatarWest.animate().translationX((-cardHeight)).translationY(bidOffsetYTop).rotation(-3).setDuration(animDuration).start();
            cardImageA.animate().translationX((-cardHeight)).translationY(bidOffsetYTop).rotation(-3).setDuration(animDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                            playSound("kartTopla");
                        }

                    }).start();
        } else {
            pendingAction2 = "topla3";
        }
    }

    /**
     * Credits humanPlayer and moves the trick below the bottom edge by cardHeight plus a third of
     * it, with no rotation.
     */
    private void throwCardToSeatFour() {
        if (animationEnabled) {

            highlightPlayer(4);
            humanPlayer.setTricksWon(humanPlayer.getTricksWon() + 1);
            updateScores(true);

            avatarNorth.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(animDuration).start();
            avatarEast.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(animDuration).start();
            avatarWest.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(animDuration).start();
            cardImageA.animate().translationX((screenWidth / 2) - (cardWidth / 2)).translationY(screenHeight + cardHeight + (cardHeight / 3)).rotation(0).setDuration(animDuration)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationCancel(Animator arg0) {
                        }

                        @Override
                        public void onAnimationEnd(Animator arg0) {
                            processTurn();
                        }

                        @Override
                        public void onAnimationRepeat(Animator arg0) {
                        }

                        @Override
                        public void onAnimationStart(Animator arg0) {
                            playSound("kartTopla");
                        }

                    }).start();
        } else {
            pendingAction2 = "topla4";
        }
    }

    // Tries each suit as trump and stores the best resulting bid and suit on the player.
    private int chooseTrumpSuit(Player playerToEvaluate) {
        // Holds the best bidValue found so far across the suits already tried.
        int advantage = 0;
        int bidValue = 0;
        // Suits are tried in the order karo, sinek, kupa, maca. Because the comparison below is
        // strict, a tie keeps the earlier suit.
        for (int p = 0; p < 4; p++) {
            switch (p) {
                case 0:
                    currentSuit = diamondSuit;
                    break;
                case 1:
                    currentSuit = clubSuit;
                    break;
                case 2:
                    currentSuit = heartSuit;
                    break;
                case 3:
                    currentSuit = macaName;
                    break;
            }
            bidValue = 0;
            int queenCount = 0;
            int diamondCards = 0;
            int clubCards = 0;
            int heartCards = 0;
            int spadeCards = 0;

            diamondCards = playerToEvaluate.getDiamondCount();
            clubCards = playerToEvaluate.getClubCount();
            heartCards = playerToEvaluate.getHeartCount();
            spadeCards = playerToEvaluate.getSpadeCount();

            // Assumes exactly 13 cards, at indexes 0 to 12.
            for (int i = 12; i > -1; i--) {
                // Rank 14 counts one trick in any suit.
                if (playerToEvaluate.getCards().get(i).getRank() == 14) {
                    if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 10) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                            // queenCount tallies the counted rank 12 to 14 cards of the suit being
                            // tried as trump.
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && clubCards <= 10) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(clubSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(clubSuit)) {
                            queenCount++;
                        }

                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && heartCards <= 10) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(heartSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(heartSuit)) {
                            queenCount++;
                        }

                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(macaName)) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && spadeCards <= 10) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(macaName)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(macaName)) {
                            queenCount++;
                        }
                    }
                } else if (playerToEvaluate.getCards().get(i).getRank() == 13) {
                    if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit) && diamondCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 7) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit) && clubCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && clubCards <= 7) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(clubSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(clubSuit)) {
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit) && heartCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && heartCards <= 7) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(heartSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(heartSuit)) {
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(macaName) && spadeCards >= 2) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && spadeCards <= 7) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(macaName)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(macaName)) {
                            queenCount++;
                        }
                    }

                } else if (playerToEvaluate.getCards().get(i).getRank() == 12) {
                    if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(diamondSuit) && diamondCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards < 4) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(clubSuit) && clubCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && clubCards < 4) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(clubSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(clubSuit)) {
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(heartSuit) && heartCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && heartCards < 4) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(heartSuit)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(heartSuit)) {
                            queenCount++;
                        }
                    } else if (playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(macaName) && spadeCards >= 3) {
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && spadeCards < 4) {
                            bidValue++;
                        } else {
                            if (currentSuit.equalsIgnoreCase(macaName)) {
                                bidValue++;
                            }
                        }
                        if (currentSuit.equalsIgnoreCase(macaName)) {
                            queenCount++;
                        }
                    }
                }
            }

            // Length bonus for the trump suit is its count minus 4. For example, 6 trumps with
            // queenCount 2 add 2. With queenCount 3 and only 3 trumps, the bonus is -1.
            if (currentSuit.equalsIgnoreCase(diamondSuit)) {
                if (queenCount == 3) {
                    bidValue += diamondCards - 4;
                } else if (queenCount == 2 && diamondCards > 3) {
                    bidValue += diamondCards - 4;
                } else if (queenCount == 1 && diamondCards > 3) {
                    bidValue += diamondCards - 4;
                } else if (queenCount == 0 && diamondCards > 4) {
                    bidValue += diamondCards - 4;
                }
            } else if (currentSuit.equalsIgnoreCase(clubSuit)) {
                if (queenCount == 3) {
                    bidValue += clubCards - 4;
                } else if (queenCount == 2 && clubCards > 3) {
                    bidValue += clubCards - 4;
                } else if (queenCount == 1 && clubCards > 3) {
                    bidValue += clubCards - 4;
                } else if (queenCount == 0 && clubCards > 4) {
                    bidValue += clubCards - 4;
                }
            } else if (currentSuit.equalsIgnoreCase(heartSuit)) {
                if (queenCount == 3) {
                    bidValue += heartCards - 4;
                } else if (queenCount == 2 && heartCards > 3) {
                    bidValue += heartCards - 4;
                } else if (queenCount == 1 && heartCards > 3) {
                    bidValue += heartCards - 4;
                } else if (queenCount == 0 && heartCards > 4) {
                    bidValue += heartCards - 4;
                }
            } else if (currentSuit.equalsIgnoreCase(macaName)) {
                if (queenCount == 3) {
                    bidValue += spadeCards - 4;
                } else if (queenCount == 2 && spadeCards > 3) {
                    bidValue += spadeCards - 4;
                } else if (queenCount == 1 && spadeCards > 3) {
                    bidValue += spadeCards - 4;
                } else if (queenCount == 0 && spadeCards > 4) {
                    bidValue += spadeCards - 4;
                }
            }
            // The player's bid and trump are set only on a strict improvement. The stored bid is
            // bidValue + 3, so 5 gives a bid of 8. If no suit scores above 0, setBid is never
            // called and the returned bid is whatever the player already had.
            if (advantage < bidValue) {
                playerToEvaluate.setBid(bidValue + 3);
                playerToEvaluate.setTrumpSuit(currentSuit);
            } else {
                // Keeps advantage at the running maximum rather than the last suit's score.
                bidValue = advantage;
            }
            advantage = bidValue;
        }


        // Resets the evaluated player's tricks won to 0 as a side effect of bidding.
        playerToEvaluate.setTricksWon(0);
        return playerToEvaluate.getBid();
    }

    /**
     * Fans out the in-hand cards: sets each card's tilt, position and per-step velocities,
     * and returns the cards still in hand in order.
     */
    private List<Card> layoutHand(List<Card> sortedHand, int playerIndex) {
        int cardW75 = (int) (cardWidth * 0.75);
        int cardH75 = (int) (cardHeight * 0.75);
        // An empty hand is returned as the same list, not a copy.
        if (sortedHand.size() == 0) return sortedHand;
        List<Card> remainingCards = new ArrayList<>();
        HashMap<Integer, Integer> cardIndexMap = new HashMap<>();
        int cardCount = 0;
        // Maps a position among in-hand cards to that card's index in sortedHand, skipping played
        // cards.
        for (int ci = 0; ci < sortedHand.size(); ci++) {
            if (sortedHand.get(ci).isInHand()) {
                cardIndexMap.put(cardCount, ci);
                cardCount++;
            }
        }
        float spread = cardW75 / 3;
        float centeringOffset = (screenWidth - (cardW75 - spread) * cardCount - spread) / 2.0f;
        // The fan table is keyed by the number of cards still in hand, and each value indexes
        // fanOffsets, so it must lie in 0 to 6.
        Integer[] fan = bidCache.get(cardCount);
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
                tiltAngle = fanOffsets[fan[ci]];
                sortedHand.get(cardIndexMap.get(ci)).setPreviousRotation(card.getRotation());
                sortedHand.get(cardIndexMap.get(ci)).setRotation(tiltAngle);
            }
        }
        int[] cardHorizontalOffsets = new int[cardCount];
        int handWidth = 0;
        for (int ci = 0; ci < cardCount; ci++) {
            float yOffset = sortedHand.get(cardIndexMap.get(ci)).getRotation();
            // Width of a card tilted by the fan angle. Example: 60 wide at 6 degrees gives 60 /
            // cos 6° ≈ 60.3.
            double horizontalExtent = cardW75 / Math.cos(Math.toRadians(Math.abs(yOffset)));
            double verticalExtent = (cardH75 - Math.sin(Math.toRadians(Math.abs(yOffset))) * horizontalExtent)
                    * Math.sin(Math.toRadians(Math.abs(yOffset)));
            handWidth = (int) (handWidth + (horizontalExtent + verticalExtent));
            cardHorizontalOffsets[ci] = (int) (horizontalExtent + verticalExtent);
        }
        // Whatever the hand's total width exceeds 75% of the screen by is shared out per card,
        // with at least a third of a card width overlapped. Example: a total of 900 on a 1000-wide
        // screen gives 150, which over 10 cards is 15 per card.
        int handReduction = (int) (handWidth - screenWidth * 0.75);
        int dynamicSpread = (cardCount > 0) ? (handReduction / cardCount) : 0;
        if (dynamicSpread < cardW75 / 3) {
            dynamicSpread = cardW75 / 3;
        }
        int currentSpread = cardW75 - dynamicSpread;
        // Players 1 and 2 keep the largest step seen so far, so a hand's spacing only ever widens
        // as it shrinks.
        if (playerIndex == 1 && maxSpreadOne < currentSpread) {
            maxSpreadOne = currentSpread;
        } else if (playerIndex == 1) {
            currentSpread = maxSpreadOne;
        }
        if (playerIndex == 2 && maxSpreadTwo < currentSpread) {
            maxSpreadTwo = currentSpread;
        } else if (playerIndex == 2) {
            currentSpread = maxSpreadTwo;
        }
        // Centres the row within 75% of the screen width.
        float horizontalStart = (float) ((screenWidth * 0.75 - (currentSpread * cardCount) - dynamicSpread) / 2.0);
        int previousTilt = 0;
        for (int ci = 0; ci < cardCount; ci++) {
            Card card = sortedHand.get(cardIndexMap.get(ci));
            if (card.isInHand()) {
                card.setPreviousX(card.getX());
                card.setPreviousY(card.getY());
                int tilt = (int) card.getRotation();
                // A tilted card drops by its width times sin of the tilt. Example: 60 wide at 6
                // degrees drops about 6. An untilted card takes the previous card's drop.
                if (tilt < 0) {
                    card.setX(currentSpread * ci + horizontalStart);
                    card.setY((int) (cardW75 * Math.sin(Math.toRadians(Math.abs(-tilt)))));
                } else if (tilt == 0) {
                    card.setX(currentSpread * ci + horizontalStart);
                    card.setY(previousTilt);
                } else {
                    card.setX(currentSpread * ci + horizontalStart);
                    card.setY((int) (cardW75 * Math.sin(Math.toRadians(Math.abs(tilt)))));
                }
                previousTilt = (int) (cardW75 * Math.sin(Math.toRadians(Math.abs(-tilt))));
                float dx = Math.abs(card.getX() - card.getX());
                if (dx < Math.abs(card.getY() - card.getY())) {
                }
                if (dx > currentRound) {
                    dx = currentRound;
                }
                // The move to the new layout is split into 30 steps; each velocity is the
                // remaining distance divided by 30.
                card.setStepCount(30);
                float velocityX = 0f;
                float velocityY = 0f;
                float velocityR = 0f;
                // Each difference compares a position with itself, so both are zero and all
                // velocities stay zero.
                if ((card.getX() - card.getX()) != (card.getY() - card.getY())) {
                    velocityX = (card.getX() - card.getX()) / card.getStepCount();
                    velocityY = (card.getY() - card.getY()) / card.getStepCount();
                    // A rotation change of exactly 1 leaves the rotation velocity at zero.
                    if ((card.getRotation() - card.getPreviousRotation()) != 1) {
                        velocityR = (card.getRotation() - card.getPreviousRotation()) / card.getStepCount();
                    }
                }
                card.setStepX(velocityX);
                card.setStepY(velocityY);
                card.setStepRotation(velocityR);
                // Only the human's hand views are moved here; other hands are only laid out in
                // data.
                if (currentPlayer == humanPlayer) {
                    int pivotX = 0;
                    if (tilt < 0) {
                        pivotX = cardW75;
                    }
                    float translationY = 0;
                    if (playerIndex == 1) {
                        translationY = centeredLeftY + card.getY();
                    } else if (playerIndex == 2) {
                        translationY = centeredRightY + card.getY();
                    }
                    // cardSlotById maps a card's slot key to one of the 13 views, so every in-hand
                    // card must have an entry.
                    TextView cardView = bidViewsSouth[cardSlotById.get(card.getNumber())];
                    resizeCardViews(cardView, null);
                    cardView.setPivotX(pivotX);
                    cardView.setPivotY(0);
                    if (cardView.getVisibility() == View.GONE) {
                        cardView.setVisibility(View.VISIBLE);
                    }
                    ViewPropertyAnimator anim = cardView.animate();
                    anim.translationX(centeredX + card.getX());
                    anim.translationY(translationY);
                    // A 10 ms duration makes the view jump almost at once to its place.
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
     * nothing and the card stays in hand. bidAmount holds the best led-suit rank, currentSuit2 the
     * led suit, currentSuit the trump suit and dealerIndex the best trump rank so far.
     */
    private void playSelectedCard(int cardIndex, boolean updateRemainingCount) {
        boolean validMove = true;
        canPlayOther = false;
        // animationIndex counts cards already played in this trick, so zero means the human is
        // leading.
        if (animationIndex % 4 != 0) {
            // following: the led suit has to be played, and has to beat the best card if it can
            boolean canBeatLead = false;
            boolean hasLeadSuit = false;
            // Scans all 13 slots of leftHand, so that hand must always hold 13 entries, played
            // ones included.
            for (int i = 0; i < 13; i++) {
                if (leftHand.getCards().get(i).getSuit().equals(currentSuit2)) {
                    hasLeadSuit = true;
                }
                if (leftHand.getCards().get(i).getRank() > bidAmount
                        && leftHand.getCards().get(i).getSuit().equals(currentSuit2)) {
                    canBeatLead = true;
                }
            }
            if (hasLeadSuit && canBeatLead) {
                if (leftHand.getCards().get(cardIndex).getSuit().equals(currentSuit2)
                        && leftHand.getCards().get(cardIndex).getRank() > bidAmount) {
                    playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                    playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                    currentSuit2 = leftHand.getCards().get(cardIndex).getSuit();
                    bidAmount = leftHand.getCards().get(cardIndex).getRank();
                    // pendingAction records the seat currently winning the trick; it picks the
                    // collecting animation once the fourth card lands.
                    pendingAction = 2;
                    // A played card is cleared to rank 0 and an empty suit rather than removed, so
                    // the 13 slots keep their positions and later scans skip it by its empty suit.
                    leftHand.getCards().get(cardIndex).setRank(0);
                    leftHand.getCards().get(cardIndex).setSuit("");
                } else {
                    validMove = false;
                }
            } else if (hasLeadSuit && !canBeatLead) {
                if (leftHand.getCards().get(cardIndex).getSuit().equals(currentSuit2)) {
                    playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                    playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                    leftHand.getCards().get(cardIndex).setRank(0);
                    leftHand.getCards().get(cardIndex).setSuit("");
                } else {
                    validMove = false;
                }
            } else if (!hasLeadSuit) {
                // out of the led suit: a trump has to be played, and has to beat the best trump if it can
                boolean hasHigherTrump = false;
                boolean hasTrumpCard = false;
                for (int i = 0; i < 13; i++) {
                    if (leftHand.getCards().get(i).getSuit().equals(currentSuit)) {
                        if (leftHand.getCards().get(i).getRank() > dealerIndex) {
                            hasHigherTrump = true;
                        }
                        hasTrumpCard = true;
                    }
                }
                if (hasTrumpCard && leftHand.getCards().get(cardIndex).getSuit().equals(currentSuit)) {
                    if (hasHigherTrump && leftHand.getCards().get(cardIndex).getRank() > dealerIndex) {
                        dealerIndex = leftHand.getCards().get(cardIndex).getRank();
                        playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                        playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                        // Setting firstTrick true marks trumps as opened, which lets the leading
                        // branch below accept a trump lead from then on.
                        firstTrick = true;
                        leftHand.getCards().get(cardIndex).setRank(0);
                        leftHand.getCards().get(cardIndex).setSuit("");
                        // After trumping, the best led-suit rank is set to 14, so no led-suit card
                        // up to rank 14 can count as beating the trick any more.
                        bidAmount = 14;
                        pendingAction = 2;
                    } else if (!hasHigherTrump) {
                        playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                        playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                        leftHand.getCards().get(cardIndex).setRank(0);
                        leftHand.getCards().get(cardIndex).setSuit("");
                    } else {
                        validMove = false;
                    }
                } else if (!hasTrumpCard) {
                    playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                    playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                    leftHand.getCards().get(cardIndex).setRank(0);
                    leftHand.getCards().get(cardIndex).setSuit("");
                    if (animationIndex % 4 != 3) {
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
                // Skips cleared slots, so a hand holding only trumps and played cards counts as
                // having no other suit.
                if (!leftHand.getCards().get(i).getSuit().equals("")) {
                    if (!leftHand.getCards().get(i).getSuit().equals(currentSuit)) {
                        hasNonTrump = true;
                    }
                }
            }
            if (!leftHand.getCards().get(cardIndex).getSuit().equals(currentSuit)) {
                currentSuit2 = leftHand.getCards().get(cardIndex).getSuit();
                bidAmount = leftHand.getCards().get(cardIndex).getRank();
                playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                pendingAction = 2;
                leftHand.getCards().get(cardIndex).setRank(0);
                leftHand.getCards().get(cardIndex).setSuit("");
            } else if (firstTrick || !hasNonTrump) {
                firstTrick = true;
                currentSuit2 = leftHand.getCards().get(cardIndex).getSuit();
                bidAmount = leftHand.getCards().get(cardIndex).getRank();
                playedSuits.add(leftHand.getCards().get(cardIndex).getSuit());
                playedRanks.add(leftHand.getCards().get(cardIndex).getRank());
                pendingAction = 2;
                leftHand.getCards().get(cardIndex).setRank(0);
                leftHand.getCards().get(cardIndex).setSuit("");
            } else {
                validMove = false;
            }
        }
        if (validMove) {
            // Passing false refreshes both hand views before the card is played.
            if (!updateRemainingCount) {
                eliViewWest.clearDimming();
                eliViewSouth.clearDimming();
            }
            playPlayedCard(cardIndex);
        }
    }

    /**
     * At least one view must be non-null; if both are given, cardView is resized and cardImageView
     * is ignored. The size is 75% of the card size.
     */
    private void resizeCardViews(TextView cardView, ImageView cardImageView) {
        ViewGroup.LayoutParams params = null;
        int cardW75 = (int) (cardWidth * 0.75);
        int cardH75 = (int) (cardHeight * 0.75);
        if (cardView != null) {
            params = cardView.getLayoutParams();
        } else if (cardImageView != null) {
            params = cardImageView.getLayoutParams();
        }
        params.width = cardW75;
        params.height = cardH75;
        if (cardView != null) {
            cardView.setLayoutParams(params);
        } else if (cardImageView != null) {
            cardImageView.setLayoutParams(params);
        }
    }

    /**
     * Animates the played card from its seat to the table, then either hands the turn on or closes
     * the trick. animType 0 draws the card from the cache, while 1 and 2 start it from that hand's
     * fan position.
     */
    private void animateCardPlay2(Card playedCard, int animType) {
        float cardVerticalOffset = 0;

        if (animationEnabled) {

            animationCount++;
            // The seat is taken from how many cards are already in the trick: 0 north, 1 east, 2
            // west, 3 cardImageA.
            int isActive = animationIndex % 4;
            if (isActive == 0) {
                cardImageC = avatarNorth;
            } else if (isActive == 1) {
                cardImageC = avatarEast;
            } else if (isActive == 2) {
                cardImageC = avatarWest;
            } else if (isActive == 3) {
                cardImageC = cardImageA;
            }
            cardImageC.setX(playedCardTwoX);
            cardImageC.setY(bidOffsetX);
            cardImageC.setPivotX(cardWidth / 2);
            cardImageC.setPivotY(cardHeight / 2);
            if (animType == 0) {
                String cardName = playedCard.getSuit() + playedCard.getRank();
                cardImageC.setImageBitmap(bitmapCache.getBitmap(cardName, playedCard.getImageRes(), false));
                cardImageC.setRotation(11);
                cardImageC.setVisibility(View.VISIBLE);
                cardImageC.animate()
                        .translationY((screenHeight / 10 * 3 - (cardHeight - (cardWidth / 4))))
                        .rotation(22)
                        .setDuration(animationDuration2)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                playSound("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // When the animation ends, the trick count moves on; under four,
                                // the next seat plays, and at four the trick goes to the seat in
                                // pendingAction.
                                animationIndex++;

                            if (animationIndex < 4) {
                                highlightPlayer(3);
                                // the next player is a computer
                                if (currentPlayer != humanPlayer) {
                                    playCard(partnerHand, bidAmount, currentSuit2);
                                }
                            } else if (animationIndex == 4) {
                                if (pendingAction == 1) {
                                    throwCardToSeatOne();
                                } else if (pendingAction == 2) {
                                    throwCardToSeatTwo();
                                } else if (pendingAction == 3) {
                                    throwCardToSeatThree();
                                } else if (pendingAction == 4) {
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
                int pivotX = 0;
                if (playedCard.getRotation() < 0) {
                    // A card tilted left turns about its right edge, matching its pivot in the
                    // hand.
                    pivotX = cardPivotXRight;
                }
                if (animType == 1) {
                    cardVerticalOffset = centeredLeftY + playedCard.getY();
                } else if (animType == 2) {
                    cardVerticalOffset = centeredRightY + playedCard.getY();
                }
                cardImageC.setPivotX(pivotX);
                cardImageC.setPivotY(0);
                cardImageC.setRotation(playedCard.getRotation());
                cardImageC.setY(cardVerticalOffset);
                cardImageC.setX(playedCard.getX());
                // The bitmap table depends on the id, which must parse as an integer: below 107
                // uses the low table and above 106 the high table.
                if (Integer.parseInt(playedCard.getId()) < 107) {
                    cardImageC.setImageBitmap(lowCardBitmaps[lowCardIndex2.get(playedCard.getId())]);
                } else if (Integer.parseInt(playedCard.getId()) > 106) {
                    cardImageC.setImageBitmap(highCardBitmaps[highCardIndex.get(playedCard.getId())]);
                }
                cardImageC.setVisibility(View.VISIBLE);
                cardImageC.animate()
                        .translationY(((screenHeight / 10 * 3) - (cardHeight - (cardWidth / 4))))
                        .translationX(playedCardTwoX)
                        .rotation(playedCard.getRotation())
                        .setDuration(animationDuration2)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                playSound("kartAt");
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animationIndex++;
                                if (animationIndex < 4) {
                                    highlightPlayer(3);
                                    playCard(partnerHand, bidAmount, currentSuit2);
                                } else if (animationIndex == 4) {
                                    if (pendingAction == 1) {
                                        throwCardToSeatOne();
                                    } else if (pendingAction == 2) {
                                        throwCardToSeatTwo();
                                    } else if (pendingAction == 3) {
                                        throwCardToSeatThree();
                                    } else if (pendingAction == 4) {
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
            pendingSlot = animType;
            pendingCard = new Card(playedCard.getId(), playedCard.getImageRes(),
                    playedCard.getNumber(), playedCard.getX(), playedCard.getY(),
                    playedCard.getPreviousRotation(), playedCard.getX(),
                    playedCard.getY(), playedCard.getRotation(), playedCard.isInHand(),
                    playedCard.getSuit(), playedCard.getRank());
            pendingAction2 = "kartAt2";
        }
    }

    private void playSound(String soundType) {
        // Sound is off only when the setting reads FALSE in any case.
        if (!currentScoreTracker.getSound().equalsIgnoreCase("FALSE")) {
            // The previous player is released first, so at most one player holds audio resources
            // at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            int randomIndex;
            if (soundType.equalsIgnoreCase("kartDagit")) {
                mediaPlayer = MediaPlayer.create(mainActivity, R.raw.kart_dagit);
            } else if (soundType.equalsIgnoreCase("kartat")) {
                Random random = new Random();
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
            mediaPlayer.start();
        }
    }

    private void showEndDialog(final int dialogMode) {
        // Integer division happens first, so an odd margin loses a pixel before scaling. For
        // example, 101 / 2 * 3 = 50 * 3 = 150. This value is the dialog height, and a fifth of it,
        // 30, is the avatar size.
        int profileImageSize = bidTopMargin / 2 * 3;
        // A "continue" request (mode 3) does nothing while an end dialog is already showing. Modes
        // 1 and 2 tear down a showing dialog and build a new one. Any other state builds a new
        // dialog and replaces the field.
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
            int fontSize = this.bidTopMargin / 13;
            ImageView profileIcon = (ImageView) dialogLayout.findViewById(R.id.iv_player_image);
            Bitmap defaultProfile = Bitmap.createScaledBitmap(((BitmapDrawable) getResources().getDrawable(R.drawable.oyuncu_profil)).getBitmap(), profileImageSize / 5, profileImageSize / 5, false);
            final BitmapDrawable placeholderDrawable = new BitmapDrawable(getResources(), defaultProfile);
            // userImageUrl must be non-null, because trim() is called on it. An empty or blank URL
            // falls back to the bundled profile drawable.
            if (this.mainActivity.userImageUrl.trim().length() > 0) {
                Picasso.with(this.mainActivity).load(this.mainActivity.userImageUrl).placeholder(placeholderDrawable).error(placeholderDrawable).transform(new CircleTransform()).resize(profileImageSize / 5, profileImageSize / 5).into(profileIcon, new Callback() {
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
                Picasso.with(this.mainActivity).load(R.drawable.oyuncu_profil).error(placeholderDrawable).transform(new CircleTransform()).resize(profileImageSize / 5, profileImageSize / 5).into(profileIcon);
            }
            this.playerNameView = (TextView) dialogLayout.findViewById(R.id.tv_oyuncu_adi);
            this.playerNameView.setText(this.mainActivity.userName);
            this.playerNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            this.playerScoreView = (TextView) dialogLayout.findViewById(R.id.tv_oyuncu_puan);
            // currentScoreTracker starts as null, so it must be loaded before this dialog is first
            // shown.
            this.playerScoreView.setText(this.currentScoreTracker.getScore());
            this.playerScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
            this.earnedScoreView = (TextView) dialogLayout.findViewById(R.id.tv_kazanilan_puan);
            this.earnedScoreView.setVisibility(View.GONE);
            // Integer arithmetic: fontSize 10 gives 10 / 3 * 2 = 6 px, not 6.67.
            this.earnedScoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ((fontSize / 3) * 2));
            this.signInButton = (SignInButton) dialogLayout.findViewById(R.id.sign_in_button);
            // The activity keeps a reference to this button so sign-in results can update it.
            this.mainActivity.signInButton = this.signInButton;
            this.signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.signInButton.setVisibility(View.GONE);
                    GameFragment.this.mainActivity.signInRequested = true;
                    GameFragment.this.mainActivity.googleApiClient.connect();
                }
            });
            this.leaderboardButton = (ImageView) dialogLayout.findViewById(R.id.iv_google_play_leaderboards);
            this.leaderboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
            tv_yazboz_baslik.setText(getString(R.string.oyun) + " " + this.currentRound2 + "/" + this.totalRounds);
            tv_yazboz_baslik.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) fontSize);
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
            // The third and fourth player columns are INVISIBLE, not GONE, so the two team columns
            // keep their positions in the shared layout.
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
                // The hand count is re-read from settings only when a game ends, so a changed
                // setting takes effect for the next game. The stored index must be inside the
                // array, and the entry must be numeric.
                this.totalRounds = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[this.currentScoreTracker.getHandCountIndex()]);
                // On a tie, both rows get the bold and highlight styling. setWinner(true) is
                // called only for humanPlayer.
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
            // In mode 1, the four totals and the round counter are reset before updateScores() and
            // before the round label is rebuilt, so the label shows 1/N. In mode 3, the dialog is
            // only dismissed. No new round starts and no interstitial is shown.
            dialogLayout.findViewById(R.id.btn_yazboz_kapat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialogMode == 1) {
                        GameFragment.this.firstPlayer.setTotalScore(0);
                        GameFragment.this.leftHand.setTotalScore(0);
                        GameFragment.this.partnerHand.setTotalScore(0);
                        GameFragment.this.humanPlayer.setTotalScore(0);
                        GameFragment.this.currentRound2 = 1;
                        GameFragment.this.updateScores();
                    }
                    GameFragment.this.gameTypeText.setText(String.valueOf(GameFragment.this.currentRound2) + "/" + GameFragment.this.totalRounds);
                    if (dialogMode != 3) {
                        GameFragment.this.startRound();
                    }
                    // The new round is started before the dialog is dismissed. The interstitial is
                    // requested only after the dismissal.
                    GameFragment.this.endDialog.dismiss();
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
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            if (i == KeyEvent.KEYCODE_BACK) {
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
                // Focus is restored only here, after the decor view already carries the activity's
                // flags, so the dialog can take key events without showing the bars.
                this.endDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                this.endDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        // When SYSTEM_UI_FLAG_HIDE_NAVIGATION is cleared, the
                        // navigation bar has reappeared, so the dialog's decor view is hidden
                        // again.
                        if ((i & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                            MainActivity activity = GameFragment.this.mainActivity;
                            MainActivity.transparentToolbar(GameFragment.this.endDialog.getWindow().getDecorView());
                        }
                    }
                });
                // Width is three quarters of the screen, using integer math: 1080 / 4 * 3 = 810.
                // The dialog sits twice the top margin below the top edge, horizontally centred.
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(this.endDialog.getWindow().getAttributes());
                layoutParams.width = (this.screenWidth / 4) * 3;
                layoutParams.height = profileImageSize;
                layoutParams.x = 0;
                layoutParams.y = this.marginTop * 2;
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                this.endDialog.getWindow().setAttributes(layoutParams);
                // The finished game's score is submitted. Other modes refresh the displayed score
                // from the database instead.
                if (dialogMode == 1) {
                    this.mainActivity.updateScore(MainActivity.leaderboardId);
                } else if (this.endDialog != null && this.endDialog.isShowing()) {
                    this.currentScoreTracker = this.mainActivity.dbHelper.loadSettings();
                    this.playerScoreView.setText(this.currentScoreTracker.getScore());
                }
            }
        }
    }

    /**
     * Animates one card from its seat to the table. When animations are disabled, the card is
     * stored for a later replay instead.
     */
    private void throwCard(final Card card, final int seat) {
        if (this.animationEnabled) {
            this.animationCount++;
            // animationIndex counts the throws in the current trick. Taken modulo 4, it picks one
            // of four reusable image views, so the cards of one trick never share a view and stay
            // on the table together.
            if (this.animationIndex % 4 == 0) {
                this.cardImageD = this.avatarNorth;
            } else if (this.animationIndex % 4 == 1) {
                this.cardImageD = this.avatarEast;
            } else if (this.animationIndex % 4 == 2) {
                this.cardImageD = this.avatarWest;
            } else if (this.animationIndex % 4 == 3) {
                this.cardImageD = this.cardImageA;
            }
            this.cardImageD.setX(this.cardStartX);
            this.cardImageD.setY(this.bidOffsetYTop);
            this.cardImageD.setPivotX((float) (this.cardWidth / 2));
            this.cardImageD.setPivotY((float) (this.cardHeight / 2));
            if (seat == 0) {
                this.cardImageD.setImageBitmap(this.bitmapCache.getBitmap(card.getSuit() + card.getRank(), card.getImageRes(), false));
                this.cardImageD.setRotation(-3.0f);
                this.cardImageD.setVisibility(View.VISIBLE);
                this.cardImageD.animate().translationX((float) ((this.screenWidth / 2) - this.cardWidth)).rotation(-10.0f).setDuration(this.animationDuration2).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        GameFragment.this.playSound("kartAt");
                        // The counter is bumped when the animation starts, so every later check
                        // sees the post-increment value. The fourth throw therefore reads 4 in
                        // both callbacks, and highlighting and card refresh are skipped for it.
                        GameFragment.this.animationIndex = GameFragment.this.animationIndex + 1;
                        if (GameFragment.this.animationIndex < 4) {
                            GameFragment.this.highlightPlayer(4);
                            if (GameFragment.this.currentPlayer != GameFragment.this.leftHand) {
                                GameFragment.this.refreshPlayableCards();
                            }
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        if (GameFragment.this.animationIndex < 4) {
                            // Only the seat-0 throw hands the turn to humanPlayer, and only when
                            // leftHand is the current player. Throws from seats 1 and 2 finish
                            // with no follow-up until the trick is complete.
                            if (GameFragment.this.currentPlayer == GameFragment.this.leftHand) {
                                GameFragment.this.playCard(GameFragment.this.humanPlayer, GameFragment.this.bidAmount, GameFragment.this.currentSuit2);
                            }
                        } else if (GameFragment.this.animationIndex == 4) {
                            if (GameFragment.this.pendingAction == 1) {
                                GameFragment.this.throwCardToSeatOne();
                            } else if (GameFragment.this.pendingAction == 2) {
                                GameFragment.this.throwCardToSeatTwo();
                            } else if (GameFragment.this.pendingAction == 3) {
                                GameFragment.this.throwCardToSeatThree();
                            } else if (GameFragment.this.pendingAction == 4) {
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
            // Seats other than 0, 1 and 2 keep the start position set above but still use the
            // corner pivot and the id-based bitmaps.
            if (seat == 1) {
                this.cardImageD.setY(this.eliViewWest.getY() + card.getX());
            } else if (seat == 2) {
                this.cardImageD.setY(this.eliViewSouth.getY() + card.getX());
            }
            // Hand cards rotate around their top-left corner from 90° plus their own tilt. The
            // seat-0 card instead spins around its centre.
            this.cardImageD.setPivotX(0.0f);
            this.cardImageD.setPivotY(0.0f);
            this.cardImageD.setRotation(90.0f + card.getRotation());
            if (seat == 1) {
                this.cardImageD.setX(this.cardSpacingY + card.getY());
            } else if (seat == 2) {
                this.cardImageD.setX(this.flippedRightX + card.getY());
            }
            // Ids below 107 index lowCardBitmaps and ids from 107 up index highCardBitmaps. The id
            // must parse as an int, or parseInt throws. It must also be a key of the matching map,
            // or unboxing the null lookup throws.
            if (Integer.parseInt(card.getId()) < 107) {
                this.cardImageD.setImageBitmap(this.lowCardBitmaps[this.lowCardIndex2.get(card.getId()).intValue()]);
            } else if (Integer.parseInt(card.getId()) > 106) {
                this.cardImageD.setImageBitmap(this.highCardBitmaps[this.highCardIndex.get(card.getId()).intValue()]);
            }
            this.cardImageD.setVisibility(View.VISIBLE);
            this.cardImageD.animate().translationX((float) ((this.screenWidth / 2) - this.cardWidth)).translationY(this.bidOffsetYTop).rotation(-10.0f).setDuration(this.animationDuration2).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    GameFragment.this.playSound("kartAt");
                    GameFragment.this.animationIndex = GameFragment.this.animationIndex + 1;
                    if (GameFragment.this.animationIndex < 4) {
                        GameFragment.this.highlightPlayer(4);
                        if (GameFragment.this.currentPlayer != GameFragment.this.leftHand) {
                            GameFragment.this.refreshPlayableCards();
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (GameFragment.this.animationIndex < 4) {
                        return;
                    }
                    if (GameFragment.this.animationIndex == 4) {
                        if (GameFragment.this.pendingAction == 1) {
                            GameFragment.this.throwCardToSeatOne();
                        } else if (GameFragment.this.pendingAction == 2) {
                            GameFragment.this.throwCardToSeatTwo();
                        } else if (GameFragment.this.pendingAction == 3) {
                            GameFragment.this.throwCardToSeatThree();
                        } else if (GameFragment.this.pendingAction == 4) {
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
        this.pendingSlot = seat;
        // There is a single pending slot, so a second throw while animations are off replaces the
        // first one.
        this.pendingCard = new Card(card.getId(), card.getImageRes(), card.getNumber(), card.getPreviousX(), card.getPreviousY(), card.getPreviousRotation(), card.getX(), card.getY(), card.getRotation(), card.isInHand(), card.getSuit(), card.getRank());
        this.pendingAction2 = "kartAt3";
    }

    /**
     * Marks the player whose turn it is, for indices 1–4. It shows that player's bid label and
     * highlights their name while dimming the other three. Only their turn indicator is left
     * visible. Other values change nothing. Bid labels are only made visible here, never hidden.
     */
    private void highlightPlayer(final int playerIndex) {
        switch (playerIndex) {
            case 1:
                this.bidLabelOne.setVisibility(View.VISIBLE);
                this.label2.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.bidText.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(View.VISIBLE);
                this.indicator3.setVisibility(View.GONE);
                this.indicator4.setVisibility(View.GONE);
                this.indicator2.setVisibility(View.GONE);
                return;
            case 2:
                this.bidLabelTwo.setVisibility(View.VISIBLE);
                this.bidText.setTextColor(this.dimTextColor);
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
                this.bidText.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(View.GONE);
                this.indicator2.setVisibility(View.GONE);
                this.indicator4.setVisibility(View.GONE);
                this.indicator3.setVisibility(View.VISIBLE);
                return;
            case 4:
                this.bidText2.setVisibility(View.VISIBLE);
                this.bidText.setTextColor(this.dimTextColor);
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
     * Either flies the card's image from its hand position to the centre of the table, or, with
     * animations off, stores a copy so the play can resume.
     */
    private void animatePlay(Card bottomCard, int slot) {
        if (animationEnabled) {
            highlightPlayer(4);
            animationCount++;
            // The four image views are used in turn, so the four plays of a trick each have their
            // own flying view.
            if (animationIndex % 4 == 0) {
                cardImageE = avatarNorth;
            } else if (animationIndex % 4 == 1) {
                cardImageE = avatarEast;
            } else if (animationIndex % 4 == 2) {
                cardImageE = avatarWest;
            } else if (animationIndex % 4 == 3) {
                cardImageE = cardImageA;
            }
            // A card tilted to the left turns about its right edge (x = cardWidth), and any other
            // card about its left edge.
            int pivotXNorth = bottomCard.getRotation() < 0 ? cardWidth : 0;
            float bottomHandY = 0;
            // Only slots 1 and 2 add a hand offset; any other slot starts the flight at the card's
            // own Y.
            if (slot == 1) {
                bottomHandY = handOneY + bottomCard.getY();
            } else if (slot == 2) {
                bottomHandY = handTwoY + bottomCard.getY();
            }
            cardImageE.setPivotX(pivotXNorth);
            cardImageE.setPivotY(0);
            cardImageE.setRotation(bottomCard.getRotation());
            cardImageE.setY(bottomHandY);
            cardImageE.setX(bottomCard.getX());
            // The id must parse as an integer and must be a key in the matching index map. Ids up
            // to 6 use kartBitmaps and higher ids use bottomCardBitmaps.
            if (Integer.parseInt(bottomCard.getId()) < 7) {
                cardImageE.setImageBitmap(kartBitmaps[lowCardIndex.get(bottomCard.getId())]);
            } else if (Integer.parseInt(bottomCard.getId()) > 6) {
                cardImageE.setImageBitmap(bottomCardBitmaps[bottomCardIndexes.get(bottomCard.getId())]);
            }
            cardImageE.setVisibility(View.VISIBLE);
            // Integer division applies before the multiply. With width 1080, height 1920 and
            // cardWidth 150: X = 540 - 75 = 465 and Y = 192 * 3 - 37 = 539.
            cardImageE.animate().translationX(screenWidth / 2 - cardWidth / 2)
                    .translationY(screenHeight / 10 * 3 - cardWidth / 4).rotation(-7.0f)
                    .setDuration(animationDuration2).setListener(new Animator.AnimatorListener() {
                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    animationIndex++;
                    // Plays 1 to 3 chain straight into the next player's turn. The fourth play
                    // dispatches on pendingAction 1 to 4, and any other value or index does
                    // nothing.
                    if (animationIndex < 4) {
                        highlightPlayer(1);
                        playCard(firstPlayer, bidAmount, currentSuit2);
                    } else if (animationIndex == 4) {
                        if (pendingAction == 1) {
                            throwCardToSeatOne();
                        } else if (pendingAction == 2) {
                            throwCardToSeatTwo();
                        } else if (pendingAction == 3) {
                            throwCardToSeatThree();
                        } else if (pendingAction == 4) {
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
            pendingSlot = slot;
            // All fields are copied into a new Card, so later changes to the hand entry do not
            // alter the stored play.
            pendingCard = new Card(bottomCard.getId(), bottomCard.getImageRes(), bottomCard.getNumber(), bottomCard.getPreviousX(), bottomCard.getPreviousY(), bottomCard.getPreviousRotation(), bottomCard.getX(), bottomCard.getY(),
                    bottomCard.getRotation(), bottomCard.isInHand(), bottomCard.getSuit(), bottomCard.getRank());
            pendingAction2 = "kartAt4";
        }
    }

    /**
     * Slots 0 to 5 map to firstHandCards and the north view, and slots 6 and up map to
     * handCardsTwo and the bottom view at index - 6.
     */
    private void playHandCard(int index) {
        if (currentPlayer == humanPlayer) {
            eliViewNorth.clearDimming();
            bottomEliView.clearDimming();
        }
        bidViewsNorth[index].setVisibility(View.GONE);
        List handTwo = null;
        int handIndex = 0;
        if (index < 6) {
            handTwo = firstHandCards;
            handIndex = 1;
        } else if (index > 5) {
            handTwo = handCardsTwo;
            handIndex = 2;
        }

        // For slots below 6 the test index - 6 < size always holds, so the first list must hold at
        // least index + 1 cards.
        if (index - 6 < handTwo.size()) {
            if (index < 6) {
                ((Card) handTwo.get(index)).setInHand(false);
            } else if (index > 5) {
                ((Card) handTwo.get(index - 6)).setInHand(false);
            }
        }

        // The card leaves the hand before the layout is computed, so the new layout leaves it
        // out.
        if (index - 6 < handTwo.size()) {
            List layoutCards = layoutHandCards(handTwo, handIndex);

            List rebuiltHand = new ArrayList();
            for (int i = 0; i < handTwo.size(); i++) {
                if (((Card) handTwo.get(i)).isInHand()) {
                    for (Card layoutHand : (List<Card>) layoutCards) {
                        if (((Card) handTwo.get(i)).getId().equalsIgnoreCase(layoutHand.getId())) {
                            rebuiltHand.add(layoutHand);
                        }
                    }
                } else {
                    rebuiltHand.add(handTwo.get(i));
                }
            }

            // The card animated is the entry from the stored list, while the view only receives
            // the new layout.
            if (index >= 0) {
                if (index < 6) {
                    animatePlay(firstHandCards.get(index), handIndex);
                    eliViewNorth.setCards(layoutCards);
                } else if (index > 5) {
                    animatePlay(handCardsTwo.get(index - 6), handIndex);
                    bottomEliView.setCards(layoutCards);
                }
            }

            if (index < handTwo.size()) {
                if (index < 6) {
                    firstHandCards = handTwo;
                } else if (index > 5) {
                    handCardsTwo = handTwo;
                }
            }
        }
    }

    /**
     * This mirrors playHandCard for firstPassCards and handSouth with the west and south views.
     * The flight animation runs only while the human player is current.
     */
    private void playPlayedCard(int index) {
        bidViewsSouth[index].setVisibility(View.GONE);
        List handCards = null;
        int handIndex = 0;
        if (index < 6) {
            handCards = firstPassCards;
            handIndex = 1;
        } else if (index > 5) {
            handCards = handSouth;
            handIndex = 2;
        }

        if (index - 6 < handCards.size()) {
            if (index < 6) {
                ((Card) handCards.get(index)).setInHand(false);
            } else if (index > 5) {
                ((Card) handCards.get(index - 6)).setInHand(false);
            }
        }

        if (index - 6 < handCards.size()) {
            List layoutCards = layoutHand(handCards, handIndex);

            List rebuiltHand = new ArrayList();
            for (int i = 0; i < handCards.size(); i++) {
                if (((Card) handCards.get(i)).isInHand()) {
                    for (Card layoutHand : (List<Card>) layoutCards) {
                        if (((Card) handCards.get(i)).getId().equalsIgnoreCase(layoutHand.getId())) {
                            rebuiltHand.add(layoutHand);
                        }
                    }
                } else {
                    rebuiltHand.add(handCards.get(i));
                }
            }

            if (index >= 0) {
                if (index < 6) {
                    if (currentPlayer == humanPlayer) {
                        animateCardPlay2(firstPassCards.get(index), handIndex);
                    }
                    eliViewWest.setCards(layoutCards);
                } else if (index > 5) {
                    if (currentPlayer == humanPlayer) {
                        animateCardPlay2(handSouth.get(index - 6), handIndex);
                    }
                    eliViewSouth.setCards(layoutCards);
                }
            }

            if (index < handCards.size()) {
                if (index < 6) {
                    firstPassCards = handCards;
                } else if (index > 5) {
                    handSouth = handCards;
                }
            }
        }
    }

    /**
     * Every value here derives from the sizes in mainActivity, so mainActivity must be assigned
     * before this runs and before bindViews uses the results.
     */
    private void initDimensions() {
        screenWidth = mainActivity.screenWidth;
        screenHeight = mainActivity.screenHeight;
        currentRound = screenWidth / 28;
        cardHeight = mainActivity.cardHeight;
        cardWidth = mainActivity.cardWidth;
        // The divisor is a double, so these values keep fractions. For a height of 1920: 1192.5
        // and about 1411.8.
        handOneY = (float) (screenHeight / 1.61);
        handTwoY = (float) (screenHeight / 1.36);
        cardPivotXRight = (int) (cardWidth * 0.75);
        scaledCardHeight = (int) (cardHeight * 0.75);
        centeredLeftY = 0;
        centeredRightY = scaledCardHeight / 2;
        leftPanelY = (float) (centeredRightY + screenWidth * 0.75);
        rightPanelY = (float) (centeredRightY + screenWidth * 0.75);
        leftOffsetX = screenWidth - cardHeight;
        rightOffsetX = screenWidth - cardHeight / 2;
        flippedLeftY = centeredRightY;
        flippedRightY = centeredRightY;
        cardSpacingY = cardHeight;
        // This equals cardHeight / 2, for example 100 for a card height of 200.
        flippedRightX = (float) (cardHeight * 0.75 / 1.50);
        playedCardOneX = (float) screenWidth;
        offsetY = screenHeight / 10 * 3 - cardHeight / 2;
        playedCardTwoX = screenWidth / 2 - cardWidth / 2;
        bidOffsetX = -cardHeight;
        cardStartX = -cardWidth;
        bidOffsetYTop = screenHeight / 10 * 3 - cardHeight / 2;
        cardWidth2 = screenHeight / 6;
        // For a width of 1080: 1080 / 10.50 = 102.86, truncated to 102. bottomMargin is then 1080
        // - 408 = 672.
        marginTop = (int) (screenWidth / 10.50);
        bottomMargin = screenWidth - marginTop * 4;
        // This uses integer steps: 1920 / 5 = 384, times 3 is 1152, minus 408 gives 744.
        bidTopMargin = screenHeight / 5 * 3 - marginTop * 4;
        itemHeight = bidTopMargin;
        rowHeight = marginTop;
        bidCache = new HashMap<>();
        // The entry for n holds n ascending slots out of 0 to 6, placed symmetrically about 3 (i
        // pairs with 6 - i). Only keys 1 to 7 exist.
        bidCache.put(1, new Integer[]{3});
        bidCache.put(2, new Integer[]{2, 4});
        bidCache.put(3, new Integer[]{2, 3, 4});
        bidCache.put(4, new Integer[]{1, 2, 4, 5});
        bidCache.put(5, new Integer[]{0, 1, 3, 5, 6});
        bidCache.put(6, new Integer[]{0, 1, 2, 4, 5, 6});
        bidCache.put(7, new Integer[]{0, 1, 2, 3, 4, 5, 6});
        dimTextColor = getResources().getColor(R.color.beyaz);
        highlightTextColor = getResources().getColor(R.color.secim);
    }

    /**
     * This needs the sizes from initDimensions and an assigned bitmapCache. It ends by creating
     * the players and calling processTurn.
     */
    private void bindViews() {
        // Both view arrays hold 13 entries, so the id arrays must not be longer. The maps turn a
        // 1-based number into its 0-based slot.
        for (int i = 0; i < this.handCardIds.length; i++) {
            bidViewsNorth[i] = (TextView) rootView.findViewById(this.handCardIds[i]);
            bidViewsNorth[i].setOnClickListener(this);
            cardIdMap.put(i + 1, i);

            bidViewsSouth[i] = (TextView) rootView.findViewById(this.partnerCardIds[i]);
            bidViewsSouth[i].setOnClickListener(this);
            cardSlotById.put(i + 1, i);
        }
        avatarNorth = (ImageView) rootView.findViewById(R.id.oyna1);
        avatarEast = (ImageView) rootView.findViewById(R.id.oyna2);
        avatarWest = (ImageView) rootView.findViewById(R.id.oyna3);
        cardImageA = (ImageView) rootView.findViewById(R.id.oyna4);
        bidLabelOne = (TextView) rootView.findViewById(R.id.tv_oyuncu1_ihale_dongu);
        bidLabelTwo = (TextView) rootView.findViewById(R.id.tv_oyuncu2_ihale_dongu);
        bidLabelThree = (TextView) rootView.findViewById(R.id.tv_oyuncu3_ihale_dongu);
        bidText2 = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
        indicator1 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde1);
        indicator2 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde2);
        indicator3 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde3);
        indicator4 = (ImageView) rootView.findViewById(R.id.iv_sira_kimde4);
        eliViewNorth = (OyuncuEliView) rootView.findViewById(R.id.av1);
        bottomEliView = (OyuncuEliView) rootView.findViewById(R.id.av2);
        eliViewWest = (OyuncuEliView) rootView.findViewById(R.id.elEs1);
        eliViewSouth = (OyuncuEliView) rootView.findViewById(R.id.elEs2);
        bidText = (TextView) rootView.findViewById(R.id.tv_oyuncu1_masa_adi);
        label2 = (TextView) rootView.findViewById(R.id.tv_oyuncu2_masa_adi);
        label3 = (TextView) rootView.findViewById(R.id.tv_oyuncu3_masa_adi);
        label4 = (TextView) rootView.findViewById(R.id.tv_oyuncu4_masa_adi);
        centerCard = (ImageView) rootView.findViewById(R.id.iv_koz);
        ViewGroup.LayoutParams layoutCenterCard = centerCard.getLayoutParams();
        layoutCenterCard.width = cardWidth / 2;
        layoutCenterCard.height = cardWidth / 2;
        centerCard.setLayoutParams(layoutCenterCard);
        centerCard.setPivotX(0.0f);
        centerCard.setPivotY(0.0f);
        centerCard.setX((float) (screenWidth / 1.18));
        centerCard.setY((float) (screenHeight / 33));
        cardImageF = (ImageView) rootView.findViewById(R.id.iv_ayar);
        ViewGroup.LayoutParams layoutSettingsCard = cardImageF.getLayoutParams();
        layoutSettingsCard.width = cardWidth / 2;
        layoutSettingsCard.height = cardWidth / 2;
        cardImageF.setLayoutParams(layoutSettingsCard);
        cardImageF.setPivotX(0.0f);
        cardImageF.setPivotY(0.0f);
        cardImageF.setX((float) (screenWidth / 17));
        // The Y is offset by the view's own height so that its bottom edge sits at screenHeight /
        // 1.76.
        cardImageF.setY((float) (screenHeight / 1.76) - layoutSettingsCard.height);
        cardImageG = (ImageView) rootView.findViewById(R.id.iv_yazboz);
        // This reuses the same LayoutParams instance as cardImageF.
        cardImageG.setLayoutParams(layoutSettingsCard);
        cardImageG.setPivotX(0.0f);
        cardImageG.setPivotY(0.0f);
        cardImageG.setX((float) (screenWidth / 1.20));
        cardImageG.setY((float) (screenHeight / 1.76) - layoutSettingsCard.height);
        gameTypeText = (TextView) rootView.findViewById(R.id.tv_tur_oyun);
        ViewGroup.LayoutParams layoutGameType = gameTypeText.getLayoutParams();
        layoutGameType.height = cardWidth / 2;
        gameTypeText.setLayoutParams(layoutGameType);
        // The text size is in raw pixels, a third of cardWidth.
        gameTypeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (cardWidth / 3));
        gameTypeText.setPivotX(0.0f);
        gameTypeText.setPivotY(0.0f);
        gameTypeText.setX((float) (screenWidth / 17));
        gameTypeText.setY((float) (screenHeight / 33));
        // This shows the round counter, starting at "1/3".
        gameTypeText.setText(currentRound2 + "/" + totalRounds);
        helpImage = (ImageView) rootView.findViewById(R.id.iv_video_reklam);
        helpImage.setVisibility(View.GONE);
        ViewGroup.LayoutParams layoutHelp = helpImage.getLayoutParams();
        layoutHelp.height = cardWidth / 2;
        layoutHelp.width = cardWidth / 2;
        helpImage.setX((float) (screenWidth / 17));
        // This sits 6 px below gameTypeText, whose top is at screenHeight / 33 and whose height is
        // cardWidth / 2.
        helpImage.setY((float) (screenHeight / 33 + cardWidth / 2 + 6));
        helpImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mainActivity.showRewardedVideo();
            }
        });
        doublePointsView = (TextView) rootView.findViewById(R.id.tv_iki_kat_puan);
        // This takes the same params and position as helpImage, so the two views occupy the same
        // spot.
        doublePointsView.setLayoutParams(layoutHelp);
        doublePointsView.setX((float) (screenWidth / 17));
        doublePointsView.setY((float) (screenHeight / 33 + cardWidth / 2 + 6));
        Drawable doubleDrawable = getContext().getResources().getDrawable(R.drawable.iki_kat_puan);
        // Keeps the drawable's aspect ratio at half the view height, multiplying before dividing
        // to keep precision. For a 64x48 drawable and height 75: 37 tall, 64 * 37 / 48 = 49 wide.
        // The intrinsic height must be positive.
        doubleDrawable.setBounds(0, 0, doubleDrawable.getIntrinsicWidth() * (layoutHelp.height / 2) / doubleDrawable.getIntrinsicHeight(), layoutHelp.height / 2);
        doublePointsView.setCompoundDrawables(null, doubleDrawable, null, null);
        mainActivity.setTimerViews(helpImage, doublePointsView);
        setViewSize(null, this.avatarNorth);
        setViewSize(null, this.avatarEast);
        setViewSize(null, this.avatarWest);
        setViewSize(null, this.cardImageA);
        ViewGroup.LayoutParams layoutBidText = bidText.getLayoutParams();
        layoutBidText.width = cardWidth2;
        layoutBidText.height = marginTop;
        indicator1.setX(screenWidth - layoutBidText.height * 2 - marginTop);
        // Rotated -90 about its top-left corner, a label of width cardWidth2 runs upward from its
        // Y, so subtracting cardWidth2 / 2 centres this indicator on it.
        indicator1.setY((float) (screenHeight / 2.7155) - cardWidth2 / 2);
        indicator3.setX((float) (screenWidth / 11) + layoutBidText.height);
        // A label rotated +90 about its top-left corner runs downward from its Y, so adding
        // cardWidth2 / 2 centres this indicator on it.
        indicator3.setY((float) (screenHeight / 4.9581) + cardWidth2 / 2);
        bidLabelOne.setLayoutParams(layoutBidText);
        bidLabelOne.setPivotX(0.0f);
        bidLabelOne.setPivotY(0.0f);
        // Rotating -90 swings the height to the right, so this label spans from screenWidth - 2
        // heights to screenWidth - 1 height, next to bidText.
        bidLabelOne.setX(screenWidth - layoutBidText.height * 2);
        bidLabelOne.setY((float) (screenHeight / 2.7155));
        bidLabelOne.setRotation(-90.0f);
        bidLabelThree.setLayoutParams(layoutBidText);
        bidLabelThree.setPivotX(0.0f);
        bidLabelThree.setPivotY(0.0f);
        // Rotating +90 swings the label's height to the left of its X, so adding one height keeps
        // the text's left edge at screenWidth / 11.
        bidLabelThree.setX((float) (screenWidth / 11) + layoutBidText.height);
        bidLabelThree.setY((float) (screenHeight / 4.9581));
        bidLabelThree.setRotation(90.0f);
        bidText.setLayoutParams(layoutBidText);
        TextView bidView = this.bidText;
        bidView.setPivotY((float) layoutBidText.height);
        bidView = this.bidText;
        bidView.setPivotY(0.0f);
        bidView = this.bidText;
        // With the same -90 rotation this label's right edge lands exactly on screenWidth.
        bidView.setX((float) (screenWidth - layoutBidText.height));
        bidView = this.bidText;
        bidView.setY((float) (screenHeight / 2.7155));
        bidView = this.bidText;
        bidView.setRotation(-90.0f);
        TextView labelView = this.label3;
        labelView.setLayoutParams(layoutBidText);
        labelView = this.label3;
        labelView.setPivotX(0.0f);
        labelView = this.label3;
        labelView.setPivotY(0.0f);
        labelView = this.label3;
        labelView.setX((float) (screenWidth / 10.08));
        labelView = this.label3;
        labelView.setY((float) (screenHeight / 4.9581));
        labelView = this.label3;
        labelView.setRotation(90.0f);
        ViewGroup.LayoutParams layoutLabel2 = label2.getLayoutParams();
        layoutLabel2.width = (int) (screenWidth / 3.0769);
        layoutLabel2.height = marginTop;
        // A negative pivot lies left of the view, half its width away.
        indicator2.setPivotX((float) (-indicator2.getLayoutParams().width / 2));
        indicator2.setPivotY(0.0f);
        indicator2.setX((float) (screenWidth / 2.993) + layoutLabel2.width / 2);
        // In integer math with a height of 102 this gives 81 + 204 = 285, two label heights below
        // bidLabelTwo.
        indicator2.setY((float) ((layoutBidText.height * 4 / 5) + layoutBidText.height + layoutBidText.height));
        indicator4.setPivotX(0.0f);
        indicator4.setPivotY(0.0f);
        indicator4.setX((float) (screenWidth / 2.993));
        indicator4.setY((float) (screenHeight / 1.9283) - layoutBidText.height * 8 / 7);
        bidLabelTwo.setLayoutParams(layoutLabel2);
        bidLabelTwo.setPivotX(0);
        bidLabelTwo.setPivotY(0);
        bidLabelTwo.setX((float) (screenWidth / 2.993));
        bidLabelTwo.setY((float) (layoutBidText.height * 4 / 5));
        bidText2.setLayoutParams(layoutLabel2);
        bidText2.setX((float) (screenWidth / 2.993));
        bidText2.setY((float) (screenHeight / 1.9283) - layoutBidText.height * 8 / 7);
        label2.setLayoutParams(layoutLabel2);
        label2.setPivotX(0.0f);
        label2.setPivotY(0.0f);
        label2.setX((float) (screenWidth / 2.993));
        label2.setY((float) (-layoutLabel2.height / 10));
        // The same pivot-free placement as bidText2, but lower, at screenHeight / 1.85.
        TextView labelView3 = this.label4;
        labelView3.setLayoutParams(layoutLabel2);
        labelView3 = this.label4;
        labelView3.setX((float) (screenWidth / 2.993));
        labelView3 = this.label4;
        labelView3.setY((float) (screenHeight / 1.85));
        bidView = this.bidText;
        bidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (marginTop / 2));
        bidView = this.label2;
        bidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (marginTop / 2));
        bidView = this.label3;
        bidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (marginTop / 2));
        bidView = this.label4;
        bidView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (marginTop / 2));
        // The players must exist and be named before processTurn runs below.
        this.firstPlayer = new Player();
        this.leftHand = new Player();
        this.partnerHand = new Player();
        this.humanPlayer = new Player();
        this.firstPlayer.setName("HAKAN");
        this.leftHand.setName("BAHAR");
        this.partnerHand.setName("TOLGA");
        this.humanPlayer.setName("S\u0130Z");
        this.bidText.setText(this.firstPlayer.getName());
        this.label2.setText(this.leftHand.getName());
        this.label3.setText(this.partnerHand.getName());
        this.label4.setText(this.humanPlayer.getName());
        // lastPlayer starts as the human player.
        this.lastPlayer = this.humanPlayer;
        ((ImageView) this.rootView.findViewById(R.id.iv_background)).setImageBitmap(this.bitmapCache.getBitmap("masa_background", R.drawable.background, false));
        processTurn();
        this.rootView.findViewById(R.id.iv_ayar).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameFragment.this.showMenuDialog();
            }
        });
        this.cardImageG.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GameFragment.this.showEndDialog(3);
            }
        });
    }

    /**
     * Chooses a card from the player's 13 slots and animates it. cardNo 0 means the player leads;
     * otherwise it is the rank to beat and whatsUp is the led suit. With animation off, the call
     * is only stored for later.
     */
    public void playCard(final Player player, final int cardNo, final String whatsUp) {
        if (animationEnabled){
            boolean partnerSwapped = false; // Set when the chosen player is the one playing and was replaced by its pair
            int lastIndex = 0;
            String lastSuite = "";
            Player thisPlayer = null;
            // Each swap below pairs firstPlayer with partnerHand and leftHand with humanPlayer. A
            // swap cannot set off a later check, because player never matches the new pair member.
            if (chooserIndex == 1) {
                thisPlayer = partnerHand;
            } if (chooserIndex == 2) {
                thisPlayer = humanPlayer;
            } if (chooserIndex == 3) {
                thisPlayer = firstPlayer;
            } if (chooserIndex == 4) {
                thisPlayer = leftHand;
            } if (thisPlayer == firstPlayer && player == firstPlayer) {
                thisPlayer = partnerHand;
                partnerSwapped = true;
            } if (thisPlayer == leftHand && player == leftHand) {
                thisPlayer = humanPlayer;
                partnerSwapped = true;
            } if (thisPlayer == partnerHand && player == partnerHand) {
                thisPlayer = firstPlayer;
                partnerSwapped = true;
            } if (thisPlayer == humanPlayer && player == humanPlayer) {
                thisPlayer = leftHand;
                partnerSwapped = true;
            }
            if (cardNo == 0) { // If I'm first, then play your top card!
                boolean anyOtherSuit = false;
                boolean firstChance = false;
                // True when the hand holds any non-empty card outside the trump suit, which
                // decides whether a trump lead is allowed.
                for(int i=0;i<13;i++){
                    if (!player.getCards().get(i).getSuit().equals("") && !player.getCards().get(i).getSuit().equals(currentSuit)){
                        anyOtherSuit = true;
                        break;
                    }
                }
                // Scans downward and looks only at a card whose suit differs from the last one
                // looked at.
                for(int i=12;i>=0;i--){
                    if (!player.getCards().get(i).getSuit().equals(lastSuite) && !player.getCards().get(i).getSuit().equals("")){
                        lastSuite = player.getCards().get(i).getSuit();
                        int counter = 0;
                        for(int j=0;j<playedRanks.size();j++){
                            if (playedSuits.get(j) == lastSuite && playedRanks.get(j) > player.getCards().get(i).getRank()){
                                counter ++;
                            }
                        }
                        // A card is the top one left when every higher rank of its suit has been
                        // played. For example, rank 12 with 13 and 14 already in the played lists
                        // gives counter 2 = 14 - 12.
                        if (14 - player.getCards().get(i).getRank() == counter) {
                            // This is the biggest remaining card of this suit
                            if (player.getCards().get(i).getSuit().equals(currentSuit)) {
                                // A top trump is led only when the hand has nothing else, or when
                                // firstTrick is already set.
                                if (anyOtherSuit == false || firstTrick == true) {
                                    lastIndex = i;
                                    playedSuits.add(player.getCards().get(i).getSuit());
                                    playedRanks.add(player.getCards().get(i).getRank());
                                    bidAmount = player.getCards().get(i).getRank();
                                    currentSuit2 = player.getCards().get(i).getSuit();

                                    if (player == firstPlayer) {
                                        pendingAction = 1;
                                    } if (player == leftHand) {
                                        pendingAction = 2;
                                    } if (player == partnerHand) {
                                        pendingAction = 3;
                                    } if (player == humanPlayer) {
                                        pendingAction = 4;
                                    }

                                    firstTrick = true;
                                    firstChance = true;
                                    break;
                                }
                            } else if (!player.getCards().get(i).getSuit().equals("")) { // Non-trump card
                                // Leads the top card of a side suit only if thisPlayer also holds
                                // that suit.
                                boolean stillOtherTrump = false;
                                for(int j=0;j<13;j++) {
                                    if (thisPlayer.getCards().get(j).getSuit().equals(player.getCards().get(i).getSuit())){
                                        stillOtherTrump = true;
                                        break;
                                    }
                                }
                                if (stillOtherTrump == true) {
                                    lastIndex = i;
                                    playedSuits.add(player.getCards().get(i).getSuit());
                                    playedRanks.add(player.getCards().get(i).getRank());
                                    bidAmount = player.getCards().get(i).getRank();
                                    currentSuit2 = player.getCards().get(i).getSuit();
                                    firstChance = true;
                                    if (player == firstPlayer) {
                                        pendingAction = 1;
                                    } if (player == leftHand) {
                                        pendingAction = 2;
                                    } if (player == partnerHand) {
                                        pendingAction = 3;
                                    } if (player == humanPlayer) {
                                        pendingAction = 4;
                                    }
                                    break;
                                }
                                // When thisPlayer is the leader's pair, lead that suit only if the
                                // pair still holds a trump.
                                if (partnerSwapped || ((player == firstPlayer && thisPlayer == partnerHand) || (player == partnerHand && thisPlayer == firstPlayer) || (player == leftHand && thisPlayer == humanPlayer) || (player == humanPlayer && thisPlayer == leftHand))){
                                    boolean stillOtherLastPartnerTrump = false;
                                    int partnerTrumpIndex = 0;
                                    for(int n=0;n<13;n++) {
                                        if (thisPlayer.getCards().get(n).getSuit().equals(currentSuit)){
                                            stillOtherLastPartnerTrump = true;
                                            break;
                                        }
                                    }
                                    // This always finds a match, because slot i has this suit, so
                                    // the first card of the suit is led instead of the top one.
                                    for(int m=0;m<13;m++) {
                                        if (player.getCards().get(m).getSuit().equals(player.getCards().get(i).getSuit())){
                                            partnerTrumpIndex = m;
                                            break;
                                        }
                                    }
                                    if (stillOtherLastPartnerTrump == true) {
                                        lastIndex = partnerTrumpIndex;
                                        playedSuits.add(player.getCards().get(partnerTrumpIndex).getSuit());
                                        playedRanks.add(player.getCards().get(partnerTrumpIndex).getRank());
                                        bidAmount = player.getCards().get(partnerTrumpIndex).getRank();
                                        currentSuit2 = player.getCards().get(partnerTrumpIndex).getSuit();
                                        firstChance = true;
                                        if (player == firstPlayer) {
                                            pendingAction = 1;
                                        } if (player == leftHand) {
                                            pendingAction = 2;
                                        } if (player == partnerHand) {
                                            pendingAction = 3;
                                        } if (player == humanPlayer) {
                                            pendingAction = 4;
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (firstChance == false) {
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
                        lastIndex = lowestIndex;
                        currentSuit2 = player.getCards().get(lastIndex).getSuit();
                        bidAmount = player.getCards().get(lastIndex).getRank();
                        playedSuits.add(player.getCards().get(lastIndex).getSuit());
                        playedRanks.add(player.getCards().get(lastIndex).getRank());
                        firstTrick = true;
                    } else { // choose non trump lowest card
                        // The same choice as above, limited to non-empty cards outside the trump
                        // suit.
                        int lowestLevel = 0;
                        int lowestIndex = 0;
                        for(int i=0;i<13;i++){
                            if (player.getCards().get(i).getSuit().equals(currentSuit) == false) {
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
                        lastIndex = lowestIndex;
                        currentSuit2 = player.getCards().get(lastIndex).getSuit();
                        bidAmount = player.getCards().get(lastIndex).getRank();
                        playedSuits.add(player.getCards().get(lastIndex).getSuit());
                        playedRanks.add(player.getCards().get(lastIndex).getRank());
                    }
                }
            } else {
                int cardsWithComingSuit = 0; // Define number of cards with same suite
                int biggestLevelIndex = 0; // Index of the last card of this suit that beats the played one
                boolean canBeat = false;
                // canBeat ends on the last slot of the led suit whose rank is above cardNo.
                for(int i=0;i<13;i++){
                    if (player.getCards().get(i).getSuit().equals(whatsUp)){
                        if (player.getCards().get(i).getRank() > 0){
                            cardsWithComingSuit += 1;
                            if (player.getCards().get(i).getRank() > cardNo && player.getCards().get(i).getSuit().equals(whatsUp)){
                                canBeat = true;
                                biggestLevelIndex = i;
                            }
                        }

                    }
                }

                if (cardsWithComingSuit <= 0) { // IF I don't have the suit, pick trump
                    boolean trumpFound = false;
                    biggestLevelIndex = -1;
                    boolean yesUseThisTrump = false;
                    // Takes the first trump above dealerIndex. Failing that, it takes the first
                    // trump, which then cannot take the trick.
                    for(int i=0;i<13;i++){
                        if (player.getCards().get(i).getSuit().equals(currentSuit)){
                            if (player.getCards().get(i).getRank() > dealerIndex) {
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
                            // Records this trump's rank, so a later trump in the same trick must
                            // be higher to take it.
                            dealerIndex = player.getCards().get(biggestLevelIndex).getRank();
                            firstTrick = true;
                            lastIndex = biggestLevelIndex;
                            playedSuits.add(player.getCards().get(lastIndex).getSuit());
                            playedRanks.add(player.getCards().get(lastIndex).getRank());
                            bidAmount = 14;
                            if (player == firstPlayer) {
                                pendingAction = 1;
                            } if (player == leftHand) {
                                pendingAction = 2;
                            } if (player == partnerHand) {
                                pendingAction = 3;
                            } if (player == humanPlayer) {
                                pendingAction = 4;
                            }
                        } else {
                            lastIndex = biggestLevelIndex;
                            firstTrick = true;
                            playedSuits.add(player.getCards().get(lastIndex).getSuit());
                            playedRanks.add(player.getCards().get(lastIndex).getRank());
                        }
                    } else if (trumpFound == false) {
                        int lowestLevelIndex = 0;
                        // 15 is above every rank, so the first non-empty card always replaces it.
                        // Strict < keeps the earliest slot among equal ranks. If every rank is 0,
                        // slot 0 is used.
                        int lowestLevel = 15;
                        for(int i=0;i<13;i++) {
                            if (player.getCards().get(i).getRank() == 0) {
                                // Do nothing
                            } else if (player.getCards().get(i).getRank() < lowestLevel) {
                                lowestLevel = player.getCards().get(i).getRank();
                                lowestLevelIndex = i;
                            }
                        }
                        lastIndex = lowestLevelIndex;
                        playedSuits.add(player.getCards().get(lastIndex).getSuit());
                        playedRanks.add(player.getCards().get(lastIndex).getRank());
                    }
                } else { // IF I have the suit, pick a card
                    if (!canBeat) {
                        // Cannot beat the led card, so it gives up the first card of the led suit.
                        biggestLevelIndex = 0;
                        for(int i=0;i<13;i++){
                            if (player.getCards().get(i).getSuit().equals(whatsUp)){
                                if (player.getCards().get(i).getRank() > 0){
                                    biggestLevelIndex = i;
                                    break;
                                }
                            }
                        }
                        lastIndex = biggestLevelIndex;
                        playedSuits.add(player.getCards().get(lastIndex).getSuit());
                        playedRanks.add(player.getCards().get(lastIndex).getRank());
                    } else {
                        // The same top-card test as in the lead branch, applied to the last card
                        // that beats cardNo.
                        int counter = 0;
                        for(int i=0;i<playedRanks.size();i++){
                            if (playedSuits.get(i) == whatsUp && playedRanks.get(i) > player.getCards().get(biggestLevelIndex).getRank()){
                                counter ++;
                            }
                        }
                        if (14 - player.getCards().get(biggestLevelIndex).getRank() == counter) { // If this card is the biggest
                            // With remainder 3, the first slot that beats cardNo replaces the last
                            // one.
                            if (animationIndex % 4 == 3) {
                                for(int i=0;i<13;i++){
                                    if (player.getCards().get(i).getSuit().equals(whatsUp)){
                                        if (player.getCards().get(i).getRank() > 0){
                                            if (player.getCards().get(i).getRank() > cardNo && player.getCards().get(i).getSuit().equals(whatsUp)){
                                                biggestLevelIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (animationIndex % 4 == 2) {
                                // If the next player has none of this suit, play the first card of it
                                // that beats cardNo instead
                                int lastBigNextPlayerLevel = 0;
                                // True when thisPlayer is next in the order firstPlayer, leftHand,
                                // partnerHand, humanPlayer, then back to firstPlayer.
                                if ((player == firstPlayer && thisPlayer == leftHand) || (player == leftHand && thisPlayer == partnerHand) || (player == partnerHand && thisPlayer == humanPlayer) || (player == humanPlayer && thisPlayer == firstPlayer)) {
                                    // Takes the rank of thisPlayer's highest-slot card in the led
                                    // suit. It stays 0 when thisPlayer has none.
                                    for(int i=12;i>=0;i--){
                                        if (thisPlayer.getCards().get(i).getSuit().equals(whatsUp)){
                                            lastBigNextPlayerLevel = thisPlayer.getCards().get(i).getRank();
                                            break;
                                        }
                                    }
                                    if (lastBigNextPlayerLevel == 0) {
                                        for(int i=0;i<13;i++){
                                            if (player.getCards().get(i).getSuit().equals(whatsUp)){
                                                if (player.getCards().get(i).getRank() > cardNo){
                                                    biggestLevelIndex = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            lastIndex = biggestLevelIndex;
                            playedSuits.add(player.getCards().get(lastIndex).getSuit());
                            playedRanks.add(player.getCards().get(lastIndex).getRank());
                            bidAmount = player.getCards().get(lastIndex).getRank();
                            if (player == firstPlayer) {
                                pendingAction = 1;
                            } if (player == leftHand) {
                                pendingAction = 2;
                            } if (player == partnerHand) {
                                pendingAction = 3;
                            } if (player == humanPlayer) {
                                pendingAction = 4;
                            }
                        } else { // Bring biggest one until the other ones come.
                            for(int i=0;i<13;i++){
                                if (player.getCards().get(i).getSuit().equals(whatsUp)){
                                    if (player.getCards().get(i).getRank() > cardNo){
                                        biggestLevelIndex = i;
                                        break;
                                    }
                                }
                            }

                            if (animationIndex % 4 == 2) {
                                // try to put the last card of next actual player if exist
                                int lastBigNextPlayerLevel = 0;
                                // If the next player holds the led suit, the card used is the
                                // first slot above both cardNo and that player's highest-slot card
                                // of the suit. If no slot qualifies, the earlier choice stays.
                                if ((player == firstPlayer && thisPlayer == leftHand) || (player == leftHand && thisPlayer == partnerHand) || (player == partnerHand && thisPlayer == humanPlayer) || (player == humanPlayer && thisPlayer == firstPlayer)) {
                                    for(int i=12;i>=0;i--){
                                        if (thisPlayer.getCards().get(i).getSuit().equals(whatsUp)){
                                            lastBigNextPlayerLevel = thisPlayer.getCards().get(i).getRank();
                                            break;
                                        }
                                    }
                                    if (lastBigNextPlayerLevel == 0) {
                                        // Partner doesn't have so!
                                    } else {
                                        if (animationIndex % 4 == 2) {
                                            for(int i=0;i<13;i++){
                                                if (player.getCards().get(i).getSuit().equals(whatsUp)){
                                                    if (player.getCards().get(i).getRank() > Math.max(lastBigNextPlayerLevel, cardNo)){
                                                        biggestLevelIndex = i;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            lastIndex = biggestLevelIndex;
                            playedSuits.add(player.getCards().get(lastIndex).getSuit());
                            playedRanks.add(player.getCards().get(lastIndex).getRank());
                            bidAmount = player.getCards().get(lastIndex).getRank();
                            currentSuit2 = player.getCards().get(lastIndex).getSuit();
                            if (player == firstPlayer) {
                                pendingAction = 1;
                            } if (player == leftHand) {
                                pendingAction = 2;
                            } if (player == partnerHand) {
                                pendingAction = 3;
                            } if (player == humanPlayer) {
                                pendingAction = 4;
                            }
                        }
                    }
                }
            }

            // When currentPlayer is the pair, slots 0 to 5 come from firstPassCards and slots 6 to
            // 12 from handSouth at lastIndex - 6, so those lists must hold 6 and 7 cards.
            if (player == firstPlayer) {
                if (currentPlayer == partnerHand) {
                    if (lastIndex < 6) {
                        animateCardPlay(firstPassCards.get(lastIndex), 1);
                    } else if (lastIndex > 5) {
                        animateCardPlay(handSouth.get(lastIndex-6), 2);
                    }
                    playPlayedCard(lastIndex);
                } else {
                    animateCardPlay(firstPlayer.getCards().get(lastIndex), 0);
                }
            } else if (player == leftHand) {
                animateCardPlay2(leftHand.getCards().get(lastIndex), 0);
            } else if (player == partnerHand) {
                if (currentPlayer == firstPlayer) {
                    if (lastIndex < 6) {
                        throwCard(firstPassCards.get(lastIndex), 1);
                    } else if (lastIndex > 5) {
                        throwCard(handSouth.get(lastIndex-6), 2);
                    }
                    playPlayedCard(lastIndex);
                } else {
                    throwCard(partnerHand.getCards().get(lastIndex), 0);
                }
            } else if (player == humanPlayer) {
                // The human player's card is animated only when chooserIndex is 2.
                if (chooserIndex == 2) {
                    playHandCard(lastIndex);
                }
            }
            player.getCards().get(lastIndex).setRank(0);
            player.getCards().get(lastIndex).setSuit("");
        } else {
            // Animation is off, so the arguments are kept for a later replay, and no card is
            // chosen or cleared now.
            lastPlayer2 = player;
            lastPlayerIndex = cardNo;
            lastAction = whatsUp;
            pendingAction2 = "kapistir";
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_esli, container, false);

        mainActivity = (MainActivity) getActivity();

        final Tracker tracker = ((BatakApp) mainActivity.getApplication()).getTracker(BatakApp.TrackerName.APP_TRACKER);
        tracker.setScreenName("E\u015fli Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        currentScoreTracker = mainActivity.dbHelper.loadSettings();


        // Fast mode cuts each delay: 1000 to 800, 500 to 400 and 900 to 700 ms.
        if (currentScoreTracker.isFastMode()) {
            animationDuration2 = 400L;
            animationDuration = 800L;
            animDuration = 700L;
        }
        // The saved hand-count index must be within array_el_sayisi, and that entry must parse as
        // an integer.
        totalRounds = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[currentScoreTracker.getHandCountIndex()]);

        initDimensions();
        createBitmapCache();
        bindViews();


        startRound();

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int cardIndex = -1;

        int index = -1;
        int otherIndex = -1;

        switch (v.getId()) {

            // cardIndex -2 marks a click on the own hand; it stays -1 for every other view, which
            // routes that click to the bidding branch.
            case R.id.kart1: index = 0; cardIndex = -2;break;
            case R.id.kart2: index = 1; cardIndex = -2;break;
            case R.id.kart3: index = 2; cardIndex = -2;break;
            case R.id.kart4: index = 3; cardIndex = -2;break;
            case R.id.kart5: index = 4; cardIndex = -2;break;
            case R.id.kart6: index = 5; cardIndex = -2;break;
            case R.id.kart7: index = 6; cardIndex = -2;break;
            case R.id.kart8: index = 7; cardIndex = -2;break;
            case R.id.kart9: index = 8; cardIndex = -2;break;
            case R.id.kart10: index = 9; cardIndex = -2;break;
            case R.id.kart11: index = 10; cardIndex = -2;break;
            case R.id.kart12: index = 11; cardIndex = -2;break;
            case R.id.kart13: index = 12; cardIndex = -2;break;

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
        if (canPlayOwn && cardIndex == -2 && otherIndex == -1) {
            boolean playCard = false;
            // A multiple of 4 takes the lead branch below; any other value means the card must
            // answer the suit in currentSuit2.
            if (animationIndex % 4 != 0) {
                boolean hasCurrentSuit = false;
                boolean hasCurrentSuitHigher = false;


                // These scans read all 13 slots, so every hand list must keep 13 entries for the
                // whole deal.
                for (int i = 0; i < 13; i++) {
                    if (humanPlayer.getCards().get(i).getSuit() == currentSuit2)
                        hasCurrentSuit = true;

                    // A card of currentSuit2 only counts as higher when its value exceeds
                    // bidAmount, so bidAmount must hold the value to beat in that suit.
                    if ((humanPlayer.getCards().get(i).getRank() > bidAmount) && humanPlayer.getCards().get(i).getSuit() == currentSuit2)
                        hasCurrentSuitHigher = true;
                }
                if (hasCurrentSuit == true && hasCurrentSuitHigher == true){
                    if (humanPlayer.getCards().get(index).getSuit() == currentSuit2 && (humanPlayer.getCards().get(index).getRank() > bidAmount))
                        playCard = true;
                }
                else if (hasCurrentSuit == true && hasCurrentSuitHigher == false){
                    if (humanPlayer.getCards().get(index).getSuit() == currentSuit2)
                        playCard = true;
                }
                else if (hasCurrentSuit == false){
                    // With none of currentSuit2 in hand, the player must play currentSuit, and one
                    // above dealerIndex when the hand has such a card.
                    boolean hasBidSuit = false;
                    boolean hasBidSuitHigher = false;
                    for (int i = 0; i < 13; i++) {
                        if (humanPlayer.getCards().get(i).getSuit() == currentSuit){
                            hasBidSuit = true;

                            if (humanPlayer.getCards().get(i).getRank() > dealerIndex)
                                hasBidSuitHigher = true;
                        }
                    }

                    if (hasBidSuit && humanPlayer.getCards().get(index).getSuit() == currentSuit){
                        if (hasBidSuitHigher && ((humanPlayer.getCards().get(index).getRank() > dealerIndex )))
                            playCard = true;
                        else if (!hasBidSuitHigher)
                            playCard = true;
                    }
                    else if (!hasBidSuit){
                        if (animationIndex % 4 != 3) {}
                        playCard = true;
                    }
                }
            } else {
                // Leading currentSuit is allowed only while firstTrick is true or the hand holds
                // nothing else; cards with suit "" are skipped in this scan.
                boolean hasOtherSuit = false;

                for (int i = 0; i < 13; i++)
                    if (humanPlayer.getCards().get(i).getSuit() != "") {
                        if (humanPlayer.getCards().get(i).getSuit() != currentSuit)
                            hasOtherSuit = true;
                    }

                if (humanPlayer.getCards().get(index).getSuit() != currentSuit) {
                    playCard = true;
                } else {
                    if (firstTrick || !hasOtherSuit ) {
                        playCard = true;
                    }
                }
            }
            // An illegal pick is dropped without feedback; the player simply has to click again.
            if (playCard == true) {
                playCardAt(index, false);
            }
        }

        // Partner's hand: same rules as the own hand
        if (canPlayOther && otherIndex != -1) {
            boolean playCard = false;
            if (animationIndex % 4 != 0) {
                boolean hasCurrentSuit = false;
                boolean hasCurrentSuitHigher = false;


                for (int i = 0; i < 13; i++) {
                    if (leftHand.getCards().get(i).getSuit() == currentSuit2)
                        hasCurrentSuit = true;

                    if ((leftHand.getCards().get(i).getRank() > bidAmount) && leftHand.getCards().get(i).getSuit() == currentSuit2)
                        hasCurrentSuitHigher = true;
                }
                if (hasCurrentSuit == true && hasCurrentSuitHigher == true){
                    if (leftHand.getCards().get(otherIndex).getSuit() == currentSuit2 && (leftHand.getCards().get(otherIndex).getRank() > bidAmount))
                        playCard = true;
                }
                else if (hasCurrentSuit == true && hasCurrentSuitHigher == false){
                    if (leftHand.getCards().get(otherIndex).getSuit() == currentSuit2)
                        playCard = true;
                }
                else if (hasCurrentSuit == false){
                    boolean hasBidSuit = false;
                    boolean hasBidSuitHigher = false;
                    for (int i = 0; i < 13; i++) {
                        if (leftHand.getCards().get(i).getSuit() == currentSuit){
                            hasBidSuit = true;

                            if (leftHand.getCards().get(i).getRank() > dealerIndex)
                                hasBidSuitHigher = true;
                        }
                    }

                    if (hasBidSuit && leftHand.getCards().get(otherIndex).getSuit() == currentSuit){
                        if (hasBidSuitHigher && ((leftHand.getCards().get(otherIndex).getRank() > dealerIndex )))
                            playCard = true;
                        else if (!hasBidSuitHigher)
                            playCard = true;
                    }
                    else if (!hasBidSuit){
                        if (animationIndex % 4 != 3) {}
                        playCard = true;
                    }
                }
            } else {
                boolean hasOtherSuit = false;

                for (int i = 0; i < 13; i++)
                    if (leftHand.getCards().get(i).getSuit() != "") {
                        if (leftHand.getCards().get(i).getSuit() != currentSuit)
                            hasOtherSuit = true;
                    }

                if (leftHand.getCards().get(otherIndex).getSuit() != currentSuit) {
                    playCard = true;
                } else {
                    if (firstTrick || !hasOtherSuit) {
                        playCard = true;
                    }
                }
            }

            if (playCard) {
                playSelectedCard(otherIndex, false);
            }
        } else if (cardIndex == -1) {
            // The bid dialog is answered here, so it is dismissed before the id is
            // checked.
            bidDialog.dismiss();

            boolean play = false;
            for (int i = 0; i < bidButtonIds.length; i++){
                if (bidButtonIds[i] == v.getId()){
                    play = true;
                    break;
                }
            }

            if (!play)
                return;

            final ImageView view = (ImageView) v;

            if (v.getId() == R.id.tv_el_alir_pas) {
                // A pass ends bidding when nobody has bid, or when the only bidder is
                // currentPlayer; the trump choice follows.
                if (bidders.size() == 0 || (bidders.size() == 1 && bidders.get(0) == currentPlayer)){
                    bidText2.setText("Pas");
                    showKozSelection();
                    return;
                }

                // At the starting level 6, a pass still makes the human the bidder at 7.
                if (bidLevel == 6) {
                    bidLevel = 7;
                    currentPlayer = humanPlayer;
                    bidders.add(humanPlayer);
                    bidText2.setText(""+bidLevel);
                } else {
                    bidText2.setText("Pas");
                }
                playTurnQueue();
                return;

            }

            // bid stays 0 for an id in bidButtonIds that is neither the pass button nor 8 to 13.
            int bid = 0;
            if (view.getId() == R.id.tv_el_alir_8)
                bid = 8;
            else if (view.getId() == R.id.tv_el_alir_9)
                bid = 9;
            else if (view.getId() == R.id.tv_el_alir_10)
                bid = 10;
            else if (view.getId() == R.id.tv_el_alir_11)
                bid = 11;
            else if (view.getId() == R.id.tv_el_alir_12)
                bid = 12;
            else if (view.getId() == R.id.tv_el_alir_13)
                bid = 13;
            currentPlayer = humanPlayer;
            // bidders is appended on every raise, so the same player can appear more than once.
            bidders.add(humanPlayer);
            bidLevel = bid;
            bidText2.setText(""+bidLevel);
            playTurnQueue();
            return;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Open dialogs are dismissed so none stays on screen once the fragment's view is gone.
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
        // pendingAction2.
        animationEnabled = false;
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // The decor view of each open dialog gets transparentToolbar again after the fragment
        // returns.
        if (resultDialog != null && resultDialog.isShowing()) {
            MainActivity.transparentToolbar(resultDialog.getWindow().getDecorView());
        }
        if (endDialog != null && endDialog.isShowing()) {
            MainActivity.transparentToolbar(endDialog.getWindow().getDecorView());
        }
        if (bidDialog != null && bidDialog.isShowing()) {
            MainActivity.transparentToolbar(bidDialog.getWindow().getDecorView());
        }
        if (menuDialog != null && menuDialog.isShowing()) {
            MainActivity.transparentToolbar(menuDialog.getWindow().getDecorView());
        }

        // The timer views are handed to the activity only when both exist.
        if (helpImage != null && doublePointsView != null) {

            mainActivity.setTimerViews(helpImage, doublePointsView);
        }

        animationEnabled = true;



        // Step names are matched ignoring case; an empty or unknown value replays nothing.
        if (pendingAction2.equalsIgnoreCase("kapistir")) {
            // Replays with the saved player, index and action, which are then reset so they are
            // not reused.
            playCard(lastPlayer2, lastPlayerIndex, lastAction);
            lastPlayer2 = null;
            lastPlayerIndex = -1;
            lastAction = "";
        } else if (pendingAction2.equalsIgnoreCase("elSifirla")) {
            processTurn();
        } else if (pendingAction2.equalsIgnoreCase("kacAlirDongu")) {
            playTurnQueue();
        } else if (pendingAction2.equalsIgnoreCase("kozGoster")) {
            showLeadCard();
        } else if (pendingAction2.equalsIgnoreCase("kozSec")) {
            showKozSelection();
        } else if (pendingAction2.equalsIgnoreCase("topla1")) {
            throwCardToSeatOne();
        } else if (pendingAction2.equalsIgnoreCase("topla2")) {
            throwCardToSeatTwo();
        } else if (pendingAction2.equalsIgnoreCase("topla3")) {
            throwCardToSeatThree();
        } else if (pendingAction2.equalsIgnoreCase("topla4")) {
            throwCardToSeatFour();
        } else if (pendingAction2.equalsIgnoreCase("kartAt1")) {
            animateCardPlay(pendingCard, pendingSlot);
        } else if (pendingAction2.equalsIgnoreCase("kartAt2")) {
            animateCardPlay2(pendingCard, pendingSlot);
        } else if (pendingAction2.equalsIgnoreCase("kartAt3")) {
            throwCard(pendingCard, pendingSlot);
        } else if (pendingAction2.equalsIgnoreCase("kartAt4")) {
            animatePlay(pendingCard, pendingSlot);
        }

        // Cleared after dispatch, so a stored step is replayed at most once.
        pendingAction2 = "";
        pendingCard = null;
        pendingSlot = -1;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A sign-in state of "0" skips connecting; any other value connects on each start.
        if (!currentScoreTracker.getSignInState().equals("0")) {
            mainActivity.googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        animationEnabled = false;
    }

    /**
     * Animates one card to the table centre. animationIndex counts cards in the trick, so its
     * value mod 4 picks which of four reused ImageViews carries the card.
     */
    private void animateCardPlay(Card oyunKarti, int whereToShowCard) {
        if (this.animationEnabled) {
            this.animationCount++;
            if (this.animationIndex % 4 == 0) {
                this.cardImageB = this.avatarNorth;
            } else if (this.animationIndex % 4 == 1) {
                this.cardImageB = this.avatarEast;
            } else if (this.animationIndex % 4 == 2) {
                this.cardImageB = this.avatarWest;
            } else if (this.animationIndex % 4 == 3) {
                this.cardImageB = this.cardImageA;
            }
            // Each reused view is moved back to the start point before it animates, because
            // translation is absolute.
            this.cardImageB.setX(this.playedCardOneX);
            this.cardImageB.setY(this.offsetY);
            this.cardImageB.setPivotX((float)(this.cardWidth / 2));
            this.cardImageB.setPivotY((float)(this.cardHeight / 2));
            // Slot 0 starts from the bottom hand with a face bitmap keyed by suit plus rank; slots
            // 1 and 2 start from the west and east hands.
            if (whereToShowCard == 0) {
                this.cardImageB.setImageBitmap(this.bitmapCache.getBitmap(oyunKarti.getSuit() + oyunKarti.getRank(), oyunKarti.getImageRes(), false));
                this.cardImageB.setRotation(3.0F);
                this.cardImageB.setVisibility(View.VISIBLE);
                this.cardImageB.animate().translationX((float) (this.screenWidth / 2)).rotation(3.0F).setDuration(this.animationDuration2).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        GameFragment.this.playSound("kartAt");

                        // The count goes up when the animation starts, so onAnimationEnd sees 4
                        // after the fourth card and ends the trick instead of asking for another
                        // card.
                        GameFragment.this.animationIndex++;

                        if (GameFragment.this.animationIndex < 4) {
                            GameFragment.this.highlightPlayer(2);

                            if (GameFragment.this.currentPlayer == GameFragment.this.humanPlayer) {
                                GameFragment.this.updatePlayableState();
                            }

                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (GameFragment.this.animationIndex < 4) {
                            // No card is played here when the current player is human.
                            if (GameFragment.this.currentPlayer != GameFragment.this.humanPlayer) {
                                GameFragment.this.playCard(GameFragment.this.leftHand, GameFragment.this.bidAmount, GameFragment.this.currentSuit2);
                            }
                        } else if (GameFragment.this.animationIndex == 4) {
                            // pendingAction is read only after the fourth card, so it must already
                            // name the winning seat by then.
                            if (GameFragment.this.pendingAction == 1) {
                                GameFragment.this.throwCardToSeatOne();
                            } else if (GameFragment.this.pendingAction == 2) {
                                GameFragment.this.throwCardToSeatTwo();
                            } else if (GameFragment.this.pendingAction == 3) {
                                GameFragment.this.throwCardToSeatThree();
                            } else if (GameFragment.this.pendingAction == 4) {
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
                // Side hands are vertical, so the card's X offset moves along the screen Y axis
                // and its Y offset along X.
                if (whereToShowCard == 1) {
                    this.cardImageB.setY(this.eliViewWest.getY() - oyunKarti.getX());
                } else if (whereToShowCard == 2) {
                    this.cardImageB.setY(this.eliViewSouth.getY() - oyunKarti.getX());
                }

                // A top-left pivot with -90 degrees lays the card along the side hand; the card's
                // own fan rotation is added on top.
                this.cardImageB.setPivotX(0.0F);
                this.cardImageB.setPivotY(0.0F);
                this.cardImageB.setRotation(-90.0F + oyunKarti.getRotation());
                if (whereToShowCard == 1) {
                    this.cardImageB.setX(this.leftOffsetX + oyunKarti.getY());
                } else if (whereToShowCard == 2) {
                    this.cardImageB.setX(this.rightOffsetX + oyunKarti.getY());
                }

                // Ids below 107 index lowCardBitmaps and ids above 106 index highCardBitmaps. A
                // non-numeric id makes parseInt throw, and an id missing from the map throws
                // NullPointerException on unboxing.
                if (Integer.parseInt(oyunKarti.getId()) < 107) {
                    this.cardImageB.setImageBitmap(this.lowCardBitmaps[this.lowCardIndex2.get(oyunKarti.getId()).intValue()]);
                } else if (Integer.parseInt(oyunKarti.getId()) > 106) {
                    this.cardImageB.setImageBitmap(this.highCardBitmaps[this.highCardIndex.get(oyunKarti.getId()).intValue()]);
                }

                this.cardImageB.setVisibility(View.VISIBLE);
                this.cardImageB.animate().translationX((float) (this.screenWidth / 2)).translationY(this.offsetY).rotation(3.0F).setDuration(this.animationDuration2).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        GameFragment.this.playSound("kartAt");
                        GameFragment.this.animationIndex++;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // For side cards the highlight and the next automatic play wait until the
                        // card has landed.
                        if (GameFragment.this.animationIndex < 4) {
                            GameFragment.this.highlightPlayer(2);
                            GameFragment.this.playCard(GameFragment.this.leftHand, GameFragment.this.bidAmount, GameFragment.this.currentSuit2);
                        } else if (GameFragment.this.animationIndex == 4) {
                            if (GameFragment.this.pendingAction == 1) {
                                GameFragment.this.throwCardToSeatOne();
                            } else if (GameFragment.this.pendingAction == 2) {
                                GameFragment.this.throwCardToSeatTwo();
                            } else if (GameFragment.this.pendingAction == 3) {
                                GameFragment.this.throwCardToSeatThree();
                            } else if (GameFragment.this.pendingAction == 4) {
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
            this.pendingSlot = whereToShowCard;
            // A copy is stored, so changes to the hand's card after this call do not reach the
            // pending card.
            this.pendingCard = new Card(oyunKarti.getId(), oyunKarti.getImageRes(), oyunKarti.getNumber(), oyunKarti.getX(), oyunKarti.getY(), oyunKarti.getPreviousRotation(), oyunKarti.getX(), oyunKarti.getY(), oyunKarti.getRotation(), oyunKarti.isInHand(), oyunKarti.getSuit(), oyunKarti.getRank());
            this.pendingAction2 = "kartAt1";
        }

    }

    /**
     * Fans the open cards of a hand and returns only those cards, in hand order; closed cards are
     * left out of the result. An empty hand is returned unchanged.
     */
    private List<Card> layoutHandCards(List<Card> hand, int slot) {
        if (hand.size() != 0) {
            List<Card> enListe2 = new ArrayList<>();
            HashMap<Integer, Integer> eldekiAcikKartIndexleri = new HashMap<>();
            int kacClosedCard = 0;

            // Maps the n-th open card to its index in the hand so later loops skip closed cards.
            for (int i = 0; i < hand.size(); ++i) {
                if (hand.get(i).isInHand()) {
                    eldekiAcikKartIndexleri.put(kacClosedCard, i);
                    ++kacClosedCard;
                }
            }

            // Integer division comes first: cardWidth 90 gives overlap 30.
            float overlap = this.cardWidth / 3;
            // Side margin that centres the row. Screen 1080, 13 cards, width 90: (1080 - 13*60 -
            // 30) / 2 = 135.
            float yanBosluk = (this.screenWidth - kacClosedCard * (this.cardWidth - overlap) - overlap) / 2.0F;
            // bidCache must hold an array of at least as many entries as there are open cards,
            // each from 0 to 6, or the lookup below fails.
            Integer[] dizcekmecedizisi = this.bidCache.get(kacClosedCard);

            // Assign each open card its fan rotation
            for (int j = 0; j < kacClosedCard; ++j) {
                Card index = hand.get(eldekiAcikKartIndexleri.get(j));
                if (index.isInHand()) {
                    float oyunkartuyarimizGenisligi = this.cardWidth * j - j * overlap + yanBosluk;
                    int birbirindenUzaklik;
                    if (oyunkartuyarimizGenisligi < this.screenWidth / 2 - this.cardWidth / 2) {
                        birbirindenUzaklik = (int) -(this.screenWidth / 2 - oyunkartuyarimizGenisligi) / (this.screenWidth / 15);
                    } else {
                        birbirindenUzaklik = (int) (-(this.screenWidth / 2 - this.cardWidth) + oyunkartuyarimizGenisligi) / (this.screenWidth / 15);
                    }

                    int eldekiSon = this.fanOffsets[dizcekmecedizisi[j].intValue()];
                    // The old rotation is saved before it is overwritten, because the rotation
                    // step below is the difference between the two.
                    hand.get(eldekiAcikKartIndexleri.get(j)).setPreviousRotation(index.getRotation());
                    hand.get(eldekiAcikKartIndexleri.get(j)).setRotation(eldekiSon);
                }
            }

            int toplamWidth = 0;
            int[] toplamacikeldekikartlarYukseklik = new int[kacClosedCard];

            // Total width the rotated cards would take side by side
            for (int eldekiSon = 0; eldekiSon < kacClosedCard; ++eldekiSon) {
                // Width of a card tilted by r degrees. For r = 6, width 90, height 130: 90/cos6 ≈
                // 90.5, plus (130 - 9.5)*sin6 ≈ 12.6, so about 103. At r = 0 it is just the card
                // width.
                float rotation = hand.get(eldekiAcikKartIndexleri.get(eldekiSon)).getRotation();
                double oyunkartuyarimizGenisligi = this.cardWidth / Math.cos(Math.toRadians(Math.abs(rotation)));
                double toplamacikeldekikartlarGenisligi = Math.sin(Math.toRadians(Math.abs(rotation))) * oyunkartuyarimizGenisligi;
                double tapakoklukarmaYuksileik = (this.cardHeight - toplamacikeldekikartlarGenisligi) * Math.sin(Math.toRadians(Math.abs(rotation)));
                toplamWidth = (int) (toplamWidth + (oyunkartuyarimizGenisligi + tapakoklukarmaYuksileik));
                toplamacikeldekikartlarYukseklik[eldekiSon] = (int) (oyunkartuyarimizGenisligi + tapakoklukarmaYuksileik);
            }

            // Excess width is spread evenly over the cards; the zero check stops division by zero.
            int fazlaGenislik = toplamWidth - this.screenWidth;
            int farkgenislik;
            if (kacClosedCard > 0) {
                farkgenislik = fazlaGenislik / kacClosedCard;
            } else {
                farkgenislik = 0;
            }

            // Cards always overlap by at least a third of their width. Excess 155 over 13 cards
            // gives 11, which is raised to 30, so spacing is 60.
            if (farkgenislik < this.cardWidth / 3) {
                farkgenislik = this.cardWidth / 3;
            }
            int birbirindenUzaklik = this.cardWidth - farkgenislik;
            // For slots 1 and 2 the spacing keeps the widest value seen so far, so it never
            // narrows across calls as cards leave the hand.
            if (slot == 1 && this.ownTricks < birbirindenUzaklik) {
                this.ownTricks = birbirindenUzaklik;
            } else if (slot == 1) {
                birbirindenUzaklik = this.ownTricks;
            }

            if (slot == 2 && this.leftTricks < birbirindenUzaklik) {
                this.leftTricks = birbirindenUzaklik;
            } else if (slot == 2) {
                birbirindenUzaklik = this.leftTricks;
            }

            System.out.println("Cardwith: " + this.cardWidth + " birbirindenUzaklik: " + birbirindenUzaklik + " fark: " + farkgenislik);
            // Centres the row with integer arithmetic: (1080 - 60*13 - 30) / 2 = 135.
            float baslangicX = (this.screenWidth - birbirindenUzaklik * kacClosedCard - farkgenislik) / 2;
            int onceki = 0;

            for (int k = 0; k < kacClosedCard; ++k) {
                Card acikEl = hand.get(eldekiAcikKartIndexleri.get(k));
                if (acikEl.isInHand()) {
                    acikEl.setPreviousX(acikEl.getX());
                    acikEl.setPreviousY(acikEl.getY());
                    int rotation = (int) acikEl.getRotation();
                    // A tilted card is dropped by cardWidth*sin(|r|) so its raised corner lines
                    // up; 90 at 6 degrees gives 9. An untilted card reuses the drop of the card
                    // before it.
                    if (rotation < 0) {
                        acikEl.setX(birbirindenUzaklik * k + baslangicX);
                        acikEl.setY((int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation)))));
                    } else if (rotation == 0) {
                        acikEl.setX(birbirindenUzaklik * k + baslangicX);
                        acikEl.setY(onceki);
                    } else {
                        acikEl.setX(birbirindenUzaklik * k + baslangicX);
                        acikEl.setY((int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(rotation)))));
                    }

                    System.out.println("Rotation1: " + rotation + " cardWith: " + this.cardWidth + " cardHeight: " + this.cardHeight);
                    onceki = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                    float ceviriceqekenMenzil = Math.abs(acikEl.getX() - acikEl.getX());
                    int ceviriceqekenYukseklik = 30;
                    if (ceviriceqekenMenzil < Math.abs(acikEl.getY() - acikEl.getY())) {
                        ceviriceqekenMenzil = ceviriceqekenMenzil;
                    }

                    if (ceviriceqekenMenzil > this.maxCardTravel) {
                        ceviriceqekenMenzil = this.maxCardTravel;
                    }

                    // Movement is split into 30 frames.
                    acikEl.setStepCount(ceviriceqekenYukseklik);
                    // Per-frame movement of the position and rotation
                    float adimX = 0.0F;
                    float adimY = 0.0F;
                    float adimDonus = 0.0F;
                    // Each offset compares a position with itself, so both are zero and the
                    // steps stay zero.
                    if (acikEl.getX() - acikEl.getX() != acikEl.getY() - acikEl.getY()) {
                        adimX = (acikEl.getX() - acikEl.getX()) / acikEl.getStepCount();
                        adimY = (acikEl.getY() - acikEl.getY()) / acikEl.getStepCount();
                        // The rotation step stays zero when the rotation changed by exactly 1
                        // degree.
                        if (acikEl.getRotation() - acikEl.getPreviousRotation() != 1.0F) {
                            adimDonus = (acikEl.getRotation() - acikEl.getPreviousRotation()) / acikEl.getStepCount();
                        }
                    }

                    acikEl.setStepX(adimX);
                    acikEl.setStepY(adimY);
                    acikEl.setStepRotation(adimDonus);

                    // Left-tilted cards pivot on their right edge and others on their left edge,
                    // so the top corner where the fan meets stays fixed.
                    int pivotX = rotation < 0 ? this.cardWidth : 0;

                    float elektenCiketYukse;
                    if (slot == 1) {
                        elektenCiketYukse = this.handOneY + acikEl.getY();
                    } else if (slot == 2) {
                        elektenCiketYukse = this.handTwoY + acikEl.getY();
                    } else {
                        elektenCiketYukse = 0.0F;
                    }

                    // cardIdMap must contain every card number in the hand; a missing number
                    // throws NullPointerException on unboxing.
                    TextView kartiGoster = this.bidViewsNorth[this.cardIdMap.get(acikEl.getNumber()).intValue()];
                    this.setViewSize(kartiGoster, null);
                    kartiGoster.setPivotX((float) pivotX);
                    kartiGoster.setPivotY(0.0F);
                    if (kartiGoster.getVisibility() == View.GONE) {
                        kartiGoster.setVisibility(View.VISIBLE);
                    }

                    // The view jumps to the card's current X and Y in 10 ms; the step values
                    // are only stored on the card.
                    ViewPropertyAnimator kartianimasyon = kartiGoster.animate();
                    kartianimasyon.translationX(acikEl.getX());
                    kartianimasyon.translationY(elektenCiketYukse);
                    kartianimasyon.setDuration(10L);
                    kartianimasyon.rotation(acikEl.getRotation());
                    kartianimasyon.start();
                    enListe2.add(acikEl);
                }
            }
            hand = enListe2;
        }

        return hand;
    }

    /**
     * Checks the human's chosen card against the rules and plays it only if it is allowed; an
     * illegal choice is ignored.
     */
    private void playCardAt(int selectedCard, boolean playing) {
        boolean throwCard = true;
        this.canPlayOwn = false;
        // A nonzero remainder means cards are already on the table in this trick, so the card must
        // follow.
        if (this.animationIndex % 4 != 0) {
            int hasHigher = 0;
            int hasLeadSuit = 0;

            // All 13 hand slots are scanned; played cards have an empty suit and never match, so
            // the hand list must always keep 13 entries.
            for (int k = 0; k < 13; ++k) {
                if (this.humanPlayer.getCards().get(k).getSuit().equals(this.currentSuit2)) {
                    hasLeadSuit = 1;
                }

                hasHigher = this.humanPlayer.getCards().get(k).getRank() > this.bidAmount && this.humanPlayer.getCards().get(k).getSuit().equals(this.currentSuit2) ? 1 : hasHigher;
            }

            // A player with a led-suit card above the current highest must play such a card; it
            // becomes the new highest and marks the human as winning.
            if (hasLeadSuit == 1 && hasHigher == 1) {
                if (this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.currentSuit2) && this.humanPlayer.getCards().get(selectedCard).getRank() > this.bidAmount) {
                    this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                    this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                    this.currentSuit2 = this.humanPlayer.getCards().get(selectedCard).getSuit();
                    this.bidAmount = this.humanPlayer.getCards().get(selectedCard).getRank();

                    this.pendingAction = 4;
                    this.humanPlayer.getCards().get(selectedCard).setRank(0);
                    this.humanPlayer.getCards().get(selectedCard).setSuit("");
                } else {
                    throwCard = false;
                }
            } else if (hasLeadSuit == 1 && hasHigher == 0) {
                // With only lower cards of the led suit, any of them may be played and the trick
                // leader does not change.
                if (this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.currentSuit2)) {
                    this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                    this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                    this.humanPlayer.getCards().get(selectedCard).setRank(0);
                    this.humanPlayer.getCards().get(selectedCard).setSuit("");
                } else {
                    throwCard = false;
                }
            } else if (hasLeadSuit == 0) {
                // No card of the led suit: a trump must be played if possible
                int hasHigherTrump = 0;
                int hasTrump = 0;

                // With no led-suit card, a trump must be played, and it must beat the highest
                // trump played if the hand holds one that can.
                for (int k = 0; k < 13; ++k) {
                    if (this.humanPlayer.getCards().get(k).getSuit().equals(this.currentSuit)) {
                        hasHigherTrump = this.humanPlayer.getCards().get(k).getRank() > this.dealerIndex ? 1 : hasHigherTrump;
                        hasTrump = 1;
                    }
                }

                if (hasTrump == 1 && this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.currentSuit)) {
                    if (hasHigherTrump == 1 && this.humanPlayer.getCards().get(selectedCard).getRank() > this.dealerIndex) {
                        this.dealerIndex = this.humanPlayer.getCards().get(selectedCard).getRank();
                        this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                        this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                        // After a trump is played, trump may be led in later tricks.
                        this.firstTrick = true;
                        this.humanPlayer.getCards().get(selectedCard).setRank(0);
                        this.humanPlayer.getCards().get(selectedCard).setSuit("");
                        // 14 stops any later led-suit card with a rank of 14 or less from counting
                        // as higher.
                        this.bidAmount = 14;
                        this.pendingAction = 4;
                    } else if (hasHigherTrump == 0) {
                        this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                        this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                        this.humanPlayer.getCards().get(selectedCard).setRank(0);
                        this.humanPlayer.getCards().get(selectedCard).setSuit("");
                    } else {
                        throwCard = false;
                    }
                } else if (hasTrump == 0) {
                    this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                    this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());
                    this.humanPlayer.getCards().get(selectedCard).setRank(0);
                    this.humanPlayer.getCards().get(selectedCard).setSuit("");
                    if (this.animationIndex % 4 != 3) {
                    }
                } else {
                    throwCard = false;
                }
            } else {
                throwCard = false;
            }
        } else {
            // Leading: a non-trump card may always be led. Trump may be led only while firstTrick
            // is true or when every remaining card is trump.
            int hasNonTrump = 0;

            for (int k = 0; k < 13; ++k) {
                hasNonTrump = !this.humanPlayer.getCards().get(k).getSuit().equals("") ? this.humanPlayer.getCards().get(k).getSuit().equals(this.currentSuit) ? hasNonTrump : 1 : hasNonTrump;
            }

            if (!this.humanPlayer.getCards().get(selectedCard).getSuit().equals(this.currentSuit)) {
                this.currentSuit2 = this.humanPlayer.getCards().get(selectedCard).getSuit();
                this.bidAmount = this.humanPlayer.getCards().get(selectedCard).getRank();

                this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());

                this.pendingAction = 4;
                this.humanPlayer.getCards().get(selectedCard).setRank(0);
                this.humanPlayer.getCards().get(selectedCard).setSuit("");
            } else if (this.firstTrick || hasNonTrump == 0) {
                this.firstTrick = true;
                this.currentSuit2 = this.humanPlayer.getCards().get(selectedCard).getSuit();
                this.bidAmount = this.humanPlayer.getCards().get(selectedCard).getRank();

                this.playedSuits.add(this.humanPlayer.getCards().get(selectedCard).getSuit());
                this.playedRanks.add(this.humanPlayer.getCards().get(selectedCard).getRank());

                this.pendingAction = 4;
                this.humanPlayer.getCards().get(selectedCard).setRank(0);
                this.humanPlayer.getCards().get(selectedCard).setSuit("");
            } else {
                throwCard = false;
            }
        }

        // Illegal choices stop here and leave the hand unchanged.
        if (throwCard) {
            if (!playing) {
                this.eliViewNorth.clearDimming();
                this.bottomEliView.clearDimming();
            }

            this.playHandCard(selectedCard);
        }

    }

    /**
     * Sizes a view to one card. The TextView wins when both are given; passing two nulls throws
     * NullPointerException.
     */
    private void setViewSize(TextView bidPlacede, ImageView image) {
        ViewGroup.LayoutParams params = null;
        if (bidPlacede != null) {
            params = bidPlacede.getLayoutParams();
        } else if (image != null) {
            params = image.getLayoutParams();
        }

        params.width = this.cardWidth;
        params.height = this.cardHeight;
        if (bidPlacede != null) {
            bidPlacede.setLayoutParams(params);
        } else if (image != null) {
            image.setLayoutParams(params);
        }

    }

    /**
     * Seats firstPlayer and partnerHand form one team, leftHand and humanPlayer the other. Labels
     * one and three show the first team, labels two and four the second.
     */
    private void updateScores(boolean bid) {
        String score1 = "0";
        String score2 = "0";
        String score3 = "0";
        String score4 = "0";
        int tricks1;
        // A team total is shown only when one of its players has a trick; otherwise the label
        // keeps "0".
        if (this.firstPlayer.getTricksWon() != 0) {
            tricks1 = this.firstPlayer.getTricksWon() + this.partnerHand.getTricksWon();
            score1 = String.valueOf(tricks1);
            score3 = String.valueOf(tricks1);
        }

        if (this.leftHand.getTricksWon() != 0) {
            tricks1 = this.leftHand.getTricksWon() + this.humanPlayer.getTricksWon();
            score2 = String.valueOf(tricks1);
            score4 = String.valueOf(tricks1);
        }

        if (this.partnerHand.getTricksWon() != 0) {
            tricks1 = this.firstPlayer.getTricksWon() + this.partnerHand.getTricksWon();
            score1 = String.valueOf(tricks1);
            score3 = String.valueOf(tricks1);
        }

        if (this.humanPlayer.getTricksWon() != 0) {
            tricks1 = this.leftHand.getTricksWon() + this.humanPlayer.getTricksWon();
            score2 = String.valueOf(tricks1);
            score4 = String.valueOf(tricks1);
        }

        // The current player's team is shown against the bid: 3 plus 2 tricks at bidLevel 6 shows
        // "5/6".
        if (bid) {
            if (this.currentPlayer == this.firstPlayer) {
                tricks1 = this.firstPlayer.getTricksWon() + this.partnerHand.getTricksWon();
                score1 = String.valueOf(tricks1) + "/" + this.bidLevel;
                score3 = String.valueOf(tricks1) + "/" + this.bidLevel;
            } else if (this.currentPlayer == this.leftHand) {
                tricks1 = this.leftHand.getTricksWon() + this.humanPlayer.getTricksWon();
                score2 = tricks1 + "/" + this.bidLevel;
                score4 = tricks1 + "/" + this.bidLevel;
            } else if (this.currentPlayer == this.partnerHand) {
                tricks1 = this.firstPlayer.getTricksWon() + this.partnerHand.getTricksWon();
                score1 = String.valueOf(tricks1) + "/" + this.bidLevel;
                score3 = String.valueOf(tricks1) + "/" + this.bidLevel;
            } else if (this.currentPlayer == this.humanPlayer) {
                tricks1 = this.leftHand.getTricksWon() + this.humanPlayer.getTricksWon();
                score2 = tricks1 + "/" + this.bidLevel;
                score4 = tricks1 + "/" + this.bidLevel;
            }
        } else {
            // Without a bid every label shows one player's own tricks, replacing the team totals.
            score1 = String.valueOf(this.firstPlayer.getTricksWon());
            score3 = String.valueOf(this.partnerHand.getTricksWon());
            score2 = String.valueOf(this.leftHand.getTricksWon());
            score4 = String.valueOf(this.humanPlayer.getTricksWon());
        }

        this.bidLabelOne.setText(score1);
        this.bidLabelTwo.setText(score2);
        this.bidLabelThree.setText(score3);
        this.bidText2.setText(score4);
    }
}
