package org.welrelix.relMLEditor.module.model;

import java.io.File;

/**
 * Reads a model file into a UnifiedModel.
 */
public interface ModelLoader {
	/**
	 * @return the model, or null if the file cannot be read
	 */
	public UnifiedModel load(File file);
}
