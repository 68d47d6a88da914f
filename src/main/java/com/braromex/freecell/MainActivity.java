/*
 * Hosts the game. On creation it registers for GPS updates, copies the bundled "res" asset tree
 * into the app's private data directory, and shows a GameView. After that it passes each lifecycle
 * callback, key press, touch and location fix to the GameJni singleton, in the order Android
 * delivers them. The location manager is set in onCreate and used again in onDestroy to unregister
 * the same listener. Sensor callbacks only log.
 */
package com.braromex.freecell;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.braromex.game.GameJni;
import com.braromex.game.GameView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends Activity implements SensorEventListener {

	/**
	 * Service handle kept so onDestroy can unregister the listener that onCreate registered.
	 */
	private LocationManager myLocationMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("activity", "onCreate");
		super.onCreate(savedInstanceState);
		
		myLocationMgr = (LocationManager) getSystemService(Context.LOCATION_SERVICE);		
		// Asks the GPS provider for fixes with a minimum interval of 1,800,000 ms (30 minutes) and
		// a minimum distance of 1 m. Each fix is delivered to locationListener.
		myLocationMgr .requestLocationUpdates(LocationManager.GPS_PROVIDER, 1800000, 1, locationListener);
		
		
		// The destination is built from the package name, e.g.
		// /data/data/com.braromex.freecell/res. The copy runs synchronously and finishes before
		// the view is created.
		String res_path = "/data/data/" + getPackageName() + "/res";
		CopyAssetsData("res", res_path);
		
	
		
		GameView view = new GameView(this);
		setContentView(view);
	}


	/**
	 * Recursively copies an asset folder into a file-system folder. An entry whose name contains a
	 * dot is copied as a file. Any other entry is treated as a subfolder and recursed into, with
	 * both paths extended: res/img/a.png lands in dest/img/a.png. An empty assets_path means the
	 * asset root.
	 */
	private void CopyAssetsData(String assets_path, String dest_path)  
    {  
        String[] fileNames;  
        try {
        	fileNames = getResources().getAssets().list(assets_path); 
		} catch (IOException e1) {
			// If the folder cannot be listed, no directory is created and nothing is copied.
			return;
		}
  
        File mWorkingPath = new File(dest_path);  
        if(!mWorkingPath.exists()) {  
            // mkdirs also creates missing parents, so a nested call works even when its parent
            // folder does not exist yet.
            mWorkingPath.mkdirs();  
        }  
  
        for(int i = 0; i < fileNames.length; i++)   
        {
        	try {
        		String fileName = fileNames[i];
        		if (fileName.contains(".")) {
        			
        			File outFile = new File(mWorkingPath, fileName);
        			
        			InputStream is = null;
        			
        			if(assets_path.length() != 0) {     
        				is = getAssets().open(assets_path + "/" + fileName);
        			} else {
        				is = getAssets().open(fileName);
        			}

        			// A file that already exists is left alone when its length equals the stream's
        			// available() count, so a relaunch does not rewrite it. A missing file or a
        			// size mismatch triggers a full overwrite.
        			if (!outFile.exists() || outFile.length() != is.available()) {
	
        				FileOutputStream os = new FileOutputStream(outFile);  
	  
        				// A 1 MiB read buffer is allocated for each file copied.
        				byte[] buffer = new byte[1024*1024];  
        				int len = 0;  
        				while ((len = is.read(buffer)) > 0) {  
        					os.write(buffer, 0, len);  
        				}  
	  
        				os.close();  
        			}
        			is.close();
        		} else {
        			if(assets_path.length() == 0) {
        				CopyAssetsData(fileName, dest_path + "/" + fileName);
        			} else {
        				CopyAssetsData(assets_path + "/" + fileName, dest_path + "/" + fileName);
        			}
        		}
        	} catch (IOException e) {
        		// A failure on one entry is logged, and the loop continues with the next entry.
        		e.printStackTrace();
        	}
        }  
  
    }
	
	/**
	 * Sends longitude, latitude and altitude to the engine in that order. Provider enable, disable
	 * and status changes are ignored.
	 */
	private LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			// 把地理坐标传给底层就行了
			Log.v("gps", "时间：" + location.getTime());
			Log.v("gps", "经度：" + location.getLongitude());
			Log.v("gps", "纬度：" + location.getLatitude());
			Log.v("gps", "海拔：" + location.getAltitude());
			GameJni.GetInstance().OnDeviceGPSflash(
					location.getLongitude(), location.getLatitude(),
					location.getAltitude());
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}


	@Override
	public void onSensorChanged(SensorEvent se) {
		Log.v("activity", "on SensorChanged");
		
		// Both recognized sensor types go straight to break, so readings are only logged.
		switch(se.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:// 加速度传感器
		
			break;
		
		case Sensor.TYPE_ORIENTATION:// 方向传感器
			break;
		
		}
	}
	
	@Override
	protected void onStart() {
		Log.v("activity", "on start");
		super.onStart();
		// Each lifecycle hook calls the superclass first and then notifies the engine.
		GameJni.GetInstance().OnStart();
	}
	
	@Override
	protected void onStop() {
		Log.v("activity", "on stop");
		super.onStop();
		GameJni.GetInstance().OnStop();
	}
	
	@Override
	protected void onPause() {
		Log.v("activity", "on pause");
		super.onPause();
		GameJni.GetInstance().OnPause();
	}
	
	@Override
	protected void onResume() {
		Log.v("activity", "on resume");
		super.onResume();
		GameJni.GetInstance().OnResume();
	}
	
	@Override
	protected void onDestroy() {
		Log.v("activity", "on destry");
		super.onDestroy();	
		// The listener registered in onCreate is removed before the engine is told to shut down.
		myLocationMgr.removeUpdates(locationListener);
		GameJni.GetInstance().OnDestroy();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.v("activity", "on key down");

		// Returning false leaves the camera, volume and back keys to the system. Every other key
		// is consumed and handed to the engine.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA: // 照相键
		case KeyEvent.KEYCODE_VOLUME_UP: // 音量+
		case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量-
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			break;
		}

		// true marks a press; onKeyUp sends the same key code with false.
		GameJni.GetInstance().OnKeyEvent(keyCode, true);
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Log.v("activity", "on key up");

		switch (keyCode) {
		case KeyEvent.KEYCODE_CAMERA: // 照相键
		case KeyEvent.KEYCODE_VOLUME_DOWN: // 音量-
		case KeyEvent.KEYCODE_VOLUME_UP: // 音量+
		case KeyEvent.KEYCODE_BACK:
			return false;
		default:
			break;
		}

		GameJni.GetInstance().OnKeyEvent(keyCode, false);
		return true;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("activity", "on touch event");
		
		final int action = event.getAction();
		// Masking drops the pointer-index bits of multi-touch actions, so a second finger's
		// ACTION_POINTER_DOWN still matches its case below.
		final int actionCode = action & MotionEvent.ACTION_MASK; //MotionEvent.ACTION_MASK = 0xff
		int pointCount = event.getPointerCount();
		int pointerIdx = event.getActionIndex(); // get current index
		// For a single-pointer down or up the index is 0. For a pointer down or up it identifies
		// the finger that changed. The stable id, not the index, is sent to native code.
		int pointId = event.getPointerId(pointerIdx);
		
		// finger event types passed to native code: 1 = down, 2 = up, 3 = move
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			{
				try {
					GameJni.GetInstance().OnFingerEvent(pointId, (int)event.getX(pointerIdx), (int)event.getY(pointerIdx), 1);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			{	
				try {
					GameJni.GetInstance().OnFingerEvent(pointId, (int)event.getX(pointerIdx), (int)event.getY(pointerIdx), 1);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			{
				try {
					GameJni.GetInstance().OnFingerEvent(pointId, (int)event.getX(pointerIdx), (int)event.getY(pointerIdx), 2);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			{
				try {
				GameJni.GetInstance().OnFingerEvent(pointId, (int)event.getX(pointerIdx), (int)event.getY(pointerIdx), 2);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			{
				try {
					// A move event batches samples. Historical samples go first, oldest first, for
					// every pointer, followed by the current positions. For example, 2 pointers
					// with 3 historical samples produce 6 + 2 = 8 calls.
					int HISTORY_SIZE = event.getHistorySize();
					for (int i = 0; i < HISTORY_SIZE; i++) {  
							for (int j = 0; j < pointCount; j++) { 
								pointId = event.getPointerId(j);
								GameJni.GetInstance().OnFingerEvent(pointId, (int)event.getHistoricalX(j, i), (int)event.getHistoricalY(j, i), 3);  
							}  
					}
				
					for (int i = 0; i < pointCount; i++) {
						pointId = event.getPointerId(i);
						GameJni.GetInstance().OnFingerEvent(pointId, (int) event.getX(i), (int) event.getY(i), 3);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
				
			}
	    	break;
		// A cancel is reported as an up (type 2) for the action's pointer.
		case MotionEvent.ACTION_CANCEL:
			{
				try {
					GameJni.GetInstance().OnFingerEvent(pointId, (int)event.getX(pointerIdx), (int)event.getY(pointerIdx), 2);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				}
			}
			break;
		}
		
		// Actions that match no case are still reported as consumed.
		return true;
	}
}
