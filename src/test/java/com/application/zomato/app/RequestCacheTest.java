package com.application.zomato.app;

import static org.junit.Assert.assertTrue;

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
        // Both checks come after both writes. A cache that recreated the shared file on first use
        // would lose the other cache's row, and one of these would fail.
        assertTrue(RequestCache.isCached("http://127.0.0.1/city"));
        assertTrue(RequestWrapper.presentInCache("http://127.0.0.1/menu"));
    }
}
