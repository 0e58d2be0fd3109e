package nl.quarara.matching.script.fms;

import java.io.Serializable;

import nl.quarara.fms.japi.EKI1XFRAdapter;
import nl.quarara.fms.japi.FMS_Message_Adapter;
import nl.quarara.util.AS400Enhanced;

public class FMSAdapterTools implements Serializable
{
  private static final long serialVersionUID = 4810420603665719134L;
  public static final String MINTEKEN = "-";

  private FMS_Message_Adapter fmsmessageadapter = null;
  private AS400Enhanced as400;

  public FMSAdapterTools(AS400Enhanced as400)
  {
    setAs400(as400);
  }

  /**
   * Returns the errormessage belonging to the parameter.
   * If there is no message belonging to the parameter, the parameter itself
   * will be returned. An empty message results in the code surrounded
   * with brackets.
   *  
   * @param sErrorcode the errorcode or the message itself
   * @return the errormessage.
   */
  public String getError(String sErrorcode)
  {
    String sErrormessage = sErrorcode;

    if ( !sErrorcode.trim().equalsIgnoreCase(""))
    {
      sErrormessage = getMessage(sErrorcode);
      if ("".equals(sErrormessage))
      {
        sErrormessage = "["+sErrorcode+"]";  
      }
    }
    return sErrormessage;
  }

  /**
   * Returns if there is an errormessage.
   * The parameter is checked and if it is empty or only contains spaces,
   * it is assumed to be not an errormessage and the function will return false.
   *
   * @param sErrormessage the errormessage or an emptystring
   * @return if sErrormessage was not empty or only spaces.
   */
  public static boolean isError(String sErrormessage)
  {
    return (!"".equals(sErrormessage.trim()));
  }

  /** 
   * Get the message for one error code. Just one-level explanation.
   * 
   * @param sErrorcode The message id used to identify the message text.
   * @return The message for the error code, or the code itself if there is no message.
   */
  public String getMessage(String sErrorcode)
  {
    if (fmsmessageadapter==null)
    {
      fmsmessageadapter = new FMS_Message_Adapter(getAs400());
    }
    fmsmessageadapter.setMessageId(sErrorcode.trim());
    fmsmessageadapter.execute();

    String message = fmsmessageadapter.getFirstLevelMessageText();
    if (message.trim().length() == 0)
      return sErrorcode;
    else
      return message;
  }

  public AS400Enhanced getAs400()
  {
    return as400;
  }

  private void setAs400(AS400Enhanced as400)
  {
    this.as400 = as400;
  }

  public void removeAs400()
  {
    as400 = null;
    fmsmessageadapter = null;
  }

  /**
   * Get dateformat of financial administration.
   * @return the current date format
   */
  protected String getDateFormat() throws Exception
  {
    String sDatumnotatie = "";
    EKI1XFRAdapter eki1xfradapter = new EKI1XFRAdapter(getAs400());
    boolean batcherror = false;
    Exception cause = null;
    try
    {
      eki1xfradapter.execute();
      batcherror = isError(getError(eki1xfradapter.getP0RTN())) || batcherror;
      sDatumnotatie = eki1xfradapter.getDatumNotatieAktueel();
    }
    catch (Exception e)
    {
      batcherror = true;
      cause = e;
    }
    finally
    {
      if (batcherror)
      {
        if (cause != null)
        {
          throw cause;
        }
        throw new Exception(getError(eki1xfradapter.getP0RTN()));
      }
    }
    return sDatumnotatie;
  }

}
