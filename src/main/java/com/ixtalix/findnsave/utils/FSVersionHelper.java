/*
 * Shows an update prompt built from an FSVersion. showUpdateDialog posts a runnable to the
 * activity's UI thread, and the runnable builds a non-cancelable dialog. Its Update button opens
 * the version's link, and its optional Later button resumes the splash flow. The runnable holds
 * the activity through a weak reference and rechecks it when it runs, because the activity may
 * finish between posting and running.
 */
package com.ixtalix.findnsave.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.ixtalix.findnsave.activities.FSSplashActivity;
import com.ixtalix.findnsave.models.FSVersion;

import java.lang.ref.WeakReference;

public class FSVersionHelper {
    private FSVersion mVersionData = null;

    public FSVersionHelper(FSVersion versionData) {
        mVersionData = versionData;
    }

    public FSVersion getVersionData() {
        return mVersionData;
    }

    public void showUpdateDialog(FragmentActivity activity) {
        // A finishing activity gets no dialog, and the same check is repeated inside run().
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new AlertDialogRunnable(this, activity));
        }
    }

    private static final class AlertDialogRunnable implements Runnable {
        private FSVersionHelper mFSVersionHelper;
        private final WeakReference<FragmentActivity> mActivity;

        private AlertDialogRunnable(FSVersionHelper fsVersionHelper, FragmentActivity activity) {
            this.mFSVersionHelper = fsVersionHelper;
            this.mActivity = new WeakReference<FragmentActivity>(activity);
        }

        @Override
        public void run() {
            final FragmentActivity activity = mActivity.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            final FSVersion fsVersion = mFSVersionHelper.getVersionData();
            // getPrompt() supplies the message, and getLink() is parsed as the target of an
            // ACTION_VIEW intent, so the link must be a URI that some installed app can open.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity).setMessage(fsVersion.getPrompt())
                    .setPositiveButton("Update", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(fsVersion.getLink()));
                            activity.startActivity(intent);
                        }
                    });

            // A forced update leaves only the Update button. Because cancel and outside-touch
            // dismissal are turned off below, the user cannot dismiss the dialog any other way.
            if (!fsVersion.shouldForceUpdate()) {
                dialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // continue the splash flow when the update is postponed
                        if (activity instanceof FSSplashActivity) {
                            ((FSSplashActivity) activity).getMarketForLocation(FSLocationServices.getInstance().getKnownLocation());
                        }
                    }
                });
            }

            AlertDialog alertbox = dialogBuilder.create();
            alertbox.setCanceledOnTouchOutside(false);
            alertbox.setCancelable(false);
            alertbox.show();
        }
    }
}
