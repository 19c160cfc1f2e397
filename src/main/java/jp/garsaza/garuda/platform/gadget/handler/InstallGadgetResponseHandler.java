/*
 * Reports a successful gadget installation by firing GADGET_INSTALLED, carrying the result code,
 * through the PlatformEventManager singleton.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

public class InstallGadgetResponseHandler extends ResponseHandler {
	
	private static final Logger LOG = Logger.getLogger(InstallGadgetResponseHandler.class);

	/**
	 * コンストラクタ
	 * @param response
	 */
	public InstallGadgetResponseHandler( Response response ) {
		super(response);
	}
	
	public void handle() {
		// Only the success code, compared ignoring case, reaches the event. A reply with any other
		// code is dropped with no log line and no event, so listeners see nothing when an install
		// fails.
		if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
			String message = "Protocol Success: " + response_.Result();
			LOG.error(message);

			PlatformEventManager pem = PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_INSTALLED,
					this,response_.Result()));
		}
	}

}
