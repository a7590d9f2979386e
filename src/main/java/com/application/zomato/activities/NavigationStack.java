/*
 * Holds one static, process-wide stack of fragment names shared by all callers.
 */
package com.application.zomato.activities;

import com.zomato.crash.CrashReporter;

import java.util.ArrayList;

public class NavigationStack {
    private static ArrayList<String> history = new ArrayList<>();

    public static void push(String fragment){
        history.add(fragment);
    }

    /**
     * On an empty stack get(-1) throws IndexOutOfBoundsException, so callers must check first.
     */
    public static String pop(){
        String ret = history.get(history.size()-1);
        history.remove(history.size()-1);
        return ret;
    }

    /**
     * Returns an empty string instead when the stack is empty.
     */
    public static String peek(){
        String ret = "";
        try{
        if(history.size()>0) {
            ret = history.get(history.size() - 1);
        }}
        catch(Exception ex)
        {
            CrashReporter.logException(ex);
        }
        return ret;
    }

    public static void clear(){
        history.clear();
    }
}
