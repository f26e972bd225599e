/*
 * Lets the passenger pick a start or destination address. Typing in the keyword box runs an
 * asynchronous POI search in the city shown in the city label, and the results are drawn on the
 * map and listed. Picking a search result or a cached entry returns it to the caller as a
 * serializable extra under "key_object" with RESULT_OK. A picked search result is also added to a
 * cache list kept per phone number and per address type through UserManager. The city label is set
 * by the first successful location fix or by the city page opened with request code 250, and the
 * located flag makes a picked city win over later fixes.
 */
package com.syvevel.passenger.car.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.syvevel.passenger.R;
import com.syvevel.passenger.bean.AddressInfo;
import com.syvevel.passenger.car.adapter.AddressAdapter;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.TextFormatUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.map.ext.BaseMap3DLocationActivity;

import java.util.ArrayList;
import java.util.List;

import overlay.PoiOverlay;

/**
 * 选择地址页面
 */
public class SelectAddressActivity extends BaseMap3DLocationActivity implements TextWatcher, View.OnClickListener,
        AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    /**
     * 地址输入框
     */
    private EditText keywordInput;
    /**
     * 定位到当前城市TextView
     */
    private TextView cityText;
    /**
     * 地址列表页面
     */
    private ListView addressListView;
    /**
     * 地址列表适配器
     */
    private AddressAdapter addressAdapter;
    /**
     * 城市切换LinearLayout
     */
    private LinearLayout cityLayout;
    /**
     * 菊花进度条
     */
    private ProgressBar progressBar;
    /**
     * 标记点搜索关键字
     */
    private String searchKeyword = "";
    /**
     * 搜索结果
     */
    private List<AddressInfo> searchResults = new ArrayList<>();
    /**
     * 缓存的选择地址数据
     */
    private List<AddressInfo> cachedAddresses;
    /**
     * 当前页
     */
    private int pageNum;
    /**
     * Becomes true after the first successful location fix or a city pick; from then on
     * onLocationChanged leaves the city label alone.
     */
    private boolean located;
    private ProgressDialog progressDialog = null;// 搜索时进度条
    /**
     * 缓存地址布局
     */
    private LinearLayout cacheLayout;
    /**
     * 清空全部缓存地址点击事件
     */
    private TextView clearText;
    /**
     * 缓存列表页面
     */
    private ListView cacheListView;
    /**
     * 缓存列表适配器
     */
    private AddressAdapter cacheAdapter;
    /**
     * 地址查询条件
     */
    private PoiSearch.Query poiQuery;
    /**
     * POI查询结果
     */
    private PoiResult poiResult;
    /**
     * 地址查询
     */
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddress);
        setRightTextVisible(true);
        setRightText("取消");
        // The order matters: initListeners calls setHint on keywordInput and registers handlers on
        // cacheAdapter, cacheListView, clearText, addressListView and cityLayout, so both
        // view-binding methods must run first.
        initSearchViewsAndCity();
        initListViews();
        initListeners();
    }

    /**
     * 点击右侧“取消”关闭页面
     */
    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        finish();
    }
    /**
     * 初始化数据
     */
    private void initListeners() {
        // The type defaults to 1 when the extra is missing; 1 is the start address and 2 the
        // destination. For any other value cachedAddresses stays null until the empty list is
        // created below, and none of the save branches run. The cache key is the passenger's phone
        // plus "start_cache" or "end_cache", so each phone and type has its own list.
        final int type = getIntent().getIntExtra("key_type", 1);
        if (type == 1) {
            setTitleBarText("出发地");//初始化title数据
            keywordInput.setHint("您要从哪出发...");//设置EditText的提示文字
            cachedAddresses = UserManager.getAddressList(UserManager.getInstance().getPassengerPhone() + "start_cache");

            LogUtil.logErrorTagged("SelectAddressActivity", "initData: ============"+cachedAddresses);

        } else if (type == 2) {
            setTitleBarText("目的地");//初始化title数据
            keywordInput.setHint("您要去哪里...");//设置EditText的提示文字
            cachedAddresses = UserManager.getAddressList(UserManager.getInstance().getPassengerPhone() + "end_cache");
        }
        // The adapter is given the cache only when it has entries. Otherwise a fresh empty list is
        // created so that the add and clear calls in the handlers below always have a list to work
        // on.
        if (cachedAddresses != null&&cachedAddresses.size()>0) {
            cacheAdapter.setAddresses(cachedAddresses);//设置缓存的数据源
        } else {
            cachedAddresses = new ArrayList<>();//List<AddressInfo>初始化集合，防止以下在进行add(AddressInfo)时空指针
        }
        //缓存列表条目点击，返回所选地址
        cacheListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //parent表示该item所在的adapter控件  view表示当前所在控件的item view  position表示当前item view在整个ListView中的位置 id表示该item view在该ListView中的位置
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes the adapter's current list, which is the list handed to
                // setAddresses above.
                bundle.putSerializable("key_object", cacheAdapter.getAddresses().get(position));

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);

                finish();
            }
        });
        clearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //表示当前list集合下的对象清空
                cachedAddresses.clear();
                // The emptied list is saved under the same key, so the cache is also empty the
                // next time this page opens.
                if (type == 1) {
                    UserManager.saveAddressList(cachedAddresses, UserManager.getInstance().getPassengerPhone() + "start_cache");
                } else if (type == 2) {
                    UserManager.saveAddressList(cachedAddresses, UserManager.getInstance().getPassengerPhone() + "end_cache");
                }
                //通知列表刷新
                cacheAdapter.notifyDataSetChanged();
            }
        });

        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries are matched on the address text only. The loop keeps the last matching
                // index, and only -1 means the address is new. Example: with the cache ["A", "B"],
                // picking "B" gives matchIndex 1 and nothing is added; picking "C" gives -1 and
                // "C" is appended. Each pick adds at most one entry.
                if (cachedAddresses.size() > 0) {
                    int matchIndex = -1;
                    for (int i = 0; i < cachedAddresses.size(); i++) {
                        if (cachedAddresses.get(i).getAddress().equals(addressAdapter.getAddresses().get(position).getAddress())) {//判断出发地或者目的地是否相同
                            matchIndex = i;
                        }
                    }
                    if (matchIndex == -1) {
                        cachedAddresses.add(addressAdapter.getAddresses().get(position));//如果不同时判断的结果就会为-1，和集合去重
                    }
                } else {
                    cachedAddresses.add(addressAdapter.getAddresses().get(position));
                }

                // The whole list is saved again, even when the picked address was already cached
                // and nothing was appended.
                if (type == 1) {
                    UserManager.saveAddressList(cachedAddresses, UserManager.getInstance().getPassengerPhone() + "start_cache");
                } else if (type == 2) {
                    UserManager.saveAddressList(cachedAddresses, UserManager.getInstance().getPassengerPhone() + "end_cache");
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("key_object", addressAdapter.getAddresses().get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectAddressActivity.this, SelectCityActivity.class);
                // The request code 250 is the value that onActivityResult checks for.
                startActivityForResult(intent, 250);

            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, only the request code and a non-null Intent. The city
        // page answers with result code 1 and "key_city_name"; leaving it with back returns no
        // Intent, so data is null and the label is unchanged.
        if (requestCode == 250 && data != null) {
            String city = data.getStringExtra("key_city_name");

            cityText.setText(""+city);
            // Also hides the spinner when a city is picked before any location fix, and keeps
            // that fix from replacing the picked city.
            progressBar.setVisibility(View.GONE);
            located = true;


        }
    }
    /**
     * 初始化地址列表控件
     */
    private void initListViews() {
        addressListView = (ListView) findViewById(R.id.lv_address);
        addressAdapter = new AddressAdapter(this, "normal");
        addressListView.setAdapter(addressAdapter);

        cityLayout = (LinearLayout) findViewById(R.id.linear_city1);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        cacheLayout = (LinearLayout) findViewById(R.id.linear_cache);
        clearText = (TextView) findViewById(R.id.text_clear);
        cacheListView = (ListView) findViewById(R.id.lv_address_cache);
        cacheAdapter = new AddressAdapter(this, "cache");
        cacheListView.setAdapter(cacheAdapter);

    }

    /**
     * 初始化搜索框等
     */
    private void initSearchViewsAndCity() {
        initSearchViews();
    }

    private void initSearchViews() {
        keywordInput = (EditText) findViewById(R.id.edit_keyword);
        keywordInput.addTextChangedListener(this);// 添加文本输入框监听事件
        cityText = (TextView) findViewById(R.id.tv_city);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                // Only the first successful fix writes the city, and none does once a city has
                // been picked on the city page.
                if (!located) {
                    System.out.println("cdssdsfdsfdsf"+amapLocation.getCity());
                    cityText.setText(""+amapLocation.getCity());
                    located = true;
                    progressBar.setVisibility(View.GONE);
                }
            } else {
                LogUtil.logErrorTagged("AmapErr", "定位失败," + amapLocation.getErrorCode() + ": "
                        + amapLocation.getErrorInfo());
            }
        }

    }

    /**
     * 读取输入的关键字，不为空时开始搜索
     */
    public void startSearch() {
        // The keyword is stored in a field because doSearchQuery builds its query from it rather
        // than from a parameter.
        searchKeyword = TextFormatUtil.getText(keywordInput);
        if (!"".equals(searchKeyword)) {
            doSearchQuery();
        }
    }
    /**
     * Each search starts again at page 0 with at most 20 items, limited to the city currently
     * shown in the label. The query is kept in poiQuery so that onPoiSearched can drop responses
     * that belong to an earlier query.
     */
    protected void doSearchQuery() {
        System.out.println("dsfdsfdsf");
        pageNum = 0;
        poiQuery = new PoiSearch.Query(searchKeyword, "", cityText.getText().toString());
        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(pageNum);// 设置查第一页

        // A new PoiSearch is created for every search, and this activity receives its callback.
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();// 异步搜索
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change fires an input-tips request and, through startSearch, a POI search.
        // onGetInputtips ignores the tips, so only POI results reach the list.
        String keyword = s.toString().trim();
        // Tips are requested only for non-blank trimmed text. startSearch is called either way and
        // does its own check on the box's text.
        if (!TextFormatUtil.isBlank(keyword)) {
            InputtipsQuery inputquery = new InputtipsQuery(keyword, cityText.getText().toString());
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
        startSearch();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public View getInfoContents(Marker marker) {

        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {

        return null;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {

        // Returning false means the click is not consumed.
        marker.showInfoWindow();
        return false;
    }


    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        // Any rcode other than 1000 shows only the generic "error" toast, and the list and map
        // stay as they were.
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {
                // A response for a query that is no longer current is dropped without any toast.
                // Example: typing "a" and then "ab" starts two searches; if the "a" response
                // arrives after the "ab" query was built, it does not match poiQuery and is
                // ignored.
                if (result.getQuery().equals(poiQuery)) {// 是否是同一条
                    poiResult = result;
                    List<PoiItem> searchContents = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if (searchContents != null && searchContents.size() > 0) {
                        // The map is cleared first so that markers from the previous search do not
                        // stay. zoomToSpan then moves the camera to cover the new results.
                        getMap().clear();
                        PoiOverlay poiOverlay = new PoiOverlay(getMap(), searchContents);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();
                        poiOverlay.zoomToSpan();

                        // The same searchResults list is reused and handed to the adapter each
                        // time, so it is cleared before it is refilled.
                        if (searchResults != null) {
                            searchResults.clear();
                        }
                        // Only the POI title and coordinates are copied. The title becomes the
                        // address that the cache compares when it removes duplicates.
                        for (PoiItem item : searchContents) {
                            AddressInfo addressInfo = new AddressInfo();
                            addressInfo.setAddress(item.getTitle());
                            addressInfo.setLatitude(item.getLatLonPoint().getLatitude());
                            addressInfo.setLongitude(item.getLatLonPoint().getLongitude());
                            searchResults.add(addressInfo);
                        }

                        addressAdapter.setAddresses(searchResults);
                        addressListView.setVisibility(View.VISIBLE);
                        // Showing the search results hides the cache section. It is shown again
                        // only if other code makes it visible.
                        cacheLayout.setVisibility(View.GONE);

                    } else if (suggestCities != null && suggestCities.size() > 0) {
                        // When there are no POIs but there are suggested cities, only a toast is
                        // shown; the list and the map keep their previous content.
                        showSuggestedCities(suggestCities);
                    } else {
                        ToastUtil.showToast("对不起，没有搜索到相关数据！");
                    }
                }
            } else {
                ToastUtil.showToast("对不起，没有搜索到相关数据！");
            }
        } else {
            ToastUtil.showToast("error");
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Builds a single toast text with one line per suggested city, giving its name, city code and
     * ad code.
     */
    private void showSuggestedCities(List<SuggestionCity> cities) {
        String infomation = "推荐城市\n";
        for (int i = 0; i < cities.size(); i++) {
            infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:" + cities.get(i).getCityCode()
                    + "城市编码:" + cities.get(i).getAdCode() + "\n";
        }
        ToastUtil.showToast("" + infomation);
    }
}
