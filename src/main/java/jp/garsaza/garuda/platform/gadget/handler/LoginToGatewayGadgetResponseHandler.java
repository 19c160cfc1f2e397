/*
 * Maps the result string of a gateway login reply to one of three platform events. Unlike the
 * other response handlers here, it matches against its own literal result strings rather than
 * ResponseCode values. A successful login fires an event carrying the SUCCESS code string and the
 * path from the reply body. An ordinary failure and a failure because no gateway is connected each
 * fire their own event carrying the raw result. A result matching none of the three fires nothing.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 *
 *         Handler for responses from the login operation.
 *
 */
public class LoginToGatewayGadgetResponseHandler extends ResponseHandler {

    /** Logger for class LoginToGatewayGadgetResponseHandler */
    private static final Logger LOG =
            Logger.getLogger (LoginToGatewayGadgetResponseHandler.class);

    /**
     * The reply's result is compared with these ignoring case, so a result such as loginsuccessful
     * also counts as a successful login.
     */
    private static final String LOGIN_SUCCESSFUL="LoginSuccessful";
    private static final String LOGIN_FAILED="LoginFailed";
    private static final String LOGIN_FAILED_GATEWAY_NOT_CONNECTED="LoginFailedGatewayNotConnected";



    /**
     * Default Constructor.
     *
     * @param response
     */
    public LoginToGatewayGadgetResponseHandler (Response response)
    {
        // The base class keeps the reply in response_ for handle() to read.
        super (response);
    }

    /**
     * Broadcast an event to the user interface.
     * @see jp.garsaza.garuda.platform.commons.handler.ResponseHandler
     *      #handle()
     *
     */
    @Override
    public void handle ()
    {
        // The three checks are independent, but since they use equality and the three strings
        // differ, at most one event fires for any result.
        if (response_.Result ().equalsIgnoreCase (LOGIN_SUCCESSFUL))
        {
            LOG.error ("Protocol Success: " + response_.Result ());

            PlatformEventManager pem = PlatformEventManager.getInstance ();
            // The success event carries the SUCCESS code string rather than the raw result,
            // together with the body's path; the cast assumes the reply is a
            // LoginToGatewayResponse.
            pem.fireEvent (new PlatformEvent (
                    PlatformEventType.LOGIN_SUCCESSFUL, this,
                    ResponseCode.SUCCESS.getReturnCodeAsString (),
                    ((LoginToGatewayResponse)response_).body.path));
        } // if

        if (response_.Result ().equalsIgnoreCase (LOGIN_FAILED))
        {
            LOG.error ("Protocol Error: " + response_.Result ());

            PlatformEventManager pem = PlatformEventManager.getInstance ();
            pem.fireEvent (new PlatformEvent (
                    PlatformEventType.LOGIN_FAILED, this,
                    response_.Result ()));
        } // if
        // Because equality is used and not prefix matching, this case never overlaps with
        // LOGIN_FAILED, even though "LoginFailed" is the start of
        // "LoginFailedGatewayNotConnected".
        if (response_.Result ().equalsIgnoreCase(LOGIN_FAILED_GATEWAY_NOT_CONNECTED)){
        	LOG.error ("Protocol Error: " + response_.Result ());

            PlatformEventManager pem = PlatformEventManager.getInstance ();
            pem.fireEvent (new PlatformEvent (
                    PlatformEventType.LOGIN_FAILED_NO_GATEWAY_CONNECTION, this,
                    response_.Result ()));
        }

    }

}
