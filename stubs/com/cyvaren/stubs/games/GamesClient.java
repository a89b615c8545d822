// Stand-in for Google Play Games sign-in and leaderboards (GoogleApiClient with the Games API),
// an outside service not served here. It answers as a device with no account does: connect()
// fails, nobody is signed in. Only a test's own signInTestPlayer call lets connect() succeed.
package com.cyvaren.stubs.games;

/**
 * Connection to the games service, with the signed-in player and the leaderboards. Callbacks
 * run at once, inside connect().
 */
public class GamesClient {

    /**
     * Told the result of each connect().
     */
    public interface Callbacks {
        void onConnected();

        void onConnectionFailed();
    }

    private final Callbacks callbacks;
    private boolean connected;
    private String playerName;
    private String playerImageUrl;
    private int connectCount;
    private String submittedLeaderboardId;
    private long submittedScore;
    private int leaderboardShowCount;

    public GamesClient(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Signs the account's player in if the device has one, else reports failure.
     */
    public void connect() {
        connectCount++;
        connected = playerName != null;
        if (connected) {
            callbacks.onConnected();
        } else {
            callbacks.onConnectionFailed();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Display name of the signed-in player, or null.
     */
    public String getPlayerName() {
        return connected ? playerName : null;
    }

    /**
     * Avatar URL of the signed-in player, "" when the player has none, or null.
     */
    public String getPlayerImageUrl() {
        return connected ? playerImageUrl : null;
    }

    /**
     * Posts a score to a leaderboard; ignored while not connected.
     */
    public void submitScore(String leaderboardId, long score) {
        if (connected) {
            submittedLeaderboardId = leaderboardId;
            submittedScore = score;
        }
    }

    /**
     * Opens the leaderboards screen; ignored while not connected.
     */
    public void showLeaderboards() {
        if (connected) {
            leaderboardShowCount++;
        }
    }

    /**
     * Test hook: puts an account with this player on the device, so the next connect()
     * succeeds. imageUrl may be "" (no picture).
     */
    public void signInTestPlayer(String name, String imageUrl) {
        playerName = name;
        playerImageUrl = imageUrl == null ? "" : imageUrl;
    }

    /**
     * Number of connect() calls (for tests).
     */
    public int getConnectCount() {
        return connectCount;
    }

    /**
     * Leaderboard id of the last score posted, or null (for tests).
     */
    public String getSubmittedLeaderboardId() {
        return submittedLeaderboardId;
    }

    /**
     * Last score posted (for tests).
     */
    public long getSubmittedScore() {
        return submittedScore;
    }

    /**
     * Number of times the leaderboards screen was opened (for tests).
     */
    public int getLeaderboardShowCount() {
        return leaderboardShowCount;
    }
}
