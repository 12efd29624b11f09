/*
 * Caches screen choices and the application icon in static fields that are filled on first use and
 * kept for the life of the class. The primary screen is the one with the largest area, and the
 * external one is the last device the environment lists. Both fall back to the only screen when
 * there is just one.
 */
package com.privaren.mconnect.theme;

import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ScreenUtils {
	
	static Logger LOG = LoggerFactory.getLogger(ScreenUtils.class);

    /**
     * All four caches start null and are set once, so later screen changes are not picked up.
     */
    private static GraphicsConfiguration primaryConfig = null;
    private static GraphicsConfiguration externalConfig = null;
    private static GraphicsDevice primaryDevice = null;
    private static Image appIcon = null;


    public static GraphicsConfiguration getPrimaryConfiguration() {
        if (primaryConfig == null) {

            GraphicsDevice[] allScreens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            // One screen is used directly; otherwise each screen is scored by width times height,
            // and the strict greater-than keeps the earliest screen on a tie. For 1920x1080
            // (2073600) and 2560x1440 (3686400), the second screen wins.
            if (allScreens.length == 1) {
                primaryDevice = allScreens[0];
            } else {
                // pick the screen with the largest area
                int bestScore = -1;
                int bestIX = 0;
                for (int i = 0; i < allScreens.length; i++) {
                    Rectangle r = allScreens[i].getDefaultConfiguration().getBounds();
                    LOG.info("check gc " + r);
                    int score = r.width * r.height;
                    if (score > bestScore) {
                        bestScore = score;
                        bestIX = i;
                    }
                }
                primaryDevice = allScreens[bestIX];
            }
            primaryConfig = primaryDevice.getDefaultConfiguration();
        }

        return primaryConfig;
    }

    public static GraphicsDevice getPrimaryDevice() {
        // primaryDevice is only set as a side effect of getPrimaryConfiguration, so this call
        // fills it first.
        if (primaryDevice == null) {
            getPrimaryConfiguration();
        }
        return primaryDevice;
    }

    public static GraphicsConfiguration getExternalConfiguration() {
        if (externalConfig == null) {
        	System.out.println("getExternalConfig");
            GraphicsDevice[] allScreens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
            GraphicsDevice device = null;
            if (allScreens.length == 1) {
                device = allScreens[0];
            } else {
            	// The last entry in the device array is taken as external, whatever its size.
            	int ex = allScreens.length - 1;
            	System.out.println("external index " + ex);
            	device = allScreens[ex];
            }
            externalConfig = device.getDefaultConfiguration();
        }
        return externalConfig;
    }

    public static GraphicsConfiguration getConfigurationByIndex(int index) {
        GraphicsDevice[] allScreens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        int ix = index;
        // Indexes that are negative or at least the screen count fall back to screen 0; with two
        // screens, index 2 returns screen 0.
        if (index < 0 || allScreens.length <= index) {
            ix = 0;
        }
        return allScreens[ix].getDefaultConfiguration();
    }

    public static Frame getActiveFrame() {
        // Returns the first frame in getFrames order, or null when none has been created.
        Frame[] allFrames = Frame.getFrames();
        if (allFrames.length > 0) {
            return allFrames[0];
        }
        return null;
    }


    public static int getScreenCount() {
        GraphicsDevice[] allScreens = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        return allScreens.length;
    }

    public static void setAppIcon(JFrame frame) {
        frame.setIconImage(getAppIcon());
    }

    public static void setAppIcon(JDialog dialog) {
        dialog.setIconImage(getAppIcon());
    }

    public static Image getAppIcon() {

        if (appIcon == null) {
    	    // Looked up through the system class loader and created once, after which every frame
    	    // and dialog shares the same Image.
    	    URL imageURL = ClassLoader.getSystemResource("com/privaren/mconnect/view/mconnect-icon.png");
            Toolkit kit = Toolkit.getDefaultToolkit();
            appIcon = kit.createImage(imageURL);
        }
        return appIcon;
    }

    public static void printDisplayCount(String[] args) {

        // Fills the external configuration cache before printing how many screens exist.
        getExternalConfiguration();
        System.out.println("DisplayCount=" + ScreenUtils.getScreenCount());

    }
}
