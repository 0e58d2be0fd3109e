package nl.quarara.matching.adapters;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.matching.enums.ImportTypeEnum;

/**
 * The choice of the sections of a system file to import: one check box per ImportTypeEnum entry,
 * at the same position, all checked at first (the twin of ExportPanel).
 */
public class ImportPanel extends Panel {
  private static final long serialVersionUID = 1L;
  private CheckBox[] checkBox;

  public ImportPanel() throws Exception {
    super();
    FieldGroup selection = new FieldGroup("Label.importData");
    int nr = ImportTypeEnum.getCollection().size();
    checkBox = new CheckBox[nr];
    for (int i = 0; i < nr; i++) {
      checkBox[i] = new CheckBox(ImportTypeEnum.getValue(i));
      checkBox[i].setValue(true);
      checkBox[i].setOrientationCheckBFirst();
      checkBox[i].setHelpId("ImportType");
      selection.add(checkBox[i]);
    }
    this.addUIObject(new Label(LanguageHelper.getString("Label.importText")));
    this.addUIObject(selection);
  }

  /**
   * importType is an index into the boxes (ImportTypeEnum code).
   */
  public boolean getValue(int importType) throws Exception {
    return checkBox[importType].getValueAsBoolean();
  }
}
