// Stand-in for the maker's persistence framework (nl.quarara.jsql): the interface the generated
// metadata classes implement; all of its members are in PersistenceMetaData.
package nl.quarara.jsql.sql;

public interface ExtendedPersistenceMetaData extends PersistenceMetaData
{
}
