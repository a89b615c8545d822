package com.cyvaren.batak;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.ac;
import com.cyvaren.batak.data.GameDatabase;
import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Game table screen. It holds the views, hands, suit counts and scores for the four seats, and
 * opens the settings menu over the table.
 */
public class GameFragment extends Fragment
        implements View.OnClickListener {

    // Crops a bitmap to an oval (circular avatar).
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            // ARGB_8888 keeps an alpha channel, which the transparent corners outside the oval
            // depend on.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Clears to fully transparent so everything outside the oval ends up with zero alpha.
            canvas.drawARGB(0, 0, 0, 0);
            // Only the alpha of this colour matters. SRC_IN below keeps source pixels where this
            // mask is opaque, so the red never shows.
            paint.setColor(0xffff0000);
            canvas.drawOval(rectF, paint);

            // The mask must already be drawn when this mode is set. Drawing the bitmap first and
            // the oval second would not clip the image.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect is used as source and destination, so the image is not scaled, only
            // masked.
            canvas.drawBitmap(source, rect, rect, paint);
            source.recycle();

            return output;
        }

        @Override
        public String a() {
            return "square()";
        }
    }

    private Dealer dealer;
    private Player2 partnerPlayer;
    private Player2 leftPlayer;
    private Player2 rightPlayer;
    private CardBitmapCache bitmapCache;
    private ImageView centerCardSouth;
    private ImageView centerCardWest;
    private ImageView centerCardNorth;
    public Dialog menuDialog;
    public Dialog endDialog;
    public ImageView leaderboardButton;
    public TextView playerNameView;
    public TextView playerScoreView;
    public TextView earnedScoreView;
    private OyuncuEliView southHandView;
    private OyuncuEliView westHandView;
    private OyuncuEliView northHandView;
    private OyuncuEliView eastHandView;
    private Bitmap[] macaBitmaps;
    private int dealerIndex;
    private Player2 startingPlayer;
    private Player2 bidWinner;
    private android.support.v7.app.b alertDialog;
    private TextView txtInfoEn;
    private ImageView centerCardEast;
    private ImageView trumpIcon;
    private ImageView avatarSouth;
    private ImageView avatarWest;
    private ImageView avatarNorth;
    private ImageView avatarEast;
    private ImageView menuButton;
    private float centerX;
    private float centerY;
    private float playedCardOffsetX;
    private float playedCardOffsetY;
    private float avatarSize;
    private float cardGap;
    private int screenHeight;
    private int rowHeight;
    private int screenWidth;
    private int itemHeight;
    private Bitmap[] karoBitmaps;
    private Bitmap[] sinekBitmaps;
    private Bitmap[] kupaBitmaps;
    private ImageView bidIconWest;
    private ImageView bidIconNorth;
    private ImageView bidIconEast;
    private MediaPlayer mediaPlayer;
    private View rootView;
    private MainActivity mainActivity;
    private SignInButton signInButton;
    private ImageView profileImageView;
    private TextView profileNameView;
    private TextView txtInfoE7;
    private TextView txtInfoE6;
    private TextView txtInfoE5;
    private TextView txtInfoE4;
    private TextView txtInfoE3;
    private TextView txtInfoE2;
    private TextView txtInfoEe;
    private TextView txt_el_oyna;
    private HashMap<Integer, Integer[]> cardPositions;
    private ImageView dealerIcon;
    private ImageView bidIconSouth;
    public Player2 humanPlayer;
    public Dialog resultDialog;
    public Dialog bidDialog;
    private List<Card> southPlayerHand = new ArrayList<Card>();
    private List<Card> northPlayerHand = new ArrayList<Card>();
    private List<Card> eastPlayerHand = new ArrayList<Card>();
    private List<Card> bottomPlayerHand = new ArrayList<Card>();
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int cardPivotXRight = 0;
    private int scaledCardHeight = 0;
    private int smallCardWidth = 0;
    private int smallCardHeight = 0;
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
    /**
     * One view per card slot, paired by index with handCardIds. Thirteen slots match 52 cards
     * dealt to four seats.
     */
    private TextView[] handCardViews = new TextView[13];
    private TextView[] partnerCardViews = new TextView[13];
    private HashMap<Integer, Integer> cardIndexById = new HashMap<>();
    private HashMap<Integer, Integer> partnerCardIndexById = new HashMap<>();
    private int[] handCardIds = {com.shndevs.batak.plus.R.id.kart1, com.shndevs.batak.plus.R.id.kart2,
            com.shndevs.batak.plus.R.id.kart3, com.shndevs.batak.plus.R.id.kart4, com.shndevs.batak.plus.R.id.kart5,
            com.shndevs.batak.plus.R.id.kart6, com.shndevs.batak.plus.R.id.kart7, com.shndevs.batak.plus.R.id.kart8,
            com.shndevs.batak.plus.R.id.kart9, com.shndevs.batak.plus.R.id.kart10, com.shndevs.batak.plus.R.id.kart11,
            com.shndevs.batak.plus.R.id.kart12, com.shndevs.batak.plus.R.id.kart13};
    private int[] partnerCardIds = {com.shndevs.batak.plus.R.id.kartEs1, com.shndevs.batak.plus.R.id.kartEs2,
            com.shndevs.batak.plus.R.id.kartEs3, com.shndevs.batak.plus.R.id.kartEs4,
            com.shndevs.batak.plus.R.id.kartEs5, com.shndevs.batak.plus.R.id.kartEs6,
            com.shndevs.batak.plus.R.id.kartEs7, com.shndevs.batak.plus.R.id.kartEs8,
            com.shndevs.batak.plus.R.id.kartEs9, com.shndevs.batak.plus.R.id.kartEs10,
            com.shndevs.batak.plus.R.id.kartEs11, com.shndevs.batak.plus.R.id.kartEs12,
            com.shndevs.batak.plus.R.id.kartEs13};
    /**
     * Index i is the drawable named for rank i + 2. For example, index 0 is karo2 and index 12 is
     * karo14, so a rank maps to index rank - 2. The other three suit arrays use the same order.
     */
    int[] karoDrawables = {com.shndevs.batak.plus.R.drawable.karo2, com.shndevs.batak.plus.R.drawable.karo3,
            com.shndevs.batak.plus.R.drawable.karo4, com.shndevs.batak.plus.R.drawable.karo5,
            com.shndevs.batak.plus.R.drawable.karo6, com.shndevs.batak.plus.R.drawable.karo7,
            com.shndevs.batak.plus.R.drawable.karo8, com.shndevs.batak.plus.R.drawable.karo9,
            com.shndevs.batak.plus.R.drawable.karo10, com.shndevs.batak.plus.R.drawable.karo11,
            com.shndevs.batak.plus.R.drawable.karo12, com.shndevs.batak.plus.R.drawable.karo13,
            com.shndevs.batak.plus.R.drawable.karo14};
    int[] sinekDrawables = {com.shndevs.batak.plus.R.drawable.sinek2, com.shndevs.batak.plus.R.drawable.sinek3,
            com.shndevs.batak.plus.R.drawable.sinek4, com.shndevs.batak.plus.R.drawable.sinek5,
            com.shndevs.batak.plus.R.drawable.sinek6, com.shndevs.batak.plus.R.drawable.sinek7,
            com.shndevs.batak.plus.R.drawable.sinek8, com.shndevs.batak.plus.R.drawable.sinek9,
            com.shndevs.batak.plus.R.drawable.sinek10, com.shndevs.batak.plus.R.drawable.sinek11,
            com.shndevs.batak.plus.R.drawable.sinek12, com.shndevs.batak.plus.R.drawable.sinek13,
            com.shndevs.batak.plus.R.drawable.sinek14};
    int[] kupaDrawables = {com.shndevs.batak.plus.R.drawable.kupa2, com.shndevs.batak.plus.R.drawable.kupa3,
            com.shndevs.batak.plus.R.drawable.kupa4, com.shndevs.batak.plus.R.drawable.kupa5,
            com.shndevs.batak.plus.R.drawable.kupa6, com.shndevs.batak.plus.R.drawable.kupa7,
            com.shndevs.batak.plus.R.drawable.kupa8, com.shndevs.batak.plus.R.drawable.kupa9,
            com.shndevs.batak.plus.R.drawable.kupa10, com.shndevs.batak.plus.R.drawable.kupa11,
            com.shndevs.batak.plus.R.drawable.kupa12, com.shndevs.batak.plus.R.drawable.kupa13,
            com.shndevs.batak.plus.R.drawable.kupa14};
    int[] macaDrawables = {com.shndevs.batak.plus.R.drawable.maca2, com.shndevs.batak.plus.R.drawable.maca3,
            com.shndevs.batak.plus.R.drawable.maca4, com.shndevs.batak.plus.R.drawable.maca5,
            com.shndevs.batak.plus.R.drawable.maca6, com.shndevs.batak.plus.R.drawable.maca7,
            com.shndevs.batak.plus.R.drawable.maca8, com.shndevs.batak.plus.R.drawable.maca9,
            com.shndevs.batak.plus.R.drawable.maca10, com.shndevs.batak.plus.R.drawable.maca11,
            com.shndevs.batak.plus.R.drawable.maca12, com.shndevs.batak.plus.R.drawable.maca13,
            com.shndevs.batak.plus.R.drawable.maca14};
    int clickCount = 0;
    int dealtCount = 0;
    private boolean isDealing = false;
    private boolean isGameOver = false;
    private HashMap<String, Integer> southSuitCounts = new HashMap<>();
    private HashMap<String, Integer> westSuitCounts = new HashMap<>();
    private HashMap<String, Integer> northSuitCounts = new HashMap<>();
    private HashMap<String, Integer> eastSuitCounts = new HashMap<>();
    /**
     * Capacity 52 is one full deck.
     */
    private ArrayList<String> deckCardNames = new ArrayList<>(52);
    private ArrayList<Integer> deckCardValues = new ArrayList<>(52);
    private String trumpSuit = "maca";
    private boolean isFirstTrick = true;
    private int turnIndex = 0;
    private String leadSuit = "";
    private int highestCardValue = 0;
    private String handNumberText = "1";
    private int trickWinnerIndex = 0;
    private String suitKaro = "karo";
    private String suitSinek = "sinek";
    private String suitKupa = "kupa";
    private String suitMaca = "maca";
    private List<Player2> players = new ArrayList<>();
    private int currentBid = 6;
    private int bidderIndex = 0;
    /**
     * Bid buttons run from 5 to 13, then pass, for 10 entries.
     */
    private int[] bidButtonIds = {com.shndevs.batak.plus.R.id.tv_el_alir_5, com.shndevs.batak.plus.R.id.tv_el_alir_6,
            com.shndevs.batak.plus.R.id.tv_el_alir_7, com.shndevs.batak.plus.R.id.tv_el_alir_8,
            com.shndevs.batak.plus.R.id.tv_el_alir_9, com.shndevs.batak.plus.R.id.tv_el_alir_10,
            com.shndevs.batak.plus.R.id.tv_el_alir_11, com.shndevs.batak.plus.R.id.tv_el_alir_12,
            com.shndevs.batak.plus.R.id.tv_el_alir_13, com.shndevs.batak.plus.R.id.tv_el_alir_pas};
    /**
     * Number images sayi1 to sayi16 sit at indexes 0 to 15. Indexes 16 and 17 hold the elalmaz and
     * pas images.
     */
    private int[] bidNumberDrawables = {com.shndevs.batak.plus.R.drawable.sayi1, com.shndevs.batak.plus.R.drawable.sayi2,
            com.shndevs.batak.plus.R.drawable.sayi3, com.shndevs.batak.plus.R.drawable.sayi4,
            com.shndevs.batak.plus.R.drawable.sayi5, com.shndevs.batak.plus.R.drawable.sayi6,
            com.shndevs.batak.plus.R.drawable.sayi7, com.shndevs.batak.plus.R.drawable.sayi8,
            com.shndevs.batak.plus.R.drawable.sayi9, com.shndevs.batak.plus.R.drawable.sayi10,
            com.shndevs.batak.plus.R.drawable.sayi11, com.shndevs.batak.plus.R.drawable.sayi12,
            com.shndevs.batak.plus.R.drawable.sayi13, com.shndevs.batak.plus.R.drawable.sayi14,
            com.shndevs.batak.plus.R.drawable.sayi15, com.shndevs.batak.plus.R.drawable.sayi16,
            com.shndevs.batak.plus.R.drawable.elalmaz, com.shndevs.batak.plus.R.drawable.pas};
    private int currentHand = 1;
    private int maxHands = 3;
    private int[] cardOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private int southScore = 0;
    private int westScore = 0;
    private int northScore = 0;
    private int eastScore = 0;
    private long animationDuration = 1000L;
    private long shortDelay = 500L;
    private long dealDelay = 900L;
    private boolean canPlay = true;
    private String lastMessage = "";
    private Card pendingCard = null;
    private int pendingCardValue = -1;
    private Player2 pendingPlayer = null;
    private int pendingBid = -1;
    private String pendingSuit = "";
    private int teamOneWins = 0;
    private int teamTwoWins = 0;
    private GameDatabase gameState = null;
    private GameSettings currentScoreTracker = null;

    private final String tag = "EsliFragment";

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
                    com.shndevs.batak.plus.R.layout.menu_list, null);

            Spinner spinnerYanBatar = (Spinner) view.findViewById(com.shndevs.batak.plus.R.id.spinner_yan_batar);
            // The stored choice is applied before the listener is attached, so restoring it is not
            // handled as a user change.
            spinnerYanBatar.setSelection(currentScoreTracker.getYanBatar(), false);
            spinnerYanBatar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    currentScoreTracker.setYanBatar(arg2);
                    // Saves, then reloads, so currentScoreTracker always holds what was actually
                    // stored, not the in-memory edit.
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });


            final CheckBox cbEsEliniOyna = (CheckBox) view.findViewById(com.shndevs.batak.plus.R.id.cb_es_elini_oyna);
            cbEsEliniOyna.setChecked(currentScoreTracker.isEsEliniOyna());
            cbEsEliniOyna.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentScoreTracker.setEsEliniOyna(cbEsEliniOyna.isChecked());
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                }
            });

            TextView tvIhale =  (TextView) view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_ihale);
            // Size is in raw pixels and uses integer division. For example, itemHeight 250 gives
            // 25 px and 259 gives 25 px too.
            tvIhale.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvKozMaca =  (TextView) view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_koz_maca);
            tvKozMaca.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvEsli =  (TextView) view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_esli);
            tvEsli.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            TextView tvGommeli =  (TextView) view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_gommeli);
            tvGommeli.setTextSize(TypedValue.COMPLEX_UNIT_PX, itemHeight / 10);
            // Highlights the esli entry as the current mode. Its own listener below still
            // dismisses and calls showFragment(3).
            view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_esli).setBackgroundResource(com.shndevs.batak.plus.R.drawable.menu_oyun_item_selected);
            TextView tvMenuElSayisi =  (TextView) view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_el_sayisi);
            Spinner spinnerElSayisi =  (Spinner) view.findViewById(com.shndevs.batak.plus.R.id.spinner_el_sayisi);
            spinnerElSayisi.setSelection(currentScoreTracker.getElSayisi(), false);
            spinnerElSayisi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    currentScoreTracker.setElSayisi(arg2);
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            final CheckBox cbOtomatikKart =  (CheckBox) view.findViewById(com.shndevs.batak.plus.R.id.cb_otomatik_kart_atma);
            cbOtomatikKart.setChecked(currentScoreTracker.isOtomatikKartAtma());
            cbOtomatikKart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentScoreTracker.setOtomatikKartAtma(cbOtomatikKart.isChecked());
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                }
            });
            final CheckBox cbGomulenKartlariGor =  (CheckBox) view.findViewById(com.shndevs.batak.plus.R.id.cb_gomulen_kartlari_gor);
            cbGomulenKartlariGor.setChecked(currentScoreTracker.isGomulenKartlariGor());
            cbGomulenKartlariGor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentScoreTracker.setGomulenKartlariGor(cbGomulenKartlariGor.isChecked());
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();
                }
            });

            view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_ihale).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(1);
                }
            });
            view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_koz_maca).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(2);
                }
            });
            view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_gommeli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(4);
                }
            });
            view.findViewById(com.shndevs.batak.plus.R.id.tv_menu_esli).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menuDialog.dismiss();
                    mainActivity.showFragment(3);
                }
            });

            final ImageView ivMenuSesAcKapa = (ImageView) view.findViewById(com.shndevs.batak.plus.R.id.iv_menu_ses_ac_kapa);
            // itemHeight must be at least 10 here. Otherwise the scaled size is 0, and
            // Bitmap.createScaledBitmap throws IllegalArgumentException for a zero width or
            // height.
            final Bitmap bmAc = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            com.shndevs.batak.plus.R.drawable.ses_acik), itemHeight / 10, itemHeight / 10,
                    true);
            final Bitmap bmKapa = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            com.shndevs.batak.plus.R.drawable.ses_kapali), itemHeight / 10, itemHeight / 10,
                    true);

            // The sound setting is stored as the string "TRUE" or "FALSE", compared ignoring case.
            // Any other value leaves the icon unset, and the toggle below then changes nothing.
            if (currentScoreTracker.getSes().equalsIgnoreCase("TRUE")) {
                ivMenuSesAcKapa.setImageBitmap(bmAc);
            } else if (currentScoreTracker.getSes().equalsIgnoreCase("FALSE")) {
                ivMenuSesAcKapa.setImageBitmap(bmKapa);
            }
            ivMenuSesAcKapa.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentScoreTracker.getSes().equalsIgnoreCase("TRUE")) {
                        currentScoreTracker.setSes("FALSE");
                    } else if (currentScoreTracker.getSes().equalsIgnoreCase("FALSE")) {
                        currentScoreTracker.setSes("TRUE");
                    }
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                    // The icon is chosen from the reloaded value, not the one just set, so it
                    // matches storage.
                    if (currentScoreTracker.getSes().equalsIgnoreCase("TRUE")) {
                        ivMenuSesAcKapa.setImageBitmap(bmAc);
                    } else if (currentScoreTracker.getSes().equalsIgnoreCase("FALSE")) {
                        ivMenuSesAcKapa.setImageBitmap(bmKapa);
                    }
                }
            });

            final ImageView ivMenuOyunHiz =  (ImageView) view.findViewById(com.shndevs.batak.plus.R.id.iv_menu_hiz);
            final Bitmap bmOyunHizHizli = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            com.shndevs.batak.plus.R.drawable.hiz_hizli), itemHeight / 10, itemHeight / 10,
                    true);
            final Bitmap bmOyunHizNormal = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),
                            com.shndevs.batak.plus.R.drawable.hiz_normal), itemHeight / 10, itemHeight / 10,
                    true);
            // The speed toggle has two states. The icon and the toast both follow the reloaded
            // setting.
            if (currentScoreTracker.isHizliOyun()) {
                ivMenuOyunHiz.setImageBitmap(bmOyunHizHizli);
            } else {
                ivMenuOyunHiz.setImageBitmap(bmOyunHizNormal);
            }
            ivMenuOyunHiz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentScoreTracker.isHizliOyun()) {
                        currentScoreTracker.setHizliOyun(false);
                    } else {
                        currentScoreTracker.setHizliOyun(true);
                    }
                    mainActivity.dbHelper.saveSettings(currentScoreTracker);
                    currentScoreTracker = mainActivity.dbHelper.loadSettings();

                    if (currentScoreTracker.isHizliOyun()) {
                        ivMenuOyunHiz.setImageBitmap(bmOyunHizHizli);
                        Toast.makeText(getContext(), com.shndevs.batak.plus.R.string.oyun_hizi_hizli_oyun, Toast.LENGTH_SHORT).show();
                    } else {
                        ivMenuOyunHiz.setImageBitmap(bmOyunHizNormal);
                        Toast.makeText(getContext(), com.shndevs.batak.plus.R.string.oyun_hizi_noral_oyun, Toast.LENGTH_SHORT).show();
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

}
