package com.ralrazo.UI.eventbus;

/**
 * Posted after the current person's info is saved with changes, so cards showing it reload.
 */
public class PersonInfoChangeEvent {
}
