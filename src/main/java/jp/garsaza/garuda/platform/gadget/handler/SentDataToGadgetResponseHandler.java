/*
 * Turns Core's reply to a send-data-to-gadget operation into a platform event, and lets callers
 * read the target gadget's ID from that reply. Wherever the reply's body is read, it is cast to
 * SendDataToGadgetResponse, so the handler expects the base class to hold that type. handle()
 * fires a load-data event carrying the target gadget's name when the result equals the SUCCESS
 * code string, ignoring case. Otherwise it fires an error event carrying the raw result. The two
 * tests are opposites, so exactly one event fires.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for sent data responses from Core
 *
 */
public class SentDataToGadgetResponseHandler extends ResponseHandler {

    /* Logger instance */
    private static final Logger LOG = Logger
            .getLogger(SentDataToGadgetResponseHandler.class);

    /**
     * Default Constructor
     *
     * @param response
     */
    public SentDataToGadgetResponseHandler(Response response) {
        // The base class keeps the reply in response_, which both getGadgetUUID() and handle()
        // read.
        super(response);
    }

    /**
     * Returns the ID of the gadget the data was sent to. This is the
     * target gadget ID of the operation.
     *
     * @return String with a gadget UUID value.
     */
    public String getGadgetUUID () {
        // This reads straight from the stored reply, so it gives the same value before or after
        // handle(); a reply of another type makes the cast throw ClassCastException.
        return ((SendDataToGadgetResponse)response_).body.targetGadgetID;
    }
    /**
     * Handle the response and broadcast the event to the user interface.
     * On success the event carries the target gadget name.
     *
     */
    @Override
    public void handle() {

        // The comparison is case-insensitive equality, unlike the suffix match used for
        // registration replies.
        if (response_.Result().equalsIgnoreCase(
                ResponseCode.SUCCESS.getReturnCodeAsString())) {

            LOG.error("Protocol Success: " + response_.Result());

            PlatformEventManager pem = PlatformEventManager.getInstance();
            // On success listeners get only the target gadget's name; its ID is available only
            // through getGadgetUUID().
            pem.fireEvent(new PlatformEvent(
                    PlatformEventType.GADGET_LOAD_DATA_RESPONSE, this,
                    ((SendDataToGadgetResponse)response_).body.targetGadgetName));
        }

        // This is the exact negation of the success test, so every result ends in one of the two
        // events.
        if (!response_.Result().equalsIgnoreCase(
                ResponseCode.SUCCESS.getReturnCodeAsString())) {

            LOG.error("Protocol Error: " + response_.Result());

            PlatformEventManager pem = PlatformEventManager.getInstance();
            // The error event carries the raw result, so listeners can tell which failure code
            // came back.
            pem.fireEvent(new PlatformEvent(
                    PlatformEventType.GADGET_LOAD_DATA_RESPONSE_ERROR, this,
                    response_.Result()));
        }

    }

}
