package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

/**
 * Declares a persisted report layout header with six columns, whose first three form
 * ReportLayoutHeaderPK. It converts to and from ReportLayoutHeaderDataBean and exposes its DBData.
 * A detail row shares these three columns as the start of its own key.
 */
public interface ReportLayoutHeader extends BusinessObject
{
  public int getMatchSourceId() throws Exception;

  public int getType() throws Exception;

  public String getLayout() throws Exception;

  public String getDescription() throws Exception;

  public boolean getLandscape() throws Exception;

  public boolean getPrintTotal() throws Exception;

  public void setMatchSourceId(int _matchSourceId) throws Exception;

  public void setType(int _type) throws Exception;

  public void setLayout(String _layout) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setLandscape(boolean _landscape) throws Exception;

  public void setPrintTotal(boolean _printTotal) throws Exception;

  /**
   * Replaces all six values from the bean in one call.
   */
  public void update(ReportLayoutHeaderDataBean bean) throws Exception;

  public ReportLayoutHeaderDataBean getReportLayoutHeaderDataBean() throws Exception;

  public DBData getDBData();
}
