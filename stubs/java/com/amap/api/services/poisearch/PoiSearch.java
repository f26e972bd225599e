// Stand-in for Gaode's POI search service: searches PlaceList and answers on the main looper with 1000 (success).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceList;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.Collections;
import java.util.List;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** One page (pageNum counts from 0); cities with matches are suggested when the asked city has none. */
    public void searchPOIAsyn() {
        List<PoiItem> all = PlaceList.search(query.keyword, query.city);
        int from = Math.min(all.size(), query.pageNum * query.pageSize);
        List<SuggestionCity> cities = all.isEmpty()
                ? PlaceList.citiesOf(PlaceList.search(query.keyword, "")) : Collections.<SuggestionCity>emptyList();
        PoiResult result = new PoiResult(query, all.subList(from, Math.min(all.size(), from + query.pageSize)), cities);
        new Handler(Looper.getMainLooper()).post(() -> listener.onPoiSearched(result, 1000));
    }

    public static class Query {
        final String keyword;
        final String city;
        int pageSize = 20;
        int pageNum;

        /**
         * The category is ignored here; Gaode's search uses it to keep only POIs of those types.
         */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
