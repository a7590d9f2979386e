// Stand-in for Answers' CustomEvent (analytics service, not rebuilt): a named event.
package com.crashlytics.android.answers;

public class CustomEvent {

    final String name;

    public CustomEvent(String eventName) {
        name = eventName;
    }
}
