/*
 * Serializable holder of an environment's MMDtaLib and description; both start as empty strings.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class EnvironmentDataBean implements Serializable
{
  private String mMDtaLib = "";
  private String description = "";

  public String getMMDtaLib()
  {
    return mMDtaLib;
  }

  public void setMMDtaLib(String _mMDtaLib)
  {
    mMDtaLib = _mMDtaLib;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String _description)
  {
    description = _description;
  }
}
