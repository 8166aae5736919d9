// Stand-in for the Gmail API client (google-api-services-gmail). Google's mail server can't be reached here, so this
// small class is written from its callers. Sending with no chosen account throws UserRecoverableAuthIOException with
// the account chooser, as the real service asks the user; otherwise the mail is delivered to the outbox folder
// <files dir>/outbox of the credential's context, one .eml file per mail (mail-<time in ms>-<number>.eml), and the
// message is returned.
package com.google.api.services.gmail;

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.util.Base64;
import com.google.api.services.gmail.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Gmail {

    private final GoogleAccountCredential credential;

    Gmail(GoogleAccountCredential credential) {
        this.credential = credential;
    }

    public Users users() {
        return new Users();
    }

    public class Users {

        public Messages messages() {
            return new Messages();
        }

        public class Messages {

            public Send send(String userId, Message content) {
                return new Send(content);
            }

            public class Send {

                private final Message content;

                Send(Message content) {
                    this.content = content;
                }

                public Message execute() throws IOException {
                    if (credential.getSelectedAccountName() == null) {
                        throw new UserRecoverableAuthIOException(credential.newChooseAccountIntent());
                    }
                    byte[] mail = Base64.decodeBase64(content.getRaw());
                    File outbox = new File(credential.getContext().getFilesDir(), "outbox");
                    outbox.mkdirs();
                    File file = File.createTempFile("mail-" + System.currentTimeMillis() + "-", ".eml", outbox);
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(mail);
                    } finally {
                        out.close();
                    }
                    return content;
                }
            }
        }
    }

    public static class Builder {

        private final GoogleAccountCredential credential;

        // The transport and JSON factory are the real google-http-client ones; nothing goes over them here, as the
        // mail is delivered to the outbox.
        public Builder(HttpTransport transport, JsonFactory jsonFactory, GoogleAccountCredential credential) {
            this.credential = credential;
        }

        // The name only labels requests to the real server, so it is not kept.
        public Builder setApplicationName(String applicationName) {
            return this;
        }

        public Gmail build() {
            return new Gmail(credential);
        }
    }
}
