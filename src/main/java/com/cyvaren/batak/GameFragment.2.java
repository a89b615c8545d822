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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.ac;
import com.cyvaren.batak.game.ScoreTracker;
import com.shndevs.batak.plus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Oyunun oynandigi fragment.
 */
public class GameFragment extends android.support.v4.app.h implements View.OnClickListener {

    public RoundState humanPlayer;
    public Dialog bidDialog;
    public Dialog resultDialog;
    private android.support.v7.app.b alertDialog;
    private MainActivity mainActivity;
    private boolean animationEnabled = true;
    private RoundState currentPlayer;
    private RoundState lastPlayer;
    private RoundState firstPlayer;
    private RoundState leftHand;
    private RoundState partnerHand;

    private ImageView centerCard;
    private ImageView avatarWest, avatarEast;
    private TextView bidText, label2, label3, label4;
    private TextView gameTypeText;
    private TextView bidLabelOne, bidLabelTwo, bidLabelThree;

    private OyuncuEliView bottomEliView, eliViewNorth;
    private ImageView cardImageA, avatarNorth;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private float handOneY = 0;
    private float handTwoY = 0;
    private List<Card> firstHandCards = new ArrayList<Card>();
    private List<Card> handCardsTwo = new ArrayList<Card>();
    int dealCount = 0;
    int animationIndex = 0;
    private String currentSuit = "maca";
    private int dealerIndex;
    private int bidAmount = 0;
    private String currentSuit2 = "";
    private int pendingAction = 0;
    private int animationCount = 0;
    private String diamondSuit = "karo";
    private String clubSuit = "sinek";
    private String heartSuit = "kupa";
    private String macaName = "maca";
    private List<RoundState> bidders = new ArrayList<>();
    private int bidLevel = 6;
    private int chooserIndex = 0;
    private int currentRound2 = 1;
    private int totalRounds = 3;
    private long animationDuration = 1000L;
    private float playedCardOneX;
    private float playedCardTwoX;
    private float cardStartX;
    private float offsetY;
    private float bidOffsetX;
    private float bidOffsetYTop;
    private int marginTop;
    private int bottomMargin;
    private String pendingAction2 = "";
    private ScoreTracker currentScoreTracker = null;

    /**
     * Crops a bitmap to the oval that fills its bounds, which is a circle when the source is
     * square. The source is recycled, so the caller must not draw it again after this returns.
     */
    private class CircleTransform implements ac {
        @Override
        public Bitmap a(Bitmap source) {
            Bitmap bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
            final RectF rectF = new RectF(rect);

            paint.setAntiAlias(true);
            // Start fully transparent, so pixels outside the oval keep zero alpha in the result.
            canvas.drawARGB(0, 0, 0, 0);
            // Only the paint's full alpha matters here. SRC_IN keeps source pixels only where the
            // oval made the destination opaque, so the red itself never appears.
            paint.setColor(Color.RED);
            canvas.drawOval(rectF, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // The same rect is used as source and destination, so the image is copied 1:1 with no
            // scaling and masked by the oval.
            canvas.drawBitmap(source, rect, rect, paint);
            // The returned bitmap is a new ARGB_8888 copy, so recycling the input does not affect
            // it.
            source.recycle();
            return bitmap;
        }

        @Override
        public String a() {
            return "square()";
        }

    }


    /**
     * Resets both hand views to x=0 and their stored rows before giving them cards. Side 1 is the
     * bottom hand and side 2 the north hand.
     */
    private void dealCards() {
        bottomEliView.setX(0);
        bottomEliView.setY(handOneY);
        eliViewNorth.setX(0);
        eliViewNorth.setY(handTwoY);

        bottomEliView.setCards(layoutHandCards(firstHandCards, 1));
        eliViewNorth.setCards(layoutHandCards(handCardsTwo, 2));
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
        bidText.setText(firstPlayer.getName() + " " + firstPlayer.getScore());
        label2.setText(leftHand.getName() + " " + leftHand.getScore());
        label3.setText(partnerHand.getName() + " " + firstPlayer.getScore());
        label4.setText(humanPlayer.getName() + " " + leftHand.getScore());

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
                    if (bidLevel > firstPlayer.getRoundPoints() + partnerHand.getRoundPoints()) {
                        firstPlayer.setRoundPoints(-bidLevel);
                        partnerHand.setRoundPoints(-bidLevel);
                    } else {
                        int poolPoints = firstPlayer.getRoundPoints() + partnerHand.getRoundPoints();
                        firstPlayer.setRoundPoints(poolPoints);
                        partnerHand.setRoundPoints(poolPoints);
                    }
                    // The defending pair always gets its combined total, with no penalty. For
                    // example, tricks of 3 and 1 give both defenders 4.
                    int poolPoints = leftHand.getRoundPoints() + humanPlayer.getRoundPoints();
                    leftHand.setRoundPoints(poolPoints);
                    humanPlayer.setRoundPoints(poolPoints);
                } else if ((currentPlayer == leftHand) || (currentPlayer == humanPlayer)) {
                    if (bidLevel > leftHand.getRoundPoints() + humanPlayer.getRoundPoints()) {
                        leftHand.setRoundPoints(-bidLevel);
                        humanPlayer.setRoundPoints(-bidLevel);
                    } else {
                        int poolPoints = leftHand.getRoundPoints() + humanPlayer.getRoundPoints();
                        leftHand.setRoundPoints(poolPoints);
                        humanPlayer.setRoundPoints(poolPoints);
                    }
                    int poolPoints = firstPlayer.getRoundPoints() + partnerHand.getRoundPoints();
                    firstPlayer.setRoundPoints(poolPoints);
                    partnerHand.setRoundPoints(poolPoints);
                }
                // Each score grows by that player's own round points, which after the pooling
                // above are equal within each pair.
                firstPlayer.setScore(firstPlayer.getScore() + firstPlayer.getRoundPoints());
                leftHand.setScore(leftHand.getScore() + leftHand.getRoundPoints());
                partnerHand.setScore(partnerHand.getScore() + partnerHand.getRoundPoints());
                humanPlayer.setScore(humanPlayer.getScore() + humanPlayer.getRoundPoints());
                refreshTable(false);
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

        // Only the three bot hands are laid out here.
        layoutHands(firstPlayer);
        layoutHands(leftHand);
        layoutHands(partnerHand);
        playTurnQueue();

    }

    /**
     * At most one exit dialog exists at a time, because alertDialog is non-null while one is open.
     * Every close path nulls it so the dialog can be opened again.
     */
    private void showExitDialog() {
        if (alertDialog == null) {
            android.support.v7.app.b.a builder = new android.support.v7.app.b.a(mainActivity);
            builder.a(R.string.cikis_title);
            builder.b(R.string.cikis_message);
            builder.a(true);
            builder.b(R.string.cikis_evet, new DialogInterface.OnClickListener() {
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
            builder.a(R.string.cikis_vazgec, new DialogInterface.OnClickListener() {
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
            alertDialog = builder.b();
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
        bidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        View view = mainActivity.getLayoutInflater().inflate(R.layout.el_kac_alir, null);
        // Options below the current bid level are hidden.
        int minBidValue = 4;
        for (int i = 0; i < eliTextIds.length; i++) {
            switch (eliTextIds[i]) {
                case R.id.tv_el_alir_pas:
                    break;
            }
            // Every option sends its clicks to this fragment's onClick.
            view.findViewById(eliTextIds[i]).setOnClickListener(this);
            if (bidLevel == 6 && bidLevel + 1 > minBidValue || bidLevel > minBidValue) {
                view.findViewById(eliTextIds[i]).setVisibility(View.INVISIBLE);
            } else {
                view.findViewById(eliTextIds[i]).setVisibility(View.VISIBLE);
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
                                if (firstPlayer.getHandStrength() > 7 && firstPlayer.getHandStrength() > bidLevel) {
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
                                if (leftHand.getHandStrength() > 7 && leftHand.getHandStrength() > bidLevel) {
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
                                if (partnerHand.getHandStrength() > 7 && partnerHand.getHandStrength() > bidLevel) {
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
        if(currentScoreTracker.isEnabled() && chooserIndex == 2){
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
            if(currentScoreTracker.isEnabled() && chooserIndex == 2){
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
                    prepareForPlay();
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

}
