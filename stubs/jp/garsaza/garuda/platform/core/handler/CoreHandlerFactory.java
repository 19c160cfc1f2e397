/*
 * STAND-IN for the host's handler factory: decodes a line a gadget sent and picks the stand-in
 * handler for it. A reply it has no handler for (the gadgets' answers to core requests) is only
 * printed; any other request is refused with NetworkException, which ends that gadget's
 * connection.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.handler.Handler;
import jp.garsaza.garuda.platform.commons.handler.HandlerFactory;
import jp.garsaza.garuda.platform.commons.net.Connection;
import jp.garsaza.garuda.platform.commons.protocol.ProtocolBase;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.RegisterGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetRequest;
import jp.garsaza.garuda.platform.commons.util.CoreTerminatedException;
import jp.garsaza.garuda.platform.commons.util.JsonUtil;

public class CoreHandlerFactory implements HandlerFactory {

	/**
	 * ServerService hands over the sender's connection before each get; the stand-in handlers do not
	 * use it and reach a gadget through ServerService.getClientConnection.
	 */
	public void setConnection(Connection connection) {
	}

	public Handler get(String message) throws NetworkException, CoreTerminatedException {
		ProtocolBase protocol = JsonUtil.decode(message);
		if (protocol instanceof RegisterGadgetRequest) {
			return new RegisterGadgetHandler((RegisterGadgetRequest) protocol);
		} else if (protocol instanceof ActivateGadgetRequest) {
			return new ActivateGadgetHandler((ActivateGadgetRequest) protocol);
		} else if (protocol instanceof GetCompatibleGadgetListRequest) {
			return new GetCompatibleGadgetListHandler((GetCompatibleGadgetListRequest) protocol);
		} else if (protocol instanceof SendDataToGadgetRequest) {
			return new SentDataToGadgetHandler((SendDataToGadgetRequest) protocol);
		} else if (protocol instanceof LoadDataResponse) {
			return new LoadDataResponseHandler((Response) protocol);
		} else if (protocol instanceof Response) {
			return new GadgetReplyHandler((Response) protocol);
		}
		throw new NetworkException("This is not core side protocol." + protocol);
	}
}
