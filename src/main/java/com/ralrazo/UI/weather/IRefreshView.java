/*
 * A view that can be refreshed and told whether more data exists.
 */
package com.ralrazo.UI.weather;

public interface IRefreshView {
    void setHasMoreData(boolean hasMore);
    void refresh();
}
