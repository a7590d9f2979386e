/*
 * Lets a user create a new collection, or edit an existing one, from a form with a name, a
 * description and hashtags. The launching intent picks one of three paths. One path adds a single
 * restaurant straight into a new collection. Another edits an existing collection. The default
 * path checks lengths and hands the fields on to AddRestaurants. The first two paths send work
 * through UploadManager3 and learn the outcome through the UploadListener callbacks, keyed by task
 * ids 2305 and 2304; while a call runs, the submit button's label stays empty, and that blocks a
 * second submission.
 */
package com.application.zomato.collections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.application.zomato.R;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.data.Collection3;
import com.application.zomato.upload.UploadListener;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.views.HashTagEditText;
import com.zomato.crash.CrashReporter;
import com.zomato.commons.net.util.NetworkUtils;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.Buttons.ZButton;
import com.zomato.ui.android.EditTexts.ZEditText;
import com.zomato.ui.android.analytics.AnalyticsTracker;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.dialog.ZCustomDialog;

public class CreateCollection extends ZToolBarActivity implements UploadListener {


    private Context context;
    private ZEditText nameInput;
    private ZEditText descriptionInput;
    private HashTagEditText tagsInput;

    /**
     * Intent key read in onCreate; when true and no single restaurant id is passed, the form is
     * prefilled for editing.
     */
    public static String EDIT_MODE_EXTRA = "edit_mode_enabled";
    private boolean editMode = false;

    private String triggerSource = "";
    /**
     * -1 means no restaurant was passed; any other value sends submission straight to collection
     * creation with that restaurant.
     */
    private int singleRestaurantId = -1;

    /**
     * These limits are checked only in the default path of submitCollection; edits and
     * single-restaurant creation send the text without length checks.
     */
    private int maxNameLength = 50;
    private int maxDescriptionLength = 140;
    private int maxTagsLength = 100;

    /**
     * Values read from the intent in edit mode, compared against name, description and tags to
     * decide whether anything changed.
     */
    private String originalName,originalDescription,originalTags;

    private String collectionId;
    /**
     * In edit mode these follow the live text through the watchers attached in onCreate.
     */
    private String name,description,tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_collection_layout);

        context = this;

        setupToolbar();
        initViews();

        Intent settingIntent = getIntent();
        editMode =  settingIntent.getBooleanExtra(EDIT_MODE_EXTRA, false);

        singleRestaurantId = settingIntent.getIntExtra("ADD_SINGLE_RESTAURANT_TO_COLLECTION",-1);
        triggerSource = settingIntent.getStringExtra("trigger_source");

        // The single-restaurant case is tested first, so an intent carrying both a restaurant id
        // and the edit flag is treated as creation, and the form stays empty.
        if(singleRestaurantId != -1){
            ((ZButton)findViewById(R.id.create_collection_next)).setText(R.string.done);
        }
        else if(editMode){
            collectionId = settingIntent.getStringExtra("user_collection_id");
            name = settingIntent.getStringExtra("name");
            description = settingIntent.getStringExtra("description");
            tags = settingIntent.getStringExtra("tags");
            // Before any typing, each original field refers to the same string as its live field,
            // so the unchanged checks in onOptionsItemSelected and submitCollection pass.
            originalDescription = description;
            originalName = name;
            originalTags = tags;


            if (name!=null){
                nameInput.setText(name);
                nameInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps name in step with the text box so the change checks compare the
                        // current value.
                        name=s.toString();
                    }
                });
            }
            if (description !=null) {
                descriptionInput.setText(description);
            }
                // The description and tag watchers are attached whether or not the intent supplied
                // a value.
                descriptionInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        description = s.toString();
                    }
                });

            if (tags!=null){
                tagsInput.setText(tags);
            }
                tagsInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        tags = s.toString();
                    }
                });

            ((ZButton) findViewById(R.id.create_collection_next)).setText(R.string.submit);
            ZomatoHelper.setActionBarTitle(getResources().getString(R.string.edit_collection_title),this);

        }

        // Registers for upload callbacks; onUploadUpdateText and onUploadUpdate act on task ids
        // 2304 and 2305, the ids submitCollection starts.
        UploadManager3.addListener((UploadListener) this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                if (!editMode)
                    onBackPressed();
                else {
                    // When all three fields still refer to the strings read from the intent, the
                    // toolbar back arrow leaves without asking.
                    if (originalName==name && originalDescription==description && originalTags==tags)
                        onBackPressed();
                    else {
                        // The positive "Cancel" button only closes the dialog and keeps the form;
                        // the negative "Discard" button leaves without saving.
                        new ZCustomDialog.Builder(this)
                        .setMessage("You've made some changes do you want to save them or discard.")
                        .setPositiveButtonText("Cancel")
                        .setNegativeButtonText("Discard")
                        .setDialogClickListener(new ZCustomDialog.ButtonListener() {
                            @Override
                            public void onPositiveButtonClicked(ZCustomDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClicked(ZCustomDialog dialog) {
                                CreateCollection.this.onBackPressed();
                            }
                        }).create();
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Looks up the three inputs and wires the submit button; it must run after setContentView and
     * before onCreate fills in the inputs.
     */
    private void initViews() {
        nameInput = (ZEditText) findViewById(R.id.new_collection_name);
        try {
            // Focusing the name box and asking for a visible soft input opens the keyboard on
            // entry; any failure is logged and the screen carries on.
            nameInput.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }catch (Exception ex){
            CrashReporter.logException(ex);
        }

        descriptionInput = (ZEditText) findViewById(R.id.new_collection_description);
        tagsInput = (HashTagEditText) findViewById(R.id.new_collection_tags);

        findViewById(R.id.create_collection_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap only shows a toast; submitCollection and its checks are
                // never reached.
                if(NetworkUtils.isNetworkConnected(getApplicationContext())){
                    submitCollection();
                }
                else{
                    Toast.makeText(getApplicationContext(), ResourceUtils.getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    private void setupToolbar(){
        showTitle(ResourceUtils.getString(R.string.fr_collection_title));
    }

    /**
     * Whitespace-only text counts as empty: "   " trims to length 0 and returns false.
     */
    private boolean hasText(ZEditText inputView){
        return (inputView.getText().toString().trim().length() > 0);
    }

    private void submitCollection(){
        boolean isOkay = true;

        // A blank name stops every path, and the no-name toast at the bottom is shown.
        if(hasText(nameInput)) {

            if (editMode){

                // With no edits, the user is told so and taken back, and no request is sent.
                if (originalName==name && originalDescription==description && originalTags==tags){
                    Toast.makeText(context, ResourceUtils.getString(R.string.no_changes_text),Toast.LENGTH_SHORT).show();
                    onBackPressed();
                }
                else{
                        // An empty button label means an upload is already in progress
                        if (!((ZButton) findViewById(R.id.create_collection_next)).getText().equals(""))
                        {
                         // Task id 2304 brings the reply to handleEditResult through
                         // onUploadUpdate; parseInt needs collectionId to hold a decimal integer
                         // from the intent.
                         UploadManager3.editCollection(Integer.parseInt(collectionId), nameInput.getText().toString(),
                           descriptionInput.getText().toString(), tagsInput.getText().toString(), 2304);
                        }
                }

            }
            else if(singleRestaurantId != -1){
                // An empty button label means an upload is already in progress
                if (!((ZButton) findViewById(R.id.create_collection_next)).getText().equals(""))
                {
                // Tags are sent as the getHashTags result, not the raw box text, and the
                // restaurant id goes as its decimal string, e.g. 42 becomes "42".
                String params[] = {nameInput.getText().toString(), descriptionInput.getText().toString(), tagsInput.getHashTags(), String.valueOf(singleRestaurantId)};
                // Task id 2305 sends the reply to handleCollectionResult.
                UploadManager3.createCollection(params, 2305);
                AnalyticsTracker.trackRoute("created_collection", "create_collection_page", triggerSource, "", "button_tap");
                }

            }
            else {
                Intent intent = new Intent(this, AddRestaurants.class);
                intent.putExtra("trigger_source", triggerSource);
                String collectionName = nameInput.getText().toString();
                // Checks run in the order name, description, tags. A 51-character name shows the
                // name error and skips the rest, while a too-long description and too-long tags
                // can both show a toast on one tap.
                if(collectionName.length() <= maxNameLength) {
                    intent.putExtra("name", collectionName);

                    if (hasText(descriptionInput)) {
                        String description = descriptionInput.getText().toString();
                        // The limit applies to the untrimmed text: a 139-character description
                        // with two trailing spaces measures 141 and is rejected, even though
                        // hasText passed.
                        if(description.length() <= maxDescriptionLength) {
                            intent.putExtra("description", descriptionInput.getText().toString());
                        }
                        else{
                            Toast.makeText(this,getResources().getString(R.string.error_collection_desc_length),Toast.LENGTH_LONG).show();
                            isOkay = false;
                        }
                    }

                    if (hasText(tagsInput)) {
                        String tags = tagsInput.getHashTags();
                        // Length is taken from getHashTags, so the limit of 100 applies to that
                        // form rather than to what the box shows.
                        if(tags.length() <= maxTagsLength) {
                            intent.putExtra("tags", tagsInput.getHashTags());
                        }
                        else{
                            Toast.makeText(this,getResources().getString(R.string.error_collection_tags_length),Toast.LENGTH_LONG).show();
                            isOkay = false;
                        }
                    }

                    // isOkay turns false only in the description and tag branches; the name limit
                    // is handled by the outer else.
                    if(isOkay) {
                        startActivityForResult(intent, AddRestaurants.collectionRequestCode);
                    }
                }
                else{
                    Toast.makeText(this,getResources().getString(R.string.error_collection_name_length),Toast.LENGTH_LONG).show();
                }
            }
        }
        else{
            Toast.makeText(context, getResources().getString(R.string.no_name_entered),Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out of AddRestaurants, leaves this form open
        // with its text kept.
        if (requestCode == AddRestaurants.collectionRequestCode && resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onUploadUpdateText(int task_id, int id, String message, Object obj) {
        // For the two task ids started here, this shows the spinner and empties the button label,
        // which submitCollection reads as busy.
        switch (task_id){
            case 2304:
                findViewById(R.id.edit_call_in_progress).setVisibility(View.VISIBLE);
                ((ZButton) findViewById(R.id.create_collection_next)).setText("");
                break;
            case 2305:
                findViewById(R.id.edit_call_in_progress).setVisibility(View.VISIBLE);
                ((ZButton) findViewById(R.id.create_collection_next)).setText("");
                break;
            default:break;
        }

    }


    @Override
    public void onUploadUpdate(int task_id, int uid, int id, Object obj, int groupId, boolean isOK, String message) {
            // The spinner is hidden for every task id, before the id is checked.
            findViewById(R.id.edit_call_in_progress).setVisibility(View.GONE);
        switch (task_id) {
            case 2304:
                handleEditResult(obj, isOK);
                break;
            case 2305:
                // For creation the payload is an array: slot 2 holds the new Collection3 on
                // success, and slot 1 holds the message on failure.
                handleCollectionResult((Object[]) obj, isOK);
                break;
            default:break;
        }
    }

    private void handleCollectionResult(Object[] obj, boolean isOK){
        ((ZButton) findViewById(R.id.create_collection_next)).setText(R.string.done);
        if (isOK) {
            Intent returnIntent = new Intent();
            try {
                // A failed cast or index here is logged, and the activity stays open without
                // setting a result.
                returnIntent.putExtra("collection_id", ((Collection3)obj[2]).getCollectionId());
                returnIntent.putExtra("collection_name", ((Collection3)obj[2]).getName());
                returnIntent.putExtra("collection_description", ((Collection3)obj[2]).getDescription());
                setResult(RESULT_OK, returnIntent);
                // The caller receives the new collection's id, name and description in the result
                // intent.
                finish();
            } catch (Exception e) {
                CrashReporter.logException(e);
            }
        } else {
            Toast.makeText(context, (String) obj[1], Toast.LENGTH_LONG).show();

        }

        createBackListener();
    }

    private void handleEditResult(Object obj, boolean isOK) {
        ((ZButton) findViewById(R.id.create_collection_next)).setText(R.string.submit);
        if (isOK) {
            Toast.makeText(context, getResources().getString(R.string.edit_collection_toast), Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            // On failure the payload is read as an array with the message in slot 1; appending ""
            // turns a null there into the text "null".
            Object[] msgAndError = (Object[]) obj;
            Toast.makeText(context, msgAndError[1]+"",Toast.LENGTH_LONG).show();
        }
        // Hides the keyboard whether the edit succeeded or not.
        createBackListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        UploadManager3.removeListener((UploadListener) this);
    }

    /**
     * Hides the soft keyboard; if no view has focus, getCurrentFocus returns null, and the
     * exception that follows is logged and ignored.
     */
    public void createBackListener(){
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    0);
        }catch(Exception ex){
            CrashReporter.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        // Every back navigation, including the dialog's Discard and the no-changes path in
        // submitCollection, hides the keyboard before leaving.
        createBackListener();
        super.onBackPressed();
    }

}
