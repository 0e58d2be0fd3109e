/*
 * Static helpers for report files. They build time-stamped report names, strip the time stamp back
 * out, list report files on the IBM i IFS or on a local directory, and read or delete a file by
 * name. Reads and deletes go through resolve, which rejects names that lead outside the given
 * directory.
 */
package nl.quarara.matching;

import com.ibm.as400.access.IFSFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import nl.quarara.jsql.DBData;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.language.LanguageHelper;
import nl.quarara.util.AS400Enhanced;

public abstract class ReportFileHelper {
	
	/**
	 * Produces "<reportFolder>/<translated name>;<milliseconds>.<fileType>". The semicolon marks
	 * where getDetailsFromFileName cuts.
	 */
	public static String getFileName(int matchSourceId, String fileName, String fileType, DBData dbData) throws Exception {
		MatchSource src = MatchSourceBO.get(matchSourceId, dbData);

		return src.getReportFolder() + "/" + LanguageHelper.getString("nl.quarara.matching.language", fileName) + ';'
				+ Calendar.getInstance().getTimeInMillis() + '.' + fileType;
	}

	/**
	 * Only element 0 is filled; elements 1 and 2 stay null. It removes the part from ';' up to the
	 * next '.', so "Report;1700.pdf" becomes "Report.pdf". Without a '.' after the ';',
	 * substring(-1) throws and the catch keeps the full name.
	 */
	public static String[] getDetailsFromFileName(String fileName) {
		String[] result = new String[3];
		result[0] = fileName;

		try {
			int i,k;
			i = fileName.indexOf(';');
			if (i>-1) {
				k = fileName.indexOf(".", i+1);
				result[0] = fileName.substring(0,i) + fileName.substring(k);
			}
		} catch (Exception e) {
			// allemaal tussenstappen welke ook tot out of bounds kunnen leiden, onnodig spul om dit netjes op te vangen 
		}
		return result;
	}

	/**
	 * Lists the IFS directory "/home" plus the context name and keeps only the files whose
	 * ReportFile user equals the logged-in user. A missing directory gives a null list and so an
	 * empty result.
	 */
	public static List<ReportFile> getUserFiles(LoginHelper loginHelper) throws Exception {
		List<ReportFile> result = new ArrayList<ReportFile>();

		AS400Enhanced as400 = loginHelper.getAs400();
		IFSFile home = new IFSFile(as400, "/home" + Constants.getContextName());
		String[] files = home.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				IFSFile ifsFile = new IFSFile(as400, home, files[i]);
				ReportFile reportFile = new ReportFile(ifsFile);
				if (loginHelper.getUser().equals(reportFile.getUser())) {
					result.add(new ReportFile(ifsFile));
				}
			}
		}
		return result;
	}

	/**
	 * Wraps every entry of a local directory; a missing or unreadable directory gives an empty
	 * list.
	 */
	public static List<ReportFile> getFiles(String path) throws Exception {
		List<ReportFile> result = new ArrayList<ReportFile>();

		File home = new File(path);
		String[] files = home.list();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = new File(home, files[i]);
				result.add(new ReportFile(file));
			}
		}
		return result;
	}

	public static byte[] getBytes(String path, String fileName) throws Exception {
		FileInputStream stream = new FileInputStream(resolve(path, fileName));
		byte[] data = new byte[stream.available()];
		stream.read(data);
		stream.close();
		return data;
	}

	public static boolean delete(String path, String fileName) throws Exception {
		File file = resolve(path, fileName);
		return file.delete();
	}

	/**
	 * Builds path/fileName and compares canonical paths, with a trailing separator on the base. A
	 * name such as "../x" that leaves the directory throws IllegalArgumentException.
	 */
	private static File resolve(String path, String fileName) throws IOException {
		File file = new File(path + "/" + fileName);
		String basePath = new File(path + "/").getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IllegalArgumentException("Ongeldige bestandsnaam: " + fileName);
		}
		return file;
	}

}
