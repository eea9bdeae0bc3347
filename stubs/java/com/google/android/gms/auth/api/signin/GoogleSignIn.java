// Stand-in for Play services' GoogleSignIn (sign-in needs the Play services app, which can't be
// had here): the device's Google accounts (AccountManager type "com.google") sign in; the last
// one is remembered for a silent sign-in.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {

    static final String ACCOUNT_TYPE = "com.google";
    private static final String KEY_ACCOUNT = "account";
    private static Context context;

    /**
     * options is ignored here, so requested scopes, ID token or email change nothing; Play
     * services applies them to the sign-in.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        context = activity.getApplicationContext();
        return new GoogleSignInClient();
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = (data != null) ? data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) : null;
        if (name == null || !onDevice(name)) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
        }
        preferences().edit().putString(KEY_ACCOUNT, name).apply();
        return Tasks.forResult(new GoogleSignInAccount(name));
    }

    static String signedInBefore() {
        String name = preferences().getString(KEY_ACCOUNT, null);
        return (name != null && onDevice(name)) ? name : null;
    }

    private static boolean onDevice(String name) {
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }
}
