/*
 * Turns the core's reply to a gadget activation into a platform event. The factory builds this
 * handler around the decoded response. handle() compares the result code with the success code,
 * ignoring case, and logs it. It then fires GADGET_CONNECT on a match or GADGET_CONNECT_ERROR
 * otherwise, through the shared PlatformEventManager singleton.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

public class ActivateGadgetResponseHandler extends ResponseHandler {
    private static final Logger LOG = Logger.getLogger(ActivateGadgetResponseHandler.class);

    /**
     * コンストラクタ
     * @param response 
     */
    public ActivateGadgetResponseHandler(Response response) {
    	super(response);
    }

    public void handle() {
        // This check and the negated one below cover every code, so each call fires exactly one
        // event. Only the success event carries the "Protocol Success: ..." text; the error event
        // carries the bare result code.
        if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
            String message = "Protocol Success: " + response_.Result();
            LOG.error(message);

            PlatformEventManager pem = PlatformEventManager.getInstance();
            pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_CONNECT, this, message));
        }
        if (!response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
            String message = "Protocol Error: " + response_.Result();
            LOG.error(message);

            PlatformEventManager pem = PlatformEventManager.getInstance();
            pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_CONNECT_ERROR, this, response_.Result()));
        }
    }
}
