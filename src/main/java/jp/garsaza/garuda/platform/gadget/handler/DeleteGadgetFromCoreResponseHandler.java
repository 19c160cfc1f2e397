/*
 * Publishes the outcome of a gadget-deletion request sent to the core as a platform event.
 * handle() tests the result code against the success code. It fires GADGET_DELETED_RESPONSE in
 * both cases, so listeners tell success from failure by the event's payload, not its type.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.DeleteGadgetFromCoreResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 * Handles the response received when a
 * delete gadget Response is received by Gadget (From Core)
 *
 */
public class DeleteGadgetFromCoreResponseHandler extends ResponseHandler {
	
	private static final Logger LOG = Logger.getLogger(DeleteGadgetFromCoreResponseHandler.class);
	
	/**
	 * コンストラクタ
	 * @param response 
	 */
	public DeleteGadgetFromCoreResponseHandler(Response response) {
		super(response);
	}
	
	public void handle() {
		if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
            String message = "Protocol Success: " + response_.Result();
            LOG.error(message);
        	PlatformEventManager pem = PlatformEventManager.getInstance();
            // The casts require the response to be a DeleteGadgetFromCoreResponse, which
            // GadgetResponseHandlerFactory guarantees. On success the event carries the body's
            // result and the deleted gadget's UUID.
            pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_DELETED_RESPONSE,
            this, ((DeleteGadgetFromCoreResponse)response_).body.result,
            	((DeleteGadgetFromCoreResponse)response_).body.deletedGadgetUUID));
        }
        if (!response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
            String message = "Protocol Error: " + response_.Result();
            LOG.error(message);
            
        	PlatformEventManager pem = PlatformEventManager.getInstance();
            // The failure event carries only the result code, with no UUID.
            pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_DELETED_RESPONSE,
            this,response_.Result()));
        }
	}
}
