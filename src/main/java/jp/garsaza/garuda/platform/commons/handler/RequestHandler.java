/*
 * Subclasses implement handle and set response_, which getResponse returns; it is null until they
 * do.
 */
package jp.garsaza.garuda.platform.commons.handler;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * サーバーまたはガジットから送信されたリクエストの処理を行う抽象クラス。
 */
public abstract class RequestHandler implements Handler,ReturnResponse{
	protected Response response_;

	@Override
	public Response getResponse() {
		return response_;
	}

}
