/*
 * Shows a map with the device's location enabled, searches for a destination inside the current
 * city, then plans a route to it and starts turn-by-turn guidance. onCreate sets up the map, a
 * location client that asks for a fix every five seconds, the navigation engine, and POI search. A
 * keyword returned for request 1 starts a city search. onGetPoiResult fills the destination lists
 * and posts message 1 to handler. The address returned for request 2 sets the end coordinates and
 * posts message 2. calcRoute builds start and end nodes from lastLocation and those coordinates,
 * and startNavi packs the planned route into extras for BaiduNaviActivity.
 */
package com.valderex.valderex;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.alnora.base.BaseActivity;
import com.alnora.layout.SlidingFinishLayout;
import com.alnora.screen.ScreenConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public class BaiduMapActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener {
    final String tag = getClass().getSimpleName();

    private Window window = null;
    private View decorView = null;

    boolean centerOnNextFix = true;
    Dialog gpsDialog = null;

    private MapView mapView = null;
    BaiduMap baiduMap = null;
    private LocationClient locationClient = null;

    /**
     * Degrees of the chosen destination, set from the matching POI in onActivityResult request 2
     * and scaled to integers in calcRoute.
     */
    private double endLatitude = 0d;
    private double endLongitude = 0d;
    /**
     * Keyword from the search screen; it is also used as both name strings of the end node in
     * calcRoute, so the destination is labeled with the typed keyword and not the POI name.
     */
    private String searchKey = "";
    private String selectedDest = "";
    private String pendingDest = "";
    /**
     * Static, so every instance shares it; it is passed as the city for every POI search.
     */
    static String cityName = "";

    /**
     * Must hold both a start and an end node before startNavi will launch guidance.
     */
    RoutePlanModel routePlanModel = null;
    private PoiSearch poiSearch = null;
    private GeoCoder geoCoder = null;
    /**
     * Raw list of every non-null PoiInfo from the latest search, including entries whose empty
     * name or address keeps them out of the destination lists.
     */
    private ArrayList poiInfos = new ArrayList();

    private Button leftButton = null;
    private Button rightButton = null;
    private TextView titleView = null;

    /**
     * Holds at most one search dialog: onActivityResult closes any earlier one before showing a
     * new one, and onGetPoiResult closes it when results arrive.
     */
    private ProgressDialog progressDialog = null;

    RelativeLayout searchBar = null;
    private SlidingFinishLayout slidingLayout = null;

    /**
     * Static, so other classes can read it; calcRoute uses it as the start point and returns early
     * while it is null.
     */
    static BDLocation lastLocation = null;        // 定位信息
    static boolean locationFixed = false;        // 是否已经定位正确的全局变量

    /**
     * 消息捕捉器
     */
    final Handler handler = new BaiduMapHandler(this);

    /**
     * 定位监听器
     */
    private BDLocationListener locationListener = new MapLocationListener(this);

    /**
     * 规划导航 - 结果监听器
     */
    private IRouteResultObserver routeResultObserver = new RoutePlanResultObserver(this);

    /**
     * 初始化监听器
     */
    private BNaviEngineManager.NaviEngineInitListener naviInitListener = new NaviEngineInitCallback(this);

    /**
     * 算路
     */
    final void calcRoute(int calcType) {
        // Does nothing unless a fix exists and both destination coordinates are non-zero. A zero
        // means no destination has been chosen yet, so a destination exactly on the equator or
        // prime meridian is never routed. Any exception shows the route plan failure toast.
        try {
            if (lastLocation != null) {
                if (endLatitude != 0d) {
                    if (endLongitude != 0d) {
                        // 起点，终点
                        String sLatitude = String.format(Locale.US, "%.5f", lastLocation.getLatitude());
                        // Locale.US guarantees a '.' decimal separator for the replace calls
                        // below; under a locale that uses a comma, the comma would stay in the
                        // string and Integer.valueOf would throw into the catch.
                        String sLongitude = String.format(Locale.US, "%.5f", lastLocation.getLongitude());
                        String eLatitude = String.format(Locale.US, "%.5f", endLatitude);
                        String eLongitude = String.format(Locale.US, "%.5f", endLongitude);
                        // Formatting to five decimals and deleting the point multiplies each value
                        // by 100000: 39.91512 becomes "39.91512" then 3991512, and 116.4 becomes
                        // "116.40000" then 11640000. A negative value keeps its sign, so -33.86
                        // gives -3386000.
                        String sX = sLatitude.replace(".", "");
                        String sY = sLongitude.replace(".", "");
                        String eX = eLatitude.replace(".", "");
                        String eY = eLongitude.replace(".", "");
                        int startX = Integer.valueOf(sX);
                        int startY = Integer.valueOf(sY);
                        int endingX = Integer.valueOf(eX);
                        int endingY = Integer.valueOf(eY);

                        Log.d(tag, "sX: " + startX + ", sY: " + startY + ", eX: " + endingX + ", eY: " + endingY);

                        // 起点
                        String startingName = lastLocation.getAddrStr();
                        // The address comes from the fix because onCreate asks the location client
                        // for addresses; if it is absent, an empty string is used so the node
                        // never gets a null name.
                        if (startingName == null) {
                            startingName = "";
                        }
                        // The scaled latitude is passed first and the scaled longitude second,
                        // followed by the value 4 (used for both nodes) and the address as both
                        // name strings.
                        RoutePlanNode startNode = new RoutePlanNode(startX, startY, 4, startingName, startingName);

                        // 终点
                        RoutePlanNode endNode = new RoutePlanNode(endingX, endingY, 4, searchKey, searchKey);

                        // 设置起终点信息，准备算路
                        ArrayList nodeArrList = new ArrayList(2);
                        // The start node is added before the end node, which gives the planner its
                        // point order.
                        nodeArrList.add(startNode);
                        nodeArrList.add(endNode);

                        // If the planner singleton is null, nothing is planned and no toast is
                        // shown.
                        if (BNRoutePlaner.getInstance() != null) {
                            // Each calculation installs a new RoutePlanObserver with a null second
                            // argument; BaiduNaviActivity later installs its own with a listener.
                            BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));
                            // 按设置选择算路方式
                            switch (theApp.getRoutePlan()) {
                                case 0:
                                    BNRoutePlaner.getInstance().setCalcMode(32);
                                    break;
                                case 1:
                                    BNRoutePlaner.getInstance().setCalcMode(4);
                                    break;
                                case 2:
                                    BNRoutePlaner.getInstance().setCalcMode(2);
                                    break;
                                case 3:
                                    BNRoutePlaner.getInstance().setCalcMode(8);
                                    break;
                                case 4:
                                    BNRoutePlaner.getInstance().setCalcMode(1);
                                    break;
                                default:
                                    break;
                            }
                            // routeResultObserver is registered before the request is made, so it
                            // is in place for the result.
                            BNRoutePlaner.getInstance().setRouteResultObserver(routeResultObserver);

                            Log.d(tag, "setPointsToCalcRoute");
                            if (!BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeArrList, 1)) {
                                Toast.makeText(this, R.string.navi_map_route_plan_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.navi_map_route_plan_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 退出界面
     */
    final void exitActivity(boolean animation) {
        try {
            Log.d(tag, "Back");

            theApp.sendEmptyCmdC();

            // 关闭界面
            finish();

            // 使用动画
            if (!animation) {
                // overridePendingTransition only takes effect when called right after finish(),
                // which is why it follows it; passing 0, 0 suppresses the animation.
                overridePendingTransition(0, 0);
            } else {
                overridePendingTransition(R.anim.anim_exit, R.anim.back_exit_bottom);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 检测GPS是否打开
     */
    private void checkGpsEnabled() {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Only the GPS provider is checked, so network location being on does not stop the
            // dialog. Any exception, such as a null service, is ignored and no dialog appears.
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                showGpsDialog();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 开始导航
     */
    final void startNavi(boolean real) {
        try {
            theApp.logEvent(tag, "startNavi");

            // Without both nodes, the else branch asks the user to plan a route first.
            if ((routePlanModel != null) && (routePlanModel.getStartNode() != null) && (routePlanModel.getEndNode() != null)) {
                RoutePlanNode sNode = routePlanModel.getStartNode();
                RoutePlanNode eNode = routePlanModel.getEndNode();

                if ((sNode != null) && (eNode != null)) {
                    // The mode is read back from the planner, so it is the one calcRoute last set,
                    // or the planner's own mode if the preference was out of range.
                    int mode = BNRoutePlaner.getInstance().getCalcMode();
                    theApp.logEvent(tag, "startNavi - getCalcMode");

                    Bundle bundle = new Bundle();

                    // 请务必确保key值正确
                    bundle.putInt("routeguide_view_mode", 0);
                    bundle.putInt("calroute_done", 0);
                    // The x keys take each node's longitude and the y keys its latitude, both as
                    // E6 integers read from the planned nodes.
                    bundle.putInt("start_x", sNode.getLongitudeE6());
                    bundle.putInt("start_y", sNode.getLatitudeE6());
                    bundle.putInt("end_x", eNode.getLongitudeE6());
                    bundle.putInt("end_y", eNode.getLatitudeE6());
                    bundle.putString("start_name", routePlanModel.getStartName(this, false));
                    bundle.putString("end_name", routePlanModel.getEndName(this, false));
                    bundle.putInt("calcroute_mode", mode);        // 算路方式

                    // 定位方式
                    if (!real) {
                        // 2 is used for simulated driving and 1 for real positioning.
                        bundle.putInt("locate_mode", 2);
                    } else {
                        bundle.putInt("locate_mode", 1);
                    }

                    theApp.logEvent(tag, "startNavi - Bundle");

                    // 启动引导页面
                    Intent intent = new Intent(this, BaiduNaviActivity.class);

                    // BaiduNaviActivity passes these extras straight to BNavigator.init, which is
                    // why the keys must match exactly.
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            } else {
                Toast.makeText(this, R.string.navi_map_plz_route_plan, Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            // A failure is only logged; the user gets no toast on this path.
            Log.d(tag, ex.toString());
        }
    }

    /**
     * Returns the external storage root when the storage is mounted for reading and writing, or
     * null otherwise; onCreate passes the result as-is to initEngine.
     */
    private String getStoragePath() {
        try {
            String state = Environment.getExternalStorageState();
            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                return Environment.getExternalStorageDirectory().toString();
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * 设置GPS
     */
    @SuppressLint("InflateParams")
    private void showGpsDialog() {
        try {
            // Each call creates a new dialog and overwrites the gpsDialog field.
            gpsDialog = new Dialog(this, R.style.Translate_NoTitle);

            View view = LayoutInflater.from(this).inflate(R.layout.layout_set_gps_dialog, null);

            Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new GpsDialogDismissListener(this));

            Button btnSet = (Button) view.findViewById(R.id.btnSet);
            btnSet.setOnClickListener(new LocationSettingsListener(this));

            gpsDialog.setContentView(view);
            gpsDialog.show();

            // The attributes are edited after show() and written back with setAttributes, so the
            // new size applies to the window already on screen.
            WindowManager.LayoutParams params = gpsDialog.getWindow().getAttributes();

            float density = getResources().getDisplayMetrics().density;

            gpsDialog.getWindow().setGravity(Gravity.CENTER);

            // Width is 320dp in pixels minus 40 raw pixels: at density 2.0 that is 640 - 40 = 600
            // px, and at 1.5 it is 480 - 40 = 440 px.
            params.width = (int) (density * 320) - 40;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            gpsDialog.getWindow().setAttributes(params);
        } catch (Exception ex) {
        }
    }

    /**
     * 重设指南针位置
     */
    private void resetCompass() {
        try {
            // Offsets are given in dp and converted to pixels for the current screen before they
            // reach the navigation map controller.
            int left = ScreenUtil.dip2px(this, 30);
            int top = ScreenUtil.dip2px(this, 80);
            int width = -1;
            BNMapController.getInstance().resetCompassPosition(left, top, width);
        } catch (Exception ex) {
            Log.d(tag, ex.toString());
        }
    }

    /**
     * 活动 - 返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 returns from the keyword search screen and 2 from the destination picker.
        // Only RESULT_OK is handled; any other result is ignored.
        switch (requestCode) {
            case 1:                            // 搜索
                if (resultCode == RESULT_OK) {
                    try {
                        Log.d(tag, "onActivityResult - REQ_BM_DEST");

                        if ((data != null) && (data.getExtras() != null)) {
                            // If no extras come back, searchKey keeps its previous value and that
                            // keyword is searched again.
                            searchKey = data.getExtras().getString("BmDest");
                        }

                        // 开始搜索
                        Log.d(tag, "poiSearchInCity - City: " + cityName + ", SearchKey: " + searchKey);

                        if (poiSearch != null) {
                            String msg = getString(R.string.navi_map_searching);
                            // Any dialog from an earlier search is closed first, so only one is on
                            // screen; the new one is cancelable and is closed by onGetPoiResult.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            progressDialog = ProgressDialog.show(this, "", msg);
                            progressDialog.setCancelable(true);

                            // The search covers cityName only; results arrive in onGetPoiResult
                            // because onCreate registered this activity as the listener.
                            poiSearch.searchInCity(new PoiCitySearchOption().city(cityName).keyword(searchKey));        // 搜索城市内POI
                        }
                    } catch (Exception ex) {
                    }
                }
                break;
            case 2:                            // 选择搜索结果
                if (resultCode == RESULT_OK) {
                    try {
                        Log.d(tag, "onActivityResult - REQ_BM_SEL_DEST");

                        if ((data != null) && (data.getExtras() != null)) {
                            selectedDest = data.getExtras().getString("BmSelDest");

                            if (poiInfos != null) {
                                Iterator its = poiInfos.iterator();

                                while (its.hasNext()) {
                                    PoiInfo poi = (PoiInfo) its.next();

                                    // Matching is by address string, so when two POIs share an
                                    // address the first one in search order wins. With no match,
                                    // the end point stays unchanged and no message is posted.
                                    if (selectedDest.equals(poi.address)) {
                                        // 地图居中显示
                                        if ((mapView != null) && (baiduMap != null)) {
                                            Log.d(tag, "animateTo");
                                            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(poi.location);
                                            baiduMap.animateMapStatus(update);
                                        }

                                        // 设置终点，准备算路
                                        endLatitude = poi.location.latitude;
                                        endLongitude = poi.location.longitude;

                                        Log.d(tag, "EndLocation - Latitude: " + endLatitude + ", Longitude: " + endLongitude);

                                        // 开始算路
                                        Log.d(tag, "MSG_START_CALC");
                                        if (handler != null) {
                                            // The route step is queued on handler as message 2,
                                            // not done inline.
                                            handler.sendEmptyMessage(2);
                                        }
                                        // The break only leaves the while loop, which ends the
                                        // scan at the first match.
                                        break;
                                    }
                                }
                            }
                        }

                        Log.d(tag, pendingDest);
                        Log.d(tag, selectedDest);
                    } catch (Exception ex) {
                    }
                }
                break;
        }
    }

    /**
     * 界面事件
     */
    @Override
    public void onClick(View view) {
        try {
            // 左键 - 返回键
            if (view.getId() == R.id.left_btn) {
                // Both ids are tested independently, but a view can match only one of them.
                exitActivity(true);
            }

            // 右键 - 地图设置
            if (view.getId() == R.id.right_btn) {
                Intent intent = new Intent(this, MapSetActivity.class);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        } catch (Exception ex) {
            // Nothing
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 无标题栏,设置布局
        try {
            // requestWindowFeature must come before setContentView, or Android throws; if it
            // throws here, the catch also skips setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_baidu_map);
        } catch (Exception ex) {
        }

        // 允许通过识别物理按键的音量键控制声音大小（选择器通常用于电话和音频应用）
        try {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception ex) {
        }

        // 顶部标题栏、搜索栏、滑动关闭界面 - 控件
        try {
            titleView = (TextView) findViewById(R.id.title_content);
            titleView.setText(R.string.navi_map);

            leftButton = (Button) findViewById(R.id.left_btn);
            leftButton.setText(R.string.return_tv);
            leftButton.setOnClickListener(this);

            rightButton = (Button) findViewById(R.id.right_btn);
            rightButton.setBackgroundResource(R.drawable.map_set_selector);
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setOnClickListener(this);

            searchBar = (RelativeLayout) findViewById(R.id.laySearchBar);
            // The search bar starts invisible.
            searchBar.setVisibility(View.INVISIBLE);

            LinearLayout layInput = (LinearLayout) findViewById(R.id.layInput);
            layInput.setOnClickListener(new InputDestClickListener(this));

            ImageView imgVoice = (ImageView) findViewById(R.id.imgVoice);
            imgVoice.setOnClickListener(new VoiceDestClickListener(this));

            slidingLayout = (SlidingFinishLayout) findViewById(R.id.laySliding);
            slidingLayout.setTouchView(slidingLayout);
            slidingLayout.setOnSlidingFinishListener(new BaiduMapCallback(this));
        } catch (Exception ex) {
        }

        // 设置透明背景
        try {
            window = getWindow();
            decorView = window.getDecorView();
            // decorView is added to the shared ScreenConfig registry, and onDestroy removes it;
            // the order of entries lets this screen find the view registered before it.
            ScreenConfig.getRegistry().add(decorView);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ScreenConfig.setScreenWidth(dm.widthPixels);
            ScreenConfig.setScreenHeight(dm.heightPixels);

            // The whole display is drawn into an RGB_565 bitmap of screen size.
            Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            int count = ScreenConfig.getRegistry().size();
            // Because this decor view was just added, count - 2 normally picks the entry before
            // it: with [A, B, this] it draws B. With only this entry the index is -1 and is
            // clamped to 0, so the screen draws itself.
            int backgroundIndex = count - 2;
            if (backgroundIndex < 0) {
                backgroundIndex = 0;
            }
            if (backgroundIndex >= count) {
                backgroundIndex = count;
            }
            ((View) ScreenConfig.getRegistry().get(backgroundIndex)).draw(canvas);

            BitmapDrawable draw = new BitmapDrawable(bitmap);
            // Alpha 150 of 255 makes the captured screen about 59 percent opaque as this window's
            // background.
            draw.setAlpha(150);
            getWindow().setBackgroundDrawable(draw);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 初始化导航引擎
        try {
            // The storage path may be null when storage is not mounted. Engine init and
            // authorization results go to the two listeners passed here.
            BaiduNaviManager.getInstance().initEngine(this, getStoragePath(), naviInitListener, new AuthResultListener(this));
        } catch (Exception ex) {
        }

        // 地图控件
        try {
            // The GPS check only opens a dialog; the map setup below continues either way.
            checkGpsEnabled();

            mapView = (MapView) findViewById(R.id.bmapView);
            baiduMap = mapView.getMap();

            UiSettings settings = baiduMap.getUiSettings();
            settings.setCompassEnabled(false);

            // Zoom level 14 is applied to both the map view and the navigation map controller, so
            // they start at the same level.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14));
            BNMapController.getInstance().setLevel(14);

            BNMapController.getInstance().setLayerMode(0);
            baiduMap.setMyLocationEnabled(true);

            resetCompass();

            locationClient = new LocationClient(this);
            locationClient.registerLocationListener(locationListener);

            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            // bd09ll requests coordinates in the map SDK's own latitude/longitude system, so fixes
            // match this map and can become route nodes without conversion.
            option.setCoorType("bd09ll");
            // A fix is requested every 5000 ms, and setIsNeedAddress supplies the address that
            // calcRoute uses as the start name.
            option.setScanSpan(5000);
            option.setIsNeedAddress(true);

            locationClient.setLocOption(option);
            // locationListener was registered before start, so it receives the first fix.
            locationClient.start();
        } catch (Exception ex) {
            Log.d(tag, ex.toString());
        }

        // 地理编码查询、POI查询
        try {
            geoCoder = GeoCoder.newInstance();
            // This activity receives both geocode and POI callbacks, but only onGetPoiResult does
            // any work.
            geoCoder.setOnGetGeoCodeResultListener(this);

            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onDestroy() {
        // The registry entry is removed before super.onDestroy, so later screens no longer draw
        // this window.
        try {
            // 移除屏幕注册
            ScreenConfig.getRegistry().remove(decorView);
        } catch (Exception ex) {
        }

        super.onDestroy();
        try {
            //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
            if (mapView != null) {
                mapView.onDestroy();
            }
            // The map, searches and location client are released and their fields set to null; the
            // null checks in onPause and onResume rely on this.
            mapView = null;

            if (poiSearch != null) {
                poiSearch.destroy();
            }
            poiSearch = null;

            if (geoCoder != null) {
                geoCoder.destroy();
            }
            geoCoder = null;

            if (locationClient != null) {
                locationClient.stop();
            }
            locationClient = null;
        } catch (Exception ex) {
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Nothing
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Nothing
    }

    /**
     * 搜索POI的结果返回
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        try {
            // The dialog is closed first, so it also goes away when there are no results.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            // On a null or empty result, the previous poiInfos and destination lists are kept.
            if ((result == null) || (result.getAllPoi() == null) || (result.getAllPoi().size() < 1)) {
                Toast.makeText(this, R.string.navi_map_no_search_results, Toast.LENGTH_LONG).show();
                return;
            }

            // poiInfos and SelectDestActivity's two static lists are cleared together, so all
            // three describe the same search.
            poiInfos.clear();

            /* 显示在Map界面的ListView */
            SelectDestActivity.getDestNames().clear();
            SelectDestActivity.getDestValues().clear();

            Iterator its = result.getAllPoi().iterator();

            while (its.hasNext()) {
                PoiInfo poi = (PoiInfo) its.next();

                // Every non-null POI goes into poiInfos, but only those with both a non-empty name
                // and a non-empty address go into the two lists. They are added in pairs, so index
                // i of names matches index i of values. For example, three POIs, one with an empty
                // address, give three entries in poiInfos and two in each list.
                if (poi != null) {        // 添加正确有效的数据
                    poiInfos.add(poi);
                    String name = poi.name;
                    String addr = poi.address;

                    if ((name != null) && !name.equals("") && (addr != null) && !addr.equals("")) {
                        Log.d(tag, "Name: " + poi.name);
                        Log.d(tag, "Addr: " + poi.address);

                        SelectDestActivity.getDestNames().add(name);        // 目的地名称
                        SelectDestActivity.getDestValues().add(addr);        // 目的地地址
                    }
                }
            }

            // 有效数据 - 跳转到选择终点界面
            if ((SelectDestActivity.getDestNames().size() > 0) && (SelectDestActivity.getDestValues().size() > 0)) {
                // Message 1 is posted only when at least one POI had both a name and an address.
                Log.d(tag, "MSG_ACT_SEL_DEST");
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Nothing
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back exits with the animated transition and consumes the key; other keys get the
                // default handling.
                exitActivity(true);
                return true;
            }
        } catch (Exception ex) {
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            //在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
            if (mapView != null) {
                // The null check covers a map view that failed to set up in onCreate.
                mapView.onPause();
            }
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            //在activity执行onResume时执行mapView. onResume ()，实现地图生命周期管理
            if (mapView != null) {
                mapView.onResume();
            }
        } catch (Exception ex) {
        }
    }
}
