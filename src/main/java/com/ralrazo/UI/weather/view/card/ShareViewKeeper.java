/*
 * Declares an empty interface that has no methods for any card to implement.
 */
package com.ralrazo.UI.weather.view.card;

public interface ShareViewKeeper {
}
