/*
 * Holder with public fields: whoever fires the event fills them and listeners read them directly.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

/**
 * The argument of a searcher event: the net mode the search ran in (0 offline, 1 online) and the places
 * it found.
 */
public class SearchArg {
  
  public int mNetMode;
  
  /**
   * Not initialised here, so the list is null until it is set.
   */
  public ArrayList<SearchPoi> mPoiList;
}
