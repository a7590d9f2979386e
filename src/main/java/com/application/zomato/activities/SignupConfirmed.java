/*
 * Shows a confirmation screen after signup, sizing its header, proceed button and paddings as
 * fractions of the display width. Every exit path (the header's left button, proceed and the
 * system back key) sets RESULT_OK and finishes, so the calling screen always gets the same result.
 */
package com.application.zomato.activities;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.zomato.R;
import com.application.zomato.activities.baseActivites.ZBaseAppCompactActivity;

public class SignupConfirmed extends ZBaseAppCompactActivity {
    
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
               
        super.onCreate(savedInstanceState);
                      
        setContentView(R.layout.signup_confirmed);
        int screenWidth, dim;
	    screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        // On a 1080 px wide display the proceed button becomes 360 by 135 px, and the header is
        // 162 px tall.
        findViewById(R.id.proceed).setLayoutParams(new LinearLayout.LayoutParams(screenWidth/3, screenWidth/8));
	    	   
	    findViewById(R.id.header).getLayoutParams().height = 3*screenWidth/20;
	    ((TextView)findViewById(R.id.header_text)).setText(getResources().getString(R.string.welcome_to_zomato));
	    
	    // dim is reused: first screenWidth/20 (54 px at 1080) for horizontal padding, then
	    // screenWidth/10 (108 px) for vertical spacing.
	    dim = screenWidth/20;
	    findViewById(R.id.header_button_left).setPadding(dim, 0, dim, 0);

		((TextView) findViewById(R.id.header_button_left)).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.size16));

	    findViewById(R.id.root).setPadding(dim, 0, dim, 0);
	    
	    dim = screenWidth/10;
	    findViewById(R.id.thanks_for_confirming).setPadding(0, dim, 0, dim);
	    findViewById(R.id.benefits_of_confirming).setPadding(0, 0, 0, dim);
	    
	    findViewById(R.id.header_button_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack(v);
			}
		});
    }
    
    public void goBack(View v) {
    	setResult(RESULT_OK);
    	finish();
    }
    
    /**
     * Gives the same result as goBack, so the caller cannot tell which exit was taken.
     */
    public void proceed(View view){
    	setResult(RESULT_OK);
    	finish();
    }
    
    @Override
	public void onBackPressed() {
    	setResult(RESULT_OK);
    	finish();
	}
}
