/*
 * Turns Core's reply to a load-gadget request into a platform event for listeners such as the user
 * interface. The base class keeps the reply in response_ when the handler is built, and handle()
 * then reads its result code. The success code fires a loaded event carrying the body's result and
 * the new gadget's UUID. The launch-failure code fires an error event carrying that code. Any
 * other result fires nothing and logs nothing.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoadGadgetThroughCoreResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for responses from Core
 *
 */
public class LoadGadgetThroughCoreResponseHandler extends ResponseHandler {

    /* Logger instance */
    private static final Logger LOG = Logger
            .getLogger(LoadGadgetThroughCoreResponseHandler.class);

    /**
     * Default Constructor
     *
     * @param response
     */
    public LoadGadgetThroughCoreResponseHandler(Response response) {
        // The base ResponseHandler stores the reply in response_, which is the only state handle()
        // reads.
        super(response);
    }

    /**
     * Handle the response and broadcast the event to the user interface
     *
     */
    @Override
    public void handle() {

        // The comparison ignores case, so a result that differs from the code's string form only
        // in letter case still counts as success.
        if (response_.Result().equalsIgnoreCase(
                ResponseCode.SUCCESS.getReturnCodeAsString())) {

            LOG.error("Protocol Success: " + response_.Result());

            PlatformEventManager pem = PlatformEventManager.getInstance();
            // The cast assumes response_ is a LoadGadgetThroughCoreResponse, and listeners receive
            // the body's result first and the loaded gadget UUID second.
            pem.fireEvent(new PlatformEvent(
                    PlatformEventType.GADGET_LOADED_RESPONSE, this,
                    ((LoadGadgetThroughCoreResponse) response_).body.result,
                    ((LoadGadgetThroughCoreResponse) response_).body.loadedGadgetUUID));
        } // if

        // This check stands apart from the success test, and because both use case-insensitive
        // equality against different codes, at most one event fires per call.
        if (response_.Result().equalsIgnoreCase(
                ResponseCode.COULD_NOT_LAUNCH_GADGET.getReturnCodeAsString())) {

            LOG.error("Protocol Error: " + response_.Result());

            PlatformEventManager pem = PlatformEventManager.getInstance();
            pem.fireEvent(new PlatformEvent(
                    PlatformEventType.GADGET_LOADED_RESPONSE_ERROR, this,
                    response_.Result()));
        } // if

    } // handle

} // LoadGadgetThroughCoreResponseHandler
