/*
 * Declares a persisted report layout detail row. It has accessors for its eleven columns,
 * conversion to and from ReportLayoutDetailDataBean, and access to its DBData. Its first five
 * columns match the fields of ReportLayoutDetailPK and extend the three-part ReportLayoutHeader
 * key with aB and sourceFieldId.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;

public interface ReportLayoutDetail extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public int getType() throws Exception;

  public String getLayout() throws Exception;

  public String getAB() throws Exception;

  public String getSourceFieldId() throws Exception;

  public int getSeqNr() throws Exception;

  public String getSortingOrder() throws Exception;

  public int getWidth() throws Exception;

  public boolean getLevelBreak() throws Exception;

  public boolean getAppendDescription() throws Exception;

  public int getWidthDescription() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setType(int _type) throws Exception;

  public void setLayout(String _layout) throws Exception;

  public void setAB(String _ab) throws Exception;

  public void setSourceFieldId(String _sourceFieldId) throws Exception;

  public void setSeqNr(int _seqNr) throws Exception;

  public void setSortingOrder(String _sortingOrder) throws Exception;

  public void setWidth(int _width) throws Exception;

  public void setLevelBreak(boolean _levelBreak) throws Exception;

  public void setAppendDescription(boolean _appendDescription) throws Exception;

  public void setWidthDescription(int _widthDescription) throws Exception;

  /**
   * Copies all eleven values out at once; update takes the same bean shape back in.
   */
  public ReportLayoutDetailDataBean getReportLayoutDetailDataBean() throws Exception;

  public void update(ReportLayoutDetailDataBean bean) throws Exception;

  /**
   * The only member here that declares no checked exception.
   */
  public nl.quarara.jsql.DBData getDBData();
}
