/*
 * Maps component names to components in insertion order. getMapElementsForCCML returns the live
 * LinkedHashMap typed as HashMap, through which callers fill it. searchComponent throws for an
 * unknown name instead of returning null.
 */
package org.welrelix.cellMLonGPU.table;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.welrelix.cellMLonGPU.exception.TableException;

/**
 * CellML のコンポーネント表 (名前 → コンポーネント, 宣言順)
 */
public class ComponentTable {
	private LinkedHashMap<String, CellMLComponent> m_mapComponent;

	public ComponentTable() {
		m_mapComponent = new LinkedHashMap<String, CellMLComponent>();
	}

	public HashMap<String, CellMLComponent> getMapElementsForCCML() {
		return m_mapComponent;
	}

	/**
	 * searchComponent()
	 * @throws TableException コンポーネントが無い
	 */
	public CellMLComponent searchComponent(String strName) throws TableException {
		CellMLComponent comp = m_mapComponent.get(strName);
		if (comp == null)
			throw new TableException("ComponentTable", "searchComponent", "component not found : " + strName);
		return comp;
	}
}
