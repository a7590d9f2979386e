/*
 * Collects a vendor delivery address. The user picks a city and a locality from server-supplied
 * suggestion lists and fills in vendor-defined text fields, and the save handler submits them
 * through UploadManager.makeVendorStoreCall. The data sits in mVendorCitiesAndLocalitiesResponse,
 * which is taken from the arguments or from GetSearchLocationSuggestions; that task's result
 * either replaces the response and rebuilds the form or swaps in a new locality list. Selections
 * are held as ids that only list taps set and every text edit resets. onActivityCreated wires
 * views, listeners and the upload callback that onDestroyView removes, and a finished upload opens
 * the menu page and notifies the host activity.
 */
package com.library.zomato.ordering.order;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.api.RequestWrapper;
import com.library.zomato.ordering.api.UploadManager;
import com.library.zomato.ordering.api.UploadManagerCallback;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.VendorCityDetails;
import com.library.zomato.ordering.data.VendorLocation;
import com.library.zomato.ordering.data.VendorLocationResponse;
import com.library.zomato.ordering.data.VendorOffer;
import com.library.zomato.ordering.data.VendorUserAddress;
import com.library.zomato.ordering.order.vendorFlow.LockedScrollView;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.location.DeviceUtils;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.EditTexts.EditTextStandard;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.styling.ViewUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class VendorAddUserAddressFragment extends ZomatoFragment implements UploadManagerCallback {

    /**
     * Host activity, cast to AppCompatActivity in onActivityCreated. Listeners, adapters and the
     * background task use it for resources, input services and the action bar, and they are only
     * wired after that cast.
     */
    private AppCompatActivity mActivity;
    /**
     * Root view captured in onActivityCreated; the progress overlay, the no-results block and the
     * vendor field rows are all looked up through it later.
     */
    private View mGetView;
    private Bundle mBundle;
    private TextView mCityLabel;
    private EditTextStandard mAddressLocation;
    private EditTextStandard mAddressCity;
    private TextView mLocalityLabel;
    private TextView mSaveBtn;
    private ListView mAddressCitySuggestionList;
    private ListView mAddressLocationSuggestionList;
    /**
     * Current server data: city list, vendor fields, locality list and offers. A fetch whose
     * result has a non-empty city list replaces it, while a locality-only result just swaps its
     * location list. Both item click handlers index its lists by row position, so these lists must
     * stay in step with the adapters on screen.
     */
    private VendorLocationResponse mVendorCitiesAndLocalitiesResponse;
    /**
     * Latest locality list from a search; the same list is stored into the response and backs the
     * new locality adapter.
     */
    private ArrayList<VendorLocation> mLocationList;
    private OrderSDK orderSDK;
    String mSource;
    /**
     * Name of the picked city; a non-empty value here makes populateCitiesAndLocalities keep it
     * instead of defaulting to the first city.
     */
    private String mUserSelectedCityName = "";
    private String mUserSelectedLocationName = "";
    /**
     * Locality id from the tapped suggestion. Both text watchers reset it to 0, and save requires
     * it to be at least 1.
     */
    private int mUserSelectedSubzone;
    /**
     * Picked city id, 0 when none. The city text watcher zeroes it on every edit, so only a
     * suggestion tap or the first-city default in populateCitiesAndLocalities leaves it set; save
     * requires at least 1.
     */
    private int mUserSelectedCity = 0;
    /**
     * Sublocality id from the same tap as the locality id; it is sent with the address but never
     * validated.
     */
    private int mUserSubLocality;
    /**
     * Subzone id from the arguments; doInBackground adds it to the request only when the SDK's
     * vendor delivery subzone id is 0.
     */
    private int subzone_id = 0;
    /**
     * Vendor id from the arguments; with 0 or less the fragment shows the empty state and never
     * fetches.
     */
    private int vendorId;
    private String preAddressMessage;
    private TextView mPreAddressMessageText;
    private LockedScrollView vendorScrollView;
    private RelativeLayout addressLocalityEditTextLayout;
    private LinearLayout vendorFieldsLayout;
    private LinearLayout vendorOfferRoot;
    /**
     * Defaults to true; when the arguments set it false, the offer block is never built or shown.
     */
    private boolean showVendorPromosInAddAddress = true;
    /**
     * True until the first populateCitiesAndLocalities. While true, addDynamicVendorFields leaves
     * the vendor field block visible. After that, a rebuilt block stays hidden until
     * showAllViewsBelowLocality reveals it, and later populates move focus to the locality field.
     */
    private boolean firstAttempt = true;
    /**
     * Set just before a locality tap writes the picked name into the field, so the resulting
     * afterTextChanged skips the search and clears the flag again.
     */
    private boolean dontMakeApiCall = false;
    private ZTextView citySuggestionsText;
    private ZTextView locationSuggestionsText;
    /**
     * True from a search task's onPreExecute until its onPostExecute;
     * scheduleGetSearchLocationCall reads it to delay keystroke searches while one request is in
     * flight.
     */
    private boolean isSearchTaskRunning = false;

    /**
     * Milliseconds between opening a suggestion list and hiding the pre-address message and
     * locking the scroll view.
     */
    private static int DURATION_BEFORE_LAYOUT_CHANGE = 600;

    private View locationListContainer;
    private View cityListContainer;

    int browserId;
    SharedPreferences prefs;
    /**
     * Display size in pixels, read in onActivityCreated; width scales the list row paddings and
     * the retry button.
     */
    int height, width;
    int res_id;

    LayoutInflater vi;

    private CityListAdapter cityListAdapter;
    /**
     * Created with the fragment, so it posts to the thread that built it. It queues the delayed
     * keystroke searches, and clearing it drops every pending one.
     */
    Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lets onOptionsItemSelected receive the home and action item taps.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; behaviour is wired in onActivityCreated, once the activity and
        // arguments are available.
        View v = inflater.inflate(R.layout.ordering_vendor_add_user_address, container, false);
        mPreAddressMessageText = (TextView) v.findViewById(R.id.pre_address_message_tv);
        mCityLabel = (TextView) v.findViewById(R.id.address_city_label);
        mLocalityLabel = (TextView) v.findViewById(R.id.address_locality_label);
        mAddressCitySuggestionList = (ListView) v.findViewById(R.id.address_city_suggestions_list);
        mAddressLocationSuggestionList = (ListView) v.findViewById(R.id.address_location_suggestions_list);
        locationListContainer = v.findViewById(R.id.address_location_suggestions);
        cityListContainer = v.findViewById(R.id.address_city_suggestions);
        citySuggestionsText = (ZTextView)v.findViewById(R.id.city_suggestions_text);
        locationSuggestionsText = (ZTextView) v.findViewById(R.id.location_suggestions_text);
        vendorScrollView = (LockedScrollView) v.findViewById(R.id.vendor_scroll_view);
        addressLocalityEditTextLayout = (RelativeLayout) v.findViewById(R.id.address_locality_edittext_layout);
        vendorFieldsLayout = (LinearLayout) v.findViewById(R.id.vendor_fields_layout);
        vendorOfferRoot = (LinearLayout) v.findViewById(R.id.vendor_offer_root);
        mAddressCity = (EditTextStandard) v.findViewById(R.id.address_city_field);
        mAddressLocation = (EditTextStandard) v.findViewById(R.id.address_locality_field);
        mSaveBtn = (TextView) v.findViewById(R.id.save_btn);
        // The bottom button stays hidden. The action bar's proceed text, the options action item
        // and the keyboard action on the last vendor field all reach its listener through
        // performClick, which runs the listener regardless of visibility.
        mSaveBtn.setVisibility(View.GONE);
        mSaveBtn.setOnClickListener(mSaveBtnListener);
        mSaveBtn.getLayoutParams().height = (int) getActivity().getResources().getDimension(R.dimen.ordersdk_bottom_button);
        return v;
    }

    /**
     * Replaces the action bar title area with a custom view that holds the title and a proceed
     * text.
     */
    private void setupActionBar(String titleText) {
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.ordering_add_address_actionbar, null);
        actionBar.setCustomView(view);
        TextView titleTextView = (TextView)view.findViewById(R.id.actionbar_title);
        ViewUtils.setTitleText(titleText, mActivity, titleTextView);

        View saveButtonTop = view.findViewById(R.id.actionbar_action_text);
        saveButtonTop.setVisibility(View.VISIBLE);
        ((TextView)saveButtonTop).setText(ResourceUtils.getString(R.string.proceed));
        // Forwards to the hidden bottom button so that validation and submit live in one listener.
        saveButtonTop.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mSaveBtn.performClick();
            }
        });
    }

    /**
     * Rebuilds the vendor field rows from the response by clearing the container and inflating one
     * label and input row per VendorField, in list order. The save listener reads row i against
     * field i, so the row order here must match the response list.
     */
    private void addDynamicVendorFields() {
        View view = null;
        ArrayList<VendorLocationResponse.VendorField> vendorFields = new ArrayList();
        if(mVendorCitiesAndLocalitiesResponse != null) {
            vendorFields = mVendorCitiesAndLocalitiesResponse.getVendorContainer().
                    getVendorFields();
        }
        LinearLayout linearLayout = (LinearLayout) mGetView.findViewById(R.id.vendor_fields_layout);
        // Clearing first keeps a re-fetch from stacking a second set of rows on top of the old
        // ones.
        linearLayout.removeAllViews();
        linearLayout.setVisibility(View.GONE);

        // A null or empty field list leaves the container empty and hidden.
        if (vendorFields != null && vendorFields.size() > 0) {
            for (VendorLocationResponse.VendorField vendorField : vendorFields) {
                view = vi.inflate(R.layout.vendor_edittext_field, null);
                ZTextView labelView = (ZTextView) view.findViewById(R.id.vendor_field_label);
                EditTextStandard container = (EditTextStandard) view.findViewById(R.id.vendor_field_text);
                labelView.setText(vendorField.getVendorFieldName());
                container.setHint(vendorField.getVendorFieldPlaceholder());
                labelView.setVisibility(View.VISIBLE);
                container.setVisibility(View.VISIBLE);
                linearLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            }

            // Only the first build shows the rows at once. After the form has been populated once,
            // the rows stay hidden until the locality step shows the views below it.
            if(firstAttempt){
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    private void setupViews() {
        setClickListeners();
        setUpVendorFieldClickListener();
    }

    /**
     * Lets the keyboard submit from the last vendor field. The editor action listener goes on the
     * final row's input, so with three fields it sits on the third.
     */
    private void setUpVendorFieldClickListener() {
        EditTextStandard et = null;
        if (mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields().size() > 0) {
            LinearLayout linearLayout = (LinearLayout) mGetView.findViewById(R.id.vendor_fields_layout);
            if (linearLayout.getChildCount() > 0) {
                View vendorField = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
                et = (EditTextStandard) vendorField.findViewById(R.id.vendor_field_text);
            }
        }

        if(et != null) {
            et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // IME search or done actions can arrive with a null event. A hardware Enter is
                    // matched only on key down, so one press submits once.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || (event != null
                            && event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                        mSaveBtn.performClick();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Wires the suggestion list taps, the focus and click handlers that open the lists, and the
     * text watchers that reset the selected ids.
     */
    private void setClickListeners() {

        mAddressCitySuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Reads the tapped city from the response list at the row position, which matches
                // the CityListAdapter built from that list.
                if(mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList() !=null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().size() > 0){
                    int realCityId = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().get(position).getRealCityId() ;
                    mUserSelectedCityName = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().get(position).getRealCityName();
                    mAddressCity.setError(null);
                    mAddressCity.setText(mUserSelectedCityName);
                    mAddressLocation.setText("");
                    // Assigned after both setText calls because the city watcher zeroes
                    // mUserSelectedCity whenever the text changes, so an earlier assignment would
                    // be wiped. The cleared locality text also empties the locality adapter
                    // through its own watcher.
                    mUserSelectedCity = realCityId;
                    mUserSelectedLocationName = "";
                    mUserSelectedSubzone = 0;
                    mUserSubLocality = 0;
                    hideCitySuggestions();

                    // Only a positive city id starts a new fetch, and the vendor field block is
                    // hidden while the locality step is open.
                    if(realCityId > 0)
                    {
                        vendorFieldsLayout.setVisibility(View.GONE);
                        // Uses an empty query, so onPreExecute shows the full overlay. If the
                        // result has a city list, populateCitiesAndLocalities rebuilds the form
                        // and keeps the name and id just picked, because both are already set.
                        GetSearchLocationSuggestions getSearchLocationSuggestions = new GetSearchLocationSuggestions(realCityId, "");
                        getSearchLocationSuggestions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            }
        });

        mAddressLocationSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if(mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations().size() > 0){
                    mUserSelectedLocationName = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations().get(position).getLocalityAndSublocalityName();
                    dontMakeApiCall = true;
                    mAddressLocation.setError(null);
                    mAddressLocation.setText(mUserSelectedLocationName);
                    // The ids are read after setText for the same reason as in the city case: the
                    // locality watcher zeroes both ids on every change.
                    mUserSelectedSubzone = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations().get(position).getLocalityId();
                    mUserSubLocality = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations().get(position).getSublocalityId();
                    hideLocalitySuggestions();
                    // Brings back the message that opening the list hid.
                    showPreAddressMessageText();

                    // Moves focus on to the first vendor field. Focus is cleared first so the
                    // field gets a fresh focus change even if it already held focus.
                    if(mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields().size()>0) {
                        LinearLayout linearLayout = (LinearLayout) mGetView.findViewById(R.id.vendor_fields_layout);
                        if(linearLayout.getChildCount()>0){
                            View vendorField = linearLayout.getChildAt(0);
                            ((EditTextStandard)vendorField.findViewById(R.id.vendor_field_text)).clearFocus();
                            ((EditTextStandard)vendorField.findViewById(R.id.vendor_field_text)).requestFocus();
                       }
                    }

                }
            }
        });

        // On focus gain, opening the list and forcing the keyboard are posted to the field's queue
        // so they run after the focus change completes. The posted task re-checks that the
        // activity still exists because it may run later. Any throwable is logged rather than
        // rethrown.
        mAddressCity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(isAdded() && !mActivity.isFinishing()) {
                    try {
                        if (hasFocus) {
                            mAddressCity.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(null == mActivity || mActivity == null || DeviceUtils.isActivityFinishedAndDestroyed(mActivity)){
                                        return;
                                    }

                                    showCitySuggestions();
                                    InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                                }
                            });
                        }
                    } catch (Throwable t) {
                        CrashReporter.logException(t);
                    }
                }
            }
        });

        mAddressLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(isAdded() && !mActivity.isFinishing()) {
                    try {
                        if (hasFocus) {
                            mAddressLocation.post(new Runnable() {
                                @Override
                                public void run() {
                                    if(null == mActivity || mActivity == null || DeviceUtils.isActivityFinishedAndDestroyed(mActivity)){
                                        return;
                                    }

                                    showLocalitySuggestions();
                                    InputMethodManager mgr = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 1);
                                }
                            });
                        }
                    } catch (Throwable t) {
                        CrashReporter.logException(t);
                    }
                }
            }
        });

        // Tapping a field that already has focus fires no focus change, so this click handler
        // reopens the list in that case.
        mAddressCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded() && !mActivity.isFinishing())
                    showCitySuggestions();
            }
        });

        mAddressLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdded() && !mActivity.isFinishing())
                    showLocalitySuggestions();
            }
        });

        mAddressCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty city text hides the locality field and its label and resets the city list
                // hint.
                if (s.toString().length() == 0) {
                    mAddressLocation.setVisibility(View.GONE);
                    mLocalityLabel.setVisibility(View.GONE);

                    citySuggestionsText.setText(ResourceUtils.getString(R.string.start_typing));
                }
                // Any edit clears all three ids, so a city that was typed but never picked from
                // the list fails validation.
                mUserSelectedCity = 0;
                mUserSelectedSubzone = 0;
                mUserSubLocality = 0;
            }
        });
        mAddressLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty locality field empties the suggestion adapter and shows the
                // start-typing hint.
                if (s.toString().length() == 0) {
                    if(mAddressLocation != null && mAddressLocationSuggestionList.getAdapter() != null )
                        ((ArrayAdapter)mAddressLocationSuggestionList.getAdapter()).clear();

                    locationSuggestionsText.setText(ResourceUtils.getString(R.string.start_typing));
                }
                else if(mUserSelectedCity >0 && !dontMakeApiCall) {
                    // Searches only when a city is picked and the change came from typing.
                    // Example: with city id 5 set, typing "k" starts a search at once; typing "ko"
                    // while that search runs queues the "ko" search for 300 ms later.
                    GetSearchLocationSuggestions getSearchLocationSuggestions = new GetSearchLocationSuggestions(mUserSelectedCity, s.toString());
                    scheduleGetSearchLocationCall(getSearchLocationSuggestions);
                } else {
                    // Reached after a programmatic set from a locality tap or when no city is
                    // chosen; either way it clears the skip flag.
                    dontMakeApiCall = false;
                }
                // Reset after any change; a locality tap sets these ids again after its own
                // setText.
                mUserSelectedSubzone = 0;
                mUserSubLocality = 0;
            }
        });
    }

    /**
     * Runs the task at once when no search is in flight. Otherwise it removes every pending
     * delayed search on the handler and posts this one 300 ms later, so fast typing during a
     * request leaves only the latest text queued. Example: while "b" is loading, the user types
     * "ba" and then "ban"; "ba" is dropped, and "ban" starts 300 ms after its keystroke whether or
     * not "b" has finished.
     */
    private void scheduleGetSearchLocationCall(final GetSearchLocationSuggestions getSearchLocationSuggestionsTask){
        if(!isSearchTaskRunning) {
            getSearchLocationSuggestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                handler.removeCallbacksAndMessages(null);
            } catch (NullPointerException npe){
                CrashReporter.logException(npe);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getSearchLocationSuggestionsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 300);
        }
    }

    /**
     * Runs setup after the views exist, in a needed order. Arguments are read before any view uses
     * them. Vendor rows are built before setupViews so the last row can get its keyboard listener.
     * The upload callback is registered, matched by its removal in onDestroyView. Last, the
     * fragment either uses the prefetched data or starts a full fetch.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mGetView = getView();
        mBundle = getArguments();
        orderSDK = OrderSDK.getInstance();
        mActivity = (AppCompatActivity)getActivity();
        prefs = OrderSDK.getInstance().getSharedPreferences();
        browserId = prefs.getInt("uid", 0);

        // Every key is optional; an absent key leaves that field at its default.
        if (mBundle != null) {
            if (mBundle.containsKey("Source")) {
                mSource = mBundle.getString("Source");
            }
            if (mBundle.containsKey("subzone_id")) {
                subzone_id = mBundle.getInt("subzone_id");
            }
            if (mBundle.containsKey("vendor_id")) {
                vendorId = mBundle.getInt("vendor_id",0);
            }
            if (mBundle.containsKey("pre_address_message")) {
                // The message is shown only when it has non-blank text.
                preAddressMessage = mBundle.getString("pre_address_message","");
                if(preAddressMessage !=null && preAddressMessage.trim().length()>0)
                {
                    mPreAddressMessageText.setText(preAddressMessage);
                    mPreAddressMessageText.setVisibility(View.VISIBLE);
                }
                else
                {
                    mPreAddressMessageText.setVisibility(View.GONE);
                }
            }
           if (mBundle.containsKey("vendorCitiesAndLocalitiesResponse")){
               // A prefetched response lets the form appear without a network call.
               mVendorCitiesAndLocalitiesResponse = (VendorLocationResponse) mBundle.getSerializable("vendorCitiesAndLocalitiesResponse");
           }
            if (mBundle.containsKey("vendor_show_promos_key")) {
                showVendorPromosInAddAddress = mBundle.getBoolean("vendor_show_promos_key");
            }
        }

        // Pixel dimensions of the default display, used for paddings and the retry button size.
        width = mActivity.getWindowManager().getDefaultDisplay().getWidth();
        height = mActivity.getWindowManager().getDefaultDisplay().getHeight();
        vi = LayoutInflater.from(mActivity.getApplicationContext());

        setupActionBar(mActivity.getResources().getString(R.string.add_address));
        // Vendor rows are built only when the response defines at least one field.
        if(mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields().size()>0){
            addDynamicVendorFields();
        }
        setupViews();
        UploadManager.addCallback(this);

        // A positive vendor id either uses a prefetched city list or starts a full fetch with city
        // 0 and an empty query. Otherwise the empty state is shown and no request is made.
        if(vendorId>0)
        {
            if(mVendorCitiesAndLocalitiesResponse !=null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList()!=null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().size()>0) {
                mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
                populateCitiesAndLocalities();
            } else {
                GetSearchLocationSuggestions getSearchLocationSuggestions = new GetSearchLocationSuggestions(0, "");
                getSearchLocationSuggestions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
        else
        {
            mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.GONE);
            mGetView.findViewById(R.id.addressLayout).setVisibility(View.GONE);
            mGetView.findViewById(R.id.no_results_container).setVisibility(View.VISIBLE);
            View retryContainer = mGetView.findViewById(R.id.retry_container);
            // Offline, the no-internet text appears with a square retry button sized width/7; on a
            // 1080 px wide display that is 154 px, and the text gets 54 px of side and bottom
            // padding (1080/20). Online, the retry button is hidden and the nothing-here text is
            // shown.
            if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())) {
                ((TextView) mGetView.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.no_internet_message));
                ((TextView) mGetView.findViewById(R.id.empty_icon)).setText("?");
                retryContainer.setVisibility(View.VISIBLE);
                retryContainer.getLayoutParams().height = width / 7;
                retryContainer.getLayoutParams().width = width / 7;
                mGetView.findViewById(R.id.empty_text).setPadding(width / 20, 0, width / 20, width / 20);
                retryContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry();
                    }
                });
            } else {
                retryContainer.setVisibility(View.GONE);
                ((TextView) mGetView.findViewById(R.id.empty_icon)).setText("7");
                ((TextView) mGetView.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.nothing_here));
            }
        }
    }

    /**
     * Starts a full reload with city 0 and an empty query, the same request as the first load. A
     * new task is created because an AsyncTask instance can execute only once.
     */
    private void retry(){
        GetSearchLocationSuggestions getSearchLocationSuggestions = new GetSearchLocationSuggestions(0, "");
        getSearchLocationSuggestions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Needs a response with a non-empty city list, which both callers check. It rebuilds the city
     * adapter, defaults to the first city only when none is chosen, and clears the locality text,
     * selection and suggestions. It then builds the offer block and reveals the locality field.
     */
    private void populateCitiesAndLocalities(){
        citySuggestionsText.setText("");
        mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.GONE);
        mGetView.findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
        cityListAdapter = new CityListAdapter(mActivity.getApplicationContext(), R.layout.ordering_cuisines_locality_list, mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList());
        // Only an empty name is replaced, so a city picked before this reload stays in the field.
        if(mUserSelectedCityName.trim().length()<1) {
            mUserSelectedCityName = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().get(0).getRealCityName();
            mAddressCity.setText(mUserSelectedCityName);
        }
        // The id is set after setText because the city watcher zeroes it. Example: a user who
        // picked city id 7 keeps id 7 and its name after a re-fetch even if the new first entry
        // differs; with nothing picked, the first entry's name and id are used.
        if(mUserSelectedCity<1)
            mUserSelectedCity = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().get(0).getRealCityId();
        mAddressCity.setError(null);
        mAddressCitySuggestionList.setAdapter(cityListAdapter);
        // Drops suggestions left over from the previous city.
        if(mAddressLocation != null && mAddressLocationSuggestionList.getAdapter() != null )
            ((ArrayAdapter)mAddressLocationSuggestionList.getAdapter()).clear();
        // This setText also runs the locality watcher's empty branch, which resets the hint and
        // the ids.
        mAddressLocation.setText("");
        mUserSelectedLocationName = "";
        mUserSelectedSubzone = 0;
        mUserSubLocality = 0;

        VendorLocationResponse.VendorContainer vendorContainer = mVendorCitiesAndLocalitiesResponse.getVendorContainer();
        // Offers are built only when promos are enabled and the response has a container.
        if (showVendorPromosInAddAddress && vendorContainer != null) {
            ArrayList<VendorOffer.Container> offerContainers = vendorContainer.getVendorOfferContainers();
            View vendorOfferRootContainer = mGetView.findViewById(R.id.vendor_offer_root);
            setUpVendorOffersContainer(vendorOfferRootContainer, offerContainers);
        }

        mAddressLocation.setVisibility(View.VISIBLE);
        mLocalityLabel.setVisibility(View.VISIBLE);
        // The first populate leaves focus alone; later ones move focus to the locality field.
        if(firstAttempt) {
            firstAttempt = false;
        } else {
            mAddressLocation.clearFocus();
            mAddressLocation.requestFocus();
        }
    }

    /**
     * Builds one snippet per offer whose coupon exists with a positive vendor id. Each snippet
     * shows the voucher code, the offer text with its template text coloured green, and the
     * disclaimer, and tapping it copies the code. The heading string is plural when there is more
     * than one offer. The root becomes visible whenever the list is non-empty, even if every entry
     * is skipped.
     */
    private void setUpVendorOffersContainer(View vendorOfferRootContainer, ArrayList<VendorOffer.Container> vendorOffer) {
        if (vendorOffer != null && !vendorOffer.isEmpty()) {
            String canUseVendorPromotion = ResourceUtils.getString(R.string.ordersdk_vendor_can_use_promocode);
            if (vendorOffer.size() > 1) {
                canUseVendorPromotion = ResourceUtils.getString(R.string.ordersdk_vendor_can_use_promocodes);
            }
            ZTextView vendorOfferText = (ZTextView) vendorOfferRootContainer.findViewById(R.id.vendor_offer_text);
            vendorOfferText.setText(canUseVendorPromotion);
            LinearLayout vendorOffersContainer = (LinearLayout) vendorOfferRootContainer.findViewById(R.id.vendor_offers_container);
            // Clearing first keeps repeated populates from stacking duplicate snippets.
            vendorOffersContainer.removeAllViews();
            for (int i=0; i< vendorOffer.size(); i++) {
                final VendorOffer vendorCoupon = vendorOffer.get(i).getOffer();
                if (vendorCoupon != null && vendorCoupon.getVendorId() > 0) {
                    View vendorOfferSnippetContainer = LayoutInflater.from(mActivity)
                            .inflate(R.layout.ordering_vendor_offer_snippet, null);
                    ZTextView vendorOfferCode = (ZTextView) vendorOfferSnippetContainer.findViewById(R.id.tv_promocode_text);
                    vendorOfferCode.setText(vendorCoupon.getVoucherCode());
                    String highlightText = vendorCoupon.getTemplateText();
                    String sourceText = vendorCoupon.getOfferText();
                    SpannableStringBuilder sb = new SpannableStringBuilder(vendorCoupon.getOfferText());
                    // Only the first occurrence is coloured. Example: offer text "Get 20% off"
                    // with template "20% off" gives index 4 and a span from 4 to 11.
                    if (sourceText.indexOf(highlightText) > -1) {
                        ForegroundColorSpan fcs = new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_green));
                        sb.setSpan(fcs, sourceText.indexOf(highlightText), sourceText.indexOf(highlightText) + highlightText.length(), 0);
                    }
                    ZTextView vendorOfferText2 = (ZTextView) vendorOfferSnippetContainer.findViewById(R.id.tv_offer_text);
                    vendorOfferText2.setText(sb, TextView.BufferType.SPANNABLE);
                    ZTextView disclaimerText = (ZTextView) vendorOfferSnippetContainer.findViewById(R.id.tv_disclaimer_text);
                    disclaimerText.setText(vendorCoupon.getDisclaimerText());
                    View promocodeTextContainer = vendorOfferSnippetContainer.findViewById(R.id.promocode_text_container);
                    // Tapping the code area copies the voucher code and shows the copied message.
                    promocodeTextContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ZUtil.copyTextToClipboard(mActivity, vendorCoupon.getVoucherCode(), ResourceUtils.getString(R.string.promo_code_copied));
                        }
                    });
                    vendorOffersContainer.addView(vendorOfferSnippetContainer);
                }
            }
            vendorOfferRootContainer.setVisibility(View.VISIBLE);
        } else {
            vendorOfferRootContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the city list. The locality list is closed first, which re-shows the views below the
     * locality, and then everything under the city field is hidden. After
     * DURATION_BEFORE_LAYOUT_CHANGE ms the message is hidden and scrolling is locked.
     */
    private void showCitySuggestions() {
        hideLocalitySuggestions();//If suggestions are being shown then hide it
        hideAllViewsBelowCity();
        cityListContainer.setVisibility(View.VISIBLE);

        cityListContainer.postDelayed(new Runnable() {
            @Override public void run() {
                hidePreAddressMessageText();
                disableScrolling();
            }
        }, DURATION_BEFORE_LAYOUT_CHANGE);
    }

    /**
     * Closes the city list, unlocks scrolling and restores the views under the city field.
     */
    private void hideCitySuggestions() {
        cityListContainer.setVisibility(View.GONE);
        enableScrolling();
        showAllViewsBelowCity();
    }

    /**
     * Follows the same sequence for the locality list. Hiding the city list first re-shows the
     * locality field, and the views below the locality are then hidden again.
     */
    private void showLocalitySuggestions() {
        hideCitySuggestions();//If suggestions are being shown then hide it
        hideAllViewsBelowLocality();
        locationListContainer.setVisibility(View.VISIBLE);

        locationListContainer.postDelayed(new Runnable() {
            @Override public void run() {
                hidePreAddressMessageText();
                disableScrolling();
            }
        }, DURATION_BEFORE_LAYOUT_CHANGE);
    }

    private void hideLocalitySuggestions() {
        locationListContainer.setVisibility(View.GONE);
        enableScrolling();
        showAllViewsBelowLocality();
    }

    private void hidePreAddressMessageText() {
        if(mPreAddressMessageText.getVisibility()==View.VISIBLE) {
            mPreAddressMessageText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message view again with whatever text it was last given.
     */
    private void showPreAddressMessageText() {
        if(mPreAddressMessageText.getVisibility()==View.GONE) {
            mPreAddressMessageText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides all the views below city layout
     */
    private void hideAllViewsBelowCity() {
        // The locality row goes first, then the vendor and offer blocks.
        hideLocalityRelatedFields();
        hideAllViewsBelowLocality();
    }

    /**
     * Shows all the views below city layout
     */
    private void showAllViewsBelowCity() {
        showLocalityRelatedFields();
        showAllViewsBelowLocality();
    }

    /**
     * Hides the locality field, its label and its suggestions
     */
    private void hideLocalityRelatedFields() {
        addressLocalityEditTextLayout.setVisibility(View.GONE);
        mLocalityLabel.setVisibility(View.GONE);
        locationListContainer.setVisibility(View.GONE);
    }

    /**
     * Shows the locality field, and its label once a city is entered
     */
    private void showLocalityRelatedFields() {
        addressLocalityEditTextLayout.setVisibility(View.VISIBLE);
        // The label appears only when a city is entered, matching the city watcher that hides it
        // when the city text is cleared.
        if(mAddressCity.getText()!=null && mAddressCity.getText().length()>0)
            mLocalityLabel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides all the views below locality layout
     */
    private void hideAllViewsBelowLocality() {
        vendorFieldsLayout.setVisibility(View.GONE);
        vendorOfferRoot.setVisibility(View.GONE);
    }

    /**
     * Shows all the views below locality layout
     */
    private void showAllViewsBelowLocality() {
        // Vendor rows show only when the response defines fields, and offers only when promos are
        // enabled and the offer list is non-empty. Without a response, nothing is shown.
        if (mVendorCitiesAndLocalitiesResponse != null) {
            if (mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields().size() > 0) {
                vendorFieldsLayout.setVisibility(View.VISIBLE);
            }

            if (showVendorPromosInAddAddress && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorOfferContainers() != null && !mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorOfferContainers().isEmpty()) {
                vendorOfferRoot.setVisibility(View.VISIBLE);
            }
        }
    }

    private void enableScrolling() {
        vendorScrollView.setScrollingEnabled(true);
    }

    private void disableScrolling() {
        vendorScrollView.setScrollingEnabled(false);
    }

    /**
     * The action item and the home tap go to the same handlers as the save button and the back
     * press; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;

        final int id = item.getItemId();
        if (id == R.id.action_item) {

            mSaveBtn.performClick();

        } else if (id == android.R.id.home) {
            // The back handler's return value is ignored here; the item counts as consumed either
            // way.
            onBackPressed();

        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    /**
     * Back first closes an open suggestion list and restores the message, consuming the press.
     * Otherwise it hides the keyboard and returns false so the host handles back.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = false;
        if (locationListContainer.getVisibility() == View.VISIBLE
                || cityListContainer.getVisibility() == View.VISIBLE ) {
            hideLocalitySuggestions();
            hideCitySuggestions();
            showPreAddressMessageText();

            consumed = true;
        }else if (isAdded()) {
            InputMethodManager inputMethodManager =
                    ((InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
            inputMethodManager.hideSoftInputFromWindow(mGetView.getWindowToken(), 0);
        }
        return consumed;
    }

    /**
     * Returns false, so no result is consumed here.
     */
    @Override
    public boolean onFragmentResult(Bundle bundle) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is caught and
     * logged instead of ending the save tap.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(mActivity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) { CrashReporter.logException(e); }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZUtil.ZLog("onPause", VendorAddUserAddressFragment.this.toString());
    }

    /**
     * Drops the save listener and the upload callback along with the views, so a late upload
     * result does not reach a fragment without views.
     */
    @Override
    public void onDestroyView() {
        if (mSaveBtn != null) {
            mSaveBtn.setOnClickListener(null);
        }

        UploadManager.removeCallback(this);
        super.onDestroyView();
    }

    /**
     * Acts only on request 2400, the same id uploadStarted watches, and only while attached to a
     * live activity. The overlay is hidden either way. On success with a Bundle, it opens the menu
     * page and passes the bundle to the host's addressSelected, so the host must be a
     * ZFragmentContainerActivity.
     */
    @Override
    public void uploadFinished(int requestId, int storeId, int itemId, Object response, int errorCode, boolean success, String message) {
        if (isAdded() && !mActivity.isFinishing()) {
            if (requestId == 2400) {
                mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.GONE);
                if (success) {
                    ZUtil.hideKeyBoard(mActivity, getView());
                    if (response instanceof Bundle) {
                        OrderSDK.openRestaurantMenuPage(mActivity,(Bundle)response);
                        ((ZFragmentContainerActivity) mActivity).addressSelected((Bundle) response);
                    }
                }
            }
        }
    }

    /**
     * Shows the overlay at half opacity while the store call runs.
     */
    @Override
    public void uploadStarted(int requestId, int storeId, String message, Object data) {
        if (isAdded() && requestId == 2400) {
            mGetView.findViewById(R.id.add_user_progress_container).setAlpha(0.5f);
            mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Validates everything before submitting and collects all errors in one pass: result only ever
     * turns false, so every invalid field shows its error at once. Vendor rows are read by index
     * against the response's field list.
     */
    private  View.OnClickListener mSaveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideKeyboard();
            boolean result = true;
            int i;
            HashMap<String, String> vendorFieldKeyValuePair = new HashMap<>();

            ArrayList<VendorLocationResponse.VendorField> vendorFields = new ArrayList();

            if (mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields().size() > 0) {
                vendorFields = mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields();
            }

            if (vendorFields != null && vendorFields.size() > 0) {
                View vendorField = null;
                LinearLayout linearLayout = (LinearLayout) mGetView.findViewById(R.id.vendor_fields_layout);
                for (i = 0; i < linearLayout.getChildCount(); i++) {
                    vendorField = linearLayout.getChildAt(i);
                    // The value is stored untrimmed, even though the length checks use the trimmed
                    // text.
                    vendorFieldKeyValuePair.put(vendorFields.get(i).getVendorFieldPostParam(),((EditTextStandard)vendorField.findViewById(R.id.vendor_field_text)).getText().toString());

                    // Minimum checks run only for a positive minimum. Blank input gives
                    // "required"; otherwise a trimmed length below the minimum gives the minimum
                    // message. Example: with minimum 3, input " ab " trims to "ab" of length 2 and
                    // fails.
                    if (vendorFields.get(i).getVendorFieldMinLength() > 0) {
                        if ("".equals(((EditTextStandard) vendorField.findViewById(R.id.vendor_field_text)).getText().toString().trim())) {
                            ((EditTextStandard) vendorField.findViewById(R.id.vendor_field_text)).setError("required");
                            result = false;
                        } else if (((EditTextStandard)vendorField.findViewById(R.id.vendor_field_text)).getText().toString().trim().length() < vendorFields.get(i).getVendorFieldMinLength()) {
                            ((EditTextStandard) vendorField.findViewById(R.id.vendor_field_text)).setError(mActivity.getResources().getString(R.string.minimum_vendor_field_char_string, vendorFields.get(i).getVendorFieldMinLength()));
                            result = false;
                        }
                    }

                    // The maximum check runs for every field, on the trimmed length.
                    if (((EditTextStandard)vendorField.findViewById(R.id.vendor_field_text)).getText().toString().trim().length() > vendorFields.get(i).getVendorFieldMaxLength()) {
                        ((EditTextStandard) vendorField.findViewById(R.id.vendor_field_text)).setError(mActivity.getResources().getString(R.string.maximum_vendor_field_char_string, vendorFields.get(i).getVendorFieldMaxLength()));
                        result = false;
                    }
                }
            }

            // The city needs a picked id of at least 1 and a non-blank name.
            if (mUserSelectedCity < 1 || mUserSelectedCityName.trim().length()<1) {
                mAddressCity.setError("required");
                result = false;
            }
            // The locality needs a picked id of at least 1 and a non-blank name; typing without
            // tapping a suggestion leaves the id at 0.
            if (mUserSelectedSubzone < 1 || mUserSelectedLocationName.trim().length()<1) {
                mAddressLocation.setError("required");
                result = false;
            }

            if (result) {
                // The city is sent by name and the locality and sublocality by id, together with
                // the vendor field map keyed by each field's post parameter.
                UploadManager.makeVendorStoreCall(mActivity,vendorId,
                        new VendorUserAddress(mUserSelectedSubzone, mUserSubLocality,
                                vendorFieldKeyValuePair, mUserSelectedCityName));
            }

        }
    };

    /**
     * Adapter for the locality suggestions. Besides the list given to super, it keeps its own copy
     * in objects, which the filter searches and restores from. clear() empties the backing list
     * but leaves the copy intact.
     */
    public class ListAdapter extends ArrayAdapter<VendorLocation> {

        private ViewHolder holder;
        private String searchText = "";

        public ArrayList<VendorLocation> objects;

        public ListAdapter(Context context, int resource, ArrayList<VendorLocation> objects) {
            super(context, resource, objects);
            this.objects = new ArrayList<>(objects.size());
            this.objects.addAll(objects);
        }

        /**
         * Empties only the copy, not the rows shown by the adapter.
         */
        public void clearObjects() {
            if(objects!=null)
                objects.clear();
        }

        /**
         * Reuses a recycled row through its ViewHolder tag. A row inflated without a parent loses
         * its XML layout params, so AbsListView params are set on each bind. Paddings scale with
         * display width, e.g. 54 px at the sides and 27 px above and below at 1080 px.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.ordering_vendor_address_location_list_snippet, null);
                holder.text = (TextView) convertView.findViewById(R.id.location_name);
                holder.container = (LinearLayout) convertView.findViewById(R.id.location_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VendorLocation Location = getItem(position);

            holder.text.setText(Location.getLocalityAndSublocalityName());
            holder.container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.container.setPadding(width/20, 0, width/20, 0);
            holder.text.setPadding(0, width/40, 0, width/40);

            return convertView;
        }

        private Filter mFilter = new Filter() {
            @Override
            public String convertResultToString(Object resultValue) {
                VendorLocation Location = (VendorLocation) resultValue;
                return Location.getLocalityAndSublocalityName();
            }

            // Matches case-insensitively by substring over the full copy; a name that starts with
            // the text also contains it. A null constraint yields an empty result and clears
            // searchText.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    searchText = constraint.toString();
                    ArrayList<VendorLocation> suggestions = new ArrayList<>();
                    for (VendorLocation Location : objects) {
                        // Note: change the "contains" to "startsWith" to only show autocomplete tips that
                        // starts with the text the user has typed.
                        if (Location.getLocalityAndSublocalityName().toLowerCase().startsWith(constraint.toString().toLowerCase())
                                || Location.getLocalityAndSublocalityName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            suggestions.add(Location);
                        }
                    }

                    filterResults.values = suggestions;
                    filterResults.count = suggestions.size();
                } else {
                    searchText = "";
                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter contents with the matches, if there are any. With no
                // matches, the full copy comes back only when searchText is empty, so a search
                // that matches nothing leaves the list empty.
                clear();
                if (results != null && results.count > 0) {
                    // we have filtered results
                    addAll((ArrayList<VendorLocation>) results.values);
                } else {
                    // no filter, add entire original list back in
                    if(searchText!=null && searchText.length()==0)
                        addAll(objects);
                }
                notifyDataSetChanged();
            }
        };

        @Override
        public Filter getFilter() {
            return mFilter;
        }

        private class ViewHolder {
            LinearLayout container;
            TextView text;
        }
    }

    /**
     * Adapter for the city suggestions, with the same row layout, holder reuse and width-based
     * padding as ListAdapter but no filter.
     */
    public class CityListAdapter extends ArrayAdapter<VendorCityDetails> {

        private ViewHolder holder;
        private String searchText = "";

        public ArrayList<VendorCityDetails> objects;

        public CityListAdapter(Context context, int resource, ArrayList<VendorCityDetails> objects) {
            super(context, resource, objects);
            this.objects = new ArrayList<>(objects.size());
            this.objects.addAll(objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mActivity)
                        .inflate(R.layout.ordering_vendor_address_location_list_snippet, null);
                holder.text = (TextView) convertView.findViewById(R.id.location_name);
                holder.container = (LinearLayout) convertView.findViewById(R.id.location_root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            VendorCityDetails city = getItem(position);

            holder.text.setText(city.getRealCityName());
            holder.container.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder.container.setPadding(width/20, 0, width/20, 0);
            holder.text.setPadding(0, width/40, 0, width/40);

            return convertView;
        }

        private class ViewHolder {
            LinearLayout container;
            TextView text;
        }
    }

    /**
     * One task serves both kinds of request. An empty query is a full load of cities, fields and
     * offers behind the full overlay. A non-empty query searches localities with only the small
     * progress bar by the field. Results reach fragment state on the main thread in onPostExecute.
     */
    private class GetSearchLocationSuggestions extends AsyncTask<Void, Void, Boolean> {
        private VendorLocationResponse vendorCitiesAndLocalitiesResponse;
        private int realCityId;
        private String query ="";

        public GetSearchLocationSuggestions(int realCityId, String query) {
            this.realCityId = realCityId;
            this.query = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        // A blank query shows the full overlay at half opacity instead of the field's progress
        // bar.
        if(query.trim().length()>0)
            mGetView.findViewById(R.id.address_locality_progressbar).setVisibility(View.VISIBLE);
            else {
                mGetView.findViewById(R.id.add_user_progress_container).setAlpha(0.5f);
                mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.VISIBLE);
        }
            mGetView.findViewById(R.id.no_results_container).setVisibility(View.GONE);
            // Marks the request in flight so keystroke searches are delayed until onPostExecute.
            isSearchTaskRunning = true;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Builds the request from SDK state: delivery subzone id, vendor id and the
                // current latitude and longitude.
                String url = ApiClient.getBaseUrl() + "order/vendor/vendor_cities_and_localities.json?delivery_subzone_id="
                        + orderSDK.getVendorDeliverySubzoneId() + "&vendor_id=" + vendorId
                        + "&presentlat=" + orderSDK.lat + "&presentlon=" + orderSDK.lon;

                // The argument subzone is added only when it is positive and the SDK has no vendor
                // delivery subzone.
                if (subzone_id > 0 && orderSDK.getVendorDeliverySubzoneId() == 0)
                    url += "&subzone_id=" + subzone_id;
                // The city id and the encoded query are added only for a non-blank query;
                // URLEncoder turns "new town" into "new+town".
                if(query.trim().length()>0){
                    if(realCityId > 0){
                        url += "&real_city_id=" + realCityId;
                    }
                    url += "&query_string=" + URLEncoder.encode(query, "UTF-8");
                }
                url += NetworkUtils.getLanguageParams();

                ZUtil.ZLog("url", url);
                vendorCitiesAndLocalitiesResponse = (VendorLocationResponse) RequestWrapper.RequestHttp(url, "SEARCH_VENDOR_LOCATION_SUGGESTIONS", -1);

                // Success means only that a parsed response came back non-null; any exception is
                // logged and reported as failure.
                return (vendorCitiesAndLocalitiesResponse != null);
            } catch (Exception e) {
                CrashReporter.logException(e);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Skips all UI work once the fragment is detached; the running flag is reset only in
            // this branch.
            if (isAdded()){
                isSearchTaskRunning = false;
                mGetView.findViewById(R.id.add_user_progress_container).setVisibility(View.GONE);
                mGetView.findViewById(R.id.address_locality_progressbar).setVisibility(View.GONE);
                if (aBoolean) {
                    mGetView.findViewById(R.id.addressLayout).setVisibility(View.VISIBLE);
                    // Checks in order: a non-empty city list wins, then a non-empty locality list,
                    // then the no-results case.
                    if (vendorCitiesAndLocalitiesResponse != null && vendorCitiesAndLocalitiesResponse.getVendorContainer() != null && vendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList() != null && vendorCitiesAndLocalitiesResponse.getVendorContainer().getCityList().size() > 0) {
                        // Adopts the whole response and rebuilds the rows, then re-attaches the
                        // keyboard listener to the new last row, because the rows that held it
                        // were removed.
                        mVendorCitiesAndLocalitiesResponse = vendorCitiesAndLocalitiesResponse;
                        if (mVendorCitiesAndLocalitiesResponse != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields() != null && mVendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorFields().size() > 0) {
                            addDynamicVendorFields();
                        }
                        setUpVendorFieldClickListener();
                        populateCitiesAndLocalities();
                    } else if (vendorCitiesAndLocalitiesResponse != null && vendorCitiesAndLocalitiesResponse.getVendorContainer() != null && vendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations() != null && vendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations().size() > 0) {
                        // A locality-only result is dropped when no response is held yet.
                        if (mVendorCitiesAndLocalitiesResponse != null) {
                            mLocationList = vendorCitiesAndLocalitiesResponse.getVendorContainer().getVendorLocations();
                            // Stored back into the response so the locality tap handler, which
                            // reads the response list by position, matches the new adapter rows.
                            mVendorCitiesAndLocalitiesResponse.getVendorContainer().setVendorLocations(mLocationList);
                            ListAdapter adapter = new ListAdapter(mActivity.getApplicationContext(), R.layout.ordering_cuisines_locality_list, mLocationList);
                            mAddressLocationSuggestionList.setAdapter(adapter);
                            mLocalityLabel.setVisibility(View.VISIBLE);
                            locationSuggestionsText.setText("");
                        }
                    } else {
                        // A response with neither list empties the suggestions and shows the
                        // no-results text.
                        if(mAddressLocationSuggestionList.getAdapter() != null )
                            ((ListAdapter)mAddressLocationSuggestionList.getAdapter()).clear();

                        locationSuggestionsText.setText(mActivity.getResources().getString(R.string.no_results));

                    }
                } else {
                         // Failure replaces the form with the empty state; offline adds the retry
                         // button, sized as in onActivityCreated.
                         mGetView.findViewById(R.id.no_results_container).setVisibility(View.VISIBLE);
                         mGetView.findViewById(R.id.addressLayout).setVisibility(View.GONE);
                         View retryContainer = mGetView.findViewById(R.id.retry_container);
                         if (!NetworkUtils.isNetworkConnected(mActivity.getApplicationContext())){
                             ((TextView)mGetView.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.no_internet_message));
                             ((TextView) mGetView.findViewById(R.id.empty_icon)).setText("?");
                             retryContainer.setVisibility(View.VISIBLE);
                             retryContainer.getLayoutParams().height = width/7;
                             retryContainer.getLayoutParams().width = width/7;
                             mGetView.findViewById(R.id.empty_text).setPadding(width/20,0,width/20, width/20);
                             retryContainer.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View v) {
                                     retry();
                                 }
                             });
                         }
                        else {
                             retryContainer.setVisibility(View.GONE);
                                 ((TextView) mGetView.findViewById(R.id.empty_icon)).setText("7");
                                 ((TextView) mGetView.findViewById(R.id.empty_text)).setText(getResources().getString(R.string.nothing_here));
                         }
                     }
            }

        }

        /**
         * Repeats the fragment's full reload with city 0 and an empty query in a new task, because
         * this instance has already run.
         */
        private void retry(){
                GetSearchLocationSuggestions getSearchLocationSuggestions = new GetSearchLocationSuggestions(0, "");
                getSearchLocationSuggestions.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
