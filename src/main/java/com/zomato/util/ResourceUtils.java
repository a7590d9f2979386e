/*
 * Gives static access to Android resources through one Context stored by setContext. setContext
 * must be called before any getter, or every call throws NullPointerException. The numbered
 * methods call Resources directly, and the unnumbered ones delegate to them.
 */
package com.zomato.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

public class ResourceUtils {

    /**
     * Every getter uses the last Context set here.
     */
    public static void setContext(Context context) {
        ResourceUtils.context = context;
    }

    private static Context context;

    public static String getString4(int res){
        return context.getResources().getString(res);
    }

    public static Drawable getDrawable2(int resId){
        return context.getResources().getDrawable(resId);
    }

    /**
     * Formats the string with one int argument. For example, a "%d items" resource with 3 gives "3
     * items".
     */
    public static String getString2(int resid, int res){
        return context.getResources().getString(resid, res);
    }

    /**
     * The varargs array is passed on as the format arguments.
     */
    public static String getString3(int resid, Object... args){
        return context.getResources().getString(resid, args);
    }

    public static boolean getBoolean2(int id){
        return context.getResources().getBoolean(id);
    }

    public static int getColor2(int id){
        return context.getResources().getColor(id);
    }

    /**
     * Offset truncates the pixel value, while size rounds it and keeps any nonzero value at least
     * one pixel.
     */
    public static int getDimensionPixelOffset2(int id){
        return context.getResources().getDimensionPixelOffset(id);
    }

    public static int getDimensionPixelSize2(int id){
        return context.getResources().getDimensionPixelSize(id);
    }

    public static float getDimension2(int id){
        return context.getResources().getDimension(id);
    }

    public static DisplayMetrics getDisplayMetrics2(){
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Returns 0 when no resource matches the name, type and package.
     */
    public static int getIdentifier2(String name, String defType, String defPackage){
        return context.getResources().getIdentifier(name,defType,defPackage);
    }

    /**
     * Does the same lookup as getString3, and getFormattedString below is identical.
     */
    public static String getString(int resid, Object... args){
        return getString3(resid, args);
    }

    public static String getFormattedString(int resid, Object... args){
        return getString3(resid, args);
    }

    public static Drawable getDrawable(int resId){
        return getDrawable2(resId);
    }

    public static int getColor(int id){
        return getColor2(id);
    }

    public static int getDimensionPixelOffset(int id){
        return getDimensionPixelOffset2(id);
    }

    public static int getDimensionPixelSize(int id){
        return getDimensionPixelSize2(id);
    }

    public static float getDimension(int id){
        return getDimension2(id);
    }

    public static DisplayMetrics getDisplayMetrics(){
        return getDisplayMetrics2();
    }

}
