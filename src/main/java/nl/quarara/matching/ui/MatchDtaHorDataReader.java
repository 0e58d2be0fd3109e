package nl.quarara.matching.ui;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.MatchKeyBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchKey;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.enums.MatchKeyStateEnum;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.oap.OapHelper;

/**
 * Reader for MatchDtaHor rows, the twin of SettlementDataReader for matching. primary tells on
 * which side the rows are not: true when the rows are secondary records (matched with, or
 * candidates for, the given primary record), false when the rows are primary records. When a
 * primary record is given, the match columns of a row come from the MatchKey between that record
 * and the row (empty when the row is not matched with it); without one they come from the row.
 */
public class MatchDtaHorDataReader extends CommonObjectDataReader
{
	private static final long serialVersionUID = 1L;

	private MatchDtaHor matchDtaPrimary;
	private boolean primary;
	private MatchKey matchKey;
	private String key_OLD;

	public MatchDtaHorDataReader(MatchSource matchSource, MatchDtaHor matchDtaPrimary, boolean primary) throws Exception
	{
		super(MatchDtaHor.class);
		this.matchDtaPrimary = matchDtaPrimary;
		this.primary = primary;
	}

	@Override
	public Object getValue(Object object, String key) throws Exception
	{
		MatchDtaHor matchDtaHor = (MatchDtaHor) object;
		if (key.equals("amtMatched") || key.equals("amtMatchedF") || key.equals("amtAcceptedPrice") || key.equals("amtAcceptedRate")
				|| key.equals("qtyMatched"))
		{
			if (matchDtaPrimary == null)
				return super.getValue(object, key);
			MatchKey matchKey = getMatchKey(matchDtaHor);
			if (matchKey == null)
				return null;
			if (key.equals("amtMatched"))
				return matchKey.getAmtMatched();
			if (key.equals("amtMatchedF"))
				return matchKey.getAmtMatchedF();
			if (key.equals("amtAcceptedPrice"))
				return matchKey.getAmtAcceptedPrice();
			if (key.equals("amtAcceptedRate"))
				return matchKey.getAmtAcceptedRate();
			return matchKey.getQuantity();
		}
		else if (key.equals(SettlementDataReader.STATE_STRING))
		{
			// The state of the link when the row is matched with the given primary record, else
			// the state of the row itself.
			MatchKey matchKey = matchDtaPrimary == null ? null : getMatchKey(matchDtaHor);
			if (matchKey != null)
				return MatchKeyStateEnum.getValue(matchKey.getState() + "");
			return MatchStateEnum.getValue(matchDtaHor.getState() + "");
		}
		else if (key.equals(SettlementDataReader.ALL_NOTES))
		{
			String notes = primary ? EventBO.getNotes(matchDtaPrimary, matchDtaHor) : EventBO.getNotes(matchDtaHor, null);
			if (notes.trim().length() == 0)
				return null;
			Image img = new Image("");
			img.setSource("information.png");
			img.setAlignment("center");
			img.setTooltip(notes);
			return img;
		}
		else if (key.equals(SettlementDataReader.OAP_STATE))
		{
			return OapHelper.getOapInfoIcon(matchDtaHor);
		}
		else if (key.equals("extendedValues"))
		{
			if (matchDtaHor.getExtendedValues())
			{
				Image img = new Image("");
				img.setSource("add.png");
				img.setAlignment("center");
				img.setTooltip(LanguageHelper.getString("Label.hasExtension"));
				img.addAction(new ExtendedValuesAction(matchDtaHor, true));
				return img;
			}
			return null;
		}
		return super.getValue(object, key);
	}

	@Override
	public Class<?> getType(String key) throws Exception
	{
		if (key.startsWith(SettlementDataReader.STATE_STRING))
			return String.class;
		if (key.startsWith(SettlementDataReader.ALL_NOTES))
			return Image.class;
		if (key.startsWith(SettlementDataReader.OAP_STATE))
			return Image.class;
		if (key.startsWith("extendedValues"))
			return Image.class;
		return super.getType(key);
	}

	/**
	 * The MatchKey between the given primary record and the row, or null. Consecutive columns of
	 * one row reuse the key read for its first column.
	 */
	private MatchKey getMatchKey(MatchDtaHor matchDtaSecundary) throws Exception
	{
		if (matchDtaSecundary.getLegacyKey().equals(key_OLD) && matchKey != null)
		{
			try
			{
				matchKey.refreshData();
				return matchKey;
			}
			catch (Exception e)
			{
				// the link was deleted meanwhile: look it up again
			}
		}
		matchKey = MatchKeyBO.get(matchDtaPrimary, matchDtaSecundary);
		key_OLD = matchDtaSecundary.getLegacyKey();
		return matchKey;
	}
}
