/*
 * Detects shakes from accelerometer samples and groups them into bursts. onSensorChanged accepts a
 * sample at most every 100 ms and computes a rate of change from the previous accepted sample.
 * When that rate passes the threshold for the current level, it reports onShake and counts the
 * shake into the burst. Each shake reposts a ShakeCheckTask 1800 ms ahead, so after a quiet spell
 * notifyListener reports the burst size and clears the counters. register starts sampling;
 * unregister or release stop it. Level and threshold are static, so setLevel affects every
 * detector.
 */
package com.alnora.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class ShakeDetector implements SensorEventListener {
	
	private final String sensorService = Context.SENSOR_SERVICE;
	
	/**
	 * The default matches the level-3 value set in setLevel.
	 */
	private static int threshold	= 2500; 
	private static int level		= 3;
	
    private Context context			= null;
    private SensorManager sensorManager		= null;
	private ShakeListener listener			= null;
	
	/**
	 * Package-private so ShakeCheckTask can read it.
	 */
	int shakeCount					= 0;
	/**
	 * Time of the latest counted shake; zero means no burst is in progress.
	 */
	private long burstStart			= 0;
	/**
	 * Time of the latest shake, used to ignore samples for 500 ms after it so one jerk is not
	 * counted several times.
	 */
	private long lastTriggerTime	= 0; 
	private long lastSampleTime		= 0;
	
	private Runnable checkRunnable = new ShakeCheckTask(this);
	private Handler handler = new Handler();	
	
	private boolean registered = false;

	private float lastX = 0.0f;  
    private float lastY = 0.0f;  
    private float lastZ = 0.0f; 
	
	public ShakeDetector(Context context, ShakeListener listener) {		
		try {
	        // With a null context the detector keeps no listener and no manager, and register
	        // returns early.
	        if(context == null) {
	        	return;
	        }
	        
			this.context 			= context;	
            this.listener 			= listener;
	        
	        sensorManager = (SensorManager) this.context.getSystemService(sensorService);
		} catch (Exception e) { }
	}

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int newLevel) {
		/* 0关闭 1轻  2中  3重 4很重 5非常重 */   
		
		if(newLevel == 0 || newLevel == 1 || newLevel == 2 || newLevel == 3 || newLevel == 4 || newLevel == 5) {
			level = newLevel;
		}

		if(newLevel == 1) { 
			threshold = 1500;  
		}

		if(newLevel == 2) { 
			threshold = 2000;  
		}

		if(newLevel == 3) { 
			threshold = 2500;
		}  
		
		if(newLevel == 4) { 
			threshold = 3250;   
		}

		if(newLevel == 5) { 
			threshold = 4000;
		} 
	}
	
	final void notifyListener(int shakeCount) {
		
		try {
			if(listener == null) return;
			// The counters are cleared only after the null check; without a listener,
			// onSensorChanged never counts shakes anyway.
			this.shakeCount = 0;
			this.burstStart = 0;
			
			switch(shakeCount) {
			case 1:
				listener.onOneShake();
				break;
			case 2:
				listener.onTwoShakes();
				break;
			case 3: 
				listener.onThreeShakes();
				break;
			// Any count above three, such as four shakes in one burst, is reported as a single
			// shake.
			default:
				listener.onOneShake();
				break;
			}
		} catch(Exception e) { }
	}
	
	
	public void register() {
		
		try {
			if(context == null) {
				return;
			}
			
			if(sensorManager == null) {
				sensorManager = (SensorManager) context.getSystemService(sensorService);
			}
			
			// The flag prevents adding this listener to the accelerometer twice.
			if(registered == false) { 
				sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),	SensorManager.SENSOR_DELAY_UI);
				registered = true;  
			}
		} catch(Exception e) { }
    }

	public void unregister() {
    	try {
    		if(sensorManager != null) {
                sensorManager.unregisterListener(this);
            } 
    		registered = false;  
		} catch(Exception e) { }
    }
    
    public void release() { 
    	try {
    		unregister();
    		sensorManager = null;
		} catch(Exception e) { }
    }
    
    
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// Synchronized on the detector, so overlapping calls update the sample and burst state one
		// at a time.
		synchronized (this) {
			
			try {
				if( !(listener != null && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) ) {
					return;
				}
				
				long  timeNow 	= System.currentTimeMillis(); 
		        long  timeDiff  = timeNow - lastSampleTime;
		        long  timeOut   = timeNow - lastTriggerTime;  
		         
		        // Drops samples within 100 ms of the last accepted one or within 500 ms of the
		        // last shake. A rejected sample does not update lastX, lastY or lastZ, so the
		        // first sample after the pause is compared with the sample that triggered the
		        // shake.
		        if(timeDiff <= 0 || timeDiff < 100 ||  timeOut <= 0 || timeOut < 500) {
		        	return;          
		        } 
		        
		        lastSampleTime = timeNow;
		        
		        float x = event.values[0];  
		        float y = event.values[1];  
		        float z = event.values[2];  
		  
		        float deltaX = x - lastX;  
		        float deltaY = y - lastY;  
		        float deltaZ = z - lastZ;     
		        
		        lastX = x;  
		        lastY = y;  
		        lastZ = z; 
		        
		        // Example: a difference of magnitude 5 over 150 ms gives 5 / 150 * 10000, about
		        // 333, well below the level-3 threshold of 2500; at 100 ms, reaching 2500 needs a
		        // difference of 25.
		        double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / timeDiff * 10000;		        
		        if(level == 0 || speed < threshold) {
		        	return;    
		        }
		        
		        listener.onShake();   
	            lastTriggerTime = timeNow;   
	            
	            long now = System.currentTimeMillis();  
	            handler.removeCallbacks(checkRunnable);  
	            
	            // Trace: shakes at t, t+600 and t+1200 each fall within 1500 ms of the previous
	            // counted one, so the count reaches 3. A shake 1600 ms after the last counted one
	            // is not counted but still delays the report.
	            if(burstStart == 0) { 
	                 burstStart = now;
	            }  
	  
	            if (now - burstStart < 1500) {    
	                 shakeCount++;  
	                 burstStart = now;  
	            }     
	 
	            // Because removeCallbacks ran first, the report fires 1800 ms after the latest
	            // shake.
	            handler.postDelayed(checkRunnable, 1800); 
			} catch(Exception e) { }
        }		
	} 
}
