package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ac;
import com.shndevs.batak.plus.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameFragment extends android.support.v4.app.h implements View.OnClickListener {
    private View rootView;
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private int cardPivotXRight = 0;

    public RoundState humanPlayer;
    private ImageView avatarNorth, avatarEast, avatarWest, cardImageA;
    private ImageView indicator1, indicator2, indicator3, indicator4;
    private TextView bidLabelOne, bidLabelTwo, bidLabelThree, bidLabelFour, bidText, label2, label3, label4;

    private OyuncuEliView eliViewNorth, bottomEliView, eliViewWest, eliViewSouth;

    private int scaledCardHeight = 0;
    private float handOneY = 0;
    private float handTwoY = 0;
    private float leftPanelY = 0;
    private float rightPanelY = 0;
    private float leftOffsetX = 0;
    private float rightOffsetX = 0;
    private float centeredLeftY = 0;
    private float centeredRightY = 0;
    private float flippedLeftY = 0;
    private float flippedRightY = 0;
    private float cardSpacingY = 0;
    private float flippedRightX = 0;
    private float playedCardOneX, playedCardTwoX;
    private float offsetY, bidOffsetX, bidOffsetYTop;
    private int cardWidth2;
    private int marginTop;
    private int bottomMargin;
    private int bidTopMargin;
    private float cardStartX;
    private int currentRound = 0;
    private List<Card> firstHandCards = new ArrayList<>(), handCardsTwo = new ArrayList<>(),
            firstPassCards = new ArrayList<>(), handSouth = new ArrayList<>();
    private HashMap<Integer, Integer[]> bidCache;
    private TextView[] bidViewsNorth = new TextView[13], bidViewsSouth = new TextView[13];
    private HashMap<Integer, Integer> cardIdMap = new HashMap<>(), cardSlotById = new HashMap<>();
    private RoundState currentPlayer, firstPlayer, lastPlayer, leftHand, partnerHand;
    private TextView gameTypeText, doublePointsView;
    private ImageView centerCard, cardImageF, cardImageG, helpImage, cardImageE;
    private int dimTextColor, highlightTextColor;
    private HashMap<String, Integer> lowCardIndex = new HashMap<>(), bottomCardIndexes = new HashMap<>();
    int trickCount = 0;
    int animationIndex = 0;
    private int bidAmount = 0, pendingAction = 0, animationCount = 0, currentRound2 = 1,
            totalRounds = 3, pendingSlot = -1;
    /**
     * The duration of one card flight, in milliseconds.
     */
    private long animationDuration2 = 500l;
    private Bitmap[] bottomCardBitmaps, kartBitmaps;
    private String currentSuit2 = "", pendingAction2 = "";
    private Card pendingCard = null;
    private MainActivity mainActivity;
    /**
     * When false, animatePlay stores a pending card instead of animating.
     */
    private boolean animationEnabled = true;
    private CardBitmapCache bitmapCache;
    /**
     * Clips a bitmap to the ellipse inscribed in its bounds, which is a circle only for square
     * input.
     */
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap bitmap) {
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Only the coverage of this oval matters: with SRC_IN the source pixels are kept where
            // the oval was drawn and dropped elsewhere.
            paint.setColor(0xffff0000);
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            // The input bitmap is recycled here, so callers must not draw or reuse it afterwards.
            bitmap.recycle();
            return result;
        }

        @Override
        public String a() {
            return "square()";
        }
    }

    public Dialog bidDialog, resultDialog;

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
            pendingCard = new Card(bottomCard.getId(), bottomCard.getSuit(), bottomCard.getRank(), bottomCard.getPoints(), bottomCard.getOwner(), bottomCard.getOrder(), bottomCard.getX(), bottomCard.getY(),
                    bottomCard.getRotation(), bottomCard.isSelected(), bottomCard.getIndex(), bottomCard.getHand());
            pendingAction2 = "kartAt4";
        }
    }

    /**
     * Slots 0 to 5 map to firstHandCards and the north view, and slots 6 and up map to
     * handCardsTwo and the bottom view at index - 6.
     */
    private void playHandCard(int index) {
        if (currentPlayer == humanPlayer) {
            eliViewNorth.clearSelection();
            bottomEliView.clearSelection();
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
                ((Card) handTwo.get(index)).setSelected(false);
            } else if (index > 5) {
                ((Card) handTwo.get(index - 6)).setSelected(false);
            }
        }

        // The card is deselected before the layout is computed, so the new layout sees it
        // unselected.
        if (index - 6 < handTwo.size()) {
            List layoutCards = layoutHandCards(handTwo, handIndex);

            List rebuiltHand = new ArrayList();
            for (int i = 0; i < handTwo.size(); i++) {
                if (((Card) handTwo.get(i)).isSelected()) {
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
                ((Card) handCards.get(index)).setSelected(false);
            } else if (index > 5) {
                ((Card) handCards.get(index - 6)).setSelected(false);
            }
        }

        if (index - 6 < handCards.size()) {
            List layoutCards = layoutHand(handCards, handIndex);

            List rebuiltHand = new ArrayList();
            for (int i = 0; i < handCards.size(); i++) {
                if (((Card) handCards.get(i)).isSelected()) {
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
        for (int i = 0; i < this.kartIds.length; i++) {
            bidViewsNorth[i] = (TextView) rootView.findViewById(this.kartIds[i]);
            bidViewsNorth[i].setOnClickListener(this);
            cardIdMap.put(i + 1, i);

            bidViewsSouth[i] = (TextView) rootView.findViewById(this.kartEsIds[i]);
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
        bidLabelFour = (TextView) rootView.findViewById(R.id.tv_oyuncu4_ihale_dongu);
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
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the text size is in raw pixels, a third of
        // cardWidth.
        gameTypeText.setTextSize(0, (float) (cardWidth / 3));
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
        bidLabelFour.setLayoutParams(layoutLabel2);
        bidLabelFour.setX((float) (screenWidth / 2.993));
        bidLabelFour.setY((float) (screenHeight / 1.9283) - layoutBidText.height * 8 / 7);
        label2.setLayoutParams(layoutLabel2);
        label2.setPivotX(0.0f);
        label2.setPivotY(0.0f);
        label2.setX((float) (screenWidth / 2.993));
        label2.setY((float) (-layoutLabel2.height / 10));
        // The same pivot-free placement as bidLabelFour, but lower, at screenHeight / 1.85.
        TextView labelView3 = this.label4;
        labelView3.setLayoutParams(layoutLabel2);
        labelView3 = this.label4;
        labelView3.setX((float) (screenWidth / 2.993));
        labelView3 = this.label4;
        labelView3.setY((float) (screenHeight / 1.85));
        bidView = this.bidText;
        bidView.setTextSize(0, (float) (marginTop / 2));
        bidView = this.label2;
        bidView.setTextSize(0, (float) (marginTop / 2));
        bidView = this.label3;
        bidView.setTextSize(0, (float) (marginTop / 2));
        bidView = this.label4;
        bidView.setTextSize(0, (float) (marginTop / 2));
        // The players must exist and be named before processTurn runs below.
        this.firstPlayer = new RoundState();
        this.leftHand = new RoundState();
        this.partnerHand = new RoundState();
        this.humanPlayer = new RoundState();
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
}
