/*
 * Shows a map of pharmacies or hospitals near the user and a detail card for one of them, with
 * actions to dial it or start navigation in an external map app. initView configures the AMap view
 * and queues two background jobs. initLoc starts continuous location; the first successful fix
 * centres the camera and runs a pharmacy search. onPoiSearched replaces the markers and the stored
 * Item_Map rows, fills the card and fits the camera to the results. Marker taps and the navigation
 * menu find the chosen place again by looking up its name in those stored rows, and the last fix
 * is kept in static fields that the search buttons read.
 */
package com.example.administrator.temperature.BottomNavigation.FuJin;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.birbit.android.jobqueue.JobManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.example.administrator.temperature.Base.BaseApplication;
import com.example.administrator.temperature.Base.BaseFragment;
import com.example.administrator.temperature.Base.Singleton;
import com.example.administrator.temperature.BottomNavigation.CenterFabActivity;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.BottomMenuFragment;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItem;
import com.example.administrator.temperature.BottomNavigation.FuJin.bottompopfragmentmenu.MenuItemOnClickListener;
import com.example.administrator.temperature.R;
import com.gyf.barlibrary.ImmersionBar;

import es.dmoral.toasty.Toasty;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * The map calls back through LocationSource (activate/deactivate), the location client delivers
 * fixes through AMapLocationListener, and PoiSearch delivers results through OnPoiSearchListener,
 * all on this one instance.
 */
public class FuJinFragment extends BaseFragment implements LocationSource,
        AMapLocationListener, PoiSearch.OnPoiSearchListener {

    ImageView imageView_yaodian;
    TextView textView_name;
    TextView textView_juli;
    TextView textView_jiedao;
    TextView textView_dianhua;
    TextView textView_dianhua2;
    TextView textView_yiyuan;
    TextView textView_yaodian;
    /**
     * Holds the photo URL of the place shown in the card; the full-screen viewer reads the URL
     * back from this view instead of a field.
     */
    TextView textView_url;
    /**
     * textView_lat and textView_lont only display the card's coordinates as text; the navigation
     * intents take coordinates from the database through getLat/getLont, not from these views.
     */
    TextView textView_lat;
    TextView textView_lont;
    /**
     * Made visible before a location request or a search, and hidden again by the matching
     * callback.
     */
    public ProgressBar progressBar;//加载框
    private JobManager jobManager;
    private PoiResult poiResult;
    /**
     * Written by every successful fix in onLocationChanged. It stays 0 until then, and
     * doSearchQuery treats a 0 coordinate as no fix.
     */
    public static double lat_dinwei;//定位所得经纬度
    public static double lont_dinwei;
    /**
     * Static handle to the most recently created instance, assigned in initData.
     */
    public static FuJinFragment fuJinFragment;
    ImageView imageView_daohang;
    /**
     * Replaced by each doSearchQuery call; onPoiSearched drops any result whose query is not equal
     * to it, so a slower reply to an older search is never drawn.
     */
    private PoiSearch.Query query;// Poi查询条件类
    MapView mapView;
    AMap aMap;
    /**
     * Rebuilt for each non-empty search result; XianShi fits the camera to these points.
     */
    private  List<MarketBean> marketList;
    private ViewPoiOverlay poiOverlay;//poi图层类
    MyLocationStyle myLocationStyle;
    private SystemUtils systemUtils;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set by activate and cleared by deactivate; the first fix is pushed through it so the map
     * draws the location marker.
     */
    private OnLocationChangedListener mListener = null;
    /**
     * True until the first successful fix, so the camera jump and the automatic pharmacy search
     * happen once; later fixes only refresh the static coordinates.
     */
    private boolean isFirstLoc = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fujin;
    }

    @Override
    public void initData() {
        fuJinFragment = this;
        // initView queues its jobs on this manager, so it must be assigned before initView runs.
        jobManager = BaseApplication.getInstance().getJobManager();
    }

    @Override
    public void initView() {
        systemUtils=SystemUtils.getInstance();
        progressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar5);
        textView_lat = (TextView) mRootView.findViewById(R.id.textView90);
        textView_lont = (TextView) mRootView.findViewById(R.id.textView91);
        textView_yaodian = (TextView) mRootView.findViewById(R.id.text_yaodain);
        // Highlights the pharmacy tab, clears the hospital tab and searches again around the last
        // stored fix.
        textView_yaodian.setOnClickListener(new View.OnClickListener() {// 药店
            @Override
            public void onClick(View v) {
                textView_yaodian.setBackgroundColor(Color.parseColor("#0effc2"));
                textView_yiyuan.setBackgroundColor(Color.parseColor("#ffffff"));
                // The search is asynchronous; onPoiSearched fits the camera to its result.
                doSearchQuery(lat_dinwei, lont_dinwei, "药店");
            }
        });
        textView_yiyuan = (TextView) mRootView.findViewById(R.id.text_yiyuan);
        // Mirror of the pharmacy tab: swaps the highlight and searches for hospitals around the
        // same fix.
        textView_yiyuan.setOnClickListener(new View.OnClickListener() {//医院
            @Override
            public void onClick(View v) {
                textView_yaodian.setBackgroundColor(Color.parseColor("#ffffff"));
                textView_yiyuan.setBackgroundColor(Color.parseColor("#0effc2"));
                doSearchQuery(lat_dinwei, lont_dinwei, "医院");
            }
        });
        // The pharmacy tab starts highlighted because the first fix triggers a pharmacy search.
        textView_yaodian.setBackgroundColor(Color.parseColor("#0effc2"));
        textView_url = (TextView) mRootView.findViewById(R.id.textView89);
        imageView_yaodian = (ImageView) mRootView.findViewById(R.id.imageView32);
        imageView_yaodian.setOnClickListener(new View.OnClickListener() {
            @Override
            //跳转查看大图
            public void onClick(View v) {
                // Opens a full-screen dialog whose only content is an image view loaded from the
                // card's URL; tapping the image dismisses the dialog.
                final Dialog dialog = new Dialog(CenterFabActivity.centerFabActivity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                ImageView img = getViewE();
                img.setScaleType(ImageView.ScaleType.CENTER);
                // Glide shows the loading placeholder while fetching and the failure image if the
                // load fails.
                Glide.with(mActivity.getBaseContext()).load(textView_url.getText().toString()).placeholder(R.mipmap.jiazaizhong).error(R.mipmap.shibai).format(DecodeFormat.PREFER_ARGB_8888).into(img);
                img.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View paramView) {
                        dialog.dismiss();
                    }
                });
                // show dialog
                dialog.setContentView(img);
                dialog.show();
            }
        });
        textView_name = (TextView) mRootView.findViewById(R.id.textView85);
        textView_juli = (TextView) mRootView.findViewById(R.id.textView86);
        textView_jiedao = (TextView) mRootView.findViewById(R.id.textView87);
        textView_dianhua = (TextView) mRootView.findViewById(R.id.textView88);
        // Each phone view passes its own current text to callPhone, so the second view dials the
        // second number split out by initInFo.
        textView_dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(textView_dianhua.getText().toString());
            }
        });
        textView_dianhua2 = (TextView) mRootView.findViewById(R.id.textView92);
        textView_dianhua2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(textView_dianhua2.getText().toString());
            }
        });
        //点击出现选项加框
        imageView_daohang = (ImageView) mRootView.findViewById(R.id.imageView45);
        imageView_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showActionSheet();
            }
        });
        mapView = (MapView) mRootView.findViewById(R.id.map);
        // The map is created from a saved-state bundle kept in Singleton rather than from a bundle
        // passed to this fragment.
        mapView.onCreate(Singleton.savedInstanceState);// 创建地图
        aMap = mapView.getMap();
        UiSettings uiSettings = aMap.getUiSettings();
        // Registering this fragment as the location source, then enabling the location layer, is
        // what makes the map call activate with the listener used in onLocationChanged.
        aMap.setLocationSource(this);// 设置定位监听
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.getUiSettings().setZoomControlsEnabled(false);//先关缩放按钮的显示
        //地图自定义的定位点
        myLocationStyle = new MyLocationStyle();
        // The map's location marker uses a custom icon resource instead of the default one.
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.style_dw));//设置定位蓝点
        myLocationStyle.radiusFillColor(android.R.color.transparent);
        myLocationStyle.strokeColor(android.R.color.transparent);
        aMap.setMyLocationStyle(myLocationStyle);
        //marker的监听
        AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
            // marker对象被点击时回调的接口
            // 返回 true 则表示接口已响应事件，否则返回false
            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.e("marker的信息",marker.getTitle(),null);
                List<Item_Map>item_maps= DataSupport.where("name = ?",marker.getTitle()).find(Item_Map.class);
                if(item_maps.size()>0){
                    Item_Map item_map=item_maps.get(0);
                    String url=item_map.getUrl();
                    String name=item_map.getName();
                    String tel=item_map.getTel();
                    String address=item_map.getAdName();
                    double lat=item_map.getLat();
                    double lont=item_map.getLont();
                    // The distance argument is passed as an empty string, so opening a place from
                    // a marker clears the distance text.
                    initInFo(url,name,tel,address,"",lat,lont);
                }


                return true;
            }
        };
        //绑定marker点击事件
        aMap.setOnMarkerClickListener(markerClickListener);
        // addJobInBackground enqueues both jobs without blocking the UI thread; the numbers are
        // constructor arguments of those job classes.
        jobManager.addJobInBackground(new Job_DinWei(2));
        jobManager.addJobInBackground(new Job_XianShi(1));
    }
    /**
     * Starts continuous high-accuracy location every 2000 ms with address lookup and mock
     * locations disabled. The progress bar shown here is hidden by the next onLocationChanged
     * call. Fixes keep arriving until onDestroy stops the client.
     */
    public void initLoc(){
        mLocationClient = new AMapLocationClient(mActivity.getApplicationContext());
        mLocationClient.setLocationListener(this);
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置高精度定位模式--高精度模式Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setNeedAddress(true);// 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setOnceLocation(false); // 设置是否只定位一次,默认为false
        mLocationOption.setWifiActiveScan(true); // 设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setMockEnable(false);// 设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setInterval(2000);//设置定位间隔,单位毫秒,默认为2000ms
        mLocationClient.setLocationOption(mLocationOption);// 给定位客户端对象设置定位参数
        // 启动定位
        mLocationClient.startLocation();
        showPressBarE();
    }
    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).init();

    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;

    }

    /**
     * Hides the progress bar on every callback, failures included. Error code 0 means success; any
     * other code is only logged, and the stored coordinates keep their previous values.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        hidePressBarE();
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                lat_dinwei = amapLocation.getLatitude();//获取纬度
                lont_dinwei = amapLocation.getLongitude();//获取经度
                if (isFirstLoc) {
                    // Zooms to level 17 first and then recentres, so the first fix lands at
                    // street-level zoom.
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(
                            new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                    isFirstLoc = false;
                     // The automatic first search is for pharmacies, matching the tab that
                     // initView highlights.
                     doSearchQuery(lat_dinwei,lont_dinwei,"药店");
                }
            } else {
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                Log.e("AmapError", errText);
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // MapView needs the host lifecycle forwarded to it; onResume, onPause, onSaveInstanceState
        // and onDestroy each pass their call on.
        mapView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The MapView's native resources are released here, and the location client started in
        // initLoc is stopped.
        mapView.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }

    }
    /**
     * 1000 is the AMap search success code; any other code goes to ToastUtil.showerror. A null
     * result or query shows a no-data toast, a stale query is ignored silently, and an empty list
     * shows a no-results toast while leaving the previous markers and rows in place.
     */
    @Override
    public void onPoiSearched(PoiResult result, int rcode) {
        hidePressBarE();
        if (rcode == 1000) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    marketList=new ArrayList<>();
                    List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据
                    if (poiItems != null && poiItems.size() > 0) {
                        // The old rows are deleted before the new ones are saved, so marker taps
                        // and getLat/getLont see only this search's places. aMap.clear removes
                        // every previously drawn marker.
                        DataSupport.deleteAll(Item_Map.class);
                        aMap.clear();// 清理之前的图标
                        poiOverlay = new ViewPoiOverlay(aMap, poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.addToMap();

                        // The camera is fitted here by the overlay and fitted again by XianShi
                        // after the loop, so the XianShi framing is the one that remains.
                        poiOverlay.zoomToSpan();
                        // The custom location style is applied again after the map has been
                        // cleared.
                        if(myLocationStyle!=null){

                            // 将自定义的 myLocationStyle 对象添加到地图上
                            aMap.setMyLocationStyle(myLocationStyle);
                        }
                        // Each place is added to marketList and saved as an Item_Map row. Only
                        // places that have a photo refill the card, so the card ends on the last
                        // such place: for three results where the second and third have photos, it
                        // shows the third. If none has a photo, the card keeps its earlier
                        // contents.
                        for(int i=0;i<poiItems.size();i++){
                            PoiItem poiItem=poiItems.get(i);
                            LatLonPoint latLonPoint=poiItem.getLatLonPoint();
                            double lon=latLonPoint.getLongitude();
                            double lat=latLonPoint.getLatitude();
                            String name=poiItem.getTitle();
                            //指定位置
                            marketList.add(new MarketBean(lat,lon,name));
                            //存放到数据库，以便获取marker位置信息
                            Item_Map item_map=new Item_Map();
                            item_map.setName(name);
                            item_map.setTel(poiItem.getTel());
                            item_map.setAdName(poiItem.getAdName());
                            item_map.setLat(lat);
                            item_map.setLont(lon);
                            if(poiItem.getPhotos().size()>0){
                                item_map.setUrl(poiItem.getPhotos().get(0).getUrl());
                                initInFo(poiItem.getPhotos().get(0).getUrl(),name,poiItem.getTel(),poiItem.getAdName(),"",poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude());
                            }
                            item_map.save();
                            Log.e("药店名字",name+"--"+poiItem.getEmail()+"--"+poiItem.getTel()+"--"+poiItem.getPhotos(),null);
                            addMarker(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(), poiItems.get(i).getLatLonPoint().getLongitude()), "");
                        }
                        // Frames all results with a 150 px margin.
                        XianShi();

                    } else {
                        Toast.makeText(mActivity.getBaseContext(),"无搜索结果",Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                ToastUtil.show(mActivity,"查询不到数据");
            }
        } else {
            ToastUtil.showerror(mActivity, rcode);
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
    /**
     * 开始进行poi搜索
     */
    protected void doSearchQuery(double lat, double lont,String ser) {
        showPressBarE();
        // The query field is replaced before the search starts, which is what lets onPoiSearched
        // recognise and ignore replies to earlier searches.
        query = new PoiSearch.Query(ser, "医疗保健服务|生活服务", "");// 第二个参数表示poi搜索类型
        // 其中搜索类型也可以组合，公交车站|加油站|医院， 共3个类型
        query.setPageSize(20);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        final PoiSearch poiSearch = new PoiSearch(mActivity.getBaseContext(), query);
        // A latitude or longitude of exactly 0 is taken as no fix yet, since the static fields
        // start at 0. In that case an error toast is shown and no search is sent.
        if(lat==0||lont==0){
            Toasty.error(mActivity.getBaseContext(),"定位失败").show();
        }else{
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(lat,lont), 6000));// 设置搜索区域为以定位点为圆心、半径6000米的范围
            poiSearch.setOnPoiSearchListener(this);// 设置搜索监听
            poiSearch.searchPOIAsyn();// 异步poi查询
        }

    }

    /**
     * Returns at once for a null point. Otherwise it inflates the marker layout, sets its title
     * text and adds a marker built from the options.
     */
    private void addMarker(LatLng latlng, String title) {
        if (null == latlng) {
            return;
        }
        MarkerOptions markerOptions = new MarkerOptions();

        View view = View.inflate(mActivity.getBaseContext(), R.layout.custom_view_map, null);
        TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(title);
        aMap.addMarker(markerOptions);

    }

    /*
    展示数据
     */
    public void initInFo(String url, String name, String phone, String jiedao, String juli,double lat,double lont) {
        Glide.with(mActivity.getBaseContext()).load(url).placeholder(R.mipmap.jiazaizhong).error(R.mipmap.shibai).format(DecodeFormat.PREFER_ARGB_8888).into(imageView_yaodian);
        textView_name.setText(name);
        textView_juli.setText(juli);
        textView_jiedao.setText(jiedao);
        if (phone.indexOf(";") == -1) {
            textView_dianhua2.setVisibility(View.INVISIBLE);
            textView_dianhua.setText(phone);
        } else {
            textView_dianhua2.setVisibility(View.VISIBLE);
            String[] strings = phone.split(";");
            textView_dianhua.setText(strings[0]);
            textView_dianhua2.setText(strings[1]);
        }
        textView_url.setText(url);
        textView_lat.setText(String.valueOf(lat));
        textView_lont.setText(String.valueOf(lont));
    }

    public ImageView getViewE() {
        ImageView imageView = new ImageView(mActivity.getBaseContext());
        // -1 is MATCH_PARENT for both width and height, so the image fills the dialog.
        imageView.setLayoutParams(new ActionBar.LayoutParams(-1, -1));
        return imageView;
    }

    //弹出菜单
    public void showActionSheet() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        //这就是Menu Item数据
        List<MenuItem> menuItemList = new ArrayList<>();
        MenuItem editPhoto = new MenuItem();
        editPhoto.setText("高德地图");
        //MenuItemStyle.COMMON即为普通的Item
        editPhoto.setStyle(MenuItem.MenuItemStyle.COMMON);
        editPhoto.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, editPhoto) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (systemUtils.appIsInstalled(mActivity.getBaseContext(), AUTONAVI_PACKAGENAME)) {
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            android.net.Uri
                                    .parse("androidamap://route?sourceApplication=com.example.administrator.temperature&slat=&slon=&sname=我的位置&dlat="+getLat()+"&dlon="+getLont()+"&dname="+textView_name.getText().toString()+"&dev=0&t=2"));
                    mActivity.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(
                            mActivity.getBaseContext(), "暂未安装高德地图",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0); //居中显示
                    toast.show();
                }
            }
        });

        MenuItem shootPhoto = new MenuItem();
        shootPhoto.setText("百度地图");
        shootPhoto.setStyle(MenuItem.MenuItemStyle.COMMON);
        shootPhoto.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, shootPhoto) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (systemUtils.appIsInstalled(mActivity.getBaseContext(), BAIDUMAP_PACKAGENAME)) {
                    Intent intent = null;
                    try {
                        // This entry sends only the place name as destination; its intent is
                        // parsed from an intent URI that names the target package.
                        intent = Intent.getIntent("intent://map/direction?" +
                                "origin=latlng:0,0|name:我的位置"
                                + "&destination=" + textView_name.getText().toString() + "&mode=driving" + "&region=" +
                                "&referer=Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                    startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(
                            mActivity.getBaseContext(), "暂未安装百度地图",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0); //居中显示
                    toast.show();
                }
            }
        });

        MenuItem selectPhoto = new MenuItem();
        selectPhoto.setText("腾讯地图");
        selectPhoto.setStyle(MenuItem.MenuItemStyle.COMMON);
        selectPhoto.setMenuItemOnClickListener(new MenuItemOnClickListener(bottomMenuFragment, selectPhoto) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                if (systemUtils.appIsInstalled(mActivity.getBaseContext(), QQMAP_PACKAGENAME)) {
                    Intent intent = new Intent(
                            "android.intent.action.VIEW",
                            android.net.Uri
                                    .parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to="+textView_name.getText().toString()+"&tocoord="+getLat()+","+getLont()+"&policy=0&referer=com.example.administrator.temperature"));
                    mActivity.startActivity(intent);
                } else {
                    Toast toast = Toast.makeText(
                            mActivity.getBaseContext(), "暂未安装腾讯地图",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0); //居中显示
                    toast.show();
                }
            }
        });

        //将list传给BottomMenuFragment
        menuItemList.add(editPhoto);
        menuItemList.add(shootPhoto);
        menuItemList.add(selectPhoto);
        bottomMenuFragment.setMenuItems(menuItemList);
        bottomMenuFragment.show(mActivity.getFragmentManager(), "BottomMenuFragment");
    }
    /**
     * Package names checked by appIsInstalled before each menu entry builds its launch intent.
     */
    public static final String AUTONAVI_PACKAGENAME = "com.autonavi.minimap";
    public static final String BAIDUMAP_PACKAGENAME = "com.baidu.BaiduMap";
    public static final String QQMAP_PACKAGENAME = "com.tencent.map";
    /**
     * Finds the stored row whose name equals the card's title and returns its latitude; it returns
     * 0 when there is no match and uses the first row when names repeat. getLont below follows the
     * same lookup for longitude.
     */
    public double getLat(){
        List<Item_Map> item_maps=DataSupport.where("name = ?",textView_name.getText().toString()).find(Item_Map.class);
        if(item_maps.size()>0){
            Item_Map item_map=item_maps.get(0);
            double lat=item_map.getLat();
           return lat;
        }else{
            return 0;
        }

    }
    public double getLont(){
        List<Item_Map> item_maps=DataSupport.where("name = ?",textView_name.getText().toString()).find(Item_Map.class);
        if(item_maps.size()>0){
            Item_Map item_map=item_maps.get(0);
            double lont=item_map.getLont();
            return lont;
        }else{
            return 0;
        }

    }

    /**
     * Converts a point in the reverse direction of GCJ2BD: it undoes the offset first, then the
     * small polar-form adjustment.
     */
    // The two datums' conversion works with pi scaled by 3000/180.
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LatLng BD2GCJ(LatLng la){
        // For example, the point (39.9160, 116.4100) becomes x=116.4035, y=39.9100 before the
        // polar step. The corrections then change the radius by at most 0.00002 and the angle by
        // at most 0.000003 rad.
        double x = la.longitude - 0.0065, y = la.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new LatLng(gg_lat, gg_lng);
    }
    public static LatLng GCJ2BD(double gg_lat, double gg_lon) {
        double x = gg_lon, y = gg_lat;
        // The corrections are computed at the input point, while BD2GCJ computes them at the
        // already-offset point, so converting one way and back is close but not exact.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        LatLng lng=new LatLng(bd_lat,bd_lon);
        return lng;
    }


    /**
     * Inner, non-static class so that it can inflate views from the fragment's activity. The
     * PoiOverlay base draws and frames the markers, and this class supplies only the icon for each
     * one.
     */
    public class ViewPoiOverlay extends PoiOverlay {
        public ViewPoiOverlay(AMap aMap, List<PoiItem> list) {
            super(aMap, list);
        }

        @Override
        protected BitmapDescriptor getBitmapDescriptor(int index) {
            View view = View.inflate(mActivity.getBaseContext(), R.layout.custom_view_map, null);
            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(getTitle(index));
            ImageView imageView_ico=(ImageView)view.findViewById(R.id.imageView13);
            if(textView.getText().toString().indexOf("药")!=-1){
                imageView_ico.setImageResource(R.mipmap.yaodian);
            }else if(textView.getText().toString().indexOf("医院")!=-1){
                imageView_ico.setImageResource(R.mipmap.yiyuan);
            }else{
                imageView_ico.setImageResource(R.mipmap.fuwuzhongxin);
            }

             return BitmapDescriptorFactory.fromView(view);
        }

    }
    /**
     * Fits the camera around every point from the last search with a 150 px margin. If marketList
     * is null or empty, there are no points to fit and the camera stays.
     */
    public void XianShi() {
        if (marketList == null || marketList.isEmpty()) {
            return;
        }
        LatLngBounds.Builder la = new LatLngBounds.Builder();
        if (marketList != null) {
            for (int i = 0; i < marketList.size(); i++) {
                la.include(new LatLng(marketList.get(i).getLatitude(), marketList.get(i).getLongitude()));
            }
        }
        LatLngBounds bounds = la.build();
        //传入参数 （LatLngBounds对象，边距像素）
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
    }
    public void callPhone(String phoneNum){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }
    /**
     * INVISIBLE rather than GONE, so showing or hiding the bar does not shift the layout.
     */
    public  void showPressBarE(){
        progressBar.setVisibility(View.VISIBLE);
    }
    public void hidePressBarE(){
        progressBar.setVisibility(View.INVISIBLE);
    }
}
