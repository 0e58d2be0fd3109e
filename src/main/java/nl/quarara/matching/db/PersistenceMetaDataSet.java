/*
 * Gathers the metadata objects of all 43 tables into one array for callers that walk every table.
 * Each entry comes from the static getInstance of its metadata class in the impl package. This
 * class keeps no state and cannot be instantiated. To add a table, import its metadata class and
 * add one getInstance call to the array; nothing else here registers tables.
 */
package nl.quarara.matching.db;

import nl.quarara.jsql.sql.PersistenceMetaData;
import nl.quarara.matching.db.impl.PersistenceMetaDataApplication;
import nl.quarara.matching.db.impl.PersistenceMetaDataApplicationSetting;
import nl.quarara.matching.db.impl.PersistenceMetaDataCurrency;
import nl.quarara.matching.db.impl.PersistenceMetaDataEnvironment;
import nl.quarara.matching.db.impl.PersistenceMetaDataEvent;
import nl.quarara.matching.db.impl.PersistenceMetaDataExternalJob;
import nl.quarara.matching.db.impl.PersistenceMetaDataFinancialBatch;
import nl.quarara.matching.db.impl.PersistenceMetaDataGroupingField;
import nl.quarara.matching.db.impl.PersistenceMetaDataJournal;
import nl.quarara.matching.db.impl.PersistenceMetaDataJournalDetail;
import nl.quarara.matching.db.impl.PersistenceMetaDataJournalDetailOverride;
import nl.quarara.matching.db.impl.PersistenceMetaDataJrnAccount;
import nl.quarara.matching.db.impl.PersistenceMetaDataJrnTemplate;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMIn;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMOut;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMRecovery;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMUser;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMUserExclusion;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMUserGroup;
import nl.quarara.matching.db.impl.PersistenceMetaDataMMUserGroupEnv;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchChg;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchDtaExt;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchDtaHor;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchDtaTotal;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchDtaVer;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchField;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchKey;
import nl.quarara.matching.db.impl.PersistenceMetaDataMatchSource;
import nl.quarara.matching.db.impl.PersistenceMetaDataReportLayoutDetail;
import nl.quarara.matching.db.impl.PersistenceMetaDataReportLayoutHeader;
import nl.quarara.matching.db.impl.PersistenceMetaDataRevalue;
import nl.quarara.matching.db.impl.PersistenceMetaDataScript;
import nl.quarara.matching.db.impl.PersistenceMetaDataScriptOutput;
import nl.quarara.matching.db.impl.PersistenceMetaDataSettlementKey;
import nl.quarara.matching.db.impl.PersistenceMetaDataSource;
import nl.quarara.matching.db.impl.PersistenceMetaDataSourceField;
import nl.quarara.matching.db.impl.PersistenceMetaDataStatistics;
import nl.quarara.matching.db.impl.PersistenceMetaDataSubmittedJob;
import nl.quarara.matching.db.impl.PersistenceMetaDataTolerance;
import nl.quarara.matching.db.impl.PersistenceMetaDataTranslation;
import nl.quarara.matching.db.impl.PersistenceMetaDataTranslationValue;
import nl.quarara.matching.db.impl.PersistenceMetaDataUserButtonDefinition;
import nl.quarara.matching.db.impl.PersistenceMetaDataUserGroupAut;

/**
 * The metadata of every table of the application, in the order ProjectDBManager creates them. None
 * of them declares a relation, so the order carries no dependency.
 */
public class PersistenceMetaDataSet
{
	/**
	 * Private and empty, so the class serves only as a holder for the static getArray and no
	 * caller can create an instance.
	 */
	private PersistenceMetaDataSet()
	{
	}

	/** A new array on each call, so a caller that grows it changes no shared state. */
	public static PersistenceMetaData[] getArray()
	{
		// Entries are sorted by class name in plain character order, where capitals sort before
		// lowercase letters. For example, MMUserGroupEnv comes before MatchChg because 'M' (77) is
		// less than 'a' (97), and JournalDetailOverride comes before JrnAccount because 'o'
		// precedes 'r'. A new entry should follow the same comparison. The array is new on every
		// call, but its elements are whatever each getInstance returns, so two calls may hold the
		// same element objects.
		return new PersistenceMetaData[] {
			PersistenceMetaDataApplication.getInstance(),
			PersistenceMetaDataApplicationSetting.getInstance(),
			PersistenceMetaDataCurrency.getInstance(),
			PersistenceMetaDataEnvironment.getInstance(),
			PersistenceMetaDataEvent.getInstance(),
			PersistenceMetaDataExternalJob.getInstance(),
			PersistenceMetaDataFinancialBatch.getInstance(),
			PersistenceMetaDataGroupingField.getInstance(),
			PersistenceMetaDataJournal.getInstance(),
			PersistenceMetaDataJournalDetail.getInstance(),
			PersistenceMetaDataJournalDetailOverride.getInstance(),
			PersistenceMetaDataJrnAccount.getInstance(),
			PersistenceMetaDataJrnTemplate.getInstance(),
			PersistenceMetaDataMMIn.getInstance(),
			PersistenceMetaDataMMOut.getInstance(),
			PersistenceMetaDataMMRecovery.getInstance(),
			PersistenceMetaDataMMUser.getInstance(),
			PersistenceMetaDataMMUserExclusion.getInstance(),
			PersistenceMetaDataMMUserGroup.getInstance(),
			PersistenceMetaDataMMUserGroupEnv.getInstance(),
			PersistenceMetaDataMatchChg.getInstance(),
			PersistenceMetaDataMatchDtaExt.getInstance(),
			PersistenceMetaDataMatchDtaHor.getInstance(),
			PersistenceMetaDataMatchDtaTotal.getInstance(),
			PersistenceMetaDataMatchDtaVer.getInstance(),
			PersistenceMetaDataMatchField.getInstance(),
			PersistenceMetaDataMatchKey.getInstance(),
			PersistenceMetaDataMatchSource.getInstance(),
			PersistenceMetaDataReportLayoutDetail.getInstance(),
			PersistenceMetaDataReportLayoutHeader.getInstance(),
			PersistenceMetaDataRevalue.getInstance(),
			PersistenceMetaDataScript.getInstance(),
			PersistenceMetaDataScriptOutput.getInstance(),
			PersistenceMetaDataSettlementKey.getInstance(),
			PersistenceMetaDataSource.getInstance(),
			PersistenceMetaDataSourceField.getInstance(),
			PersistenceMetaDataStatistics.getInstance(),
			PersistenceMetaDataSubmittedJob.getInstance(),
			PersistenceMetaDataTolerance.getInstance(),
			PersistenceMetaDataTranslation.getInstance(),
			PersistenceMetaDataTranslationValue.getInstance(),
			PersistenceMetaDataUserButtonDefinition.getInstance(),
			PersistenceMetaDataUserGroupAut.getInstance()
		};
	}
}
