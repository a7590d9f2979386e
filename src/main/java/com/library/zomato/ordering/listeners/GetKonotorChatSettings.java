/*
 * Loads chat settings off the UI thread and shows their header text as the Hotline conversation
 * banner. onPreExecute reports the start to the callback, doInBackground fetches through
 * RequestWrapper, and onPostExecute updates the banner before reporting completion.
 */
package com.library.zomato.ordering.listeners;

import android.content.Context;
import android.os.AsyncTask;

import com.freshdesk.hotline.Hotline;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.KonotorChatSettings;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;

public class GetKonotorChatSettings extends AsyncTask<Void,Void,KonotorChatSettings> {

    Context context;
    KonotorChatSettingsCallback callback;
    public GetKonotorChatSettings(Context context, KonotorChatSettingsCallback callback){
        this.context = context;
        this.callback = callback;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Called unconditionally, so the callback must be non-null.
        callback.onAPICallStarted();
    }

    @Override
    protected KonotorChatSettings doInBackground(Void... params) {
        // cached for one day
        return (KonotorChatSettings) RequestWrapper.RequestHttp(ApiClient.getBaseUrl() + "order/ordering_config/chat_config.json?"+ NetworkUtils.getLanguageParams(),"konotor_chat_settings",24*60*60);
    }

    @Override
    protected void onPostExecute(KonotorChatSettings chatSettings) {
        super.onPostExecute(chatSettings);
        // A null result leaves the banner unchanged, yet the finish callback below still fires.
        if(chatSettings!=null) {
            // Whitespace-only text such as "  " trims to length zero and clears the banner.
            if( chatSettings.getChatHeaderText()!=null && chatSettings.getChatHeaderText().trim().length()>0){
                Hotline.setConversationBannerMessage(context.getApplicationContext(), chatSettings.getChatHeaderText());
            } else
                Hotline.setConversationBannerMessage(context.getApplicationContext(), "");
        }

        callback.onAPICallFinished();
    }
}
