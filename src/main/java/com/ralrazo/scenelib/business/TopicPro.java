/*
 * Fetches topic lists and the scenes of one topic through SceneCom and parses the JSON replies
 * into caller-owned lists, appending each page. Both parsers drop an item that repeats an entry
 * present before the call. They scan those entries from the end backward, stop at the first one
 * with a later create time, and drop the item when the ids are equal. The fetch methods return
 * SceneCom's non-zero code unchanged and parse only on zero.
 */
package com.ralrazo.scenelib.business;

import android.content.Context;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.http.SceneCom;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicDetailInfo;
import com.ralrazo.scenelib.model.TopicInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题功能数据提供类
 * 
 */
public class TopicPro {
    
    public static TopicPro instance;
    
    public TopicPro(){
        
    }
    
    public static TopicPro getInstance(){
        if(instance == null){
            instance = new TopicPro();
        }
        return instance;
    }
    
    public final void parseTopicList(ArrayList<TopicInfo> topicList, StringBuilder builder){
        // The size is taken before appending, so the duplicate scan covers only entries present
        // before this call; repeats inside one reply are all kept.
        int oldSize = topicList.size();
        boolean isBeforeData = oldSize != 0;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(builder.toString());
            for(int i = 0; i < jsonArray.length(); ++i){
                TopicInfo data = new TopicInfo();
                JSONObject json = jsonArray.optJSONObject(i);
                data.cover = json.optString("cover");
                data.createTime = json.optLong("create_time");
                data.desc = json.optString("desc");
                data.detailDesc = json.optString("detail_desc");
                data.disUploadStat = json.optInt("dis_upload_stat");
                data.endTime = json.optLong("end_time");
                data.height = json.optInt("height");
                data.id = json.optInt("id");
                data.status = json.optInt("status");
                data.title = json.optString("title");
                data.topicNum = json.optInt("scene_num");
                data.width = json.optInt("width");

                boolean dataValid = true;

                // Once a scan stops on create time, isBeforeData stays false and no later item of
                // this reply is checked. Example: with existing create times 300, 200, 100 in list
                // order, an item at 150 is compared by id with the 100 entry, then meets 200,
                // stops, and ends all checks.
                if(isBeforeData){
                    for(int j = oldSize - 1; j >= 0; j--){
                        TopicInfo topicInfo = topicList.get(j);
                        //之前的数据，是用createTime来排序的，如果这里新来的数据小于 之前的数据，表示之前的数据都是所有数据了，所以就不用再重复了
                        if(data.createTime < topicInfo.createTime){
                            isBeforeData = false;
                            break;
                        }

                        if(data.id == topicInfo.id){
                            dataValid = false;
                            break;
                        }
                    }
                }

                if(dataValid){
                    topicList.add(data);
                }
                
            }
        } catch (Exception e) {
            // Any exception, such as a non-array reply or a non-object element, ends parsing
            // there; items added so far stay and no error reaches the caller.
            e.printStackTrace();
        }
    }
    
    /**
     * Returns 0 on success, or nd_json_error when the reply or a required nested object fails as
     * JSON.
     */
    public final int parseTopicDetail(TopicDetailInfo topicDetailInfo, StringBuilder builder){
        int oldSize = topicDetailInfo.scenes.size();
        boolean isBeforeData = oldSize != 0;
        try {
            JSONObject json = new JSONObject(builder.toString());
            // time and total are set before the loop, so they update even when a scene below fails
            // to parse.
            topicDetailInfo.time = json.optLong("pre_timestamp");
            topicDetailInfo.total = json.optInt("total");
            JSONArray jsonArray = json.optJSONArray("data");
            // A reply without a data array parses as zero scenes and still returns 0.
            int count = jsonArray == null ? 0 : jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                SceneInfo scene = new SceneInfo();
                scene.id = jsonObject.optString("id");
                // getJSONObject throws when cover, photos, location, favors, recommend or creator
                // is missing. That ends the parse with the error code below while keeping scenes
                // already added; only see is optional.
                scene.cover = jsonObject.getJSONObject("cover").optString("id");
                scene.photos = jsonObject.getJSONObject("photos").optInt("num");
                scene.cityname = jsonObject.getJSONObject("location").optString("city");
                scene.location = jsonObject.getJSONObject("location").optString("address_short");
                scene.favor = jsonObject.getJSONObject("favors").optInt("num");
                JSONObject seeObject = jsonObject.optJSONObject("see");
                if (seeObject != null) {
                    scene.see = seeObject.optInt("num");
                }
                scene.hotscore = jsonObject.optInt("hotscore");
                scene.recommend = jsonObject.getJSONObject("recommend").optInt("score");
                scene.creator = jsonObject.getJSONObject("creator").optLong("id");
                scene.create_time = jsonObject.optLong("create_time");
                scene.desc = jsonObject.optString("desc");
                scene.from_net = SceneInfo.FROM_NET;

                boolean dataValid = true;

                if(isBeforeData){
                    for(int j = oldSize - 1; j >= 0; j--){
                        SceneInfo sceneInfo = topicDetailInfo.scenes.get(j);
                        //之前的数据，是用createTime来排序的，如果这里新来的数据小于 之前的数据，表示之前的数据都是所有数据了，所以就不用再重复了
                        if(scene.create_time < sceneInfo.create_time){
                            isBeforeData = false;
                            break;
                        }

                        if(scene.id.equals(sceneInfo.id)){
                            dataValid = false;
                            break;
                        }
                    }
                }

                if(dataValid){
                    topicDetailInfo.scenes.add(scene);
                }
            }
            return 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return R.string.nd_json_error;
    }
    
    /**
     * 返回0表示成功，否则为错误码
     */
    public int fetchTopicList(Context context, ArrayList<TopicInfo> topicList,long timestamp, int offset, int limit, StringBuilder builder){
        int result = SceneCom.getInstance(context).getTopicList(timestamp, offset, limit, builder);
        if (result != 0) {
            return result;
        }
        // Parse failures are swallowed inside parseTopicList, so 0 is returned even when nothing
        // was added.
        parseTopicList(topicList, builder);
        return result;
    }
    
    public int fetchTopicDetail(Context context, TopicDetailInfo topicDetailInfo, int topicId, long timestamp, int offset, int limit, StringBuilder builder){
        int result = SceneCom.getInstance(context).getTopicScenes(topicId, timestamp, offset, limit, builder);
        if (result != 0) {
            return result;
        }
        // A response that fails to parse returns parseTopicDetail's error code.
        return parseTopicDetail(topicDetailInfo, builder);
    }
    
}
