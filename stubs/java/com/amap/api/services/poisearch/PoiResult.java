// Stand-in for the AMap search SDK (com.amap.api.services): one page of a POI search result.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /** 本页的 POI。 */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** 搜出这一结果的查询（就是传给 PoiSearch 的那个对象）。 */
    public PoiSearch.Query getQuery() {
        return query;
    }

    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    /** 按 pageSize 分页后的总页数。 */
    public int getPageCount() {
        return pageCount;
    }
}
