package org.welrelix.cellMLonGPU.parser;

import java.util.Vector;

import org.welrelix.cellMLonGPU.cellML.CellMLVariableInformation;
import org.welrelix.cellMLonGPU.exception.BoundMLException;
import org.welrelix.cellMLonGPU.exception.CellMLException;
import org.welrelix.cellMLonGPU.exception.MathException;
import org.welrelix.cellMLonGPU.exception.RecMLException;
import org.welrelix.cellMLonGPU.exception.RelMLException;
import org.welrelix.cellMLonGPU.exception.TableException;
import org.welrelix.cellMLonGPU.exception.TecMLException;
import org.welrelix.cellMLonGPU.exception.XMLException;
import org.welrelix.cellMLonGPU.mathML.MathExpression;
import org.welrelix.cellMLonGPU.mathML.Math_ci;

/**
 * CellML の各コンポーネントの math を読む
 * 式ができるたび, その中の各 ci に (ファイル短縮名, コンポーネント名, 変数名) の
 * CellMLVariableInformation を登録する.
 * 引数なしで作ったときは setCellMLFileName() で短縮名を与え, 複数ファイルの式を続けて集める
 */
public class CellMLAnalyzer extends MathMLAnalyzer {
	private String m_strCellMLFileName;
	private String m_strComponentName;
	private boolean m_bMathParsing;

	public CellMLAnalyzer() {
		m_strCellMLFileName = null;
		m_strComponentName = null;
		m_bMathParsing = false;
	}

	public CellMLAnalyzer(CellML cellml) {
		this();
		m_strCellMLFileName = cellml.getFileName();
	}

	/**
	 * setCellMLFileName()
	 * 次に読む CellML ファイルの短縮名
	 */
	public void setCellMLFileName(String strFileName) {
		m_strCellMLFileName = strFileName;
	}

	public void findTagStart(String strTag, XMLAttribute pXMLAttr) throws CellMLException, MathException,
			XMLException, RelMLException, TecMLException, RecMLException, BoundMLException {
		if (m_bMathParsing)
			super.findTagStart(strTag, pXMLAttr);
		else if ("component".equals(strTag))
			m_strComponentName = pXMLAttr.getValue("name");
		else if ("math".equals(strTag)) {
			m_bMathParsing = true;
			m_NextOperandKind = null;
		}
	}

	public void findTagEnd(String strTag)
			throws CellMLException, MathException, RelMLException, RecMLException, BoundMLException {
		if (!m_bMathParsing)
			return;
		if ("math".equals(strTag)) {
			m_bMathParsing = false;
			return;
		}
		int nCount = getExpressionCount();
		super.findTagEnd(strTag);
		if (getExpressionCount() > nCount) {
			MathExpression exp = getExpression(nCount);
			exp.getRootFactor().traverse(pFactor -> {
				if (pFactor instanceof Math_ci) {
					String strName = ((Math_ci) pFactor).toLegalString();
					exp.addCellMLVariableInformation(strName,
							new CellMLVariableInformation(m_strCellMLFileName, m_strComponentName, strName));
				}
			});
		}
	}

	public void findText(String strText) throws CellMLException, MathException, TableException {
		if (m_bMathParsing)
			super.findText(strText);
	}

	public Vector<MathExpression> getMathExpressions() {
		return m_vecMathExpression;
	}
}
