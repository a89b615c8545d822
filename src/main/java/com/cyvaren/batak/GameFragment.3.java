package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.a.a.ac;
import com.cyvaren.batak.settings.GameSettings;
import com.shndevs.batak.plus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment   extends android.support.v4.app.h
                            implements View.OnClickListener{



    private OyuncuEliView eliViewWest, eliViewSouth, eliViewNorth,bottomEliView;
    private List<Card> firstHandCards= new ArrayList<Card>();
    private List<Card> handCardsTwo = new ArrayList<Card>();
    private List<Card> firstPassCards= new ArrayList<Card>();
    private List<Card> handSouth = new ArrayList<Card>();
    private int screenWidth=0, screenHeight=0;
    private int cardWidth=0, cardHeight=0;
    private float leftPanelY=0f, rightPanelY=0f, leftOffsetX=0, rightOffsetX=0, centeredX=0, centeredLeftY=0, centeredRightY=0,
            flippedLeftY=0, flippedRightY=0, flippedLeftX=0, flippedRightX=0;
    private TextView gameTypeText, bidText2, bidLabelOne, bidLabelTwo, bidLabelThree;
    /**
     * There is one view per hand slot, 0 to 12. refreshPlayableCards judges only the slots whose
     * view is visible.
     */
    private TextView[] bidViewsNorth = new TextView[13];

    private Bitmap[] kartBitmaps ,lowCardBitmaps ,bottomCardBitmaps ,highCardBitmaps;
    int dealCount=0;
    int animationIndex=0;
    private boolean canPlayOwn=false;
    private HashMap<String, Integer> lowCardIndex = new HashMap<String, Integer>();
    private HashMap<String, Integer> bottomCardIndexes = new HashMap<String, Integer>();


    private HashMap<String, Integer> lowCardIndex2 = new HashMap<String, Integer>();
    private HashMap<String, Integer> highCardIndex = new HashMap<String, Integer>();

    /**
     * The capacity of 52 gives one entry per card of a full deck.
     */
    private ArrayList<String> playedSuits = new ArrayList<String>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<Integer>(52);
    public Dialog bidDialog;
    public Dialog resultDialog;
    private Player2 firstPlayer, leftHand, partnerHand;
    public Player2 humanPlayer;
    private Player2 currentPlayer;
    private Dealer dealer;
    private String currentSuit = "maca";
    private boolean firstTrick = true;
    private int bidAmount = 0;
    private String currentSuit2 = "";
    /**
     * These must equal the suit names cards report from o(), as compared in layoutHands and
     * resetRound.
     */
    private String diamondSuit = "karo", clubSuit = "sinek", heartSuit = "kupa", macaName = "maca";
    private int bidLevel=6, dealerIndex, bottomMargin;
    private int chooserIndex = 0;
    private int currentRound2 = 1, totalRounds= 3,ownTricks,leftTricks;
    private int maxSpreadOne=0, maxSpreadTwo=0;
    private long animationDuration=1000;
    private boolean animationEnabled=true;
    private String pendingAction2="";
    private GameSettings gameSettings;
    private MainActivity mainActivity;


    // Crops a bitmap to an oval
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            // The result has the same size as the source in ARGB_8888, with transparent corners.
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the oval was drawn, so the paint colour
            // matters only through its alpha.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            // The source is recycled here, so the caller must not use it after this call.
            source.recycle();
            return output;
        }

        @Override
        public String a() {
            return "square()";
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
                    // take their trump from g(), and the human picks one in the dialog. If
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
                        currentSuit = firstPlayer.g();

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
                        currentSuit = leftHand.g();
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
                        currentSuit = partnerHand.g();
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

        Player2 player = null;
        if (currentPlayer == firstPlayer) {
            player = partnerHand;
            // Both views rotate 90 degrees about their top-left corner (-90 in the partnerHand
            // branch), so the X and Y given are where that corner stays.
            eliViewWest.setX(flippedLeftX);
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
            for (int i = 0; i < player.b().size(); i++) {
                Card card = player.b().get(i);
                if (card.o().equalsIgnoreCase("karo")) {
                    imageResource = karoDrawables[card.p()-2];
                }else if (card.o().equalsIgnoreCase("kupa")){
                    imageResource = kupaDrawables[card.p()-2];
                }else if (card.o().equalsIgnoreCase("maca")){
                    imageResource = macaDrawables[card.p()-2];
                }else if (card.o().equalsIgnoreCase("sinek")){
                    imageResource = sinekDrawables[card.p()-2];
                }

                if(i < 6) {
                    // Ids run from "101" to "113", distinct from the "1" to "13" of the human
                    // hand. Cards are appended to firstPassCards and handSouth, which only
                    // resetRound clears.
                    firstPassCards.add(new Card(String.valueOf((i+100)+1), imageResource, i+1, 0, 0, 0, (screenWidth/2)-(cardWidth/2), 0, 0, true, card.o(), card.p()));
                    lowCardIndex2.put(String.valueOf((i+100)+1), i);
                    lowCardBitmaps[i] =bitmapCache.a(card.o()+card.p(),imageResource,true);
                } else if(i > 5){
                    handSouth.add(new Card(String.valueOf((i+100)+1), imageResource, i+1, 0, 0, 0, (screenWidth/2)-(cardWidth/2), 0, 0, true, card.o(), card.p()));
                    highCardIndex.put(String.valueOf((i+100)+1), i-6);
                    highCardBitmaps[i-6] =bitmapCache.a(card.o()+card.p(),imageResource,true);
                }
            }
            eliViewWest.a(lowCardIndex2,lowCardBitmaps);
            eliViewSouth.a(highCardIndex,highCardBitmaps);
            eliViewWest.b(layoutHand(firstPassCards, 1));
            eliViewSouth.b(layoutHand(handSouth, 2));
        }
    }

    private CardBitmapCache bitmapCache;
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
        firstTrick=true;
        firstPlayer.g(0);
        leftHand.g(0);
        partnerHand.g(0);
        humanPlayer.g(0);
        bidLabelOne.setText("");
        bidLabelTwo.setText("");
        bidLabelThree.setText("");
        bidText2.setText("");
        dealer = new Dealer();
        // The loop below reads the hands after dealer.a has been given all four players.
        dealer.a(firstPlayer, leftHand, partnerHand, humanPlayer);
        TurnOrder turnOrder = new TurnOrder();
        turnOrder.a(humanPlayer);
        turnOrder.a(partnerHand);
        turnOrder.a(leftHand);
        turnOrder.a(firstPlayer);

        Player2 player = null;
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
            for (int i = 0; i < player.b().size(); i++) {
                Card card = player.b().get(i);
                if (card.o().equalsIgnoreCase("karo")) {
                    imageResource = karoDrawables[card.p()-2];
                }else if (card.o().equalsIgnoreCase("kupa")){
                    imageResource = kupaDrawables[card.p()-2];
                }else if (card.o().equalsIgnoreCase("maca")){
                    imageResource = macaDrawables[card.p()-2];
                }else if (card.o().equalsIgnoreCase("sinek")){
                    imageResource = sinekDrawables[card.p()-2];
                }
                if(j==0){
                    firstPlayer.b().get(i).a(imageResource);
                }else if(j==1) {
                    leftHand.b().get(i).a(imageResource);
                    System.out.println("Oyuncu2 İd: "+leftHand.b().get(i).a()+" -- "+imageResource);
                } else if (j == 2) {
                    partnerHand.b().get(i).a(imageResource);
                } else if (j == 3) {
                    humanPlayer.b().get(i).a(imageResource);
                }

                if(j==3 &&i < 6) {
                    firstHandCards.add(new Card(String.valueOf(i + 1), imageResource, i + 1, 0, 0, 0, (screenWidth / 2) - (cardWidth / 2), 0, 0, true, card.o(), card.p()));
                    lowCardIndex.put(String.valueOf(i + 1), i);
                    // The cache key is the suit name followed by the rank, e.g. "maca" and 10 give
                    // "maca10".
                    kartBitmaps[i]=bitmapCache.a(card.o()+card.p(),imageResource,false);
                } else if(j==3&& i > 5){
                    handCardsTwo.add(new Card(String.valueOf(i + 1), imageResource, i + 1, 0, 0, 0, (screenWidth / 2) - (cardWidth / 2), 0, 0, true, card.o(), card.p()));
                    bottomCardIndexes.put(String.valueOf(i + 1), i - 6);
                    bottomCardBitmaps[i-6]=bitmapCache.a(card.o()+card.p(),imageResource,false);
                }
            }
        }
        eliViewNorth.a(lowCardIndex,kartBitmaps);

        bottomEliView.a(bottomCardIndexes,bottomCardBitmaps);
    }


    /**
     * Only slots whose bidViewsNorth view is visible are judged. The scans still read all 13
     * entries of humanPlayer.b(), so that list must always hold 13 cards.
     */
    private void refreshPlayableCards() {
        int cardNumberToPlay = 0;
        List<Boolean> level1Booleans = new ArrayList<Boolean>();
        List<Boolean> level3Booleans = new ArrayList<Boolean>();
        for (int i = 0; i < 13; i++) {
            if (bidViewsNorth[i].getVisibility() == android.view.View.VISIBLE) {
                boolean playable;
                if (animationIndex % 4 != 0) {
                    // following: the led suit must be followed, beating it if possible
                    boolean hasLeadSuit = false, canBeatLead = false;
                    for (int j = 0; j < 13; j++) {
                        if (humanPlayer.b().get(j).o().equals(currentSuit2)) {
                            hasLeadSuit = true;
                        }

                        // A led-suit card must have a rank above bidAmount. If the hand holds any
                        // such card, only those are playable; otherwise any card of the led suit
                        // is.
                        if (humanPlayer.b().get(j).p() > bidAmount && humanPlayer.b().get(j).o().equals(currentSuit2))
                            canBeatLead = true;
                    }

                    if (hasLeadSuit && canBeatLead) {
                        playable = humanPlayer.b().get(i).o().equals(currentSuit2) && humanPlayer.b().get(i).p() > bidAmount;
                    } else if (hasLeadSuit) {
                        playable = humanPlayer.b().get(i).o().equals(currentSuit2);
                    } else {
                        // no card of the led suit: a trump must be played, beating the highest one if possible
                        boolean hasTrump = false, canBeatTrump = false;
                        for (int j = 0; j < 13; j++) {
                            if (humanPlayer.b().get(j).o().equals(currentSuit)) {
                                // A trump must have a rank above dealerIndex. If one does, only
                                // those trumps are playable; otherwise any trump is. Non-trumps
                                // are playable only when no trump is held.
                                if (humanPlayer.b().get(j).p() > dealerIndex)
                                    canBeatTrump = true;
                                hasTrump = true;
                            }
                        }
                        if (hasTrump && humanPlayer.b().get(i).o().equals(currentSuit)) {
                            playable = !canBeatTrump || humanPlayer.b().get(i).p() > dealerIndex;
                        } else {
                            playable = !hasTrump;
                        }
                    }
                } else {
                    // leading: a trump card is playable only while firstTrick is set or when no other suit is left
                    boolean hasNonTrump = false;
                    for (int j = 0; j < 13; j++) {
                        // Cards with an empty suit are not counted as non-trumps.
                        if (!humanPlayer.b().get(j).o().equals("") && !humanPlayer.b().get(j).o().equals(currentSuit)) {
                            hasNonTrump = true;
                        }
                    }
                    playable = !humanPlayer.b().get(i).o().equals(currentSuit) || firstTrick || !hasNonTrump;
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
        if (playableCount == 1 && gameSettings.o()) {
            playCardAt(cardNumberToPlay, true);
        } else {
            // With no playable card, the views receive all-disabled flags and canPlayOwn is still
            // set.
            if (level1Booleans.size() > 0)
                eliViewNorth.a(level1Booleans);
            if (level3Booleans.size() > 0)
                bottomEliView.a(level3Booleans);
            canPlayOwn=true;
        }

    }


}
