// Stand-in for UserRecoverableAuthIOException (google-api-client-android). Google sign-in can't be had here, so this
// small class is written from its callers: the Gmail stand-in throws it when no account is chosen, carrying the
// intent (the account chooser) with which the user can put that right.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.content.Intent;

import java.io.IOException;

public class UserRecoverableAuthIOException extends IOException {

    private final Intent intent;

    public UserRecoverableAuthIOException(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
