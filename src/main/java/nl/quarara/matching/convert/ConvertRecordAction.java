/*
 * Decides which window follows a record conversion request. The editing constructor captures the
 * bean as edited on the screen and loads the match source through the DBData of the old record.
 * execute then reads the CREDNR value from that bean, asks FagLd2 for that creditor's currency
 * code, and redirects under the same processid to either CurrencyCodeWindow or ChangedDataWindow.
 * execute depends on fields that only the editing constructor sets, so the text-only constructor
 * leaves it without a bean, source or DBData.
 */
package nl.quarara.matching.convert;

import java.math.BigDecimal;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.RedirectAction;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.jsql.DBData;
import nl.quarara.matching.adapters.MatchDtaHorEditor;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaHorDataBean;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.fis.api.FagLd2;
import nl.quarara.matching.ui.MatchDtaHorHelper;

public class ConvertRecordAction extends Action {
	private static final long serialVersionUID = 1L;

	private MatchDtaHorDataBean bean;
	private MatchDtaHorEditor editor;
	private MatchDtaHor recordOld;
	/**
	 * The creditor's currency code is compared with this value through compareTo, which ignores
	 * scale, so 99 and 99.00 both match.
	 */
	private BigDecimal nummer99 = new BigDecimal(99);
    private MatchSource matchSource;
	private DBData dbData;
	private UIObject screen;
	private int processid;

	public ConvertRecordAction(String text) throws Exception {
		super(text);
	}

	public ConvertRecordAction(MatchDtaHorEditor editor, MatchDtaHor recordOld, UIObject screen, int processid) throws Exception {
		this.processid = processid;
		this.screen = screen;
		this.recordOld = recordOld;
		this.editor = editor;
		// The values come from the edited screen, not from recordOld, so the match source id and
		// the creditor number reflect unsaved edits.
		this.bean = (MatchDtaHorDataBean) editor.getUpdatedObject(screen);

		this.dbData = recordOld.getDBData();
		this.matchSource = MatchSourceBO.get(bean.getMatchSourceId(), dbData);
	}

	@Override
	public boolean execute(DataObject object) throws Exception {
    	FagLd2 fagLd2 = new FagLd2(matchSource);

		// A CREDNR value that is not a whole number makes parseInt throw NumberFormatException,
		// and then no redirect is added.
		int creditor = Integer.parseInt(MatchDtaHorHelper.getValue(bean, "CREDNR", dbData, false));
		BigDecimal code = fagLd2.getCurrencyCode(creditor);

		if (code.compareTo(nummer99) == 0) {
			object.addUIObject(new RedirectAction(CurrencyCodeWindow.class.getName(), "show", processid));
		} else {
			object.addUIObject(new RedirectAction(ChangedDataWindow.class.getName(), "show", processid));
		}
		return false;
	}
}
