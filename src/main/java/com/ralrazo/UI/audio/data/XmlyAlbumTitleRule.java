/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrazo.UI.audio.data;

public class XmlyAlbumTitleRule {
}
