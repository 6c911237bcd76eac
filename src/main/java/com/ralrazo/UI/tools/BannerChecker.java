/*
 * Empty placeholder class with no fields or methods; nothing here holds state or behaviour.
 */
package com.ralrazo.UI.tools;

public class BannerChecker {
	
}
