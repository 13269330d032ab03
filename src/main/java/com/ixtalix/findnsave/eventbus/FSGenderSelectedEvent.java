/*
 * Event carrying a selected FSGender value as its result.
 */
package com.ixtalix.findnsave.eventbus;

import com.ixtalix.findnsave.models.FSGender;

public class FSGenderSelectedEvent extends BaseEvent<FSGender> {
    public FSGenderSelectedEvent(FSGender result) {
        super(result);
    }
}
