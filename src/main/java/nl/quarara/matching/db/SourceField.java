/*
 * Declares a field of a source, keyed like SourceFieldPK by application id, source id and id. It
 * holds two descriptions, a type string, a length and a decimal count as ints, and a return flag
 * with a return field name. Every accessor except getDBData throws Exception, and bulk reads and
 * writes go through SourceFieldDataBean.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.BusinessObject;
import nl.quarara.jsql.DBData;

public interface SourceField extends BusinessObject
{
  public String getApplicationId() throws Exception;

  public String getSourceId() throws Exception;

  public String getId() throws Exception;

  public String getDescription() throws Exception;

  public String getDescriptionShort() throws Exception;

  public String getType() throws Exception;

  public int getLength() throws Exception;

  public int getDecimals() throws Exception;

  /**
   * The boolean getter uses the get prefix rather than is, matching setReturnValue and the bean.
   */
  public boolean getReturnValue() throws Exception;

  public String getReturnField() throws Exception;

  public void setApplicationId(String _applicationId) throws Exception;

  public void setSourceId(String _sourceId) throws Exception;

  public void setId(String _id) throws Exception;

  public void setDescription(String _description) throws Exception;

  public void setDescriptionShort(String _descriptionShort) throws Exception;

  public void setType(String _type) throws Exception;

  public void setLength(int _length) throws Exception;

  public void setDecimals(int _decimals) throws Exception;

  public void setReturnValue(boolean _returnValue) throws Exception;

  public void setReturnField(String _returnField) throws Exception;

  public void update(SourceFieldDataBean bean) throws Exception;

  public SourceFieldDataBean getSourceFieldDataBean() throws Exception;

  public DBData getDBData();
}
