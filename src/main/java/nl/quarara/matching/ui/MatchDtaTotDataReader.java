package nl.quarara.matching.ui;

import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.matching.boadapters.MatchDtaTotalBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchDtaTotal;
import nl.quarara.matching.oap.OapHelper;

/**
 * Reader for MatchDtaTotal rows. A total has no OAP state of its own; the OapState column shows
 * the one of the first member of its group. All other columns come from the total's getters.
 */
public class MatchDtaTotDataReader extends CommonObjectDataReader
{
	private static final long serialVersionUID = 1L;

	public static final String OAP_STATE = "OapState";

	public MatchDtaTotDataReader() throws Exception
	{
		super(MatchDtaTotal.class);
	}

	@Override
	public Object getValue(Object object, String key) throws Exception
	{
		if (key.equals(OAP_STATE))
		{
			// A group without members has no icon.
			MatchDtaHor firstMember = MatchDtaTotalBO.getFirstMemberFor((MatchDtaTotal) object);
			return firstMember == null ? null : OapHelper.getOapInfoIcon(firstMember);
		}
		return super.getValue(object, key);
	}

	@Override
	public Class<?> getType(String key) throws Exception
	{
		if (key.startsWith(OAP_STATE))
			return Image.class;
		return super.getType(key);
	}
}
