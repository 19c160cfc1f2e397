/*
 * Reacts to Core's reply to a notification the gadget sent. handle() fires a send-notification
 * event only when the result equals the SUCCESS code string, ignoring case. The event's message is
 * "Protocol Success: " followed by the result. Any other result is dropped with no event and no
 * log entry, so listeners hear only of successful sends.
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
 *         This class handles the response from the core when sending a
 *         notification to the core.  The handler broadcasts an event
 *         if the response code is SUCCESS.
 *
 */
public class SendNotificationToCoreResponseHandler extends ResponseHandler {

    /** Logger for class SendNotificationToCoreResponseHandler */
    private static final Logger LOG =
        Logger.getLogger (SendNotificationToCoreResponseHandler.class);

    /**
     * Default Constructor
     *
     * @param response
     */
    public SendNotificationToCoreResponseHandler (Response response)
    {
        // The base class keeps the reply in response_ for handle() to read.
        super (response);
    }

    /**
     * Handle the response from the core when a notification is sent.
     * @see jp.garsaza.garuda.platform.commons.handler.ResponseHandler
     *      #handle()
     *
     */
    @Override
    public void handle ()
    {

        // This is the only branch; unlike the other response handlers here, no error event exists
        // for a failed notification.
        if (response_.Result ().equalsIgnoreCase (ResponseCode.SUCCESS.getReturnCodeAsString())) {

            // For a result equal to the SUCCESS code string S, this message reads "Protocol
            // Success: S".
            String message = "Protocol Success: " + response_.Result ();
            LOG.error(message);
            PlatformEventManager pem = PlatformEventManager.getInstance();
            // The event carries the prefixed message rather than the bare result, and no data.
            pem.fireEvent(new PlatformEvent (PlatformEventType.SEND_NOTIFICATION_TO_CORE_REQUEST, this, message));
        }
    }

}
