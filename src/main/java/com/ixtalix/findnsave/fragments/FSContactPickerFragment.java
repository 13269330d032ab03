/*
 * Lists the device's visible contacts that have a name and a phone number, lets the user search
 * and multi-select them, and texts a sharing message to the selected numbers. setUri supplies the
 * header, the message and the minimum share count, and the invite action sends nothing until a
 * message is set. A CursorLoader picks its URI from mSearchTerm, and each change to the search
 * text restarts it. The results are swapped into the cursor adapter, which owns the selection map
 * and calls updateActionBar so the menu shows the count. Inviting passes a minimum-share check, an
 * optional warning dialog and a phone-service check, then a background task sends the texts, shows
 * a toast and reports the count to the host activity. The selection and the search term are kept
 * across recreation in the saved-state bundle.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.adapters.FSContactsCursorAdapter;
import com.ixtalix.findnsave.utils.FSContactsQueryConstants;
import com.ixtalix.findnsave.utils.FSLog;
import com.ixtalix.findnsave.utils.FSPhoneStateMonitor;
import com.ixtalix.findnsave.views.FSAlphabetIndexerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles displaying contacts in a list (adapter). Also handles sending text messages.
 */
public class FSContactPickerFragment extends FSBaseListFragment implements FSContactsCursorAdapter.UpdateActionBar,
        SearchView.OnQueryTextListener, LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Messages longer than this many characters are split with SmsManager.divideMessage and sent
     * as multipart; a message of exactly 160 characters still goes as a single text.
     */
    private static final int MAX_SMS_MESSAGE_LENGTH = 160;
    public static final String TAG = FSContactPickerFragment.class.getSimpleName();

    /**
     * Bundle key for the selected-contacts map; it is written only when the selection is
     * non-empty.
     */
    private static final String SELECTED_SAVE_KEY = TAG + "selected_contacts";

    @BindView(R.id.contact_search)
    SearchView mSearchView;

    @BindView(R.id.contact_header)
    TextView mContactHeaderView;

    @BindView(R.id.section_indexer)
    FSAlphabetIndexerView mAlphabetIndexer;

    // Defines the asynchronous task used in the background when text messages are sent
    private SendTextTask mSendTextTask;
    /**
     * Current contacts filter; empty or null makes onCreateLoader query the full contacts URI. It
     * can become null after a restore without a saved query, or after onQueryTextChange receives
     * empty text.
     */
    private String mSearchTerm = "";
    private SendTextListener mSendTextListener;

    private String mHeader;
    private String mSharingMessage;
    /**
     * Stays 0 unless a minshares parameter is given; with 0, checkMinShare never shows the warning
     * because a selection size can't be below 0.
     */
    private int mMinShare;

    /**
     * Count shown in the sent toast and passed to the listener. updateActionBar sets it to the
     * adapter's selection size, and sendSMSToContacts overwrites it with the number of recipients
     * it loops over.
     */
    private int mTotalShares = 0;
    private FSContactsCursorAdapter mCursorAdapter;
    private Unbinder unbinder;

    /**
     * Public interface that is implemented by the host activity. Will receive a call from this
     * fragment once a text has been sent OR the user has tapped the back button
     */
    public interface SendTextListener {
        /**
         * textsSent tells whether texts went out; numSent is the recipient count taken from
         * mTotalShares.
         */
        void onTextSentOrClose(boolean textsSent, int numSent);
    }

    /**
     * Set sharing message, header message, min shares
     */
    public void setUri(Uri data) {
        // A null Uri leaves the earlier values in place; a missing header or message parameter
        // sets that field to null. minshares "3" gives 3, and non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        if (data != null) {
            String contactHeaderMessage = data.getQueryParameter("headermessage");
            setHeader(contactHeaderMessage);

            mSharingMessage = data.getQueryParameter("sharingmessage");

            String minShareStr = data.getQueryParameter("minshares");
            if (!TextUtils.isEmpty(minShareStr)) {
                mMinShare = Integer.parseInt(minShareStr);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Display an error message to the developer if the host activity doesn't implement the FSContactPickerFragment.SendTextListener interface
        if (!(activity instanceof SendTextListener)) {
            // Fails during attach so a host without the listener stops at once, instead of failing
            // later when onPostExecute calls mSendTextListener.
            throw new ClassCastException(activity.toString() + " must implement FSContactPickerFragment.SendTextListener");
        } else {
            // Sets the host Activity as the fragment's listener
            mSendTextListener = (SendTextListener) activity;
        }
    }

    /**
     * Displays the header if needed
     */
    public void setHeader(String header) {
        // The header is stored even before views are bound, when mContactHeaderView is null, so
        // setupHeaderView can apply it after onCreateView binds the TextView.
        mHeader = header;
        if (mContactHeaderView != null) {
            mContactHeaderView.setText(header);
            mContactHeaderView.setTextSize(20);
            mContactHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fragment lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Always call the super method first
        super.onCreate(savedInstanceState);

        // Creates an empty adapter for now
        mCursorAdapter = new FSContactsCursorAdapter(getActivity(), null, false);
        // The adapter reports each selection change back through updateActionBar, which refreshes
        // the menu.
        mCursorAdapter.setUpdateActionBarInterface(this);

        // The map key is absent when the saved selection was empty, so getSerializable returns
        // null and the adapter keeps its empty selection. mSearchTerm becomes null if no query was
        // saved.
        if (savedInstanceState != null) {
            // Restores selected contacts
            HashMap<String, String> contacts = (HashMap<String, String>)savedInstanceState.getSerializable(SELECTED_SAVE_KEY);
            if (contacts != null) {
                mCursorAdapter.setSelectedContacts(contacts);
            }

            // Restores search query
            mSearchTerm = savedInstanceState.getString(SearchManager.QUERY);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_contact_picker, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs after invalidateOptionsMenu. With 0 selected, Clear is hidden and invite is
        // disabled with the zero_selected title. With 3 selected, Clear shows and invite_string is
        // formatted with 3.
        int size = mCursorAdapter.getSelectedContacts().size();

        MenuItem inviteMenuItem = menu.findItem(R.id.invite);
        MenuItem clearMenuItem = menu.findItem(R.id.clear_all);
        if (size == 0) {
            clearMenuItem.setVisible(false);
            inviteMenuItem.setTitle(getActivity().getString(R.string.zero_selected));
            inviteMenuItem.setEnabled(false);
        } else {
            clearMenuItem.setVisible(true);
            inviteMenuItem.setTitle(String.format(getActivity().getString(R.string.invite_string), size));
            inviteMenuItem.setEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.clear_all:
                mCursorAdapter.clearSelected();
                return true;
            case R.id.invite:
                Map<String, String> selectedContacts = mCursorAdapter.getSelectedContacts();
                // With no sharing message the invite click is consumed but nothing is sent.
                if (!TextUtils.isEmpty(mSharingMessage)) {
                    checkMinShare(selectedContacts);
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @Nullable
    public String getAppState() {
        return "contact picker";
    }

    /**
     * A method that checks if MIN_SHARE was met, and if not, shows an alert dialog
     *
     * @param selectedContacts
     */
    private void checkMinShare(final Map<String, String> selectedContacts) {
        // For example, mMinShare 5 with 3 selected shows the warning; 5 or more selected goes
        // straight to sending.
        if (selectedContacts.size() < mMinShare) {
            showShareWarning(selectedContacts);
        } else {
            startNewShareTask(selectedContacts);
        }
    }

    private void showShareWarning(final Map<String, String> selectedContacts) {
        int totalSelected = selectedContacts.size();
        String title = String.format(getString(R.string.fs_minshare_alert_title), totalSelected);
        // For example, 5 required and 3 selected puts 2 in the message; the title carries the 3
        // already selected.
        int leftToSelect = mMinShare - totalSelected;
        String message = String.format(getString(R.string.fs_minshare_alert_message), leftToSelect);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set dialog title and message, and strings for positive/negative buttons
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.fs_share_warning_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startNewShareTask(selectedContacts);
                    }
                })
                .setNegativeButton(getString(R.string.fs_share_warning_negative), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show alert
        alertDialog.show();
    }

    /**
     * Shown when FSPhoneStateMonitor reports no service; no texts are sent and no task is started.
     */
    private void showServiceWarning() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder
                .setTitle(getResources().getString(R.string.fs_service_unavailable_title))
                .setMessage(getResources().getString(R.string.fs_service_unavailable_msg))
                .setPositiveButton(getResources().getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                .create()
                .show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        // Binding must come before setupSearchView and setupHeaderView, which use the bound views;
        // the returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        setupSearchView();
        setupHeaderView();
        // Needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    private void setupSearchView() {
        // Associates searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setIconifiedByDefault(false);
        if (!TextUtils.isEmpty(mSearchTerm)) {
            // Restores the text without submitting it. If this fires onQueryTextChange, the text
            // equals mSearchTerm, so the loader is not restarted.
            mSearchView.setQuery(mSearchTerm, false);
        }
    }

    private void setupHeaderView() {
        if (!TextUtils.isEmpty(mHeader)) {
            setHeader(mHeader);
        }
    }

    /**
     * Handles fragment interaction with its parent activity - DO NOT CALL UNTIL PARENT ACTIVITY
     * HAS ALREADY RUN ITS ONCREATE ROUTINE
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getListView needs the inflated view, which is why this wiring is done in
        // onActivityCreated, after onCreateView. The loader id here must match the id restarted in
        // onQueryTextChange.
        ListView listView = getListView();

        // Sets the fragment adapter + section indexer control with this list
        setListAdapter(mCursorAdapter);
        // The alphabet indexer is attached to the list so it can scroll it.
        mAlphabetIndexer.setListView(listView);
        // Multiple choice lets many rows be checked at once; the chosen numbers are still tracked
        // in the adapter's selection map.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setFastScrollEnabled(true);

        /*
         * Prepares the loader. Either re-connects with an existing one,
         * or starts a new one.
         */
        getLoaderManager().initLoader(FSContactsQueryConstants.LOADER_ID, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Persist the selected contacts map
        HashMap<String, String> contacts = mCursorAdapter.getSelectedContacts();
        // An empty map is not saved, so a restore reads null for this key and skips
        // setSelectedContacts.
        if (!contacts.isEmpty()) {
            outState.putSerializable(SELECTED_SAVE_KEY, contacts);
        }

        // Persists the user's search query
        if (!TextUtils.isEmpty(mSearchTerm)) {
            outState.putString(SearchManager.QUERY, mSearchTerm);
        }
    }

    /**
     * Runs for initLoader and for every restartLoader, reading mSearchTerm at that moment.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {
        /*
         * Uses the full contacts list without a search term, or the filter Uri with it
         */
        Uri contactsUri;
        // For example, the search "ann lee" gives FILTER_URI with "ann%20lee" appended, because
        // Uri.encode escapes spaces and reserved characters.
        if (TextUtils.isEmpty(mSearchTerm)) {
            contactsUri = FSContactsQueryConstants.CONTENT_URI;
        } else {
            // Encodes the user-provided string so that it can be used in a URI
            contactsUri =
                    Uri.withAppendedPath(
                            FSContactsQueryConstants.FILTER_URI,
                            Uri.encode(mSearchTerm)
                    );

        }

        // Only visible contacts with a name and a phone number, sorted by name
        return new CursorLoader(
                getActivity(),
                contactsUri,
                FSContactsQueryConstants.PROJECTION,
                FSContactsQueryConstants.SELECTION,
                null,
                FSContactsQueryConstants.SORT_KEY
        );
    }

    /**
     * swapCursor does not close the previous cursor; the CursorLoader owns the cursors it
     * delivers.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        /*
         * Moves the query results into the cursor adapter.
         */
        mCursorAdapter.swapCursor(data);
    }

    /**
     * changeCursor(null) detaches the adapter from the cursor the loader is about to release, so
     * rows are never read from a closed cursor.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        /*
         * resets the contact cursor adapter's cursor to 'null' to avoid memory leaks.
         */
        mCursorAdapter.changeCursor(null);
    }

    @Override
    public void updateActionBar(int size) {
        // This can arrive while the fragment is detached. The isAdded check keeps getActivity from
        // being called when it could be null.
        mTotalShares = size;

        if (isAdded()) {
            // Refreshes the action bar menu with the new selection count
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * A method that shares all the selected contacts in the contacts adapter
     */
    private void shareWithFriends(Map<String, String> selectedContacts) {
        // Only the map values, the phone numbers, are sent; the keys are ignored. Array order
        // follows the map's iteration order.
        String[] phoneNumbers = new String[selectedContacts.size()];
        int index = 0;
        for (Map.Entry<String, String> pair : selectedContacts.entrySet()) {
            phoneNumbers[index++] = pair.getValue();
        }

        sendSMSToContacts(phoneNumbers);
    }

    /**
     * A method that sends SMS to the selected contacts
     *
     * @param contacts - an array with phone numbers
     */
    private void sendSMSToContacts(String[] contacts) {
        ArrayList<String> msgStringArray = null;
        // Counts every recipient in the array, whether or not its send later throws.
        mTotalShares = contacts.length;

        // mSharingMessage is non-empty on this path, because onOptionsItemSelected only continues
        // when it has text.
        boolean useMultipart = mSharingMessage.length() > MAX_SMS_MESSAGE_LENGTH;
        SmsManager smsManager = SmsManager.getDefault();
        if (useMultipart) {
            // The message is divided once and the same parts list is reused for every recipient.
            msgStringArray = smsManager.divideMessage(mSharingMessage);
        }

        for (String recipient : contacts) {
            // Each recipient has its own try, so a failing number is logged and the loop goes on.
            // The null PendingIntents mean no sent or delivery result is received.
            try {
                if (useMultipart) {
                    smsManager.sendMultipartTextMessage(recipient, null, msgStringArray, null, null);
                } else {
                    smsManager.sendTextMessage(recipient, null, mSharingMessage, null, null);
                }
            } catch (Exception e) {
                FSLog.e(TAG, e);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting only hides the keyboard, because filtering already happened as the text
        // changed.
        mSearchView.clearFocus();
        return true;
    }

    /**
     * Empty text is turned into null, and the loader restarts only when that value differs from
     * mSearchTerm. For example, a term of "" and new text "" gives null; "".equals(null) is false,
     * so one restart happens and the term becomes null.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        // Called when the search text has changed.
        String newFilter = !TextUtils.isEmpty(newText) ? newText : null;
        // Don't do anything if the filter hasn't actually changed.
        // Prevents restarting the loader when restoring state.

        if ((mSearchTerm == null && newFilter != null) || (mSearchTerm != null && !mSearchTerm.equals(newFilter))) {
            // Updates search pattern
            mSearchTerm = newFilter;
            // Restarts the loader. This triggers onCreateLoader(), which builds the
            // necessary content Uri from mSearchTerm.
            getLoaderManager().restartLoader(FSContactsQueryConstants.LOADER_ID, null, this);
        }
        return true;
    }

    private void startNewShareTask(Map<String, String> selectedContacts) {
        // The service check comes first. If a send task is still pending or running, another
        // invite tap is ignored with no message.
        if (FSPhoneStateMonitor.getInstance().serviceAvailable()) {
            // Instantiates the task
            if (!isAsyncTaskPendingOrRunning()) {
                mSendTextTask = new SendTextTask(this);
                // Kicks off the request to send text
                mSendTextTask.execute(selectedContacts);
            }
        } else {
            showServiceWarning();
        }
    }

    /**
     * Checks if the background task is already executing
     *
     * @return true if the background task is currently pending or running
     */
    private boolean isAsyncTaskPendingOrRunning() {
        // PENDING and RUNNING both count as busy; a null or FINISHED task lets a new one start.
        return mSendTextTask != null && !AsyncTask.Status.FINISHED.equals(mSendTextTask.getStatus());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the ButterKnife view fields to null; the fragment and adapter live on
        // until onDestroy.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        // cancel(true) may interrupt doInBackground. A cancelled AsyncTask skips onPostExecute, so
        // no toast or listener call follows.
        if (mSendTextTask != null) {
            // Free memory
            mSendTextTask.cancel(true);
            mSendTextTask = null;
        }

        super.onDestroy();
    }

    /**
     * Called from outside the fragment; it needs mSearchView to be bound.
     */
    public void clearSearchViewFocus() {
        mSearchView.clearFocus();
    }

    /**
     * Sends the SMS text messages to the selected contacts in the background.
     */
    private static class SendTextTask extends AsyncTask<Map<String, String>, Void, Void> {
        /**
         * A weak reference keeps the running task from holding the fragment in memory after it is
         * destroyed.
         */
        private WeakReference<FSContactPickerFragment> mFragmentWeakReference;

        SendTextTask(FSContactPickerFragment main) {
            mFragmentWeakReference = new WeakReference<>(main);
        }

        @SafeVarargs
        @Override
        protected final Void doInBackground(Map<String, String>... selectedContacts) {
            // Runs on a background thread. Only the first map passed to execute is used, and the
            // send is skipped if the fragment has been collected.
            FSContactPickerFragment fragment = mFragmentWeakReference.get();
            if (fragment != null) {
                fragment.shareWithFriends(selectedContacts[0]);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Runs on the UI thread after the sends. The plural string is chosen by mTotalShares,
            // for example 1 versus 4, and then the host is told that texts were sent.
            FSContactPickerFragment fragment = mFragmentWeakReference.get();
            if (fragment != null) {
                String toastMsg = fragment.getResources().getQuantityString(R.plurals.fs_sms_sent_toast, fragment.mTotalShares);

                // Displays the success message to the user.
                Toast.makeText(fragment.getActivity(), toastMsg, Toast.LENGTH_LONG).show();

                // Tells the Activity that the share and invite process has been completed
                fragment.mSendTextListener.onTextSentOrClose(true, fragment.mTotalShares);
            }
        }
    }
}
