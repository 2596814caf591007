/*
 * Base for fragments in a BaseActivity that navigate through the host and pass results back to
 * each other like activity results. The push and pop methods check their argument and that the
 * host implements FragmentNavigator. When both checks pass, they hide the progress indicator and
 * delegate to the host; otherwise they only log. A fragment pushed with a request code keeps that
 * code, and setResult or finishWithCode stores the result. notifyPreviousFragment delivers that
 * result to the fragment below, called from goBack after a successful pop and from onDestroy.
 */
package com.dorrafen.superpayment.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.dorrafen.fragment.BaseFragment2;
import com.dorrafen.navigation.FragmentNavigator;
import com.dorrafen.superpayment.utils.ProgressHelper;

public abstract class BaseActivityFragment extends BaseFragment2 implements FragmentNavigator {

    /**
     * -9999 marks that no request code was given; while it stays, no result is delivered.
     */
    protected int requestCode = -9999;
    /**
     * Result reported if the fragment never calls setResult.
     */
    protected int resultCode = Activity.RESULT_CANCELED;
    protected Intent resultData;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * 处理Fragment结果回调.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 设置Fragment结果.
     */
    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.resultData = data;
    }


    /**
     * 显示一个新的Fragment，该Fragment与FragmentNavigator整个Activity中的其他Fragment组成一个返回栈.
     * @param fragment an activity fragment will show next.
     */
    @Override
    public void pushFragment(Fragment fragment) {

        if(null == fragment){
            Log.i("BaseActivityFragment", "forwardTo: IllegalParameter");
        }else if(getActivity() == null || !(getActivity() instanceof FragmentNavigator)){

            Log.i("BaseActivityFragment", "forwardTo: IllegalState");
        }else {
            ProgressHelper.hide(getContext());
            ((FragmentNavigator)getActivity()).pushFragment(fragment);

        }
    }

    /**
     * 显示一个设置了请求码的新的Fragment，该Fragment与FragmentNavigator整个Activity中的其他Fragment组成一个返回栈.
     * @param nextFragment an activity fragment will show next.
     * @param requestCode for result
     */
    @Override
    public void pushFragmentWithCode(BaseActivityFragment nextFragment, int requestCode) {
        if(null == nextFragment){
            Log.i("BaseActivityFragment", "forwardTo: IllegalParameter");
        }else if(getActivity() == null || !(getActivity() instanceof FragmentNavigator)){

            Log.i("BaseActivityFragment", "forwardTo: IllegalState");
        }else {

            ProgressHelper.hide(getContext());
            ((FragmentNavigator)getActivity()).pushFragmentWithCode(nextFragment, requestCode);
        }
    }

    @Override
    public void popToFragment(Class<? extends Fragment> destinationFragment) {

        if(null == destinationFragment){
            Log.i("BaseActivityFragment", "goBackTo: IllegalParameter");
        }else if(getActivity() == null || !(getActivity() instanceof FragmentNavigator)){
            Log.i("BaseActivityFragment", "goBackTo: IllegalState");
        }else {
            ProgressHelper.hide(getContext());
            ((FragmentNavigator)getActivity()).popToFragment(destinationFragment);
        }
    }

    /**
     * Returning true tells BaseActivity.onBackPressed the press was consumed; the default false
     * lets the activity pop or finish.
     */
    public boolean handleBackPressed(){
        return false;
    }

    public void goBack(){
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // popBackStackImmediate returns false when there is nothing to pop, and then no result is
        // sent.
        if(fm.popBackStackImmediate()){
            notifyPreviousFragment();
        }

    }


    private void notifyPreviousFragment(){
        if(getActivity() == null){
            Log.i("BaseActivityFragment", "callOnForwardResult: IllegalState.");
        }else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // Example: with three fragments in the manager's list, index 1 is taken as the
            // previous one and gets this fragment's request code, result code and data; with only
            // one fragment nothing is sent.
            if(-9999 != requestCode && fm.getFragments() != null && 1 < fm.getFragments().size()){
                Fragment previousFragment = fm.getFragments().get(fm.getFragments().size()-2);

                if(previousFragment instanceof BaseActivityFragment){
                    ((BaseActivityFragment)previousFragment).onFragmentResult(requestCode, resultCode, resultData);
                }
            }
        }
    }

    /**
     * Only records resultCode with null data; nothing is sent until goBack or onDestroy runs
     * notifyPreviousFragment.
     */
    public void finishWithCode(int resultCode){
        setResult(resultCode, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Sends the result whenever the fragment is destroyed with a request code set, not only
        // through goBack.
        if(-9999 != requestCode){
            notifyPreviousFragment();
        }
    }
}
