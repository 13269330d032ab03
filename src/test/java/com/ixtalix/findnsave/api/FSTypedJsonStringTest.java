/*
 * Checks that request bodies made from JSON text reach the server as JSON, through two real
 * callers: the terms screen's accept button and the splash screen's Branch init callback. Both
 * tests read what the test server recorded rather than the outgoing request.
 */
package com.ixtalix.findnsave.api;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;
import com.ixtalix.findnsave.activities.FSSplashActivity;
import com.ixtalix.findnsave.activities.FSTermsOfService;
import com.ixtalix.findnsave.analytics.FSAnalyticsHelper;
import com.ixtalix.findnsave.utils.FSConstants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FSTypedJsonStringTest extends FSAppTestBase {

    /** Accept on the terms screen posts the JSON object as it is; the server records this device's acceptance. */
    @Test
    public void termsAcceptanceGoesOutAsJson() {
        // Built from a plain intent carrying the show-accept extra, so the accept button is shown
        // without going through the router.
        Intent intent = new Intent(context, FSTermsOfService.class).putExtra(FSConstants.EXTRA_TOS_SHOW_ACCEPT, true);
        FSTermsOfService screen = Robolectric.buildActivity(FSTermsOfService.class, intent).setup().get();
        screen.findViewById(R.id.accept_button).performClick();
        // Exactly one acceptance is expected, and its only element is this device's identifier as
        // a string.
        waitFor("the acceptance", () -> server.records().getAsJsonArray("terms_accepted").size() == 1);
        assertEquals(FSAnalyticsHelper.getDeviceUniqueIdentifier(context),
                server.records().getAsJsonArray("terms_accepted").get(0).getAsString());
    }

    /** Branch's referring parameters at launch go to the server inside the JSON body, as objects, not as a quoted string. */
    @Test
    public void branchLinkGoesOutAsJson() throws Exception {
        // Only create() runs, so Branch never calls back; onInitFinished is called by hand with
        // the referring parameters and a null error.
        FSSplashActivity splash = Robolectric.buildActivity(FSSplashActivity.class).create().get();
        splash.onInitFinished(new JSONObject("{\"+clicked_branch_link\":true,\"$deeplink_path\":\"offers/301\"}"), null);
        waitFor("the branch link", () -> server.records().getAsJsonArray("branch_links").size() == 1);
        JsonObject link = server.records().getAsJsonArray("branch_links").get(0).getAsJsonObject();
        assertEquals(FSAnalyticsHelper.getDeviceUniqueIdentifier(context), link.get("clientid").getAsString());
        // The parameters arrive as a nested object with their keys unchanged, and the flag stays a
        // boolean instead of becoming text.
        assertEquals("offers/301", link.getAsJsonObject("data").get("$deeplink_path").getAsString());
        assertEquals(true, link.getAsJsonObject("data").get("+clicked_branch_link").getAsBoolean());
    }
}
