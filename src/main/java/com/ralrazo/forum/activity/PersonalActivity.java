/*
 * Shows the post list of one user, whose id comes from a long extra. The title reads "我的动态" when
 * that user is the logged-in one and "Ta的动态" otherwise. onCreate inflates the layout and sets up
 * the recycler view and adapter, and the list is started by passing an empty list parameter when
 * community login finishes. A boolean extra makes the adapter set up its empty view. The adapter's
 * go-to-community click sets needRefresh and opens ForumActivity, so onResume reloads the list
 * once on return. The uap id is put into the intent but not read back by this class.
 */
package com.ralrazo.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrazo.Module.CommunityLoginModule;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.forum.adapter.CommunityPersonalPostListAdapter;
import com.ralrazo.forum.helper.CommunityDataChangeManager;

public class PersonalActivity extends BaseCommunityActivity {

    //用户id
    public long userId;


    public RecyclerView recyclerView;

    public CommunityPersonalPostListAdapter adapter = new CommunityPersonalPostListAdapter();

    /*************************************** static method helper for start activity ******************************************************/

    public static Intent createIntent(Context context, long userId, long uapId, boolean showJump) {
        // Of the three extras only the user id and the show-jump flag are read back here, in
        // onCreate and setupAdapter.
        Intent intent = new Intent(context, PersonalActivity.class);
        intent.putExtra("INTENT_KEY_USER_ID", userId);
        intent.putExtra("intent_key_uap_id", uapId);
        intent.putExtra("INTENT_KEY_SHOW_JUMP", showJump);
        return intent;
    }

    public static void start(Context context, long userId, long uapId) {
        // The plain start always passes false, so the adapter's empty view is not set up.
        startWithJump(context, userId, uapId, false);
    }

    /***
     * @param show 头部跳转至社区按钮
     */
    public static void startWithJump(Context context, long userId, long uapId, boolean show) {
        // Called from inside a PersonalActivity it returns without opening anything, even for a
        // different user id.
        if (context instanceof PersonalActivity) {
            return;
        }
        context.startActivity(createIntent(context, userId, uapId, show));
    }

    /**
     * Needs userId and recyclerView already set; onCreate reads the id before initRecycleView,
     * which calls this last.
     */
    public final void setupAdapter() {
        adapter.setUserId(userId);
        adapter.attachRecyclerView(recyclerView);
        // The flag is read from the intent at setup time, not stored in a field.
        if (getIntent().getBooleanExtra("INTENT_KEY_SHOW_JUMP", false)) {
            adapter.setupEmptyView();
        }
        adapter.setGoToCommunityListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //从社区返回后需要刷新列表
                needRefresh = true;
                Analytics.submitEvent(v.getContext(), 163159);
                v.getContext().startActivity(ForumActivity.createIntent(v.getContext(), ""));
            }
        });
    }

    public final void updateTitle() {
        TextView t = (TextView) findViewById(R.id.title_txt);
        String title = CommunityLoginModule.isCurrentUser(userId) ? "我的动态" : "Ta的动态";
        t.setText(title);
        // The same title string doubles as the adapter's report source, so it differs for the
        // user's own page and someone else's.
        adapter.setReportSource(title);
    }

    public final void initRecycleView() {
        recyclerView = (RecyclerView) findViewById(R.id.personal_post_recycle_view);
        LinearLayoutManager m = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(m);
        recyclerView.setAdapter(adapter);

        setupAdapter();
    }


    @Override
    public void onCommunityDataChanged() {
        // The title is recomputed because whether userId is the current user can change with
        // community data.
        updateTitle();
        CommunityDataChangeManager.getInstance().refreshAdapter(adapter);
    }

    @Override
    public void onCommunityLoginFinish(boolean success) {
        //登录完成 刷新数据
        updateTitle();
        // An empty list parameter is how this class starts the list, here and again in onResume.
        adapter.setListParam("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the id at 0.
        userId = getIntent().getLongExtra("INTENT_KEY_USER_ID", 0);
        setContentView(R.layout.community_personal_post_list_activity);
        initRecycleView();
    }

    @Override
    public void onResume() {
        super.onResume();
        //从社区返回时重新加载列表
        if (needRefresh && adapter != null) {
            adapter.setListParam("");
            needRefresh = false;
        }
    }

    /**
     * Set by the go-to-community click and cleared by onResume once the list has been reloaded.
     */
    public boolean needRefresh = false;
}
