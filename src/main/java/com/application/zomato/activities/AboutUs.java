package com.application.zomato.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.zomato.R;
import com.application.zomato.app.DevOptionsFragment;
import com.google.android.gms.plus.PlusOneButton;
import com.zomato.android.book.utils.ZWebView;
import com.zomato.crash.CrashReporter;
import com.zomato.util.ResourceUtils;
import com.zomato.ui.android.baseClasses.ZToolBarActivity;
import com.zomato.ui.android.imageloader.ZImageLoader.BitmapWorkerTask;

import java.util.Locale;

/**
 * Screen showing the app logo, a Google +1 button and links to the terms of use, the privacy
 * policy and the open source library list, each opened in ZWebView.
 */
public class AboutUs extends ZToolBarActivity {
	
	private int screenWidth;
	PlusOneButton plusOneButton;
	DrawerLayout drawerLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		
		
		setContentView(R.layout.about_us);
		
		showTitle(ResourceUtils.getString4(R.string.about_us));
		
		createBackListener();
		
		setupClickListeners();
		
		// Find the Google+ view
	    plusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
	    
	    // Get a reference to the DrawerLayout.
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		 
		// Hide fragment container
		findViewById(R.id.dev_options_fragment_container).setVisibility(View.GONE);
		
		// Disable Drawer swipe
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The developer options fragment, if one was added under this tag, is removed as the
		// activity ends so it does not stay in the fragment manager.
		DevOptionsFragment devOptionsFragment = (DevOptionsFragment)getSupportFragmentManager().findFragmentByTag("DEV_OPTIONS_FRAGMENT_TAG");
		if (devOptionsFragment != null) {
			getSupportFragmentManager().beginTransaction().remove(devOptionsFragment).commit();
		}
		
		((ImageView)findViewById(R.id.zomato_logo)).setImageBitmap(null);
	
	}

	@Override
	public void onResume() {
		super.onResume();
		// The +1 button is set up again on every resume with the store link for this package, and
		// any failure is logged instead of crashing the screen.
		try {
			if(plusOneButton != null) {
				plusOneButton.initialize("https://market.android.com/details?id="
						+ getPackageName(), 0);
			}
		}catch(Exception e) {
			CrashReporter.logException(e);
		}
	}

	/**
	 * Sizes the layout from the screen width and loads the logo. Padding and margins are a
	 * twentieth of the width, so a 1080 px screen gets 54 px.
	 */
	void createBackListener() {
		
		
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		findViewById(R.id.home_version).setPadding(screenWidth/20, 0, 0, 0);
		findViewById(R.id.home_logo_container).setPadding(screenWidth/20, screenWidth/20, screenWidth/20, screenWidth/20);
		findViewById(R.id.about_us_body).setPadding(screenWidth/20, 0, screenWidth/20, screenWidth/20);
		((LinearLayout.LayoutParams)findViewById(R.id.plus_one_button).getLayoutParams()).setMargins(screenWidth/20, screenWidth/20, screenWidth/20, screenWidth/20);
		
		// The logo view is a square a third of the screen wide (360 px on a 1080 px screen), while
		// the bitmap is decoded at half the width.
		findViewById(R.id.zomato_logo).getLayoutParams().width = (int)(screenWidth/3f);
		findViewById(R.id.zomato_logo).getLayoutParams().height = (int)(screenWidth/3f);
		
		// The logo is shown only once decoding succeeds; if decoding fails, the view is hidden
		// instead of being left empty.
		new BitmapWorkerTask() {
			@Override
			protected void onBitmapReady(final Bitmap bitmap, final int placeholderId) {
				try {
					((ImageView) AboutUs.this.findViewById(R.id.zomato_logo)).setImageBitmap(bitmap);
					AboutUs.this.findViewById(R.id.zomato_logo).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					CrashReporter.logException(e);
				}
			}
			
			@Override
			protected void onDecodeFailed(int id) {
				AboutUs.this.findViewById(R.id.zomato_logo).setVisibility(View.GONE);
			}
		}.startDecoding(this, R.drawable.about_logo, screenWidth/2, screenWidth/2, R.id.zomato_logo);
	}
	

	public void setupClickListeners() {
	
		findViewById(R.id.about_us_terms_conditions_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every link sends the device language and isApp=1 with the page URL, so the page
				// follows the current locale.
				Intent intent = new Intent(AboutUs.this, ZWebView.class);
				intent.putExtra("title",
						AboutUs.this.getResources().getString(R.string.about_us_terms_of_use));
				intent.putExtra("url",
						"https://www.restaurant-guide.example/conditions?isApp=1&lang="
								+ Locale.getDefault().getLanguage()
								+ "&user_lang_change=1");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.about_us_privacy_policy_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUs.this, ZWebView.class);
				intent.putExtra("title",
						AboutUs.this.getResources().getString(
								R.string.about_us_privacypolicy));
				intent.putExtra("url",
						"https://www.restaurant-guide.example/privacy?isApp=1&lang="
								+ Locale.getDefault().getLanguage()
								+ "&user_lang_change=1");
				startActivity(intent);
			}
		});
		
		findViewById(R.id.about_us_open_source_libraries_container).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutUs.this, ZWebView.class);
				intent.putExtra("title", getResources().getString(R.string.open_source_libraries));
				intent.putExtra("url",
						"https://www.restaurant-guide.example/open_source?isApp=1&lang="
								+ Locale.getDefault().getLanguage()
								+ "&user_lang_change=1");
				startActivity(intent);
			}
		});
	}

	
	public void goBack(View view) {
		onBackPressed();
	}

	/**
	 * Adds nothing to the default back behaviour; the toolbar home button and goBack both go
	 * through here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed(); 
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
