package com.application.zomato.restaurant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.zomato.core.listeners.ClickListener;

/**
 * A row of up to four actions for a restaurant: call, order online, book a table and daily menu.
 * Each action can be shown or hidden (present) and enabled or disabled; a disabled action is
 * dimmed and ignores taps.
 */
public class CallOrderBookDailyMenuButton extends LinearLayout {

    private TextView callButton;
    private TextView o2Button;
    private TextView deliveryOfferText;
    private TextView bookButton;
    private TextView dailyMenuButton;

    public CallOrderBookDailyMenuButton(Context context) {
        super(context);
        initViews(context);
    }

    public CallOrderBookDailyMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        callButton = addAction(context, R.string.call);
        // The order action sits in a vertical container so the offer text appears under it. The
        // container, not the button, takes the row share.
        LinearLayout o2Container = new LinearLayout(context);
        o2Container.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives each visible action an equal share of the row. An action
        // that is GONE gives up its share.
        addView(o2Container, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        o2Button = createAction(context, R.string.order_online);
        o2Container.addView(o2Button);
        deliveryOfferText = new TextView(context);
        deliveryOfferText.setGravity(Gravity.CENTER);
        deliveryOfferText.setVisibility(GONE);
        o2Container.addView(deliveryOfferText);
        bookButton = addAction(context, R.string.book_a_table);
        dailyMenuButton = addAction(context, R.string.daily_menu);
        // Starts with order hidden and book and daily menu disabled; call starts shown and
        // enabled.
        setO2Present(false);
        setBookEnabled(false);
        setDailyMenuEnabled(false);
    }

    private TextView addAction(Context context, int textId) {
        TextView action = createAction(context, textId);
        addView(action, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return action;
    }

    private TextView createAction(Context context, int textId) {
        TextView action = new TextView(context);
        action.setGravity(Gravity.CENTER);
        action.setText(textId);
        return action;
    }

    private void setActionEnabled(View action, boolean enabled) {
        action.setEnabled(enabled);
        // A disabled action stays visible but dimmed to 40 percent.
        action.setAlpha(enabled ? 1f : 0.4f);
    }

    private void setActionListener(View action, final ClickListener listener) {
        // A null listener leaves the action tappable but doing nothing. Disabled views get no
        // click at all.
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClick(v);
            }
        });
    }

    public void setCallPresent(boolean present) {
        callButton.setVisibility(present ? VISIBLE : GONE);
    }

    public void setCallEnabled(boolean enabled) {
        setActionEnabled(callButton, enabled);
    }

    public void setCallButtonClickListener(ClickListener listener) {
        setActionListener(callButton, listener);
    }

    /**
     * Hides the whole container, so the delivery offer text goes with the order action.
     */
    public void setO2Present(boolean present) {
        ((View) o2Button.getParent()).setVisibility(present ? VISIBLE : GONE);
    }

    public void setO2Enabled(boolean enabled) {
        setActionEnabled(o2Button, enabled);
    }

    public void setO2ButtonClickListener(ClickListener listener) {
        setActionListener(o2Button, listener);
    }

    public void setOrderButtonText(String text) {
        o2Button.setText(text);
    }

    public void setDeliveryOfferText(String text) {
        deliveryOfferText.setText(text);
        // A null or empty text hides the offer row instead of leaving a blank line.
        deliveryOfferText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setBookEnabled(boolean enabled) {
        setActionEnabled(bookButton, enabled);
    }

    /**
     * Instant booking confirms the table at once; the book action then says so.
     */
    public void setInstantBookingEnabled(boolean enabled) {
        // Replaces any text on the book action with one of the two fixed labels.
        bookButton.setText(enabled ? R.string.instant_booking : R.string.book_a_table);
    }

    public void setBookButtonClickListener(ClickListener listener) {
        setActionListener(bookButton, listener);
    }

    public void setDailyMenuEnabled(boolean enabled) {
        setActionEnabled(dailyMenuButton, enabled);
    }

    public void setDailyMenuClickListener(ClickListener listener) {
        setActionListener(dailyMenuButton, listener);
    }
}
