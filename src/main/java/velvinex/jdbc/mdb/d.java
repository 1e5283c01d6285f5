package velvinex.jdbc.mdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import velvinex.jdbc.a.BatchStatement;

public class d extends velvinex.jdbc.a.AbstractPreparedStatement{

    public d(Statement statement, String name, String path) throws SQLException {
        super(statement,name,path);
    }

    /**
     * Runs the statement through statement c, passing the parameter table from getParams().
     */
    public ResultSet executeQuery() throws SQLException {
        checkOpen();
        return ((c)statement).executeQuery(getSql(),getParams());
    }

    public int executeUpdate() throws SQLException {
        checkOpen();
        return ((c)statement).executeUpdate(getSql(),getParams());
    }

    /**
     * Cloning the table copies it, so changing parameters later does not alter entries already
     * queued.
     */
    public void addBatch() throws SQLException {
        ((BatchStatement)statement).addBatch(getSql(),(Hashtable)getParams().clone());
    }

}
