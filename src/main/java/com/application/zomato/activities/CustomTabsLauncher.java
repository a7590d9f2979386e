/*
 * Opens a URL in a Custom Tab styled with the app's primary colour and bottom slide animations,
 * and falls back to the plain view-intent launcher in ActivityLauncher when the tab cannot start.
 * findCustomTabsBrowsers finds candidate packages by listing every activity that handles a web
 * VIEW intent and keeping those whose package also resolves the Custom Tabs service action.
 */
package com.application.zomato.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.appcompat.app.AppCompatActivity;

import com.application.zomato.R;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomTabsLauncher
{

    /**
     * A caller-supplied builder keeps its other settings, but the toolbar colour and animations
     * set here replace any it had. ActivityNotFoundException falls back to the browser intent; any
     * other exception is only logged, so nothing opens.
     */
    public static void openUrl(String url, AppCompatActivity activity, CustomTabsIntent.Builder builder)
    {
        try
        {
            if (findCustomTabsBrowsers(activity) == null) openInBrowser(url, activity);
            else
            {
                if(builder==null){
                    builder = new CustomTabsIntent.Builder();
                }
                builder.setToolbarColor(ResourceUtils.getColor2(R.color.color_primary));
                builder.setStartAnimations(activity, R.anim.slide_in_bottom_fast, R.anim.no_anim);
                builder.setExitAnimations(activity, R.anim.no_anim, R.anim.slide_out_bottom_fast);
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(activity, Uri.parse(url));
            }
        }
        catch (ActivityNotFoundException e)
        {
            openInBrowser(url, activity);
        }
        catch (Exception e)
        {
            CrashReporter.logException(e);
        }

    }

    private static void openInBrowser(String url, AppCompatActivity activity)
    {
        ActivityLauncher.openUrl(url, activity);
    }

    /**
     * Returns a raw list of ResolveInfo entries, which is empty rather than null when no browser
     * supports Custom Tabs. The query URI only serves to match browser activities and is never
     * loaded.
     */
    public static ArrayList findCustomTabsBrowsers(Context context)
    {
        PackageManager pm = context.getPackageManager();

        Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);

        ArrayList packagesSupportingCustomTabs = new ArrayList<>();

        for (ResolveInfo info : resolvedActivityList)
        {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null)
            {
                packagesSupportingCustomTabs.add(info);
            }
        }
        return packagesSupportingCustomTabs;
    }
}
