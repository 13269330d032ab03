package com.ixtalix.findnsave.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.findnsave.FSAppTestBase;
import com.ixtalix.findnsave.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

public class FSShoppingListActivityTest extends FSAppTestBase {

    /** Signs in on the app's login screen as the seed user. */
    private void signIn() {
        final FSAuthenticationActivity auth = Robolectric.buildActivity(FSAuthenticationActivity.class).setup().get();
        ((TextView) auth.findViewById(R.id.fs_login_email_view)).setText("demo@findnsave.local");
        ((TextView) auth.findViewById(R.id.fs_login_password_view)).setText("Savings123");
        auth.findViewById(R.id.fs_email_login_button).performClick();
        waitFor("sign-in", new Callable<Boolean>() {
            public Boolean call() {
                return auth.isFinishing();
            }
        });
    }

    @Test
    public void signedInListShowsServerItems() {
        signIn();
        FSShoppingListActivity activity = Robolectric.buildActivity(FSShoppingListActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.list);
        waitFor("the list", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }
}
