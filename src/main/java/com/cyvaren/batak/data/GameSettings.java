package com.cyvaren.batak.data;

import java.util.HashSet;
import java.util.Set;

/**
 * The one settings row: the menu's controls, the stored player score and the sign-in state.
 * Each setter records its column as changed, and GameDatabase.saveSettings writes only the
 * changed columns, so a copy loaded earlier never overwrites what another caller stored since
 * (a fragment's menu save does not undo the score that MainActivity.updateScore stored).
 */
public class GameSettings {
    private int penaltyLimit = 0;
    private boolean playPartnerHand = false;
    private int handCountIndex = 0;
    private boolean autoPlay = false;
    private boolean showBuriedCards = false;
    private String sound = "TRUE";
    private boolean fastMode = false;
    private String score = "0";
    private String signInState = "0";
    /**
     * Columns set since this object was loaded or last saved.
     */
    final Set<String> changed = new HashSet<>();

    /**
     * Spinner position of spinner_yan_batar, used as the limit itself; 0 turns the penalty off.
     */
    public int getPenaltyLimit() {
        return penaltyLimit;
    }

    public void setPenaltyLimit(int penaltyLimit) {
        this.penaltyLimit = penaltyLimit;
        changed.add(GameDatabase.COL_PENALTY_LIMIT);
    }

    public boolean isPlayPartnerHand() {
        return playPartnerHand;
    }

    public void setPlayPartnerHand(boolean playPartnerHand) {
        this.playPartnerHand = playPartnerHand;
        changed.add(GameDatabase.COL_PLAY_PARTNER_HAND);
    }

    /**
     * Index into R.array.array_el_sayisi, the number of hands in a match.
     */
    public int getHandCountIndex() {
        return handCountIndex;
    }

    public void setHandCountIndex(int handCountIndex) {
        this.handCountIndex = handCountIndex;
        changed.add(GameDatabase.COL_HAND_COUNT_INDEX);
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        changed.add(GameDatabase.COL_AUTO_PLAY);
    }

    public boolean isShowBuriedCards() {
        return showBuriedCards;
    }

    public void setShowBuriedCards(boolean showBuriedCards) {
        this.showBuriedCards = showBuriedCards;
        changed.add(GameDatabase.COL_SHOW_BURIED_CARDS);
    }

    /**
     * "TRUE" or "FALSE"; the games compare it ignoring case.
     */
    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
        changed.add(GameDatabase.COL_SOUND);
    }

    public boolean isFastMode() {
        return fastMode;
    }

    public void setFastMode(boolean fastMode) {
        this.fastMode = fastMode;
        changed.add(GameDatabase.COL_FAST_MODE);
    }

    /**
     * The stored player score as integer text, shown in the score sheet.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
        changed.add(GameDatabase.COL_SCORE);
    }

    /**
     * "0" when nobody is signed in; any other value makes a game's onStart connect again.
     */
    public String getSignInState() {
        return signInState;
    }

    public void setSignInState(String signInState) {
        this.signInState = signInState;
        changed.add(GameDatabase.COL_SIGN_IN_STATE);
    }
}
