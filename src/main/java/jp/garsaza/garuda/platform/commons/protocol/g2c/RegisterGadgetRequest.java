/*
 * Registration request whose body describes a gadget: ID, name, launch command, icon path,
 * categories, provider, description, input and output file formats, and screenshot paths.
 * createBody() only builds an empty body and does not attach it. The caller must assign the result
 * to the body field before filling and sending the request.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import java.util.List;

import jp.garsaza.garuda.platform.commons.FileFormat;
import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェットの登録のリクエストです。
 * 
 */
public class RegisterGadgetRequest extends Request {	
	
	
	/**
	 * コンストラクタです。
	 */
	public RegisterGadgetRequest() {
		
	}
	
	 /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
	public RegisterGadgetRequest(boolean fillHeader){
    	    super(fillHeader);
    	}
	
	/**
	 * Stays null until a body is assigned; nothing in this class sets it.
	 */
	public RegisterGadgetRequestBody body; 
	
	/**
     * 新しいbodyを生成します。
     */
    public RegisterGadgetRequestBody createBody() {
        // Returns a new, unattached instance on each call, with every field starting null.
        return new RegisterGadgetRequestBody();
    }

	public class RegisterGadgetRequestBody extends ProtocolBody {
		/**
		 * ガジェットID
		 */
		public String gadgetID;
		 /**
         * ガジェット名です。
         */
        public String name;

        /**
         * 起動コマンドです。
         */
        public String launchCommand;
        
        /**
         * アイコンです。
         */
        public String iconPath;
        
        /**
         * 属するグループです。
         */
        public List<String> categoryList;

        /**
         * 提供元です。
         */
        public String provider;

        /**
         * 説明です。
         */
        public String description;
        
        /**
         * 入力形式です。
         */
        public List<FileFormat> inputFileFormats;

        /**
         * 出力形式です。
         */
        public List<FileFormat> outputFileFormats;

        /**
         * スクリーンショットのリストです。
         */
        public List<String> screenshots;

     }
}
