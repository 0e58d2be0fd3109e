/*
 * Serializable carrier for the ten values a SourceField exposes, taken by its update and returned
 * by getSourceFieldDataBean. Strings start empty, length and decimals start at zero and
 * returnValue starts false, so a new bean has no nulls. The setters do no checking.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class SourceFieldDataBean implements Serializable
{
  private String applicationId = "";
  private String sourceId = "";
  private String id = "";
  private String description = "";
  private String descriptionShort = "";
  private String type = "";
  /**
   * length and decimals are plain ints with no range checks, so negative values, or decimals
   * greater than length, are stored as given.
   */
  private int length = 0;
  private int decimals = 0;
  /**
   * The flag starts off and returnField starts empty. The bean does not tie the two together, so
   * each must be set on its own.
   */
  private boolean returnValue = false;
  private String returnField = "";

  public String getApplicationId()
  {
    return applicationId;
  }

  public void setApplicationId(String _applicationId)
  {
    applicationId = _applicationId;
  }

  public String getSourceId()
  {
    return sourceId;
  }

  public void setSourceId(String _sourceId)
  {
    sourceId = _sourceId;
  }

  public String getId()
  {
    return id;
  }

  public void setId(String _id)
  {
    id = _id;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }

  public String getDescriptionShort()
  {
    return descriptionShort;
  }

  public void setDescriptionShort(String _descriptionShort)
  {
    descriptionShort = _descriptionShort;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String _type)
  {
    type = _type;
  }

  public int getLength()
  {
    return length;
  }

  public void setLength(int _length)
  {
    length = _length;
  }

  public int getDecimals()
  {
    return decimals;
  }

  public void setDecimals(int _decimals)
  {
    decimals = _decimals;
  }

  public boolean getReturnValue()
  {
    return returnValue;
  }

  public void setReturnValue(boolean _returnValue)
  {
    returnValue = _returnValue;
  }

  public String getReturnField()
  {
    return returnField;
  }

  public void setReturnField(String _returnField)
  {
    returnField = _returnField;
  }
}
