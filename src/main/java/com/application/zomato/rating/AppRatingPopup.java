/*
 * Builds and shows the app-rating dialog and decides when it may appear. shouldPromptRating
 * combines a two-day cooldown kept in AppPrefs with a flag that openFeedback and openMarketRating
 * set once the user is sent to feedback or the store. showRatingPopup builds a fresh AlertDialog
 * from the rating layout, while createPopupView, showRatePrompt and showImprovePrompt fill one
 * shared popupView with different texts and handlers, so showImprovePrompt needs one of the other
 * two to have inflated it first. dismiss closes only the dialog built by the most recent
 * showRatingPopup call.
 */
package com.application.zomato.rating;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.application.zomato.R;
import com.application.zomato.activities.FeedbackPage;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.core.listeners.ClickListener;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.TextViews.ZTextView;

public class AppRatingPopup {

    /**
     * Shared object reused by getInstance; newInstance skips it and returns an independent object.
     */
    public static volatile AppRatingPopup instance;

    /**
     * Shared by createPopupView, showRatePrompt and showImprovePrompt; null until one of the first
     * two runs.
     */
    View popupView;
    /**
     * Set only by showRatingPopup; each call replaces it, so dismiss affects the latest dialog
     * only.
     */
    AlertDialog dialog;

    private Context context;

    /**
     * Lazy singleton without locking: two threads seeing null together can each build an instance,
     * and each call points the shared instance at the Context passed.
     */
    public static AppRatingPopup getInstance(Context context) {
        if (instance == null) {
            instance = new AppRatingPopup(context);
        }
        instance.context = context;
        return instance;
    }

    public static AppRatingPopup newInstance(Context context) {
        return new AppRatingPopup(context);
    }

    private AppRatingPopup(Context context) {
        this.context = context;
    }

    public void showRatingPopup(String title, String positiveText, String negativeText, View.OnClickListener yesHandler, View.OnClickListener noHandler) {
        // A new view and dialog are built on every call; clicking a button does not dismiss the
        // dialog here, so the handlers or dismiss() must do it.
        View view = LayoutInflater.from(context).inflate(R.layout.app_rating_popup, null);
        // create the AlertDialogBuilder
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        ((ZTextView) view.findViewById(R.id.app_rating_title)).setText(title);
        ((ZButton) view.findViewById(R.id.app_rating_positive_button)).setText(positiveText);
        ((ZButton) view.findViewById(R.id.app_rating_negative_button)).setText(negativeText);
        ((ZButton) view.findViewById(R.id.app_rating_positive_button)).setOnClickListener(yesHandler);
        ((ZButton) view.findViewById(R.id.app_rating_negative_button)).setOnClickListener(noHandler);
        dialog.setCancelable(true);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void openFeedback() {
        Intent feedbackIntent = new Intent(context, FeedbackPage.class);
        context.startActivity(feedbackIntent);
        // Marked rated after starting the feedback screen, so shouldPromptRating returns false
        // from then on.
        markRated();
    }

    public void openMarketRating() {
        try {
            // Opens the store page through the market: scheme; markRated runs only if
            // startActivity does not throw, so with no app to handle it the user stays unrated and
            // may be prompted again.
            Intent ChangeStatus = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.application.zomato"));
            context.startActivity(ChangeStatus);
            markRated();
        } catch (ActivityNotFoundException ex) {
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
    }

    private void markRated() {
        AppPrefs.setRatingFeedbackGiven(true);
    }

    private boolean isCooldownOver() {

        long curTimestamp = System.currentTimeMillis();
        long lastValidated = AppPrefs.getAppRatingValidity();
        // A stored 0 means no timestamp yet: the current time is saved and the cooldown counts as
        // over, so the very first check can prompt.
        if (lastValidated == 0) {
            AppPrefs.setAppRatingValidity(System.currentTimeMillis());
            return true;
        }
        // 2 * 24 * 3600 * 1000 = 172,800,000 ms (two days), within int range before widening; e.g.
        // a timestamp saved 49 hours ago passes and one saved 47 hours ago does not. This method
        // writes the timestamp only when it was 0.
        boolean overCooldownLimit = curTimestamp - lastValidated > 2 * 24 * 3600 * 1000;

        return overCooldownLimit;
    }

    private boolean hasUserRated() {
        return AppPrefs.isRatingFeedbackGiven();
    }

    public boolean shouldPromptRating() {
        // isCooldownOver is evaluated first, so it may store the initial timestamp even when the
        // user has already rated.
        return isCooldownOver() && !hasUserRated();
    }

    public View createPopupView(final ClickListener yesHandler, final ClickListener noHandler) {
        // Always inflates anew, replacing any earlier popupView; the caller must attach the
        // returned view.
        popupView = LayoutInflater.from(context).inflate(R.layout.app_rating_popup, null);
        ((ZTextView) popupView.findViewById(R.id.app_rating_title)).setText(context.getResources().getString(R.string.enjoying_zomato));
        ((ZButton) popupView.findViewById(R.id.app_rating_positive_button)).setText(context.getResources().getString(R.string.yes_with_exclamation));
        ((ZButton) popupView.findViewById(R.id.app_rating_negative_button)).setText(context.getResources().getString(R.string.not_really));

        // Forwards the click to the caller's ClickListener with the clicked View.
        popupView.findViewById(R.id.app_rating_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesHandler.onClick(v);
            }
        });

        popupView.findViewById(R.id.app_rating_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noHandler.onClick(v);
            }
        });

        return popupView;
    }

    public void showRatePrompt(final ClickListener yesHandler, final ClickListener noHandler) {
        // Keeps an existing popupView, so after createPopupView this relabels that same view with
        // the rate texts and new handlers.
        if (popupView == null)
            popupView = LayoutInflater.from(context).inflate(R.layout.app_rating_popup, null);
        ((ZTextView) popupView.findViewById(R.id.app_rating_title)).setText(context.getResources().getString(R.string.rate_us));
        ((ZButton) popupView.findViewById(R.id.app_rating_positive_button)).setText(context.getResources().getString(R.string.ok_sure));
        ((ZButton) popupView.findViewById(R.id.app_rating_negative_button)).setText(context.getResources().getString(R.string.not_now));

        popupView.findViewById(R.id.app_rating_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesHandler.onClick(v);
            }
        });

        popupView.findViewById(R.id.app_rating_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noHandler.onClick(v);
            }
        });
    }

    /**
     * Requires popupView to exist already; title, texts and handlers are swapped on that view in
     * place.
     */
    public void showImprovePrompt(final ClickListener yesHandler, final ClickListener noHandler) {
        ((ZTextView) popupView.findViewById(R.id.app_rating_title)).setText(context.getResources().getString(R.string.improve_us));
        ((ZButton) popupView.findViewById(R.id.app_rating_positive_button)).setText(context.getResources().getString(R.string.ok_sure));
        ((ZButton) popupView.findViewById(R.id.app_rating_negative_button)).setText(context.getResources().getString(R.string.not_now));

        popupView.findViewById(R.id.app_rating_positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yesHandler.onClick(v);
            }
        });

        popupView.findViewById(R.id.app_rating_negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noHandler.onClick(v);
            }
        });
    }

    public void dismiss(){
        // Guards against dismiss being called before any showRatingPopup call.
        if(dialog != null) {
            dialog.dismiss();
        }
    }
}
