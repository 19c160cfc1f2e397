/*
 * Publishes the outcome of deregistering the gadget as a platform event. handle() compares the
 * result code with the success code, ignoring case. Through the PlatformEventManager singleton it
 * fires GADGET_DEREGISTER on a match or GADGET_DEREGISTER_ERROR otherwise. Both events carry the
 * raw result code.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 * Handles response receieved after a
 * deregister gadget request is send 
 * by the Gadget
 */
public class DeregisterFromGarudaResponseHandler extends ResponseHandler {
	private static final Logger LOG = Logger.getLogger(DeregisterFromGarudaResponseHandler.class);

	/**
	 * コンストラクタ
	 * @param response 
	 */
	public DeregisterFromGarudaResponseHandler(Response response) {
		super(response);
	}
	
	public void handle() {
		// This check and the negated one below cover every code, so exactly one event fires per
		// call. A null result code would instead throw NullPointerException here.
		if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
            String message = "Protocol Success: " + response_.Result();
            LOG.error(message);
            
            PlatformEventManager pem = PlatformEventManager.getInstance();
            pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_DEREGISTER,
            	this,response_.Result()));            
        }
        if (!response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
            String message = "Protocol Error: " + response_.Result();
            LOG.error(message);

            PlatformEventManager pem = PlatformEventManager.getInstance();
            pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_DEREGISTER_ERROR,
            	this,response_.Result()));
        }
	}
}
