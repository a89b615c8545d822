package com.cyvaren.batak;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.a.a.ac;

import java.util.ArrayList;
import java.util.List;

public class GameFragment extends android.support.v4.app.h implements View.OnClickListener {


    public RoundState humanPlayer;
    private RoundState lastPlayer2 = null;
    private int lastPlayerIndex = -1;
    private String lastAction = "";
    private String currentSuit2 = "";
    private String pendingAction2 = "";
    /**
     * Values 1 to 4 pick partnerHand, humanPlayer, firstPlayer and leftHand in that order, which
     * differs from the order pendingAction uses.
     */
    private int chooserIndex = 0;
    /**
     * playCard reads this modulo 4; remainders 2 and 3 switch to other card choices when following
     * suit.
     */
    int animationIndex = 0;

    public Dialog resultDialog;

    private RoundState firstPlayer;
    private RoundState partnerHand;
    private RoundState leftHand;
    private RoundState currentPlayer;


    /**
     * playCard compares trump ranks against this and raises it to the rank of a trump that beats
     * it.
     */
    private int dealerIndex;

    int animationDelayIndex = 0;
    private boolean animationEnabled = true;
    /**
     * Appended together with playedRanks, so index i in both lists describes the same played card.
     */
    private ArrayList<String> playedSuits = new ArrayList<String>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<Integer>(52);
    /**
     * playCard treats this suit as trump in every check.
     */
    private String currentSuit = "maca";
    private boolean firstTrick = true;
    private int cardCount = 0;
    /**
     * 1 to 4 mean firstPlayer, leftHand, partnerHand and humanPlayer; it is set only when the
     * chosen card can take the trick.
     */
    private int pendingAction = 0;

    private List<Card> firstPassCards = new ArrayList<Card>();
    private List<Card> handSouth = new ArrayList<Card>();




    // Transform image into circular for circular image view
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            Paint paint = new Paint();
            Rect mRect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF roundRect = new RectF(mRect);

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so everything outside the oval stays
            // see-through.
            canvas.drawARGB(0x00000000, 0x00000000, 0x00000000, 0x00000000);
            // The colour does not matter; SRC_IN below keeps only the alpha of what is drawn here.
            paint.setColor(0xffff0000);
            canvas.drawOval(roundRect, paint);

            // SRC_IN keeps source pixels only where the oval was painted, and drops the rest.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, mRect, mRect, paint);
            // The source is recycled here, so the caller must not draw or reuse it after this
            // returns.
            source.recycle();

            return output;
        }

        @Override
        public String a() {
            return "square()";
        }
    }


    /**
     * Chooses a card from the player's 13 slots and animates it. cardNo 0 means the player leads;
     * otherwise it is the rank to beat and whatsUp is the led suit. With animation off, the call
     * is only stored for later.
     */
    public void playCard(final RoundState player, final int cardNo, final String whatsUp) {
        if (animationEnabled){
            boolean partnerSwapped = false; // Set when the chosen player is the one playing and was replaced by its pair
            int lastIndex = 0;
            String lastSuite = "";
            RoundState thisPlayer = null;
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
                    if (!((Card) player.b().get(i)).o().equals("") && !((Card) player.b().get(i)).o().equals(currentSuit)){
                        anyOtherSuit = true;
                        break;
                    }
                }
                // Scans downward and looks only at a card whose suit differs from the last one
                // looked at.
                for(int i=12;i>=0;i--){
                    if (!((Card) player.b().get(i)).o().equals(lastSuite) && !((Card) player.b().get(i)).o().equals("")){
                        lastSuite = ((Card) player.b().get(i)).o();
                        int counter = 0;
                        for(int j=0;j<playedRanks.size();j++){
                            if (playedSuits.get(j) == lastSuite && playedRanks.get(j) > ((Card) player.b().get(i)).p()){
                                counter ++;
                            }
                        }
                        // A card is the top one left when every higher rank of its suit has been
                        // played. For example, rank 12 with 13 and 14 already in the played lists
                        // gives counter 2 = 14 - 12.
                        if (14 - ((Card) player.b().get(i)).p() == counter) {
                            // This is the biggest remaining card of this suit
                            if (((Card) player.b().get(i)).o().equals(currentSuit)) {
                                // A top trump is led only when the hand has nothing else, or when
                                // firstTrick is already set.
                                if (anyOtherSuit == false || firstTrick == true) {
                                    lastIndex = i;
                                    playedSuits.add(((Card) player.b().get(i)).o());
                                    playedRanks.add(((Card) player.b().get(i)).p());
                                    cardCount = ((Card) player.b().get(i)).p();
                                    currentSuit2 = ((Card) player.b().get(i)).o();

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
                            } else if (!((Card) player.b().get(i)).o().equals("")) { // Non-trump card
                                // Leads the top card of a side suit only if thisPlayer also holds
                                // that suit.
                                boolean stillOtherTrump = false;
                                for(int j=0;j<13;j++) {
                                    if (((Card) thisPlayer.b().get(j)).o().equals(((Card) player.b().get(i)).o())){
                                        stillOtherTrump = true;
                                        break;
                                    }
                                }
                                if (stillOtherTrump == true) {
                                    lastIndex = i;
                                    playedSuits.add(((Card) player.b().get(i)).o());
                                    playedRanks.add(((Card) player.b().get(i)).p());
                                    cardCount = ((Card) player.b().get(i)).p();
                                    currentSuit2 = ((Card) player.b().get(i)).o();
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
                                        if (((Card) thisPlayer.b().get(n)).o().equals(currentSuit)){
                                            stillOtherLastPartnerTrump = true;
                                            break;
                                        }
                                    }
                                    // This always finds a match, because slot i has this suit, so
                                    // the first card of the suit is led instead of the top one.
                                    for(int m=0;m<13;m++) {
                                        if (((Card) player.b().get(m)).o().equals(((Card) player.b().get(i)).o())){
                                            partnerTrumpIndex = m;
                                            break;
                                        }
                                    }
                                    if (stillOtherLastPartnerTrump == true) {
                                        lastIndex = partnerTrumpIndex;
                                        playedSuits.add(((Card) player.b().get(partnerTrumpIndex)).o());
                                        playedRanks.add(((Card) player.b().get(partnerTrumpIndex)).p());
                                        cardCount = ((Card) player.b().get(partnerTrumpIndex)).p();
                                        currentSuit2 = ((Card) player.b().get(partnerTrumpIndex)).o();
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
                        // Ends on the last slot with rank 1 to 11. A card of 12 or more is taken
                        // only if it comes before any such card. For example, ranks 0,5,9,13,3
                        // give slot 4.
                        for(int i=0;i<13;i++){
                            if (((Card) player.b().get(i)).p() > 0) {
                                if (((Card) player.b().get(i)).p() < 12) {
                                    lowestLevel = ((Card) player.b().get(i)).p();
                                    lowestIndex = i;
                                } else if (((Card) player.b().get(i)).p() > 11) {
                                    if (lowestLevel == 0) {
                                        lowestIndex = i;
                                        break;
                                    }
                                }
                            }
                        }
                        lastIndex = lowestIndex;
                        currentSuit2 = ((Card) player.b().get(lastIndex)).o();
                        cardCount = ((Card) player.b().get(lastIndex)).p();
                        playedSuits.add(((Card) player.b().get(lastIndex)).o());
                        playedRanks.add(((Card) player.b().get(lastIndex)).p());
                        firstTrick = true;
                    } else { // choose non trump lowest card
                        // The same choice as above, limited to non-empty cards outside the trump
                        // suit.
                        int lowestLevel = 0;
                        int lowestIndex = 0;
                        for(int i=0;i<13;i++){
                            if (((Card) player.b().get(i)).o().equals(currentSuit) == false) {
                                if (!((Card) player.b().get(i)).o().equals("")) {
                                    if (((Card) player.b().get(i)).p() > 0) {
                                        if (((Card) player.b().get(i)).p() < 12) {
                                            lowestLevel = ((Card) player.b().get(i)).p();
                                            lowestIndex = i;
                                        } else if (((Card) player.b().get(i)).p() > 11) {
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
                        currentSuit2 = ((Card) player.b().get(lastIndex)).o();
                        cardCount = ((Card) player.b().get(lastIndex)).p();
                        playedSuits.add(((Card) player.b().get(lastIndex)).o());
                        playedRanks.add(((Card) player.b().get(lastIndex)).p());
                    }
                }
            } else {
                int cardsWithComingSuit = 0; // Define number of cards with same suite
                int biggestLevelIndex = 0; // Index of the last card of this suit that beats the played one
                boolean canBeat = false;
                // canBeat ends on the last slot of the led suit whose rank is above cardNo.
                for(int i=0;i<13;i++){
                    if (((Card) player.b().get(i)).o().equals(whatsUp)){
                        if (((Card) player.b().get(i)).p() > 0){
                            cardsWithComingSuit += 1;
                            if (((Card) player.b().get(i)).p() > cardNo && ((Card) player.b().get(i)).o().equals(whatsUp)){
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
                        if (((Card) player.b().get(i)).o().equals(currentSuit)){
                            if (((Card) player.b().get(i)).p() > dealerIndex) {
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
                            dealerIndex = ((Card) player.b().get(biggestLevelIndex)).p();
                            firstTrick = true;
                            lastIndex = biggestLevelIndex;
                            playedSuits.add(((Card) player.b().get(lastIndex)).o());
                            playedRanks.add(((Card) player.b().get(lastIndex)).p());
                            cardCount = 14;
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
                            playedSuits.add(((Card) player.b().get(lastIndex)).o());
                            playedRanks.add(((Card) player.b().get(lastIndex)).p());
                        }
                    } else if (trumpFound == false) {
                        int lowestLevelIndex = 0;
                        // 15 is above every rank, so the first non-empty card always replaces it.
                        // Strict < keeps the earliest slot among equal ranks. If every rank is 0,
                        // slot 0 is used.
                        int lowestLevel = 15;
                        for(int i=0;i<13;i++) {
                            if (((Card) player.b().get(i)).p() == 0) {
                                // Do nothing
                            } else if (((Card) player.b().get(i)).p() < lowestLevel) {
                                lowestLevel = ((Card) player.b().get(i)).p();
                                lowestLevelIndex = i;
                            }
                        }
                        lastIndex = lowestLevelIndex;
                        playedSuits.add(((Card) player.b().get(lastIndex)).o());
                        playedRanks.add(((Card) player.b().get(lastIndex)).p());
                    }
                } else { // IF I have the suit, pick a card
                    if (!canBeat) {
                        // Cannot beat the led card, so it gives up the first card of the led suit.
                        biggestLevelIndex = 0;
                        for(int i=0;i<13;i++){
                            if (((Card) player.b().get(i)).o().equals(whatsUp)){
                                if (((Card) player.b().get(i)).p() > 0){
                                    biggestLevelIndex = i;
                                    break;
                                }
                            }
                        }
                        lastIndex = biggestLevelIndex;
                        playedSuits.add(((Card) player.b().get(lastIndex)).o());
                        playedRanks.add(((Card) player.b().get(lastIndex)).p());
                    } else {
                        // The same top-card test as in the lead branch, applied to the last card
                        // that beats cardNo.
                        int counter = 0;
                        for(int i=0;i<playedRanks.size();i++){
                            if (playedSuits.get(i) == whatsUp && playedRanks.get(i) > ((Card) player.b().get(biggestLevelIndex)).p()){
                                counter ++;
                            }
                        }
                        if (14 - ((Card) player.b().get(biggestLevelIndex)).p() == counter) { // If this card is the biggest
                            // With remainder 3, the first slot that beats cardNo replaces the last
                            // one.
                            if (animationIndex % 4 == 3) {
                                for(int i=0;i<13;i++){
                                    if (((Card) player.b().get(i)).o().equals(whatsUp)){
                                        if (((Card) player.b().get(i)).p() > 0){
                                            if (((Card) player.b().get(i)).p() > cardNo && ((Card) player.b().get(i)).o().equals(whatsUp)){
                                                biggestLevelIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (animationIndex % 4 == 2) {
                                // If the next player has none of this suit, play the first card of it instead
                                int lastBigNextPlayerLevel = 0;
                                // True when thisPlayer is next in the order firstPlayer, leftHand,
                                // partnerHand, humanPlayer, then back to firstPlayer.
                                if ((player == firstPlayer && thisPlayer == leftHand) || (player == leftHand && thisPlayer == partnerHand) || (player == partnerHand && thisPlayer == humanPlayer) || (player == humanPlayer && thisPlayer == firstPlayer)) {
                                    // Takes the rank of thisPlayer's highest-slot card in the led
                                    // suit. It stays 0 when thisPlayer has none.
                                    for(int i=12;i>=0;i--){
                                        if (((Card) thisPlayer.b().get(i)).o().equals(whatsUp)){
                                            lastBigNextPlayerLevel = ((Card) thisPlayer.b().get(i)).p();
                                            break;
                                        }
                                    }
                                    if (lastBigNextPlayerLevel == 0) {
                                        for(int i=0;i<13;i++){
                                            if (((Card) player.b().get(i)).o().equals(whatsUp)){
                                                if (((Card) player.b().get(i)).p() > lastBigNextPlayerLevel){
                                                    biggestLevelIndex = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                            lastIndex = biggestLevelIndex;
                            playedSuits.add(((Card) player.b().get(lastIndex)).o());
                            playedRanks.add(((Card) player.b().get(lastIndex)).p());
                            cardCount = ((Card) player.b().get(lastIndex)).p();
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
                                if (((Card) player.b().get(i)).o().equals(whatsUp)){
                                    if (((Card) player.b().get(i)).p() > cardNo){
                                        biggestLevelIndex = i;
                                        break;
                                    }
                                }
                            }

                            if (animationIndex % 4 == 2) {
                                // try to put the last card of next actual player if exist
                                int lastBigNextPlayerLevel = 0;
                                // If the next player holds the led suit, the card used is the
                                // first slot above that player's highest-slot card of the suit. If
                                // no slot qualifies, the earlier choice stays.
                                if ((player == firstPlayer && thisPlayer == leftHand) || (player == leftHand && thisPlayer == partnerHand) || (player == partnerHand && thisPlayer == humanPlayer) || (player == humanPlayer && thisPlayer == firstPlayer)) {
                                    for(int i=12;i>=0;i--){
                                        if (((Card) thisPlayer.b().get(i)).o().equals(whatsUp)){
                                            lastBigNextPlayerLevel = ((Card) thisPlayer.b().get(i)).p();
                                            break;
                                        }
                                    }
                                    if (lastBigNextPlayerLevel == 0) {
                                        // Partner doesn't have so!
                                    } else {
                                        if (animationIndex % 4 == 2) {
                                            for(int i=0;i<13;i++){
                                                if (((Card) player.b().get(i)).o().equals(whatsUp)){
                                                    if (((Card) player.b().get(i)).p() > lastBigNextPlayerLevel){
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
                            playedSuits.add(((Card) player.b().get(lastIndex)).o());
                            playedRanks.add(((Card) player.b().get(lastIndex)).p());
                            cardCount = ((Card) player.b().get(lastIndex)).p();
                            currentSuit2 = ((Card) player.b().get(lastIndex)).o();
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
                    animateCardPlay((Card) firstPlayer.b().get(lastIndex), 0);
                }
            } else if (player == leftHand) {
                animateCardPlay2((Card) leftHand.b().get(lastIndex), 0);
            } else if (player == partnerHand) {
                if (currentPlayer == firstPlayer) {
                    if (lastIndex < 6) {
                        animatePartnerCardPlay(firstPassCards.get(lastIndex), 1);
                    } else if (lastIndex > 5) {
                        animatePartnerCardPlay(handSouth.get(lastIndex-6), 2);
                    }
                    playPlayedCard(lastIndex);
                } else {
                    animatePartnerCardPlay((Card) partnerHand.b().get(lastIndex), 0);
                }
            } else if (player == humanPlayer) {
                // The human player's card is animated only when chooserIndex is 2.
                if (chooserIndex == 2) {
                    playHandCard(lastIndex);
                }
            }
            ((Card) player.b().get(lastIndex)).c(0);
            ((Card) player.b().get(lastIndex)).a("");
        } else {
            // Animation is off, so the arguments are kept for a later replay, and no card is
            // chosen or cleared now.
            lastPlayer2 = player;
            lastPlayerIndex = cardNo;
            lastAction = whatsUp;
            pendingAction2 = "kapistir";
        }

    }

}
