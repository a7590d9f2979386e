package com.application.zomato.views;

import android.content.Context;
import android.util.AttributeSet;

import com.zomato.ui.android.EditTexts.ZEditText;

/**
 * Text input for a collection's tags; getHashTags gives the words of the text that start with '#'.
 */
public class HashTagEditText extends ZEditText {

    public HashTagEditText(Context context) {
        super(context);
    }

    public HashTagEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The #-words in their order, joined by single spaces, e.g. "#biryani #late-night" for the text
     * "great #biryani and #late-night food".
     */
    public String getHashTags() {
        StringBuilder tags = new StringBuilder();
        // Splits on runs of whitespace; a leading space gives an empty first word, which the
        // length check drops.
        for (String word : getText().toString().split("\\s+")) {
            // A lone "#" is skipped, and punctuation attached to a word stays, e.g. "#biryani," is
            // kept as is.
            if (word.length() > 1 && word.startsWith("#")) {
                if (tags.length() > 0) tags.append(' ');
                tags.append(word);
            }
        }
        return tags.toString();
    }
}
