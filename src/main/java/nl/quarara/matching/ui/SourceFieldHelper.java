/*
 * Converts a SourceField's stored string values to typed objects and UI input components and back,
 * keyed on the field's one-letter type: M, B, D, N, or anything else as plain text. getObjectFor
 * parses a stored string through the shared transformers. getFieldForValue builds the matching
 * input component for display or editing. getStringFor turns a component's input back into the
 * stored fixed-format string. All three branch on the same type codes, so they must stay in step.
 */
package nl.quarara.matching.ui;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.DateField;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.matching.DateHelper;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;
import nl.quarara.matching.ui.transformer.StringToAmountTransformer;
import nl.quarara.matching.ui.transformer.StringToBooleanTransformer;
import nl.quarara.matching.ui.transformer.StringToDateTransformer;
import nl.quarara.matching.ui.transformer.StringToNumberTransformer;

public abstract class SourceFieldHelper
{
  /**
   * Static transformer instances shared by every call; getObjectFor delegates to them.
   */
  private static StringToAmountTransformer amountTransformer = new StringToAmountTransformer();
  private static StringToBooleanTransformer booleanTransformer = new StringToBooleanTransformer();
  private static StringToDateTransformer dateTransformer = new StringToDateTransformer();
  private static StringToNumberTransformer numberTransformer = new StringToNumberTransformer();
  
  public static Object getObjectFor(SourceField sourceField, String value) throws Exception
  {
    if(sourceField.getType().equals("M"))
      return amountTransformer.transform(value);
    else if(sourceField.getType().equals("B"))
      return booleanTransformer.transform(value);
    else if(sourceField.getType().equals("D"))
      return dateTransformer.transform(value);
    else if(sourceField.getType().equals("N"))
      return numberTransformer.transform(value);
    else 
      return value;
  }
  
  /**
   * For M and N the stored form drops dots and commas, is left-padded with zeros and cut to the
   * field length, with a leading minus for negatives; with length 6, "12,50" gives "001250" and
   * "-3.5" gives "-000035".
   */
  public static String getStringFor(SourceField sourceField, InputComponent cmp) throws Exception
  {
    if (sourceField.getType().equals("M") || sourceField.getType().equals("N"))
    {
      String val = "";
      if (cmp.getValue().indexOf("-") < 0)
      {
        val = ("000000000000000000000000000000" + cmp.getValue()).toString().replaceAll("\\.", "").replaceAll("\\,", "");
        val = val.substring(val.length() - sourceField.getLength());
      }
      else
      {
        val = ("000000000000000000000000000000" + cmp.getValue()).toString().replaceAll("\\.", "").replaceAll("\\,", "").replaceAll("-", "");
        val = "-" + val.substring(val.length() - sourceField.getLength());
      }
      return val;
    }
    else if (sourceField.getType().equals("B"))
    {
      return cmp.getValue();
    }
    else if (sourceField.getType().equals("D"))
    {
      // Dates are written as year, month, day with month and day zero-padded, so month 3 and day 5
      // become 03 and 05; an empty date field gives an empty string.
      java.util.Date date = ((DateField) cmp).getValueAsDate();
      if(date == null)
    	return "";
      java.util.Calendar cal = java.util.Calendar.getInstance();
      cal.setTime(date);
      StringBuffer sb = new StringBuffer();
      sb.append(cal.get(java.util.Calendar.YEAR));
      sb.append((cal.get(java.util.Calendar.MONTH) + 1) < 10 ? "0" : "");
      sb.append(cal.get(java.util.Calendar.MONTH) + 1);
      sb.append(cal.get(java.util.Calendar.DAY_OF_MONTH) < 10 ? "0" : "");
      sb.append(cal.get(java.util.Calendar.DAY_OF_MONTH));
      return sb.toString();
    }
    else
    {
      return cmp.getValue();
    }
  }
  
  public static InputComponent getFieldForValue(SourceField sourceField, String value, boolean isReadonly) throws Exception
  {
    InputComponent field = null;
    try
    {
	    if (sourceField.getType().equals("M"))
	    {
	      // M values are stored as unscaled integers and the decimals count becomes the scale, so
	      // "12345" with 2 decimals is 123.45; blank is read as 0, and a non-numeric value throws
	      // into the fallback below.
	      BigInteger bigValue = BigInteger.valueOf(Long.parseLong(value.trim().length() == 0 ? "0" : value));
	      BigDecimal decimal = new BigDecimal(bigValue, sourceField.getDecimals());
	      field = new DecimalField(sourceField.getDescription(), decimal, sourceField.getLength()+ 2 + "");
	      ((DecimalField) field).setMaxLength(sourceField.getLength() + 2);
	      field.setValueAsString( (String) new DecimalToAmountTransformer(sourceField.getDecimals()).transform(decimal));
	    }
	    else if (sourceField.getType().equals("B"))
	    {
	      field = new CheckBox(sourceField.getDescription(), ((Boolean) getObjectFor(sourceField, value)).booleanValue());
	    }
	    else if (sourceField.getType().equals("D"))
	    {
	      // Read-only dates are shown as a plain 10-character text field converted from YYYYMMDD
	      // to DDMMYYYY; editable ones get a DateField holding the parsed Date.
	      if (isReadonly)
	      {
	        field = new Field(sourceField.getDescription());
	        ((Field) field).setLength(10);
	        field.setValueAsString(DateHelper.convertDateYYYYMMDDtoDDMMYYYY(value));
	      }
	      else
	      {
	        field = new DateField(sourceField.getDescription());
	        ((DateField) field).setValue((Date) getObjectFor(sourceField, value));
	      }
	    }
	    else if(sourceField.getType().equals("N")) 
	    {
          field = new NumberField(sourceField.getDescription(), getObjectFor(sourceField, value), sourceField.getLength());
          ((NumberField) field).setMaxLength(sourceField.getLength());
	    }
	    else
	    {
	      // Any other type is shown as text limited to the field length.
	      field = new Field(sourceField.getDescription());
	      ((Field) field).setLength(sourceField.getLength());
	      ((Field) field).setMaxLength(sourceField.getLength());
	      field.setType("text");
	      field.setValueAsString(value);
	    }
    }
    catch(Exception e)
    {
      // Omzetten naar standaard veld als het niet werkt.
      field = new Field(sourceField.getDescription());
      ((Field) field).setLength(sourceField.getLength());
      ((Field) field).setMaxLength(sourceField.getLength());
      field.setType("text");
      field.setValueAsString(value);
      // The red background marks a value that could not be converted, while the raw string is
      // still shown.
      field.setBackGroundColor("RED");
    }
    // The read-only flag is applied last so it covers both the typed component and the fallback.
    field.setReadonly(isReadonly);
    return field;
  }
}
