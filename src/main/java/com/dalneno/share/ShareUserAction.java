/*
 * An empty public class that declares no fields, methods or constructors.
 */
package com.dalneno.share;

public class ShareUserAction {
}
