/*
 * Splits the text into tokens once in the constructor, recording each token's offsets, then walks
 * a position through them by recursive descent. query() and update() are the entry points, and
 * both reject leftover tokens. Conditions nest OR over AND over NOT; expressions nest + and - over
 * * and / over factors. Parameters are numbered by paramCount as they are read.
 */
package com.syroZo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the SQL text of a statement into an SQL or a DML. The n-th "?" takes the value of key n
 * of params. Names are upper-cased.
 */
class Parser {
  /**
   * Leading spaces are skipped, and group 1 is the token: a bracketed name, a quoted string with
   * '' as an escaped quote, a number with optional fraction, a word, a two-character comparison,
   * or any single other character; "a<=1" gives a, <=, 1.
   */
  private static final Pattern TOKEN=Pattern.compile("\\s*(\\[[^\\]]*\\]|'(?:[^']|'')*'|\\d+(?:\\.\\d+)?|[A-Za-z_$][\\w$]*|<=|>=|<>|!=|\\S)");
  private static final List KEYWORDS=Arrays.asList("SELECT","FROM","WHERE","GROUP","HAVING","ORDER","BY","UNION","INNER","LEFT","RIGHT","FULL","OUTER","JOIN","ON","AS","ASC","DESC","AND","OR","NOT","LIKE","IS","NULL","VALUES","SET");
  private static final List AGGREGATES=Arrays.asList("COUNT","SUM","AVG","MIN","MAX");
  private static final List COMPARISONS=Arrays.asList("=","<>","!=","<",">","<=",">=");
  /**
   * The index is the Column kind. The spaces around each word make contains() match whole words,
   * so " CHAR " finds kind 0 through CHAR itself, not inside VARCHAR.
   */
  private static final String[] TYPES={" VARCHAR CHAR TEXT MEMO "," FLOAT REAL "," INTEGER INT SMALLINT BYTE BIT "," DATE TIME TIMESTAMP DATETIME "," BIGINT "," DOUBLE NUMERIC DECIMAL CURRENCY "};
  private String sql;
  private Hashtable params;
  /**
   * starts and ends let item() cut an expression's original text for its alias.
   */
  private ArrayList tokens=new ArrayList(), ends=new ArrayList(), starts=new ArrayList();
  private int pos=0, paramCount=0;

  Parser(String sql, Hashtable params) {
    this.sql=sql;
    this.params=params;
    Matcher m=TOKEN.matcher(sql);
    // Every non-space character forms a token, so the loop only stops at the end or at trailing
    // spaces.
    while (m.lookingAt()) {
      tokens.add(m.group(1));
      starts.add(m.start(1));
      ends.add(m.end());
      m.region(m.end(),sql.length());
    }
    if (tokens.size()>0 && tokens.get(tokens.size()-1).equals(";")) tokens.remove(tokens.size()-1);
  }

  private SQLEngineException error() {
    return new SQLEngineException("Syntax error near "+(pos<tokens.size()?"'"+tokens.get(pos)+"'":"the end of the statement"));
  }

  /**
   * Past the end this returns an empty string, so lookahead tests fail quietly instead of
   * throwing.
   */
  private String peek(int ahead) {return pos+ahead<tokens.size()?(String)tokens.get(pos+ahead):"";}

  private String next() throws SQLEngineException {
    if (pos>=tokens.size()) throw error();
    return (String)tokens.get(pos++);
  }

  private boolean is(String word) {return peek(0).equalsIgnoreCase(word);}

  private boolean accept(String word) {
    if (!is(word)) return false;
    pos++;
    return true;
  }

  private void expect(String word) throws SQLEngineException {
    if (!accept(word)) throw error();
  }

  private boolean isName() {
    String t=peek(0);
    // A bracketed token is always a name, so [ORDER] works; otherwise it must start with a letter
    // and not be a keyword.
    return t.startsWith("[") || t.length()>0 && Character.isLetter(t.charAt(0)) && !KEYWORDS.contains(t.toUpperCase());
  }

  private String name() throws SQLEngineException {
    if (!isName()) throw error();
    String t=next();
    return (t.startsWith("[")?t.substring(1,t.length()-1):t).toUpperCase();
  }

  private Column column() throws SQLEngineException {
    String first=name();
    if (!accept(".")) return new Column(first);
    Column col=new Column(name());
    col.setTableAlias(first);
    return col;
  }

  private void end() throws SQLEngineException {
    if (pos<tokens.size()) throw error();
  }

  SQL query() throws SQLEngineException {
    SQL s=select();
    end();
    return s;
  }

  private SQL select() throws SQLEngineException {
    SQL s=selectCore();
    // Each UNION part hangs off the previous one. ORDER BY is read once after all of them and
    // stored on the first SQL, so it sorts the combined result.
    for (SQL u=s;accept("UNION");u=u.union) {
      u.unionAll=accept("ALL");
      u.union=selectCore();
    }
    if (accept("ORDER")) {
      expect("BY");
      s.orderBy=new SortItems();
      do {
        // A bare number orders by result position, anything else by column; the order is ascending
        // unless DESC follows.
        Object key=peek(0).matches("\\d+")?(Object)Integer.valueOf(next()):column();
        s.orderBy.add(key,!accept("DESC"));
        accept("ASC");
      } while (accept(","));
    }
    return s;
  }

  private SQL selectCore() throws SQLEngineException {
    expect("SELECT");
    SQL s=new SQL();
    s.distinct=accept("DISTINCT");
    if (accept("TOP")) {
      s.top=Integer.parseInt(next());
      s.percent=accept("PERCENT");
    }
    do s.items.add(item()); while (accept(","));
    expect("FROM");
    s.from.add(table(-1));
    while (true) {
      // -1 marks a comma cross product and -2 ends the FROM list; a bare JOIN is only peeked, so
      // the expect below consumes it.
      int type=accept(",")?-1:accept("LEFT")?JoinCond.LEFT_OUTER_JOIN:accept("RIGHT")?JoinCond.RIGHT_OUTER_JOIN:accept("FULL")?JoinCond.FULL_OUTER_JOIN:accept("INNER") || is("JOIN")?JoinCond.INNER_JOIN:-2;
      if (type==-2) break;
      if (type>=0) {
        accept("OUTER");
        expect("JOIN");
      }
      JoinCond j=table(type);
      if (type>=0) {
        expect("ON");
        do {
          // Pairs are stored as written; JoinCond.join swaps a pair whose sides name the tables
          // the other way round.
          j.leftCols.add(column());
          expect("=");
          j.rightCols.add(column());
        } while (accept("AND"));
      }
      s.from.add(j);
    }
    s.where=where();
    if (accept("GROUP")) {
      expect("BY");
      s.groupBy=new Columns();
      do s.groupBy.add(column()); while (accept(","));
    }
    if (accept("HAVING")) s.having.add(cond());
    return s;
  }

  private JoinCond table(int type) throws SQLEngineException {
    JoinCond j=new JoinCond(type,name());
    // Keywords are not names, so in "FROM t WHERE" the WHERE is not taken as an alias.
    if (accept("AS") || isName()) j.alias=name();
    return j;
  }

  private Func item() throws SQLEngineException {
    if (accept("*")) return new WildcardFunc(null);
    // For "T.*", name() consumes T and the skip passes the dot and the star.
    if (peek(1).equals(".") && peek(2).equals("*")) {
      Func f=new WildcardFunc(name());
      pos+=2;
      return f;
    }
    int start=pos;
    Func f=expr();
    if (accept("AS") || isName()) f.alias=name();
    else if (!(f instanceof ColumnFunc)) f.alias=sql.substring((Integer)starts.get(start),(Integer)ends.get(pos-1)).trim().toUpperCase();
    return f;
  }

  private Vector where() throws SQLEngineException {
    Vector where=new Vector();
    if (accept("WHERE")) where.add(cond());
    return where;
  }

  private Cond cond() throws SQLEngineException {
    Cond c=andCond();
    while (accept("OR")) c=new Cond(Cond.OR,c,andCond());
    return c;
  }

  private Cond andCond() throws SQLEngineException {
    Cond c=notCond();
    while (accept("AND")) c=new Cond(Cond.AND,c,notCond());
    return c;
  }

  private Cond notCond() throws SQLEngineException {
    if (accept("NOT")) return new Cond(Cond.NOT,notCond(),null);
    if (is("(")) {
      // A parenthesis opens either a condition or an expression: try the condition first.
      int start=pos, startParams=paramCount;
      try {
        pos++;
        Cond c=cond();
        expect(")");
        return c;
      }
      catch (SQLEngineException ex) {
        // On failure, as in "(a + 1) > 2" where the inner part has no comparison, parsing restarts
        // as an expression and parameters are numbered again from the same point.
        pos=start;
        paramCount=startParams;
      }
    }
    Func l=expr();
    if (accept("IS")) {
      // The operator "NOT" marks IS NOT NULL, and null marks IS NULL.
      String not=accept("NOT")?"NOT":null;
      expect("NULL");
      return new Cond(Cond.IS_NULL,l,null,not);
    }
    boolean not=accept("NOT");
    if (accept("LIKE")) {
      Cond c=new Cond(Cond.LIKE,l,expr(),null);
      return not?new Cond(Cond.NOT,c,null):c;
    }
    // NOT is only allowed before LIKE here.
    if (not || !COMPARISONS.contains(peek(0))) throw error();
    String op=next();
    return new Cond(Cond.COMPARE,l,expr(),op);
  }

  private Func expr() throws SQLEngineException {
    Func f=term();
    while (is("+") || is("-")) f=new Func(next().charAt(0),f,term());
    return f;
  }

  private Func term() throws SQLEngineException {
    Func f=factor();
    while (is("*") || is("/")) f=new Func(next().charAt(0),f,factor());
    return f;
  }

  private Func factor() throws SQLEngineException {
    // An aggregate word is a column name unless "(" follows it.
    if (isName() && !(AGGREGATES.contains(peek(0).toUpperCase()) && peek(1).equals("("))) return new ColumnFunc(column());
    String t=next();
    if (t.equals("(")) {
      Func f=expr();
      expect(")");
      return f;
    }
    // Unary minus is built as 0 minus the operand.
    if (t.equals("-")) return new Func('-',new Func(new Value(0)),factor());
    if (t.equals("?")) {
      // The key is the Integer 1, 2, ... in the order of the ? marks; a missing key throws, and a
      // Hashtable cannot hold null, so a NULL cannot be bound this way.
      Object value=params==null?null:params.get(++paramCount);
      if (value==null) throw new SQLEngineException("No value given for parameter "+paramCount);
      return new Func(new Value(value));
    }
    // A lone quote is a one-character token and falls through to the error below.
    if (t.startsWith("'") && t.length()>1) return new Func(new Value(t.substring(1,t.length()-1).replace("''","'")));
    // With a dot the number is a Double; otherwise it is an Integer under 10 characters and a Long
    // from 10 on, so 123456789 is an Integer and 2147483648 a Long.
    if (Character.isDigit(t.charAt(0))) return new Func(new Value(t.contains(".")?(Object)Double.valueOf(t):t.length()<10?(Object)Integer.valueOf(t):Long.valueOf(t)));
    if (t.equalsIgnoreCase("NULL")) return new Func(new Value(null));
    // Steps back onto the word so an error names it, then skips it and the "(" that the first test
    // already checked.
    pos--;
    if (!AGGREGATES.contains(t.toUpperCase())) throw error();
    pos+=2;
    // COUNT(*) gets a null argument, which Func counts for every row.
    Func f=new Func(t.toUpperCase(),t.equalsIgnoreCase("COUNT") && accept("*")?null:expr());
    expect(")");
    return f;
  }

  DML update() throws SQLEngineException {
    DML d;
    if (accept("INSERT")) {
      expect("INTO");
      String table=name();
      Columns cols=null;
      if (accept("(")) {
        cols=new Columns();
        do cols.add(new Column(name())); while (accept(","));
        expect(")");
      }
      if (accept("VALUES")) {
        expect("(");
        Vector values=new Vector();
        do values.add(expr()); while (accept(","));
        expect(")");
        d=new InsertDML(table,cols,values);
      }
      else d=new InsertQueryDML(table,cols,select());
    }
    else if (accept("UPDATE")) {
      String table=name();
      expect("SET");
      Vector sets=new Vector();
      do {
        Column col=column();
        expect("=");
        sets.add(new Set(col,expr()));
      } while (accept(","));
      d=new UpdateDML(table,sets,where());
    }
    else if (accept("DELETE")) {
      expect("FROM");
      d=new DeleteDML(name(),where());
    }
    else if (accept("CREATE")) {
      expect("TABLE");
      String table=name();
      Columns cols=new Columns();
      expect("(");
      do {
        // "price DOUBLE" gives " DOUBLE ", which is found at kind 5.
        String col=name(), type=" "+name()+" ";
        int kind=0;
        while (kind<TYPES.length && !TYPES[kind].contains(type)) kind++;
        if (kind==TYPES.length) throw new SQLEngineException("Unknown column type "+type.trim());
        // A size such as (40) or (10,2) is read and ignored.
        if (accept("(")) {
          next();
          if (accept(",")) next();
          expect(")");
        }
        cols.add(new Column(col,kind));
      } while (accept(","));
      expect(")");
      d=new CreateTableDML(table,cols);
    }
    else {
      expect("DROP");
      expect("TABLE");
      String table=name();
      if (accept("FROM")) {
        expect("CACHE");
        d=new DropTableDMLFromCache(table);
      }
      else d=new DropTableDML(table);
    }
    end();
    return d;
  }
}
