/*
 * Sent by the core to the target of a SendDataToGadgetRequest, with the same body. The gadget's
 * listener loads the data and its result goes back in a LoadDataResponse.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * 他のガジェットから送信されたデータの読み込みを要求します。
 * 
 */
public class LoadDataRequest extends Request {

	public class LoadDataRequestBody extends ProtocolBody {
		/**
		 * 送信元のガジェットIDです。
		 */
		public String sourceGadgetID;

		/**
		 * 送信元のガジェット名です。
		 */
		public String sourceGadgetName;

		/**
		 * 送信先のガジェットIDです。
		 */
		public String targetGadgetID;

		/**
		 * 送信先のガジェット名です。
		 */
		public String targetGadgetName;

		/**
		 * 読み込むデータ、ファイルの場合はその絶対パスです。
		 */
		public String data;

		/**
		 * streamかどうかのフラグです。
		 */
		public boolean isStream = false;

	}

	public LoadDataRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public LoadDataRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public LoadDataRequestBody createBody() {
		return new LoadDataRequestBody();
	}

	public LoadDataRequestBody body;
}
