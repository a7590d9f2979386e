/*
 * Base for verification screens; each subclass supplies closeScreen to leave the screen.
 */
package com.zomato.android.book.verification;

import androidx.fragment.app.Fragment;

abstract public class VerificationBaseFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
    }

    abstract public void closeScreen();
}
