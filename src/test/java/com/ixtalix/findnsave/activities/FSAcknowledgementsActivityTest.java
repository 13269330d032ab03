/*
 * Checks that the acknowledgements screen opened from help shows one row per entry of the bundled
 * acknowledgements_data.json asset, in the same order. It also checks that tapping a row starts
 * the web view screen with that entry's link and name. The asset is read directly, so the test
 * follows whatever entries it holds.
 */
package com.ixtalix.findnsave.activities;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.utils.FSConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStreamReader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FSAcknowledgementsActivityTest extends FSAppTestBase {

    @Test
    public void helpListsEveryAcknowledgementAndOpensItsPage() throws Exception {
        FSHelpActivity help = Robolectric.buildActivity(FSHelpActivity.class).setup().get();
        help.findViewById(R.id.help_acknowledgements).performClick();
        // next fails unless the help button started exactly this activity.
        FSAcknowledgementsActivity list = next(help, FSAcknowledgementsActivity.class);
        JsonArray entries = new JsonParser().parse(new InputStreamReader(
                context.getAssets().open("acknowledgements_data.json"))).getAsJsonArray();

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.fs_acknowledgements_recyclerview);
        assertEquals(entries.size(), rows.getAdapter().getItemCount());
        for (int i = 0; i < entries.size(); i++) {
            // Rows off the screen have no view holder; scrolling and idling the looper lays out
            // and binds row i before it is looked up.
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            JsonObject entry = entries.get(i).getAsJsonObject();
            RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(i);
            assertEquals(entry.get("name").getAsString(),
                    ((TextView) row.itemView.findViewById(R.id.acknowledgement_header_textview)).getText().toString());

            row.itemView.performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own row's click.
            Intent page = shadowOf(list).getNextStartedActivity();
            assertEquals(FSWebviewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(entry.get("link").getAsString(), page.getStringExtra(FSConstants.EXTRA_WEBVIEW_URL));
            assertEquals(entry.get("name").getAsString(), page.getStringExtra(FSConstants.EXTRA_ACTIVITY_TITLE));
        }
    }
}
