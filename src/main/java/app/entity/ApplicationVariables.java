package app.entity;

import app.servlet.entity.CoreSessionEntities;

import belrorix.genesis.entity.BelroRixSocketConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Paths and settings of the application. Every path lies under the application path: a
 * project's web folder, or a running web app's real path.
 */
public class ApplicationVariables {

	private static String applicationPath = null;

	public static void setApplicationPath(String path) {
		applicationPath = path;
	}

	//joins the parts to the application path with the platform's separator
	private static String underApplicationPath(String... parts) {
		String path = applicationPath;
		for (String part : parts) {
			path = path.endsWith(File.separator) ? path + part : path + File.separator + part;
		}
		return path;
	}

	public static String getApplicationWebXMLFolderPath() {
		return underApplicationPath("WEB-INF");
	}

	public static String getApplicationWebXMLPath() {
		return underApplicationPath("WEB-INF", "web.xml");
	}

	public static String getApplicationResourceFolderPath() {
		return underApplicationPath("WEB-INF", "resources");
	}

	public static String getApplicationConfigPath() {
		return underApplicationPath("WEB-INF", "resources", "application.properties");
	}

	public static String getLanguageConfigFolderPath() {
		return underApplicationPath("WEB-INF", "resources", "language");
	}

	public static String getEnglishLanguageConfigPath() {
		return underApplicationPath("WEB-INF", "resources", "language", CoreSessionEntities.english + ".properties");
	}

	public static String getChineseLanguageConfigPath() {
		return underApplicationPath("WEB-INF", "resources", "language", CoreSessionEntities.chinese + ".properties");
	}

	public static String getInterfaceManagerConfigPath() {
		return underApplicationPath("WEB-INF", "resources", "interfaceManager");
	}

	private static Properties loadProperties(String path) throws IOException {
		Properties properties = new Properties();
		InputStream in = new FileInputStream(path);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	/**
	 * Reads the interface manager config of the application config's site and environment.
	 */
	public static BelroRixSocketConfig getApplicationIMSocketConfig() throws IOException {
		Properties application = loadProperties(getApplicationConfigPath());
		Properties im = loadProperties(getInterfaceManagerConfigPath() + File.separator + application.getProperty("site")
				+ File.separator + application.getProperty("environment") + ".properties");
		return new BelroRixSocketConfig(im.getProperty("hostName"), Integer.parseInt(im.getProperty("port")),
				im.getProperty("secureId"), im.getProperty("matlMgr"), Integer.parseInt(im.getProperty("timeOut")));
	}

	/**
	 * The folder where the media servlet saves the media.
	 */
	public static String getMediaPath() throws IOException {
		return loadProperties(getApplicationConfigPath()).getProperty("mediaPath");
	}

	/**
	 * True when the application config's environment is Development; false while there is no
	 * application config to read.
	 */
	public static boolean getDebuggingMode() {
		if (applicationPath == null) {
			return false;
		}
		try {
			return "Development".equals(loadProperties(getApplicationConfigPath()).getProperty("environment"));
		} catch (IOException e) {
			return false;
		}
	}
}
