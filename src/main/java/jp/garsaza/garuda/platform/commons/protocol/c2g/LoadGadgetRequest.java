/*
 * Sent by the core to have a gadget load data from another gadget when it is launched through the
 * core. The result of the gadget's listener goes back in a LoadGadgetResponse.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェットにデータの読み込みを要求します。
 * 
 */
public class LoadGadgetRequest extends Request {

	public class LoadGadgetRequestBody extends ProtocolBody {
		/**
		 * 送信元のガジェットIDです。
		 */
		public String sourceGadgetID;

		/**
		 * 送信元のガジェット名です。
		 */
		public String sourceGadgetName;

		/**
		 * 読み込むデータ、ファイルの場合はその絶対パスです。
		 */
		public String data;

		/**
		 * streamかどうかのフラグです。
		 */
		public boolean isStream = false;

	}

	public LoadGadgetRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public LoadGadgetRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public LoadGadgetRequestBody createBody() {
		return new LoadGadgetRequestBody();
	}

	public LoadGadgetRequestBody body;
}
