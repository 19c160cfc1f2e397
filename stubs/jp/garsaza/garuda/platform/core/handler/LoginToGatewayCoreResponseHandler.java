/*
 * STAND-IN type for a gateway's LoginToGatewayResponse, whose result and path ServerService would
 * pass on to the dashboard. The stand-in Core has no gateway, and its factory builds no such
 * handler.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse;

public class LoginToGatewayCoreResponseHandler extends ResponseHandler {

	public LoginToGatewayCoreResponseHandler(Response response) {
		super(response);
	}

	public String getPath() {
		return ((LoginToGatewayResponse) response_).body.path;
	}

	@Override
	public void handle() {
	}
}
