/*
 * Marks one purchase invoice record in FAGPMM as matched, using two script parameters: the data
 * library and a dot-separated key of seven numeric fields. It reads the data area FAGVERSLEV to
 * decide whether the UPDATE also records the schema and the match source id. Failures are logged
 * together with the parameters and are not rethrown.
 */
package nl.quarara.matching.script.fis;

import nl.quarara.jeelog.Log;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;
import nl.quarara.matching.ui.GeneralHelper;

public class FisInkFactPostProcess extends ScriptClass
{
  public FisInkFactPostProcess(Script script) throws Exception
  {
    super(script);
  }

  @Override
  public void execute() throws Exception
  {
    try
    { // vastleggen factuurnummer
      int x = 0;
      String fisdtalib = removeQuotes(javaParameters[x++]);
      String legacyKey = removeQuotes(javaParameters[x++]);
      // The dot is escaped because split takes a regex. The key needs at least seven numeric
      // parts, such as "1.2.300.4500.24.1.0"; fewer parts or a non-number throws, and that
      // exception lands in the catch below.
      String value [] = legacyKey.split("\\."); 
      x = 0;
      long pmbedr = Long.parseLong(value [x++]);
      long pmvest = Long.parseLong(value [x++]);
      long pmcred = Long.parseLong(value [x++]);
      long pmfact = Long.parseLong(value [x++]);
      long pmbkjr = Long.parseLong(value [x++]);
      long pmsys1 = Long.parseLong(value [x++]);
      long pmsys2 = Long.parseLong(value [x++]);
      
      StringBuffer sb = new StringBuffer();
      sb.append("UPDATE "+fisdtalib+".FAGPMM");
      // Extra match eigenschappen vanaf databaseniveau 1201003
      String dbLevel = GeneralHelper.rtvDtaAra(as400, fisdtalib, "FAGVERSLEV").replaceAll("\\.","");
      if(dbLevel.compareTo("1201003") >= 0)
      {
        sb.append("   SET MMVWMM = '1',");
        sb.append("       MMVWOM ='"+script.getDBData().getSchema()+"', ");
        sb.append("       MMVWMI ="+matchSourceId);
      }
      else
      {
        sb.append("   SET MMVWMM = '1'");
      }
      sb.append(" WHERE MMBDR = "+pmbedr);
      sb.append("   AND MMVST = "+pmvest);
      sb.append("   AND MMNR  = "+pmcred);
      sb.append("   AND MMDOKN= "+pmfact);
      sb.append("   AND MMBKBJ= "+pmbkjr);
      sb.append("   AND MMBKSN= "+pmsys1);
      sb.append("   AND MMBKS2= "+pmsys2);
      sb.append("   AND MMKDCD= 2");
      // Only rows with MMKDCD 2 and no mark yet are updated, so a repeated run leaves an earlier
      // mark untouched.
      sb.append("   AND MMVWMM= ''");
  
      executeUpdate(sb.toString());
    }
    catch (Exception e)
    {
      Log.error(">Fout in scriptclass 'FisInkFactPostProcess': " + e.getMessage() + " (Parameters: " + getJavaParametersAsString() + ")");
    }
  }
}
