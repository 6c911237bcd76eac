/*
 * Declares a public class with no fields or methods of its own.
 */
package com.nd.todo.common;

public class GlobalVar {
}
