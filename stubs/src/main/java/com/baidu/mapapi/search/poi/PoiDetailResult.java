// Stand-in for the Baidu map SDK's PoiDetailResult: a place's details (never produced here).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
