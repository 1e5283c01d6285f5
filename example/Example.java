/*
 * Opens a JDBC connection on a fresh .mdb path and creates the fruit table. It inserts three rows
 * by reusing one PreparedStatement, then prints name and price times stock for rows with stock
 * above 5, sorted by name: apple 12.5 and plum 18.75, with pear left out at stock 4.
 */
import java.io.File;
import java.sql.*;

/** Creates a table in a new .mdb file in the temp folder, fills it through ? parameters and prints a query. */
public class Example {
  public static void main(String[] args) throws Exception {
    File file=new File(System.getProperty("java.io.tmpdir"),"example-"+System.nanoTime()+".mdb");
    try (Connection con=DriverManager.getConnection("jdbc:velvinex:mdb:"+file)) {
      Statement st=con.createStatement();
      st.executeUpdate("CREATE TABLE fruit (name VARCHAR(40), price DOUBLE, stock INTEGER)");
      PreparedStatement ps=con.prepareStatement("INSERT INTO fruit (name, price, stock) VALUES (?, ?, ?)");
      Object[][] rows={{"apple",1.25,10},{"pear",2.5,4},{"plum",0.75,25}};
      for (Object[] r:rows) {
        ps.setString(1,(String)r[0]);
        ps.setDouble(2,(Double)r[1]);
        ps.setInt(3,(Integer)r[2]);
        ps.executeUpdate();
      }
      ps=con.prepareStatement("SELECT name, price * stock AS total FROM fruit WHERE stock > ? ORDER BY name");
      ps.setInt(1,5);
      ResultSet rs=ps.executeQuery();
      while (rs.next()) System.out.println(rs.getString(1)+"\t"+rs.getDouble(2));
    } finally {
      // Runs after the connection has closed, since try-with-resources closes it before the
      // finally block.
      file.delete();
    }
  }
}
