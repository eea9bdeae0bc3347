// Stand-in for Play Games' AchievementsClient (not served by any registry; its server can't be
// had here): keeps each account's achievements on the device. The achievements screen's intent
// carries their state.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class AchievementsClient {

    private static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    private static final String EXTRA_ACCOUNT = "account";

    private final String account;
    private final SharedPreferences achievements;

    AchievementsClient(Activity activity, String account) {
        this.account = account;
        achievements = activity.getSharedPreferences("achievements." + account, Context.MODE_PRIVATE);
    }

    public void unlock(String id) {
        achievements.edit().putBoolean("unlocked." + id, true).apply();
        Log.i("PlayGames", "Unlocked " + id + " for " + account);
    }

    /**
     * Steps add up with no ceiling and never unlock the achievement in this stub, unlike Play
     * Games, where reaching the total steps unlocks it.
     */
    public void increment(String id, int steps) {
        int total = achievements.getInt("steps." + id, 0) + steps;
        achievements.edit().putInt("steps." + id, total).apply();
        Log.i("PlayGames", "Achievement " + id + " of " + account + " at " + total + " steps");
    }

    public Task<Intent> getAchievementsIntent() {
        Intent intent = new Intent(ACTION_SHOW_ACHIEVEMENTS).putExtra(EXTRA_ACCOUNT, account);
        for (Map.Entry<String, ?> entry : achievements.getAll().entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                intent.putExtra(entry.getKey(), (Boolean) entry.getValue());
            } else {
                intent.putExtra(entry.getKey(), (Integer) entry.getValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
