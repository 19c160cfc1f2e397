/*
 * Asks the core which other gadgets accept a file of the given extension and format. The core
 * answers with a GetCompatibleGadgetListResponse.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ファイル形式を受け付けるガジェットの一覧を要求します。
 * 
 */
public class GetCompatibleGadgetListRequest extends Request {

	public class GetCompatibleGadgetListRequestBody extends ProtocolBody {
		/**
		 * 要求元のガジェットIDです。
		 */
		public String gadgetID;

		/**
		 * ファイルの拡張子です。
		 */
		public String fileExtension;

		/**
		 * ファイル形式です。
		 */
		public String fileFormat;

	}

	public GetCompatibleGadgetListRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public GetCompatibleGadgetListRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public GetCompatibleGadgetListRequestBody createBody() {
		return new GetCompatibleGadgetListRequestBody();
	}

	public GetCompatibleGadgetListRequestBody body;
}
