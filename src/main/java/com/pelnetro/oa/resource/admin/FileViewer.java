/*
 * Lists the files of the resource root directory, or of its subdirectory named after a resource
 * type, and returns the 32-character stems of the XML files found there. Each constructor first
 * resolves the path from ResourceContext. loadFiles then copies the directory contents into list
 * once. getFileNames walks that copy and does not read the directory again. A null files iterator
 * marks that nothing was found, which getFileNames reports as NoResourceException.
 */
package com.pelnetro.oa.resource.admin;

import com.pelnetro.oa.resource.ResourceContext;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 获取某个目录下的全部文件
 * */
public class FileViewer{
    //要遍历的目录
    private File myDir;
    //每一个文件
    private File currentFile;
    //要遍历目录下的全部文件
    private File[] contents;
    private List list;
    private Iterator files;
    private String path;
    /**
     * 使用初始化后的文件路径
     */
    public FileViewer(){
        getFilePath();
        list = new ArrayList();
        loadFiles();
    }
    /**
     * 使用指定的资源类型来构造文件路径
     * @param resourceType 资源类别
     */
    public FileViewer(String resourceType){
        getFilePath();
        // The type is appended as a subdirectory, e.g. root /res and type form give /res/form. An
        // unknown root leaves path null.
        path = path == null ? null : new StringBuffer(path).append(File.separator).append(resourceType).toString();
        list = new ArrayList();
        loadFiles();
    }
    /**
     * 设置要遍历的目录名称
     * */
    private void setPath(String path){
        this.path = path;
    }
    /**
     * 返回目录名称
     * */
    private String getPath(){
        return this.path;
    }
    /**
     * 返回要遍历目录的路径
     * */
    private String getDirectory(){
        return myDir.getPath();
    }
    /**
     * 读取目录文件
     * */
    private void loadFiles(){
      if(path==null){
         files=null;
      }
      else{
        // 装载要遍历的目录
        // 一个抽象路径 pathname
        myDir = new File(path);
        if(!myDir.exists()){
          files=null;
        }
        else{
          // 清空前一次遍历
          list.clear();
          // 装载该目录下的所有文件
          contents=myDir.listFiles();
          // listFiles returns null when the path is not a directory or cannot be read. That case
          // and an empty directory both leave files null.
          if(contents != null && contents.length > 0){
            // 将文件装进链表
            for(int i = 0; i < contents.length ; i++ ){
              list.add(contents[i]);
            }
            // 枚举类
            files = list.iterator();
          }
          else{
            files = null;
          }
        }
      }
    }

    /**
     * 返回要枚举类
     * */
    private Iterator getFiles(){
        return files;
    }

    /**
     * 返回要遍历目录下的每一个文件
     * */
    private File getCurrentFile(){
        return this.currentFile;
    }
    /**
     * 返回每个文件名称
     * */
    private String getFileName(){
        return currentFile.getName();
    }
    /**
     * 返回当前文件的大小
     * */
    private String getFileSize(){
        return new Long(currentFile.length()).toString();
    }
    /**
     * 返回文件最后的修改日期
     * */
    private String getLastModifiedTime(){
        return new Date(currentFile.lastModified()).toString();
    }
    /**
     * 测试当前文件是否是个文件夹
     * */
    private boolean isDirectory(){
      return currentFile.isDirectory();
    }
    /**
     * 是否还有下一个文件
     * */
    private boolean hasNextFile(){
      return files.hasNext();
    }
    /**
     * 枚举类
     * */
    private File nextFile(){
      currentFile=(File)files.next();
      return currentFile;
    }
    /**
     * 返回此目录下的所有文件名称（不包括扩展名）
     * @return 文件名称组
     * @throws com.pelnetro.oa.resource.admin.NoResourceException
     */
    public String[] getFileNames() throws NoResourceException{
        List file = new ArrayList();
        if(files==null){
            throw new NoResourceException("没有此类型对应的配置xml文件！");
        }
        // A new iterator over the saved list lets every call start from the first file, whatever
        // earlier calls consumed.
        files = list.iterator();
        while(files.hasNext()){
            currentFile = (File)files.next();
            // Only plain files whose name is exactly 36 characters and ends in .xml pass, and
            // their first 32 characters are kept. For example, a 32-character unid followed by
            // .xml yields the unid, while a.xml or a longer name is skipped.
            if(!isDirectory()&&this.getFileName().endsWith(".xml")&&getFileName().length()==36){
                file.add((this.getFileName()).substring(0,32));
            }
        }
        return (String[])file.toArray(new String[0]);
    }
    private void getFilePath(){
        try {
            ResourceContext rcontext = ResourceContext.newInstance();
            // A NullPointerException while reading the root is caught and ignored. path then stays
            // null, so loadFiles finds no files.
            path=rcontext.getResourceRoot();
        }catch(NullPointerException e){}
    }
}
