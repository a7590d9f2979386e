package com.application.zomato.app;

/**
 * LoadTask under the name some callers use.
 */
public class RequestExecutor extends LoadTask {
}
