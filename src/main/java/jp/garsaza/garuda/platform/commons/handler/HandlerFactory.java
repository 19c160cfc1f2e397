package jp.garsaza.garuda.platform.commons.handler;

import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.util.CoreTerminatedException;

/**
 * Handler型の生成を行う機能を定義したインターフェース。
 */
public interface HandlerFactory{
	
	/**
	 * 引数のセレクターで指定された種類のHandler型を生成して返す。
	 * @param response_message サーバーまたはガジットから返されたレスポンス
	 * @return Handler型 サーバーまたはガジットから返されたレスポンス一致したHandlerクラス型
	 * @throws NetworkException  
	 * @throws CoreTerminatedException 
	 */
	Handler get(String response_message) throws NetworkException, CoreTerminatedException;
}
