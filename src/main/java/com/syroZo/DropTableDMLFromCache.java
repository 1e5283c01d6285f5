package com.syroZo;

/**
 * DROP TABLE t FROM CACHE: drops the catalog's copy only.
 */
public class DropTableDMLFromCache extends DropTableDML {
  DropTableDMLFromCache(String table) {super(table);}
}
