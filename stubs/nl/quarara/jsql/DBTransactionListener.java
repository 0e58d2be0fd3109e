// Stand-in for the maker's persistence framework (nl.quarara.jsql): an object that takes part in
// an AtomicDBTransaction and hears its end. The stand-in opens no such transaction, so nothing
// calls a listener; the generated classes only implement the interface.
package nl.quarara.jsql;

public interface DBTransactionListener
{
}
