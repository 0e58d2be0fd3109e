/*
 * Checks the license of application "MM", module "BAS", through the inherited LicenseChecker. The
 * constructor first looks up a central library setting.
 */
package nl.quarara.matching;

import java.io.Serializable;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.db.ApplicationSettingManagerFactory;
import nl.quarara.matching.db.ApplicationSettingPK;
import nl.quarara.util.AS400Enhanced;

public class ProjectLicenseChecker extends LicenseChecker implements Serializable {

	private static final long serialVersionUID = 7705176803756912984L;
	
	public static final String APPLICATION = "MM";
	public static final String BAS_MODULE = "BAS";

	public ProjectLicenseChecker(AS400Enhanced as400) throws Exception {
		super(as400);
		setCentralLibrary();
	}

	/**
	 * On success the message is cleared. On failure the message key is translated; if days remain,
	 * the result is turned into ok and the count is appended. For example, with 5 days it becomes
	 * "<text>: 5".
	 */
	public Result validateLicense() throws Exception {
		LicenseChecker.Result result = super.validateLicense(APPLICATION, BAS_MODULE);
		if (result.isOk()) {
			result.setMessage("");
		} else {
			String message = LanguageHelper.getString(result.getMessage());
			int days = result.getDaysBeforeExpiration();
			if (days > 0) {
				result.setOk();
				result.setMessage(message + ": " + days);
			} else {
				result.setMessage(message);
			}
		}
		return result;
	}

	/**
	 * Reads the setting keyed by source 0, application "MM", empty source id and field "CENV". Any
	 * lookup error or a blank value keeps the inherited centralLibrary. The finally block logs
	 * whichever library is in effect.
	 */
	private void setCentralLibrary() throws Exception {
		try {
			ApplicationSettingPK key = new ApplicationSettingPK();
			key.setMatchSourceId(0);
			key.setApplicationId(APPLICATION);
			key.setSourceId("");
			key.setKeyField("CENV");
			String library = "";
			try {
				library = ApplicationSettingManagerFactory.getInstance().findByPrimaryKey(key).getValue().trim();
			} catch (Exception e) {
			}
			if (library.trim().length() > 0) {
				setCentralLibrary(library);
			}
		} catch (Exception e) {
		} finally {
			Log.info("Licentie-controle " + "MultiMatching" + " via centrale bibliotheek '" + centralLibrary + "'");
		}
	}
}
