/*
 * Contract for one match field entry. It holds a matchSourceId, four source field names A to D, a
 * sequence number, a translation and a selection script for sides A and B, and a manual match
 * comparator, and every accessor may throw Exception. Values move in bulk through
 * getMatchFieldDataBean and update, and getDBData exposes the DBData the object works with.
 * Further methods return a SourceField for side A and descriptions for both sides, with or without
 * a MatchSource supplied.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface MatchField extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public String getSourceFieldA() throws Exception;

  public String getSourceFieldB() throws Exception;

  public String getSourceFieldC() throws Exception;

  public String getSourceFieldD() throws Exception;

  public int getSeqNr() throws Exception;

  public String getTranslationA() throws Exception;

  public String getSelectionScriptA() throws Exception;

  public String getTranslationB() throws Exception;

  public String getSelectionScriptB() throws Exception;

  public String getManualMatchComparator() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setSourceFieldA(String _sourceFieldA) throws Exception;

  public void setSourceFieldB(String _sourceFieldB) throws Exception;

  public void setSourceFieldC(String _sourceFieldC) throws Exception;

  public void setSourceFieldD(String _sourceFieldD) throws Exception;

  public void setSeqNr(int _seqNr) throws Exception;

  public void setTranslationA(String _translationA) throws Exception;

  public void setSelectionScriptA(String _selectionScriptA) throws Exception;

  public void setTranslationB(String _translationB) throws Exception;

  public void setSelectionScriptB(String _selectionScriptB) throws Exception;

  public void setManualMatchComparator(String _manualMatchComparator) throws Exception;

  public MatchFieldDataBean getMatchFieldDataBean() throws Exception;

  public void update(MatchFieldDataBean bean) throws Exception;

  public DBData getDBData();

  /**
   * Only side A has a SourceField lookup, and it needs a MatchSource from the caller.
   */
  public SourceField getSourceFieldObjectA(MatchSource matchSource) throws Exception;

  public String getDescriptionA() throws Exception;

  public String getDescriptionB() throws Exception;

  /**
   * Overloads of getDescriptionA and getDescriptionB that take a MatchSource from the caller
   * instead of no argument.
   */
  public String getDescriptionA(MatchSource matchSource) throws Exception;

  public String getDescriptionB(MatchSource matchSource) throws Exception;
}
