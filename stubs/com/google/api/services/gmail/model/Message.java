// Stand-in for the Gmail API's Message model (google-api-services-gmail). Google's mail server can't be reached here,
// so this small class is written from its callers: it carries one mail, raw and URL-safe Base64 encoded.
package com.google.api.services.gmail.model;

public class Message {

    private String raw;

    public Message setRaw(String raw) {
        this.raw = raw;
        return this;
    }

    public String getRaw() {
        return raw;
    }
}
