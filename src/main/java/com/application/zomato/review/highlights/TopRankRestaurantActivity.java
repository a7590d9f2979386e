/*
 * Hosts TopRankFragment for a rank tag passed in the launching intent under "rank_tag". The tag
 * becomes the action bar title and is forwarded to the fragment. start builds that intent, and
 * onCreate reads the tag back before setting the title and adding the fragment.
 */
package com.application.zomato.review.highlights;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;

public class TopRankRestaurantActivity extends ZBaseAppCompactActivity {

    private String rankTag;

    public static void start(Context context, String rankTag) {
        Intent intent = new Intent(context, TopRankRestaurantActivity.class);
        intent.putExtra("rank_tag", rankTag);
        // NEW_TASK lets start be called with a context that is not an activity, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_rank_restaurant);
        readRankTag();
        setUpActionBarWithTitle(rankTag);
        // On recreation the fragment manager restores the existing fragment, so it is added only
        // on first creation; adding it again would stack a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container,
                            TopRankFragment.newInstance(rankTag),
                            "TopRankFragment")
                    .commit();
        }
    }

    private void readRankTag() {
        rankTag = getIntent().getStringExtra("rank_tag");
    }
}
