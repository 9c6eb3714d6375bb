package com.melvozo.frame.qseven.event;

/**
 * Posted on EventBus when PsSaveActivity has copied a picture into the save folder.
 */
public class PictureSavedEvent {
}
