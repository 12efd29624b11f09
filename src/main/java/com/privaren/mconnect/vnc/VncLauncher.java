/*
 * Launches a VNC viewer in standalone mode with the given command-line arguments, directly from
 * the constructor.
 */
package com.privaren.mconnect.vnc;

import com.privaren.mconnect.theme.ScreenUtils;

import ultravnc.VncViewer;

public class VncLauncher extends VncViewer {
    public VncLauncher(final String [] arguments) {
        ScreenUtils.getPrimaryConfiguration().getBounds();
        runStandalone(arguments);
        System.out.println("after vnc start");
    }
}
