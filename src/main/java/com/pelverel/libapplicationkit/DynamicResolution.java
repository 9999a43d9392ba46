/*
 * Keeps a device size and a render size for resolution scaling, held in a lazily created instance
 * built from the MobileSDK context. Rules pass through two static fields: setRuleValue stores a
 * pending device name and size, and addRuleDevice copies that pair into the map. computeSize(name)
 * then applies the stored size as the render size and updates the scale. initViewSize replaces
 * both sizes only on its first call, and onConfigurationChanged swaps width and height so that
 * they match the orientation.
 */
package com.pelverel.libapplicationkit;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.Log;

import com.snail.mobilesdk.core.MobileSDK;

import java.util.HashMap;
import java.util.Map;

public class DynamicResolution {
	/**For dynamic resolution it preserves the device size. */
	private Size _deviceSize;
	
	/** If the resolution changes(non-dynamic, dynamic ), it preserves current resolution's size. */
	private Size _renderSize;
	
	/** the device name container */
	private Map<String,Size> _ruleDevices;
	
	/**
	 * The pending size from the last setRuleValue, shared by all instances until addRuleDevice
	 * stores it.
	 */
	private static Size dynamic_Size;

	// dynamic Resolution
	public static DynamicResolution dynamicResolution = null;
	
	private float  _scale = 1.0f;
	
	/**
	 * The pending device name; while it is empty, addRuleDevice stores nothing.
	 */
	private static String _deviceName = "";
	
	public static  class Size {
		public int _width = 0;
		public int _height = 0;	
		
		public Size(int width,int height) {
			_width = width;
			_height = height;			
		}
		
		/**
		 * Swaps in place, so references already returned by the getters see the new values.
		 */
		void swapSize() {
			int tmp = _width;
			_width = _height;
			_height = tmp;			
		}
	} 
	
	// set once the view width and height have been taken over
	private boolean _bInitSize = false;
	

	/**
	 * Both sizes start as separate objects holding the display pixel size, so changing one later
	 * does not change the other.
	 */
	public DynamicResolution(Context context)
	{
		Resources rs = context.getResources();
		Point windowsSize = new Point(960, 640);
	           
		windowsSize.x = rs.getDisplayMetrics().widthPixels;
		windowsSize.y = rs.getDisplayMetrics().heightPixels;
				
		_deviceSize = new Size(windowsSize.x,windowsSize.y);
		_renderSize = new Size(windowsSize.x,windowsSize.y);
		
		Log.d("","=====DynamicResolution _renderSize.x= "+ _renderSize._width + " =====_renderSize.y = " + _renderSize._height );

		_ruleDevices = new HashMap<String,Size>();
	}
	
	
	  public static DynamicResolution getInstance( ) {
	      if(dynamicResolution == null) {
	    	  dynamicResolution = new DynamicResolution(MobileSDK.getContext());
	      }
	      return dynamicResolution;
	   }


	
	/**
	 * Only the first call has an effect. Example: initViewSize(1920, 1080) followed by
	 * initViewSize(1280, 720) keeps 1920x1080.
	 */
	public void initViewSize(int width,int height) {
		if(_bInitSize) return;
		
		_deviceSize._width = width;
		_deviceSize._height = height;
		
		_renderSize._width = width;
		_renderSize._height = height;
		
		_bInitSize = true;
	} 
	
	/**
	 * Returns the live object, so callers see later changes made by computeSize and
	 * onConfigurationChanged.
	 */
	public Size getRenderSize() {
		return _renderSize;
	}
	
	
	public Size getDeviceSize() {
		return _deviceSize;
	}
	
	
	/**
	 * A name that is already present has its earlier size replaced.
	 */
	public void addRuleDevice() {
		Log.d("","=====_deviceName = " + _deviceName );
		if(!"".equals(_deviceName))
		_ruleDevices.put(_deviceName, dynamic_Size);
	}
	
	public static void setRuleValue(String deviceName, int width ,int height) {
		Log.d("","=====setRuleValue deviceName= "+ deviceName + " --width=" + width + " --height="+ height);
		_deviceName = deviceName;		
		dynamic_Size = new Size(width,height);
		
	}
	
	
	public void computeSize(String deviceName) {
		// Map keys are unique, so at most one size is applied; an unknown name leaves the render
		// size and the scale unchanged.
		for (String key:_ruleDevices.keySet()){
			if(key.equals(deviceName)) {
				Size _size = _ruleDevices.get(deviceName);
				computeSize(_size);
			}
		}
		
	}
	
	
	public void computeSize(Size _size) {
		// The render size is reset to the device size first, so a rule with a zero width or height
		// means native resolution, and _scale keeps its previous value.
		this._renderSize._width = this._deviceSize._width;
		this._renderSize._height = this._deviceSize._height;
		
		if(_size._width == 0 || _size._height ==0) return;
	
		this._renderSize._width = _size._width;
		this._renderSize._height = _size._height;
		
		this._scale = Float.intBitsToFloat(_size._width) / Float.intBitsToFloat(this._deviceSize._width);
		Log.d("","=====  computeSize  _scale = "+_scale );
	}
	
	
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape forces width to be at least height; for example, 1080x1920 becomes 1920x1080.
		// Any other orientation value changes nothing.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if(this._deviceSize._width < this._deviceSize._height) {
				this._deviceSize.swapSize();
			}
			if(this._renderSize._width < this._renderSize._height) {
				this._renderSize.swapSize();
			}			
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if(this._deviceSize._height < this._deviceSize._width) {
				this._deviceSize.swapSize();
			}
			if(this._renderSize._height < this._renderSize._width) {
				this._renderSize.swapSize();
			}	
		}
	}
	
	
	public float getScale() {
		return this._scale;
	}
}
