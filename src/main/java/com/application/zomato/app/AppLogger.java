package com.application.zomato.app;

/**
 * ZomatoHelper under the name some callers use.
 */
public class AppLogger extends ZomatoHelper {
}
