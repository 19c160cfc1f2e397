/*
 * Reports a successful core installation. When the result code matches the success code, ignoring
 * case, handle() logs it and fires CORE_INSTALLED with that code through the PlatformEventManager
 * singleton.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/*
 * Handles the response received for an
 * install core request
 */
public class InstallCoreResponseHandler extends ResponseHandler {

	private static final Logger LOG = Logger.getLogger(InstallCoreResponseHandler.class);

	/**
	 * コンストラクタ
	 * @param response 
	 */
	public InstallCoreResponseHandler(Response response) {
		super(response);
	}

	public void handle() {
		// There is no failure branch, so any non-success code produces neither a log line nor an
		// event, and listeners waiting for the install hear nothing.
		if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
			String message = "Protocol Success: " + response_.Result();
			LOG.error(message);

			PlatformEventManager pem = PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.CORE_INSTALLED,
					this,response_.Result()));
		}
	}
}
