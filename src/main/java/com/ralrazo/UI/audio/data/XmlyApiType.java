/*
 * Declares an empty interface with no constants or methods.
 */
package com.ralrazo.UI.audio.data;

public interface XmlyApiType {
}
