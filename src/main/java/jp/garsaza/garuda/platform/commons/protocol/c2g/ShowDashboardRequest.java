/*
 * Asks a gadget to show the dashboard; it carries no body.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ダッシュボードの表示を要求します。
 * 
 */
public class ShowDashboardRequest extends Request {

	public ShowDashboardRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public ShowDashboardRequest(boolean fillHeader) {
		super(fillHeader);
	}
}
