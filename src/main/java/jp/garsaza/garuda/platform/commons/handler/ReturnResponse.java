/*
 * Single-getter contract exposing the Response an object has built.
 */
package jp.garsaza.garuda.platform.commons.handler;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * Response型の生成を行う機能を定義したインターフェース。
 */
public interface ReturnResponse{
		
	Response getResponse();
}
