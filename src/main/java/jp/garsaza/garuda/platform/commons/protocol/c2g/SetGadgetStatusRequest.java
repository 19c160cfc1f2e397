/*
 * Tells a gadget the status of a gadget: "Running" or another status, which means stopped.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェットの状態を通知します。
 * 
 */
public class SetGadgetStatusRequest extends Request {

	public class SetGadgetStatusRequestBody extends ProtocolBody {
		/**
		 * ガジェットのUUIDです。
		 */
		public String gadgetUUID;

		/**
		 * ガジェットの状態です。
		 */
		public String gadgetStatus;

	}

	public SetGadgetStatusRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SetGadgetStatusRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public SetGadgetStatusRequestBody createBody() {
		return new SetGadgetStatusRequestBody();
	}

	public SetGadgetStatusRequestBody body;
}
