/*
 * Runs SQL against the in-memory catalog held by the connection, loading the tables a statement
 * names before it executes. Queries are parsed with prepareQuery, executed, capped at the row
 * limit and wrapped in a result set. Updates are parsed with prepareUpdate and dispatched by DML
 * type to table creation, table dropping, or row changes that are recorded in the connection's
 * change log and committed under auto-commit. Batches queue SQL with optional parameters and
 * replay them through executeUpdate, turning auto-commit off around the run when transactions are
 * supported. A static counter shared by all instances limits how many queries and row updates may
 * run.
 */
package velvinex.jdbc.mdb;

import com.syroZo.Catalog;
import com.syroZo.Columns;
import com.syroZo.CreateTableDML;
import com.syroZo.DML;
import com.syroZo.DeleteDML;
import com.syroZo.DropTableDML;
import com.syroZo.DropTableDMLFromCache;
import com.syroZo.InsertDML;
import com.syroZo.InsertQueryDML;
import com.syroZo.SQL;
import com.syroZo.SQLTable;
import com.syroZo.UpdateDML;

import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import velvinex.a.FieldUtils;
import velvinex.jdbc.a.BatchEntry;
import velvinex.jdbc.a.BatchStatement;
import velvinex.jdbc.a.ChangeLog;

/**
 * JDBC Statement over the catalog returned by getCatalog(). Queries and updates on the catalog run
 * inside synchronized blocks on connection.catalog, so only one of them uses it at a time.
 */
public class MDBStatement implements Statement, BatchStatement {
    protected MDBConnection connection;
    protected boolean closed = false;
    /**
     * Queued BatchEntry objects, replayed in order by executeBatch and cleared after every run.
     */
    private Vector batch = new Vector();
    private ResultSet resultSet = null;
    /**
     * Both the default and the upper bound of maxRows: setMaxRows falls back to it for zero,
     * negative or larger values, so setMaxRows(5000) and setMaxRows(0) both give 1000.
     */
    private static final int MAX_ROWS = 1000;
    private static final int MAX_QUERIES = 50;
    private int maxRows = MAX_ROWS;
    /**
     * -1 means there is no update count, the state after a query or getMoreResults; executeUpdate
     * stores its row count here.
     */
    private int updateCount = -1;
    /**
     * Static, so every MDBStatement in the JVM draws on the same counter, and nothing in this
     * class ever raises it again; checkQueryLimit decrements it.
     */
    private static int remainingQueries = MAX_QUERIES;


    public MDBStatement(MDBConnection _connection) {
        connection = _connection;
    }

    public void setMaxRows(int _maxRows)
            throws SQLException {
        if (_maxRows>0 && _maxRows<=MAX_ROWS)
            maxRows=_maxRows;
        else
            maxRows=MAX_ROWS;
    }

    /**
     * The connection is checked first, so a closed statement on a closed connection reports the
     * connection error.
     */
    private void checkOpen() throws SQLException {
        if (connection.isClosed()) {
            throw connection.driver.error("The connection is already closed");
        }
        if (closed) {
            throw connection.driver.error("The statement is already closed");
        }
    }

    protected Catalog getCatalog() {
        return connection.catalog;
    }

    public ResultSet executeQuery(String sql)
            throws SQLException {
        return executeQuery(sql,null);
    }

    /**
     * params may be null, as it is when called from executeQuery(String).
     */
    public ResultSet executeQuery(String sql, java.util.Hashtable params)
            throws SQLException {

        checkOpen();

        // get rid of "FOR UPDATE" in select statement
        Matcher matcher = Pattern.compile("FOR[ \\s]+UPDATE").matcher(sql.toUpperCase());
        // Everything from FOR UPDATE onward is dropped, so 'SELECT * FROM t FOR UPDATE' runs as
        // 'SELECT * FROM t '.
        if (matcher.find())
            sql =sql.substring(0,matcher.start());

        // Cleared before the limit check and the parse, so a failing call leaves no result or
        // count from an earlier call behind.
        resultSet=null;
        updateCount=-1;

        connection.driver.log("Connection -> Statement -> executeQuery() - sql= "+sql);
        // The limit is counted before parsing, so a query that then fails to parse still uses up
        // one slot.
        checkQueryLimit();

        // Parse the SQL and set the preparedStatement parameters
        SQL preparedSQL = null;
        try {
            preparedSQL = getCatalog().prepareQuery(sql, params);
        }
        catch (Exception ex) {
            throw connection.driver.error("Can't parse SQL query: " + ex.getMessage()+". SQL query was: '"+sql+"'");
        }

        Set usedTableNames=preparedSQL.getUsedTableNames();

        synchronized (connection.catalog){
            // Loading happens inside the same lock as execution, so callers that also synchronize
            // on the catalog see loading and execution as one step.
            connection.loadTables(usedTableNames);
            SQLTable table = null;

            try {
                //Execute query
                table = connection.catalog.executeQuery(preparedSQL);
            }
            catch (Exception ex) {
                throw connection.driver.error("Error executing sql: "+ex.getMessage());
            }

            // maxRows always lies between 1 and 1000, so the first test always holds; a 1500-row
            // result is cut to 1000 rows, a 20-row result is left as is.
            if (getMaxRows()>0 && getMaxRows()<table.getRowCount()){
                table.setMaxRows(getMaxRows());
            }

            // Kept in resultSet so getResultSet() returns it afterwards.
            resultSet = table.getResultSet(this);

            return resultSet;
        }
    }

    private void dropTables(Set tableNames) {
        Iterator iterator = tableNames.iterator();

        while (iterator.hasNext()) {
            String tableName = (String) iterator.next();

            connection.catalog.getTable(tableName).clear();
            try {
                connection.catalog.dropTable(tableName);
            }
            catch (Exception ignored) {
            }
        }
    }

    public int executeUpdate(String sql)
            throws SQLException {
        return executeUpdate(sql,(Hashtable)null);
    }

    public int executeUpdate(String sql, Hashtable params)
            throws SQLException {
        checkOpen();
        connection.driver.log("Connection -> Statement -> executeUpdate(): sql= "+sql);

        // Parse the SQL and set the preparedStatement parameters
        DML preparedSQL = null;
        try {
            preparedSQL = getCatalog().prepareUpdate(sql,params);
        }
        catch (Exception ex) {
            throw connection.driver.error("Can't parse SQL query: " + ex.getMessage()+". SQL query was: '"+sql+"'");
        }

        // Dropping a table from the cache is handled before the read-only check, so it also works
        // on a read-only connection, and it always reports 0 rows.
        try {
            if (preparedSQL instanceof DropTableDMLFromCache){
                synchronized (connection.catalog){ dropCachedTable(preparedSQL); }
                return updateCount=0;
            }
        }
        catch (Exception ex) {
            throw connection.driver.error("Error executing sql: "+ex.getMessage());
        }

        if (connection.isReadOnly()){
            throw connection.driver.error("The driver is read-only!");
        }

        // Every branch leaves the catalog's processed row count set: createTable and dropTable
        // reset it to 0, while row updates keep the count catalog.executeUpdate produced, which
        // becomes the return value.
        synchronized (connection.catalog){
            try {
                if (preparedSQL instanceof DropTableDML){
                    dropTable(preparedSQL);
                }
                else
                if (preparedSQL instanceof CreateTableDML){
                    createTable(preparedSQL);
                }
                else
                if (preparedSQL instanceof InsertDML||preparedSQL instanceof InsertQueryDML||preparedSQL instanceof UpdateDML||preparedSQL instanceof DeleteDML){
                    executeTableUpdate(preparedSQL);
                }
                else{
                    // Any other DML type goes to handleUnknownDml, which is protected so a
                    // subclass can handle it; here it throws.
                    handleUnknownDml(preparedSQL);
                }
            }
            catch (Exception ex) {
                throw connection.driver.error("Error executing sql: "+ex.getMessage());
            }

            return updateCount=connection.catalog.getRowProcessedCount();
        }
    }

    /**
     * Applies an INSERT, UPDATE or DELETE to its primary table, records the changed rows in the
     * connection's change log and commits when auto-commit is on.
     */
    private void executeTableUpdate(DML preparedSQL)
            throws Exception{
        // Each row update counts against the same limit as queries, so an INSERT and a SELECT each
        // use one slot.
        checkQueryLimit();

        // UPDATE is refused only when the connection is neither in transact submode nor allows
        // updates; INSERT and DELETE pass this check in every mode.
        if (!connection.isTransactSubMode() && !connection.allowsUpdate() && preparedSQL instanceof UpdateDML){
                throw connection.driver.error("This submode of the driver doesn't support UPDATE operations. Use nonTransactSubMode = false");
        }

        Set usedTableNames=preparedSQL.getUsedTableNames();

        connection.loadTables(usedTableNames);
        SQLTable table = connection.catalog.getTable(preparedSQL.getPrimaryTableName());
        // The Recorder is attached before execution so it observes the row changes the catalog
        // makes on this table; it is detached again after a failure, after a run that changed no
        // rows, and after logging.
        ChangeLog.Recorder listener = connection.getChangeLog().new Recorder(table);
        table.addSQLTableListener(listener);

        try {
            connection.catalog.executeUpdate(preparedSQL);
        }
        catch (Exception ex) {
            table.removeSQLTableListener(listener);
            throw ex;
        }
        // Zero rows changed means nothing goes to the change log and no commit happens.
        if (connection.catalog.getRowProcessedCount()<=0) {
            table.removeSQLTableListener(listener);
            return;
        }
        // insertCount grows by the processed row count, so an INSERT ... SELECT copying 3 rows
        // adds 3.
        if (preparedSQL instanceof InsertDML||preparedSQL instanceof InsertQueryDML){
            listener.inserted = true;
            listener.insertCount = (listener.insertCount + connection.catalog.getRowProcessedCount());
        }
        else{
            if (preparedSQL instanceof UpdateDML){
                listener.updated = true;
            }
            else{
                if (preparedSQL instanceof DeleteDML){
                    listener.deleted = true;
                }
            }
        }

        listener.finish();

        connection.getChangeLog().add(preparedSQL.getPrimaryTableName(),listener);

        table.removeSQLTableListener(listener);

        // Commits only after the listener has been handed to connection.getChangeLog(), so the
        // recorded changes go out with the commit.
        if (connection.getAutoCommit()){
            connection.commit();
        }
    }

    protected void handleUnknownDml(DML preparedSQL)throws Exception{
        throw connection.driver.error("Unknown DML command!");
    }

    /**
     * Creates only the table file in the store, under the file name the connection maps the table
     * name to; the catalog is left alone, and 0 rows are reported.
     */
    protected void createTable(DML preparedSQL)throws Exception{
        String tableFilename=connection.getFileTableName(preparedSQL.getPrimaryTableName());
        connection.getStore().createTable(tableFilename, FieldUtils.fromColumns(((CreateTableDML)preparedSQL).getCols()),new Properties());
        connection.catalog.setRowProcessedCount(0);
    }

    /**
     * The store file is removed first; a failure to drop the table from the catalog afterwards is
     * ignored, so a table that was never loaded into the catalog can still be dropped.
     */
    protected void dropTable(DML preparedSQL)throws Exception{
        String tableFilename=connection.getFileTableName(preparedSQL.getPrimaryTableName());
        connection.getStore().dropTable(tableFilename);
        try{
            connection.catalog.executeUpdate(preparedSQL);
        }
        catch(Exception ex){
            // ignore
        }
        connection.catalog.setRowProcessedCount(0);
    }

    /**
     * Removes the table from the catalog only, leaving the store untouched, and calls forget on
     * the change log for its name; a table absent from the catalog is an error.
     */
    private void dropCachedTable(DML preparedSQL) throws Exception {
        SQLTable table=connection.catalog.getTable(preparedSQL.getPrimaryTableName());
        if (table!=null){
            table.clear();
            connection.catalog.dropTable(preparedSQL.getPrimaryTableName());
            connection.getChangeLog().forget(preparedSQL.getPrimaryTableName());
        }
        else{
            throw new SQLException("The table '"+preparedSQL.getPrimaryTableName()+"' doesn't exist in the cache");
        }
    }

    /**
     * Only this statement is marked closed; the connection stays open and the last result set
     * remains in resultSet.
     */
    public void close()
            throws SQLException {
        connection.driver.log("Connection -> Statement -> close()");
        closed = true;
    }

    public int getMaxFieldSize()
            throws SQLException {
        return 0;
    }

    /**
     * The test sees the value before the decrement: starting at 50, calls 1 to 49 pass and call 50
     * throws, and every later call throws too as the counter keeps falling below zero.
     */
    protected void checkQueryLimit() throws SQLException{
        if ((remainingQueries--)<=1)
            throw new SQLException("The trial version of the driver allows executing not more than "+MAX_QUERIES+" queries at once. For more information about purchasing please visit http://www.vendor.example/order.htm");
    }

    public void setMaxFieldSize(int max)
            throws SQLException {
    }

    public int getMaxRows()
            throws SQLException {
        return maxRows;
    }

    public void setEscapeProcessing(boolean enable)
            throws SQLException {
    }

    public int getQueryTimeout()
            throws SQLException {
        return 0;
    }

    public void setQueryTimeout(int seconds)
            throws SQLException {
    }

    public void cancel()
            throws SQLException {
    }

    public SQLWarning getWarnings()
            throws SQLException {
        return null;
    }

    public void clearWarnings()
            throws SQLException {
    }

    public void setCursorName(String name)
            throws SQLException {
    }

    /**
     * Routing goes by the first keyword of the trimmed, upper-cased text: CREATE, UPDATE, DELETE,
     * ALTER, INSERT, DROP and SAVE run as updates and return false; anything else, such as SELECT,
     * runs as a query and returns true.
     */
    public boolean execute(String sql)
            throws SQLException {
        connection.driver.log("Connection -> Statement -> execute(): sql= "+sql);
        if (sql.trim().toUpperCase().startsWith("CREATE") ||
            sql.trim().toUpperCase().startsWith("UPDATE") ||
            sql.trim().toUpperCase().startsWith("DELETE") ||
            sql.trim().toUpperCase().startsWith("ALTER") ||
            sql.trim().toUpperCase().startsWith("INSERT") ||
            sql.trim().toUpperCase().startsWith("DROP") ||
            sql.trim().toUpperCase().startsWith("SAVE")
        ){
            executeUpdate(sql);
            return false;
        }
        else{
            executeQuery(sql);
            return true;
        }
    }

    /**
     * executeUpdate does not clear this field, so after an update it still returns the result of
     * the last query.
     */
    public ResultSet getResultSet()
            throws SQLException {
        return resultSet;
    }

    public int getUpdateCount()
            throws SQLException {
        return updateCount;
    }

    /**
     * There is only ever one result, so this moves past it: getUpdateCount() then gives -1.
     */
    public boolean getMoreResults()
            throws SQLException {
        updateCount=-1;
        return false;
    }

    public void setFetchDirection(int direction)
            throws SQLException {
    }

    public int getFetchDirection()
            throws SQLException {
        return ResultSet.FETCH_FORWARD;
    }

    public void setFetchSize(int rows)
            throws SQLException {
    }

    public int getFetchSize()
            throws SQLException {
        return 0;
    }

    public int getResultSetConcurrency()
            throws SQLException {
        return ResultSet.CONCUR_READ_ONLY;
    }

    public int getResultSetType()
            throws SQLException {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    public void addBatch(String sql)
            throws SQLException {
        batch.add(new BatchEntry(sql));
    }

    public void addBatch(String sql,Hashtable params)
            throws SQLException {
        batch.add(new BatchEntry(sql,params));
    }

    public void clearBatch()
            throws SQLException {
        batch.clear();
    }

    public int[] executeBatch()
            throws SQLException {
        checkOpen();

        if (batch.size()==0)
            return new int[0];

        // One slot per entry, holding that entry's update count or EXECUTE_FAILED.
        int result[]=new int[batch.size()];
        // prepare to execute batch
        boolean initialAutocommitMode=connection.getAutoCommit();
        int cntFailedQueries=0;
        StringBuffer failedNumbers=new StringBuffer();
        String failureMessage="";

        // Auto-commit is turned off for the run only if it was on and the connection is in
        // transact submode or not in nontransact submode; the same test at the end commits once
        // and turns auto-commit back on.
        if (connection.getMetaData().supportsTransactions()){
            if (initialAutocommitMode && (connection.transactSubMode || !connection.transactSubMode && !connection.nonTransactSubMode)){
                connection.setAutoCommit(false);
            }
        }

        // execute batch
        for (int i=0;i<batch.size();++i){
            // do update
            BatchEntry sql=(BatchEntry)batch.get(i);
            try{
                // Each entry goes through the public executeUpdate, so it is checked, logged and
                // counted against the query limit just like a direct call.
                result[i]=executeUpdate(sql.getSql(),sql.getParams());
            }
            catch(SQLException ex){
                // query was not executed
                cntFailedQueries=1;
                if (failedNumbers.length()==0)
                    failedNumbers.append(""+(i+1));
                else
                    failedNumbers.append(","+(i+1));
                failureMessage=ex.getMessage();
                // The other entries still run, and only the last error message is kept.
                result[i]=EXECUTE_FAILED; // query was not executed
            }
        }
        // restore a status
        if (connection.getMetaData().supportsTransactions()){
            if (initialAutocommitMode && (connection.transactSubMode || !connection.transactSubMode && !connection.nonTransactSubMode)){
                // The commit happens even when some entries failed, so the entries that succeeded
                // are kept.
                connection.commit();
                connection.setAutoCommit(true);
            }
        }
        // The batch is cleared before any exception is thrown, so a second executeBatch does not
        // run the failed batch again.
        batch.clear();
        // The exception carries the full result array: if entries 1 and 3 of three fail, the
        // message lists "1,3" and slots 0 and 2 hold EXECUTE_FAILED while slot 1 holds its count.
        if (cntFailedQueries!=0)
            throw new BatchUpdateException("["+connection.driver.getDriverName()+"] Execution of query(ies) "+failedNumbers+" is failed. Last error is "+failureMessage,result);
        return result;
    }

    public Connection getConnection()
            throws SQLException {
        return connection;
    }

    public boolean getMoreResults(int current)
            throws SQLException {
        return getMoreResults();
    }

    public ResultSet getGeneratedKeys()
            throws SQLException {
        // The returned table has one column named GENERATED_KEY and no rows; null is returned only
        // if building it throws.
        try{
            // Not supported; an empty result set is returned instead of throwing
            Columns cols = new Columns();
            cols.add(new com.syroZo.Column("GENERATED_KEY"));
            SQLTable returnedTable = new SQLTable(cols);
            return returnedTable.getResultSet();
        }catch(Exception ex){
            return null;
        }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys)
            throws SQLException {
        // The generated-key flag, column indexes and column names in these overloads are ignored;
        // each behaves as the plain form.
        return executeUpdate(sql);
    }

    public int executeUpdate(String sql, int columnIndexes[])
            throws SQLException {
        return executeUpdate(sql);
    }

    public int executeUpdate(String sql, String columnNames[])
            throws SQLException {
        return executeUpdate(sql);
    }

    public boolean execute(String sql, int autoGeneratedKeys)
            throws SQLException {
        return execute(sql);
    }

    public boolean execute(String sql, int columnIndexes[])
            throws SQLException {
        return execute(sql);
    }

    public boolean execute(String sql, String columnNames[])
            throws SQLException {
        return execute(sql);
    }

    public int getResultSetHoldability()
        throws SQLException {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    /**
     * True once either this statement or its connection is closed, whereas checkOpen tells the two
     * cases apart.
     */
    public boolean isClosed() throws SQLException { return closed || connection.isClosed(); }
    public void setPoolable(boolean poolable) throws SQLException {}
    public boolean isPoolable() throws SQLException { return false; }
    public void closeOnCompletion() throws SQLException {}
    public boolean isCloseOnCompletion() throws SQLException { return false; }
    /**
     * Class.cast throws ClassCastException, not SQLException, when this object does not implement
     * iface.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException { return iface.cast(this); }
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return iface.isInstance(this); }

}
