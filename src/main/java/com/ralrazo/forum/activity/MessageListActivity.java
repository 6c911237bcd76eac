/*
 * Lists either received likes or received comments, chosen by an int extra where 0 means likes and
 * 1 means comments. The static helpers build and start the intent. onCreate reads the mode, builds
 * the view holder, wires the recycler view to the list adapter and sets the title. The adapter
 * gets its fetch URL only in onCommunityLoginFinish, taken from CommunityMessageCountHelper for
 * the current mode. onCommunityDataChanged hands the adapter to CommunityDataChangeManager for a
 * refresh.
 */
package com.ralrazo.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.ralrazo.UI.ViewHolder.auto_view_holder.CommunityMessageListActivityViewHolder;
import com.ralrazo.forum.adapter.CommunityMessageListAdapter;
import com.ralrazo.forum.helper.CommunityDataChangeManager;
import com.ralrazo.forum.helper.CommunityMessageCountHelper;

public class MessageListActivity extends BaseCommunityActivity {
    private static final String INTENT_KEY_MESSAGE_TYPE = "INTENT_KEY_MESSAGE_TYPE";

    /**
     * When the caller is already a MessageListActivity nothing opens, so a list never stacks
     * another list on top of itself.
     */
    public static void start(Context context, int messageType) {
        if (context instanceof MessageListActivity) {
            return;
        }
        Intent intent = new Intent(context, MessageListActivity.class);
        intent.putExtra(INTENT_KEY_MESSAGE_TYPE, messageType);
        context.startActivity(intent);
    }

    public static void openComments(Context context) {
        MessageListActivity.start(context, 1);
    }

    public static void openLikes(Context context) {
        MessageListActivity.start(context, 0);
    }

    /**
     * True shows likes, false shows comments; onCreate overwrites it from the intent.
     */
    public boolean likeMode = true;
    public CommunityMessageListActivityViewHolder viewHolder;
    public CommunityMessageListAdapter adapter = new CommunityMessageListAdapter();

    public final void updateTitle() {
        viewHolder.titleView.setText(likeMode ? "我收到的赞" : "我收到的评论");
    }

    public final void initRecycleView() {
        LinearLayoutManager m = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        viewHolder.recyclerView.setLayoutManager(m);
        viewHolder.recyclerView.setAdapter(adapter);
        // Besides setAdapter, the adapter is handed the recycler view itself.
        adapter.attachRecyclerView(viewHolder.recyclerView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra defaults to 0 and so to likes; any other value, not only 1, selects
        // comments.
        likeMode = intent.getIntExtra(INTENT_KEY_MESSAGE_TYPE, 0) == 0;
        viewHolder = new CommunityMessageListActivityViewHolder();
        setContentView(viewHolder.createView(this));
        initRecycleView();
        updateTitle();
    }


    @Override
    public void onCommunityDataChanged() {
        CommunityDataChangeManager.getInstance().refreshAdapter(adapter);
    }

    @Override
    public void onCommunityLoginFinish(boolean success) {
        // The success flag is not checked; the URL for the current mode is set on every login
        // finish.
        String fetchUrl = likeMode
                ? CommunityMessageCountHelper.getInstance().getLikesFetchUrl()
                : CommunityMessageCountHelper.getInstance().getCommentsFetchUrl();
        adapter.setListParam(fetchUrl);
    }
}
