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
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ac;
import com.cyvaren.batak.data.GameSettings;
import com.shndevs.batak.plus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GameFragment extends android.support.v4.app.h implements View.OnClickListener {
    private CardBitmapCache bitmapCache;
    private ImageView cardImageA;
    private ImageView cardImageC;
    private float playedCardTwoX;
    private float bidOffsetX;
    private Bitmap[] highCardBitmaps;
    private Bitmap[] lowCardBitmaps;
    private MediaPlayer mediaPlayer;
    private MainActivity mainActivity;
    private HashMap<Integer, Integer[]> bidCache;
    private Player2 leftHand;
    private Player2 partnerHand;
    private OyuncuEliView eliViewWest;
    private OyuncuEliView eliViewSouth;
    private Player2 currentPlayer;
    private ImageView avatarNorth;
    private ImageView avatarEast;
    private ImageView avatarWest;
    public Dialog bidDialog;
    public Dialog resultDialog;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int cardPivotXRight = 0;
    private float centeredX = 0;
    private float centeredLeftY = 0;
    private float centeredRightY = 0;
    private int dealerIndex;
    private int currentRound = 0;

    /**
     * One view for each of the 13 hand slots.
     */
    private TextView[] bidViewsSouth = new TextView[13];
    private HashMap<Integer, Integer> cardSlotById = new HashMap<>();
    int dealCount = 0;
    int animationIndex = 0;
    private boolean canPlayOther = false;
    private HashMap<String, Integer> lowCardIndex2 = new HashMap<>();
    private HashMap<String, Integer> highCardIndex = new HashMap<>();
    private ArrayList<String> playedSuits = new ArrayList<>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<>(52);
    private String currentSuit = "maca";
    private boolean firstTrick = true;
    private int bidAmount = 0;
    private String currentSuit2 = "";
    private int pendingAction = 0;
    private int animationCount = 0;
    /**
     * Fan tilts in degrees; the fan table holds indexes into this array.
     */
    private int[] fanOffsets = {-6, -4, -2, 0, 2, 4, 6};
    private int maxSpreadOne = 0;
    private int maxSpreadTwo = 0;
    /**
     * Duration in milliseconds of the animation that flies a card to the table.
     */
    private long animationDuration2 = 500L;
    private boolean animationEnabled = true;
    private String pendingAction2 = "";
    private Card pendingCard = null;
    private int pendingSlot = -1;
    private GameSettings currentScoreTracker = null;
    public Player2 humanPlayer;

    /**
     * Fans out the in-hand cards: sets each card's tilt, target position and per-step velocities,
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
                tiltAngle = (int) fanOffsets[fan[ci]];
                sortedHand.get(cardIndexMap.get(ci)).setPreviousRotation(card.getRotation());
                sortedHand.get(cardIndexMap.get(ci)).setRotation(tiltAngle);
            }
        }
        int[] cardHorizontalOffsets = new int[cardCount];
        int handWidth = 0;
        for (int ci = 0; ci < cardCount; ci++) {
            float yOffset = (float) sortedHand.get(ci).getRotation();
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
                card.setStartX(card.getX());
                card.setStartY(card.getY());
                int tilt = (int) card.getRotation();
                // A tilted card drops by its width times sin of the tilt. Example: 60 wide at 6
                // degrees drops about 6. An untilted card takes the previous card's drop.
                if (tilt < 0) {
                    card.setLayoutX(currentSpread * ci + horizontalStart);
                    card.setLayoutY((int) (cardW75 * Math.sin(Math.toRadians(Math.abs(-tilt)))));
                } else if (tilt == 0) {
                    card.setLayoutX(currentSpread * ci + horizontalStart);
                    card.setLayoutY(previousTilt);
                } else {
                    card.setLayoutX(currentSpread * ci + horizontalStart);
                    card.setLayoutY((int) (cardW75 * Math.sin(Math.toRadians(Math.abs(tilt)))));
                }
                previousTilt = (int) (cardW75 * Math.sin(Math.toRadians(Math.abs(-tilt))));
                float dx = Math.abs(card.getX() - card.getLayoutX());
                if (dx < Math.abs(card.getY() - card.getLayoutY())) {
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
                // When the x and y distances are equal, for example both zero, all velocities stay
                // zero and the card does not move.
                if ((card.getX() - card.getLayoutX()) != (card.getY() - card.getLayoutY())) {
                    velocityX = (card.getX() - card.getLayoutX()) / card.getStepCount();
                    velocityY = (card.getY() - card.getLayoutY()) / card.getStepCount();
                    // A rotation change of exactly 1 leaves the rotation velocity at zero.
                    if ((card.getRotation() - card.getPreviousRotation()) != 1) {
                        velocityR = (card.getRotation() - card.getPreviousRotation()) / card.getStepCount();
                    }
                }
                card.setVelocityX(velocityX);
                card.setVelocityY(velocityY);
                card.setVelocityRotation(velocityR);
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
                    TextView cardView = bidViewsSouth[cardSlotById.get(card.getSlotKey())];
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
                eliViewWest.refresh();
                eliViewSouth.refresh();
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
                cardImageC.setImageBitmap(bitmapCache.getBitmap(cardName, playedCard.getStyle(), false));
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
            pendingCard = new Card(playedCard.getId(), playedCard.getStyle(),
                    playedCard.getSlotKey(), playedCard.getLayoutX(), playedCard.getLayoutY(),
                    playedCard.getPreviousRotation(), playedCard.getX(),
                    playedCard.getY(), playedCard.getRotation(), playedCard.isInHand(),
                    playedCard.getSuit(), playedCard.getRank());
            pendingAction2 = "kartAt2";
        }
    }

    private void playSound(String soundType) {
        // Sound is off only when the setting reads FALSE in any case.
        if (!currentScoreTracker.getSoundSetting().equalsIgnoreCase("FALSE")) {
            // The previous player is released first, so at most one player holds audio resources
            // at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }

            mediaPlayer = new MediaPlayer();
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

    // Crops a bitmap to an oval.
    private class CircleTransform implements ac {

        /**
         * Draws an oval filling the whole bitmap, which is a circle only when the source is
         * square, then keeps the source pixels inside it.
         */
        @Override
        public Bitmap a(Bitmap source) {
            int x = 0;
            int y = 0;

            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            Rect rect = new Rect(x, y, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);

            // Starts from a fully transparent canvas so that everything outside the oval stays
            // clear.
            canvas.drawARGB(0, 0, 0, 0);

            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);

            // SRC_IN keeps source pixels only where the oval was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);

            // The source is recycled, so callers must not use it after this returns.
            source.recycle();

            return bitmap;
        }

        /**
         * Returns the key that identifies this transform.
         */
        @Override
        public String a() {
            return "square()";
        }

    }

}
