/*
 * Holds process-wide screen width and height, defaulting to 1080 by 1920, and a shared raw list
 * that getRegistry returns for callers to fill; the setters overwrite the sizes without checks.
 */
package com.alnora.screen;

import java.util.ArrayList;

public class ScreenConfig {
	
	private static int screenWidth = 1080;
	private static int screenHeight = 1920;  
	
	private static ArrayList registry = new ArrayList();
	
	public static ArrayList getRegistry() {
		return registry;
	}
	  
	public static void setScreenWidth(int w) {
		screenWidth = w;
	}

	public static void setScreenHeight(int h) {
		screenHeight = h;
	}
     
}
