package com.ralrazo.UI.audio.data.util;

import android.text.TextUtils;

import com.ralrazo.UI.audio.bean.AudioItem;
import com.ralrazo.UI.audio.data.XmlyParam;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * 专辑/列表通用数据适配工具类。
 * <p>
 * 提供将专辑列表转换为音频列表、判断列表展示规则等通用功能。
 */
public class DataUtil {

    /**
     * 将专辑数据转换为音频列表项并追加到目标列表中。
     *
     * @param dataList   目标列表，转换结果追加到其中
     * @param albums     待转换的专辑列表
     * @param param      当前请求参数
     * @param apiName    当前接口名，用于判断是否使用专辑标题
     */
    public static void appendAlbumItems(List<AudioItem> dataList, List<Album> albums,
            XmlyParam param, String apiName) {
        // The title rule is worked out once per call, so every album appended in this batch gets
        // the same title choice.
        boolean isUseAlbumTitle = shouldUseAlbumTitle(param, apiName);

        // A null target, or a null or empty album list, leaves the target unchanged. Otherwise the
        // items go after any existing entries, in album order.
        if (dataList != null && albums != null && !albums.isEmpty()) {
            for (Album album : albums) {
                AudioItem item = AudioItem.fromAlbumWithLastTrack(album, isUseAlbumTitle);
                dataList.add(item);
            }
        }
    }

    /**
     * 判断列表项显示规则。
     * <p>
     * 根据 {@link XmlyParam#xmAlbumTitleRule} 判断是否使用专辑标题：
     * <ul>
     *   <li>2: 使用专辑标题</li>
     *   <li>1: 不使用专辑标题</li>
     *   <li>0: 仅当接口为 XmlySdk.getColumnAlbums 时使用专辑标题</li>
     * </ul>
     *
     * @param param   当前请求参数
     * @param apiName 当前接口名
     * @return {@code true} 表示使用专辑标题显示
     */
    public static boolean shouldUseAlbumTitle(XmlyParam param, String apiName) {
        if (param == null) {
            return false;
        }
        // Any value other than 0, 1 or 2 gives false, the same result as a null param.
        switch (param.xmAlbumTitleRule) {
            case 2:
                return true;
            case 1:
                return false;
            case 0:
                // A null apiName never equals this literal, so rule 0 then yields false.
                return TextUtils.equals(apiName, "XmlySdk.getColumnAlbums");
            default:
                return false;
        }
    }

    /**
     * 判断数据位置是否在当前页码范围内。
     *
     * @param offset     数据位置索引或总数
     * @param pageNumber 当前页码
     * @param pageSize   每页数量
     * @return 如果数据在当前页范围内，返回 true，否则返回 false
     */
    public static boolean isWithinPageRange(int offset, int pageNumber, int pageSize) {
        return isWithinPageRangeWithNext(offset, pageNumber, pageSize, false);
    }

    /**
     * 带 next 标记的版本，hasNext 为 true 时范围多算一页。
     *
     * @param offset     数据位置索引或总数
     * @param pageNumber 当前页码
     * @param pageSize   每页数量
     * @param hasNext    是否多算一页
     * @return 是否在页面范围内
     */
    public static boolean isWithinPageRangeWithNext(int offset, int pageNumber, int pageSize,
            boolean hasNext) {
        int threshold = pageNumber;
        if (hasNext) {
            threshold += 1;
        }
        // The upper bound is inclusive and there is no lower bound. With pageSize 20 and
        // pageNumber 3, offsets up to 60 pass, and hasNext raises the limit to 80.
        return offset <= pageSize * threshold;
    }
}
