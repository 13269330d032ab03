/*
 * Runs the contact picker against an in-memory contacts provider and Robolectric's telephony and
 * SMS shadows. fillDevice installs DeviceContacts, fills it with one raw contact per entry of a
 * fixed list and sets the phone service state; openPicker then starts the picker from a share
 * intent and waits until the list is loaded and laid out. Tests pick rows with select(), which
 * finds only rows currently on screen, send through the invite menu item and read the last text
 * the SMS shadow captured. One test starts from a web page's share link and follows the result
 * back to the page; the other covers the letter index, search, the minimum-share warning and the
 * no-service refusal.
 */
package com.ixtalix.findnsave.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSContactPickerActivity;
import com.ixtalix.findnsave.activities.FSWebviewActivity;
import com.ixtalix.findnsave.utils.FSConstants;
import com.ixtalix.findnsave.utils.FSRouter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FSContactPickerFragmentTest extends FSAppTestBase {

    /**
     * Passed in the share link, and expected back from the picker with the share count appended.
     */
    private static final String SUCCESS_URL = "http://findnsave.local:8089/webview/help/?from=share";

    /**
     * Set by openPicker; select() and invite() need it first.
     */
    private FSContactPickerActivity mPicker;
    private ListView mList;

    /** The device's address book, as a contacts app writes it (name:number:number...), and its phone service. */
    private void fillDevice(boolean inService) throws Exception {
        // Registered under the contacts authority, so the picker's contact and phone queries land
        // on DeviceContacts.
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // Entries are separated by commas, and each holds a name then its numbers, split by
        // colons. The last entry has a name only, so the provider reports no phone number for it
        // and the picker lists 13 of the 14.
        for (String person : ("Ann Lee:555-0101,Bob Stone:555-0102:555-0103,Carla Diaz:555-0104,Dave Park:555-0105,"
                + "Eve Ross:555-0106,Gil Hart:555-0107,Kim Ode:555-0108,Lou Marsh:555-0109,Nora Quinn:555-0110,"
                + "Pat Reyes:555-0111,Sam Tull:555-0112,Vic Wong:555-0113,Zoe Young:555-0114,No Number").split(",")) {
            String[] fields = person.split(":");
            // The index this raw-contact insert will have in the batch; each data row
            // back-references it to get that insert's new row id as its raw_contact_id.
            int raw = ops.size();
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, "me").build());
            // Field 0 becomes the name row with no type; field 1 is a mobile number and any later
            // field a work number.
            for (int i = 0; i < fields.length; i++) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, raw)
                        .withValue(ContactsContract.Data.MIMETYPE, i == 0 ? StructuredName.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE)
                        .withValue("data1", fields[i]).withValue("data2", i == 0 ? null : i == 1 ? Phone.TYPE_MOBILE : Phone.TYPE_WORK).build());
            }
        }
        // One batch, so the back-references resolve to ids from this same batch.
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        setService(inService);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // none sent yet on this device
    }

    /**
     * The picker reads this state before sending; out of service, it refuses to text.
     */
    private void setService(boolean inService) {
        ServiceState state = new ServiceState();
        state.setState(inService ? ServiceState.STATE_IN_SERVICE : ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(state);
    }

    /**
     * The list fills in the background, so the wait needs the expected count and at least one
     * laid-out child before select() can find rows.
     */
    private void openPicker(Intent intent, final int rows) {
        mPicker = Robolectric.buildActivity(FSContactPickerActivity.class, intent).setup().get();
        mList = (ListView) mPicker.findViewById(android.R.id.list);
        waitFor(rows + " contacts", new Callable<Boolean>() {
            public Boolean call() {
                return mList.getCount() == rows && mList.getChildCount() > 0;
            }
        });
    }

    /** Taps the Select button of the contact with this name. */
    private void select(String name) {
        // Only laid-out children are scanned; a contact scrolled out of view has to be brought on
        // screen first, as the index and search steps do.
        for (int i = 0; i < mList.getChildCount(); i++) {
            View row = mList.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(android.R.id.text1)).getText().toString())) {
                click(row.findViewById(R.id.selected_button));
                return;
            }
        }
        throw new AssertionError(name + " is not on screen");
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs posted work, such as dialogs and menu updates, before the
        // caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void invite() {
        // The invite item either sends the texts or first shows a minimum or no-service dialog.
        shadowOf(mPicker).clickMenuItem(R.id.invite);
    }

    @Test
    public void shareFromPageTextsPickedContactsAndOpensSuccessPage() throws Exception {
        fillDevice(true);
        FSWebviewActivity page = Robolectric.buildActivity(FSWebviewActivity.class, new Intent(context, FSWebviewActivity.class)
                .putExtra(FSConstants.EXTRA_WEBVIEW_URL, "https://example.org/bonus")).setup().get();
        // The page's share link, tapped.
        android.webkit.WebView web = ((FSBaseWebviewFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.fs_base_webview_fragment)).getWebView();
        // The tapped link carries the header, the message to text, a minimum of two shares and the
        // success URL.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, Uri.parse("fns://mmsshare").buildUpon()
                .appendQueryParameter("headermessage", "Invite two friends")
                .appendQueryParameter("sharingmessage", "Join me on Find n Save")
                .appendQueryParameter("minshares", "2")
                .appendQueryParameter("successurl", SUCCESS_URL).build().toString());
        // The page starts the picker for a result; Robolectric does not run it, so its intent is
        // used to open the picker by hand.
        ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        openPicker(share.intent, 13);

        TextView header = (TextView) mPicker.findViewById(R.id.contact_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("Invite two friends", header.getText().toString());
        // The second row is the contact with two phone rows, and its subtitle counts them.
        assertEquals("2 numbers", ((TextView) mList.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

        // A contact with one number is picked at once; one with two opens a dialog to choose
        // which.
        select("Ann Lee");
        select("Bob Stone");
        AlertDialog numbers = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(numbers).clickOnItem(0);
        numbers.onBackPressed(); // closed with the back key: Bob is not picked
        shadowOf(Looper.getMainLooper()).idle();
        // The menu title counts the picked contacts: one so far, since the dialog was closed
        // without confirming.
        assertEquals("Invite (1)", shadowOf(mPicker).getOptionsMenu().findItem(R.id.invite).getTitle().toString());
        select("Bob Stone");
        numbers = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(numbers).clickOnItem(1); // Bob's work number
        // The positive button confirms the chosen number and completes the second pick.
        click(numbers.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("Invite (2)", shadowOf(mPicker).getOptionsMenu().findItem(R.id.invite).getTitle().toString());

        // Two picked contacts meet the minimum of two, so invite sends at once and the picker
        // finishes.
        invite();
        waitFor("the texts", new Callable<Boolean>() {
            public Boolean call() {
                return mPicker.isFinishing();
            }
        });
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("Join me on Find n Save", sms.getText());
        // Only the last text sent is captured, so either picked number may be its destination.
        assertTrue(Arrays.asList("555-0101", "555-0103").contains(sms.getDestinationAddress()));
        assertEquals("Your invites have been sent.", ShadowToast.getTextOfLatestToast());
        // Opened from the page, the picker finishes with code 1002 and returns the success URL
        // with shares=2, the number of contacts texted.
        assertEquals(1002, shadowOf(mPicker).getResultCode());
        Intent result = shadowOf(mPicker).getResultIntent();
        assertEquals(SUCCESS_URL + "&shares=2", result.getDataString());

        // Handing the result to the page makes it open a new web screen at the returned URL and
        // finish itself.
        shadowOf(page).receiveResult(share.intent, 1002, result);
        Intent success = shadowOf(page).getNextStartedActivity();
        assertEquals(FSWebviewActivity.class.getName(), success.getComponent().getClassName());
        assertEquals(SUCCESS_URL + "&shares=2", success.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));
        assertTrue(page.isFinishing());
    }

    @Test
    public void indexSearchMinimumAndPhoneService() throws Exception {
        // Starts with the phone out of service, so the first confirmed send is refused.
        fillDevice(false);
        // A deep link with a message and a minimum of three but no header message.
        openPicker(new FSRouter(context).getDeepLinkIntent(Uri.parse(
                "fns://mmsshare?sharingmessage=Save%20this%20week&minshares=3")), 13);

        View indexer = mPicker.findViewById(R.id.section_indexer);
        long now = SystemClock.uptimeMillis();
        // A touch at 13.5/26 of the index's height lands in the middle of the fourteenth of 26
        // equal bands; the list must then jump so the first visible row is the contact filed under
        // N.
        indexer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, indexer.getHeight() * 13.5f / 26f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Nora Quinn", ((TextView) mList.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());

        ((SearchView) mPicker.findViewById(R.id.contact_search)).setQuery("dia", false);
        waitFor("the search", new Callable<Boolean>() {
            public Boolean call() {
                return mList.getCount() == 1 && mList.getChildCount() == 1;
            }
        });
        select("Carla Diaz");

        // One picked contact against a minimum of three gives "Only 1 selected" and 3 - 1 = 2 more
        // needed; the negative button closes the warning without sending.
        invite();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Only 1 selected", shadowOf(warning).getTitle().toString());
        assertEquals("Select 2 more to reach the minimum number of invites.", shadowOf(warning).getMessage().toString());
        click(warning.getButton(AlertDialog.BUTTON_NEGATIVE));

        invite();
        // The positive button goes on despite the minimum, but with no service the picker shows
        // the no-service dialog and sends nothing.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("No service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // With service restored, the same flow texts the one picked number and finishes with
        // RESULT_OK rather than the code returned to the web page.
        setService(true);
        invite();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        waitFor("the text", new Callable<Boolean>() {
            public Boolean call() {
                return mPicker.isFinishing();
            }
        });
        assertEquals("555-0104", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(Activity.RESULT_OK, shadowOf(mPicker).getResultCode());
    }

    /**
     * The device's contacts provider, as far as the picker reads it: raw contacts with name and phone data
     * rows, the aggregated contacts (with their name filter) and the phone rows.
     */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Each provider instance gets its own in-memory database, created in onCreate.
         */
        private SQLiteDatabase mDb;

        @Override
        public boolean onCreate() {
            mDb = SQLiteDatabase.create(null);
            // The tables hold only the columns fillDevice writes.
            mDb.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY, account_type TEXT, account_name TEXT)");
            mDb.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The URI's first path segment is used as the table name, so raw-contact and data
            // inserts land in their own tables; the returned URI carries the new row id that
            // back-references read.
            return ContentUris.withAppendedId(uri, mDb.insert(uri.getPathSegments().get(0), null, values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            List<String> path = uri.getPathSegments();
            String phone = "mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'";
            if (path.get(0).equals("data")) {
                // Phone rows: contact_id is the raw contact id, since each contact here has
                // exactly one raw contact.
                builder.setTables("(SELECT raw_contact_id AS contact_id, data1, data2 FROM data WHERE " + phone + ")");
            } else {
                // Contacts: the lookup key is built from the id, the display name comes from the
                // name row through a left join (null when there is none), there is never a photo,
                // every contact is visible, and has_phone_number comes from an EXISTS test on the
                // phone rows.
                builder.setTables("(SELECT r._id AS _id, 'lookup' || r._id AS lookup, n.data1 AS display_name,"
                        + " NULL AS photo_thumb_uri, 1 AS in_visible_group, EXISTS (SELECT 1 FROM data p"
                        + " WHERE p.raw_contact_id = r._id AND p." + phone + ") AS has_phone_number FROM raw_contacts r"
                        + " LEFT JOIN data n ON n.raw_contact_id = r._id AND n.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "')");
                // Filter URIs carry the search text as the third path segment; plain contact URIs
                // have fewer segments and get no filter.
                if (path.size() > 2) {
                    // The name filter matches the start of any word of the name.
                    builder.appendWhere("(display_name LIKE ");
                    // appendWhereEscapeString quotes the text as an SQL literal, so for "dia" the
                    // two patterns are "dia%" and "% dia%".
                    builder.appendWhereEscapeString(path.get(2) + "%");
                    builder.appendWhere(" OR display_name LIKE ");
                    builder.appendWhereEscapeString("% " + path.get(2) + "%");
                    builder.appendWhere(")");
                }
            }
            // The caller's projection, selection, arguments and sort order pass straight through,
            // with no grouping.
            return builder.query(mDb, projection, selection, args, null, null, sortOrder);
        }

        /**
         * Only insert and query are used by these tests; the rest are no-ops.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
