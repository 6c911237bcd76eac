/*
 * Supplies a ViewPager with one weather page per city that CityManager holds, indexed by city
 * position. Page objects are reused: destroyItem moves a page from pages to recycledPages, and
 * instantiateItem takes from there before building a new one. Each page, once bound to a city,
 * loads at once or waits in pendingPages while deferLoading is set, until flushPendingPages runs.
 * Weather results come back through onWeatherInfoUpdated and go to the live page whose city code
 * and location flag match.
 */
package com.ralrazo.UI.weather;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.VideoInformationManager;
import com.ralrazo.UI.weather.view.CityWeatherPage;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

public class CityAdapter extends PagerAdapter implements ICityWeatherInfoUpdateListener {

    public UIWeatherHomeAty homeActivity;

    /**
     * Pages whose views the pager has destroyed, reused oldest first by instantiateItem.
     */
    public final LinkedList<CityWeatherPage> recycledPages = new LinkedList();
    /**
     * Live pages. The copy-on-write list lets destroyItem remove a page while a loop over the list
     * is still running, because each iterator walks a snapshot.
     */
    public final List<CityWeatherPage> pages = new CopyOnWriteArrayList();
    /**
     * While true, instantiateItem queues pages in pendingPages instead of loading them.
     */
    public boolean deferLoading = false;
    public View currentView;
    /**
     * When true, loadWeather skips the cached-data shortcut for the first city.
     */
    public boolean suppressAutoLoad = false;
    public VideoInformationManager videoManager;
    public SohuInformationManager sohuManager;
    public List<CityWeatherPage> pendingPages = new Vector<>();

    public NewsAdManager newsAdManager;

    public CityAdapter(UIWeatherHomeAty homeActivity) {
        this.homeActivity = homeActivity;
        this.sohuManager = new SohuInformationManager();
        this.videoManager = new VideoInformationManager();
        this.newsAdManager = new NewsAdManager();
    }

    @Override
    public void onWeatherInfoUpdated(String cityCode, int nCwcRenderType, int nDay, int newsStyle, MainPageInfo info, String desc) {
        // Only the first matching page gets the data. A location city is matched with style 2 and
        // any other city with 0, the same values loadWeather passes to loadCachedWeather.
        for (CityWeatherPage page : pages) {
            if (page != null && page.getCityInfo() != null && TextUtils.equals(page.getCityInfo().getCode(), cityCode) && newsStyle == (page.getCityInfo().isLocation() ? 2 : 0)) {
                page.onDataLoaded(nCwcRenderType, nDay, info, desc);
                return;
            }
        }
    }

    /**
     * Clears every other live page bound to the same city code with the same location flag, so
     * only the given page keeps that city's data.
     */
    public void closeDuplicatePages(CityWeatherPage p) {
        if (p != null && p.getCityInfo() != null) {
            for (CityWeatherPage pp : pages) {
                if (pp != p && pp != null && pp.getCityInfo() != null
                        && TextUtils.equals(p.getCityInfo().getCode(), pp.getCityInfo().getCode())
                        && p.getCityInfo().isLocation() == pp.getCityInfo().isLocation()) {
                    pp.clearData();
                }
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        for (CityWeatherPage page : pages) {
            if (page.getRootView() == object) {
                recycledPages.addLast(page);
                pages.remove(page);
                break;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager destroy and re-create every page on
        // notifyDataSetChanged, so changes to the city list rebuild all pages.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return CityManager.getInstance().getCount();
    }

    /**
     * Matches the position stored by instantiateItem and returns null when no live page has it.
     */
    public CityWeatherPage findPageByPosition(int p) {
        for (CityWeatherPage page : pages) {
            if (page.pageIndex == p)
                return page;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CityWeatherPage page = null;
        if (recycledPages.size() == 0) {
            page = new CityWeatherPage(homeActivity, newsAdManager, sohuManager, videoManager);
        } else {
            // A recycled page keeps its earlier state until the calls below reset it to the
            // loading view.
            page = recycledPages.removeFirst();
        }
        page.setOverlayView(currentView);
        page.showLoadingPage();
        View pageRoot = page.getRootView();
        // A view can have only one parent, and addView below would throw if the reused root were
        // still attached elsewhere.
        if (pageRoot.getParent() != null) {
            ((ViewGroup) pageRoot.getParent()).removeView(pageRoot);
        }
        pageRoot.setTag(position);
        page.pageIndex = position;
        pages.add(page);
        NewCityInfo cityInfo = CityManager.getInstance().getCity(position);
        // When no city exists at this position, the page is still added but nothing is loaded for
        // it.
        if (cityInfo != null) {
            page.setCityInfo(cityInfo);
            closeDuplicatePages(page);
            if (deferLoading) {
                // The contains check keeps a page from being queued twice.
                if (!pendingPages.contains(page)) {
                    pendingPages.add(page);
                }
            } else {
                loadWeather(page, position);
            }
        }
        container.addView(pageRoot);
        return pageRoot;
    }

    /**
     * Returns the first page with the code, whether or not it is the location city.
     */
    public CityWeatherPage findPageByCity(String cityCode) {
        for (CityWeatherPage page : pages) {
            if (page.getCityInfo() != null && TextUtils.equals(page.getCityInfo().getCode(), cityCode))
                return page;
        }
        return null;
    }

    public CityWeatherPage findCurrentPage() {
        for (CityWeatherPage page : pages) {
            if (page.getCityInfo() != null && page.getCityInfo().isLocation())
                return page;
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page's root view as its key, so identity comparison is
        // enough.
        return view == object;
    }

    public boolean isPagesEmpty() {
        return pages.isEmpty();
    }

    public void loadWeather(CityWeatherPage page, int position) {
        NewCityInfo cityInfo = CityManager.getInstance().getCity(position);
        boolean dataReady = false;
        NewCityInfo firstCity = CityManager.getInstance().getCity(0);
        // The shortcut applies only when the page's city has the same code as the city at position
        // 0, auto-load is not suppressed, and cached weather loads. For example, if position 0 is
        // the location city, style 2 is passed.
        if (cityInfo != null && firstCity != null && TextUtils.equals(cityInfo.getCode(), firstCity.getCode())
                && !suppressAutoLoad && homeActivity.bizManager.loadCachedWeather(cityInfo.getCode(), cityInfo.getName(), cityInfo.isLocation() ? 2 : 0)) {
            // After showing cached data, a background update is started for the city and the page
            // is told it is shown.
            UpdateWeatherService.startUpdateForCity(homeActivity, cityInfo);
            page.onShown();
            dataReady = true;
        }
        if (!dataReady) {
            // Any other case falls back to a full load, which reports back to the page.
            homeActivity.bizManager.loadCityWeather(cityInfo, page);
        }
    }

    public void refreshPages() {
        this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void flushPendingPages() {
        for (int i = 0; i < pendingPages.size(); i++) {
            CityWeatherPage cwtPage = pendingPages.get(i);
            // Pages whose index is past the current city count are skipped, because their city has
            // been removed. They are still dropped by the clear below.
            if (cwtPage.pageIndex < this.getCount()) {
                loadWeather(cwtPage, cwtPage.pageIndex);
            }
        }
        pendingPages.clear();
    }

    public void setCurrentView(View newCurrentView) {
        currentView = newCurrentView;
    }
}
