/*
 * Runs a parsed SELECT in a fixed order. FROM tables are cloned and combined left to right, then
 * WHERE applies, then either a plain projection or a per-group HAVING and aggregate projection.
 * DISTINCT, any UNION part, ORDER BY and TOP follow. Parser fills the fields directly.
 */
package com.syroZo;

import java.util.HashSet;
import java.util.Vector;

/**
 * A parsed SELECT, run through SQLTable's relational steps.
 */
public class SQL {
  boolean distinct, percent, unionAll;
  /**
   * -1 means no TOP.
   */
  int top=-1;
  Vector items=new Vector(), from=new Vector(), where=new Vector(), having=new Vector();
  Columns groupBy;
  SortItems orderBy;
  SQL union;

  public java.util.Set getUsedTableNames() {
    HashSet names=new HashSet();
    for (int i=0;i<from.size();i++) names.add(((JoinCond)from.get(i)).table);
    if (union!=null) names.addAll(union.getUsedTableNames());
    return names;
  }

  SQLTable execute(Catalog catalog) throws Exception {
    SQLTable t=null;
    for (int i=0;i<from.size();i++) {
      JoinCond j=(JoinCond)from.get(i);
      // A copy, so a table named twice in FROM doesn't share its cursor.
      SQLTable next=(SQLTable)catalog.table(j.table).clone();
      next.setTableName(j.alias);
      // The first table starts the result; a comma makes a cross product, and any other type joins
      // on the ON columns.
      t=t==null?next:j.type<0?t.decartMultiply(next):j.join(t,next);
    }
    if (where.size()>0) t=t.restrict(where);
    SQLTable r;
    if (groupBy==null) r=t.project(items);
    else {
      GroupTable2 groups=t.group(groupBy);
      r=new SQLTable(SQLTable.getColumnsFromFuncs(t.getColumns(),items));
      for (int i=0;i<groups.getKeySize();i++) {
        SQLTable group=groups.getTable(groups.getKey(i));
        if (group.isHaving(having)) r.unionFast(group.projectAgregate(items));
      }
    }
    if (distinct) r=r.distinct();
    if (union!=null) {
      r.unionAll(union.execute(catalog));
      // Plain UNION removes duplicates across both parts; UNION ALL keeps them.
      if (!unionAll) r=r.distinct();
    }
    r.sort(orderBy);
    if (top>=0) {
      r.setMaxRowsType(percent?1:0);
      r.setMaxRows(top);
    }
    return r;
  }
}
