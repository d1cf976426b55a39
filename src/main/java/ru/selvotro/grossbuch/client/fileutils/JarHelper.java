/*
 * Builds and unpacks zip archives. Each constructor stores a mode in jarType along with the files
 * or streams that mode needs, and process() dispatches on it. The modes write a zip from a folder
 * to a file or a given stream, extract a zip from a stream or file into destFolder, or copy a
 * stream straight into a file. Extraction always goes through readFromZip, which rejects entries
 * that would land outside destFolder. Creation goes through createZip, which keeps or flattens the
 * folder structure depending on includeDirs. Setters may change the mode or inputs before
 * process() runs.
 */
package ru.selvotro.grossbuch.client.fileutils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class JarHelper{

  /**
   * Mode codes stored in jarType; process() matches them by their literal values.
   */
  public final static int TYPE_TOFILE = 0;
  public final static int TYPE_TOBYTE = 1;
  public final static int TYPE_FROMBYTE = 2;
  public final static int TYPE_FROMFILE = 3;
  public final static int TYPE_JUSTSAVE = 4;
  public final static int TYPE_TOFILEPATH = 5;
  public final static int TYPE_FROMFILES = 6;

  private File srcFolder;
  private File destFolder;
  private String jarFileName;
  private InputStream is;
  private OutputStream ous;
  private int jarType;
  private boolean includeDirs = false;

  /**
   * Zips only the top-level files of srcFolder into destFolder/jarFileName.
   */
  public JarHelper(File srcFolder, File destFolder, String jarFileName){
    this.srcFolder = srcFolder;
    this.destFolder = destFolder;
    this.jarFileName = jarFileName;
    jarType = TYPE_TOFILE;
  }
  //constructor that preserves the whole folder structure of the source in the created jar archive
  public JarHelper(File srcFolder, String jarFileName){
    this.srcFolder = srcFolder;
    this.jarFileName = jarFileName;
    jarType = TYPE_TOFILEPATH;
    includeDirs = true;
  }

 /**
  * Extracts the zip read from the stream into destFolder.
  */
 public JarHelper(InputStream is, File destFolder){
    this.is = is;
    this.destFolder = destFolder;
    jarType = TYPE_FROMBYTE;
  }

  /**
   * Extracts the zip file at path jarFileName into destFolder.
   */
  public JarHelper(String jarFileName, File destFolder){
    this.jarFileName = jarFileName;
    this.destFolder = destFolder;
    jarType = TYPE_FROMFILES;
  }

  /**
   * The flag value is ignored; this constructor always selects the raw-copy mode.
   */
  public JarHelper(InputStream is, File destFolder, int flag){
    this.is = is;
    this.destFolder = destFolder;
    jarType = TYPE_JUSTSAVE;
  }

  /**
   * Zips the top-level files of srcFolder into the caller's stream, which createZip closes.
   */
  public JarHelper(OutputStream ous, File srcFolder){
    this.ous = ous;
    this.srcFolder = srcFolder;
    jarType = TYPE_TOBYTE;
  }

  /**
   * An unknown code does nothing. Mode 3 is set by no constructor, only through setJarType.
   */
  public void process() throws IOException{
    switch(jarType){
      case 0: toFolder();break;
      case 1: toByte();break;
      case 2: fromByte();break;
      case 3: fromFile();break;
      case 4: saveFile();break;
      case 5: toFolderPath();break;
      case 6: fromSingleFile(); break;
    }
  }

  private void toByte() throws IOException{
    createZip(ous);
  }

  private void fromFile() throws IOException{
    // Resolves the archive inside srcFolder, unlike mode 6, which uses jarFileName as a full path.
    readFromZip(new FileInputStream(new File(srcFolder, jarFileName)));
  }

  private void fromSingleFile() throws IOException{
    readFromZip(new FileInputStream(new File(jarFileName)));
  }

  private void fromByte() throws IOException{
    readFromZip(is);
  }

  /**
   * Treats destFolder as the target file itself, not as a directory, and copies the stream into it
   * unchanged.
   */
  private void saveFile() throws IOException{

    byte[] data = new byte[1024];
    OutputStream out = new FileOutputStream(destFolder);
    int count;
    while((count = is.read(data)) > 0){
      out.write(data, 0, count);
    }
    out.close();
    is.close();
  }

  private void readFromZip(InputStream dest) throws IOException{
    ZipInputStream zinp = new ZipInputStream(dest);
    byte[] data = new byte[1024];
    while(true){
      ZipEntry ze = zinp.getNextEntry();
      if(ze == null){
        break;
      }
      String entryName = ze.getName();
      File entr = new File(destFolder, entryName);
      // Runs before any directory or file is created, so an escaping entry aborts extraction
      // before anything is written for it.
      checkInsideDestFolder(entr, entryName);
      if(ze.isDirectory()){
        entr.mkdirs();
        zinp.closeEntry();
        continue;
      }
      // A new file needs its parent folders first; a file that already exists is overwritten by
      // the stream below.
      if(!entr.exists()){
        createDirs(entr);
        entr.createNewFile();
      }
      OutputStream out = new FileOutputStream(entr);
      int count;
      while((count = zinp.read(data)) > 0){
        out.write(data, 0, count);
      }
      out.close();
      zinp.closeEntry();

    }
    zinp.close();
  }

  /**
   * Example: with destFolder /tmp/out, the entry ../x resolves to /tmp/x, which lacks the prefix
   * /tmp/out/, so an IOException is thrown. The appended separator keeps /tmp/outside from
   * matching /tmp/out. A null destFolder falls back to the working directory, matching how new
   * File(null, name) resolves.
   */
  private void checkInsideDestFolder(File entr, String entryName) throws IOException{
    File base = (destFolder != null) ? destFolder : new File(".");
    String basePath = base.getCanonicalPath();
    String entrPath = entr.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if(!entrPath.startsWith(prefix)){
      throw new IOException("Zip entry is outside of the target folder: " + entryName);
    }
  }

  private void createDirs(File file){
    String parent = file.getParent();
    if(parent != null){
      File p = new File(parent);
      p.mkdirs();
    }
  }

  /**
   * Directories and files ending in .lck are skipped. With includeDirs, every file under srcFolder
   * is stored under its relative path; otherwise only the top-level file names are used.
   */
  private void createZip(OutputStream dest) throws IOException{
    ZipOutputStream zout = new ZipOutputStream(dest);
    File files[];

    if(includeDirs){
      files = getFiles(srcFolder);
    }
    else{
      files = srcFolder.listFiles();
    }
    byte data[] = new byte[1024];
    for(int i = 0; i < files.length; i++){
      File file = files[i];
      if(file.isDirectory() || !file.exists() || file.getName().endsWith(".lck")){
        continue;
      }
      String fname;

      if(includeDirs){
         fname = createRelativeName(srcFolder, file);
      }
      else{
         fname = file.getName();
      }
      // The entry is opened before the file is read, so a file that vanishes leaves an empty
      // entry, which finally still closes.
      zout.putNextEntry(new ZipEntry(fname));
      try{

        FileInputStream finp = new FileInputStream(file);
        int count = 0;
        while((count = finp.read(data)) > 0){
          zout.write(data, 0, count);
        }
        finp.close();
      }catch(FileNotFoundException e){
        System.out.println("cannot find file+" + file);
      }finally{
        zout.closeEntry();
      }
    }
    // finish writes the zip central directory; close then also closes the destination stream.
    zout.finish();
    zout.close();

  }


  /**
   * Example: parent data and file data/sub/a.txt give sub/a.txt, because the +1 drops the
   * separator. A path outside the parent is returned unchanged.
   */
  private String createRelativeName(File parentDirectory, File fileToRecord){
    String relative = fileToRecord.getPath();
    if(relative.startsWith(parentDirectory.getPath())){
      relative = relative.substring(parentDirectory.getPath().length() + 1);
    }
    return relative;
  }

  /**
   * Walks depth-first and returns a flat array of every non-directory file beneath s.
   */
  private File[] getFiles(File s){
    Vector v = new Vector();
    File[] files = s.listFiles();
    for(int i = 0; i < files.length; i++){
      File file = files[i];
      if(!file.isDirectory()){
        v.add(file);
      }
      else{
        File [] subFiles = getFiles(file);
        for(int j = 0; j < subFiles.length; j++){
          v.add(subFiles[j]);
        }
      }
    }
    File [] fl = new File[v.size()];
    for(int k = 0; k < v.size(); k++){
      fl[k] = (File)v.get(k);
    }
    return fl;
  }

  private void toFolder() throws IOException{
    createZip(new FileOutputStream(new File(destFolder, jarFileName)));
  }

   /**
    * The archive path is resolved against the working directory, not srcFolder.
    */
   private void toFolderPath() throws IOException{
    createZip(new FileOutputStream(new File(jarFileName)));
  }

  public File getDestFolder(){
    return destFolder;
  }

  public void setDestFolder(File destFolder){
    this.destFolder = destFolder;
  }

  public InputStream getIs(){
    return is;
  }

  public void setIs(InputStream is){
    this.is = is;
  }

  public String getJarFileName(){
    return jarFileName;
  }

  public void setJarFileName(String jarFileName){
    this.jarFileName = jarFileName;
  }

  public int getJarType(){
    return jarType;
  }

  public void setJarType(int jarType){
    this.jarType = jarType;
  }

  public OutputStream getOus(){
    return ous;
  }

  public void setOus(OutputStream ous){
    this.ous = ous;
  }

  public File getSrcFolder()
  {
      return srcFolder;
  }

  public void setSrcFolder(File srcFolder)
  {
      this.srcFolder = srcFolder;
  }


}
