package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ac;
import com.cyvaren.batak.data.GameSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that runs card play: it marks which cards in hand may be played, animates finished
 * tricks toward the winning seat, and estimates a player's bid and trump suit.
 */
public class GameFragment extends android.support.v4.app.h implements View.OnClickListener {

    public Player2 humanPlayer;
    private Player2 partnerHand;
    private Player2 leftHand;
    private Player2 firstPlayer;
    private GameSettings currentScoreTracker = null;

    private ImageView cardImageA;

    private ImageView avatarNorth;
    private ImageView avatarEast;
    private ImageView avatarWest;

    private OyuncuEliView eliViewWest;

    private OyuncuEliView eliViewSouth;

    /**
     * Used as a rank threshold: a trump card must be above this rank to beat the trick.
     */
    private int dealerIndex;
    public Dialog resultDialog;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    /**
     * One slot per card in a 13-card hand. A slot counts as still in hand only while its view is
     * VISIBLE.
     */
    private TextView[] bidViewsSouth = new TextView[13];
    int dealCount = 0;
    int animationIndex = 0;

    private float offsetY;
    private float bidOffsetYTop;

    private boolean canPlayOther2 = false;
    /**
     * chooseTrumpSuit overwrites this field and always leaves it set to macaName.
     */
    private String currentSuit = "maca";
    private boolean firstTrick = true;
    private int bidAmount = 0;
    private String currentSuit2 = "";

    /**
     * Compared with equalsIgnoreCase in chooseTrumpSuit but with exact equals in
     * updatePlayableState.
     */
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String macaName = "maca";

    /**
     * Milliseconds for every trick-collection animation, so the four views move in step.
     */
    private long animDuration = 900;
    private boolean animationEnabled = true;
    private String pendingAction2 = "";

    /**
     * Crops a bitmap to the oval inscribed in its bounds. The area outside the oval is left
     * transparent.
     */
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Clears to fully transparent so the corners outside the oval keep zero alpha.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);

            // SRC_IN keeps source pixels only where the oval is opaque. The red colour has no
            // effect, only its alpha does.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            // The input bitmap is recycled here, so the caller must not draw or reuse it
            // afterwards.
            source.recycle();

            return bitmap;
        }

        @Override
        public String a() {
            return "square()";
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
        if (unplayableCount == 1 && currentScoreTracker.isAutoPlayEnabled()) {
            // currentScoreTracker starts null, so it must be set before this method runs.
            playCard(validCardIndex, true);
        } else {
            // A view is only updated when it has visible slots. A view with none keeps its
            // previous marks.
            if (westUnplayable.size() > 0) {
                eliViewWest.setUnplayableCards(westUnplayable);
            }
            if (southUnplayable.size() > 0) {
                eliViewSouth.setUnplayableCards(southUnplayable);
            }
            // Set only when the user must choose a card. The auto-play path leaves it untouched.
            canPlayOther2 = true;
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
    private int chooseTrumpSuit(Player2 playerToEvaluate) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 10) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 10) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 10) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 7) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 7) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards <= 7) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards < 4) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards < 4) {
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
                        if (!playerToEvaluate.getCards().get(i).getSuit().equalsIgnoreCase(currentSuit) && diamondCards < 4) {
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

}
