/*
 * Collects the absolute paths of all files below a directory by depth-first recursion into one
 * list that keeps accumulating across calls to read.
 */
package crf;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class RecursiveDirectoryReader {

	private String rootDirectory;
	private List<String> fileList = new LinkedList<String>();

	public void setRootDirectory(String rootDirectory) {
		this.rootDirectory = rootDirectory;
	}

	public String getRootDirectory() {
		return rootDirectory;
	}

	public RecursiveDirectoryReader(String rootDirectory){
		this.rootDirectory=rootDirectory;
	}

	/**
	 * Walks the directory passed in, not the stored root.
	 */
	public void read(String directoryName) {
	   File directory = new File(directoryName);

	   // get all the files from a directory
	   File[] fList = directory.listFiles();
	   for (File file : fList) {
	       // listFiles returns null for anything that isn't a directory, so a non-null result
	       // marks a subdirectory to descend into and everything else is recorded.
	       if (file.listFiles()!=null) {
	           read(file.getPath());
	       } else {
	           fileList.add(file.getAbsolutePath());
	       }
	   }
	}


	public List<String> getFileList(){
		return this.fileList;
	}

	public static void main(String[] args){
		String rootDirectoryName = "./";
		RecursiveDirectoryReader rdr = new RecursiveDirectoryReader(rootDirectoryName);
		rdr.read(rootDirectoryName);
		System.out.println(rdr.getFileList());
	}
}
