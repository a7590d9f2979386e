/*
 * Shows one restaurant, passed as a serialized Restaurant2 extra named REST, on a screen sized
 * from the MySpinServerSDK screen size, and offers close, navigate and call actions through that
 * SDK. onCreate binds the data through bindRestaurant, which calls bindRating and setupActions and
 * starts an ImageLoadTask that fetches the header image off the main thread. The activity listens
 * for connection state only between onStart and onStop, and a lost connection closes the screen.
 * The stopped flag is shared with ImageLoadTask so that work finishing after the screen stops is
 * dropped. Most failures are logged to CrashReporter or swallowed rather than thrown.
 */
package com.application.zomato.bosch;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.actions.ActionDrawHelper;
import com.application.zomato.actions.ActionListener;
import com.application.zomato.activities.Splash;
import com.application.zomato.app.ZomatoApp;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Restaurant2;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.MySpinServerSDK;
import com.bosch.myspin.serversdk.PhoneCallStateListener;
import com.zomato.crash.CrashReporter;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.FontLoader;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Receives press callbacks as ActionListener, call state as PhoneCallStateListener and connection
 * changes from the SDK; the annotation turns off resource-type lint checks for the whole class.
 */
@SuppressWarnings("ResourceType")
public class TestActivity extends Activity implements ActionListener, PhoneCallStateListener, MySpinServerSDK.ConnectionStateListener {

    private ActionDrawHelper obpSession;
    /**
     * True between onPressStart and onPressComplete.
     */
    private boolean pressed;
    /**
     * Parsed from XML in onCreate; any list not yet assigned when parsing throws stays null, and
     * setupActions then loads the white selector directly.
     */
    private ColorStateList redStateList, whiteStateList, greyStateList;
    /**
     * Filled only on onCreate's fallback path, when parsing a state list fails; otherwise each
     * stays 0.
     */
    private int redColor, whiteColor, greyColor;
    private ZomatoApp app;

    /**
     * True from onStop until the next onResume; ImageLoadTask reads it on its worker thread and on
     * the main thread to skip loading or showing for a screen no longer visible.
     */
    private boolean stopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bosch_restaurant_info);

        app = ZomatoApp.getInstance();
        // If the extra is absent, restaurant is null, and the first dereference inside
        // bindRestaurant throws a NullPointerException that its own catch logs.
        final Restaurant2 restaurant = (Restaurant2) getIntent().getSerializableExtra("REST");

        obpSession = new ActionDrawHelper(TestActivity.this);
        // bindRestaurant runs before the color state lists below are parsed, so whiteStateList is
        // still null during this call; this outer guard swallows without logging anything that
        // escapes bindRestaurant's own catch blocks.
        try {
            bindRestaurant(restaurant);
        } catch (Exception e){

        }catch (Error e){

        }



        try {
            // If any step throws, the remaining lists are skipped, the exception is logged and the
            // catch block reads the three resources as single color ints instead.
            XmlResourceParser xmlResourceParser = getResources().getXml(R.color.z_red_feedback);
            redStateList = ColorStateList.createFromXml(getResources(), xmlResourceParser);
            XmlResourceParser xmlParser2 = getResources().getXml(R.color.z_white_text_selector);
            whiteStateList = ColorStateList.createFromXml(getResources(), xmlParser2);
            XmlResourceParser xmlParser3 = getResources().getXml(R.color.z_grey_light_color);
            greyStateList = ColorStateList.createFromXml(getResources(), xmlParser3);
        }catch (Exception e){
            CrashReporter.logException(e);
            // Resources.getColor on a selector resource yields the selector's default color.
            redColor = getResources().getColor(R.color.z_red_feedback);
            whiteColor = getResources().getColor(R.color.z_white_text_selector);
            greyColor = getResources().getColor(R.color.z_grey_light_color);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_test, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Cleared on each resume so that an ImageLoadTask still running after a stop and return
        // goes on to show its bitmap.
        stopped = false;
        // The screen is closed as soon as MySpinServerSDK.sharedInstance().isConnected() reports
        // false on resume.
        if (!MySpinServerSDK.sharedInstance().isConnected()) {
            finish();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();

        // Set before unregistering, so a loadBitmap or showBitmap that runs after this point
        // returns without touching the views.
        stopped = true;
        // Undoes the MySpinServerSDK.ConnectionStateListener registration done in onStart. A
        // MySpinException from either call is logged rather than thrown, so the lifecycle still
        // completes.
        try {
            MySpinServerSDK.sharedInstance().unregisterConnectionStateListener(this);
        }catch (MySpinException e) {
            CrashReporter.logException(e);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Consumes the settings item without any further action; other ids go to the
            // superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the restaurant screen from rest, then hands the screen width to bindRating and
     * setupActions. Any Exception or Error is logged and ends the binding at that point, so a
     * failure midway leaves every later view unset.
     */
    public void bindRestaurant(Restaurant2 rest){
        try{
            // Every size on this screen is a fraction of the size reported by
            // MySpinServerSDK.sharedInstance().getScreenSize(). For example, a width of 800 gives
            // padding of 40 on three sides and 20 at the bottom.
            int screenWidth = MySpinServerSDK.sharedInstance().getScreenSize().x;
            int screenHeight = MySpinServerSDK.sharedInstance().getScreenSize().y;
            findViewById(R.id.restaurant_tab_info_top_container).setPadding(screenWidth/20, screenWidth/20, screenWidth/20, screenWidth/40);
            findViewById(R.id.obp_gradient).setVisibility(View.VISIBLE);
            // The top gradient takes half the screen height and the bottom one a quarter; a height
            // of 480 gives 240 and 120.
            findViewById(R.id.obp_gradient_top).getLayoutParams().height = screenHeight/2;
            findViewById(R.id.obp_gradient_bottom).getLayoutParams().height = screenHeight/4;

            // For the default type url stays empty; if the cache has nothing for it, new URL("")
            // throws, the error is logged and only the placeholder shows.
            String url = "";
            String imageType1 = "";


                // A non-empty OBP URL wins over the featured image; only the featured type is
                // later blurred in loadBitmap.
                if(rest.getObpUrl()!= null && rest.getObpUrl().length() > 0 ){
                    url = rest.getObpUrl();
                    imageType1 = "obp";
                }else if(rest.getFeaturedImage() != null && rest.getFeaturedImage().length() > 0){
                    url = rest.getFeaturedImage();
                    imageType1 = "featured";

                }else {
                    imageType1 = "default";
                }



            try {
                ImageView placeHolder = (ImageView) findViewById(R.id.featured_image_default);
                ImageView image = (ImageView) findViewById(R.id.featured_image);
                // The image is requested at the full screen width and three quarters of it in
                // height, e.g. 800 by 600.
                ImageLoadTask imageLoadTask = new ImageLoadTask(placeHolder, image, url, screenWidth, screenWidth * 3 / 4, imageType1);
                // THREAD_POOL_EXECUTOR lets this load run in parallel instead of queueing behind
                // other AsyncTasks on the default serial executor.
                imageLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }catch (Exception ex){
                CrashReporter.logException(ex);
            }
            // The three banners are exclusive and checked in order: any status id other than 1
            // shows the status text, and only a status of 1 can reach the opening-soon or
            // temporarily-closed branches.
            if (rest.getStatusId()!= 1) {
                View closedContainer = findViewById(R.id.restaurant_closed_container);
                closedContainer.setVisibility(View.VISIBLE);
                // Fresh LayoutParams replace the ones from the layout, with a bottom margin of a
                // twentieth of the width, e.g. 40 for 800.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // setPadding takes raw pixels, so these 8s are not scaled by screen density.
                closedContainer.setPadding(8, 8, 8, 8);
                layoutParams.setMargins(0, 0, 0, screenWidth / 20);
                closedContainer.setLayoutParams(layoutParams);
                ((TextView) findViewById(R.id.restaurant_closed_text)).setText(rest.getStatusText());
                ((GradientDrawable) closedContainer.getBackground()).setColor(getResources().getColor(R.color.color_yellow));
            }
            else if(rest.isOpeningSoon()
                    ) {
                View closedContainer = findViewById(R.id.restaurant_closed_container);
                closedContainer.setVisibility(View.VISIBLE);

                // Unlike the other two branches, this one edits the existing params in place, so
                // the cast needs a LinearLayout parent; any other parent throws
                // ClassCastException, which is logged at the end of bindRestaurant.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closedContainer.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, screenWidth / 20);
                closedContainer.setPadding(0, 8, 0, 8);
                ((GradientDrawable) closedContainer.getBackground()).setColor(getResources().getColor(R.color.color_yellow));
                TextView textView = (TextView) closedContainer.findViewById(R.id.restaurant_closed_text);
                // The banner text becomes the opening_soon string in bold capitals at the size16
                // dimension instead of the status text.
                textView.setTypeface(FontLoader.getTypeface(getApplicationContext(), FontLoader.FontStyle.Bold));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));
                textView.setAllCaps(true);
                textView.setText(getResources().getString(R.string.opening_soon));
                // The rating and votes container is removed from the layout in this branch only.
                findViewById(R.id.restaurant_rating_votes_container).setVisibility(View.GONE);
            }
            else if (rest.isTempClosedFlag()) {
                View closedContainer = findViewById(R.id.restaurant_closed_container);
                closedContainer.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                closedContainer.setPadding(0, 8, 0, 8);
                layoutParams.setMargins(0, 0, 0, screenWidth / 20);
                closedContainer.setLayoutParams(layoutParams);
                ((TextView) findViewById(R.id.restaurant_closed_text)).setText(rest.getStatusText());
                ((GradientDrawable) closedContainer.getBackground()).setColor(getResources().getColor(R.color.color_yellow));
            }
            View nameContainer = findViewById(R.id.restaurant_name_container);
            // Only the right side gets padding, a fortieth of the width, e.g. 20 for 800.
            nameContainer.setPadding(0, 0, screenWidth / 40, 0);

            ((TextView) findViewById(R.id.rest_name)).setText(rest.getName());
            ((TextView) findViewById(R.id.rest_full_address)).setText(rest.getAddress());

            // Zero reviews hides the count but keeps its space, since INVISIBLE is used rather
            // than GONE; one gives "1 review" and larger counts give e.g. "5 reviews".
            if(rest.getAllReviewsCount()==0){
                findViewById(R.id.rest_reviews_count).setVisibility(View.INVISIBLE);
            }
            else if(rest.getAllReviewsCount()==1){
                ((TextView)findViewById(R.id.rest_reviews_count)).setText(rest.getAllReviewsCount() + " review");
            }else {
                ((TextView)findViewById(R.id.rest_reviews_count)).setText(rest.getAllReviewsCount() + " reviews");
            }

            bindRating(screenWidth, rest);
            setupActions(rest, screenWidth);

        }catch (Exception e){
            CrashReporter.logException(e);
        }catch (Error e){
            // An Error such as OutOfMemoryError is logged the same way instead of crashing the
            // screen.
            CrashReporter.logException(e);
        }
    }

    /**
     * Greys the call icon when there is no phone number and wires three click handlers: close
     * finishes the activity, navigate asks the SDK to navigate to the restaurant's coordinates,
     * and call dials through the SDK. With an empty phone string the call handler is still
     * attached, but it then only logs.
     */
    public void setupActions(final Restaurant2 restaurant,
                             int maxWidth) {


        // A null phone string throws here, the exception reaches bindRestaurant's catch, and none
        // of the listeners below get attached.
        if(restaurant.getPhone().length()  < 1)
        {
            ((TextView)findViewById(R.id.action_call_icon)).setTextColor(getResources().getColor(ZTextView.GREY_COLOR));
            ((TextView)findViewById(R.id.action_call_text)).setTextColor(whiteStateList != null ? whiteStateList : getResources().getColorStateList(R.color.z_white_text_selector));
        }


        findViewById(R.id.close_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestActivity.this.finish();
            }
        });

        findViewById(R.id.navigate_icon).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                if(restaurant!=null) {
                    // The Location's provider name is set to the restaurant name; only latitude
                    // and longitude are filled in.
                    Location loc = new Location(restaurant.getName());
                    loc.setLatitude(restaurant.getLatitude());
                    loc.setLongitude(restaurant.getLongitude());
                    try {
                        // Any failure from the SDK, including an Error, is swallowed without
                        // logging, so a tap that does nothing leaves no trace.
                        MySpinServerSDK.sharedInstance().initiateNavigationByLocation(loc, restaurant.getName());
                    } catch (Exception e) {
                    } catch (Error e) {
                    }

                }

            }
        });

            findViewById(R.id.action_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) findViewById(R.id.action_call_text);
                    // Dials only when the label reads "Call"; any other label is reset to "Call"
                    // and action_call_white turns green, so the next tap dials.
                    if (tv.getText().equals("Call")) {
                        try {

                            ZomatoHelper.logInfo("Call", restaurant.getPhone());
                            // The capability result is only logged; the call is attempted either
                            // way.
                            boolean canMakePhoneCall = MySpinServerSDK.sharedInstance().hasPhoneCallCapability();
                            if (canMakePhoneCall)
                                ZomatoHelper.logInfo("Call", "Can make phone calls");
                            else
                                ZomatoHelper.logInfo("Call", "Cannot make phone calls");
                            if (!restaurant.getPhone().equals("")) {

                                // Spaces are stripped and the string is split on colons, and only
                                // the first part is dialled; e.g. "12 34:56 78" dials "1234".
                                String phone = restaurant.getPhone().replaceAll(" ", "");
                                String[] allPhones = phone.split(":");
                                // Registers for call state before the call starts, so that
                                // onPhoneCallStateChanged receives the state changes from the
                                // beginning.
                                MySpinServerSDK.sharedInstance().registerForPhoneCallStateEvents(TestActivity.this);
                                MySpinServerSDK.sharedInstance().initiatePhoneCall(restaurant.getName(), allPhones[0]);

                            }
                        } catch (Exception e) {

                        } catch (Error e) {

                        }

                    } else {
                        tv.setText("Call");
                        ((TextView) TestActivity.this.findViewById(R.id.action_call_white)).setTextColor(getResources().getColor(R.color.color_green));
                    }


                }
            });



    }

    /**
     * Sizes the rating badge to 12% by 9% of maxWidth, e.g. 96 by 72 for 800, then sets the rating
     * text, the vote label and the badge color.
     */
    public void bindRating(int maxWidth, Restaurant2 rest) {
        // New LinearLayout params replace whatever params the layout gave the badge, margins
        // included.
        findViewById(R.id.rest_rating_user).setLayoutParams(new LinearLayout.LayoutParams((maxWidth*12)/100, (maxWidth*9)/100));
        TextView restAvgRatingUser = (TextView) findViewById(R.id.rest_rating_user);
        restAvgRatingUser.setText(rest.getUserVisibleRating());
        int ratingVotes = rest.getRatingVotes();
        // Only exactly one vote uses R.string.vote; every other count, zero included, uses
        // R.string.votes.
        if(ratingVotes == 1) {
            ((TextView) findViewById(R.id.rest_votes_taptorate)).setText(ratingVotes + " " + getResources().getString(R.string.vote));
        } else {
            ((TextView) findViewById(R.id.rest_votes_taptorate)).setText(ratingVotes + " " + getResources().getString(R.string.votes));
        }

        try {
            // A null or blank color falls back to color_background; otherwise "#" is prepended and
            // parsed, so the value must be hex digits without "#", in RRGGBB or AARRGGBB form. A
            // rejected value throws IllegalArgumentException, which is logged, and the badge keeps
            // the color it already had.
            if(rest.getRatingColor()==null || rest.getRatingColor().trim().equals("")){
                ((GradientDrawable) restAvgRatingUser.getBackground()).setColor(getResources()
                        .getColor(R.color.color_background));

            }else {
                ((GradientDrawable) restAvgRatingUser.getBackground()).setColor((Color.parseColor("#" +  rest.getRatingColor())));
            }
        } catch(Exception e) {
            CrashReporter.logException(e);
        }

    }

    @Override
    public void onPressStart(View actionView, int viewCustomType) {
        pressed = true;
    }

    @Override
    public void onPressRelease(View actionView, int value) {

        // Only offer_save_icon is handled: each release toggles its text between color_text_grey
        // and color_red, and any starting color other than grey turns grey first.
        switch(actionView.getId()) {

            case R.id.offer_save_icon:
                TextView icon = (TextView) actionView;

                if(icon.getCurrentTextColor() == getResources().getColor(R.color.color_text_grey)) {
                    icon.setTextColor(getResources().getColor(R.color.color_red));
                } else {
                    icon.setTextColor(getResources().getColor(R.color.color_text_grey));
                }
                break;

        }
    }

    @Override
    public void onPressComplete(View actionView, int viewCustomType) {
        pressed = false;
    }

    @Override
    public void onPhoneCallStateChanged(int status) {
        // The call state is only logged.
        ZomatoHelper.logInfo("Call", "CL Status: TestActivity" + status);
    }

    @Override
    public void onConnectionStateChanged(boolean connected) {
        // The decision below uses a fresh isConnected() query rather than the connected argument.
        ZomatoHelper.logInfo("TAG", "TestActivity " + Boolean.toString(MySpinServerSDK.sharedInstance().isConnected()));
        // When MySpinServerSDK.sharedInstance().isConnected() turns false, the app restarts from
        // Splash on a cleared task and this screen closes.
        if (!MySpinServerSDK.sharedInstance().isConnected()) {
            Intent restartApp = new Intent(TestActivity.this, Splash.class);
            restartApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(restartApp);
            finish();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // Registered on every start and removed in onStop, so callbacks arrive only while the
            // screen is visible; if registration throws, the exception is logged and this start
            // gets no connection callbacks.
            MySpinServerSDK.sharedInstance().registerConnectionStateListener(this);
        }catch (MySpinException e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * The back key does nothing here, so the close action or a lost connection is the way off this
     * screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Loads the header image in three steps: onPreExecute puts a downsampled bundled image in the
     * placeholder, doInBackground fetches the URL bitmap from cache or network, and onPostExecute
     * fades the placeholder out over the result. The views are held through weak references so the
     * task does not keep them alive after they are discarded.
     */
    private class ImageLoadTask extends AsyncTask {

        private WeakReference<ImageView> placeholderRef;
        private WeakReference<ImageView> imageRef;
        String imageType;
        String url;
        int maxWidth ;
        int maxHeight;

        public ImageLoadTask(ImageView placeholder, ImageView image, String url, int maxWidth, int maxHeight,String type) {
            this.url = url;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;

            this.placeholderRef = new WeakReference<ImageView>(placeholder);
            this.imageRef = new WeakReference<ImageView>(image);
            this.imageType = type;
        }



        @Override
        protected void onPreExecute() {

            // Read before the try so that the OutOfMemoryError handler uses the same reference.
            ImageView placeHolder = placeholderRef.get();
            // show the bundled placeholder image while the real one loads.

            try {
                // The first decode reads only the bounds, without allocating pixels;
                // calculateInSampleSize uses them with the target size, and the second decode runs
                // at that sample size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.drawable.obp_image, options);

                options.inSampleSize = ZomatoHelper.calculateInSampleSize(options, maxWidth, maxHeight);
                options.inJustDecodeBounds = false;
                // RGB_565 stores two bytes per pixel instead of four and drops alpha.
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                Bitmap smallImage = BitmapFactory.decodeResource(getResources(),
                        R.drawable.obp_image, options);

                if (placeholderRef != null && smallImage != null && placeHolder != null)
                    placeHolder.setImageBitmap(smallImage);

            }catch(OutOfMemoryError e){
                CrashReporter.logException(e);
                if (placeHolder != null) {

                    try {
                        // Retries with the drawable at full size; if that also runs out of memory,
                        // the placeholder is painted black instead.
                        placeHolder.setImageDrawable(getResources().getDrawable(R.drawable.obp_image));
                    }catch(OutOfMemoryError errOOM){
                        placeHolder.setBackgroundColor(getResources().getColor(R.color.color_absolute_black));
                    }
                }
            }

            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs on a pool thread; the parameters are ignored.
            return loadBitmap();
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread; a null result passes through the cast to showBitmap as
            // null.
            showBitmap((Bitmap) result);
        }

        protected Bitmap loadBitmap(Void... params) {

            if (stopped) return null; // user has already left the screen, stop loading

            ZomatoHelper.logInfo("url: ", url);
            Bitmap bitmap= null;
            try {
                // A cached copy for this url skips both network reads.
                bitmap = ZomatoHelper.loadBitmapFromCache(url, getApplicationContext());
                if (bitmap == null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    // The URL is opened twice, once to read only the bounds and once to decode the
                    // sampled pixels, because decoding consumes the first stream.
                    BitmapFactory.decodeStream((InputStream) new URL(url).getContent(), null, options);

                    options.inSampleSize = ZomatoHelper.calculateInSampleSize(options, maxWidth, maxHeight);
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;

                    bitmap = BitmapFactory.decodeStream((InputStream) new URL(url).getContent(), null, options);
                    // The sampled, unblurred bitmap is what gets cached as JPEG, so a later cache
                    // hit for a featured image is blurred again below.
                    ZomatoHelper.saveBitmapToCache(url, bitmap, getApplicationContext(), Bitmap.CompressFormat.JPEG);
                }
                if( imageType.equals("featured"))
                {
                    // Only featured images are blurred, with 18 as the argument to fastBlur; OBP
                    // images are shown sharp.
                    bitmap =   ZomatoHelper.fastBlur(bitmap, 18);
                }

            } catch (Exception e) {
                CrashReporter.logException(e);
            } catch(OutOfMemoryError e) {
                CrashReporter.logException(e);
                // The app-wide bitmap cache is cleared, and whatever bitmap was obtained before
                // the error, possibly null, is returned.
                app.bitmapCache.clear();
            }
            return bitmap;
        }

        protected void showBitmap(Bitmap bitmap) {
            // Nothing is shown after onStop, or once placeholderRef has been cleared by an earlier
            // fade.
            if (stopped || placeholderRef == null || imageRef == null) return;

            if (bitmap != null) {
                final ImageView placeholder = placeholderRef.get();
                final ImageView image = imageRef.get();

                if (placeholder != null && image != null) {
                    // The loaded image is set beneath the placeholder, which then fades to
                    // transparent over 300 ms.
                    image.setImageBitmap(bitmap);
                    placeholder.animate().alpha(0.0f).setDuration(300).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the fade ends, the listener is detached, the placeholder's
                            // bitmap is released and the view is removed from its parent, so it no
                            // longer draws or holds the bitmap.
                            placeholder.animate().setListener(null);
                            placeholderRef = null;
                            placeholder.setImageBitmap(null);
                            ((ViewGroup) placeholder.getParent()).removeView(placeholder);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                }
            }
        }
    }
}
