/*
 * Shows a map in one of two modes, chosen by the "latitude" extra. A value up to 180 displays that
 * given point with a marker and hides the send button. A missing extra, which reads as 181, tracks
 * the device location instead. In that mode each fix from onMyLocationChange updates the fields,
 * marks the map and enables the send button, and onClick returns the stored point as the activity
 * result. Each activity lifecycle call is forwarded to the MapView.
 */
package com.hyphenate.easeui.ui;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.hyphenate.easeui.R;

public class EaseAmapActivity extends EaseBaseActivity implements View.OnClickListener, AMap.OnMyLocationChangeListener {

    private MapView mapView = null;
    private AMap aMap;
    private double latitude;
    private double longitude;
    private String address = null;
    private String poiName;
    private Button sendButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_activity_amap);
        //获取地图控件引用
        mapView = (MapView) findViewById(R.id.amapView);
        sendButton = (Button) findViewById(R.id.btn_location_send);
        Intent intent = getIntent();
        // 181 lies outside the valid latitude range, so it marks an absent extra; this local
        // shadows the field of the same name.
        double latitude = intent.getDoubleExtra("latitude", 181);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // For example, an extra of 39.9 selects view mode, while no extra gives 181 and selects
        // pick mode.
        if (latitude <= 180) {
            sendButton.setVisibility(View.GONE);
            //初始化地图控制器对象
            aMap = mapView.getMap();
            myLocationStyle.myLocationType(6);
            myLocationStyle.interval(2000);
            this.latitude = latitude;
            longitude = intent.getDoubleExtra("longitude", 181);
            address = intent.getStringExtra("address");
            LatLng latLng = new LatLng(this.latitude, longitude);
            aMap.addMarker(new MarkerOptions().position(latLng).title(poiName));
            //将地图移动到定位点
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        } else if (latitude > 180) {
            sendButton.setVisibility(View.VISIBLE);
            // Stays disabled until onMyLocationChange receives a first fix, so no point is sent
            // before one exists.
            sendButton.setEnabled(false);
            sendButton.setOnClickListener(this);
            //初始化地图控制器对象
            aMap = mapView.getMap();
            // Without this registration, onMyLocationChange would never receive location fixes.
            aMap.setOnMyLocationChangeListener(this);
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
            myLocationStyle.showMyLocation(false);
        } else {
            Toast.makeText(this, "定位无法使用，请确认是否联网或者开启GPS权限。", Toast.LENGTH_SHORT);
            this.finish();
        }
        // aMap is assigned in both of the branches above before it is used here.
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView needs each activity lifecycle event forwarded to it; the same holds for
        // onResume, onPause and onSaveInstanceState below.
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 定位监听
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 定位回调监听
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        // Address and POI name come from the location's extras under these keys, and default to an
        // empty string when a key is absent.
        address= location.getExtras().getString("Address", "");
        poiName= location.getExtras().getString("PoiName", "");
        LatLng latLng = new LatLng(latitude, longitude);
        // Every fix adds a new marker; earlier markers are not removed.
        aMap.addMarker(new MarkerOptions().position(latLng).title(poiName));
        //将地图移动到定位点
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        sendButton.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // Reuses the launching intent as the result, so any extras it arrived with are returned
        // along with these.
        Intent intent = getIntent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        // The "address" key carries poiName, not the address field.
        intent.putExtra("address", poiName);
        setResult(RESULT_OK, intent);
        finish();
    }
}
