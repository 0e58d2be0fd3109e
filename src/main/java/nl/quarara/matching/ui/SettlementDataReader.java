/*
 * Supplies cell values for a table of MatchDtaHor rows. Given a primary MatchDtaHor, the amount,
 * quantity and state columns come from the SettlementKey between that primary and each row,
 * fetched through getSettlementKey; without a primary they fall back to the row's own fields from
 * the base reader. Extra virtual keys render state text, a notes icon, an OAP icon and an
 * extension icon, and getType reports their classes to the table.
 */
package nl.quarara.matching.ui;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.Image;
import nl.quarara.esp.util.CommonObjectDataReader;
import nl.quarara.matching.boadapters.EventBO;
import nl.quarara.matching.boadapters.SettlementKeyBO;
import nl.quarara.matching.db.MatchDtaHor;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.SettlementKey;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.enums.SettlementKeyStateEnum;
import nl.quarara.matching.oap.OapHelper;

public class SettlementDataReader extends CommonObjectDataReader
{

  private static final long	 serialVersionUID = 9111977123572088083L;

  public static final String STATE_STRING    = "StateAsString";
  public static final String ALL_NOTES	     = "AllEventNotes";
  public static final String OAP_STATE	     = "OapState";

  private MatchDtaHor				 matchDtaPrimary;
  private MatchSource				 matchSource;
  private SettlementKey	     settlementKey;
  private String 			       notes;
  /**
   * Legacy key of the secondary row whose SettlementKey is cached in settlementKey; it starts
   * null, so the first row with a key triggers a fetch.
   */
  private String 			       key_OLD;

  public SettlementDataReader(MatchSource matchSource, MatchDtaHor matchDtaPrimary) throws Exception
  {
    super(MatchDtaHor.class);
    this.matchSource = matchSource;
    this.matchDtaPrimary = matchDtaPrimary;
    this.notes = null;
  }

  @Override
  public Object getValue(Object object, String key) throws Exception
  {
    MatchDtaHor matchDtaHor = (MatchDtaHor) object;
    if (key.equals("amtSettled"))
    {
      if (matchDtaPrimary == null)
        return super.getValue(object, key);
      return getSettlementKey(matchDtaHor).getAmtSettled();
    }
    else if (key.equals("amtSettledF"))
    {
      if (matchDtaPrimary == null)
        return super.getValue(object, key);
      return getSettlementKey(matchDtaHor).getAmtSettledF();
    }
    else if (key.equals("amtAcceptedPrice"))
    {
      if (matchDtaPrimary == null)
        return super.getValue(object, key);
      return getSettlementKey(matchDtaHor).getAmtAcceptedPrice();
    }
    else if (key.equals("amtAcceptedRate"))
    {
      if (matchDtaPrimary == null)
        return super.getValue(object, key);
      return getSettlementKey(matchDtaHor).getAmtAcceptedRate();
    }
    else if (key.equals("qtySettled"))
    {
      if (matchDtaPrimary == null)
        return super.getValue(object, key);
      return getSettlementKey(matchDtaHor).getQtySettled();
    }
    else if (key.equals(SettlementDataReader.STATE_STRING))
    {
    	// State codes go through different enums: MatchStateEnum for the row's own state,
    	// SettlementKeyStateEnum for the settlement key's state; the int is looked up as text,
    	// e.g. 2 as "2".
    	int state;
      if (matchDtaPrimary == null)
      {
        state = ((Integer) super.getValue(object, "state")).intValue();
        return MatchStateEnum.getValue(state + "");
      }
      else
      {
        state = getSettlementKey(matchDtaHor).getState();
        return SettlementKeyStateEnum.getValue(state + "");
      }
    }
    else if (key.equals(ALL_NOTES))
    {
			// Notes are recomputed on every call and kept in the notes field; an all-blank result
			// gives null (no icon), otherwise an information icon carries the notes as its
			// tooltip.
			this.notes = EventBO.getNotes(this.matchDtaPrimary, matchDtaHor);
		if (this.notes.trim().length()==0) 	return null;
		else
		{
		  Image img = new Image("");
		  img.setSource("information.png");
		  img.setAlignment("center");
		  img.setTooltip(this.notes);
		  return img;
		}
    }
	else if (key.equals(OAP_STATE))
    {
      return OapHelper.getOapInfoIcon(matchDtaHor);
    }
    else if (key.equals("extendedValues"))
    {
      // Rows with extended values get an icon with an ExtendedValuesAction attached; other rows
      // show the base value.
      if (matchDtaHor.getExtendedValues())
      {
        Image img = new Image("");
        img.setSource("add.png");
        img.setAlignment("center");
        img.setTooltip(LanguageHelper.getString("Label.hasExtension"));
        img.addAction(new ExtendedValuesAction(matchDtaHor,true));
        return img;
      }
      else
        return super.getValue(object, key);
    }
    else
      return super.getValue(object, key);
  }

  @Override
  public Class<?> getType(String key) throws Exception
  {
    // startsWith rather than equals, so any key beginning with one of these names gets the same
    // type.
    if (key.startsWith(STATE_STRING))
      return String.class;
    if (key.startsWith(ALL_NOTES))
        return Image.class;
    if (key.startsWith(OAP_STATE))
        return Image.class;
    if (key.startsWith("extendedValues"))
      return Image.class;
    return super.getType(key);
  }

  /**
   * Consecutive calls for the same row, one per column, reuse the cached key and only refresh its
   * data; a different legacy key triggers a new lookup against the primary.
   */
  private SettlementKey getSettlementKey(MatchDtaHor matchDtaSecundary) throws Exception
  {
	  // Alleen opnieuw ophalen als de sleutel van de secundaire wijzigt, anders verversen
	  if(!matchDtaSecundary.getLegacyKey().equals( this.key_OLD))
	  {
		  this.settlementKey = SettlementKeyBO.getSettlementKey(this.matchDtaPrimary, matchDtaSecundary);
		  this.key_OLD = matchDtaSecundary.getLegacyKey();
	  }
	  else
	  {
	      this.settlementKey.refreshData();
	  }
	  return this.settlementKey;
  }
}
