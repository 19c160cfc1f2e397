/*
 * Base of the body classes that messages declare as their own inner classes.
 */
package jp.garsaza.garuda.platform.commons.protocol;

/**
 * プロトコルフレームのbodyの基底クラスです。
 */
public class ProtocolBody {
}
