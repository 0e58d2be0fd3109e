package nl.quarara.matching.oap;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.matching.db.MatchDtaHor;

/**
 * The OAP state of a record: the state of its invoice in the approval procedure (OAP) of FIS. While
 * it is "1" or "2" the invoice is pending there, and the record can be neither accepted, approved
 * nor settled. The project keeps no OAP state of its own and has no call that reads it from FIS, so
 * every record has none ("").
 */
public abstract class OapHelper {

	/** The OAP state of the record; "" when it has none. */
	public static String getOapState(MatchDtaHor matchDtaHor) throws Exception {
		return "";
	}

	/** True while the invoice of the record is pending in the OAP (state "1" or "2"). */
	public static boolean isOapPending(MatchDtaHor matchDtaHor) throws Exception {
		String state = getOapState(matchDtaHor);
		return state.equals("1") || state.equals("2");
	}

	/** Refuses the work on a record whose invoice is pending in the OAP. */
	public static void throwMessageIfOapPending(MatchDtaHor matchDtaHor) throws Exception {
		if (isOapPending(matchDtaHor)) {
			throw new UserMessageException("oap_pending");
		}
	}

	/** An icon that shows the OAP state of the record; null when it has none. */
	public static Image getOapInfoIcon(MatchDtaHor matchDtaHor) throws Exception {
		String state = getOapState(matchDtaHor);
		if (state.length() == 0) {
			return null;
		}
		Image img = new Image("");
		img.setSource("information.png");
		img.setAlignment("center");
		img.setTooltip(LanguageHelper.getString("oap_state") + ": " + state);
		return img;
	}
}
