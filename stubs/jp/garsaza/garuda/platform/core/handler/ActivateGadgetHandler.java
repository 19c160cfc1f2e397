/*
 * STAND-IN handler for an ActivateGadgetRequest. It answers "400" when a gadget with that ID is
 * connected already, since ServerService keeps the first connection under that ID and would pass
 * the second one nothing. A gadget that never registered is registered with its ID and name alone,
 * so that the disconnect clean-up finds its configuration. Then it answers "200", and
 * ServerService keeps the connection under the gadget's ID.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.net.ServerService;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetResponse;
import jp.garsaza.garuda.platform.core.ConfigManager;

public class ActivateGadgetHandler extends RequestHandler {

	private final Gadget gadget_;

	public ActivateGadgetHandler(ActivateGadgetRequest request) {
		gadget_ = new Gadget(request.body.gadgetID, request.body.gadgetName, null);
	}

	public Gadget getGadget() {
		return gadget_;
	}

	@Override
	public void handle() {
		response_ = new ActivateGadgetResponse(true);
		if (ServerService.getInstance().isConnected(gadget_.getID())) {
			response_.Result(ResponseCode.GADGET_ALREADY_CONNECTED.getReturnCodeAsString());
			return;
		}
		GadgetConfig config = new GadgetConfig();
		config.setID(gadget_.getID());
		config.setName(gadget_.getName());
		ConfigManager.getInstance().register(config);
		ConfigManager.getInstance().setGadgetDetailsRunningStatus(gadget_.getID(), true);
		response_.Result(ResponseCode.SUCCESS.getReturnCodeAsString());
	}
}
