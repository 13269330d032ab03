/*
 * Shows a plain alert dialog with a title, a message and one OK button that closes it. newInstance
 * keeps the title and message in the fragment arguments, which onCreateDialog reads back each time
 * the dialog is built, so the text is kept when the fragment is recreated.
 */
package com.ixtalix.findnsave.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

public class OkDialogFragment extends DialogFragment {
    private static final String ARG_TITLE = "arg.title";
    private static final String ARG_MESSAGE = "arg.message";

    public static OkDialogFragment newInstance(String title, String message) {
        OkDialogFragment okDialogFragment = new OkDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        okDialogFragment.setArguments(args);

        return okDialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Arguments exist only when the fragment is made through newInstance; a bare constructor
        // leaves getArguments null here.
        alertDialogBuilder.setTitle(getArguments().getString(ARG_TITLE));
        alertDialogBuilder.setMessage(getArguments().getString(ARG_MESSAGE));
        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        return alertDialogBuilder.create();
    }
}
