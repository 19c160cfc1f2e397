/*
 * STAND-IN type that ServerService names so as to leave the answer to this handler. The stand-in
 * Core has no gateway and no log-in, and its factory builds no such handler.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.handler.RequestHandler;

public class LoginToGatewayCoreHandler extends RequestHandler {

	@Override
	public void handle() {
	}
}
