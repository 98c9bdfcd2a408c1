/*
 * Shows an AMap map either to pick the device's current location and return it to the caller, or
 * to display a location passed in. onCreate picks the mode from the "latitude" extra. With no
 * latitude it starts location through GDMapUtils, whose success callback stores the fix in
 * lastLocation. With one, showMap drops a marker there and the send button is hidden. Tapping the
 * send button goes through onClick to sendLocation, which returns the stored fix as a RESULT_OK
 * intent, and the MapView's lifecycle follows the activity's own callbacks.
 */
package com.easemob.chatuidemo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.easemob.applib.utils.GDMapUtils;
import com.easemob.applib.utils.KsfcLocation;
import com.elralio.travelvip.R;

public class GaodeMapActivity extends BaseActivity implements android.view.View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy, so other code can reach the running map screen; it
     * is null when none exists.
     */
    public static GaodeMapActivity instance = null;
    private MapView mapview;

	private static final String TAG = "map";
	FrameLayout mMapViewContainer = null;
	Button sendButton = null;
	
	EditText indexText = null;
	int index = 0;
	
	ProgressDialog progressDialog;
    /**
     * Latest fix from the location callback; it stays null until one arrives, and until then
     * sendLocation returns nothing.
     */
    KsfcLocation lastLocation;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_gaodemap);
        
        sendButton = (Button) findViewById(R.id.btn_location);
        mapview = (MapView) findViewById(R.id.mapview);

        // The MapView gets the saved state here, before showMap or startLocation use its map.
        mapview.onCreate(savedInstanceState);
        
        //获取intent中的数据
        Intent intent = getIntent();
		// 0.0 serves as "no location given": both a missing extra and an actual latitude of
		// exactly zero select the pick-current-location mode below.
		double latitude = intent.getDoubleExtra("latitude",0.0);
		
        //重新请求位置
        GDMapUtils.getInstance().destory();
        
        //获取定位信息后 保存到lastLocation
        GDMapUtils.getInstance().setOnFinishLoaction(new GDMapUtils.OnFinishLoaction() {
			
			@Override
			public void onSuccessLocation(KsfcLocation location, AMapLocationClient mlocationClient) {
				lastLocation = location;
			}

			@Override
			public void onFailLocation(String err) {
			}
		});
        
        findViewById(R.id.btn_location).setOnClickListener(this);
        if (latitude == 0.0) {
        	sendButton.setEnabled(true);
            GDMapUtils.getInstance().startLocation(mapview,this);
		} else {
			sendButton.setVisibility(View.INVISIBLE);
			double longtitude = intent.getDoubleExtra("longitude",0.0);
			String address = intent.getStringExtra("address");
			
            showMap(latitude, longtitude, address);
		}
    }
    
  
  /**
   * Places a draggable marker at the given point, then centers the camera on it and zooms to level
   * 16; the address parameter is not displayed.
   */
  private void showMap(double latitude, double longtitude, String address) {
      sendButton.setVisibility(View.GONE);
      LatLng llA = new LatLng(latitude, longtitude);
      mapview.getMap().addMarker(new MarkerOptions()
      .position(llA)
      .icon(BitmapDescriptorFactory.defaultMarker(210.0F))
      .draggable(true));
      mapview.getMap().moveCamera(CameraUpdateFactory.newLatLng(llA));
      mapview.getMap().moveCamera(CameraUpdateFactory.zoomTo(16));
  }
	
  @Override
  protected void onPause() {
      // The MapView's pause, resume and destroy are called from the matching activity callbacks.
      mapview.onPause();
      super.onPause();
  }

  @Override
  protected void onResume() {
      mapview.onResume();
      super.onResume();
  }

  @Override
  protected void onDestroy() {
      mapview.onDestroy();
  	// Calls destory on the shared GDMapUtils, as onCreate also does, before instance is cleared.
  	GDMapUtils.getInstance().destory();
      instance = null;
      super.onDestroy();
  }
  
	public void back(View view) {
		finish();
	}

    public void sendLocation(View view) {
        if (lastLocation != null) {
            // The launching intent is reused as the result, so extras the caller put in stay
            // alongside the new latitude, longitude and address.
            Intent intent = getIntent();
            intent.putExtra("latitude", lastLocation.getLatitude());
            intent.putExtra("longitude", lastLocation.getLongitude());
            intent.putExtra("address", lastLocation.getAddress());
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }
    }

	@Override
	public void onClick(View v) {
		// Only the send button is handled; any other id falls to default and does nothing.
		switch (v.getId()) {
		case R.id.btn_location:
			sendLocation(v);
			break;

		default:
			break;
		}
	}
}
