package nl.quarara.matching.ui;

import java.util.Iterator;
import java.util.List;

import nl.quarara.esp.dataobject.DataObject;
import nl.quarara.esp.uiobjects.Action;
import nl.quarara.esp.uiobjects.CommonTable;
import nl.quarara.esp.uiobjects.TableRow;
import nl.quarara.esp.uiobjects.UserErrorMessage;
import nl.quarara.esp.util.CursorEntry;
import nl.quarara.jsql.ExecutableQuery;
import nl.quarara.jsql.QueryFactory;
import nl.quarara.matching.db.ReportLayoutDetail;
import nl.quarara.matching.db.ReportLayoutDetailManagerFactory;
import nl.quarara.matching.db.impl.ReportLayoutDetailManager_Impl;

/**
 * Button that moves the first selected table entry one place up or down by swapping its seqNr with
 * its nearest neighbour. Only ReportLayoutDetail entries can be moved; any other type gives
 * "cannot_be_moved".
 */
public class MoveButton extends Action
{
    private static final long serialVersionUID = -5804923811215090281L;

    private CommonTable table;

    private boolean up;

    /**
     * Construct a MoveButton for the specified table.
     * <p>
     * The moveUp parameter determines whether this button will move a selected item up or down in the table. This
     * button supports moving entries for tables which supports multiple select but only supports moving the first
     * selected entry.
     * <p>
     * The label of the button is automatically set to <code>Button.MoveUp</code> or <code>Button.MoveDown</code>
     * depending on the moveUp parameter.
     * 
     * @param theTable The table to which this button belongs.
     * @param moveUp Determines if this button moves the selected entry up or down in the table.
     * @throws Exception When creating the MoveButton fails.
     */
    public MoveButton(CommonTable theTable, boolean moveUp) throws Exception
    {
        super(moveUp ? "Button.MoveUp" : "Button.MoveDown");

        setIcon(moveUp ? "arrow_up.png" : "arrow_down.png");

        table = theTable;
        up = moveUp;
    }

    @Override
    public boolean execute(DataObject dataObject) throws Exception
    {
        // With multiple selection, only the first selected entry is moved.
        List<?> selectedObjects = GeneralHelper.getAtLeastOneSelectedItem(table, dataObject);

        Object selectedObject = selectedObjects.get(0);

        // Perform the swap
        swap(selectedObject);

        // The page is reloaded so the rows show the swapped objects.
        table.reloadPage();

        return true;
    }

    /**
     * Swap the selected entry with an adjacent entry in the table.
     * 
     * @param theObject The entry to be moved up or down.
     * @throws Exception An exception
     */
    private void swap(Object theObject) throws Exception
    {
        Object object1 = theObject;
        Object object2 = null;

        if (object1 instanceof ReportLayoutDetail)
            object2 = swapReportLayoutDetail((ReportLayoutDetail) object1);

        // Also reached when the entry is already first (moving up) or last (moving down), because
        // then no neighbour is found.
        if (object2 == null)
            throw new UserErrorMessage("cannot_be_moved"); //$NON-NLS-1$

        // now swap the objects in the table
        int updates = 0;
        CursorEntry cursorEntry = null;

        // The swap is done in the cursor entries already held by the table, and the loop stops
        // once both are found. If the neighbour is not among them, only one entry is updated.
        for (Iterator<?> iter = table.getCursorEntrys().iterator(); iter.hasNext();)
        {
            cursorEntry = (CursorEntry) iter.next();

            if (cursorEntry.getObject().equals(object1))
            {
                setObject(cursorEntry, object2, false);
                updates++;
            }
            else if (cursorEntry.getObject().equals(object2))
            {
                // The moved entry takes the neighbour's slot and stays selected, so repeated
                // clicks keep moving the same entry. The entry put in its old slot is deselected.
                setObject(cursorEntry, object1, true);
                updates++;
            }

            if (updates == 2)
                break;
        }
    }

    /**
     * Set the object in the cursor entry. This also updates the corresponding table row and its actions.
     * 
     * @param cursorEntry The cursor entry to be updated.
     * @param object The object to be set.
     * @param selected The selected flag
     * @throws Exception An exception
     */
    private void setObject(CursorEntry cursorEntry, Object object, boolean selected) throws Exception
    {
        cursorEntry.setObject(object);

        TableRow tableRow = (TableRow) cursorEntry.getRow();

        tableRow.setObject(object);
        tableRow.setSelected(selected);

        for (Iterator<?> iter = tableRow.getActions(false).iterator(); iter.hasNext();)
        {
            Action action = (Action) iter.next();

            // Row actions carry the row object under this key, so they are updated to act on the
            // object now shown in the row.
            action.putObject("jBJCTSTjSQL", object);
        }
    }

    /**
     * Swap an entry with an adjacent entry in the database.<br>
     * Find a ReportLayoutDetail with the same values for matchSourceId, type, layout and aB but with a lower or
     * higher value for seqNr and swap seqNr's.
     * 
     * @param firstReportLayoutDetail The current ReportLayoutDetail entry found in the table.
     * @return The ReportLayoutDetail which was swapped with the current ReportLayoutDetail.
     * @throws Exception An exception
     */
    private Object swapReportLayoutDetail(ReportLayoutDetail firstReportLayoutDetail) throws Exception
    {
        StringBuffer searchCondition = new StringBuffer();

        searchCondition.append("matchSourceId").append("=").append(firstReportLayoutDetail.getMatchSourceId()).append(" AND "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        searchCondition.append("type").append("=").append(firstReportLayoutDetail.getType()).append(" AND "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        searchCondition.append("layout").append("='").append(escapeLiteral(firstReportLayoutDetail.getLayout())).append("' AND "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        searchCondition.append("aB").append("='").append(escapeLiteral(firstReportLayoutDetail.getAB())).append("' AND "); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        // seqNr values need not be contiguous. Moving up from seqNr 30 queries seqNr<30 in
        // descending order with one result, which finds the nearest lower value such as 20.
        searchCondition.append("seqNr").append((this.up ? "<" : ">")).append(firstReportLayoutDetail.getSeqNr()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        ExecutableQuery query = QueryFactory.create((ReportLayoutDetailManager_Impl) ReportLayoutDetailManagerFactory.getInstance(firstReportLayoutDetail.getDBData()),
                searchCondition.toString());

        // Order by seqNr descending if it is to be moved up and ascending if it is moved down
        query.setOrdering("seqNr" + (this.up ? " descending" : " ascending")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        query.setMaxObjects(1);

        // Retrieve adjacent ReportLayoutDetail entry
        ReportLayoutDetail secondReportLayoutDetail = (ReportLayoutDetail) query.getFirstObject();

        if (secondReportLayoutDetail != null)
        {
            // swap the seqnrs
            int oldSeqNr1 = firstReportLayoutDetail.getSeqNr();
            int oldSeqNr2 = secondReportLayoutDetail.getSeqNr();

            // With 30 and 20, the moved entry gets 20 and its neighbour gets 30.
            firstReportLayoutDetail.setSeqNr(oldSeqNr2);
            secondReportLayoutDetail.setSeqNr(oldSeqNr1);
        }

        return secondReportLayoutDetail;
    }

    /**
     * Doubles apostrophes so the value can be used inside a quoted literal of a search condition.
     * 
     * @param value The value to be placed in the literal.
     * @return The value with each apostrophe doubled.
     */
    private static String escapeLiteral(Object value)
    {
        return String.valueOf(value).replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
