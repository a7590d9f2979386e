/*
 * Provides small UI helpers: a per-class visibility flag for activities, sizing a ListView to fit
 * all its rows, a share chooser with per-app text, email validation and dp-to-pixel conversion.
 * Activities are expected to call markVisible and markHidden from their lifecycle so that
 * isActivityVisible reflects the latest state.
 */
package com.zomato.android.book.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zomato.android.book.BookResourceIds;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class UiHelper {

    /**
     * Keyed by the activity's class name, so all instances of one activity class share a single
     * flag.
     */
    private static WeakHashMap<String,Boolean> activityVisibility = new WeakHashMap<String,Boolean>();

    public static boolean isActivityVisible(Activity activity) {
        // A class that was never marked visible or hidden counts as not visible.
        return Boolean.TRUE.equals(activityVisibility.get(activity.getClass().getName())) && !activity.isFinishing();
    }

    public static void markVisible(final Activity activity) {
        activityVisibility.put(activity.getClass().getName(), true);
    }

    public static void markHidden(final Activity activity) {
        activityVisibility.put(activity.getClass().getName(), false);
    }

    /**
     * Sums the unconstrained measured height of every row and adds one divider per row. For
     * example, 3 rows of 100px with 2px dividers give 306px. The list must already have layout
     * params.
     */
    public static void fitListViewHeight(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter != null) {

            int totalHeight = 0;

            for (int i = 0; i < mAdapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row for each measurement.
                View mView = mAdapter.getView(i, null, listView);


                mView.measure(
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));

                totalHeight += mView.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight
                    + (listView.getDividerHeight() * (mAdapter.getCount() ));
            listView.setLayoutParams(params);
        }
    }

    /**
     * Queries every activity that accepts plain-text ACTION_SEND and adds one labelled entry per
     * match to the chooser. Packages whose name contains "twitter" or "facebook" get short_string,
     * and all others get share_string.
     */
    public static void shareText(Context context, String short_string, String share_string) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        PackageManager pm = context.getPackageManager();
        Intent sendIntent = Intent.createChooser(
                shareIntent, context.getResources().getString(
                        BookResourceIds.StringIds.intent_chooser_heading));

        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Repackage each match in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            Intent intent = shareIntent;
            intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
            if (packageName.contains("twitter") || packageName.contains("facebook")) {
                intent.putExtra(Intent.EXTRA_TEXT, short_string);
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, share_string);
            }

            intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
        sendIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(sendIntent);
    }

    /**
     * Null or empty input is rejected before the platform email pattern is applied.
     */
    public static boolean isValidEmail(String email) {
        return (email != null && !email.isEmpty() && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }


    /**
     * Scales by the horizontal dpi over the default density of 160. For example, 10dp at 320 xdpi
     * gives 20px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
