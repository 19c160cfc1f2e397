/*
 * STAND-IN handler for a RegisterGadgetRequest: keeps the gadget's ID, name, icon and file formats
 * in ConfigManager and answers "200", or "509" when the ID is registered already (the first
 * registration stays).
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.g2c.RegisterGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.RegisterGadgetResponse;
import jp.garsaza.garuda.platform.core.ConfigManager;

public class RegisterGadgetHandler extends RequestHandler {

	private final RegisterGadgetRequest request_;

	public RegisterGadgetHandler(RegisterGadgetRequest request) {
		request_ = request;
	}

	@Override
	public void handle() {
		GadgetConfig config = new GadgetConfig();
		config.setID(request_.body.gadgetID);
		config.setName(request_.body.name);
		config.setIcon32Path(request_.body.iconPath);
		if (request_.body.inputFileFormats != null) {
			config.addInputFileFormat(request_.body.inputFileFormats);
		}
		if (request_.body.outputFileFormats != null) {
			config.addOutputFileFormat(request_.body.outputFileFormats);
		}
		response_ = new RegisterGadgetResponse(true);
		response_.Result(ConfigManager.getInstance().register(config) ? ResponseCode.SUCCESS.getReturnCodeAsString()
				: ResponseCode.GADGET_ALREADY_REGISTERED.getReturnCodeAsString());
	}
}
