/*
 * Handles Core's request to change a gadget's running state by acknowledging it and firing a
 * started or stopped event. handle() marks a new SetGadgetStatusResponse with the SUCCESS code. It
 * then picks the event type from the request's status string and fires it with a log message and
 * the gadget UUID. getResponse() returns the reply once handle() has run.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.GadgetStatus;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SetGadgetStatusRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SetGadgetStatusResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for requests to the gadget.
 *
 */
public class SetGadgetStatusHandler extends RequestHandler {

    /** Logger for the class SetGadgetStatusHandler */
    private static final Logger LOG =
        Logger.getLogger (SetGadgetStatusHandler.class);
    /** The request */
    private SetGadgetStatusRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public SetGadgetStatusHandler (SetGadgetStatusRequest request)
    {
        // Stored only; the status and UUID are read when handle() runs.
        this.request_ = request;
    }

    /**
     * Broadcast an event to stop or start the gadget as requested.
     *
     */
    @Override
    public void handle ()
    {
        // The reply reports SUCCESS before the status is examined, so even an unrecognised status
        // gets a success reply.
        response_ = new SetGadgetStatusResponse(true);
        response_.Result (ResponseCode.SUCCESS.getReturnCodeAsString ());

        // Stopped is the default event type, so any status other than the one tested below becomes
        // a stopped event.
        PlatformEventType status = PlatformEventType.GADGET_STOPPED;
        // The test is exact and case-sensitive: "Running" yields a started event, while "running"
        // or "Stopped" yields stopped; a null status throws NullPointerException here.
        if (request_.body.gadgetStatus.equals (GadgetStatus.RUNNING)) {
            status = PlatformEventType.GADGET_STARTED;
        }
        String message = "Gadget stopped: " + request_.body.gadgetUUID;
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();
        // The gadget UUID is the event's data, so listeners can tell which gadget changed state
        // from it without parsing the message.
        pem.fireEvent (new PlatformEvent (status, this, message, request_.body.gadgetUUID));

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
