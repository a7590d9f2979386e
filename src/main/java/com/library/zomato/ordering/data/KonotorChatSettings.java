/*
 * Holds a chat header text read from chat_header, defaulting to "". A nested container matches
 * JSON that wraps these settings under "response"; it starts with an empty settings object and
 * offers only a getter.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class KonotorChatSettings implements Serializable{

    @Expose
    @SerializedName("chat_header")
    String chatHeaderText = "";

    public String getChatHeaderText() {
        return chatHeaderText;
    }

    public void setChatHeaderText(String chatHeaderText) {
        this.chatHeaderText = chatHeaderText;
    }

    public static class Container implements Serializable{
        @Expose
        @SerializedName("response")
        KonotorChatSettings chatSettings = new KonotorChatSettings();

        public KonotorChatSettings getChatSettings() {
            return chatSettings;
        }
    }
}
