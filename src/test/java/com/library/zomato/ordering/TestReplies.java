package com.library.zomato.ordering;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The API replies the ordering tests serve, from src/test/resources/ordering.
 */
public class TestReplies {

    public static String read(String name) throws Exception {
        InputStream in = TestReplies.class.getResourceAsStream("/ordering/" + name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }
}
