/*
 * Reads a RelML document that ties a TecML method to CellML models. Outside <math> it records the
 * TecML path, each CellML short name with its path in document order, and one Correspondence per
 * correspondence element. From <math> on, start tags go to MathMLAnalyzer, which builds the
 * expressions, and every end tag goes there too, where it is dropped unless inside <math>.
 * Relative paths resolve against the folder of the document's system ID, which XMLHandler sets
 * before elements arrive.
 */
package org.welrelix.cellMLonGPU.parser;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;

/**
 * RelML の解析
 * TecML ファイル, CellML ファイル (短縮名 → パス), 対応 (correspondence) と,
 * math の式 (TecML のループ条件を置き換える条件, loopindex 属性) を読む.
 * 相対パスは RelML ファイルのフォルダを基準に解決する
 */
public class RelMLAnalyzer extends MathMLAnalyzer {
	/**
	 * Null until a tecml element is read; a later one replaces it.
	 */
	private String m_strFileNameTecML;
	// CellML の短縮名 → パス (RelML の順)
	private LinkedHashMap<String, String> m_mapCellMLFile;
	// 対応 (RelML の順)
	private ArrayList<Correspondence> m_vecCorrespondence;

	/**
	 * TecML 変数 1つと, モデル変数, RelML だけの変数 (名前, 値) または値との対応
	 */
	public static class Correspondence {
		public final String strTecMLVariable;
		// モデル変数 (無ければ null)
		public final CellMLVariableInformation pModelVariable;
		// true ならモデル変数の微分 (その ODE) との対応
		public final boolean bDerivative;
		// RelML だけの変数の名前, 値 (無ければ null)
		public final String strName;
		public final String strValue;
		public final boolean bPrint;

		/**
		 * tecml is required and throws when absent; with cellml present, component and variable
		 * are required too.
		 */
		Correspondence(XMLAttribute pXMLAttr) throws XMLException {
			strTecMLVariable = pXMLAttr.getValue("tecml");
			String strCellML = pXMLAttr.getValue("cellml", null);
			pModelVariable = (strCellML == null) ? null
					: new CellMLVariableInformation(strCellML, pXMLAttr.getValue("component"),
							pXMLAttr.getValue("variable"));
			// Only the exact text "true" counts; a missing or different value gives false.
			bDerivative = "true".equals(pXMLAttr.getValue("derivative", null));
			strName = pXMLAttr.getValue("name", null);
			strValue = pXMLAttr.getValue("value", null);
			bPrint = "true".equals(pXMLAttr.getValue("print", null));
		}

		/**
		 * @return 値だけの対応 (式の中に数値で埋め込む) なら true
		 */
		public boolean isValueOnly() {
			// For example a correspondence with only tecml and value.
			return pModelVariable == null && strName == null;
		}
	}

	public RelMLAnalyzer() {
		// Starts false so the elements before <math> are read here rather than as operators.
		m_bMathParsing = false;
		m_strFileNameTecML = null;
		m_mapCellMLFile = new LinkedHashMap<String, String>();
		m_vecCorrespondence = new ArrayList<Correspondence>();
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws CellMLException, MathException,
			XMLException, RelMLException, TecMLException, RecMLException, BoundMLException {
		// Once inside math every start tag is forwarded; <math> itself is forwarded so the parent
		// switches on.
		if (m_bMathParsing || "math".equals(strTag)) {
			super.findTagStart(strTag, pXMLAttr);
			return;
		}
		switch (strTag) {
		case "tecml":
			m_strFileNameTecML = resolvePath(pXMLAttr.getValue("file_pass"));
			break;
		case "cellml":
			// A repeated short name replaces the path but keeps its first position.
			m_mapCellMLFile.put(pXMLAttr.getValue("file_name"), resolvePath(pXMLAttr.getValue("file_pass")));
			break;
		case "correspondence":
			m_vecCorrespondence.add(new Correspondence(pXMLAttr));
			break;
		}
	}

	// RelML ファイルのフォルダを基準にしたパス
	private String resolvePath(String strPath) {
		// Absolute paths, and every path when no system ID was given, are used unchanged.
		if (new File(strPath).isAbsolute() || m_strDocumentBase == null)
			return strPath;
		// A system ID file:/models/a.relml with "b.cellml" gives /models/b.cellml; File(URI)
		// accepts only absolute file: URIs and throws IllegalArgumentException otherwise.
		return new File(new File(URI.create(m_strDocumentBase)).getParentFile(), strPath).getPath();
	}

	public String getFileNameTecML() {
		return m_strFileNameTecML;
	}

	/**
	 * getFileAndSimpleNameCellMLSet()
	 * @return CellML の短縮名 → パス (RelML の順)
	 */
	public HashMap<String, String> getFileAndSimpleNameCellMLSet() {
		// The map itself is returned, so iteration keeps the RelML order.
		return m_mapCellMLFile;
	}

	public ArrayList<Correspondence> getCorrespondences() {
		return m_vecCorrespondence;
	}
}
