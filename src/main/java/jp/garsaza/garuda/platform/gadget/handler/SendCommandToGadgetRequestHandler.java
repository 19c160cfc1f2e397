/*
 * Takes a command sent from Core to the gadget, acknowledges it, and republishes it as a platform
 * event. handle() first builds a SendNotificationToGadgetResponse marked with the SUCCESS code. It
 * then fires a command-from-core event whose message and one-entry data list both hold the request
 * body's message. getResponse() returns that reply once handle() has run.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SendNotificationToGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SendNotificationToGadgetResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
*
*         Handler for commands from the core
*
*/
public class SendCommandToGadgetRequestHandler extends RequestHandler {

    /** Logger for the class SendCommandToGadgetRequestHandler */
    private static final Logger LOG =
        Logger.getLogger (SendCommandToGadgetRequestHandler.class);
    /** The request */
    private SendNotificationToGadgetRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public SendCommandToGadgetRequestHandler (SendNotificationToGadgetRequest request)
    {
        // Stored only; its body is read when handle() runs.
        this.request_ = request;
    }

    /**
     * Handle the command and generate the event for the user interface
     *
     */
    @Override
    public void handle ()
    {
        // The reply is built and marked SUCCESS before the event fires, so it reports success
        // whatever listeners then do with the command.
        response_ = new SendNotificationToGadgetResponse(true);
        response_.Result (ResponseCode.SUCCESS.getReturnCodeAsString ());

        // The command text becomes the event's message and is also written to the debug log as is.
        String message = request_.body.message;
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();

        // The data list has a single entry, index 0, holding the same command text as the message.
        List<String> data = new ArrayList<String>();
        data.add(request_.body.message);
        // The event is fired directly from handle(), so listeners run before handle() returns.
        pem.fireEvent (new PlatformEvent (
                PlatformEventType.COMMAND_FROM_CORE, this, message, data));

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
} //SendCommandToGadgetRequestHandler
