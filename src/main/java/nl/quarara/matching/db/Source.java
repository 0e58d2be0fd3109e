/*
 * Declares a source record keyed by application id and id with two descriptions. Values move one
 * field at a time or in bulk through SourceDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface Source extends BusinessObject
{
  public String getApplicationId() throws Exception;

  public String getId() throws Exception;

  public String getDescriptionSingle() throws Exception;

  public String getDescriptionMultiple() throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescriptionSingle(String _descriptionSingle) throws Exception;

  public void setDescriptionMultiple(String _descriptionMultiple) throws Exception;

  public void update(SourceDataBean bean) throws Exception;

  public SourceDataBean getSourceDataBean() throws Exception;

  public DBData getDBData();

  /**
   * Neither SourceDataBean nor any setter has a matching value, so this one can only be read
   * through this interface.
   */
  public String getDescriptionLong() throws Exception;
}
