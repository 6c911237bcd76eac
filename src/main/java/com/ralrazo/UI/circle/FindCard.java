/*
 * Shows two banner entries taken from the type-5300 block of the page ad response, and routes taps
 * to their links or to the topic history screen. refresh requests the ad page in the background,
 * keeps the type-5300 block and passes it to bindData, which binds the first two entries into the
 * two item layouts or hides the card. attachContext must run first, because it finds the scroll
 * view and both layouts, sizes their images and wires the listeners. Banner taps open their tag
 * URL through JumpUrlControl when the network is up. The "all" label and a header pull on the
 * scroll view open topic history.
 */
package com.ralrazo.UI.circle;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.ComFun.ToastUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.DampHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequest;
import com.ralrazo.request.MyPageAdRequest.MyPageAdRequestParams;
import com.ralrazo.request.MyPageAdRequest.MyPageAdResult;
import com.ralrazo.scenelib.activity.TopicHistoryActivity;
import com.ralrazo.utils.image.ImageUtil;
import com.nd.calendar.communication.http.HttpToolKit;

/**
 * 发现
 *
 */
public class FindCard extends BaseCircleCard<MyPageAdResult.Response.Items_Type_5300> implements DampHorizontalScrollView.OnHeaderRefreshListener, View.OnClickListener {

    /**
     * Five dp in pixels, used as the corner radius of banner images.
     */
    public int padding;
    public DampHorizontalScrollView scrollView;
    public ViewGroup first;
    public ViewGroup second;
    /**
     * The tag is the act string set by bindFindItem, and non-string tags are ignored. With no
     * network a toast shows instead.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof String) {
                boolean connected = HttpToolKit.isNetworkAvailable(context);
                if (connected) {
                    openUrl((String) tag);
                } else {
                    ToastUtil.showToast(R.string.please_connect_network);
                }
            }

        }
    };

    public FindCard(View view) {
        this.view = view;
    }

    /**
     * Called by the scroll view's header refresh; it opens topic history instead of reloading.
     */
    @Override
    public void onRefresh(DampHorizontalScrollView scrollView) {
        Analytics.submitEvent(scrollView.getContext(), 188889);
        this.openTopicHistory(scrollView);
    }

    @Override
    public void attachContext(Context context, ViewGroup root) {
        super.attachContext(context, root);
        this.padding = ScreenUtil.dpToPx(context, 5);

        scrollView = (DampHorizontalScrollView) this.view.findViewById(R.id.scl_live);
        first = (ViewGroup) this.view.findViewById(R.id.iv_find_item0);
        second = (ViewGroup) this.view.findViewById(R.id.iv_find_item1);

        scrollView.setOnHeaderRefreshListener(this);
        // Counts swipes for analytics. The listener returns false, so the scroll view still
        // handles the touch.
        scrollView.setOnTouchListener(new AnalyticsTouchListener(context, 188887));
        scrollView.forceLayout();

        this.view.findViewById(R.id.tv_find_all).setOnClickListener(this);
        adjustImageSize(first);
        adjustImageSize(second);
    }



    @Override
    public void onClick(View v) {
        Analytics.submitEvent(v.getContext(), 188888);
        this.openTopicHistory(v);

    }

    @Override
    public void refresh() {

        MyPageAdRequest request = new MyPageAdRequest();
        request.requestBackground(new MyPageAdRequestParams(), new MyPageAdRequest.MyPageAdOnResponseListener() {

            // A failed request changes nothing, so the card keeps its last state.
            @Override
            public void onRequestFail(MyPageAdResult result) {


            }

            @Override
            public void onRequestSuccess(MyPageAdResult result) {

                MyPageAdResult.Response.Items_Type_5300 liveData = null;
                int size = result.response.itemsList.size();
                // Each type 5300 entry overwrites the previous one, so the last wins. If none is
                // found, null goes to bindData, which hides the card.
                for (int i = 0; i < size; i++) {
                    MyPageAdResult.Response.Items items = result.response.itemsList.get(i);
                    if (items.type == 5300) {
                        liveData = (MyPageAdResult.Response.Items_Type_5300) items;
                    }
                }
                bindData(liveData);


            }
        });


    }

    @Override
    public void bindData(MyPageAdResult.Response.Items_Type_5300 data) {
        super.bindData(data);
        // Two items are needed because both layouts are filled. A null item leaves its layout as
        // it was bound before.
        if (data == null || data.items == null || data.items.size() <= 1) {
            this.view.setVisibility(View.GONE);
            return;
        } else {
            if (data.items.get(0) != null) {
                bindFindItem(this.first, data.items.get(0));
            }
            if (data.items.get(1) != null) {
                bindFindItem(this.second, data.items.get(1));
            }
            this.view.setVisibility(View.VISIBLE);
        }
    }

    public final void openUrl(String act) {
        if (!TextUtils.isEmpty(act)) {
            // Nothing starts when the URL maps to no intent.
            Intent intent = JumpUrlControl.createIntentFromUrl(context, act);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }

    public final void adjustImageSize(ViewGroup item) {
        // Width is four fifths of the screen and height divides it by 3.26; for example, a 1080 px
        // screen gives 864 by 265.
        int maxWidth = ScreenUtil.getScreenWidth(this.view.getContext()) * 4 / 5;
        View findItemImage = item.findViewById(R.id.iv_find_item_image);
        ViewGroup.LayoutParams lpf = findItemImage.getLayoutParams();
        lpf.width = maxWidth;
        lpf.height = (int) (maxWidth / 3.26);
        findItemImage.setLayoutParams(lpf);
    }

    public void bindFindItem(View view, MyPageAdResult.Response.Items_Type_5300.Items item) {
        view.setTag(item.act);
        view.setOnClickListener(this.itemClickListener);
        TextView subjectLabel = (TextView) view.findViewById(R.id.tv_live_find);
        // INVISIBLE keeps the label's space in the layout.
        if (item == null || TextUtils.isEmpty(item.title)) {
            subjectLabel.setVisibility(View.INVISIBLE);
        } else {
            subjectLabel.setVisibility(View.VISIBLE);
            subjectLabel.setText(item.title);
            subjectLabel.forceLayout();
            subjectLabel.requestLayout();
        }

        // 设置图片
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_find_item_image);
        // A null or empty logo becomes an empty URL.
        String url = item.logo != null && !TextUtils.isEmpty(item.logo) ? item.logo : "";
        ImageUtil imageUtil = ImageUtil.withView(imageView);
        imageUtil.overrideOriginalSize();
        imageUtil.placeholder2(R.drawable.bg_circle_topic_banner);
        imageUtil.roundCorners(padding);
        imageUtil.setUrl(url);
        imageUtil.into2(imageView);
    }

    public final void openTopicHistory(View v){
        Context viewContext = v.getContext();
        Intent topicIntent = new Intent(viewContext, TopicHistoryActivity.class);
        viewContext.startActivity(topicIntent);
        Analytics.submitEvent(viewContext.getApplicationContext(), 230036);
    }

    /**
     * Submits eventId once per gesture when the summed horizontal travel since the down event
     * exceeds the touch slop.
     */
    public static class AnalyticsTouchListener implements View.OnTouchListener {

        public float totalMovement;
        public float lastX;
        public int eventId;
        public float touchSlop;

        public AnalyticsTouchListener(Context context, int id) {
            this.eventId = id;
            ViewConfiguration vc = ViewConfiguration.get(context);
            this.touchSlop = vc.getScaledTouchSlop();
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.lastX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    if (this.totalMovement > this.touchSlop) {
                        Analytics.submitEvent(view.getContext(), this.eventId);
                    }
                    // Reset after each up event so the next gesture counts from zero.
                    this.totalMovement = 0.f;
                    this.lastX = 0.f;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float movX = ev.getX();
                    // Absolute steps are added, so back-and-forth counts too: moving 0 to 10 to 4
                    // sums 16 px, and with a slop of 8 the event fires on up.
                    totalMovement += Math.abs(movX - this.lastX);
                    this.lastX = movX;
                    break;
            }
            return false;
        }
    }
}
