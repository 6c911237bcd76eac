/*
 * Data access for favorites stored through greenDAO, using the DAO taken from DataBaseModule's
 * session when the model is created. Each favorite is identified by a key built from its title and
 * icon address; addFavorite writes this key and findFavorite queries it. The other methods load,
 * count or delete rows directly.
 */
package com.jalveDex.ui.favorite;

import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.jalveDex.bean.FavoriteBean;
import com.jalveDex.bean.FavoriteBeanDao;
import com.jalveDex.database.DataBaseModule;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

public class FavoriteModel {

    public FavoriteBeanDao beanDao;

    public FavoriteModel() {
        beanDao = DataBaseModule.getSession().getFavoriteBeanDao();
    }

    /**
     * 添加收藏
     *
     * @param type      标题
     * @param iconUrl   icon 的地址
     * @param urlString url
     */
    public void addFavorite(String type, String iconUrl, String urlString) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(urlString)) {
            return;
        }

        // Turning an empty icon into an empty string makes the stored key match what findFavorite
        // looks up, since it does the same. Title "A" with a null icon gives key "A" on both
        // paths.
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "";
        }
        FavoriteBean bean = new FavoriteBean();
        bean.setKey(buildKey(type, iconUrl));
        bean.setTitle(type);
        bean.setIconUrl(iconUrl);
        bean.setUrlString(urlString);
        DateInfo dateInfo = new DateInfo(new Date(System.currentTimeMillis()));
        // The date text is fixed when the row is added, using the year, month and day fields of
        // DateInfo as they are.
        bean.setDateString(String.format(Locale.getDefault(), "%d年%d月%d日", dateInfo.year, dateInfo.month, dateInfo
                .day));
        beanDao.insert(bean);
    }

    public long count() {
        return beanDao.count();
    }

    public String buildKey(String type, String iconUrl) {
        // Plain concatenation with no separator: title "News" and icon "n.png" give "Newsn.png".
        return type + iconUrl;
    }

    /**
     * 查找对应的收藏
     *
     * @param title   标题
     * @param iconUrl icon 的地址
     * @return 对应的收藏
     */
    public FavoriteBean findFavorite(String title, String iconUrl) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = "";
        }
        // unique() returns null when no row has this key and throws if several do.
        return queryByKey(title, iconUrl).unique();
    }

    /**
     * 加载所有的收藏
     *
     * @return 所有收藏的数据
     */
    public List<FavoriteBean> loadAll() {
        return beanDao.loadAll();
    }

    public QueryBuilder<FavoriteBean> queryByKey(String title, String iconUrl) {
        QueryBuilder<FavoriteBean> queryBuilder = beanDao.queryBuilder();
        queryBuilder.where(FavoriteBeanDao.Properties.Key.eq(buildKey(title, iconUrl)));
        return queryBuilder;
    }

    public void remove(FavoriteBean selectedFavorite) {
        if (selectedFavorite != null) {
            beanDao.delete(selectedFavorite);
        }
    }

    public void removeAll(List<FavoriteBean> favorites) {
        // Deletes all the given rows in one transaction.
        beanDao.deleteInTx(favorites);
    }
}
