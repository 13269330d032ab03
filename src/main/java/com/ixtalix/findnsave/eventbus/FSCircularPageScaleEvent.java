/*
 * Event carrying one float scale value, boxed into the generic result field.
 */
package com.ixtalix.findnsave.eventbus;

public class FSCircularPageScaleEvent extends BaseEvent<Float> {

    public FSCircularPageScaleEvent(float result) {
        super(result);
    }

}
