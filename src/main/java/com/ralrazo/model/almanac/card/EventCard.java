/*
 * Almanac card that lists up to seven agenda entries for its date. attachContext inflates the
 * layout once and adds a lifecycle observer. setData, a resume after the task store changed, and a
 * confirmed delete each start loadTaskData, which builds the list on a pool thread and posts it to
 * the main thread. There showTasks adds or hides row views, binds each entry, shows the all-tasks
 * link when entries were dropped, starts loading festival icons and reapplies the stored theme. A
 * row click is dispatched by entry kind to a popup menu, an explanation screen or a detail screen.
 */
package com.ralrazo.model.almanac.card;

import android.app.FragmentManager;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.NoteMenuPopupWindow;
import com.ralrazo.Module.TaskModule;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.NoteFullTextDialogFragment;
import com.ralrazo.UI.calendar.UICalendarSetTaskAty;
import com.ralrazo.UI.calendar.UICalendarTaskListAty;
import com.ralrazo.UI.huangli.hl_biz;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.Widget.WidgetUtils;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.ralrazo.request.FestivalBlessingAndGreetingRequest.FestivalBlessingAndGreetingResult;
import com.ralrazo.utils.AlwaysBeanUtil;
import com.ralrazo.utils.CalendarTaskUtil;
import com.ralrazo.utils.DateInfoFormatterUtil;
import com.ralrazo.utils.FestivalBlessingUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.util.ThreadUtil;
import com.nd.todo.task.entity.AlwaysBean;
import com.nd.todo.task.entity.CalendarAlwaysBean;
import com.nd.todo.task.entity.CalendarBusiness;
import com.nd.todo.task.entity.JieQiAlwaysBean;
import com.nd.todo.task.entity.JieRiAlwaysBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventCard extends AlmanacBaseCard {

    /**
     * The last theme passed to onApplyTheme; showTasks reapplies it so newly bound rows get the
     * theme colours and icons.
     */
    public ThemeConfig themeConfig;
    public TextView allTasksView;
    public LinearLayout taskContainer;
    /**
     * The rows bound by the latest showTasks call, rebuilt on each call; onApplyTheme walks this
     * list to style each row.
     */
    public ArrayList<ViewGroup> itemViews;
    /**
     * Created on first need and then shared by every row added later.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    @Override
    public void attachContext(Context context, ViewGroup parent) {
        super.attachContext(context, parent);
        // Inflating, wiring the clicks and adding the lifecycle observer only happen on the first
        // attach; later attaches reuse the same view, so the observer is not added twice.
        if (view == null) {
            itemViews = new ArrayList<>();
            view = LayoutInflater.from(context).inflate(R.layout.hl_task, parent, false);
            taskContainer = ((LinearLayout) view.findViewById(R.id.main_task_view));
            allTasksView = (TextView) view.findViewById(R.id.tvTodayALlTasks);
            allTasksView.setOnClickListener(v -> onTodayAllTasksClick(v));

            view.findViewById(R.id.task_add).setOnClickListener(v -> onAddTaskClick(v));
            view.findViewById(R.id.task_edit_all).setOnClickListener(v -> onEditAllClick(v));
            registerLifecycleObserver();
        }
    }

    @Override
    public void setData(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        // Each new data object triggers a fresh background reload of the task rows.
        super.setData(data);
        loadTaskData();
    }

    /**
     * 动态增加或减少ItemView 个数
     *
     * @param datas 数据数量会影响View数量
     */
    public final void updateItemViews(List<AlwaysBean> datas) {
        // Hides surplus rows instead of removing them: with 5 children and 3 entries, children 3
        // and 4 become GONE. Rows needed again are made visible by showTasks.
        for (int i = datas.size(); i < taskContainer.getChildCount(); i++) {
            View childAt = taskContainer.getChildAt(i);
            childAt.setVisibility(View.GONE);
        }

        // Inflates only the missing rows, so the child count only grows: with 2 children and 5
        // entries, 3 rows are added, each wired to itemClickListener.
        for (int i = taskContainer.getChildCount(); i < datas.size(); i++) {
            if (itemLayoutParams == null) {
                itemLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemLayoutParams.gravity = Gravity.CENTER;
            }
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View taskItem = inflater.inflate(R.layout.hl_note_item, taskContainer, false);
            taskItem.setOnClickListener(itemClickListener);
            taskContainer.addView(taskItem, itemLayoutParams);
        }
    }

    // 上次加载时日程的更新时间
    public long cachedDateTime = -1L;

    /**
     * Gathers today's tasks plus other entries on a pool thread, drops duplicates, caps the list
     * at MAX_DISPLAY_TASK_COUNT and hands the result to showTasks on the main thread.
     */
    public final void loadTaskData() {
        // Bound to the main looper, so the final post runs on the UI thread whichever thread
        // called this method.
        final Handler handler = new Handler(Looper.getMainLooper());

        ThreadUtil.executeInPool(new Runnable() {
            @Override
            public void run() {
                DateInfo todayDateInfo = new DateInfo(dateInfo);

                ArrayList<AlwaysBean> dayList = new ArrayList<>();
                addDayTasks(todayDateInfo, dayList);

                // 如果不够,额外再取
                int newPageSize = Math.max(MAX_DISPLAY_TASK_COUNT - dayList.size(), 2);
                // Asks for the slots left after today's entries, but never fewer than 2. With 3
                // day entries this is max(4, 2) = 4; with 7 it is max(0, 2) = 2, so the combined
                // list can pass seven and mergeTasks then reports hasMore.
                List<AlwaysBean> alwaysBeans = CalendarTaskUtil.getLimitedAlwaysBeans(todayDateInfo, newPageSize);

                // 去除重复的日程
                if (!dayList.isEmpty()) {
                    // Skipped when there are no day entries, since there is nothing to remove.
                    removeDuplicates(alwaysBeans, dayList);
                }

                mergeTasks(alwaysBeans, dayList);
                // Set only after a load has run; until then it stays -1, which stops onResume from
                // reloading. It is written on the pool thread and read on the main thread.
                cachedDateTime = CalendarTaskUtil.getLastUpdateTime();
            }

            // Turns at most seven of the day's CalendarBusiness items into CalendarAlwaysBean
            // entries, each with the description "今日" and sortOrder 0. A null result leaves
            // dayList empty.
            public final void addDayTasks(DateInfo todayDateInfo, ArrayList<AlwaysBean> dayList) {
                ArrayList<CalendarBusiness> tasksOfDay = hl_biz.getTasksOfDay(context, todayDateInfo);
                if (tasksOfDay != null) {
                    for (int i = 0; i < tasksOfDay.size() && i < MAX_DISPLAY_TASK_COUNT; i++) {
                        CalendarAlwaysBean bean = new CalendarAlwaysBean();
                        bean.calendarBusiness = tasksOfDay.get(i);
                        bean.title = tasksOfDay.get(i).getName();
                        bean.description = "今日";
                        bean.sortOrder = 0;
                        dayList.add(bean);
                    }
                }
            }

            // For each fetched calendar bean with sortOrder 0, removes the first day entry with
            // the same note id. At most one entry goes per fetched bean, and the break stops the
            // loop before the index shift can matter, so the fetched copy is kept and the day copy
            // is dropped.
            public final void removeDuplicates(List<AlwaysBean> alwaysBeans, ArrayList<AlwaysBean> dayList) {
                for (int i = 0; i < alwaysBeans.size(); i++) {
                    AlwaysBean alwaysBean = alwaysBeans.get(i);
                    if (alwaysBean.sortOrder == 0 && AlwaysBeanUtil.isCalendarBean(alwaysBean)) {
                        CalendarBusiness business = ((CalendarAlwaysBean) alwaysBean).calendarBusiness;
                        for (int j = 0; j < dayList.size(); j++) {
                            AlwaysBean bean = dayList.get(j);
                            if (AlwaysBeanUtil.isCalendarBean(bean)
                                    && TextUtils.equals(((CalendarAlwaysBean) bean).calendarBusiness.getNoteId(), business.getNoteId())) {
                                dayList.remove(j);
                                break;
                            }
                        }
                    }
                }
            }

            public final void mergeTasks(List<AlwaysBean> alwaysBeans, ArrayList<AlwaysBean> dayList) {
                // Example: 7 day entries and 2 fetched entries make 9 > 7, so removeSize is 2.
                // dayList is trimmed to 5, the 2 fetched entries are appended to give 7, and
                // hasMore is true.
                boolean hasMore = MAX_DISPLAY_TASK_COUNT < (dayList.size() + alwaysBeans.size());
                if (hasMore) {
                    int removeSize = (dayList.size() + alwaysBeans.size()) - MAX_DISPLAY_TASK_COUNT;
                    for (int i = 0; i < removeSize; i++) {
                        // Trims from the end of dayList only, so the fetched entries always stay
                        // whole and the last day entries are the ones dropped.
                        dayList.remove(dayList.size() - 1);
                    }
                }

                if (!alwaysBeans.isEmpty()) {
                    dayList.addAll(alwaysBeans);
                }

                boolean hasMore2 = hasMore;
                // Row views may only be changed on the main thread, so the merged list is shown
                // through the main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTasks(dayList, hasMore2);
                    }
                });
            }
        });
    }

    /**
     * Caps the day entries in addDayTasks, the merged list in mergeTasks and the rows bound in
     * showTasks.
     */
    private static final int MAX_DISPLAY_TASK_COUNT = 7;

    /**
     * Only a FragmentActivity context gets reload-on-resume; with any other context the list is
     * reloaded only through setData or a delete.
     */
    public final void registerLifecycleObserver() {
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            Lifecycle lifecycle = activity.getLifecycle();
            lifecycle.addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
                public void onResume() {
                    // 日程有变化时重新加载
                    if(cachedDateTime > 0 && cachedDateTime != CalendarTaskUtil.getLastUpdateTime()){
                        // Reloads only after at least one load has finished (cachedDateTime > 0)
                        // and when the store's update time differs from the one recorded then.
                        loadTaskData();
                    }
                }
            });
        }
    }

    /**
     * Tags the row with its bean for itemClickListener and onApplyTheme. The repeat icon type
     * comes from the almanac repeat type, or from the gregorian repeat type when the calendar
     * repeat type is 1; entries that are not calendar beans pass 0.
     */
    public View bindItemView(int index, View taskView, AlwaysBean bean) {
        taskView.setTag(bean);
        TextView tvName = (TextView) taskView.findViewById(R.id.tvName);
        ImageView ivHint = (ImageView) taskView.findViewById(R.id.ivHint);
        TextView tvHint = (TextView) taskView.findViewById(R.id.tvHint);
        ImageView ivRepeat = (ImageView) taskView.findViewById(R.id.ivRepeat);

        int type = 0;
        if (AlwaysBeanUtil.isCalendarBean(bean)) {
            CalendarBusiness business = ((CalendarAlwaysBean) bean).calendarBusiness;
            type = business.getAlmanacRepeatType();
            if (business.getCalendarRepeatType() == 1) {
                type = business.getGregorianRepeatType();
            }
        }
        CalendarTaskUtil.setRepeatIcon(ivRepeat, type);

        tvName.setText(bean.title);
        tvHint.setText(bean.description);
        ivHint.setVisibility(View.GONE);
        return taskView;
    }

    /**
     * Works on the list posted by loadTaskData, so each call fully rebinds the rows from index 0.
     */
    public synchronized void showTasks(ArrayList<AlwaysBean> alwaysBeens, boolean hasMore) {
        updateItemViews(alwaysBeens);

        // Maps bean.priority to a weak reference of the row's hint ImageView, for rows with
        // sortOrder 0 only; festival callbacks later look icons up by their id in this map.
        SparseArray<WeakReference<ImageView>> temp = new SparseArray<>();

        itemViews.clear();
        View lastSplitLine = null;
        // Bounded by both the list size and the cap, so at most seven rows are bound even if a
        // longer list arrives.
        for (int i = 0; i < alwaysBeens.size() && i < MAX_DISPLAY_TASK_COUNT; i++) {
            AlwaysBean bean = alwaysBeens.get(i);

            View taskView = taskContainer.getChildAt(i);
            if (taskView != null) {
                taskView.setVisibility(View.VISIBLE);
            }

            bindItemView(i, taskView, bean);

            itemViews.add((ViewGroup) taskView);

            if (bean.sortOrder == 0) {
                final WeakReference<ImageView> ivItem = new WeakReference<>((ImageView) taskView.findViewById(R.id.ivHint));
                temp.put(bean.priority, ivItem);
            }

            // Every bound row shows its split line; the last one is kept so it can be hidden when
            // no all-tasks link follows it.
            lastSplitLine = taskView.findViewById(R.id.task_split_line);
            lastSplitLine.setVisibility(View.VISIBLE);
        }

        // hasMore comes from mergeTasks and means entries were trimmed, so the link to the full
        // day list is shown.
        if (hasMore) {
            allTasksView.setVisibility(View.VISIBLE);
        } else {
            allTasksView.setVisibility(View.GONE);
            if (lastSplitLine != null) {
                lastSplitLine.setVisibility(View.GONE);
            }
        }

        // Icons load after the rows are bound, so the callbacks find the ImageViews already in the
        // map.
        loadFestivalIcons(temp);

        // Non-null only after onApplyTheme has run once; this styles rows added since then.
        if (themeConfig != null) {
            onApplyTheme(themeConfig);
        }
    }

    /**
     * Makes no request when no row has sortOrder 0. Each callback matches the loaded id against
     * the map keys and ignores ids with no row. The weak references do not keep the ImageViews
     * reachable.
     */
    public final void loadFestivalIcons(SparseArray<WeakReference<ImageView>> temp) {
        if (temp.size() > 0) {
            FestivalBlessingUtil.loadBlessings(new FestivalBlessingUtil.FestivalInterrupt() {
                @Override
                public void onBlessingLoaded(FestivalBlessingAndGreetingResult.Response.Result.Blessings blessings) {
                    final WeakReference<ImageView> ref = temp.get(blessings.id);
                    if (ref != null) {
                        FestivalBlessingUtil.setBlessingIconAndOnClick(ref.get(), blessings.icon, blessings.act, 163049);
                    }
                }

                @Override
                public void onGreetingLoaded(FestivalBlessingAndGreetingResult.Response.Result.Greetings greetings) {
                    final WeakReference<ImageView> ref = temp.get(greetings.id);
                    if (ref != null) {
                        FestivalBlessingUtil.setBlessingIconAndOnClick(ref.get(), greetings.icon, greetings.act, 163048);
                    }
                }
            });
        }
    }

    /**
     * Reads the bean set by bindItemView from the row's tag and dispatches by kind: a calendar
     * bean opens the note menu, and the other three kinds open a screen and submit an analytics
     * event. Beans of any other kind do nothing.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlwaysBean alwaysBean = (AlwaysBean) v.getTag();
            Context context = v.getContext();
            if (AlwaysBeanUtil.isCalendarBean(alwaysBean)) {
                showNoteMenu(v, (CalendarAlwaysBean) alwaysBean);
            } else if (AlwaysBeanUtil.isJieRiBean(alwaysBean)) {
                AlwaysBeanUtil.openJieRiExplain(context, (JieRiAlwaysBean) alwaysBean);
                Analytics.submitEvent(context, 162102);
            } else if (AlwaysBeanUtil.isPhenologyBean(alwaysBean)) {
                AlwaysBeanUtil.openDateDetail(context, dateInfo);
                Analytics.submitEvent(context, 163030);
            } else if (AlwaysBeanUtil.isJieQiBean(alwaysBean)) {
                AlwaysBeanUtil.openJieQiDetail(context, (JieQiAlwaysBean) alwaysBean);
                Analytics.submitEvent(context, 170203);
            }
        }

        // Reused while it is showing and set to null on dismiss, so the next click builds a fresh
        // popup.
        public NoteMenuPopupWindow menuPopup;

        // Binds the note and its title view to the popup, routes the full-text, edit and delete
        // actions to this card's methods, then shows the popup anchored at the clicked row.
        public final void showNoteMenu(View v, CalendarAlwaysBean alwaysBean) {
            if (menuPopup == null) {
                menuPopup = new NoteMenuPopupWindow(v.getContext());
                menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        menuPopup = null;
                    }
                });
            }

            final TextView tvItemText = (TextView) v.findViewById(R.id.tvName);

            menuPopup.bindItems(alwaysBean.calendarBusiness, tvItemText);

            menuPopup.setFullTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFullTextDialog(v);
                }
            });

            menuPopup.setEditListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTaskEditor(v);
                }
            });

            menuPopup.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(v);
                }
            });

            menuPopup.showAt(v);
        }
    };

    /**
     * Does nothing unless the context is a FragmentActivity. It reads the CalendarBusiness from
     * the clicked view's tag and shows its name in a dialog on the platform FragmentManager.
     */
    public final void showFullTextDialog(View v) {
        if (context instanceof FragmentActivity) {
            final CalendarBusiness business = (CalendarBusiness) v.getTag();

            final String tag = NoteFullTextDialogFragment.class.getSimpleName();
            FragmentManager fm = ((FragmentActivity) context).getFragmentManager();
            NoteFullTextDialogFragment.newInstance(business.getName())
                    .show(fm, tag);
        }
    }

    private void onAddTaskClick(View v) {
        openTaskEditor(v);
    }

    /**
     * Passes the clicked view's tag as the "task" extra and a DateInfo built from the card's date
     * as "time"; any exception is printed and not rethrown, so a failed launch leaves the card as
     * it is.
     */
    public final void openTaskEditor(View v) {
        try {
            Analytics.submitEvent(context, 170301, "在黄历页面中进入日程详情~");
            CalendarBusiness ev = (CalendarBusiness) v.getTag();
            Intent intent = new Intent(context, UICalendarSetTaskAty.class);
            intent.putExtra("task", ev);
            intent.putExtra("time", new DateInfo(dateInfo));
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void onTodayAllTasksClick(View v) {
        openTaskListForDay(v);
    }

    private void onEditAllClick(View v) {
        openTaskList();
    }

    public final void openTaskList() {
        Intent mIntent = new Intent(context, UICalendarTaskListAty.class);
        context.startActivity(mIntent);
    }

    /**
     * The end bound is the formatted start string with " 23:59:59" appended, and type is set to 1.
     */
    public final void openTaskListForDay(View v) {
        Intent mIntent = new Intent(context, UICalendarTaskListAty.class);
        String dateStartStr = DateInfoFormatterUtil.formatDate(dateInfo);
        String dateEndStr = dateStartStr + " 23:59:59";
        mIntent.putExtra("beginDt", dateStartStr);
        mIntent.putExtra("endDt", dateEndStr);
        mIntent.putExtra("type", 1);
        context.startActivity(mIntent);
    }

    /**
     * Cancel sits on the positive button and delete on the negative one. Only when
     * TaskModule.saveTask returns true does the card send a refresh, drop the business from
     * CalendarTaskUtil and reload the list.
     */
    public final void showDeleteDialog(View v) {
        final CalendarBusiness business = (CalendarBusiness) v.getTag();
        CommonAlertDialog dialog = new CommonAlertDialog(v.getContext());
        dialog.inflateDefaultLayout();
        dialog.setMessage("您确定要删除记事吗？");
        dialog.setTitle("删除提示");
        dialog.setPositiveButton(R.string.cancel, null);
        dialog.setNegativeButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                if (TaskModule.getInstance().saveTask(context, business)) {
                    WidgetUtils.sendRefresh(context, 11);
                    CalendarTaskUtil.removeAlwaysBusiness(business);
                    loadTaskData();
                }
            }
        });
        dialog.show3();
    }

    @Override
    public void onApplyTheme(ThemeConfig themeConfig) {
        super.onApplyTheme(themeConfig);
        this.themeConfig = themeConfig;
        ((TextView) view.findViewById(R.id.task_title)).setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor));
        ((TextView) view.findViewById(R.id.task_add)).setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor));
        Drawable addIcon = context.getResources().getDrawable(
                BaseCard.getDrawableResId(context, themeConfig.almanacPage.taskEventCard.task_icon_add));
        // setCompoundDrawables draws the icon at its bounds, so they are set to a 14dp square
        // first.
        addIcon.setBounds(0, 0, ScreenUtil.dip2px(14.0F), ScreenUtil.dip2px(14.0F));
        ((TextView) view.findViewById(R.id.task_add)).setCompoundDrawables(addIcon, null, null, null);
        allTasksView.setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor2));
        ((ImageView) view.findViewById(R.id.task_edit_all))
                .setImageResource(BaseCard.getDrawableResId(context, themeConfig.almanacPage.taskEventCard.task_icon_edit_all));
        // itemViews is null until the first attachContext; the rows get their icon by the same
        // four bean kinds that the click listener handles.
        if (itemViews != null) {
            for (ViewGroup group : itemViews) {
                AlwaysBean alwaysBean = (AlwaysBean) group.getTag();
                ImageView taskIcon = (ImageView) group.findViewById(R.id.task_icon);
                group.findViewById(R.id.task_split_line)
                        .setBackgroundColor(Color.parseColor(themeConfig.almanacPage.splitLineColor));
                ((TextView) group.findViewById(R.id.tvHint))
                        .setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor));
                if (AlwaysBeanUtil.isCalendarBean(alwaysBean)) {
                    taskIcon.setImageResource(BaseCard.getDrawableResId(context, themeConfig.almanacPage.taskEventCard.task_icon_user));
                } else if (AlwaysBeanUtil.isJieRiBean(alwaysBean)) {
                    taskIcon.setImageResource(BaseCard.getDrawableResId(context, themeConfig.almanacPage.taskEventCard.task_icon_calendar));
                } else if (AlwaysBeanUtil.isPhenologyBean(alwaysBean)) {
                    taskIcon.setImageResource(BaseCard.getDrawableResId(context, themeConfig.almanacPage.taskEventCard.task_icon_phenology));
                } else if (AlwaysBeanUtil.isJieQiBean(alwaysBean)) {
                    taskIcon.setImageResource(BaseCard.getDrawableResId(context, themeConfig.almanacPage.taskEventCard.task_icon_festival));
                }
                ((TextView) group.findViewById(R.id.tvName))
                        .setTextColor(Color.parseColor(themeConfig.almanacPage.normalTextColor));
            }
        }
    }
}
