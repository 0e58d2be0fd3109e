/*
 * Builds a panel where the user chooses which kinds of data to export for one match source. One
 * checkbox is created per ImportTypeEnum value, each visible and checked, under a read-only header
 * showing both source descriptions. setValues then hides and unchecks the boxes at indexes 2, 10
 * and 11 when the match source lacks the related data. Callers read a choice back with getValue,
 * passing the import type index that matches the checkbox position.
 */
package nl.quarara.matching.adapters;

import nl.quarara.esp.language.LanguageHelper;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.FieldGroup;
import nl.quarara.esp.uiobjects.HeaderPanel;
import nl.quarara.esp.uiobjects.Label;
import nl.quarara.esp.uiobjects.Panel;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Tolerance;
import nl.quarara.matching.db.UserButtonDefinition;
import nl.quarara.matching.enums.ImportTypeEnum;

public class ExportPanel extends Panel {
  private static final long serialVersionUID = 1L;
  private CheckBox[] checkBox;
  private nl.quarara.matching.db.MatchSource matchSource;

  public ExportPanel(MatchSource matchSource) throws Exception {
    super();
    this.matchSource = matchSource;
    initialize();
  }

  public nl.quarara.matching.db.MatchSource getMatchSource() throws Exception {
    return matchSource;
  }

  private void initialize() throws Exception {
    FieldGroup selection = new FieldGroup("Label.exportData");
    // Checkbox positions follow the ImportTypeEnum indexes, which is what lets getValue use an
    // import type directly as an array index.
    int nr = ImportTypeEnum.getCollection().size();
    checkBox = new CheckBox[nr];
    for (int i = 0; i < nr; i++) {
      checkBox[i] = new CheckBox(ImportTypeEnum.getValue(i));
      checkBox[i].setHidden(false);
      checkBox[i].setValue(true);
      checkBox[i].setOrientationCheckBFirst();
      checkBox[i].setHelpId("ExportType");
      selection.add(checkBox[i]);
    }

    Field fldSourceA = new Field("Label.sourceA", "text", null, matchSource.getDescriptionA(), 50);
    fldSourceA.setReadonly(true);
    Field fldSourceB = new Field("Label.sourceB", "text", null, matchSource.getDescriptionB(), 50);
    fldSourceB.setReadonly(true);

    HeaderPanel headerPanel = new HeaderPanel();
    headerPanel.addUIObject(fldSourceA);
    headerPanel.addUIObject(fldSourceB);

    this.addUIObject(headerPanel);
    this.addUIObject(new Label(LanguageHelper.getString("Label.exportText")));
    this.addUIObject(selection);

    setValues();
  }

  /**
   * Indexes up to 11 are used, so this relies on ImportTypeEnum having at least twelve values.
   * Calling it again re-reads the database and overwrites the user's choices for these three
   * boxes.
   */
  public void setValues() throws Exception {
    ExecutableQuery query = null;
    // The checkbox at index 2 stays visible and checked only when the fetch method equals "0";
    // otherwise it is hidden and unchecked.
    checkBox[2].setHidden(!matchSource.getFetchMethod().equals("0"));
    checkBox[2].setValue(!checkBox[2].isHidden());

    query = QueryFactory.create(Tolerance.class, "matchSourceId=" + matchSource.getMatchSourceId());
    // Only existence matters, so at most one Tolerance row is fetched. An empty result hides and
    // unchecks the checkbox at index 10, and the same pattern below drives index 11.
    query.setMaxObjects(1);
    checkBox[10].setHidden(query.getCollection().size() == 0);
    checkBox[10].setValue(!checkBox[10].isHidden());

    query = QueryFactory.create(UserButtonDefinition.class, "matchSourceId=" + matchSource.getMatchSourceId());
    query.setMaxObjects(1);
    checkBox[11].setHidden(query.getCollection().size() == 0);
    checkBox[11].setValue(!checkBox[11].isHidden());
  }

  public boolean getValue(int importType) throws Exception {
    return checkBox[importType].getValueAsBoolean();
  }
}
