/*
 * Serializable value holder mirroring the MatchField accessors, with plain getters and setters
 * that neither check nor throw. Strings default to empty and ints to 0, so a new bean returns no
 * null until a setter is given one.
 */
package nl.quarara.matching.db;

import java.io.Serializable;

public class MatchFieldDataBean implements Serializable
{
  private int matchSourceId = 0;
  /**
   * sourceFieldA and sourceFieldB, together with matchSourceId, are the three values MatchFieldPK
   * holds. sourceFieldC and sourceFieldD are not among them.
   */
  private String sourceFieldA = "";
  private String sourceFieldB = "";
  private String sourceFieldC = "";
  private String sourceFieldD = "";
  /**
   * seqNr starts at 0, so every bean built without calling setSeqNr carries the same sequence
   * number.
   */
  private int seqNr = 0;
  /**
   * A translation and a selection script exist for sides A and B only. Sides C and D have neither.
   */
  private String translationA = "";
  private String selectionScriptA = "";
  private String translationB = "";
  private String selectionScriptB = "";
  /**
   * manualMatchComparator is kept as a plain string, and nothing in the bean parses or checks it.
   */
  private String manualMatchComparator = "";

  public int getMatchSourceId()
  {
    return matchSourceId;
  }

  public void setMatchSourceId(int _matchSourceId)
  {
    matchSourceId = _matchSourceId;
  }

  public String getSourceFieldA()
  {
    return sourceFieldA;
  }

  public void setSourceFieldA(String _sourceFieldA)
  {
    sourceFieldA = _sourceFieldA;
  }

  public String getSourceFieldB()
  {
    return sourceFieldB;
  }

  public void setSourceFieldB(String _sourceFieldB)
  {
    sourceFieldB = _sourceFieldB;
  }

  public String getSourceFieldC()
  {
    return sourceFieldC;
  }

  public void setSourceFieldC(String _sourceFieldC)
  {
    sourceFieldC = _sourceFieldC;
  }

  public String getSourceFieldD()
  {
    return sourceFieldD;
  }

  public void setSourceFieldD(String _sourceFieldD)
  {
    sourceFieldD = _sourceFieldD;
  }

  public int getSeqNr()
  {
    return seqNr;
  }

  public void setSeqNr(int _seqNr)
  {
    seqNr = _seqNr;
  }

  public String getTranslationA()
  {
    return translationA;
  }

  public void setTranslationA(String _translationA)
  {
    translationA = _translationA;
  }

  public String getSelectionScriptA()
  {
    return selectionScriptA;
  }

  public void setSelectionScriptA(String _selectionScriptA)
  {
    selectionScriptA = _selectionScriptA;
  }

  public String getTranslationB()
  {
    return translationB;
  }

  public void setTranslationB(String _translationB)
  {
    translationB = _translationB;
  }

  public String getSelectionScriptB()
  {
    return selectionScriptB;
  }

  public void setSelectionScriptB(String _selectionScriptB)
  {
    selectionScriptB = _selectionScriptB;
  }

  public String getManualMatchComparator()
  {
    return manualMatchComparator;
  }

  public void setManualMatchComparator(String _manualMatchComparator)
  {
    manualMatchComparator = _manualMatchComparator;
  }
}
