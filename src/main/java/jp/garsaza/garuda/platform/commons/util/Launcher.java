/*
 * Wraps a ProcessBuilder that the constructor configures once and start() uses to spawn the
 * process. The shorter constructors supply the current directory and an empty environment map,
 * then delegate to the four-argument one. That constructor checks its arguments, splits the
 * command into arguments while honouring double quotes, sets the working directory, adds the extra
 * variables and merges the error stream into standard output.
 */
package jp.garsaza.garuda.platform.commons.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.garsaza.garuda.platform.commons.exception.SystemException;

import org.apache.log4j.Logger;

/**
 * アプリケーションの起動処理を装飾する クラスです （コンストラクタ以外）
 * 
 */
public class Launcher {

	/** Loggerです。 */
	private static final Logger LOG = Logger.getLogger(Launcher.class);

	/** プロセスビルダです。 */
	private ProcessBuilder pb_;

	/**
	 * コンストラクタです。
	 * 
	 * @param command
	 *            プロセス立ち上げコマンド
	 * @throws SystemException
	 * 
	 */
	public Launcher(String command) throws SystemException {
		this(command, ".", new HashMap<String, String>());
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param command
	 *            プロセス立ち上げコマンド
	 * @param workingDir
	 *            プロセスの作業ディレクトリ
	 * @throws SystemException
	 * 
	 */
	public Launcher(String command, String workingDir) throws SystemException {
		this(command, workingDir, new HashMap<String, String>());
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param command
	 *            プロセス立ち上げコマンド
	 * @param environment
	 *            プロセスの環境変数
	 * @throws SystemException
	 * 
	 */
	public Launcher(String command, Map<String, String> environment)
			throws SystemException {
		this(command, ".", environment);
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param command
	 *            プロセス立ち上げコマンド
	 * @param workingDir
	 *            プロセスの作業ディレクトリ
	 * @param environment
	 *            プロセスの環境変数
	 * @throws SystemException
	 * 
	 */
	public Launcher(String command, String workingDir,
			Map<String, String> environment) throws SystemException {
		LOG.debug("command=" + command + ",workingDir=" + workingDir
				+ ",environment=" + environment);
		pb_ = new ProcessBuilder();
		// With stderr merged into stdout, callers read all process output from the single input
		// stream of the returned Process.
		pb_.redirectErrorStream(true);
		// A null command or working directory takes the else branch and throws; a path that is not
		// an existing directory throws as well.
		if (command != null && workingDir != null) {
			File dir = new File(workingDir);
			if (!dir.isDirectory()) {
				throw new SystemException(workingDir + " is not directory.");
			}
			pb_.command(getCommandList(command));
			pb_.directory(dir);
			Map<String, String> env = pb_.environment();
			// The builder's environment starts as a copy of this process's environment; these
			// entries add to it or replace it, and nothing is cleared.
			for (String addKey : environment.keySet()) {
				env.put(addKey, environment.get(addKey));
			}
			LOG.debug(env);
		} else {
			throw new SystemException("Launcher(" + command + ", "
					+ workingDir + ") is invalid.");
		}
	}

	/**
	 * 指定の実行ファイルを実行するメソッドです。
	 * 
	 * @return プロセス
	 */
	public Process start() {
		try {
			return pb_.start();
		} catch (Exception e) {
			// Failures such as a missing executable are logged and turned into a null return, so
			// callers must check for null.
			LOG.warn("", e);
			return null;
		}

	}

	/**
	 * コマンドのリストを返します。
	 * 
	 * @param command
	 *            コマンド文字列
	 * @return 半角スペース区切りのコマンド配列。空白を含む場合は、ダブルクォートの内部を１つの要素に格納します。
	 */
	private static List<String> getCommandList(String command) {
		// Example: java -jar "my app.jar" -v gives [java, -jar, my app.jar, -v]; runs of spaces
		// outside quotes produce no empty tokens.
		List<String> list = new ArrayList<String>();

		StringBuffer sb = new StringBuffer();

		boolean in = false;
		for (int i = 0; i < command.length(); i++) {
			char c = command.charAt(i);
			if (in) {
				// ダブルクォート内部
				if (c == '"') {
					// ダブルクォート終了
					in = false;
					// A closing quote always ends a token, so an empty pair "" still yields an
					// empty argument.
					list.add(sb.toString());
					sb = new StringBuffer();
				} else {
					sb.append(c);
				}
			} else {
				// ダブルクォートの外部
				if (c == '"') {
					// ダブルクォート開始
					in = true;
					// Text right before an opening quote becomes its own token, so ab"cd" gives ab
					// and cd.
					if (sb.length() != 0) {
						list.add(sb.toString());
					}
					sb = new StringBuffer();
				} else if (c == ' ') {
					if (sb.length() != 0) {
						list.add(sb.toString());
						sb = new StringBuffer();
					}
				} else {
					sb.append(c);
				}
			}
		}
		// Flushes the last token; after an unclosed quote, the text collected so far is added here
		// as the final argument.
		if (sb.length() != 0) {
			list.add(sb.toString());
		}
		LOG.debug(list);
		return list;
	}
}
