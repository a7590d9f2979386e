/*
 * Shows the users passed in the fragment arguments under "recommendingUsers" as a list of
 * UserSnippet rows and sets the action bar title. onCreateView inflates the layout and keeps it in
 * mView. onActivityCreated then reads the arguments, finds the list view inside mView and attaches
 * UsersAdapter only when the list has users. Tapping a row opens that user in the consumer app
 * when someone is logged in, and otherwise starts login with source "FollowedUsers".
 */
package com.library.zomato.ordering.order;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.library.zomato.ordering.R;
import com.library.zomato.ordering.common.OrderSDK;
import com.library.zomato.ordering.data.User;
import com.library.zomato.ordering.utils.ZUtil;
import com.zomato.library.payments.common.ZomatoFragment;
import com.zomato.ui.android.Snippets.UserSnippet;
import com.zomato.ui.android.styling.ViewUtils;

import java.util.ArrayList;

public class FollowedUsersFragment extends ZomatoFragment {

	Context mContext;
	ListView mListView;
	View mView;
	Bundle mBundle;
	/**
	 * Starts as an empty list and is replaced by the argument list when that key is present; the
	 * replacement may be null.
	 */
	ArrayList<User> users=new ArrayList<User>();
	/**
	 * Built from the application context in onActivityCreated and used by UsersAdapter.getView, so
	 * it is set before the adapter exists.
	 */
	LayoutInflater vi;
	UsersAdapter mUsersAdapter;
	
	@Override
    public boolean onFragmentResult(Bundle aOutputBundle) {
        return false;
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.ordering_recommending_users, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mContext = getActivity();
        mBundle = getArguments();
        // containsKey is called on getArguments() directly, so this fragment must be given an
        // arguments Bundle before it is attached.
        if(mBundle.containsKey("recommendingUsers")){
        	users = (ArrayList<User>) mBundle.get("recommendingUsers");
        }
        
        vi = LayoutInflater.from(getActivity().getApplicationContext());
        mListView = (ListView)mView.findViewById(R.id.users_listview);
        // With a null or empty list no adapter is set and the list view stays empty.
        if(users != null && users.size() > 0){
        	mUsersAdapter = new UsersAdapter(mContext, R.layout.user_snippet, this.users);
        	mListView.setAdapter(mUsersAdapter);
        }
        setupActionBar(getResources().getString(R.string.recommending_users));
    }
    
    public class UsersAdapter extends ArrayAdapter<User>{
		
    	private UserSnippet mUserSnippet;
		private ArrayList<User> items;
		
		public UsersAdapter(Context context, int textViewResourceId,
				ArrayList<User> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final User u = items.get(position);
			
			View v = null;
			// first check to see if the view is null. if so, we have to inflate it.
			if (convertView == null) {
				v = vi.inflate(R.layout.user_snippet, parent, false);
			} else {
				// A recycled row is reused through the child with id root inside convertView
				// instead of being inflated again.
				v = convertView.findViewById(R.id.root);
			}

			mUserSnippet = (UserSnippet)v.findViewById(R.id.user_item);
			
			// Set the values of the views
    		if(u != null && u.getId() > 0 && mUserSnippet!= null){
    			mUserSnippet.setUser(u);
    			mUserSnippet.setFollowActionVisible(false);
        		if(v.getVisibility() != View.VISIBLE)
        			v.setVisibility(View.VISIBLE);
    		}else{
    			if(v.getVisibility() != View.GONE)
    				v.setVisibility(View.GONE);
    		}
    		
    		// A new listener is set on every getView call, replacing the one a recycled row had,
    		// so a click always uses the user now bound to that row.
    		v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (ZUtil.isUserLoggedIn(getActivity())) {
						// The id is passed as a string, so an id of 42 becomes "42".
						ZUtil.navigateToConsumerApp(getActivity(), "u", "" + u.getId());
					} else {
						Bundle args = new Bundle();
			            args.putString("source", "FollowedUsers");
			            OrderSDK.getInstance().initiateLogin(getActivity(), args);
					}
		        }
    		});
    		
			return v;
		}
	}
	
	private void setupActionBar(String title) {
        ViewUtils.setActionBarTitle(title, getActivity());
    }

    private void navigateToUser(User user,Context context){
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

}
