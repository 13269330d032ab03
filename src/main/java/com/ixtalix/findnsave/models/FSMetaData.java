package com.ixtalix.findnsave.models;

/**
 * The metadata block of a paged result; available is the total number of matching items, which
 * the lists compare with their offset to decide whether to ask for another page.
 */
public class FSMetaData {
    private int available;

    public int getAvailable() {
        return available;
    }
}
