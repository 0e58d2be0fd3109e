/*
 * Builds a one-row, two-column PDF from a fixed name/value pair and writes it to a file when run
 * standalone, using PdfHelper's table and the getRowValues hook to turn the pair into cells.
 */
package nl.quarara.matching.reports;

import com.lowagie.text.Rectangle;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;

import nl.quarara.util.NameValuePair;

public class TestPdf extends PdfHelper
{
	private static final String FILENAME = "Test.pdf";
	
	private static final String REPORTTITLE = "Test";

	private static final String[][] LABELS = { { "Name", "Value" } };

	private static final int[] SIZES = { 250, 750 };

	/**
	 * Left all false by Java's default array initialisation, so neither column is right-aligned.
	 */
	private static final boolean[] RIGHTALIGN = new boolean[2];

	public static void main(String[] args) throws Exception
	{
		FileOutputStream fos = new FileOutputStream(FILENAME);
		fos.write(new TestPdf().createPdf().toByteArray());
		fos.flush();
		fos.close();
		// Ends the JVM once the file has been written and closed.
		System.exit(0);
	}

	public TestPdf() throws Exception
	{
		super(REPORTTITLE,null,getCollection(),LABELS,SIZES,RIGHTALIGN);
		document.setPageSize(new Rectangle(1000,1400));
	}
	
	/**
	 * Holds one pair with a 50-character name and a much longer value.
	 */
	public static Collection<?> getCollection() throws Exception
	{
		Collection<NameValuePair> collection = new ArrayList<NameValuePair>();
		collection.add(new NameValuePair("12345678901234567890123456789012345678901234567890","1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890"));
		return collection;
	}
	
	@Override
	protected String[] getRowValues(Object object) throws Exception
	{
		NameValuePair pair = (NameValuePair)object;
		// The inherited value array is replaced on each call and sized from rightAlign, which
		// holds two entries here.
		value = new String[rightAlign.length];
		value[0] = pair.getName();
		value[1] = pair.getValue();
		return value;
	}
}
