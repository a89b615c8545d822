package com.cyvaren.batak;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvaren.batak.data.GameSettings;
import com.google.android.gms.common.SignInButton;
import com.shndevs.batak.plus.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import java.util.HashMap;

public class GameFragment extends Fragment implements View.OnClickListener {
    private ImageView avatarNorth;
    private ImageView avatarEast;
    private ImageView avatarWest;
    private com.cyvaren.batak.CardBitmapCache bitmapCache;
    public Dialog endDialog;
    public TextView playerScoreView;
    public ImageView leaderboardButton;
    public TextView playerNameView;
    public TextView earnedScoreView;
    private OyuncuEliView eliViewWest;
    private OyuncuEliView eliViewSouth;
    private RoundState firstPlayer;
    private RoundState leftHand;
    private RoundState partnerHand;
    private RoundState currentPlayer;
    private TextView bidText;
    private ImageView cardImageA;
    private ImageView cardImageD;
    private float cardStartX;
    private float bidOffsetYTop;
    private int marginTop;
    private int bidTopMargin;
    private Bitmap[] highCardBitmaps;
    private Bitmap[] lowCardBitmaps;
    private ImageView indicator2;
    private ImageView indicator3;
    private ImageView indicator4;
    private MainActivity mainActivity;
    private SignInButton signInButton;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView gameTypeText;
    private TextView bidLabelOne;
    private TextView bidLabelTwo;
    private TextView bidLabelThree;
    private TextView bidText2;
    private ImageView indicator1;
    public RoundState humanPlayer;
    public Dialog resultDialog;
    public Dialog exitDialog;
    private int screenWidth = 0;
    private int cardWidth = 0;
    private int cardHeight = 0;
    private float cardSpacingY = 0.0f;
    private float flippedRightX = 0.0f;
    int dealCount = 0;
    int animationIndex = 0;
    /**
     * These maps take a card id to its slot in the low or high card bitmap array.
     */
    private HashMap<String, Integer> lowCardIndex2 = new HashMap();
    private HashMap<String, Integer> highCardIndex = new HashMap();
    private int bidAmount = 0;
    private String currentSuit2 = "";
    private int pendingAction = 0;
    private int animationCount = 0;
    private int currentRound2 = 1;
    private int totalRounds = 3;
    /**
     * Duration of each card-throw animation, in milliseconds.
     */
    private long animationDuration2 = 500;
    private boolean animationEnabled = true;
    private String pendingAnimation = "";
    private Card pendingCard = null;
    private int pendingSeat = -1;
    private int dimTextColor = 0;
    private int highlightTextColor = 0;
    /**
     * Null until settings are loaded. showEndDialog reads it directly.
     */
    private GameSettings currentScoreTracker = null;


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
            // Feature 1 (no title) must be requested before setContentView, which happens further
            // down.
            this.endDialog.requestWindowFeature(1);
            // Centre gravity (17) applies only until the layout params below replace it with
            // top/centre-horizontal (49).
            this.endDialog.getWindow().getAttributes().gravity = 17;
            this.endDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            View dialogLayout = this.mainActivity.getLayoutInflater().inflate(R.layout.yazboz, null);
            // Sizes are applied in raw pixels (unit 0), scaled from the layout margin. For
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
            this.playerNameView.setTextSize(0, (float) fontSize);
            this.playerScoreView = (TextView) dialogLayout.findViewById(R.id.tv_oyuncu_puan);
            // currentScoreTracker starts as null, so it must be loaded before this dialog is first
            // shown.
            this.playerScoreView.setText(this.currentScoreTracker.getScoreText());
            this.playerScoreView.setTextSize(0, (float) fontSize);
            this.earnedScoreView = (TextView) dialogLayout.findViewById(R.id.tv_kazanilan_puan);
            this.earnedScoreView.setVisibility(8);
            // Integer arithmetic: fontSize 10 gives 10 / 3 * 2 = 6 px, not 6.67.
            this.earnedScoreView.setTextSize(0, (float) ((fontSize / 3) * 2));
            this.signInButton = (SignInButton) dialogLayout.findViewById(R.id.sign_in_button);
            // The activity keeps a reference to this button so sign-in results can update it.
            this.mainActivity.signInButton = this.signInButton;
            this.signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GameFragment.this.signInButton.setVisibility(8);
                    GameFragment.this.mainActivity.signInRequested = true;
                    GameFragment.this.mainActivity.googleApiClient.connect();
                }
            });
            this.leaderboardButton = (ImageView) dialogLayout.findViewById(R.id.iv_google_play_leaderboards);
            this.leaderboardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (GameFragment.this.mainActivity.isGoogleConnected()) {
                        GameFragment.this.mainActivity.showLeaderboards();
                        return;
                    }
                    GameFragment.this.mainActivity.signInRequested = true;
                    GameFragment.this.mainActivity.googleApiClient.connect();
                }
            });
            // The leaderboard icon uses INVISIBLE (4), not GONE, so it keeps its layout space
            // while signed out.
            if (this.mainActivity.isGoogleConnected()) {
                this.playerNameView.setVisibility(0);
                this.signInButton.setVisibility(8);
                this.leaderboardButton.setVisibility(0);
            } else {
                this.playerNameView.setVisibility(8);
                this.signInButton.setVisibility(0);
                this.leaderboardButton.setVisibility(4);
            }
            ((TextView) dialogLayout.findViewById(R.id.tv_toplam)).setTextSize(0, (float) fontSize);
            ((TextView) dialogLayout.findViewById(R.id.tv_son_oyun)).setTextSize(0, (float) fontSize);
            final TextView tv_yazboz_baslik = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_baslik);
            tv_yazboz_baslik.setText(getString(R.string.oyun) + " " + this.currentRound2 + "/" + this.totalRounds);
            tv_yazboz_baslik.setTextSize(0, (float) fontSize);
            TextView ekip1 = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu1_adi);
            ekip1.setText(R.string.yazboz_biz);
            ekip1.setTextSize(0, (float) fontSize);
            final TextView tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi);
            tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setText(String.valueOf(this.humanPlayer.getTotalTricks()));
            tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setTextSize(0, (float) fontSize);
            final TextView tv_yazboz_oyuncu1_kazandigi_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu1_kazandigi_el_sayisi);
            tv_yazboz_oyuncu1_kazandigi_el_sayisi.setText(String.valueOf(this.humanPlayer.getTricks()));
            tv_yazboz_oyuncu1_kazandigi_el_sayisi.setTextSize(0, (float) fontSize);
            TextView ekip2 = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu2_adi);
            ekip2.setText(R.string.yazboz_onlar);
            ekip2.setTextSize(0, (float) fontSize);
            final TextView tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi);
            tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setText(String.valueOf(this.firstPlayer.getTotalTricks()));
            tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setTextSize(0, (float) fontSize);
            final TextView tv_yazboz_oyuncu2_kazandigi_el_sayisi = (TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu2_kazandigi_el_sayisi);
            tv_yazboz_oyuncu2_kazandigi_el_sayisi.setText(String.valueOf(this.firstPlayer.getTricks()));
            tv_yazboz_oyuncu2_kazandigi_el_sayisi.setTextSize(0, (float) fontSize);
            // The third and fourth player columns are INVISIBLE, not GONE, so the two team columns
            // keep their positions in the shared layout.
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_adi).setVisibility(4);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_adi)).setTextSize(0, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi).setVisibility(4);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_toplam_el_sayisi)).setTextSize(0, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi).setVisibility(4);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu3_kazandigi_el_sayisi)).setTextSize(0, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_adi).setVisibility(4);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_adi)).setTextSize(0, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi).setVisibility(4);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_toplam_el_sayisi)).setTextSize(0, (float) fontSize);
            dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi).setVisibility(4);
            ((TextView) dialogLayout.findViewById(R.id.tv_yazboz_oyuncu4_kazandigi_el_sayisi)).setTextSize(0, (float) fontSize);
            if (dialogMode == 1) {
                tv_yazboz_baslik.setText(getString(R.string.oyun_bitti));
                ((Button) dialogLayout.findViewById(R.id.btn_yazboz_kapat)).setText(R.string.yeni_oyun);
                // The hand count is re-read from settings only when a game ends, so a changed
                // setting takes effect for the next game. The stored index must be inside the
                // array, and the entry must be numeric.
                this.totalRounds = Integer.parseInt(getResources().getStringArray(R.array.array_el_sayisi)[this.currentScoreTracker.getHandCountIndex()]);
                // On a tie, both rows get the bold and highlight styling. setWinner(true) is
                // called only for humanPlayer.
                int maxCardsWon = this.humanPlayer.getTotalTricks();
                if (maxCardsWon < this.firstPlayer.getTotalTricks()) {
                    maxCardsWon = this.firstPlayer.getTotalTricks();
                }
                if (maxCardsWon == this.humanPlayer.getTotalTricks()) {
                    ekip1.setTypeface(ekip1.getTypeface(), 1);
                    tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setTypeface(tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.getTypeface(), 1);
                    tv_yazboz_oyuncu1_kazandigi_el_sayisi.setTypeface(tv_yazboz_oyuncu1_kazandigi_el_sayisi.getTypeface(), 1);
                    ekip1.setTextColor(this.highlightTextColor);
                    tv_yazboz_oyuncu1_kazandigi_toplam_el_sayisi.setTextColor(this.highlightTextColor);
                    tv_yazboz_oyuncu1_kazandigi_el_sayisi.setTextColor(this.highlightTextColor);
                    this.humanPlayer.setWinner(true);
                }
                if (maxCardsWon == this.firstPlayer.getTotalTricks()) {
                    ekip2.setTypeface(ekip2.getTypeface(), 1);
                    tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.setTypeface(tv_yazboz_oyuncu2_kazandigi_toplam_el_sayisi.getTypeface(), 1);
                    tv_yazboz_oyuncu2_kazandigi_el_sayisi.setTypeface(tv_yazboz_oyuncu2_kazandigi_el_sayisi.getTypeface(), 1);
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
                        GameFragment.this.firstPlayer.setTotalTricks(0);
                        GameFragment.this.leftHand.setTotalTricks(0);
                        GameFragment.this.partnerHand.setTotalTricks(0);
                        GameFragment.this.humanPlayer.setTotalTricks(0);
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
                // FLAG_NOT_FOCUSABLE (8) is set before show() so that showing the dialog does not
                // bring back the hidden system bars. It is cleared again once the activity's
                // system UI flags have been copied onto the dialog. Clearing FLAG_DIM_BEHIND (2)
                // keeps the table behind the dialog undimmed.
                this.endDialog.getWindow().setFlags(8, 8);
                this.endDialog.getWindow().clearFlags(2);
                if (dialogMode != 3) {
                    // Dialogs other than "continue" cannot be cancelled. FLAG_NOT_TOUCH_MODAL (32)
                    // lets touches outside the dialog reach the window behind it.
                    this.endDialog.setCancelable(false);
                    Window window = this.endDialog.getWindow();
                    window.setFlags(32, 32);
                    window.clearFlags(2);
                }
                if (dialogMode != 3) {
                    this.endDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                            if (i == 4) {
                                GameFragment.this.showExitDialog();
                            }
                            // Every key is consumed, not only back (keycode 4). No key reaches the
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
                this.endDialog.getWindow().clearFlags(8);
                this.endDialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int i) {
                        // Bit 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION. When it is cleared, the
                        // navigation bar has reappeared, so the dialog's decor view is hidden
                        // again.
                        if ((i & 2) == 0) {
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
                layoutParams.gravity = 49;
                this.endDialog.getWindow().setAttributes(layoutParams);
                // The finished game's score is submitted. Other modes refresh the displayed score
                // from the database instead.
                if (dialogMode == 1) {
                    this.mainActivity.updateScore(MainActivity.gameScore);
                } else if (this.endDialog != null && this.endDialog.isShowing()) {
                    this.currentScoreTracker = this.mainActivity.dbHelper.getSettings();
                    this.playerScoreView.setText(this.currentScoreTracker.getScoreText());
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
                this.cardImageD.setImageBitmap(this.bitmapCache.getCardBitmap(card.getSuitName() + card.getRankName(), card.getFace(), false));
                this.cardImageD.setRotation(-3.0f);
                this.cardImageD.setVisibility(0);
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
                this.cardImageD.setY(this.eliViewWest.getY() + card.getOffsetY());
            } else if (seat == 2) {
                this.cardImageD.setY(this.eliViewSouth.getY() + card.getOffsetY());
            }
            // Hand cards rotate around their top-left corner from 90° plus their own tilt. The
            // seat-0 card instead spins around its centre.
            this.cardImageD.setPivotX(0.0f);
            this.cardImageD.setPivotY(0.0f);
            this.cardImageD.setRotation(90.0f + card.getRotation());
            if (seat == 1) {
                this.cardImageD.setX(this.cardSpacingY + card.getOffsetX());
            } else if (seat == 2) {
                this.cardImageD.setX(this.flippedRightX + card.getOffsetX());
            }
            // Ids below 107 index lowCardBitmaps and ids from 107 up index highCardBitmaps. The id
            // must parse as an int, or parseInt throws. It must also be a key of the matching map,
            // or unboxing the null lookup throws.
            if (Integer.parseInt(card.getId()) < 107) {
                this.cardImageD.setImageBitmap(this.lowCardBitmaps[((Integer) this.lowCardIndex2.get(card.getId())).intValue()]);
            } else if (Integer.parseInt(card.getId()) > 106) {
                this.cardImageD.setImageBitmap(this.highCardBitmaps[((Integer) this.highCardIndex.get(card.getId())).intValue()]);
            }
            this.cardImageD.setVisibility(0);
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
        this.pendingSeat = seat;
        // There is a single pending slot, so a second throw while animations are off replaces the
        // first one.
        this.pendingCard = new Card(card.getId(), card.getFace(), card.getSuit(), card.getRank(), card.getValue(), card.getOwner(), card.getOffsetY(), card.getOffsetX(), card.getRotation(), card.getOrder(), card.getSuitName(), card.getRankName());
        this.pendingAnimation = "kartAt3";
    }

    /**
     * Marks the player whose turn it is, for indices 1–4. It shows that player's bid label and
     * highlights their name while dimming the other three. Only their turn indicator is left
     * visible. Other values change nothing. Bid labels are only made visible here, never hidden.
     */
    private void highlightPlayer(final int playerIndex) {
        switch (playerIndex) {
            case 1:
                this.bidLabelOne.setVisibility(0);
                this.label2.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.bidText.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(0);
                this.indicator3.setVisibility(8);
                this.indicator4.setVisibility(8);
                this.indicator2.setVisibility(8);
                return;
            case 2:
                this.bidLabelTwo.setVisibility(0);
                this.bidText.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(8);
                this.indicator3.setVisibility(8);
                this.indicator4.setVisibility(8);
                this.indicator2.setVisibility(0);
                return;
            case 3:
                this.bidLabelThree.setVisibility(0);
                this.bidText.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(8);
                this.indicator2.setVisibility(8);
                this.indicator4.setVisibility(8);
                this.indicator3.setVisibility(0);
                return;
            case 4:
                this.bidText2.setVisibility(0);
                this.bidText.setTextColor(this.dimTextColor);
                this.label2.setTextColor(this.dimTextColor);
                this.label3.setTextColor(this.dimTextColor);
                this.label4.setTextColor(this.highlightTextColor);
                this.indicator1.setVisibility(8);
                this.indicator2.setVisibility(8);
                this.indicator3.setVisibility(8);
                this.indicator4.setVisibility(0);
                return;
            default:
                return;
        }
    }

}
