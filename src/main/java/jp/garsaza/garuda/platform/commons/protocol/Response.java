/*
 * Base of the replies. Each subclass declares its own public body field (a ResponseBody or a
 * subclass of it), since a body here would be written as a second "body" key. Result() reads the
 * result code text, such as "200"; Result(String) writes it, creating the body on first use
 * through createResponseBody(), which subclasses with a richer body override.
 */
package jp.garsaza.garuda.platform.commons.protocol;

/**
 * レスポンスの基底クラスです。
 */
public abstract class Response extends ProtocolBase {

	public Response() {
	}

	/**
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public Response(boolean fillHeader) {
		super(fillHeader);
	}

	/**
	 * @return 結果コード、bodyがない場合はnull
	 */
	public abstract String Result();

	/**
	 * @param result
	 *            結果コード
	 */
	public abstract void Result(String result);

	/**
	 * 新しいbodyを生成します。
	 */
	public ResponseBody createResponseBody() {
		return new ResponseBody();
	}

	/**
	 * 結果コードだけを持つレスポンスのbodyです。
	 */
	public class ResponseBody extends ProtocolBody {
		/**
		 * 結果コードです。
		 */
		public String result;
	}
}
