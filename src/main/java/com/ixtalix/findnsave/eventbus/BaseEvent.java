/*
 * Wraps one result value of any type in a plain event object.
 */
package com.ixtalix.findnsave.eventbus;

public class BaseEvent<T> {

    public T result;

    public BaseEvent(T result) {
        this.result = result;
    }
}
