/*
 * Turns the reply to a logout into a platform event. handle() compares the reply's result,
 * ignoring case, with the SUCCESS and LOGOUT_FAILED code strings. It fires a logout-successful or
 * logout-failed event, each carrying the raw result. A result matching neither code fires no event
 * and logs nothing.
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
 *         Handler for responses from the logout operation.
 *
 */
public class LogoutGadgetResponseHandler extends ResponseHandler {

    /** Logger for class LogoutGadgetResponseHandler */
    private static final Logger LOG =
            Logger.getLogger (RegisterGadgetResponseHandler.class);

    /**
     * Default Constructor.
     *
     * @param response
     */
    public LogoutGadgetResponseHandler (Response response)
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

        // Only the result string is read; the reply is never cast, so any Response subtype works
        // here.
        if(response_.Result().equalsIgnoreCase(
        		ResponseCode.SUCCESS.getReturnCodeAsString())){

        	LOG.error("Protocol Success: " + response_.Result());
            PlatformEventManager pem = PlatformEventManager.getInstance();
            // Listeners get the result exactly as the reply gave it, letter case included, even
            // though the match ignored case.
            pem.fireEvent(new PlatformEvent(
            		PlatformEventType.LOGOUT_SUCCESSFUL, this,
                    response_.Result()));
        }

        // This test is separate from the success test rather than an else branch, so an
        // unrecognised result falls through both without an event.
        if(response_.Result().equalsIgnoreCase(
        		ResponseCode.LOGOUT_FAILED.getReturnCodeAsString())){

        	LOG.error("Protocol Error: " + response_.Result());
        	 PlatformEventManager pem = PlatformEventManager.getInstance();
        	 pem.fireEvent(new PlatformEvent(
        			 PlatformEventType.LOGOUT_FAILED, this,
                   response_.Result()));
        }

    }

}
