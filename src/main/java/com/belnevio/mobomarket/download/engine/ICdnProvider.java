/*
 * Exposes CDN monitoring data for a download connection through one getter.
 */
package com.belnevio.mobomarket.download.engine;

import com.belnevio.mobomarket.download.bean.CDNInfo;

/**
 * 提供下载连接的 CDN 监控信息
 */
public interface ICdnProvider {
	CDNInfo getCdnInfo();
}
