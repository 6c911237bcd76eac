/*
 * Equality and hashing both use only the inherited value, so two beans with the same value are
 * interchangeable.
 */
package com.belnevio.mobomarket.download.task;

public class AppBean extends BaseBean {
	public boolean equals(Object obj) {
		if (!(obj instanceof AppBean)) {
			return false;
		} else {
			final AppBean recv = (AppBean) obj;
			return recv.value == value;
		}
	};

	public int hashCode() {
		return 31 + value;
	};

}
