package com.zomato.core.listeners;

import android.view.View;

public interface ClickListener {

    /**
     * Receives the clicked view, so one listener can serve several views.
     */
    void onClick(View view);
}
