/*
 * Shows a dialog that lists every FSGender value by its localized label, and posts an
 * FSGenderSelectedEvent on the default EventBus carrying the tapped value. Labels are built in
 * enum order, so a row's position maps straight back to its constant.
 */
package com.ixtalix.findnsave.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.eventbus.FSGenderSelectedEvent;
import com.ixtalix.findnsave.models.FSGender;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists the FSGender values by their labels. Tapping one closes the dialog and posts an
 * FSGenderSelectedEvent with it, which the signup form and the profile screen receive.
 */
public class FSGenderDialogFragment extends FSBaseDialogFragment {
    public static final String TAG = FSGenderDialogFragment.class.getSimpleName();

    public static FSGenderDialogFragment newInstance() {
        return new FSGenderDialogFragment();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Kept final so the anonymous click listener below can read the same array the labels came
        // from.
        final FSGender[] genders = FSGender.values();
        String[] labels = new String[genders.length];
        // labels and genders share one index, so the listener's which picks the gender shown in
        // that row; for example, a tap on the second row (which = 1) posts genders[1].
        for (int i = 0; i < genders.length; i++) {
            labels[i] = getString(genders[i].getStringResId());
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(R.string.auth_gender_dialog_title);
        alertDialogBuilder.setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventBus.getDefault().post(new FSGenderSelectedEvent(genders[which]));
            }
        });
        return alertDialogBuilder.create();
    }
}
