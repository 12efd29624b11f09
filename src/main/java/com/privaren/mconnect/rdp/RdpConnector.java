/*
 * Starts an RDP session by joining host, port and optional extra options into command-line
 * arguments and passing them to Rdesktop.main on a new thread, so connect returns without waiting
 * for the session to end.
 */
package com.privaren.mconnect.rdp;

import com.elusiva.rdp.Constants;
import com.elusiva.rdp.Rdesktop;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RdpConnector {
    class RdpTask implements Runnable {
        String[] args;

        @Override
        public void run() {
            try {
                Rdesktop.main(args);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Logger log = LoggerFactory.getLogger(getClass());

    public void connect(final String host, final int port,
        final String extraOptions) {
        log.info("JavaRdpConnector " + host + ":" + port);

        Constants.SystemExit = false;

        String args = host + ":" + port;

        if (extraOptions != null) {
            args += " " + extraOptions;
        }

        // Splitting on single spaces makes every space-separated token its own argument; for host
        // "h", port 3389 and null options this yields {"-T", "MConnect", "h:3389"}.
        final String[] params = ("-T MConnect " + args).split(" ");

        final RdpTask task = new RdpTask();
        task.args = params;
        (new Thread(task)).start();
    }
}
