/*
 * Passes Core's request to update a particular gadget on to listeners. handle() stores a new
 * UpdateGadgetResponse in the inherited response_ field. It then fires a gadget-update event whose
 * message names the gadget's UUID and whose data is that UUID. getResponse() returns the reply
 * after handle() has run; before then it returns whatever response_ already held.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.UpdateGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.UpdateGadgetResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for update gadget request from the core.
 *
 */
public class UpdateGadgetHandler extends RequestHandler {

    /** Logger for the class UpdateGadgetHandler */
    private static final Logger LOG =
        Logger.getLogger (UpdateGadgetHandler.class);
    /** The request */
    private UpdateGadgetRequest request_ = null;

    /**
     * Default Constructor.
     *
     * @param request
     */
    public UpdateGadgetHandler (UpdateGadgetRequest request)
    {
        // Stored only; the UUID is read from its body when handle() runs.
        this.request_ = request;
    }

    /**
     * Broadcast an event to indicate an update to a specific gadget.
     *
     */
    @Override
    public void handle ()
    {
        // No result code is set on this reply, unlike the success-marked replies built by several
        // other request handlers here.
        response_ = new UpdateGadgetResponse(true);

        // For a UUID u the message reads "Gadget Update: u", and the same text goes to the debug
        // log.
        String message = "Gadget Update: " + request_.body.updateGadgetUUID;
        LOG.debug (message);
        PlatformEventManager pem = PlatformEventManager.getInstance ();
        // The UUID is passed twice, inside the message and alone as the data, so listeners can use
        // the data value without parsing the message.
        pem.fireEvent (new PlatformEvent (
                PlatformEventType.GADGET_UPDATE, this, message, request_.body.updateGadgetUUID));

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
