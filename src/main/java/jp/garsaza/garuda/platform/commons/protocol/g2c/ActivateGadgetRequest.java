/*
 * Sent by a gadget once connected, so that the core can route messages to it by its ID. The core
 * answers with an ActivateGadgetResponse.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェットの起動をコアに通知します。
 * 
 */
public class ActivateGadgetRequest extends Request {

	public class ActivateGadgetRequestBody extends ProtocolBody {
		/**
		 * ガジェットIDです。
		 */
		public String gadgetID;

		/**
		 * ガジェット名です。
		 */
		public String gadgetName;

	}

	public ActivateGadgetRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public ActivateGadgetRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public ActivateGadgetRequestBody createBody() {
		return new ActivateGadgetRequestBody();
	}

	public ActivateGadgetRequestBody body;
}
