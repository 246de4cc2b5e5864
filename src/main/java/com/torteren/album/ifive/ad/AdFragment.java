/*
 * Fragment counterpart of AdActivity. It registers on EventBus for its lifetime and shares
 * AdActivity.curVideoClass, so a video requested from a fragment is routed back to it by class
 * name. Subclasses override fragmentAdClose to continue once the ad is closed or skipped.
 */
package com.torteren.album.ifive.ad;

import android.os.Bundle;

import com.torteren.album.ifive.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdFragment extends BaseFragment {
    private boolean isShowDialog=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    protected void showVideoAd(){
        if(AdConfig.adDisable){
            fragmentAdClose();
            return;
        }
        // Uses the same static slot as activities, so a fragment request replaces any activity
        // request still waiting for its close event.
        AdActivity.curVideoClass=getClass().getName();
        if(AdConfig.vacation==AdConfig.VACATION_HOLIDAY) {
            // The host activity is stored in AdManager, and requireActivity throws if the fragment
            // is not attached.
            AdManager.getInstance().setActivity(requireActivity()).showVideoAdOnce();
        }else{
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Only the page whose class name matches runs the callback; clearing the slot stops a
        // second run.
        if(getClass().getName().equals(AdActivity.curVideoClass)){
            AdActivity.curVideoClass=null;
            fragmentAdClose();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        if (isShowDialog) {
            isShowDialog = false;
        }
    }

    protected void fragmentAdClose(){

    }



}
