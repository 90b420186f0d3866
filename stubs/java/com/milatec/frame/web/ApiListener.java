package com.milatec.frame.web;

import org.xutils.http.RequestParams;

import java.util.Map;

/**
 * Stand-in for the frame library's request listener: the answers ApiTool hands to a screen.
 */
public interface ApiListener {
    /** The server said success; result is its whole JSON text. */
    void onComplete(RequestParams params, String result);

    /** The server refused; the map holds its top-level fields (status, message, data). */
    void onError(Map<String, String> error);

    /** The request itself failed. */
    void onException(Throwable ex);
}
