/*
 * Reports the outcome of gadget registration as a platform event. handle() checks whether the
 * reply's result ends with the SUCCESS code string. If it does, a register event fires whose
 * message is the result with a success prefix. Otherwise a register-error event fires carrying the
 * bare result. The two tests are exact opposites, so every reply fires exactly one event.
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
 *
 *         Handler for responses from the registration operation.
 *
 */
public class RegisterGadgetResponseHandler extends ResponseHandler {

    /** Logger for class RegisterGadgetResponseHandler */
    private static final Logger LOG =
            Logger.getLogger (RegisterGadgetResponseHandler.class);

    /**
     * Default Constructor.
     *
     * @param response
     */
    public RegisterGadgetResponseHandler (Response response)
    {
        // The base class keeps the reply in response_ for handle() to read.
        super (response);
    }

    /**
     * Broadcast an event to the user interface.
     * @see jp.garsaza.garuda.platform.commons.handler.ResponseHandler
     *      #handle()
     *
     */
    @Override
    public void handle ()
    {

        // This is a case-sensitive suffix match, not equality: a result with other text before the
        // SUCCESS code string still counts as success, but one differing only in letter case does
        // not.
        if(response_.Result().endsWith(
        		ResponseCode.SUCCESS.getReturnCodeAsString())){

        	// The success event carries this prefixed text, so listeners receive "Protocol
        	// Success: " followed by the full result.
        	String message = "Protocol Success: " + response_.Result();
        	LOG.error(message);
            PlatformEventManager pem = PlatformEventManager.getInstance();
            pem.fireEvent(new PlatformEvent(
            		PlatformEventType.GADGET_REGISTER, this,
                    message));
        }

        // This is the exact negation of the test above, so the two branches together cover every
        // possible result.
        if(!response_.Result().endsWith(
        		ResponseCode.SUCCESS.getReturnCodeAsString())){

        	String message = "Protocol Error: " + response_.Result();
        	LOG.error(message);
        	 PlatformEventManager pem = PlatformEventManager.getInstance();
        	 // Unlike the success branch, the error event carries the bare result without the
        	 // prefixed message.
        	 pem.fireEvent(new PlatformEvent(
        			 PlatformEventType.GADGET_REGISTER_ERROR, this,
                   response_.Result()));
        }

    }

}
