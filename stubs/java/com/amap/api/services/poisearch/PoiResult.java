// Stand-in for the AMap search SDK (com.amap.api.services): one page of a POI search result.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois) {
        this.query = query;
        this.pois = pois;
    }

    /** 本页的 POI。 */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** 搜出这一结果的查询（就是传给 PoiSearch 的那个对象）。 */
    public PoiSearch.Query getQuery() {
        return query;
    }
}
