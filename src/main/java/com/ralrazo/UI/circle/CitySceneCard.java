/*
 * Shows up to eight recent scenes of the targeted weather city plus a fixed nearby entry, and
 * opens scene screens on taps. attachContext finds the header views, fills the slot id table,
 * binds the nearby slot and registers a weather-update receiver. It must run before any binding,
 * because bindData and updateCityHeader use the views and ids it sets. refresh or checkCityChange
 * lead to loadCityScenes, which requests the city's scenes in the background and hands the result
 * to bindData. bindData also rebuilds sceneInfos, which the item click listener sends along with
 * the tapped scene; recycle unregisters the receiver.
 */
package com.ralrazo.UI.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIWeatherSetAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CitySceneRequest.CitySceneRequest;
import com.ralrazo.request.CitySceneRequest.CitySceneRequestParams;
import com.ralrazo.request.CitySceneRequest.CitySceneResult;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.activity.sceneDetail.SceneDetailActivity;
import com.ralrazo.scenelib.business.ScenePrefManager;
import com.ralrazo.scenelib.business.ScenePro;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.util.ArrayList;

public class CitySceneCard extends BaseCircleCard<CitySceneResult> implements View.OnClickListener {
    /**
     * Nine slot layout ids, set in attachContext: indices 0 to 7 hold scenes and index 8 is the
     * nearby entry.
     */
    public int[] itemViewIds; // 场景显示区域
    public TextView cityNameView;// 标题
    public ImageView locationIcon;
    /**
     * Slots carry their bound item as tag. A null or foreign tag, as on the nearby slot, opens the
     * scene list. Otherwise, when id, creator id and cover id are all non-empty, a detail screen
     * opens with the tapped scene and the card's whole sceneInfos list.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null || !(tag instanceof CitySceneResult.Response.Items)) {
                Analytics.submitEvent(context.getApplicationContext(), 230032);
                Analytics.submitEvent(context.getApplicationContext(), 188881);
                context.startActivity(new Intent(context, SceneActivity.class));
            } else {
                CitySceneResult.Response.Items item = (CitySceneResult.Response.Items) tag;
                String id = item.id;

                String creatorId = item.creator.id + "";
                String coverId = item.cover.id;
                if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(creatorId) && !TextUtils.isEmpty(coverId)) {
                    ArrayList<SceneInfo> scenes = sceneInfos;
                    SceneInfo sceneInfo = newSceneInfo(id, creatorId, coverId);
                    Intent sceneIntent = new Intent(context, SceneDetailActivity.class);
                    IntentUtils.putObject(sceneIntent, sceneInfo);
                    IntentUtils.putObjectList(sceneIntent, scenes);
                    // PARAM_FROM 1 marks the detail screen as opened from this card; the hot list
                    // card sends 2.
                    sceneIntent.putExtra("PARAM_FROM", 1);
                    context.startActivity(sceneIntent);
                    Analytics.submitEvent(context.getApplicationContext(), 230033);
                    Analytics.submitEvent(context.getApplicationContext(), 180003);
                }
            }

        }
    };

    /**
     * Rebuilt on every bindData from the shown items, in slot order.
     */
    public ArrayList<SceneInfo> sceneInfos;
    /**
     * Code of the city whose scenes are shown or being loaded; empty when no city is known.
     * checkCityChange compares the current target against it.
     */
    public String cityCode;
    public ICityChangeListener cityChangeListener;

    @Override
    public void bindData(CitySceneResult data) {
        super.bindData(data);
        // A failed request also arrives here, so a missing response, or one without items, hides
        // the whole card.
        if (data == null || data.response == null || data.response.items == null) {
            this.view.setVisibility(View.GONE);
            return;
        }
        this.view.setVisibility(View.VISIBLE);
        int count = data.response.items.size();
        this.sceneInfos = new ArrayList<>();
        // Capped to the eight scene slots, so slot 8 stays the nearby entry.
        if (count > 8) {
            count = 8;
        }

        for (int index = 0; index < count; index++) {
            // The first item's create_time is saved as the last scene of this city code.
            if (index == 0) {
                ScenePrefManager.getInstance(view.getContext().getApplicationContext()).saveCityLastScene(this.cityCode,
                        data.response.items.get(index).create_time);
            }
            CitySceneResult.Response.Items item = data.response.items.get(index);
            SceneInfo sceneInfo = new SceneInfo(item);
            this.sceneInfos.add(sceneInfo);
            bindSceneItem(view.findViewById(itemViewIds[index]), item, false);
        }
        // Unused slots get the placeholder; for example, three items fill slots 0 to 2 and reset
        // slots 3 to 7.
        for (int i = count; i < 8; i++) {
            bindSceneItem(view.findViewById(itemViewIds[i]), null, false);
        }
    }

    /**
     * Hidden until bindData receives items.
     */
    public CitySceneCard(View view) {
        this.view = view;
        this.view.setVisibility(View.GONE);
    }

    public interface ICityChangeListener {
        void onCityChanged();
    }

    public void checkCityChange() {
        String toCityCode = getCurrentCityCode();
        if (TextUtils.isEmpty(toCityCode)) {
            this.view.setVisibility(View.GONE);
            cityCode = "";
        } else if (TextUtils.isEmpty(cityCode) || !toCityCode.equals(cityCode) || toCityCode.equals("000000000")) {
            cityCode = toCityCode;
            refresh();
        }
    }

    // 创建场景,有id ,uid, image(cover)
    public final SceneInfo newSceneInfo(String id, String uid, String image) {
        SceneInfo sceneInfo = new SceneInfo();
        // Integer.valueOf throws NumberFormatException when uid is not a decimal integer.
        sceneInfo.creator = Integer.valueOf(uid);
        sceneInfo.photos = 1;
        sceneInfo.id = id;
        sceneInfo.cover = image;
        sceneInfo.from_net = SceneInfo.FROM_NET;
        return sceneInfo;
    }

    public final String getCurrentCityCode() {
        CityManager cityManager = CityManager.getInstance();
        // The target index from the weather home screen selects the city; no city at that index
        // yields an empty code.
        NewCityInfo cityInfo = cityManager.getCity(UIWeatherHomeAty.getTargetCityIndex());
        if (cityInfo != null) {
            return cityInfo.getCode();
        }
        return "";
    }

    // 绑定场景数据到View上
    public final void bindSceneItem(View parent, CitySceneResult.Response.Items item, boolean isNearby) {
        // 查找View
        ImageView imageView = (ImageView) parent.findViewById(R.id.ivScene);
        TextView subTitle = (TextView) parent.findViewById(R.id.tvContent);
        // A null item resets the slot to a placeholder without subtitle. Only the nearby variant
        // also gets the click listener, with a null tag, so taps open the scene list.
        if (item == null) {
            subTitle.setVisibility(View.GONE);
            if (isNearby) {
                imageView.setImageResource(R.drawable.ic_circle_nearby_selector);
                ImageUtil imageUtil = ImageUtil.with(parent.getContext());
                imageUtil.setModel(R.drawable.ic_circle_nearby);
                imageUtil.into2(imageView);
                parent.setTag(item);
                parent.setOnClickListener(itemClickListener);
            } else {
                ImageUtil imageUtil = ImageUtil.with(parent.getContext());
                imageUtil.setModel(R.drawable.bg_circle_scene);
                imageUtil.into2(imageView);
            }

        } else {
            // The placeholder replaces any earlier image of this slot before the cover request is
            // made.
            imageView.setImageResource(R.drawable.bg_circle_scene);
            if (item.location != null) {
                subTitle.setText(item.location.address_short);
            }

            // Cover URL built from the cover id, with 200 as the size argument of
            // buildPhotoFileName.
            String url = SceneCom.buildPhotoFileName(item.cover.id, 200);
            ImageUtil imageUtil = ImageUtil.withView(imageView);
            imageUtil.setUrl(url);
            imageUtil.into2(imageView);
            parent.setTag(item);
            parent.setOnClickListener(itemClickListener);
        }

    }

    public final void loadCityScenes() {
        CityManager cityManager = CityManager.getInstance();
        NewCityInfo cityInfo = cityManager.getCity(UIWeatherHomeAty.getTargetCityIndex());
        // Without a target city the card is hidden and cityCode keeps its old value.
        if (cityInfo == null) {
            view.setVisibility(View.GONE);
            return;
        }
        updateCityHeader();
        this.cityCode = cityInfo.getCode();
        // Channel 1 of the current city. Page size 8 matches the scene slots, and timestamp 0 with
        // the "city" tag goes into the signature.
        String url = String.format(SceneCom.emptyString() + "/cities/%s/channels/%s/scenes", this.cityCode, "1");
        CitySceneRequest request = new CitySceneRequest();
        int size = 8;
        long timestamp = 0L;
        request.setUrl(url).requestBackground(new CitySceneRequestParams().setSize(size).setTimestamp(timestamp).setChkcode(ScenePro.createSignature(size, timestamp, "city")),
                new CitySceneRequest.CitySceneOnResponseListener() {

                    // Fail and success both go to bindData, which hides the card when the result
                    // has no items.
                    @Override
                    public void onRequestFail(CitySceneResult result) {
                        bindData(result);
                    }

                    @Override
                    public void onRequestSuccess(CitySceneResult result) {
                        bindData(result);
                    }
                });
        updateCityHeader();
    }

    public final void registerWeatherReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ralrazo.action.UPDATE_WEATHER");
        this.context.registerReceiver(this.weatherReceiver, filter);
    }

    public void setCityChangeListener(ICityChangeListener cityChangeListener) {
        this.cityChangeListener = cityChangeListener;
    }


    /**
     * Reloads scenes when a weather update broadcast carries a positive int cityCode extra, and
     * tells the listener before the reload starts. Exceptions, including one from a null action,
     * are printed and dropped.
     */
    public BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals("com.ralrazo.action.UPDATE_WEATHER")) {
                    int cityCode = intent.getIntExtra("cityCode", 0);
                    if (cityCode <= 0) {
                        return;
                    }
                    if (CitySceneCard.this.cityChangeListener != null) {
                        cityChangeListener.onCityChanged();
                    }
                    loadCityScenes();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Nulling the field makes a second call a no-op instead of unregistering twice.
     */
    public final void unregisterWeatherReceiver() {
        if (weatherReceiver != null) {
            this.context.unregisterReceiver(weatherReceiver);
            weatherReceiver = null;
        }
    }

    public final void updateCityHeader() {

        NewCityInfo cityInfo = CityManager.getInstance().getCity(UIWeatherHomeAty.getTargetCityIndex());
        if (cityInfo != null) {
            cityNameView.setText(cityInfo.getName());
        }
        // The location icon shows only for a city flagged as located; it is hidden when there is
        // no city.
        if (cityInfo != null && cityInfo.isLocation()) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public void attachContext(Context context, ViewGroup root) {
        super.attachContext(context, root);
        cityNameView = (TextView) this.view.findViewById(R.id.tv_city);
        locationIcon = (ImageView) this.view.findViewById(R.id.iv_location);
        // Tapping the location label opens the city settings screen through onClick.
        this.view.findViewById(R.id.tv_live_location).setOnClickListener(this);

        CalendarContext.getInstance(context);
        // The last id is the nearby entry, bound once here; bindData only touches indices 0 to 7.
        itemViewIds = new int[]{
                R.id.layout_item_0, R.id.layout_item_1, R.id.layout_item_2,
                R.id.layout_item_3, R.id.layout_item_4, R.id.layout_item_5,
                R.id.layout_item_6, R.id.layout_item_7, R.id.layout_item_8
        };
        // 最后一项为附近入口
        bindSceneItem(view.findViewById(itemViewIds[itemViewIds.length - 1]), null, true);
        // Registered on the context given to attachContext; recycle must unregister it.
        registerWeatherReceiver();
    }


    @Override
    public void recycle() {
        // Unregisters first, pairing with the registration made in attachContext.
        this.unregisterWeatherReceiver();

        super.recycle();

    }

    @Override
    public void onClick(View view) {
        Analytics.submitEvent(context.getApplicationContext(), 230035);
        Analytics.submitEvent(context.getApplicationContext(), 188880);
        Intent cityIntent = new Intent(this.context, UIWeatherSetAty.class);
        context.startActivity(cityIntent);
    }

    @Override
    public void refresh() {
        try {
            CityManager cityManager = CityManager.getInstance();
            NewCityInfo cityInfo = cityManager.getCity(UIWeatherHomeAty.getTargetCityIndex());
            // For the 000000000 code, a weather update for that city is started before the scenes
            // load.
            if (cityInfo != null && TextUtils.equals(cityInfo.getCode(), "000000000")) {
                UpdateWeatherService.startUpdateForCity(this.context, cityInfo);
            }

            loadCityScenes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
