// Stand-in for Play Games' GamesClient (not served by any registry): where its pop-ups show.
package com.google.android.gms.games;

import android.util.Log;
import android.view.View;

public class GamesClient {

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        Log.i("PlayGames", "Pop-ups show over " + view);
    }
}
