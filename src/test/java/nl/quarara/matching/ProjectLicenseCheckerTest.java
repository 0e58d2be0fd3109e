/*
 * Checks that the project's licence check refuses the licence, with zero days left and the
 * refused-licence message, once the setting CENV of its application holds QUARCEN in the test
 * schema.
 */
package nl.quarara.matching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.ClassRule;
import org.junit.Test;

import nl.quarara.api.util.LicenseChecker;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.matching.boadapters.ApplicationSettingBO;
import nl.quarara.util.AS400Enhanced;

public class ProjectLicenseCheckerTest
{
	@ClassRule
	public static TestDB db = new TestDB();

	@Test
	public void licenceOfTheCentralLibraryIsRefused() throws Exception
	{
		// The checker gets no DBData, so it reads this value through the default "mm" data that
		// the class rule points at the test schema.
		ApplicationSettingBO.setValue(0, ProjectLicenseChecker.APPLICATION, "", "CENV", "QUARCEN", db.getDBData());

		LicenseChecker.Result result = new ProjectLicenseChecker(new AS400Enhanced("SYSTEM", "USER", "secret")).validateLicense();

		assertFalse(result.isOk());
		assertEquals(0, result.getDaysBeforeExpiration());
		assertEquals(LanguageHelper.getString("license_refused"), result.getMessage());
	}
}
