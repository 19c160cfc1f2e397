/*
 * Answers Core's request to show the dashboard by acknowledging it and firing a show-dashboard
 * event. handle() stores a ShowDashboardResponse marked with the SUCCESS code in the inherited
 * response_ field. It then fires the event with a fixed message and no data. The request is kept,
 * but nothing from its body is read, so every such request is handled the same way.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.ShowDashboardRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.ShowDashboardResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for requests to the gadget.
 *
 */
public class ShowDashboardHandler extends RequestHandler {

    /** Logger for the class ShowDashboardHandler */
    private static final Logger LOG =
        Logger.getLogger (ShowDashboardHandler.class);
    /** The request */
    private ShowDashboardRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public ShowDashboardHandler (ShowDashboardRequest request)
    {
        // Stored only; no part of the request changes what handle() does.
        this.request_ = request;
    }

    /**
     * Broadcast an event to the UI to ask to go to the Dashboard.
     *
     */
    @Override
    public void handle ()
    {
        // The reply is complete before the event fires, so getResponse() returns a success reply
        // whatever the listeners do.
        response_ = new ShowDashboardResponse(true);
        response_.Result (ResponseCode.SUCCESS.getReturnCodeAsString ());

        // The fixed text is both logged and used as the event's message.
        String message = "Gadget show: ";
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();
        // The event carries no data beyond the fixed message.
        pem.fireEvent (new PlatformEvent (
                PlatformEventType.SHOW_DASHBOARD, this, message));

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
        // This is the success reply built in handle(), so the call should come after handle().
        return response_;
    }
}
