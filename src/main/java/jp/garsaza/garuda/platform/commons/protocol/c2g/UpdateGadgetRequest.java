/*
 * Tells a gadget that a gadget has been updated.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェットの更新を通知します。
 * 
 */
public class UpdateGadgetRequest extends Request {

	public class UpdateGadgetRequestBody extends ProtocolBody {
		/**
		 * 更新されたガジェットのUUIDです。
		 */
		public String updateGadgetUUID;

	}

	public UpdateGadgetRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public UpdateGadgetRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public UpdateGadgetRequestBody createBody() {
		return new UpdateGadgetRequestBody();
	}

	public UpdateGadgetRequestBody body;
}
