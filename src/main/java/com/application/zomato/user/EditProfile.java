/*
 * Lets a signed-in user edit their name, phone, bio, city and profile photo, and reports each save
 * or photo removal in a result dialog. Starting values come from the launching Intent. Pressing
 * Done validates the name, compares the fields with those starting values and sends the profile
 * through UploadManager3. The outcome returns asynchronously through onUploadUpdate, which
 * switches the shared dialog among its loading, success and failure layouts. City and photo
 * changes go through other activities and come back in onActivityResult. The listener is
 * registered in onCreate and removed in onDestroy.
 */
package com.application.zomato.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.activities.CropPicture;
import com.application.zomato.common.AppPrefs;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.selectCity.SelectCity;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.upload.photos.GenericPhotoFragmentHolderActivity;
import com.zomato.crash.CrashReporter;
import com.zomato.permissions.PermissionHelper;
import com.zomato.ui.android.CollectionViews.ZBottomSheetHouse;
import com.zomato.ui.android.EditTexts.ZEditText;
import com.zomato.ui.android.ImageViews.ZImageView;
import com.zomato.ui.android.TextViews.ZTextView;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.DialogBuilder;
import com.zomato.ui.android.dialog.ZCustomDialog;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.util.TextUtils2;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class EditProfile extends ZToolBarActivity implements UploadListener {
    private String newName;
    private String newPhone;
    private String newBio;
    private String newCity;
    private LinearLayout successLayout;
    private LinearLayout failureLayout;
    private LinearLayout loadingLayout;
    private TextView successSubtitle;
    private int displayWidth;
    private String removedMessage;
    private String successMessage;
    private Dialog resultDialog;
    /**
     * Checked by finishAfterDelay before it finishes the activity; each upload callback branch
     * that sets it sets it to true.
     */
    private boolean uploadDone = true;
    /**
     * Set after a successful save so that hasChanges reports no changes and a second Done simply
     * closes the screen.
     */
    private boolean saveDone = false;
    private String savedName;
    private String savedCity;
    private String savedPhone;
    private String savedBio;
    private boolean thumbExists;
    private String thumbUrl;
    private ZImageView thumbImage;
    private View photoMask;
    private String uploadedIds = "";
    private int cityId;
    private ZBottomSheetHouse bottomSheet;
    private ZTextView actionText;
    /**
     * A single thread runs the delayed dialog dismissals, so scheduled tasks run one after
     * another, off the main thread.
     */
    private final ScheduledExecutorService scheduler = Executors
            .newSingleThreadScheduledExecutor();
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before loadProfileData, which looks up its views by id.
        setContentView(R.layout.edit_profile);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        removedMessage = getResources().getString(
                R.string.profile_picture_successful_removed);
        preferences = AppPrefs.getPreferences();
        loadProfileData();
        successMessage = getResources().getString(
                R.string.edit_profile_successful);
        resultDialog = new Dialog(EditProfile.this, R.style.Dialog);
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setContentView(R.layout.resultdialog);
        // The three layouts share one dialog; callers show exactly one of them by toggling
        // visibility before or while the dialog is shown.
        successLayout = (LinearLayout) resultDialog.findViewById(R.id.Success);
        loadingLayout = (LinearLayout) resultDialog.findViewById(R.id.Loading);
        failureLayout = (LinearLayout) resultDialog.findViewById(R.id.Failure);
        successSubtitle = (TextView) resultDialog
                .findViewById(R.id.Success_Subtitle);
        failureLayout.setVisibility(View.GONE);
        setupToolbar();
        // Runs after the dialog views are found, because it pads the success and failure
        // subtitles.
        setupLayouts();

        successLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });
        failureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resultDialog.dismiss();
            }
        });

        // Registers for upload callbacks for the life of the activity; onDestroy removes the same
        // listener.
        UploadManager3.addListener(this);
    }

    /**
     * Both permission checks must return true before the picker opens. Because of &&, storage is
     * not checked until the camera check passes. A denied or pending request is finished in
     * onRequestPermissionsResult, which runs the same chain again.
     */
    public void createBackListener() {
        if (PermissionHelper.requestCameraPermission(this)
                && PermissionHelper.requestStoragePermission(this))
            openPhotoPicker();
    }

    private void openPhotoPicker() {
        Intent intent = new Intent(this, GenericPhotoFragmentHolderActivity.class);
        intent.putExtra("EXTRA_PICTURELIMIT", 1);
        intent.putExtra("photo_upload_source",
                "edit_profile_page");
        intent.putExtra(
                "EXTRA_FRAGMENTTYPE",
                101);
        // The result returns under request code 850 and is handed on to the crop screen in
        // onActivityResult.
        startActivityForResult(intent, 850);
    }

    public void editCity(View v) {
        Intent i = new Intent(EditProfile.this, SelectCity.class);
        i.putExtra("REQUEST_CODE", SelectCity.cityRequestCode);
        // Passes the current city id so the city screen can start from it; a new choice only
        // updates the screen, and it is sent to the server only when Done is pressed.
        i.putExtra("city_id", cityId);
        startActivityForResult(i, SelectCity.cityRequestCode);
    }

    public void showRemovePhotoDialog() {
        DialogBuilder builder =
                new ZCustomDialog.Builder(this)
                        .setTitleRes(R.string.remove_picture)
                        .setMessageRes(R.string.logout_confirm)
                        .setPositiveButtonRes(R.string.remove_picture)
                        .setNegativeButtonRes(R.string.dialog_cancel)
                        .setButtonListener(new ZCustomDialog.ButtonListener() {
                            @Override
                            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                dialog.dismiss();
                                // Confirming starts removal at once; the outcome arrives as type
                                // 1002 in onUploadUpdate.
                                startUpload();
                            }

                            @Override
                            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                dialog.dismiss();
                            }
                        });

        builder.create();
    }

    public void startUpload() {
        failureLayout.setVisibility(View.GONE);
        // The dialog is reset to its loading state before it is shown, hiding any failure layout
        // left from an earlier attempt.
        loadingLayout.setVisibility(View.VISIBLE);
        UploadManager3.removeProfilePicture();
        resultDialog.show();
    }

    private void loadProfileData() {

        Intent i = getIntent();
        savedName = i.getStringExtra("name");
        // Missing city and phone become empty strings so hasChanges does not report them as
        // changed when the fields stay blank; name and bio have no such default.
        savedCity = i.getStringExtra("city") != null ? i.getStringExtra("city") : "";
        savedPhone = i.getStringExtra("phone") != null ? i.getStringExtra("phone") : "";
        savedBio = i.getStringExtra("bio");
        thumbExists = i.getBooleanExtra("thumb_exists", false);
        thumbUrl = i.getStringExtra("thumb_url");
        // A missing city id becomes 0, and saveChanges sends that value as "0" unless a city is
        // picked.
        cityId = i.getIntExtra("city_id", 0);

        EditText name = (EditText) findViewById(R.id.edit_username);
        name.setText(savedName);
        // Places the cursor after the prefilled name.
        name.setSelection(name.getText().length());

        ZEditText phone = (ZEditText) findViewById(R.id.edit_phonenumber);
        phone.setText(savedPhone);
        ZEditText bio = (ZEditText) findViewById(R.id.edit_bio);
        bio.setText(savedBio);
        ZTextView city = (ZTextView) findViewById(R.id.edit_city);
        city.setText(savedCity);

        actionText = (ZTextView) findViewById(R.id.tv_action_text);

        thumbImage = (ZImageView) findViewById(R.id.user_snippet_image);
        loadThumbnail();

        photoMask = findViewById(R.id.user_photo_mask);
        photoMask.getLayoutParams().height = (int) getResources().getDimension(R.dimen.zimageview_user_width);
        // Sizes the mask to the same dimension in both directions so it matches the square user
        // image.
        photoMask.getLayoutParams().width  = (int) getResources().getDimension(R.dimen.zimageview_user_width);

        SpannableString spannableString = new SpannableString(getResources().getString(R.string.edit_name_uppercase));
        SpannableString spannableStringAst = new SpannableString("*");
        // The red asterisk is joined to the label with a space, giving a label such as "NAME *".
        spannableStringAst.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.z_red_feedback)), 0, spannableStringAst.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((ZTextView) findViewById(R.id.tv_edit_name)).setText(TextUtils.concat(spannableString, " ", spannableStringAst));
    }

    private void loadThumbnail() {
        // A null or blank URL falls back to the bundled avatar; the label depends on thumbExists
        // rather than on the URL.
        if (!TextUtils2.isNullOrBlank((CharSequence) thumbUrl)) {
            hasText(thumbUrl);
        } else {
            loadPlaceholderThumbnail(R.drawable.zavatar);
        }
        if (thumbExists) {
            actionText.setText(getResources().getString(R.string.edit_photo));
        } else {
            actionText.setText(getResources().getString(R.string.add_photo));
        }
    }

    private void setupLayouts() {
        bottomSheet = (ZBottomSheetHouse) findViewById(R.id.root_bottom_sheet_layout);
        // The side padding is one twentieth of the screen width, so a width of 1080 pixels gives
        // 54 pixels on each side.
        successSubtitle.setPadding(displayWidth / 20, 0, displayWidth / 20, 0);
        failureLayout.findViewById(R.id.Failure_Subtitle).setPadding(
                displayWidth / 20, 0, displayWidth / 20, 0);
    }

    /**
     * Runs from the toolbar's Done action. An empty name stops here with a toast; an unchanged
     * form just closes the screen without a request.
     */
    private void proceed() {
        hideKeyboard();
        if (validateName()) {
            if (hasChanges()) {
                saveChanges();
            } else {
                onBackPressed();
            }
        }
    }

    /**
     * Only an empty string is rejected; a name of spaces only, such as "  ", passes.
     */
    public boolean validateName() {
        String string = "";
        boolean status = true;

        EditText name = (ZEditText) findViewById(R.id.edit_username);
        if (name.getText().toString().equals("")) {
            string = getResources().getString(R.string.name_cant_blank);
            status = false;
        }

        if (!string.equals(""))
            Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT)
                    .show();

        return status;
    }

    public void saveChanges() {
        // Puts the dialog into its loading state before the request is sent; onUploadUpdate type
        // 1001 later swaps in the success or failure layout.
        failureLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        ZEditText name = (ZEditText) findViewById(R.id.edit_username);
        newName = name.getText().toString();

        ZEditText phone = (ZEditText) findViewById(R.id.edit_phonenumber);
        newPhone = phone.getText().toString();

        ZEditText bio = (ZEditText) findViewById(R.id.edit_bio);
        newBio = bio.getText().toString();

        ZTextView city = (ZTextView) findViewById(R.id.edit_city);
        newCity = city.getText().toString();

        // The new name is written to preferences with a synchronous commit before the request is
        // sent, so it is stored even if the server later reports a failure.
        preferences.edit().putString("username", newName).commit();

        int cityId = this.cityId;

        ZomatoHelper.logInfo("editprofile", "bio in saveChangesApiCall is " + newBio);
        ZomatoHelper.logInfo("editprofile", "city in saveChangesApiCall is " + newCity + ", " + this.cityId);

        // The order of the array is name, phone, bio, city name, city id as text (id 3 becomes
        // "3") and uploadedIds.
        String[] request = new String[]{newName, newPhone, newBio, newCity,
                Integer.toString(cityId), uploadedIds};

        UploadManager3.updateProfile(request);
        resultDialog.show();
    }

    public boolean hasChanges() {

        // After a successful save, later calls report no changes, so a second Done just closes the
        // screen.
        if (saveDone == true)
            return false;

        EditText name = (EditText) findViewById(R.id.edit_username);
        // Compares against the values taken from the Intent. If the bio extra was missing,
        // savedBio is null, so even an empty field compares unequal ("".equals(null) is false) and
        // counts as a change; the same holds for the name.
        if (!name.getText().toString().equals(savedName))
            return true;

        ZEditText phone = (ZEditText) findViewById(R.id.edit_phonenumber);
        if (!phone.getText().toString().equals(savedPhone))
            return true;

        ZEditText bio = (ZEditText) findViewById(R.id.edit_bio);
        if (!bio.getText().toString().equals(savedBio))
            return true;

        ZTextView city = (ZTextView) findViewById(R.id.edit_city);
        if (!city.getText().toString().equals(savedCity))
            return true;

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        ZomatoHelper.logInfo("editprofile oAr", requestCode + ".");

        // A city pick only updates cityId and the visible city text; nothing is sent until Done.
        if (requestCode == SelectCity.cityRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null) {
                    Bundle selectCity_bundle = data.getExtras();
                    cityId = selectCity_bundle.getInt("city_id");
                    ZTextView cityEditText = (ZTextView) findViewById(R.id.edit_city);
                    cityEditText.setText(selectCity_bundle.getString("city_name"));
                }
            }
        }

        else if (requestCode == 850) {
            if (resultCode == RESULT_OK) {
                // The picker returns image paths; only the first is cropped, matching the limit of
                // one picture set in openPhotoPicker.
                ArrayList<String> paths = data.getStringArrayListExtra("EXTRA_IMAGEPATHS");
                if (paths != null && paths.size() > 0) {
                    Intent i = new Intent(EditProfile.this, CropPicture.class);
                    i.putExtra("imagePath", paths.get(0));
                    startActivityForResult(i, 750);
                }
            }
        }

        else if (requestCode == 750) {
            // A crop result of 701 carries the new thumbnail URL and flag; they refresh the image
            // and label, and the same data is passed back to this activity's caller with the same
            // result code.
            if (resultCode == 701) {
                Bundle b = data.getExtras();
                thumbUrl = b.getString("thumbUrl");
                thumbExists = b.getBoolean("thumbExists");
                loadThumbnail();
                setResult(701, data);
            }
        }
    }

    /**
     * The label text selects the path: when it reads the add-photo string the picker opens
     * directly, otherwise (edit label or blank) a sheet offers change, delete and cancel.
     */
    public void performAction(View v) {
        if (actionText != null && actionText.getText().toString().trim().length() > 0) {
            if (actionText.getText().toString().equalsIgnoreCase(getResources().getString(R.string.add_photo))) {
                createBackListener();
            } else {
                showPhotoOptionsSheet();
            }
        } else {
            showPhotoOptionsSheet();
        }
    }

    /**
     * The sheet is built after a 200 ms delay, once the keyboard hide has started. Any sheet still
     * showing is closed first, and the status bar turns black while the sheet is open.
     */
    private void showPhotoOptionsSheet() {
        hideKeyboard();
        try {
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideBottomSheet();
                    ViewUtils.setStatusBarColor2(EditProfile.this,R.color.color_absolute_black);
                    bottomSheet.setDimBackground(true);
                    // The view is inflated against the sheet for its layout params but not
                    // attached to it (false); showSheet attaches it.
                    View view = LayoutInflater.from(EditProfile.this).inflate(R.layout.user_profile_bottom_sheet_layout, bottomSheet, false);
                    View blankView = view.findViewById(R.id.blank_view);
                    if (view != null) {
                        blankView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                hideBottomSheet();
                            }
                        });
                    }
                    bottomSheet.showSheet(view);
                    View deletePhoto = view.findViewById(R.id.bottom_delete_photo);
                    deletePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showRemovePhotoDialog();
                            bottomSheet.dismissSheet();
                            // Each way of closing the sheet restores the primary dark status bar
                            // colour set while it was open.
                            ViewUtils.setStatusBarColor2(EditProfile.this, R.color.color_primary_dark);
                        }
                    });
                    View changePhoto = view.findViewById(R.id.bottom_change_photo);
                    changePhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createBackListener();
                            bottomSheet.dismissSheet();
                            ViewUtils.setStatusBarColor2(EditProfile.this, R.color.color_primary_dark);
                        }
                    });
                    View cancelPhoto = view.findViewById(R.id.bottom_cancel);
                    cancelPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomSheet.dismissSheet();
                            ViewUtils.setStatusBarColor2(EditProfile.this, R.color.color_primary_dark);
                        }
                    });
                }
            }, 200);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }

    /**
     * Dismisses the sheet only when it is visible and then restores the status bar colour, so it
     * can be called safely when no sheet is open.
     */
    private void hideBottomSheet(){
        if(bottomSheet.isSheetVisible()){
            bottomSheet.dismissSheet();
            ViewUtils.setStatusBarColor2(this, R.color.color_primary_dark);
        }
    }

    public void goBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        hideKeyboard();
        finish();
    }

    /**
     * After two seconds the task dismisses the dialog and returns result 601 to the caller before
     * finishing. It runs on the scheduler thread rather than the main thread.
     */
    void finishAfterDelay() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                resultDialog.dismiss();
                if (uploadDone) {
                    setResult(601);
                    finish();
                }
            }
        };
        scheduler.schedule(task, 2, TimeUnit.SECONDS);
    }

    /**
     * Used after failures and photo removal: the dialog closes after 2000 ms and the activity
     * stays open.
     */
    void dismissResultAfterDelay() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                resultDialog.dismiss();
            }
        };
        scheduler.schedule(task, 2000, TimeUnit.MILLISECONDS);
    }

    private void setupToolbar() {
        // The toolbar's action button, labelled Done, is the only caller of proceed.
        setToolbarWithActionDefaults((Toolbar) findViewById(R.id.toolbar),
                ResourceUtils.getString4(R.string.settings_edit_profile),
                ResourceUtils.getString4(R.string.done),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceed();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Mirrors the registration in onCreate so a destroyed activity no longer receives upload
        // callbacks.
        UploadManager3.removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {
            // The toolbar's home button behaves like the back button: keyboard hidden and the
            // activity finished without saving.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Text updates are ignored; only onUploadUpdate changes the dialog.
     */
    @Override
    public void onUploadUpdateText(int type, int sourceId, String message,
                                   Object data) {

    }

    @Override
    public void onUploadUpdate(int type, int sourceId, int id, Object data, int groupId, boolean status, String message) {
        // Types other than 1001 and 1002 are ignored. Exceptions inside either branch are swallowed.
        switch (type) {
            case 1001:
                try {
                    ZomatoHelper.logInfo("editprofile", "uploadFinished, status = " + status);
                    if (status) {
                        // A successful save copies the sent name, phone and bio into the saved
                        // fields, shows the success message, and starts the two-second close that
                        // returns 601.
                        uploadDone = true;
                        loadingLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        successSubtitle.setText(successMessage);
                        savedName = newName;
                        savedPhone = newPhone;
                        savedBio = newBio;
                        ZomatoHelper.logInfo("editprofile", "status - true, callback, mBio is " + newBio);
                        finishAfterDelay();
                        saveDone = true;
                    } else {
                        // On failure, data is expected to be an Intent whose "message" extra
                        // becomes the failure subtitle; if it is not, the exception is caught and
                        // the dialog stays on its loading layout.
                        Intent result = (Intent) data;
                        uploadDone = true;
                        loadingLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.VISIBLE);
                        ((TextView) failureLayout
                                .findViewById(R.id.Failure_Title))
                                .setTag(R.string.ERROR);
                        ((TextView) failureLayout
                                .findViewById(R.id.Failure_Subtitle))
                                .setText(result.getStringExtra("message"));
                        dismissResultAfterDelay();
                    }
                } catch (Exception e) {
                }
                break;
            case 1002:
                try {
                    // Remove photo
                    if (status) {
                        uploadDone = true;
                        loadingLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.VISIBLE);
                        successSubtitle.setText(removedMessage);
                        dismissResultAfterDelay();
                        // Clearing the URL and flag makes loadThumbnail show the placeholder
                        // avatar and switch the label back to add photo, so the next tap opens the
                        // picker directly.
                        thumbUrl = "";
                        thumbExists = false;
                        loadThumbnail();
                    } else {
                        // A failed removal is not auto-dismissed; tapping the failure layout
                        // closes the dialog through the listener set in onCreate.
                        loadingLayout.setVisibility(View.GONE);
                        successLayout.setVisibility(View.GONE);
                        failureLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    private void hasText(String url) {
        ImageLoaderHelper.displayImageWithProgress(thumbImage, null, url);
    }

    private void loadPlaceholderThumbnail(int imageFromResource) {
        String photoUrl = "drawable://" + imageFromResource;
        ImageLoaderHelper.displayImageWithProgress(thumbImage, null, photoUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Request codes 4 and 5 are handled the same way. On a grant the permission chain runs
        // again, which asks for the next missing permission or opens the picker. On a denial, the
        // first denied permission is passed to the permission dialog helper with the same request
        // code.
        if (requestCode == 4) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.requestCameraPermission(this)
                        && PermissionHelper.requestStoragePermission(this))
                    openPhotoPicker();
            } else if (permissions.length > 0) {
                com.zomato.ui.android.dialog.PermissionDialogHelper.requestPermissionForActivity(
                        new PermissionHelper.PermissionInfo(permissions[0], this),
                        this, requestCode, true, null);
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (PermissionHelper.requestCameraPermission(this)
                        && PermissionHelper.requestStoragePermission(this))
                    openPhotoPicker();
            } else if (permissions.length > 0) {
                com.zomato.ui.android.dialog.PermissionDialogHelper.requestPermissionForActivity(
                        new PermissionHelper.PermissionInfo(permissions[0], this),
                        this, requestCode, true, null);
            }
        }
    }

    /**
     * getCurrentFocus returns null when no view has focus; the resulting exception is caught and
     * reported instead of stopping the caller.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
    }
}
