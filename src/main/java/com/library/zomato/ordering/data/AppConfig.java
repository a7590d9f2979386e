/*
 * Models the app configuration response read by Gson, with OuterContainer unwrapping the
 * "response" object. Most flags arrive as integers, and the getters treat exactly 1 as true, so 0,
 * 2 or -1 all read false. The boolean setters write 1 or 0 back, and status is kept as the string
 * "success" or "failed". Gson builds this class through its implicit no-argument constructor, so
 * the field initializers act as defaults when a key is missing.
 */
package com.library.zomato.ordering.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.library.zomato.ordering.common.CommonLib;

import java.io.Serializable;

public class AppConfig implements Serializable {

    /**
     * Starts as "failed", so a response with no status reads as failure in isStatus.
     */
    @Expose @SerializedName("status") private String status = "failed";
    @Expose @SerializedName("referrals_enabled") private int referralsEnabled = 0;
    @Expose @SerializedName("loyalty_enabled") private int loyaltyEnabled = 0;
    @Expose @SerializedName("user_blocked") private int userBlocked = 0;
    @Expose @SerializedName("unread_notifications") private int unread_notifications;
    @Expose @SerializedName("chat_header") private String chatHeaderText = "";
    @Expose @SerializedName("can_apply_referral_promo") private int canApplyReferralPromo = 0;
    /**
     * isRatingOptional, totalOrdersValueDisplay and totalOrdersCount have getters but no setters,
     * so they change only through parsing.
     */
    @Expose @SerializedName("is_rating_optional") private int isRatingOptional = 0;
    @Expose @SerializedName("track_user") private int isTrackUser = 0;
    @Expose @SerializedName("blocker_message") private String blockerMessage = "";
    @Expose @SerializedName("support_email") private String supportEmail = "";
    @Expose @SerializedName("total_orders_value_display") private String totalOrdersValueDisplay = "";
    @Expose @SerializedName("total_orders_count") private int totalOrdersCount = 0;
    /**
     * The default is the inverse of CommonLib.isPreCrystal at construction time. With isPreCrystal
     * true, a response without show_crystal_flow gives false.
     */
    @Expose @SerializedName("show_crystal_flow") private boolean showCrystalFlow = CommonLib.isPreCrystal ? false : true;

    @Expose
    @SerializedName("is_priority")
    private int isPriority;

    public boolean getIsTrackUser() {
        return isTrackUser == 1 ? true: false;
    }

    public boolean getIsShowCrystalFlow() {
        return showCrystalFlow;
    }

    public void setIsShowCrystalFlow(boolean isShowCrystalFlow) {
        this.showCrystalFlow = isShowCrystalFlow;
    }

    /**
     * Writes 1 or 0, so a value set here reads back unchanged through getIsTrackUser.
     */
    public void setIsTrackUser(boolean isTrackUser) {
        if (isTrackUser) {
            this.isTrackUser = 1;
        } else {
            this.isTrackUser = 0;
        }

    }

    public String getBlockerMessage() {
        return blockerMessage;
    }

    public void setBlockerMessage(String blockerMessage) {
        this.blockerMessage = blockerMessage;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public boolean isCanApplyReferralPromo() {
        return canApplyReferralPromo == 1 ? true : false;
    }

    public void setCanApplyReferralPromo(boolean canApplyReferralPromo) {
        if (canApplyReferralPromo) {
            this.canApplyReferralPromo = 1;
        } else {
            this.canApplyReferralPromo = 0;
        }
        
    }

    public void setIsPriority(int isPriority) {
        this.isPriority = isPriority;
    }

    /**
     * isPriority has no initializer, so a missing is_priority key leaves 0 and this returns false.
     */
    public boolean getIsPriority() {
        return isPriority == 1 ? true : false;
    }

    public static class OuterContainer implements Serializable {
        /**
         * Created up front, so getAppConfigObject returns a default config with status "failed"
         * when the response key is absent.
         */
        @Expose @SerializedName("response") AppConfig config = new AppConfig();
        public AppConfig getAppConfigObject() {
            return config;
        }
    }

    public boolean isStatus() {
        // The match is case-sensitive, so "Success" or "ok" read as false.
        return status.equals("success") ? true : false;
    }

    public void setStatus(boolean status) {
        if (status) {
            this.status = "success";
        } else {
            this.status = "failed";
        }
        
    }

    public boolean isReferralsEnabled() {
        return referralsEnabled == 1 ? true : false;
    }

    public void setReferralsEnabled(boolean referralsEnabled) {
        if (referralsEnabled) {
            this.referralsEnabled = 1;
        } else {
            this.referralsEnabled = 0;
        }
        
    }

    public boolean isLoyaltyEnabled() {
        return loyaltyEnabled == 1 ? true : false;
    }

    public void setLoyaltyEnabled(boolean loyaltyEnabled) {
        if (loyaltyEnabled) {
            this.loyaltyEnabled = 1;
        } else {
            this.loyaltyEnabled = 0;
        }
        
    }

    public boolean isUserBlocked() {
        return userBlocked == 1 ? true : false;
    }

    public void setUserBlocked(boolean userBlocked) {
        if (userBlocked) {
            this.userBlocked = 1;
        } else {
            this.userBlocked = 0;
        }
        
    }

    /**
     * Unlike the 0/1 flags, this count is passed through as sent, so any integer is kept.
     */
    public int getUnread_notifications() {
        return unread_notifications;
    }

    public void setUnread_notifications(int unread_notifications) {
        this.unread_notifications = unread_notifications;
    }

    public String getChatHeaderText() {
        return chatHeaderText;
    }

    public void setChatHeaderText(String chatHeaderText) {
        this.chatHeaderText = chatHeaderText;
    }

    public boolean getIsRatingOptional() {
        return isRatingOptional == 1 ? true : false;
    }

    public String getTotalOrdersValueDisplay() {
        return totalOrdersValueDisplay;
    }

    public int getTotalOrdersCount() {
        return totalOrdersCount;
    }
}
