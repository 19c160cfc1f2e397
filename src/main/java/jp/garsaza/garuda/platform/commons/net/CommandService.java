/*
 * Base for commands sent to the server. Subclasses implement execute(Connection), and the
 * protected overload JSON-encodes a Request with JSONIC and writes it as one line. Static helpers
 * supply a connect timeout of 0, which Socket.connect treats as no limit, and read integer
 * settings from PropertyManager.
 */
package jp.garsaza.garuda.platform.commons.net;

import jp.garsaza.garuda.platform.commons.exception.FatalException;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.protocol.Request;
import jp.garsaza.garuda.platform.commons.util.PropertyManager;

import net.arnx.jsonic.JSON;

import org.apache.log4j.Logger;

/**
 * 
 * UIコンポーネントから直接呼ばれるサーバとのプロトコルの実装を提供する。
 * 
 *
 */
public abstract class CommandService {
	
	private static final Logger LOG = Logger.getLogger(Connection.class);
	public static int getConnectionTimeout() {
		return 0;
	}
	
	public abstract void execute(Connection connection) throws NetworkException;
	
	protected void execute(Connection connection, Request request) throws NetworkException {
		String message = JSON.encode(request);
		connection.println(message);
		
	}
	
	public static int getPropertyInt(String key) {
		PropertyManager pm = PropertyManager.getInstance();
		Integer value = pm.getInteger(key);
		// A missing key fails at once with a FatalException naming the key.
		if (value == null) {
			throw new FatalException(key + " is absent.");
		}
		return value.intValue();
	}

}
