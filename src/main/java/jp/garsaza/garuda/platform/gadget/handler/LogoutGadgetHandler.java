/*
 * Handles a logout request sent to the gadget by building a reply and telling listeners that a
 * logout was asked for. handle() stores a new LogoutResponse in the inherited response_ field
 * before firing the logout-requested event. So getResponse() returns that reply once handle() has
 * run, and before then returns whatever response_ already held. The request is kept, but nothing
 * from its body is read.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LogoutRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LogoutResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for requests to the gadget.
 *
 */
public class LogoutGadgetHandler extends RequestHandler {

    /** Logger for the class LogoutGadgetHandler */
    private static final Logger LOG =
        Logger.getLogger (LogoutGadgetHandler.class);
    /** The request */
    private LogoutRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public LogoutGadgetHandler (LogoutRequest request)
    {
        // Stored only; no part of the request affects what handle() does.
        this.request_ = request;
    }

    /**
     * Broadcast an event to the UI that a logout was requested.
     *
     */
    @Override
    public void handle ()
    {
        // No result code is set on this reply, unlike the success-marked replies built by several
        // other request handlers here.
        response_ = new LogoutResponse(true);

        String message = "Gadget show: ";
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();
        // The event carries only the fixed message and no data taken from the request.
        pem.fireEvent (new PlatformEvent (
                PlatformEventType.LOGOUT_REQUESTED, this, message));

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
        // This is the reply built in handle(), so the call should come after handle().
        return response_;
    }
}
