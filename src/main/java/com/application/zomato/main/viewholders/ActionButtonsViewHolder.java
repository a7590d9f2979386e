/*
 * Binds up to three full-width home action buttons and an optional promotion bubble. bindActions
 * removes "order" actions when online ordering is disabled. It then maps the first three remaining
 * actions to the top, middle and bottom buttons, hides any unused button and finally decides the
 * bubble from the first action. Clicking a button reports its action with bubble false, and
 * clicking the bubble reports the first action with bubble true.
 */
package com.application.zomato.main.viewholders;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Header;
import com.application.zomato.main.listeners.HomeActionListener;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.util.TextUtils2;
import com.zomato.ui.android.TextViews.ZTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class ActionButtonsViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private HomeActionListener listener;
    private Header firstAction;
    private Header thirdAction;
    private Header secondAction;
    private View topButton;
    private View bottomButton;
    private View middleButton;
    /**
     * Compared case-insensitively with the first action's title to decide whether the bubble can
     * appear.
     */
    private String city;
    RelativeLayout included;
    ZTextView bubbleText;

    public ActionButtonsViewHolder(View itemView, Context context, HomeActionListener listener, String city) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        this.city = city;
        topButton = itemView.findViewById(R.id.top_full_width_button);
        bottomButton = itemView.findViewById(R.id.bottom_full_width_button);
        middleButton = itemView.findViewById(R.id.middle_full_width_button);
        included = (RelativeLayout) itemView.findViewById(R.id.bubble_layout);
        bubbleText = (ZTextView) itemView.findViewById(R.id.bubble_textview);


    }

    public void bindActions(ArrayList<Header> actions) {
        // Reset on every bind, so a recycled holder given fewer actions does not keep the earlier
        // ones.
        firstAction = null;
        thirdAction = null;
        secondAction = null;
        // Removal goes through the iterator to avoid a ConcurrentModificationException. It changes
        // the caller's list in place, so the caller's data loses its "order" entries too.
        if(!ZomatoHelper.isOnlineOrderingEnabled() && actions != null){
            Iterator<Header> actionsIterator = actions.iterator();
            while(actionsIterator.hasNext()){
                Header action = actionsIterator.next();
                if(action.getType().equals("order")){
                    actionsIterator.remove();
                }
            }
        }
        if(actions != null && !actions.isEmpty()) {
            // Only indexes 0 to 2 are used, and a fourth or later action is ignored. With ordering
            // disabled, [order, book, nearby] becomes [book, nearby]: book goes to the top button,
            // nearby to the middle one, and the bottom button is hidden.
            for (int i = 0; i < actions.size(); i++) {
                if(i == 0) {
                    firstAction = actions.get(i);
                }
                else if(i == 1) {
                    secondAction = actions.get(i);
                }
                else if(i == 2) {
                    thirdAction = actions.get(i);
                }
            }
        }

        if(firstAction != null) {
            topButton.setVisibility(View.VISIBLE);
            bindButton(firstAction, topButton);
        }
        else {
            topButton.setVisibility(View.GONE);
        }

        if(secondAction != null) {
            middleButton.setVisibility(View.VISIBLE);
            bindButton(secondAction, middleButton);
        }
        else {
            middleButton.setVisibility(View.GONE);
        }

        if(thirdAction != null) {
            bottomButton.setVisibility(View.VISIBLE);
            bindButton(thirdAction, bottomButton);
        }
        else {
            bottomButton.setVisibility(View.GONE);
        }
        // Must run after the three slots are filled, because it reads firstAction.
        bindBubble();
    }
    private void bindBubble() {
        // The bubble applies only when the first action's title equals the city string, ignoring
        // case; in every other case it is hidden.
        if (firstAction != null && firstAction.getTitle().equalsIgnoreCase(city)) {
        // The action's own extra text takes precedence. Without it, the stored o2_promotion
        // preference is shown, and an empty preference hides the bubble.
        if(!TextUtils2.isNullOrBlank(firstAction.getExtra())){
            try {
                bubbleText.setText(firstAction.getExtra());
                included.setVisibility(View.VISIBLE);
                included.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at click time, so the click reports whichever first
                        // action the latest bind set.
                        listener.onActionClicked(firstAction, true);
                    }
                });
            } catch (Throwable t) {
                CrashReporter.logException(t);
            }
        }
        else{
            if(AppPrefs.getString("o2_promotion", "").equalsIgnoreCase("")){
                included.setVisibility(View.GONE);
            }
            else{
                bubbleText.setText(AppPrefs.getString("o2_promotion", ""));
                included.setVisibility(View.VISIBLE);
            }
        }
       } else {
            included.setVisibility(View.GONE);
        }
    }
    private void bindButton(final Header action, View view) {
        int icon = iconForAction(action.getType());
        // 0 means the type has no icon. The icon view is then left untouched and keeps any
        // drawable from an earlier bind.
        if(icon != 0) {
            ImageView iconImageView = (ImageView) view.findViewById(R.id.button_icon);
            iconImageView.setImageDrawable(context.getResources().getDrawable(icon));
        }
        ZTextView buttonText = (ZTextView) view.findViewById(R.id.button_text);
        buttonText.setText(action.getTitle());

        // A null or empty subtitle hides the subtext view instead of clearing its text.
        if(action.getSubtitle() != null && !action.getSubtitle().isEmpty()){
            ((ZTextView) view.findViewById(R.id.button_subtext)).setText(action.getSubtitle());
            view.findViewById(R.id.button_subtext).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.button_subtext).setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onActionClicked(action, false);
            }
        });
    }

    private int iconForAction(String actionType) {
        // A switch on a String throws NullPointerException for a null type, and any type not
        // listed yields 0.
        switch (actionType) {
            case "daily_menu":
                return R.drawable.icon_daily_menu;
            case "book":
                return R.drawable.icon_book;
            case "order":
                return R.drawable.icon_delivery;
            case "nearby":
                return R.drawable.icon_nearby;
        }
        return 0;
    }
}
