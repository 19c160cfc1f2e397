/*
 * Process-wide singleton holding a Properties table for server settings such as port and read
 * timeout. It must be initialized first, either with explicit port and timeout values or by
 * loading an XML properties file from the class path. getString and getInteger then read from that
 * table, and they throw FatalException while it is still uninitialized.
 */
package jp.garsaza.garuda.platform.commons.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import jp.garsaza.garuda.platform.commons.exception.FatalException;

import org.apache.log4j.Logger;

/**
 * 各種プロパティを管理するためのクラスです。
 * 
 */
public class PropertyManager {

	/** シングルトンインスタンス。 */
	private final static PropertyManager instance_ = new PropertyManager();

	/**
	 * コンストラクタ。singletonパターンなのでprivateです。
	 */
	private PropertyManager() {
	}

	/**
	 * インスタンスを取得します。
	 * 
	 * @return PropertyManagerのシングルトンインスタンス。
	 */
	public static PropertyManager getInstance() {
		return instance_;
	}

	/** 自クラスのlogger. */
	private static final Logger LOG = Logger.getLogger(PropertyManager.class);

	// ///////////////////////////////////////////////////////////////////////////
	// コネクションパラメータ
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * サーバポート。
	 */
	public static final String SERVER_PORT = "server.port";

	/**
	 * サーバタイムアウト。
	 */
	public static final String SERVER_READ_TIMEOUT = "server.read.timeout";

	/**
	 * プロパティ本体。nullの場合は、PropertyManagerが初期化されていないことを意味する。
	 */
	private Properties prop_ = null;

	/**
	 * Propertyを初期化します。
	 * 
	 * @param port
	 *            サーバポート
	 * @param timeout
	 *            サーバタイムアウト
	 */
	public synchronized void initialize(int port, int timeout) {
		// Reuses an existing table, so calling this after a file load overrides only these two
		// keys and keeps the rest.
		if (prop_ == null) {
			prop_ = new Properties();
		}
		prop_.put(SERVER_PORT, String.valueOf(port));
		prop_.put(SERVER_READ_TIMEOUT, String.valueOf(timeout));

	}

	/**
	 * Propertyを初期化します。
	 * 
	 * @param fileName
	 *            ファイル名
	 */
	public synchronized void initialize(String fileName) {
		// クラスローダを取得します。
		if (prop_ == null) {
			// Loading runs only while the table is null, so a second call, or a call after
			// initialize(int, int), is ignored.
			ClassLoader cl = PropertyManager.class.getClassLoader();
			URL url = cl.getResource(fileName);
			if (url == null) {
				throw new FatalException(fileName + " is not on the class path.");
			}
			InputStream is = null;
			try {
				is = url.openStream();
				Properties prop = new Properties();
				prop.loadFromXML(is);
				// Assigned only after a complete successful load, so a failed read leaves the
				// manager uninitialized.
				prop_ = prop;
			} catch (IOException e) {
				LOG.error("", e);
				throw new FatalException(e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						// 無視します。
					}
				}
			}
		}
	}

	/**
	 * プロパティ値を取得します。
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 該当するプロパティ値の文字列
	 * @throws FatalException
	 *             PropertyManagerが未初期化の場合、この例外をスローします。
	 */
	public String getString(String key) {
		Properties prop = getProperties();

		return prop.getProperty(key);
	}

	/**
	 * プロパティ値を取得します。
	 * 
	 * @param key
	 *            プロパティキー
	 * @return 該当するプロパティ値を数値に変換した文字列、
	 *         尚且つ変換できない場合（文字列が数値でなかった場合）はnull
	 */
	public Integer getInteger(String key) {
		try {
			// A missing key also ends here: getString returns null, and parsing null throws
			// NumberFormatException, so the result is null.
			return new Integer(getString(key));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * プロパティを取得します。
	 * 
	 * @return プロパティ
	 */
	private Properties getProperties() {

		if (prop_ == null) {
			throw new FatalException("PropertyManager is not initialized.");
		}

		return prop_;
	}
}
