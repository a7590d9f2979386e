/*
 * Collects a phone number and country for a table booking, posts them to the verify-phone endpoint
 * and routes the reply. onActivityCreated reads the arguments and saved state, then setupViews
 * wires the phone field, the country-code label and the verify button. Picking a country in the
 * dialog updates countryId and countryIsdCode and refreshes the label through CountryLoadTask,
 * which looks the country up off the main thread. Verify runs VerifyPhoneTask, which parses the
 * XML reply into a status/message array plus request id, code and status code fields.
 * handleResponse then tells the host the phone is verified, swaps in
 * CheckPhoneVerificationFragment with those values added to the same arguments bundle, or shows a
 * toast.
 */
package com.zomato.android.book.verification;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.FormBody;

import com.zomato.android.book.utils.AnalyticsHelper;
import com.zomato.android.book.BookResourceIds;
import com.zomato.android.book.network.HttpFetcher;
import com.zomato.android.book.utils.AppInfo;
import com.zomato.android.book.utils.UiHelper;
import com.zomato.feature.callbacks.ActionCallback;
import com.zomato.data.country.Country;
import com.zomato.crash.CrashReporter;
import com.zomato.model.Restaurant2;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.network.ApiClient;
import com.zomato.ui.android.Buttons.ZLoaderButton;
import com.zomato.ui.android.EditTexts.EditTextStandard;
import com.zomato.ui.android.Helpers.CountryHelper;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.util.ResourceUtils;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PhoneVerificationFragment extends VerificationBaseFragment {
    /**
     * Country sent with the number: read from arguments, overridden by saved state, raised to at
     * least 1 and changed by the picker.
     */
    int countryId;
    /**
     * Set from arguments and the picker; the label text comes from the looked-up Country instead.
     */
    int countryIsdCode;
    Restaurant2 restaurant;
    private Bundle arguments;
    /**
     * When true, setupViews prefills the field with phoneNumber.
     */
    private boolean displayPhoneNo;
    String phoneNumber;
    private AppCompatActivity hostActivity;
    private View rootView;
    private EditText phoneEditText;
    private ZLoaderButton verifyButton;
    /**
     * Page name passed to analytics when a verification code is requested successfully.
     */
    private String trackingPage = "phone verification";
    private TextView isdCodeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(BookResourceIds.LayoutRes.fragment_phone_verification, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only countryId is saved; the other fields are rebuilt from arguments when the fragment
        // is recreated.
        outState.putInt("country_id", countryId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rootView = getView();
        arguments = getArguments();
        hostActivity = (AppCompatActivity) getActivity();
        if (arguments != null) {
            // getInt gives 0 when the key is missing, which the check below turns into 1.
            countryId = arguments.getInt("country_id");
            restaurant = (Restaurant2) arguments.getSerializable("res");
            countryIsdCode = arguments.getInt("country_isd_code");
            displayPhoneNo = arguments.getBoolean("display_phone_no", false);
            phoneNumber = arguments.getString("phone_number", "");
        }

        // Saved state wins over arguments, so a country picked before recreation is kept.
        if (savedInstanceState != null && savedInstanceState.containsKey("country_id")) {
            countryId = savedInstanceState.getInt("country_id", 1);
        }

        // Example: no country_id anywhere gives 0, raised to 1 so the lookup and the request use
        // id 1.
        if (countryId < 1) {
            countryId = 1;
        }
        setupViews();
    }

    private void setupViews() {
        phoneEditText = (EditText) rootView.findViewById(BookResourceIds.Ids.phone_number);
        // Selection is placed after the prefilled number so typing continues at its end.
        if (displayPhoneNo) {
            phoneEditText.setText(phoneNumber);
            phoneEditText.setSelection(phoneNumber.length());

            // setVerifyEnabled only recolours the button; the click handler does its own empty
            // check.
            if (phoneEditText.getText() != null && phoneEditText.getText().toString().length() > 0) {
                setVerifyEnabled(true);
            } else {
                setVerifyEnabled(false);
            }
        }

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a field of only spaces shows the disabled colours.
                if (s.toString().trim().length() > 0) {
                    setVerifyEnabled(true);
                } else {
                    setVerifyEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        isdCodeView = (ZTextView) rootView.findViewById(BookResourceIds.Ids.tv_isd_code);
        // The label is filled later, when CountryLoadTask finishes on the main thread.
        loadSelectedCountry();
        isdCodeView.setEnabled(true);
        isdCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryPicker();
            }
        });
        verifyButton = (ZLoaderButton) rootView.findViewById(BookResourceIds.Ids.btn_verify);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rechecked here because the colours alone do not block clicks; the trimmed number
                // is sent.
                if (phoneEditText.getText() != null && phoneEditText.getText().toString().trim().length() > 0) {
                    String phone = phoneEditText.getText().toString().trim();
                    // Parameter order is phone then country id, matching params[0] and params[1]
                    // in requestVerification.
                    new VerifyPhoneTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, phone, String.valueOf(countryId));
                    ((BookPhoneVerificationActivity) hostActivity).hideKeyboard(rootView.getRootView().getWindowToken());
                }
            }
        });

        // Focus and keyboard are given at once so the user can type; the host must be a
        // BookPhoneVerificationActivity, as the casts require.
        phoneEditText.requestFocus();
        ((BookPhoneVerificationActivity) hostActivity).showKeyboard(phoneEditText);
    }

    /**
     * Shows a full-screen dialog listing countries, filtered by a search box; picking one updates
     * the selected country.
     */
    private void showCountryPicker() {
        final Dialog dialog = new Dialog(hostActivity);
        dialog.setTitle(getString(BookResourceIds.StringIds.select_country_code));
        dialog.setContentView(BookResourceIds.LayoutRes.fragment_country_list);
        dialog.setCancelable(true);
        ListView listView = (ListView) dialog.findViewById(BookResourceIds.Ids.listview_country);

        // A null pick is ignored and the dialog stays open.
        final CountryListAdapter adapter = new CountryListAdapter(hostActivity, new ActionCallback() {
            @Override
            public void call(Object arg) {
                Country country = (Country) arg;
                if (country != null) {
                    // Both fields change before the reload, so the label and the next verify
                    // request use the new country.
                    countryId = country.getId();
                    countryIsdCode = country.getIsdCode();
                    loadSelectedCountry();
                    dialog.dismiss();
                }
            }
        });
        listView.setAdapter(adapter);
        EditTextStandard searchText = (EditTextStandard) dialog.findViewById(BookResourceIds.Ids.et_search);
        searchText.clearFocus();

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the adapter with the whole current text.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.show();
        // The window is sized after show() so the dialog spans the full screen.
        dialog.getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    }

    private void loadSelectedCountry() {
        // Each call starts a fresh task, since an AsyncTask runs only once.
        new CountryLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, countryId);
    }

    /**
     * Hides the keyboard before finishing the host.
     */
    @Override
    public void closeScreen() {
        ((BookPhoneVerificationActivity) hostActivity).hideKeyboard(rootView.getRootView().getWindowToken());
        hostActivity.finish();
    }

    /**
     * Finds the button by id again and changes only its colours; it stays clickable.
     */
    private void setVerifyEnabled(boolean enabled) {
        ZLoaderButton verifyButton = (ZLoaderButton) rootView.findViewById(BookResourceIds.Ids.btn_verify);
        if (enabled) {
            verifyButton.setButtonCustomColor(hostActivity.getResources().getColor(BookResourceIds.Color2.book_primary_color));
            verifyButton.setButtonTextColor(hostActivity.getResources().getColor(BookResourceIds.Color2.color_white));
        } else {
            verifyButton.setButtonCustomColor(hostActivity.getResources().getColor(BookResourceIds.Color2.color_separator_background_grey));
            verifyButton.setButtonTextColor(hostActivity.getResources().getColor(BookResourceIds.Color2.color_darkest_grey));
        }
    }

    /**
     * Fields are written in doInBackground and read in handleResponse on the main thread after it
     * returns.
     */
    public class VerifyPhoneTask extends AsyncTask<String, Void, String[]> {

        String phoneNumber = "";
        int countryId;
        int requestId;
        String verificationCode;
        /**
         * Stays 0 unless the reply has a code element; handleResponse treats 1 as already
         * verified.
         */
        int statusCode;

        @Override
        protected String[] doInBackground(String... params) {
            return requestVerification(params);
        }

        @Override
        public void onPostExecute(String[] result) {
            handleResponse(result);
        }

        @Override
        protected void onPreExecute() {
            // The loader is hidden at the end of handleResponse, except when it returns early.
            verifyButton.showLoader();
            super.onPreExecute();
        }

        protected String[] requestVerification(String... params) {
            // Slots are status and server message; defaulting to "failed" sends any exception down
            // the toast path.
            String[] result = new String[]{"failed", "", ""};
            try {
                String url = ApiClient.getBaseUrl() + "bookings/verifyphone.xml?" + AppInfo.getQueryParams(hostActivity.getApplicationContext());
                AppInfo.log("url", url);

                phoneNumber = params[0];
                // Parses back the country id that was passed as a string.
                countryId = Integer.parseInt(params[1]);
                FormBody.Builder requestParams = new FormBody.Builder();
                requestParams.add("phone", params[0]);
                requestParams.add("country_id", params[1]);
                // restaurant comes from the "res" argument and is needed for its id.
                requestParams.add("res_id", String.valueOf(restaurant.getId()));
                // The response stream is parsed as a DOM document and closed afterwards.
                InputStream is = NetworkUtils.getResponseStream(HttpFetcher.fetchUrl(url, requestParams.build(), getActivity()));
                Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);

                if (is != null) {
                    is.close();
                }
                Element xmlResponse = dom.getDocumentElement();
                // A missing status element throws, is caught, and the result stays "failed".
                result[0] = ((Element) xmlResponse.getElementsByTagName("status").item(0)).getFirstChild().getNodeValue();

                // Error message, if exists
                Element messageElement = (Element) xmlResponse.getElementsByTagName("message").item(0);
                // The message is optional; an empty element leaves "".
                if (messageElement != null && messageElement.hasChildNodes()) {
                    result[1] = messageElement.getFirstChild().getNodeValue();
                }

                // A missing tag makes item(0) null, leaving the field at its default.
                if (xmlResponse.getElementsByTagName("request_id") != null) {
                    Element elRequestId = (Element) xmlResponse.getElementsByTagName("request_id").item(0);
                    if (elRequestId != null && elRequestId.hasChildNodes()) {
                        // A non-numeric value throws here, so the later fields keep their defaults
                        // even if status was already read as "success".
                        requestId = Integer.parseInt(elRequestId.getFirstChild().getNodeValue());
                    }
                }

                if (xmlResponse.getElementsByTagName("verification_code") != null) {
                    Element elVerificationCode = (Element) xmlResponse.getElementsByTagName("verification_code").item(0);
                    if (elVerificationCode != null && elVerificationCode.hasChildNodes()) {
                        verificationCode = elVerificationCode.getFirstChild().getNodeValue();
                    }
                }
                if (xmlResponse.getElementsByTagName("code") != null) {
                    Element elStatusCode = (Element) xmlResponse.getElementsByTagName("code").item(0);
                    if (elStatusCode != null && elStatusCode.hasChildNodes()) {
                        statusCode = Integer.parseInt(elStatusCode.getFirstChild().getNodeValue());
                    }
                }

            } catch (Exception e) {
                // Whatever was filled in before the exception is still returned.
                CrashReporter.logException(e);
            }
            return result;
        }

        public void handleResponse(String[] result) {

            // Nothing is shown if the fragment is detached or the activity is finishing; the
            // loader is left as is.
            if (!isAdded() || hostActivity.isFinishing()) {
                return;
            }

            try {
                if (result[0].equals("success")) {
                    // Status code 1 hands the number straight to the host as verified, skipping
                    // code entry.
                    if (statusCode == 1) {
                        ((BookPhoneVerificationActivity) hostActivity).onPhoneVerified(phoneNumber, String.valueOf(countryId));
                    } else {
                        // Adds the request id, code, phone and country to the same bundle this
                        // fragment was given, then passes it to the code-entry fragment.
                        arguments.putInt("verification_request_id", requestId);
                        arguments.putString("verification_code", verificationCode);
                        arguments.putString("verfication_phone", phoneNumber);
                        arguments.putString("verification_country_id", "" + countryId);

                        CheckPhoneVerificationFragment checkPhoneVerificationFragment = new CheckPhoneVerificationFragment();
                        checkPhoneVerificationFragment.setArguments(arguments);
                        // Replaces this fragment in the fragment container; commit runs
                        // asynchronously.
                        hostActivity.getSupportFragmentManager().beginTransaction().replace(BookResourceIds.Ids.fragment, checkPhoneVerificationFragment).commit();
                        AnalyticsHelper.trackTableResByAction(hostActivity, restaurant, "phoneVerificationSuccess", trackingPage);
                    }
                } else {
                    String unexpectedError = hostActivity.getResources().getString(BookResourceIds.StringIds.dialog_try_again_later);
                    String errorMessage;
                    // The server message is preferred; a blank one falls back to the try-again
                    // string.
                    if (result[1] != null && result[1].trim().length() > 0) {
                        errorMessage = result[1];
                    } else {
                        errorMessage = unexpectedError;
                    }
                    Toast.makeText(hostActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            // Reached on success and failure alike, including after a caught exception.
            verifyButton.hideLoader();
        }
    }

    /**
     * Looks up the Country for an id in the background and shows its code and flag on the label.
     */
    private class CountryLoadTask extends AsyncTask<Integer, Void, Country> {
        int countryId;

        @Override
        protected Country doInBackground(Integer... params) {
            return findCountryById(params);
        }

        @Override
        protected void onPostExecute(Country country) {
            showCountry(country);
        }

        protected Country findCountryById(Integer... params) {
            Country country = null;
            // This field shadows the fragment's countryId and holds the id being searched.
            countryId = params[0];
            try {
                // Linear scan; null is returned when no id matches or the list cannot be read.
                for (Country c : CountryHelper.getCountries(hostActivity)) {
                    if (countryId == c.getId()) {
                        country = c;
                        break;
                    }
                }
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
            return country;
        }

        protected void showCountry(Country result) {
            super.onPostExecute(result);
            // A null country leaves the label unchanged.
            if (result != null) {
                isdCodeView.setText("+" + result.getIsdCode());
                Drawable countryIcon = result.getFlag();
                if (countryIcon != null) {
                    // Example: at a density of 2 this is 70 by 48 px, so the bounds become
                    // 70*2/3=46 by 48*2/3=32 px.
                    int width = UiHelper.dpToPx(hostActivity, 35);
                    int height = UiHelper.dpToPx(hostActivity, 24);
                    countryIcon.setBounds(0, 0, width * 2 / 3, height * 2 / 3);// flag drawn at two thirds of a 35x24 dp box
                    isdCodeView.setCompoundDrawables(countryIcon, null, null, null);
                    isdCodeView.setCompoundDrawablePadding(ResourceUtils.getDimensionPixelOffset2(BookResourceIds.Dimen.padding_medium));
                } else {
                    isdCodeView.setCompoundDrawablePadding(0);
                    isdCodeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }
        }
    }
}
