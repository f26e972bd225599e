/*
 * Lets the user pick a city and sends its name back to the caller as "key_city_name" with result
 * code 1. City data comes from JSON assets, city.json for the full list and hotcity.json for the
 * header's hot cities. readAssetFile reads each file and loadCities parses it into CityInfo
 * objects, each with a position that marks where a first-letter group begins. The A–Z side bar
 * scrolls the main list to a letter's group. Tapping the header's search row shows a search
 * overlay whose text field filters the loaded cities by name or pinyin, and tapping a search
 * result returns that city.
 */
package com.syvevel.passenger.car.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvevel.passenger.R;
import com.syvevel.passenger.activity.ext.BaseActivity;
import com.syvevel.passenger.bean.CityInfo;
import com.syvevel.passenger.car.adapter.RvCityAdapter;
import com.syvevel.passenger.car.adapter.RvHotCityAdapter;
import com.syvevel.passenger.car.adapter.SearchCityAdapter;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.view.wheelview.SideBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *选择切换城市页面
 */
public class SelectCityActivity extends BaseActivity {

    /**
     * 城市列表
     */
    private RecyclerView cityRecyclerView;
    /**
     * Kept as a field so the side bar listener can scroll the main list.
     */
    private LinearLayoutManager layoutManager;
    private RvCityAdapter cityAdapter;
    private ImageView backImage;
    private SideBar sideBar;
    /**
     * A fixed A–Z list given to the side bar.
     */
    private List<String> letters;
    /**
     * 展示热门城市
     */
    private RecyclerView hotCityRecyclerView;
    /**
     * 所有城市
     */
    private ArrayList<CityInfo> allCities;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private TextView cancelText;
    private ListView searchListView;
    private SearchCityAdapter searchResultAdapter;
    /**
     * 城市列表数据，用于搜索
     */
    private List<CityInfo> cities;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcity);
        setTitleBarText("选择城市");//初始化title
        // Views must be bound first, because initLettersAndCities uses sideBar and backImage and
        // also needs cityAdapter from initCityList.
        initViews();
        setTitleBarVisible(true);//设置标题栏的显示
        initCityList();
        initLettersAndCities();
    }

    /**
     * 绑定布局文件中的控件或数据
     */
    private void initViews() {

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        searchLayout = (LinearLayout) findViewById(R.id.linear_search);
        searchListView = (ListView) findViewById(R.id.lv_search);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        backImage = (ImageView) findViewById(R.id.image_left);

    }


    /**
     * 初始化城市列表RecyclerView
     */
    private void initCityList() {

        cityRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        cityRecyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The header is built before the adapter. createHeaderView also loads the hot cities, so
        // the hot-city list is filled during initCityList.
        cityAdapter = new RvCityAdapter(this, createHeaderView());
        cityRecyclerView.setAdapter(cityAdapter);
        cityRecyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private View createHeaderView() {
        // Inflated with a null parent, so the header is not attached here; the city adapter
        // receives it.
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_selectcity_headview, null);

        hotCityRecyclerView = (RecyclerView) headView.findViewById(R.id.rv_hotcity);
        LinearLayoutManager hotCityLayoutManager = new LinearLayoutManager(this);
        hotCityRecyclerView.setLayoutManager(hotCityLayoutManager);
        hotCityLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RvHotCityAdapter hotCityAdapter = new RvHotCityAdapter(this);
        hotCityRecyclerView.setAdapter(hotCityAdapter);
        hotCityRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Hot cities go through the same loadCities parsing, so they also get position values.
        hotCityAdapter.setCities(loadCities("hotcity.json"));
        LinearLayout searchLayout = (LinearLayout) headView.findViewById(R.id.linear_search);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header has its own search row with the same id. This click shows the
                // activity's search overlay bound in initViews, not the local header view.
                SelectCityActivity.this.searchLayout.setVisibility(View.VISIBLE);

            }
        });

        return headView;
    }

    /**
     * 初始化字母索引与城市数据
     */
    private void initLettersAndCities() {

        letters = new ArrayList<>();
        allCities = new ArrayList<>();
        letters.add("A");
        letters.add("B");
        letters.add("C");
        letters.add("D");
        letters.add("E");
        letters.add("F");
        letters.add("G");
        letters.add("H");
        letters.add("I");
        letters.add("J");
        letters.add("K");
        letters.add("L");
        letters.add("M");
        letters.add("N");
        letters.add("O");
        letters.add("P");
        letters.add("Q");
        letters.add("R");
        letters.add("S");
        letters.add("T");
        letters.add("U");
        letters.add("V");
        letters.add("W");
        letters.add("X");
        letters.add("Y");
        letters.add("Z");
        sideBar.setLetters(letters, false);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // No scroll happens when the adapter returns -1 for a letter. Otherwise the index
                // is shifted by one row, and offset 0 puts that row at the top edge.
                int position = cityAdapter.getPositionByLetter(s);
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position + 1, 0);
                }
            }
        });
        // The same list feeds the main adapter and filterCities, so a search sees exactly the
        // cities that are listed.
        cities = loadCities("city.json");
        cityAdapter.setCities(cities);


        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initSearchListeners();

    }

    /**
     * 初始化搜索框
     */
    private void initSearchListeners() {

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string. filterCities returns
                // an empty list for it, so the old results disappear as well.
                searchLayout.setVisibility(View.GONE);
                searchEdit.setText("");
                CommonUtil.hideKeyboard(searchEdit, SelectCityActivity.this);
            }
        });
        searchResultAdapter = new SearchCityAdapter(this);
        searchListView.setAdapter(searchResultAdapter);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters the full city list again from the start; no earlier result
                // is reused.
                searchResultAdapter.setCities(filterCities(""+s));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CommonUtil.hideKeyboard(searchEdit, SelectCityActivity.this);
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives item clicks.
                return false;
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                intent.putExtra("key_city_name", ""+searchResultAdapter.getCities().get(position).getName());
                // Result code 1 is used rather than RESULT_OK. SelectAddressActivity checks only
                // the request code and whether data is non-null, so it accepts this result.
                setResult(1, intent);
                finish();
                // finish only schedules the close, so the keyboard call still runs on this page.
                CommonUtil.hideKeyboard(searchEdit, SelectCityActivity.this);

            }
        });
    }

    /**
     * 根据key查找List<CityInfo>中的元素
     *
     * @param key 根据<CityInfo>中name,pinyin的信息来查找
     */
    private List<CityInfo> filterCities(String key) {

        List<CityInfo> list = new ArrayList<>();
        // An empty key gives an empty list. The name match is case-sensitive, while the pinyin
        // match upper-cases both sides. Example: key "bei" matches pinyin "Beijing" because
        // "BEIJING" contains "BEI". A null name or pinyin becomes the text "null" instead of
        // throwing.
        if ((key != null) && !(""+key).equals("")) {
            for (int i = 0; i < cities.size(); i++) {
                if ((""+cities.get(i).getName()).contains(key) || (""+cities.get(i).getPinyin()).toUpperCase().contains(key.toUpperCase())) {
                    list.add(cities.get(i));
                }
            }
        }
        return list;
    }

    /**
     * 加载城市
     */
    public List<CityInfo> loadCities(String filename) {
        String cityStr = readAssetFile(filename, this);
        List<CityInfo> cityList = new ArrayList<>();
        String key = "chinaCities";
        try {
            // If the text is not valid JSON, the JSONException is caught and an empty list is
            // returned. Each element of the "chinaCities" array is turned back into a string and
            // parsed by Gson into a CityInfo.
            JSONObject jSon = new JSONObject(cityStr);
            JSONArray array = jSon.optJSONArray(key);

            for (int i = 0; i < array.length(); i++) {
                String city = array.opt(i).toString();
                CityInfo cityInfo = new Gson().fromJson(city, CityInfo.class);
                cityList.add(cityInfo);
            }
            // The position marks where each first-letter group starts: the first item gets 0, an
            // item whose first letter differs from the previous item gets its own index, and every
            // other item gets 100. Example: first letters A, A, B give positions 0, 100, 2. This
            // relies on the file being sorted by first letter.
            for (int i = 0; i < cityList.size(); i++) {
                if (i == 0) {
                    cityList.get(i).setPosition(0);
                } else if (!cityList.get(i).getFirstLetter().equals(cityList.get(i - 1).getFirstLetter())) {
                    cityList.get(i).setPosition(i);
                } else {
                    cityList.get(i).setPosition(100);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cityList;
    }

    /**
     * 读取文件
     */
    public static String readAssetFile(String filename, Context context) {
        // Lines are joined without separators, which is harmless for JSON. On IOException,
        // whatever was read so far is returned, or an empty string. The reader closes the asset
        // stream either way.
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(filename)))) {
            String next = "";
            while (null != (next = br.readLine())) {
                sb.append(next);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
