package com.zomato.android.book;

import android.app.Application;

import com.zomato.android.book.flow.BookingManager;
import com.zomato.android.book.flow.BookingSession;
import com.zomato.library.payments.PaymentsServer;
import com.zomato.ui.android.application.ApplicationHolder;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.util.ResourceUtils;

import org.robolectric.RuntimeEnvironment;

/**
 * Sets the library up the way its host does at start (the kit's context holders and image
 * loader, then BookingManager.initSession), with the API on a loopback server.
 */
final class BookHost {

    static PaymentsServer start() throws Exception {
        PaymentsServer server = new PaymentsServer();
        Application app = RuntimeEnvironment.getApplication();
        ResourceUtils.setContext(app);
        ApplicationHolder.setApplication(app);
        ImageLoaderHelper.initImageLoader(app);
        BookingManager.initSession(new BookingSession(), app);
        return server;
    }
}
