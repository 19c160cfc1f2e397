/*
 * Pairs a file extension with a format name and gives the pair value semantics, so GadgetConfig
 * can test its format lists with List.contains. Either field may be null; equals and hashCode
 * treat two nulls as matching.
 */
package jp.garsaza.garuda.platform.commons;

/**
 * Class defines a file format
 * 
 * 
 */
public class FileFormat {
	/**
	 * File extension to load
	 */
	public String fileExtension = null;

	/**
	 * File format to load
	 */
	public String fileFormat = null;

	/**
	 * Constructor
	 */
	public FileFormat() {

	}

	/**
	 * Constructor
	 * 
	 * @param fileExtension
	 * @param fileFormat
	 */
	public FileFormat(String fileExtension, String fileFormat) {
		this.fileExtension = fileExtension;
		this.fileFormat = fileFormat;
	}

	/**
	 * Return the file extension of the fileformat
	 * 
	 * @return file extension
	 */
	public String getFileExtension() {
		return fileExtension;
	}

	/**
	 * Return the file format of the fileformat
	 * 
	 * @return file format
	 */
	public String getFileFormat() {
		return fileFormat;
	}

	/**
	 * Make a hashcode from file extension and file format
	 */
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field adds nothing, so a FileFormat with both fields null hashes to 31 * 31 =
		// 961. The fields are public and mutable, and changing them after storing the object in a
		// hash-based collection changes its hash.
		result = prime * result;
		if (fileExtension != null) {
			result += fileExtension.hashCode();
		}
		result = prime * result;
		if (fileFormat != null) {
			result += fileFormat.hashCode();
		}
		return result;

	}

	/**
	 * Equality check
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof FileFormat)) {
			return false;
		}
		FileFormat loadableKey = (FileFormat) obj;
		String fe = loadableKey.getFileExtension();
		String ff = loadableKey.getFileFormat();

		// Compares each field case-sensitively, with null matching only null. Through instanceof,
		// an instance of any FileFormat subclass can also be equal.
		if (this.fileExtension == null) {
			if (fe != null) {
				return false;
			}
		} else {
			if (!this.fileExtension.equals(fe)) {
				return false;
			}
		}
		if (this.fileFormat == null) {
			if (ff != null) {
				return false;
			}
		} else {
			if (!this.fileFormat.equals(ff)) {
				return false;
			}
		}
		return true;
	}

	public String toString() {
		return "LoadableKey[" + fileExtension + "," + fileFormat + "]";
	}

}
