package com.nd.analytics.internal.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 从缓冲表读出的一批记录：items 与各自的行号 ids，maxId 为其中最大行号(无记录时为-1)
 */
public class DbList<T> {
    public List<T> items = new ArrayList<T>();
    public List<Long> ids = new ArrayList<Long>();
    public long maxId = -1;
}
