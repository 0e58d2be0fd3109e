/*
 * Approves one invoice in a batch for an administration. It first writes off the matchable amount
 * of the current matchDtaHor, when there is one. It then calls one of two host adapters:
 * EkehxfrAdapter with the route and a fixed "6" when a route is given, otherwise EkgkxfrAdapter
 * with the user id. A non-blank return code from either adapter becomes a UserMessageException
 * that carries the message text from FMSAdapterTools. Any exception is logged and rethrown to the
 * caller.
 */
package nl.quarara.matching.script.fms;

import java.math.BigDecimal;

import nl.quarara.api.fms.EkehxfrAdapter;
import nl.quarara.api.fms.EkgkxfrAdapter;
import nl.quarara.esp.uiobjects.UserMessageException;
import nl.quarara.jeelog.Log;
import nl.quarara.matching.boadapters.MatchDtaHorBO;
import nl.quarara.matching.db.Script;
import nl.quarara.matching.script.ScriptClass;

public class FMSApprove extends ScriptClass
{
  
  public FMSApprove(Script script) throws Exception 
  {
    super(script);
  }

  @Override
  public void execute() throws Exception 
  {
    int x = 0;
    String  admin           = removeQuotes(javaParameters[x++]);
    int     batch           = Integer.parseInt(javaParameters[x++]);
    int     fakNr           = Integer.parseInt(javaParameters[x++]);
    
    // Parameters three to eight fill the six override slots and the route comes ninth, so their
    // order in the script is fixed.
    String accountOverride[] = new String[6];
    accountOverride[0]       = removeQuotes(javaParameters[x++]);
    accountOverride[1]       = removeQuotes(javaParameters[x++]);
    accountOverride[2]       = removeQuotes(javaParameters[x++]);
    accountOverride[3]       = removeQuotes(javaParameters[x++]);
    accountOverride[4]       = removeQuotes(javaParameters[x++]);
    accountOverride[5]       = removeQuotes(javaParameters[x++]);
    String  afwkRoute    = removeQuotes(javaParameters[x++]);

    try
    {
      if(matchDtaHor != null)
      {
        // The same override array is passed for both override arguments of writeOff.
        MatchDtaHorBO.writeOff(matchSource,matchDtaHor,matchDtaHor.getAmtMatchableF(),accountOverride,accountOverride,false);
      }
      // A route that is blank or only spaces takes the ekgkxfr branch.
      if(afwkRoute.trim().length() > 0)
      {
        EkehxfrAdapter ekehxfrAdapter = new EkehxfrAdapter(as400);
        ekehxfrAdapter.setWP0001(afwkRoute);
        ekehxfrAdapter.setWP0002("6");
        ekehxfrAdapter.setP1PARMP1AACD(admin);
        ekehxfrAdapter.setP1PARMP1BBNB(new BigDecimal(batch));
        ekehxfrAdapter.setP1PARMP1IUN9(new BigDecimal(fakNr));
        ekehxfrAdapter.execute();
        // Any non-blank return code counts as failure, and the code is looked up to include its
        // message text.
        if(ekehxfrAdapter.getP0RTN().trim().length() > 0)
        {
          throw new UserMessageException("Fout in call naar ekehxfr: foutcode='"+ekehxfrAdapter.getP0RTN()+"', melding=" + new FMSAdapterTools(as400).getMessage(ekehxfrAdapter.getP0RTN()));
        }
      }
      else
      {
        EkgkxfrAdapter ekgkxfrAdapter = new EkgkxfrAdapter(as400);
        ekgkxfrAdapter.setWP0001(admin);
        ekgkxfrAdapter.setWP0002(new BigDecimal(batch));
        ekgkxfrAdapter.setWP0003(new BigDecimal(fakNr));
        ekgkxfrAdapter.setWP0005(userId);
        ekgkxfrAdapter.execute();
        if(ekgkxfrAdapter.getP0RTN().trim().length() > 0)
        {
          throw new UserMessageException("Fout in call naar ekgkxfr: foutcode='"+ekgkxfrAdapter.getP0RTN()+"', melding=" + new FMSAdapterTools(as400).getMessage(ekgkxfrAdapter.getP0RTN()));
        }
      }
    }
    catch(Exception e)
    {
      Log.error(e);
      // The exception is rethrown after logging so the caller still sees the failure.
      throw e;
    }
  }
}
