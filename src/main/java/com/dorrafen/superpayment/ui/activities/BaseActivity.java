/*
 * Base for activities that show one fragment at a time in a single container and navigate by a
 * back stack. pushFragment records the fragment in fragmentStack and commits a replace named after
 * the fragment's class. BackStackListener, registered in onCreate, trims fragmentStack when
 * entries are popped, so its top stays the fragment in view. onBackPressed first lets that
 * fragment consume the press, then finishes the activity when at most one entry is left. The
 * activity is registered with ActivityTracker from onCreate to onDestroy.
 */
package com.dorrafen.superpayment.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dorrafen.lifecycle.ActivityTracker;
import com.dorrafen.log.Logger;
import com.dorrafen.navigation.FragmentNavigator;
import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.utils.ActivityLayoutHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public abstract class BaseActivity extends FragmentActivity implements FragmentNavigator {

    static final String TAG = "BaseActivity";

    private static List<Activity> activityStack = new ArrayList<>();

    /**
     * Mirrors the back stack: pushFragment adds to it and BackStackListener trims it.
     */
    Stack<Fragment> fragmentStack = new Stack<>();

    @Nullable
    private Fragment currentFragment(){
        // Returns null when nothing has been pushed; otherwise the newest tracked fragment, which
        // is the one in view.
        if(fragmentStack== null || fragmentStack.size()==0){
            return null;
        }
        return fragmentStack.get(fragmentStack.size()-1);
    }


    @Override
    public void pushFragment(Fragment fragment) {
        fragmentStack.add(fragment);
        String fName = fragment.getClass().getName();

        //push fragment to stack.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.sp_pmt_payment_activity_fragmentContainer_fl, fragment);
        Logger.log(TAG, "onBackStackChanged push -> %s", fName);
        // Naming the entry after the class is what lets popToFragment find it by class name.
        ft.addToBackStack(fName);
        ft.commit();
    }

    @Override
    public void pushFragmentWithCode(BaseActivityFragment fragment, int requestCode) {
        fragment.setRequestCode(requestCode);
        this.pushFragment(fragment);
    }

    @Override public void popToFragment(Class<? extends Fragment> destinationFragment) {
        final String fName = destinationFragment.getName();
        Logger.log(TAG, "pop back -> %s", fName);

        FragmentManager fm = getSupportFragmentManager();
        // Flag 0 pops every entry above the most recent entry with this name and leaves that entry
        // showing; if no entry has the name, nothing is popped.
        fm.popBackStackImmediate(fName, 0);
    }

    @Override
    public void onBackPressed() {
        Fragment current = currentFragment();
        if(current != null && current instanceof BaseActivityFragment && ((BaseActivityFragment) current).handleBackPressed()){
            return;
        }

        // With one entry the first fragment is showing, and popping it would leave the container
        // empty, so the activity closes instead.
        if (1 >= getSupportFragmentManager().getBackStackEntryCount()) {

            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTracker.add(this);

        getSupportFragmentManager()
                .addOnBackStackChangedListener(new BackStackListener(this));
    }

    @Override
    protected void onDestroy() {
        ActivityTracker.remove(this);
        super.onDestroy();
    }

    @SuppressWarnings("ConstantConditions") @Override public void setContentView(int layoutResID) {
        final View view = ActivityLayoutHelper.inflateLayout(this, layoutResID, null);
        super.setContentView(view);
    }
}
