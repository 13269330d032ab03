/*
 * Sends the Play Store install-referrer broadcast to the app's own package and checks that the
 * link_click_id value from the referrer string, 583921, is stored in the Branch library's
 * preferences. Idling the main looper delivers the broadcast before the value is read back.
 */
package com.ixtalix.findnsave.receivers;

import android.content.Intent;
import android.os.Looper;

import com.ixtalix.findnsave.FSAppTestBase;

import org.junit.Test;

import io.branch.referral.PrefHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FSInstallReferrerReceiverTest extends FSAppTestBase {

    @Test
    public void playStoreReferrerReachesBranch() {
        // The Play Store tells the newly installed app where the install came from.
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName())
                .putExtra("referrer", "utm_source=spring-mailer&link_click_id=583921"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("583921", PrefHelper.getInstance(context).getLinkClickIdentifier());
    }
}
