/*
 * Constructing a controller creates a CardManager and keeps no reference.
 */
package com.ralrazo.nice.controller;

import com.jalveDex.card.CardManager;

public class BannerFooterController {
    public BannerFooterController() {
        new CardManager();
    }
}
