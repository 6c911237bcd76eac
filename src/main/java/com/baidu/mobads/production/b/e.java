/*
 * Builds and runs one feeds native ad request, then passes the shown ad's user events on to the ad
 * container. The main constructor fills the request-info object z with the ad place id, the
 * allowed action types, a default size of 600 by 500 and the image creative type.
 * a(RequestParameters) may replace that size and add extras, and request() then passes z to the
 * superclass. When a container reports back, b(container, map) keeps its ad instance list for a().
 * Each event method casts the inherited field h to IXAdDummyContainer, usually builds a
 * progress-and-tracker map, and forwards the event, silently dropping any exception.
 */
package com.baidu.mobads.production.b;

import android.content.Context;
import android.view.View;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.AdSize;
import com.baidu.mobads.g.q_2;
import com.baidu.mobads.interfaces.IXAdConstants4PDK;
import com.baidu.mobads.interfaces.IXAdContainer;
import com.baidu.mobads.interfaces.IXAdInstanceInfo;
import com.baidu.mobads.interfaces.IXAdRequestInfo;
import com.baidu.mobads.interfaces.IXAdResponseInfo;
import com.baidu.mobads.interfaces.feeds.IXAdDummyContainer;
import com.baidu.mobads.interfaces.feeds.IXAdFeedsRequestParameters;
import com.baidu.mobads.production.a_2;
import com.baidu.mobads.production.p;
import com.baidu.mobads.utils.XAdSDKFoundationFacade;
import com.baidu.mobads.utils.l;
import com.baidu.mobads.utils.r;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class e
  extends a_2
{
  /**
   * Ad instances taken from the container's response in b(container, map). The field is null until
   * that runs, and a() returns this same list object.
   */
  private ArrayList<IXAdInstanceInfo> A;
  /**
   * Request-info object built in the main constructor. a(RequestParameters) edits it, request()
   * sends it, and b() and getAdRequestInfo() return it.
   */
  private f z;
  /**
   * Value returned by q(). It defaults to true and is replaced by the constructor's loadEnabled
   * argument.
   */
  private boolean B;
  /**
   * Timeout in milliseconds, 8000 unless a constructor is given another value. It reaches the
   * inherited m_2 only when d() runs.
   */
  private int C;
  
  /**
   * Sets only the flag and timeout defaults. This constructor leaves the id, slot type and z
   * unassigned.
   */
  public e(Context context)
  {
    super(context);
    this.B = true;
    this.C = 8000;
  }
  
  public e(Context context, String adPlaceId)
  {
    // Delegates with loading enabled. The chain ends in the five-argument constructor with a
    // timeout of 8000 and SLOT_TYPE_FEEDS.
    this(context, adPlaceId, true);
  }
  
  public e(Context context, String adPlaceId, int timeoutMs)
  {
    this(context, adPlaceId, true, timeoutMs);
  }
  
  /**
   * The one constructor that does the real setup; every other constructor except the Context-only
   * one ends here.
   */
  public e(Context context, String adPlaceId, IXAdConstants4PDK.SlotType slotType, boolean loadEnabled, int timeoutMs)
  {
    super(context);
    this.B = true;
    this.C = 8000;
    this.B = loadEnabled;
    this.C = timeoutMs;
    setId(adPlaceId);
    setActivity(context);
    setAdSlotBase(null);
    this.o = slotType;
    // o must be assigned first, because the request object is built from it.
    this.z = new f(getApplicationContext(), getActivity(), this.o);
    l adConstants = XAdSDKFoundationFacade.getInstance().getAdConstants();
    // Three action types are always listed. The download type is added only when r.b(context)
    // returns true. The whole list is then joined by the common utils and stored on z.
    List<String> actionTypes = new ArrayList<String>();
    actionTypes.add(adConstants.getSupportedActionType4RequestingNone());
    actionTypes.add(adConstants.getSupportedActionType4RequestingLandingPage());
    actionTypes.add(adConstants.a());
    XAdSDKFoundationFacade.getInstance().getPackageUtils();
    if (r.b(context)) {
      actionTypes.add(adConstants.getSupportedActionType4RequestingDownload());
    }
    this.z.b(XAdSDKFoundationFacade.getInstance().getCommonUtils().a(actionTypes));
    // The default size is 600 by 500. a(RequestParameters) replaces it only when both requested
    // dimensions are positive.
    this.z.d(600);
    this.z.e(500);
    this.z.h(0);
    this.z.d(adPlaceId);
    this.z.f(AdSize.FeedNative.getValue());
    this.z.g(1);
    this.z.i(XAdSDKFoundationFacade.getInstance().getAdConstants().getAdCreativeTypeImage());
  }
  
  public e(Context context, String adPlaceId, boolean loadEnabled)
  {
    this(context, adPlaceId, loadEnabled, 8000);
  }
  
  public e(Context context, String adPlaceId, boolean loadEnabled, int timeoutMs)
  {
    this(context, adPlaceId, IXAdConstants4PDK.SlotType.SLOT_TYPE_FEEDS, loadEnabled, timeoutMs);
  }
  
  /**
   * The summary is written in its own try block, so a failure while reading the info fields never
   * skips the availability check. Any exception in the check, including h not being an
   * IXAdDummyContainer, makes the result false.
   */
  public boolean a(Context context, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      // keeps a "_&_"-joined summary of the checked ad in q_2.a
      q_2.a = new StringBuffer().append(info.getHtmlSnippet()).append("_&_").append(info.getQueryKey()).append("_&_").append(info.getAdId()).append("_&_").append(info.getMainPictureUrl()).append("_&_").append(info.getTitle()).append("_&_").toString();
    }
    catch (Exception ignored) {}
    try
    {
      return ((IXAdDummyContainer)this.h).isAdAvailable(context, info, parameters);
    }
    catch (Exception ignored)
    {
      return false;
    }
  }
  
  /**
   * Forwards the request and value unchanged to the target.
   */
  @Override
  public void a(com.baidu.mobads.openad.b.b request, p target, int value)
  {
    target.a(request, value);
  }
  
  @Override
  public void a(IXAdContainer container, HashMap<String, Object> map)
  {
    container.start();
  }
  
  @Override
  public void a(RequestParameters requestParameters)
  {
    // Example: width 640 and height 0 fails the test, so z keeps 600 by 500. The extras are passed
    // on whether or not the size changes.
    int width = requestParameters.getWidth();
    int height = requestParameters.getHeight();
    if ((width > 0) && (height > 0))
    {
      this.z.d(width);
      this.z.e(height);
    }
    this.z.a(requestParameters.getExtras());
    super.a(requestParameters);
  }
  
  @Override
  public void b(IXAdContainer container, HashMap<String, Object> map)
  {
    // Replaces any earlier list with the response held in the container's context.
    this.A = container.getAdContainerContext().getAdResponseInfo().getAdInstanceList();
  }
  
  @Override
  public void b(IXAdResponseInfo responseInfo) {}
  
  @Override
  public void c()
  {
    // Starts the load on the container h directly.
    this.h.load();
  }
  
  @Override
  public void d()
  {
    // Copies the configured timeout into the inherited m_2, so the default of 8000 applies unless
    // a constructor set another value.
    this.m_2 = this.C;
  }
  
  @Override
  public IXAdRequestInfo getAdRequestInfo()
  {
    return b();
  }
  
  public ArrayList<IXAdInstanceInfo> a()
  {
    return this.A;
  }
  
  public com.baidu.mobads.vo.d b()
  {
    return this.z;
  }
  
  @Override
  public boolean q()
  {
    return this.B;
  }
  
  @Override
  public void request()
  {
    // Sends the same z object that the constructor built and that a(RequestParameters) may have
    // changed.
    super.a(this.z);
  }
  
  /**
   * A click with progress -1, passed to the four-argument click method.
   */
  public void b(View view, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    a(view, info, -1, parameters);
  }
  
  public void a(View view, IXAdInstanceInfo info, int progress, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      // Records the clicked view on the object returned by z's d() before the container handles
      // the click.
      b().d().setClickView(view);
      Map<String, Object> trackerParams = a(progress, info.getThirdClickTrackingUrls());
      ((IXAdDummyContainer)this.h).onClick(view, info, progress, parameters, trackerParams);
      return;
    }
    catch (Exception ignored) {}
  }
  
  public void a(Context context, int progress, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      Map<String, Object> trackerParams = a(progress, info.getCloseTrackers());
      ((IXAdDummyContainer)this.h).onClose(context, info, parameters, trackerParams);
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Unlike the other events, this one passes a null tracker map.
   */
  public void c(Context context, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      ((IXAdDummyContainer)this.h).onComplete(context, info, parameters, null);
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Always sends progress 0 with the card-start trackers.
   */
  public void d(Context context, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      Map trackerParams = a(0, info.getCstartcardTrackers());
      ((IXAdDummyContainer)this.h).onCstartcard(context, info, parameters, trackerParams);
      return;
    }
    catch (Exception ignored) {}
  }
  
  public void b(Context context, int progress, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      Map<String, Object> trackerParams = a(progress, info.getFullScreenTrackers());
      ((IXAdDummyContainer)this.h).onFullScreen(context, progress, info, parameters, trackerParams);
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Sends progress -1 with the third-party impression URLs.
   */
  public void a(View view, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      Map<String, Object> trackerParams = a(-1, info.getThirdImpressionTrackingUrls());
      ((IXAdDummyContainer)this.h).onImpression(view, info, parameters, trackerParams);
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Takes no action.
   */
  public void a(Context context, int progress, int total, IXAdInstanceInfo info) {}
  
  /**
   * Always sends progress 0 with the start trackers.
   */
  public void b(Context context, IXAdInstanceInfo info, IXAdFeedsRequestParameters parameters)
  {
    try
    {
      Map trackerParams = a(0, info.getStartTrackers());
      ((IXAdDummyContainer)this.h).onStart(context, info, parameters, trackerParams);
      return;
    }
    catch (Exception ignored) {}
  }
  
  /**
   * Builds a two-entry map keyed by constants. Example: a(-1, urls) gives {progress key: -1, list
   * key: urls}. A null list is stored as a null value.
   */
  private Map<String, Object> a(int progress, List<String> trackers)
  {
    HashMap params = new HashMap();
    params.put(XAdSDKFoundationFacade.getInstance().getAdConstants().feedsTrackerParameterKeyProgress(), Integer.valueOf(progress));
    params.put(XAdSDKFoundationFacade.getInstance().getAdConstants().feedsTrackerParameterKeyList(), trackers);
    return params;
  }
}
