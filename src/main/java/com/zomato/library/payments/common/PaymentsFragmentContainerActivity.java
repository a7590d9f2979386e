/*
 * Hosts one payments Fragment in the R.id.fragment container, chosen from the extras of the
 * launching Intent. onCreate tints the status bar where supported. It then tests the extras for a
 * fixed list of keys in order and, on a fresh start only, adds the first matching Fragment with
 * all extras as its arguments. Back presses from the hardware key or the up arrow go first to the
 * ZomatoFragment in the container, which can consume them before the back stack is popped or the
 * Activity goes back. A first back key press is also forwarded to a Fragment tagged
 * "AddCardFragment", if one exists.
 */
package com.zomato.library.payments.common;

import android.app.Fragment;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.zomato.location.DeviceUtils;
import com.zomato.library.payments.R;
import com.zomato.library.payments.banks.BankSelectionFragment;
import com.zomato.library.payments.cards.AddCardFragment;
import com.zomato.library.payments.cards.CardCVVFragment;
import com.zomato.library.payments.cards.CardSelectionFragment;
import com.zomato.library.payments.payments.ZWalletFragment;
import com.zomato.library.payments.payments.ZWalletHistoryFragment;
import com.zomato.library.payments.wallets.ExternalWalletFragment;
import com.zomato.library.payments.wallets.ExternalWalletRechargeFragment;
import com.zomato.library.payments.wallets.WalletSelectionFragment;
import com.zomato.library.payments.webview.PaymentWebview;
import com.zomato.ui.android.baseClasses.BaseAppCompactActivity;
import com.zomato.ui.android.styling.ViewUtils;

/**
 * Host activity for the payments Fragments.
 * The Fragment to show is chosen by which key is present in the extras
 * of the Intent that launched this Activity.
 */
public class PaymentsFragmentContainerActivity extends BaseAppCompactActivity implements KeyEvent.Callback
{


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //If the Activity was recreated, for example after a change in device orientation,
        //the Fragment is restored by the FragmentManager and there is no need to create it again
        setContentView(R.layout.zpayments_fragment_container_layout);
        // The tint is applied only from Lollipop on; any failure while setting it is printed and
        // onCreate carries on.
        if (DeviceUtils.isLollipopOrLater()) {
            // Tint the status bar
            try{
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.color_primary_dark));

            }
            catch (Exception e){
                e.printStackTrace();
            }
        }

        // With no extras, or extras holding none of the keys, no Fragment is added and only the
        // action bar is set up.
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // The first key found wins, so extras holding both "CardSelectionFragment" and
            // "ZWalletFragment" show CardSelectionFragment. Each Fragment is tagged with its key
            // so findFragmentByTag can find it later.
            if(extras.containsKey("CardSelectionFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new CardSelectionFragment();
                    // The whole extras Bundle, selector key included, becomes the Fragment's
                    // arguments.
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "CardSelectionFragment")
                            .commit();
                }
            }
            else if(extras.containsKey("BankSelectionFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new BankSelectionFragment();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "BankSelectionFragment")
                            .commit();
                }
            }
            else if(extras.containsKey("WalletSelectionFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new WalletSelectionFragment();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "WalletSelectionFragment")
                            .commit();

                }
            }
            else if(extras.containsKey("PaymentWebview")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new PaymentWebview();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "PaymentWebview")
                            .commit();

                }
            }
            else if(extras.containsKey("ExternalWalletRechargeFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new ExternalWalletRechargeFragment();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "ExternalWalletRechargeFragment")
                            .commit();

                }
            }
            else if(extras.containsKey("CardCVVFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new CardCVVFragment();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "CardCVVFragment")
                            .commit();

                }
            }
            else if(extras.containsKey("ZWalletFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new ZWalletFragment();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "ZWalletFragment")
                            .commit();

                }
            }
            else if(extras.containsKey("ZWalletHistoryFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new ZWalletHistoryFragment();
                    paymentsArticleFragment.setArguments(extras);
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment, "ZWalletHistoryFragment")
                            .commit();

                }
            }

            else if(extras.containsKey("ExternalWalletFragment")){
                if(savedInstanceState == null) {
                    Fragment paymentsArticleFragment = new ExternalWalletFragment();
                    paymentsArticleFragment.setArguments(extras);
                    // This Fragment is added without a tag, so only a lookup by container id, as
                    // in onBackPressed, can find it.
                    getFragmentManager().beginTransaction()
                            .add(R.id.fragment, paymentsArticleFragment)
                            .commit();

                }
            }
        }

        // Runs on every create, including recreation, unlike the Fragment setup above it.
        setupActionBar();
    }

    private void setupActionBar() {
        // Requires the theme to supply a support action bar; a null here would throw
        // NullPointerException on the next line.
        ActionBar actionBar = getSupportActionBar();

        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayUseLogoEnabled(true);

        // The title starts empty, and the up arrow is shown while the home icon stays hidden.
        ViewUtils.setActionBarTitle("", this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("n", 1);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // The up arrow is handled exactly like the back button, so the shown Fragment gets the
            // same chance to consume it.
            case android.R.id.home:
                onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }


    @Override
    public void onBackPressed() {

        try {
            // Get the currently displayed Fragment
            // If it does not handle the back press itself (returns false from
            // onBackPressed), the back stack is popped or the Activity goes back
            ZomatoFragment zomatoFragment = (ZomatoFragment) getFragmentManager()
                    .findFragmentById(R.id.fragment);

            // If the container is empty the press has no effect, and if the Fragment returns true
            // it has handled the press and nothing else happens.
            if (zomatoFragment != null && false == zomatoFragment.onBackPressed()) {
                if (getFragmentManager().getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else {
                    getFragmentManager().popBackStack();
                    // popBackStack alone is asynchronous; running the pending transactions
                    // completes the pop before this method returns.
                    getFragmentManager().executePendingTransactions();
                }
            }
        } catch (IllegalStateException ignored) {
            // Thrown when the state has already been saved; the back press is ignored.
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Pass the first back key press on to the add card screen, if it is shown
            if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                // Only the initial press is forwarded, not the repeats sent while the key is held.
                // The Fragment is found only if it was added with the tag "AddCardFragment".
                if (event.getRepeatCount() == 0) {
                    if (getFragmentManager().findFragmentByTag("AddCardFragment") != null)
                        ((AddCardFragment) getFragmentManager().findFragmentByTag("AddCardFragment")).handleKeyCode(keyCode);
                }
            }
        } catch (Exception e) {
            // Any failure while forwarding is printed and ignored.
            e.printStackTrace();
        }
        // The key is always passed on to the base class afterwards, whether or not the add card
        // screen received it.
        return super.onKeyDown(keyCode, event);
    }

}
