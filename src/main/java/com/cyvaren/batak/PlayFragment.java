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
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ac;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Drives the card table for four seats: lays out hands, animates played cards, checks follow-suit
 * and trump rules for the human's card, and shows team and individual trick counts.
 */
public class PlayFragment extends android.support.v4.app.h implements View.OnClickListener {
    private Player2 firstPlayer;
    private Player2 partnerHand;
    private Player2 leftHand;
    public Player2 humanPlayer;
    private Player2 currentPlayer;
    private CardBitmapCache bitmapCache;
    private Bitmap[] highCardBitmaps;
    private Bitmap[] lowCardBitmaps;
    /**
     * ownTricks and leftTricks hold the widest card spacing worked out so far for hand slots 1 and
     * 2, not trick counts.
     */
    private int ownTricks = 0;
    private int leftTricks = 0;
    private int bidLevel = 6;
    /**
     * Fan rotation in degrees; bidCache picks one entry per open card.
     */
    private int[] fanOffsets = new int[]{-6, -4, -2, 0, 2, 4, 6};
    private TextView[] bidViewsNorth = new TextView[13];
    private float handOneY = 0.0F;
    private float handTwoY = 0.0F;
    private float leftOffsetX = 0.0F;
    private float rightOffsetX = 0.0F;
    private int screenWidth = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private float offsetY;
    private float playedCardOneX;
    private int maxCardTravel = 0;
    private TextView bidLabelOne;
    private TextView bidLabelTwo;
    private TextView bidLabelThree;
    private TextView bidText2;
    /**
     * currentSuit is the trump suit, currentSuit2 the led suit of the current trick; an empty suit
     * string marks a card already played.
     */
    private String currentSuit = "maca";
    private String currentSuit2 = "";
    private boolean canPlayOwn = false;
    private boolean firstTrick = true;
    /**
     * bidAmount is the highest led-suit rank in the current trick, or 14 once a trump has been
     * played; dealerIndex holds the highest trump rank played.
     */
    private int bidAmount = 0;
    /**
     * Values 1 to 4 choose which throwCardToSeat* method runs after the fourth card of a trick;
     * this class sets 4 when the human's card takes the lead.
     */
    private int pendingAction = 0;
    private int animationCount = 0;
    int animationIndex = 0;
    private long animationDuration2 = 500L;
    int dealCount = 0;
    public Dialog resultDialog;
    public Dialog secondDialog;
    private ImageView avatarNorth;
    private ImageView avatarEast;
    private ImageView avatarWest;
    private ImageView cardImageA;
    private ImageView cardImageB;
    private HashMap<Integer, Integer> cardIdMap = new HashMap<>();
    private ArrayList<String> playedSuits = new ArrayList<>(52);
    private ArrayList<Integer> playedRanks = new ArrayList<>(52);
    private HashMap<String, Integer> lowCardIndex2 = new HashMap<>();
    private HashMap<String, Integer> highCardIndex = new HashMap<>();
    private HashMap<Integer, Integer[]> bidCache;
    private boolean animationEnabled = true;
    private String pendingAction2 = "";
    private Card pendingCard = null;
    private int pendingSlot = -1;
    private OyuncuEliView eliViewNorth;
    private OyuncuEliView eliViewEast;
    private OyuncuEliView eliViewWest;
    private OyuncuEliView bottomEliView;
    private int dealerIndex;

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
                this.cardImageB.setImageBitmap(this.bitmapCache.getCardBitmap(oyunKarti.getSuit() + oyunKarti.getRank(), oyunKarti.getImageId(), false));
                this.cardImageB.setRotation(3.0F);
                this.cardImageB.setVisibility(View.VISIBLE);
                this.cardImageB.animate().translationX((float) (this.screenWidth / 2)).rotation(3.0F).setDuration(this.animationDuration2).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        PlayFragment.this.playSound("kartAt");

                        // The count goes up when the animation starts, so onAnimationEnd sees 4
                        // after the fourth card and ends the trick instead of asking for another
                        // card.
                        PlayFragment.this.animationIndex++;

                        if (PlayFragment.this.animationIndex < 4) {
                            PlayFragment.this.highlightPlayer(2);

                            if (PlayFragment.this.currentPlayer == PlayFragment.this.humanPlayer) {
                                PlayFragment.this.updatePlayableState();
                            }

                        }

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (PlayFragment.this.animationIndex < 4) {
                            // No card is played here when the current player is human.
                            if (PlayFragment.this.currentPlayer != PlayFragment.this.humanPlayer) {
                                PlayFragment.this.playCard(PlayFragment.this.leftHand, PlayFragment.this.bidAmount, PlayFragment.this.currentSuit2);
                            }
                        } else if (PlayFragment.this.animationIndex == 4) {
                            // pendingAction is read only after the fourth card, so it must already
                            // name the winning seat by then.
                            if (PlayFragment.this.pendingAction == 1) {
                                PlayFragment.this.throwCardToSeatOne();
                            } else if (PlayFragment.this.pendingAction == 2) {
                                PlayFragment.this.throwCardToSeatTwo();
                            } else if (PlayFragment.this.pendingAction == 3) {
                                PlayFragment.this.throwCardToSeatThree();
                            } else if (PlayFragment.this.pendingAction == 4) {
                                PlayFragment.this.throwCardToSeatFour();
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
                    this.cardImageB.setY(this.eliViewEast.getY() - oyunKarti.getX());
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
                        PlayFragment.this.playSound("kartAt");
                        PlayFragment.this.animationIndex++;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // For side cards the highlight and the next automatic play wait until the
                        // card has landed.
                        if (PlayFragment.this.animationIndex < 4) {
                            PlayFragment.this.highlightPlayer(2);
                            PlayFragment.this.playCard(PlayFragment.this.leftHand, PlayFragment.this.bidAmount, PlayFragment.this.currentSuit2);
                        } else if (PlayFragment.this.animationIndex == 4) {
                            if (PlayFragment.this.pendingAction == 1) {
                                PlayFragment.this.throwCardToSeatOne();
                            } else if (PlayFragment.this.pendingAction == 2) {
                                PlayFragment.this.throwCardToSeatTwo();
                            } else if (PlayFragment.this.pendingAction == 3) {
                                PlayFragment.this.throwCardToSeatThree();
                            } else if (PlayFragment.this.pendingAction == 4) {
                                PlayFragment.this.throwCardToSeatFour();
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
            this.pendingCard = new Card(oyunKarti.getId(), oyunKarti.getImageId(), oyunKarti.getNumber(), oyunKarti.getTargetX(), oyunKarti.getTargetY(), oyunKarti.getStartRotation(), oyunKarti.getX(), oyunKarti.getY(), oyunKarti.getRotation(), oyunKarti.isOpen(), oyunKarti.getSuit(), oyunKarti.getRank());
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
                if (hand.get(i).isOpen()) {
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
                if (index.isOpen()) {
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
                    hand.get(eldekiAcikKartIndexleri.get(j)).setStartRotation(index.getRotation());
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
                float rotation = hand.get(eldekiSon).getRotation();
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
                if (acikEl.isOpen()) {
                    acikEl.setStartX(acikEl.getX());
                    acikEl.setStartY(acikEl.getY());
                    int rotation = (int) acikEl.getRotation();
                    // A tilted card is dropped by cardWidth*sin(|r|) so its raised corner lines
                    // up; 90 at 6 degrees gives 9. An untilted card reuses the drop of the card
                    // before it.
                    if (rotation < 0) {
                        acikEl.setTargetX(birbirindenUzaklik * k + baslangicX);
                        acikEl.setTargetY((int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation)))));
                    } else if (rotation == 0) {
                        acikEl.setTargetX(birbirindenUzaklik * k + baslangicX);
                        acikEl.setTargetY(onceki);
                    } else {
                        acikEl.setTargetX(birbirindenUzaklik * k + baslangicX);
                        acikEl.setTargetY((int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(rotation)))));
                    }

                    System.out.println("Rotation1: " + rotation + " cardWith: " + this.cardWidth + " cardHeight: " + this.cardHeight);
                    onceki = (int) (this.cardWidth * Math.sin(Math.toRadians(Math.abs(-rotation))));
                    float ceviriceqekenMenzil = Math.abs(acikEl.getX() - acikEl.getTargetX());
                    int ceviriceqekenYukseklik = 30;
                    if (ceviriceqekenMenzil < Math.abs(acikEl.getY() - acikEl.getTargetY())) {
                        ceviriceqekenMenzil = ceviriceqekenMenzil;
                    }

                    if (ceviriceqekenMenzil > this.maxCardTravel) {
                        ceviriceqekenMenzil = this.maxCardTravel;
                    }

                    // Movement is split into 30 frames.
                    acikEl.setFrameCount(ceviriceqekenYukseklik);
                    // Per-frame movement towards the target position and rotation
                    float adimX = 0.0F;
                    float adimY = 0.0F;
                    float adimDonus = 0.0F;
                    // Steps are offsets from target to current position divided by the frame
                    // count. They stay zero when the X and Y offsets are equal, which includes a
                    // card already at its target.
                    if (acikEl.getX() - acikEl.getTargetX() != acikEl.getY() - acikEl.getTargetY()) {
                        adimX = (acikEl.getX() - acikEl.getTargetX()) / acikEl.getFrameCount();
                        adimY = (acikEl.getY() - acikEl.getTargetY()) / acikEl.getFrameCount();
                        // The rotation step stays zero when the rotation changed by exactly 1
                        // degree.
                        if (acikEl.getRotation() - acikEl.getStartRotation() != 1.0F) {
                            adimDonus = (acikEl.getRotation() - acikEl.getStartRotation()) / acikEl.getFrameCount();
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

                    // The view jumps to the card's current X and Y in 10 ms; the target and step
                    // values are only stored on the card.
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
                if (((Card) this.humanPlayer.getCards().get(k)).getSuit().equals(this.currentSuit2)) {
                    hasLeadSuit = 1;
                }

                hasHigher = ((Card) this.humanPlayer.getCards().get(k)).getRank() > this.bidAmount && ((Card) this.humanPlayer.getCards().get(k)).getSuit().equals(this.currentSuit2) ? 1 : hasHigher;
            }

            // A player with a led-suit card above the current highest must play such a card; it
            // becomes the new highest and marks the human as winning.
            if (hasLeadSuit == 1 && hasHigher == 1) {
                if (((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit().equals(this.currentSuit2) && ((Card) this.humanPlayer.getCards().get(selectedCard)).getRank() > this.bidAmount) {
                    this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                    this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());
                    this.currentSuit2 = ((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit();
                    this.bidAmount = ((Card) this.humanPlayer.getCards().get(selectedCard)).getRank();

                    this.pendingAction = 4;
                    ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                    ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
                } else {
                    throwCard = false;
                }
            } else if (hasLeadSuit == 1 && hasHigher == 0) {
                // With only lower cards of the led suit, any of them may be played and the trick
                // leader does not change.
                if (((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit().equals(this.currentSuit2)) {
                    this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                    this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());
                    ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                    ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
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
                    if (((Card) this.humanPlayer.getCards().get(k)).getSuit().equals(this.currentSuit)) {
                        hasHigherTrump = ((Card) this.humanPlayer.getCards().get(k)).getRank() > this.dealerIndex ? 1 : hasHigherTrump;
                        hasTrump = 1;
                    }
                }

                if (hasTrump == 1 && ((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit().equals(this.currentSuit)) {
                    if (hasHigherTrump == 1 && ((Card) this.humanPlayer.getCards().get(selectedCard)).getRank() > this.dealerIndex) {
                        this.dealerIndex = ((Card) this.humanPlayer.getCards().get(selectedCard)).getRank();
                        this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                        this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());
                        // After a trump is played, trump may be led in later tricks.
                        this.firstTrick = true;
                        ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                        ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
                        // 14 stops any later led-suit card with a rank of 14 or less from counting
                        // as higher.
                        this.bidAmount = 14;
                        this.pendingAction = 4;
                    } else if (hasHigherTrump == 0) {
                        this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                        this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());
                        ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                        ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
                    } else {
                        throwCard = false;
                    }
                } else if (hasTrump == 0) {
                    this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                    this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());
                    ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                    ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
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
                hasNonTrump = !((Card) this.humanPlayer.getCards().get(k)).getSuit().equals("") ? ((Card) this.humanPlayer.getCards().get(k)).getSuit().equals(this.currentSuit) ? hasNonTrump : 1 : hasNonTrump;
            }

            if (!((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit().equals(this.currentSuit)) {
                this.currentSuit2 = ((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit();
                this.bidAmount = ((Card) this.humanPlayer.getCards().get(selectedCard)).getRank();

                this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());

                this.pendingAction = 4;
                ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
            } else if (this.firstTrick || hasNonTrump == 0) {
                this.firstTrick = true;
                this.currentSuit2 = ((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit();
                this.bidAmount = ((Card) this.humanPlayer.getCards().get(selectedCard)).getRank();

                this.playedSuits.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getSuit());
                this.playedRanks.add(((Card) this.humanPlayer.getCards().get(selectedCard)).getRank());

                this.pendingAction = 4;
                ((Card) this.humanPlayer.getCards().get(selectedCard)).setState(0);
                ((Card) this.humanPlayer.getCards().get(selectedCard)).setSuit("");
            } else {
                throwCard = false;
            }
        }

        // Illegal choices stop here and leave the hand unchanged.
        if (throwCard) {
            if (!playing) {
                this.eliViewNorth.refresh();
                this.bottomEliView.refresh();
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
        if (this.firstPlayer.getTricks() != 0) {
            tricks1 = this.firstPlayer.getTricks() + this.partnerHand.getTricks();
            score1 = String.valueOf(tricks1);
            score3 = String.valueOf(tricks1);
        }

        if (this.leftHand.getTricks() != 0) {
            tricks1 = this.leftHand.getTricks() + this.humanPlayer.getTricks();
            score2 = String.valueOf(tricks1);
            score4 = String.valueOf(tricks1);
        }

        if (this.partnerHand.getTricks() != 0) {
            tricks1 = this.firstPlayer.getTricks() + this.partnerHand.getTricks();
            score1 = String.valueOf(tricks1);
            score3 = String.valueOf(tricks1);
        }

        if (this.humanPlayer.getTricks() != 0) {
            tricks1 = this.leftHand.getTricks() + this.humanPlayer.getTricks();
            score2 = String.valueOf(tricks1);
            score4 = String.valueOf(tricks1);
        }

        // The current player's team is shown against the bid: 3 plus 2 tricks at bidLevel 6 shows
        // "5/6".
        if (bid) {
            if (this.currentPlayer == this.firstPlayer) {
                tricks1 = this.firstPlayer.getTricks() + this.partnerHand.getTricks();
                score1 = String.valueOf(tricks1) + "/" + this.bidLevel;
                score3 = String.valueOf(tricks1) + "/" + this.bidLevel;
            } else if (this.currentPlayer == this.leftHand) {
                tricks1 = this.leftHand.getTricks() + this.humanPlayer.getTricks();
                score2 = tricks1 + "/" + this.bidLevel;
                score4 = tricks1 + "/" + this.bidLevel;
            } else if (this.currentPlayer == this.partnerHand) {
                tricks1 = this.firstPlayer.getTricks() + this.partnerHand.getTricks();
                score1 = String.valueOf(tricks1) + "/" + this.bidLevel;
                score3 = String.valueOf(tricks1) + "/" + this.bidLevel;
            } else if (this.currentPlayer == this.humanPlayer) {
                tricks1 = this.leftHand.getTricks() + this.humanPlayer.getTricks();
                score2 = tricks1 + "/" + this.bidLevel;
                score4 = tricks1 + "/" + this.bidLevel;
            }
        } else {
            // Without a bid every label shows one player's own tricks, replacing the team totals.
            score1 = String.valueOf(this.firstPlayer.getTricks());
            score3 = String.valueOf(this.partnerHand.getTricks());
            score2 = String.valueOf(this.leftHand.getTricks());
            score4 = String.valueOf(this.humanPlayer.getTricks());
        }

        this.bidLabelOne.setText(score1);
        this.bidLabelTwo.setText(score2);
        this.bidLabelThree.setText(score3);
        this.bidText2.setText(score4);
    }

    // Crops a bitmap to an oval
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Only the oval's opacity matters: SRC_IN then keeps source pixels only where the oval
            // was drawn.
            paint.setColor(-65536);
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, rect, rect, paint);
            // The source is recycled here, so the caller must not draw it again.
            source.recycle();
            return output;
        }

        @Override
        public String a() {
            return "square()";
        }
    }
}
