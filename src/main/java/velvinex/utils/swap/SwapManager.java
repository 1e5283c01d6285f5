package velvinex.utils.swap;

import java.io.File;
import java.io.IOException;

public class SwapManager {
	
	
    /**
     *   Флаг, говорящий, что объект должен использовать swap-временные файлы
     *   с фиксированной длиной записи
     *   
     */
    public static final int FIXED_SWAP_TYPE = 0;
    /**
     *   Флаг, говорящий, что объект должен использовать swap-временные файлы
     *   с переменной длиной записи
     *   
     */
    public static final int VAR_SWAP_TYPE = 1;
    /**
     *   Флаг, говорящий, что объект не использует swap-временные файлы, только
     *   память. 
     */
    public static final int MEMORY_SWAP_TYPE = 2;
    
    
    public static final int DEFAULT_MIN_RECS_IN_MEMORY = 100;
    
    public static final int DEFAULT_MAX_RECS_IN_MEMORY = 5000;
    
    public static final int DEFAULT_MAX_SWAP_STRING_SIZE = 50;
	
	public static final int DEFAULT_SWAP_BUFFER_SIZE = 8*1024;

    public static final int DEFAULT_SWAP_TYPE = VAR_SWAP_TYPE;

	public static final String DEFAULT_TEMP_PATH = System.getProperty("java.io.tmpdir");
	
	//Буфер, используемый при работе с диском
	public static int bufferSize = DEFAULT_SWAP_BUFFER_SIZE;
	
	//Количество записей, которые хранятся в памяти
	public static int maxRecsInMemory = DEFAULT_MAX_RECS_IN_MEMORY;
	
	//Максимальная длина строки для сохранения фиксированной длины 
	public static int maxStringSize = DEFAULT_MAX_SWAP_STRING_SIZE;

	public static String charset = System.getProperty("file.encoding");
    
    // Параметры для сортировки
    public static int sortNumberOfFiles = 2;
    /**
     * Shared by all lists; resetParams() does not restore it.
     */
    public static int sortRecordsBuffer = 20;
    
	//Путь к каталогу, в котором будут находиться временные файлы
	public static String tempPath = null;
	/**
	 * Shared counter for numbered file names; resetParams() leaves it as is.
	 */
	public static int tempFileCount = 0;

    //Тип swap-файла, с переменной или фиксированной длиной записи
    public static int swapType = DEFAULT_SWAP_TYPE;

    
    
	/**
	 * sortNumberOfFiles, sortRecordsBuffer and tempFileCount are not reset here.
	 */
	public static void resetParams() {
		bufferSize = DEFAULT_SWAP_BUFFER_SIZE;
		maxStringSize = DEFAULT_MAX_SWAP_STRING_SIZE;
	    maxRecsInMemory = DEFAULT_MAX_RECS_IN_MEMORY;
		charset = System.getProperty("file.encoding");
		swapType = DEFAULT_SWAP_TYPE;
		tempPath = null;
	}
		
	public static String getIncrementingTempFile (String prefix, String suffix) {
	    
        String tmpName;
        File tmpFile = null;
        
		if (tempPath==null) {
			try {
				// The suffix is ignored here. File.createTempFile needs a prefix of at least three
				// characters; the file it creates is deleted, so only the name is kept.
				tmpFile = File.createTempFile(prefix, "");
				tmpFile.delete();
				tmpName = tmpFile.getAbsolutePath();
			} catch (IOException ioex) {
				throw new UnknownError("Unexpected error while creating a temp file: "+ioex.getMessage());
			}
		} else {
			
			String tmpPath = new File(tempPath).getPath();

			// Ищем первое свободное имя файла
			do {
				// The counter advances before each try, so numbering starts at 1. Names are only
				// checked, never created. Example: tempPath "swp", prefix "tblv", count 2 gives
				// "swp/tblv3.swp" if that file is absent.
				tempFileCount++;
			   	tmpName = tmpPath + File.separator + prefix + tempFileCount + suffix;
					   
				tmpFile = new File(tmpName);				   		
			} while (tmpFile.exists());
		}
		
		return tmpName;
	}

	public static String getTempFile (String prefix, String middlePostfix, String suffix) {
        
        String tmpPath = null;
        
		if (tempPath==null) { 
			tmpPath = new File (DEFAULT_TEMP_PATH).getPath();
		} else {
			
			tmpPath = new File(tempPath).getPath();

		}

		// Neither checks nor creates the file, so the same arguments always give the same name.
		return tmpPath + File.separator + prefix + middlePostfix + suffix;
	}
	
}
