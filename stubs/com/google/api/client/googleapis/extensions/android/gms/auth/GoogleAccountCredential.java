// Stand-in for GoogleAccountCredential (google-api-client-android). Google sign-in can't be had here, so this small
// class is written from its callers: it keeps which Google account of the device (AccountManager, type com.google)
// is chosen, and the Gmail stand-in sends as that account. No token is ever asked for.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;

import com.google.api.client.util.BackOff;

import java.util.Collection;

public class GoogleAccountCredential {

    private static final String ACCOUNT_TYPE = "com.google";

    private final Context context;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context) {
        this.context = context;
    }

    // The scopes are not kept, as no token is asked for.
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context);
    }

    // Nothing here goes over a network to be tried again, so the back-off is not kept.
    public GoogleAccountCredential setBackOff(BackOff backOff) {
        return this;
    }

    // Chooses the device's Google account of that name; with no such account, none is chosen.
    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        selectedAccount = null;
        for (Account account : AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE)) {
            if (account.name.equals(accountName)) {
                selectedAccount = account;
            }
        }
        return this;
    }

    public String getSelectedAccountName() {
        return selectedAccount == null ? null : selectedAccount.name;
    }

    // The system's account chooser, showing the device's Google accounts.
    public Intent newChooseAccountIntent() {
        return AccountManager.newChooseAccountIntent(selectedAccount, null, new String[] { ACCOUNT_TYPE }, true,
                null, null, null, null);
    }

    public Context getContext() {
        return context;
    }
}
