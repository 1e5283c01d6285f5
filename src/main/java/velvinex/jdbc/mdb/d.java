package velvinex.jdbc.mdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

import velvinex.jdbc.a.a;

public class d extends velvinex.jdbc.a.b{

    public d(Statement statement, String name, String path) throws SQLException {
        super(statement,name,path);
    }

    /**
     * Runs the statement through statement c, passing the parameter table from for_().
     */
    public ResultSet executeQuery() throws SQLException {
        do_();
        String preparedSql=if_();
        return ((c)int_).executeQuery(preparedSql,for_());
    }

    public int executeUpdate() throws SQLException {
        do_();
        String preparedSql=if_();
        return ((c)int_).executeUpdate(preparedSql,for_());
    }

    /**
     * Cloning the table copies it, so changing parameters later does not alter entries already
     * queued.
     */
    public void addBatch() throws SQLException {
        ((a)int_).if__3(if_(),(Hashtable)for_().clone());
    }

}
