package nl.quarara.matching.db;

import java.io.Serializable;

/**
 * Serializable holder of an external job's match source id, type and parameters; the ints start at
 * 0 and parameters starts empty.
 */
public class ExternalJobDataBean implements Serializable
{
  private int matchSourceId = 0;
  private int type = 0;
  private String parameters = "";

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int _type)
  {
    type = _type;
  }

  public String getParameters()
  {
    return parameters;
  }

  public void setParameters(String _parameters)
  {
    parameters = _parameters;
  }
}
