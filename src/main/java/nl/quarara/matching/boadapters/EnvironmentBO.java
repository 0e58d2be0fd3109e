package nl.quarara.matching.boadapters;

/**
 * The business-object adapter of the environments; the data of an environment's matching data
 * library comes from BOAdapter.getDBData.
 */
public abstract class EnvironmentBO extends BOAdapter
{
}
