/*
 * Declares an empty class with no fields or methods.
 */
package com.ralrazo.forum.view;

public class LikeView {

}
