/*
 * Holds the four string parts of a MatchSource key as a serializable bean with plain getters and
 * setters. The parts form two application and source pairs, labelled A and B.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchSourcePK implements Serializable
{
  /**
   * No initializers here, so an unset part stays null. No equals or hashCode is declared, so two
   * keys compare by identity.
   */
  private String applicationA;
  private String sourceA;
  private String applicationB;
  private String sourceB;

  public String getApplicationA()
  {
    return applicationA;
  }

  public void setApplicationA(String _applicationA)
  {
    applicationA = _applicationA;
  }

  public String getSourceA()
  {
    return sourceA;
  }

  public void setSourceA(String _sourceA)
  {
    sourceA = _sourceA;
  }

  public String getApplicationB()
  {
    return applicationB;
  }

  public void setApplicationB(String _applicationB)
  {
    applicationB = _applicationB;
  }

  public String getSourceB()
  {
    return sourceB;
  }

  public void setSourceB(String _sourceB)
  {
    sourceB = _sourceB;
  }
}
