/*
 * Wraps AMap positioning in one shared instance that fills a KsfcLocation from each successful fix
 * and hands it to waiting callbacks. A caller either binds a MapView through
 * startLocation(MapView, Context), which makes this object the map's location source so the map
 * calls activate, or calls startLocation(Context) to locate without a map. Both paths feed
 * onLocationChanged, which copies the fix, notifies and clears the registered OnFinishLoaction
 * list, updates the map's location dot and stops the client. deactivate and destory tear the
 * client down; destory also drops the shared instance so getInstance builds a new one.
 */
package com.easemob.applib.utils;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 高德地图的工具类
 */
public class GDMapUtils implements View.OnClickListener, AMapLocationListener, LocationSource, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * The single shared instance, cleared by destory.
     */
    private static GDMapUtils gdMapUtils = null;
    private Context context = null;
    private MapView mapView = null;
    /**
     * Callbacks waiting for the next result; emptied after each success or failure, so each
     * registration fires once.
     */
    List<OnFinishLoaction> locListeners = new ArrayList<>();
    /**
     * Holds only the first listener ever registered; results are delivered through locListeners
     * instead.
     */
    private OnFinishLoaction mOnFinishLoaction = null;
    /**
     * Last successful fix, replaced by a new object on every successful result.
     */
    private KsfcLocation ksfcLocation;
    private LatLng marker1;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    /**
     * Map callback received in activate; it gets raw fixes to draw the location dot and is null
     * when no map is active.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private LocationManager locationManager;
    private GeocodLocationListener geocodLocationListener = null;
    private LocationListener locListener;
    private AMap aMap;

    private GDMapUtils() {
    }

    public static GDMapUtils getInstance() {
        // The lock is taken only while no instance exists, and the inner test stops two threads
        // from each building one.
        if (gdMapUtils == null) {
            synchronized (GDMapUtils.class) {
                if (gdMapUtils == null) {
                    gdMapUtils = new GDMapUtils();
                }
            }
        }
        return gdMapUtils;
    }


    /**
     * 高德地图开始
     *  @param mapView 需要在定位到的时候给定地图的
     * @param mContext  上下文 context
     */
    public void startLocation(MapView mapView, Context mContext) {
        // Without a map, an off-screen MapView is made so init can still obtain an AMap.
        if (mapView == null) {
            this.mapView = new MapView(mContext);
        } else {
            this.mapView = mapView;
        }
        // Context is stored before init because init can lead to activate through the map's
        // location layer, and activate builds the client from this context.
        this.context = mContext;
        init();
    }

    /**
     * 设置实现定位回调函数
     *
     * @param onFinishLoaction 定位的成功回调
     */
    public void setOnFinishLoaction(OnFinishLoaction onFinishLoaction) {
        // Only the first listener is kept in this field, but every listener, duplicates included,
        // is appended to the list and called once on the next result.
        if (mOnFinishLoaction == null) {
            mOnFinishLoaction = onFinishLoaction;
        }
        locListeners.add(onFinishLoaction);
    }


    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        mListener = listener;
        // A client made earlier by startLocation(Context) is kept as is and not restarted; only
        // the map listener is replaced.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(this);
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
// 在定位结束后，在合适的生命周期调用onDestroy()方法
// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();

        }
    }

    /**
     * Locates without a map: reuses any existing client but applies a fresh high-accuracy option
     * and restarts it, so results reach locListeners and reach the map dot only if activate has
     * set mListener.
     */
    public void startLocation(Context context) {

        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
        }

        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
// 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
// 在定位结束后，在合适的生命周期调用onDestroy()方法
// 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
        mlocationClient.startLocation();

    }

    @Override
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        // Nulling the client and map lets a later activate or startLocation build a new client and
        // init bind the map again.
        mlocationClient = null;
        aMap = null;
    }

    public void destory() {
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
        if (aMap != null) {
            aMap = null;
        }
        if (mListener != null) {
            mListener = null;
        }

        // Dropping the shared instance means the next getInstance returns a new object with an
        // empty listener list and no last location.
        if (gdMapUtils != null) {
            gdMapUtils = null;
        }
        if (locationManager != null) {
            locationManager = null;
        }
    }


    /**
     * 返回上一次的定位信息，定位之前返回一个空的KsfcLocation对象
     *
     * @return 返回KsfcLocation对象
     */

    public KsfcLocation getLastLocation() {
        // Before any success a new empty KsfcLocation is returned on each call and not stored.
        return ksfcLocation == null ? new KsfcLocation() : this.ksfcLocation;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 means success; any other code goes to the failure branch.
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                ksfcLocation = new KsfcLocation();

                ksfcLocation.setAdCode(amapLocation.getAdCode());
                ksfcLocation.setAddress(amapLocation.getAddress());
                ksfcLocation.setCity(amapLocation.getCity());
                ksfcLocation.setCityCode(amapLocation.getCityCode());
                ksfcLocation.setCountry(amapLocation.getCountry());
                ksfcLocation.setDistrict(amapLocation.getDistrict());
                ksfcLocation.setErrorCode(amapLocation.getErrorCode());
                ksfcLocation.setErrorInfo(amapLocation.getErrorInfo());
                ksfcLocation.setLatitude(amapLocation.getLatitude());
                ksfcLocation.setLocationType(amapLocation.getLocationType());
                ksfcLocation.setLongitude(amapLocation.getLongitude());
                ksfcLocation.setProvince(amapLocation.getProvince());
                ksfcLocation.setRoad(amapLocation.getRoad());

                if (locListeners != null) {
                    for (OnFinishLoaction listener : locListeners
                            ) {
                        // Every listener receives the same KsfcLocation object and the live
                        // client.
                        listener.onSuccessLocation(ksfcLocation, mlocationClient);
                    }
                }
                // Clearing makes callbacks one-shot; a caller wanting another fix must register
                // again.
                locListeners.clear();
                if (mListener != null) {
                    mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                }

                // The client is stopped after the first success, so continuous updates end here;
                // activate will not restart it while the client object still exists, only
                // startLocation(Context) does.
                mlocationClient.stopLocation();

            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                String errText = "" + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                // Listeners get the text built above, joining code and info, e.g. code 4 with info
                // "net" gives "4: net"; the client is not stopped after a failure.
                if (locListeners != null) {
                    for (OnFinishLoaction listener : locListeners
                            ) {
                        listener.onFailLocation(errText);
                    }
                }
                locListeners.clear();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }


    private void init() {
        // The map is bound only once; deactivate or destory clears aMap so a later startLocation
        // binds it again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Registering this object as location source makes the map call activate and deactivate.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationType(aMap.LOCATION_TYPE_LOCATE);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location2));// 设置小蓝点的图标
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Zooms to level 16 once the map reports it has loaded.
                aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            }
        });
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        });


    }

    //-----------------------------------------------------------------------
    // 功能：设置地址转成坐标信息的监听方法
    // 参数：GeocodLocationListener 监听的接口
    //-----------------------------------------------------------------------
    public void setGeocodLocationListener(GeocodLocationListener geocodLocationListener) {
        this.geocodLocationListener = geocodLocationListener;
    }

    //-----------------------------------------------------------------------
    // 功能：对所在地地址的搜索功能
    // 参数：Latlng 经纬度坐标
    //-----------------------------------------------------------------------
    private void geocodeSearch(LatLng marker1) {
        final GeocodeSearch geocoderSearch = new GeocodeSearch(context);
        LatLonPoint latLonPoint = new LatLonPoint(marker1.latitude, marker1.longitude);
        // Reverse geocodes around the point with a 1000 metre search radius in AMap coordinates.
        final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 1000, GeocodeSearch.AMAP);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                ArrayList<PoiItem> pois = (ArrayList<PoiItem>) result.getRegeocodeAddress().getPois();
                // The whole POI list goes to EventBus subscribers under the tag "serchPois", and
                // the first POI goes to geocodLocationListener, which must be set beforehand
                // through setGeocodLocationListener.
                EventBus.getDefault().post(pois, "serchPois");
                geocodLocationListener.geocodLocation(pois.get(0));
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

            }
        });
        // The query runs asynchronously; its result arrives in the anonymous listener above, not
        // in this class's own onRegeocodeSearched.
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        geocodeResult.getGeocodeQuery().getLocationName();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
    }

    /**
     * 对外开放的接口   成功的回调接口
     */
    public interface OnFinishLoaction {
        /**
         * 定位成功的调用
         *
         * @param ksfcLocation
         * @param client
         */
        void onSuccessLocation(KsfcLocation ksfcLocation, AMapLocationClient client);

        /**
         * 定位失败的调用
         *
         * @param errinfo 错误信息
         */
        void onFailLocation(String errinfo);
    }

    //-----------------------------------------------------------------------
    // 功能：地址转换为坐标的监听方法        接口类
    // 参数：搜索到的第一个兴趣点
    //-----------------------------------------------------------------------
    public interface GeocodLocationListener {
        /**
         * Receives the first POI of a reverse-geocode result from geocodeSearch.
         */
        void geocodLocation(PoiItem poiItem);
    }


}
