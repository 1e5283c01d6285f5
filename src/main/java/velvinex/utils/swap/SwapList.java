/*
 * Keeps records in a memory Vector until maxRecsInMemory of them are held, then appends every
 * further record to a swap file that add creates on first need. Index i maps to memRecs when i is
 * below memRecs.size(), and otherwise to swap record i minus memRecs.size(); get, set and remove
 * all split on that boundary. Sequential reading goes through beforeFirst and next, which depend
 * on the swap file's own read position, so beforeFirst must come first. Removals in memory are
 * only marked until pack applies them together with the swap file's own removals.
 */
package velvinex.utils.swap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;

import velvinex.a.Field;

/**
 * 
 * Swap-сохранение строк, которые могут быть последовательно
 * прочитаны методами beforeFirst()/next()
 * 
 * При большом количестве данных переносит данные на диск.
 * Работаемт аналогично ArrayList, но свойственные ему 
 * ограничения на объем памяти отсутсвуют.
 *
 */

public class SwapList implements List{

	
	private String filePath = null;
	private Field[] fields = null;
	/**
	 * Integer keys are indexes of memory records marked by remove; pack drops those records.
	 * Swap-part removals are never stored here.
	 */
	private Hashtable removedRecs = new Hashtable();
	/**
	 * Stays null until the first overflow; isSwapped tests exactly this.
	 */
	SwapFile swapFile = null;
	Vector memRecs = new Vector();
	
	/**
	 * Counts records in memory and on disk, including ones marked removed but not yet packed;
	 * hasNext, get, set and remove check indexes against it.
	 */
	int recCount = 0;
    
    /**
     * Index of the record last returned by next; -1 means before the first record.
     */
    int curPos = -1;
	
	//Количество записей, которые будут помещены в память
	private int maxRecsInMemory = SwapManager.maxRecsInMemory;
	/**
	 * Read from SwapManager when the object is built, so later changes to SwapManager.swapType
	 * don't reach this list; the four-argument constructor overwrites it.
	 */
	private int swapType = SwapManager.swapType;
	
  public SwapList(Field[] fields) {
  	
  	this (fields, SwapManager.swapType, "tbl",".swp");
  }
	
  public SwapList(Field[] fields, int swapType) {
	  this (fields, swapType, "tbl",".swp");
  }
  	
  public SwapList(Field[] fields, int swapType, String filePrefix , String fileSuffix) {
      this.swapType = swapType;
      // A fixed type adds "f" and a variable type adds "v", so the defaults give "tblf" or "tblv";
      // any other type keeps the prefix unchanged.
      if (swapType==SwapManager.FIXED_SWAP_TYPE)
        filePrefix = filePrefix + "f";
      else if (swapType==SwapManager.VAR_SWAP_TYPE)
    	filePrefix = filePrefix + "v";
      
      // Only a name: the file is created on the first overflow.
      this.filePath = SwapManager.getIncrementingTempFile(filePrefix, fileSuffix);
      this.fields = fields;
      
  }
  
  /**
   * Takes the path as given and keeps swapType and maxRecsInMemory as read from SwapManager when
   * the object was built; cloneSwapVector uses this constructor and then sets both itself.
   */
  public SwapList(String filePath, Field[] fields) {
    this.filePath = filePath;
    this.fields = fields;
  }
  
  //Установка максимального количества записей в кэше
  public void setMaxRecsInMemory(int maxRecsInMemory) { 
  	this.maxRecsInMemory = maxRecsInMemory;
  }
 
  /* 
   * Установка текущей позиции в исходное состояние (первоначальное)
   * */
  public void beforeFirst() {
      curPos = -1;
      try {
          // The swap file's read position must be rewound too, because next reads swap records in
          // order from the file rather than by index.
          if (swapFile!=null) swapFile.resetInput();
      } catch (Exception ex) {
          throw new UnknownError("Unexpected error in SwapList.first() method " +ex.getMessage());
      }
  }

 
  public Object next(){
      
      curPos++;
      
      try {
          // Past the memory part the record comes from the file's current read position, not from
          // curPos, so the two agree only when reading started with beforeFirst and used next
          // alone. Example: with 5000 records in memory, the 5001st call reads the first swap
          // record.
          if (curPos >= memRecs.size()) {
              return new ArrayList (Arrays.asList(swapFile.nextRecord().getValues()));
          }
          else
        	  return memRecs.get(curPos);
      } catch (Exception ex) {
    	  ex.printStackTrace();
          throw new UnknownError("Unexpected error in SwapList.get() method: "+ex.getMessage());
      }
      
  }
 
  public boolean hasNext() {
      // Checks against recCount, so records marked by remove but not yet packed are still
      // returned.
      if ( (curPos + 1) >= recCount) return false;
      return true;
  }
 
  public boolean isSwapped(){
	  return swapFile!=null;
  }

  public int size(){
	  return recCount;
  }
  
  public boolean isEmpty(){
	  return recCount==0;
  }
  
  /**
   * Example: with maxRecsInMemory 3, the fourth add finds memRecs full, creates the swap file and
   * stores the record as swap record 0, so get(3) reads swapFile.getRecord(3-3).
   */
  public boolean add(Object record){
    // Once a record is on disk, every later record goes there too, even if the limit was raised
    // since, which keeps the index order intact.
    if (isSwapped() || memRecs.size() == maxRecsInMemory) {
  
          try {
        	 
              // Any swapType other than FIXED_SWAP_TYPE, MEMORY_SWAP_TYPE included, gets the
              // variable-length file.
              if (swapFile==null){
            	   if(swapType==SwapManager.FIXED_SWAP_TYPE)
            		 swapFile = new SwapFile(filePath, fields, false);
            	   else
            		 swapFile = new SwapVarFile(filePath, fields, false);  
            	  
                   swapFile.setCharset(SwapManager.charset);
              }
              // A record going to disk must be an ArrayList; its values are written in fields
              // order.
              swapFile.addRecord(((ArrayList) record).toArray());
          } catch (Exception ex) {
        	  ex.printStackTrace();
              throw new UnknownError("Unexpected error in method StoreList.add(): "+ex.getMessage());
          }
      } else
    	  memRecs.add(record);
    recCount++;
    return true;
  }
  
  public  Object get(int index){
	  
      // An out-of-range index returns null rather than throwing, unlike remove.
      if (index<recCount && index >=  0 ) {
          try {
        	if (index >= memRecs.size()){
                 // Swap records come back as a new ArrayList built from the stored values, so
                 // changing it leaves the file unchanged; memory records are returned as stored.
                 return new ArrayList (Arrays.asList(swapFile.getRecord(index-memRecs.size()).getValues()));
                
        	}else
        		return memRecs.get(index);
        	
          } catch (Exception ex) {
              throw new UnknownError("Unexpected error in SwapList.get() method: "+ex.getMessage());
          }
      } else return null;  
  	
  }

  public SwapList cloneSwapVector(){
    SwapList clone = null;
    String tmpFile;
    
    try {
      // The clone's file comes from the system temp directory, not from SwapManager, so tempPath
      // plays no part here.
      tmpFile= File.createTempFile("swp", "").getAbsolutePath();
      clone = new SwapList (tmpFile,fields);
      clone.maxRecsInMemory = this.maxRecsInMemory;
      clone.swapType = this.swapType;
      
      clone.recCount = this.recCount;
      // Vector.clone copies only the vector, so both lists share the same record objects; curPos
      // and removedRecs are not copied, leaving the clone at its start with no pending removals.
      clone.memRecs = (Vector) this.memRecs.clone();
       
      // If the list never swapped, swapFile is null and the clone keeps only the memory part; its
      // temp file goes until the clone overflows.
      if (swapFile!=null)
        clone.swapFile = this.swapFile.cloneSwap(tmpFile);
      else new File(tmpFile).delete();
      
    } catch (Exception ex) {
      throw new UnknownError("Unexpected error in SwapList.cloneSwapVector() method: "+ex.getMessage());
    }
    return clone;
  }
  
  /**
   * Let's save the buffer to disk
   
   */
  public void flush() {
      // Writes buffered swap records to the file; a memory-only list has nothing to write.
      try {
    	  
    	  if (isSwapped())
    		  swapFile.flush();
      } catch (Exception ex) {
    	  throw new UnknownError("Unexpected error in SwapList.flush() method: "+ex.getMessage());
      } 
  }
  
  public void clear() {
      // Errors from deleting the swap file are printed and swallowed, so the list still ends up
      // empty and memory-only.
      try {
    	  this.memRecs.clear();
          recCount = 0;
          curPos = -1;
          if (swapFile!=null)
              swapFile.delete();
          this.swapFile = null;
      } catch (Exception ex) { ex.printStackTrace();}
  }

  protected void finalize() throws Throwable {
      try {
          this.clear();
          // Counts SwapManager.tempFileCount down for every collected list, whichever constructor
          // built it.
          SwapManager.tempFileCount--;
      } finally {
          super.finalize();
      }
  }

  
  /**
   * Returns null instead of the previous element and ignores an out-of-range index. The swap part
   * of a variable-length swap can't be updated, so there the error surfaces as UnknownError.
   */
  public Object set(int i, Object element){
	  if (i<recCount && i >=  0 ) {
          try {
        	if (i >= memRecs.size())
                  swapFile.updateRecord(i-memRecs.size(), ((ArrayList) element).toArray());
        	else
        		memRecs.set(i,(ArrayList) element);
            return null;
          } catch (Exception ex) {
              throw new UnknownError("Unexpected error in SwapList.set() method: "+ex.getMessage());
          }
      } else return null;  
  }

  public Object remove(int i){
  	
	  if (i<recCount && i >=  0 ) {
          try {
        	// A memory record is only marked, so size, get and next still see it until pack;
        	// marking the same index twice counts once because the key repeats. A variable-length
        	// swap file throws on removal, which becomes UnknownError.
        	if (i >= memRecs.size())
                 swapFile.removeRecord(i-memRecs.size());
        	else
        	    removedRecs.put(new Integer(i), "");
             
            return null;
          } catch (Exception ex) {
              throw new UnknownError("Unexpected error in SwapList.remove() method: "+ex.getMessage());
          }
      } else throw new ArrayIndexOutOfBoundsException();
  }
  
  /**
   * Removes the records marked as deleted from the swap file and from memory
   
   */
  public void pack() {
  	if (isSwapped()){
	      // Subtracts the count returned by the swap file's own pack; an emptied swap file is
	      // deleted and dropped so the list is memory-only again, and delete errors are ignored.
	      recCount -= swapFile.pack();
	      try {
	    	  if (swapFile.recCount==0) {
		    		  swapFile.delete();
		    		  swapFile = null;
		    	  }
	      } catch (Exception ex) { }
	    }
  	
  	if (removedRecs.size()==0) return;
  	Vector tmpVector = new Vector();
  	
  	for (int i=0;i<memRecs.size();i++){
  		if(!removedRecs.containsKey(new Integer(i)))
  		tmpVector.add(memRecs.get(i));
  	}
  	
  	recCount-=removedRecs.size();
  	removedRecs.clear();
  	// Setting the limit to the surviving count keeps memory full, so the next add goes to the swap
  	// file even if it was just dropped. Example: 5 memory records with indexes 1 and 3 marked
  	// leave 3, recCount drops by 2 and maxRecsInMemory becomes 3.
  	maxRecsInMemory = tmpVector.size();
  	memRecs = tmpVector;
  }

	
	/**
	 * This method and every other method that throws UnsupportedOperationException, equals
	 * included, can't be used, so callers stay with add, get, set, remove(int) and sequential
	 * reading.
	 */
	public boolean remove(Object element) {
		throw new UnsupportedOperationException("Method remove() not yet implemented.");
	}

	public boolean contains(Object element) {
		throw new UnsupportedOperationException("Method contains() not yet implemented.");
	}

	public Iterator iterator() {
		throw new UnsupportedOperationException("Method iterator() not yet implemented.");
	}

	public Object[] toArray() {
		throw new UnsupportedOperationException("Method toArray() not yet implemented.");
	}

	public Object[] toArray(Object[] array) {
		throw new UnsupportedOperationException("Method toArray() not yet implemented.");
	}

	public boolean containsAll(Collection elements) {
		throw new UnsupportedOperationException("Method containsAll() not yet implemented.");
	}

	public boolean addAll(Collection elements) {
		throw new UnsupportedOperationException("Method addAll() not yet implemented.");
	}

	public boolean addAll(int index, Collection elements) {
		throw new UnsupportedOperationException("Method addAll() not yet implemented.");
	}

	public boolean removeAll(Collection elements) {
		throw new UnsupportedOperationException("Method removeAll() not yet implemented.");
	}

	public boolean retainAll(Collection elements) {
		throw new UnsupportedOperationException("Method retainAll() not yet implemented.");
	}

	public boolean equals(Object other) {
		throw new UnsupportedOperationException("Method equals() not yet implemented.");
	}

	

	public void add(int index, Object element) {
		throw new UnsupportedOperationException("Method add() not yet implemented.");
	}

	public int indexOf(Object element) {
		throw new UnsupportedOperationException("Method indexOf() not yet implemented.");
	}

	public int lastIndexOf(Object element) {
		throw new UnsupportedOperationException("Method lastIndexOf() not yet implemented.");
	}

	public ListIterator listIterator() {
		throw new UnsupportedOperationException("Method listIterator() not yet implemented.");
	}

	public ListIterator listIterator(int index) {
		throw new UnsupportedOperationException("Method listIterator() not yet implemented.");
	}

	public List subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException("Method subList() not yet implemented.");
	}

    public Field[] getFields() {
        return fields;
    }

	public int getSwapType() {
		return swapType;
	}
  

}
