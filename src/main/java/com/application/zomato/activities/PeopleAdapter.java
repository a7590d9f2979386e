package com.application.zomato.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.upload.UploadManager3;
import com.application.zomato.user.UserPage;
import com.zomato.ui.android.imageloader.ImageLoaderHelper;

import java.util.ArrayList;

/**
 * Rows of people (RecommendationsPage, FindFriends): photo and name, opening the profile on tap.
 * With follow on, each row also has a follow button that follows the person once.
 */
class PeopleAdapter extends ArrayAdapter<PeopleAdapter.Person> {

    /**
     * followed is kept on the Person, not the row view. It therefore survives row recycling and
     * redraws after notifyDataSetChanged.
     */
    static class Person {
        final int id;
        final String name;
        final String thumb;
        boolean followed;

        Person(int id, String name, String thumb) {
            this.id = id;
            this.name = name;
            this.thumb = thumb;
        }
    }

    private final Activity activity;
    private final boolean follow;

    PeopleAdapter(Activity activity, ArrayList<Person> people, boolean follow) {
        super(activity, R.layout.people_list_row, people);
        this.activity = activity;
        this.follow = follow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. Text, image and both listeners are set again on every bind, so
        // the row acts only for the person now at this position.
        View v = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.people_list_row, parent, false);
        final Person person = getItem(position);
        ((TextView) v.findViewById(R.id.people_row_name)).setText(person.name);
        ImageLoaderHelper.displayImageWithProgress((ImageView) v.findViewById(R.id.people_row_image), null, person.thumb);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserPage.class);
                intent.putExtra("USERID", person.id);
                activity.startActivity(intent);
            }
        });
        final TextView followButton = (TextView) v.findViewById(R.id.people_row_follow);
        followButton.setVisibility(follow ? View.VISIBLE : View.GONE);
        // Once followed, the button reads "following" and is disabled, so a person is followed
        // once per adapter.
        followButton.setText(person.followed ? R.string.following : R.string.follow);
        followButton.setEnabled(!person.followed);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marked before the call, so the row shows the new state at once. The redraw below
                // disables the button.
                person.followed = true;
                UploadManager3.followUser(person.id, 1);
                // Rebinds the rows, so this one picks up the followed state.
                notifyDataSetChanged();
            }
        });
        return v;
    }
}
