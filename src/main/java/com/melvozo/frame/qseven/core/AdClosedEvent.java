/*
 * Event posted by AdManager when an ad flow ends; it carries no data, so receivers match
 * themselves through pendingClassName.
 */
package com.melvozo.frame.qseven.core;

public class AdClosedEvent {
    public AdClosedEvent() {
    }
}
