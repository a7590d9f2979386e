package com.application.zomato.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.application.zomato.stubserver.ApiServer;
import com.library.zomato.ordering.api.RequestWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's request cache and the ordering library's reply cache, as ZomatoApp sets them up. */
@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    /** Both keep their rows in the one CACHE file, whichever of them made it. */
    @Test
    public void bothCachesKeepTheirRepliesInTheSharedFile() {
        RequestCache.storeInCache("http://127.0.0.1/city", "Riverton", "CITY", 60);
        RequestWrapper.Update("http://127.0.0.1/menu", "menu", "MENU", 60);
        assertTrue(RequestCache.isCached("http://127.0.0.1/city"));
        assertTrue(RequestWrapper.presentInCache("http://127.0.0.1/menu"));
    }

    /** A page that does not parse as the ordering library's places leaves no empty set of places in the cache. */
    @Test
    public void anOrderingReplyThatDoesNotParseIsNotKept() throws Exception {
        ApiServer server = ApiServer.start(0);
        String url = server.getBaseUrl() + "payments/gateway?track_id=0";
        try {
            RequestWrapper.Request(url, RequestWrapper.ORDERING_SUGGESTIONS, RequestWrapper.TEMP);
            assertFalse(RequestWrapper.presentInCache(url));
        } finally {
            server.stop();
        }
    }
}
