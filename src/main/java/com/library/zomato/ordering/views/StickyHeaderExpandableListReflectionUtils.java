/*
 * Static helpers that read or write a named field, or call a named method, through reflection,
 * forcing access even to private members. Each looks up the member only among the given class's
 * own declarations, so inherited members are not found. Any failure is sent to the crash reporter
 * and logged as a warning instead of being thrown.
 */
package com.library.zomato.ordering.views;

import android.util.Log;

import com.zomato.crash.CrashReporter;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StickyHeaderExpandableListReflectionUtils {

    private static final String TAG = StickyHeaderExpandableListReflectionUtils.class
            .getName();

    public static Object getFieldValue(Class<?> clazz, String name,
                                       Object target) {
        // Null is returned both on failure and when the field really holds null, so callers cannot
        // tell the two apart. For a static field the target may be null.
        Object result = null;
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            result = field.get(target);
        } catch (Exception e) {
            CrashReporter.logException(e);
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }

    public static void setFieldValue(Class<?> clazz, String name,
                                     Object target, Object value) {
        // On failure the target is left unchanged and the caller is not told.
        try {
            Field field = clazz.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (Exception e) {
            CrashReporter.logException(e);
            Log.w(TAG, Log.getStackTraceString(e));
        }
    }

    public static Object invokeMethod(Class<?> clazz, String name,
                                      Class<?>[] parameterTypes, Object target, Object... value) {
        Object result = null;
        try {
            // parameterTypes must match the declaration exactly. The result is null for void
            // methods and for any failure, including an exception thrown by the invoked method
            // itself.
            Method method = clazz.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            result = method.invoke(target, value);
        } catch (Exception e) {
            CrashReporter.logException(e);
            Log.w(TAG, Log.getStackTraceString(e));
        }
        return result;
    }
}
