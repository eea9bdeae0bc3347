// Stand-in for Play services' GoogleSignInAccount: a Google account of the device that signed in.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String name;

    GoogleSignInAccount(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        return name;
    }
}
