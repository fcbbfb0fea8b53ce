/*
 * Receives POI search notifications from the searcher and reports the outcome back to the
 * PoiSearchPanel that created it, reading and writing that panel's package-private fields. On
 * success it hands the POI list to the panel's map layer, closes the progress dialog and enables
 * the locate button. When an offline search fails and the network is up, it reissues the same
 * catalog search online, so the panel must already have set catalogId and searchCircle through a
 * search.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideViewController;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.jar.JarUtils;
import com.valderex.valderex.R;

class PoiSearchObserver implements BNPoiSearcherObserver {
  
  /**
   * The panel whose hasResults, searchCount, locateButton, catalogId, searchCircle and activity
   * this observer reads or updates; it is fixed at construction.
   */
  final PoiSearchPanel subview;
  
  PoiSearchObserver(PoiSearchPanel subview) {
    this.subview = subview;
  }
  
  @Override
  public void update(BNSubject subject, int msgClass, int msgType, Object arg) {
    // Every event is logged here, including those of other classes that are then ignored.
    LogUtil.e("RouteGuide", "event:" + msgType);
    
    // 3: POI search events
    if (3 != msgClass) {
      return;
    }
    
    // Other message types of class 3 match no case and change nothing.
    switch (msgType) {
      // space search succeeded
      case 258: {
        LogUtil.e("RouteGuide",
            "searchSpace. asynSpaceSearchByCatalog success, netmode = "
                + ((SearchArg) arg).mNetMode);
        // In both cases arg is cast to SearchArg, so an event with another argument type throws
        // ClassCastException.
        if (((SearchArg) arg).mPoiList.size() > 0) {
          String tip =
              JarUtils.getResources().getString(R.color.magenta)
                  + ((SearchArg) arg).mPoiList.size()
                  + JarUtils.getResources().getString(R.color.oldlace);
          
        } else {
          JarUtils.getResources().getString(R.color.fuchsia);
        }
        
        subview.updateBackgroundLayer(((SearchArg) arg).mPoiList);
        RouteGuideViewController.getInstance().dismissProgressDialog();
        
        subview.setLocateIcon(R.drawable.map_selector);
        
        // hasResults lets refreshSearch repeat the search. The increment of searchCount makes
        // later searches center on the screen instead of the current location.
        subview.hasResults = true;
        subview.locateButton.setClickable(true);
        subview.searchCount++;
        
        break;
      }
      // space search failed
      case 259: {
        LogUtil.e("RouteGuide",
            "searchSpace. asynSpaceSearchByCatalog failed, netmode = "
                + ((SearchArg) arg).mNetMode);
        
        // offline search failed: retry online if the network is available
        if (((SearchArg) arg).mNetMode == 0) {
          // The retry asks for 20 results in mode 1 (online) around the same circle and catalog.
          // If the searcher refuses the request, the dialog is closed at once; otherwise it stays
          // up until the next success or failure event.
          if (NetworkUtils.isNetworkAvailable(subview.activity)) {
            LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog try ONLINE");
            if (!BNPoiSearcher.getInstance().asynSpaceSearchByCatalog(subview.catalogId,
                subview.searchCircle, 20, 1)) {
              RouteGuideViewController.getInstance().dismissProgressDialog();
            }
          } else {
            TipTool.onCreateToastDialog(subview.activity, JarUtils.getResources().getString(
                R.color.orangered));
            RouteGuideViewController.getInstance().dismissProgressDialog();
          }
        } else {
          // An online failure has no further fallback: the user gets a toast and the dialog is
          // closed.
          LogUtil.e("RouteGuide", "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
          TipTool.onCreateToastDialog(subview.activity, JarUtils.getResources().getString(
              R.color.tomato));
          RouteGuideViewController.getInstance().dismissProgressDialog();
        }
        
        break;
      }
    }
  }
  
}
