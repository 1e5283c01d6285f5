/*
 * Prepared statement that runs nothing itself: it passes its SQL text and parameter table to the
 * wrapped MDBStatement, which parses, executes and batches them.
 */
package velvinex.jdbc.mdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import velvinex.jdbc.a.BatchStatement;

public class MDBPreparedStatement extends velvinex.jdbc.a.AbstractPreparedStatement{

    public MDBPreparedStatement(Statement statement, String sql, String path) throws SQLException {
        super(statement,sql,path);
    }

    /**
     * Runs the statement through MDBStatement, passing the parameter table from getParams().
     */
    public ResultSet executeQuery() throws SQLException {
        checkOpen();
        return ((MDBStatement)statement).executeQuery(getSql(),getParams());
    }

    public int executeUpdate() throws SQLException {
        checkOpen();
        return ((MDBStatement)statement).executeUpdate(getSql(),getParams());
    }

    /**
     * The parameter table is cloned so that setting parameters again on this statement afterwards
     * does not alter the entry already queued in the batch.
     */
    public void addBatch() throws SQLException {
        ((BatchStatement)statement).addBatch(getSql(),(Hashtable)getParams().clone());
    }

}
