/*
 * Holds skins parsed from a JSON response and turns each skin's preview and download paths into
 * full URLs by prefixing a shared base host. SetJsonString replaces both the list contents and the
 * host. buildVisibleJsonArray serializes the entries back to JSON, and the copy constructor
 * duplicates the list along with its host.
 */
package com.ralrazo.Widget.skin;

import com.ralrazo.CommData.ICommData;
import com.nd.calendar.util.StringHelp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：皮肤列表
 */
public class WidgetSkinList extends ArrayList<WidgetSkinInfo> implements ICommData {

    public String baseHost = "";

    public WidgetSkinList() {

    }

    @Override
    public int GetType() {
        return 0;
    }

    @Override
    public JSONObject ToJsonObject() {
        return null;
    }

    @Override
    public boolean SetJsonString(String json) {
        if (json == null)
            return false;

        // The list is cleared before parsing, so a failure midway leaves only the skins added
        // before the error and returns false.
        clear();

        try {
            JSONObject jsonInfo = StringHelp.parseJson(json);
            // The host is read before the items so that withBaseHost can prefix each item's paths.
            baseHost = jsonInfo.getString("nBaseHost");
            JSONArray jsonItemArray = jsonInfo.getJSONArray("arrSkinList");
            for (int i = 0; i < jsonItemArray.length(); ++i) {
                JSONObject jsonItem = jsonItemArray.getJSONObject(i);
                WidgetSkinInfo skinInfo = new WidgetSkinInfo();
                skinInfo.loadFromJson(jsonItem);
                skinInfo.setPreviewUrl(withBaseHost(skinInfo.getPreviewPath()));
                skinInfo.setDownloadUrl(withBaseHost(skinInfo.getDownloadPath()));
                // Marks every parsed entry as coming from the network.
                skinInfo.setFromNetwork(true);
                add(skinInfo);
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public void setBaseHost(String baseHost) {
        this.baseHost = baseHost;
    }

    public String getBaseHost() {
        return baseHost;
    }

    /**
     * Returns null, not the bare path, when either the path or the host is null or empty; for
     * example, host "h/" with "a.png" gives "h/a.png".
     */
    public final String withBaseHost(String content) {
        if (content != null && content.length() > 0 && baseHost != null && baseHost.length() > 0)
            return baseHost + content;
        return null;
    }

    // 跳过来源类型为 -1 的皮肤
    public JSONArray buildVisibleJsonArray() {
        JSONArray array = new JSONArray();

        int nCnt = size();
        for (int i = 0; i < nCnt; ++i) {
            WidgetSkinInfo skin = get(i);
            if (skin.getSourceType() != -1) {
                array.put(skin.toJson());
            }
        }
        return array;
    }

    public WidgetSkinList(WidgetSkinList ref) {
        super(ref);
        baseHost = ref.baseHost;
    }
}
