/*
 * Plain mutable holder for the texts, colors, listeners and separator flag that ShowcaseDialog
 * reads when it builds its dialog.
 */
package com.zomato.ui.android.dialog;

import com.zomato.core.listeners.ClickListener;

public class ShowcaseConfig {

    /**
     * Empty defaults matter: ShowcaseDialog hides the subtitle and each action whose text is
     * empty.
     */
    private String title = "";
    private String subtitle = "";
    /**
     * A CharSequence, so styled text such as a Spanned can be passed to the description view.
     */
    private CharSequence description = "";

    private String action1Text = "";
    /**
     * Color int used for the action text; it stays 0 unless set.
     */
    private int action1Color;
    /**
     * ShowcaseDialog calls its onClick with null when the action is tapped, then dismisses the
     * dialog.
     */
    private ClickListener action1Listener = null;

    private String action2Text = "";
    private int action2Color;
    private ClickListener action2Listener = null;

    /**
     * When false, ShowcaseDialog sets the separator view to GONE.
     */
    private boolean separatorShown = false;


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public CharSequence getDescription() {
        return description;
    }

    public void setDescription(CharSequence description) {
        this.description = description;
    }

    public String getAction1Text() {
        return action1Text;
    }

    public void setAction1Text(String action1Text) {
        this.action1Text = action1Text;
    }

    public int getAction1Color() {
        return action1Color;
    }

    public void setAction1Color(int action1Color) {
        this.action1Color = action1Color;
    }

    public ClickListener getAction1Listener() {
        return action1Listener;
    }

    public void setAction1Listener(ClickListener action1Listener) {
        this.action1Listener = action1Listener;
    }

    public String getAction2Text() {
        return action2Text;
    }

    public int getAction2Color() {
        return action2Color;
    }

    public ClickListener getAction2Listener() {
        return action2Listener;
    }

    public boolean isSeparatorShown() {
        return separatorShown;
    }

}
