package com.cyvaren.batak;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ac;
import com.cyvaren.batak.BatakApp.BatakApp;
import com.cyvaren.batak.settings.GameSettings;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.shndevs.batak.plus.R;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private MainActivity mainActivity;

    private int dealerIndex;
    int dealCount = 0;

    private ImageView helpImage;
    private TextView doublePointsView;
    private TextView bidText2;

    public Player2 humanPlayer;
    private Player2 leftHand;
    private Player2 currentPlayer;

    public Dialog resultDialog;
    public Dialog bidDialog;
    public Dialog endDialog;
    public Dialog menuDialog;

    private String currentSuit = "maca";
    private boolean firstTrick = true;
    private int bidAmount = 0;
    private String currentSuit2 = "";
    private List<Player2> bidders = new ArrayList<>();
    private int bidLevel = 6;

    int animationIndex = 0;

    /**
     * Clicks on a hand are ignored while its flag is false.
     */
    private boolean canPlayOwn = false;
    private boolean canPlayOther = false;

    private int totalRounds = 3;

    private long animationDuration = 1000L;
    private long animationDuration2 = 500L;
    private long animDuration = 900L;

    private boolean animationEnabled = true;
    // Step to resume when the fragment comes back to the foreground
    private String pendingAction2 = "";
    /**
     * Card and slot passed to the kartAt steps when they are replayed in onResume.
     */
    private Card pendingCard = null;
    private int pendingSlot = -1;

    /**
     * Arguments kept for replaying the "kapistir" step in onResume.
     */
    private Player2 lastPlayer2 = null;
    private int lastPlayerIndex = -1;
    private String lastAction = "";

    private GameSettings currentScoreTracker = null;

    /**
     * Masks the source into an oval that fills its bounds, so only a square source gives a circle.
     */
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // The canvas starts fully transparent, so the area outside the oval stays clear.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);

            canvas.drawOval(rectF, paint);
            // SRC_IN keeps source pixels only where the oval was drawn, so the oval has to be
            // drawn first.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            // The source is recycled here; callers must not use it after this returns.
            source.recycle();

            return output;
        }

        @Override
        public String a() {
            return "square()";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_esli, container, false);

        mainActivity = (MainActivity) getActivity();

        final com.google.android.gms.analytics.Tracker tracker = ((BatakApp) mainActivity.getApplication()).getTracker(BatakApp.TrackerName.APP_TRACKER);
        tracker.setScreenName("E\u015fli Activity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        currentScoreTracker = mainActivity.dbHelper.getSettings();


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
                    if ((humanPlayer.getCards().get(i).getValue() > bidAmount) && humanPlayer.getCards().get(i).getSuit() == currentSuit2)
                        hasCurrentSuitHigher = true;
                }
                if (hasCurrentSuit == true && hasCurrentSuitHigher == true){
                    if (humanPlayer.getCards().get(index).getSuit() == currentSuit2 && (humanPlayer.getCards().get(index).getValue() > bidAmount))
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

                            if (humanPlayer.getCards().get(i).getValue() > dealerIndex)
                                hasBidSuitHigher = true;
                        }
                    }

                    if (hasBidSuit && humanPlayer.getCards().get(index).getSuit() == currentSuit){
                        if (hasBidSuitHigher && ((humanPlayer.getCards().get(index).getValue() > dealerIndex )))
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

                    if ((leftHand.getCards().get(i).getValue() > bidAmount) && leftHand.getCards().get(i).getSuit() == currentSuit2)
                        hasCurrentSuitHigher = true;
                }
                if (hasCurrentSuit == true && hasCurrentSuitHigher == true){
                    if (leftHand.getCards().get(otherIndex).getSuit() == currentSuit2 && (leftHand.getCards().get(otherIndex).getValue() > bidAmount))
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

                            if (leftHand.getCards().get(i).getValue() > dealerIndex)
                                hasBidSuitHigher = true;
                        }
                    }

                    if (hasBidSuit && leftHand.getCards().get(otherIndex).getSuit() == currentSuit){
                        if (hasBidSuitHigher && ((leftHand.getCards().get(otherIndex).getValue() > dealerIndex )))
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
                playPartnerCardAt(otherIndex, false);
            }
        } else if (cardIndex == -1) {
            // resultDialog must already exist here, since it is dismissed before the id is
            // checked.
            resultDialog.dismiss();

            boolean play = false;
            for (int i = 0; i < eliTextIds.length; i++){
                if (eliTextIds[i] == v.getId()){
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

            // bid stays 0 for an id in eliTextIds that is neither the pass button nor 8 to 13.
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
            animateCardPlay3(pendingCard, pendingSlot);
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
}
