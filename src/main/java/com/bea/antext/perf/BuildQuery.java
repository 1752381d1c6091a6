/*
 * Builds an SQL select string from sets of clause fragments. join places a separator between set
 * elements, and standardBuild always writes the select and from clauses. It then adds where, group
 * by, having and order by, in that order, for each set that is non-null.
 */
package com.bea.antext.perf;

import java.util.Iterator;
import java.util.Set;

public class BuildQuery
{
    static String join(Set items, String separator)
    {
        StringBuffer list = new StringBuffer();
        for (Iterator i = items.iterator(); i.hasNext(); ) {
            list.append(i.next());
            // The separator goes only between items, so there is none at the end, and an empty set
            // yields an empty string.
            if (i.hasNext())
                list.append(separator);
        }
        return list.toString();
    }

    public static String standardBuild(Set select, Set from, Set where,
                                       Set groupBy, Set having, Set orderBy)
    {
        String query = "select " + join(select, ", ") + " from " + join(from, ", ");
        // A null set skips its clause, but an empty set still writes the keyword with nothing
        // after it.
        if (where != null)
            query += " where " + join(where, " and ");
        if (groupBy != null)
            query += " group by " + join(groupBy, ", ");
        if (having != null)
            query += " having " + join(having, " and ");
        if (orderBy != null)
            query += " order by " + join(orderBy, ", ");
        return query;
    }
}
