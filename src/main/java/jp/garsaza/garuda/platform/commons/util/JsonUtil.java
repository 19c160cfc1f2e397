/*
 * Turns incoming JSON text into protocol message objects. decode() first treats the literal text
 * stop as a termination signal. It then reads header.id from a generic map decode, maps that name
 * to a class in the c2g or g2c package through getClassName(), and decodes the same text again
 * into that class. Parse failures and class lookup failures both surface as NetworkException.
 */
package jp.garsaza.garuda.platform.commons.util;

import java.lang.reflect.Type;
import java.util.Map;

import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.protocol.ProtocolBase;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

/**
 * JSONでのメッセージを変換するユーティリティクラスです。
 * 
 */
public class JsonUtil {

	/**
	 * c2g (receive), g2c (send)の判別をする。他のメッセージと判別が必要
	 * 
	 * @param cname
	 *            classの名前
	 * @return 正しいクラス名
	 */
	private static String getClassName(String cname) {
		// A prefix match selects the package: LoadDataRequest becomes ...c2g.LoadDataRequest,
		// while SendDataToGadgetRequest matches no prefix and becomes
		// ...g2c.SendDataToGadgetRequest.
		if (cname.startsWith("LoadDataRe") || cname.startsWith("LoadGadgetRe")
				|| cname.startsWith("ShowDashboardRe")
				|| cname.startsWith("SendMessageToDashboardRe")
				|| cname.startsWith("SendNotificationToGadgetRe")
				|| cname.startsWith("SetGadgetStatusRe")
				|| cname.startsWith("UpdateGadgetRe")) {
			return "jp.garsaza.garuda.platform.commons.protocol.c2g." + cname;
		}
		return "jp.garsaza.garuda.platform.commons.protocol.g2c." + cname;
	}

	/**
	 * デコードします。
	 * 
	 * @param message
	 *            デコードするメッセージ
	 * @return デコードされたメッセージの {@link ProtocolBase}の実装クラス
	 * @throws NetworkException
	 *             デコードに失敗した場合
	 * @throws CoreTerminatedException
	 *             停止メッセージを受信した場合
	 */
	@SuppressWarnings("unchecked")
	public static ProtocolBase decode(String message) throws NetworkException,
			CoreTerminatedException {

		System.out.println("======================================");
		System.out.println("Incoming<= " + message);
		System.out.println("======================================");

		try {
			// Checked before any JSON parsing, since stop is not valid JSON and would otherwise
			// fail as a decode error.
			if (message.equals("stop")) {
				throw new CoreTerminatedException();
			}
			Map<String, Map<String, String>> map = JSON.decode(message);
			String cname = map.get("header").get("id").toString();

			// This second pass decodes into the concrete class so that its typed body fields are
			// populated.
			return (ProtocolBase) JSON.decode(message, (Type) Class.forName(getClassName(cname)));

		} catch (JSONException e) {
			e.printStackTrace();
			throw new NetworkException(e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new NetworkException(e);
		}
	}

}
