/*
 * Takes an uploaded file's bytes and writes them as a class file under the directory that holds
 * jsql_config.properties on the classpath. The constructor runs three steps in fixed order: it
 * checks the header signature, pulls a package path out of the header text, then builds the target
 * directory from that package and writes the file there. Any step can throw, so a failed check
 * stops the write.
 */
package nl.quarara.matching;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImportClassHelper {

	/**
	 * File name as uploaded, with extension. It is used both to find the package in the header and
	 * as the name of the written file.
	 */
	private String classFileName;

	public ImportClassHelper(String classFileName, byte[] bytes) throws Exception {

		this.classFileName = classFileName;

		validateForJavaClass(bytes);

		String thePackage = retrievePackageName(bytes);

		handleWebSphereEnvironment(bytes, thePackage);
	}

	/**
	 * Rejects empty input, then compares the first four bytes one by one against a fixed
	 * signature.
	 */
	private void validateForJavaClass(byte[] bytes) throws Exception {
		if (bytes.length == 0) {
			throw new IllegalArgumentException("Bestand is leeg !");
		}
		String[] cafeBabe = new String[]{"-54", "-2", "-70", "-66"};
		for (int i = 0; i < 4; i++) {
			if (Byte.parseByte(cafeBabe[i]) != bytes[i]) {
				throw new IllegalArgumentException("Bestand is geen JAVA class !");
			}
		}
	}
	
	/**
	 * Finds the package by searching the first 100 bytes, decoded with the platform charset, for
	 * the file name without its extension. For example, "Foo.class" gives "Foo"; a header holding
	 * "nl/x/y/Foo" gives the package "nl/x/y". The result is "" when the name is absent or sits at
	 * index 0.
	 */
	private String retrievePackageName(byte[] bytes) throws Exception {
		String thePackage = "";
		String uploadFileNameWithExtension = classFileName;
		String uploadFileName = "";
		int x = uploadFileNameWithExtension.indexOf(".");
		if (x == -1) {
			uploadFileName = uploadFileNameWithExtension;
		} else {
			uploadFileName = uploadFileNameWithExtension.substring(0, x);
		}
		String string100 = new String(bytes, 0, 100);
		int fileNameStartIndex = string100.indexOf(uploadFileName);
		// The name only counts when a slash directly precedes it, so it is the last element of a
		// package path.
		if (fileNameStartIndex > 0 && "/".equals(string100.substring(fileNameStartIndex - 1, fileNameStartIndex))) {
			int pckgNameStartIndex = string100.indexOf("nl/"); // Need another solution!
			if (pckgNameStartIndex < 0 || pckgNameStartIndex > fileNameStartIndex) {
				throw new IllegalArgumentException("Onbekende package structuur . . !");
			}
			thePackage = string100.substring(pckgNameStartIndex, fileNameStartIndex - 1);
		}
		return thePackage;
	}
	
	/**
	 * Starts from the parent directory of jsql_config.properties and appends the package, with
	 * slashes turned into the platform separator.
	 */
	private void handleWebSphereEnvironment(byte[] bytes, String thePackage) throws Exception {
				
		String path = this.getClass().getClassLoader().getResource("jsql_config.properties").toURI().getPath();
		File newFile = new File(path);
		String newPath = newFile.getParent();
		File baseDir = new File(newPath);
		
		String separator = File.separator;
		if (!"".equals(thePackage)) {
			if (!"/".equals(separator)) {
				thePackage = thePackage.replace('/', separator.charAt(0) );
			}
			newPath += separator +thePackage;
		}
		
		File packageDir = new File(newPath);
		// Both the package directory and the final file path must resolve inside the base
		// directory; the package directory may also equal the base when the package is "".
		boolean packageDirOk = packageDir.getCanonicalPath().equals(baseDir.getCanonicalPath())
				|| isInside(baseDir, packageDir);
		if (!packageDirOk || !isInside(baseDir, new File(newPath + separator + classFileName))) {
			throw new IllegalArgumentException("Ongeldige bestandsnaam !");
		}
		
		OutputStream out;
		// Opening fails when the package directories do not exist yet. They are then created with
		// mkdirs and the open is tried once more.
		try {
			out = new FileOutputStream(newPath + separator + classFileName);
		} catch (Exception e) {
			boolean ok = (new File(newPath)).mkdirs();
			if ( ! ok ) {
			    throw new IllegalArgumentException( "Aanmaken pad" + newPath + " is mislukt !" );
			}
			out = new FileOutputStream(newPath + separator + classFileName);
		}

		int len = bytes.length;

		try {
			out.write(bytes, 0, len);
			out.flush();
		} finally {
			out.close();
		}
	}
	
	/**
	 * Compares canonical paths, adding a trailing separator so a sibling such as "base2" does not
	 * count as inside "base".
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
	
}
