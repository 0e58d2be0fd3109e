/*
 * Builds a form for the match source in the session with the side, book date, book period and book
 * year, and on confirmation runs RevalueBP with those values before returning to the calling
 * screen. The period and year are prefilled from the source's current Period or, when that lookup
 * throws, from the calendar month. show must run before revalue, because revalue reads the fields
 * and matchSource that show keeps in instance fields. Both revalue and back end in backToCaller.
 */
package nl.quarara.matching.adapters;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import nl.quarara.esp.adapter.ESPProcess;
import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.ComboBox;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.FloatBar;
import nl.quarara.esp.uiobjects.Header;
import nl.quarara.esp.uiobjects.Message;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.OutputField;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.bp.RevalueBP;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.ui.Period;

/**
 * Starts the revaluation (RevalueBP) of the match source of the session: which side (A, B or
 * both), and the book date and period whose exchange rates are used. The rates are looked up by
 * date as ddMMyy and by period as PPYY. Afterwards, or on back, the screen in
 * SessionAttr_BackAdapter/BackMethod is shown.
 */
public class RevalueStartAdapter extends ProjectProcessAwareAdapter
{
	private static final long serialVersionUID = 1L;

	public static final String PAGE = RevalueStartAdapter.class.getName();

	private MatchSource matchSource;
	private ComboBox application;
	private DateField date;
	private NumberField period;
	private NumberField year;

	private Action revalue = new Action("Label.Revalue").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("revalue").setValidationEnabled(true)
			.setConfirmationMessage("are_you_sure").setIcon("money_euro.png");
	private Action cancel = new Action("Button.Back").setAdapter(getProcessAdapterPageName(PAGE)).setMethod("back").setIcon("arrow_left.png");

	public RevalueStartAdapter(ESPProcess process, DataObject dataObject) throws Exception
	{
		super(process, dataObject);
	}

	@Override
	public DataObject show(DataObject dataObject) throws Exception
	{
		matchSource = (MatchSource) dataObject.getSessionAttribute("SessionAttr_MatchSource");
		int bookYear;
		int bookPeriod;
		// Any exception from building the Period, not only one kind, leads to the calendar
		// fallback.
		try
		{
			Period current = new Period(matchSource);
			bookYear = current.getBookYear();
			bookPeriod = current.getPeriod();
		}
		catch (Exception e)
		{
			// the financial application cannot tell: the calendar month
			Calendar cal = Calendar.getInstance();
			bookYear = cal.get(Calendar.YEAR);
			// Calendar.MONTH counts from 0, so in March it gives 2 and the prefilled period
			// becomes 3.
			bookPeriod = cal.get(Calendar.MONTH) + 1;
		}
		application = new ComboBox("Label.side");
		// The option values "1", "2" and "3" are what application.getValue() later hands to
		// RevalueBP. The first side is preselected.
		application.addOption(matchSource.getDescriptionA(), "1", true);
		application.addOption(matchSource.getDescriptionB(), "2");
		application.addOption("Label.both", "3");
		date = new DateField("Label.revalueDate");
		date.setValue(new Date());
		date.setMandatory(true);
		period = new NumberField("Label.bookPeriod", 2, false);
		period.setValueAsString("" + bookPeriod);
		period.setMandatory(true);
		year = new NumberField("Label.bookYear", 4, false);
		year.setValueAsString("" + bookYear);
		year.setMandatory(true);

		// The screen is cleared before the new form is added, so the returned dataObject holds
		// only this form.
		clearScreen(true, false);
		Panel form = new Panel();
		form.addUIObject(new Header("Label.Revalue", "screen_name"));
		FieldGroup fieldGroup = new FieldGroup();
		OutputField source = new OutputField(matchSource.getDescriptionA() + " - " + matchSource.getDescriptionB());
		source.setLabel("Label.MatchSource");
		fieldGroup.add(source);
		fieldGroup.add(application);
		fieldGroup.add(date);
		fieldGroup.add(period);
		fieldGroup.add(year);
		form.addUIObject(fieldGroup);
		FloatBar fb = new FloatBar();
		fb.addAction(revalue);
		fb.addAction(cancel);
		form.addUIObject(fb);
		dataObject.addUIObject(form);
		return dataObject;
	}

	public DataObject revalue(DataObject dataObject) throws Exception
	{
		// These values come from the fields built in show, so revalue depends on show having run
		// in this adapter first.
		Date bookDate = date.getValueAsDate();
		int bookPeriod = period.getIntValue();
		if (bookDate == null)
		{
			date.setInvalidTag();
			throw new UserMessageException("invalid_date");
		}
		// Only 1 through 13 pass; 0 or 14 marks the field invalid and stops before anything is
		// revalued.
		if (bookPeriod < 1 || bookPeriod > 13)
		{
			period.setInvalidTag();
			throw new UserMessageException("invalid_value");
		}
		// The year keeps its last two digits, zero padded: 1999 gives "99", 2005 gives "05".
		// Period 3 becomes "03", so the period key is "0399". The year field itself is not range
		// checked here.
		String yy = String.format("%02d", year.getIntValue() % 100);
		String pp = String.format("%02d", bookPeriod);
		// The revaluation runs within this request. The confirmation message below is added only
		// when reValue returns without throwing; an exception skips both the message and the
		// return to the caller.
		new RevalueBP(matchSource, application.getValue(), new SimpleDateFormat("ddMMyy").format(bookDate), pp + yy).reValue();
		// The message goes into the same dataObject that back passes on, so it is shown together
		// with the caller's screen.
		dataObject.addUIObject(new Message("processing_finished", "confirm"));
		return back(dataObject);
	}

	public DataObject back(DataObject dataObject) throws Exception
	{
		return backToCaller(dataObject);
	}
}
