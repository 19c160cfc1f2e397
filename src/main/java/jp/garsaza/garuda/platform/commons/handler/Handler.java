/*
 * Single-operation contract: handle takes no input and returns nothing, so implementations keep
 * their own state.
 */
package jp.garsaza.garuda.platform.commons.handler;

/**
 * サーバーまたはガジットから送信されたリクエスト・レスポンスの処理を行うインターフェース。
 */
public interface Handler {
	public void handle();
}
