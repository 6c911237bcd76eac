/*
 * Loads scene tags on a ProgressTask and stores them in scene preferences when the load succeeds.
 * onPreExecute2 creates a fresh tag list and string builder for each run, so it has to run before
 * doInBackground2, which hands both to ScenePro.loadTags with 0 and 16; onResult then saves that
 * list.
 */
package com.ralrazo.scenelib.business;

import android.content.Context;

import com.ralrazo.scenelib.model.SceneTag;
import com.nd.calendar.util.ProgressTask;

import java.util.ArrayList;

public class GetTagList extends ProgressTask {

    public ArrayList<SceneTag> tags;
    public StringBuilder builder;
    public Context context;
    public GetTagList(Context context){
        this.context = context;
    }

    public void load() {
        start2();
    }

    @Override
    public int doInBackground2() {
        return ScenePro.getInstance().loadTags(context, tags, 0, 16, builder);
    }

    @Override
    public void onResult(int result) {
        // Saves only when loadTags succeeded, so the stored tags become exactly what this run
        // added to the list.
        if (result == 0) {
            ScenePrefManager.getInstance(context).saveTags(context, tags);
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onPreExecute2() {
        tags = new ArrayList<SceneTag>();
        builder = new StringBuilder();
    }
}
