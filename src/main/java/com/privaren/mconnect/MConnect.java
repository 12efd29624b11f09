/*
 * Runs the program and holds its shared state behind a lazily created singleton. The constructor
 * loads mconnect.properties from the install folder and creates it with a default server URL on
 * first run. MCClient reads mconnect.server.url from this config on every call, so a changed URL
 * applies to the next request. main either runs a command-line tool or checks the server's client
 * version, offers an update on any difference, and then shows the login window. getLocations and
 * getGroups derive sorted lists from the host list, so the host list must be set before they are
 * called.
 */
package com.privaren.mconnect;

import com.privaren.mbtconnect.api.to.Host;
import com.privaren.mbtconnect.api.to.HostList;
import com.privaren.mbtconnect.api.to.MCUser;
import com.privaren.mconnect.dialogs.ConnectionsDialog;
import com.privaren.mconnect.dialogs.LoginController;
import com.privaren.mconnect.dialogs.UpdateManager;
import com.privaren.mconnect.theme.ScreenUtils;
import com.privaren.mconnect.theme.Theme;
import com.privaren.mconnect.theme.Unzipper;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;

import javax.swing.UIManager;

import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.FileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MConnect's start, and what the whole program shares: the config, the signed in user and the host list.
 */
public class MConnect {

	private static final Logger log = LoggerFactory.getLogger(MConnect.class);

	private static MConnect instance = null;

	private FileConfiguration config;
	private String version;
	private String userId;
	private MCUser user;
	private HostList hostList;
	private Host currentHost;

	private MConnect() {
		File file = new File(getInstallPath(), "mconnect.properties");
		try {
			// Creates ~/.mconnect when it is missing, so the properties file can later be saved
			// there.
			file.getParentFile().mkdirs();
			// Loads the file when it exists. For a missing file it starts empty but keeps the
			// path, so save writes there.
			config = new PropertiesConfiguration(file);
			// Only on first run: writes the default server URL. An existing file keeps its own
			// URL.
			if (!file.exists()) {
				config.setProperty("mconnect.server.url", "http://localhost:8080");
				config.save();
			}
		} catch (ConfigurationException e) {
			// If loading throws, config stays null. If only the save throws, the loaded config is
			// kept.
			log.error("config " + file, e);
		}
	}

	public static MConnect getInstance() {
		if (instance == null) instance = new MConnect();
		return instance;
	}

	public static void main(String[] args) {
		// The first argument picks a tool. For example, [unzip, a.zip, out] hands Unzipper [a.zip,
		// out].
		if (args.length > 0 && "unzip".equals(args[0])) {
			Unzipper.runFromArgs(Arrays.copyOfRange(args, 1, args.length));
		} else if (args.length > 0 && "displays".equals(args[0])) {
			// Unlike unzip, this gets the whole argument array, its first word included.
			ScreenUtils.printDisplayCount(args);
		} else {
			// Runs before any login, so no token is sent. Null, which comes from a non-200 answer
			// or a failed call, skips the update check.
			String currentVersion = MCClient.getInstance().getClientVersion();
			// Any difference counts, not only a newer version. For example, server 2.1 against a
			// local "unknown" still offers the update.
			if (currentVersion != null && !currentVersion.equals(getInstance().getVersion())) {
				UpdateManager updateManager = new UpdateManager();
				updateManager.setVersion(currentVersion);
				updateManager.showUpdateDialog();
			}
			LoginController.getInstance().show();
		}
	}

	public FileConfiguration getConfig() {
		return config;
	}

	public void saveConfig() {
		try {
			config.save();
		} catch (ConfigurationException e) {
			log.error("saveConfig", e);
		}
	}

	public String getVersion() {
		// Read once from mconnect-version.properties in this class's package and cached. A missing
		// resource makes load throw; the exception is logged, and the version becomes "unknown"
		// for the rest of the run.
		if (version == null) {
			Properties properties = new Properties();
			try (InputStream in = getClass().getResourceAsStream("mconnect-version.properties")) {
				properties.load(in);
			} catch (Exception e) {
				log.error("version", e);
			}
			version = properties.getProperty("version", "unknown");
		}
		return version;
	}

	public String getGuid() {
		// The first call makes a random id and saves it, so later runs send the same instance id.
		String guid = config.getString("instance.guid");
		if (guid == null) {
			guid = UUID.randomUUID().toString();
			config.setProperty("instance.guid", guid);
			saveConfig();
		}
		return guid;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public MCUser getUser() {
		return user;
	}

	public void setUser(MCUser user) {
		this.user = user;
	}

	public HostList getHostList() {
		return hostList;
	}

	public void setHostList(HostList hostList) {
		this.hostList = hostList;
	}

	public Host getCurrentHost() {
		return currentHost;
	}

	public void setCurrentHost(Host currentHost) {
		this.currentHost = currentHost;
	}

	/**
	 * Sorted, with no duplicates and no nulls. For example, hosts located B, A, B and null give
	 * [A, B].
	 */
	public List<String> getLocations() {
		return distinct(Host::getLocation);
	}

	public List<String> getGroups() {
		return distinct(Host::getGroup);
	}

	/**
	 * Natural String order is case-sensitive, so "Z" sorts before "b".
	 */
	private List<String> distinct(Function<Host, String> value) {
		TreeSet<String> values = new TreeSet<String>();
		for (Host host : hostList.getHosts()) {
			// Nulls are skipped because a naturally ordered TreeSet throws on null.
			if (value.apply(host) != null) values.add(value.apply(host));
		}
		return new ArrayList<String>(values);
	}

	public void logConnection(Host host) {
		// Sends the stored userId, so setUserId must be called after login. The server's answer is
		// ignored.
		MCClient.getInstance().logConnection(userId, host.getHostID());
	}

	public void showConnections() {
		new ConnectionsDialog().show();
	}

	public void applyDarkTheme() {
		UIManager.put("TableHeader.background", Theme.DARK_INDIGO);
		UIManager.put("TableHeader.foreground", Theme.WHITE);
		UIManager.put("Button.background", Theme.PALE_LAVENDER);
	}

	public boolean isMac() {
		// Upper-cases os.name before the substring test, so "Mac OS X" matches.
		return System.getProperty("os.name").toUpperCase().contains("MAC");
	}

	public boolean isWindows() {
		return System.getProperty("os.name").toUpperCase().contains("WIN");
	}

	public String getInstallPath() {
		// Follows user.home at call time; the tests move user.home to a temporary folder before
		// the config is first loaded.
		return System.getProperty("user.home") + File.separator + ".mconnect";
	}

	public String getUpdateUrl() {
		return config.getString("update.url", config.getString("mconnect.server.url") + "/update");
	}
}
