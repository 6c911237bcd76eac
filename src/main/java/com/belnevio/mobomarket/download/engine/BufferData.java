/*
 * Declares an empty class with no fields or methods.
 */
package com.belnevio.mobomarket.download.engine;

public class BufferData {

}
