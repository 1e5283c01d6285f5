/*
 * Stores records in a swap file with a variable-length layout: VARCHAR and LONGVARCHAR values are
 * charset bytes followed by a one-byte terminator, while other fields go through the inherited
 * writeObjectToStream and are read back as getFieldSize bytes decoded by getObject. nextRecord
 * reads fields in the order the write side produced them, so both sides need the same fields array
 * and charset. Records can only be appended and read in order, because update and remove throw.
 */
package velvinex.utils.swap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Types;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

import velvinex.a.Field;
import velvinex.a.FieldRecord;
import velvinex.a.SimpleField;
import velvinex.a.SimpleRecord;
import velvinex.utils.FileUtils;

public class SwapVarFile extends SwapFile{
  
	private static final byte[] recordTerminator = new byte[]{3};

	/**
	 * Opening the output stream first creates or truncates the file, so the input stream on the
	 * same path can open it; with isAppendFile true the existing records are kept and reading
	 * still starts at the beginning.
	 */
	public SwapVarFile(String filePath,Field[] fields, boolean isAppendFile) throws Exception {
		
    this.filePath = filePath;
    this.fields = fields;
    
    //Имеет смысл использовать буферизованный поток потому что
    //постоянно производим чтение буфера
    out = new BufferedOutputStream(new FileOutputStream(filePath, isAppendFile), bufferSize);
    in = new BufferedInputStream (new FileInputStream(filePath), bufferSize);
    
  }
  
    
	 /**
	  * Writes one value per field in fields order; objects needs at least fields.length entries,
	  * and any extra entries are ignored.
	  */
	 protected void writeObjectsToStream (Object[] objects) throws Exception {
	 	for (int i=0;i<fields.length;i++) {
	 		writeObjectToStream(out,fields[i],objects[i]);
	 	}
	 }

	 // Строка записывается без длины и завершается терминатором
	 protected void writeString (OutputStream os, String obj, int size) throws Exception {
	 
		 // Null and the empty string both become the terminator alone, and nextRecord reads either
		 // back as null.
		 if(obj!=null){
		 	os.write(obj.getBytes(charset));
		 
		 }
		 
		 os.write(recordTerminator);
		 
	 }

	 
  public FieldRecord nextRecord() throws Exception{
  	  
	  int res=0,i=0;
	  byte[] fieldBytes;
	  Object[] record = new Object[fields.length];
	  
	  for ( i=0;i<fields.length;i++){
		  
	      if ((fields[i].getType() == Types.VARCHAR) 
	    		  || (fields[i].getType() == Types.LONGVARCHAR)){
	    	  
	    	  // Строка читается до терминатора
	    	  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    	  // Each chunk read has the terminator's length and is compared with it, so with a
	    	  // one-byte terminator the string is scanned byte by byte.
	    	  byte[] tmpBuffer = new byte[recordTerminator.length];
	    	  
	    	  while(true){
	    		  res = in.read(tmpBuffer);
	    		  
	    		  // End of file partway through a record returns null, the same as at the end of
	    		  // the data, and fields already read are dropped.
	    		  if (res==-1) return null;
	    		  
	    		  if(Arrays.equals(tmpBuffer, recordTerminator)){
	    			  if(bos.size()!=0)
	    			  record[i] = new String(bos.toByteArray(),charset);
	    			  break;
	    		  }
	    		  
	    		  bos.write(tmpBuffer);
	    		  
	    	  }
	    	  
	      }else {

	    	  // Non-string fields take exactly getFieldSize bytes, and getObject decodes their
	    	  // value.
	    	  fieldBytes = new byte[getFieldSize(fields[i])];
	    	  
	    	 
	    	  res = in.read(fieldBytes);
	    	  
	    	  if(res==-1){
	    		  return null;
	    	  }else 
	    		  record [i] = getObject(fields[i],fieldBytes);
	      }  
	      
	  }




	  return new SimpleRecord(fields, record);

  }

	public SwapFile cloneSwap(String newFilePath) throws Exception{
      // Flushing first puts buffered records into the file before it is copied; the copy opens in
      // append mode so new records follow the copied ones, and charset and recCount are carried
      // over.
      flush();
      FileUtils.copyFile(new File(filePath),new File(newFilePath),bufferSize);
      
      SwapFile clone = new SwapVarFile(newFilePath, fields, true);
      clone.setCharset(this.charset);
      clone.recCount = recCount;
	  return clone;
		
	}

	/**
	 * This format can't update or remove records, so SwapList.set or remove on its swap part ends
	 * in UnknownError.
	 */
	public void updateRecord(int index, Object[] objects) throws Exception {
		throw new Exception("This type of swap doesn't support updating operations");
		
	}

	public void removeRecord(int index) throws Exception {
		throw new Exception("This type of swap doesn't support removing operations");
		
	}
    
    /**
     * Writes 500 pairs of a full record and an all-null record, timing the writes, then reads 499
     * records; the last one read is record 498, an even index and so a full record, which is
     * printed.
     */
    public static void main(String[] args) throws Throwable {
      
        
      try {
        
          Field field1 = new SimpleField("A",Types.INTEGER);
          Field field2 = new SimpleField("B",Types.VARCHAR);
          Field field3 = new SimpleField("C",Types.BIGINT);
          Field field4 = new SimpleField("D",Types.FLOAT);
          Field field5 = new SimpleField("E",Types.DOUBLE);
          Field field6 = new SimpleField("F",Types.TIMESTAMP);
          
          Field[] fields = new Field[]{ 
              field1,field2,field3,field4,field5,field6
          };
          
          // The relative temp directory has to exist, or opening the file fails with an
          // IOException that the catch below prints.
          SwapVarFile swapFile1 = new SwapVarFile("temp/test2.swp", fields,false);
          
          Vector vect = new Vector();
          vect.add(new Integer(12345));
          vect.add("string");
          vect.add(new Long(-111232255L));
          vect.add(new Float(5.789));
          vect.add(new Double(-1.2345678907E+9));
          vect.add(new Date());
          
          Vector vect1 = new Vector();
          vect1.add(null);
          vect1.add(null);
          vect1.add(null);
          vect1.add(null);
          vect1.add(null);
          vect1.add(null);
          
          long startMillis = System.currentTimeMillis();
          for(int i=0;i<500;i++) {
          
          swapFile1.addRecord(vect.toArray());
          swapFile1.addRecord(vect1.toArray());
          
          }
          swapFile1.flush();
          System.out.println("Время записи :"+(System.currentTimeMillis() - startMillis) +" мс  ");
          long startReadMillis = System.currentTimeMillis();
          
          FieldRecord testRec = null;
          for(int i=0;i<499;i++){
        	  testRec = swapFile1.nextRecord();
          }
          System.out.println("Время чтения :"+(System.currentTimeMillis() - startReadMillis) +" мс  ");
          
          System.out.println(Arrays.asList(testRec.getValues()));
        
      } catch (IOException ioEx) {
          ioEx.printStackTrace();
      } 
    }
  
}
