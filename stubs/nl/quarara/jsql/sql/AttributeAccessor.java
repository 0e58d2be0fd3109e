// Stand-in for the maker's persistence framework (nl.quarara.jsql): reflective attribute access.
// The generated classes only create one and keep it in a field that nothing reads, so it has no
// members.
package nl.quarara.jsql.sql;

public class AttributeAccessor
{
}
