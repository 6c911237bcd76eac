/*
 * Holds one process-wide subscriber ID shared with PhoneInfo, null until first read.
 */
package com.nd.commplatform.storage;

/**
 * 缓存手机的IMSI
 */
public class SubscriberIdCache {

	public static String subscriberId;
}
