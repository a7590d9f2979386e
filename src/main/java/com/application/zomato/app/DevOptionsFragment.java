/*
 * Shows a developer settings screen for the API endpoint, the staging server, logging and crash
 * reporting. It reads the current state into switches, a spinner and text fields, lets the user
 * change them through switches and text prompts, and on submit writes everything to the
 * ConfigProvider and preferences. It then logs the user out and ends the process. Widgets are
 * looked up once into a holder when the view is inflated. The test-build and staging-server
 * switches exclude each other: turning on the first unchecks and disables the second.
 */
package com.application.zomato.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.BaseFragment;
import com.application.zomato.config.ConfigFactory;
import com.application.zomato.config.UrlConfig;
import com.application.zomato.main.AccountsFragment;
import com.application.zomato.common.AppPrefs;
import com.zomato.crash.CrashReporter;
import com.zomato.network.ApiClient;
import com.zomato.network.ConfigProvider;
import com.zomato.ui.android.EditTexts.EditTextStandard;

public class DevOptionsFragment extends BaseFragment {

    /**
     * Created in onCreateView; every other method reaches widgets through it, so none of them may
     * run before the view has been inflated.
     */
    DevOptionsViews views;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_dev_options, container, false);

        views = new DevOptionsViews(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Filling the controls before any listener is attached keeps the programmatic setChecked
        // calls from opening the password, staging or endpoint prompts when the screen opens.
        populateViews();

        setupListeners();
    }

    private void setupListeners() {
        bindTestBuildSwitch();

        bindStagingServerSwitch();

        bindLoggingSwitch();

        bindCrashlyticsSwitch();

        bindSubmitButton();
    }

    /**
     * Turning this switch on opens a prompt that can't be dismissed by back or outside taps.
     * Turning it off does nothing here, because the choice is only saved on submit.
     */
    private void bindCrashlyticsSwitch() {

        views.crashlyticsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(final CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    final EditTextStandard input = new EditTextStandard(getActivity());

                    int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_side);
                    int paddingTop = getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_bigger);

                    // Bottom padding is half the top by integer division, so a top of 25px gives a
                    // bottom of 12px.
                    input.setPadding(padding, paddingTop, padding, paddingTop / 2);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                    input.setHint("Password");

                    alertDialog.setView(input)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String text = String.valueOf(input.getText());
                                    // Any other text, empty input included, turns the switch back
                                    // off. That re-enters this listener with false, which opens no
                                    // prompt.
                                    if (!"YOLO".equals(text)) {
                                        views.crashlyticsSwitch.setChecked(false);
                                    }
                                    AppHelper.hideKeyboard(getActivity(), input);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                // Unchecking the switch also re-enters the listener with false, so
                                // cancelling leaves the switch off without a second prompt.
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    views.crashlyticsSwitch.setChecked(false);
                                    dialog.cancel();
                                    AppHelper.hideKeyboard(getActivity(), input);
                                }
                            });

                    Dialog dialog = alertDialog.create();
                    dialog.show();
                }
            }
        });

    }

    /**
     * Reads the controls at the moment of the click rather than saved preferences, so whatever the
     * prompts left in the text fields is what gets applied.
     */
    private void bindSubmitButton() {
        views.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ConfigProvider config = ConfigFactory.getConfig();

                // The staging name comes from the text field that the staging prompt fills. When
                // staging is off, only the enabled flag is cleared and the stored name is left as
                // it was.
                if (views.stagingServerSwitch.isChecked()) {
                    config.setStagingServerName(String.valueOf(views.stagingServerNameText.getText()));
                    config.setStagingEnabled(true);
                } else {
                    config.setStagingEnabled(false);
                }

                // With the test-build switch off, the endpoint is reset to the production literal
                // no matter what the endpoint field shows.
                if (views.testBuildSwitch.isChecked()) {
                    config.setApiEndpoint(String.valueOf(views.apiEndpointText.getText()));
                } else {
                    config.setApiEndpoint("https://api.production.example/");
                }

                config.setLoggingEnabled(views.loggingSwitch.isChecked());
                // The spinner position itself becomes the log level, so the order of the spinner's
                // items defines the numeric levels. Position 0 is what the logging switch forces
                // when logging is off.
                config.setNetworkLogLevel(views.networkLogLevelSpinner.getSelectedItemPosition());

                // Saved as a boolean preference; populateViews takes the switch's initial state
                // from AppHelper.defaultEnabled instead.
                AppPrefs.putBoolean("CRASHLYTICS_ENABLED", views.crashlyticsSwitch.isChecked());

                // All settings are written before the session is cleared. The callback ends the
                // process whatever the loggedOut flag says, so the new settings take effect on the
                // next launch.
                AccountsFragment.logout(getActivity(), new AccountsFragment.LogoutCallback() {
                    @Override
                    public void onLogoutComplete(boolean loggedOut) {
                        System.exit(0);
                        getActivity().finish();
                    }
                });
            }
        });
    }

    /**
     * Turning logging on restores the saved NETWORK_LOG_LEVEL position (1 when none is saved) and
     * unlocks the spinner. Turning it off forces position 0 and locks the spinner.
     */
    private void bindLoggingSwitch() {
        views.loggingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    views.networkLogLevelSpinner.setSelection(AppPrefs.getInt("NETWORK_LOG_LEVEL", 1));
                    views.networkLogLevelSpinner.setEnabled(true);
                } else {
                    views.networkLogLevelSpinner.setSelection(0);
                    views.networkLogLevelSpinner.setEnabled(false);
                }
            }
        });
    }

    /**
     * Turning staging on opens a prompt prefilled with the current staging server name. OK copies
     * the text into the name field and shows its row. Cancel unchecks the switch, which re-enters
     * this listener with false and hides the row again.
     */
    private void bindStagingServerSwitch() {
        views.stagingServerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {

                    final EditTextStandard input = new EditTextStandard(getActivity());
                    int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_side);
                    int paddingTop = getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_bigger);

                    input.setPadding(padding, paddingTop, padding, paddingTop / 2);
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                    input.setText(ApiClient.getStagingServerName());

                    alertDialog.setView(input)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the on-screen field changes here; the config is written
                                    // on submit.
                                    views.stagingServerNameText.setText(input.getText());
                                    views.stagingServerNameRow.setVisibility(View.VISIBLE);
                                    AppHelper.hideKeyboard(getActivity(), input);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    views.stagingServerSwitch.setChecked(false);
                                    dialog.cancel();
                                    AppHelper.hideKeyboard(getActivity(), input);
                                }
                            });

                    Dialog dialog = alertDialog.create();
                    dialog.show();

                } else {
                    views.stagingServerNameRow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Turning test build on unchecks and disables the staging switch first, so both can't be on at
     * once. It then asks for an endpoint in a prompt prefilled with a fixed development address.
     */
    private void bindTestBuildSwitch() {
        views.testBuildSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(final CompoundButton compoundButton, boolean checked) {

                if (checked) {

                    // If staging was on, this also runs the staging listener's off branch, which
                    // hides the name row as well.
                    views.stagingServerSwitch.setChecked(false);
                    views.stagingServerSwitch.setEnabled(false);
                    views.stagingServerNameRow.setVisibility(View.GONE);

                    final EditTextStandard input = new EditTextStandard(getActivity());

                    int padding = getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_side);
                    int paddingTop = getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_bigger);

                    input.setPadding(padding, paddingTop, padding, paddingTop / 2);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

                    input.setText("http://dev.staging.example/api/");

                    alertDialog.setView(input)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The entered text is copied even when it is the production
                                    // literal. In that case the switch is unchecked, and the off
                                    // branch below resets the field and re-enables staging.
                                    views.apiEndpointText.setText(input.getText());

                                    String text = String.valueOf(input.getText());
                                    if ("https://api.production.example/".equals(text)) {
                                        views.testBuildSwitch.setChecked(false);
                                    }

                                    AppHelper.hideKeyboard(getActivity(), input);

                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                    dialog.cancel();
                                    // Unchecking re-enters this listener with false, which already
                                    // resets the endpoint text and re-enables the staging switch;
                                    // the next line sets the same text again.
                                    views.testBuildSwitch.setChecked(false);
                                    views.apiEndpointText.setText("https://api.production.example/");
                                    AppHelper.hideKeyboard(getActivity(), input);
                                }
                            });

                    Dialog dialog = alertDialog.create();
                    dialog.show();

                } else {
                    // Going back to production re-enables the staging switch but leaves it off, so
                    // staging must be turned on again explicitly.
                    views.apiEndpointText.setText("https://api.production.example/");
                    views.stagingServerSwitch.setEnabled(true);
                    views.stagingServerSwitch.setChecked(false);
                    views.stagingServerNameRow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Copies the current runtime and saved state into the controls. Listeners are not attached yet
     * when it runs, so none of its setChecked calls cascade.
     */
    private void populateViews() {
        SharedPreferences pref = AppPrefs.getPreferences();

        // User id and token are shown only when an access token exists; otherwise their rows and
        // heading are hidden. A missing uid shows as 0.
        if (AppHelper.hasAccessToken()) {
            views.userIdText.setText(String.valueOf(pref.getInt("uid", 0)));
            views.accessTokenText.setText(pref.getString("access_token", ""));
        } else {
            views.userIdContainer.setVisibility(View.GONE);
            views.accessTokenContainer.setVisibility(View.GONE);
            views.userInfoHeading.setVisibility(View.GONE);
        }
        

        if(ApiClient.isTestBuild()) {
            views.stagingServerSwitch.setEnabled(false);
        } else {
            views.stagingServerSwitch.setEnabled(true);
        }

        // Staging counts as on only when it is enabled and this is not a test build. For example,
        // enabled staging in a test build shows the switch off, disabled and without the name row.
        views.stagingServerSwitch.setChecked(ApiClient.isStagingEnabled() && !ApiClient.isTestBuild());

        if(ApiClient.isStagingEnabled() && !ApiClient.isTestBuild()) {
            views.stagingServerNameRow.setVisibility(View.VISIBLE);
            views.stagingServerNameText.setText(ApiClient.getStagingServerName());
        } else {
            views.stagingServerNameRow.setVisibility(View.GONE);
        }

        // Any base URL other than the production literal is shown as a test build. The staging
        // switch's enabled state, above, comes from ApiClient.isTestBuild instead.
        if(UrlConfig.baseUrl.equals("https://api.production.example/")) {
            views.testBuildSwitch.setChecked(false);
        }else {
            views.testBuildSwitch.setChecked(true);
        }

        views.apiEndpointText.setText(ConfigFactory.getConfig().getApiEndpoint());

        try {
            // Looking up this app's own package; if that fails, the exception is logged and the
            // version field keeps its layout text.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            views.manifestAppVersionText.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            CrashReporter.logException(e);
        }

        views.internalAppVersionText.setText(String.valueOf(ApiClient.getAppVersionCode()));

        // These build details are fixed strings shown as they stand, not read at runtime.
        views.buildTimeText.setText("2017-02-10T13:52:56Z");

        views.gitShaText.setText("71c2884");

        views.loggingSwitch.setChecked(AppHelper.loggingEnabled);

        // Uses the same rule as the logging switch listener, so the spinner is locked at position
        // 0 whenever logging is off.
        if (!AppHelper.loggingEnabled) {
            views.networkLogLevelSpinner.setSelection(0);
            views.networkLogLevelSpinner.setEnabled(false);
        } else {
            int logLevel = AppPrefs.getInt("NETWORK_LOG_LEVEL", 1);
            views.networkLogLevelSpinner.setSelection(logLevel);
            views.networkLogLevelSpinner.setEnabled(true);
        }

        views.crashlyticsSwitch.setChecked(AppHelper.defaultEnabled);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * Finds every widget once from the inflated root. Each id must exist in layout_dev_options, or
     * the field stays null and the first listener or setter call on it throws.
     */
    private class DevOptionsViews {

        Switch stagingServerSwitch;
        Switch loggingSwitch;
        Switch crashlyticsSwitch;
        Spinner networkLogLevelSpinner;
        Button submitButton;
        TextView stagingServerNameText;
        View stagingServerNameRow;
        Switch testBuildSwitch;
        TextView apiEndpointText;

        TextView manifestAppVersionText;
        TextView internalAppVersionText;
        TextView gitShaText;
        TextView buildTimeText;

        TextView accessTokenText;
        TextView userIdText;

        View userInfoHeading;
        View accessTokenContainer;
        View userIdContainer;

        DevOptionsViews(View rootView) {
            stagingServerSwitch = (Switch) rootView.findViewById(R.id.staging_server_switch);
            loggingSwitch = (Switch) rootView.findViewById(R.id.logging_switch);
            crashlyticsSwitch = (Switch) rootView.findViewById(R.id.crashlytics_switch);
            networkLogLevelSpinner = (Spinner) rootView.findViewById(R.id.network_log_level);
            submitButton = (Button) rootView.findViewById(R.id.dev_options_submit);
            stagingServerNameText = (TextView) rootView.findViewById(R.id.staging_server_name);
            stagingServerNameRow = rootView.findViewById(R.id.row_staging_server_name);
            testBuildSwitch = (Switch) rootView.findViewById(R.id.test_build_switch);
            apiEndpointText = (TextView) rootView.findViewById(R.id.api_endpoint);
            manifestAppVersionText = (TextView) rootView.findViewById(R.id.manifest_app_version);
            internalAppVersionText = (TextView) rootView.findViewById(R.id.internal_app_version);
            gitShaText = (TextView) rootView.findViewById(R.id.git_sha_key);
            buildTimeText = (TextView) rootView.findViewById(R.id.build_time);

            accessTokenText = (TextView) rootView.findViewById(R.id.access_token);
            userIdText = (TextView) rootView.findViewById(R.id.user_id_number);

            userInfoHeading = rootView.findViewById(R.id.user_info_heading);
            accessTokenContainer = rootView.findViewById(R.id.access_token_container);
            userIdContainer = rootView.findViewById(R.id.user_id_container);

        }
    }
}
