/*
 * Builds a selectable, filterable table of per-group match totals for one side (primary or
 * secondary) of a match source. The public constructor creates a total query and hands it to the
 * base table as the data source and the row counter. initialize() then lays out the columns in a
 * fixed order: the displayed source fields, the amount columns, currency, document id, state and,
 * for one application, an Oap column. Filter names and labels collected during that layout are
 * kept in fields and read later by getSearchPanel, together with the map from generated column
 * names to source fields. setColumnsToCalculate forwards totals settings to the same query.
 */
package nl.quarara.matching.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.quarara.esp.servlet.ESPSessionContext;
import nl.quarara.esp.uiobjects.CheckBox;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.DateSelectionField;
import nl.quarara.esp.uiobjects.DecimalField;
import nl.quarara.esp.uiobjects.Field;
import nl.quarara.esp.uiobjects.InputComponent;
import nl.quarara.esp.uiobjects.NumberField;
import nl.quarara.esp.uiobjects.ODBTable;
import nl.quarara.esp.uiobjects.UIObject;
import nl.quarara.esp.util.Transformer;
import nl.quarara.matching.boadapters.MatchSourceBO;
import nl.quarara.matching.boadapters.SourceFieldBO;
import nl.quarara.matching.db.MMUser;
import nl.quarara.matching.db.MatchSource;
import nl.quarara.matching.db.Source;
import nl.quarara.matching.db.SourceField;
import nl.quarara.matching.enums.EnumHelper;
import nl.quarara.matching.enums.MatchStateEnum;
import nl.quarara.matching.query.MatchDtaTotalQuery;
import nl.quarara.matching.ui.transformer.DecimalToAmountTransformer;
import nl.quarara.matching.ui.transformer.DocumentIdTransformer;
import nl.quarara.matching.ui.transformer.MatchStateTransformer;
import nl.quarara.matching.ui.transformer.StringToBooleanTransformer;
import nl.quarara.matching.ui.transformer.StringToDateTransformer;
import nl.quarara.matching.ui.transformer.StringToDecimalTransformer;
import nl.quarara.matching.ui.transformer.StringToNumberTransformer;

/**
 * Table of match data totals. Delegates the data retrieval
 * to a <code>MatchDtaTotDataReader</code> which makes use of a <code>MatchDtaTotalQuery</code>.
 */
public class MatchDtaTotTable extends ODBTable
{
    private static final long serialVersionUID = -7711629080534758729L;

    /**
     * The three key column names passed to the base table, identifying a row in its data.
     */
    private static String[] keys = new String[] { "matchSourceId", "aB", "groupKey" };

    private MatchSource matchSource;
    private MatchDtaTotalQuery query;
    private Source source;
    private String[] filterNames;
    private String[] filterLabels;

    /**
     * Maps generated column names (value01 to value15) to their SourceField; filled only by
     * initialize and given to the search panel's keyed transformer, so it is complete only after
     * construction.
     */
    private HashMap<String, SourceField> sourceFieldsForKeyedTransformer = new HashMap<String, SourceField>();
    /**
     * Created in the constructor with the standard currency's decimals; one instance is shared by
     * every fixed amount column.
     */
    private DecimalToAmountTransformer amtTransformer;
    /**
     * The transformers below are single instances reused by every column of the matching type.
     */
    private MatchStateTransformer matchStateTransformer = new MatchStateTransformer();
    private StringToBooleanTransformer booleanTransformer = new StringToBooleanTransformer();
    private StringToDateTransformer dateTransformer = new StringToDateTransformer();
    private StringToNumberTransformer numberTransformer = new StringToNumberTransformer();
    private DocumentIdTransformer docTransformer = new DocumentIdTransformer();

    private boolean edit;
    private boolean primary;
    /**
     * Set to true in the constructor before initialize, so the base-currency amount columns are
     * always added.
     */
    private boolean showBaseCurrency;
    /**
     * Decimal places for amount fields, taken from the match source's standard currency;
     * decQuantity plays the same role for quantity fields.
     */
    private int decAmount;
    private int decQuantity;
    

    /**
     * The query gets !edit as its third argument, and edit also decides whether the table name
     * ends in "/Info".
     */
    public MatchDtaTotTable(MatchSource matchSource, boolean primary, boolean edit) throws Exception {
        this(matchSource, primary, edit, new MatchDtaTotalQuery(matchSource, primary, !edit));
    }

    /**
     * Constructor to make table instance dependent on source (primary or secondary)
     * 
     * @param primary
     * @throws Exception
     */
    private MatchDtaTotTable(MatchSource matchSource, boolean primary, boolean edit, MatchDtaTotalQuery query)
            throws Exception {
        // The same query object is the data source here, the counter below and, after
        // setColumnsToCalculate, the calculator.
        super(new MatchDtaTotDataReader(), query, keys, 12);

        setCounter(query);

        this.query = query;
        // Only used to build the table name in initialize.
        this.source = primary ? matchSource.getSourceAObject() : matchSource.getSourceBObject();
        this.matchSource = matchSource;
        this.primary = primary;

        // These decimals must be set before initialize runs, because the input fields and
        // amtTransformer built there read them.
        this.decAmount = matchSource.getDecimals(matchSource.getStdCurrency());
        this.decQuantity = matchSource.getDecimalsQuantity();
        // Must exist before initialize, which adds this instance to every fixed amount column;
        // created later, those columns would hold null.
        amtTransformer = new DecimalToAmountTransformer(decAmount);
        this.showBaseCurrency = true;
        this.edit = edit;
        initialize();
    }

    /**
     * Builds the columns, input components and filter definitions.
     * 
     * @throws Exception
     *             the exception
     */

    private void initialize() throws Exception {
        // For example match source 7, source 3 and edit false give "MatchDtaTotalTable/7/3/Info";
        // in edit mode the suffix is left off.
        setName(new StringBuilder("MatchDtaTotalTable/").append(matchSource.getMatchSourceId()).append("/").append(source.getId()).append(edit?"":"/Info").toString());
        
        setAddSelectAllRowsContextMenuItem(true);
        setAddUnSelectAllRowsContextMenuItem(true);

        // Both download actions are labeled with the description of the side this table shows.
        addDownloadCSVContextAction(primary?matchSource.getDescriptionA():matchSource.getDescriptionB());
        addDownloadPDFContextAction(primary?matchSource.getDescriptionA():matchSource.getDescriptionB());

        // Input components keyed by column name; fixed amounts use width 15 with decAmount
        // decimals, quantities use decQuantity.
        Map<String, InputComponent> myInputComponents = new HashMap<String, InputComponent>();

        myInputComponents.put("amtAccepted", new DecimalField("amtAccepted", 15, decAmount, false));
        myInputComponents.put("amtAcceptedPrice", new DecimalField("amtAcceptedPrice", 15, decAmount, false));
        myInputComponents.put("amtAcceptedRate", new DecimalField("amtAcceptedRate", 15, decAmount, false));
        myInputComponents.put("amtAcceptedF", new DecimalField("amtAcceptedF", 15, decAmount, false));
        myInputComponents.put("amtMatchable", new DecimalField("amtMatchable", 15, decAmount, false));
        myInputComponents.put("amtMatchableF", new DecimalField("amtMatchableF", 15, decAmount, false));
        myInputComponents.put("amtMatched", new DecimalField("amtMatched", 15, decAmount, false));
        myInputComponents.put("amtMatchedF", new DecimalField("amtMatchedF", 15, decAmount, false));
        myInputComponents.put("amtSettled", new DecimalField("amtSettled", 15, decAmount, false));
        myInputComponents.put("amtSettledF", new DecimalField("amtSettledF", 15, decAmount, false));
        myInputComponents.put("amtToMatch", new DecimalField("amtToMatch", 15, decAmount, false));
        myInputComponents.put("amtToMatchF", new DecimalField("amtToMatchF", 15, decAmount, false));
        myInputComponents.put("amtWrittenOff", new DecimalField("amtWrittenOff", 15, decAmount, false));
        myInputComponents.put("amtWrittenOffF", new DecimalField("amtWrittenOffF", 15, decAmount, false));
        myInputComponents.put("qtyMatchable", new DecimalField("qtyMatchable", 15, decQuantity, false));
        myInputComponents.put("qtyMatched", new DecimalField("qtyMatched", 15, decQuantity, false));
        myInputComponents.put("qtyToMatch", new DecimalField("qtyToMatch", 15, decQuantity, false));

        myInputComponents.put("state", EnumHelper.createComboBox("Label.state", MatchStateEnum.getCollection(), true));

        // array for the columnnames, used by the table.
        ArrayList<String> names = new ArrayList<String>();
        // lead text for the columns, show in the header in the table.
        ArrayList<String> labels = new ArrayList<String>();
        // size for the columns, used by the table.
        ArrayList<String> sizes = new ArrayList<String>();
        // columntypes, used by the table.
        ArrayList<String> types = new ArrayList<String>();
        // columns sortable, used by the table.
        ArrayList<Boolean> sort = new ArrayList<Boolean>();
        // custom transformer for converting from db to table when needed.
        ArrayList<Transformer> transformers = new ArrayList<Transformer>();
        // array for the columnnames for the filter, used for the filter.
        ArrayList<String> namesForFilter = new ArrayList<String>();
        // lead text for the columns, show in the header of the filter.
        ArrayList<String> labelsForFilter = new ArrayList<String>();

        InputComponent cmp = null;

        // get the the field information for grouping fields
        List<String> groupingFieldIds = Arrays.asList(matchSource.getGroupingFieldIds(primary, "M"));
        // Get the fields to display for the primary or secondary.
        ArrayList<String> fieldIds = new ArrayList<String>();
        // Collects the ids of the fields to display, skipping empty ids and duplicates; for
        // example {"F1", "", "F1", "F2"} gives [F1, F2].
        String[] sourceFieldId = MatchSourceBO.getSourceFieldIdsFor(matchSource, primary);
        for (int i = 0; i < sourceFieldId.length; i++) {
            if (sourceFieldId[i].length() > 0 && !fieldIds.contains(sourceFieldId[i])) {
                fieldIds.add(sourceFieldId[i]);
            }
        }

        // retrieve the sourcefields for the primary or secondary.
        SourceField[] sourceField = SourceFieldBO.get(matchSource, primary);

        String fieldName;

        // fieldNames + uiObjects + tableTransformers + columnSize.
        for (int i = 0; i < 15; i++) {
            // A field becomes a column only if it is present and listed for display; column order
            // follows the array position, not the order of fieldIds.
            if (sourceField[i] != null && fieldIds.contains(sourceField[i].getId())) {
                // Two-digit names: index 0 gives value01, index 8 gives value09, index 9 gives
                // value10, index 14 gives value15.
                fieldName = i < 9 ? new StringBuilder("value0").append(i + 1).toString() : new StringBuilder("value").append(i + 1).toString();
                // add to map for transformer
                sourceFieldsForKeyedTransformer.put(fieldName, sourceField[i]);
                // add to lists with properties of the columns
                names.add(fieldName);
                labels.add(sourceField[i].getDescriptionShort());
                // Grouping fields are added to the filter lists and made sortable; every other
                // displayed field gets sort false.
                if (groupingFieldIds.contains(sourceField[i].getId())) {
                    namesForFilter.add(fieldName);
                    labelsForFilter.add(sourceField[i].getDescriptionShort());
                    sort.add(Boolean.TRUE);
                } else {
                    sort.add(Boolean.FALSE);
                }

                UIObject object;

                // The field type chooses width, column type, transformer and editor together, so
                // each branch adds exactly one entry to each list.
                if (sourceField[i].getType().equals("M")) {
                    // Width is ten per character plus two characters of room, for example length 8
                    // gives 10 * (8 + 2) = 100.
                    sizes.add("" + 10 * (sourceField[i].getLength() + 2));
                    types.add("decimal");
                    transformers.add(new StringToDecimalTransformer(sourceField[i].getDecimals()));
                    object = new DecimalField(sourceField[i].getDescription(), sourceField[i].getLength(), sourceField[i].getDecimals(), false);
                } else if (sourceField[i].getType().equals("B")) {
                    sizes.add("50");
                    types.add("boolean");
                    transformers.add(booleanTransformer);
                    object = new CheckBox(sourceField[i].getDescription());
                } else if (sourceField[i].getType().equals("D")) {
                    sizes.add("100");
                    types.add("date");
                    transformers.add(dateTransformer);
                    object = new DateSelectionField();
                } else if (sourceField[i].getType().equals("N")) {
                    // For example a length of 5 gives a width of 50; the text branch below uses
                    // the same formula.
                    sizes.add("" + 10 * sourceField[i].getLength());
                    types.add("number");
                    transformers.add(numberTransformer);
                    object = new NumberField(sourceField[i].getDescription(), sourceField[i].getLength(), false);
                } else {
                    sizes.add("" + 10 * sourceField[i].getLength());
                    types.add("text");
                    // Text columns get no transformer; the null keeps the transformer list aligned
                    // with the other lists by index.
                    transformers.add(null);
                    object = new Field(sourceField[i].getDescription());
                }
                ((InputComponent) object).setName(i < 9 ? new StringBuilder("value0").append(i + 1).toString() : new StringBuilder("value").append(i + 1).toString());
                myInputComponents.put(fieldName, (InputComponent) object);
            }
        }

        // Add the extra fields (amounts)
        if (showBaseCurrency) {
            names.add("amtToMatch");
            namesForFilter.add("amtToMatch");
            labels.add("Label.amt-to-matchB");
            labelsForFilter.add("Label.amt-to-matchB");
            sizes.add("100");
            sort.add(Boolean.TRUE);
            types.add("decimal");
            transformers.add(amtTransformer);

            names.add("amtMatched");
            namesForFilter.add("amtMatched");
            labels.add("Label.amt-matchedB");
            labelsForFilter.add("Label.amt-matchedB");
            sizes.add("100");
            sort.add(Boolean.TRUE);
            types.add("decimal");
            transformers.add(amtTransformer);

            names.add("amtMatchable");
            namesForFilter.add("amtMatchable");
            labels.add("Label.amt-matchableB");
            labelsForFilter.add("Label.amt-matchableB");
            sizes.add("100");
            sort.add(Boolean.TRUE);
            types.add("decimal");
            transformers.add(amtTransformer);

            names.add("amtAccepted");
            namesForFilter.add("amtAccepted");
            labels.add("Label.amt-acceptedB");
            labelsForFilter.add("Label.amt-acceptedB");
            sizes.add("100");
            sort.add(Boolean.TRUE);
            types.add("decimal");
            transformers.add(amtTransformer);

            names.add("amtSettled");
            namesForFilter.add("amtSettled");
            labels.add("Label.amt-settledB");
            labelsForFilter.add("Label.amt-settledB");
            sizes.add("100");
            sort.add(Boolean.TRUE);
            types.add("decimal");
            transformers.add(amtTransformer);

            names.add("amtWrittenOff");
            namesForFilter.add("amtWrittenOff");
            labels.add("Label.amt-written-off-b");
            labelsForFilter.add("Label.amt-written-off-b");
            sizes.add("100");
            sort.add(Boolean.TRUE);
            types.add("decimal");
            transformers.add(amtTransformer);
        }

        // The F-suffixed amount columns are added regardless of showBaseCurrency and also use the
        // shared amount transformer.
        names.add("amtToMatchF");
        namesForFilter.add("amtToMatchF");
        labels.add("Label.amt-to-matchF");
        labelsForFilter.add("Label.amt-to-matchF");
        sizes.add("100");
        sort.add(Boolean.TRUE);
        types.add("decimal");
        transformers.add(amtTransformer);

        names.add("amtMatchedF");
        namesForFilter.add("amtMatchedF");
        labels.add("Label.amt-matchedF");
        labelsForFilter.add("Label.amt-matchedF");
        sizes.add("100");
        sort.add(Boolean.TRUE);
        types.add("decimal");
        transformers.add(amtTransformer);

        names.add("amtMatchableF");
        namesForFilter.add("amtMatchableF");
        labels.add("Label.amt-matchableF");
        labelsForFilter.add("Label.amt-matchableF");
        sizes.add("100");
        sort.add(Boolean.TRUE);
        types.add("decimal");
        transformers.add(amtTransformer);

        names.add("amtAcceptedF");
        namesForFilter.add("amtAcceptedF");
        labels.add("Label.amt-acceptedF");
        labelsForFilter.add("Label.amt-acceptedF");
        sizes.add("100");
        sort.add(Boolean.TRUE);
        types.add("decimal");
        transformers.add(amtTransformer);

        names.add("amtSettledF");
        namesForFilter.add("amtSettledF");
        labels.add("Label.amt-settledF");
        labelsForFilter.add("Label.amt-settledF");
        sizes.add("100");
        sort.add(Boolean.TRUE);
        types.add("decimal");
        transformers.add(amtTransformer);

        names.add("amtWrittenOffF");
        namesForFilter.add("amtWrittenOffF");
        labels.add("Label.amt-written-off-f");
        labelsForFilter.add("Label.amt-written-off-f");
        sizes.add("100");
        sort.add(Boolean.TRUE);
        types.add("decimal");
        transformers.add(amtTransformer);

        names.add("currency");
        namesForFilter.add("currency");
        labels.add("Label.currency.short");
        labelsForFilter.add("Label.currency.short");
        sizes.add("50");
        sort.add(Boolean.TRUE);
        types.add("text");
        transformers.add(null);

        // Not added to the filter lists, so the document id can be sorted but not filtered on.
        names.add("documentId");
        labels.add("Doc.");
        sizes.add("50");
        sort.add(Boolean.TRUE);
        types.add("text");
        transformers.add(docTransformer);

        // State can be filtered on but not sorted, and is displayed through the match state
        // transformer.
        names.add("state");
        namesForFilter.add("state");
        labels.add("Label.State");
        labelsForFilter.add("Label.State");
        sizes.add("50");
        sort.add(Boolean.FALSE);
        types.add("text");
        transformers.add(matchStateTransformer);

        // The Oap column is added only when the side's application is "FIS", and never appears in
        // the filter lists.
        if (showOapState()) {
            names.add("OapState");
            labels.add("Oap");
            sizes.add("50");
            sort.add(Boolean.FALSE);
            types.add("text");
            transformers.add(null);
        }

        // All six lists hold one entry per column and are paired by index; a branch that skipped
        // an add would misalign columns or make get throw IndexOutOfBoundsException.
        int numberOfColumns = names.size();
        String[] columnNames = new String[numberOfColumns];
        String[] columnLabels = new String[numberOfColumns];
        String[] columnTypes = new String[numberOfColumns];
        short[] columnSizes = new short[numberOfColumns];
        boolean[] columnSort = new boolean[numberOfColumns];
        Transformer[] displayTransformers = new Transformer[numberOfColumns];
        for (int i = 0; i < numberOfColumns; i++) {
            columnNames[i] = names.get(i);
            columnLabels[i] = labels.get(i);
            columnTypes[i] = types.get(i);
            // Widths are stored as strings and parsed as short, so a computed width above 32767
            // throws NumberFormatException.
            columnSizes[i] = Short.parseShort(sizes.get(i));
            displayTransformers[i] = transformers.get(i);
            columnSort[i] = sort.get(i).booleanValue();
        }
        setColumnNames(columnNames);
        setColumnLabels(columnLabels);
        
        // The session must hold an MMUser; only admins may edit column labels, and a missing
        // attribute fails with NullPointerException on isAdmin.
        MMUser mmUser = (MMUser) ESPSessionContext.getSessionAttribute("MMUser");
        setColumnLabelsEditable(mmUser.isAdmin());
        
        setColumnTypes(columnTypes);
        setColumnSizes(columnSizes);
        setColumnSortable(columnSort);
        setInputComponents(myInputComponents);
        setDisplayTransformers(displayTransformers);

        setSelectable(true); // enables multiple selection checkboxes

        // Reuses numberOfColumns for the filter count, which is at most the column count because
        // some columns are not filterable.
        numberOfColumns = namesForFilter.size();
        filterNames = new String[numberOfColumns];
        filterLabels = new String[numberOfColumns];
        // These arrays stay in fields because getSearchPanel, called after construction, builds
        // the filter panel from them.
        for (int i = 0; i < numberOfColumns; i++) {
            filterNames[i] = namesForFilter.get(i);
            filterLabels[i] = labelsForFilter.get(i);
        }
    }

    /**
     * Builds a search panel over the filterable columns and gives it a keyed transformer over the
     * source field map, so typed input for value columns can be handled per source field.
     */
    public CommonTable.SearchPanel getSearchPanel() throws Exception {
        CommonTable.SearchPanel searchPanel = createSearchWithFilterPanel(filterNames, filterLabels, filterNames, filterLabels, true);
        searchPanel.setDefaultInputTransformer(new MMKeyedTransformer(sourceFieldsForKeyedTransformer));
        
        MMUser mmUser = (MMUser) ESPSessionContext.getSessionAttribute("MMUser");
        // Whether the create-filter action is hidden follows the current user's setting, read
        // fresh from the session on each call.
        hideCreateFilterAction(mmUser.getHideCreateFilter());
        return searchPanel;
    }
    
    /**
     * Passes the columns to total to the query, then registers that same query as the calculator,
     * so its settings apply to the data source too.
     */
    public void setColumnsToCalculate(HashMap<String, String> columnsToCalculate) throws Exception{
        query.setColumnsToCalculate(columnsToCalculate);
        setCalculator(query);
    }

    private boolean showOapState() throws Exception {
        // Picks the application of the side this table shows; the result decides whether
        // initialize adds the Oap column.
        String app = primary ? matchSource.getApplicationA() : matchSource.getApplicationB();
        return app.equals("FIS");
    }
}
