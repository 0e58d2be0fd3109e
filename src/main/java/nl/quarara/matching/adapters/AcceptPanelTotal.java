/*
 * Shows the summary for a total record rather than a single match record. It gives the allocatable
 * or accepted amounts, tolerance and state, with approve and disapprove buttons built for totals.
 * The tolerance comes from the first member record of the total, obtained through MatchDtaTotalBO.
 * The layout has no OAP icon row, and the foreign-currency text leaves out the accepted rate.
 * Nothing is displayed until update refreshes the record, formats the text, sets the buttons and
 * notifies listeners.
 */
package nl.quarara.matching.adapters;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.layout.ESPGridLayout;
import nl.quarara.esp.layout.ESPGridLayoutConstraints;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.boadapters.ToleranceBO;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.ui.ApproveButtonTotal;
import nl.quarara.matching.ui.DisapproveButtonTotal;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;

public class AcceptPanelTotal extends HeaderPanel
{
	private static final long serialVersionUID = 1L;
	private Label label;
	private Label status;
	/**
	 * Formatters for standard-currency, record-currency and quantity decimals, each taken from the
	 * match source.
	 */
	private DecimalToAmountTransformer stdCurrencyTransformer;
	private DecimalToAmountTransformer foreignCurrencyTransformer;
	private DecimalToAmountTransformer quantityTransformer;
	private MatchDtaTotal primaryRecord;
	private MatchSource matchSource;
	private ApproveButtonTotal approveButton;
	private DisapproveButtonTotal disapproveButton;
	private ArrayList<AcceptPanelListener> listeners = new ArrayList<AcceptPanelListener>();
	/**
	 * When false, update hides and disables both buttons.
	 */
	boolean edit;

    public AcceptPanelTotal(MatchSource matchSource, MatchDtaTotal primaryRecord, boolean edit) throws Exception
    {
    	setForceBorder(true);
    	this.primaryRecord = primaryRecord;
    	this.matchSource = matchSource;
		stdCurrencyTransformer = new DecimalToAmountTransformer(matchSource.getDecimals(matchSource.getStdCurrency()));
		quantityTransformer = new DecimalToAmountTransformer(matchSource.getDecimalsQuantity());
		foreignCurrencyTransformer = new DecimalToAmountTransformer(matchSource.getDecimals(primaryRecord.getCurrency()));
    	label = new Label("");
    	status = new Label(LanguageHelper.getString("Label.State") + ": " + LanguageHelper.getString(MatchStateEnum.getValue(primaryRecord.getState() + "")));
    	approveButton = new ApproveButtonTotal(matchSource, primaryRecord, this);
    	disapproveButton = new DisapproveButtonTotal(matchSource, primaryRecord, this);
    	this.edit = edit;

// weergave van toleranties
    	Tolerance tolerance = ToleranceBO.getToleranceFor(matchSource, MatchDtaTotalBO.getFirstMemberFor(primaryRecord));
		Label toleranceLbl = new Label(LanguageHelper.getString("Label.tolerance") + ": ");
		toleranceLbl.setHelpId("Tolerance");
		Image toleranceImg = new Image("");
		toleranceImg.setSource("information.png");
		toleranceImg.setAlignment("center");
		toleranceImg.setTooltip(tolerance.getFormattedDescription(matchSource));

		ESPGridLayout grid = new ESPGridLayout();
		grid.setColumnWidths(new short[] { 550 });
		// One column 550 wide with rows 0 and 2 to 6; unlike the single-record panel there is no
		// row 7.
		grid.add(label, 0, 0, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		grid.add(approveButton, 0, 2, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		grid.add(disapproveButton, 0, 3, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		grid.add(toleranceLbl, 0, 4, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		grid.add(toleranceImg, 0, 5, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		grid.add(status, 0, 6, 1, 1, ESPGridLayoutConstraints.GRID_FILL_NONE, ESPGridLayoutConstraints.GRID_ANCHOR_WEST);
		addUIObject(grid);
    }
    
	public void addListener(AcceptPanelListener listener) throws Exception
	{
		listeners.add(listener);
	}

	/**
	 * Called in registration order; duplicates are called once per registration, and an exception
	 * from one listener stops the rest.
	 */
	private void notifyAcceptPanelListeners(String eventType) throws Exception
	{
		Iterator<AcceptPanelListener> iter = listeners.iterator();
		while (iter.hasNext()) 
		{
			(iter.next()).handleAcceptPanelEvent(eventType);
		}
	}

	public void update(String eventType) throws Exception
	{
		// Refreshes the total first so that amounts, state and buttons reflect stored values, not
		// those held at construction.
		primaryRecord.refreshData();
		String key;
		BigDecimal amountB;
		BigDecimal amountF;
	 	// doubleValue makes scaled zeros such as 0.00 count as zero. A remaining foreign matchable
	 	// amount selects the matchable figures; otherwise the accepted figures are shown.
	 	if (primaryRecord.getAmtMatchableF().doubleValue() != 0)
		{
			key = "Label.allocatable";
			amountB = primaryRecord.getAmtMatchable();
			amountF = primaryRecord.getAmtMatchableF();
		}
		else 
		{
			key = "Label.amt-acceptedAmt";
			amountB = primaryRecord.getAmtAccepted();
			amountF = primaryRecord.getAmtAcceptedF();
		}
		BigDecimal amtAcceptedPrice = primaryRecord.getAmtAcceptedPrice();
		// All three amounts at zero hide the label instead of showing an empty one.
		if (amountB.doubleValue() == 0 && amountF.doubleValue() == 0 && amtAcceptedPrice.doubleValue() == 0)
		{
			label.setHidden(true);
		}
		else
		{
			label.setHidden(false);
			StringBuffer sb = new StringBuffer();
			if (amountB.doubleValue() != 0 || amountF.doubleValue() != 0)
			{
				sb.append(LanguageHelper.getString(key).trim());
				sb.append(": ");
				if(matchSource.getMatchOnAmount())
				{
					sb.append(" ");
					sb.append(LanguageHelper.getString("Label.amount").trim());
					sb.append("=");
					// Same currency gives one figure; otherwise the foreign amount is followed by
					// its standard-currency equivalent in brackets, with no rate.
					if(matchSource.getStdCurrency().equals(primaryRecord.getCurrency()))
					{
						// A zero is written as a literal 0 rather than formatted.
						sb.append(amountB.doubleValue() == 0 ? "0" : stdCurrencyTransformer.transform(amountB));
						sb.append(" ");
						sb.append(matchSource.getStdCurrency());
					}
					else
					{
						sb.append(amountF.doubleValue() == 0 ? "0" : foreignCurrencyTransformer.transform(amountF));
						sb.append(" ");
						sb.append(primaryRecord.getCurrency());
						sb.append(" (");
						sb.append(amountB.doubleValue() == 0 ? "0" : stdCurrencyTransformer.transform(amountB));
						sb.append(" ");
						sb.append(matchSource.getStdCurrency());
						sb.append(")");
					}
				}
				if(matchSource.getMatchOnQuantity())
				{
					// Remaining quantity is to-match minus matched, for example 10 - 4 = 6, always
					// preceded by a slash.
					BigDecimal quantity = primaryRecord.getQtyToMatch().subtract(primaryRecord.getQtyMatched());
					sb.append("/");
					sb.append(LanguageHelper.getString("Label.quantity").trim());
					sb.append("=");
					sb.append(quantity.doubleValue() == 0 ? "0" : quantityTransformer.transform(quantity));
				}
			}
			if (amtAcceptedPrice.doubleValue() != 0)
			{
				// The slash is added only when earlier text exists, so a price-only label has no
				// leading separator.
				if (sb.length() > 0)
				{
					sb.append("/");
				}
				sb.append(LanguageHelper.getString("Label.amt-acceptedPrice").trim());
				sb.append("=");
				sb.append(foreignCurrencyTransformer.transform(amtAcceptedPrice));
				sb.append(" ");
				sb.append(primaryRecord.getCurrency());
			}
			label.setLabel(sb.toString());
			label.setTranslatedLabel(sb.toString());
		}
		String statusString = LanguageHelper.getString("Label.State") + ": " + LanguageHelper.getString(MatchStateEnum.getValue(primaryRecord.getState() + ""));
		status.setLabel(statusString);
		status.setTranslatedLabel(statusString);
		status.setHelpId("State");
		label.setHelpId("AmtToMatch");
		int state = primaryRecord.getState();
    	// Approve needs edit mode and state 10 or 70, or state 0 with no foreign matchable amount
    	// left; disapprove needs edit mode and state 50.
    	approveButton.setEnabled(edit && (state == 10 || state == 70 || (state == 0 && primaryRecord.getAmtMatchableF().doubleValue() == 0)));
    	approveButton.setHidden(!edit);
    	disapproveButton.setEnabled(edit && state == 50);
    	disapproveButton.setHidden(!edit);
		// Listeners are told only when an event type is given, and only after the text and buttons
		// are updated.
		if (eventType != null)
		{
			notifyAcceptPanelListeners(eventType);
		}
		setModified();
	}

}
