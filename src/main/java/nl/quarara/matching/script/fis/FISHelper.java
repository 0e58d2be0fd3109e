package nl.quarara.matching.script.fis;

import com.ibm.as400.access.CommandCall;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

import nl.quarara.api.fis.FcaldcAdapter;
import nl.quarara.api.fis.FcaldimAdapter;
import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;
import nl.quarara.jsql.DBData;
import nl.quarara.jsql.sql.ConnectionProvider;
import nl.quarara.jsql.sql.DBConnection;
import nl.quarara.matching.AppDBPersistenceManager;
import nl.quarara.matching.LoginHelper;
import nl.quarara.matching.db.CurrencyDataBean;
import nl.quarara.util.AS400Enhanced;
import nl.quarara.util.NameValuePair;

/**
 * Wraps the FIS work done through the AS400 connection of the LoginHelper: the sign-on (the FIS
 * libraries on the library list), the lookups of dimensions, debtors and creditors through the FIS
 * programs FCALDIM and FCALDC (as FisDimension and FisDebCred read them), the FIS currency
 * table DCIE and the rates of table KOERS.
 */
public class FISHelper implements Serializable {
	private static final long serialVersionUID = -2184569187203145471L;

	/** Rows FIS returns per read of a lookup cursor. */
	private static final int PAGE = 100;

	private LoginHelper loginHelper;
	// The open lookup of getNextCollection/getNextDCCollection, kept between the pages.
	private transient Lookup lookup;

	public FISHelper(LoginHelper loginHelper) {
		this.loginHelper = loginHelper;
	}

	private AS400Enhanced getAS400() {
		return loginHelper.getAs400();
	}

	/**
	 * Puts the FIS libraries at the top of the library list of the job, the data library above the
	 * program library, so the FIS programs and files are found. As in LoginHelper.login a failure is
	 * only logged: work that does not need the host goes on.
	 */
	public void login(String dtaLib, String pgmLib) throws Exception {
		try {
			CommandCall cmd = new CommandCall(getAS400());
			cmd.run("RMVLIBLE " + pgmLib);
			cmd.run("ADDLIBLE " + pgmLib);
			cmd.run("RMVLIBLE " + dtaLib);
			cmd.run("ADDLIBLE " + dtaLib);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/** Takes the FIS libraries off the library list again; a failure is only logged. */
	public void logout(String dtaLib, String pgmLib) throws Exception {
		try {
			CommandCall cmd = new CommandCall(getAS400());
			cmd.run("RMVLIBLE " + dtaLib);
			cmd.run("RMVLIBLE " + pgmLib);
		} catch (Exception e) {
			Log.error(e);
		}
	}

	/**
	 * The rate of a booking in a foreign currency: its amount in the standard currency divided by
	 * its amount in the foreign currency, with rateDec decimals (half up). For example 110.00 and
	 * 100.00 with 4 decimals give 1.1000. The other arguments are the keys of the booking (company,
	 * branch, currency code, day book, booking date and period as MMYY); the amounts alone fix the
	 * rate. Without a foreign amount (or a standard amount) there is no rate: null.
	 */
	public BigDecimal getRate(BigDecimal amtStd, BigDecimal amtForeign, int rateDec, BigDecimal bedr, BigDecimal vest, BigDecimal valuta,
			BigDecimal dagboek, BigDecimal boekDt, BigDecimal periodMMYY) throws Exception {
		if (amtForeign == null || amtForeign.signum() == 0 || amtStd == null || amtStd.signum() == 0) {
			return null;
		}
		return amtStd.divide(amtForeign, rateDec, RoundingMode.HALF_UP);
	}

	/**
	 * The rate FIS keeps for currency valuta (its FIS code, as DCIE's IEVALK) of a company and branch on
	 * a book date (ddMMyy) and in a period (PPYY), from the table KOERS of the FIS data library fisLib;
	 * null when it keeps none.
	 */
	public static BigDecimal getRate(DBData dbData, String fisLib, BigDecimal bedr, BigDecimal vest, BigDecimal valuta, BigDecimal date,
			BigDecimal period) throws Exception {
		Object[] row = getFirstRow(dbData, "SELECT KRKOERS FROM " + fisLib.trim() + ".KOERS"
				+ " WHERE KRBEDR = ? AND KRVEST = ? AND KRVALK = ? AND KRDATUM = ? AND KRPERI = ?", bedr, vest, valuta, date, period);
		return row == null || row[0] == null ? null : new BigDecimal(row[0].toString());
	}

	/** The first row of a query on a FIS table with these parameter values, or null when it gives none. */
	private static Object[] getFirstRow(DBData dbData, String sql, Object... values) throws Exception {
		Object[] row = null;
		ConnectionProvider provider = AppDBPersistenceManager.getConnectionProvider(dbData);
		DBConnection connection = provider.getConnection();
		try {
			PreparedStatement ps = connection.getJDBCConnection().prepareStatement(sql);
			try {
				for (int i = 0; i < values.length; i++) {
					ps.setObject(i + 1, values[i]);
				}
				ResultSet rs = ps.executeQuery();
				if (rs.next()) {
					row = new Object[rs.getMetaData().getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = rs.getObject(i + 1);
					}
				}
				rs.close();
			} finally {
				ps.close();
			}
		} finally {
			provider.returnConnection(connection);
		}
		return row;
	}

	/**
	 * The currency isoCode as FIS knows it for a company and branch, from the FIS table DCIE (kind 5):
	 * IEPUNK "G" means no decimals, any other value 2. A currency FIS does not know is an error.
	 */
	public static CurrencyDataBean getCurrencyDataBean(DBData dbData, String fisLib, int bedr, int vest, String isoCode) throws Exception {
		Object[] row = getFirstRow(dbData, "SELECT IEPUNK FROM " + fisLib.trim() + ".DCIE"
				+ " WHERE IEBEDR = ? AND IEVEST = ? AND IEGSRT = 5 AND IEMSRT = ?", bedr, vest, isoCode.trim());
		String decimalPoint = row == null ? null : row[0] == null ? "" : row[0].toString().trim();
		if (decimalPoint == null) {
			throw new UserMessageException(LanguageHelper.getString("currency_not_found") + ": " + isoCode.trim() + " (" + fisLib.trim() + ".DCIE)");
		}
		CurrencyDataBean bean = new CurrencyDataBean();
		bean.setIsoCode(isoCode);
		bean.setDecimals(decimalPoint.equals("G") ? 0 : 2);
		bean.setDescription("");
		return bean;
	}

	/**
	 * The next page of at most rows values of dimension index (FISDimensionEnum) of the company
	 * ("company/branch") and book year, as NameValuePairs of id and description; null when no
	 * value follows. A previousObject of null starts at the first value, else the page follows the
	 * previous page. The filter is applied to filterField: to the description as "contains", to
	 * the id as "starts with", or with position as "from this id on".
	 */
	public Collection getNextCollection(Object previousObject, int rows, String filter, String filterField, boolean position, String companyId,
			String bookYear, int index) throws Exception {
		if (previousObject == null) {
			closeLookup();
			lookup = new DimensionLookup(companyId, bookYear, index);
		}
		return nextPage(rows, filter, filterField, position);
	}

	/** getNextCollection for the debtors (index 10) or creditors (index 11) of a company. */
	public Collection getNextDCCollection(Object previousObject, int rows, String filter, String filterField, boolean position, String companyId,
			int index) throws Exception {
		if (previousObject == null) {
			closeLookup();
			lookup = new DCLookup(companyId, index);
		}
		return nextPage(rows, filter, filterField, position);
	}

	/** The description of the value key of dimension index; null when FIS does not know it. */
	public String getDescription(String key, String companyId, String bookYear, int index) throws Exception {
		return find(new DimensionLookup(companyId, bookYear, index), key);
	}

	/** The name of debtor (index 10) or creditor (index 11) key; null when FIS does not know it. */
	public String getDCDescription(String key, String companyId, int index) throws Exception {
		return find(new DCLookup(companyId, index), key);
	}

	/**
	 * An id as FIS shows it: a numeric id with leading zeros to the length of its dimension (day
	 * book 3, cost centre 5, others 9; 12 in the day book gives 012). Other ids are only trimmed;
	 * the administration (-3) is kept as it is.
	 */
	public static String formatId(String id, int index) {
		if (id == null || id.trim().length() == 0 || index == -3) {
			return id;
		}
		String s = id.trim();
		if (!isNumber(s)) {
			return s;
		}
		int length = (index == -1 ? 3 : index == 1 ? 5 : 9);
		StringBuilder sb = new StringBuilder(s);
		while (sb.length() < length) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** An id without the leading zeros of a numeric id ("0012" gives "12"); other ids trimmed. */
	public static String unFormatId(String id) {
		if (id == null || id.trim().length() == 0) {
			return id;
		}
		String s = id.trim();
		if (!isNumber(s)) {
			return s;
		}
		return new BigDecimal(s).toBigInteger().toString();
	}

	private static boolean isNumber(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return s.length() > 0;
	}

	private Collection nextPage(int rows, String filter, String filterField, boolean position) throws Exception {
		if (lookup == null) {
			return null; // the previous page was the last
		}
		ArrayList<NameValuePair> result = new ArrayList<NameValuePair>();
		NameValuePair pair;
		while (result.size() < rows && (pair = lookup.next()) != null) {
			if (matches(pair, filter, filterField, position)) {
				result.add(pair);
			}
		}
		if (result.size() < rows) {
			closeLookup();
		}
		return result.isEmpty() ? null : result;
	}

	private String find(Lookup l, String key) throws Exception {
		String wanted = unFormatId(key);
		try {
			NameValuePair pair;
			while ((pair = l.next()) != null) {
				if (unFormatId(pair.getName()).equals(wanted)) {
					return pair.getValue();
				}
			}
			return null;
		} finally {
			l.close();
		}
	}

	private static boolean matches(NameValuePair pair, String filter, String filterField, boolean position) {
		if (filter == null || filter.trim().length() == 0) {
			return true;
		}
		String f = filter.trim().toUpperCase();
		if ("description".equals(filterField)) {
			return pair.getValue().toUpperCase().contains(f);
		}
		String id = unFormatId(pair.getName()).toUpperCase();
		f = unFormatId(f);
		if (!position) {
			return id.startsWith(f);
		}
		if (isNumber(id) && isNumber(f)) {
			return new BigDecimal(id).compareTo(new BigDecimal(f)) >= 0;
		}
		return id.compareTo(f) >= 0;
	}

	private void closeLookup() throws Exception {
		if (lookup != null) {
			Lookup l = lookup;
			lookup = null;
			l.close();
		}
	}

	private static BigDecimal[] splitCompany(String companyId) {
		String[] part = companyId.split("/");
		return new BigDecimal[] { new BigDecimal(part[0].trim()), new BigDecimal(part.length > 1 ? part[1].trim() : "0") };
	}

	/**
	 * A FIS lookup cursor: "lees eerste" reads the first page, "lees" the next while the return
	 * code stays blank, "close" ends it (the protocol FisDebCred and FisDimension follow).
	 */
	private abstract static class Lookup {
		private final LinkedList<NameValuePair> page = new LinkedList<NameValuePair>();
		private boolean opened;
		private boolean atEnd;

		/** Sends the control to FIS; adds the rows read to page and returns the return code. */
		protected abstract String read(String control, LinkedList<NameValuePair> page) throws Exception;

		/** The next value, or null after the last one. */
		NameValuePair next() throws Exception {
			while (page.isEmpty() && !atEnd) {
				String rtc = read(opened ? "lees" : "lees eerste", page);
				opened = true;
				atEnd = rtc.trim().length() > 0;
			}
			return page.poll();
		}

		void close() throws Exception {
			if (opened) {
				opened = false;
				read("close", new LinkedList<NameValuePair>());
			}
		}
	}

	/** The values of one FIS dimension, through FCALDIM. */
	private class DimensionLookup extends Lookup {
		private final FcaldimAdapter api;

		DimensionLookup(String companyId, String bookYear, int index) {
			BigDecimal[] company = splitCompany(companyId);
			api = new FcaldimAdapter(getAS400());
			api.setPI_PARMPI_BEDRIJF(company[0]);
			api.setPI_PARMPI_VESTIG(company[1]);
			api.setPI_PARMPI_BOEKJR(new BigDecimal(bookYear.trim()));
			// The data kind is the dimension code (FISDimensionEnum).
			api.setPI_PARMPI_GEGSRT("" + index);
			api.setPI_PARMPI_SUBREK("N");
			api.setPI_PARMPI_COUNT(new BigDecimal(PAGE));
		}

		protected String read(String control, LinkedList<NameValuePair> page) throws Exception {
			api.setPI_PARMPI_STK(control);
			if (!api.execute()) {
				throw new Exception(api.getFirstMessage());
			}
			if (!control.equals("close")) {
				int n = api.getPF_PARMPF_AANTREC().intValue();
				for (int i = 0; i < n; i++) {
					page.add(new NameValuePair(api.getPO_PARMPO_NR(i).trim(), api.getPO_PARMPO_OMS(i).trim()));
				}
			}
			return api.getPF_PARMPF_RTC();
		}
	}

	/** The debtors (index 10) or creditors (index 11) of a company, through FCALDC. */
	private class DCLookup extends Lookup {
		private final FcaldcAdapter api;

		DCLookup(String companyId, int index) {
			BigDecimal[] company = splitCompany(companyId);
			api = new FcaldcAdapter(getAS400());
			api.setPI_BEDRIJF(company[0]);
			api.setPI_VESTIG(company[1]);
			// The FIS kind code: 1 debtor, 2 creditor (as DCALE1's HP1KDC).
			api.setPI_GEGSRT(index == 11 ? "2" : "1");
			api.setPI_COUNT(new BigDecimal(PAGE));
			api.setPI_TESTAUT("N");
		}

		protected String read(String control, LinkedList<NameValuePair> page) throws Exception {
			api.setPI_STK(control);
			if (!api.execute()) {
				throw new Exception(api.getFirstMessage());
			}
			if (!control.equals("close")) {
				int n = api.getPF_AANTREC().intValue();
				for (int i = 0; i < n; i++) {
					page.add(new NameValuePair("" + api.getPO_NR(i), api.getPO_NAM(i).trim()));
				}
			}
			return api.getPF_RTC();
		}
	}
}
