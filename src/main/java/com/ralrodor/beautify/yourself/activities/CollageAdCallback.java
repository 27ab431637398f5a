/*
 * Turns rewarded-ad events on the collage frame screen into a saved unlock of the frame the user
 * tapped. onRewarded only sets the activity's videoPending flag. onDismissed later checks that
 * flag and, based on the frame type, appends clickedPosition to a comma-separated list in the
 * activity's SharedPreferences, then refreshes the frame list and starts the collage load.
 * onLoaded covers an ad that finishes loading while the activity's exitDialog is open: it closes
 * the dialog and shows the rewarded ad. All state lives on the activity, so framesType and
 * clickedPosition must be set there before the ad is dismissed.
 */
package com.ralrodor.beautify.yourself.activities;

import com.ralrodor.beautify.yourself.ads.AdsManager;
import com.ralrodor.beautify.yourself.application.BeautifyApplication;

/**
 * Keeps no state of its own; every callback reads or writes fields of the activity it was built
 * with, so each instance is tied to that one activity.
 */
class CollageAdCallback implements AdsManager.RewardedAdListener {

    /**
     * Activity whose reward flag, frame type, tapped position, preferences, editor and frame
     * adapter the callbacks act on.
     */
    final MainCollageWorkActivity activity;

    CollageAdCallback(MainCollageWorkActivity mainCollageWorkActivity) {
        this.activity = mainCollageWorkActivity;
    }

    @Override
    public void onRewarded() {
        // Only marks the reward. The unlock itself waits for onDismissed, so closing the ad
        // without a reward unlocks nothing.
        this.activity.videoPending = true;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onLoaded() {
        // Any exception from closing the dialog or showing the ad is printed and swallowed, so a
        // failed show leaves the activity running.
        try {
            // A rewarded ad is shown on load only while exitDialog exists and is visible;
            // otherwise onLoaded returns without showing anything.
            if (this.activity.exitDialog != null && this.activity.exitDialog.isShowing()) {
                this.activity.exitDialog.dismiss();
                BeautifyApplication.getInstance().getAdsManager().showRewardedAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {
        if (this.activity.videoPending) {
            // framesType chooses the preference key: SINGLEFRAMES uses "single", TWOFRAMES
            // "double", THREEFRAMES "triple", FOURFRAMES "fourth", FIVEFRAMES "fifth", SIXFRAMES
            // "sixth". Each branch runs the same read, append, commit and refresh steps on its own
            // key.
            switch (this.activity.framesType) {
                case SINGLEFRAMES:
                    MainCollageWorkActivity mainCollageWorkActivity = this.activity;
                    // The key holds a comma-separated list of unlocked positions, and a missing
                    // key starts from "0". Example: nothing stored and clickedPosition 4 gives
                    // "0,4", and a later unlock of 7 gives "0,4,7". A position that is already
                    // listed is appended again.
                    mainCollageWorkActivity.pendingName = mainCollageWorkActivity.prefs.getString("single", "0");
                    MainCollageWorkActivity mainCollageWorkActivity2 = this.activity;
                    mainCollageWorkActivity2.pendingName = mainCollageWorkActivity2.pendingName.concat("," + this.activity.clickedPosition);
                    MainCollageWorkActivity mainCollageWorkActivity3 = this.activity;
                    mainCollageWorkActivity3.prefsEditor.putString("single", mainCollageWorkActivity3.pendingName);
                    // commit writes synchronously, so the new list is stored before
                    // filterLockedItems and the adapter refresh run. startCollageLoad comes last,
                    // after the list and adapter are updated.
                    this.activity.prefsEditor.commit();
                    this.activity.filterLockedItems();
                    this.activity.framesAdapter.notifyDataSetChanged();
                    this.activity.startCollageLoad();
                    return;
                case TWOFRAMES:
                    MainCollageWorkActivity mainCollageWorkActivity4 = this.activity;
                    mainCollageWorkActivity4.pendingName = mainCollageWorkActivity4.prefs.getString("double", "0");
                    MainCollageWorkActivity mainCollageWorkActivity5 = this.activity;
                    mainCollageWorkActivity5.pendingName = mainCollageWorkActivity5.pendingName.concat("," + this.activity.clickedPosition);
                    MainCollageWorkActivity mainCollageWorkActivity6 = this.activity;
                    mainCollageWorkActivity6.prefsEditor.putString("double", mainCollageWorkActivity6.pendingName);
                    this.activity.prefsEditor.commit();
                    this.activity.filterLockedItems();
                    this.activity.framesAdapter.notifyDataSetChanged();
                    this.activity.startCollageLoad();
                    return;
                case THREEFRAMES:
                    MainCollageWorkActivity mainCollageWorkActivity7 = this.activity;
                    mainCollageWorkActivity7.pendingName = mainCollageWorkActivity7.prefs.getString("triple", "0");
                    MainCollageWorkActivity mainCollageWorkActivity8 = this.activity;
                    mainCollageWorkActivity8.pendingName = mainCollageWorkActivity8.pendingName.concat("," + this.activity.clickedPosition);
                    MainCollageWorkActivity mainCollageWorkActivity9 = this.activity;
                    mainCollageWorkActivity9.prefsEditor.putString("triple", mainCollageWorkActivity9.pendingName);
                    this.activity.prefsEditor.commit();
                    this.activity.filterLockedItems();
                    this.activity.framesAdapter.notifyDataSetChanged();
                    this.activity.startCollageLoad();
                    return;
                case FOURFRAMES:
                    MainCollageWorkActivity mainCollageWorkActivity10 = this.activity;
                    mainCollageWorkActivity10.pendingName = mainCollageWorkActivity10.prefs.getString("fourth", "0");
                    MainCollageWorkActivity mainCollageWorkActivity11 = this.activity;
                    mainCollageWorkActivity11.pendingName = mainCollageWorkActivity11.pendingName.concat("," + this.activity.clickedPosition);
                    MainCollageWorkActivity mainCollageWorkActivity12 = this.activity;
                    mainCollageWorkActivity12.prefsEditor.putString("fourth", mainCollageWorkActivity12.pendingName);
                    this.activity.prefsEditor.commit();
                    this.activity.filterLockedItems();
                    this.activity.framesAdapter.notifyDataSetChanged();
                    this.activity.startCollageLoad();
                    return;
                case FIVEFRAMES:
                    MainCollageWorkActivity mainCollageWorkActivity13 = this.activity;
                    mainCollageWorkActivity13.pendingName = mainCollageWorkActivity13.prefs.getString("fifth", "0");
                    MainCollageWorkActivity mainCollageWorkActivity14 = this.activity;
                    mainCollageWorkActivity14.pendingName = mainCollageWorkActivity14.pendingName.concat("," + this.activity.clickedPosition);
                    MainCollageWorkActivity mainCollageWorkActivity15 = this.activity;
                    mainCollageWorkActivity15.prefsEditor.putString("fifth", mainCollageWorkActivity15.pendingName);
                    this.activity.prefsEditor.commit();
                    this.activity.filterLockedItems();
                    this.activity.framesAdapter.notifyDataSetChanged();
                    this.activity.startCollageLoad();
                    return;
                case SIXFRAMES:
                    MainCollageWorkActivity mainCollageWorkActivity16 = this.activity;
                    mainCollageWorkActivity16.pendingName = mainCollageWorkActivity16.prefs.getString("sixth", "0");
                    MainCollageWorkActivity mainCollageWorkActivity17 = this.activity;
                    mainCollageWorkActivity17.pendingName = mainCollageWorkActivity17.pendingName.concat("," + this.activity.clickedPosition);
                    MainCollageWorkActivity mainCollageWorkActivity18 = this.activity;
                    mainCollageWorkActivity18.prefsEditor.putString("sixth", mainCollageWorkActivity18.pendingName);
                    this.activity.prefsEditor.commit();
                    this.activity.filterLockedItems();
                    this.activity.framesAdapter.notifyDataSetChanged();
                    this.activity.startCollageLoad();
                    return;
                // Any other frame type stores nothing and starts no load.
                default:
                    return;
            }
        }
    }
}
