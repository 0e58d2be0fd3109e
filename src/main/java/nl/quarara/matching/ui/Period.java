package nl.quarara.matching.ui;

import java.math.BigDecimal;
import java.util.Calendar;

import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.fis.api.Fagppt;

/**
 * Book year and period are determined once, in the constructor, and are not refreshed later.
 */
public class Period
{
    private int bookYear;

    private int period;

    private BigDecimal bookDate;

    /**
     * @param matchSource The MatchSource.
     * @throws Exception An exception
     */
    public Period(MatchSource matchSource) throws Exception
    {
        retrievePeriod(matchSource);
    }

    /**
     * Retrieve the current bookyear and period. When application A of the MatchSource is FIS they are read from
     * Fagppt, otherwise they are taken from the current date.
     * 
     * @param matchSource The MatchSource which belongs to this period.
     * @throws Exception An exception
     */
    private void retrievePeriod(MatchSource matchSource) throws Exception
    {
        bookYear = 0;
        period = 0;

        // The comparison with "FIS" is case-sensitive, and a null applicationA throws a
        // NullPointerException.
        if (matchSource.getApplicationA().equals("FIS")) //$NON-NLS-1$
        {
            Fagppt fagppt = new Fagppt(matchSource);

            bookYear = fagppt.getBookYear();
            period = fagppt.getPeriod();
        }
        else
        {
            // Determine the current date for bookyear and period
            Calendar tmpCal = Calendar.getInstance();

            tmpCal.setTimeInMillis(System.currentTimeMillis());

            bookYear = tmpCal.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so period ranges from 1 to 12.
            period = tmpCal.get(Calendar.MONTH) + 1;
        }
    }

    /**
     * Returns the current date as a number in the form ddMMyy (year minus 2000).
     * 
     * @return The current date
     * @throws Exception exception
     */
    public BigDecimal getBookdate() throws Exception
    {
        StringBuffer retStr = new StringBuffer();

        Calendar cal = Calendar.getInstance();

        // Day 5 of month 3 with y equal to 24 gives "050324". The BigDecimal then drops the
        // leading zero, giving 50324.
        int y = cal.get(Calendar.YEAR) - 2000;
        int m = (cal.get(Calendar.MONTH)) + 1;
        int d = cal.get(Calendar.DAY_OF_MONTH);

        String year = "" + y; //$NON-NLS-1$
        String month = ((m < 10) ? "0" + m : "" + m); //$NON-NLS-1$ //$NON-NLS-2$
        String day = ((d < 10) ? "0" + d : "" + d); //$NON-NLS-1$ //$NON-NLS-2$

        retStr.append(day + month + year);

        return new BigDecimal(retStr.toString());
    }

    /**
     * Getter for the bookyear
     * 
     * @return The bookyear
     */
    public int getBookYear()
    {
        return bookYear;
    }

    /**
     * Getter for the period
     * 
     * @return The period
     */
    public int getPeriod()
    {
        return period;
    }
}
