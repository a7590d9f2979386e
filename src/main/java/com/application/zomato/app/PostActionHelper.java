package com.application.zomato.app;

/**
 * LoadTask under the name some callers use; they read the reply's status and message as strings.
 */
public class PostActionHelper extends ActionRequestHelper {
}
