package jp.garsaza.garuda.platform.commons.util;

/**
 * プロジェクトのzipファイル中にconfig.jsonがないことを示す例外です。
 * 
 */
@SuppressWarnings("serial")
public class NoConfigFileInZipException extends Exception {
}
