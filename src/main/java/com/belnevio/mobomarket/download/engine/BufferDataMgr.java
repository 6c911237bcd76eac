/*
 * Declares two private lists of BufferData, both starting empty; the class has no methods.
 */
package com.belnevio.mobomarket.download.engine;

import java.util.LinkedList;

public class BufferDataMgr {

	private LinkedList<BufferData> unfinishedBuffers = new LinkedList<BufferData>();
	private LinkedList<BufferData> unfinishedBuffered = new LinkedList<BufferData>();

}
