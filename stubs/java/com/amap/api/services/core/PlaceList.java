// Stand-in for Gaode's place database: a small list of places in four cities, searched by keyword and city.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public class PlaceList {
    // Per city: "city,city code,adcode", then "name,address,lat,lon" rows.
    private static final String[][] DATA = {
            {"北京市,010,110000",
                    "天安门广场,北京市东城区东长安街,39.903182,116.397755",
                    "北京站,北京市东城区毛家湾胡同甲13号,39.902694,116.427057",
                    "北京西站,北京市丰台区莲花池东路118号,39.894908,116.321083",
                    "北京南站,北京市丰台区永外大街车站路12号,39.865115,116.378998",
                    "首都国际机场T3航站楼,北京市顺义区首都机场路,40.052881,116.614442",
                    "王府井步行街,北京市东城区王府井大街,39.913828,116.410887",
                    "国贸大厦,北京市朝阳区建国门外大街1号,39.908692,116.459900",
                    "北京大学,北京市海淀区颐和园路5号,39.992806,116.310905",
                    "国家体育场,北京市朝阳区国家体育场南路1号,39.992894,116.396614",
                    "中关村软件园,北京市海淀区东北旺西路8号,40.043214,116.290000"},
            {"上海市,021,310000",
                    "上海虹桥站,上海市闵行区申贵路1500号,31.194062,121.320204",
                    "上海站,上海市静安区秣陵路303号,31.249872,121.455708",
                    "浦东国际机场T2航站楼,上海市浦东新区迎宾大道6000号,31.151826,121.801330",
                    "东方明珠,上海市浦东新区世纪大道1号,31.239703,121.499718",
                    "外滩,上海市黄浦区中山东一路,31.240018,121.490318",
                    "人民广场,上海市黄浦区人民大道120号,31.230707,121.473656",
                    "南京路步行街,上海市黄浦区南京东路,31.235929,121.482580",
                    "上海中心大厦,上海市浦东新区银城中路501号,31.233503,121.505540",
                    "港汇恒隆广场,上海市徐汇区虹桥路1号,31.195588,121.436870"},
            {"广州市,020,440100",
                    "广州南站,广州市番禺区南站北路,22.988692,113.269035",
                    "广州火车站,广州市越秀区环市西路159号,23.148836,113.257780",
                    "白云国际机场,广州市白云区机场路,23.392436,113.298786",
                    "广州塔,广州市海珠区阅江西路222号,23.106414,113.324553",
                    "天河城,广州市天河区天河路208号,23.132190,113.322780",
                    "北京路步行街,广州市越秀区北京路,23.125840,113.268960"},
            {"杭州市,0571,330100",
                    "杭州东站,杭州市上城区天城路1号,30.290851,120.212577",
                    "西湖,杭州市西湖区龙井路1号,30.259244,120.130250",
                    "萧山国际机场,杭州市萧山区空港大道,30.234799,120.432242",
                    "武林广场,杭州市拱墅区武林广场,30.271946,120.164540",
                    "杭州站,杭州市上城区环城东路1号,30.243795,120.182547"}};

    /** Places whose name or address contains the keyword, in the city ("" or null: any; "市" optional). */
    public static List<PoiItem> search(String keyword, String city) {
        List<PoiItem> found = new ArrayList<>();
        String want = city == null ? "" : city.trim().replaceAll("市$", "");
        for (String[] rows : DATA) {
            String[] c = rows[0].split(",");
            if (!want.isEmpty() && !c[0].replaceAll("市$", "").equals(want)) {
                continue;
            }
            for (int i = 1; i < rows.length; i++) {
                String[] p = rows[i].split(",");
                if (p[0].contains(keyword) || p[1].contains(keyword)) {
                    found.add(new PoiItem(p[0], p[1], new LatLonPoint(Double.parseDouble(p[2]), Double.parseDouble(p[3])), c[0], c[1], c[2]));
                }
            }
        }
        return found;
    }

    /** The cities of the given places, each once. */
    public static List<SuggestionCity> citiesOf(List<PoiItem> items) {
        List<SuggestionCity> cities = new ArrayList<>();
        String last = null;
        for (PoiItem item : items) {
            if (!item.cityName.equals(last)) {
                cities.add(new SuggestionCity(item.cityName, item.cityCode, item.adCode));
                last = item.cityName;
            }
        }
        return cities;
    }
}
