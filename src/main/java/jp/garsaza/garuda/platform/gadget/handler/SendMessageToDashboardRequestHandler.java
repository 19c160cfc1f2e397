/*
 * Receives a message addressed to the dashboard, acknowledges it, and republishes it for
 * listeners. handle() builds a SendMessageToDashboardResponse marked SUCCESS and logs the message
 * text. It then fires a dashboard-message event with that text as the message and a four-entry
 * list taken from the request body as the data. getResponse() returns the reply after handle() has
 * run.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SendMessageToDashboardRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SendMessageToDashboardResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
*
*         Handler for message requests traffic
*
*/
public class SendMessageToDashboardRequestHandler extends RequestHandler {

    /** Logger for the class SendMessageToDashboardRequestHandler */
    private static final Logger LOG =
        Logger.getLogger (SendMessageToDashboardRequestHandler.class);
    /** The request */
    private SendMessageToDashboardRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public SendMessageToDashboardRequestHandler (SendMessageToDashboardRequest request)
    {
        // Stored only; every body field is read when handle() runs.
        this.request_ = request;
    }

    /**
     * Reads the messages and broadcasts a message to interested parties
     *
     */
    @Override
    public void handle ()
    {
        // The SUCCESS result is set before the event fires, so the reply does not depend on how
        // listeners handle the message.
        response_ = new SendMessageToDashboardResponse(true);
        response_.Result (ResponseCode.SUCCESS.getReturnCodeAsString ());

        // The message text appears twice in the event: once as its message and once as the last
        // entry of the data list.
        String message = request_.body.message;
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();

        // Listeners read this list by position: 0 is the origin UUID, 1 the target UUID, 2 the
        // timestamp and 3 the message text, so reordering these lines changes what each index
        // means.
        List<String> data = new ArrayList<String>();
        data.add(request_.body.originUUID);
        data.add(request_.body.targetUUID);
        data.add(request_.body.timeStamp);
        data.add(request_.body.message);
        // The event goes out synchronously from handle(), so the reply is already set when
        // listeners run.
        pem.fireEvent (new PlatformEvent (
                PlatformEventType.DASHBOARD_MESSAGE, this, message, data));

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
