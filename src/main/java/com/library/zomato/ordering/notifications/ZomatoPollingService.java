/*
 * Runs background polling on a dedicated handler thread: each start intent is turned into a
 * message, and the handler reads its "type" extra to either poll order-tab statuses or check
 * whether a phone number has been call-verified. The tab branch compares server statuses with
 * those kept in OrderingTabStore, sends local broadcasts for changes, may post or remove a
 * notification, and re-arms an AlarmManager alarm whose delay the response can tune. The
 * verification branch posts the number, broadcasts success, or re-arms its own alarm for up to two
 * minutes after the first attempt. Each handled message ends with stopSelf(), so later polls come
 * from the alarms it schedules.
 */
package com.library.zomato.ordering.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.FormBody;

import com.library.zomato.ordering.api.PostWrapper;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.data.TabPollingResponse;
import com.library.zomato.ordering.data.ZTab;
import com.library.zomato.ordering.order.OrderingTabStore;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.core.data.DeepLink;

import java.util.ArrayList;
import java.util.Calendar;

public class ZomatoPollingService extends Service {
    private final String TAG = "Polling";
    /**
     * Seconds until the next alarm, read by both schedulers. It starts at 20, takes any nonzero
     * server frequency, and is then forced to 600 or 5 by tab statuses. A new service instance
     * starts again at 20.
     */
    private int mPollingInterval = 20;
    public ArrayList<String> orderingTabIds = new ArrayList<>();
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * NEW is assumed when a start intent has no message_type extra; OLD is written into every
     * intent this service schedules for itself, which tells a retry apart from a first request.
     */
    private final int MESSAGE_TYPE_NEW = 1;
    private final int MESSAGE_TYPE_OLD = 2;
    private final String MESSAGE_TYPE = "message_type";

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        /**
         * Bound to the HandlerThread's looper from onCreate, so handleMessage runs off the main
         * thread, one message at a time.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Holds the start intent's extras as copied in onStartCommand; it is null when that
            // intent carried none.
            Bundle extras = msg.getData();
            String notification_type = "";
            int messageType = MESSAGE_TYPE_NEW;
            if (extras != null) {
                if (extras.containsKey("type")) {
                    notification_type = extras.getString("type");
                }

                if (extras.containsKey(MESSAGE_TYPE)) {
                    messageType = extras.getInt(MESSAGE_TYPE);
                }
            }
            // An empty or unknown type matches neither branch, so the message only stops the
            // service.
            if (notification_type.equalsIgnoreCase("ordering_tab_status")) {
                OrderingTabStore orderingTabStore = new OrderingTabStore(getApplicationContext());
                orderingTabIds = orderingTabStore.getAllTabIdForPolling();
                ZUtil.ZLog(TAG, "TEST ORDERING POLLING");
                String tabIdsForParam = "";
                // Each id is prefixed with a comma, so ids "12" and "15" give ",12,15"; no ids
                // leave the string empty.
                for (String id : orderingTabIds) {
                    ZUtil.ZLog(TAG, id + "");
                    tabIdsForParam = tabIdsForParam + "," + id;
                }
                // With no tracked tabs no request is made and no alarm is set, so tab polling ends
                // here.
                if (tabIdsForParam != null && !tabIdsForParam.equals("")) {
                    try {
                        String orderStatusUrl = ApiClient.getBaseUrl() + "order/status.json?tab_ids=" + tabIdsForParam;
                        ZUtil.ZLog(TAG, orderStatusUrl);
                        TabPollingResponse tabPollingResponse = (TabPollingResponse) RequestWrapper.RequestHttp(orderStatusUrl, "ordering_tab_status",-1);
                        if (tabPollingResponse != null) {
                            ArrayList<ZTab> tabIds = tabPollingResponse.getOrderingTabList();
                            // A frequency of 0 keeps the previous interval.
                            if(tabPollingResponse.getPollingFrequency()!=0) {
                                mPollingInterval = tabPollingResponse.getPollingFrequency();
                            }
                            ZUtil.ZLog("polling_freq"," "+mPollingInterval);
                            boolean setQuickPolling = false;
                            boolean broadCastNotification = false;
                            if (tabIds != null && tabIds.size() > 0) {
                                for (ZTab tab : tabIds) {
                                    ZUtil.ZLog(TAG, tab.getId() + ": " + tab.getStatus());
                                    int existingTabStatus = orderingTabStore.getTabStatus(tab.getId());
                                    // Only tabs with a positive stored status whose status or
                                    // delivery status changed count as updates; tabs the store
                                    // reports as 0 or below go to the else branch.
                                    if (existingTabStatus > 0 && (tab.getStatus() != existingTabStatus || tab.getDeliveryStatus()!=orderingTabStore.getDeliveryStatus(tab.getId()))) {
                                        broadCastNotification = true;
                                        String dataString = "delivery";
                                        DeepLink deepLink = new DeepLink();
                                        deepLink.setType(dataString);
                                        deepLink.setDeepLinkUrl("zomato://" + dataString + "/" + tab.getId());
                                        if (tab.getStatus() == 8 || tab.getStatus()==7) {
                                            deepLink.setNotificationType("DELIVERY_ORDER_DECLINED");
                                        }
                                        if(tab.getStatus()== 1){
                                            deepLink.setNotificationType("DELIVERY_ORDER_PLACED");
                                        }
                                        Intent sdkTabNotification = new Intent("gcm-push-tab-notification");
                                        sdkTabNotification.putExtra("tabNotification", deepLink);
                                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(sdkTabNotification);
                                        ZUtil.ZLog(TAG, " SDK tab broadcast sent");
                                        // The store is updated after the broadcast, so the next
                                        // poll compares against these new values and does not
                                        // resend the same change.
                                        orderingTabStore.updateTabStatus(tab.getId(), tab.getStatus());
                                        orderingTabStore.updateDeliveryStatus(tab.getId(), tab.getDeliveryStatus());
                                        if (tab != null && tab.getDeliveryMessage() != null && tab.getDeliveryMessage().length() > 0) {
                                         // The notification type is unset for statuses other than
                                         // 1, 7 and 8.
                                         if(!"DELIVERY_ORDER_PLACED".equals(deepLink.getNotificationType()))
                                            {
                                         deepLink.setShowNotification(true);
                                        deepLink.setMessage(tab.getDeliveryMessage());
                                         ZPushNotificationGenerator mZPushNotificationGenerator = new ZPushNotificationGenerator(getApplicationContext());
                                         // The timestamp is multiplied by 1000 to compare it with
                                         // milliseconds, so a notification is generated only when
                                         // the delivery time is nonzero and still in the future.
                                         if (tab.getDeliveryTimestamp() != 0 && tab.getDeliveryTimestamp() * 1000 > System.currentTimeMillis()) {
                                         mZPushNotificationGenerator.generateNotification(deepLink);
                                         }
                                            }

                                        } else {
                                            ZPushNotificationGenerator mZPushNotificationGenerator = new ZPushNotificationGenerator(getApplicationContext());
                                            // A changed tab without a delivery message removes the
                                            // notification with id 300 instead of posting one.
                                            mZPushNotificationGenerator.removeNotification(300);
                                        }
                                    } else {
                                        // Tabs with statuses 6, 7 or 8 are dropped from the store,
                                        // so later polls no longer include them.
                                        if (tab.getStatus() == 7 || tab.getStatus()==8 || tab.getStatus()==6) {
                                            orderingTabStore.clearTab(tab.getId());
                                        } else if(tab.getStatus() != 2 || tab.getDeliveryStatus()!=3){
                                            broadCastNotification = true;
                                        }
                                    }
                                    // Status 2 slows polling to 600 s unless quick polling (5) is
                                    // already set. This runs per tab, before the quick-polling
                                    // check after the loop.
                                    if(mPollingInterval!=5 &&tab.getStatus() == 2) {
                                        mPollingInterval = 600;
                                    }

                                    if (tab.getStatus() == 1) {
                                        setQuickPolling = true;
                                    }

                                }
                                // Any status-1 tab overrides a slow interval. Trace: server
                                // frequency 20 with tabs of status 2 then 1 gives 600 from the
                                // first tab, then 5 here since 600 > 60; frequency 30 with one
                                // status-1 tab stays 30.
                                if (setQuickPolling && mPollingInterval>60){
                                        mPollingInterval = 5;
                                }

                                // An alarm is set only if some tab changed or is still active and
                                // the server allows more polling; otherwise tab polling stops.
                                if (broadCastNotification && tabPollingResponse.isContinuePolling()) {
                                    setPendingIntentService(notification_type);
                                }
                            }
                        } else {
                            // A null response while offline schedules a retry in about two
                            // minutes; a null response while online schedules nothing.
                            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                                setLongPendingIntentService(notification_type);
                            }
                        }
                    } catch (Exception e){
                        // Any failure, including one from the schedulers, is logged and leaves no
                        // new alarm from this pass.
                        CrashReporter.logException(e);
                    }
                }
            } else if (notification_type.equalsIgnoreCase("check_call_verification")) {

               String phoneNumber="";
               String phoneCountryCode="";
               long timeInitiated = 0;

                // extras is not null here, because a non-empty type could only have come from it.
                if (extras.containsKey("phone")) {
                    phoneNumber = extras.getString("phone");
                }

                if (extras.containsKey("country_id")) {
                    phoneCountryCode = extras.getString("country_id");
                }

                // time_initiated travels through the alarm extras, so the two-minute window is
                // measured from the first attempt. A NEW request without it uses now; an OLD one
                // without it keeps 0, which makes the elapsed time too large to retry.
                if (extras.containsKey("time_initiated")) {
                    timeInitiated = extras.getLong("time_initiated");
                } else if (messageType ==  MESSAGE_TYPE_NEW) {
                    timeInitiated = System.currentTimeMillis();
                }

                if(phoneNumber!=null && phoneCountryCode!=null && !phoneNumber.isEmpty() && !phoneCountryCode.isEmpty()){
                    String checkVerificationUrl = ApiClient.getBaseUrl() + "order/number_verification.json/is_phone_verified?" + NetworkUtils.getLanguageParams();
                    ZUtil.ZLog(TAG,checkVerificationUrl);
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("phone",phoneNumber);
                    builder.add("country_id",phoneCountryCode);
                    boolean isVerified = false;
                    try {
                      // If the request or parse throws, isVerified stays false and the attempt is
                      // handled as not verified.
                      isVerified = (boolean) RequestWrapper.parse(NetworkUtils.getResponseStream(PostWrapper.getPostResponse(checkVerificationUrl,builder.build(), getApplicationContext())),"check_call_verification");
                    } catch (Exception e) {
                        CrashReporter.logException(e);
                    }
                    if(isVerified){
                        //Call Verification was successful
                        Intent localBroadcast = new Intent("LOCAL_BROADCAST_CALL_VERIFIED");
                        localBroadcast.putExtra("phone", phoneNumber);
                        localBroadcast.putExtra("country_id", phoneCountryCode);
                        localBroadcast.putExtra("verified",true);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(localBroadcast);
                        ZUtil.ZLog(TAG, " Verified Broadcast sent");
                    }else{
                        ZUtil.ZLog("xxVerificationLog", "Type - " + messageType + " Diff " + (System.currentTimeMillis() - timeInitiated));
                        // NEW requests always retry; OLD ones retry only while under 120000 ms
                        // have passed. Trace: a first attempt at t retries every 5 s, and the
                        // first attempt at t+120 s or later schedules nothing more.
                        if((messageType == MESSAGE_TYPE_OLD && (System.currentTimeMillis() - timeInitiated < 120000L))
                              || messageType == MESSAGE_TYPE_NEW){
                          mPollingInterval = 5;
                          setPendingIntentServiceForVerification(notification_type,phoneNumber,phoneCountryCode,timeInitiated);
                            }
                    }

                }



            }
            if (extras != null) {
                ZUtil.ZLog(TAG, "TEST ORDERING POLLING 2");
            }
            // stopSelf() is called with no start id, so it stops the service even if other start
            // commands arrived while this message ran.
            ZomatoPollingService.this.stopSelf();
        }
    }

    @Override
    public void onCreate() {
        try {
            // Background priority keeps network polling off the main thread. If setup throws,
            // mServiceHandler stays null, and onStartCommand's failure is caught and logged.
            HandlerThread thread = new HandlerThread("PollingThread", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            mServiceLooper = thread.getLooper();
            if (mServiceLooper != null) {
                mServiceHandler = new ServiceHandler(mServiceLooper);
            }
        } catch (Throwable e) {
            CrashReporter.logException(e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ZUtil.ZLog(TAG, "Polling Service Started");
        try {
            // The start id and the intent's extras travel on one message, so the handler thread
            // sees each start's data in order.
            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;

            if (intent != null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    msg.setData(extras);
                }
            }
            mServiceHandler.sendMessage(msg);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        // If we get killed, after returning from here, restart
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        if (mServiceLooper != null) {
            // quitSafely lets messages that are already due finish before the thread's looper
            // stops.
            mServiceLooper.quitSafely();
        }
    }

    /**
     * Sets a one-shot RTC alarm mPollingInterval seconds from now. It restarts this service with
     * type and message_type OLD, so handleMessage takes the retry path.
     */
    private void setPendingIntentService(String type) {
        ZUtil.ZLog(TAG, "" + mPollingInterval);
        try {
            Intent proIntent = new Intent(this, ZomatoPollingService.class);
            proIntent.putExtra(MESSAGE_TYPE,MESSAGE_TYPE_OLD);
            proIntent.putExtra("type", type);
            // Request code 0 and FLAG_UPDATE_CURRENT share one PendingIntent across the two tab
            // poll schedulers. A new alarm replaces any pending poll alarm and its extras.
            PendingIntent pendingProningIntent = PendingIntent.getService(this, 0, proIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            AlarmManager mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // The delay is in milliseconds: 600 s gives 600000 ms, 5 s gives 5000 ms.
            mgrAlarm.set(AlarmManager.RTC, calendar.getTimeInMillis() + (mPollingInterval * 1000), pendingProningIntent);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Request code 1 keeps this alarm separate from the tab poll alarm (code 0).
     * FLAG_UPDATE_CURRENT replaces an earlier verification alarm's phone, country and time extras.
     */
    private void setPendingIntentServiceForVerification(String type,String phone,String countryCode,long timeInitiated) {
        ZUtil.ZLog(TAG, "" + mPollingInterval);
        try {
            Intent proIntent = new Intent(this, ZomatoPollingService.class);
            proIntent.putExtra(MESSAGE_TYPE,MESSAGE_TYPE_OLD);
            proIntent.putExtra("type", type);
            proIntent.putExtra("phone", phone);
            proIntent.putExtra("country_id", countryCode);
            proIntent.putExtra("time_initiated", timeInitiated);
            PendingIntent pendingProningIntent = PendingIntent.getService(this, 1, proIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Calendar calendar = Calendar.getInstance();
            AlarmManager mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            mgrAlarm.set(AlarmManager.RTC, calendar.getTimeInMillis() + (mPollingInterval * 1000), pendingProningIntent);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * This method has no catch of its own; exceptions reach the caller's try in handleMessage.
     */
    private void setLongPendingIntentService(String type) {
        ZUtil.ZLog(TAG, "Set Long Peding Intent");
        Intent proIntent = new Intent(this, ZomatoPollingService.class);
        proIntent.putExtra(MESSAGE_TYPE,MESSAGE_TYPE_OLD);
        proIntent.putExtra("type", type);
        PendingIntent pendingProningIntent = PendingIntent.getService(this, 0, proIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // The lenient Calendar rolls minute overflow into the hour, so minute 59 plus 2 becomes
        // minute 1 of the next hour.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 2);
        AlarmManager mgrAlarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgrAlarm.set(AlarmManager.RTC, calendar.getTimeInMillis(), pendingProningIntent);
    }

}
