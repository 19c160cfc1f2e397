/*
 * Publishes the core's reply to a gadget-details query as a platform event. On success it fires
 * GADGET_DETAILS_RESPONSE carrying the result code and the gadgets from the response body. On
 * ID_MISSMATCH it fires GADGET_GET_LOADABLES_ERROR.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetGadgetsDetailsResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 * getGadgetsDetails Responseを受け取った際に、
 * イベントを発行するHandler
 *
 */
public class GetGadgetsDetailsResponseHandler extends ResponseHandler {

	private static final Logger LOG = Logger.getLogger(GetGadgetsDetailsResponseHandler.class);

	/**
	 * コンストラクタ
	 * @param response 
	 */
	public GetGadgetsDetailsResponseHandler(Response response) {
		super(response);
	}

	public void handle() {
		if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
			String message = "Protocol Success: " + response_.Result();
			LOG.error(message);
			PlatformEventManager pem = PlatformEventManager.getInstance();
			// The cast assumes the factory built this handler from a GetGadgetsDetailsResponse.
			pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_DETAILS_RESPONSE,
					this,response_.Result(),((GetGadgetsDetailsResponse)response_).body.gadgets));
		}
		else if (response_.Result().equalsIgnoreCase(ResponseCode.ID_MISSMATCH.getReturnCodeAsString())) {
			// GetCompatibleGadgetListResponseHandler fires this same error event type, so
			// listeners cannot tell from the type which query failed. Result codes other than
			// success and ID_MISSMATCH fire nothing.
			String message = "Protocol Error: " + response_.Result();
			LOG.error(message);
			PlatformEventManager pem = PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_GET_LOADABLES_ERROR,
					this,response_.Result()));		
		}
	}
}
