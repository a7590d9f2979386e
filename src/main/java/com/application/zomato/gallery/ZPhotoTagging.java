package com.application.zomato.gallery;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;
import com.application.zomato.app.ZomatoHelper;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.views.TagEditTextRegular;
import com.zomato.model.Photo2;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;
import com.zomato.ui.android.styling.ViewUtils;
import com.zomato.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tags the people in a gallery photo (extras "photo", "photoId"): the tagged users are typed with
 * @-suggestions and saved with the photo's caption and restaurant through UploadManager3.editPhoto.
 */
public class ZPhotoTagging extends ZBaseAppCompactActivity {

    private Photo2 photo;
    private String photoId;
    private TagEditTextRegular tagEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zphoto_tagging);
        photo = (Photo2) getIntent().getSerializableExtra("photo");
        photoId = getIntent().getStringExtra("photoId");
        // Without a photo there is nothing to tag.
        if (photo == null) {
            finish();
            return;
        }
        ImageLoaderHelper.displayImageWithProgress((ImageView) findViewById(R.id.tag_photo_image), null, photo.getUrl());
        tagEditText = (TagEditTextRegular) findViewById(R.id.tag_photo_users);
        // The last argument is a tenth of the screen width less the small padding: 1080 px wide
        // with 8 px padding gives 100.
        tagEditText.setupView(getWindow().getDecorView().findViewById(android.R.id.content).getRootView(), ZomatoHelper.STATUS_PENDING, ViewUtils.getScreenWidth(this) / 10 - ResourceUtils.getDimensionPixelOffset2(R.dimen.padding_small));
        Map<Integer, String> tagged = photo.getWith();
        if (tagged != null && tagged.size() > 0) {
            SpannableStringBuilder text = new SpannableStringBuilder("");
            // Each bold span object is mapped to its user id, so the edit text can tell which name
            // is which user.
            HashMap<StyleSpan, Integer> tagMapping = new HashMap<StyleSpan, Integer>();
            for (int userId : tagged.keySet()) {
                SpannableString name = new SpannableString(tagged.get(userId));
                StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
                // Exclusive on both ends, so text typed at a name's edges does not join its span.
                name.setSpan(boldSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The trailing space keeps the next name or typed text outside this span.
                text.append(name).append(" ");
                tagMapping.put(boldSpan, userId);
            }
            tagEditText.setTagMap(tagMapping);
            tagEditText.setText(text);
        }
        findViewById(R.id.tag_photo_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tags = ZomatoHelper.buildWithUserString((SpannableStringBuilder) tagEditText.getText(), tagEditText.getTagMapping());
                // A photo without a restaurant is saved with restaurant id 0.
                int resId = photo.getRestaurant() != null ? photo.getRestaurant().getId() : 0;
                UploadManager3.editPhoto(photoId, photo.getCaption(), resId, tags);
                finish();
            }
        });
    }
}
