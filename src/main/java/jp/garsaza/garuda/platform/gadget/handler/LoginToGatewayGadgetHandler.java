/*
 * Hands a gateway login request on to listeners as a platform event. The constructor keeps the
 * request. handle() copies the username and then the password from the request body into a
 * two-entry list, then fires a login-requested event with a fixed message and that list as its
 * data. getResponse() hands back whatever the inherited response_ field holds.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayRequest;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for requests to the gadget.
 *
 */
public class LoginToGatewayGadgetHandler extends RequestHandler {

    /** Logger for the class LoginToGatewayGadgetHandler */
    private static final Logger LOG =
        Logger.getLogger (LoginToGatewayGadgetHandler.class);
    /** The request */
    private LoginToGatewayRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public LoginToGatewayGadgetHandler (LoginToGatewayRequest request)
    {
        // The request is only stored here; its body is read when handle() runs.
        this.request_ = request;
    }

    /**
     * Read the username and password and broadcast an event to interested
     * parties.
     *
     */
    @Override
    public void handle ()
    {
    	// Listeners read this list by position: index 0 is the username and index 1 is the
    	// password, so swapping these two lines swaps what they receive.
    	List<String> loginDetails = new ArrayList<String> ();
    	loginDetails.add (request_.body.username);
    	loginDetails.add (request_.body.password);

        // Only this fixed text goes to the debug log, so the username and password never appear in
        // the logged message.
        String message = "Got Login Details:";
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();
        // The credentials travel only in the event's data list, not in its message text.
        pem.fireEvent (new PlatformEvent (
                PlatformEventType.LOGIN_REQUESTED, this, message,
                loginDetails));

    }

    /**
     * Get the response.
     * @see jp.garsaza.garuda.platform.commons.handler.RequestHandler
     *      #getResponse()
     *
     * @return the response
     */
    @Override
    public Response getResponse ()
    {
        // Returns the field inherited from RequestHandler as it stands.
        return response_;
    }
}
