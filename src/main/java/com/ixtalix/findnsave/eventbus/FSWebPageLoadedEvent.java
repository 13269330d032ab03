/*
 * Empty marker event with no data; its type alone is the signal.
 */
package com.ixtalix.findnsave.eventbus;

public class FSWebPageLoadedEvent {}
