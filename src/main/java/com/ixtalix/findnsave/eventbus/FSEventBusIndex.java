/*
 * Gives greenrobot EventBus a prebuilt map from each subscriber class to its handler methods, so
 * handlers can be found without scanning each class by reflection. The static block fills the map
 * once, when the class loads, through putIndex. After that, getSubscriberInfo only reads it. Each
 * entry pairs a handler method name with the event type it takes, so those names must match the
 * real methods in the listed classes.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.activities.FSBaseActivity;
import com.ixtalix.findnsave.activities.FSCircularActivity;
import com.ixtalix.findnsave.activities.FSMainActivity;
import com.ixtalix.findnsave.activities.FSPDPActivity;
import com.ixtalix.findnsave.activities.FSProfileActivity;
import com.ixtalix.findnsave.activities.FSSplashActivity;
import com.ixtalix.findnsave.fragments.FSShoppingListFragment;
import com.ixtalix.findnsave.fragments.FSSignupFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class FSEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact class, so a subclass of a listed class has no entry of its own unless one is
     * added here.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true flag tells EventBus to also look at superclasses of the subscriber. This
        // activity takes three event types, each through a method named onEvent.
        putIndex(new SimpleSubscriberInfo(FSSplashActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSShoppingListEvent.class),
            new SubscriberMethodInfo("onEvent", FSRegisterBranchEvent.class),
            new SubscriberMethodInfo("onEvent", FSAdvertisingIdRetrievedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(FSSignupFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSGenderSelectedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(FSBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSPendingRemoveEvent.class),
        }));

        // The only entry whose handler is not named onEvent.
        putIndex(new SimpleSubscriberInfo(FSCircularActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPageScaleEvent", FSCircularPageScaleEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(FSMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSRatingUIClosedEvent.class),
        }));

        // One event type may reach several subscribers. FSRemoveFromListEvent goes here and to
        // FSPDPActivity, and FSShoppingListEvent goes here and to FSSplashActivity.
        putIndex(new SimpleSubscriberInfo(FSShoppingListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSRemoveFromListEvent.class),
            new SubscriberMethodInfo("onEvent", FSShoppingListEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(FSPDPActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSAddToListEvent.class),
            new SubscriberMethodInfo("onEvent", FSRemoveFromListEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(FSProfileActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onEvent", FSGenderSelectedEvent.class),
        }));

    }

    /**
     * A second put for the same class would replace the first entry, so each class is listed once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the entry for the exact class, or null when that class has none.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
