package jp.garsaza.garuda.platform.gadget.handler;

/**
 * Gadget Handler が固有操作を行う為のリスナのベースインタフェース.
 *
 */
public interface GadgetListener {
}
