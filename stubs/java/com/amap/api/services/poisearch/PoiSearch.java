// Stand-in for the AMap search SDK (com.amap.api.services): POI search over a small table shipped with the stubs (pois.tsv).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI 搜索：在随包的 POI 表（同包下的 pois.tsv：名称、类型、纬度、经度、电话、区县、图片URL）里
 * 按关键字（名称或类型包含）、类型（"|" 分隔，任一包含即可）和 SearchBound 的半径查找，
 * 周边搜索按距离排序，再按 pageSize/pageNum（第一页为 1）取一页，在主线程回调
 * onPoiSearched(result, 1000)。
 */
public class PoiSearch {

    private static final String TABLE = "pois.tsv";
    private static final double EARTH_RADIUS = 6371008.8;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** 异步搜索：查表后把结果投递到主线程回调。 */
    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        PoiResult result = null;
        int code = AMapException.CODE_AMAP_SUCCESS;
        // Searches on the calling thread and posts only the callback to the main thread; the AMap
        // SDK runs the search off the calling thread.
        try {
            result = searchPOI();
        } catch (AMapException e) {
            code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
        }
        final PoiResult finalResult = result;
        final int finalCode = code;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onPoiSearched(finalResult, finalCode);
                }
            }
        });
    }

    /** 同步搜索。 */
    public PoiResult searchPOI() throws AMapException {
        List<Row> rows;
        try {
            // Reads the table bundled with the stubs instead of calling the AMap web service.
            rows = readTable();
        } catch (IOException e) {
            throw new AMapException("IO 操作异常 - IOException");
        }
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        List<String> types = new ArrayList<>();
        if (query.getCategory() != null) {
            for (String t : query.getCategory().split("\\|")) {
                if (t.trim().length() > 0) {
                    types.add(t.trim());
                }
            }
        }

        List<Row> hits = new ArrayList<>();
        for (Row row : rows) {
            if (keyword.length() > 0 && !row.name.contains(keyword) && !row.type.contains(keyword)) {
                continue;
            }
            if (!types.isEmpty() && !containsAny(row.type, types)) {
                continue;
            }
            if (bound != null) {
                row.distance = distance(bound.getCenter().getLatitude(), bound.getCenter().getLongitude(), row.lat, row.lon);
                if (row.distance > bound.getRange()) {
                    continue;
                }
            }
            hits.add(row);
        }
        if (bound != null && bound.isDistanceSort()) {
            Collections.sort(hits, new Comparator<Row>() {
                @Override
                public int compare(Row a, Row b) {
                    return Double.compare(a.distance, b.distance);
                }
            });
        }

        int pageSize = query.getPageSize() > 0 ? query.getPageSize() : 20;
        int pageNum = Math.max(query.getPageNum(), 1);
        int from = Math.min((pageNum - 1) * pageSize, hits.size());
        int to = Math.min(from + pageSize, hits.size());
        ArrayList<PoiItem> pois = new ArrayList<>();
        for (Row row : hits.subList(from, to)) {
            PoiItem item = new PoiItem(new LatLonPoint(row.lat, row.lon), row.name);
            item.setTel(row.tel);
            item.setAdName(row.adName);
            List<Photo> photos = new ArrayList<>();
            if (row.photoUrl.length() > 0) {
                photos.add(new Photo(row.photoUrl));
            }
            item.setPhotos(photos);
            pois.add(item);
        }
        return new PoiResult(query, pois);
    }

    private static boolean containsAny(String text, List<String> parts) {
        for (String part : parts) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** 两点间的大圆距离（米）。 */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    private static List<Row> readTable() throws IOException {
        InputStream in = PoiSearch.class.getResourceAsStream(TABLE);
        if (in == null) {
            throw new IOException("缺少 POI 表 " + TABLE);
        }
        List<Row> rows = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] cols = line.split("\t", -1);
                Row row = new Row();
                row.name = cols[0].trim();
                row.type = cols[1].trim();
                row.lat = Double.parseDouble(cols[2].trim());
                row.lon = Double.parseDouble(cols[3].trim());
                row.tel = cols.length > 4 ? cols[4].trim() : "";
                row.adName = cols.length > 5 ? cols[5].trim() : "";
                row.photoUrl = cols.length > 6 ? cols[6].trim() : "";
                rows.add(row);
            }
        } finally {
            reader.close();
        }
        return rows;
    }

    private static class Row {
        String name;
        String type;
        double lat;
        double lon;
        String tel;
        String adName;
        String photoUrl;
        double distance;
    }

    /** 查询条件：关键字、类型（"|" 分隔）；每页条数与页码（第一页为 1）。城市不参与查找。 */
    public static class Query {
        private final String queryString;
        private final String category;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The city is ignored here; the AMap SDK uses it to focus the search on that city.
         */
        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }
    }

    /** 周边搜索范围：圆心与半径（米）。 */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this(center, radiusInMeters, true);
        }

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }
}
