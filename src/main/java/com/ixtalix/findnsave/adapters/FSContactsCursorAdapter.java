/*
 * Backs a contact picker list. Each row of the contacts cursor shows a name, a phone number or a
 * phone count, a photo badge and a select button, and the list can jump by alphabet section.
 * swapCursor passes each new cursor to the AlphabetIndexer and to constructContactsData, which
 * runs one phone query per contact and caches the numbers in mAllContacts by contact id. bindView
 * and the selection code read that cache. Selections live in mSelectedContacts, which maps a
 * contact id to the chosen number. A contact with several numbers is chosen through a
 * single-choice dialog, and selection changes report the count through UpdateActionBar.
 */
package com.ixtalix.findnsave.adapters;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.QuickContactBadge;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSContactPickerActivity;
import com.ixtalix.findnsave.utils.FSContactsQueryConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FSContactsCursorAdapter extends CursorAdapter implements SectionIndexer {
    /**
     * Starts with no cursor; swapCursor supplies each one, and the sections come from the alphabet
     * string resource.
     */
    private AlphabetIndexer mAlphabetIndexer;
    private LayoutInflater mInflater;
    /**
     * Maps a contact id to the number picked for it. Having an id as a key is what marks a row as
     * selected.
     */
    private HashMap<String, String> mSelectedContacts;
    /**
     * Maps a contact id to its phones, filled by constructContactsData. Contacts with no phone
     * numbers get no entry.
     */
    private Map<String, ContactInfo> mAllContacts;
    /**
     * May be null. setSelected and ContactSelectClickListener check for null, but clearSelected
     * calls it directly, so it must be set before clearSelected is used.
     */
    private UpdateActionBar mUpdateActionBarInterface;
    private final Context mContext;
    private FSContactPickerActivity mActivity;

    public FSContactsCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        String alphabet = context.getString(R.string.alphabet);

        mSelectedContacts = new HashMap<>();
        // index the display name column of the contacts cursor
        mAlphabetIndexer = new AlphabetIndexer(null, FSContactsQueryConstants.SORT_KEY_COLUMN_INDEX, alphabet);
        mAllContacts = new HashMap<>();
        // The context must be an FSContactPickerActivity or this cast throws ClassCastException.
        // The dialog paths call back into the activity through this field.
        mActivity = (FSContactPickerActivity) context;
    }

    public void setUpdateActionBarInterface(UpdateActionBar interfaceImplementation) {
        mUpdateActionBarInterface = interfaceImplementation;
    }

    /**
     * Merges into the current selections instead of replacing them; an id that is already present
     * takes the new number.
     */
    public void setSelectedContacts(HashMap<String, String> contacts) {
        mSelectedContacts.putAll(contacts);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View contactLayout = mInflater.inflate(R.layout.contact_row, parent, false);

        ViewHolder viewHolder = new ViewHolder(contactLayout, this);
        // The holder is stored in the row's tag so bindView can get it back when the row is
        // recycled.
        contactLayout.setTag(viewHolder);

        return contactLayout;
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // get the view holder
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // the thumbnail photo uri
        String imageUri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

        // get contact name and id
        final String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

        final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

        // check if selected
        setSelected(context, viewHolder.checkedTextView, isSelected(contactId));
        // The holder keeps the id so a click on its button toggles the contact shown in the row at
        // click time.
        viewHolder.setContactId(contactId);
        viewHolder.displayName.setText(displayName);

        // Relies on constructContactsData having cached this contact. The cache only holds
        // contacts with at least one phone number.
        ContactInfo contactInfo = mAllContacts.get(contactId);
        final int phoneCount = contactInfo.mPhones.size();

        String phoneNumOrCount;
        // For example, one number shows the number itself and three numbers show "3 numbers". A
        // cached contact never has zero numbers.
        if (phoneCount == 1) {
            phoneNumOrCount = contactInfo.mPhones.get(0).first;
        } else {
            phoneNumOrCount = String.format(Locale.US, "%d numbers", phoneCount);
        }

        viewHolder.phoneNumOrCount.setText(phoneNumOrCount);

        // A row without a thumbnail resets the badge to its default image, replacing whatever the
        // recycled row showed before.
        if (!TextUtils.isEmpty(imageUri)) {
            Picasso.with(context).load(imageUri).into(viewHolder.icon);
        } else {
            viewHolder.icon.setImageToDefault();
        }
    }

    /**
     * Draws the checked state and label, then reports the selection count. It does not change
     * mSelectedContacts itself, so the count it reports is the map's size at the moment of the
     * call.
     */
    private void setSelected(Context context, CheckedTextView v, boolean isSelected) {
        v.setChecked(isSelected);
        if (isSelected) {
            v.setText(context.getString(R.string.contact_selected));
        } else {
            v.setText(context.getString(R.string.contact_select));
        }

        if (mUpdateActionBarInterface != null) {
            mUpdateActionBarInterface.updateActionBar(mSelectedContacts.size());
        }
    }

    private boolean isSelected(String key) {
        return mSelectedContacts.containsKey(key);
    }

    /**
     * Returns the live map, not a copy; ContactSelectClickListener writes selections through it.
     */
    public HashMap<String, String> getSelectedContacts() {
        return mSelectedContacts;
    }

    /**
     * Drops every selection and reports zero. The redraw rebinds each visible row, and since no id
     * remains in the map, each button shows as unselected.
     */
    public void clearSelected() {
        mSelectedContacts.clear();
        mUpdateActionBarInterface.updateActionBar(mSelectedContacts.size());
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to show how many contacts are selected; the argument is the current
     * selection count.
     */
    public interface UpdateActionBar {
        void updateActionBar(int numMessages);
    }

    /**
     * The indexer and the phone cache are updated before the base class takes the new cursor, so
     * the first bindView already finds each contact's phones.
     */
    @Override
    public Cursor swapCursor(Cursor cursor) {
        mAlphabetIndexer.setCursor(cursor);
        constructContactsData(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public Object[] getSections() {
        return mAlphabetIndexer.getSections();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        int position;
        if (getCursor() == null) {
            position = 0;
        } else {
            int sections = getSections().length;

            // An out-of-range section is replaced by the last section.
            if (sectionIndex >= sections) {
                // For example, with 27 sections a request for section 30 asks the indexer for
                // section 26.
                sectionIndex = sections - 1;
            }

            position = mAlphabetIndexer.getPositionForSection(sectionIndex);
        }

        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sectionIndex;
        if (getCursor() == null) {
            sectionIndex = 0;
        } else {
            if (position >= getCount()) {
                // For example, with 50 rows a request for position 60 is looked up as position 49.
                position = getCount() - 1;
            }
            sectionIndex = mAlphabetIndexer.getSectionForPosition(position);
        }

        return sectionIndex;
    }

    /**
     * Walks the contacts cursor from its current position to the end and queries the phone table
     * for each contact id. The numbers and their type codes are stored in mAllContacts. A contact
     * gets no entry when its query returns null or no rows, and entries from earlier cursors stay
     * because the map is never cleared. The queries run on the calling thread, and the cursor is
     * left past its last row.
     */
    public void constructContactsData(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        ContentResolver contentResolver = mContext.getContentResolver();
        String contactIdColumnName = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
        String phoneNumberColumnName = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String phoneTypeColumnName = ContactsContract.CommonDataKinds.Phone.TYPE;
        String[] projection = {phoneNumberColumnName, phoneTypeColumnName};
        while (cursor.moveToNext()) {
            final String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // The contact id is passed as a bound argument, not inserted into the selection text.
            final String select = contactIdColumnName + " = ?";
            String[] selectArgs = {contactId};
            Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, select, selectArgs, null);
            if (phones != null) {
                int phoneCount = phones.getCount();
                if (phoneCount > 0) {
                    // The list is sized to the row count so it never has to grow while the numbers
                    // are added.
                    ContactInfo contact = new ContactInfo(contactId, phoneCount);
                    while (phones.moveToNext()) {
                        String phoneNumber = phones.getString(phones.getColumnIndex(phoneNumberColumnName));
                        int phoneType = phones.getInt(phones.getColumnIndex(phoneTypeColumnName));
                        contact.addPhone(phoneNumber, phoneType);
                    }
                    mAllContacts.put(contactId, contact);
                }
                phones.close();
            }
        }
    }

    /**
     * Selects a contact that is not yet selected. A contact with one number has that number stored
     * at once. A contact with several numbers gets a dialog that starts with nothing checked.
     * Picking an item stores that number and enables OK, and OK keeps the pick. Cancel, back, or a
     * touch outside the dialog removes the contact from the selections. Every way of closing the
     * dialog calls the activity's onDialogDismissed.
     */
    private void handleContactSelected(final String id, final CheckedTextView checkedTextView) {
        final Context context = mActivity;
        final ContactInfo contactInfo = mAllContacts.get(id);
        List<Pair<String, Integer>> phones = contactInfo.mPhones;

        // The else branch covers exactly one number, because cached contacts never have zero.
        if (phones.size() > 1) {
            ContactDialogBuilder builder = new ContactDialogBuilder(context);
            builder.setSingleChoiceItems(contactInfo, -1, new ContactSelectClickListener(this, contactInfo))
                .setTitle("Select Number")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelected(context, checkedTextView, true);
                        dialog.dismiss();
                        mActivity.onDialogDismissed();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelected(context, checkedTextView, false);
                        mSelectedContacts.remove(id);
                        dialog.dismiss();
                        mActivity.onDialogDismissed();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Back or a touch outside the dialog undoes the pick, as cancel does.
                        setSelected(context, checkedTextView, false);
                        mSelectedContacts.remove(id);
                        mActivity.onDialogDismissed();
                    }
                });

            AlertDialog dialog = builder.create();
            dialog.show();

            // The button exists only after show(), so it is disabled here. It stays disabled until
            // ContactSelectClickListener sees a pick, which keeps OK from confirming a contact
            // with no number chosen.
            final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setEnabled(false);
        } else {
            mSelectedContacts.put(id, contactInfo.mPhones.get(0).first);
            setSelected(context, checkedTextView, true);
        }
    }

    /**
     * Holds one row's views, bound by Butter Knife, and the id of the contact the row currently
     * shows. bindView refreshes that id on every bind.
     */
    static class ViewHolder {
        @BindView(android.R.id.icon)QuickContactBadge icon;
        @BindView(android.R.id.text1)TextView displayName;
        @BindView(android.R.id.text2)TextView phoneNumOrCount;
        @BindView(R.id.selected_button)CheckedTextView checkedTextView;
        private final FSContactsCursorAdapter mAdapter;

        private String mContactId;

        public ViewHolder(View view, FSContactsCursorAdapter adapter) {
            ButterKnife.bind(this, view);
            mAdapter = adapter;
        }

        public void setContactId(String id) {
            mContactId = id;
        }

        @OnClick(R.id.selected_button)
        public void onClickContactSelectButton(CheckedTextView checkedTextView) {
            mAdapter.onClickContactSelectButtonHelper(mContactId, checkedTextView);
        }
    }

    /**
     * Toggles a contact. A selected contact is removed from the map before its button is redrawn,
     * so the reported count already leaves it out. An unselected contact goes through
     * handleContactSelected, which may open the number dialog.
     */
    private void onClickContactSelectButtonHelper(String contactId, CheckedTextView checkedTextView) {
        boolean checked = isSelected(contactId);
        if (checked) {
            mSelectedContacts.remove(contactId);
            setSelected(mActivity, checkedTextView, false);
        } else {
            handleContactSelected(contactId, checkedTextView);
        }
    }

    /**
     * Handles a tap on a number in the dialog. It enables OK and stores the tapped number as the
     * contact's selection, so a later tap replaces an earlier one. The row's button is left alone
     * until OK or Cancel updates it.
     */
    private static class ContactSelectClickListener implements DialogInterface.OnClickListener {
        private final FSContactsCursorAdapter mFSContactsCursorAdapter;
        private final ContactInfo mContactInfo;

        public ContactSelectClickListener(FSContactsCursorAdapter adapter, ContactInfo contactInfo) {
            mFSContactsCursorAdapter = adapter;
            mContactInfo = contactInfo;
        }

        @Override
        public void onClick(DialogInterface dialog, int whichPhoneNum) {
            Button positiveButton = ((AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE);

            if (!positiveButton.isEnabled()) {
                positiveButton.setEnabled(true);
            }

            String contactId = mContactInfo.mID;
            // whichPhoneNum indexes mPhones directly. This works because ContactDialogBuilder
            // builds the items in the same order.
            String phoneNumber = mContactInfo.mPhones.get(whichPhoneNum).first;
            mFSContactsCursorAdapter.getSelectedContacts().put(contactId, phoneNumber);
            // update action bar
            UpdateActionBar updateActionBar = mFSContactsCursorAdapter.mUpdateActionBarInterface;
            if (updateActionBar != null) {
                updateActionBar.updateActionBar(mFSContactsCursorAdapter.getSelectedContacts().size());
            }
        }
    }

    /**
     * Adds an overload of setSingleChoiceItems that turns a contact's phones into items, each
     * showing the number followed by its type label in parentheses.
     */
    private static class ContactDialogBuilder extends AlertDialog.Builder {
        public ContactDialogBuilder(Context context) {
            super(context);
        }

        @NonNull
        public AlertDialog.Builder setSingleChoiceItems(@NonNull ContactInfo contactInfo, int checkedItem, DialogInterface.OnClickListener listener) {
            List<Pair<String, Integer>> phones = contactInfo.mPhones;
            int size = phones.size();
            CharSequence[] items = new CharSequence[size];
            for (int i = 0; i < size; i++) {
                Pair<String, Integer> phone = phones.get(i);
                String phoneNum = phone.first;
                // The label is looked up from the stored type code, with no custom label supplied.
                CharSequence phoneLabel = ContactsContract.CommonDataKinds.Phone.getTypeLabel(getContext().getResources(), phone.second, null);

                items[i] = String.format(Locale.US, "%s (%s)", phoneNum, phoneLabel);
            }

            return setSingleChoiceItems(items, checkedItem, listener);
        }
    }

    /**
     * One contact's id and its phones, stored as (number, type code) pairs in the order the phone
     * query returned them.
     */
    static class ContactInfo {
        String mID;
        List<Pair<String, Integer>> mPhones;

        public ContactInfo(@NonNull String id, int phoneListCapacity) {
            mID = id;
            mPhones = new ArrayList<>(phoneListCapacity);
        }

        public boolean addPhone(@NonNull String phoneNumber, int phoneType) {
            Pair<String, Integer> phone = new Pair<>(phoneNumber, phoneType);
            return mPhones.add(phone);
        }
    }

}
