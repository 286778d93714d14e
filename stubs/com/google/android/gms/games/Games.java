// Stand-in for Google Play Games (not served here): the two intents stand for its screens, and what
// is submitted or unlocked is kept, to be read.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games {
    public static final String API = "games";
    public static final String SCOPE_GAMES = "games";

    public static final class Leaderboards {
        /** Leaderboard id to the last score submitted to it. */
        public static final Map<String, Long> scores = new HashMap<>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent("games.LEADERBOARDS");
        }

        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            scores.put(leaderboardId, score);
        }
    }

    public static final class Achievements {
        public static final Set<String> unlocked = new HashSet<>();

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("games.ACHIEVEMENTS");
        }

        public static void unlock(GoogleApiClient client, String achievementId) {
            unlocked.add(achievementId);
        }
    }
}
