/*
 * Entry point that stores the MIDlet and its Display in static fields, which every screen reads,
 * then opens the menu screen.
 */
package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuScreen;
import unnamed.TableCanvas;

public class Main extends MIDlet {
	public static Main midlet;
	public static Display display;
	public static TableCanvas tableCanvas;
	
	public void startApp() {
		try {
			// The midlet and display fields must be set before MenuScreen is built, because its
			// constructor shows itself through Main.display.
			midlet = this;
			display = Display.getDisplay(this);
	 	    new MenuScreen();		    
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public void pauseApp() {
		
	}
	
	public void destroyApp(boolean unconditional) {
		
	}
}
