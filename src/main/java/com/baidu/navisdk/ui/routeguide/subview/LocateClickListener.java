/*
 * Links the locate button's click to the PoiSearchPanel it was built with.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

/**
 * The locate button: repeats the category search centred on the screen.
 */
class LocateClickListener implements View.OnClickListener {
  
  final PoiSearchPanel panel;
  
  LocateClickListener(PoiSearchPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public void onClick(View v) {
    // The clicked view is ignored; every click runs the same search.
    panel.refreshSearch();
  }
}
