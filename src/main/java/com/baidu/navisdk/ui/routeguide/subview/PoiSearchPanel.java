/*
 * Builds the category search panel shown during route guidance and drives it from taps. The
 * constructor inflates the layout, wires the clickable views to onClick, reads the category codes
 * from resources and registers a PoiSearchObserver with the shared searcher. A category tap sets
 * catalogId and searchType and calls searchSpace, which builds searchCircle and starts an
 * asynchronous search. The observer later calls updateBackgroundLayer to draw the results on map
 * layer 4. onPoiSelected centers the map on one result and shows a bar whose tap adds that POI as
 * a via point. panelShown chooses between the exit and back controls and decides what back does.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideMapController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;
import com.valderex.valderex.R;

import java.util.ArrayList;

public class PoiSearchPanel extends BaseSubview implements View.OnClickListener {
  
  private static final String TAG = "RouteGuide";
  
  private BNPoiSearcherObserver poiObserver;
  
  private View rootView;
  private ViewGroup container;
  
  private LinearLayout backLayout;
  private TextView backText;
  private LinearLayout headerLayout;
  private RelativeLayout categoryLayout0;
  private ImageView categoryIcon0;
  private TextView categoryText0;
  private RelativeLayout categoryLayout1;
  private ImageView categoryIcon1;
  private TextView categoryText1;
  private RelativeLayout categoryLayout2;
  private ImageView categoryIcon2;
  private TextView categoryText2;
  private RelativeLayout categoryLayout3;
  private ImageView categoryIcon3;
  private TextView categoryText3;
  /**
   * Three divider slots, any of which may be null; applyTheme skips the null ones.
   */
  private View dividers[];
  private RelativeLayout viaPointLayout;
  private TextView viaPointLabel;
  private TextView poiNameText;
  private ImageView closeIcon;
  private LinearLayout exitLayout;
  /**
   * Package-private so the observer can make it clickable after a successful search.
   */
  ImageButton locateButton;
  
  /**
   * Hex codes without the 0x prefix, one per category layout in order 0 to 3; onClick indexes them
   * directly, so fewer than four entries throws.
   */
  private String[] catalogCodes;
  private String[] fallbackCodes;
  /**
   * Decoded from catalogCodes on each category tap; the observer's online retry reuses it.
   */
  int catalogId;
  /**
   * Stays -1 until the first category tap. Type 3 widens the search radius, and the value is
   * passed with the points to updateBkgCache.
   */
  private int searchType = -1;
  /**
   * Zero means no search has succeeded yet, so searchSpace centers on the current location; the
   * observer increments it on each success.
   */
  int searchCount = 0;
  
  /**
   * True after startViaSelection and false again after exitSearch; it picks the exit or back
   * control and the behavior of handleBack.
   */
  private boolean panelShown = false;
  /**
   * Set by onPoiSelected and passed to the route planner by addViaPoint.
   */
  private SearchPoi selectedPoi;
  
  /**
   * Set by every searchSpace call; centerMapOnSearchCircle and the online retry read it, so
   * neither may run before the first search.
   */
  SearchCircle searchCircle;
  
  /**
   * Set by the observer after a successful search; refreshSearch does nothing until then.
   */
  boolean hasResults;
  
  Activity activity;
  
  public PoiSearchPanel(Activity owner, ViewGroup container, SubviewListener listener) {
    activity = owner;
    this.listener = listener;
    this.container = container;
    rootView = JarUtils.inflate(owner, R.layout.activity_custom_service, null);
    
    backLayout = (LinearLayout) rootView.findViewById(R.id.backLayout);
    backText = (TextView) rootView.findViewById(R.id.backTextView);
    headerLayout = (LinearLayout) rootView.findViewById(R.id.headerLayout);
    categoryLayout0 = (RelativeLayout) rootView.findViewById(R.id.categoryLayout0);
    categoryIcon0 = (ImageView) rootView.findViewById(R.id.categoryImage0);
    categoryText0 = (TextView) rootView.findViewById(R.id.categoryText0);
    categoryLayout1 = (RelativeLayout) rootView.findViewById(R.id.categoryLayout1);
    categoryIcon1 = (ImageView) rootView.findViewById(R.id.categoryImage1);
    categoryText1 = (TextView) rootView.findViewById(R.id.categoryText1);
    categoryLayout2 = (RelativeLayout) rootView.findViewById(R.id.categoryLayout2);
    categoryIcon2 = (ImageView) rootView.findViewById(R.id.categoryImage2);
    categoryText2 = (TextView) rootView.findViewById(R.id.categoryText2);
    categoryLayout3 = (RelativeLayout) rootView.findViewById(R.id.categoryLayout3);
    categoryIcon3 = (ImageView) rootView.findViewById(R.id.categoryImage3);
    categoryText3 = (TextView) rootView.findViewById(R.id.categoryText3);
    dividers = new View[3];
    dividers[0] = rootView.findViewById(R.id.verticalDockLeft);
    dividers[1] = rootView.findViewById(R.id.verticalDockRight);
    dividers[2] = rootView.findViewById(R.id.verticalYueScreen);
    viaPointLayout = (RelativeLayout) rootView.findViewById(R.id.selInfoLayout);
    viaPointLabel = (TextView) rootView.findViewById(R.id.selInfoText);
    poiNameText = (TextView) rootView.findViewById(R.id.poi_name);
    closeIcon = (ImageView) rootView.findViewById(R.id.closeSelInfoLayout);
    exitLayout = (LinearLayout) rootView.findViewById(R.id.settingLayout);
    
    // The via-point bar starts hidden and the back control starts in place of the exit control.
    viaPointLayout.setVisibility(View.GONE);
    setPanelMode(false);
    
    locateButton = (ImageButton) rootView.findViewById(R.id.imgb_locate_to_map);
    // The locate button stays invisible and unclickable until a search succeeds and the observer
    // enables it.
    locateButton.setVisibility(View.INVISIBLE);
    locateButton.setClickable(false);
    setLocateIcon(R.drawable.map_center_pos);
    
    locateButton.setOnClickListener(new LocateClickListener(this));
    
    catalogCodes = JarUtils.getResources().getStringArray(R.dimen.list_padding);
    fallbackCodes = JarUtils.getResources().getStringArray(R.dimen.slidingmenu_offset);
    
    backLayout.setOnClickListener(this);
    categoryLayout0.setOnClickListener(this);
    categoryLayout1.setOnClickListener(this);
    categoryLayout2.setOnClickListener(this);
    categoryLayout3.setOnClickListener(this);
    closeIcon.setOnClickListener(this);
    viaPointLayout.setOnClickListener(this);
    exitLayout.setOnClickListener(this);
    
    poiObserver = new PoiSearchObserver(this);
    // Registered here and removed in onDestroy, so each panel must be destroyed before another one
    // registers.
    BNPoiSearcher.getInstance().setObserver(poiObserver);
    
    hasResults = false;
    
    // The view is added at once; show and hide only toggle its visibility afterwards.
    container.addView(rootView);
  }
  
  /**
   * Turns a search result list into the background cache of map layer 4, keyed by the current
   * searchType.
   */
  void updateBackgroundLayer(ArrayList<SearchPoi> poiList) {
    LogUtil.e(TAG, "updateBkgLayer()");
    
    ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
    points.clear();
    
    // An empty list still writes an empty point list to the cache before clearing it and
    // refreshing the layer, and the map is not moved.
    if (poiList.size() == 0) {
      BNPoiSearcher.getInstance().updateBkgCache(points, searchType);
      BNPoiSearcher.getInstance().clearBkgCache();
      RouteGuideMapController.getInstance().updateLayer(4);
    } else {
      // Only each POI's mViewPoint is drawn.
      for (SearchPoi pt : poiList) {
        points.add(pt.mViewPoint);
      }
      
      BNMapController.getInstance().showLayer(4, true);
      BNPoiSearcher.getInstance().updateBkgCache(points, searchType);
      BNMapController.getInstance().updateLayer(4);
      
      // The map moves to the search circle's center rather than to any single POI.
      centerMapOnSearchCircle(poiList);
    }
  }
  
  /**
   * Each coordinate of the search circle's center is divided by 100000 and converted by LL2MC; the
   * returned MCx and MCy become the new center, with the level fixed at 15 and rotation, tilt and
   * offsets reset.
   */
  private void centerMapOnSearchCircle(ArrayList<SearchPoi> poiList) {
    MapStatus mapStatus = RouteGuideMapController.getInstance().getMapStatus();
    if (mapStatus != null) {
      Bundle geo =
          JNITools.LL2MC(searchCircle.mCenter.getLongitudeE6() / 100000.,
              searchCircle.mCenter.getLatitudeE6() / 100000.);
      mapStatus._CenterPtX = geo.getInt("MCx");
      mapStatus._CenterPtY = geo.getInt("MCy");
      mapStatus._Level = 15;
      mapStatus._Rotation = 1;
      mapStatus._Overlooking = 0;
      mapStatus._Xoffset = 0;
      mapStatus._Yoffset = 0;
    }
    // setMapStatus is called even when getMapStatus returned null.
    RouteGuideMapController.getInstance().setMapStatus(mapStatus, 500);
  }
  
  /**
   * The two controls swap places: exit mode shows exitLayout and hides backLayout, and the other
   * mode does the reverse; INVISIBLE keeps their space in the layout. It does nothing if either
   * view is missing.
   */
  private void setPanelMode(boolean exitMode) {
    if (exitLayout == null || backLayout == null) {
      return;
    }
    
    if (exitMode) {
      exitLayout.setVisibility(View.VISIBLE);
      backLayout.setVisibility(View.INVISIBLE);
    } else {
      exitLayout.setVisibility(View.INVISIBLE);
      backLayout.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Starts an asynchronous category search for catalogId; the result arrives through
   * PoiSearchObserver, which closes the progress dialog opened here.
   */
  private void searchSpace() {
    if (viaPointLayout != null) {
      viaPointLayout.setVisibility(View.GONE);
    }
    
    RouteGuideViewController.getInstance()
        .showProgressDialog(JarUtils.getResources().getString(R.color.deeppink));
    
    // Any query still running is cancelled before a new one starts.
    BNPoiSearcher.getInstance().cancelQuery();
    
    GeoPoint center = new GeoPoint();
    int statusbarHeight = ScreenUtil.getStatusBarHeight(activity);
    
    // The first search centers on the current location when it is valid; every other case uses the
    // screen point at half the width and half the height without the status bar. For example, a
    // 1080 by 1920 screen with a 72 pixel status bar gives (540, 924).
    if (searchCount == 0) {
      center = RouteGuideController.getInstance().getCurrentLocation();
      if (center.isValid() == false) {
        center =
            RouteGuideMapController.getInstance().screenToGeoPoint(ScreenUtil.getWidth(activity) / 2,
                (ScreenUtil.getHeight(activity) - statusbarHeight) / 2);
      }
    } else {
      center =
          RouteGuideMapController.getInstance().screenToGeoPoint(ScreenUtil.getWidth(activity) / 2,
              (ScreenUtil.getHeight(activity) - statusbarHeight) / 2);
    }
    
    // The radius is 5000 for categories 0 to 2 and 60000 for category 3.
    int radius = 5000;
    if (searchType == 3) {
      radius = 60000;
    }
    
    searchCircle = new SearchCircle(center, radius);
    // net mode: 0 = offline, 1 = online
    int netmode;
    // Offline mode is chosen whenever the local search engine reports it was created, even if the
    // network is up.
    boolean isSupportLocalSearch =
        BNPoiSearcher.getInstance().isCreateSuccess(0);
    LogUtil.e(TAG, "searchSpace. isSupportLocalSearch = " + isSupportLocalSearch);
    if (isSupportLocalSearch) {
      netmode = 0;
      LogUtil.e(TAG, "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OffLine");
    } else {
      netmode = 1;
      LogUtil.e(TAG, "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OnLine");
    }
    
    // Offline searches ask for 100 results and online searches for 20.
    int pageSize = 0;
    if (netmode == 0) {
      pageSize = 100;
    } else if (netmode == 1) {
      pageSize = 20;
    }
    
    // Only online mode needs the network; without it the search ends here with a toast and the
    // dialog closed.
    if (!NetworkUtils.isNetworkAvailable(activity) && netmode == 1) {
      TipTool.onCreateToastDialog(activity, JarUtils.getResources().getString(R.color.orangered));
      RouteGuideViewController.getInstance().dismissProgressDialog();
      return;
    }
    
    LogUtil.e(TAG, "searchSpace by catalog:" + catalogId + " center:" + searchCircle + " in netMode:"
        + netmode);
    // When the searcher refuses the request, the dialog is closed here because no result event is
    // waited for.
    if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(catalogId, searchCircle, pageSize,
        netmode)) {
      RouteGuideViewController.getInstance().dismissProgressDialog();
    }
  }
  
  /**
   * Passes selectedPoi to the route planner; a failure is only logged, and the panel state is
   * unchanged.
   */
  private void addViaPoint() {
    if (!RouteGuideController.getInstance().addViaPtToCalcRoute(selectedPoi)) {
      LogUtil.e(TAG, "addViaPtToCalcRoute Failed");
    }
  }
  
  private void zoomToRoute() {
    BNRoutePlaner.getInstance().zoomToRouteBound();
  }
  
  /**
   * Sends the same back event as handleBack, then leaves the search view and restores guidance;
   * clearing panelShown makes the next back only send that event.
   */
  private void exitSearch() {
    RouteGuideFSM.getInstance().run("[返回]按钮点击");
    RouteGuideViewController.getInstance().exitPoiSearchView();
    RouteGuideViewController.getInstance().restoreGuideView();
    
    panelShown = false;
  }
  
  /**
   * iconId is a drawable resource id.
   */
  public void setLocateIcon(int iconId) {
    locateButton.setImageDrawable(JarUtils.getResources().getDrawable(iconId));
  }
  
  /**
   * Hiding uses GONE, while the constructor starts the button as INVISIBLE.
   */
  public void setLocateVisible(boolean needVisible) {
    if (locateButton != null) {
      if (needVisible)
        locateButton.setVisibility(View.VISIBLE);
      else
        locateButton.setVisibility(View.GONE);
    }
  }
  
  /**
   * selectedPoi is reset first. With a null list or an index past the end it stays an empty
   * SearchPoi and nothing else changes. Unlike centerMapOnSearchCircle, the zoom level is left as
   * it is.
   */
  public void onPoiSelected(int poiIndex) {
    LogUtil.e(TAG, "poiIndex = " + poiIndex);
    
    // The model is looked up by name and used without a null check.
    PoiSearchModel model =
        (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
    
    selectedPoi = new SearchPoi();
    if (model.getPoiList() == null) {
      return;
    }
    if (poiIndex > model.getPoiList().size() - 1) {
      return;
    }
    selectedPoi = (SearchPoi) model.getPoiList().get(poiIndex);
    
    MapStatus mapStatus = RouteGuideMapController.getInstance().getMapStatus();
    if (mapStatus != null) {
      Bundle geo =
          JNITools.LL2MC(selectedPoi.mViewPoint.getLongitudeE6() / 100000.,
              selectedPoi.mViewPoint.getLatitudeE6() / 100000.);
      mapStatus._CenterPtX = geo.getInt("MCx");
      mapStatus._CenterPtY = geo.getInt("MCy");
      
      mapStatus._Rotation = 1;
      mapStatus._Overlooking = 0;
      mapStatus._Xoffset = 0;
      mapStatus._Yoffset = 0;
    }
    // The move uses 300, against 500 in centerMapOnSearchCircle.
    RouteGuideMapController.getInstance().setMapStatus(mapStatus, 300);
    
    viaPointLayout.setVisibility(View.VISIBLE);
    // The exit control appears only if via selection was started with startViaSelection.
    setPanelMode(panelShown);
    closeIcon.setVisibility(View.VISIBLE);
    
    poiNameText.setText(selectedPoi.mName);
  }
  
  /**
   * Switches every panel view between its day and night drawables and text colors. It changes
   * nothing if any of the checked views is null.
   */
  public void applyTheme(boolean isSwitchToDay) {
    if (backLayout == null) {
      return;
    }
    
    if (locateButton == null) {
      return;
    }
    
    if (locateButton == null) {
      return;
    }
    
    if (headerLayout == null) {
      return;
    }
    
    if (viaPointLayout == null) {
      return;
    }
    
    if (categoryText0 == null) {
      return;
    }
    
    if (categoryText1 == null) {
      return;
    }
    
    if (categoryText3 == null) {
      return;
    }
    
    if (categoryText2 == null) {
      return;
    }
    
    if (viaPointLabel == null) {
      return;
    }
    
    if (poiNameText == null) {
      return;
    }
    
    if (backText == null) {
      return;
    }
    
    backLayout.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.about_icon_lima)
        : JarUtils.getResources().getDrawable(R.drawable.about_icon_jinda));
    locateButton.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.about_icon_lima) : JarUtils.getResources()
        .getDrawable(R.drawable.about_icon_jinda));
    // The icon chosen depends only on the day or night flag, not on whether the button is
    // clickable.
    if (locateButton.isClickable()) {
      locateButton.setImageDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
          R.drawable.map_selector) : JarUtils.getResources().getDrawable(
          R.drawable.map_center_pos));
      
    } else {
      locateButton.setImageDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
          R.drawable.map_selector) : JarUtils.getResources().getDrawable(
          R.drawable.map_center_pos));
    }
    
    headerLayout.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.about_icon_lima) : JarUtils.getResources().getDrawable(R.drawable.about_icon_jinda));
    
    viaPointLayout.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.about_icon_lima) : JarUtils.getResources().getDrawable(R.drawable.about_icon_jinda));
    
    categoryLayout0.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_50) : JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_60));
    categoryLayout1.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_50) : JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_60));
    categoryLayout3.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_50) : JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_60));
    categoryLayout2.setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_50) : JarUtils.getResources().getDrawable(
        R.drawable.charger_temperature_60));
    
    // Each color is a packed ARGB int, with one value for day and one for night.
    categoryText0.setTextColor(isSwitchToDay ? -12629941 : -7825762);
    categoryText1.setTextColor(isSwitchToDay ? -12629941 : -7825762);
    categoryText3.setTextColor(isSwitchToDay ? -12629941 : -7825762);
    categoryText2.setTextColor(isSwitchToDay ? -12629941 : -7825762);
    viaPointLabel.setTextColor(isSwitchToDay ? -12629941 : -8551289);
    poiNameText.setTextColor(isSwitchToDay ? -13421773 : -5055039);
    
    categoryIcon1.setImageDrawable(isSwitchToDay ?
        JarUtils.getResources().getDrawable(R.drawable.message_receive)
        : JarUtils.getResources().getDrawable(R.drawable.map_set_selector));
    categoryIcon0.setImageDrawable(isSwitchToDay ?
        JarUtils.getResources().getDrawable(R.drawable.line_bg)
        : JarUtils.getResources().getDrawable(R.drawable.left_segment_selector));
    
    categoryIcon2.setImageDrawable(isSwitchToDay ?
        JarUtils.getResources().getDrawable(R.drawable.main_foot_bg)
        : JarUtils.getResources().getDrawable(R.drawable.lock_head_selector));
    
    categoryIcon3.setImageDrawable(isSwitchToDay ?
        JarUtils.getResources().getDrawable(R.drawable.map_set_pressed)
        : JarUtils.getResources().getDrawable(R.drawable.map_set_normal));
    
    backText.setTextColor(isSwitchToDay ? -12629941 : -7825762);
    
    for (int i = 0; i < dividers.length; i++) {
      if (dividers[i] != null) {
        dividers[i].setBackgroundDrawable(isSwitchToDay ? JarUtils.getResources().getDrawable(
            R.drawable.inducing_selector)
            : JarUtils.getResources().getDrawable(R.drawable.insert_down));
      }
    }
  }
  
  /**
   * Nulling rootView turns later show and hide calls into visibility no-ops; the observer is
   * removed even if the view was already gone.
   */
  public void onDestroy() {
    if (container != null && rootView != null) {
      container.removeView(rootView);
      rootView = null;
    }
    BNPoiSearcher.getInstance().deleteObserver(poiObserver);
  }
  
  @Override
  protected void show() {
    if (rootView != null) {
      rootView.setVisibility(View.VISIBLE);
    }
    super.show();
  }
  
  @Override
  protected void hide() {
    if (rootView != null) {
      rootView.setVisibility(View.GONE);
    }
    super.hide();
  }
  
  /**
   * Repeats the last category search only after one has succeeded; because searchCount is then
   * above zero, it centers on the screen point, not the current location.
   */
  public void refreshSearch() {
    if (hasResults) {
      searchSpace();
    }
  }
  
  /**
   * Puts the panel in exit mode, zooms to the whole route, resets layer 3, shows layers 3 and 4
   * and hides layer 14.
   */
  public void startViaSelection() {
    panelShown = true;
    setPanelMode(panelShown);
    zoomToRoute();
    RouteGuideMapController.getInstance().resetLayer(3);
    RouteGuideMapController.getInstance().showLayer(3, true);
    RouteGuideMapController.getInstance().showLayer(4, true);
    RouteGuideMapController.getInstance().showLayer(14, false);
  }
  
  /**
   * In exit mode back also leaves the search view; otherwise only the back event is sent to the
   * FSM.
   */
  public void handleBack() {
    if (panelShown) {
      exitSearch();
    } else {
      RouteGuideFSM.getInstance().run("[返回]按钮点击");
    }
  }
  
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (R.id.backLayout == id) {
      handleBack();
      return;
    }
    
    if (R.id.categoryLayout0 == id) {
      // The stored code gets a 0x prefix so Integer.decode reads it as hex; for example "1A" gives
      // 26. A code that is not valid hex throws NumberFormatException.
      catalogId = Integer.decode("0x" + catalogCodes[0]);
      searchType = 0;
      searchSpace();
      return;
    }
    
    if (R.id.categoryLayout1 == id) {
      catalogId = Integer.decode("0x" + catalogCodes[1]);
      searchType = 1;
      searchSpace();
      return;
    }
    
    if (R.id.categoryLayout2 == id) {
      catalogId = Integer.decode("0x" + catalogCodes[2]);
      searchType = 2;
      searchSpace();
      return;
    }
    
    if (R.id.categoryLayout3 == id) {
      catalogId = Integer.decode("0x" + catalogCodes[3]);
      searchType = 3;
      searchSpace();
      return;
    }
    
    // Closing the bar only hides it; selectedPoi keeps its value.
    if (R.id.closeSelInfoLayout == id) {
      viaPointLayout.setVisibility(View.GONE);
      return;
    }
    
    // Tapping the bar adds the last selected POI as a via point.
    if (R.id.selInfoLayout == id) {
      addViaPoint();
      return;
    }
    
    if (R.id.settingLayout == id) {
      exitSearch();
      return;
    }
  }
}
