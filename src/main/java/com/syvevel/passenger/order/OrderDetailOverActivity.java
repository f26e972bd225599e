/*
 * Shows a finished ride order: onCreate reads a serialized MyOrder from the launching intent and
 * fills the driver, car, rating and comment views. It then sends two separate requests, one for
 * the fare shown in the cost text and one for the recorded GPS track. The track points go to the
 * AMap trace client for road correction, and the corrected points (or the raw points if correction
 * fails) are drawn as a green polyline with start and end markers. An empty or failed track falls
 * back to the planned route between the order's endpoints. When a return trip is allowed, the
 * title-bar right text starts a drive route search from the old destination back to the old
 * origin, and its distance and duration feed a new order application.
 */
package com.syvevel.passenger.order;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.google.gson.Gson;
import com.syvevel.passenger.R;
import com.syvevel.passenger.application.MyApplication;
import com.syvevel.passenger.bean.ApplySuccess;
import com.syvevel.passenger.bean.MyOrder;
import com.syvevel.passenger.bean.OrderFee;
import com.syvevel.passenger.bean.Result;
import com.syvevel.passenger.common.helper.UserManager;
import com.syvevel.passenger.common.util.CommonUtil;
import com.syvevel.passenger.common.util.LogUtil;
import com.syvevel.passenger.common.util.TextFormatUtil;
import com.syvevel.passenger.common.util.ToastUtil;
import com.syvevel.passenger.common.view.StarView;
import com.torvira.common.view.dialog.LoadingDialog;
import com.syvevel.passenger.map.ext.BaseMapRoute3DActivity;
import com.syvevel.passenger.net.ApiClient;
import com.syvevel.passenger.net.ImageLoaderHelper;
import com.syvevel.passenger.net.JsonResponseParser;
import com.syvevel.passenger.net.RequestSender;
import com.syvevel.passenger.net.ResponseCallback;
import com.syvevel.passenger.net.ResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成订单
 */
public class OrderDetailOverActivity extends BaseMapRoute3DActivity {

    private View contentView;
    /**
     * Guards addToContainers so the inflated contentView is added to the base activity's
     * containers only once, even if onCreate runs again on the same instance.
     */
    private boolean contentAdded;

    /**
     * The order passed in under key_object_myorder. It stays null if the intent has no extras, and
     * then populateOrder fills nothing and sends no request.
     */
    private MyOrder order;
    private ImageView phoneImage;
    private TextView nameText;
    private TextView plateText;
    private TextView carNameText;
    private TextView scoreText;
    private TextView orderNumText;
    private TextView costText;
    private ImageView headImage;
    private TextView commentText;
    private StarView starView;
    private LinearLayout detailLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            order = (MyOrder) bundle.getSerializable("key_object_myorder");
        }
        contentView = LayoutInflater.from(this).inflate(R.layout.activity_orderdetailover, null);
        if (!contentAdded) {
            addToContainers(contentView, null);
            contentAdded = true;
        }
        // The label starts as 续单 and hidden. populateOrder decides whether it shows and may
        // relabel it 返程.
        setRightText("续单");
        setRightTextVisible(false);

        // Views must be bound before populateOrder, which writes to them and attaches click
        // listeners.
        bindViews();
        populateOrder();
    }

    @Override
    public void onRightTextClick() {
        // Both labels of the right text lead here. A route is searched first, and only its
        // callback calls submitOrder, so the application always carries the searched distance and
        // duration.
        super.onRightTextClick();
        //计算路径
        calculateRoute();
    }

    private void bindViews() {
        phoneImage = findViewById(R.id.image_phone);
        nameText = findViewById(R.id.tv_name);
        plateText = findViewById(R.id.tv_platenum);
        carNameText = findViewById(R.id.tv_carname);
        scoreText = findViewById(R.id.tv_score);
        orderNumText = findViewById(R.id.tv_ordernum);
        costText = findViewById(R.id.tv_cost);
        commentText = findViewById(R.id.tv_comment);
        starView = findViewById(R.id.starview);
        detailLayout = findViewById(R.id.linear_viewdetail);
        headImage = findViewById(R.id.image_head);
    }

    private void populateOrder() {
        if (order != null) {
            setTitleText("已完成");
            if (CommonUtil.isOver30Minutes(order.getPlan_time() + "")) {
                setRightTextVisible(false);
            } else {
                setRightTextVisible(true);
            }
            setRightTextVisible(false);
            // The return-trip button appears only when is_return is "1" and the arrival time is
            // not more than 24*60 minutes (one day) old. After the hide just above, this is the
            // only place in this class that shows it.
            if (order.getIs_return() != null && order.getIs_return().equals("1") && !CommonUtil.isOverMinutes(order.getArrival_time(), 24 * 60)) {
                setRightText("返程");
                setRightTextVisible(true);
            }
            commentText.setVisibility(View.VISIBLE);
            // The server can send the literal text null, so both a null reference and the string
            // "null" render as an empty comment.
            commentText.setText(order.getEvaluate() != null && !order.getEvaluate().equals("null") ? ("" + order.getEvaluate()) : "");
            nameText.setText("" + order.getName());
            // Null plate or brand shows as empty. The name and score are only concatenated with
            // "", so a null there would show as the word null.
            plateText.setText(order.getNumber() == null ? "" : "" + order.getNumber());
            carNameText.setText(order.getBrand_name() == null ? "" : "" + order.getBrand_name());
            scoreText.setText("" + order.getStar());
            // For example, an order_count of 12 shows as "12单".
            orderNumText.setText(order.getOrder_count() + "单");
            // The fee arrives asynchronously and fills costText later. If the request fails,
            // costText keeps its layout text.
            loadOrderFee();

            // Same null and "null" handling as the comment. The rating is parsed as a double and
            // truncated, so "4.5" lights 4 stars. A non-numeric string makes Double.valueOf throw
            // here.
            double starscore = Double.valueOf(order.getOrder_star() != null && !order.getOrder_star().equals("null") ? ("" + order.getOrder_star()) : "0");
            starView.setStarNum((int) starscore);
            starView.setClickable(false);

            phoneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Passes the order id and the driver's phone. The number actually dialled
                    // comes back from the server.
                    callHiddenPhone("" + order.getOrder_id(), "" + order.getPhone());
                }
            });
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OrderDetailOverActivity.this, OrderFeeDetailActivity.class);
                    // The fee detail screen receives only the order id, as a string.
                    intent.putExtra("key_order_id", "" + order.getOrder_id());
                    startActivity(intent);
                }
            });

            ImageLoaderHelper imageLoaderHelper = new ImageLoaderHelper(this, headImage, false);
            imageLoaderHelper.getImageLoader().get(order.getHead_img(), imageLoaderHelper.getImageListener());

            // Starts the track load last, after the views are filled. Its callbacks draw on the
            // map.
            loadOrderTrack();
        }
    }

    //加载历史轨迹
    private void loadOrderTrack() {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("orderid", "" + order.getOrder_id());
        ResponseParser<String> responseParser = new JsonResponseParser<>(String.class);
        // The parser is typed to String, so onSuccess gets the response as text, and its code and
        // data fields are read by hand below.
        responseParser.setDecodeData(false);
        RequestSender requestSender = new ApiClient(this, responseParser);
        ToastUtil.showToast("历史轨迹绘制中...");
        requestSender.sendRequest("https://new.rideapp.example/api/passenger/getOrderTrack", new JSONObject(params), new ResponseCallback<String>() {

            @Override
            public void onSuccess(String response) {
                LogUtil.logErrorTagged("getOrderTrack Success ", response);
                try {
                    JSONObject jsStr = new JSONObject(response);
                    // Only code "1" counts as success. Any other code falls back to the planned
                    // route.
                    if (jsStr.getString("code").equals("1")) {
                        JSONArray jsArray = jsStr.getJSONArray("data");
                        if (traceLocations == null) {
                            traceLocations = new ArrayList<>();
                        }
                        // The list is cleared so that a second load replaces the points of an
                        // earlier one rather than appending to them.
                        traceLocations.clear();
                        if (jsArray.length() != 0) {
                            for (int i = 0; i < jsArray.length(); i++) {
                                TraceLocation tl = new TraceLocation();
                                JSONObject jo = jsArray.getJSONObject(i);
                                // A point missing longitude, latitude, speed, bearing or time, or
                                // with a non-numeric longitude, latitude or time, is skipped
                                // rather than aborting the whole track. An unparsable speed or
                                // bearing becomes 0 through parseFloatSafe.
                                try {
                                    tl.setLongitude(jo.getDouble("longitude"));
                                    tl.setLatitude(jo.getDouble("latitude"));
                                    tl.setSpeed(parseFloatSafe(jo.getString("speed")));
                                    tl.setBearing(parseFloatSafe(jo.getString("bearing")));
                                    tl.setTime(jo.getLong("time"));        //时间毫秒数
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    continue;
                                }
                                traceLocations.add(tl);
                            }
                            // 开始轨迹纠偏
                            LBSTraceClient lBSTraceClient = new LBSTraceClient(MyApplication.getApplication());
                            // Correction runs asynchronously on the collected points and reports
                            // through traceListener, which does all the drawing.
                            lBSTraceClient.queryProcessedTrace(
                                    102,
                                    traceLocations,
                                    1,
                                    traceListener);
                        } else {
                            ToastUtil.showToast("无轨迹坐标,将显示规划路径");
                            showPlannedRoute();
                        }
                    } else {
                        ToastUtil.showToast("无轨迹坐标,将显示规划路径");
                        showPlannedRoute();
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged. Nothing is drawn and there is no fallback to
                    // the planned route.
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(Result result) {
                // An error result from the request also falls back to the planned route, so the
                // map is not left empty.
                super.onResult(result);
                ToastUtil.showToast("无轨迹坐标,将显示规划路径");
                showPlannedRoute();
            }
        });
    }

    /**
     * Raw track points from the last loadOrderTrack response. They are shared with traceListener,
     * whose failure path draws them uncorrected.
     */
    private ArrayList<TraceLocation> traceLocations;
    //轨迹纠偏
    TraceListener traceListener = new TraceListener() {
        @Override
        public void onRequestFailed(int i, String s) {
            LogUtil.logErrorTagged("OrderDetailOverActivity", "轨迹纠偏失败: " + s);
            // With no raw points there is nothing to draw, so the planned route is shown instead.
            if (traceLocations == null || traceLocations.size() == 0) {
                ToastUtil.showToast("无轨迹坐标,将显示规划路径");
                showPlannedRoute();
                return;
            }
            // The TraceOverlay only sets a camera. moveCameraToBounds below moves the camera again
            // to the computed bounds.
            TraceOverlay mTraceOverlay = new TraceOverlay(getMap());
            List<LatLng> mapList = toLatLngList(traceLocations);
            mTraceOverlay.setProperCamera(mapList);
            PolylineOptions mPolylineOptions = new PolylineOptions();
            // Copies the raw points in recorded order. The width of 15, green colour and zIndex of
            // 10 match the corrected path.
            for (int j = 0; j < traceLocations.size(); j++) {
                mPolylineOptions.add(new LatLng(traceLocations.get(j).getLatitude(), traceLocations.get(j).getLongitude()));
            }
            mPolylineOptions.width(15);
            mPolylineOptions.color(Color.GREEN);      // 绿色轨迹
            mPolylineOptions.zIndex(10);
            getMap().addPolyline(mPolylineOptions);
            //绘制起点终点  然后移动到对应的位置
            addStartEndMarkers(mPolylineOptions.getPoints().get(0), mPolylineOptions.getPoints().get(mPolylineOptions.getPoints().size() - 1));
            // The list is non-empty here because of the check above, so the first and last points
            // exist. For a single point, both markers land on the same spot.
            moveCameraToBounds(calculateBounds(mPolylineOptions.getPoints()));
            ToastUtil.showToast("历史轨迹绘制完成");
        }

        @Override
        public void onTraceProcessing(int i, int i1, List<LatLng> list) {
            // Progress is only logged; nothing is drawn until onFinished or onRequestFailed.
            LogUtil.logErrorTagged("OrderDetailOverActivity", "轨迹纠偏中... ");
        }

        @Override
        public void onFinished(int i, List<LatLng> mapList, int distance, int waitingtime) {
            LogUtil.logErrorTagged("OrderDetailOverActivity", "纠偏成功");
            TraceOverlay mTraceOverlay = new TraceOverlay(getMap());
            // mapList holds the road-corrected points, which replace the raw ones for drawing.
            mTraceOverlay.setProperCamera(mapList);
            PolylineOptions mPolylineOptions = new PolylineOptions();
            for (int j = 0; j < mapList.size(); j++) {
                mPolylineOptions.add(mapList.get(j));
            }
            mPolylineOptions.width(15);
            mPolylineOptions.color(Color.GREEN);      // 绿色轨迹
            mPolylineOptions.zIndex(10);
            getMap().addPolyline(mPolylineOptions);
            //绘制起点终点  然后移动到对应的位置
            addStartEndMarkers(mPolylineOptions.getPoints().get(0), mPolylineOptions.getPoints().get(mPolylineOptions.getPoints().size() - 1));
            moveCameraToBounds(calculateBounds(mPolylineOptions.getPoints()));
            ToastUtil.showToast("纠偏轨迹绘制完成");
        }
    };

    /**
     * Any parse failure, including a null string, returns 0, so a bad speed or bearing never drops
     * a point. For example, "12.5" gives 12.5f and "abc" gives 0.
     */
    private float parseFloatSafe(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    //添加起始点和终止点Marker
    private void addStartEndMarkers(LatLng start, LatLng end) {
        LatLonPoint a = new LatLonPoint(start.latitude, start.longitude);
        LatLonPoint b = new LatLonPoint(end.latitude, end.longitude);
        // The start point gets icon_addstart and the end point gets icon_addend.
        getMap().addMarker(new MarkerOptions()
                .position(TextFormatUtil.toLatLng(a))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
        getMap().addMarker(new MarkerOptions()
                .position(TextFormatUtil.toLatLng(b))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addend)));
    }

    //移动到正确的位置
    private void moveCameraToBounds(LatLngBounds bounds) {
        //第二个参数为四周留空宽度.  newLatLngBoundsRect方法可以指定上下左右的padding
        getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));
    }

    //计算最佳移动点
    private static LatLngBounds calculateBounds(List<LatLng> mapList) {
        // Every point is included, so the bounds cover the whole track. The farthest latitude and
        // the farthest longitude from the first point, picked separately, give a corner that lies
        // inside them. The list must be non-empty because get(0) is read first.
        double curTopMax = 0, curBottomMax = 0;
        // The comparisons below are strict, so on a tie the earlier point wins.
        LatLng basePoint = mapList.get(0);
        double topLat = basePoint.latitude, bottomLng = basePoint.longitude;
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng target : mapList) {
            builder.include(target);
            final double dvaluetop = Math.abs(target.latitude - basePoint.latitude);
            if (curTopMax < dvaluetop) {
                topLat = target.latitude;
                curTopMax = dvaluetop;
            }
            final double dvaluebottom = Math.abs(target.longitude - basePoint.longitude);
            if (curBottomMax < dvaluebottom) {
                bottomLng = target.longitude;
                curBottomMax = dvaluebottom;
            }
        }
        // Example: for (30.0, 120.0), (30.2, 120.1) and (29.9, 120.3), the base is the first
        // point. The largest latitude gap gives 30.2 and the largest longitude gap gives 120.3, so
        // the corner is (30.2, 120.3). It lies inside the box 29.9–30.2 by 120.0–120.3 that the
        // loop already built.
        LatLng pointTl = new LatLng(topLat, bottomLng);
        return builder
                .include(mapList.get(0))
                .include(pointTl).build();
    }

    //显示规划路线路线
    private void showPlannedRoute() {
        // The planned route always starts at the order's origin.
        LatLonPoint start_latLonpoint = new LatLonPoint(Double.valueOf(order.getFrom_lat()), Double.valueOf(order.getFrom_lon()));
        // A destination latitude of exactly 0.0 is treated as no destination: only the start is
        // marked, and the camera zooms to level 18 on it.
        if ((order.getTo_lat()) == 0.0) {
            getMap().addMarker((new MarkerOptions())
                    .position(TextFormatUtil.toLatLng(start_latLonpoint))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_addstart)));
            getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(start_latLonpoint.getLatitude(), start_latLonpoint.getLongitude()), 18));
        } else {
            LatLonPoint end_latLonpoint = new LatLonPoint(Double.valueOf(order.getTo_lat()), Double.valueOf(order.getTo_lon()));
            // Both endpoints go to the inherited showRoutePoints to draw the planned route.
            showRoutePoints(start_latLonpoint, end_latLonpoint);
        }
    }

    //将TraceLocation转换成marposition
    private List<LatLng> toLatLngList(List<TraceLocation> locationList) {
        // Converts each point's latitude and longitude in order. It is used only to give
        // TraceOverlay its camera points in the failure path.
        List<LatLng> mMapList = new ArrayList<>();
        for (TraceLocation item : locationList) {
            mMapList.add(new LatLng(item.getLatitude(), item.getLongitude()));
        }
        return mMapList;
    }

    //获取隐私号码并拨打电话
    private void callHiddenPhone(String orderid, String phone) {
        // If the driver's phone equals the signed-in passenger's phone, there is nobody else to
        // call, so no request is sent.
        if ((UserManager.getInstance().getPassengerPhone()).equals(phone)) {
            ToastUtil.showToast("与当前手机号码一致，不用拨号！");
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("ptoken", "" + UserManager.getInstance().getPtoken());
            params.put("orderid", "" + orderid);
            // phone1 is the passenger and phone2 the driver. The number dialled afterwards is the
            // one returned in data, not the phone passed in.
            params.put("phone1", "" + UserManager.getInstance().getPassengerPhone());
            params.put("phone2", "" + phone);
            ResponseParser<Result> responseParser = new JsonResponseParser<>(Result.class);
            RequestSender requestSender = new ApiClient(this, responseParser);
            requestSender.sendRawRequest("https://new.rideapp.example/api/passenger/getHidePhone", new JSONObject(params), new ResponseCallback() {
                @Override
                public void onSuccess(Object result) {
                    handleResult((Result) result);
                }

                public void handleResult(Result result) {
                    // A null result dials nothing. A null data field would be dialled as the text
                    // null.
                    if (result != null) {
                        dialPhone(result.getData() + "");
                    }
                }

                @Override
                public void onResult(Result result) {
                    super.onResult(result);
                }

            });
        }
    }

    //获取订单费用
    private void loadOrderFee() {
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        // Requested once per populateOrder. The fee is not cached.
        params.put("orderid", "" + order.getOrder_id());
        ResponseParser<String> responseParser = new JsonResponseParser<>(String.class);
        responseParser.setDecodeData(false);
        RequestSender requestSender = new ApiClient(this, responseParser);
        requestSender.sendRequest("https://new.rideapp.example/api/passenger/getOrderFee", new JSONObject(params), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsStr = new JSONObject(response);
                    // A missing data object throws JSONException, which is only logged, and
                    // costText keeps its previous text.
                    JSONObject jo = jsStr.getJSONObject("data");
                    OrderFee orderFee = new Gson().fromJson(jo.toString(), OrderFee.class);
                    // Only passenger_money is shown. For example, 35.5 shows as "35.5".
                    costText.setText("" + orderFee.getPassenger_money());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
            }
        });
    }


    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    //续单提交订单申请
    private long lastClickTime = 0;

    /**
     * Builds a return trip from the finished order. Its destination becomes the new origin and its
     * origin the new destination. reorder carries the old order id, and is_return is sent as "9".
     */
    private void submitOrder() {
        // Calls within 1000 ms of the last accepted one are dropped. For example, with calls at
        // 5000 and 5600 ms, the second returns at once. The timestamp moves only on accepted
        // calls.
        if ((System.currentTimeMillis() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingMessage("提交中...");
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("ptoken", "" + UserManager.getInstance().getPtoken());
        params.put("car_type_id", "" + order.getCar_type_id());
        params.put("order_type", "" + order.getOrder_type());
        params.put("passenger_name", order.getPassenger_name());//乘车人
        params.put("passenger_phone", order.getPassenger_phone());//乘车人联系方式
        params.put("from_addr", order.getTo_addr());//出发地址
        params.put("from_lat", "" + order.getTo_lat());//出发地址
        params.put("from_lon", "" + order.getTo_lon());//出发地址
        // distance is in metres, so 12345 m becomes 12.345 km before formatFloat. pre_meter sends
        // the raw metre value.
        params.put("estimate_mileage", "" + CommonUtil.formatFloat(distance / 1000.0f));
        params.put("booking_type", "" + order.getBooking_type());
        params.put("pre_meter", "" + distance);//预估里程
        params.put("pre_time", "" + duration);//预估时间
        // The estimated fee is copied from the old order, not recomputed for the new route.
        params.put("pre_fee", order.getPre_fee());//预估费用
        // The new order is booked for the current time and marked as timely.
        params.put("appointment_time", CommonUtil.getCurrentTime());//预约时间
        params.put("is_timely", "1");//是否及时
        params.put("pay_type", "" + order.getPay_type());//支付方式
        params.put("approval_id", "" + order.getApproval_id());//经办人id
        params.put("approval_name", "" + order.getApproval_name());//经办人name
        params.put("use_explain", "" + order.getUse_explain());//用车事由
        params.put("use_type", "" + order.getUse_type());
        params.put("is_return", "9");
        params.put("to_addr", "" + order.getFrom_addr());
        params.put("to_lat", "" + order.getFrom_lat());
        params.put("to_lon", "" + order.getFrom_lon());
        params.put("reorder", "" + order.getOrder_id());
        params.put("device_type", "1");
        params.put("soft_version", "" + CommonUtil.getVersionCode(this));
        ResponseParser<ApplySuccess> responseParser = new JsonResponseParser<>(ApplySuccess.class);
        RequestSender requestSender = new ApiClient(this, responseParser);
        requestSender.sendRequest("https://new.rideapp.example/api/passenger/orderApply", new JSONObject(params), new ResponseCallback<ApplySuccess>() {
            @Override
            public void onSuccess(ApplySuccess success) {
                loadingDialog.dismiss();
                // On success the order list opens and this screen closes, so a second submission
                // cannot be made from it.
                Intent intent = new Intent(OrderDetailOverActivity.this, MyOrderActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResult(Result result) {
                super.onResult(result);
                // On failure the dialog is dismissed and the screen stays open, so the user can
                // try again.
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * Distance in metres and duration from the drive route search; submitOrder runs once
     * onDriveRouteSearched has set them (both stay 0 when no route comes back).
     */
    private float distance;//两地距离 :m
    private long duration;//预计行驶时间

    //计算路径
    private void calculateRoute() {
        RouteSearch routeSearch = new RouteSearch(this);
        // Start is the old destination and end the old origin, which matches the swapped addresses
        // that submitOrder sends.
        LatLonPoint startPoint = new LatLonPoint(order.getTo_lat(), order.getTo_lon());//出发地址
        LatLonPoint endPoint = new LatLonPoint(order.getFrom_lat(), order.getFrom_lon());//到达地址
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // No waypoints, avoid polygons or avoid road are given to the query.
        RouteSearch.DriveRouteQuery routeQuery = new RouteSearch.DriveRouteQuery(fromAndTo,
                10, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(routeQuery);
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

            }

            @Override
            public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
                // When several paths come back, the loop overwrites distance and duration on each
                // pass, so the last path's values are used. With no result they keep their earlier
                // values, which are 0 on the first search.
                if (driveRouteResult != null && driveRouteResult.getPaths().size() > 0) {
                    for (int j = 0; j < driveRouteResult.getPaths().size(); j++) {
                        distance = driveRouteResult.getPaths().get(j).getDistance();
                        duration = driveRouteResult.getPaths().get(j).getDuration();
                    }
                }
                // submitOrder runs whether or not a path was found.
                submitOrder();
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

            }

            @Override
            public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

            }
        });
    }
}
